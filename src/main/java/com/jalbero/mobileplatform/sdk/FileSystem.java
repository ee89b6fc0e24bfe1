/*
 * Builds a native PrivacyZone store for a User. It waits for the user's service binding, asks the
 * bound service for the store's path and key, and passes both to jniInit. ready becomes true only
 * when jniInit returns a positive handle. FileHandle checks isReady and passes getHandle to each
 * native call, and finalize frees the handle.
 */
package com.jalbero.mobileplatform.sdk;

import android.content.Context;
import android.os.RemoteException;

import com.jalbero.mobileplatform.ServiceBinder;
import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;

public class FileSystem {
	private long handle=0;	
	private Boolean ready=false;
	private User user=null;
	private String fsPath=null;
    private String fsKey=null;	
    ServiceBinder service=null;
		
	public FileSystem(Context c,User user) throws RemoteException, InterruptedException{
		this.user=user;
		if(user==null ){
			throw(new NullPointerException("The User object is null"));
		}
		user.waitBinder();
		
		if(!user.isValid()){
			throw(new ExceptionInInitializerError("The User object is not valid"));			
		}
		service=user.getBinder();		
		if(service.isBind()){
			try {				
				fsPath=service.getFsPath(user.getSerialNumber(),user.getUserName(),user.getUserKey());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// A failed path request above is only logged and leaves fsPath null, so the null check
			// below leaves ready false; a failed key request returns at once.
			try {
				fsKey=service.getFsKey(user.getSerialNumber(),user.getUserName(),user.getUserKey());
			} catch (RemoteException e) {
				e.printStackTrace();
				ready=false;
				return;
			}
			if(fsPath!=null && fsKey!=null){			
				handle=PrivacyZone.jniInit(fsPath, fsKey, false, "");
				// A zero or negative handle counts as failure and leaves ready false.
				if(handle>0){
					ready=true;
				}
			}else{
				ready=false;
			}
		}else{
			ready=false;			
		}		
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(handle!=0){
			PrivacyZone.freeFS(handle);
			handle=0;			
		}		
	}
	
	public void dumpInfo(){
		System.out.println("FSKEY:"+fsKey);
		System.out.println("FSPATH:"+fsPath);
		System.out.println("pfs:["+handle+"]");
	}
	
	public boolean isReady(){
		return ready;
	}
	/**
	 * Protected so that FileHandle, in the same package, can pass the handle to native calls.
	 */
	protected long getHandle(){
		return handle;
	}
}
