package com.jalbero.mobileplatform.aloneApproval.net;

import android.content.Context;
import android.text.TextUtils;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.google.gson.JsonObject;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.aloneApproval.common.CommonBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.approval.DecryptApplySendEmail;
import com.jalbero.mobileplatform.approval.fragment.DecryptFileTypeBean;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.struct.GetFtpInfoAck;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.RC4Util;
import com.jalbero.mobileplatform.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

public class AloneProcessHttp {

    private static final String ALGORITHMSTR = "AES/ECB/PKCS5Padding";
    private SoftReference<Context> mContextReference;

    /* 云平台IP地址、端口号 */
    private String netIP = "192.168.1.1";
    private String netPort = "8800";
    /* 云平台前端地址 */
    private String HeadUrl = "{0}://{1}:{2}/trwfe/rest/";
    private String HeadUrlHttps = "{0}:{1}/trwfe/rest/";

    /* 运行中流程实例查询接口 */
    private String RuntimeTasks = "runtime/tasks";

    /* 历史流程实例查询接口 */
    private String Query = "query/historic-process-instances";

    // 历史流程任务查询接口
    private String History = "history/historic-process-instances";

    private ProVariables variablesListen;

    // 查询留言
    public interface getAttachment {
        void AttachmentResult(JSONObject obj, String errMsg);
    }

    private getAttachment m_getAttachment;

    // 查询离线输出记录
    public interface ProQueryOutSendRecord {
        void getQueryOutSendRecordResult(String OutSendRecord, String errMsg, boolean bSuc);
    }

    private ProQueryOutSendRecord m_QueryOutSendRecordListen;

    // 查询离线文件
    public interface ProQueryOutSendFile {
        void getQueryOutSendFileResult(String OutSendRecord, String errMsg, boolean bSuc);
    }

    private ProQueryOutSendFile m_QueryOutSendFileListen;

    // 查询机器码
    public interface ProQueryMachineCode {
        void getQueryMachineCodeResult(String MachineCode, String errMsg, boolean bSuc);
    }

    private ProQueryMachineCode m_QueryMachineCodeListen;

    // 查询版本
    public interface ProQuerySoftWare {
        void getQuerySoftWareResult(String curSoftWare, String errMsg, boolean bSuc);
    }

    private ProQuerySoftWare m_QuerySoftWareListen;

    // 删除机器码
    public interface ProDelMachineCode {
        void getDelMachineCodeResult(String MachineCode, String errMsg, boolean bSuc);
    }

    private ProDelMachineCode m_DelMachineCodeListen;
    // 删除机器码
    public interface ProDelMachineCode_Ex {
        void getDelMachineCodeResult_Ex(String MachineCode, String errMsg, boolean bSuc);
    }

    private ProDelMachineCode_Ex m_DelMachineCodeListen_Ex;

    // 删除版本
    public interface ProDelSoftWare {
        void getDelSoftWareResult(String curSoftWare, String errMsg, boolean bSuc);
    }

    private ProDelSoftWare m_DelSoftWareListen;
    // 删除版本
    public interface ProDelSoftWare_Ex {
        void getDelSoftWareResult_Ex(String curSoftWare, String errMsg, boolean bSuc);
    }

    private ProDelSoftWare_Ex m_DelSoftWareListen_Ex;

	// 通知代理服务器
	public interface GetNotifyAloneServer {
		void getNotifyAloneServerResult(boolean bSucceess, ArrayList<CommonBean> cmmBeanItems);
	}

	private GetNotifyAloneServer m_notifyAloneServerListen;

//---------------------------------------------------------------------
    // 返回指定用户的待办任务数，已办任务数
	public interface getRuntimeTotalCount {
		void taskCountResult(JSONArray countjsonArr);
	}

	private getRuntimeTotalCount getRuntimeTotalCount;

	// 我的代办消息数
	public interface entrustMsgCount {
		void entrustMsgCountResult(int msgcount);
	}

	private entrustMsgCount entrustMsgCountListen;

	// 被委托人查询接口
	public interface UpdateEntrust {
		void updateEntrustResult(boolean bres, String errMsg);
	}

	private UpdateEntrust updateEntrustData;

	// 删除被委托人接口
	public interface DelectEntrust {
		void delectEntrustResult(boolean bres, String errMsg);
	}

