/*
 * Stand-in for the native file-transfer engine com.jalbero.DlpFileEngineClient, a JNA binding
 * (CLibrary) to a native library that can't be had. No native library is loaded: CLibrary.INSTANCE
 * is a Java engine that does the transfers with commons-net's FTPClient.
 *
 * Calls, as util/FTPUtils makes them:
 *   SetLogCallBackFun(fun): the log lines of the following tasks (connection, progress in steps
 *       of 10 %, result) go to fun, a JNA callback whose one method takes (String text, int level);
 *       null turns logging off.
 *   RunUploadTaskForAPP(fileName, ftpId, ip, port, user, pwd, taskType, localPath, passive):
 *       stores the local file localPath on the server as fileName in the login directory. ftpId
 *       (the FTP policy id) and taskType are only written to the log.
 *   RunDownloadTaskEx(ip, port, user, pwd, remoteFile, localFile, passive): fetches remoteFile
 *       into localFile. What localFile already holds is kept and the transfer resumes after it
 *       (REST); a local file longer than the server's is fetched again from the start.
 *   passive: 1 uses passive data connections, 0 active ones (FTPUtils tries 1, then 0).
 *
 * Both Run calls return TRANSFER_STATUS_TRANSFER_FINISH (6) when the file is transferred, else one
 * of the TRANSFER_ERR_* codes below (the same values as in FTPUtils):
 *   0x404 connecting or logging in failed; 0x40B the server file does not exist; 0x40F the file
 *   to transfer is empty; 0x410 the local file can't be created or opened; 0x40E writing the local
 *   file failed; 0x407 the FTP transfer failed; 0x411 the server file ended before its size;
 *   0x413 any other error.
 */
package com.jalbero;

