/*
 * Backs up the currently open file when a broadcast arrives whose "data" extra equals "share
 * file", but only while PlatformApp.miShareFileOff is 1 and isAloneApproval is set.
 */
package com.jalbero.mobileplatform.ShareFileInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;

/**
 * 自主审批涉密文件外发功能（结束阅读时备份原文文件）
 */
public class BroadcastReceiverShare extends BroadcastReceiver {
	/**
	 * 处理定制广播
	 */
	@Override
	public void onReceive(Context context, Intent data) {
		String message = data.getExtras().getString("data", "");

		if (1==PlatformApp.miShareFileOff&&PlatformApp.isAloneApproval && "share file".equals(message)) {
			// strLocalFilePathTmp holds the last path backed up, so repeated broadcasts for the
			// same file back it up once; it is updated only after ShareFileBackup returns.
			if (!PlatformApp.strLocalFilePathTmp.equals(PlatformApp.strLocalFilePath)){
				if (platformConfig.initialize != null ) {
					platformConfig.initialize.getLogger("BusinessUtil")
							.info("ShareFileBackup filePath" + ":" + PlatformApp.strLocalFilePath);
				}
				ShareFileLog.ShareFileBackup(PlatformApp.strLocalFilePath, context);
				PlatformApp.strLocalFilePathTmp=PlatformApp.strLocalFilePath;
			}
		}
	}
}
