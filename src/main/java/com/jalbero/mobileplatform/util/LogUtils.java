/*
 * Wraps android.util.Log so that every call is dropped while DEBUG is false; the one-argument
 * methods log under the fixed tag "CYM" and the two-argument ones use the caller's tag.
 */
package com.jalbero.mobileplatform.util;

import android.util.Log;

public class LogUtils {

	/**
	 * Public and mutable, so setting it to false at run time silences every method here, including
	 * native engine logs routed through e.
	 */
	public static boolean DEBUG = true;
	private static final String TAG = "CYM";
	
	
	/**
	 * The constructor throws, so the class is used only through its static methods.
	 */
	private LogUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void i(String msg)
	{
		if(DEBUG)
		{
			Log.i(TAG, msg);
		}
	}
	public static void d(String msg)
	{
		if(DEBUG)
		{
			Log.d(TAG, msg);
		}
	}
	public static void e(String msg)
	{
		if(DEBUG)
		{
			Log.e(TAG, msg);
		}
	}
	public static void v(String msg)
	{
		if(DEBUG)
		{
			Log.v(TAG, msg);
		}
	}
	
	
	public static void i(String tag,String msg)
	{
		if(DEBUG)
		{
			Log.i(tag, msg);
		}
	}
	public static void d(String tag,String msg)
	{
		if(DEBUG)
		{
			Log.d(tag, msg);
		}
	}
	public static void e(String tag,String msg)
	{
		if(DEBUG)
		{
			Log.e(tag, msg);
		}
	}
	public static void v(String tag,String msg)
	{
		if(DEBUG)
		{
			Log.v(tag, msg);
		}
	}

	public static void w(String tag,String msg)
	{
		if(DEBUG)
		{
			Log.w(tag, msg);
		}
	}

	public static void wtf(String tag,String msg)
	{
		if(DEBUG)
		{
			Log.wtf(tag, msg);
		}
	}
}
