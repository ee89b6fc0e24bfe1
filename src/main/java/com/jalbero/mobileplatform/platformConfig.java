/*
 * Holds the app's process-wide session state in public static fields, together with the routines
 * that fill and clear them. loadPolicy copies policy values from the "config" preferences into
 * these fields and derives the user's file-system keys. initConfig calls loadPolicy, then opens or
 * creates the user's encrypted file system, keeps the native handle in pFs, makes default folders,
 * starts background services and registers the time-tick receiver. checkConfig restores server and
 * credential fields from preferences and reruns initConfig; logout undoes this, clearing
 * preferences, maps, caches, notifications and web data, and freeing pFs. getAppGate logs in to
 * the first app-gate server that accepts.
 */
package com.jalbero.mobileplatform;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;
import com.jalbero.mobileplatform.browser.BrowserDataCleaner;
import com.jalbero.mobileplatform.browser.BrowserSetup;
import com.jalbero.mobileplatform.broadcast.TimeTickReceiver;
import com.jalbero.mobileplatform.lockapp.AppLockManager;
import com.jalbero.mobileplatform.appgate.AgentInfo;
import com.jalbero.mobileplatform.appgate.AppGateClient;
import com.jalbero.mobileplatform.struct.DecryptFileType;
import com.jalbero.mobileplatform.struct.DenseInfo;
import com.jalbero.mobileplatform.util.AppPrefs;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.util.BadgeIntentService;
import com.jalbero.mobileplatform.util.FileUtils2;
import com.jalbero.mobileplatform.util.Logger;
import com.jalbero.mobileplatform.util.Rc4Codec;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

public class platformConfig {
	/**
	 * Session flags. Of these, this class only changes isLogin, which logout sets to false.
	 */
	public static boolean isLogin = false;
	public static boolean offlineLocked = false;
	public static boolean policyLoaded = false;
	public static boolean autoLoginDisabled = false;
	public static boolean screenLocked = false;
	public static boolean fileSystemOpen = false;
	public static boolean appGateStarted = false;
	public static boolean syncEnabled = true;
	
	public static String HeadUrl_Cloud = "https://cloud.example";
	public static String cloudUrlHttp = "http://cloud.example";
	public static String cloudUrlSecure = "https://cloud.example";
	public static int configVersion = 1;
	public static int fontSizeIndex = 0;
	public static boolean appGateVpnEnabled = false;

	public static String appId = "1007";
	/**
	 * Decrypted from the "MainKey" preference in loadPolicy. It is combined with the user name to
	 * derive user_key and fs_key, and with username to name the per-user preferences file that
	 * logout clears.
	 */
	public static String mainKey = null;
	
	//登录用户信息
	public static String username = null;
	/**
	 * Set by loadPolicy from its argument, or by checkConfig from the "Password" preference.
	 * checkConfig's fast path needs it to be non-null.
	 */
	public static String password = null;
	/**
	 * Filled by checkConfig: the stored hex text is turned into bytes and RC4-decrypted with a
	 * fixed key, or kept as is when it is not valid hex.
	 */
	public static String clearPassword = null;
	
	// user file system info
	public static String fs_key = null;
	public static String user_key = null;
	/**
	 * Set by initConfig to privacyRootDir plus "/" plus the user name as given (not lower-cased).
	 * It holds back/ and .fs/ for that user.
	 */
	public static String rootdir = null;

	public static String defaultPassword = "abc123";
	/**
	 * checkConfig reloads both values from preferences. It treats a port of -1 (its default when
	 * the key is absent) or 0 as not configured.
	 */
	public static String ServerIP = null;
	public static int ServerPort;
	public static String salt = null;
	
	// user modules.
	public static boolean isExport = false;
	public static boolean isUserRight = false;
	public static boolean isDencrpytFileMod = false;//是否授权文档管控
	/**
	 * These four maps act as sets: keys are ids parsed from colon-separated preference strings,
	 * and every value is true. loadPolicy clears and refills them, and logout clears them.
	 */
	public static HashMap<Integer, Boolean> groupIdList = new HashMap<>();
	public static HashMap<Integer, Boolean> UserIdList = new HashMap<>();
	public static HashMap<Integer, Boolean> UserNotRightsIdList = new HashMap<>();
	public static HashMap<Integer, Boolean> GroupNotRightsIdList = new HashMap<>();
	public static String company = null;
	/**
	 * loadPolicy reads this with getInt, so the stored value has int range even though the field
	 * is a long.
	 */
	public static long offlineTime = -1;
	public static int  degreeOfSecrets = -1;
	public static boolean isOpenDecrypLevel = false;
	public static String checkPolicy = null;
	public static long UserId = -1;
	
	public static boolean isEnableAppGate = false;
	public static String appGateServerList = null;
	/**
	 * Rebuilt by loadPolicy from "host:port" entries. Each agent gets a local port counted up from
	 * 30000. The VPN list below starts its own count at 30000 too.
	 */
	public static List<AgentInfo> appGateAgentList = null;
	public static List<AgentInfo> appGateAgentListVPN = null;
	/**
	 * Replaced by loadPolicy only when "denseInfoList_xml" is present and not empty.
	 * denseVisibleCount is read separately from its own key.
	 */
	public static List<DenseInfo> denseList = new ArrayList<>();
	public static int denseVisibleCount = 0;
	
	public static String shareName = null;
	public static String shareKey = null;
	
	// other policies
	public static boolean hasPolicy = false;
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes. loadPolicy uses the same number as its default when
	 * "MaxDownloadFileSize" is absent.
	 */
	public static long maxDownloadFileSize = 20 * 1024 * 1024;	// default is 20 MB.
	public static int useWPS = 0;
	public static long WPSOpenType = 0;
	public static boolean isSetScreenWaterMark = false;
	/**
	 * Starts as opaque red, but loadPolicy writes 0 when "screenWaterMarkColor" is absent. So red
	 * only holds until the first policy load.
	 */
	public static int screenWaterMarkColor = Color.rgb(255, 0, 0);
	public static String screenWaterMarkText = "";
	public static int screenWaterFontSize = 0;
	public static int screenWaterMarkAlpha = 0;
	public static long screenWaterMarkEs = 0;
	public static boolean screenWaterMarkUsedTime = false;
	public static boolean screenWaterMarkUsedName = false;
	public static String screenWaterMarkNickName = "";
	public static int connectState = 0;
	
