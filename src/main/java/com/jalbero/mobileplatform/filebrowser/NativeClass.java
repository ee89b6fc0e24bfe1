/*
 * Declares two static native methods backed by libraries that load once, when the class is first
 * initialized.
 */
package com.jalbero.mobileplatform.filebrowser;

public class NativeClass {
	public static native int Init();
	
	public static native int RC4(byte[] input, int inputlen, byte[] outpu, int outlen);
	
	static {
		 System.loadLibrary("stlport_shared");
		 System.loadLibrary("Native");
	} 
}