	private DelectEntrust delectEntrustData;

	// 根据委托人查询委托信息
	public interface postFindTrusteesByUser {
		void postFindTrusteesByUserResult(boolean bres, ArrayList<ProcessBean.UserTrustees> usertrustee);
	}

	private postFindTrusteesByUser postFindTrusteesByUserListen;

	// 被委托人的委托信息查询接口
	public interface postFindUserTrustees {
		void postFindUserTrusteesResult(boolean bres, ArrayList<ProcessBean.UserTrustees> usertrustee);
	}

	private postFindUserTrustees postFindUserTrusteesListen;

	// 委托信息新增接口
	public interface postEntrustSet {
		void postEntrustSetResult(boolean bres, String errMsg);
	}

	private postEntrustSet postEntrustSetListen;
//---------------------------------------------------------------------

    // 查询是否已开启审批功能
    public interface PostAuditor {
        void isAuditorResult(boolean bOK, String errMsg);
    }

    private PostAuditor postAuditorListen;

    // 获取锁定FTP相关属性信息
    public interface GetFTPInfo {
        void getFTPInfoResult(boolean bOK, String errMsg, GetFtpInfoAck pAck);
    }

    private GetFTPInfo getFTPInfoListen;

    // 历史流程查询，流程实例内所有定义
    public interface QueryHistory {
        void queryHistoryResult(ArrayList<ProcessBean.History> arrItems, String errMsg, int nTotal);
    }

    private QueryHistory queryHistoryListen;

    // 设置流程ID
    public interface PutTaskVariables {
        void putTaskVariablesResult(boolean bOK, String errMsg, boolean bSubmit);
    }

    private PutTaskVariables putTaskVariableslisten;

    // 获取任务内所有留言
    public interface GetTaskComment {
        void getTaskCommentResult(boolean bOK, ArrayList<ProcessBean.Comment> arrItems);
    }

    private GetTaskComment getTaskCommentListen;

    // 创建任务留言
    public interface CreateComment {
        void createCommentResult(boolean bOK, String errMsg, boolean bSubmit);
    }

    private CreateComment createCommentListen;

    // 跳过代办事件
    public interface ProAction {
        void proActionResult(boolean bOK, String errMsg);
    }

    private ProAction onActionListen;

    // 历史事件变量查询结果
    public interface ProHistoryVariable {
        void getHistoryVariableResult(ArrayList<ProcessBean.HisVariables> arrhisVariables, String errMsg);
    }

    private ProHistoryVariable hisVariableListen;

    // 历史任务查询结果
    public interface ProHistory {
        void getHistoryResult(ArrayList<ProcessBean.History> arrhistories, String errMsg);
    }

    private ProHistory historyListen;

    // 完成任务后流程实例信息返回
    public interface ProSucCompleteTask {
        void sucCompleteResult(boolean bOK, String errMsg, String procdefID, String Content);
    }

    private ProSucCompleteTask sucCompleteListen;

    // 流程任务 签收，认领
    public interface ProClaimTask {
        void postClaimTaskResult(boolean bOK, String errMsg, boolean bSubmit);
    }

    private ProClaimTask claimTaskListen;

    // 执行添加权限存储任务，不可代办
    public interface SubmitTaskI {
        void submitTaskResult(boolean bOK, String errMsg, boolean bIsExec);
    }

    private SubmitTaskI submitTaskListen;

    // 执行操作 完成任务
    public interface ProCompleteTask {
        void postCompleteTaskResult(boolean bOK, String errMsg);
    }

    private ProCompleteTask completeTaskListen;

    // 查询是否拥有指定流程权限
    public interface GetAuditable {
        void getAuditableResult(boolean bHas, ArrayList<CommonBean> cmmHasSend_Infos);
    }

    private GetAuditable getAuditableListen;

    // 运行时流程任务查询
    public interface ProRuntimeTask {
        void getRuntimeTaskResult(ArrayList<ProcessBean.RuntimeTask> arrtasks, String errMsg, int nTotal, String taskType);
    }

    private ProRuntimeTask runtimeTaskListen;

    // 查询流程信息
    public interface ProcessInstances {
        void postInstancesResult(ProcessBean.ProInstances instances, String errMeg);
    }

    private ProcessInstances instancesListen;

