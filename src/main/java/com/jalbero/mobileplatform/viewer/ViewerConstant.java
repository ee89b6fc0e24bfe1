package com.jalbero.mobileplatform.viewer;

//文档查看器(DocViewerActivity)把文档转换成html时使用的目录和文件, 即ViewerCache的输出目录和html文件
public class ViewerConstant {
	
	// 临时目录, 转换出的html和图片都在这里
	public final static String	TMPDIR	= ViewerCache.OUT_DIR;
	
	/**
	 * 创建目录和html文件, 之前的输出会被清掉
	 */
	public static void makeFile()
	{
		ViewerCache.prepareFiles();
	}
	
	/**
	 * html文件的地址, 形如"file:/..."; 调用者去掉前5个字符即得到文件路径
	 */
	public static String getHtmlUrl()
	{
		return ViewerCache.getOutputUrl();
	}
	
}
