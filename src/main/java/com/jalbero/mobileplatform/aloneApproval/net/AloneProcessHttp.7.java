package com.jalbero.mobileplatform.aloneApproval.net;
import android.util.Base64;
import com.google.gson.JsonObject;
import com.jalbero.mobileplatform.aloneApproval.common.CommonBean;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.approval.DecryptApplySendEmail;
import com.jalbero.mobileplatform.approval.fragment.DecryptFileTypeBean;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.struct.GetFtpInfoAck;
import com.jalbero.mobileplatform.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends requests to the approval and cloud servers and hands the results to
 * the registered listeners.
 */
public class AloneProcessHttp {
	private GetApplySendEmail applySendEmailListen;
	private ProClaimTask claimTaskListen;
	private ProCompleteTask completeTaskListen;
	private CreateComment createCommentListen;
	private GetDepartment departmentListen;
	private GetDepartmentUsers departmentUsersListen;
	private entrustMsgCount entrustMsgCountListen;
	private GetFileTypeList fileTypeListListen;
	private GetFileType fileTypeListen;
	private GetAuditable getAuditableListen;
	private GetAuditors getAuditorsListen;
	private GetFTPInfo getFTPInfoListen;
	private getRuntimeTotalCount getRuntimeTotalCount;
	private GetStartableProcess getStartableProcessListen;
	private GetTaskComment getTaskCommentListen;
	private ProHistoryVariable hisVariableListen;
	private ProHistory historyListen;
	private ProcessInstances instancesListen;
	private ProcLastdefID lastProcdefIDListen;
	private GetNotifyAloneServer m_notifyAloneServerListen;
	private ProAction onActionListen;
	private PostAuditor postAuditorListen;
	private postEntrustSet postEntrustSetListen;
	private postFindUserTrustees postFindUserTrusteesListen;
	private PutTaskVariables putTaskVariableslisten;
	private QueryHistory queryHistoryListen;
	private ProRuntimeTask runtimeTaskListen;
	private SubmitTaskI submitTaskListen;
	private ProSucCompleteTask sucCompleteListen;
	private ProVariables variablesListen;
	private String HeadUrl = "{0}://{1}:{2}/trwfe/rest/";

	// ---------------------------委托请求----------------------------

	public void entrustMsgCount(String userId) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("userId", userId);