    // 获取指定用户所在组或部门的申请人信息列表
    public interface GetStartableProcess {
        void getGetStartableProcessResult(boolean bOK, ArrayList<CommonBean> cmmBeanItems);
    }

    private GetStartableProcess getStartableProcessListen;

    // 获取指定用户所在组或部门的人员的信息列表
    public interface GetDepartmentUsers {
        void getDepartmentUsersResult(boolean bOK, ArrayList<CommonBean> cmmBeanItems);
    }

    private GetDepartmentUsers departmentUsersListen;

    // 获取部门信息列表
    public interface GetDepartment {
        void getDepartmentResult(boolean bOK, ArrayList<CommonBean> cmmBeanItems);
    }

    private GetDepartment departmentListen;

    public interface GetAuditors {
        void getAuditorsResult(boolean bOK, String strName);
    }

    private GetAuditors getAuditorsListen;

    // 查询指定流程最新ID
    public interface ProcLastdefID {
        void getLastProcdefIDResult(boolean bSuc, String strProcdefID);
    }

    private ProcLastdefID lastProcdefIDListen;

    // 获取邮件信息
    public interface GetApplySendEmail {
        void getApplySendEmail(boolean bSuc, ArrayList<DecryptApplySendEmail> cmmBeanItems);
    }

    private GetApplySendEmail applySendEmailListen;

    // 统一获取文件类型码
    public interface GetFileType {
        void getFileType(boolean bSuc, String strTypeCode);
    }

    private GetFileType fileTypeListen;

    // 获取文件类型列表
    public interface GetFileTypeList {
        void getFileTypeList(boolean bSuc, ArrayList<DecryptFileTypeBean> fileTypeList);
    }

    private GetFileTypeList fileTypeListListen;

    public AloneProcessHttp(Context mContext) {
        super();
        mContextReference = new SoftReference<Context>(mContext);

        netIP = platformConfig.ServerIP;
        netPort = String.valueOf(platformConfig.ServerPort);

        if (TextUtils.isEmpty(netIP)) {
            netIP = "192.168.1.1";
        }
        if (platformConfig.bIs_HTTPS) {
            HeadUrl = MessageFormat.format(HeadUrlHttps, netIP, netPort);
        } else {
            HeadUrl = MessageFormat.format(HeadUrl, "http", netIP, netPort);
        }
    }


