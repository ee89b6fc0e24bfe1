/*
 * Backs up a shared file to FTP on a background thread and then reports the share to the server.
 * The service itself only records its instance in platformConfig.shareFileLog when created and
 * does not allow binding. The work is done by the static ShareFileBackup, which hashes the file,
 * fetches FTP credentials and uploads, then calls BusinessUtil.shareFileLog once the upload has
 * succeeded. A failed credential fetch or upload is logged through platformConfig.initialize when
 * that is set, and the backup stops without retrying.
 */
package com.jalbero.mobileplatform.ShareFileInfo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.MD5Util;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.struct.GetFtpInfoAck;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.FTPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 分享文件备份：分享出去的文件上传到 FTP 备份，并把分享日志上传到管理服务器
 */
public class ShareFileLog extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		// The reference is set on creation and not cleared in this class.
		platformConfig.shareFileLog = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service is started, not bound.
		return null;
	}

	/**
	 * 后台线程中备份分享的文件：取 FTP 账号，上传文件，上传成功后记录分享日志 (文件名、内容 md5、大小、时间、用户)
	 */
	public static void ShareFileBackup(final String strFilePath, final Context mContext) {
		// Hashing, network calls and the upload all block, so they run on this new thread, and the
		// caller gets no result back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PlatformApp app = (PlatformApp) mContext.getApplicationContext();
				File file = new File(strFilePath);
				String strMd5 = null;
				FileInputStream in = null;
				// If the file can't be opened or read, strMd5 stays null and the backup still
				// continues, so the log entry is sent without a digest.
				try {
					in = new FileInputStream(file);
					strMd5 = MD5Util.md5Encode(in);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The stream is closed in finally whether hashing succeeded or threw.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// 备份用的 FTP 账号
				GetFtpInfoAck ftpInfo = BusinessUtil.getFtpInfo(app);
				// A null reply is logged as ERR_NETWORK_IS_UNREACHABLE, and any other non-success
				// reply is logged with its own result code.
				if (ftpInfo == null || ftpInfo.getResult() != Content.STATE_Success) {
					if (platformConfig.initialize != null) {
						platformConfig.initialize.getLogger("BusinessUtil")
								.info("ShareFileBackup getFtpInfo fail:" + (ftpInfo == null ? Content.ERR_NETWORK_IS_UNREACHABLE : ftpInfo.getResult()));
					}
					return;
				}
				// 有内网地址时用内网地址，否则用外网地址
				String ftpServerAddr;
				int ftpServerPort;
				// An empty internal IP means there is no internal address, so the external address
				// and port are used; either port is narrowed to int.
				if (!TextUtils.isEmpty(ftpInfo.getFtpServerIp())) {
					ftpServerAddr = ftpInfo.getFtpServerIp();
					ftpServerPort = (int) ftpInfo.getFtpServerPort();
				} else {
					ftpServerAddr = ftpInfo.getFtpOutIp();
					ftpServerPort = (int) ftpInfo.getFtpOutPort();
				}

				// uploadFile 同步上传，结果经监听返回
				final boolean[] uploaded = {false};
				// The one-element array lets the anonymous listener write the outcome back. The
				// file is uploaded under its bare name, not its full path.
				new FTPUtils().uploadFile(ftpServerAddr, ftpServerPort, ftpInfo.getFtpUN(), ftpInfo.getFtpPword(),
						strFilePath, file.getName(), new FTPUtils.DownLoadProgressListener() {
							@Override
							public void onDownLoadProgress(int currentStep, long downProcess, File f) {
								// Each callback overwrites the flag, so only a last reported step
								// of FTP_STATE_DOWNLOAD_SUCCESS counts as uploaded.
								uploaded[0] = currentStep == FTPUtils.FTP_STATE_DOWNLOAD_SUCCESS;
							}
						});
				if (!uploaded[0]) {
					if (platformConfig.initialize != null) {
						platformConfig.initialize.getLogger("BusinessUtil").info("ShareFileBackup upload fail:" + strFilePath);
					}
					return;
				}

				// The log carries the full local path, the digest (possibly null), the length in
				// bytes and the local time.
				int result = BusinessUtil.shareFileLog(app, strFilePath, strMd5, file.length(), CustomUtil.getLocalTime());
				if (platformConfig.initialize != null) {
					platformConfig.initialize.getLogger("BusinessUtil").info("ShareFileBackup shareFileLog result:" + result);
				}
			}
		}).start();
	}

	/**
	 * 字符串的 md5 (小写十六进制)
	 */
	public static String stringToMD5(String plainText) {
		// Delegates to AloneProcessHttp, so both classes produce the same digest.
		return AloneProcessHttp.stringToMD5(plainText);
	}
}
