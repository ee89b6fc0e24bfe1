/*
 * Opens one file in a FileSystem's native store through PrivacyZone calls and writes to it in
 * sequence. The constructor turns the path into a native node, reads the node's size and opens a
 * descriptor. write moves an offset and size kept in Java, close releases the descriptor, and
 * finalize frees the node. The FileSystem must report ready before a handle can be built.
 */
package com.jalbero.mobileplatform.sdk;

import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;

import java.io.File;
import java.io.IOException;

public class FileHandle {
		
	private long node;
	private long size;
	private long offset;
	
	private FileSystem fileSystem;
	
	boolean opened=false;
	int fd=-1;
	
	public FileHandle(FileSystem fileSystem,String path,int flag) throws Exception {
		if(fileSystem==null || !fileSystem.isReady()){
			this.opened=false;
			throw(new ExceptionInInitializerError("the FS object is not valid or null"));
		}
		
		String encodePath= PrivacyZone.jniEncode(fileSystem.getHandle(), path);		
		
		this.fileSystem=fileSystem;
		
		File tmp = new File(encodePath);
		// The encoded path is checked on the ordinary filesystem, so a directory is rejected
		// before any node lookup.
		if(tmp.isDirectory()){
			throw(new IOException("The File is Directory"));
		}
		
		node = PrivacyZone.jniGetNode(fileSystem.getHandle(),path);
		if (0==node) {
			this.opened=false;
			throw(new Exception("Can't open file"));
		} else {
			size = PrivacyZone.jniGetsize(fileSystem.getHandle(),node);
			offset = 0;			
			fd = PrivacyZone.jniOpen(node, flag);						
			// A negative descriptor does not throw: the object is built but stays unopened, so
			// each write returns -1 at once.
			if(fd<0){
				this.opened=false;
			}else{
				this.opened=true;	
			}						
		}		
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(0!=node){
			PrivacyZone.freeNode(node);				
		}
		node=0;				
	}
	
	public int write(byte[] buffer,int count){
		if(!this.opened){
			return -1;
		}else {
			
			// A count larger than the buffer is cut to the buffer's length: count 50 on a 20-byte
			// buffer writes 20 bytes.
			if(buffer.length<count){
				count=buffer.length;
			}
			
			if(PrivacyZone.jniWrite(fileSystem.getHandle(),node,offset,buffer,count)>0){
				offset += count;	
			}else if(count>0){
				return -1;
			}									
			// Writing 10 bytes at offset 0 of a 4-byte file leaves both offset and size at 10.
			if (offset > size) {
				size = offset;
			}
		}				
		// Returns the clamped count; a failed native write returns -1 and the offset stays put.
		return count;
	}
	
	public int close(){
		System.out.println("close fd: "+fd);
		if(0!=node && fd>0){				
			PrivacyZone.jniClose(node, fd);				
			fd=-1;
		}	
		opened=false;
		return 0;
	}
}
