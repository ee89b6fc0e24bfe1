/*
 * Prepares the scratch files the document viewer writes: a .tmp folder in the app cache, with an
 * out folder holding an HTML file and a text file. prepareFiles deletes the out folder, recreates
 * the missing folders and files with mode 700 and records the HTML file's URL, so it must run
 * before getOutputUrl.
 */
package com.jalbero.mobileplatform.viewer;

import com.jalbero.mobileplatform.FilePermissions;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.PlatformUtils;

import java.io.File;

//documentviewer使用的缓存文件
public class ViewerCache {
	
	// cache dir
	public final static String	CACHE_DIR	= PlatformApp.getAppContext().getCacheDir()
	                                                     .getPath() + "/.tmp";
	// out dir
	public final static String	OUT_DIR		= CACHE_DIR + File.separator + "out";
	
	// out html file
	public final static String	HTML_FILE	= OUT_DIR + File.separator + "out.html";
	//out txt file
	public final static String TEXT_FILE = OUT_DIR + File.separator + "out.txt";
	
	/**
	 * Stays null until prepareFiles reaches its last step; a failure before that keeps the earlier
	 * value.
	 */
	private static String		outputUrl	= null;
	
	public static int prepareFiles(){
		//删除输出目录
		PlatformUtils.deletePath(OUT_DIR);
		try
		{
			File appCacheDir = new File(PlatformApp.getAppContext().getCacheDir().getPath());
			if(!appCacheDir.exists())
			{
				// -1 is returned only when the app cache directory itself is missing; any later
				// exception is ignored, and the method still returns 0.
				return -1;
			}
			
			File dirCache = new File(CACHE_DIR);
			if(!dirCache.exists())
			{
				dirCache.mkdir();
				FilePermissions.chmod(dirCache.toString(), "700");
			}
			File dirOut = new File(OUT_DIR);
			if(!dirOut.exists())
			{
				dirOut.mkdir();
				FilePermissions.chmod(dirOut.toString(), "700");
			}
			File fileHtml = new File(HTML_FILE);
			File fileText = new File(TEXT_FILE);
			if(!fileHtml.exists() ){
				fileHtml.createNewFile();
				FilePermissions.chmod(fileHtml.toString(), "700");
			}
			if(! fileText.exists() ){
				fileText.createNewFile();
				FilePermissions.chmod(fileText.toString(), "700");
			}
			outputUrl = fileHtml.toURL().toString();
		}
		catch(Exception e)
		{
		}
		return 0;
	}
	

	
	public static String getOutputUrl()
	{
		return outputUrl;
	}
	
}
