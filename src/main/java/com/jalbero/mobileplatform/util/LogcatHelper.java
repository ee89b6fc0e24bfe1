/*
 * Copies this process's logcat output into one file per day and deletes old log files. getInstance
 * builds a single instance, whose constructor runs init: it picks external storage when it is
 * mounted, or the app's files directory otherwise, creates the directory, and deletes files dated
 * more than 30 days ago. start launches a LogDumper thread that runs logcat and appends
 * timestamped lines containing the PID to jalberoApp-<yyyy-MM-dd>.log. stop only signals that
 * thread and clears the reference, so a later start creates a new one.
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
 * 日志 收集 清除
 */
public class LogcatHelper {

    public static final String TAG = "jalbero";
     
    /**
     * Set by init and shared by all instances; start hands it to each new LogDumper.
     */
    private static String PATH_LOGCAT;
 
    /**
     * Created on first getInstance call, so only the Context of that first call is used.
     */
    private static LogcatHelper INSTANCE = null;
 
    // LogCat进程
    private LogDumper mLogDumper = null;
 
    // PID
    private int mPId;

    private LogcatHelper(Context context) {
        init(context);
         
        //获得当前进程的PID
        mPId = android.os.Process.myPid();
    }
     
    /**
     *
     * 初始化目录
     *
     * */
    public void init(Context context) {
    	
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // The path ends in "log/", so the plain PATH_LOGCAT + filename concatenation used for
            // deletion needs no extra separator.
            PATH_LOGCAT = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "jalberoLog"+File.separator+"log/";
        }else
        {
            PATH_LOGCAT = context.getFilesDir().getAbsolutePath()
                              + File.separator
                              + "jalberoLog"+File.separator+"log/";
        }
        File file = new File(PATH_LOGCAT);
        if (!file.exists()) {
        	file.mkdirs();
        }

        // list returns null if the path is not a directory or cannot be read, and then no pruning
        // happens.
        String[] fileList = file.list();
        if (null == fileList) {
        	return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = new Date(System.currentTimeMillis());
        if (fileList.length>0) {
			for (String filename : fileList) {
                // Names are expected in the form LogDumper writes: "jalberoApp-" is 11 characters,
                // so characters 11–20 are the yyyy-MM-dd part. A name shorter than 21 characters
                // throws StringIndexOutOfBoundsException, which this loop does not catch.
                String datestr = filename.substring(11, 21);
                try {
                    Date time = sdf.parse(datestr);
                    // The date in the name parses to local midnight, and integer division
                    // truncates. A file from 31 days ago gives 31 and is deleted, while one from
                    // exactly 30 days ago gives at most 30 and is kept.
                    int days = (int) ((nowDate.getTime() - time.getTime()) / (24 * 60 * 60 * 1000));
                    if (days>30) {
                    	File delfile = new File(PATH_LOGCAT +filename);
                    	if (delfile.exists()) {
                        	delfile.delete();
                        }
                    }
                } catch (ParseException e) {
                    // A name whose date slice does not parse is kept; the exception is only
                    // printed.
                    e.printStackTrace();
                }
			}
		}
        
    }
 
    public static LogcatHelper getInstance(Context context) {
    	if (INSTANCE == null) {
    		INSTANCE = new LogcatHelper(context);
    	}
    	return INSTANCE;
    }
     
    public void start() {
        // A second start while a dumper exists does nothing.
        if (mLogDumper == null) {
            mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
            new Thread(mLogDumper).start();
        }
    }
 
    public void stop()  {
        if (mLogDumper != null) {
            // The thread notices the flag only between lines, so it exits after its current
            // readLine returns, and it then destroys the logcat process in its finally block.
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }
 
    private class LogDumper implements Runnable {
 
        private Process logcatProc;

        private BufferedReader mReader = null;

        private volatile boolean mRunning = true;
 
        String cmds = null;

        private String mPID;

        private FileOutputStream out = null;
 
        public LogDumper(String pid, String dir){
            mPID = pid;

            try {
            	// The date is fixed when the dumper is created, so a run that crosses midnight
            	// keeps writing to the earlier day's file. If opening fails, out stays null and
            	// lines are read but not written.
            	out = new FileOutputStream(new File(dir, "jalberoApp-" + getFileName() +".log"), true);  //这里的true表示追加方式
            } catch(FileNotFoundException e){
                e.printStackTrace();
            }

            cmds = "logcat *:e *:i";
        }
 
        public void stopLogs(){
            mRunning = false;
        }
 
        @Override
        public void run() {
            try{
                logcatProc = Runtime.getRuntime().exec(cmds);
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line = null;

                // mRunning is checked before each read and again after it, so a stop that arrives
                // while readLine is blocked takes effect before that line is written.
                while (mRunning && (line = mReader.readLine()) != null){
        			if (!mRunning){
        				break;
        			}
        			if (line.length() == 0){
        				continue;
        			}
        			if (out != null && line.contains(mPID)){
        				out.write((getDateEN()+"  "+line+"\n").getBytes());
        			}
        		}
            }catch (IOException e){
                e.printStackTrace();
            }finally{
            	// Runs however the loop ends, ending the logcat process and closing both the
            	// reader and the file.
            	if (logcatProc != null)
            	{
            		logcatProc.destroy();
            		logcatProc = null;
            	}
            	if (mReader != null)
            	{
            		try{
                		mReader.close();
            			mReader = null;
					} catch (IOException e){
						e.printStackTrace();
					}
            	}

				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					out = null;
				}         
            }
        }
    }
 
    /**
     * The result is always 10 characters, matching the substring(11, 21) slice in init.
     */
    public static String getFileName(){
    	// A new SimpleDateFormat is made on each call because the class is not thread-safe, and
    	// this method is called from the dumper thread as well as from others.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	return sdf.format(new Date(System.currentTimeMillis())).toString();                                                                  
        }
    
    public static String getDateEN() { 
	    // Produces a 19-character prefix that is placed before each written line.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 	    
	    return dateFormat.format(new Date(System.currentTimeMillis())); 
	} 
    
}
