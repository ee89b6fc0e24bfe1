/*
 * Shows one approval record, lets the user agree, finish, send back or refuse it, and lets the
 * user download or open its file. The record is read from the shared PlatformApp.decodeBean, which
 * must be set before this screen starts; onDestroy clears it. The ApprovalType extra picks the
 * title, the toolbar's right action and whether a middle control page sits between the base and
 * process pages. An agree runs through agreeApproval: field checks, a confirm dialog, then either
 * a put-variables call whose callback putTaskVariablesResult submits the task, or a direct
 * submitTask; submitTaskResult ends the flow. A download runs downloadAction, decideNetWork,
 * requestFTPInfoHttp and downloadRequest in that order, and its progress comes back through the
 * receiver that initToolbar registers.
 */
package com.jalbero.mobileplatform.aloneApproval;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.adapter.FragmentsAdapter;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.fragment.DecodeBaseFragment;
import com.jalbero.mobileplatform.aloneApproval.fragment.DecodeProcessFragment;
import com.jalbero.mobileplatform.aloneApproval.fragment.PerControlFragment;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.Bottom2MenuPopWin;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.approval.PrintApproveLimit;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.approval.entity.RespDownloadFile;
import com.jalbero.mobileplatform.approval.fragment.BehaviorControlFragment;
import com.jalbero.mobileplatform.approval.fragment.DecryptionDetailFragment;
import com.jalbero.mobileplatform.approval.fragment.DenseFilePrintControl;
import com.jalbero.mobileplatform.approval.fragment.DensePermissionFragment;
import com.jalbero.mobileplatform.approval.fragment.DenseReadPermControl;
import com.jalbero.mobileplatform.approval.fragment.DensecancelWatermark;
import com.jalbero.mobileplatform.approval.fragment.PrintOutPermissionFragment;
import com.jalbero.mobileplatform.approval.fragment.ScreenCaptureFragment;
import com.jalbero.mobileplatform.approval.fragment.SensitiveFileOutSendFragment;
import com.jalbero.mobileplatform.filebrowser.Content;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.struct.GetFtpInfoAck;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.NetWorkUtil;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.CustomViewPager;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Receives both result callbacks of mProcessHttp. The approval outcome is kept in miApprovalAction
 * so the later asynchronous callback still knows which submit to send.
 */
public class DecodeDetailActivity extends BaseActivity implements AloneProcessHttp.PutTaskVariables, AloneProcessHttp.SubmitTaskI {

	private Button mBtnFinsh, mBtnBack;
	private LinearLayout layBaseIndicate, layCtrlIndicate, layFlowIndicate;
	private TextView tvBase, tvCtrl, tvFlow;
	private CustomViewPager mViewPager;
	/**
	 * Set once in initIntent from the ApprovalType extra. Every later branch on the screen
	 * compares against it, so it must be set before initUI or initToolbar runs.
	 */
	public String mApprovalType;
	private String mTitle = "";
	private DecodeBaseFragment baseFragment;

