/*
 * Uploads and downloads files through the native file engine reached via
 * DlpFileEngineClient.CLibrary, and reports each outcome to a DownLoadProgressListener. Each
 * public transfer method first registers logCallBack with the engine, then runs the task with a
 * final argument of 1, and runs it once more with 0 if the first attempt does not return
 * TRANSFER_STATUS_TRANSFER_FINISH. Two Apache FTPClient instances are kept alongside: the private
 * init methods connect them, first to the given server and then to PlatformApp.m_strOtherDwonIp,
 * and pauseDownload aborts the download client from a background thread.
 */
package com.jalbero.mobileplatform.util;

import com.sun.jna.Callback;
import com.jalbero.DlpFileEngineClient;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * ftp 下载文件和传输文件
 */
public class FTPUtils {
	 

	/**
	 * State codes passed to the listener as currentStep; uploadFile sends DOWNLOAD_SUCCESS or
	 * DOWNLOAD_FAIL, and downLoadFile sends CONFIG_ERROR for empty paths.
	 */
	public static final int FTP_STATE_WAIT_DOWNLOAD = 0; // 等待提交FTP下载信息
	public static final int FTP_STATE_WAIT_SERVER_RESP = 1; // 等待服务器回应
	public static final int FTP_STATE_RESP_OVER_TIME = 2; // 服务器回应超时
	public static final int FTP_STATE_RESP_FAIL = 3; // 回应提交结果
	public static final int FTP_STATE_CONFIG_ERROR = 4; // 配置文件失败
	public static final int FTP_STATE_CONNECT_FAIL = 5; // 连接ftp服务器失败
	public static final int FTP_STATE_FILE_NOT_EXISTS = 6; // 文件不存在
	public static final int FTP_STATE_DOWNLOADING = 7; // 正在下载文件
	public static final int FTP_STATE_DOWNLOAD_SUCCESS = 8; // 下载文件成功
	public static final int FTP_STATE_DOWNLOAD_FAIL = 9; // 下载文件失败
	public static final int FTP_STATE_PAUSE = 10; // 下载暂停
	
	
	/**
	 * Result codes of the native engine. Of these, only TRANSFER_STATUS_TRANSFER_FINISH is
	 * compared in this class, but a failed download hands the raw engine value to the listener, so
	 * listeners can see these values in currentStep as well.
	 */
	public static final int TRANSFER_ERR_FILE_ACCESS_FAIL = 0x00000400 ; //终端无文件传输授权
	public static final int TRANSFER_ERR_CONNECT_SERVER_FAIL = 0x00000404;//连接ftp服务器失败
	
	public static final int TRANSFER_ERR_SERVER_DB_FAIL= 0x00000405;//服务器数据库巡检状态查找失败
	public static final int TRANSFER_ERR_NET_INFO_INVALID= 0x00000406;//绝对路径和MD5都无效
	public static final int TRANSFER_ERR_FTP_FAIL= 0x00000407;//FTP服务器端传输文件失败
	public final static int TRANSFER_ERR_SERVER_FILE_NO_EXIST = 0x40B  ;//下载文件不存在
	public final static int TRANSFER_STATUS_TRANSFER_FINISH = 0x06; //文件传输完成
	public final static int TRANSFER_ERR_LOCAL_FILE_CREATE_OPEN_FAIL = 0x410 ;//本地文件创建失败
	public final static int TRANSFER_ERR_HAS_NO_CONTENT_TO_DOWNLOAD = 0x40F ; //待传输文件没有内容
	public final static int TRANSFER_ERR_SERVER_FILE_INCOMPLETE = 0x411;//服务器端文件不完整
	public final static int TRANSFER_ERR_LOCAL_FILE_WRITE_FAIL = 0x40E  ;//本地文件写入失败
	public final static int TRANSFER_ERR_OTHER_EXCEPT =  0x413  ;//其他异常
	
