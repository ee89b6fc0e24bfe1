/*
 * Captures this process's logcat output into daily files named vendorApp-yyyy-MM-dd.log under
 * vendorLog/log/, on external storage when mounted and in the app's files directory otherwise.
 * getInstance builds a single LogWriter, whose constructor sets the directory, deletes logs older
 * than 30 days and records the process id. startLogcat then runs a LogcatReader on a new thread,
 * which keeps only lines containing that id and appends them with a timestamp.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志记录
 * 
 */
public class LogWriter {

	// 日志文件保存目录
	private static String logDir;

	private static LogWriter instance = null;

	private LogcatReader logcatRunner = null;

	// application进程id
	private int pid;

	// 配置日志保存路径
	private LogWriter(Context context) {
		initLogDir(context);
		pid = android.os.Process.myPid(); // 获取当前进程的id
	}

	public void initLogDir(Context context) {
		String path = null;
		// 若存在SD卡，写SD卡生成文件，若无SD卡，则写手机内部存储
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 保存到外部存储根目录下的日志目录中
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "vendorLog/log/";
		} else {
			path = context.getFilesDir().getAbsolutePath() + File.separator
					+ "vendorLog/log/";
		}
		
		logDir = path;

		// 判断日志文件目录是否存在，若不存在，则创建此目录
		File dir = new File(logDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// 将本目录中超过一个月的日志删除
		String[] plist = dir.list();
		if (plist != null) {
			// begin is 10 and end 20, the positions of yyyy-MM-dd inside
			// "vendorApp-yyyy-MM-dd.log".
			int begin = "vendorApp".length() + 1;
			int end = begin + 10;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date now = new Date(System.currentTimeMillis());
			if (plist.length > 0) {
				for (String str : plist) {
					String filedata = str.substring(begin, end);

					try {
						Date fileDateTime = dateFormat.parse(filedata);

						// Integer division counts whole days, so a log 30 days and some hours old
						// is kept and one 31 days old is deleted.
						long days = (now.getTime() - fileDateTime.getTime())
								/ (1000 * 60 * 60 * 24);

						// 日志超过了30天被删除
						if (days > 30) {
							File f = new File(logDir + str);
							if (f.exists()) {
								f.delete();
							}
						}
					} catch (ParseException e) {
						// A name whose date part does not parse is left in place.
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Created lazily without locking; the Context is used only by the first call.
	 */
	public static LogWriter getInstance(Context context) {
		if (instance == null) {
			instance = new LogWriter(context);
		}

		return instance;
	}

	// 开始写日志
	public void startLogcat() {

		// The reader, and the output file it opens, are created on the first call only; each call
		// starts a new thread.
		if (logcatRunner == null) {
			logcatRunner = new LogcatReader(String.valueOf(pid), logDir);
		}

		Thread logcatThread = new Thread(logcatRunner);
		logcatThread.start();
	}

	private class LogcatReader implements Runnable {

		private boolean running = true;
		private BufferedReader reader = null;
		private Process process;
		String command = null;
		private String filter;
		private FileOutputStream output = null;

		// 配置logcat指令，进程id为logcat的过滤器，路径用于存放日志文件
		public LogcatReader(String pid, String dir) {
			this.filter = pid;

			// 根据路径初始化日志文件输出流
			try {
				output = new FileOutputStream(new File(dir, "vendorApp-"
						+ getDateString() + ".log"), true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			command = "logcat *:e *:i";
		}

		@Override
		public void run() {
			try {
				process = Runtime.getRuntime().exec(command);
				reader = new BufferedReader(new InputStreamReader(
						process.getInputStream()), 1024);
				while (running) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					if (!running) {
						break;
					}
					if (line.length() != 0) {
						// Matching is by substring, so a line is kept whenever the pid digits
						// appear anywhere in it.
						if (output != null && line.contains(filter)) {
							output.write((getDateTimeString() + "  " + line + "\n").getBytes());
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Whether the stream ends or an IOException occurs, the logcat process is
				// destroyed and the reader and file are closed.
				if (process != null) {
					process.destroy();
					process = null;
				}
				if (reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					output = null;
				}
			}
		}
	}

	public static String getDateString() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	/**
	 * Each call builds its own SimpleDateFormat, since that class is not safe to share across
	 * threads.
	 */
	public static String getDateTimeString() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}
}
