/*
 * Downloads files through the system DownloadManager, then stores each one in the private area or
 * opens it directly, and reopens finished files from their notifications. onStart either enqueues
 * a request to a timestamped temp file and records a DownloadItem in downloadMap under the
 * DownloadManager id, or, when OPT_TYPE is OPEN, checks and launches a file on a worker thread.
 * CompleteReceiver, registered in onCreate and unregistered in onDestroy, matches each completion
 * broadcast to its item and hands successful ones to HandleDownloadSuccess on a new thread. That
 * runnable posts its toasts and notification back through handler, and the notification restarts
 * this service in OPEN mode.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.ShellUtils;
import com.jalbero.mobileplatform.browser.WebAddress;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class DownloadService extends Service{

	DownloadManager downloadManager;
	
	/**
	 * Keyed by the id that DownloadManager.enqueue returns; written in onStart and read and
	 * cleared in CompleteReceiver, both of which run on the main thread.
	 */
	HashMap<Long,DownloadItem> downloadMap;
	
	/**
	 * Everything needed to finish one download after its completion broadcast arrives.
	 */
	class DownloadItem{
		/**
		 * DownloadManager id, used as the downloadMap key and passed to DownloadManager.remove
		 * once handling ends.
		 */
		public long DownlaodId;
		public String url;
		public String destPath;
		public String tmpPath;
		public boolean DirectlyOpen; // 为true时文件不放入隐私空间，下载完成后直接打开
		/** The unique ID we assigned to this download. */
        int id;
	};

	/**
	 * Raised by one for each download request in onStart; its value becomes the item's
	 * notification id and PendingIntent request code, so each finished download gets its own
	 * notification.
	 */
	int id = 0;
	/**
	 * Shared by all requests and overwritten by each one, which is why onStart copies it into the
	 * DownloadItem before enqueueing.
	 */
	boolean DirectlyOpen = false;
	
	class CompleteReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			
			DownloadItem item = downloadMap.get(id);
			if(null == item){
				// 该download id已被处理过，再次收到此消息。简单忽略。
				return;
			}
			
			// Status comes from DownloadManagerPro, the wrapper built in onCreate around the same
			// DownloadManager.
			int st = downloadManagerPro.getStatusById(id);
			if(DownloadManager.STATUS_SUCCESSFUL == st){
				// File import, encryption and copying run off the main thread; the item reference
				// passes to the runnable, so removing the map entry below does not affect it.
				new Thread(new HandleDownloadSuccess(item)).start();
			}else{
				Toast.makeText(DownloadService.this, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
				// Removing the failed download from DownloadManager also discards its partly
				// written temp file.
				downloadManager.remove(id);
			}
			downloadMap.remove(id);
		}
	};
	
	/**
	 * Finishes one successful download: puts the temp file into the destination, reports the
	 * outcome, and removes the DownloadManager entry.
	 */
	class HandleDownloadSuccess implements Runnable{
		File mTmpFile;
		String mDestPath;
		DownloadItem downloadItem;
		private Notification updateNotification = null;
		
		public HandleDownloadSuccess(DownloadItem _item){
			downloadItem = _item;
			mTmpFile = new File(downloadItem.tmpPath);
			mDestPath = downloadItem.destPath;
			
			// Built here only to record the moment handling began; run() reuses its when value in
			// the rebuilt notification.
			updateNotification = new Notification();
	        updateNotification.when = System.currentTimeMillis();
	        updateNotification.icon = R.drawable.ic_launcher;
			updateNotification.tickerText = getString(R.string.action_download);
		}
		
		@Override
		public void run() {
			File resultMessageFile = new File(platformConfig.tmpDirPath);
			// On import success with DirectlyOpen, this file under platformConfig.tmpDirPath with
			// the temp file's name is what gets copied to the destination, not the temp file
			// itself.
			File result = new File(resultMessageFile.toString() + "/" + mTmpFile.getName());
			
			boolean bSuccess = false;
			// Stays true unless import returns STAT_SUCCESS or encryption returns 0; any other
			// final status is shown in the failure toast.
			boolean needEncrypt = true;
			//解锁自动文件自动解锁
			int st = FileBrowserCommnon.importLdFile(mTmpFile.toString(), mDestPath, downloadItem.DirectlyOpen);
			if( Content.STAT_SUCCESS == st ){
				needEncrypt = false;
				if(downloadItem.DirectlyOpen){
					//登记文件,并且需要解锁的文件需要拷贝到预解锁文件夹
					PlatformUtils.copyFile(result, new File(mDestPath));
					result.delete();
					mTmpFile.delete();
					String approot = PlatformApp.getAppContext().getCacheDir().getPath() + "/app_read/";
					try {
						ShellUtils.chmod(approot, "755");
						ShellUtils.chmod(mDestPath, "444");
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					directlyOpenFile(mDestPath);
					downloadManager.remove(downloadItem.DownlaodId);
					return;
				}
			}
			// Files that import rejects as not encrypted, or that hit another error, are either
			// copied as they are for direct opening or encrypted into the destination.
			if( st == Content.STAT_NOT_ENCPRYT_FILE || st == Content.STAT_OTHER_ERROR ){
				if(downloadItem.DirectlyOpen){
					PlatformUtils.copyFile(mTmpFile, new File(mDestPath));
					mTmpFile.delete();
					String approot = PlatformApp.getAppContext().getCacheDir().getPath() + "/app_read/";
					try {
						ShellUtils.chmod(approot, "755");
						ShellUtils.chmod(mDestPath, "444");
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					directlyOpenFile(mDestPath);
					downloadManager.remove(downloadItem.DownlaodId);
					return;
				}else{
					// 加密到目标路径
					st = PrivacyZone.jniEncryptFile(platformConfig.pFs, mTmpFile.toString(), mDestPath);
					if(0 == st)
						needEncrypt = false;
				}	
			}
			// The temp copy is removed in every path that reaches here, successful or not; the
			// early direct-open returns delete it themselves.
			mTmpFile.delete();
			if( needEncrypt == false ){
				handler.post(new Runnable() {
					public void run() {
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), getString(R.string.download_suc), Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
				bSuccess = true;
			} else {
				final int f_st = st;
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.download_fail) + "，" + Content.getContent(DownloadService.this, f_st), Toast.LENGTH_SHORT).show();
					}
				});
			}
			// The notification's PendingIntent starts this service with OPT_TYPE OPEN and the
			// destination path, so tapping it follows the OPEN branch of onStart; FLAG_ONE_SHOT
			// lets it fire once.
			if (bSuccess) {
				PendingIntent contentIntent = null;
				Intent i = new Intent();
				i.setClass(getApplicationContext(), DownloadService.class);
				i.putExtra("OPT_TYPE", "OPEN");
				i.putExtra("OPENT_PATH", mDestPath);
				contentIntent = PendingIntent.getService(
						getApplicationContext(), this.downloadItem.id, i,
						PendingIntent.FLAG_ONE_SHOT);


				File tmpFile = new File(mDestPath);
				updateNotification = new Notification.Builder(getApplicationContext())
						.setSmallIcon(R.drawable.ic_launcher)
						.setTicker(getString(R.string.action_download))
						.setWhen(updateNotification.when)
						.setContentTitle(tmpFile.getName())
						.setContentText(getString(R.string.download_suc))
						.setContentIntent(contentIntent)
						.getNotification();
				// Tapping the notification also dismisses it.
				updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				handler.post(new Runnable() {
					public void run() {
						// Posted to the handler so the notification is shown from the main thread,
						// like the toasts.
						updateNotificationManager.notify(downloadItem.id,
								updateNotification);
					}
				});

			}
			downloadManager.remove(downloadItem.DownlaodId);
		}
		/**
		 * Runs on the worker thread, so every toast and startActivity goes through handler; a type
		 * the checks don't match gets the generic STAT_ERR_OPEN_TYPE message, and a null intent
		 * ends silently.
		 */
		private void directlyOpenFile(String destPath) {

			File mFile = new File(destPath);
			if (!mFile.exists()) {
				// 在工作线程中调用，需切到主线程弹出提示
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(PlatformApp.getAppContext(),
								getString(R.string.nosuchFile), Toast.LENGTH_SHORT)
								.show();
					}
				});
				return;
			}
			int openType = FileBrowserCommnon.isOpenFileType(destPath);
			Context mContext= PlatformApp.getAppContext();
			if (FileBrowserCommnon.FILE_OPEN_NEED_WPS_PRO == openType) {
				// 指定为明文格式文件
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(PlatformApp.getAppContext(),
								Content.getContent(DownloadService.this, Content.STAT_ERR_OPEN_TYPE_NEED_WPS_PRO), Toast.LENGTH_SHORT)
								.show();
					}
				});
				return;
			} else if (FileBrowserCommnon.FILE_OPEN_NEED_WPS == openType) {
				// 指定为密文格式文件
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(PlatformApp.getAppContext(),
								Content.getContent(DownloadService.this, Content.STAT_ERR_OPEN_TYPE_NEED_WPS), Toast.LENGTH_SHORT).show();
					}
				});
				return;
			} else if(FileBrowserCommnon.FILE_OPEN_SUCCESS == openType){

				final Intent intent = FileBrowserCommnon.getFileIntent(mContext, destPath);
				if (null != intent) {
					handler.post(new Runnable() {
                        public void run() {
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If no activity can take the file, the user is shown the
                                // share-file note instead.
                                CustomUtil.shareFileNote(DownloadService.this);
                            }
                        }});
				}
				return;
			}

			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(PlatformApp.getAppContext(),
							Content.getContent(DownloadService.this, Content.STAT_ERR_OPEN_TYPE), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	private NotificationManager updateNotificationManager = null;
	Handler handler = null;
	CompleteReceiver completeReceiver = null;
	DownloadManagerPro downloadManagerPro = null;
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != completeReceiver){
			unregisterReceiver(completeReceiver);
			completeReceiver = null;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		updateNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Created on the main thread in onCreate, so every runnable posted to it runs on the main
		// looper.
		handler = new Handler();
		completeReceiver = new CompleteReceiver();
		downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		downloadMap = new HashMap<Long, DownloadItem>();
		// From here until onDestroy, every ACTION_DOWNLOAD_COMPLETE broadcast reaches
		// CompleteReceiver, including ones for downloads this service did not enqueue; those find
		// no map entry and are ignored.
		registerReceiver(completeReceiver, new IntentFilter( DownloadManager.ACTION_DOWNLOAD_COMPLETE ));
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		if(null == intent)
			return;
		
		final String opt = intent.getStringExtra("OPT_TYPE");
		// OPEN requests come from the success notification; they enqueue nothing and return after
		// starting the check thread.
		if(null != opt && opt.equals("OPEN")){
			final String open_path = intent.getStringExtra("OPENT_PATH");
			//判断是否是明文格式，是就直接打开，否则提醒是非明文格式
			new Thread(new Runnable(){
				@Override
				public void run() {
					int openType = FileBrowserCommnon.isOpenFileType(open_path);
					if(FileBrowserCommnon.FILE_OPEN_NEED_WPS_PRO == openType){
						//指定为明文格式文件
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(DownloadService.this, Content.getContent(DownloadService.this, Content.STAT_ERR_OPEN_TYPE_NEED_WPS_PRO), Toast.LENGTH_SHORT).show();
							}
						});
						
						return;
					}else if(FileBrowserCommnon.FILE_OPEN_NEED_WPS == openType){
						//指定为密文格式文件
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(DownloadService.this, Content.getContent(DownloadService.this, Content.STAT_ERR_OPEN_TYPE_NEED_WPS), Toast.LENGTH_SHORT).show();
							}
						});
						return;
					} else if(FileBrowserCommnon.FILE_OPEN_SUCCESS == openType) {
						// Here, unlike directlyOpenFile, the intent comes from optOpenFile, and a
						// null result shows cannotOpenFile.
						Intent intent = FileBrowserCommnon.optOpenFile(DownloadService.this, open_path);
						if(null != intent){
							//跳转该类
							try {
								startActivity(intent);
							} catch (Exception e) {
                                e.printStackTrace();
                                CustomUtil.shareFileNote(DownloadService.this);
                            }
						}else{
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(DownloadService.this, getString(R.string.cannotOpenFile), Toast.LENGTH_SHORT).show();
								}
							});
						}
						return;
					}
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(DownloadService.this, getString(R.string.cannotOpenFile), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}).start();
			return;
		}
		
		// Raised before the URL is parsed, so a request whose URL fails to parse still uses up an
		// id.
		++id;
        String url = intent.getStringExtra("URL");
        String destPath = intent.getStringExtra("DestPath");
        DirectlyOpen = intent.getBooleanExtra("DirectlyOpen", false);
        // The path returned by filenameConflict4Privacy becomes both the stored destination and
        // the download's title.
        String newDestPath = FileBrowserCommnon.filenameConflict4Privacy(destPath, "");
		File Tmp = new File(platformConfig.tmpDownlooadPath);
		if(!Tmp.exists())
			Tmp.mkdirs();
		File destFile = new File(newDestPath);
		
        WebAddress uri;
        try {
            uri = new WebAddress(url);
            uri.setPath(encodePath(uri.getPath()));
        } catch (Exception e) {
            Log.e("test", "Exception while trying to parse url '" + url + "'", e);
            return ;
        }
        String final_url = uri.toString();
		Uri downLoadUri = Uri.parse(final_url);

		// The temp name is the current time in milliseconds, so the final name is applied only
		// when the file is moved, copied or encrypted after completion.
		File tempFile = new File( Tmp.toString()+"/"+System.currentTimeMillis() );

		DownloadManager.Request req = new DownloadManager.Request( downLoadUri );
		req.setDestinationUri( Uri.fromFile( tempFile ));

		// Sends the cookies that CookieManager holds for the original URL, so the download uses
		// the same session as the web view.
		req.addRequestHeader( "cookie", CookieManager.getInstance().getCookie( url ));
		req.setTitle( destFile.getName() );

		DownloadItem item = new DownloadItem();
		item.DirectlyOpen = DirectlyOpen;
		item.destPath = newDestPath;
		item.url = final_url;
		item.tmpPath = tempFile.toString();
		item.id = id;
		// The returned id is the key the completion broadcast will carry.
		item.DownlaodId= downloadManager.enqueue(req);
		downloadMap.put(item.DownlaodId, item);
	}
	
	//只允许[ ] | 进行转码
	private String encodePath(String path) {
	        // Percent-encodes only '[', ']' and '|', using the char's lowercase hex value; for
	        // example "/a[1]|" becomes "/a%5b1%5d%7c", and a path with none of these is returned
	        // as it is.
	        char[] chars = path.toCharArray();
	        
	        boolean needed = false;
	        for (char c : chars) {
	            if (c == '['|| c == ']' || c  == '|') {
	                needed = true;
	                break;
	            }
	        }
	        if (needed == false) {
	            return path;
	        }

	        StringBuilder sb = new StringBuilder("");
	        for (char c : chars) {
	            if (c == '['|| c == ']' || c == '|') {
	                sb.append('%');
	                sb.append(Integer.toHexString(c));
	            } else {
	                sb.append(c);
	            }
	        }

	        return sb.toString();
	    }
}