	/**
	 * Connected by initFTPSetting and aborted by pauseDownload; after a connect exception it is
	 * replaced with a fresh, unconnected instance.
	 */
	private FTPClient ftpClient = null;
	private FTPClient ftpClientUpload = null;
	private boolean isPause = false;
	/** Held here so that the native engine's callback is never collected while it may call it. */
	private static final PLogFun logCallBack = new PLogFun() {
		@Override
		public void invoke(String s,int level ) {
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("PLogFun:"+s);
			}
			LogUtils.e("PLogFun:", s);
		}
	};
	/**
	 * Only creates the clients; no connection is made until an init method runs.
	 */
	public FTPUtils() {
		ftpClient = new FTPClient();
		ftpClientUpload = new FTPClient();
	}

	/**
	 *
	 * 初始化ftp服务器设置
	 * 
	 * @param server
	 * @param port
	 * @param user
	 * @param password
	 */
	private boolean initFTPSetting(String server, int port, String user,
			String password) {
		// A positive reply after login returns true. A negative reply disconnects and returns
		// false without trying the fallback. A SocketException falls through to the second
		// attempt, while any other IOException returns false at once. The SocketException catch
		// must stay first because it is a subclass of IOException.
		try {
			ftpClient.connect(server, port);
			ftpClient.login(user, password);
			int reply = ftpClient.getReplyCode();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("reply:"+reply);
			}
			if (!FTPReply.isPositiveCompletion(reply)) {
				// 断开
				ftpClient.disconnect();
				return false;
			}
			return true;
		} catch (SocketException e) {
			e.printStackTrace();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("SocketException:"+e.toString());
			}
			ftpClient = new FTPClient();

		} catch (IOException e) {
			e.printStackTrace();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("IOException:"+e.toString());
			}
			ftpClient = new FTPClient();
			return false;
		}
		//尝试从登录服务器获取地址连接
		try {
			// Fallback attempt on the same port and credentials with a fresh client, reached only
			// after the first connect threw SocketException.
			ftpClient.connect(PlatformApp.m_strOtherDwonIp, port);
			ftpClient.login(user, password);
			int reply = ftpClient.getReplyCode();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("reply:"+reply);
			}
			if (!FTPReply.isPositiveCompletion(reply)) {
				// 断开
				ftpClient.disconnect();
				return false;
			}
			return true;
		} catch (SocketException e) {
			e.printStackTrace();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("SocketException:"+e.toString());
			}
			ftpClient = new FTPClient();

		} catch (IOException e) {
			e.printStackTrace();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("IOException:"+e.toString());
			}
			ftpClient = new FTPClient();
			return false;
		}
		// Reached only when the fallback attempt also throws SocketException.
		return false;
	}
	
	
	/**
	 *
	 * 初始化ftp服务器设置
	 * 
	 * @param server
	 * @param port
	 * @param user
	 * @param password
	 */
	private boolean initUploadFTPSetting(String server, int port, String user,
			String password) {
		// Same two-step connect as initFTPSetting, applied to ftpClientUpload.
		try {
			ftpClientUpload.connect(server, port);
			ftpClientUpload.login(user, password);
			int reply = ftpClientUpload.getReplyCode();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("reply:"+reply);
			}
			if (!FTPReply.isPositiveCompletion(reply)) {
				// 断开
				ftpClientUpload.disconnect();
				return false;
			}
			return true;
		} catch (SocketException e) {
			e.printStackTrace();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("SocketException:"+e.toString());
			}
			ftpClientUpload = new FTPClient();

		} catch (IOException e) {
			e.printStackTrace();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("IOException:"+e.toString());
			}
			ftpClientUpload = new FTPClient();
			return false;
		}
		//尝试从登录服务器获取地址连接
		try {
			ftpClientUpload.connect(PlatformApp.m_strOtherDwonIp, port);
			ftpClientUpload.login(user, password);
			int reply = ftpClientUpload.getReplyCode();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("reply:"+reply);
			}
			if (!FTPReply.isPositiveCompletion(reply)) {
				// 断开
				ftpClientUpload.disconnect();
				return false;
			}
			return true;
		} catch (SocketException e) {
			e.printStackTrace();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("SocketException:"+e.toString());
			}
			ftpClientUpload = new FTPClient();

		} catch (IOException e) {
			e.printStackTrace();
			if (platformConfig.initialize!=null) {
				platformConfig.initialize.getLogger("FileBrowserCommnon").info("IOException:"+e.toString());
			}
			ftpClientUpload = new FTPClient();
			return false;
		}
		return false;
	}

		
	/**
	 * Returns true and reports DOWNLOAD_SUCCESS at 100 if either attempt returns
	 * TRANSFER_STATUS_TRANSFER_FINISH; otherwise it reports DOWNLOAD_FAIL at 100 and returns
	 * false. The listener must not be null, and remotePath is not passed to the engine.
	 */
	public boolean uploadFile(String FTPIp,int FTPPort,String FTPUser,String FTPpwd,String localPath,String remotePath,DownLoadProgressListener listener){
	
		// The engine receives only the last path component as the name, e.g. "/sdcard/a/b.txt"
		// gives "b.txt".
		File filePath = new File(localPath);
		String filename=filePath.getName();
		int result =-1;
		DlpFileEngineClient.CLibrary.INSTANCE.SetLogCallBackFun(logCallBack);
		//同步测试
		result = DlpFileEngineClient.CLibrary.INSTANCE.RunUploadTaskForAPP(filename,PlatformApp.iFTPId,FTPIp,FTPPort,FTPUser,FTPpwd,101,localPath,1);
		if (result==TRANSFER_STATUS_TRANSFER_FINISH) {
			listener.onDownLoadProgress(FTP_STATE_DOWNLOAD_SUCCESS, 100, null);
			return true;
		}
		result = DlpFileEngineClient.CLibrary.INSTANCE.RunUploadTaskForAPP(filename,PlatformApp.iFTPId,FTPIp,FTPPort,FTPUser,FTPpwd,101,localPath,0);
		if (result==TRANSFER_STATUS_TRANSFER_FINISH) {
			listener.onDownLoadProgress(FTP_STATE_DOWNLOAD_SUCCESS, 100, null);
			return true;
		}
		listener.onDownLoadProgress(FTP_STATE_DOWNLOAD_FAIL, 100, null);
		return false;
	}
    
	/**
	 * 将 ftp服务器上指定的文件下载到本地
	 * 
	 * @param address
	 * @param port
	 * @param username
	 * @param password
	 * @param localFilePath
	 *            本地保存路径
	 * @param remoteFilePath
	 *            服务器上的文件
	 * @param listener
	 */
	public void downLoadFile( String address, int port,
			String username, String password, String localFilePath,
			String remoteFilePath,  DownLoadProgressListener listener) {
		// Only empty strings are rejected here.
		if ("".equals(localFilePath) || "".equals(remoteFilePath)) {
			listener.onDownLoadProgress(FTP_STATE_CONFIG_ERROR, 0, null);
			return;
		}
		//创建本地文件
		File localPathFile = new File(localFilePath);
		// getParentFile() is null for a bare file name, so localFilePath must include a directory.
		if (!localPathFile.getParentFile().exists()) {
			// The mkdirs result is not checked; if it fails, the FileOutputStream below throws
			// FileNotFoundException, which is only printed.
			localPathFile.getParentFile().mkdirs();
		}
		
		OutputStream output;
		try {
			// Append mode with a zero-length write creates the file if it is missing and keeps any
			// existing content; failures here are printed and the download still proceeds.
			output = new FileOutputStream(localPathFile, true);
			String strData = "";
			byte bData[] = strData.getBytes();
			output.write(bData, 0, 0);
			output.flush();
			output.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		//添加IPV6支持
		if (address.length()>2&&address.substring(0, 1).equals("[")) {
			// Drops the first and last characters, e.g. "[fe80::1]" becomes "fe80::1"; an input of
			// two characters or fewer, such as "[]", is left unchanged.
			address=address.substring(1,address.length()-1);
		}
		
		DlpFileEngineClient.CLibrary.INSTANCE.SetLogCallBackFun(logCallBack);
		if (DlpFileEngineClient.CLibrary.INSTANCE.RunDownloadTaskEx(address, port,username, password,remoteFilePath,localFilePath,1)==TRANSFER_STATUS_TRANSFER_FINISH){
			listener.onDownLoadProgress(FTP_STATE_FILE_NOT_EXISTS, 100, null);			
		}else {
			// Second attempt, made only when the first did not finish.
			int result = DlpFileEngineClient.CLibrary.INSTANCE.RunDownloadTaskEx(address, port,username, password,remoteFilePath,localFilePath,0);
			if (result==TRANSFER_STATUS_TRANSFER_FINISH){
				listener.onDownLoadProgress(FTP_STATE_FILE_NOT_EXISTS, 100, null);			
			}else {
				// After both attempts fail, the engine's own result code, such as 0x404, goes to
				// the listener with progress 0.
				listener.onDownLoadProgress(result, 0, null);					
			}
		}
	}


	/**
	 * Returns immediately. The flag is set and ftpClient.abort runs on a new thread, so the caller
	 * is not blocked by network I/O; an IOException from abort is only printed.
	 */
	public void pauseDownload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					isPause = true;
					ftpClient.abort();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * In this class, downProcess is always 0 or 100 and file is always null.
	 */
	public interface DownLoadProgressListener {

		 void onDownLoadProgress(int currentStep, long downProcess,File file);
	}
	/**
	 * Extending the JNA Callback lets the engine call invoke through a native function pointer,
	 * passing the log text and its level.
	 */
	public interface PLogFun extends Callback{
		void invoke(String logContent ,int nLogLevel) ;
	}


}