import com.sun.jna.Callback;
import com.sun.jna.Library;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class DlpFileEngineClient {

	public interface CLibrary extends Library {
		CLibrary INSTANCE = new FtpEngine();

		void SetLogCallBackFun(Callback fun);

		int RunUploadTaskForAPP(String fileName, int ftpId, String ip, int port, String user,
				String pwd, int taskType, String localPath, int passive);

		int RunDownloadTaskEx(String ip, int port, String user, String pwd, String remoteFile,
				String localFile, int passive);
	}

	private static final int TRANSFER_STATUS_TRANSFER_FINISH = 0x06; //文件传输完成
	private static final int TRANSFER_ERR_CONNECT_SERVER_FAIL = 0x404; //连接ftp服务器失败
	private static final int TRANSFER_ERR_FTP_FAIL = 0x407; //FTP服务器端传输文件失败
	private static final int TRANSFER_ERR_SERVER_FILE_NO_EXIST = 0x40B; //下载文件不存在
	private static final int TRANSFER_ERR_LOCAL_FILE_WRITE_FAIL = 0x40E; //本地文件写入失败
	private static final int TRANSFER_ERR_HAS_NO_CONTENT_TO_DOWNLOAD = 0x40F; //待传输文件没有内容
	private static final int TRANSFER_ERR_LOCAL_FILE_CREATE_OPEN_FAIL = 0x410; //本地文件创建失败
	private static final int TRANSFER_ERR_SERVER_FILE_INCOMPLETE = 0x411; //服务器端文件不完整
	private static final int TRANSFER_ERR_OTHER_EXCEPT = 0x413; //其他异常

	// 日志级别
	private static final int LOG_INFO = 1;
	private static final int LOG_ERROR = 3;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int BUFFER_SIZE = 64 * 1024;

	/**
	 * Java 实现的传输引擎
	 */
	private static class FtpEngine implements CLibrary {
		private Callback logFun;
		private Method logMethod;

		@Override
		public synchronized void SetLogCallBackFun(Callback fun) {
			logFun = fun;
			logMethod = fun == null ? null : callbackMethod(fun);
		}

		@Override
		public int RunUploadTaskForAPP(String fileName, int ftpId, String ip, int port,
				String user, String pwd, int taskType, String localPath, int passive) {
			log(LOG_INFO, "upload " + localPath + " -> " + fileName + " ftpId:" + ftpId
					+ " type:" + taskType + " server:" + ip + ":" + port + " passive:" + passive);
			File localFile = new File(localPath);
			if (!localFile.isFile() || !localFile.canRead()) {
				log(LOG_ERROR, "本地文件无法打开:" + localPath);
				return TRANSFER_ERR_LOCAL_FILE_CREATE_OPEN_FAIL;
			}
			long total = localFile.length();
			if (total == 0) {
				log(LOG_ERROR, "待传输文件没有内容:" + localPath);
				return TRANSFER_ERR_HAS_NO_CONTENT_TO_DOWNLOAD;
			}
			FTPClient ftp = new FTPClient();
			try {
				if (!open(ftp, ip, port, user, pwd, passive)) {
					return TRANSFER_ERR_CONNECT_SERVER_FAIL;
				}
				InputStream in;
				try {
					in = new FileInputStream(localFile);
				} catch (IOException e) {
					log(LOG_ERROR, "本地文件无法打开:" + e);
					return TRANSFER_ERR_LOCAL_FILE_CREATE_OPEN_FAIL;
				}
				try {
					OutputStream out = ftp.storeFileStream(fileName);
					if (out == null) {
						log(LOG_ERROR, "上传失败:" + ftp.getReplyString());
						return TRANSFER_ERR_FTP_FAIL;
					}
					byte[] buf = new byte[BUFFER_SIZE];
					long done = 0;
					int lastStep = 0;
					int len;
					try {
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
							done += len;
							lastStep = progress("上传", done, total, lastStep);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				if (!ftp.completePendingCommand()) {
					log(LOG_ERROR, "上传失败:" + ftp.getReplyString());
					return TRANSFER_ERR_FTP_FAIL;
				}
				log(LOG_INFO, "上传完成:" + fileName);
				return TRANSFER_STATUS_TRANSFER_FINISH;
			} catch (IOException e) {
				log(LOG_ERROR, "上传失败:" + e);
				return TRANSFER_ERR_FTP_FAIL;
			} catch (Exception e) {
				log(LOG_ERROR, "上传异常:" + e);
				return TRANSFER_ERR_OTHER_EXCEPT;
			} finally {
				close(ftp);
			}
		}

		@Override
		public int RunDownloadTaskEx(String ip, int port, String user, String pwd,
				String remoteFile, String localFile, int passive) {
			log(LOG_INFO, "download " + remoteFile + " -> " + localFile + " server:" + ip + ":"
					+ port + " passive:" + passive);
			FTPClient ftp = new FTPClient();
			try {
				if (!open(ftp, ip, port, user, pwd, passive)) {
					return TRANSFER_ERR_CONNECT_SERVER_FAIL;
				}
				// 服务器文件大小，-1 为服务器不支持 SIZE
				long total = -1;
				int reply = ftp.sendCommand("SIZE", remoteFile);
				if (reply == FTPReply.FILE_STATUS) {
					total = Long.parseLong(ftp.getReplyString().substring(4).trim());
				} else if (reply == FTPReply.FILE_UNAVAILABLE) {
					log(LOG_ERROR, "下载文件不存在:" + remoteFile);
					return TRANSFER_ERR_SERVER_FILE_NO_EXIST;
				}
				if (total == 0) {
					log(LOG_ERROR, "待传输文件没有内容:" + remoteFile);
					return TRANSFER_ERR_HAS_NO_CONTENT_TO_DOWNLOAD;
				}

				File file = new File(localFile);
				long offset = file.exists() ? file.length() : 0;
				if (total > 0 && offset == total) {
					log(LOG_INFO, "本地文件已完整:" + localFile);
					return TRANSFER_STATUS_TRANSFER_FINISH;
				}
				// 本地文件比服务器文件长时从头下载
				boolean append = total < 0 || offset < total;
				if (!append) {
					offset = 0;
				}
				OutputStream out;
				try {
					out = new FileOutputStream(file, append);
				} catch (IOException e) {
					log(LOG_ERROR, "本地文件创建失败:" + e);
					return TRANSFER_ERR_LOCAL_FILE_CREATE_OPEN_FAIL;
				}
				long done = offset;
				try {
					if (offset > 0) {
						ftp.setRestartOffset(offset);
						log(LOG_INFO, "断点续传:" + offset);
					}
					InputStream in = ftp.retrieveFileStream(remoteFile);
					if (in == null) {
						log(LOG_ERROR, "下载失败:" + ftp.getReplyString());
						return ftp.getReplyCode() == FTPReply.FILE_UNAVAILABLE
								? TRANSFER_ERR_SERVER_FILE_NO_EXIST : TRANSFER_ERR_FTP_FAIL;
					}
					byte[] buf = new byte[BUFFER_SIZE];
					int lastStep = 0;
					int len;
					try {
						while (true) {
							try {
								len = in.read(buf);
							} catch (IOException e) {
								log(LOG_ERROR, "下载失败:" + e);
								return TRANSFER_ERR_FTP_FAIL;
							}
							if (len < 0) {
								break;
							}
							try {
								out.write(buf, 0, len);
							} catch (IOException e) {
								log(LOG_ERROR, "本地文件写入失败:" + e);
								return TRANSFER_ERR_LOCAL_FILE_WRITE_FAIL;
							}
							done += len;
							lastStep = progress("下载", done, total, lastStep);
						}
					} finally {
						in.close();
					}
				} finally {
					out.close();
				}
				if (!ftp.completePendingCommand()) {
					log(LOG_ERROR, "下载失败:" + ftp.getReplyString());
					return TRANSFER_ERR_FTP_FAIL;
				}
				if (total > 0 && done < total) {
					log(LOG_ERROR, "服务器端文件不完整:" + done + "/" + total);
					return TRANSFER_ERR_SERVER_FILE_INCOMPLETE;
				}
				log(LOG_INFO, "下载完成:" + localFile);
				return TRANSFER_STATUS_TRANSFER_FINISH;
			} catch (IOException e) {
				log(LOG_ERROR, "下载失败:" + e);
				return TRANSFER_ERR_FTP_FAIL;
			} catch (Exception e) {
				log(LOG_ERROR, "下载异常:" + e);
				return TRANSFER_ERR_OTHER_EXCEPT;
			} finally {
				close(ftp);
			}
		}

		/**
		 * 连接并登录，设置二进制传输和数据连接方式
		 */
		private boolean open(FTPClient ftp, String ip, int port, String user, String pwd,
				int passive) {
			// 服务器支持 UTF8 时用 UTF-8，否则按 GBK 传文件名
			ftp.setControlEncoding("GBK");
			ftp.setAutodetectUTF8(true);
			ftp.setConnectTimeout(CONNECT_TIMEOUT);
			try {
				ftp.connect(ip, port);
				if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
					log(LOG_ERROR, "连接ftp服务器失败:" + ftp.getReplyString());
					return false;
				}
				if (!ftp.login(user, pwd)) {
					log(LOG_ERROR, "登录ftp服务器失败:" + ftp.getReplyString());
					return false;
				}
				ftp.setFileType(FTP.BINARY_FILE_TYPE);
				if (passive == 1) {
					ftp.enterLocalPassiveMode();
				} else {
					ftp.enterLocalActiveMode();
				}
				log(LOG_INFO, "已连接 " + ip + ":" + port + " encoding:" + ftp.getControlEncoding());
				return true;
			} catch (IOException e) {
				log(LOG_ERROR, "连接ftp服务器失败:" + e);
				return false;
			}
		}

		private void close(FTPClient ftp) {
			if (!ftp.isConnected()) {
				return;
			}
			try {
				ftp.logout();
			} catch (IOException e) {
				// 连接已断开时退出失败
			}
			try {
				ftp.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 每前进 10% 写一行进度日志，返回已记录的进度
		 */
		private int progress(String what, long done, long total, int lastStep) {
			if (total <= 0) {
				return lastStep;
			}
			int step = (int) (done * 10 / total);
			if (step > lastStep) {
				log(LOG_INFO, what + "进度:" + (step * 10) + "%");
				return step;
			}
			return lastStep;
		}

		private void log(int level, String text) {
			Callback fun;
			Method method;
			synchronized (this) {
				fun = logFun;
				method = logMethod;
			}
			if (fun == null || method == null) {
				return;
			}
			try {
				method.invoke(fun, text, level);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The method a JNA callback is called through: the one method of its Callback interface, or
	 * the one named "callback" when the interface has several.
	 */
	private static Method callbackMethod(Callback fun) {
		for (Class<?> c = fun.getClass(); c != null; c = c.getSuperclass()) {
			for (Class<?> itf : c.getInterfaces()) {
				if (!Callback.class.isAssignableFrom(itf) || itf == Callback.class) {
					continue;
				}
				Method[] methods = itf.getMethods();
				if (methods.length == 1) {
					return methods[0];
				}
				for (Method m : methods) {
					if (Callback.METHOD_NAME.equals(m.getName())) {
						return m;
					}
				}
			}
		}
		return null;
	}
}
