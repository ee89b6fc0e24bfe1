/*
 * Builds the binary request structures for the management server, sends them over TCP through
 * request, and decodes the reply frames into results kept in SharedPreferences, platformConfig or
 * PlatformApp. The static TCP methods block their caller until the TCPRequest thread finishes. The
 * instance methods post the same bodies as hex text through postHttp and pass results to the one
 * listener set by setOnHttpRequestListener. Outfile calls send encrypted JSON to the cloud URL
 * through sendOutfile. Most requests read uniqueId, username and password from platformConfig, so
 * a login must have filled the account first.
 */
package com.jalbero.mobileplatform;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.SparseArray;

import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.HttpRequestI;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.approval.entity.ReqDownloadFile;
import com.jalbero.mobileplatform.approval.entity.RespDownloadFile;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalCount;
import com.jalbero.mobileplatform.approval.entity.RespApprovalCount;
import com.jalbero.mobileplatform.approval.entity.ApprovalDecryption;
import com.jalbero.mobileplatform.approval.entity.ApprovalDense;
import com.jalbero.mobileplatform.approval.entity.ApprovalFlow;
import com.jalbero.mobileplatform.approval.entity.ApprovalInfoDetail;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogDecryption;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogDense;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogListHead;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogOffline;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogOut;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogPrintOut;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogSimple;
import com.jalbero.mobileplatform.approval.entity.ApprovalOffline;
import com.jalbero.mobileplatform.approval.entity.ApprovalOut;
import com.jalbero.mobileplatform.approval.entity.ApprovalPrintOut;
import com.jalbero.mobileplatform.approval.entity.ApprovalStep;
import com.jalbero.mobileplatform.approval.entity.ApprovalUser;
import com.jalbero.mobileplatform.approval.entity.ComputerCodeDetail;
import com.jalbero.mobileplatform.approval.entity.FlowInfo;
import com.jalbero.mobileplatform.approval.entity.NotifyApprovalMessage;
import com.jalbero.mobileplatform.approval.entity.NotifyMsgHead;
import com.jalbero.mobileplatform.approval.entity.ReqAndroidNotify;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalDecryption;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalDense;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalInfo;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalLog;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalLogDetail;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalLogDetailHead;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalOffline;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalOut;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalPrintOut;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalVerifyCode;
import com.jalbero.mobileplatform.approval.entity.ReqChangePassword;
import com.jalbero.mobileplatform.approval.entity.ReqComputerCode;
import com.jalbero.mobileplatform.approval.entity.ReqFlowInfo;
import com.jalbero.mobileplatform.approval.entity.ReqSafeSoftware;
import com.jalbero.mobileplatform.approval.entity.RespApprovalInfoHead;
import com.jalbero.mobileplatform.approval.entity.RespApprovalProcess;
import com.jalbero.mobileplatform.approval.entity.RespApprovalVerifyCode;
import com.jalbero.mobileplatform.approval.entity.RespVerifyCodeHttp;
import com.jalbero.mobileplatform.approval.entity.RespFrameHead;
import com.jalbero.mobileplatform.approval.entity.SafeSoftwareDetail;
import com.jalbero.mobileplatform.approval.fragment.OutPermissionFragment;
import com.jalbero.mobileplatform.communicate.TCPRequest;
import com.jalbero.mobileplatform.struct.BeatAck;
import com.jalbero.mobileplatform.struct.CommonResp;
import com.jalbero.mobileplatform.struct.EquipmentIdentifierAck;
import com.jalbero.mobileplatform.struct.EquipmentIdentifierReq;
import com.jalbero.mobileplatform.struct.FileOperateRecordAck;
import com.jalbero.mobileplatform.struct.FileOperateRecordReq;
import com.jalbero.mobileplatform.struct.FileShareLogAck;
import com.jalbero.mobileplatform.struct.FileShareLogReq;
import com.jalbero.mobileplatform.struct.GetFtpInfoAck;
import com.jalbero.mobileplatform.struct.GetFtpInfoReq;
import com.jalbero.mobileplatform.struct.LogoutReq;
import com.jalbero.mobileplatform.struct.MobileLanguageReq;
import com.jalbero.mobileplatform.struct.OpenMicrosoftAck;
import com.jalbero.mobileplatform.struct.OpenMicrosoftReq;
import com.jalbero.mobileplatform.struct.ScreenWaterMark;
import com.jalbero.mobileplatform.struct.UserPolicyAck;
import com.jalbero.mobileplatform.struct.UserVerifyReq;
import com.jalbero.mobileplatform.struct.UserVerifyV3Req;
import com.jalbero.mobileplatform.util.ApprovalTypeUtil;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.FrameCodec;
import com.jalbero.mobileplatform.util.RC4Util;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.util.TypeUtil;
import com.jalbero.mobileplatform.util.lddfInit;
import com.jalbero.mobileplatform.viewer.ShSwitchView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 与管理服务器的业务交互。
 * 一帧 = 7E + 转义(2 字节功能码(小端) + 请求/应答结构体) + 7E，
 * 应答的功能码 = 请求功能码 | 0x80，服务器发完应答后关闭连接。
 * 结构体 (struct/、approval/entity/) 中应答的解析从功能码之后开始 (struct 的应答类自己跳过前 2 字节)。
 * 独立审批服务器 (HTTP) 收同样的结构体: POST 到 http(s)://IP:端口/mobile/功能码，应答是应答帧的十六进制文本。
 */
public class BusinessUtil {
	/** 设备校验/注册 */
	public static final short FUN_CHECK_DEVICE = 0x01;
	/** 用户登录 */
	public static final short FUN_LOGIN = 0x02;
	/** 获取策略 */
	public static final short FUN_POLICY = 0x03;
	/** 心跳 */
	public static final short FUN_HEART = 0x04;
	/** 注销 */
	public static final short FUN_LOGOUT = 0x05;
	/** 应用公开 (Office 打开方式) */
	public static final short FUN_MICROSOFT_OPEN = 0x06;
	/** 文件打开记录 (审计) */
	public static final short FUN_FILE_RECORD = 0x08;
	/** 推送令牌 */
	public static final short FUN_DEVICE_TOKEN = 0x09;
	/** 上报手机语言 */
	public static final short FUN_MOBILE_LANGUAGE = 0x07;
	/** 待审批数量 */
	public static final short FUN_APPROVAL_COUNT = 0x10;
	/** 审批文件的下载信息 (FTP) */
	public static final short FUN_DOWNLOAD_FILE = 0x11;

	/** 协议版本 */
	private static final long PROTOCOL_VERSION = 3;
	/**
	 * Key that saveLogin uses to RC4-encrypt the clear password before storing its hex text under
	 * "clearPassword".
	 */
	private static final String RC4_KEY = "RC4_KEY_PLACEHOLDER";

	/**
	 * Lazily created singleton that every caller of getInstance shares.
	 */
	private static BusinessUtil instance;
	/**
	 * Holds the application context, so an activity passed to getInstance is never retained.
	 * getPolicyHttp, loginHttp and updateDeviceToken cast this context to PlatformApp.
	 */
	private Context mContext;
	/**
	 * Only one listener is held. Setting a new one replaces the old one, so HTTP results still in
	 * flight go to whichever listener is set when they arrive. When it is null, those results are
	 * dropped.
	 */
	private HttpRequestI.RequestTypeResult mListener;

	private BusinessUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so that two threads cannot each create an instance. After the first call, the
	 * context argument is ignored.
	 */
	public static synchronized BusinessUtil getInstance(Context context) {
		if (instance == null) {
			instance = new BusinessUtil(context);
		}
		return instance;
	}

	public void setOnHttpRequestListener(HttpRequestI.RequestTypeResult listener) {
		mListener = listener;
	}

	/**
	 * 发送一个请求并收齐应答帧
	 * @return 还原后的应答帧 (以功能码开头)；连不上服务器或没有应答时为 null
	 */
	static List<byte[]> request(PlatformApp app, short fun, byte[] body) {
		// The frame is the 2-byte function code followed by the body. For example, a 116-byte body
		// gives a 118-byte buffer before escaping.
		ByteBuffer frame = ByteBuffer.allocate(2 + body.length);
		frame.put(TypeUtil.ShortToWordByteArray(fun));
		frame.put(body);
		// FrameCodec.escape produces the delimited, escaped frame. Only bytes up to its limit are
		// valid, which is why the array is cut at escaped.limit() and not sent whole.
		ByteBuffer escaped = FrameCodec.escape(frame);
		TCPRequest tcp = new TCPRequest(app, Arrays.copyOf(escaped.array(), escaped.limit()));
		// start followed by join makes the caller wait until TCPRequest's thread has received
		// everything. Calling this from the UI thread freezes the UI for the whole exchange.
		tcp.start();
		try {
			tcp.join();
		} catch (InterruptedException e) {
			// An interrupt is treated like no answer, so callers report
			// ERR_NETWORK_IS_UNREACHABLE.
			return null;
		}
		List<byte[]> frames = new ArrayList<>();
		for (ByteBuffer buf : tcp.getListRecv()) {
			// Each received buffer is unescaped in place. Buffers that fail to unescape, or are
			// shorter than the 2-byte code, are dropped.
			if (FrameCodec.unescape(buf) && buf.limit() >= 2) {
				byte[] data = Arrays.copyOf(buf.array(), buf.limit());
				// Only replies to this request are kept. The code must equal fun | 0x80; for
				// example FUN_APPROVAL_COUNT 0x10 expects 0x90, and FUN_LOGIN 0x02 expects 0x82.
				if (TypeUtil.byteArrayToShort(new byte[]{data[0], data[1]}) == (fun | 0x80)) {
					frames.add(data);
				}
			}
		}
		// Returns null, not an empty list, so each caller's single frames == null check covers
		// both a failed connection and a reply with no matching frame.
		return frames.isEmpty() ? null : frames;
	}

	/**
	 * 设备校验 (verifyType 2) 或注册申请 (verifyType 1)
	 * @return 服务器给的设备状态 (Content.STATE_*)，连不上服务器时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int checkDevice(PlatformApp app, String hardwareId, String group, String name,
			short verifyType, int timeout, byte regMode, String telNum, boolean showTip) {
		EquipmentIdentifierReq req = new EquipmentIdentifierReq();
		req.setVersion(PROTOCOL_VERSION);
		req.setVerify_type(verifyType);
		req.setHardware_id(hardwareId);
		req.setGroup(group);
		req.setName(name);
		req.setOffset((short) 0);
		// versionName returns "" when the package lookup fails, so the request still goes out.
		req.setCurVersion(versionName(app));
		req.setDeviceType((byte) 2);
		// Build.MODEL is guarded against null so the fixed-length string field always gets a
		// value.
		req.setDeviceModel(Build.MODEL == null ? "" : Build.MODEL);
		req.setRegMode(regMode);
		req.setTelNum(telNum);
		List<byte[]> frames = request(app, FUN_CHECK_DEVICE, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		// Only the first reply frame is parsed. The ack is given the expected reply code 0x81 to
		// check against.
		return storeVersions(app, new EquipmentIdentifierAck(frames.get(0), 0x80 | FUN_CHECK_DEVICE));
	}

	/** 保存设备校验应答里的服务器版本和链路服务版本 (界面按版本显示功能)，返回设备状态 */
	private static int storeVersions(Context context, EquipmentIdentifierAck ack) {
		// Each version is written only when the ack carries it, so a reply without it keeps the
		// value stored earlier.
		if (ack.getSZversion() != null) {
			SPUtils.storeSZVersion(context, ack.getSZversion());
		}
		if (ack.getSzrLdServerVersion() != null) {
			SPUtils.storeSZLdVersion(context, ack.getSzrLdServerVersion());
		}
		return ack.getResult();
	}