	/**
	 * Bytes of a fixed key string in the platform default charset. checkConfig passes the same
	 * literal text to Rc4Codec.
	 */
	public static final byte[] cryptKey = "KEY_PLACEHOLDER_1".getBytes();
	/**
	 * Native handle of the open encrypted file system; 0 means none is open. initConfig sets it,
	 * and logout and finalize free it and reset it to 0. jniEncode and jniRename calls need it to
	 * be non-zero.
	 */
	public static long pFs = 0;
	/**
	 * Set to true only at the end of a successful initConfig and reset to false by logout.
	 * checkConfig's fast path requires it.
	 */
	public static Boolean fsReady = false;
	public static boolean fsMounted = false;

	/**
	 * checkConfig's fast path requires this to be non-null. initConfig starts MPService only while
	 * it is null, and logout stops the service and clears the reference.
	 */
	public static MPService mpService = null;
	
	/**
	 * These paths are built when the class is initialized. PlatformApp.getAppContext() must
	 * therefore already return a context the first time any member of platformConfig is used.
	 */
	public static final String tmpDataPath = PlatformApp.getAppContext().getCacheDir().getPath() + "/.tmp";
	/**
	 * initConfig empties this directory, together with tmpDataPath, after the file system opens.
	 */
	public static final String tmpDirPath = Environment.getExternalStorageDirectory().toString() + "/.tmpDir/";
	public static final String privacyRootDir = Environment.getExternalStorageDirectory().toString() + "/.trmoblieplartform";
	/**
	 * logout deletes this directory, which holds decrypted cache data.
	 */
	public static final String tmpFtpDataPath = PlatformApp.getAppContext().getFilesDir().getPath() + "/ftpPath";
	public static final String editDir = PlatformApp.getAppContext().getFilesDir().getPath() + "/EditPath";//在线编辑文件临时存放路径
	public static final String externalCacheDir = PlatformApp.getAppContext().getExternalCacheDir().getPath();//外部缓存目录
	/**
	 * Read once at class load. logout uses it to decide whether the extra WebView database
	 * clearing for old API levels runs.
	 */
	private final static int sdkVersion = android.os.Build.VERSION.SDK_INT;
	
	
	
	/**
	 * getAppGate resets this to false on entry and sets it to true only after both login and the
	 * agent-list fetch succeed.
	 */
	public static boolean appGateLoggedIn = false;

	/** 日志文件, 设置中的"发送日志"分享它 */
	public static final String logFilePath = Environment.getExternalStorageDirectory().toString() + "/TpMobilePlatform/logs/TpMobilePlatform.log";

	/** 代码的日志入口: initialize.getLogger(name) 返回该名字的日志器, 写入日志文件 logFilePath */
	public static final LogInitializer initialize = new LogInitializer();

	/**
	 * Hands out java.util.logging loggers that all write to the one file at logFilePath.
	 */
	public static class LogInitializer {
		/**
		 * One handler shared by every logger this class returns. It is created lazily by getLogger
		 * and never closed here.
		 */
		private FileHandler logFile;

		/**
		 * Synchronized so that concurrent first calls create only one FileHandler.
		 * Logger.getLogger returns the same instance for a given name, so the contains check keeps
		 * a repeated name from getting the handler twice. If opening the file throws IOException,
		 * the logger is returned without the handler, logFile stays null, and the next call tries
		 * again.
		 */
		public synchronized java.util.logging.Logger getLogger(String name) {
			java.util.logging.Logger logger = java.util.logging.Logger.getLogger(name);
			try {
				if (logFile == null) {
					// FileHandler does not create missing directories, so the parent chain is made
					// first. The true argument appends to an existing log instead of truncating
					// it.
					new File(logFilePath).getParentFile().mkdirs();
					logFile = new FileHandler(logFilePath, true);
					logFile.setFormatter(new SimpleFormatter());
					logFile.setEncoding("UTF-8");
				}
				if (!Arrays.asList(logger.getHandlers()).contains(logFile)) {
					logger.addHandler(logFile);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return logger;
		}
	}

	// 密码强度各项, PasswordStrength 按位累加
	public static final int PWD_TYPE_LENGTH = 1;
	public static final int PWD_TYPE_NUMBER = 2;
	public static final int PWD_TYPE_LOWERCASE = 4;
	public static final int PWD_TYPE_UPPERCASE = 8;
	public static final int PWD_TYPE_SYMBOL = 16;

	// 文件打开方式 (PlatformApp.miOpenType)
	public static final int FILE_OPEN_TYPE_DLP = 0;
	public static final int FILE_OPEN_TYPE_TBS = 1;

	// 从其他应用导入/打开文件时, 待 Launcher 继续的操作
	public static String g_szAppLaunchType = null;
	public static String g_szPathFile = null;
	public static boolean g_bIsLockScreen = false;

	/**
	 * True when the device manufacturer string equals the fixed name, ignoring case. It is
	 * computed once when the class loads.
	 */
	public static final boolean m_bIsHuaWei = "HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER);
	public static final String tmpDownlooadPath = PlatformApp.getAppContext().getCacheDir().getPath() + "/download";
	public static boolean isTBS_doc = false;
	public static boolean isTBS_docx = false;
	public static boolean isTBS_ppt = false;
	public static boolean isTBS_pptx = false;
	public static boolean isTBS_xls = false;
	public static boolean isTBS_xlsx = false;
	public static boolean isTBS_txt = false;
	public static boolean isPswEmpty = false;
	public static boolean bIs_HTTPS = false;
	public static int iFontSize = 0;//0:默认;1:大;2:中;3:小
	public static String strRet = null;
	public static String uniqueId = null;
	// 调用方 (sdk/User) 取用户信息时要带的序列号，见 sdk/MainActivity
	public static String serial_number = "123456";
	public static android.app.Service shareFileLog = null;
	
	/**
	 * Returns false only for a null context. Otherwise it always reaches the final return true,
	 * because failures inside the try blocks are only printed. In server mode BusinessUtil.logout
	 * runs on a new thread, so this method does not wait for it. The approval-only mode removes
	 * just two keys through SPUtils instead.
	 */
	public static Boolean logout(Context context,boolean resetTouchPinPass) {
		if(context == null) {
			return false;
		}
		if(PlatformApp.isAloneApproval) {
			SPUtils.remove(context, "md5psw");
			SPUtils.remove(context, "UserId");
		}else {
			// Captured in a final local because the anonymous Runnable can only read final or
			// effectively final variables.
			final PlatformApp app = (PlatformApp) context.getApplicationContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					BusinessUtil.logout(app);
				}
			}).start();
		}
		