    /**
     * 查询是否有审批权限
     */
    public void postAuditor() {
        String userId = SPUtils.getUserId(mContextReference.get());
        String m_userId = PlatformApp.userId;
        if (!TextUtils.isEmpty(m_userId)) {
            userId = m_userId;
        }
        try {
            JsonObject json = new JsonObject();
            json.addProperty("tenantId", "ld");
            json.addProperty("userId", userId);
            OkHttpUtils.postString().url(HeadUrl + "ext/auditor").mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json.toString()).build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    LogUtils.e("---postAuditor", "onError:" + e.toString());
                    if (null != postAuditorListen) {
                        postAuditorListen.isAuditorResult(false, e.toString());
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.e("---postAuditor", platformConfig.username + "是否审批人：" + response);
                    if (null != platformConfig.initialize) {
                        platformConfig.initialize.getLogger("AloneProcessHttp")
                                .info(platformConfig.username + " IsAuditor：" + response);
                    }
                    /**是否审批人：*/
                    boolean bAudit = !(response.toLowerCase().contains("false"));
                    PlatformApp.isApprovalAuditor = bAudit;
                    SPUtils.storeAuditor(mContextReference.get(), platformConfig.username, PlatformApp.isApprovalAuditor);

                    if (null != postAuditorListen) {
                        postAuditorListen.isAuditorResult(true, response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询指定流程最新ID
     */
    public void getLastProcdefID(String strProcdefKey) {
        OkHttpUtils.get().url(HeadUrl + "repository/process-definitions")
                .addParams("key", strProcdefKey).addParams("latest", "true").build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        LogUtils.e("---getLastProcdefID", "onError:" + e.toString());
                        if (null != lastProcdefIDListen) {
                            lastProcdefIDListen.getLastProcdefIDResult(false, e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            String strReturn = jObject.getString("data");
                            JSONArray jsonArr = new JSONArray(strReturn);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                String strProcdefID = jsonObj.has("id") ? jsonObj.getString("id") : "";

                                // 回调
                                if (null != lastProcdefIDListen) {
                                    lastProcdefIDListen.getLastProcdefIDResult(true, strProcdefID);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取当前用户所在部门信息
     * 	/trwfe/rest/identity/departments?size=10000
     */
    public void getDepartments(Context context) {
        Map<String, String> headerMap = new HashMap<String, String>();
        String sz6 = SPUtils.getSZVersion(context);
        if (CustomUtil.isVersionMeet(sz6, IConstant.SUPVersion_240208, null)) {
            Map<String, Object> mapHeader = new HashMap<String, Object>();
            mapHeader.put("alg", "HS256");
            mapHeader.put("typ", "JWT");
            long lTs = System.currentTimeMillis();
            String company_cond = "JWT_SECRET_PLACEHOLDER" + PlatformApp.strCurCompanyNumber;
            String curRandom = stringToMD5(String.valueOf(lTs));
            String authorization = JWT.create()
                    .withHeader(mapHeader)
                    .withJWTId(curRandom)
                    .withClaim("ts", lTs)
                    .withClaim("account", platformConfig.username)
                    .withClaim("endType", 1)
                    .withClaim("generateBy", 1)
                    .withClaim("language", "zh-CN")
                    .sign(Algorithm.HMAC256(company_cond));

            String strAuth = "Bearer " + RC4Util.toHexString(RC4Util.encode(authorization.getBytes(), "RC4_KEY_PLACEHOLDER"));
            headerMap.put("Authorization", strAuth);

        } else {
            String userName = PlatformApp.m_userId;
            String loginpwd = PlatformApp.m_psw;
            String credential = Credentials.basic(userName, loginpwd);
            headerMap.put("Authorization", credential);
            headerMap.put("endType", "1");
        }
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(HeadUrl + "identity/departments")
                .headers(headerMap)
                .addParams("size", "10000");

        getBuilder.build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        LogUtils.e("---getDepartments", "onError:" + e.toString());
                        if (null != departmentListen) {
                            departmentListen.getDepartmentResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            String strReturn = jObject.getString("data");
                            JSONArray jsonArr = new JSONArray(strReturn);

                            ArrayList<CommonBean> cmmDepart_Infos = new ArrayList<CommonBean>();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                String strID = jsonObj.has("id") ? jsonObj.getString("id") : "0";
                                String strPId = jsonObj.has("parentId") ? jsonObj.getString("parentId") : "0";
                                String strName = jsonObj.has("name") ? jsonObj.getString("name") : "Unknow";
                                cmmDepart_Infos.add(new CommonBean(strID, strPId, strName));
                            }

                            // 回调listen
                            if (null != departmentListen) {
                                departmentListen.getDepartmentResult(true, cmmDepart_Infos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 用户部门完整查询
     */
    public void getDepartmentsBasic(Context context) {
        Map<String, String> headerMap = new HashMap<String, String>();
        String sz6 = SPUtils.getSZVersion(context);
        if (CustomUtil.isVersionMeet(sz6, IConstant.SUPVersion_240208, null)) {
            Map<String, Object> mapHeader = new HashMap<String, Object>();
            mapHeader.put("alg", "HS256");
            mapHeader.put("typ", "JWT");
            long lTs = System.currentTimeMillis();
            String company_cond = "JWT_SECRET_PLACEHOLDER" + PlatformApp.strCurCompanyNumber;
            String curRandom = stringToMD5(String.valueOf(lTs));
            String authorization = JWT.create()
                    .withHeader(mapHeader)
                    .withJWTId(curRandom)
                    .withClaim("ts", lTs)
                    .withClaim("account", platformConfig.username)
                    .withClaim("endType", 1)
                    .withClaim("generateBy", 1)
                    .withClaim("language", "zh-CN")
                    .sign(Algorithm.HMAC256(company_cond));

            String strAuth = "Bearer " + RC4Util.toHexString(RC4Util.encode(authorization.getBytes(), "RC4_KEY_PLACEHOLDER"));
            headerMap.put("Authorization", strAuth);

        } else {
            String userName = PlatformApp.m_userId;
            String loginpwd = PlatformApp.m_psw;
            String credential = Credentials.basic(userName, loginpwd);
            headerMap.put("Authorization", credential);
            headerMap.put("endType", "1");
        }
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(HeadUrl + "departmentsBasic");
        getBuilder.headers(headerMap);
        getBuilder.build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        LogUtils.e("---getDepartments", "onError:" + e.toString());
                        if (null != departmentListen) {
                            departmentListen.getDepartmentResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArr = new JSONArray(response);

                            ArrayList<CommonBean> cmmDepart_Infos = new ArrayList<CommonBean>();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                String strID = jsonObj.has("id") ? jsonObj.getString("id") : "0";
                                String strPId = jsonObj.has("parentId") ? jsonObj.getString("parentId") : "0";
                                String strName = jsonObj.has("name") ? jsonObj.getString("name") : "Unknow";
                                cmmDepart_Infos.add(new CommonBean(strID, strPId, strName));
                            }

                            // 回调listen
                            if (null != departmentListen) {
                                departmentListen.getDepartmentResult(true, cmmDepart_Infos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

	/**
     * 查询是否有代理权限
	 */
	public void trusteeMenuViewStatus(Context context) {
		Map<String, String> headerMap = new HashMap<String, String>();
		String sz6 = SPUtils.getSZVersion(context);
		if (CustomUtil.isVersionMeet(sz6, IConstant.SUPVersion_240208, null)) {
			Map<String, Object> mapHeader = new HashMap<String, Object>();
			mapHeader.put("alg", "HS256");
			mapHeader.put("typ", "JWT");
			long lTs = System.currentTimeMillis();
			String company_cond = "JWT_SECRET_PLACEHOLDER" + PlatformApp.strCurCompanyNumber;
			String curRandom = stringToMD5(String.valueOf(lTs));
			String authorization = JWT.create()
					.withHeader(mapHeader)
					.withJWTId(curRandom)
					.withClaim("ts", lTs)
					.withClaim("account", platformConfig.username)
					.withClaim("endType", 1)
					.withClaim("generateBy", 1)
					.withClaim("language", "zh-CN")
					.sign(Algorithm.HMAC256(company_cond));

			String strAuth = "Bearer " + RC4Util.toHexString(RC4Util.encode(authorization.getBytes(), "RC4_KEY_PLACEHOLDER"));
			headerMap.put("Authorization", strAuth);

		} else {
			String userName = PlatformApp.m_userId;
			String loginpwd = PlatformApp.m_psw;
			String credential = Credentials.basic(userName, loginpwd);
			headerMap.put("Authorization", credential);
			headerMap.put("endType", "1");
		}
		GetBuilder getBuilder = OkHttpUtils.get()
				.url(HeadUrl + "ext/trusteeMenuViewStatus/"+ PlatformApp.m_userId);
		getBuilder.headers(headerMap);
		getBuilder.build().execute (new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtils.e("---getDepartments", "onError:" + e.toString());
				PlatformApp.iEntrustMune = 1;//隐藏委托代办菜单
				if (null != m_notifyAloneServerListen) {
					m_notifyAloneServerListen.getNotifyAloneServerResult(false, new ArrayList<CommonBean>());
				}
			}

			@Override
			public void onResponse(String response, int id) {
				if( response.equals("true")) {
					PlatformApp.iEntrustMune = 0;
				}else if(response.equals("false")) {
					PlatformApp.iEntrustMune = 1;
				}
				if (null != m_notifyAloneServerListen) {
					m_notifyAloneServerListen.getNotifyAloneServerResult(false, new ArrayList<CommonBean>());
				}
			}
		});
	}

    /*
     * 通知代理服务器
     * */
    public void NotifyAloneServer() {
        OkHttpUtils.get().url(HeadUrl + "management/properties").build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                LogUtils.e("---NotifyAloneServer", "onError:" + e.toString());
                if (null != m_notifyAloneServerListen) {
                    m_notifyAloneServerListen.getNotifyAloneServerResult(false, new ArrayList<CommonBean>());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                ArrayList<CommonBean> cmmReUsers_Infos = new ArrayList<CommonBean>();
                // 回调结果
                if (null != m_notifyAloneServerListen) {
                    m_notifyAloneServerListen.getNotifyAloneServerResult(true, cmmReUsers_Infos);
                }
            }
        });
    }
}
