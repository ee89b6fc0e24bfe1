package com.jalbero.mobileplatform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDexApplication;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.jalbero.lddf;
import com.jalbero.mobileplatform.ShareFileInfo.FileOperateRecordNode;
import com.jalbero.mobileplatform.ShareFileInfo.ShareFileNode;
import com.jalbero.mobileplatform.ShareFileInfo.SqlLiteDb;
import com.jalbero.mobileplatform.aloneApproval.LogoutDlg;
import com.jalbero.mobileplatform.aloneApproval.LogoutGuideDlg;
import com.jalbero.mobileplatform.aloneApproval.LogoutsDlg;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.approval.ApprovalMainActivity;
import com.jalbero.mobileplatform.approval.DecryptApplySendEmail;
import com.jalbero.mobileplatform.approval.DecryptionApprovalActivity;
import com.jalbero.mobileplatform.approval.DenseApprovalActivity;
import com.jalbero.mobileplatform.approval.OfflineApprovalActivity;
import com.jalbero.mobileplatform.approval.OutApprovalActivity;
import com.jalbero.mobileplatform.approval.PrintOutApprovalActivity;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.approval.entity.ApprovalFlow;
import com.jalbero.mobileplatform.approval.entity.ApprovalInfoDetail;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogDecryption;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogDense;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogOffline;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogOut;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogPrintOut;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogSimple;
import com.jalbero.mobileplatform.approval.entity.ComputerCodeDetail;
import com.jalbero.mobileplatform.approval.entity.FlowInfo;
import com.jalbero.mobileplatform.approval.entity.NotifyApprovalMessage;
import com.jalbero.mobileplatform.approval.entity.RespApprovalCount;
import com.jalbero.mobileplatform.approval.entity.RespApprovalVerifyCode;
import com.jalbero.mobileplatform.approval.entity.RespDownloadFile;
import com.jalbero.mobileplatform.approval.entity.RespUploadFile;
import com.jalbero.mobileplatform.approval.entity.RespVerifyCodeHttp;
import com.jalbero.mobileplatform.approval.entity.RespVersionUpdate;
import com.jalbero.mobileplatform.approval.entity.SafeSoftwareDetail;
import com.jalbero.mobileplatform.filebrowser.DecompressionFile;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.lockapp.AppLockManager;
import com.jalbero.mobileplatform.outsendmanage.MachineCodeBean;
import com.jalbero.mobileplatform.outsendmanage.OutSendFileBean;
import com.jalbero.mobileplatform.outsendmanage.OutSendRecordBean;
import com.jalbero.mobileplatform.outsendmanage.SoftWareBean;
import com.jalbero.mobileplatform.struct.DecryptFileType;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.DownloadDBHelper;
import com.jalbero.mobileplatform.util.FTPMessageUtil;
import com.jalbero.mobileplatform.util.FTPUtils;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.RC4Util;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;
import com.jalbero.wps.client.MOfficeClientService;
import com.jalbero.wps.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.json.JSONArray;

/**
 * Extends MultiDexApplication, so the framework creates one instance per process and calls
 * onCreate before any activity starts; the static fields below are shared by every screen, while
 * the instance fields hold the latest server responses.
 */
public class PlatformApp extends MultiDexApplication {
	private boolean isRestore = false;
	public static int SelectLanguage;
	public static boolean SelectLanguageChange;
	public static DecodeBean decodeBean;
	/** 独立审批当前打开的审批记录（ApprovalConfig，与 decodeBean 分开保存） */
	public static com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig aloneApprovalCache;
	/**
	 * Set to the framework-created object at the start of onCreate; getInstance returns it.
	 */
	private static PlatformApp instance;

	public static final int iOutSendFileDetailActivity = 1000;
	public static final int iMachineCodeModifyActivity = 1001;
	public static final int iSoftWareModifyActivity = 1002;
	public static final int iOutSendRecordDetailActivity = 1003;
	public static final int iIsAuditorMainActicity = 1004;
	public static final int iServerSettingActivity = 1005;
	public static MachineCodeBean machinecodeBean;
	public static SoftWareBean softwareBean;
	public static OutSendFileBean outsendfileBeanBean;
	public static OutSendRecordBean outsendrecordBeanBean;
	public static BaseDialog baseDialogPwd;
	public static String token;
	public static long mlastClickTime;



	/////////////////////////////解密文件管理/////////////////////////////////////
	public static int iFTPId;
	public static String strFTPOutIP;
	public static String strFTPInIP;
	public static String strFTPUserName;
	public static String strFTPUserPwd;

	/**
	 * Reset to 0 at the start of each openLdFile call and set to 1 only when lddf.Df returns 0
	 * there, so after a call it tells whether that open actually ran the decryption step.
	 */
	public static int iFileType;
	//当前解密的本地路径
	public static String strLocalFilePath;
	////////////////////////////后台下载与上传///////////////////////////////
	/** 添加下载任务广播 */
	public static final String ACTION_NAME_ADD_DOWNLOAD_TASK = "jalbero.mobileplatform.approval.add.download.task";
	/** 查询审批数量广播 */
	public static final String ACTION_NAME_QUERY_APPROVAL_COUNT = "jalbero.mobileplatform.approval.query.approval.count";
	/** 更新下载状态广播 */
	public static final String ACTION_NAME_UPDATE_DOWNLOAD_STATE = "jalbero.mobileplatform.approval.download.update";
	/** 下载完成广播 */
	public static final String ACTION_NAME_DOWNLOAD_FINISH = "jalbero.mobileplatform.approval.download.finish";
	/** 下载失败，文件不存在 **/
	public static final String ACTION_NAME_DOWNLOAD_FAIL_FILE_NOT_EXISTS = "jalbero.mobileplatform.approval.download.fail.filenotexists";

	public static final String ACTION_NAME_OPEN_FILE_LOGIN_VERIFY = "jalbero.mobileplatform.open.file.login.verify";
	public static final String ACTION_NAME_IMPORT_FILE_LOGIN_VERIFY = "jalbero.mobileplatform.import.file.login.verify";
	/**
	 * Filled by downloadFile and loadTaskList and drained by DownloadService one entry per second;
	 * each entry is looked up again in listWaitDownload by apply GUID, so an entry with no
	 * matching list item is polled and dropped without any state change.
	 */
	public static Queue<ApplyFileDetail> downloadQueue = new LinkedList<ApplyFileDetail>();
	/**
	 * Same pattern for uploads: filled by uploadFile, drained by UploadService and matched against
	 * listWaitUpload by GUID.
	 */
	public static Queue<ApplyFileDetail> uploadQueue = new LinkedList<ApplyFileDetail>();
	/**
	 * A no-argument Handler binds to the Looper of the thread that initialises this class; the
	 * worker threads post every list edit, database state update, broadcast and toast through it
	 * so they run on that thread.
	 */
	public static Handler hanlder = new Handler();
	/** 等待上传文件列表 */
	public static ArrayList<ApplyFileDetail> listWaitUpload = new ArrayList<ApplyFileDetail>();
	/** 等待下载文件列表 */
	public static ArrayList<ApplyFileDetail> listWaitDownload = new ArrayList<ApplyFileDetail>();
	/** 已下载完成文件列表 */
	public static ArrayList<ApplyFileDetail> listFinishDownload = new ArrayList<ApplyFileDetail>();
	/**
	 * Table names passed to DownloadDBHelper: task_table holds queued or running downloads with
	 * FTP details and progress, file_table holds finished downloads; rows in both are scoped by a
	 * login_name column.
	 */
	public static final String TABLE_NAME_FILE = "file_table";
	public static final String TABLE_NAME_TASK = "task_table";
	public static final String DB_NAME_DOWNLOAD = "download_db";
	/**
	 * Passed, together with DB_NAME_DOWNLOAD, to every DownloadDBHelper created in this class.
	 */
	public static final int DB_VERSION_V1 = 1;
	
	
	/** 版本号 */
	private String curVersion;

	/** 接收的通知ID */
	public static int notifyID = 0;
	/**
	 * key applyguid value notifyId
	 */
	public static HashMap<String, Integer> notifySet = new HashMap<String, Integer>();
	/** 用户名 */
	public static String userId = "";
	/** 心跳策略 */
	public static String heartCheckPolcy = "";
	
	/** alone独立审批系统模式标志位**/
	/** true为独立模式，false为集成模式**/
	public static boolean isAloneApproval = true;
	
	public static boolean isApprovalAuditor = true;
	/** 离线审批功能 **/
	/** 默认关闭 **/
	public static boolean isOfflineModel = false;
	
	/**
	 * http请求，登录合法性验证结果
	 */

	public static boolean isRightfulLogin = true;

	/**
	 * 跨设备分享功能权限
	 */
	public static boolean shareFilePermission = false;
	/** 下载FTP文件列表 */
	public static ArrayList<RespDownloadFile> downloadingFiles = new ArrayList<RespDownloadFile>();
	/** 上传FTP文件列表 */
	public static ArrayList<RespUploadFile> uploadingFiles = new ArrayList<RespUploadFile>();
	/** 系统当前语言 */
	public static Locale systemCurrentLocal = Locale.CHINA;

	public static boolean isOusendManagePower = false;
	public static boolean isOusendManageDepTree = false;
	
	public static String strCurGroupName = "";
	public static String strCurCompanyName = "";
	/**
	 * Appended to the fixed prefix that forms the HMAC secret in the authenticator, so the JWT
	 * signature changes with the current company number.
	 */
	public static String strCurCompanyNumber = "";

	public static int iAllowPrint = 0;
	public static int iDomainUser = 0;
	public static JSONArray strOpenWord = new JSONArray();
	public static JSONArray strOpenExcel = new JSONArray();
	public static JSONArray strOpenPpt = new JSONArray();

