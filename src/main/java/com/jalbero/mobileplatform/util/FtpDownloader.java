/*
 * Downloads one remote file over FTP with Apache Commons Net, resuming a partial local file, and
 * reports through ProgressListener codes: 4 empty path, 5 login failure, 6 remote file missing, 7
 * progress, 8 finished at 100 percent, 9 transfer or I/O failure, 10 finished below 100. Each
 * download logs in again; an IOException replaces ftpClient with a fresh client.
 */
package com.jalbero.mobileplatform.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpDownloader {

	private FTPClient ftpClient = null;
	private boolean cancelled = false;

	public FtpDownloader() {
		ftpClient = new FTPClient();
	}

	// 连接到服务器
	private boolean login(String url, int port, String username, String password) {
		boolean ret = false;
		try {
			ftpClient.connect(url, port);
			ftpClient.login(username, password);
			int reply = ftpClient.getReplyCode();
			// 判断登录是否成功
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
			} else {
				ret = true;
			}
		} catch (SocketException e) {
			e.printStackTrace();
			ftpClient = new FTPClient();
		} catch (IOException e) {
			e.printStackTrace();
			ftpClient = new FTPClient();
		}
		return ret;
	}

	/*
	 * url 网址 port 端口
	 */
	public void download(String url, int port, String username, String password,
			String localFilePath, String remoteFilePath, ProgressListener pl) {
		if ("".equals(localFilePath) || "".equals(remoteFilePath)) {
			// 路径为空
			pl.onProgress(4, 0, null);
		} else {
			// 连接到服务器
			boolean b = this.login(url, port, username, password);
			if (!b) {
				// 服务器连接失败
				pl.onProgress(5, 0, null);
			} else {
				long percent = 0;
				try {
					ftpClient.enterLocalPassiveMode();
					ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
					ftpClient.setRemoteVerificationEnabled(false);
					FTPFile[] ff = ftpClient.listFiles(remoteFilePath);

					if (ff.length == 0) {
						// 无此文件
						pl.onProgress(6, 0, null);
					} else {
						long length = ff[0].getSize();
						long step = 0L;

						OutputStream out = null;
						// 下载文件
						File destFile = new File(localFilePath);
						// 创建存储目录
						if (!destFile.getParentFile().exists()) {
							destFile.getParentFile().mkdirs();
						}

						// pos is the resume offset: a local file of equal size counts as done, a
						// larger one is deleted and the download restarts at 0, and a smaller one
						// resumes at its own length.
						long pos = 0;
						if (destFile.exists()) {
							// 如果文件已经存在
							long fileLength = destFile.length();
							if (fileLength == length) {
								// 文件已经下载完成
								pl.onProgress(8, 100, null);
								return;
							} else {
								if (fileLength > length) {
									// 源错误
									destFile.delete();
									pos = 0;
								} else {
									// 断点续传
									pos = fileLength;
								}
							}
						}

						// Opened in append mode so resumed bytes follow those already on disk.
						out = new FileOutputStream(destFile, true);
						InputStream is = null;
						try {
						// step is the byte count per percent: for 250000 bytes it is 2500, so temp
						// 125000 gives 50.
						step = length / 100;

						// Must be set before retrieveFileStream so the server starts sending at
						// pos.
						ftpClient.setRestartOffset(pos);
						is = ftpClient.retrieveFileStream(remoteFilePath);

						int read = 0;
						byte[] buffer = new byte[1024 * 1];
						// Counting from pos makes the percentage cover the whole file, not just
						// this session.
						long temp = pos;
						while ((read = is.read(buffer)) != -1) {
							out.write(buffer, 0, read);

							temp += read;

							// Files under 100 bytes give step 0; this branch avoids dividing by
							// zero and reports 100 on every read.
							if (0L == step) {
								// 文件不足100字节，直接按100%计
								percent = 100;
								pl.onProgress(7, percent, null);
							} else {
								long perTemp = 0;
								perTemp = temp / step;

								if ((perTemp != percent)) {
									percent = perTemp;
									if (percent > 100) {
										percent = 100;
									}
									// Only changes landing on a multiple of 5 are reported, so a
									// jump from 3 to 6 reports nothing.
									if (percent % 5 == 0) {
										// 下载进度
										pl.onProgress(7, percent, null);
									}
								}
							}
						}

						out.flush();
						} finally {
							try {
								out.close();
							} finally {
								if (is != null) {
									is.close();
								}
							}
						}

						// completePendingCommand reads the server's final reply and is called only
						// after the data stream is closed.
						if (ftpClient.completePendingCommand()) {
							// 文件下载完成
							if (100 == percent) {
								pl.onProgress(8, percent, null);
							} else {
								pl.onProgress(10, percent, null);
							}
						} else {
							// 传输未正常完成
							pl.onProgress(9, percent, null);
						}

						ftpClient.logout();
						ftpClient.disconnect();
					}
				} catch (IOException e) {
					// 下载错误
					e.printStackTrace();
					ftpClient = new FTPClient();
					pl.onProgress(9, percent, null);
				}
			}
		}
	}

	/**
	 * Sets cancelled and sends the abort on a new thread, returning without waiting for it.
	 */
	public void cancel() {
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					cancelled = true;
					ftpClient.abort();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}});
		
		thread.start();
	}

	public interface ProgressListener {
		void onProgress(int code, long progress, File file);
	}
}