	private PerControlFragment perControlFragment;
	private final ArrayList<Fragment> fragmentList = new ArrayList<>();
	private AloneProcessHttp mProcessHttp;
	/**
	 * Created with the field, not in initUI, and always added as the last pager page, after the
	 * base page and any control page.
	 */
	private DecodeProcessFragment processFragment = new DecodeProcessFragment();
	/**
	 * When true the bottom action bar is hidden in initUI, and the flag is passed to every
	 * fragment it creates.
	 */
	private boolean FromAloneLogs;
	/**
	 * True once a control page is added between the base and process pages. setCurrentItemPage and
	 * onTabChanged depend on it to map tabs to pager indexes.
	 */
	private boolean isThreeFragment;
	private DensePermissionFragment densePermissionFragment;// 密集型变更
	/**
	 * Only created and registered on the download branch of initToolbar; it stays null for the
	 * other types, which is why onDestroy checks it.
	 */
	private BroadcastReceiver broadcastReceiver;
	private DenseFilePrintControl printDenseFilePrintControl;// 密集型文件打印
	private DenseReadPermControl readDenseReadPermControl;// 密集型读控
	private DensecancelWatermark cancelWatermarkControl;// 密集型消除水印
	private DecryptionDetailFragment decryptionDetailFragment;// 投送
	private ScreenCaptureFragment screenCaptureFragment;// 截屏控制
	private BehaviorControlFragment behaviorControlFragment;//行为控制
	private SensitiveFileOutSendFragment sensitiveFileOutSendFragment;//敏感文件外发
	/**
	 * Time of the last accepted download click. It stays 0 until the first click, so that first
	 * click is always accepted.
	 */
	private long lastClickTime;
	/**
	 * Set to false when the wait list shows the failed state or a file-not-exists broadcast
	 * arrives. downloadAction then reports the file as missing instead of saying it is still
	 * downloading.
	 */
	private boolean m_bFILE_EXISTS = true; // 文件是否存在
	/**
	 * Parses the current time and the bean's begin and end strings in agreeApproval; every such
	 * string must match this pattern or parsing fails.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 时间拼接
	/**
	 * Written by every agree, finish or back click before agreeApproval runs.
	 * putTaskVariablesResult reads it to choose "autoFinish", "back" or "true".
	 */
	private int miApprovalAction = 0;
	/**
	 * Built on the first popup-style agree and then reused, so its listeners are set only once.
	 */
	private Bottom2MenuPopWin mMenuPopWin;
	/**
	 * 密集型文件打印
	 */
	private DenseFilePrintControl denseFilePrintControl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A non-null savedInstanceState means the system recreated this screen. The login flag is
		// cleared, the app lock is disabled and the launch activity is started with CLEAR_TOP.
		// This instance then finishes without further setup.
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		// initIntent must come before initUI and initToolbar, because both read mApprovalType and
		// FromAloneLogs, which it sets.
		PlatformApp.addActivity(this);
		setContentLayout(R.layout.activity_decode_detail);
		initIntent();
		initUI();
		// An exception inside initToolbar is only printed. Toolbar setup done before the throw
		// stays, the rest is skipped, and initHttp still runs.
		try {
			initToolbar();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initHttp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared bean is dropped so no later screen reads a stale record. Code that still
		// reads it after this point sees null.
		PlatformApp.decodeBean = null;
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the catch keeps that from breaking teardown.
			if (null != broadcastReceiver) {
				unregisterReceiver(broadcastReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes a progress dialog that is still showing when the screen comes back, such as the
		// one downloadAction leaves up while another activity opens the file.
		dismissProgressDialog();
	}

	/**
	 * This instance handles approval calls only. Downloads use a separate AloneProcessHttp made in
	 * requestFTPInfoHttp, with its own listener.
	 */
	private void initHttp() {
		mProcessHttp = new AloneProcessHttp(this);
		mProcessHttp.setOnPutTaskVariablesListen(this);
		mProcessHttp.setOnSubmitTaskListen(this);
	}

	/**
	 * 获取上一个页面传过来的值
	 */
	private void initIntent() {
		Intent intent = getIntent();
		// With no ApprovalType extra the screen is treated as a file-decrypt approval.
		mApprovalType = intent.hasExtra("ApprovalType") ? intent.getStringExtra("ApprovalType") : IConstant.Alone_fileDecrypt;
		FromAloneLogs = intent.getBooleanExtra("FromAloneLogs", false);

		// The decrypt title is the default; each branch below replaces it for its own type, and an
		// unmatched type keeps it.
		mTitle = getString(R.string.decryption_detail);// 解密

		if (IConstant.Alone_offlineApply.equals(mApprovalType)) { // 免离线申请
			mTitle = getString(R.string.offline_detail);
		} else if (IConstant.Alone_printOut.equals(mApprovalType)) { // 打印外发电子流程
			mTitle = getString(R.string.print_out_log_detail);
		} else if (IConstant.Alone_outsend.equals(mApprovalType)) {// 外发
			mTitle = getString(R.string.out_log_detail);
		} else if (IConstant.Alone_fileLevel.equals(mApprovalType)) {// 密集型变更
			mTitle = getString(R.string.dense_detail);
		} else if (IConstant.Alone_filePrint.equals(mApprovalType)) {// 密级型文件打印
			mTitle = getString(R.string.print_detail);
		} else if (IConstant.Alone_readPerm.equals(mApprovalType)) {// 密集型读控
			mTitle = getString(R.string.readperm_detail);
		} else if (IConstant.Alone_cancelWatermark.equals(mApprovalType)) {// 密集型消除水印
			mTitle = getString(R.string.cancelwritemark_detail);
		} else if (IConstant.Alone_screenCapture.equals(mApprovalType)) {// 截屏控制
			mTitle = getString(R.string.screencapture_detail);
		} else if (IConstant.Alone_behaviorControl.equals(mApprovalType)) {//行为控制
			mTitle = getString(R.string.behaviorControl_title_20);
		} else if (IConstant.Alone_sensitiveFileOutSend.equals(mApprovalType)) {//敏感文件外发
			mTitle = getString(R.string.sensitiveFileOutSend_detail);
		}
		// Any title containing "Details of", whichever branch picked it, becomes the plain
		// "Details", so "Details of decryption" shows as "Details".
		if (mTitle.contains("Details of")) {
			mTitle = "Details";
		}
	}

	/**
	 * The centre shows the title chosen in initIntent, and the left button just closes the screen.
	 */
	private void initToolbar() {
		setToolbar(TOOL_CENTER, ICON_DEFAULT, mTitle, null);
		setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// File-print, screen-capture, behaviour-control and sensitive-file-out-send records get no
		// right-hand toolbar action at all.
		if (!IConstant.Alone_filePrint.equals(mApprovalType) && !IConstant.Alone_screenCapture.equals(mApprovalType)
				&& !IConstant.Alone_behaviorControl.equals(mApprovalType) && !IConstant.Alone_sensitiveFileOutSend.equals(mApprovalType)) {
			if (!IConstant.Alone_offlineApply.equals(mApprovalType) || !IConstant.Alone_filePrint.equals(mApprovalType)) {
				final String szVersion = SPUtils.getSZVersion(DecodeDetailActivity.this);
				// A decrypt record gets a view-file button that opens the PrintApproveLimit list
				// instead of a download button, but only when the server version meets
				// SUPVersion_240429 and the attachment FTP id is not empty. That id must be
				// non-null, and decodeBean must be set here.
				if (IConstant.Alone_fileDecrypt.equals(mApprovalType) && CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_240429, null) && !PlatformApp.decodeBean.getattachmentDetailFtpId().equals("")) {
					setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.viewFile),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(DecodeDetailActivity.this, PrintApproveLimit.class);
									// PrintApproveLimit receives printLimitType 37, mFromAloneLogs
									// true and a fixed tool name.
									intent.putExtra("printLimitType", 37);
									intent.putExtra("mFromAloneLogs", true);
									intent.putExtra("ToolName", "解密审批文件列表");
									startActivity(intent);
								}
							});
				} else {
					// Every other type with a right action gets a download button. Its label is
					// then corrected from the shared download lists and kept current by the
					// receiver below.
					setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.action_download), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							downloadAction();
						}
					});

					// When a finished download's apply GUID matches this record's InfoID, the
					// label becomes view-file, and a later tap opens the local file instead of
					// downloading it again.
					for (ApplyFileDetail item : PlatformApp.getInstance().getListFinishDownload()) {
						if (item.getApplyGuid() != null && PlatformApp.decodeBean != null && PlatformApp.decodeBean.getInfoID() != null) {
							if (item.getApplyGuid().equals(PlatformApp.decodeBean.getInfoID())) {
								textRight.setText(getString(R.string.viewFile));
							}
						}
					}

					// A match in the wait list means a download was queued earlier. This check
					// runs after the finished-list loop, so its label wins when a GUID is in both
					// lists.
					for (ApplyFileDetail item : PlatformApp.getInstance().getListWaitDownload()) {
						if (item.getApplyGuid() != null && PlatformApp.decodeBean != null && PlatformApp.decodeBean.getInfoID() != null) {
							if (item.getApplyGuid().equals(PlatformApp.decodeBean.getInfoID())) {
								textRight.setText(getString(R.string.downloading));
								// 下载失败
								if (6 == item.getDownloadState()) {
									textRight.setText(getString(R.string.action_download));
									m_bFILE_EXISTS = false;
								}
								// Only the first matching wait-list entry is checked.
								break;
							}
						}
					}

					// The finish broadcast does not say which file finished, so the finished list
					// is scanned again for this record. The completion toast is shown on every
					// finish broadcast, whichever file it was for.
					broadcastReceiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							if ("jalbero.mobileplatform.approval.download.finish".equals(intent.getAction())) {
								for (ApplyFileDetail item : PlatformApp.getInstance().getListFinishDownload()) {
									if (item.getApplyGuid() != null && PlatformApp.decodeBean != null && PlatformApp.decodeBean.getInfoID() != null) {
										if (item.getApplyGuid().equals(PlatformApp.decodeBean.getInfoID())) {
											textRight.setText(getString(R.string.viewFile));
										}
									}
								}
								ToastUtil.show(context, Toast.LENGTH_SHORT, FTPTip(8));
							} else if ("jalbero.mobileplatform.approval.download.fail.filenotexists".equals(intent.getAction())) {
								ToastUtil.show(DecodeDetailActivity.this, -1, getResources().getString(R.string.nosuchFile));
								textRight.setText(getString(R.string.action_download));
								m_bFILE_EXISTS = false;
							}
						}
					};

					final IntentFilter filter = new IntentFilter();
					filter.addAction("jalbero.mobileplatform.approval.download.finish");
					filter.addAction("jalbero.mobileplatform.approval.download.fail.filenotexists");
					// Registered with the context rather than LocalBroadcastManager, so it
					// receives broadcasts sent through sendBroadcast.
					registerReceiver(broadcastReceiver, filter);
				}
			}
		}
	}

	private void initUI() {
		layBaseIndicate = (LinearLayout) findViewById(R.id.lay_base_indicate);
		layCtrlIndicate = (LinearLayout) findViewById(R.id.lay_ctrl_indicate);
		layFlowIndicate = (LinearLayout) findViewById(R.id.lay_flow_indicate);

		tvBase = (TextView) findViewById(R.id.tv_base);
		tvCtrl = (TextView) findViewById(R.id.tv_ctrl);
		tvFlow = (TextView) findViewById(R.id.tv_flow);

		mBtnFinsh = (Button) findViewById(R.id.btn_finish);
		mBtnBack = (Button) findViewById(R.id.btn_back);

		// Records opened from the logs are view-only, so the agree, refuse, finish and back
		// buttons are all hidden.
		if (FromAloneLogs) {
			findViewById(R.id.linearLayout_bottom).setVisibility(View.GONE);
		}

		final String szServerVersion = SPUtils.getSZVersion(DecodeDetailActivity.this);
		// 审批完成
		String passEnd = PlatformApp.decodeBean.getpassEnd();
		// The finish button shows only when the record says "true" for passEnd and the server
		// version meets SUPVersion_230720 but not SUPVersion_250522. From 250522 on, finishing is
		// offered through the agree popup instead.
		if ("true".equals(passEnd) && CustomUtil.isVersionMeet(szServerVersion, IConstant.SUPVersion_230720, null) && !CustomUtil.isVersionMeet(szServerVersion, IConstant.SUPVersion_250522, null)) {
			mBtnFinsh.setVisibility(View.VISIBLE);
		} else {
			mBtnFinsh.setVisibility(View.GONE);
		}

		// The send-back button depends only on the server version meeting SUPVersion_230807.
		if (CustomUtil.isVersionMeet(szServerVersion, IConstant.SUPVersion_230807, null)) {
			mBtnBack.setVisibility(View.VISIBLE);
		} else {
			mBtnBack.setVisibility(View.GONE);
		}

		// The control tab starts hidden and is shown only when a type below adds a middle page.
		View layCtrl = findViewById(R.id.lay_ctrl);
		layCtrl.setVisibility(View.GONE);

		// Tab clicks pass logical numbers, base 0, flow 1 and control 2. setCurrentItemPage turns
		// them into pager indexes.
		findViewById(R.id.lay_base).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItemPage(0);
			}
		});

		findViewById(R.id.lay_flow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItemPage(1);
			}
		});

		layCtrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItemPage(2);
			}
		});

		findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On SUPVersion_250522 or later with passEnd "true", agree opens a popup offering
				// agree-and-continue or agree-and-finish. In every other case it agrees at once.
				if (CustomUtil.isVersionMeet(szServerVersion, IConstant.SUPVersion_250522,null)){
					if (!"true".equals(PlatformApp.decodeBean.getpassEnd())) {
						miApprovalAction = IConstant.Approval_Type_Agree;
						agreeApproval(IConstant.Approval_Type_Agree);
					} else {
						// The popup and its listeners are built once; later taps only re-run the
						// show and hide calls below before showing it again.
						if (mMenuPopWin == null) {
							mMenuPopWin = new Bottom2MenuPopWin(DecodeDetailActivity.this);
							mMenuPopWin.HideFourBtn();
							mMenuPopWin.HideFiveBtn();
							mMenuPopWin.HideSixBtn();
							mMenuPopWin.HideFourView();
							mMenuPopWin.HideFiveView();
							mMenuPopWin.HideSixView();
							mMenuPopWin.setOnFirstListener(getString(R.string.agree_next),new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									miApprovalAction = IConstant.Approval_Type_Agree;
									agreeApproval(IConstant.Approval_Type_Agree);
									mMenuPopWin.dismiss();
								}
							});
							mMenuPopWin.setOnSecondListener(getString(R.string.agree_finish_btn), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// passEnd is checked again at click time, so the finish choice
									// does nothing if the record no longer allows finishing.
									if ("true".equals(PlatformApp.decodeBean.getpassEnd())) {
										miApprovalAction = IConstant.Approval_Type_Finish;
										agreeApproval(IConstant.Approval_Type_Finish);
										mMenuPopWin.dismiss();
									}
								}
							});
						}
						// Button and divider visibility and the two divider colours are set on
						// every show, not only at creation.
						mMenuPopWin.ShowFirstBtn();
						mMenuPopWin.HideThreeView();
						mMenuPopWin.HideThreeBtn();
						mMenuPopWin.HideFourBtn();
						mMenuPopWin.HideFiveBtn();
						mMenuPopWin.HideSixBtn();
						mMenuPopWin.setColorFirstView( 0xFF4F9EF0);
						mMenuPopWin.setColorSecondView(0xFF4F9EF0);
						mMenuPopWin.ShowSecondView();
						mMenuPopWin.HideFourView();
						mMenuPopWin.HideFiveView();
						mMenuPopWin.HideSixView();
						mMenuPopWin.showBottom(v);
					}
				}else {
					miApprovalAction = IConstant.Approval_Type_Agree;
					agreeApproval(IConstant.Approval_Type_Agree);
				}

			}
		});

		findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miApprovalAction = IConstant.Approval_Type_Finish;
				agreeApproval(IConstant.Approval_Type_Finish);
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miApprovalAction = IConstant.Approval_Type_Back;
				agreeApproval(IConstant.Approval_Type_Back);
			}
		});

		findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuseApproval();
			}
		});

		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
		mViewPager.setCanScroll(true);

		// The base page is always pager index 0.
		baseFragment = DecodeBaseFragment.newInstance(mApprovalType, FromAloneLogs);
		fragmentList.add(baseFragment);

		// Each branch adds its control page after the base page, shows the control tab and sets
		// isThreeFragment. Every branch tests mApprovalType against a different constant.
		if (IConstant.Alone_outsend.equals(mApprovalType)) {//外发
			isThreeFragment = true;
			layCtrl.setVisibility(View.VISIBLE);

			perControlFragment = PerControlFragment.newInstance(mApprovalType, FromAloneLogs);
			fragmentList.add(perControlFragment);
		}

		if (IConstant.Alone_printOut.equals(mApprovalType)) {//打印外发
			isThreeFragment = true;
			layCtrl.setVisibility(View.VISIBLE);
			PrintOutPermissionFragment printOutFragment = PrintOutPermissionFragment.newInstance(mApprovalType);
			fragmentList.add(printOutFragment);
		}

		if (IConstant.Alone_fileLevel.equals(mApprovalType)) {//密集型变更
			isThreeFragment = true;
			layCtrl.setVisibility(View.VISIBLE);
			densePermissionFragment = DensePermissionFragment.newInstance(mApprovalType, FromAloneLogs);
			fragmentList.add(densePermissionFragment);
		}

		if (IConstant.Alone_filePrint.equals(mApprovalType)) {//密级型文件打印
			isThreeFragment = true;
			layCtrl.setVisibility(View.VISIBLE);
			printDenseFilePrintControl = DenseFilePrintControl.newInstance(mApprovalType, FromAloneLogs);
			fragmentList.add(printDenseFilePrintControl);
		}

		if (IConstant.Alone_readPerm.equals(mApprovalType)) {//密集型读控
			isThreeFragment = true;
			layCtrl.setVisibility(View.VISIBLE);
			readDenseReadPermControl = DenseReadPermControl.newInstance(mApprovalType, FromAloneLogs);
			fragmentList.add(readDenseReadPermControl);
		}

		if (IConstant.Alone_cancelWatermark.equals(mApprovalType)) {//密集型消除水印
			isThreeFragment = true;
			layCtrl.setVisibility(View.VISIBLE);
			cancelWatermarkControl = DensecancelWatermark.newInstance(mApprovalType, FromAloneLogs);
			fragmentList.add(cancelWatermarkControl);
		}

		if (IConstant.Alone_screenCapture.equals(mApprovalType)) {//截屏审批
			isThreeFragment = true;
			layCtrl.setVisibility(View.VISIBLE);
			screenCaptureFragment = ScreenCaptureFragment.newInstance(mApprovalType, FromAloneLogs);
			fragmentList.add(screenCaptureFragment);
		}

		if (IConstant.Alone_behaviorControl.equals(mApprovalType)) {//行为控制
			isThreeFragment = true;
			layCtrl.setVisibility(View.VISIBLE);
			behaviorControlFragment = BehaviorControlFragment.newInstance(mApprovalType, FromAloneLogs);
			fragmentList.add(behaviorControlFragment);
		}
		if (IConstant.Alone_sensitiveFileOutSend.equals(mApprovalType)) {//敏感文件外发审批
			isThreeFragment = true;
			layCtrl.setVisibility(View.VISIBLE);
			sensitiveFileOutSendFragment = SensitiveFileOutSendFragment.newInstance(mApprovalType, FromAloneLogs);
			fragmentList.add(sensitiveFileOutSendFragment);
		}

		// A decrypt record gets a control page when either global switch is 1 or the bean's
		// isSendMail is "1". agreeApproval repeats the same test to pick putDecryptionVariables,
		// so the two must stay the same.
		if (IConstant.Alone_fileDecrypt.equals(mApprovalType) && (PlatformApp.iFileTypeSwitch == 1||PlatformApp.iFilelevelSwitch == 1||PlatformApp.decodeBean.getIsSendMail().equals("1"))) {// 投送方式
			isThreeFragment = true;
			layCtrl.setVisibility(View.VISIBLE);
			decryptionDetailFragment = DecryptionDetailFragment.newInstance(mApprovalType, FromAloneLogs);
			fragmentList.add(decryptionDetailFragment);
		}

		// The process page is added last, so it is index 2 with a control page and index 1
		// without.
		fragmentList.add(processFragment);
		FragmentsAdapter mFragmentsAdapter = new FragmentsAdapter(DecodeDetailActivity.this, mViewPager, fragmentList);
		mViewPager.setAdapter(mFragmentsAdapter);
		// Highlights the base tab for the first page; the pager is not moved.
		onTabChanged(0);
	}

	/**
	 * The tab numbers put flow at 1 and control at 2, but the pager holds the control page at 1
	 * and flow at 2. With three pages the values swap: a flow click with page 1 goes to index 2.
	 * With two pages they pass through unchanged, and control stays hidden.
	 */
	private void setCurrentItemPage(int page) {
		if (isThreeFragment) {
			page = (page == 1) ? 2 : (page == 2) ? 1 : page;
		}
		mViewPager.setCurrentItem(page);
	}

	/**
	 * page is a pager index. With three pages, 0 highlights base, 1 control and anything else
	 * flow. With two pages, any non-zero index highlights flow and the control tab is left as it
	 * is.
	 */
	public void onTabChanged(int page) {
		if (isThreeFragment) {
			if (page == 0) {
				layBaseIndicate.setBackgroundColor(0xFF2FB4F2);
				tvBase.setTextColor(0xFF2FB4F2);
				layCtrlIndicate.setBackgroundColor(0xFFFFFFFF);
				tvCtrl.setTextColor(0xFF858585);
				layFlowIndicate.setBackgroundColor(0xFFFFFFFF);
				tvFlow.setTextColor(0xFF858585);
			} else if (page == 1) {
				layBaseIndicate.setBackgroundColor(0xFFFFFFFF);
				tvBase.setTextColor(0xFF858585);
				layCtrlIndicate.setBackgroundColor(0xFF2FB4F2);
				tvCtrl.setTextColor(0xFF2FB4F2);
				layFlowIndicate.setBackgroundColor(0xFFFFFFFF);
				tvFlow.setTextColor(0xFF858585);
			} else {
				layBaseIndicate.setBackgroundColor(0xFFFFFFFF);
				tvBase.setTextColor(0xFF858585);
				layCtrlIndicate.setBackgroundColor(0xFFFFFFFF);
				tvCtrl.setTextColor(0xFF858585);
				layFlowIndicate.setBackgroundColor(0xFF2FB4F2);
				tvFlow.setTextColor(0xFF2FB4F2);
			}
		} else {
			if (page == 0) {
				layBaseIndicate.setBackgroundColor(0xFF2FB4F2);
				tvBase.setTextColor(0xFF2FB4F2);
				layFlowIndicate.setBackgroundColor(0xFFFFFFFF);
				tvFlow.setTextColor(0xFF858585);
			} else {
				layBaseIndicate.setBackgroundColor(0xFFFFFFFF);
				tvBase.setTextColor(0xFF858585);
				layFlowIndicate.setBackgroundColor(0xFF2FB4F2);
				tvFlow.setTextColor(0xFF2FB4F2);
			}
		}
	}
	/**
	 * Only accepted clicks move lastClickTime, so a burst is timed from its first tap. With one
	 * accepted at 1000 ms, a tap at 1500 (500 apart) is ignored and one at 1950 (950 apart) is
	 * accepted. A gap of zero or less is also accepted.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 900) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 点击下载按钮
	 */
	private void downloadAction() {
		if (isFastDoubleClick()) {
			return;
		}
		int flag = 0;
		// Unlike the loops in initToolbar, this loop does not check for null, so every finished
		// entry's apply GUID and decodeBean must be non-null here.
		for (ApplyFileDetail item : PlatformApp.getInstance().getListFinishDownload()) {
			if (item.getApplyGuid().equals(PlatformApp.decodeBean.getInfoID())) {
				flag = 1;
				textRight.setText(getResources().getString(R.string.viewFile));
				// The progress dialog stays up after the file opens. onResume or the failure
				// branches below close it.
				showProgressDialog(getResources().getString(R.string.loading), false);
				PlatformApp.miFileType = 1;
				int result = PlatformApp.getInstance().openLdFile(item.getLocalFilePath());
				LogUtils.e("---查看文件", "result:" + result);
				// A result of 0 or -3 counts as openable and the intent prepared by openLdFile is
				// started. Any other code is turned into a message by Content.getContent.
				if ((result == 0) || (result == -3)) {
					if (PlatformApp.getInstance().openIntent != null) {
						try {
							startActivity(PlatformApp.getInstance().openIntent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 更改activity出现的样式为渐变的，有透明度变化的
						} catch (ActivityNotFoundException e) {
							ToastUtil.show(DecodeDetailActivity.this, -1, getResources().getString(R.string.openFail));
							CustomUtil.shareFileNote(DecodeDetailActivity.this);
							dismissProgressDialog();
						}
					}
				} else {
					dismissProgressDialog();
					ToastUtil.show(DecodeDetailActivity.this, -1, Content.getContent(DecodeDetailActivity.this, result));
				}
				// Only the first finished match is opened, and flag 1 skips all the download
				// checks below.
				break;
			}
		}

		if (flag == 0) {
			// 判断文件是否上传到服务器
			if (!"0".equals(PlatformApp.decodeBean.getFileState())) {
				ToastUtil.show(DecodeDetailActivity.this, 0, getResources().getString(R.string.file_nouploaded));
				return;
			}

			// 判断文件是否为文件夹 判断版本
			String SZVersion = SPUtils.getSZVersion(PlatformApp.getAppContext());
			// Folders can only be downloaded when the server version meets SUPVersion_221025.
			if ("1".equals(PlatformApp.decodeBean.getIsDir())) {
				if (!CustomUtil.isVersionMeet(SZVersion, IConstant.SUPVersion_221025, null)) {
					ToastUtil.show(DecodeDetailActivity.this, 0, getResources().getString(R.string.folders_notdownload));
					return;
				}
			}

			// getFileSize must hold a decimal number or Long.valueOf throws. The limit is shown in
			// MB by whole division: 104857600 bytes appears as 100.
			if (Long.valueOf(PlatformApp.decodeBean.getFileSize()) > platformConfig.maxDownloadFileSize) {
				ToastUtil.show(DecodeDetailActivity.this, String.format(getResources().getString(R.string.file_downlaodMax), ((int) platformConfig.maxDownloadFileSize / 1024 / 1024)));
				return;
			}

			// Runs after the limit check; a size of "0" passes that check and is caught here.
			if ("0".equals(PlatformApp.decodeBean.getFileSize())) {
				ToastUtil.show(DecodeDetailActivity.this, 0, getResources().getString(R.string.file_size0));
				return;
			}

			// A file that isOpenFileType rates as 4 cannot be downloaded, but a folder can, since
			// it comes as a zip.
			if ((4 == FileBrowserCommnon.isOpenFileType(PlatformApp.decodeBean.getFileName())) && (!"1".equals(PlatformApp.decodeBean.getIsDir()))) {
				ToastUtil.show(DecodeDetailActivity.this, 0, getResources().getString(R.string.file_type_notdownload));
				return;
			}
			// A record already in the wait list is not requested again. The toast says it is
			// missing or still downloading, based on m_bFILE_EXISTS.
			for (ApplyFileDetail item : PlatformApp.getInstance().getListWaitDownload()) {
				if (item.getApplyGuid().equals(PlatformApp.decodeBean.getInfoID())) {
					if (!m_bFILE_EXISTS) {
						ToastUtil.show(DecodeDetailActivity.this, -1, getResources().getString(R.string.nosuchFile));
					} else {
						ToastUtil.show(DecodeDetailActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.downloading_note));
					}
					return;
				}
			}

			decideNetWork();
		}
	}

	/**
	 * The Wi-Fi-only setting is stored per user under platformConfig.username. Off Wi-Fi with it
	 * set, the download goes ahead only after the user confirms the dialog.
	 */
	private void decideNetWork() {//判断下载文件时的网络
		if (null != platformConfig.initialize) {
			platformConfig.initialize.getLogger("FileBrowserCommnon").info("decideNetWork");
		}
		if (SPUtils.isWIFIDownload(DecodeDetailActivity.this, platformConfig.username)) {
			if (NetWorkUtil.isWifiConnected(DecodeDetailActivity.this)) {
				requestFTPInfoHttp();
			} else {
				final BaseDialog mBaseDialog = new BaseDialog(DecodeDetailActivity.this);
				mBaseDialog.setTitle(getResources().getString(R.string.note));
				mBaseDialog.setMessage(getResources().getString(R.string.wifi_note));
				mBaseDialog.setPositiveButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestFTPInfoHttp();
						mBaseDialog.dismiss();
					}
				});
			}
		} else {
			requestFTPInfoHttp();
		}
	}

	/**
	 * 请求FTP信息
	 */
	private void requestFTPInfoHttp() {
		// The FTP id must parse as an integer above zero. An empty id gets the error toast; a
		// non-numeric one makes Integer.valueOf throw.
		String ftpId = PlatformApp.decodeBean.getFtpID();
		if (TextUtils.isEmpty(ftpId) || (Integer.valueOf(ftpId) <= 0)) {
			ToastUtil.showError(DecodeDetailActivity.this, getResources().getString(R.string.ftpid_error));
			return;
		}

		ToastUtil.show(DecodeDetailActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.start_download));
		// The label shows downloading before the server replies, and the failure branch below puts
		// the download label back.
		textRight.setText(getResources().getString(R.string.downloading));

		// 根据ftpID获取该服务器的FTP信息
		AloneProcessHttp httpTool = new AloneProcessHttp(DecodeDetailActivity.this);
		httpTool.getFtpInfo(ftpId);
		httpTool.setOnGetFTPInfoListen(new AloneProcessHttp.GetFTPInfo() {
			@Override
			public void getFTPInfoResult(boolean success, String error, GetFtpInfoAck ftpInfo) {
				// On success downloadRequest queues the file. ftpInfo may still be null, and
				// downloadRequest then uses its defaults.
				if (success) {
					downloadRequest(ftpInfo);
				} else {
					ToastUtil.showError(DecodeDetailActivity.this, error);
					textRight.setText(getResources().getString(R.string.action_download));
				}
			}
		});
	}

	/**
	 * 下载请求
	 *
	 * @param ftpInfo FTP信息
	 */
	private void downloadRequest(GetFtpInfoAck ftpInfo) {
		// The bean can be gone by the time the FTP reply arrives, for example after onDestroy;
		// then the screen is closed instead of queuing.
		DecodeBean bean = PlatformApp.decodeBean;
		if (bean == null) {
			ToastUtil.showError(DecodeDetailActivity.this, getResources().getString(R.string.bean_error));
			finish();
			return;
		}
		PlatformApp instance = PlatformApp.getInstance();
		ApplyFileDetail applyFileDetail = new ApplyFileDetail();// 下载相关
		applyFileDetail.setDownloadState(0);
		// The wait-list record is tagged with approval type 6 and keyed by InfoID, the same key
		// the toolbar label checks and the download broadcasts match on.
		applyFileDetail.setApprovalType((byte) 6);
		applyFileDetail.setApplyGuid(bean.getInfoID());
		applyFileDetail.setApplyUserName(bean.getRunUserName());
		applyFileDetail.setApplyDate(bean.getCreateTime());
		applyFileDetail.setFileName(bean.getFileName());
		// A folder is saved under its name plus ".zip", so folder "docs" becomes "docs.zip".
		if ((bean.getIsDir() != null) && (bean.getIsDir().equals("1"))) {
			applyFileDetail.setFileName(bean.getFileName() + ".zip");
		}
		applyFileDetail.setFileSize(Long.valueOf(bean.getFileSize()));// 原始长度
		applyFileDetail.setDataServerID(Long.valueOf(bean.getFtpID()));

		// Adding the record here makes a later downloadAction or initToolbar see the file as
		// downloading.
		instance.getListWaitDownload().add(applyFileDetail);

		String fileGuid = bean.getInfoID();
		String fileFolder = bean.getSavePath();

		// These defaults are used only when ftpInfo is null; any reply from the server replaces
		// all four.
		String ftpServerAddr = platformConfig.ServerIP;
		int ftpServerPort = 20083;
		String ftpUserName = "FTP_USER_PLACEHOLDER";
		String ftpPassword = "FTP_PASSWORD_PLACEHOLDER";

		if (ftpInfo != null) {
			String aliasName = bean.getAliasName();
			if (!TextUtils.isEmpty(aliasName)) {
				// "alias" + "/" +"savePath"
				fileFolder = aliasName + "/" + fileFolder;
			}
			// The server IP and port are preferred. The out IP and port are used only when the
			// server IP is empty.
			if (!TextUtils.isEmpty(ftpInfo.getFtpServerIp())) {
				ftpServerAddr = ftpInfo.getFtpServerIp();
				ftpServerPort = (int) ftpInfo.getFtpServerPort();
			} else {
				ftpServerAddr = ftpInfo.getFtpOutIp();
				ftpServerPort = (int) ftpInfo.getFtpOutPort();
			}
			// A non-empty out IP is also stored in PlatformApp.m_strOtherDwonIp, even when the
			// server IP was chosen.
			if (!TextUtils.isEmpty(ftpInfo.getFtpOutIp())) {
				PlatformApp.m_strOtherDwonIp = ftpInfo.getFtpOutIp();
			}
			ftpUserName = ftpInfo.getFtpUN();
			ftpPassword = ftpInfo.getFtpPword();
		}

		if (null != platformConfig.initialize) {
			// The log line has the address, port and user name but not the password.
			platformConfig.initialize.getLogger("FileBrowserCommnon").info("ftpServerAddr:" + ftpServerAddr + " ftpServerPort:" + ftpServerPort + " ftpUserName" + ftpUserName);
		}
		RespDownloadFile downloadFile = new RespDownloadFile(fileGuid, fileFolder, ftpServerAddr, ftpServerPort, ftpUserName, ftpPassword);
		// The task is added to downloadingFiles before the add-task broadcast, so anything
		// reacting to that broadcast can already find it. downloadFile then starts the transfer.
		PlatformApp.downloadingFiles.add(downloadFile);// 开始下载
		sendBroadcast(new Intent("jalbero.mobileplatform.approval.add.download.task"));// 从下载中心开启了一个新的下载任务

		instance.downloadFile(applyFileDetail);
	}

	/**
	 * 判断是否包含表情等非常规字符
	 */
	public static boolean containsEmoji(String source) {
		// Returns true as soon as one UTF-16 unit falls outside the set isNonEmojiCharacter accepts.
		// Surrogate halves 0xD800 to 0xDFFF are outside it, so any character above U+FFFF, which
		// covers most emoji, makes this true. So do control characters other than NUL, tab, line
		// feed and carriage return, and 0xFFFE and 0xFFFF. An empty string returns false; source
		// must not be null.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isNonEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests one UTF-16 unit at a time, so each half of a surrogate pair is checked alone and
	 * rejected.
	 */
	private static boolean isNonEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) ||
				(codePoint == 0x9) ||
				(codePoint == 0xA) ||
				(codePoint == 0xD) ||
				((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
				((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
				((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}


	private void agreeApproval(final int approvalType) {
		final String szVersion = SPUtils.getSZVersion(DecodeDetailActivity.this);
		// Checks run in order and the first failure shows its error and stops, with no confirm
		// dialog. The reply text is checked first, for every type.
		if (baseFragment != null && baseFragment.etApprovalReply != null && containsEmoji(baseFragment.etApprovalReply.getText().toString())) {
			ToastUtil.showError(DecodeDetailActivity.this, getResources().getString(R.string.useful_expression));
		} else if (IConstant.Alone_cancelWatermark.equals(mApprovalType) && (PlatformApp.decodeBean.getCancelWMMinutes().equals("") && !PlatformApp.decodeBean.getCancelWMMinutes().equals("16777215")) && !"1".equals(PlatformApp.decodeBean.getEffectiveOnce())) {
			ToastUtil.showError(DecodeDetailActivity.this, getResources().getString(R.string.validtime));
		} else if (IConstant.Alone_cancelWatermark.equals(mApprovalType) && (PlatformApp.decodeBean.getCancelWMMinutes().equals("") && !PlatformApp.decodeBean.getCancelWMMinutes().equals("16777215")) && !"1".equals(PlatformApp.decodeBean.getEffectiveOnce())) {
			ToastUtil.showError(DecodeDetailActivity.this, getResources().getString(R.string.validtimenull));
		} else if (IConstant.Alone_cancelWatermark.equals(mApprovalType) && (!PlatformApp.decodeBean.getCancelWMMinutes().equals("16777215") && PlatformApp.decodeBean.getCancelWMMinutes().equals("0")) && ((PlatformApp.decodeBean.getCancelWMBeginTime().equals("") && !CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_250522, null)&& !"1".equals(PlatformApp.decodeBean.getEffectiveOnce())) || PlatformApp.decodeBean.getCancelWMEndTime().equals(""))) {
			if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_250522, null)){
				ToastUtil.showError(DecodeDetailActivity.this, "请选择到期时间！");
			}else {
				ToastUtil.showError(DecodeDetailActivity.this, getResources().getString(R.string.TimeQuantum));
			}
		} else if (IConstant.Alone_behaviorControl.equals(mApprovalType) && (PlatformApp.decodeBean.getBehaviorMinutes().equals("") && !PlatformApp.decodeBean.getBehaviorMinutes().equals("16777215"))) {
			ToastUtil.showError(DecodeDetailActivity.this, getResources().getString(R.string.validtimenull));
		} else if (IConstant.Alone_behaviorControl.equals(mApprovalType) && (!PlatformApp.decodeBean.getBehaviorMinutes().equals("16777215") && PlatformApp.decodeBean.getBehaviorMinutes().equals("0")) && ((PlatformApp.decodeBean.getBehaviorBeginTime().equals("") || PlatformApp.decodeBean.getBehaviorEndTime().equals("")))) {
			ToastUtil.showError(DecodeDetailActivity.this, getResources().getString(R.string.TimeQuantum));
		} else if (IConstant.Alone_readPerm.equals(mApprovalType) && (PlatformApp.decodeBean.getDstEncryptGroupId().equals("") && PlatformApp.decodeBean.getHasAllUserRights().equals("false"))) {
			ToastUtil.showError(DecodeDetailActivity.this, getResources().getString(R.string.emptyDepment));
		} else {

			// The current time is formatted and parsed again, which drops milliseconds:
			// 10:00:00.750 becomes 10:00:00.000. An end equal to that is accepted; an earlier end
			// is rejected.
			if (IConstant.Alone_cancelWatermark.equals(mApprovalType)) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = simpleDateFormat.format(curDate);
				try {
					Date mCurData = sDateFormat.parse(str);// 获取当前时间转换成时间格式
					Date endDate = sDateFormat.parse(PlatformApp.decodeBean.getCancelWMEndTime());// 结束时间时间格式
					// From SUPVersion_250522 only the end time is checked against now. Older
					// servers also need the begin time to be strictly before the end.
					if (CustomUtil.isVersionMeet(szVersion,IConstant.SUPVersion_250522, null)){
						if (endDate.getTime() < mCurData.getTime()) {
							Toast.makeText(this, "到期时间不能小于当期时间", Toast.LENGTH_SHORT).show();
							return;
						}
					}else {
						Date startDate = sDateFormat.parse(PlatformApp.decodeBean.getCancelWMBeginTime());// 开始时间时间格式
						if (endDate.getTime() < mCurData.getTime()) {
							Toast.makeText(this, getString(R.string.print_time), Toast.LENGTH_SHORT).show();
							return;
						}
						if (startDate.getTime() >= endDate.getTime()) {
							Toast.makeText(DecodeDetailActivity.this, getResources().getString(R.string.dataEndError), Toast.LENGTH_SHORT).show();
							return;
						}
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// Behaviour-control records always get both the end-after-now check and the
			// begin-before-end check, whatever the server version.
			if (IConstant.Alone_behaviorControl.equals(mApprovalType)) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间
				String str = simpleDateFormat.format(curDate);
				try {
					Date mCurData = sDateFormat.parse(str);//获取当前时间转换成时间格式
					Date startDate = sDateFormat.parse(PlatformApp.decodeBean.getBehaviorBeginTime());//开始时间时间格式
					Date endDate = sDateFormat.parse(PlatformApp.decodeBean.getBehaviorEndTime());//结束时间时间格式
					if (endDate.getTime() < mCurData.getTime()) {
						Toast.makeText(this, getString(R.string.print_time), Toast.LENGTH_SHORT).show();
						return;
					}
					if (startDate.getTime() >= endDate.getTime()) {
						Toast.makeText(DecodeDetailActivity.this, getResources().getString(R.string.dataEndError), Toast.LENGTH_SHORT).show();
						return;
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// Sensitive-file-out-send records get the same two checks, using the send begin and
			// end times.
			if (IConstant.Alone_sensitiveFileOutSend.equals(mApprovalType)){
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间
				String str = simpleDateFormat.format(curDate);
				try {
					Date mCurData = sDateFormat.parse(str);//获取当前时间转换成时间格式
					Date startDate = sDateFormat.parse(PlatformApp.decodeBean.getSendBeginTime());//开始时间时间格式
					Date endDate = sDateFormat.parse(PlatformApp.decodeBean.getSendEndTime());//结束时间时间格式
					if (endDate.getTime() < mCurData.getTime()) {
						Toast.makeText(this, getString(R.string.print_time), Toast.LENGTH_SHORT).show();
						return;
					}
					if (startDate.getTime() >= endDate.getTime()) {
						Toast.makeText(DecodeDetailActivity.this, getResources().getString(R.string.dataEndError), Toast.LENGTH_SHORT).show();
						return;
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			final BaseDialog mBaseDialog = new BaseDialog(DecodeDetailActivity.this);
			mBaseDialog.setTitle(R.string.note);
			// The dialog text depends on approvalType: finish, send back, or the plain agree note.
			if (IConstant.Approval_Type_Finish == approvalType) {
				mBaseDialog.setMessage(getResources().getString(R.string.agree_finish));
			} else if (IConstant.Approval_Type_Back == approvalType) {
				mBaseDialog.setMessage(getResources().getString(R.string.backtip));
			} else {
				mBaseDialog.setMessage(getResources().getString(R.string.agree_note));
			}
			mBaseDialog.setNegativeButton(null);

			mBaseDialog.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The progress dialog stays up until submitTaskResult or a failed
					// putTaskVariablesResult closes it.
					showProgressDialog(getString(R.string.approvaling), false);
					String reply = "";
					if ((baseFragment != null)) {
						if (baseFragment.etApprovalReply != null) {
							reply = baseFragment.etApprovalReply.getText().toString();
						}
					}

					// 还有额外权限控制流程
					if (IConstant.Alone_outsend.equals(mApprovalType) && (perControlFragment != null)) {
						DecodeBean mBean = perControlFragment.getPermissionCtrlData(); // 外发权限控制
						if (CustomUtil.isVersionMeet(SPUtils.getSZVersion(DecodeDetailActivity.this), IConstant.SUPVersion_230614, null)){
							mProcessHttp.putVariables(PlatformApp.decodeBean.getTaskId(), mBean, 0, true,false);
						}else {
							mProcessHttp.putVariables(PlatformApp.decodeBean.getTaskId(), mBean, 0, true,true);
						}
					} else if (IConstant.Alone_fileLevel.equals(mApprovalType) && (densePermissionFragment != null)) { // 密集型变更
						// Variables are sent only when the chosen level differs from the requested
						// one. Requested "3" with 3 chosen submits at once; 2 chosen sends 2
						// first. An empty requested level is -1, so any other choice counts as a
						// change.
						int dstLevel = (int) densePermissionFragment.getSelectedLevel();

						String level = PlatformApp.decodeBean.getDstLevel();
						int applyLevel = TextUtils.isEmpty(level) ? -1 : Integer.valueOf(level);

						if (dstLevel != applyLevel) {
							if (CustomUtil.isVersionMeet(SPUtils.getSZVersion(DecodeDetailActivity.this), IConstant.SUPVersion_230614, null)){
								mProcessHttp.putVariables(PlatformApp.decodeBean.getTaskId(), null, dstLevel, true,false);
							}else {
								mProcessHttp.putVariables(PlatformApp.decodeBean.getTaskId(), null, dstLevel, true,true);
							}
						} else {
							if (PlatformApp.decodeBean == null) {
								if (IConstant.Approval_Type_Finish == approvalType) {
									mProcessHttp.submitTask(PlatformApp.userId, reply, "autoFinish", "");
								} else if (IConstant.Approval_Type_Back == approvalType) {
									mProcessHttp.submitTask(PlatformApp.userId, reply, "back", "");
								} else {
									mProcessHttp.submitTask(PlatformApp.userId, reply, "true", "");
								}
							} else {
								if (IConstant.Approval_Type_Finish == approvalType) {
									mProcessHttp.submitTask(PlatformApp.userId, reply, "autoFinish", PlatformApp.decodeBean.getTaskId());
								} else if (IConstant.Approval_Type_Back == approvalType) {
									mProcessHttp.submitTask(PlatformApp.userId, reply, "back", PlatformApp.decodeBean.getTaskId());
								} else {
									mProcessHttp.submitTask(PlatformApp.userId, reply, "true", PlatformApp.decodeBean.getTaskId());
								}
							}
						}
					} else if (IConstant.Alone_filePrint.equals(mApprovalType)) { // 密级型文件打印控制
						if (CustomUtil.isVersionMeet(SPUtils.getSZVersion(DecodeDetailActivity.this), IConstant.SUPVersion_230614, null)){
							mProcessHttp.putPrintVariables(PlatformApp.decodeBean.getTaskId(), 0, true,true);
						}else {
							mProcessHttp.putPrintVariables(PlatformApp.decodeBean.getTaskId(), 0, true,false);
						}
					} else if (IConstant.Alone_readPerm.equals(mApprovalType)) {// 密集型读控
						if (CustomUtil.isVersionMeet(SPUtils.getSZVersion(DecodeDetailActivity.this), IConstant.SUPVersion_230614, null)){
							mProcessHttp.putReadpermVariables(PlatformApp.decodeBean.getTaskId(), 0, true,true);
						}else {
							mProcessHttp.putReadpermVariables(PlatformApp.decodeBean.getTaskId(), 0, true,false);
						}
					} else if (IConstant.Alone_cancelWatermark.equals(mApprovalType)) { // 密集型消除水印
						if (CustomUtil.isVersionMeet(SPUtils.getSZVersion(DecodeDetailActivity.this), IConstant.SUPVersion_230614, null)){
							mProcessHttp.putCancelWatermarkVariables(PlatformApp.decodeBean.getTaskId(), 0, true,true);
						}else {
							mProcessHttp.putCancelWatermarkVariables(PlatformApp.decodeBean.getTaskId(), 0, true,false);
						}
					} else if (IConstant.Alone_screenCapture.equals(mApprovalType)) { // 截屏审批控制
						if (CustomUtil.isVersionMeet(SPUtils.getSZVersion(DecodeDetailActivity.this), IConstant.SUPVersion_230614, null)){
							mProcessHttp.putScreenCaptureVariables(PlatformApp.decodeBean.getTaskId(), true,true);
						}else {
							mProcessHttp.putScreenCaptureVariables(PlatformApp.decodeBean.getTaskId(), true,false);
						}
					} else if (IConstant.Alone_behaviorControl.equals(mApprovalType)) { // 行为审批控制
						// Behaviour-control and sensitive-file-out-send calls take no version
						// flag.
						mProcessHttp.putBehaviorControl(PlatformApp.decodeBean.getTaskId(), true);
					} else if (IConstant.Alone_sensitiveFileOutSend.equals(mApprovalType)) { // 敏感文件外发审批控制
						mProcessHttp.putSensitiveFileOutSend(PlatformApp.decodeBean.getTaskId(), true);
					} else if (IConstant.Alone_fileDecrypt.equals(mApprovalType) &&  (PlatformApp.iFileTypeSwitch == 1||PlatformApp.iFilelevelSwitch == 1||PlatformApp.decodeBean.getIsSendMail().equals("1"))) { // 投送方式
						if (CustomUtil.isVersionMeet(SPUtils.getSZVersion(DecodeDetailActivity.this), IConstant.SUPVersion_230614, null)){
							mProcessHttp.putDecryptionVariables(PlatformApp.decodeBean.getTaskId(), PlatformApp.iFileTypeSwitch, true,true);
						}else {
							mProcessHttp.putDecryptionVariables(PlatformApp.decodeBean.getTaskId(), PlatformApp.iFileTypeSwitch, true,false);
						}
					} else {
						// 直接审批流程
						if (PlatformApp.decodeBean == null) {
							if (IConstant.Approval_Type_Finish == approvalType) {
								mProcessHttp.submitTask(PlatformApp.userId, reply, "autoFinish", "");
							} else if (IConstant.Approval_Type_Back == approvalType) {
								mProcessHttp.submitTask(PlatformApp.userId, reply, "back", "");
							} else {
								mProcessHttp.submitTask(PlatformApp.userId, reply, "true", "");
							}
						} else {
							if (IConstant.Approval_Type_Finish == approvalType) {
								mProcessHttp.submitTask(PlatformApp.userId, reply, "autoFinish", PlatformApp.decodeBean.getTaskId());
							} else if (IConstant.Approval_Type_Back == approvalType) {
								mProcessHttp.submitTask(PlatformApp.userId, reply, "back", PlatformApp.decodeBean.getTaskId());
							} else {
								mProcessHttp.submitTask(PlatformApp.userId, reply, "true", PlatformApp.decodeBean.getTaskId());
							}
						}
					}
					// The confirm dialog is closed whichever request was sent.
					mBaseDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Refusal skips every type-specific check; only the emoji test and a base fragment are needed
	 * before the confirm dialog.
	 */
	private void refuseApproval() {
		if (baseFragment != null && baseFragment.etApprovalReply != null && containsEmoji(baseFragment.etApprovalReply.getText().toString())){
			ToastUtil.showError(DecodeDetailActivity.this, getResources().getString(R.string.useful_expression));
		} else if (baseFragment == null) {
			return;
		} else {
			final BaseDialog mBaseDialog = new BaseDialog(DecodeDetailActivity.this);
			mBaseDialog.setTitle(R.string.note);
			mBaseDialog.setMessage(getResources().getString(R.string.refuse_note));
			mBaseDialog.setNegativeButton(null);

			mBaseDialog.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog(getString(R.string.approvaling), false);
					String reply = null;
					if (baseFragment != null) {
						if (baseFragment.etApprovalReply != null) {
							reply = baseFragment.etApprovalReply.getText().toString();
						} else {
							reply = "";
						}
					}
					// A refusal always submits "false", with an empty task id when the shared bean
					// is gone.
					if (PlatformApp.decodeBean == null) {
						mProcessHttp.submitTask(PlatformApp.userId, reply, "false", "");
					} else {
						mProcessHttp.submitTask(PlatformApp.userId, reply, "false", PlatformApp.decodeBean.getTaskId());
					}
					mBaseDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Second step of the two-step approval. On success the task is submitted with the outcome
	 * taken from miApprovalAction ("autoFinish", "back" or "true"), and the progress dialog from the
	 * confirm click stays up until submitTaskResult. On failure it is dismissed here. An error
	 * containing "404" is shown as the generic failure text; error must not be null when success
	 * is false.
	 */
	@Override
	public void putTaskVariablesResult(boolean success, String error, boolean isAgree) {
		if (success) {
			String reply = null;
			if (baseFragment != null) {
				if (baseFragment.etApprovalReply != null) {
					reply = baseFragment.etApprovalReply.getText().toString();
				} else {
					reply = "";
				}
			}
			if (PlatformApp.decodeBean == null) {
				if (IConstant.Approval_Type_Finish == miApprovalAction) {
					mProcessHttp.submitTask(PlatformApp.userId, reply, "autoFinish", "");
				}else if (IConstant.Approval_Type_Back == miApprovalAction){
					mProcessHttp.submitTask(PlatformApp.userId,reply,"back","");
				} else {
					mProcessHttp.submitTask(PlatformApp.userId, reply, "true", "");
				}
			} else {
				if (IConstant.Approval_Type_Finish == miApprovalAction) {
					mProcessHttp.submitTask(PlatformApp.userId, reply, "autoFinish", PlatformApp.decodeBean.getTaskId());
				}else if (IConstant.Approval_Type_Back == miApprovalAction){
					mProcessHttp.submitTask(PlatformApp.userId,reply,"back",PlatformApp.decodeBean.getTaskId());
				} else {
					mProcessHttp.submitTask(PlatformApp.userId, reply, "true", PlatformApp.decodeBean.getTaskId());
				}
			}
		} else {
			ToastUtil.show(DecodeDetailActivity.this, -1, error.contains("404") ? getString(R.string.approval_fail) : error);
			dismissProgressDialog();
		}
	}
	/**
	 * On success the update action is sent over LocalBroadcastManager, so only receivers
	 * registered there get it, and the screen closes. On failure the screen stays open for a
	 * retry. Any error containing "404" is shown as the generic failure text. The progress dialog
	 * is closed in both cases.
	 */
	@Override
	public void submitTaskResult(boolean success, String error, boolean isAgree) {
		if (success) {
			ToastUtil.show(DecodeDetailActivity.this, Toast.LENGTH_SHORT, getString(R.string.approval_suc));
			LocalBroadcastManager.getInstance(DecodeDetailActivity.this).sendBroadcast(new Intent(UpdateReceiver.ACTION_UPDATE));
			finish();
		} else {
			ToastUtil.showError(DecodeDetailActivity.this, error.contains("404") ? getString(R.string.approval_fail) : error);
		}
		dismissProgressDialog();
	}

	/**
	 * 将FTP下载结果码转换为提示文字
	 */
	public String FTPTip(int file_val) {
		// Turns a download result code into a message. Only 8 is used in this class, from the
		// finish broadcast. An unlisted code becomes the generic text, a colon and the number, so
		// 1050 shows as that text followed by ":1050".
		String nResult = "";
		switch (file_val) {
			case 8:
				nResult = getString(R.string.download_complete);
				break;
			case 1024:
				nResult = getString(R.string.file_access_fail);
				break;
			case 1031:
				nResult = getString(R.string.transfer_err_ftp_fail);
				break;
			case 1028:// 连接不上服务器
				nResult = getString(R.string.connect_server_fail);
				break;
			case 1029:// 服务器连接数据库失败。
				nResult = getString(R.string.server_db_fail);
				break;
			case 1030:
				nResult = getString(R.string.net_info_invalid);
				break;
			case 1035:// 网络信息不可用
				nResult = getString(R.string.net_info_invalid_not_excet);
				break;
			case 1038:
				nResult = getString(R.string.file_write_fail);
				break;
			case 1040:
				nResult = getString(R.string.local_file_open_fail);
				break;
			case 1039:
				nResult = getString(R.string.not_file_download);
				break;
			case 1041:
				nResult = getString(R.string.server_file_incomplete);
				break;
			default:
				nResult = getString(R.string.other_except) + ":" + file_val;
				break;
		}
		return nResult;
	}
}