	/** 登录请求 (管理服务器和独立审批服务器相同) */
	private static byte[] loginRequest(Context context, String userName, String md5Password, String clearPassword) {
		// The same bytes serve TCP login and loginHttp. The request carries both the md5 password
		// and the clear password.
		UserVerifyV3Req req = new UserVerifyV3Req();
		req.setVersion(PROTOCOL_VERSION);
		req.setUsername(userName);
		req.setPassword(md5Password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setDeviceType((byte) 2);
		req.setOSVersion(String.valueOf(Build.VERSION.RELEASE));
		req.setDeviceModel(Build.MODEL == null ? "" : Build.MODEL);
		// The push token comes from SPUtils, where updateDeviceToken stores it before reporting
		// it.
		req.setDeviceToken(SPUtils.getPushToken(context));
		req.setOffset((short) 0);
		req.setClearPassword(clearPassword);
		return req.getBytes();
	}

	/**
	 * 登录，成功后保存账号 (md5 密码, 加密的明文密码) 供自动登录使用
	 * @return 1 成功，其余为 Content.STATE_* / Content.ERR_*
	 */
	public static int login(PlatformApp app, String userName, String md5Password, String clearPassword) {
		// commonResult reads the first reply frame, or yields ERR_NETWORK_IS_UNREACHABLE when
		// there is no reply. The account is saved only on STATE_Success.
		int result = commonResult(request(app, FUN_LOGIN, loginRequest(app, userName, md5Password, clearPassword)));
		if (result == Content.STATE_Success) {
			saveLogin(app, userName, md5Password, clearPassword);
		}
		return result;
	}

	/** 登录成功: 保存账号 (md5 密码, 加密的明文密码) 供自动登录使用 */
	private static void saveLogin(PlatformApp app, String userName, String md5Password, String clearPassword) {
		// A null clear password is written as null; putString with null removes the
		// "clearPassword" key, so nothing stale is kept for auto login.
		String clearHex = clearPassword == null ? null
				: TypeUtil.parseByte2HexStr(RC4Util.encode(clearPassword.getBytes(), RC4_KEY));
		// commit writes synchronously, so the stored account is on disk before platformConfig is
		// switched to logged in below.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("UserName", userName)
				.putString("Password", md5Password)
				.putString("clearPassword", clearHex)
				.commit();
		SPUtils.storeMD5Psw(app, md5Password);
		platformConfig.username = userName;
		platformConfig.password = md5Password;
		platformConfig.clearPassword = clearPassword;
		// isLogin is set last, after the credentials it depends on are in place.
		platformConfig.isLogin = true;
	}

	/**
	 * 获取用户策略并保存到 config (platformConfig.loadPolicy 从那里读取)
	 * @return 1 成功
	 */
	public static int getPolicy(PlatformApp app, String userName, String md5Password, String clearPassword) {
		// The policy request carries only the name, md5 password and device id. The clear password
		// is accepted here but not sent.
		List<byte[]> frames = request(app, FUN_POLICY, userVerify(userName, md5Password).getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		UserPolicyAck ack = new UserPolicyAck();
		// The policy can span several frames. Every frame is fed in arrival order into the same
		// UserPolicyAck, and the result is read after the last one.
		for (byte[] frame : frames) {
			ack.setContent(frame);
		}
		if (ack.getResult() == Content.STATE_Success) {
			savePolicy(app, ack);
		}
		return ack.getResult();
	}

	/**
	 * Writes the whole policy through one editor and commits it once at the end, so readers of
	 * "config" see the new values together.
	 */
	private static void savePolicy(PlatformApp app, UserPolicyAck ack) {
		SharedPreferences.Editor edit = app.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		// If AES encryption throws, MainKey and Company are not written, but the rest of the
		// policy is still saved.
		try {
			edit.putString("MainKey", PlatformUtils.encryptAes(ack.getMainKey(), "KEY_PLACEHOLDER_2"));
			edit.putString("Company", PlatformUtils.encryptAes(ack.getCompanyKey(), "KEY_PLACEHOLDER_2"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 公司密钥交给文档引擎，受保护的文档 (.ld) 才能解密
		lddfInit.lddf_Init(platformConfig.username, ack.getCompanyKey());
		// The offline time is cast from long to int before storing, so only its low 32 bits are
		// kept.
		edit.putInt("offlineTime", (int) ack.getOfflineTime());
		edit.putInt("DegreeOfSecrets", ack.getDegreeOfSecrets());
		edit.putBoolean("IsEnableExportFile", ack.getIsExportFile());
		edit.putBoolean("IsEnableDencryptMod", ack.getIsDencryptFileMod());
		edit.putBoolean("UserRight", ack.getUserRight());
		edit.putBoolean("IsOpenDecryptLevel", ack.getIsOpenDecryptLevel());
		// trimZero cuts the zero-padded fixed-length text at its first NUL, so the stored
		// CheckPolicy can be compared as plain text.
		edit.putString("CheckPolicy", trimZero(ack.getmCheckPolicy()));
		edit.putLong("UserID", ack.getUserId());
		edit.putString("AppGateServerList", ack.getAppGateList());
		edit.putBoolean("IsEnableAppGate", ack.isAppGateEnable());
		edit.putLong("MaxDownloadFileSize", ack.getMaxDownloadFileSize());
		edit.putInt("UseWPS", ack.getUseWPS());
		edit.putLong("WPSOpenType", ack.getWPSOpenType());
		edit.putString("GroupIdList", ack.getUserRightGroupIdList());
		edit.putString("UserIdList", ack.getUserRightUserIdList());
		edit.putString("UserNotRightsIdList", ack.getUserNotRightUserIdList());
		edit.putString("GroupNotRightsIdList", ack.getGroupNotRightUserIdList());
		edit.putString("GroupName", ack.getmGroupName());
		edit.putString("CompanyName", ack.getmCompanyName());
		edit.putString("CompanyNumber", ack.getmCompanyNumber());
		edit.putInt("denseVisibleCount", ack.getDenseVisibleCount());
		edit.putString("denseInfoList_xml", ack.getDenseListString());
		edit.putString("userNickName", ack.getNickName());
		edit.putInt("PwdLength", ack.getPwdLength());
		edit.putInt("PwdComplexity", ack.getComplexity());
		edit.putInt("AllowPrint", ack.getAllowPrint());
		edit.putInt("EditEncryptFile", ack.getEditEncryptFile());
		edit.putBoolean("ShareFilePermission", ack.isControlCode());
		edit.putInt("FileLevelSwitch", ack.getFileLevelSwitch());
		edit.putInt("FileTypeSwitch", ack.getFileTypeSwitch());
		edit.putString("FileTypeList", ack.getFileTypeListString());
		edit.putInt("EntrustSwitch", ack.getEntrustSwitch());
		edit.putInt("DomainUser", ack.getDomainUser());
		edit.putInt("ShareFileOff", ack.getShareFileOff());
		edit.putInt("LinkPort", ack.getLinkPort());
		edit.putInt("ComputerId", ack.getComputerId());
		ScreenWaterMark mark = ack.getScreenWaterMark();
		// The watermark keys are written only when the ack has a watermark. Otherwise the values
		// from an earlier policy remain in "config".
		if (mark != null) {
			edit.putBoolean("isSetScreenWaterMark", mark.getIsOpenWaterMark() == 1);
			// Color.rgb packs the three channels with full alpha; for example (255, 0, 0) gives
			// 0xFFFF0000. The policy's own alpha is stored separately below.
			edit.putInt("screenWaterMarkColor", android.graphics.Color.rgb(mark.getColorR(), mark.getColorG(), mark.getColorB()));
			edit.putString("screenWaterMarkText", mark.getKeyWord());
			edit.putInt("screenWaterFontSize", mark.getFontSize());
			edit.putInt("screenWaterMarkAlpha", mark.getAlpha());
			edit.putLong("screenWaterMarkEs", mark.getEscapement());
			edit.putBoolean("screenWaterMarkUsedTime", mark.getUsedTime() == 1);
			edit.putBoolean("screenWaterMarkUsedName", mark.getUsedName() == 1);
		}
		edit.commit();
		// Mirrors in memory the same trimmed value just committed under "CheckPolicy".
		platformConfig.checkPolicy = trimZero(ack.getmCheckPolicy());
	}

	/**
	 * 心跳
	 * @return [0] 状态 (1 正常，其他 >0 的值要求退出，<=0 连不上)，[1] 服务器的策略校验码
	 */
	public static SparseArray<Object> heartLive(String userName, String md5Password, PlatformApp app) {
		// Key 0 holds the status as an Integer and key 1 holds the check code as a String. Callers
		// must cast each one.
		SparseArray<Object> result = new SparseArray<>();
		List<byte[]> frames = request(app, FUN_HEART, userVerify(userName, md5Password).getBytes());
		if (frames == null) {
			// With no reply, the status is the network error and the check code is "", so key 1 is
			// never missing.
			result.put(0, Content.ERR_NETWORK_IS_UNREACHABLE);
			result.put(1, "");
			return result;
		}
		BeatAck ack = new BeatAck();
		// Only the first reply frame is read.
		ack.setContent(frames.get(0));
		result.put(0, ack.getResult());
		result.put(1, trimZero(ack.getCheckPlocy()));
		return result;
	}

	/** 通知服务器本设备的用户已注销 */
	public static int logout(PlatformApp app) {
		// Uses the account still held in platformConfig, so call this before those fields are
		// cleared.
		LogoutReq req = new LogoutReq();
		req.setVersion(PROTOCOL_VERSION);
		req.setUsername(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		return commonResult(request(app, FUN_LOGOUT, req.getBytes()));
	}

	/** 应用公开: Office 文件可用哪些外部应用打开 */
	public static int MicrosoftOpen(PlatformApp app) {
		OpenMicrosoftReq req = new OpenMicrosoftReq();
		req.setVersion(PROTOCOL_VERSION);
		req.setHardware_id(platformConfig.uniqueId);
		List<byte[]> frames = request(app, FUN_MICROSOFT_OPEN, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		OpenMicrosoftAck ack = new OpenMicrosoftAck();
		// Only the first frame is resolved. The method returns success whenever a matching reply
		// arrived; the ack's own result is not consulted.
		ack.resolve(frames.get(0));
		// These static fields are shared app-wide and are overwritten on every successful call.
		PlatformApp.strOpenWord = ack.getOpenWord();
		PlatformApp.strOpenExcel = ack.getOpenExcel();
		PlatformApp.strOpenPpt = ack.getOpenPpt();
		return Content.STATE_Success;
	}

	/**
	 * 待审批数量，结果存入 PlatformApp.getRespApprovalCount()
	 * @return 应答结果，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int requestApprovalCount(PlatformApp app) {
		ReqApprovalCount req = new ReqApprovalCount();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		List<byte[]> frames = request(app, FUN_APPROVAL_COUNT, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		// Parsing starts at byte 2, after the function code, as the approval entity classes
		// expect.
		RespApprovalCount count = new RespApprovalCount(Arrays.copyOfRange(frames.get(0), 2, frames.get(0).length));
		// Replaces the previous count held by PlatformApp.
		app.setRespApprovalCount(count);
		return count.getResult();
	}

	/**
	 * 审批文件的下载信息 (FTP 地址、账号、路径)，结果存入 PlatformApp.getRespDownloadFile()
	 * @return 应答结果，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int requestDownloadFile(PlatformApp app, ApplyFileDetail file) {
		ReqDownloadFile req = new ReqDownloadFile();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApprovalType(file.getApprovalType());
		req.setApplyDate(file.getApplyDate());
		req.setApplyGuid(file.getApplyGuid());
		req.setDataServerID(file.getDataServerID());
		// The file is identified by approval type, apply date, apply guid and data server id, all
		// taken from the ApplyFileDetail.
		List<byte[]> frames = request(app, FUN_DOWNLOAD_FILE, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		// Skips the 2-byte function code before parsing. The result is stored even when it is not
		// success, so callers check the return value first.
		RespDownloadFile resp = new RespDownloadFile(Arrays.copyOfRange(frames.get(0), 2, frames.get(0).length));
		app.setRespDownloadFile(resp);
		return resp.getResult();
	}

	/** 独立审批服务器的策略，成功时保存，结果经监听返回，类型 IConstant.HTTP_POLICY */
	public void getPolicyHttp(String userName, String md5Password, String clearPassword) {
		// Sends getHttpBytes(), not getBytes(). The reader receives the whole decoded frame,
		// function code included, and setContentHttp parses it with its full length.
		postHttp(IConstant.HTTP_POLICY, FUN_POLICY, userVerify(userName, md5Password).getHttpBytes(), new FrameResult() {
			@Override
			public String read(byte[] frame) {
				UserPolicyAck ack = new UserPolicyAck();
				ack.setContentHttp(frame, frame.length);
				if (ack.getResult() == Content.STATE_Success) {
					// mContext is the application context, cast to PlatformApp for savePolicy.
					savePolicy((PlatformApp) mContext, ack);
				}
				// The listener gets the result as decimal text, for example "1" for success.
				return String.valueOf(ack.getResult());
			}
		});
	}

	/** 独立审批服务器的应用公开 */
	public void MicrosoftOpenHttp() {
		OpenMicrosoftReq req = new OpenMicrosoftReq();
		req.setVersion(PROTOCOL_VERSION);
		req.setHardware_id(platformConfig.uniqueId);
		// The listener type is this literal string, so listeners must match it exactly.
		postHttp("http_MicrosoftOpen", FUN_MICROSOFT_OPEN, req.getBytes(), new FrameResult() {
			@Override
			public String read(byte[] frame) {
				OpenMicrosoftAck ack = new OpenMicrosoftAck();
				ack.resolve(frame);
				PlatformApp.strOpenWord = ack.getOpenWord();
				PlatformApp.strOpenExcel = ack.getOpenExcel();
				PlatformApp.strOpenPpt = ack.getOpenPpt();
				return String.valueOf(Content.STATE_Success);
			}
		});
	}

	/**
	 * 向独立审批服务器上报手机当前的语言 (0 跟随系统, 1 简体, 2 繁体, 3 英文)；应答 (版本 4, 结果 2) 之后到帧尾是
	 * 语言字典 (UTF-8 的 JSON 数组 [{"type","typeDescLng","typeDescValue"}...]，水印事件名)，存入 PlatformApp.mstrWatermarkApprovalLimits
	 */
	public void LanguageDictHttp() {
		MobileLanguageReq req = new MobileLanguageReq();
		req.setVersion(PROTOCOL_VERSION);
		req.setLanguage(SPUtils.getSelectLanguage(mContext));
		req.setUsername(platformConfig.username);
		req.setHardware(platformConfig.uniqueId);
		postHttp("http_LanguageDict", FUN_MOBILE_LANGUAGE, req.getBytes(), new FrameResult() {
			@Override
			public String read(byte[] frame) {
				CommonResp resp = new CommonResp();
				resp.setContent(frame);
				if (resp.getResult() == Content.STATE_Success) {
					// Byte 8 is where the dictionary starts: 2 bytes of code, 4 of version and 2
					// of result. A 20-byte frame gives 12 bytes of UTF-8 text. postHttp only calls
					// read for frames of at least 8 bytes, so the length is never negative.
					PlatformApp.mstrWatermarkApprovalLimits = new String(frame, 8, frame.length - 8, StandardCharsets.UTF_8);
				}
				return String.valueOf(resp.getResult());
			}
		});
	}

	// ---- 审批请求 (管理服务器) ----

	/** 独立审批服务器的登录，成功时保存账号，结果 (状态) 经监听返回，类型 IConstant.HTTP_LOGIN */
	public void loginHttp(final String userName, final String md5Password, final String clearPassword) {
		// Builds the login body from the application context, because this runs on the shared
		// instance.
		postHttp(IConstant.HTTP_LOGIN, FUN_LOGIN, loginRequest(mContext, userName, md5Password, clearPassword), new FrameResult() {
			@Override
			public String read(byte[] frame) {
				CommonResp resp = new CommonResp();
				resp.setContent(frame);
				if (resp.getResult() == Content.STATE_Success) {
					// The account is saved only when the server accepts the login, just as in the
					// TCP login path.
					saveLogin((PlatformApp) mContext, userName, md5Password, clearPassword);
				}
				return String.valueOf(resp.getResult());
			}
		});
	}

	/**
	 * 安保通知 (新的待审批)：请求 ReqAndroidNotify 116 字节；应答每条通知一帧 = NotifyMsgHead 7 字节
	 * (messageInfoSize 为其后通知的字节数，没有通知时只有一帧且为 0) + NotifyApprovalMessage 309 字节
	 */
	public static final short FUN_ANDROID_NOTIFY = 0x23;

	/**
	 * 获取安保通知，新的待审批在通知栏提示 (PlatformApp.notifyApproval，已提示的不重复)
	 * @return 新提示的条数，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int requestAndroidNotify(PlatformApp app) {
		ReqAndroidNotify req = new ReqAndroidNotify();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		List<byte[]> frames = request(app, FUN_ANDROID_NOTIFY, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		// Counts only messages that notifyApproval accepted; messages it already showed are not
		// counted.
		int shown = 0;
		for (byte[] frame : frames) {
			// start is 2 + 7 = 9, so the head is read from bytes 2 to 8 and a message from bytes 9
			// to 317.
			int start = 2 + NotifyMsgHead.getClassByteArrayLength();
			NotifyMsgHead head = new NotifyMsgHead(Arrays.copyOfRange(frame, 2, start));
			// A head whose size is 0 means no notice, and the && skips parsing the message. An
			// empty reply therefore returns 0. copyOfRange pads with zeros if the frame is shorter
			// than 318 bytes.
			if (head.getMessageInfoSize() > 0 && app.notifyApproval(new NotifyApprovalMessage(
					Arrays.copyOfRange(frame, start, start + NotifyApprovalMessage.getClassByteArrayLength())))) {
				shown++;
			}
		}
		return shown;
	}
	// 外发管理 (云端 HeadUrl_Cloud + /open/ldApp/v2/staff/outfile/…，与 AloneProcessHttp 的外发查询同样：
	// 参数 JSON 以 seed 加密成 encryptData，和 applicationCode/companyCode/ts 一起发送；应答文本经监听原样返回，内含 status)

	/** MD5 (32 位小写十六进制) */
	public static String stringToMD5(String plainText) {
		// Delegates to AloneProcessHttp, so both classes hash in the same way.
		return AloneProcessHttp.stringToMD5(plainText);
	}

	/**
	 * 保存一个外发文件的权限，结果经监听返回，类型 IConstant.HTTP_ModifyOutSendFile。
	 * 操作权限 openRights 按各权限开关重新生成 (如 [1,4,128])，参数 openRights 是修改前的原文，不再发送。
	 */
	public void ModifyOutSendFileHTTP(String id, String uuid, String name, String operator, String depName,
			String openRights, String createDate, String beginDate, String endDate, int openTimes, int checkCc,
			String computerCode, int openedTimes, int status, String remark, String createTime, String updateTime,
			String companyCode, String productCode, String openRightList, int checkMachineCode, int checkTrustSoft,
			String szPassword, String szBackPassword, String strSignMsg, int checkEndWarn, String staffAccount,
			boolean allowEdit, boolean allowPrint, boolean allowScreen, boolean autoDel, boolean hintPermission,
			boolean openStyle, boolean vmOpen, String seed, boolean allowVirtualPrint, long ts) throws JSONException {
		// 权限标志位：1 编辑，4 截屏，8 自动删除，16 操作时提示，32 启动模式，64 虚拟客户端打开，128 打印，256 虚拟打印
		JSONArray rights = new JSONArray();
		// Rights are rebuilt from the switches. For example, only allowEdit and allowPrint set
		// gives [1,128], and every switch off gives [].
		if (allowEdit) rights.put(1);
		if (allowScreen) rights.put(4);
		if (autoDel) rights.put(8);
		if (hintPermission) rights.put(16);
		if (openStyle) rights.put(32);
		if (vmOpen) rights.put(64);
		if (allowPrint) rights.put(128);
		if (allowVirtualPrint) rights.put(256);
		JSONObject param = new JSONObject();
		// ts goes into the encrypted parameters as text and is also sent in the outer body by
		// sendOutfile.
		param.put("ts", String.valueOf(ts));
		// The staff id comes from platformConfig.UserId here, while the machine-code and software
		// calls take it as a parameter.
		param.put("staffId", platformConfig.UserId);
		param.put("id", id);
		param.put("uuid", uuid);
		param.put("name", name);
		param.put("operator", operator);
		param.put("depName", depName);
		// The rights array is put in as its JSON text, so the server receives a string such as
		// "[1,4,128]" and not a nested array.
		param.put("openRights", rights.toString());
		param.put("createDate", createDate);
		param.put("beginDate", beginDate);
		param.put("endDate", endDate);
		param.put("openTimes", openTimes);
		param.put("checkCc", checkCc);
		param.put("computerCode", computerCode);
		param.put("openedTimes", openedTimes);
		param.put("status", status);
		param.put("remark", remark);
		param.put("createTime", createTime);
		param.put("updateTime", updateTime);
		param.put("productCode", productCode);
		param.put("openRightList", openRightList);
		param.put("checkMachineCode", checkMachineCode);
		param.put("checkTrustSoft", checkTrustSoft);
		param.put("szPassword", szPassword);
		param.put("szBackPassword", szBackPassword);
		param.put("strSignMsg", strSignMsg);
		param.put("checkEndWarn", checkEndWarn);
		param.put("staffAccount", staffAccount);
		// add is false, so this is a PUT, and the empty path makes the URL end in /outfile.
		// companyCode travels in the outer body, not in param.
		sendOutfile(IConstant.HTTP_ModifyOutSendFile, false, "", param, seed, companyCode, ts);
	}

	/** 添加设备特征码，结果经监听返回，类型 IConstant.HTTP_AddMachineCode */
	public void AddMachineCodeHTTP(String id, String uuid, String userName, String machineCode, String companyCode,
			long staffId, String seed, long ts) throws JSONException {
		// add is true, so this is a POST to the outfile URL plus "/machineCode".
		sendOutfile(IConstant.HTTP_AddMachineCode, true, "/machineCode",
				machineCodeParam(id, uuid, userName, machineCode, staffId, ts), seed, companyCode, ts);
	}

	/** 修改设备特征码，结果经监听返回，类型 IConstant.HTTP_ModifyMachineCode */
	public void ModifyMachineCodeHTTP(String id, String uuid, String userName, String machineCode, String companyCode,
			long staffId, String seed, long ts) throws JSONException {
		// The same URL as AddMachineCodeHTTP, but sent as a PUT to change an existing entry.
		sendOutfile(IConstant.HTTP_ModifyMachineCode, false, "/machineCode",
				machineCodeParam(id, uuid, userName, machineCode, staffId, ts), seed, companyCode, ts);
	}

	/** 添加可信软件，结果经监听返回，类型 IConstant.HTTP_AddSoftWare */
	public void AddoftWareHTTP(String id, String uuid, int isSzSoftName, int isSzSoftSig, int isSzSoftMD5,
			String descriptor, String softName, String softSig, String softMD5, String companyCode, long staffId,
			String seed, long ts) throws JSONException {
		// POST to the outfile URL plus "/trustSoftware" to add an entry.
		sendOutfile(IConstant.HTTP_AddSoftWare, true, "/trustSoftware", softWareParam(id, uuid, isSzSoftName,
				isSzSoftSig, isSzSoftMD5, descriptor, softName, softSig, softMD5, staffId, ts), seed, companyCode, ts);
	}

	/** 修改可信软件，结果经监听返回，类型 IConstant.HTTP_ModifySoftWare */
	public void ModifySoftWareHTTP(String id, String uuid, int isSzSoftName, int isSzSoftSig, int isSzSoftMD5,
			String descriptor, String softName, String softSig, String softMD5, String companyCode, long staffId,
			String seed, long ts) throws JSONException {
		// PUT to the same URL to change an existing entry.
		sendOutfile(IConstant.HTTP_ModifySoftWare, false, "/trustSoftware", softWareParam(id, uuid, isSzSoftName,
				isSzSoftSig, isSzSoftMD5, descriptor, softName, softSig, softMD5, staffId, ts), seed, companyCode, ts);
	}

	/**
	 * Parameters shared by adding and changing a machine code. ts is stored as text and staffId as
	 * a number.
	 */
	private static JSONObject machineCodeParam(String id, String uuid, String userName, String machineCode,
			long staffId, long ts) throws JSONException {
		JSONObject param = new JSONObject();
		param.put("ts", String.valueOf(ts));
		param.put("staffId", staffId);
		param.put("id", id);
		param.put("uuid", uuid);
		param.put("szUserName", userName);
		param.put("szMachine", machineCode);
		return param;
	}

	/**
	 * Parameters shared by adding and changing trusted software. The three int flags and the sz*
	 * values are passed through unchanged.
	 */
	private static JSONObject softWareParam(String id, String uuid, int isSzSoftName, int isSzSoftSig, int isSzSoftMD5,
			String descriptor, String softName, String softSig, String softMD5, long staffId, long ts)
			throws JSONException {
		JSONObject param = new JSONObject();
		param.put("ts", String.valueOf(ts));
		param.put("staffId", staffId);
		param.put("id", id);
		param.put("uuid", uuid);
		param.put("isSzSoftName", isSzSoftName);
		param.put("isSzSoftSig", isSzSoftSig);
		param.put("isSzSoftMD5", isSzSoftMD5);
		param.put("szDescriptor", descriptor);
		param.put("szSoftName", softName);
		param.put("szSoftSig", softSig);
		param.put("szSoftMD5", softMD5);
		return param;
	}

	/** 外发管理请求：添加时 POST，修改时 PUT 到 outfile + path，应答经监听返回 */
	private void sendOutfile(final String type, boolean add, String path, JSONObject param, String seed,
			String companyCode, long ts) throws JSONException {
		// The parameter JSON is encrypted with the caller's seed, so the seed must match the one
		// the cloud side expects.
		String encryptData;
		try {
			encryptData = AloneProcessHttp.encrypt(param.toString(), seed);
		} catch (Exception e) {
			if (mListener != null) {
				mListener.onHttpRequestResult(type, false, e.toString());
			}
			return;
		}
		JSONObject body = new JSONObject();
		// The plain fields beside encryptData identify the application and company and repeat ts.
		body.put("applicationCode", "YOUR_APPLICATION_CODE");
		body.put("companyCode", companyCode);
		body.put("encryptData", encryptData);
		body.put("ts", String.valueOf(ts));
		// For example, path "/trustSoftware" gives HeadUrl_Cloud +
		// "/open/ldApp/v2/staff/outfile/trustSoftware".
		String url = platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile" + path;
		MediaType json = MediaType.parse("application/json; charset=utf-8");
		// Adding uses OkHttpUtils.postString; changing builds a PUT with a JSON RequestBody. Both
		// send the same body text.
		RequestCall request = add
				? OkHttpUtils.postString().url(url).mediaType(json).content(body.toString()).build()
				: OkHttpUtils.put().url(url).requestBody(RequestBody.create(json, body.toString())).build();
		// execute is asynchronous, so this method returns before the server answers.
		request.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				if (mListener != null) {
					mListener.onHttpRequestResult(type, false, e.toString());
				}
			}

			@Override
			public void onResponse(String response, int id) {
				// The response text is passed on unparsed. The listener must read the status out
				// of it.
				if (mListener != null) {
					mListener.onHttpRequestResult(type, true, response);
				}
			}
		});
	}

	/** 分享文件备份日志 (FileShareLogReq 604 字节)：一帧 FileShareLogAck 8 字节 (0-3 version, 4-7 result: 1 成功) */
	public static final short FUN_FILE_SHARE_LOG = 0x0A;
	/** FTP 账号 (GetFtpInfoReq 116 字节)：一帧 GetFtpInfoAck 284 字节 (0-3 version, 4-5 result, 6-25 内网 IP, 26-29 内网端口, 30-79 外网 IP, 80-83 外网端口, 84-183 用户名, 184-283 密码；GBK 补 0) */
	public static final short FUN_FTP_INFO = 0x0B;
	/*
	 * 以下审批请求的应答 (各帧去掉开头 2 字节功能码后的内容；偏移从 0 算，整数小端，字符串 GBK 定长补 0)。
	 * 请求体是对应 Req* 类的 getBytes()，version = 3，userName/password/hardwareID 为当前登录的账号、md5 密码、设备标识。
	 *
	 * 待审批列表 FUN_APPROVAL_INFO_DECRYPTION/OFFLINE/OUT/PRINT_OUT/DENSE (请求 ReqApprovalInfo 117 字节，
	 *   approvalType 1 解密、3 离线、4 外发、2 打印外发、6 定密，serialNo = 0)：
	 *   每条待审批记录一帧 = RespApprovalInfoHead 13 字节 (0-3 version, 4-5 result, 6 approvalType, 7-10 serialNo = 0,
	 *   11-12 offset = 本条序号 0、1、2…，按此顺序发送) + 13 起一条记录直到帧尾：
	 *   解密 ApprovalDecryption (version = 4 时 790 字节，766 起带密级、786 起带文件类型；其他 version 766 字节)，
	 *   离线 ApprovalOffline 545 字节，
	 *   外发 ApprovalOut (1154 字节，1153 为虚拟机打开；version >= 4 时 1155 带虚拟打印，>= 5 时 1156 带使用次数方式，>= 6 时 1157 带网侦)，
	 *   打印外发 ApprovalPrintOut 849 字节，定密 ApprovalDense 778 字节。
	 *   没有待审批或 result 不为 1 时只发一帧，只有 13 字节的头。客户端把各帧的记录按收到的顺序排成列表。
	 * 同意/拒绝 FUN_APPROVAL_DECRYPTION/OFFLINE/OUT/PRINT_OUT/DENSE (approvalResult 1 同意、2 拒绝；请求 ReqApprovalDecryption 409 字节
	 *   (文件类型开关打开时 getBytesV2 413 字节)、ReqApprovalOffline 449、ReqApprovalOut (服务器版本 >= IConstant.SUPVersion_250522 时
	 *   getBytes_V6 732 字节，>= SUPVersion_240910 时 V5 731，>= SUPVersion_220707 时 V4 730，否则 V3 761)、ReqApprovalPrintOut 409、
	 *   ReqApprovalDense 413)：一帧 RespApprovalProcess 6 字节 (0-3 version, 4-5 result: 1 成功，10 已被审批，9 申请已作废)。
	 * 修改密码 FUN_CHANGE_PASSWORD (ReqChangePassword 148 字节，password/newPassword 为 md5)：一帧 RespApprovalProcess 6 字节 (result 1 成功，7 原密码错误)。
	 * 审批日志 FUN_APPROVAL_LOG (ReqApprovalLog 274 字节，serialNo = 0)：一帧或多帧，每帧 = RespFrameHead 12 字节 (0-3 version, 4-5 result,
	 *   6-9 serialNo = 0, 10-11 offset = 帧序号 0、1…) + ApprovalLogListHead 8 字节 (12-13 总帧数, 14-15 当前帧号 (从 1 起),
	 *   16-17 本帧条数 n, 18-19 每条字节数 495) + 20 起 n 条 ApprovalLogSimple。result 不为 1 时只发一帧，只有 12 字节的 RespFrameHead。
	 * 日志详情 FUN_APPROVAL_LOG_DETAIL (ReqApprovalLogDetail 189 字节)：一帧 = ReqApprovalLogDetailHead 9 字节 (0-3 version, 4-5 result,
	 *   6 approvalType, 7-8 itemSize) + 9 起 itemSize 字节的一条：解密 ApprovalLogDecryption (548 字节，带密级和文件类型；不带时 524)，
	 *   打印外发 ApprovalLogPrintOut 603，离线 ApprovalLogOffline 305，外发 ApprovalLogOut (version >= 4 时 845 字节，844 为虚拟打印；否则 844)，
	 *   定密 ApprovalLogDense 532。result 不为 1 时 itemSize = 0，没有记录。
	 * 审批验证码 FUN_APPROVAL_VERIFY_CODE (ReqApprovalVerifyCode 132 字节)：一帧 RespApprovalVerifyCode 207 字节 (result 不为 1 时其余补 0)。
	 * 电脑码 FUN_COMPUTER_CODE、安全软件 FUN_SAFE_SOFTWARE、审批流程 FUN_FLOW_INFO (ReqComputerCode 192、ReqSafeSoftware 192、ReqFlowInfo 204 字节，
	 *   serialNo = 0)：一帧或多帧，每帧 = RespFrameHead 12 字节 (offset = 本帧第一条记录的序号) + 12 起若干条定长记录直到帧尾：
	 *   ComputerCodeDetail 70 字节、SafeSoftwareDetail 340 字节、FlowInfo 121 字节 (按步骤顺序，同一步骤的审批人相邻)。
	 *   没有记录或 result 不为 1 时只发一帧，只有 12 字节的头。
	 */
	/** 待审批列表: 解密 */
	public static final short FUN_APPROVAL_INFO_DECRYPTION = 0x12;
	/** 待审批列表: 离线 */
	public static final short FUN_APPROVAL_INFO_OFFLINE = 0x13;
	/** 待审批列表: 外发 */
	public static final short FUN_APPROVAL_INFO_OUT = 0x14;
	/** 待审批列表: 打印外发 */
	public static final short FUN_APPROVAL_INFO_PRINT_OUT = 0x15;
	/** 待审批列表: 定密 */
	public static final short FUN_APPROVAL_INFO_DENSE = 0x16;
	/** 审批: 解密 */
	public static final short FUN_APPROVAL_DECRYPTION = 0x17;
	/** 审批: 离线 */
	public static final short FUN_APPROVAL_OFFLINE = 0x18;
	/** 审批: 外发 */
	public static final short FUN_APPROVAL_OUT = 0x19;
	/** 审批: 打印外发 */
	public static final short FUN_APPROVAL_PRINT_OUT = 0x1A;
	/** 审批: 定密 */
	public static final short FUN_APPROVAL_DENSE = 0x1B;
	/** 审批日志列表 */
	public static final short FUN_APPROVAL_LOG = 0x1C;
	/** 审批日志详情 */
	public static final short FUN_APPROVAL_LOG_DETAIL = 0x1D;
	/** 审批验证码 */
	public static final short FUN_APPROVAL_VERIFY_CODE = 0x1E;
	/** 外发申请的电脑码 */
	public static final short FUN_COMPUTER_CODE = 0x1F;
	/** 外发申请的安全软件 */
	public static final short FUN_SAFE_SOFTWARE = 0x20;
	/** 审批流程 */
	public static final short FUN_FLOW_INFO = 0x21;
	/** 修改密码 */
	public static final short FUN_CHANGE_PASSWORD = 0x22;

	/** 把一条待审批记录转成 ApprovalInfoDetail */
	interface InfoReader {
		/**
		 * record is the bytes after the 13-byte head up to the frame end; version is the head's
		 * version, which selects the record layout.
		 */
		ApprovalInfoDetail read(byte[] record, int version);
	}

	/**
	 * 待审批列表，每帧一条记录，结果存入 PlatformApp.getListApprovalInfoDetail()
	 * @return 应答结果，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	private static int requestApprovalInfo(PlatformApp app, short fun, byte approvalType, InfoReader reader) {
		// Shared by the five pending-list requests. Each frame carries one record, and the records
		// are kept in arrival order.
		ReqApprovalInfo req = new ReqApprovalInfo();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApprovalType(approvalType);
		// Serial number 0 asks for the list from its start.
		req.setSerialNo(0);
		List<byte[]> frames = request(app, fun, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		// start is 2 + 13 = 15, the first record byte in a frame that still includes the function
		// code.
		int start = 2 + RespApprovalInfoHead.getClassByteArrayLength();
		List<ApprovalInfoDetail> list = new ArrayList<>();
		int result = Content.STATE_Success;
		for (byte[] frame : frames) {
			RespApprovalInfoHead head = new RespApprovalInfoHead(Arrays.copyOfRange(frame, 2, frame.length));
			// The first non-success head ends the loop, and that code is returned. The list built
			// so far is still stored below.
			result = head.getResult();
			if (result != Content.STATE_Success) {
				break;
			}
			// A frame of exactly 15 bytes is the header-only reply for "no pending items", which
			// gives an empty list and success.
			if (frame.length > start) {
				ApprovalInfoDetail detail = reader.read(Arrays.copyOfRange(frame, start, frame.length), (int) head.getVersion());
				// The type comes from the head, so every detail carries the type the server
				// reported for its frame.
				detail.setApprovalType(head.getApprovalType());
				list.add(detail);
			}
		}
		// The stored list is replaced on every reply, including error replies.
		app.setListApprovalInfoDetail(list);
		return result;
	}

	/** 待审批的解密申请 */
	public static int requestApprovalInfoDecryption(PlatformApp app) {
		return requestApprovalInfo(app, FUN_APPROVAL_INFO_DECRYPTION, (byte) ApprovalTypeUtil.APPROVAL_TYPE_DECRYPTION, new InfoReader() {
			@Override
			public ApprovalInfoDetail read(byte[] record, int version) {
				// The version decides whether the record is the 790-byte or the 766-byte layout.
				ApprovalDecryption item = new ApprovalDecryption(record, version);
				ApprovalInfoDetail detail = new ApprovalInfoDetail();
				detail.setApplyID(item.getApplyID());
				detail.setApplyGuid(item.getApplyGuid());
				detail.setApplyUserName(item.getApplyUserName());
				detail.setApplyDate(item.getApplyDate());
				detail.setApplyReason(item.getApplyReason());
				detail.setFileName(item.getFileName());
				detail.setFileSize(item.getFileSize());
				detail.setFlowID(item.getFlowID());
				detail.setCurStepID(item.getCurStepID());
				detail.setDataServerID(item.getDataServerID());
				detail.setIsDir(item.getIsDir());
				detail.setFileState(item.getFileState());
				detail.setFileSecurity(item.getFileSecurity());
				detail.setFileType(item.getFileType());
				return detail;
			}
		});
	}

	/** 待审批的离线申请 (离线起止时间放在使用起止时间) */
	public static int requestApprovalInfoOffline(PlatformApp app) {
		return requestApprovalInfo(app, FUN_APPROVAL_INFO_OFFLINE, (byte) ApprovalTypeUtil.APPROVAL_TYPE_OFFLINE, new InfoReader() {
			@Override
			public ApprovalInfoDetail read(byte[] record, int version) {
				// The offline record is read without the version, so only the fixed 545-byte
				// layout is used.
				ApprovalOffline item = new ApprovalOffline(record);
				ApprovalInfoDetail detail = new ApprovalInfoDetail();
				detail.setApplyID(item.getApplyID());
				detail.setApplyGuid(item.getApplyGuid());
				detail.setApplyUserName(item.getApplyUserName());
				detail.setApplyDate(item.getApplyDate());
				detail.setApplyReason(item.getApplyReason());
				// requestApprovalOffline reads these two fields back as the offline start and end.
				detail.setUseStartTime(item.getOfflineStartTime());
				detail.setUseEndTime(item.getOfflineEndTime());
				detail.setFlowID(item.getFlowID());
				detail.setCurStepID(item.getCurStepID());
				detail.setDataServerID(item.getDataServerID());
				return detail;
			}
		});
	}

	/** 待审批的外发申请 */
	public static int requestApprovalInfoOut(PlatformApp app) {
		return requestApprovalInfo(app, FUN_APPROVAL_INFO_OUT, (byte) ApprovalTypeUtil.APPROVAL_TYPE_OUT, new InfoReader() {
			@Override
			public ApprovalInfoDetail read(byte[] record, int version) {
				// The version decides which of the optional trailing bytes are read, from the
				// virtual print flag to the network check flag.
				ApprovalOut item = new ApprovalOut(record, version);
				ApprovalInfoDetail detail = new ApprovalInfoDetail();
				detail.setApplyID(item.getApplyID());
				detail.setApplyGuid(item.getApplyGuid());
				detail.setApplyUserName(item.getApplyUserName());
				detail.setApplyDate(item.getApplyDate());
				detail.setApplyReason(item.getApplyReason());
				detail.setFileName(item.getFileName());
				detail.setFileSize(item.getFileSize());
				detail.setOnlineCheck(item.getOnlineCheck());
				detail.setMachineCodeCheck(item.getMachineCodeCheck());
				detail.setOnlyOneComputer(item.getOnlyOneComputer());
				detail.setUseTimes(item.getUseTimes());
				detail.setUseStartTime(item.getUseStartTime());
				detail.setUseEndTime(item.getUseEndTime());
				detail.setOpenPassword(item.getOpenPassword());
				detail.setRecyclePassword(item.getRecyclePassword());
				detail.setHint(item.getHint());
				detail.setAllowEdit(item.getAllowEdit());
				detail.setAllowPrint(item.getAllowPrint());
				detail.setAllowPrintScreen(item.getAllowPrintScreen());
				detail.setOpenHintPermission(item.getHintPermission());
				detail.setOverTimeAutoDelete(item.getAutoDelete());
				detail.setUserChooseOpen(item.getChooseOpen());
				detail.setFlowID(item.getFlowID());
				detail.setCurStepID(item.getCurStepID());
				detail.setDataServerID(item.getDataServerID());
				detail.setIsDir(item.getIsDir());
				detail.setFileState(item.getFileState());
				detail.setSafeSoftware(item.getSafeSoftware());
				detail.setUseEndTimeRemind(item.getUseEndTimeRemind());
				detail.setScreenWaterID(item.getScreenWaterID());
				detail.setPrintWaterID(item.getPrintWaterID());
				// These last four values depend on the record version; each depends on the
				// trailing byte present in that layout.
				detail.setChoose_vmopen(item.getChoose_vmopen());
				detail.setAllowVirtualPrint(item.getAllowVirtualPrint());
				detail.setByUseTimes(item.getByUseTimes());
				detail.setByBlackSoft(item.getByBlackSoft());
				return detail;
			}
		});
	}

	/** 待审批的打印外发申请 */
	public static int requestApprovalInfoPrintOut(PlatformApp app) {
		return requestApprovalInfo(app, FUN_APPROVAL_INFO_PRINT_OUT, (byte) ApprovalTypeUtil.APPROVAL_TYPE_PRINT_OUT, new InfoReader() {
			@Override
			public ApprovalInfoDetail read(byte[] record, int version) {
				// The print-out record has a single layout, so the version is not passed.
				ApprovalPrintOut item = new ApprovalPrintOut(record);
				ApprovalInfoDetail detail = new ApprovalInfoDetail();
				detail.setApplyID(item.getApplyID());
				detail.setApplyGuid(item.getApplyGuid());
				detail.setApplyUserName(item.getApplyUserName());
				detail.setApplyDate(item.getApplyDate());
				detail.setApplyReason(item.getApplyReason());
				detail.setFileName(item.getFileName());
				detail.setFileSize(item.getFileSize());
				detail.setOnlineCheck(item.getOnlineCheck());
				detail.setMachineCodeCheck(item.getMachineCodeCheck());
				detail.setOnlyOneComputer(item.getOnlyOneComputer());
				detail.setUseTimes(item.getUseTimes());
				detail.setUseStartTime(item.getUseStartTime());
				detail.setUseEndTime(item.getUseEndTime());
				detail.setUseDays(item.getUseDays());
				detail.setOpenPassword(item.getOpenPassword());
				detail.setFlowID(item.getFlowID());
				detail.setCurStepID(item.getCurStepID());
				detail.setDataServerID(item.getDataServerID());
				detail.setIsDir(item.getIsDir());
				detail.setFileState(item.getFileState());
				return detail;
			}
		});
	}

	/** 待审批的定密申请 */
	public static int requestApprovalInfoDense(PlatformApp app) {
		return requestApprovalInfo(app, FUN_APPROVAL_INFO_DENSE, (byte) ApprovalTypeUtil.APPROVAL_TYPE_DENSE, new InfoReader() {
			@Override
			public ApprovalInfoDetail read(byte[] record, int version) {
				// The three level fields let the approver choose a destination level for
				// requestApprovalDense.
				ApprovalDense item = new ApprovalDense(record);
				ApprovalInfoDetail detail = new ApprovalInfoDetail();
				detail.setApplyID(item.getApplyID());
				detail.setApplyGuid(item.getApplyGuid());
				detail.setApplyUserName(item.getApplyUserName());
				detail.setApplyDate(item.getApplyDate());
				detail.setApplyReason(item.getApplyReason());
				detail.setFileName(item.getFileName());
				detail.setFileSize(item.getFileSize());
				detail.setFlowID(item.getFlowID());
				detail.setCurStepID(item.getCurStepID());
				detail.setDataServerID(item.getDataServerID());
				detail.setIsDir(item.getIsDir());
				detail.setFileState(item.getFileState());
				detail.setMaxSrcLevel(item.getMaxSrcLevel());
				detail.setDestLevel(item.getDestLevel());
				detail.setApproverMaxLevel(item.getApproverMaxLevel());
				return detail;
			}
		});
	}

	/** 审批结果 (RespApprovalProcess) */
	private static int processResult(List<byte[]> frames) {
		// Shared by all approval calls and by requestChangePassword. Only the first frame is read.
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		// Parsing skips the 2-byte function code. For example, result 10 means another approver
		// already handled the request.
		return new RespApprovalProcess(Arrays.copyOfRange(frames.get(0), 2, frames.get(0).length)).getResult();
	}

	/**
	 * 审批解密申请
	 * @param approvalResult 1 同意，2 拒绝
	 * @return 1 成功，10 已被审批，9 申请已作废，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int requestApprovalDecryption(PlatformApp app, byte approvalResult, String approvalReply, ApprovalInfoDetail detail) {
		ReqApprovalDecryption req = new ReqApprovalDecryption();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApprovalResult(approvalResult);
		req.setFlowID(detail.getFlowID());
		req.setDataServerID(detail.getDataServerID());
		req.setApplyDate(detail.getApplyDate());
		req.setApplyGuid(detail.getApplyGuid());
		req.setCurStepID(detail.getCurStepID());
		req.setApprovalReply(approvalReply);
		req.setApplyID(detail.getApplyID());
		// The file type is sent as held in detail, which may have been changed by the approver.
		req.setFileTypeId(detail.getFileType());
		// 文件类型可改时带上审批人选的文件类型
		byte[] body = PlatformApp.iFileTypeSwitch == 1 ? req.getBytesV2() : req.getBytes();
		return processResult(request(app, FUN_APPROVAL_DECRYPTION, body));
	}

	/** 审批离线申请，返回值同 requestApprovalDecryption */
	public static int requestApprovalOffline(PlatformApp app, byte approvalResult, String approvalReply, ApprovalInfoDetail detail) {
		ReqApprovalOffline req = new ReqApprovalOffline();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApprovalResult(approvalResult);
		req.setFlowID(detail.getFlowID());
		req.setDataServerID(detail.getDataServerID());
		req.setApplyDate(detail.getApplyDate());
		req.setApplyGuid(detail.getApplyGuid());
		req.setCurStepID(detail.getCurStepID());
		req.setApprovalReply(approvalReply);
		// The use times are read back as the offline times, which undoes the mapping made in
		// requestApprovalInfoOffline.
		req.setOfflineStartTime(detail.getUseStartTime());
		req.setOfflineEndTime(detail.getUseEndTime());
		req.setApplyID(detail.getApplyID());
		return processResult(request(app, FUN_APPROVAL_OFFLINE, req.getBytes()));
	}

	/**
	 * Turns a switch state into the 1/0 byte the request fields use.
	 */
	private static byte on(ShSwitchView view) {
		return (byte) (view.isOn() ? 1 : 0);
	}

	/**
	 * 审批外发申请，返回值同 requestApprovalDecryption
	 * @param fragment 审批人在权限页上改过的设置，批量审批时为 null (按申请的设置)
	 */
	public static int requestApprovalOut(PlatformApp app, byte approvalResult, String approvalReply, ApprovalInfoDetail detail,
			OutPermissionFragment fragment) {
		// The fragment's values overwrite detail in place, so the caller's detail object keeps the
		// approver's edits after the call.
		if (fragment != null) {
			detail.setOnlineCheck(on(fragment.swhOnlineCheck));
			detail.setMachineCodeCheck(on(fragment.swhMachineCodeCheck));
			detail.setOnlyOneComputer(on(fragment.swhOnlyOneComputer));
			detail.setUseTimes(fragment.useTimes);
			detail.setUseStartTime(fragment.useStartTime);
			detail.setUseEndTime(fragment.useEndTime);
			detail.setOpenPassword(fragment.tvOpenPassword.getText().toString());
			detail.setRecyclePassword(fragment.tvRecyclePassword.getText().toString());
			detail.setHint(fragment.tvHintContent.getText().toString());
			detail.setAllowEdit(on(fragment.swhAllowEdit));
			detail.setAllowPrint(on(fragment.swhAllowPrint));
			detail.setAllowVirtualPrint(on(fragment.swhAllowVirtualPrint));
			detail.setAllowPrintScreen(on(fragment.swhAllowPrintScreen));
			detail.setOpenHintPermission(on(fragment.swhOpenHintPermission));
			detail.setOverTimeAutoDelete(on(fragment.swhOverdueAutoDelete));
			detail.setUserChooseOpen(on(fragment.swhChooseOpen));
			detail.setSafeSoftware(on(fragment.swhSafeSoftware));
			detail.setUseEndTimeRemind(on(fragment.swhUseEndTimeRemind));
			detail.setChoose_vmopen(on(fragment.m_swhChoose_vmopen));
			detail.setByBlackSoft(on(fragment.swhBlockSoftware));
			// 1 按文档次数，其他按外发文件次数
			detail.setByUseTimes((byte) (fragment.mbIsOpenOutFileUseTimes ? 0 : 1));
		}
		ReqApprovalOut req = new ReqApprovalOut();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApprovalResult(approvalResult);
		req.setFlowID(detail.getFlowID());
		req.setDataServerID(detail.getDataServerID());
		req.setApplyDate(detail.getApplyDate());
		req.setApplyGuid(detail.getApplyGuid());
		req.setCurStepID(detail.getCurStepID());
		req.setApprovalReply(approvalReply);
		req.setOnlineCheck(detail.getOnlineCheck());
		req.setMachineCodeCheck(detail.getMachineCodeCheck());
		req.setOnlyOneComputer(detail.getOnlyOneComputer());
		req.setUseTimes(detail.getUseTimes());
		req.setUseStartTime(detail.getUseStartTime());
		req.setUseEndTime(detail.getUseEndTime());
		req.setOpenPassword(detail.getOpenPassword());
		req.setRecyclePassword(detail.getRecyclePassword());
		req.setHint(detail.getHint());
		req.setAllowEdit(detail.getAllowEdit());
		req.setAllowPrint(detail.getAllowPrint());
		req.setAllowPrintScreen(detail.getAllowPrintScreen());
		req.setHintPermission(detail.getOpenHintPermission());
		req.setAutoDelete(detail.getOverTimeAutoDelete());
		req.setChooseOpen(detail.getUserChooseOpen());
		req.setApplyID(detail.getApplyID());
		req.setSafeSoftware(detail.getSafeSoftware());
		req.setUseEndTimeRemind(detail.getUseEndTimeRemind());
		req.setPrintWaterID(detail.getPrintWaterID());
		req.setForbitOpenInVmWare(detail.getChoose_vmopen());
		req.setAllowVirtualPrint(detail.getAllowVirtualPrint());
		req.setByUseTimes(detail.getByUseTimes());
		req.setByBlackSoft(detail.getByBlackSoft());
		// 按服务器版本选结构体版本 (同权限页上各项的显示条件)
		String szVersion = SPUtils.getSZVersion(app);
		byte[] body;
		if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_250522, null)) {
			body = req.getBytes_V6();
		} else if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_240910, null)) {
			body = req.getBytes_V5();
		} else if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_220707, null)) {
			body = req.getBytes_V4();
		} else {
			body = req.getBytes_V3();
		}
		// The result is read from the first reply frame in the same way as every other approval.
		return processResult(request(app, FUN_APPROVAL_OUT, body));
	}

	/** 审批打印外发申请，返回值同 requestApprovalDecryption */
	public static int requestApprovalPrintOut(PlatformApp app, byte approvalResult, String approvalReply, ApprovalInfoDetail detail) {
		ReqApprovalPrintOut req = new ReqApprovalPrintOut();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApprovalResult(approvalResult);
		req.setFlowID(detail.getFlowID());
		req.setDataServerID(detail.getDataServerID());
		req.setApplyDate(detail.getApplyDate());
		req.setApplyGuid(detail.getApplyGuid());
		req.setCurStepID(detail.getCurStepID());
		req.setApprovalReply(approvalReply);
		req.setApplyID(detail.getApplyID());
		// Only the apply identifiers and the reply are sent; print-out approvals carry no editable
		// settings.
		return processResult(request(app, FUN_APPROVAL_PRINT_OUT, req.getBytes()));
	}

	/**
	 * 审批定密申请，返回值同 requestApprovalDecryption
	 * @param destLevel 审批人定的目标密级
	 */
	public static int requestApprovalDense(PlatformApp app, byte approvalResult, String approvalReply, ApprovalInfoDetail detail,
			long destLevel) {
		ReqApprovalDense req = new ReqApprovalDense();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApprovalResult(approvalResult);
		req.setFlowID(detail.getFlowID());
		req.setDataServerID(detail.getDataServerID());
		req.setApplyDate(detail.getApplyDate());
		req.setApplyGuid(detail.getApplyGuid());
		req.setCurStepID(detail.getCurStepID());
		req.setApprovalReply(approvalReply);
		req.setApplyID(detail.getApplyID());
		// The approver's destination level is sent in place of anything taken from detail.
		req.setDestLevel(destLevel);
		return processResult(request(app, FUN_APPROVAL_DENSE, req.getBytes()));
	}

	/**
	 * 审批日志列表，结果存入 PlatformApp.getListApprovalLogSimple()
	 * @param approvalType 0 全部，其余为 ApprovalTypeUtil 的类型
	 * @param approvalResult 审批结果筛选，0 全部
	 * @return 应答结果，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int requestApprovalLog(PlatformApp app, byte approvalType, byte approvalResult, String startTime,
			String endTime, String applyUserName) {
		ReqApprovalLog req = new ReqApprovalLog();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApprovalType(approvalType);
		req.setApprovalResult(approvalResult);
		req.setStartTime(startTime);
		req.setEndTime(endTime);
		req.setApplyUserName(applyUserName);
		req.setSerialNo(0);
		// Serial number 0 asks for the log from its start. The filters are sent as given, with 0
		// meaning all for type and result.
		List<byte[]> frames = request(app, FUN_APPROVAL_LOG, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		List<ApprovalLogSimple> list = new ArrayList<>();
		int result = Content.STATE_Success;
		for (byte[] frame : frames) {
			// The first failing head stops the loop. Records from earlier frames stay in the list
			// that is stored.
			result = new RespFrameHead(Arrays.copyOfRange(frame, 2, frame.length)).getResult();
			if (result != Content.STATE_Success) {
				break;
			}
			// start is 2 + 12 = 14, where the 8-byte list head begins; records then start at byte
			// 22.
			int start = 2 + RespFrameHead.getClassByteArrayLength();
			ApprovalLogListHead listHead = new ApprovalLogListHead(Arrays.copyOfRange(frame, start, frame.length));
			start += ApprovalLogListHead.getClassByteArrayLength();
			// Count and size come from each frame's own list head, not from a constant. With size
			// 495 and three items, records start at 22, 517 and 1012.
			for (int i = 0; i < listHead.getItemCount(); i++) {
				int from = start + i * listHead.getItemSize();
				// copyOfRange pads with zeros if a frame is shorter than its head claims.
				list.add(new ApprovalLogSimple(Arrays.copyOfRange(frame, from, from + listHead.getItemSize())));
			}
		}
		// The list is replaced even when the result is an error.
		app.setListApprovalLogSimple(list);
		return result;
	}

	/**
	 * 一条审批日志的详情，按类型存入 PlatformApp 的 getApprovalLogDecryption/PrintOut/Offline/Out/Dense()
	 * @param approvalType 1 解密，2 打印外发，3 离线，4 外发，6 定密
	 * @return 应答结果，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int requestApprovalLogDetail(PlatformApp app, byte approvalType, ApprovalLogSimple log) {
		ReqApprovalLogDetail req = new ReqApprovalLogDetail();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApprovalType(approvalType);
		req.setApplyDate(log.getApplyDate());
		req.setApplyGuid(log.getApplyGuid());
		req.setDataServerID(log.getDataServerID());
		List<byte[]> frames = request(app, FUN_APPROVAL_LOG_DETAIL, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		// The detail comes back in a single frame, so only the first one is read.
		byte[] frame = frames.get(0);
		ReqApprovalLogDetailHead head = new ReqApprovalLogDetailHead(Arrays.copyOfRange(frame, 2, frame.length));
		// On failure, none of PlatformApp's stored log details are changed.
		if (head.getResult() != Content.STATE_Success) {
			return head.getResult();
		}
		// start is 2 + 9 = 11. An item size of 548 takes bytes 11 to 558.
		int start = 2 + ReqApprovalLogDetailHead.getClassByteArrayLength();
		byte[] record = Arrays.copyOfRange(frame, start, start + head.getItemSize());
		// Types not listed here store nothing but still return the head's result.
		switch (approvalType) {
		case ApprovalTypeUtil.APPROVAL_TYPE_DECRYPTION:
			// The item size is passed so the record can tell the 548-byte layout with level and
			// file type from the 524-byte one.
			app.setApprovalLogDecryption(new ApprovalLogDecryption(record, head.getItemSize()));
			break;
		case ApprovalTypeUtil.APPROVAL_TYPE_PRINT_OUT:
			app.setApprovalLogPrintOut(new ApprovalLogPrintOut(record));
			break;
		case ApprovalTypeUtil.APPROVAL_TYPE_OFFLINE:
			app.setApprovalLogOffline(new ApprovalLogOffline(record));
			break;
		case ApprovalTypeUtil.APPROVAL_TYPE_OUT:
			// 虚拟打印同待审批外发，按版本区分
			app.setApprovalLogOut(new ApprovalLogOut(record, head.getVersion() >= 4 ? 1 : 0));
			break;
		case ApprovalTypeUtil.APPROVAL_TYPE_DENSE:
			app.setApprovalLogDense(new ApprovalLogDense(record));
			break;
		}
		return head.getResult();
	}

	/**
	 * 按申请事项代码取审批验证码，结果存入 PlatformApp.getRespApprovalVerifyCode()
	 * @return 应答结果，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int requestApprovalVerifyCode(PlatformApp app, String applyCode) {
		ReqApprovalVerifyCode req = new ReqApprovalVerifyCode();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApplyCode(applyCode);
		List<byte[]> frames = request(app, FUN_APPROVAL_VERIFY_CODE, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		// The whole 207-byte reply is stored whatever its result, so callers check the return
		// value before using it.
		RespApprovalVerifyCode resp = new RespApprovalVerifyCode(Arrays.copyOfRange(frames.get(0), 2, frames.get(0).length));
		app.setRespApprovalVerifyCode(resp);
		return resp.getResult();
	}

	/**
	 * 收齐 RespFrameHead + 定长记录的应答
	 * @param records 各帧的记录依次放入这里
	 * @return 应答结果，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	private static int frameRecords(List<byte[]> frames, int recordSize, List<byte[]> records) {
		// Shared by computer codes, safe software and flow info, whose frames hold only whole
		// fixed-size records after a 12-byte head.
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		int result = Content.STATE_Success;
		for (byte[] frame : frames) {
			// The first failing head stops the loop. Records taken from earlier frames stay in
			// records.
			result = new RespFrameHead(Arrays.copyOfRange(frame, 2, frame.length)).getResult();
			if (result != Content.STATE_Success) {
				break;
			}
			// Only whole records are taken, starting at byte 14. A 164-byte frame gives records at
			// 14 and 84, and the remaining 10 bytes are ignored.
			for (int from = 2 + RespFrameHead.getClassByteArrayLength(); from + recordSize <= frame.length; from += recordSize) {
				records.add(Arrays.copyOfRange(frame, from, from + recordSize));
			}
		}
		return result;
	}

	/** 外发申请可用的电脑码，结果存入 PlatformApp.getListComputerCode() */
	public static int requestComputerCode(PlatformApp app, ApprovalInfoDetail detail) {
		ReqComputerCode req = new ReqComputerCode();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApplyGuid(detail.getApplyGuid());
		req.setApplyDate(detail.getApplyDate());
		req.setDataServerID(detail.getDataServerID());
		req.setSerialNo(0);
		List<byte[]> records = new ArrayList<>();
		// 70 is the ComputerCodeDetail size. On error the records list stays empty, so an empty
		// list is still stored below.
		int result = frameRecords(request(app, FUN_COMPUTER_CODE, req.getBytes()), 70, records);
		List<ComputerCodeDetail> list = new ArrayList<>();
		for (byte[] record : records) {
			list.add(new ComputerCodeDetail(record));
		}
		app.setListComputerCode(list);
		return result;
	}

	/** 外发申请要验证的安全软件，结果存入 PlatformApp.getListSafeSoftware() */
	public static int requestSafeSoftware(PlatformApp app, ApprovalInfoDetail detail) {
		ReqSafeSoftware req = new ReqSafeSoftware();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApplyGuid(detail.getApplyGuid());
		req.setApplyDate(detail.getApplyDate());
		req.setDataServerID(detail.getDataServerID());
		req.setSerialNo(0);
		List<byte[]> records = new ArrayList<>();
		// 340 is the SafeSoftwareDetail size. As with computer codes, the list is stored even when
		// the call fails.
		int result = frameRecords(request(app, FUN_SAFE_SOFTWARE, req.getBytes()), 340, records);
		List<SafeSoftwareDetail> list = new ArrayList<>();
		for (byte[] record : records) {
			list.add(new SafeSoftwareDetail(record));
		}
		app.setListSafeSoftware(list);
		return result;
	}

	/**
	 * 申请的审批流程，各审批人存入 PlatformApp.getListFlowInfo()，按步骤归并后存入 PlatformApp.getApprovalFlow()
	 * @return 应答结果，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int requestFlowInfo(PlatformApp app, ApprovalInfoDetail detail) {
		ReqFlowInfo req = new ReqFlowInfo();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setFlowID(detail.getFlowID());
		req.setDataServerID(detail.getDataServerID());
		req.setApplyDate(detail.getApplyDate());
		req.setApplyGuid(detail.getApplyGuid());
		req.setSerialNo(0);
		List<byte[]> records = new ArrayList<>();
		// 121 is the FlowInfo record size.
		int result = frameRecords(request(app, FUN_FLOW_INFO, req.getBytes()), 121, records);
		// Unlike the other list calls, a failure returns before storing, so the previous flow
		// stays in PlatformApp.
		if (result != Content.STATE_Success) {
			return result;
		}
		List<FlowInfo> listFlowInfo = new ArrayList<>();
		List<ApprovalStep> listStep = new ArrayList<>();
		ApprovalStep step = null;
		for (byte[] record : records) {
			FlowInfo info = new FlowInfo(record);
			listFlowInfo.add(info);
			// 同一步骤的审批人相邻
			if (step == null || step.getStepID() != info.getStepID()) {
				step = new ApprovalStep();
				step.setStepID(info.getStepID());
				step.setListApprovalUser(new ArrayList<ApprovalUser>());
				listStep.add(step);
			}
			ApprovalUser user = new ApprovalUser();
			user.setApprovalUserName(info.getApprovalUserName());
			user.setApprovalState(info.getApprovalState());
			step.getListApprovalUser().add(user);
		}
		ApprovalFlow flow = new ApprovalFlow();
		flow.setFlowID(detail.getFlowID());
		// The flow count is the number of grouped steps, not the number of approver records.
		flow.setFlowCount(listStep.size());
		flow.setListApprovalStep(listStep);
		app.setListFlowInfo(listFlowInfo);
		app.setApprovalFlow(flow);
		return result;
	}

	/**
	 * 修改当前用户的密码 (md5)，成功后由调用者保存新密码
	 * @return 1 成功，7 原密码错误，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int requestChangePassword(PlatformApp app, String md5Password, String md5NewPassword) {
		ReqChangePassword req = new ReqChangePassword();
		req.setVersion(PROTOCOL_VERSION);
		req.setHardwareID(platformConfig.uniqueId);
		req.setUserName(platformConfig.username);
		req.setPassword(md5Password);
		req.setNewPassword(md5NewPassword);
		// platformConfig.password is not changed here, so later requests keep using the old
		// password until SetstoreMD5Psw is called.
		return processResult(request(app, FUN_CHANGE_PASSWORD, req.getBytes()));
	}

	/**
	 * 上传文件打开记录
	 * @return 服务器的应答结果 (1 成功)，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int FileopenRecordTcp(PlatformApp app, JSONArray records) {
		// FileOperateRecordReq turns the JSON records into the binary body.
		List<byte[]> frames = request(app, FUN_FILE_RECORD, new FileOperateRecordReq().getBytes(records));
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		// The whole first frame, function code included, is passed to FileOperateRecordAck.
		return (int) new FileOperateRecordAck(frames.get(0)).getresult();
	}

	/**
	 * 上传分享文件的备份日志 (文件已备份到 PlatformApp.iFTPId 的 FTP)
	 * @param fileMd5 文件内容的 md5
	 * @return 服务器的应答结果 (1 成功)，连不上时为 Content.ERR_NETWORK_IS_UNREACHABLE
	 */
	public static int shareFileLog(PlatformApp app, String filePath, String fileMd5, long fileSize, String time) {
		FileShareLogReq req = new FileShareLogReq();
		req.setVersion(PROTOCOL_VERSION);
		// The user id, computer id, FTP id, new flag id and file type are read from static fields,
		// so they must be set before calling.
		req.setUserId(platformConfig.UserId);
		req.setComputerId(PlatformApp.miComputerId);
		req.setFtpId(PlatformApp.iFTPId);
		req.setFileSize(fileSize);
		req.setTimeStr(time);
		req.setFilePath(filePath);
		// The md5 is sent in the guid field.
		req.setFileGuid(fileMd5);
		// Only the last path segment is sent as the name, beside the full path.
		req.setFileName(new File(filePath).getName());
		req.setNewFlagId(PlatformApp.iShareFileNewFlagId);
		req.setFileType(PlatformApp.miFileType);
		List<byte[]> frames = request(app, FUN_FILE_SHARE_LOG, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		FileShareLogAck ack = new FileShareLogAck();
		ack.resolve(frames.get(0));
		return (int) ack.getResult();
	}

	/**
	 * PlatformApp.iFTPId 这台 FTP 的地址和账号
	 * @return 应答 (getResult() 1 成功)，连不上时为 null
	 */
	public static GetFtpInfoAck getFtpInfo(PlatformApp app) {
		GetFtpInfoReq req = new GetFtpInfoReq();
		req.setVersion(PROTOCOL_VERSION);
		req.setUsername(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setFtpID(PlatformApp.iFTPId);
		List<byte[]> frames = request(app, FUN_FTP_INFO, req.getBytes());
		if (frames == null) {
			// Returns null rather than an error code, so callers check for null before reading
			// getResult().
			return null;
		}
		GetFtpInfoAck ack = new GetFtpInfoAck();
		ack.resolve(frames.get(0));
		return ack;
	}

	/** 向独立审批服务器上传文件打开记录，结果经监听返回，类型 IConstant.HTTP_FileRecord */
	public void FileopenRecordHttp(JSONArray records) {
		// The HTTP path sends the same binary body as FileopenRecordTcp, as hex text.
		postHttp(IConstant.HTTP_FileRecord, FUN_FILE_RECORD, new FileOperateRecordReq().getBytes(records), new FrameResult() {
			@Override
			public String read(byte[] frame) {
				return String.valueOf(new FileOperateRecordAck(frame).getresult());
			}
		});
	}

	/** 独立审批服务器上的审批验证码 (存入 PlatformApp.mVerifyCodeInfo)，结果 (状态) 经监听返回，类型 IConstant.HTTP_CODE */
	public void requestVerifyCodeHttp(String applyCode) {
		ReqApprovalVerifyCode req = new ReqApprovalVerifyCode();
		req.setVersion(PROTOCOL_VERSION);
		req.setUserName(platformConfig.username);
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setApplyCode(applyCode);
		postHttp(IConstant.HTTP_CODE, FUN_APPROVAL_VERIFY_CODE, req.getBytes(), new FrameResult() {
			@Override
			public String read(byte[] frame) {
				// The reply is parsed from byte 2 as the HTTP-specific structure, and the static
				// field is replaced on every reply.
				PlatformApp.mVerifyCodeInfo = new RespVerifyCodeHttp(Arrays.copyOfRange(frame, 2, frame.length));
				return String.valueOf(PlatformApp.mVerifyCodeInfo.getResult());
			}
		});
	}

	/** 上报推送令牌 (空串表示关闭推送) */
	public void updateDeviceToken(final String userName, final String token) {
		// The token is stored before it is reported, so loginRequest sends it next time even if
		// this report fails.
		SPUtils.storePushToken(mContext, token);
		final UserVerifyV3Req req = new UserVerifyV3Req();
		req.setVersion(PROTOCOL_VERSION);
		req.setUsername(userName);
		// The user name is a parameter, while the password and device id come from platformConfig.
		req.setPassword(platformConfig.password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setDeviceToken(token);
		// The standalone approval server is reached over HTTP. Otherwise the blocking TCP request
		// runs on its own thread so the caller is not held.
		if (PlatformApp.isAloneApproval) {
			postHttp("http_DeviceToken", FUN_DEVICE_TOKEN, req.getBytes(), new FrameResult() {
				@Override
				public String read(byte[] frame) {
					CommonResp resp = new CommonResp();
					resp.setContent(frame);
					return String.valueOf(resp.getResult());
				}
			});
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The TCP result is discarded; no listener is told.
					commonResult(request((PlatformApp) mContext, FUN_DEVICE_TOKEN, req.getBytes()));
				}
			}).start();
		}
	}

	/** 保存修改后的 md5 密码 */
	public void SetstoreMD5Psw(String md5Password) {
		// Updates the three places that hold the md5 password ("config", SPUtils and
		// platformConfig) so they stay in step.
		mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("Password", md5Password).commit();
		SPUtils.storeMD5Psw(mContext, md5Password);
		platformConfig.password = md5Password;
	}

	/** 独立审批服务器的设备校验，结果 (设备状态) 经监听返回，类型 IConstant.HTTP_DEVICE */
	public void checkDeviceHttp(PlatformApp app, String hardwareId, String group, String name,
			short verifyType, byte regMode, String telNum) {
		EquipmentIdentifierReq req = new EquipmentIdentifierReq();
		req.setVersion(PROTOCOL_VERSION);
		req.setVerify_type(verifyType);
		req.setHardware_id(hardwareId);
		req.setGroup(group);
		req.setName(name);
		req.setCurVersion(versionName(app));
		req.setDeviceType((byte) 2);
		req.setDeviceModel(Build.MODEL == null ? "" : Build.MODEL);
		req.setRegMode(regMode);
		req.setTelNum(telNum);
		postHttp(IConstant.HTTP_DEVICE, FUN_CHECK_DEVICE, req.getBytes(), new FrameResult() {
			@Override
			public String read(byte[] frame) {
				// The whole frame goes to EquipmentIdentifierAck with the expected code 0x81, and
				// the server versions are saved just as on the TCP path.
				return String.valueOf(storeVersions(mContext, new EquipmentIdentifierAck(frame, 0x80 | FUN_CHECK_DEVICE)));
			}
		});
	}

	/**
	 * 独立审批服务器的心跳，结果 (状态) 经监听返回，类型 IConstant.HTTP_HEART；
	 * 服务器的策略校验码存入 PlatformApp.heartCheckPolcy
	 */
	public void heartLiveHttp(String userName, String md5Password) {
		postHttp(IConstant.HTTP_HEART, FUN_HEART, userVerify(userName, md5Password).getBytes(), new FrameResult() {
			@Override
			public String read(byte[] frame) {
				BeatAck ack = new BeatAck();
				ack.setContent(frame);
				// The check code is saved whatever the status, before the status is returned.
				PlatformApp.heartCheckPolcy = trimZero(ack.getCheckPlocy());
				return String.valueOf(ack.getResult());
			}
		});
	}

	/**
	 * Receives the decoded reply frame, starting with its function code and at least 8 bytes long.
	 * The returned text becomes the listener's success payload.
	 */
	interface FrameResult {
		String read(byte[] frame);
	}

	private void postHttp(final String type, short fun, byte[] body, final FrameResult reader) {
		// The function code is written in decimal. For example, FUN_POLICY gives ".../mobile/3"
		// and FUN_ANDROID_NOTIFY 0x23 gives ".../mobile/35".
		String url = (platformConfig.bIs_HTTPS ? "" : "http://") + platformConfig.ServerIP + ":"
				+ platformConfig.ServerPort + "/mobile/" + fun;
		OkHttpUtils.postString().url(url)
				.mediaType(MediaType.parse("text/plain; charset=utf-8"))
				.content(TypeUtil.parseByte2HexStr(body))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Any transport error is reported as false with the localized text for
						// ERR_NETWORK_IS_UNREACHABLE; the exception itself is not passed on.
						if (mListener != null) {
							mListener.onHttpRequestResult(type, false, Content.getStatContent(mContext,
									Content.ERR_NETWORK_IS_UNREACHABLE));
						}
					}

					@Override
					public void onResponse(String response, int id) {
						// With no listener, the response is not parsed at all, so the reader's
						// side effects (saving the policy, login or versions) do not happen.
						if (mListener == null) {
							return;
						}
						// trim removes whitespace such as a trailing newline before the hex is
						// decoded.
						byte[] frame = TypeUtil.parseHexStr2Byte(response.trim());
						// Text that does not decode, or a frame shorter than the 8-byte code,
						// version and result, goes to the listener as false with the raw response.
						// Unlike request, the reply's function code is not checked.
						if (frame == null || frame.length < 8) {
							mListener.onHttpRequestResult(type, false, response);
						} else {
							mListener.onHttpRequestResult(type, true, reader.read(frame));
						}
					}
				});
	}

	/**
	 * Builds the name, md5 password and device id body used by the policy and heartbeat requests
	 * on both transports.
	 */
	private static UserVerifyReq userVerify(String userName, String md5Password) {
		UserVerifyReq req = new UserVerifyReq();
		req.setVersion(PROTOCOL_VERSION);
		req.setUsername(userName);
		req.setPassword(md5Password);
		req.setHardware_id(platformConfig.uniqueId);
		return req;
	}

	/**
	 * Reads only the first frame, and turns a null list into ERR_NETWORK_IS_UNREACHABLE like the
	 * other result helpers.
	 */
	private static int commonResult(List<byte[]> frames) {
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		CommonResp resp = new CommonResp();
		resp.setContent(frames.get(0));
		return resp.getResult();
	}

	/**
	 * Any failure gives "", so the request fields always get a string.
	 */
	private static String versionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Cuts text at its first NUL, so "abc\0\0" gives "abc". Text without a NUL is returned
	 * unchanged.
	 */
	private static String trimZero(String text) {
		int index = text.indexOf('\0');
		return index >= 0 ? text.substring(0, index) : text;
	}
}
