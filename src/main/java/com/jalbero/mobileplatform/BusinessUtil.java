package com.jalbero.mobileplatform;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.SparseArray;

import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.HttpRequestI;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.approval.entity.ReqDownloadFile;
import com.jalbero.mobileplatform.approval.entity.RespDownloadFile;
import com.jalbero.mobileplatform.approval.entity.ReqApprovalCount;
import com.jalbero.mobileplatform.approval.entity.RespApprovalCount;
import com.jalbero.mobileplatform.communicate.TCPRequest;
import com.jalbero.mobileplatform.struct.BeatAck;
import com.jalbero.mobileplatform.struct.CommonResp;
import com.jalbero.mobileplatform.struct.EquipmentIdentifierAck;
import com.jalbero.mobileplatform.struct.EquipmentIdentifierReq;
import com.jalbero.mobileplatform.struct.LogoutReq;
import com.jalbero.mobileplatform.struct.MobileLanguageReq;
import com.jalbero.mobileplatform.struct.OpenMicrosoftAck;
import com.jalbero.mobileplatform.struct.OpenMicrosoftReq;
import com.jalbero.mobileplatform.struct.ScreenWaterMark;
import com.jalbero.mobileplatform.struct.UserPolicyAck;
import com.jalbero.mobileplatform.struct.UserVerifyReq;
import com.jalbero.mobileplatform.struct.UserVerifyV3Req;
import com.jalbero.mobileplatform.util.FrameCodec;
import com.jalbero.mobileplatform.util.RC4Util;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.util.TypeUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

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
	/** 上报手机语言 */
	public static final short FUN_MOBILE_LANGUAGE = 0x07;
	/** 待审批数量 */
	public static final short FUN_APPROVAL_COUNT = 0x10;
	/** 审批文件的下载信息 (FTP) */
	public static final short FUN_DOWNLOAD_FILE = 0x11;

	/** 协议版本 */
	private static final long PROTOCOL_VERSION = 3;
	private static final String RC4_KEY = "RC4_KEY_PLACEHOLDER";

	private static BusinessUtil instance;
	private Context mContext;
	private HttpRequestI.RequestTypeResult mListener;

	private BusinessUtil(Context context) {
		mContext = context.getApplicationContext();
	}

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
		ByteBuffer frame = ByteBuffer.allocate(2 + body.length);
		frame.put(TypeUtil.ShortToWordByteArray(fun));
		frame.put(body);
		ByteBuffer escaped = FrameCodec.escape(frame);
		TCPRequest tcp = new TCPRequest(app, Arrays.copyOf(escaped.array(), escaped.limit()));
		tcp.start();
		try {
			tcp.join();
		} catch (InterruptedException e) {
			return null;
		}
		List<byte[]> frames = new ArrayList<>();
		for (ByteBuffer buf : tcp.getListRecv()) {
			if (FrameCodec.unescape(buf) && buf.limit() >= 2) {
				byte[] data = Arrays.copyOf(buf.array(), buf.limit());
				if (TypeUtil.byteArrayToShort(new byte[]{data[0], data[1]}) == (fun | 0x80)) {
					frames.add(data);
				}
			}
		}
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
		req.setCurVersion(versionName(app));
		req.setDeviceType((byte) 2);
		req.setDeviceModel(Build.MODEL == null ? "" : Build.MODEL);
		req.setRegMode(regMode);
		req.setTelNum(telNum);
		List<byte[]> frames = request(app, FUN_CHECK_DEVICE, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		EquipmentIdentifierAck ack = new EquipmentIdentifierAck(frames.get(0), 0x80 | FUN_CHECK_DEVICE);
		if (ack.getSZversion() != null) {
			SPUtils.storeSZVersion(app, ack.getSZversion());
		}
		return ack.getResult();
	}

	/**
	 * 登录，成功后保存账号 (md5 密码, 加密的明文密码) 供自动登录使用
	 * @return 1 成功，其余为 Content.STATE_* / Content.ERR_*
	 */
	public static int login(PlatformApp app, String userName, String md5Password, String clearPassword) {
		UserVerifyV3Req req = new UserVerifyV3Req();
		req.setVersion(PROTOCOL_VERSION);
		req.setUsername(userName);
		req.setPassword(md5Password);
		req.setHardwareID(platformConfig.uniqueId);
		req.setDeviceType((byte) 2);
		req.setOSVersion(String.valueOf(Build.VERSION.RELEASE));
		req.setDeviceModel(Build.MODEL == null ? "" : Build.MODEL);
		req.setDeviceToken(SPUtils.getPushToken(app));
		req.setOffset((short) 0);
		req.setClearPassword(clearPassword);
		int result = commonResult(request(app, FUN_LOGIN, req.getBytes()));
		if (result == Content.STATE_Success) {
			String clearHex = clearPassword == null ? null
					: TypeUtil.parseByte2HexStr(RC4Util.encode(clearPassword.getBytes(), RC4_KEY));
			app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
					.putString("UserName", userName)
					.putString("Password", md5Password)
					.putString("clearPassword", clearHex)
					.commit();
			SPUtils.storeMD5Psw(app, md5Password);
			platformConfig.username = userName;
			platformConfig.password = md5Password;
			platformConfig.clearPassword = clearPassword;
			platformConfig.isLogin = true;
		}
		return result;
	}

	/**
	 * 获取用户策略并保存到 config (platformConfig.loadPolicy 从那里读取)
	 * @return 1 成功
	 */
	public static int getPolicy(PlatformApp app, String userName, String md5Password, String clearPassword) {
		List<byte[]> frames = request(app, FUN_POLICY, userVerify(userName, md5Password).getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		UserPolicyAck ack = new UserPolicyAck();
		for (byte[] frame : frames) {
			ack.setContent(frame);
		}
		if (ack.getResult() == Content.STATE_Success) {
			savePolicy(app, ack);
		}
		return ack.getResult();
	}

	private static void savePolicy(PlatformApp app, UserPolicyAck ack) {
		SharedPreferences.Editor edit = app.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		try {
			edit.putString("MainKey", PlatformUtils.encryptAes(ack.getMainKey(), "KEY_PLACEHOLDER_2"));
			edit.putString("Company", PlatformUtils.encryptAes(ack.getCompanyKey(), "KEY_PLACEHOLDER_2"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		edit.putInt("offlineTime", (int) ack.getOfflineTime());
		edit.putInt("DegreeOfSecrets", ack.getDegreeOfSecrets());
		edit.putBoolean("IsEnableExportFile", ack.getIsExportFile());
		edit.putBoolean("IsEnableDencryptMod", ack.getIsDencryptFileMod());
		edit.putBoolean("UserRight", ack.getUserRight());
		edit.putBoolean("IsOpenDecryptLevel", ack.getIsOpenDecryptLevel());
		edit.putString("CheckPolicy", ack.getmCheckPolicy());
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
		ScreenWaterMark mark = ack.getScreenWaterMark();
		if (mark != null) {
			edit.putBoolean("isSetScreenWaterMark", mark.getIsOpenWaterMark() == 1);
			edit.putInt("screenWaterMarkColor", android.graphics.Color.rgb(mark.getColorR(), mark.getColorG(), mark.getColorB()));
			edit.putString("screenWaterMarkText", mark.getKeyWord());
			edit.putInt("screenWaterFontSize", mark.getFontSize());
			edit.putInt("screenWaterMarkAlpha", mark.getAlpha());
			edit.putLong("screenWaterMarkEs", mark.getEscapement());
			edit.putBoolean("screenWaterMarkUsedTime", mark.getUsedTime() == 1);
			edit.putBoolean("screenWaterMarkUsedName", mark.getUsedName() == 1);
		}
		edit.commit();
		platformConfig.checkPolicy = ack.getmCheckPolicy();
	}

	/**
	 * 心跳
	 * @return [0] 状态 (1 正常，其他 >0 的值要求退出，<=0 连不上)，[1] 服务器的策略校验码
	 */
	public static SparseArray<Object> heartLive(String userName, String md5Password, PlatformApp app) {
		SparseArray<Object> result = new SparseArray<>();
		List<byte[]> frames = request(app, FUN_HEART, userVerify(userName, md5Password).getBytes());
		if (frames == null) {
			result.put(0, Content.ERR_NETWORK_IS_UNREACHABLE);
			result.put(1, "");
			return result;
		}
		BeatAck ack = new BeatAck();
		ack.setContent(frames.get(0));
		result.put(0, ack.getResult());
		result.put(1, trimZero(ack.getCheckPlocy()));
		return result;
	}

	/** 通知服务器本设备的用户已注销 */
	public static int logout(PlatformApp app) {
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
		ack.resolve(frames.get(0));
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
		RespApprovalCount count = new RespApprovalCount(Arrays.copyOfRange(frames.get(0), 2, frames.get(0).length));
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
		List<byte[]> frames = request(app, FUN_DOWNLOAD_FILE, req.getBytes());
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		RespDownloadFile resp = new RespDownloadFile(Arrays.copyOfRange(frames.get(0), 2, frames.get(0).length));
		app.setRespDownloadFile(resp);
		return resp.getResult();
	}

	/** 独立审批服务器的策略，成功时保存，结果经监听返回，类型 IConstant.HTTP_POLICY */
	public void getPolicyHttp(String userName, String md5Password, String clearPassword) {
		postHttp(IConstant.HTTP_POLICY, FUN_POLICY, userVerify(userName, md5Password).getHttpBytes(), new FrameResult() {
			@Override
			public String read(byte[] frame) {
				UserPolicyAck ack = new UserPolicyAck();
				ack.setContentHttp(frame, frame.length);
				if (ack.getResult() == Content.STATE_Success) {
					savePolicy((PlatformApp) mContext, ack);
				}
				return String.valueOf(ack.getResult());
			}
		});
	}

	/** 独立审批服务器的应用公开 */
	public void MicrosoftOpenHttp() {
		OpenMicrosoftReq req = new OpenMicrosoftReq();
		req.setVersion(PROTOCOL_VERSION);
		req.setHardware_id(platformConfig.uniqueId);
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

	/** 向独立审批服务器上报手机当前的语言 (0 跟随系统, 1 简体, 2 繁体, 3 英文) */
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
				return String.valueOf(resp.getResult());
			}
		});
	}

	// ---- 审批请求 (管理服务器) ----

	/** 保存修改后的 md5 密码 */
	public void SetstoreMD5Psw(String md5Password) {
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
				return String.valueOf(new EquipmentIdentifierAck(frame, 0x80 | FUN_CHECK_DEVICE).getResult());
			}
		});
	}

	/** 独立审批服务器的心跳，结果 (状态) 经监听返回，类型 IConstant.HTTP_HEART */
	public void heartLiveHttp(String userName, String md5Password) {
		postHttp(IConstant.HTTP_HEART, FUN_HEART, userVerify(userName, md5Password).getBytes(), new FrameResult() {
			@Override
			public String read(byte[] frame) {
				CommonResp resp = new CommonResp();
				resp.setContent(frame);
				return String.valueOf(resp.getResult());
			}
		});
	}

	interface FrameResult {
		String read(byte[] frame);
	}

	private void postHttp(final String type, short fun, byte[] body, final FrameResult reader) {
		String url = (platformConfig.bIs_HTTPS ? "" : "http://") + platformConfig.ServerIP + ":"
				+ platformConfig.ServerPort + "/mobile/" + fun;
		OkHttpUtils.postString().url(url)
				.mediaType(MediaType.parse("text/plain; charset=utf-8"))
				.content(TypeUtil.parseByte2HexStr(body))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (mListener != null) {
							mListener.onHttpRequestResult(type, false, Content.getStatContent(mContext,
									Content.ERR_NETWORK_IS_UNREACHABLE));
						}
					}

					@Override
					public void onResponse(String response, int id) {
						if (mListener == null) {
							return;
						}
						byte[] frame = TypeUtil.parseHexStr2Byte(response.trim());
						if (frame == null || frame.length < 8) {
							mListener.onHttpRequestResult(type, false, response);
						} else {
							mListener.onHttpRequestResult(type, true, reader.read(frame));
						}
					}
				});
	}

	private static UserVerifyReq userVerify(String userName, String md5Password) {
		UserVerifyReq req = new UserVerifyReq();
		req.setVersion(PROTOCOL_VERSION);
		req.setUsername(userName);
		req.setPassword(md5Password);
		req.setHardware_id(platformConfig.uniqueId);
		return req;
	}

	private static int commonResult(List<byte[]> frames) {
		if (frames == null) {
			return Content.ERR_NETWORK_IS_UNREACHABLE;
		}
		CommonResp resp = new CommonResp();
		resp.setContent(frames.get(0));
		return resp.getResult();
	}

	private static String versionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	private static String trimZero(String text) {
		int index = text.indexOf('\0');
		return index >= 0 ? text.substring(0, index) : text;
	}
}