		// Only the listed keys are removed from "config". Others, such as ServerIP, ServerPort,
		// PwdLength, FileTypeList or LinkPort, survive and are read again by the next checkConfig
		// or loadPolicy.
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		isLogin = false;
		// With fsReady false, checkConfig's fast path fails until initConfig runs again.
		fsReady = false;
		fsMounted = false;
		Editor edit = prefs.edit();
		groupIdList.clear();
		UserIdList.clear();
		UserNotRightsIdList.clear();
		GroupNotRightsIdList.clear();
		edit.remove("UserName");
		edit.remove("Password");
		edit.remove("MainKey");
		edit.remove("offlineTime");
		edit.remove("DegreeOfSecrets");
		edit.remove("Company");
		edit.remove("IsEnableLocksreen");
		edit.remove("IsEnableExportFile");		
		edit.remove("GroupIdList");
		edit.remove("UserIdList");
		edit.remove("UserNotRightsIdList");
		edit.remove("GroupNotRightsIdList");
		edit.remove("IsEnableDencryptMod");//是否授权文档管控
		edit.remove("UserRight");
		edit.remove("IsOpenDecryptLevel");//密级管控
		edit.remove("CheckPolicy");
		edit.remove("UserID");
		edit.remove("AppGateServerList");
		edit.remove("IsEnableAppGate");
		edit.remove("AppGateAgentListVPN");
		edit.remove("AppGateAgentList");
		edit.remove("VPN");
		
		edit.remove("GroupName");//所属部门
		edit.remove("CompanyName");//所属公司
		edit.remove("CompanyNumber");//公司标识
		
		edit.remove("MaxDownloadFileSize");
		edit.remove("UseWPS");
		edit.remove("WPSOpenType");
		edit.remove("clearPassword");
		
		edit.remove("isSetScreenWaterMark");//是否启用屏幕水印
		edit.remove("screenWaterMarkColor");//屏幕水印文字颜色
		edit.remove("screenWaterMarkText");//屏幕水印文字
		edit.remove("screenWaterFontSize");//文字大小
		edit.remove("screenWaterMarkAlpha");//水印透明度
		edit.remove("screenWaterMarkEs");//水印终端显示效果
		edit.remove("screenWaterMarkUsedTime");//终端效果增加使用时间
		edit.remove("screenWaterMarkUsedName");//终端效果增加使用人
		
		edit.remove("userNickName");
		edit.remove("denseInfoList_xml");
		edit.remove("denseVisibleCount");
		// The auto-lock timeout is dropped only on a full reset. initConfig then falls back to 60.
		if(resetTouchPinPass) {
			edit.remove("Locksreen_timeout");//autoLock time
		}
		// commit writes synchronously, so the removals are on disk before the file-system handle
		// is freed below.
		edit.commit();
		
		SharedPreferences preferences = context.getSharedPreferences("histroy_filesearch", Context.MODE_PRIVATE);
		Editor editHistory = preferences.edit();
		editHistory.clear();
		editHistory.commit();
		