	public static boolean IsNotInstell = false;
	public static int Dev_width = 0,Dev_height = 0;
	/**
	 * Overwritten from SPUtils each time the authenticator runs, so after a 401 retry they hold
	 * the stored user ID and MD5 password.
	 */
	public static String m_userId = "";
	public static String m_psw = "";
	/**
	 * filelevel, filegid and fileuid are filled by openLdFile from the lddf header readers for the
	 * last file that got past the copy; -1 stays until the first such read.
	 */
	public static int filelevel = -1;
	public static long filegid = -1;
	public static int fileuid = -1;
	public static int filever = 9;
	public static boolean bIsencryFile = false;
	public static int iEditEncryptFile = 0;
	public static int iPosShare = -1;
	//委托策略，是否开启
	public static int iEntrustSwitch = 0;
	//委托策略，是否勾选
	public static int iEntrustMune = 0;
	public static int iEntrustMuneTmp = 2;
	//APP日志是否开启过滤策略
	public static int iFilelevelSwitch = 0;
	//APP日志是否开启过滤策略
	public static int iFileTypeSwitch = 0;
	//允许接收 0 表示关闭，1 表示开启
	public static int iRecvSwitch = 0;
	//过滤文件格式
	public static String strFileTypeList = "";
	public static List<DecryptFileType> FileTypeList = new ArrayList<DecryptFileType>();
	public static ArrayList<DecryptApplySendEmail> mSendEmailList = new ArrayList<DecryptApplySendEmail>();
	public static boolean isRefusePermission = false;
	public static ArrayList<MachineCodeBean> mDecodeLists=new ArrayList<MachineCodeBean>();
	public static ArrayList<SoftWareBean> mDecodeSoftWareLists=new ArrayList<SoftWareBean>();
	public static String m_strOtherDwonIp = "";
	public static String m_strOtherDwonPort = "";
	public static int miPasswordLength = 0;
	public static boolean mbJudgeNumber = false;
	public static boolean mbJudgeLower = false;
	public static boolean mbJudgeUpper = false;
	public static boolean mbJudgeSpecial = false;
	public static boolean mbForcedModifi = false;
	public static int miValidityTime = 0;

	public static SQLiteDatabase sqlDb = null;

	public static ArrayList<ShareFileNode> mShareFileLists = new ArrayList<ShareFileNode>();
	public static int miComputerId = 0;

	public static int miShareFileOff = 0;
	public static FTPMessageUtil mFtpMessageUtil = null;
	public static String curDecodePath;
	public static int iShareFileNewFlagId = 0;

	public static int iFTPInPort = 0;
	public static int iFTPOutPort = 0;
	public static boolean bIsShareTip = false;
	public static ArrayList<FileOperateRecordNode> mFileOperateRecordLists = new ArrayList<FileOperateRecordNode>();
	public static int miOpenType = 0;
	public static int miFileType = 0;
	public static String mstrDeadline = "";
	public static int miTotalNum = -1;
	public static int miLeftNum = 0;
	public static int miOfflineNum = 0;
	public static int miExt = 0;
	public static boolean mbIsTbsInit = false;
	public static int miSuffixType = 0;
	public static String mstrLicenseKey = "";
	public static String strLocalFilePathTmp = "";
	public static int miLinkPort = 50018;
	public static String mstrWpsPath = "";
	public static String mstrWpsPathEnc = "";
	public static boolean mbIsUserNickName = true;
	public static String mstrNickName = "";
	public static String strVerifyCodeFlowUuid = "";
	public static String strVerifyCodeFlowId = "";
	public static JSONArray jsonVerifyCodeFlowArray = new JSONArray();
	public static RespVerifyCodeHttp mVerifyCodeInfo;
	public static volatile ArrayList<ShareSubBean> mVerifyList = new ArrayList<ShareSubBean>();
	/**
	 * For isOfflinelApproval to report an open window, mStrOfflineApproval must equal the string
	 * "true" and both times must parse as yyyy-MM-dd HH:mm:ss.
	 */
	public static String mStrOfflineApproval = "";
	public static String mStrOfflineStartTime = "";
	public static String mStrOfflineEndTime = "";
	public static int iApplyID = 0;
	public static int iFunctionID = 0;
	public static String strVerifyCode = "";

	public static String strFirstName = "";//登录用户名

	public static boolean mbIsProcessDefinitionCategory = false;
	public static int miEncryVersion = 8;
	public static int miAlgorithm = 0;
	public static String mstrWatermarkApprovalLimits = "";
	public static final String notifySet_xml = "notify_set";
	public static final String notifyID_xml = "notify_ID";
	public static final String approvalInfoDetail_xml = "approval_info_detail";
	public static final String approvalLogSimple_xml = "approval_log_simple";
	public static final String approvalLogOut_xml = "approval_log_out";
	public static final String approvalLogOffline_xml = "approval_log_offline";
	public static final String approvalLogPrintOut_xml = "approval_log_print_out";
	public static final String approvalLogDecryption_xml = "approval_log_decryption";
	public static final String listWaitDownload_xml = "list_wait_download";
	public static final String listFinishDownload_xml = "list_finish_download";
	public static final String downloadQueue_xml = "download_queue";
	public static final int VERSION_UPDATE_DEFAULT = 0;
	public static final int VERSION_UPDATE_ASK_UP = 1;//询问升级
	public static final int VERSION_UPDATE_FORCE_UP = 2;//强制升级
	public static final int VERSION_UPDATE_ASK_DOWN = 3;//询问降级
	public static final int VERSION_UPDATE_FORCE_DOWN = 4;//强制降级
	private static final String CHANNEL_NAME = "jalbero_name";
	/**
	 * Channel ID shared by createNotificationChannel and the NotificationCompat builder on API
	 * 26+, so both must keep the same value for notifications to land in the created channel.
	 */
	public static final String CHANNEL_ID = "jalbero_id";
	/**
	 * Set in onCreate from NOTIFICATION_SERVICE; notifyApproval and removeNotify rely on onCreate
	 * having run first.
	 */
	public static NotificationManager notificationManager;//消息推送通知
	/**
	 * One builder is reused for every notification; each notifyApproval call overwrites its text,
	 * time and content intent before building.
	 */
	private NotificationCompat.Builder builder;//配置通知的特征
	/** 更新下载服务 */
	private DownloadService downloadService;
	/** 更新上传服务 */
	private UploadService uploadService;
	/** 最新版本信息 */
	private RespVersionUpdate respVersionUpdate;
	/** 等待数量统计 */
	private RespApprovalCount respApprovalCount;
	/** 待审批列表 */
	private List<ApprovalInfoDetail> listApprovalInfoDetail = new ArrayList<ApprovalInfoDetail>();
	/** 审批记录列表 */
	private List<ApprovalLogSimple> listApprovalLogSimple = new ArrayList<ApprovalLogSimple>();
	/** 流程信息列表 */
	private List<FlowInfo> listFlowInfo = new ArrayList<FlowInfo>();
	/** 电脑编码列表 */
	private List<ComputerCodeDetail> listComputerCode = new ArrayList<ComputerCodeDetail>();
	/** 安全软件列表 */
	private List<SafeSoftwareDetail> listSafeSoftware = new ArrayList<SafeSoftwareDetail>();

	private ApprovalFlow approvalFlow;
	/**
	 * Singleton lock manager, registered with this application in onCreate; the static helpers
	 * below do nothing while it is still null.
	 */
	private static AppLockManager appLock;
	/** 离线时间检查 (每分钟的 TIME_TICK): 会话开始时注册 (platformConfig.initConfig), 注销时注销 */
	com.jalbero.mobileplatform.broadcast.TimeTickReceiver timeTickReceiver = null;

	private ApprovalInfoDetail approvalInfoDetail;
	/** 待审批审批记录 */
	private ApprovalLogSimple approvalLogSimple;
	/** 待审批外发详情 */
	private ApprovalLogOut approvalLogOut;
	/** 待审批离线详情 */
	private ApprovalLogOffline approvalLogOffline;
	/** 待审批打印详情 */
	private ApprovalLogPrintOut approvalLogPrintOut;

	/** 待审批解密详情 */
	private ApprovalLogDecryption approvalLogDecryption;

	/** 待审批密集详情  */
	private ApprovalLogDense approvalLogDense;
	/** 安全软件详情 */
	private SafeSoftwareDetail safeSoftwareDetail;

	/** 返回下载的FTP文件信息 */
	private RespDownloadFile respDownloadFile;

	/** 返回上传的FTP文件信息 */
	private RespUploadFile respUploadFile;
	/** 返回审批verifycode */
	private RespApprovalVerifyCode respApprovalVerifyCode;
	/** 打开解密文件的Intent */
	public Intent openIntent;

	public int alreadyApprovalCount;
	public int applyRevokeCount;
	public int otherErrorCount;
	public int respOverTimeCount;
	public int successCount;

	private Dialog waitDialog;

	/** FTP工具类 */
	protected FTPUtils ftpUtils = new FTPUtils();

	private Handler handler;
	/**
	 * Application context captured in onCreate; getAppContext returns null until then, so the
	 * static helpers here must not be called earlier.
	 */
	private static Context context;
	/**
	 * Created in onCreate; addActivity appends and the lifecycle callback removes destroyed
	 * activities, so the list holds activities that registered themselves and are still alive.
	 */
	private static List<Activity> activityList;

	/**
	 * Runs once per process and orders its steps for later ones: instance and activityList first,
	 * context before anything reads getAppContext, the notification builder before any
	 * notifyApproval, and the OkHttp client last.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getInstance returns this object instead of building a new one
		// during the rest of startup.
		instance = this;
		LogUtils.e("---PlatformApp","onCreate");
		LanguageUtil.saveSystemCurrentLanguage(this);
		// Must exist before the lifecycle callback or addActivity touches it.
		activityList = new LinkedList<Activity>();
		// addActivity 登记的界面销毁后移出列表
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity activity) {
				// Only removal happens here; an activity appears in the list only if it calls
				// addActivity itself.
				activityList.remove(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});

		// Set before the pre-O notification builder, which reads it through getAppContext, and
		// before the authenticator can run.
		context = getApplicationContext();
		try {
			// versionName from the package manager; if the package lookup fails, an empty string
			// is stored and returned by getCurVersion.
			this.curVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			this.curVersion = "";
		}
		/** 初始化加锁管理 */
		appLock = AppLockManager.getInstance();
		// Registration comes before setTimeout and disableAppLock, which configure the same
		// singleton.
		appLock.register(this);
		// 获取用户自定义的timeout时间
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		// Timeout read from the "config" preferences under locksreen_timeout_xml; 60 is used when
		// the key has never been written.
		int miLockScreenTime = sp.getInt("locksreen_timeout_xml", 60);

		appLock.setTimeout(miLockScreenTime);

