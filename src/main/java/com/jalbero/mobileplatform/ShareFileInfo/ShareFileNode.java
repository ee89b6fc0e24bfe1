package com.jalbero.mobileplatform.ShareFileInfo;

/**
 * 分享文件记录结点（PlatformApp.mShareFileLists 的元素）
 * 
 */

public class ShareFileNode {
}