		// The native handle is freed before it is zeroed. Afterwards every jniEncode or jniRename
		// needs a new initConfig.
		if(pFs != 0) {
			PrivacyZone.freeFS(pFs);
			pFs = 0;
		}
		AppLockManager.getInstance().disableAppLock();
		if(resetTouchPinPass) {
			AppLockManager.getInstance().getCurrentAppLock().setPassword(null);
			// The file name is the MD5 hex of username plus mainKey. Both fields are still set
			// here because logout does not clear them.
			SharedPreferences acquirements = context.getSharedPreferences(PlatformUtils.md5Hex((username + mainKey).getBytes()), Context.MODE_PRIVATE);
			Editor editor = acquirements.edit();
			editor.clear();
			editor.commit();
		}
		// Drops all queued, waiting, running and finished download entries kept in PlatformApp.
		PlatformApp.downloadQueue.clear();
		PlatformApp.listFinishDownload.clear();
		PlatformApp.listWaitDownload.clear();
		PlatformApp.downloadingFiles.clear();
		try {
			PlatformApp app = (PlatformApp)context.getApplicationContext();
			if (app.getRespApprovalCount() != null) {
				app.getRespApprovalCount().setAllCount(0L);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		//清空所有未删除的通知
		try {
			// Cancels every id from notifyID down to 0 inclusive; for example, notifyID 3 cancels
			// 3, 2, 1 and 0. The badge service is then sent a count of 0.
			int i = PlatformApp.notifyID;
			for ( ;i>=0;i--) {
				PlatformApp.notificationManager.cancel(i);
			}
			Intent intent = new Intent(context, BadgeIntentService.class);
			intent.putExtra("badgeCount", 0);
			context.startService(intent);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		// The id counter restarts at 0 together with the cleared set, so the next session's ids
		// start again from 0.
		PlatformApp.notifySet.clear();
		PlatformApp.notifyID = 0;
		
		PlatformUtils.deletePath(tmpFtpDataPath);//删除解密目录下(data/data/packagename/files/ftpPath)缓存数据
		
		//Settings数据
		try {
			SharedPreferences tseting = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			Editor settings = tseting.edit();
			settings.clear();
			settings.commit();
			
			//清除WebView缓存:历史，表单数据，密码
			WebView webView = new WebView(context);
			if(webView != null){
				webView.clearCache(true);
				webView.destroy();
			}
			CookieManager cookieManager = CookieManager.getInstance();
			// CookieSyncManager.createInstance must be called before CookieManager is used on
			// older Android releases.
			CookieSyncManager.createInstance(context);
			cookieManager.removeAllCookie();
			context.deleteDatabase("historyManager");
			 
			WebViewDatabase db = WebViewDatabase.getInstance(PlatformApp.getAppContext());
			db.clearFormData();
			db.clearHttpAuthUsernamePassword();
			// Password and icon databases are cleared only below API 18 (JELLY_BEAN_MR2).
			if(sdkVersion<android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {//18之前版本
				db.clearUsernamePassword();
				WebIconDatabase.getInstance().removeAllIcons();
			}
			
			BrowserSetup.reset(true);
			BrowserDataCleaner.clearData(context);
		}catch(Exception e) {
			e.printStackTrace();
		}
		if(mpService != null){
			mpService.stopSelf();
			mpService = null;
		}
		PlatformApp platformApp = (PlatformApp) context.getApplicationContext();
		// The null check together with resetting the field means the receiver registered by
		// initConfig is unregistered at most once. A second unregister would throw
		// IllegalArgumentException.
		if(platformApp.timeTickReceiver != null){
			platformApp.unregisterReceiver(platformApp.timeTickReceiver);
			platformApp.timeTickReceiver = null;
		}
		return true;
	}
	
	/**
	 * Throws when "denseInfoList_xml" is an empty string. Malformed numbers or missing parts in
	 * the file type, verify, density or agent strings also throw here, and initConfig wraps and
	 * rethrows the error. The four id lists instead stop at their first bad entry. The last step
	 * sets username, password, user_key and fs_key.
	 */
	public static void loadPolicy(String userName, String password) throws Exception {
		SharedPreferences prefs = PlatformApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		
		mainKey = PlatformUtils.decryptAes(prefs.getString("MainKey", null), "KEY_PLACEHOLDER_2");
		company = PlatformUtils.decryptAes(prefs.getString("Company", null), "KEY_PLACEHOLDER_2");
		// Keys absent from preferences fall back to the defaults given here. That can differ from
		// a field's initial value, as with the watermark color.
		offlineTime = prefs.getInt("offlineTime", 0);
		degreeOfSecrets = prefs.getInt("DegreeOfSecrets", 0);
		isExport = prefs.getBoolean("IsEnableExportFile", false);
		isDencrpytFileMod = prefs.getBoolean("IsEnableDencryptMod", false);//是否授权文档管控
		isUserRight = prefs.getBoolean("UserRight", false);
		isOpenDecrypLevel = prefs.getBoolean("IsOpenDecryptLevel", false);//密级管控
		checkPolicy = prefs.getString("CheckPolicy", null);
		UserId = prefs.getLong("UserID", -1);
		// 本地桥接 (MyWebSocketServer/NanoHTTPDServer) 答复的登录用户信息
		PlatformApp.userId = String.valueOf(UserId);
		PlatformApp.strCurCompanyNumber = prefs.getString("CompanyNumber", "");
		
		//是否启用应用网关
		appGateServerList = prefs.getString("AppGateServerList", null);
		isEnableAppGate = prefs.getBoolean("IsEnableAppGate", false);
			
		maxDownloadFileSize = prefs.getLong("MaxDownloadFileSize", 20 * 1024 * 1024);
		useWPS = prefs.getInt("UseWPS", 0);
		WPSOpenType = prefs.getLong("WPSOpenType", 0);
		isSetScreenWaterMark = prefs.getBoolean("isSetScreenWaterMark", false);//是否启用屏幕水印
		screenWaterMarkColor = prefs.getInt("screenWaterMarkColor", 0);//屏幕水印文字颜色
		screenWaterFontSize = prefs.getInt("screenWaterFontSize", 0);
		screenWaterMarkAlpha = prefs.getInt("screenWaterMarkAlpha", 0);//水印透明度
		screenWaterMarkEs = prefs.getLong("screenWaterMarkEs", 0);
		screenWaterMarkText = prefs.getString("screenWaterMarkText", "");//屏幕水印文字
		screenWaterMarkUsedTime = prefs.getBoolean("screenWaterMarkUsedTime", false);//水印设置显示时间
		screenWaterMarkUsedName = prefs.getBoolean("screenWaterMarkUsedName", false);//水印设置是否显示使用人
		screenWaterMarkNickName = prefs.getString("userNickName", "");
		PlatformApp.miPasswordLength = prefs.getInt("PwdLength", 0);//密码最小长度
		// Example: complexity 10 = 8|2 makes mbJudgeNumber and mbJudgeUpper true and mbJudgeLower
		// and mbJudgeSpecial false.
		int complexity = prefs.getInt("PwdComplexity", 0);//密码复杂度，各位同 PWD_TYPE_*
		PlatformApp.mbJudgeNumber = (complexity & PWD_TYPE_NUMBER) != 0;
		PlatformApp.mbJudgeLower = (complexity & PWD_TYPE_LOWERCASE) != 0;
		PlatformApp.mbJudgeUpper = (complexity & PWD_TYPE_UPPERCASE) != 0;
		PlatformApp.mbJudgeSpecial = (complexity & PWD_TYPE_SYMBOL) != 0;
		PlatformApp.iAllowPrint = prefs.getInt("AllowPrint", 0);//1 允许打印 (查看器不设防截屏)
		PlatformApp.iEditEncryptFile = prefs.getInt("EditEncryptFile", 0);
		PlatformApp.shareFilePermission = prefs.getBoolean("ShareFilePermission", false);
		PlatformApp.iFilelevelSwitch = prefs.getInt("FileLevelSwitch", 0);
		PlatformApp.iFileTypeSwitch = prefs.getInt("FileTypeSwitch", 0);
		PlatformApp.iEntrustSwitch = prefs.getInt("EntrustSwitch", 0);
		PlatformApp.iDomainUser = prefs.getInt("DomainUser", 0);
		PlatformApp.miShareFileOff = prefs.getInt("ShareFileOff", 0);
		PlatformApp.miComputerId = prefs.getInt("ComputerId", 0);
		// A stored 0 means no port was given, so PlatformApp.miLinkPort keeps its previous value.
		int linkPort = prefs.getInt("LinkPort", 0);//策略未给端口时用默认端口
		if (linkPort != 0) {
			PlatformApp.miLinkPort = linkPort;
		}
		// Format is "id%:%name" entries joined by "%#%". For example "3%:%doc%#%5%:%pdf" gives two
		// types. Entries without exactly two parts are skipped, so an empty string yields none,
		// and a non-numeric id throws NumberFormatException.
		PlatformApp.FileTypeList.clear();
		for (String fileType : prefs.getString("FileTypeList", "").split("%#%")) {
			String[] idName = fileType.split("%:%");
			if (idName.length == 2) {
				DecryptFileType type = new DecryptFileType();
				type.setfileTypeId(Integer.parseInt(idName[0]));
				type.setfileTypeName(idName[1]);
				PlatformApp.FileTypeList.add(type);
			}
		}
		// 离线审批: 独立审批服务器的轮询 (MPService) 存下的离线审批时段、验证码流程和用户
		PlatformApp.mStrOfflineApproval = prefs.getString("OfflineApproval", "");
		PlatformApp.mStrOfflineStartTime = prefs.getString("OfflineStartTime", "");
		PlatformApp.mStrOfflineEndTime = prefs.getString("OfflineEndTime", "");
		PlatformApp.strVerifyCodeFlowId = prefs.getString("VerifyCodeFlowId", "");
		// Rebuilt from scratch each load. For example "12:15:" gives ["12","15"], because empty
		// pieces are skipped.
		PlatformApp.jsonVerifyCodeFlowArray = new JSONArray();
		for (String flowId : PlatformApp.strVerifyCodeFlowId.split(":")) {
			if (!flowId.isEmpty()) {
				PlatformApp.jsonVerifyCodeFlowArray.put(flowId);
			}
		}
		PlatformApp.mVerifyList.clear();
		// Entries are "id#name" joined by ":". The split limit of 2 keeps any further '#' inside
		// the name. For example "7#alpha:9#beta" adds two beans, each using its id in two
		// constructor positions.
		for (String user : prefs.getString("VerifyList", "").split(":")) {
			String[] idName = user.split("#", 2);
			if (idName.length == 2) {
				int id = Integer.parseInt(idName[0]);
				PlatformApp.mVerifyList.add(new ShareSubBean(id, 0, id, idName[1], "", 1));
			}
		}

		// Cleared before refilling so that ids from a previous user or policy do not carry over.
		groupIdList.clear();
		UserIdList.clear();
		UserNotRightsIdList.clear();
		GroupNotRightsIdList.clear();
		
		denseVisibleCount = prefs.getInt("denseVisibleCount", 0);
		// Absent key (null) leaves denseList as it is. An empty string throws. Otherwise the list
		// is rebuilt from "level%:%desc" entries. An entry without "%:%" throws
		// ArrayIndexOutOfBoundsException, and a non-numeric level throws NumberFormatException.
		String denseInfoListXml = prefs.getString("denseInfoList_xml", null);
		Logger.info("---platformConfig_loadPolicy","加载密级信息:"+denseInfoListXml);
		if(denseInfoListXml != null){
			if(denseInfoListXml.length() == 0){
				throw new Exception("Get policy exception, check whether the server is properly upgraded");
			}
			platformConfig.denseList.clear();
			String[] split = denseInfoListXml.split("%#%");
			for(int i =0;i<split.length;i++){
				String[] split1 = split[i].split("%:%");
				if (split1 != null) {
					DenseInfo denseInfo = new DenseInfo();
					denseInfo.setDenseLevel(Integer.parseInt(split1[0]));
					denseInfo.setDenseDesc(split1[1]);
					platformConfig.denseList.add(denseInfo);
				}
			}
		}

		// The local variable shadows the field, hence the platformConfig. prefix. The old list is
		// emptied first; if the key is absent the field stays empty, or null if it was never
		// built. For example "h1:80#h2:81" gives local ports 30000 and 30001.
		String appGateAgentList = prefs.getString("AppGateAgentList", null);
		if(platformConfig.appGateAgentList != null)
			platformConfig.appGateAgentList.clear();
		if (appGateAgentList != null) {
			platformConfig.appGateAgentList = new ArrayList<AgentInfo>();
			String[] split = appGateAgentList.split("#");
			int localPort = 30000;
			for (int i = 0; i < split.length; i++) {
				String[] split1 = split[i].split(":");
				if (split1 != null) {
					AgentInfo agentInfo = new AgentInfo();
					agentInfo.host = split1[0];
					agentInfo.port = Integer.parseInt(split1[1]);
					agentInfo.localPort = localPort++;
					platformConfig.appGateAgentList.add(agentInfo);
				}
			}
		}
		
		// Same format and port numbering as the list above, with its own counter that also starts
		// at 30000.
		String appGateAgentListVpn = prefs.getString("AppGateAgentListVPN", null);
		if(platformConfig.appGateAgentListVPN != null)
			platformConfig.appGateAgentListVPN.clear();
		if (appGateAgentListVpn != null) {
			platformConfig.appGateAgentListVPN = new ArrayList<AgentInfo>();
			String[] split = appGateAgentListVpn.split("#");
			int localPort = 30000;
			for (int i = 0; i < split.length; i++) {
				String[] split1 = split[i].split(":");
				if (split1 != null) {
					AgentInfo agentInfo = new AgentInfo();
					agentInfo.host = split1[0];
					agentInfo.port = Integer.parseInt(split1[1]);
					agentInfo.localPort = localPort++;
					platformConfig.appGateAgentListVPN.add(agentInfo);
				}
			}
		}
		
		// Empty pieces are skipped, but the first non-numeric piece ends the loop. For example
		// "12:34::x:56" stores 12 and 34, and 56 is never reached.
		String groupIdStr = prefs.getString("GroupIdList", null);
		if (groupIdStr != null && !groupIdStr.trim().equals("")) {
			String[] groupIdStrArr = groupIdStr.split(":");
			int length = groupIdStrArr.length;
			for (int i = 0; i < length; i++) {
				if (!groupIdStrArr[i].trim().equals("")) {
					try {
						int groupId = Integer.parseInt(groupIdStrArr[i]);
						groupIdList.put(groupId, true);
					} catch (Exception e) {
						break;
					}
				}
			}
		}
		
		// Parsed the same way as GroupIdList: colon-separated, blanks skipped, stops at the first
		// bad id.
		String userIdStr = prefs.getString("UserIdList", null);
		if (userIdStr != null && !userIdStr.trim().equals("")) {
			String[] userIdStrArr = userIdStr.split(":");
			int length = userIdStrArr.length;
			for (int i = 0; i < length; i++) {
				if (!userIdStrArr[i].trim().equals("")) {
					try {
						int userId = Integer.parseInt(userIdStrArr[i]);
						UserIdList.put(userId, true);
					} catch (Exception e) {
						break;
					}
				}
			}
		}

		// Same parsing rule as the lists above.
		String userNotRightsIdStr = prefs.getString("UserNotRightsIdList", null);
		if (userNotRightsIdStr != null && !userNotRightsIdStr.trim().equals("")) {
			String[] userNotRightsIdStrArr = userNotRightsIdStr.split(":");
			int length = userNotRightsIdStrArr.length;
			for (int i = 0; i < length; i++) {
				if (!userNotRightsIdStrArr[i].trim().equals("")) {
					try {
						int userNotRightsId = Integer.parseInt(userNotRightsIdStrArr[i]);
						UserNotRightsIdList.put(userNotRightsId, true);
					} catch (Exception e) {
						break;
					}
				}
			}
		}

		// Same parsing rule as the lists above.
		String groupNotRightsIdStr = prefs.getString("GroupNotRightsIdList", null);
		if (groupNotRightsIdStr != null && !groupNotRightsIdStr.trim().equals("")) {
			String[] groupNotRightsIdStrArr = groupNotRightsIdStr.split(":");
			int length = groupNotRightsIdStrArr.length;
			for (int i = 0; i < length; i++) {
				if (!groupNotRightsIdStrArr[i].trim().equals("")) {
					try {
						int groupNotRightsId = Integer.parseInt(groupNotRightsIdStrArr[i]);
						GroupNotRightsIdList.put(groupNotRightsId, true);
					} catch (Exception e) {
						break;
					}
				}
			}
		}
		
		
		// Only user_key uses the lower-cased name, so user_key and fs_key are the same whatever
		// the case of the user name. The stored username keeps the case it was given in.
		String userNameLowerCase = userName.toLowerCase();
		platformConfig.username = userName;
		// Then user_key = MD5 hex of mainKey plus the lower-case name, and fs_key = MD5 hex of
		// mainKey, user_key, "TRLDFS" and salt. If salt is still null, string concatenation
		// inserts the text "null".
		platformConfig.password = password;
		
		// user anonymous file system key.
		user_key = PlatformUtils.md5Hex((mainKey + userNameLowerCase).getBytes());
		// user file system password.
		fs_key = PlatformUtils.md5Hex((mainKey + user_key + "TRLDFS" + salt).getBytes());
	}
	
	/**
	 * Returns true at once when server, credentials, mainKey, the file system and the service are
	 * all in place. Otherwise it reloads server and credential fields from preferences and returns
	 * initConfig's result. It also returns true when no user is stored, and false if initConfig
	 * throws.
	 */
	public static Boolean checkConfig(Context context) {
		WeakReference<Context> mContext =new WeakReference<Context>(context);
		// A port of -1 (the absent-key default) or 0 counts as not configured.
		if(platformConfig.ServerIP != null && -1 != platformConfig.ServerPort && platformConfig.ServerPort != 0 &&
			platformConfig.username != null && platformConfig.password != null && platformConfig.mainKey != null &&
			platformConfig.fsReady && platformConfig.mpService != null) {
			return true;
		}
		
		SharedPreferences prefs = PlatformApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		platformConfig.ServerIP = prefs.getString("ServerIP", null);
		platformConfig.ServerPort = prefs.getInt("ServerPort", -1);
		platformConfig.username = prefs.getString("UserName", null);
		platformConfig.password = prefs.getString("Password", null);
		final String clearPasswordHex = prefs.getString("clearPassword", null);
		// The stored value is hex text of RC4 ciphertext. If hexToBytes returns null, the stored
		// text is used unchanged.
		if (clearPasswordHex != null) {
			byte[] bytes = TypeUtil.hexToBytes(clearPasswordHex);
			if (bytes != null) {
				bytes = Rc4Codec.decrypt(bytes, "KEY_PLACEHOLDER_1");
				platformConfig.clearPassword = new String(bytes);
			} else {
				platformConfig.clearPassword = clearPasswordHex;
			}
		} else {
			platformConfig.clearPassword = null;
		}
		
		
		// These checks use the values just reloaded from preferences, not the ones that failed the
		// fast path.
		if (username != null && password != null) {
			try {
				return initConfig(mContext.get(), username, password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Order matters. loadPolicy must succeed first, because it sets fs_key and iEditEncryptFile
	 * used below. The file system is then opened or created, default folders are made, temp
	 * directories are emptied, and finally services, the receiver and the app lock start. Any
	 * exception before fsReady = true leaves fsReady false. context is used directly for the
	 * folder names, so it must be non-null when folders are created.
	 */
	public static Boolean initConfig(Context context, String userName,
			String password) throws Exception {
		WeakReference<Context> mContext =new WeakReference<Context>(context);
			SharedPreferences prefs = PlatformApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);

			try {
				loadPolicy(userName, password);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("---加载策略","Exception:"+e.toString());
				// The cause is wrapped in a new Exception with its text, so callers only see the
				// message, not the original type.
				throw new Exception("---加载策略 Exception:"+e.toString());
			}
			// Becomes true only when a new file system is created below. In that case the
			// localized default folders are created.
			Boolean needRenameDefaultFolders = false;
			// rootDirPass comes from the other key formula. It is tried only when fs_key cannot
			// open the file system, and the file system is then re-keyed to fs_key.
			String userIdTemHash = PlatformUtils.md5Hex(("SALT_PLACEHOLDER" + userName)
					.getBytes());
			String rootDirPass = PlatformUtils.md5Hex(("SALT_PLACEHOLDER" + userIdTemHash
					+ "TRLDFS" + salt).getBytes());

			File dir;
			rootdir = privacyRootDir + "/" + userName;
			dir = new File(rootdir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Per-user config directory in the app cache. It holds the .encfs6.xml that jniInit is
			// given.
			File configDir = new File(PlatformApp.getAppContext().getCacheDir().getPath() + "/.config/"+userName+"/");
			if (!configDir.exists()) {
				configDir.mkdirs();
			}
			File backDirFile = new File((dir + "/back"));
			if(!backDirFile.exists()){
				backDirFile.mkdirs();
			}
			File rawDir = new File(dir + "/.fs");//原始目录
			File certFile = new File(configDir + "/.encfs6.xml");//配置文件路径
			// A missing raw directory means a fresh file system. The cached config is deleted so
			// it is not paired with the new empty directory.
			if(!rawDir.exists()){
				rawDir.mkdir();
				certFile.delete();
			}
			File rawCertFile = new File(rawDir + "/.encfs6.xml");//文件夹配置文件
			// Up to three copies of .encfs6.xml exist: the cache copy used by jniInit, a backup
			// under back/, and a temporary one in rawDir. A missing cache copy is restored from
			// the backup. Without a backup, a new file system is created with fs_key and its
			// config is moved raw to back to cache.
			if (!certFile.exists()) {
				File backCertFile = new File(backDirFile+"/.encfs6.xml");//备份配置文件
				if(backCertFile.exists()){
					PlatformUtils.copyFile(backCertFile, certFile);//如果备份文件存在，copy到configPath下
				}else {	
					int result = PrivacyZone.jniCreate(rawDir.toString(), fs_key, PrivacyZone.fs_mode_Quick);
					if (result == PrivacyZone.jniFailure()) {
						throw new Exception("There is somme exeception or error on init the FS ");
					}
					
					PlatformUtils.copyFile(rawCertFile, backCertFile);//rawCertFile拷贝到backCertFile
					PlatformUtils.copyFile(backCertFile, certFile);//backCertFile拷贝到configCertFile
					rawCertFile.delete();
					needRenameDefaultFolders = true;
				}
			} 
			
			// fs_key stays null only if loadPolicy did not get that far.
			if (fs_key == null) {
				throw new Exception("There is somme exeception or error on init the FS ");
			}
			//1.使用新的config path 解密
			long pFs = PrivacyZone.jniInit(rawDir.toString(),fs_key, false, certFile.toString());
			// pFs is 0 when jniInit could not open the file system with this key and config.
			platformConfig.pFs = pFs;
			// Fallback: try the other key. If it opens, free that handle, copy the config back
			// into rawDir, call jniChangePwd to re-key to fs_key, store the new config as backup
			// and cache copy, delete the raw copy and reopen with fs_key.
			if (pFs == 0) {
				//重新初始化并调用jniChangePwd更改密码
				long pFsTemp = PrivacyZone.jniInit(rawDir.toString(),rootDirPass, false, certFile.toString());
				pFs = pFsTemp;//2.使用老密码解密，调用change pass
				platformConfig.pFs = pFs;
				// Both keys failed. The cached config is deleted, rootdir is passed to
				// FileUtils2.delete with its result logged, and initialization throws.
				if (pFs == 0) {
					//虚拟盘使用旧密码一样无法解密
					certFile.delete();
					Logger.error("---initConfig_pFs==0","delete:"+ FileUtils2.delete(rootdir));
					throw new Exception("There is somme exeception or error on init the FS ");
				} else {
					// The temporary handle is freed and pFs zeroed before the password change, so
					// no open handle is left on the directory being re-keyed.
					PrivacyZone.freeFS(pFsTemp);
					platformConfig.pFs = 0;
					//更改文件夹采用的config path
					PlatformUtils.copyFile(certFile, rawCertFile);
					int ret = PrivacyZone.jniChangePwd(rawDir.toString(), rootDirPass, fs_key);
					if(ret != PrivacyZone.jniSuccess()){
						certFile.delete();
						throw new Exception("There is somme exeception or error on init the FS ");
					}
					File backCerFile = new File(backDirFile+"/.encfs6.xml");
					PlatformUtils.copyFile(rawCertFile, backCerFile);//rawCertFile拷贝到backCertFile
					PlatformUtils.copyFile(backCerFile, certFile);//backCertFile拷贝到configCertFile
					rawCertFile.delete();
					pFs = PrivacyZone.jniInit(rawDir.toString(),fs_key, false, certFile.toString());
					platformConfig.pFs = pFs;
					if (pFs == 0) {
						certFile.delete();
						throw new Exception("There is somme exeception or error on init the FS ");
					}
				}
			}
			// jniEncode maps a plain path inside the encrypted file system to its encoded on-disk
			// path, so mkdirs creates the encrypted folder.
			if (needRenameDefaultFolders) {
							String path = context.getString(R.string.path_video);
							File file = new File(PrivacyZone.jniEncode(platformConfig.pFs, path));
							file.mkdirs();//创建 加密视频目录
							
							String path2 = context.getString(R.string.path_document);
							File file2 = new File(PrivacyZone.jniEncode(platformConfig.pFs, path2));
							file2.mkdirs();//创建 加密文档目录
							
							String path3 = context.getString(R.string.path_picture);
							File file3 = new File(PrivacyZone.jniEncode(platformConfig.pFs, path3));
							file3.mkdirs();//创建加密图片目录
							
							String path4 = context.getString(R.string.path_music);
							File file4 = new File(PrivacyZone.jniEncode(platformConfig.pFs, path4));
							file4.mkdirs();//创建加密音乐目录
			}
			//判断常用目录是否存在，若存在则不创建
			String dirString = PrivacyZone.jniEncode(platformConfig.pFs, "/常用");
			String dirEnglishString = PrivacyZone.jniEncode(platformConfig.pFs, "/Common");
			File sourceFile = new File(dirString);
			File sourceFileEglish = new File(dirEnglishString);
			if(!sourceFile.exists() && !sourceFileEglish.exists()){
				String path5 = context.getString(R.string.path_com);//创建 加密常用目录
				String dirEncryptPath = PrivacyZone.jniEncode(platformConfig.pFs, path5);
				File file5 = new File(dirEncryptPath);
				if (!file5.exists()) {
					file5.mkdirs();
				}
				
				//创建常用目录 常用/微信
				String comWeix = context.getString(R.string.path_com)+context.getString(R.string.path_weix);//加密的微信等常用目录
				String path6 = PrivacyZone.jniEncode(platformConfig.pFs, comWeix);
				File file6 = new File(path6);
				if(!file6.exists()){
					file6.mkdirs();
				}
				String comQq = context.getString(R.string.path_com)+context.getString(R.string.path_qq);
				String path7 = PrivacyZone.jniEncode(platformConfig.pFs, comQq);
				File file7 = new File(path7);
				if(!file7.exists()){
					file7.mkdirs();
				}
			}
			// iEditEncryptFile comes from the "EditEncryptFile" policy loaded above. When it is 1,
			// the encrypted-file folder is created, and mkdirs is retried once if the folder still
			// does not exist.
			if(PlatformApp.iEditEncryptFile == 1){
				//创建私密空间默认目录 加密文件
				String enfileName = mContext.get().getString(R.string.enFile);
				String enfilePath = PrivacyZone.jniEncode(platformConfig.pFs, enfileName);
				File file = new File(enfilePath);
				file.mkdirs();
				if(!file.exists()){
					String enfileName2 = mContext.get().getString(R.string.enFile);
					String enfilePath2 = PrivacyZone.jniEncode(platformConfig.pFs, enfileName2);
					File file2 = new File(enfilePath2);
					if (!file2.exists()) {
						file2.mkdirs();
					}
				}
			}
			// Reached only when every earlier step succeeded, so checkConfig can rely on fsReady
			// meaning pFs is open.
			platformConfig.fsReady = true;
			//清零缓存文件夹下内容
			PlatformUtils.deletePath(tmpDataPath);
			PlatformUtils.deletePath(tmpDirPath);
			
			//清除app_read缓存目录
			PlatformUtils.deletePath(PlatformApp.getAppContext().getCacheDir().getPath()+"/app_read/");
			// 60 applies when "Locksreen_timeout" is absent, for example after logout with
			// resetTouchPinPass.
			int defaultValue = 60;
			int timeout = prefs.getInt("Locksreen_timeout", defaultValue);
			AppLockManager.getInstance().setTimeout(timeout);
			// Starts MPService and LongRunningService only while mpService is null, so calling
			// initConfig again while the service is known does not start them again.
			if(mpService == null) {
				Intent intent = new Intent();
		        intent.setClass(PlatformApp.getAppContext(), MPService.class);
		        intent.putExtra("SourceType", "FROME PLARTFORM");
		        PlatformApp.getAppContext().startService(intent);
		        PlatformApp.getAppContext().startService(new Intent(PlatformApp.getAppContext(), LongRunningService.class));
			}
			PlatformApp platformApp = (PlatformApp) PlatformApp.getAppContext();
			// Registered only once. logout unregisters it and clears the field, so the next
			// initConfig registers a new one.
			if(platformApp.timeTickReceiver == null) {
				platformApp.timeTickReceiver = new TimeTickReceiver(platformApp);
				platformApp.registerReceiver(platformApp.timeTickReceiver, platformApp.timeTickReceiver.getIntentFilter());
			}
			// 登录后打开APP锁 (设置过锁屏密码时生效)
			PlatformApp.enableApplock();
			return true;
	}

	// Renames the default folders from their Chinese, English or traditional Chinese names to the current locale's names.
	public static void renameDefaultFolders(Context context){
		WeakReference<Context> mContext =new WeakReference<Context>(context);
		PrivacyZone.jniRename(platformConfig.pFs, "/视频", mContext.get().getString(R.string.path_video));
		PrivacyZone.jniRename(platformConfig.pFs, "/Video",  mContext.get().getString(R.string.path_video));
		PrivacyZone.jniRename(platformConfig.pFs, "/視頻",  mContext.get().getString(R.string.path_video));
		PrivacyZone.jniRename(platformConfig.pFs, "/文档", mContext.get().getString(R.string.path_document));
		PrivacyZone.jniRename(platformConfig.pFs, "/Document",  mContext.get().getString(R.string.path_document));
		PrivacyZone.jniRename(platformConfig.pFs, "/文檔",  mContext.get().getString(R.string.path_document));
		PrivacyZone.jniRename(platformConfig.pFs, "/图片", mContext.get().getString(R.string.path_picture));
		PrivacyZone.jniRename(platformConfig.pFs, "/Image",  mContext.get().getString(R.string.path_picture));
		PrivacyZone.jniRename(platformConfig.pFs, "/圖片",  mContext.get().getString(R.string.path_picture));
		PrivacyZone.jniRename(platformConfig.pFs, "/音乐", mContext.get().getString(R.string.path_music));
		PrivacyZone.jniRename(platformConfig.pFs, "/Music",  mContext.get().getString(R.string.path_music));
		PrivacyZone.jniRename(platformConfig.pFs, "/音樂",  mContext.get().getString(R.string.path_music));
		
		PrivacyZone.jniRename(platformConfig.pFs, "/常用", mContext.get().getString(R.string.path_com));
		PrivacyZone.jniRename(platformConfig.pFs, "/Common",  mContext.get().getString(R.string.path_com));
		PrivacyZone.jniRename(platformConfig.pFs, mContext.get().getString(R.string.path_com)+"/WeChat",  mContext.get().getString(R.string.path_com)+"/"+mContext.get().getString(R.string.path_weix));
		PrivacyZone.jniRename(platformConfig.pFs, mContext.get().getString(R.string.path_com)+"/微信",  mContext.get().getString(R.string.path_com)+"/"+mContext.get().getString(R.string.path_weix));
		
		PrivacyZone.jniRename(platformConfig.pFs, "/加密文件", mContext.get().getString(R.string.enFile));
		PrivacyZone.jniRename(platformConfig.pFs, "/EncryptedFile",  mContext.get().getString(R.string.enFile));
		PrivacyZone.jniRename(platformConfig.pFs, "/加密文件",  mContext.get().getString(R.string.enFile));
	}
	
	/**
	 * login to App Gate Server; on a login result of 0 the agent list is fetched.
	 * @return 成功:	>= 0
	 * 			失败：	< 0
	 */
	public static int getAppGate() {
		appGateLoggedIn = false;
		SharedPreferences prefs = PlatformApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		String appGateServerList = prefs.getString("AppGateServerList", null);
		if(appGateServerList == null) {
			// -6 is also returned when the retry sleep is interrupted.
			return -6;
		}
		String[] serverListSplit = appGateServerList.split("#");
		int ret = -1;
		AppGateClient client = null;
		for(String serverStr : serverListSplit) {
			String[] serverStrSplit = serverStr.split(":");
			if(serverStrSplit != null) {
				String server = serverStrSplit[0];
				int port = Integer.parseInt(serverStrSplit[1]);
				client = new AppGateClient(server, port);
				ret = client.login();
				System.out.printf("LoginAppGate_0x05(...) end ret = %d\n", ret);
				if(ret == -2) {
					int retryCount = 0;
					while(retryCount < 3) {
						retryCount++;
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return -6;
						}
						ret = client.login();
						System.out.printf("LoginAppGate_0x05(...) end ret = %d\n", ret);
						if(ret >= 0) {
							break;
						}
					}
				}
				if(ret < 0) {
					continue;
				}
				if(ret == 0) {
					ret = client.GetAppAgentList();
					if(ret >= 0) {
						appGateLoggedIn = true;
						return ret;
					}
					System.out.printf("GetAppAgentList_0x06(...) end ret=%d\n", ret);
				}
				return ret;
			}
		}
		return ret;
	}

	/**
	 * Because pFs is static, collecting any instance of this class frees the shared handle and
	 * sets it to 0.
	 */
	@Override
	protected void finalize() throws Throwable 
	{
		super.finalize();
		if(pFs != 0) 
		{
			PrivacyZone.freeFS(pFs);
			pFs = 0;
		}
	}


}