		OkHttpUtils
				.postString()
				.url(HeadUrl + "ext/countUnread")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonObject.toString()).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call arg0, Exception e, int arg2) {
						LogUtils.e("---entrustMsgCount", "Error:" + e.toString());
						if (entrustMsgCountListen != null) {
							entrustMsgCountListen.entrustMsgCountResult(0);
						}
					}

					@Override
					public void onResponse(String arg0, int arg1) {
						String count = "0";
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.has("count")) {
								count = jsonObject.getString("count");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (entrustMsgCountListen != null) {
							entrustMsgCountListen.entrustMsgCountResult(Integer.valueOf(count));
						}

					}

				});
	}

	public void nolongerRemind(String userId) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("userId", userId);

		OkHttpUtils
				.postString()
				.url(HeadUrl + "ext/updateToRead")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(jsonObject.toString()).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call arg0, Exception e, int arg2) {
						LogUtils.e("---nolongerRemind",
								"Error:" + e.toString());
					}

					@Override
					public void onResponse(String arg0, int arg1) {
						LogUtils.e("---nolongerRemind", "onResponse:" + arg0);
					}

				});
	}

	public void setOnLastProcdefIDListen(ProcLastdefID lastProcdefIDListen) {
		this.lastProcdefIDListen = lastProcdefIDListen;
	}

	public void setOnGetAuditorsListen(GetAuditors getAuditorsListen) {
		this.getAuditorsListen = getAuditorsListen;
	}

	public void setOnDepartmentListen(GetDepartment departmentListen) {
		this.departmentListen = departmentListen;
	}

	public void setOnFileTypeListListen(GetFileTypeList fileTypeListListen) {
		this.fileTypeListListen = fileTypeListListen;
	}

	public void setOnFileTypeListen(GetFileType fileTypeListen) {
		this.fileTypeListen = fileTypeListen;
	}

	public void setOnApplySendEmailListen(
			GetApplySendEmail applySendEmailListen) {
		this.applySendEmailListen = applySendEmailListen;
	}

	public void setOnNotifyAloneServerListen(
			GetNotifyAloneServer m_notifyAloneServerListen) {
		this.m_notifyAloneServerListen = m_notifyAloneServerListen;
	}

	public void setOnDepartmentUsersListen(
			GetDepartmentUsers departmentUsersListen) {
		this.departmentUsersListen = departmentUsersListen;
	}

	public void setOnGetStartableProcessListen(
			GetStartableProcess getStartableProcessListen) {
		this.getStartableProcessListen = getStartableProcessListen;
	}

	public void setOnProInstancesListen(ProcessInstances instancesListen) {
		this.instancesListen = instancesListen;
	}

	public void setOnRuntimeTaskListen(ProRuntimeTask runtimeTaskListen) {
		this.runtimeTaskListen = runtimeTaskListen;
	}

	public void setOnGetAuditableListen(GetAuditable getAuditableListen) {
		this.getAuditableListen = getAuditableListen;
	}

	public void setOnVariablesListen(ProVariables variablesListen) {
		this.variablesListen = variablesListen;
	}

	public void setOnCompleteTaskListen(ProCompleteTask completeTaskListen) {
		this.completeTaskListen = completeTaskListen;
	}

	public void setOnSubmitTaskListen(SubmitTaskI submitTaskListen) {
		this.submitTaskListen = submitTaskListen;
	}

	public void setOnClaimTaskListen(ProClaimTask claimTaskListen) {
		this.claimTaskListen = claimTaskListen;
	}

	public void setOnSucCompleteTaskListen(
			ProSucCompleteTask sucCompleteListen) {
		this.sucCompleteListen = sucCompleteListen;
	}

	public void setOnHistoryListen(ProHistory historyListen) {
		this.historyListen = historyListen;
	}

	public void setOnHisVariableListen(ProHistoryVariable hisVariableListen) {
		this.hisVariableListen = hisVariableListen;
	}

	public void setOnActionListen(ProAction onActionListen) {
		this.onActionListen = onActionListen;
	}

	public void setOncreateCommentListen(CreateComment createCommentListen) {
		this.createCommentListen = createCommentListen;
	}


	public void setOnGetCommentListen(GetTaskComment getTaskCommentListen) {
		this.getTaskCommentListen = getTaskCommentListen;
	}

	public void setOnPutTaskVariablesListen(
			PutTaskVariables putTaskVariableslisten) {
		this.putTaskVariableslisten = putTaskVariableslisten;
	}

	public void setOnQueryHistoryListen(QueryHistory queryHistoryListen) {
		this.queryHistoryListen = queryHistoryListen;
	}

	public void setOnGetFTPInfoListen(GetFTPInfo getFTPInfoListen) {
		this.getFTPInfoListen = getFTPInfoListen;
	}

	public void setOnisAuditorListen(PostAuditor postAuditorListen) {
		this.postAuditorListen = postAuditorListen;
	}

	public void setOnPostEntrustSetListen(
			postEntrustSet postEntrustSetListen) {
		this.postEntrustSetListen = postEntrustSetListen;
	}

	public void setOnTaskCountListen(getRuntimeTotalCount getRuntimeTotalCount1) {
		getRuntimeTotalCount = getRuntimeTotalCount1;
	}

	public void setOnPostFindUserTrusteesListen(
			postFindUserTrustees postFindUserTrusteesListen) {
		this.postFindUserTrusteesListen = postFindUserTrusteesListen;
	}

	public void setOnPostFindTrusteesByUserListen(
			postFindTrusteesByUser postFindTrusteesByUserListen) {
		this.postFindTrusteesByUserListen = postFindTrusteesByUserListen;
	}

	public void setOnDelectEntrustListen(DelectEntrust delectEntrustData) {
		this.delectEntrustData = delectEntrustData;
	}

	public void setOnUpdateEntrustListen(UpdateEntrust updateEntrustData) {
		this.updateEntrustData = updateEntrustData;
	}

	public void setOnEntrustMsgCountListen(
			entrustMsgCount entrustMsgCountListen) {
		this.entrustMsgCountListen = entrustMsgCountListen;
	}

	// --------------------------待办相关回调接口--------------------------
	// 获取获取最新版的流程定义最新版的body
	public interface ProcLastdefID {
		public void getLastProcdefIDResult(boolean success, String procdefID);
	}

	// 获取待办审核人员
	public interface GetAuditors {
		public void getAuditorsResult(boolean success, String data);
	}

	// 获取部门信息
	public interface GetDepartment {
		public void getDepartmentResult(boolean success,
				ArrayList<CommonBean> departmentList);
	}

	// 获取保密申请业务下部门文件分类
	public interface GetFileTypeList {
		public void getFileTypeList(boolean success,
				ArrayList<DecryptFileTypeBean> fileTypeList);
	}

	// 获取部门文件分类
	public interface GetFileType {
		public void getFileType(boolean success, String typeId);
	}

	// 保密申请业务下邮件通知领导
	public interface GetApplySendEmail {
		public void getApplySendEmail(boolean success,
				ArrayList<DecryptApplySendEmail> email);
	}

	// 保密申请业务下通知单机
	public interface GetNotifyAloneServer {
		public void getNotifyAloneServerResult(boolean success,
				ArrayList<CommonBean> commonList);
	}

	// 获取部门用户信息
	public interface GetDepartmentUsers {
		public void getDepartmentUsersResult(boolean success,
				ArrayList<CommonBean> departmentList);
	}

	// 获取流程待办的发起条件
	public interface GetStartableProcess {
		public void getGetStartableProcessResult(boolean success,
				ArrayList<CommonBean> departmentList);
	}

	// 发起流程
	public interface ProcessInstances {
		public void postInstancesResult(ProcessBean.ProInstances proInstances,
				String data);
	}

	// 获取正在运行中待办或者已完成代办
	public interface ProRuntimeTask {
		public void getRuntimeTaskResult(
				ArrayList<ProcessBean.RuntimeTask> taskList,
				String totalCount,
				int currentCount,
				String totalPage);
	}

	// 获取任务评论
	public interface GetTaskComment {
		public void getTaskCommentResult(boolean success,
				ArrayList<ProcessBean.Comment> comments);
	}

	// 获取流程table单元体定义
	public interface GetAuditable {
		public void getAuditableResult(boolean success,
				ArrayList<CommonBean> auditableList);
	}

	// 获取流程变量
	public interface ProVariables {
		public void getVariablesResult(
				ArrayList<ProcessBean.Variables> variablesList, String data);
	}

	// 设置任务变量
	public interface PutTaskVariables {
		public void putTaskVariablesResult(boolean success, String status, boolean isNet);
	}

	// 完成待办
	public interface ProCompleteTask {
		public void postCompleteTaskResult(boolean success, String data);
	}

	// 提交任务
	public interface SubmitTaskI {
		public void submitTaskResult(boolean success, String status, boolean isNet);
	}

	// 接受待办
	public interface ProClaimTask {
		public void postClaimTaskResult(boolean success, String status, boolean isNet);
	}

	// 不带评论的完成任务
	public interface ProSucCompleteTask {
		public void sucCompleteResult(boolean success, String status, String examineType, String result);
	}

	// 查询历史任务
	public interface ProHistory {
		public void getHistoryResult(
				ArrayList<ProcessBean.History> historyList, String data);
	}

	// 获取历史变量
	public interface ProHistoryVariable {
		public void getHistoryVariableResult(
				ArrayList<ProcessBean.HisVariables> hisVariablesList,
				String data);
	}

	// 获取action信息
	public interface ProAction {
		public void proActionResult(boolean success, String data);
	}

	// 创建评论
	public interface CreateComment {
		public void createCommentResult(boolean success, String data, boolean isNet);
	}

	// 查询历史记录
	public interface QueryHistory {
		public void queryHistoryResult(
				ArrayList<ProcessBean.History> historyLog, String data,
				int totalPage);
	}

	// 获取手机版同容灾FTP配置信息
	public interface GetFTPInfo {
		public void getFTPInfoResult(boolean success, String data,
				GetFtpInfoAck ftpInfo);
	}

	// 第一级判断是否为审核人
	public interface PostAuditor {
		public void isAuditorResult(boolean success, String data);
	}

	// 设置委托请求
	public interface postEntrustSet {
		public void postEntrustSetResult(boolean success, String data);
	}

	// 查询当前任务数量
	public interface getRuntimeTotalCount {
		public void taskCountResult(JSONArray data);
	}

	// 查询剩下消息条数
	public interface entrustMsgCount {
		public void entrustMsgCountResult(int data);
	}

	
	
	//----------------------------------AES加密算法------------------------------------
	//秘钥key
	public static String encrypt(String context, String key) throws Exception {


		String str;
		// 生成 AES 密钥
		KeyGenerator keyGenerator = null;
		keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(128);

		// 创建 Cipher 类
		Cipher cipher = null;
		cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

		// 初始化 Cipher
		byte[] raw = key.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");


		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

		// 处理明文
		byte[] encrypted = context.getBytes("utf-8");

		// 加密
		byte[] ciphertext = cipher.doFinal(encrypted);
		str = Base64.encodeToString(ciphertext, Base64.DEFAULT);


		return str;
	}

	//秘钥key
	public static String decrypt(String context, String key) throws Exception {


		String str;
		// 生成 AES 密钥
		KeyGenerator keyGenerator = null;
		keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(128);
		// 创建 Cipher 类
		Cipher cipher = null;
		cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

		// 初始化 Cipher
		byte[] raw = key.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");


		cipher.init(Cipher.DECRYPT_MODE, skeySpec);

		// 处理密文
		byte[] encrypted = Base64.decode(context.getBytes(), Base64.DEFAULT);


		// 解密
		byte[] ciphertext = cipher.doFinal(encrypted);
		str = new String(ciphertext);


		return str;
	}
	
	public static String stringToMD5(String plainText) {
		byte[] secretBytes = null;
		try {
			secretBytes = MessageDigest.getInstance("MD5").digest(
					plainText.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		StringBuilder md5code = new StringBuilder(2 * secretBytes.length);
		for (int i = 0; i < secretBytes.length; i++) {
			int tmp = secretBytes[i] & 0xff;
			if (tmp < 0x10)
				md5code.append("0");
			md5code.append(Integer.toHexString(tmp));
		}

		return md5code.toString();
	}
	
	//------------------------------------操作日志接口---------------------------------------

	public void QueryOutSendRecord(String ts,long staffId,
								   String fileName,String uuid,
								   String staffAccount,String startTime,String endTime,
								   String departmentId,String departmentName,
								   String orderBy,String orderState,int pageNo,int pageSize,
								   String secretKey,String authUuid) {

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("ts", ts);
		jsonObject.addProperty("staffId", staffId);
		jsonObject.addProperty("fileName", fileName);
		jsonObject.addProperty("uuid", uuid);
		jsonObject.addProperty("staffAccount", staffAccount);
		jsonObject.addProperty("startTime", startTime);
		jsonObject.addProperty("endTime", endTime);
		jsonObject.addProperty("departmentId", departmentId);
		jsonObject.addProperty("departmentName", departmentName);
		jsonObject.addProperty("orderBy", orderBy);
		jsonObject.addProperty("orderState", orderState);
		jsonObject.addProperty("pageNo", pageNo);
		jsonObject.addProperty("pageSize", pageSize);


		String encryptData;
		try {
			encryptData = encrypt(jsonObject.toString(), secretKey);
		} catch (Exception e) {
			System.out.println("AES encrypt ERROR");
			return;
		}

		OkHttpUtils.get()
				.url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/log")
				.addParams("applicationCode", "YOUR_APPLICATION_CODE")
				.addParams("companyCode", authUuid)
				.addParams("encryptData", encryptData)
				.addParams("ts", ts)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(okhttp3.Call call, Exception e, int id) {
						LogUtils.e("---QueryOutSendRecord", "onError:" + e.toString());
						if (m_QueryOutSendRecordListen != null) {
							m_QueryOutSendRecordListen.getQueryOutSendRecordResult("", e.toString(), false);
						}
					}

					@Override
					public void onResponse(String response, int id) {
						if (m_QueryOutSendRecordListen != null) {
							m_QueryOutSendRecordListen.getQueryOutSendRecordResult(response, String.valueOf(id), true);
						}
					}
				});

	}

	//----------------------------------单机软件码接口------------------------------------

	//---------------------软件管理----------------

	public void DelSoftWare_Ex(String ts, long staffId, JSONArray deleteIds,String secretKey,String authUuid) {


		JSONObject jsonObject = new JSONObject();
		String encryptData;
		try {
			jsonObject.put("ts", ts);
			jsonObject.put("staffId", staffId);
			jsonObject.put("deleteIds", deleteIds);
			encryptData = encrypt(jsonObject.toString(), secretKey);
		} catch (Exception e) {
			System.out.println("AES encrypt ERROR");
			return;
		}
		JsonObject jsonObject_r = new JsonObject();
		jsonObject_r.addProperty("applicationCode", "YOUR_APPLICATION_CODE");
		jsonObject_r.addProperty("companyCode", authUuid);
		jsonObject_r.addProperty("encryptData", encryptData);
		jsonObject_r.addProperty("ts", ts);
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject_r.toString());
		OkHttpUtils.delete()
				.url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/trustSoftware/batchDelete")
				.requestBody(body)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(okhttp3.Call call, Exception e, int id) {
						LogUtils.e("---DelSoftWare", "onError:" + e.toString());
						if (m_DelSoftWareListen_Ex != null) {
							m_DelSoftWareListen_Ex.getDelSoftWareResult_Ex("", e.toString(), false);
						}
					}

					@Override
					public void onResponse(String response, int id) {
						if (m_DelSoftWareListen_Ex != null) {
							m_DelSoftWareListen_Ex.getDelSoftWareResult_Ex(response, String.valueOf(id), true);
						}
					}
				});

	}

	public void DelSoftWare(String ts, long staffId, String softwareId,String secretKey,String authUuid) {

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("ts", ts);
		jsonObject.addProperty("staffId", staffId);
		String encryptData;
		try {
			encryptData = encrypt(jsonObject.toString(), secretKey);
		} catch (Exception e) {
			System.out.println("AES encrypt ERROR");
			return;
		}
		JsonObject jsonObject_r = new JsonObject();
		jsonObject_r.addProperty("applicationCode", "YOUR_APPLICATION_CODE");
		jsonObject_r.addProperty("companyCode", authUuid);
		jsonObject_r.addProperty("encryptData", encryptData);
		jsonObject_r.addProperty("ts", ts);
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject_r.toString());

		OkHttpUtils.delete()
				.url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/trustSoftware/"+softwareId)
				.requestBody(body)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(okhttp3.Call call, Exception e, int id) {
						LogUtils.e("---DelSoftWare", "onError:" + e.toString());
						if (m_DelSoftWareListen != null) {
							m_DelSoftWareListen.getDelSoftWareResult("", e.toString(), false);
						}
					}


					@Override
					public void onResponse(String response, int id) {
						if (m_DelSoftWareListen != null) {
							m_DelSoftWareListen.getDelSoftWareResult(response, String.valueOf(id), true);
						}
					}
				});
	}

	//---------------------机器码管理----------------

	public void DelMachineCode_Ex(String ts, long staffId, JSONArray deleteIds,String secretKey,String authUuid) {

		JSONObject jsonObject = new JSONObject();
		String encryptData;
		try {
			jsonObject.put("ts", ts);
			jsonObject.put("staffId", staffId);
			jsonObject.put("deleteIds", deleteIds);
			encryptData = encrypt(jsonObject.toString(), secretKey);
		} catch (Exception e) {
			System.out.println("AES encrypt ERROR");
			return;
		}

		JsonObject jsonObject_r = new JsonObject();
		jsonObject_r.addProperty("applicationCode", "YOUR_APPLICATION_CODE");
		jsonObject_r.addProperty("companyCode", authUuid);
		jsonObject_r.addProperty("encryptData", encryptData);
		jsonObject_r.addProperty("ts", ts);
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject_r.toString());

		OkHttpUtils.delete()
				.url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/machineCode/batchDelete")
				.requestBody(body)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(okhttp3.Call call, Exception e, int id) {
						LogUtils.e("---DelMachineCode", "onError:" + e.toString());
						if (m_DelMachineCodeListen_Ex != null) {
							m_DelMachineCodeListen_Ex.getDelMachineCodeResult_Ex("", e.toString(), false);
						}
					}

					@Override
					public void onResponse(String response, int id) {
						if (m_DelMachineCodeListen_Ex != null) {
							m_DelMachineCodeListen_Ex.getDelMachineCodeResult_Ex(response, String.valueOf(id), true);
						}
					}
				});

	}

	public void DelMachineCode(String ts, long staffId, String machineCode,String secretKey,String authUuid) {

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("ts", ts);
		jsonObject.addProperty("staffId", staffId);
		String encryptData;
		try {
			encryptData = encrypt(jsonObject.toString(), secretKey);
		} catch (Exception e) {
			System.out.println("AES encrypt ERROR");
			return;
		}
		JsonObject jsonObject_r = new JsonObject();
		jsonObject_r.addProperty("applicationCode", "YOUR_APPLICATION_CODE");
		jsonObject_r.addProperty("companyCode", authUuid);
		jsonObject_r.addProperty("encryptData", encryptData);
		jsonObject_r.addProperty("ts", ts);
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject_r.toString());

		OkHttpUtils.delete()
				.url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/machineCode/"+machineCode)
				.requestBody(body)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(okhttp3.Call call, Exception e, int id) {
						LogUtils.e("---DelMachineCode", "onError:" + e.toString());
						if (m_DelMachineCodeListen != null) {
							m_DelMachineCodeListen.getDelMachineCodeResult("", e.toString(), false);
						}
					}

					@Override
					public void onResponse(String response, int id) {
						if (m_DelMachineCodeListen != null) {
							m_DelMachineCodeListen.getDelMachineCodeResult(response, String.valueOf(id), true);
						}
					}
				});
	}

}