		// 关闭APP锁
		appLock.disableAppLock();


		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);//获取消息通知的服务
		// On API 26+ a channel must exist and the builder is tied to CHANNEL_ID; older releases
		// use the channel-less constructor with the application context.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            createNotificationChannel();//创建消息通道
                // 实例化通知信息构造器
			builder = new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID);

		}else{
			//通知栏信息
			builder = new NotificationCompat.Builder(this.getAppContext());
		}
		// Both worker threads start here and keep polling, sleeping one second between checks;
		// only DownloadService has a stop flag, which onTerminate sets.
		downloadService = new DownloadService();
		downloadService.start();

		uploadService = new UploadService();
		uploadService.start();

		// A createDB failure is only logged, and only when platformConfig.initialize is already
		// set; startup continues either way.
		boolean bIsCreateTable = SqlLiteDb.getInstance(this).createDB();
		if(!bIsCreateTable)
		{
			if(platformConfig.initialize != null) {
				platformConfig.initialize.getLogger("MainActivity").info("创建数据库失败!");
			}
		}

		Util.setWPSConfig(getApplicationContext());

		// MOfficeClientService is started as a plain service only below API 26.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			Intent intent = new Intent(this, MOfficeClientService.class);
			startService(intent);
		}
		// 服务端返回401时，携带认证信息重试请求
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(15000, TimeUnit.MILLISECONDS)
				.readTimeout(15000, TimeUnit.MILLISECONDS)
				.authenticator(new Authenticator() {
					// OkHttp calls this when a response returns 401, and the returned request is
					// sent again with an Authorization header. Which header is used depends on
					// whether the stored server version passes CustomUtil.isVersionMeet against
					// SUPVersion_240208.
					@Override
					public Request authenticate(Route route, Response response) throws IOException {
						// Credentials are re-read from SPUtils on every call, so a value saved
						// there takes effect on the next 401 without rebuilding the client.
						m_userId = SPUtils.getUserId(PlatformApp.this);
						m_psw = SPUtils.getMD5Psw(PlatformApp.this);
						String szVersion = SPUtils.getSZVersion(context);
						boolean isAccount = CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_240208, null);
						// Built in both branches but sent only by the Basic branch.
						String credential = Credentials.basic(m_userId, m_psw);
						if (isAccount){
							// Header fields handed to withHeader below.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("alg", "HS256");
							map.put("typ", "JWT");
							//获取当前时间
							long currentTimeStamp = System.currentTimeMillis();
							//获取随机数
							int randomInt = (new Random()).nextInt(1000);

							//获取md5编码
							String appSecret = "<jwt-secret>" + PlatformApp.this.strCurCompanyNumber;
							// The JWT ID is the MD5 of the numeric sum of time and random number
							// (0 to 999), with the random number appended. For example, time 1000
							// ms and random 42 give stringToMD5 of "1042" followed by "42".
							String stMd5  = AloneProcessHttp.stringToMD5(String.valueOf(currentTimeStamp + randomInt));
							stMd5  += String.valueOf(randomInt);

							LogUtils.d("JWT", "currentTimeStamp:" + currentTimeStamp + " randomInt:" + randomInt + " stMd5:" + stMd5);

							// The HMAC-SHA256 key is a fixed prefix joined with
							// strCurCompanyNumber, so the signature changes with the company
							// number.
							Algorithm algorithm = Algorithm.HMAC256(appSecret);
							com.auth0.jwt.JWTCreator.Builder tokenBuilder = JWT.create();
							tokenBuilder.withHeader(map);
							tokenBuilder.withJWTId(stMd5);
							// Claims: ts in milliseconds from the same currentTimeStamp used for
							// the ID, account from platformConfig.username, endType and generateBy
							// both 1, and a fixed zh-CN language.
							tokenBuilder.withClaim("ts", currentTimeStamp);
							String username = platformConfig.username;
							tokenBuilder.withClaim("account", username);
							tokenBuilder.withClaim("endType", 1);
							tokenBuilder.withClaim("generateBy", 1);
							tokenBuilder.withClaim("language", "zh-CN");
							// A local variable that shadows the static token field; the static
							// field is left untouched here.
							String token = tokenBuilder.sign(algorithm);

							// The signed JWT bytes are encoded with RC4Util under this fixed key,
							// turned into hex and prefixed with "Bearer " before being sent.
							String key = "<rc4-key>";
							token = "Bearer " + RC4Util.toHexString(RC4Util.encode(token.getBytes(), key));

							// Copies the failed request and sets, rather than adds, the
							// Authorization header, so a later 401 replaces the header instead of
							// stacking another one.
							return response.request().newBuilder().header("Authorization", token).build();
						}
						else{
							// Servers whose version fails the check get HTTP Basic from the stored
							// user ID and MD5 password, plus an endType header of "1".
							return response.request().newBuilder().header("Authorization", credential).header("endType", "1").build();
						}
					}
				});

		// Installed as the shared client behind OkHttpUtils, with 15 s connect and read timeouts
		// and the socket factory, trust manager and hostname verifier supplied by SSLSocketClient.
		OkHttpUtils.initClient(builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager())
				.hostnameVerifier(SSLSocketClient.getHostnameVerifier()).build());
	}
	/**
	 * 获取当前版本号
	 */
	public String getCurVersion() {
		return curVersion;
	}
	/**
	 * Returns the singleton registered in onCreate; null before that.
	 */
	public static AppLockManager getAppLock()
	{
		return appLock;
	}
	/**
	 * enableApplock and disableApplock do nothing until onCreate has set appLock.
	 */
	public static void enableApplock(){
		if(null != appLock){
			appLock.enableAppLock();
		}
	}
	public static void disableApplock(){
		if(null != appLock){
			appLock.disableAppLock();
		}
	}

	/**
	 * 获取系统上下文
	 */
	public static Context getAppContext() {
		return context;
	}
	
	/**
	 * Stops the two services held in platformConfig and signals DownloadService to leave its loop,
	 * then deletes the temporary FTP download folder before calling super.
	 */
	@Override
	public void onTerminate() {

		if (platformConfig.mpService != null) {
			LogUtils.d("---onTerminate", "MPService.stopSelf()");
			platformConfig.mpService.stopSelf();
			platformConfig.mpService = null;
		}
		if(platformConfig.shareFileLog!=null){
			LogUtils.d("---onTerminate", "MPService.stopSelf()");
			platformConfig.shareFileLog.stopSelf();
			platformConfig.shareFileLog = null;
		}
		// setIsStop only flips the flag; the thread leaves at the next check of its loop
		// condition.
		if (downloadService != null) {
			downloadService.setIsStop(true);
			downloadService = null;
		}
		//删除缓存文件夹
		PlatformUtils.deletePath(platformConfig.tmpFtpDataPath);
		super.onTerminate();
	}
	/**
	 * Returns the object that onCreate stored; if called before onCreate, it creates and stores a
	 * plain instance with new.
	 */
	public static PlatformApp getInstance() {
		if (instance == null) {
			instance = new PlatformApp();
		}
		return instance;
	}

	/**
	 * Needs onCreate to have created activityList; the entry is removed automatically when the
	 * activity is destroyed.
	 */
	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Calls finish on each registered activity; removal from the list happens later through
	 * onActivityDestroyed.
	 */
	public static void closeAllActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	/**
	 * Finishes registered activities, then kills this process, so nothing after this call runs.
	 */
	public static void exit() {
		closeAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 委托弹窗提示
	 */
	public static void showEntrustMsg(String msg) {
		Intent intent = new Intent(getAppContext(), LogoutsDlg.class);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("msg", msg);
		getAppContext().startActivity(intent);
	}


	public static void showGuideMsg(String msg) {
		// Same launch pattern as showEntrustMsg but with a different dialog activity; the text
		// travels as the "msg" extra.
		Intent intent = new Intent(getAppContext(), LogoutGuideDlg.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("msg", msg);
		getAppContext().startActivity(intent);
	}
	/**
	 * 注销提示弹窗
	 */
	public static void showLogoutDialog(String msg, final boolean flag) {
		// From API 23 a dialog activity shows the message; below that a system-alert dialog is
		// used, whose show and dismiss listeners perform the logout and the exit themselves.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 判断安卓版本 6.0+
			Intent intent = new Intent(getAppContext(), LogoutDlg.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("msg", msg);
			getAppContext().startActivity(intent);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getAppContext());

			builder.setTitle(R.string.app_name);
			builder.setMessage(msg);

			Dialog alertDialog = builder.create();
			// TYPE_SYSTEM_ALERT lets a dialog built on the application context appear without an
			// activity window.
			alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

			// Dismissing the dialog finishes the registered activities and kills the process via
			// exit.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					exit();
				}
			});
			// Logout runs as soon as the dialog is visible, before the user reacts, and the flag
			// is passed on to platformConfig.logout.
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					logoutClose(flag);

				}
			});
			alertDialog.show();
		}
	}
	
	/**
	 * Stops the heartbeat polling of MPService under the actionHeart action, then logs out; the
	 * flag is forwarded unchanged.
	 */
	private static void logoutClose(boolean flag) {
		// 关闭心跳服务
		PollingUtils.stopPollingService(getAppContext(), MPService.class,
				actionHeart);
		platformConfig.logout(getAppContext(), flag);
	}
	static String actionHeart = "Heart Live";

	/**
	 * 注销
	 */
	public boolean logout(boolean noticeServer) {
		// Delegates to platformConfig.logout with the application context; noticeServer is
		// forwarded as its flag and the result is returned unchanged.
		return platformConfig.logout(getAppContext(), noticeServer);
	}
	/**
	 * Download worker. It polls downloadQueue once a second, resolves the task in listWaitDownload
	 * by GUID, re-records it in task_table and marks it state 1. It then obtains FTP details,
	 * downloads into tmpFtpDataPath/guid/fileName, and reports progress through posted runnables
	 * and broadcasts.
	 */
	private class DownloadService extends Thread {
		private boolean isStop = false;

		/**
		 * Sets the flag read by run; the loop ends the next time its condition is checked.
		 */
		public void setIsStop(boolean isStop) {
			this.isStop = isStop;
			Thread.interrupted();
		}

		@Override
		public void run() {
			while (!isStop) {
				try {
					// The one-second sleep paces polling; an interrupt is printed and the loop
					// carries on.
					sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (downloadQueue.isEmpty()) {
					continue;
				}
				final ApplyFileDetail applyFile = downloadQueue.poll();
				if (applyFile == null) {
					continue;
				}
				ApplyFileDetail task = null;
				// A copy: the main thread adds and removes entries while this thread looks.
				Iterator<ApplyFileDetail> it = new ArrayList<ApplyFileDetail>(getListWaitDownload()).iterator();
				while (it.hasNext()) {
					ApplyFileDetail value = it.next();
					if (applyFile.getApplyGuid().equals(value.getApplyGuid())) {
						task = value;
						break;
					}
				}
				// A queued entry without a matching list item is dropped here: nothing is written
				// to the database and no broadcast is sent.
				if (task != null) {
					final String applyGuid = task.getApplyGuid();
					/** 记录下载任务 */
					deleteTaskToDBFromGuid(applyGuid);
					// Delete-then-insert keeps one task_table row per login name and GUID, storing
					// the list item's current values before its state changes.
					addTaskToDB(task);
					/** 更新下载列表状态 */
					hanlder.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the handler thread: sets the list item to state 1, writes
							// that to task_table and notifies listeners through
							// ACTION_NAME_UPDATE_DOWNLOAD_STATE.
							Iterator<ApplyFileDetail> it = getListWaitDownload()
									.iterator();
							while (it.hasNext()) {
								ApplyFileDetail value = it.next();
								if (applyGuid.equals(value.getApplyGuid())) {
									value.setDownloadState(1);
									updateTaskToDB(value);
									break;
								}
							}
							Intent intent = new Intent(
									ACTION_NAME_UPDATE_DOWNLOAD_STATE);
							sendBroadcast(intent);
						}
					});
					// 1 means FTP details are ready; -2 and every other value go to the failure
					// branches at the end.
					int iResult = 1;
					// In alone mode, FTP details come from downloadingFiles, matched by GUID;
					// otherwise BusinessUtil.requestDownloadFile is asked for them.
					if (isAloneApproval) {
						LogUtils.d("---下载任务", "taskDownload:" + task.toString());

						RespDownloadFile curDownloadFile = null;
						for (RespDownloadFile downloadFile : downloadingFiles) {
							if (downloadFile.getApplyGuid().equals(
									task.getApplyGuid())) {
								curDownloadFile = downloadFile;
								break;
							}
						}

						if (curDownloadFile != null) {
							PlatformApp.this.setRespDownloadFile(curDownloadFile);
						} else {
							// No server record for this GUID, so -6 falls through to the final
							// else, which marks the item state 3.
							iResult = -6;
						}
					} else {

						/** 获取下载文件信息 */
						iResult = BusinessUtil.requestDownloadFile(
								PlatformApp.this, applyFile);
						// A -2 result gets exactly one more request; a second -2 leads to state 2
						// below.
						if (-2 == iResult) {
							iResult = BusinessUtil.requestDownloadFile(
									PlatformApp.this, applyFile);
						}
					}
					if (iResult == 1) {
						if (PlatformApp.this.getRespDownloadFile() != null) {
							// An empty FTP address falls back to platformConfig.ServerIP; the
							// port, user, password and remote path all come from the same response
							// object.
							String ip = "".equals(PlatformApp.this
									.getRespDownloadFile().getFtpServerAddr()) ? platformConfig.ServerIP: PlatformApp.this.getRespDownloadFile().getFtpServerAddr();

							// The local target is tmpFtpDataPath/guid/fileName; for example, guid
							// g1 and name a.doc give tmpFtpDataPath + "/g1/a.doc".
							final String localPath = platformConfig.tmpFtpDataPath
									+ "/" + applyFile.getApplyGuid() + "/"
									+ applyFile.getFileName();
							// A file name that climbs out of the folder, such as "../../x",
							// resolves outside tmpFtpDataPath; the item is then marked state 3 and
							// nothing is downloaded.
							if (!isPathInsideFolder(platformConfig.tmpFtpDataPath, localPath)) {
								hanlder.post(new Runnable() {
									@Override
									public void run() {
										Iterator<ApplyFileDetail> it = getListWaitDownload()
												.iterator();
										while (it.hasNext()) {
											ApplyFileDetail value = it.next();
											if (applyGuid.equals(value
													.getApplyGuid())) {
												/** 下载失败 */
												value.setDownloadState(3);
												updateTaskToDB(value);
												break;
											}
										}
										Intent intent = new Intent(
												ACTION_NAME_UPDATE_DOWNLOAD_STATE);
										sendBroadcast(intent);
									}
								});
								// Skips the FTP call and moves on to the next queue entry.
								continue;
							}
							// Progress reports arrive through this listener; inside it the task is
							// looked up again by GUID in a fresh copy of the wait list.
							ftpUtils.downLoadFile(ip, PlatformApp.this.getRespDownloadFile().getFtpServerPort(), PlatformApp.this.getRespDownloadFile().getFtpUserName(),
									PlatformApp.this.getRespDownloadFile().getFtpPassword(),localPath, PlatformApp.this.getRespDownloadFile().getFilePath(),
									new FTPUtils.DownLoadProgressListener() {
								@Override
								public void onDownLoadProgress(
										final int downCurState, long fileSize, File downFile) {
									ApplyFileDetail task = null;
									Iterator<ApplyFileDetail> it = new ArrayList<ApplyFileDetail>(getListWaitDownload())
											.iterator();
									while (it.hasNext()) {
										ApplyFileDetail value = it.next();
										if (applyFile.getApplyGuid()
												.equals(value.getApplyGuid())) {
											task = value;
											break;
										}
									}
									// State 6 is handled as completion; any other reported state
									// is stored as the item's download state and shown as an
									// FTPTip toast.
									if (6 == downCurState) {
										if (task != null) {
											// Removes the response held by getRespDownloadFile
											// from downloadingFiles, so a later alone-mode attempt
											// for the same GUID finds no record and ends with -6.
											downloadingFiles
													.remove(PlatformApp.this
															.getRespDownloadFile());
											LogUtils.d("---FTP下载完成",
													"taskApplyFile:"
															+ task.getApplyGuid());
											// Records where the file landed before the item is
											// copied into file_table and listFinishDownload.
											applyFile.setLocalFilePath(localPath);
											// 下载完成: 任务转入已下载文件
											deleteTaskToDBFromGuid(applyFile.getApplyGuid());
											// addFileToDB replaces any earlier row for this login
											// and GUID, so downloading the same file again does
											// not duplicate it.
											addFileToDB(applyFile);
											getListFinishDownload().add(
													applyFile);
											// 更新下载列表
											final String fileName = applyFile
													.getFileName()
													+ getString(R.string.download_complete);
											// The toast text built above (file name plus the
											// completion string) is shown after the wait-list
											// entry is removed and ACTION_NAME_DOWNLOAD_FINISH is
											// sent.
											hanlder.post(new Runnable() {
												@Override
												public void run() {
													Iterator<ApplyFileDetail> it = getListWaitDownload()
															.iterator();
													while (it.hasNext()) {
														ApplyFileDetail value = it.next();
														if (applyGuid
																.equals(value
																		.getApplyGuid())) {
															getListWaitDownload()
																	.remove(value);
															break;
														}
													}
													Intent intent = new Intent(
															ACTION_NAME_DOWNLOAD_FINISH);
													sendBroadcast(intent);
													ToastUtil.show(
															context,
															Toast.LENGTH_SHORT,
															fileName);
												}
											});
										}
									} else {
										// Any state other than 6 is copied straight into the item
										// and task_table, so task_table can hold whatever state
										// the FTP layer reports.
										if (task != null) {
											hanlder.post(new Runnable() {
												@Override
												public void run() {
													Iterator<ApplyFileDetail> it = getListWaitDownload()
															.iterator();
													while (it.hasNext()) {
														ApplyFileDetail value = it.next();
														if (applyGuid
																.equals(value
																		.getApplyGuid())) {
															value.setDownloadState(downCurState);
															updateTaskToDB(value);
															ToastUtil.show(
																	context,
																	Toast.LENGTH_SHORT,
																	FTPTip(downCurState));
															Intent intent = new Intent(
																	ACTION_NAME_UPDATE_DOWNLOAD_STATE);
															sendBroadcast(intent);

															break;
														}
													}
												}
											});
										}
									}
								}
							});

						} else {
							// The request succeeded but no FTP response is held, so the item is
							// marked state 3.
							if (task != null) {
								hanlder.post(new Runnable() {
									@Override
									public void run() {
										Iterator<ApplyFileDetail> it = getListWaitDownload()
												.iterator();
										while (it.hasNext()) {
											ApplyFileDetail value = it.next();
											if (applyGuid.equals(value
													.getApplyGuid())) {
												/** 下载失败 */
												value.setDownloadState(3);
												updateTaskToDB(value);
												break;
											}
										}
										Intent intent = new Intent(
												ACTION_NAME_UPDATE_DOWNLOAD_STATE);
										sendBroadcast(intent);
									}
								});
							}
						}
					} else if (-2 == iResult) {
						// A second -2 from requestDownloadFile leaves the item in state 2 rather
						// than 3.
						if (task != null) {
							hanlder.post(new Runnable() {
								@Override
								public void run() {
									Iterator<ApplyFileDetail> it = getListWaitDownload()
											.iterator();
									while (it.hasNext()) {
										ApplyFileDetail value = it.next();
										if (applyGuid.equals(value
												.getApplyGuid())) {
											value.setDownloadState(2);
											updateTaskToDB(value);
											break;
										}
									}
									Intent intent = new Intent(
											ACTION_NAME_UPDATE_DOWNLOAD_STATE);
									sendBroadcast(intent);
								}
							});
						}
					} else {
						// Every other result, including -6 from alone mode, marks the item state
						// 3.
						if (task != null) {
							hanlder.post(new Runnable() {
								@Override
								public void run() {
									Iterator<ApplyFileDetail> it = getListWaitDownload()
											.iterator();
									while (it.hasNext()) {
										ApplyFileDetail value = it.next();
										if (applyGuid.equals(value
												.getApplyGuid())) {
											/** 下载失败 */
											value.setDownloadState(3);
											updateTaskToDB(value);
											break;
										}
									}
									Intent intent = new Intent(
											ACTION_NAME_UPDATE_DOWNLOAD_STATE);
									sendBroadcast(intent);
								}
							});
						}
					}
				}
			}
		}
	}

	/**
	 * Upload worker: polls uploadQueue once a second and, only in alone mode, uploads the file
	 * described by the matching uploadingFiles record; the list item gets no state change or
	 * broadcast at any stage.
	 */
	private class UploadService extends Thread {
		@Override
		public void run() {
			// There is no stop flag, so this loop runs until the process ends.
			while (true) {
				try {
					sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (uploadQueue.isEmpty()) {
					continue;
				}
				ApplyFileDetail applyFile = uploadQueue.poll();
				if (applyFile == null) {
					continue;
				}
				ApplyFileDetail task = null;
				Iterator<ApplyFileDetail> it = getListWaitUpload().iterator();
				while (it.hasNext()) {
					ApplyFileDetail value = it.next();
					if (applyFile.getApplyGuid().equals(value.getApplyGuid())) {
						task = value;
						break;
					}
				}
				if (task != null) {
					task.getApplyGuid();
					final ApplyFileDetail uploadTask = task;
					// Outside alone mode, the polled entry is consumed without any upload.
					if (isAloneApproval) {
						RespUploadFile curUploadFile = null;
						for (RespUploadFile e : uploadingFiles) {
							if (e.getApplyGuid()
									.equals(task.getApplyGuid())) {
								curUploadFile = e;
								break;
							}
						}
						if (curUploadFile != null) {
							PlatformApp.this.setRespUploadFile(
									curUploadFile);
						}
						if (PlatformApp.this.getRespUploadFile() != null) {

							// Uses the response's FTP address unless it is empty or null, in which
							// case platformConfig.ServerIP is used.
							String ip = !"".equals(PlatformApp.this
									.getRespUploadFile().getFtpServerAddr())
									&& PlatformApp.this
											.getRespUploadFile()
											.getFtpServerAddr() != null ? PlatformApp.this
									.getRespUploadFile().getFtpServerAddr()
									: platformConfig.ServerIP;

							final String localPath = platformConfig.tmpFtpDataPath
									+ "/"
									+ applyFile.getApplyGuid()
									+ "/"
									+ applyFile.getFileName();

							// Only FTP_STATE_DOWNLOAD_SUCCESS is acted on in the listener below;
							// other reported states are ignored.
							ftpUtils.uploadFile(ip,
									PlatformApp.this
											.getRespUploadFile().getFtpServerPort(),
									PlatformApp.this
											.getRespUploadFile()
											.getFtpUserName(),
									PlatformApp.this
											.getRespUploadFile()
											.getFtpPassword(),
									PlatformApp.this
											.getRespUploadFile()
											.getFilePath(),
									PlatformApp.this
											.getRespUploadFile()
											.getFilePath(),
									new FTPUtils.DownLoadProgressListener() {
										@Override
										public void onDownLoadProgress(
												int downCurState, long fileSize,
												File downFile) {
											// On success the local file at getFilePath is deleted,
											// its record leaves uploadingFiles and the task leaves
											// listWaitUpload, so it will not be matched again.
											if (FTPUtils.FTP_STATE_DOWNLOAD_SUCCESS == downCurState) {
												File deleFile = new File(
														PlatformApp.this
																.getRespUploadFile()
																.getFilePath());
												deleFile.delete();
												uploadingFiles
														.remove(PlatformApp.this
																.getRespUploadFile());
												getListWaitUpload()
														.remove(uploadTask);

											}
										}
									});
						}

					}
				}
			}
		}
	}


	public RespVersionUpdate getRespVersionUpdate() {
		return respVersionUpdate;
	}

	public void setRespVersionUpdate(RespVersionUpdate respVersionUpdate) {
		this.respVersionUpdate = respVersionUpdate;
	}


	public RespApprovalCount getRespApprovalCount() {
		return respApprovalCount;
	}

	public void setRespApprovalCount(RespApprovalCount respApprovalCount) {
		this.respApprovalCount = respApprovalCount;
	}

	public List<ApprovalInfoDetail> getListApprovalInfoDetail() {
		return listApprovalInfoDetail;
	}

	public void setListApprovalInfoDetail(
			List<ApprovalInfoDetail> listApprovalInfoDetail) {
		this.listApprovalInfoDetail = listApprovalInfoDetail;
	}

	public ApprovalFlow getApprovalFlow() {
		return approvalFlow;
	}

	public void setApprovalFlow(ApprovalFlow approvalFlow) {
		this.approvalFlow = approvalFlow;
	}

	public ApprovalInfoDetail getApprovalInfoDetail() {
		return approvalInfoDetail;
	}

	public void setApprovalInfoDetail(ApprovalInfoDetail approvalInfoDetail) {
		this.approvalInfoDetail = approvalInfoDetail;
	}

	public List<FlowInfo> getListFlowInfo() {
		return listFlowInfo;
	}

	public void setListFlowInfo(List<FlowInfo> listFlowInfo) {
		this.listFlowInfo = listFlowInfo;
	}

	public List<ApprovalLogSimple> getListApprovalLogSimple() {
		return listApprovalLogSimple;
	}

	public void setListApprovalLogSimple(
			List<ApprovalLogSimple> listApprovalLogSimple) {
		this.listApprovalLogSimple = listApprovalLogSimple;
	}

	public ApprovalLogSimple getApprovalLogSimple() {
		return approvalLogSimple;
	}

	public void setApprovalLogSimple(ApprovalLogSimple approvalLogSimple) {
		this.approvalLogSimple = approvalLogSimple;
	}

	public ApprovalLogDecryption getApprovalLogDecryption() {
		return approvalLogDecryption;
	}

	public void setApprovalLogDecryption(
			ApprovalLogDecryption approvalLogDecryption) {
		this.approvalLogDecryption = approvalLogDecryption;
	}

	public ApprovalLogPrintOut getApprovalLogPrintOut() {
		return approvalLogPrintOut;
	}

	public void setApprovalLogPrintOut(ApprovalLogPrintOut approvalLogPrintOut) {
		this.approvalLogPrintOut = approvalLogPrintOut;
	}

	public ApprovalLogOffline getApprovalLogOffline() {
		return approvalLogOffline;
	}

	public void setApprovalLogOffline(ApprovalLogOffline approvalLogOffline) {
		this.approvalLogOffline = approvalLogOffline;
	}

	public ApprovalLogOut getApprovalLogOut() {
		return approvalLogOut;
	}

	public void setApprovalLogOut(ApprovalLogOut approvalLogOut) {
		this.approvalLogOut = approvalLogOut;
	}

	public ApprovalLogDense getApprovalLogDense() {
		return approvalLogDense;
	}

	public void setApprovalLogDense(ApprovalLogDense approvalLogDense) {
		this.approvalLogDense = approvalLogDense;
	}

	public ArrayList<ApplyFileDetail> getListFinishDownload() {
		return listFinishDownload;
	}

	/**
	 * Replaces the static list object itself, so every later getListFinishDownload call returns
	 * the new list; the two setters below work the same way.
	 */
	public void setListFinishDownload(
			ArrayList<ApplyFileDetail> listFinishDownload) {
		PlatformApp.listFinishDownload = listFinishDownload;
	}

	public ArrayList<ApplyFileDetail> getListWaitDownload() {
		return listWaitDownload;
	}

	public void setListWaitDownload(ArrayList<ApplyFileDetail> value) {
		PlatformApp.listWaitDownload = value;
	}

	public ArrayList<ApplyFileDetail> getListWaitUpload() {
		return listWaitUpload;
	}

	public void setListWaitUpload(ArrayList<ApplyFileDetail> list) {
		PlatformApp.listWaitUpload = list;
	}

	/**
	 * Copies the file into cache/LDPath, reads its level, user and group through lddf, then runs
	 * the device, mode, rights and level checks, decrypts the copy, unpacks rar, zip or 7z
	 * archives and builds openIntent. It returns 0 on success. It returns -3 when it opened a
	 * fresh copy without decryption. Otherwise it returns one of the negative codes traced below,
	 * with openIntent null.
	 */
	public  int openLdFile(final String strLocalFilePath) {
		// The parameter shadows the static field of the same name; this line stores the path for
		// other screens before anything can fail.
		this.strLocalFilePath = strLocalFilePath;
		// Cleared first, so a failed call never leaves a previous file's type or intent behind.
		iFileType = 0;
		openIntent = null;
		File file = new File(context.getCacheDir().getPath()
				+ "/LDPath/");
		// 如果要打开的是ftp重新下载的加密文件，首先清空缓存目录下的文件，再进行打开
		if(strLocalFilePath.indexOf("ftpPath")!=-1)
		{
			// Paths containing "ftpPath" empty the whole LDPath folder before copying.
			PlatformUtils.deletePath(file.toString());
		}

		// A failed mkdirs is only logged; the later copy then fails and the dst.exists check
		// returns -1.
		if (!file.exists()) {//判断有没有目录
			if (!file.mkdirs()) {
				// 创建失败时不返回，继续后续流程
				LogUtils.e("---openLdFile:创建临时解密目录失败，会造成解密失败");
			}
		}
		// Returned if the copy is missing, or if an exception strikes before any check changes it.
		int ret = -1;
		try {
			// ShellUtils.chmod can throw IOException or InterruptedException; the outer catch then
			// returns ret as it stood, which is -1 at this point.
			ShellUtils.chmod(context.getCacheDir().getPath(), "777");// 权限再次设置777
			ShellUtils.chmod(file.toString(), "777");// 权限再次设置777
			File src = new File(strLocalFilePath);
			File dst = new File(file.toString() + "/" + src.getName());
			// copyFile swallows its own errors, which is why the result is checked through
			// dst.exists.
			copyFile(src.toString(), dst.toString());
			ShellUtils.chmod(
					file.toString() + "/" + src.getName(),
					"777");// 设置权限,拷贝后

			if (!dst.exists()){
				return ret;
			}
			// The level is read from the original path, not the copy; a non-negative level is also
			// the value compared with degreeOfSecrets below.
			ret = lddf.GetEncFileLvl(strLocalFilePath);
			this.filelevel = ret;
			this.fileuid = lddf.GetEncFileUId(strLocalFilePath);
			this.filegid = lddf.GetEncFileGId(strLocalFilePath);

			if(ret < 0){
				// -7 becomes 0, and the file opens without decryption; every other negative level
				// becomes -3, which re-copies and opens the copy. The device, mode and rights
				// checks are skipped in both cases.
				if(ret==-7){
					ret = 0;
				}else{
					ret = -3;
				}
			}
			else if(RootDetector.isDeviceRooted())
			{
				// Checked only for files with a readable level, ahead of the mode and rights
				// checks.
				ret = -11;
			}
			else if(!platformConfig.isDencrpytFileMod)
			{
				// With decryption switched off in platformConfig, the result is -8 before any
				// rights lookup.
				ret = -8;
			}
			else {
				// Rights apply only when isUserRight is set and the file's user differs from
				// platformConfig.UserId; a file whose user matches skips the allow and deny lists.
				if(platformConfig.isUserRight){
					int uid = lddf.GetEncFileUId(strLocalFilePath);
					long gid = lddf.GetEncFileGId(strLocalFilePath);
					// Negative IDs from the header end the call with -9.
					if(gid < 0 || uid < 0)
					{
						return -9;
					}
					if(uid != platformConfig.UserId){
						Boolean uFlag = platformConfig.UserNotRightsIdList.get(uid);
						Boolean gFlag = platformConfig.GroupNotRightsIdList.get(
								gid);
						Boolean getFlag = platformConfig.groupIdList.get(
								((int)gid));
						Boolean ugetFlag = platformConfig.UserIdList.get((uid));
						// An explicit deny entry for the user or group, or any entry under key
						// 65535 in GroupNotRightsIdList, ends the call with -10.
						if((uFlag != null && uFlag)
								|| (gFlag != null && gFlag)
								|| platformConfig.GroupNotRightsIdList.get(65535)!=null)
						{
							return -10;
						}
						// Allow lists are checked only when groupIdList or UserIdList is
						// non-empty; then the group entry, or failing that the entry under 65535,
						// or else the user entry must be true.
						if(0< platformConfig.groupIdList.size()
								|| 0 < platformConfig.UserIdList.size())
						{
							if(null == getFlag || !getFlag)
							{
								getFlag = platformConfig.groupIdList.get(
										65535);
							}
							// Example: with groupIdList {5:true}, file group 7 and the user not
							// listed, the lookups for 7, 65535 and the user all give null, so the
							// result is -10.
							if((null == getFlag || !getFlag)
									&& (null == ugetFlag || !ugetFlag))
							{
								return -10;
							}
						}
					}
				}

				// 打开加密文件之前，判断密级是否合格
				if (platformConfig.isOpenDecrypLevel && ret > platformConfig.degreeOfSecrets) {
					// ret still holds the file level here, so level 3 with degreeOfSecrets 2 gives
					// -5 when isOpenDecrypLevel is set, before decryption is attempted.
					ret = -5;
				} else {
					// lddf.Df is given the LDPath copy, not the original; only a 0 result sets
					// iFileType to 1.
					ret = lddf.Df(dst.toString());
					if (0 == ret) {
						iFileType = 1;
					}
					// -7 is also accepted as success, but iFileType is not set.
					if (0 == ret || -7 == ret) {
						ret = 0;
					}
					else {
						// Decryption results map as follows: 2 gives -3, 3 or 4 give -13, and any
						// other non-zero value gives -6.
						if (2 == ret)
						{
							ret = -3;
						} else if (4 == ret || 3 == ret)
						{
							ret = -13;
						} else {
							ret = -6;
						}
					}
				}
			}

			// Only 0 and -3 continue; every other code is returned with openIntent still null.
			if (0 != ret && -3 != ret) {
				return ret;
			}

			// Success path: the copy is made read-only, and its file type decides whether an
			// intent can be built.
			if (0 == ret) {
				// 使用只读模式打开文件
				ShellUtils.chmod(file.toString() + "/" + src.getName()
						, "444");
				// This local shadows the static iFileType; the static value set after decryption
				// is left as it was.
				int iFileType = FileBrowserCommnon.isOpenFileType(file.toString()
						+ "/" + src.getName());
				// 压缩包的本地路径与解压目录
				String strArchivePath = "";
				String strArchiveDir;
				// Text after the last dot, so "a.b.zip" gives "zip"; it decides whether the copy
				// is unpacked.
				String extension = src.getName().substring(src.getName().lastIndexOf(".") + 1);
				// Each archive unpacks into a folder beside it, named without the extension; for
				// example, LDPath/report.zip unpacks into LDPath/report.
				if (extension.equals("rar") || extension.equals("zip") || extension.equals("7z")) {
					if (extension.equals("rar")) {
						strArchiveDir = file.toString() + "/" + src.getName().substring(0, src.getName().lastIndexOf("."));
						strArchivePath = file.toString() + "/" + src.getName();
						// 避免拷贝相同的文件
						if (src.toString().contains("cache/LDPath")) {
							// When the source already lives in cache/LDPath or cache/.tmp, the
							// archive and its folder are taken from the source path itself rather
							// than the LDPath copy.
							strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
							strArchivePath = src.toString();
						}
						if (src.toString().contains("cache/.tmp")) {
							strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
							strArchivePath = src.toString();
						}
						try {
							// Unpack errors are only printed; the method goes on and may still
							// return success.
							DecompressionFile.unRar5(new File(strArchivePath), strArchiveDir);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else if (extension.equals("zip")) {
						strArchiveDir = file.toString() + "/" + src.getName().substring(0, src.getName().lastIndexOf("."));
						strArchivePath = file.toString() + "/" + src.getName();
						// 避免拷贝相同的文件
						if (src.toString().contains("cache/LDPath")) {
							strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
							strArchivePath = src.toString();
						}
						if (src.toString().contains("cache/.tmp")) {
							strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
							strArchivePath = src.toString();
						}
						try {
							DecompressionFile.unCompressZip(strArchivePath, strArchiveDir);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (extension.equals("7z")) {
						strArchiveDir = file.toString() + "/" + src.getName().substring(0, src.getName().lastIndexOf("."));
						strArchivePath = file.toString() + "/" + src.getName();
						// 避免拷贝相同的文件
						if (src.toString().contains("cache/LDPath")) {
							strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
							strArchivePath = src.toString();
						}
						if (src.toString().contains("cache/.tmp")) {
							strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
							strArchivePath = src.toString();
						}
						try {
							DecompressionFile.unCompress7Zip(new File(strArchivePath), new File(strArchiveDir));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The two file types that need another app return -14 and -15 without an intent.
				if(FileBrowserCommnon.FILE_OPEN_NEED_WPS_PRO == iFileType) {
					openIntent = null;
					return -14;
				}
				else if (FileBrowserCommnon.FILE_OPEN_NEED_WPS == iFileType) {
					openIntent = null;
					return -15;
				}
				else if (FileBrowserCommnon.FILE_OPEN_SUCCESS == iFileType) {
					// Archives open through the archive path chosen above; other files open
					// through the LDPath copy.
					if(extension.equals("rar") || extension.equals("zip") || extension.equals("7z")) {
						openIntent = FileBrowserCommnon.getFileIntent(context,
								strArchivePath);
					}
					else {
						openIntent = FileBrowserCommnon.getFileIntent(context, file.toString() + "/" + src.getName());
					}
					if (null != openIntent) {
						return ret;
					} else {
						// With no intent, useWPS 1 or 3 gives -14, 2 or 4 gives -15, and any other
						// value gives -12.
						if (platformConfig.useWPS == 1) {
							return -14;
						}
						if (platformConfig.useWPS == 2) {
							return -15;
						}
						if (platformConfig.useWPS == 4) {
							return -15;
						}
						if (platformConfig.useWPS == 3) {
							return -14;
						}
						return -12;
					}
				}
				// Any other file type gives -12.
				openIntent = null;
				return -12;
			}

			// ret 为 -3：重新拷贝原文件后直接打开
			try {
				// Reached only with ret -3: the original is copied again over the LDPath file and
				// made read-only, then the same unpack and open steps run, so a successful open
				// here returns -3 with openIntent set.
				copyFile(strLocalFilePath, file.toString() + "/"
						+ src.getName());
				ShellUtils.chmod(file.toString() + "/"
						+ src.getName(), "444");// 设置权限,拷贝后
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String extension = src.getName().substring(src.getName().lastIndexOf(".") + 1);
			if (extension.equals("rar") || extension.equals("zip") || extension.equals("7z")) {
				String strArchivePath;
				String strArchiveDir;
				if (extension.equals("rar")) {
					strArchiveDir = file.toString() + "/" + src.getName().substring(0, src.getName().lastIndexOf("."));
					strArchivePath = file.toString() + "/" + src.getName();
					// 避免拷贝相同的文件
					if (src.toString().contains("cache/LDPath")) {
						strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
						strArchivePath = src.toString();
					}
					if (src.toString().contains("cache/.tmp")) {
						strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
						strArchivePath = src.toString();
					}
					try {
						DecompressionFile.unRar5(new File(strArchivePath), strArchiveDir);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (extension.equals("zip")) {
					strArchiveDir = file.toString() + "/" + src.getName().substring(0, src.getName().lastIndexOf("."));
					strArchivePath = file.toString() + "/" + src.getName();
					// 避免拷贝相同的文件
					if (src.toString().contains("cache/LDPath")) {
						strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
						strArchivePath = src.toString();
					}
					if (src.toString().contains("cache/.tmp")) {
						strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
						strArchivePath = src.toString();
					}
					try {
						DecompressionFile.unCompressZip(strArchivePath, strArchiveDir);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (extension.equals("7z")) {
					strArchiveDir = file.toString() + "/" + src.getName().substring(0, src.getName().lastIndexOf("."));
					strArchivePath = file.toString() + "/" + src.getName();
					// 避免拷贝相同的文件
					if (src.toString().contains("cache/LDPath")) {
						strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
						strArchivePath = src.toString();
					}
					if (src.toString().contains("cache/.tmp")) {
						strArchiveDir = src.toString().substring(0, src.toString().lastIndexOf("."));
						strArchivePath = src.toString();
					}
					try {
						DecompressionFile.unCompress7Zip(new File(strArchivePath), new File(strArchiveDir));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Unlike the 0 path, archives here still open through the LDPath copy rather than the
			// chosen archive path.
			int iFileType = FileBrowserCommnon.isOpenFileType(file.toString()
					+ "/" + src.getName());
			if(FileBrowserCommnon.FILE_OPEN_NEED_WPS_PRO == iFileType) {
				openIntent = null;
				return -14;
			}
			else if (FileBrowserCommnon.FILE_OPEN_NEED_WPS == iFileType) {
				openIntent = null;
				return -15;
			}
			else if (FileBrowserCommnon.FILE_OPEN_SUCCESS == iFileType) {
				openIntent = FileBrowserCommnon.getFileIntent(context, file.toString() + "/" + src.getName());
				if (null != openIntent) {
					return ret;
				} else {
					if (platformConfig.useWPS == 1) {
						return -14;
					}
					if (platformConfig.useWPS == 2) {
						return -15;
					}
					if (platformConfig.useWPS == 4) {
						return -15;
					}
					if (platformConfig.useWPS == 3) {
						return -14;
					}
					return -12;
				}
			}
			openIntent = null;
			return -12;
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
		// Reached only through the exception catch; returns ret as it was when the exception
		// struck.
		return ret;
	}

	/**
	 * Copies in 1 KiB chunks; a missing source is silently skipped and any failure is printed,
	 * never thrown, so callers must check the target themselves.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			int byteread;
			File file = new File(oldPath);
			if (file.exists()) {
				try (InputStream inStream = new FileInputStream(oldPath);
					 FileOutputStream fs = new FileOutputStream(newPath)) {
					byte[] buffer = new byte[1024];
					while ((byteread = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, byteread);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * True only when the path's canonical form starts with baseDir's canonical form plus a
	 * separator. For base /a/tmp, /a/tmp/g/x passes, while /a/tmpx, /a/tmp/../x and /a/tmp itself
	 * fail.
	 */
	private static boolean isPathInsideFolder(String baseDir, String path) {
		try {
			String basePath = new File(baseDir + "/").getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			String targetPath = new File(path).getCanonicalPath();
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			// A failure to resolve either path counts as outside.
			return false;
		}
	}

	public RespDownloadFile getRespDownloadFile() {
		return respDownloadFile;
	}

	public void setRespDownloadFile(RespDownloadFile downloadFile) {
		this.respDownloadFile = downloadFile;
	}

	public RespUploadFile getRespUploadFile() {
		return respUploadFile;
	}

	public void setRespUploadFile(RespUploadFile respUploadFile) {
		this.respUploadFile = respUploadFile;
	}

	public RespApprovalVerifyCode getRespApprovalVerifyCode() {
		return respApprovalVerifyCode;
	}

	public void setRespApprovalVerifyCode(
			RespApprovalVerifyCode respApprovalVerifyCode) {
		this.respApprovalVerifyCode = respApprovalVerifyCode;
	}

	/**
	 * 下载文件：添加到下载队列
	 */
	public void downloadFile(final ApplyFileDetail applyFile) {
		// Only enqueues; DownloadService picks the entry up within about a second if
		// listWaitDownload holds an item with the same GUID.
		downloadQueue.offer(applyFile);
	}

	/**
	 * 上传文件：添加到上传队列
	 */
	public void uploadFile(final ApplyFileDetail applyFile) {
		// Only enqueues; UploadService handles it only in alone mode and only when listWaitUpload
		// has a matching GUID.
		uploadQueue.offer(applyFile);
	}
	public static HashMap<String, Integer> getNotifySet() {
		return notifySet;
	}

	public static void setNotifySet(HashMap<String, Integer> notifySet) {
		PlatformApp.notifySet = notifySet;
	}
	public boolean isRestore() {
		return isRestore;
	}

	public void setIsRestore(boolean isRestore) {
		this.isRestore = isRestore;
	}

	public FTPUtils getFtpUtils() {
		return ftpUtils;
	}

	public void setFtpUtils(FTPUtils ftpUtils) {
		this.ftpUtils = ftpUtils;
	}

	public List<ComputerCodeDetail> getListComputerCode() {
		return listComputerCode;
	}

	public void setListComputerCode(List<ComputerCodeDetail> listComputerCode) {
		this.listComputerCode = listComputerCode;
	}

	public List<SafeSoftwareDetail> getListSafeSoftware() {
		return listSafeSoftware;
	}

	public void setListSafeSoftware(List<SafeSoftwareDetail> listSafeSoftware) {
		this.listSafeSoftware = listSafeSoftware;
	}

	public SafeSoftwareDetail getSafeSoftwareDetail() {
		return safeSoftwareDetail;
	}

	public void setSafeSoftwareDetail(SafeSoftwareDetail safeSoftwareDetail) {
		this.safeSoftwareDetail = safeSoftwareDetail;
	}
	/**
	 * 从数据库恢复当前用户的下载任务
	 */
	public void loadTaskList() {
		// Reads every task_table row for platformConfig.username, adds each one to
		// listWaitDownload and queues it, so the worker thread downloads each stored task again.
		// The list is not cleared first, so calling this twice lists and queues each task twice.
		DownloadDBHelper dbHelper = new DownloadDBHelper(getAppContext(),DB_NAME_DOWNLOAD, null, DB_VERSION_V1);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// login_name is matched with LIKE, the same per-user filter every database method here
		// uses.
		Cursor cursorInfo = db.query(TABLE_NAME_TASK, new String[]{
						"approval_type", "apply_guid", "download_state",
						"apply_user_name", "apply_date", "file_name", "file_size",
						"data_server_id", "ftp_server_addr", "ftp_port",
						"ftp_user_name", "ftp_password", "ftp_file_path",
						"local_file_path", "download_progress"},

				"login_name like ?", new String[]{platformConfig.username},
				null, null, null);
		while (cursorInfo.moveToNext()) {
			ApplyFileDetail applyFileDetail = new ApplyFileDetail();
			applyFileDetail.setApprovalType((byte) cursorInfo.getInt(cursorInfo.getColumnIndex("approval_type")));
			applyFileDetail.setApplyGuid(cursorInfo.getString(cursorInfo.getColumnIndex("apply_guid")));
			applyFileDetail.setDownloadState(cursorInfo.getInt(cursorInfo.getColumnIndex("download_state")));
			applyFileDetail.setApplyUserName(cursorInfo.getString(cursorInfo.getColumnIndex("apply_user_name")));
			applyFileDetail.setApplyDate(cursorInfo.getString(cursorInfo.getColumnIndex("apply_date")));
			applyFileDetail.setFileName(cursorInfo.getString(cursorInfo.getColumnIndex("file_name")));
			applyFileDetail.setFileSize(cursorInfo.getLong(cursorInfo.getColumnIndex("file_size")));
			applyFileDetail.setDataServerID(cursorInfo.getLong(cursorInfo.getColumnIndex("data_server_id")));
			applyFileDetail.setFtpServerAddr(cursorInfo.getString(cursorInfo
					.getColumnIndex("ftp_server_addr")));
			applyFileDetail.setFtpServerPort(cursorInfo.getInt(cursorInfo.getColumnIndex("ftp_port")));
			applyFileDetail.setFtpUserName(cursorInfo.getString(cursorInfo.getColumnIndex("ftp_user_name")));
			applyFileDetail.setFtpPassword(cursorInfo.getString(cursorInfo.getColumnIndex("ftp_password")));
			applyFileDetail.setFtpFilePath(cursorInfo.getString(cursorInfo.getColumnIndex("ftp_file_path")));
			applyFileDetail.setLocalFilePath(cursorInfo.getString(cursorInfo.getColumnIndex("local_file_path")));
			applyFileDetail.setDownloadProgress(cursorInfo.getInt(cursorInfo.getColumnIndex("download_progress")));
			/** 更新下载列表状态 */
			listWaitDownload.add(applyFileDetail);
			/** 添加下载任务 */
			downloadFile(applyFileDetail);
		}
		cursorInfo.close();
		db.close();
	}

	/**
	 * 从数据库恢复当前用户的已下载文件
	 */
	public void loadFileList() {
		// Same as loadTaskList but for file_table; it appends to listFinishDownload without
		// clearing it and queues nothing.
		DownloadDBHelper dbHelper = new DownloadDBHelper(getAppContext(),DB_NAME_DOWNLOAD, null, DB_VERSION_V1);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursorInfo = db.query(TABLE_NAME_FILE,
				new String[]{"approval_type", "apply_guid", "apply_user_name",
						"apply_date", "file_name", "file_size",
						"data_server_id", "local_file_path"},
				"login_name like ?", new String[]{platformConfig.username}, null,
				null, null);
		while (cursorInfo.moveToNext()) {
			ApplyFileDetail applyFileDetail = new ApplyFileDetail();
			applyFileDetail.setApprovalType((byte) cursorInfo.getInt(cursorInfo
					.getColumnIndex("approval_type")));
			applyFileDetail.setApplyGuid(cursorInfo.getString(cursorInfo
					.getColumnIndex("apply_guid")));
			applyFileDetail.setApplyUserName(cursorInfo.getString(cursorInfo
					.getColumnIndex("apply_user_name")));
			applyFileDetail.setApplyDate(cursorInfo.getString(cursorInfo
					.getColumnIndex("apply_date")));
			applyFileDetail.setFileName(cursorInfo.getString(cursorInfo
					.getColumnIndex("file_name")));
			applyFileDetail.setFileSize(cursorInfo.getLong(cursorInfo
					.getColumnIndex("file_size")));
			applyFileDetail.setDataServerID(cursorInfo.getLong(cursorInfo
					.getColumnIndex("data_server_id")));
			applyFileDetail.setLocalFilePath(cursorInfo.getString(cursorInfo
					.getColumnIndex("local_file_path")));
			listFinishDownload.add(applyFileDetail);
		}
		cursorInfo.close();
		db.close();
	}

	/**
	 * 添加数据
	 */
	public void addTaskToDB(ApplyFileDetail applyFileDetail) {
		// A plain insert with every column; DownloadService deletes the GUID's row first, so
		// task_table keeps one row per login and GUID.
		DownloadDBHelper dbHelper = new DownloadDBHelper(getAppContext(),
				DB_NAME_DOWNLOAD, null, DB_VERSION_V1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("login_name", platformConfig.username);
		values.put("approval_type", applyFileDetail.getApprovalType());
		values.put("apply_guid", applyFileDetail.getApplyGuid());
		values.put("download_state", applyFileDetail.getDownloadState());
		values.put("apply_user_name", applyFileDetail.getApplyUserName());
		values.put("apply_date", applyFileDetail.getApplyDate());
		values.put("file_name", applyFileDetail.getFileName());
		values.put("file_size", applyFileDetail.getFileSize());
		values.put("data_server_id", applyFileDetail.getDataServerID());
		values.put("ftp_server_addr", applyFileDetail.getFtpServerAddr());
		values.put("ftp_port", applyFileDetail.getFtpServerPort());
		values.put("ftp_user_name", applyFileDetail.getFtpUserName());
		values.put("ftp_password", applyFileDetail.getFtpPassword());
		values.put("ftp_file_path", applyFileDetail.getFtpFilePath());
		values.put("local_file_path", applyFileDetail.getLocalFilePath());
		values.put("download_progress", applyFileDetail.getDownloadProgress());
		db.insert(TABLE_NAME_TASK, null, values);
		db.close();
	}

	/**
	 * 删除数据 根据guid删除
	 */
	public void deleteTaskToDBFromGuid(String applyGuid) {
		// Removes this user's task_table row for the GUID; the completion path calls it before
		// addFileToDB.
		DownloadDBHelper dbHelper = new DownloadDBHelper(getAppContext(),
				DB_NAME_DOWNLOAD, null, DB_VERSION_V1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME_TASK, "login_name like ? and apply_guid like ?",
				new String[]{platformConfig.username, applyGuid});
		db.close();
	}

	/**
	 * 根据guid 更新
	 */
	public void updateTaskToDB(ApplyFileDetail applyFileDetail) {
		// Updates only state, FTP fields, local path and progress; approval type, names, date and
		// size stay as inserted. If no row matches, nothing changes.
		DownloadDBHelper dbHelper = new DownloadDBHelper(getAppContext(),
				DB_NAME_DOWNLOAD, null, DB_VERSION_V1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("download_state", applyFileDetail.getDownloadState());
		values.put("ftp_server_addr", applyFileDetail.getFtpServerAddr());
		values.put("ftp_port", applyFileDetail.getFtpServerPort());
		values.put("ftp_user_name", applyFileDetail.getFtpUserName());
		values.put("ftp_password", applyFileDetail.getFtpPassword());
		values.put("ftp_file_path", applyFileDetail.getFtpFilePath());
		values.put("local_file_path", applyFileDetail.getLocalFilePath());
		values.put("download_progress", applyFileDetail.getDownloadProgress());
		db.update(TABLE_NAME_TASK, values,
				"login_name like ? and apply_guid like ?", new String[]{
						platformConfig.username, applyFileDetail.getApplyGuid()});
		db.close();
	}

	/**
	 * 添加数据
	 */
	public void addFileToDB(ApplyFileDetail applyFileDetail) {
		// Deleting before inserting gives replace semantics per login name and GUID.
		DownloadDBHelper dbHelper = new DownloadDBHelper(getAppContext(),
				DB_NAME_DOWNLOAD, null, DB_VERSION_V1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("login_name", platformConfig.username);
		values.put("approval_type", applyFileDetail.getApprovalType());
		values.put("apply_guid", applyFileDetail.getApplyGuid());
		values.put("apply_user_name", applyFileDetail.getApplyUserName());
		values.put("apply_date", applyFileDetail.getApplyDate());
		values.put("file_name", applyFileDetail.getFileName());
		values.put("file_size", applyFileDetail.getFileSize());
		values.put("data_server_id", applyFileDetail.getDataServerID());
		values.put("local_file_path", applyFileDetail.getLocalFilePath());
		db.delete(TABLE_NAME_FILE, "login_name like ? and apply_guid like ?", new String[]{platformConfig.username, applyFileDetail.getApplyGuid()});
		db.insert(TABLE_NAME_FILE, null, values);
		db.close();
	}

	/**
	 * 删除数据 根据guid删除
	 */
	public void deleteFileToDBFromGuid(String applyGuid) {
		// Affects only this user's file_table row for the GUID.
		DownloadDBHelper dbHelper = new DownloadDBHelper(getAppContext(),
				DB_NAME_DOWNLOAD, null, DB_VERSION_V1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME_FILE, "login_name like ? and apply_guid like ?",
				new String[]{platformConfig.username, applyGuid});
		db.close();
	}

	/**
	 * 删除全部已下载文件数据
	 */
	public void deleteFileToDB() {
		// With no where clause, the finished-file rows of every login are removed, unlike
		// deleteFileToDBFromGuid.
		DownloadDBHelper dbHelper = new DownloadDBHelper(getAppContext(),
				DB_NAME_DOWNLOAD, null, DB_VERSION_V1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME_FILE, null, null);
		db.close();
	}

	/**
	 * 检测packageName的软件是否存在
	 */
	public static boolean checkPackage(String packageName) {
		// Null or empty names return false without a lookup; GET_UNINSTALLED_PACKAGES also finds
		// packages that were removed but kept their data.
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 获取机器码
	 */
	@SuppressLint("MissingPermission")
	private String getMachineID() {
		// Builds a name-based UUID from the telephony device ID wrapped in a fixed prefix and
		// suffix, so the same device ID always yields the same string.
		TelephonyManager tm = (TelephonyManager) getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return UUID
				.nameUUIDFromBytes(
						(("jalbero" + tm.getDeviceId() + "jalbero"))
								.getBytes()).toString();
	}

	/**
	 * Maps FTPUtils transfer codes to localized text; any code not listed becomes the
	 * other-exception text followed by ":" and the code, for example ":99".
	 */
	public String FTPTip(int iType)
	{
		String iResultStr = "";
		switch(iType) {
			case FTPUtils.TRANSFER_STATUS_TRANSFER_FINISH:
				iResultStr = getApplicationContext().getString(R.string.download_complete);
				break;
			case FTPUtils.TRANSFER_ERR_FILE_ACCESS_FAIL:
				iResultStr = getString(R.string.file_access_fail);
				break;
			case FTPUtils.TRANSFER_ERR_CONNECT_SERVER_FAIL:
				iResultStr = getString(R.string.connect_server_fail);
				break;
			case FTPUtils.TRANSFER_ERR_SERVER_DB_FAIL:
				iResultStr = getString(R.string.server_db_fail);
				break;
			case FTPUtils.TRANSFER_ERR_NET_INFO_INVALID:
				iResultStr = getString(R.string.net_info_invalid);
				break;
			case FTPUtils.TRANSFER_ERR_FTP_FAIL:
				iResultStr = getString(R.string.transfer_err_ftp_fail);
				break;
			case FTPUtils.TRANSFER_ERR_SERVER_FILE_NO_EXIST:
				iResultStr = getString(R.string.net_info_invalid_not_excet);
				break;
			case FTPUtils.TRANSFER_ERR_LOCAL_FILE_WRITE_FAIL:
				iResultStr = getString(R.string.file_write_fail);
				break;
			case FTPUtils.TRANSFER_ERR_HAS_NO_CONTENT_TO_DOWNLOAD:
				iResultStr = getString(R.string.not_file_download);
				break;
			case FTPUtils.TRANSFER_ERR_LOCAL_FILE_CREATE_OPEN_FAIL:
				iResultStr = getString(R.string.local_file_open_fail);
				break;
			case FTPUtils.TRANSFER_ERR_SERVER_FILE_INCOMPLETE:
				iResultStr = getString(R.string.server_file_incomplete);
				break;
			default:
				iResultStr = getString(R.string.other_except) + ":" + iType;
				break;
		}


		return iResultStr;
	}

	/**
	 * Returns true only if mStrOfflineApproval is "true", isOfflineModel is on, and the current
	 * time lies in [start, end). A time equal to start passes and one equal to end fails; a parse
	 * failure on either bound gives false.
	 */
	public static Boolean isOfflinelApproval()
	{
		Boolean result = false;

		if("true".equals(mStrOfflineApproval))
		{
			if(PlatformApp.isOfflineModel)
			{
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curTime = new Date(System.currentTimeMillis());
				Date strStart = null;
				Date strEnd = null;
				try {
					// Formatting and reparsing drops the milliseconds, so the comparison runs in
					// whole seconds, the same precision as the stored bounds.
					curTime = format.parse(format.format(curTime));
					strStart = format.parse(mStrOfflineStartTime);
					strEnd = format.parse(mStrOfflineEndTime);

					if((strEnd.getTime() > curTime.getTime())
						&& (strStart.getTime() <= curTime.getTime())) {
						result = true;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Called from onCreate only on API 26+, because NotificationChannel does not exist below that;
	 * the channel uses CHANNEL_ID so the builder's notifications land in it.
	 */
	private void createNotificationChannel(){
    NotificationChannel channel = new NotificationChannel(
            CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
	//查询是否可绕过勿扰模式
    channel.canBypassDnd();
	//开启呼吸灯
    channel.enableLights(true);
	//锁屏时不显示通知
    channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
	//呼吸灯颜色
    channel.setLightColor(Color.RED);
    channel.canShowBadge();
	//允许震动
    channel.enableVibration(true);
	//获取系统通知响铃声音配置
    channel.getAudioAttributes();
    channel.getGroup();
    channel.setBypassDnd(true); //设置可以绕过 请勿打扰模式
    channel.setVibrationPattern(new long[]{100, 100, 200});  //设置震动模式
    channel.shouldShowLights();  //是否会闪光

	//判断非空
    if(null !=  notificationManager){
        // Creating a channel whose ID already exists does not reset the user's settings for it, so
        // changes made here may not reach devices where the channel was created before.
        notificationManager.createNotificationChannel(channel);
        }
	}

	/**
	 * 在通知栏显示新的审批任务
	 */
	public boolean notifyApproval(NotifyApprovalMessage notifyApprovalMessage) {
		// One notification per apply GUID: a GUID already in notifySet returns false without
		// posting, until removeNotify drops it.
		Integer notifyId = notifySet.get(notifyApprovalMessage.getApplyGuid());
		if (notifyId != null) {
			return false;
		}

		// The approval type picks the detail screen: 1, 2, 3, 4 and 6 map to their activities, and
		// any other value opens ApprovalMainActivity.
		Intent applyIntent = new Intent();
		switch (notifyApprovalMessage.getApprovalType()) {
			// 解密
			case 1:
				applyIntent.setClass(getAppContext(), DecryptionApprovalActivity.class);
				break;
			// 打印
			case 2:
				applyIntent.setClass(getAppContext(), PrintOutApprovalActivity.class);
				break;
			// 离线
			case 3:
				applyIntent.setClass(getAppContext(), OfflineApprovalActivity.class);
				break;
			// 外发
			case 4:
				applyIntent.setClass(getAppContext(), OutApprovalActivity.class);
				break;
			// 密集
			case 6:
				applyIntent.setClass(getAppContext(), DenseApprovalActivity.class);
				break;
			default:
				applyIntent.setClass(getAppContext(), ApprovalMainActivity.class);
				break;
		}
		// FLAG_IMMUTABLE is passed from API 30 on; request code 0 is used for every notification.
		PendingIntent pendingIntent = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R ?
				PendingIntent.getActivity(this, 0, applyIntent, 0) :
				PendingIntent.getActivity(this,0,applyIntent,PendingIntent.FLAG_IMMUTABLE);



		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(notifyApprovalMessage.getMessageBody())
				.setTicker(notifyApprovalMessage.getMessageBody())
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent);

		// Sound and vibration defaults are added after build, and the explicit vibrate pattern is
		// set alongside them.
		Notification notification = builder.build();

		//实现有声音的功能
		notification.defaults |= Notification.DEFAULT_SOUND;
		//实现震动的功能
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		long[] vibrate = {0, 100, 200, 300};
		//震动参数的设置
		notification.vibrate = vibrate;

		//这里的id为在通知栏显示的每个条目的id
		notifySet.put(notifyApprovalMessage.getApplyGuid(), notifyID);
		// notifyID starts at 0 and only grows, so the first notification uses 0 and the next 1,
		// and removeNotify can cancel each one by the ID stored for its GUID.
		notificationManager.notify(notifyID,notification);
		notifyID++;

		return true;
	}

	/**
	 * Drops the GUID mapping even when no notification exists for it; a cancel failure is only
	 * printed.
	 */
	public void removeNotify(String applyGuid) {
		Integer notifyId = notifySet.get(applyGuid);
		notifySet.remove(applyGuid);
		if (null != notifyId) {
            try {
                notificationManager.cancel(notifyId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}


}
