/*
 * Reads and writes the bytes of one file inside an FS through native node calls. The constructor
 * resolves the node, caches its size and opens a descriptor with the POSIX-style flags below.
 * read, write, seek and getline share the position foffset, which is kept in Java and passed to
 * every native read and write. filesize is tracked locally and grows when a write goes past it.
 * close releases the descriptor, and finalize frees the node.
 */
package com.jalbero.mobileplatform.sdk;

import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;

import java.io.File;
import java.io.IOException;

public class FileIO {
	/**
	 * Octal flag values, combined with | and passed unchanged to jniOpen.
	 */
	public static final int O_ACCMODE =  0003;
	public static final int O_RDONLY =   00;
	public static final int O_WRONLY =   01;
	public static final int O_RDWR =	 02;
	public static final int O_CREAT =	 0100;
	public static final int O_EXCL =	 0200;
	public static final int O_NOCTTY =   0400;
	public static final int O_TRUNC =	 01000;
	public static final int O_APPEND =   02000;
	public static final int O_NONBLOCK = 04000;
	
	public static final int SEEK_SET = 0;  /* Seek from beginning of file.  */
	public static final int SEEK_CUR = 1;  /* Seek from current position.  */
	public static final int SEEK_END = 2; 
	
	boolean mIsValid = false;
	private FS mFs = null;
	private long pNode = 0;
	/**
	 * Descriptor from jniOpen; -1 means not open.
	 */
	int fd = -1;
	private long filesize = 0, foffset = 0;

	public FileIO(FS fs, String path, int flag) throws Exception {
		if ((fs == null)||(!fs.isValid())){
			mIsValid = false;
			throw new ExceptionInInitializerError("the FS object is not valid or null");
		}
		String realPath = PrivacyZone.jniEncode(fs.getFs(), path);
		mFs = fs;
		if (new File(realPath).isDirectory()){
			throw new IOException("The File is Directory");
		}
		// The node lookup takes the plain path, while the directory check above uses the encoded
		// one.
		pNode = PrivacyZone.jniGetNode(fs.getFs(), path);
		if (pNode == 0){
			mIsValid = false;
			throw new Exception("Can't open file");
		}
		filesize = PrivacyZone.jniGetsize(fs.getFs(), pNode);
		foffset = 0;
		fd = PrivacyZone.jniOpen(pNode, flag);
		// A negative descriptor does not throw; the object is just invalid, so callers have to
		// check isValid.
		if (fd < 0){
			mIsValid = false;
		}else{
			mIsValid = true;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (pNode != 0) {
			PrivacyZone.freeNode(pNode);
		}
		pNode = 0;
	}
	
	public int read(byte[] buf, int count){
		if (!mIsValid) return -1;
		// count is capped at the buffer length: count 2048 with a 1024-byte buffer asks for at
		// most 1024.
		int realcount = buf.length < count ? buf.length : count;
		int ret = PrivacyZone.jniRead(mFs.getFs(), pNode, foffset, buf, realcount);
		foffset += ret;
		return ret;
	}
	
	public int write(byte[] buf, int count){
		if (!mIsValid) return -1;
		if (buf.length < count)
			count = buf.length;
		int ret = PrivacyZone.jniWrite(mFs.getFs(), pNode, foffset, buf, count);
		// The offset advances by the bytes written only when the native write returned a positive
		// value. The native result is returned either way.
		if (ret > 0){
			foffset += ret;}
		// Growing filesize keeps later seeks, including SEEK_END, able to reach the bytes just
		// written.
		if (foffset > filesize)
			filesize = foffset;
		return ret;
	}
	
	public Boolean seek(long _foffset, int whence){
		if (!mIsValid) return false;
		// The target must lie in [0, filesize]; with filesize 100, SEEK_END -10 moves to 90,
		// SEEK_END +1 gives false, and an unknown whence gives false.
		switch (whence) {
		case SEEK_SET:
			if ((_foffset > filesize) || (_foffset < 0))
				return false;
			foffset = _foffset;
			break;
		case SEEK_CUR:{
			long target_offset = foffset + _foffset;
			if (target_offset < 0)
				return false;
			if (target_offset > filesize)
				return false;
			foffset = target_offset;}
			break;
		case SEEK_END:{
			long target_offset = filesize + _foffset;
			if (target_offset < 0)
				return false;
			if (target_offset > filesize)
				return false;
			foffset = target_offset;}
			break;

		default:
			return false;
		}
		return true;
	}
	
	public long ftell(){
		if (!mIsValid) return -1;
		return foffset;
	}

	public int close(){
		System.out.println("close fd: " + fd);
		// The descriptor is closed only when it is positive; after this call every operation
		// reports invalid.
		if ((pNode != 0) && (fd > 0)){
			PrivacyZone.jniClose(pNode,fd);
			fd = -1;
		}
		mIsValid = false;
		return 0;
	}
	
	public String getline(){
		if (!mIsValid) return null;
		long oldoffset = foffset;
		byte[] buf = new byte[1024];
		// The shared read advances foffset by the whole chunk, which is then rewound below if a
		// terminator is found.
		int count = this.read(buf, 1024);
		if (count <= 0) return null;
		int index = 0;
		for (;index<count;index++){
			// A line ends at '\n' or at a 0xFF byte.
			if ((buf[index] == '\n') || (buf[index] == (byte) 0xFF)){
				break;
			}
		}
		if (index < count){
			// Reading "ab\ncd" from offset 0 returns "ab" and leaves foffset at 3, just past the
			// newline; with no terminator in the chunk, the whole chunk is returned and foffset
			// stays after it.
			foffset = oldoffset + index + 1;
		}
		return new String(buf, 0, index);
	}

	public boolean isValid(){
		return mIsValid;
	}

}
