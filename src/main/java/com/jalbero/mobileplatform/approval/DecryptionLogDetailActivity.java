/*
 * Shows the detail of the decryption log entry currently selected in the shared PlatformApp object
 * and lets the user download or open its file. init wires the views and sets the button label from
 * the application's waiting and finished download lists. It then registers a receiver for the
 * download-finish broadcast and starts requestInfo on a worker thread. Worker results come back
 * through the handler: 0x89 fills the page via loadPageContent or logs out, and 0x48, posted by
 * openLdFile, launches the prepared open intent. The download click runs a chain of checks and
 * then either opens a finished local copy or queues a new download via downloadFile.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.struct.DecryptFileType;
import com.jalbero.mobileplatform.struct.DenseInfo;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.SPUtils;

import java.util.List;

/**
 * 解密日志详情
 *
 */
public class DecryptionLogDetailActivity extends Activity {
	private PlatformApp mApplication;
	private Dialog waitDialog;
	private LinearLayout btnBack;
	private TextView btnDownload;
	private TextView tvApplyUserName;
	private TextView tvApplyDate;
	private TextView tvFileName;
	private TextView tvFlowName;
	private TextView tvFileSize;
	/**
	 * Receives worker-thread results (what 0x89 from requestInfo, 0x48 from openLdFile, result
	 * code in arg1) so views are only touched on the main thread.
	 */
	private Handler handler;
	/**
	 * Created and registered in init and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private BroadcastReceiver broadcastReceiver;
	private LinearLayout layFilelevel;
	private LinearLayout layFileType;
	private TextView   tvFileLevel;
	private TextView   tvFileType;


	/**
	 * Passes the base context through LanguageUtil.setLocal before the activity uses it, so every
	 * later getString resolves through the returned context.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageUtil.setLocal(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			platformConfig.isLogin = false;
			//界面被系统重建时，禁用应用锁并重新打开启动页
	        PlatformApp.disableApplock();

			// The package launch intent restarts the app at its entry screen; setup below still
			// runs for this recreated instance.
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// mApplication must be set before init, which reads the download lists and the selected
		// log entry from it.
		mApplication = (PlatformApp) getApplication();
		PlatformApp.addActivity(this);
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android throws if a feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_decryption_log_detail);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// waitDialog and broadcastReceiver are both created in init, so onDestroy assumes init
		// completed.
		waitDialog.dismiss();
		unregisterReceiver(broadcastReceiver);
	}
	
	private void init() {
		btnBack = findViewById(R.id.btn_back);
		btnDownload = findViewById(R.id.btn_download);
		tvApplyUserName = findViewById(R.id.apply_user_name);
		tvApplyDate = findViewById(R.id.apply_date);
		tvFileName = findViewById(R.id.file_name);
		tvFlowName = findViewById(R.id.approval_flow);
		tvFileSize = findViewById(R.id.file_size);
		tvFileLevel = findViewById(R.id.file_level);
		tvFileType  = findViewById(R.id.file_type);

		layFilelevel = findViewById(R.id.lay_file_level);
		layFileType  = findViewById(R.id.lay_file_type);

		// A row shows only if the stored version meets SUPVersion_210126 and its switch below is
		// non-zero; either condition alone hides it.
		if(CustomUtil.isVersionMeet(SPUtils.getSZVersion(mApplication.getApplicationContext()),
				IConstant.SUPVersion_210126,null)){
			layFilelevel.setVisibility(View.VISIBLE);
			layFileType.setVisibility(View.VISIBLE);
		}else{
			layFilelevel.setVisibility(View.GONE);
			layFileType.setVisibility(View.GONE);
		}

		if(PlatformApp.iFilelevelSwitch==0){
			layFilelevel.setVisibility(View.GONE);
		}

		if(PlatformApp.iFileTypeSwitch==0){
			layFileType.setVisibility(View.GONE);
		}

		// When the localized title string contains "Details of", the header is replaced with the
		// shorter literal "Details".
		if(getString(R.string.decryption_detail).contains("Details of")){
			TextView tvDetailTitle=findViewById(R.id.textView19);
			tvDetailTitle.setText("Details");
		}


		// Rows are matched to the selected entry by apply GUID; the finished list is checked last,
		// so a GUID present in both lists ends with the view-file label.
		for(ApplyFileDetail element:mApplication.getListWaitDownload()){
			if(element.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())){
				btnDownload.setText(getString(R.string.downloading));
				break;
			}
		}
		for(ApplyFileDetail element:mApplication.getListFinishDownload()){
			if(element.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())){
				btnDownload.setText(getString(R.string.viewFile));
				break;
			}
		}
		waitDialog = DialogFactory.getLoadingDialog(this);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DecryptionLogDetailActivity.this.finish();
			}
		});
		// Checks run in order and the first failure shows a toast and returns: file not ready,
		// folder on a version below SUPVersion_221025, too large, zero size, unsupported type
		// (files only, since folders download as zip), already queued. A finished copy is opened
		// instead; only otherwise is a download queued.
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//文件状态未就绪,禁止下载
				if (mApplication.getApprovalLogSimple().getFileState() != 0) {
					Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(),
							getString(R.string.file_nouploaded), Toast.LENGTH_SHORT).show();
					return;
				}
				//安证通客户端小于一定版本,禁止下载文件夹
				String szVersion = SPUtils.getSZVersion(PlatformApp.getAppContext());
				if( (1 == mApplication.getApprovalLogSimple().getIsDir())
					&&(!CustomUtil.isVersionMeet(szVersion,IConstant.SUPVersion_221025,null))){
					Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(),
							getString(R.string.folders_notdownload), Toast.LENGTH_SHORT).show();
					return;
				}
				//文件大小大于限制，禁止下载
				if (mApplication.getApprovalLogSimple().getFileSize() > platformConfig.maxDownloadFileSize) {
					// The cast applies before the divisions, so the limit is shown in whole MB by
					// integer division; a limit of 52428800 bytes shows as 50.
					Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(),
							String.format(getString(R.string.file_downlaodMax),(int)platformConfig.maxDownloadFileSize/1024/1024), Toast.LENGTH_SHORT).show();
					return;
				}
				//文件大小是0k，禁止下载
				if (0 == mApplication.getApprovalLogSimple().getFileSize()) {
					Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(),
							getString(R.string.file_size0), Toast.LENGTH_SHORT).show();
					return;
				}
				//不支持的文件类型,禁止下载
				if ((1 != mApplication.getApprovalLogSimple().getIsDir())
						&& (FileBrowserCommnon.FILE_OPEN_FAIL == FileBrowserCommnon.isOpenFileType(mApplication.getApprovalLogSimple().getFileName()))){
					Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(),
							getString(R.string.file_type_notdownload), Toast.LENGTH_SHORT).show();
					return;
				}
				for (ApplyFileDetail element : mApplication.getListWaitDownload()) {
					if (element.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
						Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(),
								getString(R.string.downloading_note), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// A finished download is not fetched again; its local path is opened on a worker
				// thread through openLdFile.
				for (ApplyFileDetail element : mApplication.getListFinishDownload()) {
					if (element.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
						btnDownload.setText(getString(R.string.viewFile));
						openLdFile(element.getLocalFilePath());
						return;
					}
				}
				Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(),
						getString(R.string.start_download), Toast.LENGTH_SHORT).show();
				// The label switches to view-file later, when the finish broadcast arrives and the
				// GUID is found in the finished list.
				btnDownload.setText(getString(R.string.downloading));
				downloadFile();
			}
		});
		// Constructed without a Looper argument, the handler binds to the thread running init,
		// which is the main thread during onCreate.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x89:
					if (waitDialog.isShowing()) {
						// hide rather than dismiss keeps the dialog reusable, since openLdFile
						// shows it again.
						waitDialog.hide();
					}
					// On success the detail has been stored on mApplication, which loadPageContent
					// reads back.
					if (Content.STATE_Success == msg.arg1) {
						loadPageContent();
					} else if (msg.arg1 == Content.STATE_NotAllow || msg.arg1 == Content.STATE_Waiting || msg.arg1 == Content.STATE_EquitpmentNotReg) {
						Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(), Content.getStatContent(DecryptionLogDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(DecryptionLogDetailActivity.this, Launcher.class);
						PlatformApp.closeAllActivity();
						startActivity(intent);
					}else if (msg.arg1 == Content.STATE_UserNameError || msg.arg1 == Content.STATE_PasswordError) {
						Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(), Content.getStatContent(DecryptionLogDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
						mApplication.logout(true);
						Intent intent = new Intent();
						intent.setClass(DecryptionLogDetailActivity.this, Launcher.class);
						PlatformApp.closeAllActivity();
						startActivity(intent);
					} else {
						Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(),
								Content.getStatContent(DecryptionLogDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
					}
					break;
				case 0x48:
					if (waitDialog.isShowing()) {
						waitDialog.hide();
					}
					// Both success and the not-encrypted result count as openable; anything else
					// shows the file browser's message for that code.
					if (com.jalbero.mobileplatform.filebrowser.Content.STAT_SUCCESS != msg.arg1 && com.jalbero.mobileplatform.filebrowser.Content.STAT_NOT_ENCPRYT_FILE != msg.arg1) {
						Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(),
								com.jalbero.mobileplatform.filebrowser.Content.getContent(DecryptionLogDetailActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
					} else {
						if (null != mApplication.openIntent) {
							try {
								startActivity(mApplication.openIntent);
							} catch (ActivityNotFoundException e) {
								if(PlatformApp.shareFilePermission){
									CustomUtil.shareFileNote(DecryptionLogDetailActivity.this);
								}else{
									if (PlatformApp.IsNotInstell) {
										Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(), getString(R.string.installMicrosoft), Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(DecryptionLogDetailActivity.this.getBaseContext(), getString(R.string.installWPS), Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// The receiver only refreshes the label; it does not open the file.
		broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("jalbero.mobileplatform.approval.download.finish")) {
					for (ApplyFileDetail element : mApplication.getListFinishDownload()) {
						if (element.getApplyGuid().equals(mApplication.getApprovalLogSimple().getApplyGuid())) {
							btnDownload.setText(getString(R.string.viewFile));
							break;
						}
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("jalbero.mobileplatform.approval.download.finish");
		registerReceiver(broadcastReceiver, intentFilter);

		// The dialog is shown before the worker starts and hidden when the 0x89 message arrives.
		waitDialog.show();
		requestInfo();
	}

	/**
	 * Runs the detail request off the main thread and retries immediately while the result is
	 * ERR_RECEIVE_TIMEOUT and no more than 150000 ms have passed since the first attempt. If every
	 * call times out after 30 s, checks at 30, 60, 90, 120 and 150 s all retry, so six calls are
	 * made before giving up at 180 s.
	 */
	private void requestInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				int iNetResult = BusinessUtil.requestApprovalLogDetail(mApplication, (byte) 1, mApplication.getApprovalLogSimple());
				long endTime = System.currentTimeMillis();
				long time = endTime - startTime;//超时时间
				while ((Content.ERR_RECEIVE_TIMEOUT == iNetResult) && (time <= 150 * 1000)) {//连接失败重试
					iNetResult = BusinessUtil.requestApprovalLogDetail(mApplication, (byte) 1, mApplication.getApprovalLogSimple());
					endTime = System.currentTimeMillis();
					time = endTime - startTime;
				}
				// The final code is posted whether it is a success, an error or still a timeout;
				// the handler decides what to show.
				Message msg = new Message();
				msg.what = 0x89;
				msg.arg1 = iNetResult;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Does nothing when no decryption detail was stored; the name and flow fields show their full
	 * text in a toast when tapped.
	 */
	@SuppressWarnings("deprecation")
	private void loadPageContent() {
		if (null == mApplication.getApprovalLogDecryption()) {
			return;
		}
		tvApplyUserName.setText(mApplication.getApprovalLogDecryption().getApplyUserName());
		tvApplyDate.setText(mApplication.getApprovalLogDecryption().getApplyDate());
		tvFileName.setText(mApplication.getApprovalLogDecryption().getFileName());
		tvFileName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), mApplication.getApprovalLogDecryption().getFileName(), Toast.LENGTH_SHORT).show();
			}
		});
		tvFlowName.setText(mApplication.getApprovalLogDecryption().getFlowName());
		tvFlowName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), mApplication.getApprovalLogDecryption().getFlowName(), Toast.LENGTH_SHORT).show();
			}
		});
		// Sizes use integer division and are truncated: 1024 bytes shows "1024B", 1536 shows
		// "1KB", 1048576 shows "1024KB" because 1024 is not greater than 1024, and 3500000 shows
		// "3MB".
		long size = mApplication.getApprovalLogDecryption().getFileSize();
		String sizeStr = "";
		if (size > 1024) {
			size = size / 1024;
			if (size > 1024) {
				size = size / 1024;
				sizeStr = size + "MB";
			} else {
				sizeStr = size + "KB";
			}
		} else {
			sizeStr = size + "B";
		}
		tvFileSize.setText(sizeStr);

		if (CustomUtil.isVersionMeet(SPUtils.getSZVersion(mApplication.getApplicationContext()),
				IConstant.SUPVersion_210126,null)) {

			//文件密级
			String strlev[] = mApplication.getApprovalLogDecryption().getFileLevel().split(",");//文件密级id
			String content = "";
			List<DenseInfo> denserInfoList = platformConfig.denseList;
			// The empty-string check also keeps Integer.parseInt away from the single empty token
			// that "".split(",") yields.
			if (denserInfoList == null ||
					(mApplication.getApprovalLogDecryption().getFileLevel().equals("")) ||
					(PlatformApp.iFilelevelSwitch == 0)) {
				content = "";
			} else {
				// The first id seeds the text and each later id adds ",desc"; for "1,255" the
				// result is level 1's description, a comma, then the plain-text label. Every id
				// must be an integer string, since Integer.parseInt throws NumberFormatException
				// otherwise.
				if (strlev[0].equals("255")) {
					content = mApplication.getString(R.string.plaintextdoc);//返回的255 为明文
				}
				//循环遍历我的密级表
				for (DenseInfo element : platformConfig.denseList) {
					if (element.getDenseLevel() == Integer.parseInt(strlev[0])) {
						content = element.getDenseDesc();
					}
				}
				for (int i = 1; i < strlev.length; i++) {
					if (strlev[i].equals("255")) {
						content = content + "," + mApplication.getString(R.string.plaintextdoc);//返回的255 为明文
					}
					//循环遍历我的密级表
					for (DenseInfo element : platformConfig.denseList) {
						if (element.getDenseLevel() == Integer.parseInt(strlev[i])) {
							content = content + "," + element.getDenseDesc();
						}
					}
				}
			}
			tvFileLevel.setText(content);

			//文件类型
			if (PlatformApp.iFileTypeSwitch != 0) {
				// The id is matched against PlatformApp.FileTypeList; the last match wins, and
				// with no match the view keeps its previous text.
				long fileType = mApplication.getApprovalLogDecryption().getFileTypeId();//文件类型id
				for (DecryptFileType element : PlatformApp.FileTypeList) {
					if (element.getfileTypeId() == fileType) {
						tvFileType.setText(element.getfileTypeName());
					}
				}
			}
		}
	}
	
	/**
	 * Builds the queue entry from the selected log entry, adding ".zip" to folder names. It is
	 * added to the waiting list before the broadcast and before mApplication.downloadFile, so the
	 * GUID checks in init and on click see it at once.
	 */
	private void downloadFile() {
		ApplyFileDetail applyFileDetail = new ApplyFileDetail();
		applyFileDetail.setDownloadState(0);//等待下载
		applyFileDetail.setApprovalType(mApplication.getApprovalLogSimple().getApprovalType());
		applyFileDetail.setApplyGuid(mApplication.getApprovalLogSimple().getApplyGuid());
		applyFileDetail.setApplyUserName(mApplication.getApprovalLogSimple().getApplyUserName());
		applyFileDetail.setApplyDate(mApplication.getApprovalLogSimple().getApplyDate());
		applyFileDetail.setFileName(mApplication.getApprovalLogSimple().getFileName());
		if (1 == mApplication.getApprovalLogSimple().getIsDir()){
			applyFileDetail.setFileName(mApplication.getApprovalLogSimple().getFileName()+".zip");
		}
		applyFileDetail.setFileSize(mApplication.getApprovalLogSimple().getFileSize());
		applyFileDetail.setDataServerID(mApplication.getApprovalLogSimple().getDataServerID());
		mApplication.getListWaitDownload().add(applyFileDetail);
		sendBroadcast(new Intent("jalbero.mobileplatform.approval.add.download.task"));
		mApplication.downloadFile(applyFileDetail);
	}
	
	/**
	 * Shows the loading dialog, opens the local file on a worker thread and posts the result as
	 * 0x48; the handler hides the dialog and, on success, starts mApplication.openIntent.
	 */
	private void openLdFile(final String filePath) {
		waitDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int openResult = mApplication.openLdFile(filePath);
				Message msg = new Message();
				msg.what = 0x48;
				msg.arg1 = openResult;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
