/*
 * Wraps the workflow server's REST API, plus a cloud log service, in callback-style calls for an
 * Android approval client. Most public methods build a request from their arguments and from
 * shared static state in PlatformApp and platformConfig, send it asynchronously through
 * OkHttpUtils, parse the JSON reply and report through one listener field. Listeners are plain
 * fields filled by the setOn... methods, so a listener has to be set before a response arrives for
 * its result to be delivered, and several request methods share one listener. The base URL HeadUrl
 * is fixed once in the constructor from the configured host, port and HTTPS flag. Identity and
 * file-type requests add an Authorization header, either a signed JWT that is RC4- and hex-encoded
 * or HTTP Basic credentials, chosen by the stored server version. The cloud-side queries instead
 * AES-encrypt their parameters with a key the caller supplies.
 */
package com.jalbero.mobileplatform.aloneApproval.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.CommonBean;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.approval.DecryptApplySendEmail;
import com.jalbero.mobileplatform.approval.fragment.DecryptFileTypeBean;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.struct.GetFtpInfoAck;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.RC4Util;
import com.jalbero.mobileplatform.util.RC4Util1;
import com.jalbero.mobileplatform.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds one listener field per kind of result and nothing else that changes after
 * construction. Callbacks read the listener field at the moment the response arrives, not when the
 * request was made. Replacing a listener between the request and its answer therefore redirects
 * that answer, and clearing it to null silences it.
 */
public class AloneProcessHttp {

    /**
     * Names the AES transformation, ECB mode with PKCS5 padding, that encrypt and decrypt also
     * write out literally.
     */
    private static final String ALGORITHMSTR = "AES/ECB/PKCS5Padding";
    /**
     * The Context is held through a SoftReference so this object alone does not keep it reachable.
     * get() is called at the point of use, including inside response callbacks such as
     * postAuditor, claimTask and queryHistory.
     */
    private SoftReference<Context> mContextReference;

    /* 云平台IP地址、端口号 */
    private String netIP = "192.168.1.1";
    /**
     * Both host and port are overwritten in the constructor. netIP keeps this literal address only
     * when platformConfig.ServerIP is null or empty, and netPort always becomes the decimal text
     * of platformConfig.ServerPort.
     */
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

    /**
     * Receives getVariables results. Its type ProVariables is declared near the end of the class
     * and is set through setOnVariablesListen.
     */
    private ProVariables variablesListen;

    // 查询留言
    public interface getAttachment {
        /**
         * getAttachment passes the parsed reply object with the text "SUC" on success. On a
         * transport failure it passes a new empty JSONObject with the exception text.
         */
        void AttachmentResult(JSONObject obj, String errMsg);
    }

    /**
     * Set by setOnAttachmentListen and read only by getAttachment's callbacks.
     */
    private getAttachment m_getAttachment;

    // 查询离线输出记录
    public interface ProQueryOutSendRecord {
        /**
         * QueryOutSendRecord passes the raw reply body, the request id as text and true on
         * success. On failure it passes an empty string, the exception text and false, so the
         * middle argument is an error message only when bSuc is false.
         */
        void getQueryOutSendRecordResult(String OutSendRecord, String errMsg, boolean bSuc);
    }

    /**
     * Set by setOnQueryOutSecdRecordListen and used only by QueryOutSendRecord.
     */
    private ProQueryOutSendRecord m_QueryOutSendRecordListen;

    // 查询离线文件
    public interface ProQueryOutSendFile {
        /**
         * QueryOutSendFile fills these slots the same way: the raw body, the request id and true,
         * or "", the error text and false.
         */
        void getQueryOutSendFileResult(String OutSendRecord, String errMsg, boolean bSuc);
    }

    /**
     * Set by the setOnQueryOutSendListen overload that takes a ProQueryOutSendFile.
     */
    private ProQueryOutSendFile m_QueryOutSendFileListen;

    // 查询机器码
    public interface ProQueryMachineCode {
        /**
         * QueryMachineCode passes the unparsed reply in MachineCode. Parsing the machine-code list
         * is left to the listener.
         */
        void getQueryMachineCodeResult(String MachineCode, String errMsg, boolean bSuc);
    }

    /**
     * Set by the setOnQueryOutSendListen overload that takes a ProQueryMachineCode. Overload
     * resolution on the argument type decides which of the two fields is filled.
     */
    private ProQueryMachineCode m_QueryMachineCodeListen;

    // 查询版本
    public interface ProQuerySoftWare {
        /**
         * QuerySoftWare passes the raw reply body on success, or "" with the exception text and
         * false on failure.
         */
        void getQuerySoftWareResult(String curSoftWare, String errMsg, boolean bSuc);
    }

    /**
     * Set by setOnQuerySoftWareListen and read by QuerySoftWare.
     */
    private ProQuerySoftWare m_QuerySoftWareListen;

    // 删除机器码
    public interface ProDelMachineCode {
        /**
         * DelMachineCode reports here for a single code removed by path. The MachineCode slot
         * receives the raw reply body, not the code that was deleted.
         */
        void getDelMachineCodeResult(String MachineCode, String errMsg, boolean bSuc);
    }

    /**
     * Set by setOnDelMachineListen.
     */
    private ProDelMachineCode m_DelMachineCodeListen;
    // 删除机器码
    public interface ProDelMachineCode_Ex {
        /**
         * DelMachineCode_Ex reports here for the batch delete. It uses the same slot layout as the
         * single form but a separate field, so both can have different listeners.
         */
        void getDelMachineCodeResult_Ex(String MachineCode, String errMsg, boolean bSuc);
    }

    /**
     * Set by setOnDelMachineListen_Ex.
     */
    private ProDelMachineCode_Ex m_DelMachineCodeListen_Ex;

    // 删除版本
    public interface ProDelSoftWare {
        /**
         * DelSoftWare reports here. The curSoftWare slot carries the raw server reply on success
         * and "" on failure.
         */
        void getDelSoftWareResult(String curSoftWare, String errMsg, boolean bSuc);
    }

    /**
     * Set by setOnDelSoftWareListen.
     */
    private ProDelSoftWare m_DelSoftWareListen;
    // 删除版本
    public interface ProDelSoftWare_Ex {
        /**
         * DelSoftWare_Ex, the batch variant, reports here with the same slot meanings.
         */
        void getDelSoftWareResult_Ex(String curSoftWare, String errMsg, boolean bSuc);
    }

    /**
     * Set by setOnDelSoftWareListen_Ex.
     */
    private ProDelSoftWare_Ex m_DelSoftWareListen_Ex;

	// 通知代理服务器
	public interface GetNotifyAloneServer {
		/**
		 * NotifyAloneServer passes true on success and false on failure. trusteeMenuViewStatus
		 * passes false in both of its outcomes. In every call shown the list is a fresh empty
		 * list.
		 */
		void getNotifyAloneServerResult(boolean bSucceess, ArrayList<CommonBean> cmmBeanItems);
	}

	/**
	 * Shared by NotifyAloneServer and trusteeMenuViewStatus. Set through
	 * setOnNotifyAloneServerListen.
	 */
	private GetNotifyAloneServer m_notifyAloneServerListen;

//---------------------------------------------------------------------
    // 返回指定用户的待办任务数，已办任务数
	public interface getRuntimeTotalCount {
		/**
		 * Receives the whole ext/mergeQuery reply array from getRuntimeTotal without splitting it
		 * into its sub-answers.
		 */
		void taskCountResult(JSONArray countjsonArr);
	}

	/**
	 * The field has the same name as its interface type. setOnTaskCountListen assigns it, and
	 * getRuntimeTotal reads it only on a parsed success.
	 */
	private getRuntimeTotalCount getRuntimeTotalCount;

	// 我的代办消息数
	public interface entrustMsgCount {
		/**
		 * entrustMsgCount passes the parsed count. It passes 0 on a transport failure, and also
		 * when the reply is not a JSON object or lacks "count".
		 */
		void entrustMsgCountResult(int msgcount);
	}

	/**
	 * Set by setOnEntrustMsgCountListen.
	 */
	private entrustMsgCount entrustMsgCountListen;

	// 被委托人查询接口
	public interface UpdateEntrust {
		/**
		 * updateTrustee passes whether the reply's msg contains "success", together with that msg.
		 * On a transport failure it passes false with the exception text.
		 */
		void updateEntrustResult(boolean bres, String errMsg);
	}

	/**
	 * Set by setOnUpdateEntrustListen and read only by updateTrustee.
	 */
	private UpdateEntrust updateEntrustData;

	// 删除被委托人接口
	public interface DelectEntrust {
		/**
		 * delectEntrustData uses the same rule as updateTrustee: success is judged by "success"
		 * appearing inside msg, not by the separate success field.
		 */
		void delectEntrustResult(boolean bres, String errMsg);
	}

	/**
	 * Shares its name with the method delectEntrustData, which reads it. Set by
	 * setOnDelectEntrustListen.
	 */
	private DelectEntrust delectEntrustData;

	// 根据委托人查询委托信息
	public interface postFindTrusteesByUser {
		/**
		 * Both postFindTrusteesByUser variants report here. Each UserTrustees carries
		 * principalName in the slot that the other lookup fills with trusteeName.
		 */
		void postFindTrusteesByUserResult(boolean bres, ArrayList<ProcessBean.UserTrustees> usertrustee);
	}

	/**
	 * Fed by postFindTrusteesByUser and postFindTrusteesByUser_Ex alike, so the listener cannot
	 * tell the two apart.
	 */
	private postFindTrusteesByUser postFindTrusteesByUserListen;

	// 被委托人的委托信息查询接口
	public interface postFindUserTrustees {
		/**
		 * Both postFindUserTrustees variants report here. Failures of either kind, transport or
		 * parsing, give false with an empty list rather than null.
		 */
		void postFindUserTrusteesResult(boolean bres, ArrayList<ProcessBean.UserTrustees> usertrustee);
	}

	/**
	 * Fed by postFindUserTrustees and postFindUserTrustees_Ex.
	 */
	private postFindUserTrustees postFindUserTrusteesListen;

	// 委托信息新增接口
	public interface postEntrustSet {
		/**
		 * postEntrustSet passes whether msg contains "success", plus msg itself, or false with the
		 * exception text.
		 */
		void postEntrustSetResult(boolean bres, String errMsg);
	}

	/**
	 * Set by setOnPostEntrustSetListen.
	 */
	private postEntrustSet postEntrustSetListen;
//---------------------------------------------------------------------

    // 查询是否已开启审批功能
    public interface PostAuditor {
        /**
         * bOK is true when the request completed, whatever the answer. postAuditor passes the raw
         * body in errMsg. getRuntimeTotal also reports its transport failures here, with false.
         */
        void isAuditorResult(boolean bOK, String errMsg);
    }

    /**
     * Shared by postAuditor and the error path of getRuntimeTotal. Set through
     * setOnisAuditorListen.
     */
    private PostAuditor postAuditorListen;

    // 获取锁定FTP相关属性信息
    public interface GetFTPInfo {
        /**
         * getFtpInfo passes true, an empty message and the built ack on success. Otherwise it
         * passes false, a message and a null ack.
         */
        void getFTPInfoResult(boolean bOK, String errMsg, GetFtpInfoAck pAck);
    }

    /**
     * Set by setOnGetFTPInfoListen.
     */
    private GetFTPInfo getFTPInfoListen;

    // 历史流程查询，流程实例内所有定义
    public interface QueryHistory {
        /**
         * queryHistory passes the parsed page, the request id as text and the server's total. On
         * failure it passes an empty list, the error text and 0.
         */
        void queryHistoryResult(ArrayList<ProcessBean.History> arrItems, String errMsg, int nTotal);
    }

    /**
     * Set by setOnQueryHistoryListen.
     */
    private QueryHistory queryHistoryListen;

    // 设置流程ID
    public interface PutTaskVariables {
        /**
         * Every variable-writing method reports here. The third slot echoes ismy from putVariables
         * and putPrintVariables, or isAgree from the other variable methods, so it does not report
         * whether anything was submitted.
         */
        void putTaskVariablesResult(boolean bOK, String errMsg, boolean bSubmit);
    }

    /**
     * Shared by all eight task-variable writers, so only one request of this kind should be in
     * flight if the listener needs to know which one answered.
     */
    private PutTaskVariables putTaskVariableslisten;

    // 获取任务内所有留言
    public interface GetTaskComment {
        /**
         * getTaskComment passes false with an empty list on a transport failure, and true with the
         * parsed comments on success.
         */
        void getTaskCommentResult(boolean bOK, ArrayList<ProcessBean.Comment> arrItems);
    }

    /**
     * Set by setOnGetCommentListen.
     */
    private GetTaskComment getTaskCommentListen;

    // 创建任务留言
    public interface CreateComment {
        /**
         * createComment passes the task id in errMsg on success, or the exception text on failure.
         * bSubmit echoes the caller's isSbumit.
         */
        void createCommentResult(boolean bOK, String errMsg, boolean bSubmit);
    }

    /**
     * Set by setOncreateCommentListen.
     */
    private CreateComment createCommentListen;

    // 跳过代办事件
    public interface ProAction {
        /**
         * delHistory passes the raw response body on success or the exception text on failure.
         */
        void proActionResult(boolean bOK, String errMsg);
    }

    /**
     * Set by setOnActionListen and read only by delHistory.
     */
    private ProAction onActionListen;

    // 历史事件变量查询结果
    public interface ProHistoryVariable {
        /**
         * getHistoryVariables passes the request id as text on success. On a transport failure it
         * passes an empty list with the error text.
         */
        void getHistoryVariableResult(ArrayList<ProcessBean.HisVariables> arrhisVariables, String errMsg);
    }

    /**
     * Set by setOnHisVariableListen.
     */
    private ProHistoryVariable hisVariableListen;

    // 历史任务查询结果
    public interface ProHistory {
        /**
         * getHistory passes null as the list on a transport failure, unlike most listeners here,
         * which receive an empty list.
         */
        void getHistoryResult(ArrayList<ProcessBean.History> arrhistories, String errMsg);
    }

    /**
     * Set by setOnHistoryListen.
     */
    private ProHistory historyListen;

    // 完成任务后流程实例信息返回
    public interface ProSucCompleteTask {
        /**
         * sucCompleteTask fills the slots with the outcome, its resultCode, its uuid, and then the
         * error text or an empty string. The values therefore do not match the parameter names
         * procdefID and Content.
         */
        void sucCompleteResult(boolean bOK, String errMsg, String procdefID, String Content);
    }

    /**
     * Set by setOnSucCompleteTaskListen.
     */
    private ProSucCompleteTask sucCompleteListen;

    // 流程任务 签收，认领
    public interface ProClaimTask {
        /**
         * claimTask passes the claimed taskId in errMsg on success. The third slot echoes the
         * caller's ismy.
         */
        void postClaimTaskResult(boolean bOK, String errMsg, boolean bSubmit);
    }

    /**
     * Set by setOnClaimTaskListen.
     */
    private ProClaimTask claimTaskListen;

    // 执行添加权限存储任务，不可代办
    public interface SubmitTaskI {
        /**
         * submitTask passes false in the third slot only when auditPass was exactly "false".
         */
        void submitTaskResult(boolean bOK, String errMsg, boolean bIsExec);
    }

    /**
     * Set by setOnSubmitTaskListen.
     */
    private SubmitTaskI submitTaskListen;

    // 执行操作 完成任务
    public interface ProCompleteTask {
        /**
         * completeTask and reApplyTask both report here, with the request id as text on success.
         */
        void postCompleteTaskResult(boolean bOK, String errMsg);
    }

    /**
     * Shared by completeTask and reApplyTask. Set through setOnCompleteTaskListen.
     */
    private ProCompleteTask completeTaskListen;

    // 查询是否拥有指定流程权限
    public interface GetAuditable {
        /**
         * getAuditable passes CommonBean entries of definition id, key and name. On a transport
         * failure it passes false with an empty list.
         */
        void getAuditableResult(boolean bHas, ArrayList<CommonBean> cmmHasSend_Infos);
    }

    /**
     * Set by setOnGetAuditableListen.
     */
    private GetAuditable getAuditableListen;

    // 运行时流程任务查询
    public interface ProRuntimeTask {
        /**
         * getRuntimeTask passes the processDefinitionKey it was called with as taskType, which may
         * be null. This lets the listener match pages to the filter that produced them.
         */
        void getRuntimeTaskResult(ArrayList<ProcessBean.RuntimeTask> arrtasks, String errMsg, int nTotal, String taskType);
    }

    /**
     * Set by setOnRuntimeTaskListen.
     */
    private ProRuntimeTask runtimeTaskListen;

    // 查询流程信息
    public interface ProcessInstances {
        /**
         * postFormData passes the new instance with the request id on success, or null with the
         * error text on failure.
         */
        void postInstancesResult(ProcessBean.ProInstances instances, String errMeg);
    }

    /**
     * Set by setOnProInstancesListen.
     */
    private ProcessInstances instancesListen;

    // 获取指定用户所在组或部门的申请人信息列表
    public interface GetStartableProcess {
        /**
         * getStartableProcess passes false with an empty list on a transport failure. A parse
         * failure gives no call.
         */
        void getGetStartableProcessResult(boolean bOK, ArrayList<CommonBean> cmmBeanItems);
    }

    /**
     * Set by setOnGetStartableProcessListen.
     */
    private GetStartableProcess getStartableProcessListen;

    // 获取指定用户所在组或部门的人员的信息列表
    public interface GetDepartmentUsers {
        /**
         * getDepartmentUsers, getAllUsers and getDepartmentUsersRange all report here. A parse
         * failure passes null as the list, and a transport failure passes an empty list.
         */
        void getDepartmentUsersResult(boolean bOK, ArrayList<CommonBean> cmmBeanItems);
    }

    /**
     * Shared by the three user-list requests, so overlapping calls cannot be told apart by the
     * listener.
     */
    private GetDepartmentUsers departmentUsersListen;

    // 获取部门信息列表
    public interface GetDepartment {
        /**
         * Both getDepartments and getDepartmentsBasic report here, with CommonBean(id, parentId,
         * name) items.
         */
        void getDepartmentResult(boolean bOK, ArrayList<CommonBean> cmmBeanItems);
    }

    /**
     * Set by setOnDepartmentListen.
     */
    private GetDepartment departmentListen;

    public interface GetAuditors {
        /**
         * getAuditors passes "true" or "false" in strName after a parsed reply, and the exception
         * text after a transport failure.
         */
        void getAuditorsResult(boolean bOK, String strName);
    }

    /**
     * Set by setOnGetAuditorsListen.
     */
    private GetAuditors getAuditorsListen;

    // 查询指定流程最新ID
    public interface ProcLastdefID {
        /**
         * getLastProcdefID passes an id with true, possibly once per returned definition, or an
         * error text with false.
         */
        void getLastProcdefIDResult(boolean bSuc, String strProcdefID);
    }

    /**
     * Set by setOnLastProcdefIDListen.
     */
    private ProcLastdefID lastProcdefIDListen;

    // 获取邮件信息
    public interface GetApplySendEmail {
        /**
         * getApplySendEmail passes the parsed mail entries. On a transport failure it passes false
         * with an empty list.
         */
        void getApplySendEmail(boolean bSuc, ArrayList<DecryptApplySendEmail> cmmBeanItems);
    }

    /**
     * Set by setOnApplySendEmailListen.
     */
    private GetApplySendEmail applySendEmailListen;

    // 统一获取文件类型码
    public interface GetFileType {
        /**
         * getFileType passes the fileType text, which defaults to "0". On a transport failure it
         * passes false with an empty string.
         */
        void getFileType(boolean bSuc, String strTypeCode);
    }

    /**
     * Set by setOnFileTypeListen.
     */
    private GetFileType fileTypeListen;

    // 获取文件类型列表
    public interface GetFileTypeList {
        /**
         * getFileTypeAll passes the parsed list, or false with an empty list on a transport
         * failure.
         */
        void getFileTypeList(boolean bSuc, ArrayList<DecryptFileTypeBean> fileTypeList);
    }

    /**
     * Set by setOnFileTypeListListen.
     */
    private GetFileTypeList fileTypeListListen;

    /**
     * Resolves the base URL once. Later changes to platformConfig.ServerIP, ServerPort or
     * bIs_HTTPS do not reach this instance's HeadUrl, though getProcessImgURL rereads the HTTPS
     * flag and uploadMobileLanguage rereads all three.
     */
    public AloneProcessHttp(Context mContext) {
        super();
        // Only a SoftReference is kept, so the caller keeps ownership of the Context.
        mContextReference = new SoftReference<Context>(mContext);

        // Host and port are copied from the shared static configuration at construction time.
        netIP = platformConfig.ServerIP;
        // netPort is stored as a String, so MessageFormat below inserts it verbatim. A numeric
        // argument would be grouped, turning 8800 into "8,800".
        netPort = String.valueOf(platformConfig.ServerPort);

        // TextUtils.isEmpty is true for null as well as "", so either case restores the fallback
        // address.
        if (TextUtils.isEmpty(netIP)) {
            netIP = "192.168.1.1";
        }
        // In HTTPS mode no scheme is inserted. The ServerIP text forms the start of every URL as
        // it stands, and getProcessImgURL and uploadMobileLanguage follow the same rule.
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
        // The persisted user id from SPUtils is only a fallback. A non-empty PlatformApp.userId
        // replaces it, so the in-memory login wins.
        String userId = SPUtils.getUserId(mContextReference.get());
        String m_userId = PlatformApp.userId;
        if (!TextUtils.isEmpty(m_userId)) {
            userId = m_userId;
        }
        // The try guards only building and dispatching the request. Network failures arrive in
        // onError, and this catch prints without notifying anyone.
        try {
            JsonObject json = new JsonObject();
            // The tenant is the fixed value "ld", matching getRuntimeTask, getStartableProcess and
            // the auditor entry in getRuntimeTotal.
            json.addProperty("tenantId", "ld");
            json.addProperty("userId", userId);
            // POSTs the JSON {"tenantId","userId"} to ext/auditor on the base URL.
            OkHttpUtils.postString().url(HeadUrl + "ext/auditor").mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json.toString()).build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    LogUtils.e("---postAuditor", "onError:" + e.toString());
                    if (null != postAuditorListen) {
                        // On a transport failure PlatformApp.isApprovalAuditor and the stored flag
                        // keep their previous values.
                        postAuditorListen.isAuditorResult(false, e.toString());
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.e("---postAuditor", platformConfig.username + "是否审批人：" + response);
                    // The named logger is used only once platformConfig.initialize exists. The
                    // LogUtils line above runs either way.
                    if (null != platformConfig.initialize) {
                        platformConfig.initialize.getLogger("AloneProcessHttp")
                                .info(platformConfig.username + " IsAuditor：" + response);
                    }
                    /**是否审批人：*/
                    boolean bAudit = !(response.toLowerCase().contains("false"));
                    // A body without "false" in any letter case counts as an auditor. "False"
                    // gives false, while "true", "1" or an empty body give true.
                    PlatformApp.isApprovalAuditor = bAudit;
                    // The flag is persisted under the current platformConfig.username, so it is
                    // kept per account.
                    SPUtils.storeAuditor(mContextReference.get(), platformConfig.username, PlatformApp.isApprovalAuditor);

                    if (null != postAuditorListen) {
                        // The first argument means the request completed, not that the user is an
                        // auditor. The decision lives in PlatformApp.isApprovalAuditor, and the
                        // raw body is passed for the listener to inspect.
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
        // Asks the repository for definitions with this key and latest=true. No Authorization
        // header is added.
        OkHttpUtils.get().url(HeadUrl + "repository/process-definitions")
                .addParams("key", strProcdefKey).addParams("latest", "true").build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        LogUtils.e("---getLastProcdefID", "onError:" + e.toString());
                        if (null != lastProcdefIDListen) {
                            // On a transport failure the id slot carries the exception text.
                            lastProcdefIDListen.getLastProcdefIDResult(false, e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // data is read as text and parsed again. This works because getString
                            // turns a nested array into its JSON text.
                            String strReturn = jObject.getString("data");
                            JSONArray jsonArr = new JSONArray(strReturn);
                            // The listener is called once per returned definition. An empty data
                            // array produces no callback at all, and several entries produce
                            // several calls in reply order.
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                // An entry without id still reports success, with an empty string
                                // as the id.
                                String strProcdefID = jsonObj.has("id") ? jsonObj.getString("id") : "";

                                // 回调
                                if (null != lastProcdefIDListen) {
                                    lastProcdefIDListen.getLastProcdefIDResult(true, strProcdefID);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (null != lastProcdefIDListen) {
                                // A parse failure reports false with the exception text in the id
                                // slot.
                                lastProcdefIDListen.getLastProcdefIDResult(false, e.toString());
                            }
                        }
                    }
                });
    }

    /**
     * 获取当前用户所在部门信息
     * 	/trwfe/rest/identity/departments?size=10000
     */
    public void getDepartments(Context context) {
        // Holds the Authorization header, and in the legacy branch also endType. It is filled
        // before the request builder is created.
        Map<String, String> headerMap = new HashMap<String, String>();
        String szVersion = SPUtils.getSZVersion(context);
        // Servers whose stored version meets SUPVersion_240208, as judged by
        // CustomUtil.isVersionMeet on the SPUtils string, get a signed token. Others get Basic
        // credentials.
        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_240208, null)) {
            Map<String, Object> mapHeader = new HashMap<String, Object>();
            // The JWT header is fixed to HS256 with typ JWT, matching the HMAC256 signer used
            // below.
            mapHeader.put("alg", "HS256");
            mapHeader.put("typ", "JWT");
            // One millisecond timestamp feeds both the ts claim and the token id, so two calls in
            // the same millisecond produce the same jti.
            long lTs = System.currentTimeMillis();
            // The signing key is a fixed prefix followed by PlatformApp.strCurCompanyNumber, so
            // tokens differ per company. A null company number appends the text "null".
            String company_cond = "JWT_SECRET_PLACEHOLDER" + PlatformApp.strCurCompanyNumber;
            // The token id is the 32-character lowercase hex MD5 of the timestamp's decimal text,
            // as produced by stringToMD5.
            String curRandom = stringToMD5(String.valueOf(lTs));
            // Claims are ts, the login account, endType 1, generateBy 1 and language zh-CN. The
            // compact token is signed with HMAC-SHA256 over the key above.
            String authorization = JWT.create()
                    .withHeader(mapHeader)
                    .withJWTId(curRandom)
                    .withClaim("ts", lTs)
                    .withClaim("account", platformConfig.username)
                    .withClaim("endType", 1)
                    .withClaim("generateBy", 1)
                    .withClaim("language", "zh-CN")
                    .sign(Algorithm.HMAC256(company_cond));

            // The compact JWT bytes are RC4-encoded with a fixed key and hex-encoded, and "Bearer
            // " is prepended. The header therefore does not carry the token in readable form.
            String strAuth = "Bearer " + RC4Util.toHexString(RC4Util.encode(authorization.getBytes(), "RC4_KEY_PLACEHOLDER"));
            headerMap.put("Authorization", strAuth);

        } else {
            String userName = PlatformApp.m_userId;
            String loginpwd = PlatformApp.m_psw;
            // Credentials.basic yields "Basic " plus the Base64 of "user:password". The endType
            // header "1" is sent only in this branch, because the token branch carries endType as
            // a claim.
            String credential = Credentials.basic(userName, loginpwd);
            headerMap.put("Authorization", credential);
            headerMap.put("endType", "1");
        }
        // size 10000 requests everything in one page, and no start offset is sent.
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
                            // A transport failure reports false with a fresh empty list.
                            departmentListen.getDepartmentResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            String strReturn = jObject.getString("data");
                            // The list arrives under "data" inside a wrapper object, unlike
                            // getDepartmentsBasic, whose reply is a bare array.
                            JSONArray jsonArr = new JSONArray(strReturn);

                            ArrayList<CommonBean> cmmDepart_Infos = new ArrayList<CommonBean>();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                // Missing id and parentId become "0" and a missing name becomes
                                // "Unknow", so every element yields exactly one CommonBean in
                                // reply order.
                                String strID = jsonObj.has("id") ? jsonObj.getString("id") : "0";
                                String strPId = jsonObj.has("parentId") ? jsonObj.getString("parentId") : "0";
                                String strName = jsonObj.has("name") ? jsonObj.getString("name") : "Unknow";
                                // CommonBean is built here as (id, parentId, name).
                                cmmDepart_Infos.add(new CommonBean(strID, strPId, strName));
                            }

                            // 回调listen
                            if (null != departmentListen) {
                                // The list is handed over as built, and this object keeps no
                                // reference to it.
                                departmentListen.getDepartmentResult(true, cmmDepart_Infos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (null != departmentListen) {
                                // A parse failure also reports false with an empty list, so the
                                // listener sees the same shape for both kinds of failure.
                                departmentListen.getDepartmentResult(false, new ArrayList<CommonBean>());
                            }
                        }
                    }
                });
    }

    /**
     * 用户部门完整查询
     */
    public void getDepartmentsBasic(Context context) {
        // Builds the same header as getDepartments. The two methods differ only in path, paging
        // and reply shape.
        Map<String, String> headerMap = new HashMap<String, String>();
        String szVersion = SPUtils.getSZVersion(context);
        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_240208, null)) {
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
        // departmentsBasic takes no paging parameters, so the whole list comes in one reply.
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(HeadUrl + "departmentsBasic");
        getBuilder.headers(headerMap);
        getBuilder.build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        // Errors log under the getDepartments tag and report through the same
                        // departmentListen, so the listener cannot tell the two department calls
                        // apart.
                        LogUtils.e("---getDepartments", "onError:" + e.toString());
                        if (null != departmentListen) {
                            departmentListen.getDepartmentResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // This endpoint replies with a bare JSON array rather than an object
                            // with data.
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
                            // A parse failure is only printed, and departmentListen receives
                            // nothing in that case.
                            e.printStackTrace();
                        }
                    }
                });
    }

	/**
     * 查询是否有代理权限
	 */
	public void trusteeMenuViewStatus(Context context) {
		// Builds the same Authorization header as the department calls.
		Map<String, String> headerMap = new HashMap<String, String>();
		String szVersion = SPUtils.getSZVersion(context);
		if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_240208, null)) {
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
		// PlatformApp.m_userId forms the last path segment as it stands.
		GetBuilder getBuilder = OkHttpUtils.get()
				.url(HeadUrl + "ext/trusteeMenuViewStatus/"+ PlatformApp.m_userId);
		getBuilder.headers(headerMap);
		getBuilder.build().execute (new StringCallback() {
			// Any transport failure sets iEntrustMune to 1, the same value as a "false" reply.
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
				// Only the exact bodies "true" and "false" change iEntrustMune, to 0 and 1. Any
				// other text, such as "TRUE" or a JSON object, leaves the previous value.
				if( response.equals("true")) {
					PlatformApp.iEntrustMune = 0;
				}else if(response.equals("false")) {
					PlatformApp.iEntrustMune = 1;
				}
				// The shared notify-server listener is called with false and an empty list here as
				// well, so the outcome has to be read from PlatformApp.iEntrustMune.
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
        // GETs management/properties without an Authorization header. Only whether the request
        // succeeds matters, because the body is not read.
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
                // The success path hands over a fresh empty list.
                ArrayList<CommonBean> cmmReUsers_Infos = new ArrayList<CommonBean>();
                // 回调结果
                if (null != m_notifyAloneServerListen) {
                    m_notifyAloneServerListen.getNotifyAloneServerResult(true, cmmReUsers_Infos);
                }
            }
        });
    }

    public void getDepartmentUsers(String departmentId, Context context) {
        // token stays empty and usetoken stays false unless the version check passes. The pair
        // then chooses which header is built below.
        String token = "";
        boolean usetoken=false;
        // Uses the same SUPVersion_240208 test as the department requests, reading the version
        // from SPUtils for the given context.
        if(CustomUtil.isVersionMeet(SPUtils.getSZVersion(context), IConstant.SUPVersion_240208, null)){
            usetoken=true;
            Map<String, Object> head = new HashMap<>();
            head.put("alg", "HS256");
            head.put("typ", "JWT");

            // The timestamp becomes both the ts claim and, through stringToMD5, the token id.
            long timeMis = System.currentTimeMillis();
            String account = platformConfig.username;

            // The HMAC key is the fixed prefix plus the current company number, as in the other
            // token builders.
            String secret = "JWT_SECRET_PLACEHOLDER" + PlatformApp.strCurCompanyNumber;
            String sign = stringToMD5(String.valueOf(timeMis));
            // Same claim set as the other token builders: ts, account, endType 1, generateBy 1 and
            // language zh-CN.
            String jwtToken = JWT.create()
                    .withHeader(head)
                    .withJWTId(sign)
                    .withClaim("ts", timeMis)
                    .withClaim("account", account)
                    .withClaim("endType", 1)
                    .withClaim("generateBy", 1)
                    .withClaim("language", "zh-CN")
                    .sign(Algorithm.HMAC256(secret));

            byte[] cryptBytes = RC4Util.encode(jwtToken.getBytes(), "RC4_KEY_PLACEHOLDER");
            // The RC4 output is turned into hex text so it can travel in an HTTP header.
            token = RC4Util.toHexString(cryptBytes);

        }

        Map<String,String> mapHeader=new HashMap<>();
        if(usetoken){
            // The token branch sends only Authorization, while the Basic branch below adds endType
            // "1" as its own header.
            mapHeader.put("Authorization","Bearer "+token);
        }else {
            String authorization = Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw);
            mapHeader.put("Authorization", authorization);
            mapHeader.put("endType", "1");
        }
        GetBuilder getBuilder = OkHttpUtils.get().url(HeadUrl + "identity/users");
        // memberOfDepartment restricts the users to departmentId, and size 10000 requests them in
        // one page.
        getBuilder.headers(mapHeader).addParams("size", "10000").addParams("memberOfDepartment", departmentId).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.e("---getDepartmentUsers","onError:"+e.toString());
                        if (departmentUsersListen != null) {
                            departmentUsersListen.getDepartmentUsersResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String data = jsonObject.getString("data");
                            JSONArray dataJsonArray = new JSONArray(data);
                            ArrayList<CommonBean> beans = new ArrayList<>();
                            for (int j = 0; j < dataJsonArray.length(); j++) {
                                JSONObject appJSonObject = (JSONObject) dataJsonArray.get(j);
                                // Missing fields default to id "0", firstName "0" and lastName
                                // "Unknow".
                                String id = "0";
                                String firstName = "0";
                                String lastName = "Unknow";

                                if (appJSonObject.has("id")) {
                                    id = appJSonObject.getString("id");
                                }
                                if (appJSonObject.has("firstName")) {
                                    firstName = appJSonObject.getString("firstName");
                                }
                                if (appJSonObject.has("lastName")) {
                                    lastName = appJSonObject.getString("lastName");
                                }
                                // CommonBean is built as (id, firstName, lastName) here, not the
                                // (id, parentId, name) of the department calls.
                                CommonBean bean = new CommonBean(id, firstName, lastName);
                                beans.add(bean);
                            }

                            if (departmentUsersListen != null) {
                                departmentUsersListen.getDepartmentUsersResult(true, beans);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (departmentUsersListen != null) {
                                // A parse failure passes null as the list, while a transport
                                // failure passes an empty one, so a listener that iterates has to
                                // check for null.
                                departmentUsersListen.getDepartmentUsersResult(false, null);
                            }
                        }
                    }
                });

    }

    /**
     * Lists users with no department filter, up to 30000 in one page, and reports through
     * departmentUsersListen exactly like getDepartmentUsers.
     */
    public void getAllUsers(Context context) {
        String token = "";
        boolean usetoken=false;
        if(CustomUtil.isVersionMeet(SPUtils.getSZVersion(context), IConstant.SUPVersion_240208, null)){
            usetoken=true;
            Map<String, Object> head = new HashMap<>();
            head.put("alg", "HS256");
            head.put("typ", "JWT");

            long timeMis = System.currentTimeMillis();
            String account = platformConfig.username;

            // The signing key is built the same way as in getDepartmentUsers, so both token paths
            // must stay in step with the server.
            String secret = "JWT_SECRET_PLACEHOLDER" + PlatformApp.strCurCompanyNumber;
            String sign = stringToMD5(String.valueOf(timeMis));
            String jwtToken = JWT.create()
                    .withHeader(head)
                    .withJWTId(sign)
                    .withClaim("ts", timeMis)
                    .withClaim("account", account)
                    .withClaim("endType", 1)
                    .withClaim("generateBy", 1)
                    .withClaim("language", "zh-CN")
                    .sign(Algorithm.HMAC256(secret));

            byte[] cryptBytes = RC4Util.encode(jwtToken.getBytes(), "RC4_KEY_PLACEHOLDER");
            token = RC4Util.toHexString(cryptBytes);
        }

        Map<String,String> mapHeader=new HashMap<>();
        if(usetoken){
            mapHeader.put("Authorization","Bearer "+token);
        }else {
            String authorization = Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw);
            mapHeader.put("Authorization", authorization);
            mapHeader.put("endType", "1");
        }
        GetBuilder getBuilder = OkHttpUtils.get().url(HeadUrl + "identity/users");
        // Only size is sent. Without memberOfDepartment the reply covers all users the server
        // returns.
        getBuilder.headers(mapHeader).addParams("size", "30000")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Errors log under the getDepartmentUsers tag, so log lines do not show
                        // which of the three user requests failed.
                        LogUtils.e("---getDepartmentUsers","onError:"+e.toString());
                        if (departmentUsersListen != null) {
                            departmentUsersListen.getDepartmentUsersResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String data = jsonObject.getString("data");
                            JSONArray dataJsonArray = new JSONArray(data);
                            ArrayList<CommonBean> beans = new ArrayList<>();
                            for (int j = 0; j < dataJsonArray.length(); j++) {
                                JSONObject appJSonObject = (JSONObject) dataJsonArray.get(j);
                                String id = "0";
                                String firstName = "0";
                                String lastName = "Unknow";

                                if (appJSonObject.has("id")) {
                                    id = appJSonObject.getString("id");
                                }
                                if (appJSonObject.has("firstName")) {
                                    firstName = appJSonObject.getString("firstName");
                                }
                                if (appJSonObject.has("lastName")) {
                                    lastName = appJSonObject.getString("lastName");
                                }
                                // Each user maps to CommonBean(id, firstName, lastName), with the
                                // same defaults as getDepartmentUsers.
                                CommonBean bean = new CommonBean(id, firstName, lastName);
                                beans.add(bean);
                            }

                            if (departmentUsersListen != null) {
                                departmentUsersListen.getDepartmentUsersResult(true, beans);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (departmentUsersListen != null) {
                                departmentUsersListen.getDepartmentUsersResult(false, null);
                            }
                        }
                    }
                });
    }


    /**
     * Fetches the users of one department under a range selector through a separate ext endpoint.
     * Results go to the same departmentUsersListen.
     */
    public void  getDepartmentUsersRange(String departmentId, String range, Context context){
        String token = "";
        boolean usetoken=false;
        if(CustomUtil.isVersionMeet(SPUtils.getSZVersion(context), IConstant.SUPVersion_240208, null)){
            usetoken=true;

            Map<String, Object> head = new HashMap<>();
            head.put("alg", "HS256");
            head.put("typ", "JWT");

            long timeMis = System.currentTimeMillis();
            String account = platformConfig.username;

            // Same key recipe as the other token builders.
            String secret = "JWT_SECRET_PLACEHOLDER" + PlatformApp.strCurCompanyNumber;
            String sign = stringToMD5(String.valueOf(timeMis));
            String jwtToken = JWT.create()
                    .withHeader(head)
                    .withJWTId(sign)
                    .withClaim("ts", timeMis)
                    .withClaim("account", account)
                    .withClaim("endType", 1)
                    .withClaim("generateBy", 1)
                    .withClaim("language", "zh-CN")
                    .sign(Algorithm.HMAC256(secret));

            byte[] cryptBytes = RC4Util.encode(jwtToken.getBytes(), "RC4_KEY_PLACEHOLDER");
            token = RC4Util.toHexString(cryptBytes);

        }

        Map<String,String> mapHeader=new HashMap<>();
        if(usetoken){
            mapHeader.put("Authorization","Bearer "+token);
        }else {
            String authorization = Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw);
            mapHeader.put("Authorization", authorization);
            mapHeader.put("endType", "1");
        }
        // departmentId and range form the last two path segments as given. For example, "12" and
        // "all" give ext/getDeptUserTrustConfig/12/all.
        GetBuilder getBuilder = OkHttpUtils.get().url(HeadUrl + "ext/getDeptUserTrustConfig/" + departmentId + "/" + range);
        getBuilder.headers(mapHeader)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.e("---getDepartmentUsers","onError:"+e.toString());
                        if (departmentUsersListen != null) {
                            departmentUsersListen.getDepartmentUsersResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            // This endpoint replies with a bare array, not an object with data.
                            JSONArray dataJsonArray = new JSONArray(response);
                            ArrayList<CommonBean> beans = new ArrayList<>();
                            for (int j = 0; j < dataJsonArray.length(); j++) {
                                JSONObject appJSonObject = (JSONObject) dataJsonArray.get(j);
                                String id = "0";
                                String firstName = "0";
                                String lastName = "Unknow";

                                if (appJSonObject.has("id")) {
                                    id = appJSonObject.getString("id");
                                }
                                if (appJSonObject.has("firstName")) {
                                    firstName = appJSonObject.getString("firstName");
                                }
                                if (appJSonObject.has("lastName")) {
                                    lastName = appJSonObject.getString("lastName");
                                }
                                // Items map to CommonBean(id, firstName, lastName), with "0", "0"
                                // and "Unknow" as the defaults.
                                CommonBean bean = new CommonBean(id, firstName, lastName);
                                beans.add(bean);
                            }

                            if (departmentUsersListen != null) {
                                departmentUsersListen.getDepartmentUsersResult(true, beans);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (departmentUsersListen != null) {
                                // As in the other user requests, a parse failure passes null
                                // rather than an empty list.
                                departmentUsersListen.getDepartmentUsersResult(false, null);
                            }
                        }
                    }
                });
    }

    /**
     * Lists process definitions the user may start. The call sends no Authorization header.
     */
    public void getStartableProcess(String startableByUser, String category) {
        // The filters are tenant "ld", not suspended, latest versions only and startable by the
        // given user, with at most 1000 results in one page.
        GetBuilder getBuilder = OkHttpUtils.get().url(HeadUrl + "repository/process-definitions")
                .addParams("size", "1000")
                .addParams("tenantId", "ld")
                .addParams("suspended", "false")
                .addParams("latest", "true")
                .addParams("startableByUser", startableByUser);
        // A null category omits the filter. An empty string is still sent as category= with no
        // value.
        if (category != null) {
            getBuilder.addParams("category", category);
        }
        getBuilder .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("---getStartableProcess","onError:"+e.toString());
                if (getStartableProcessListen != null) {
                    // A transport failure reports false with an empty list.
                    getStartableProcessListen.getGetStartableProcessResult(false, new ArrayList<CommonBean>());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
                    // The definitions arrive under data inside a wrapper object.
                    JSONArray dataJsonArray = new JSONArray(data);
                    ArrayList<CommonBean> beans = new ArrayList<>();
                    for (int j = 0; j < dataJsonArray.length(); j++) {
                        JSONObject appJSonObject = (JSONObject) dataJsonArray.get(j);
                        String processId = "0";
                        String key = "";
                        String category = "";
                        String name = "";

                        if (appJSonObject.has("id")) {
                            processId = appJSonObject.getString("id");
                        }
                        if (appJSonObject.has("key")) {
                            key = appJSonObject.getString("key");
                        }
                        if (appJSonObject.has("category")) {
                            category = appJSonObject.getString("category");
                        }
                        if (appJSonObject.has("name")) {
                            name = appJSonObject.getString("name");
                        }
                        // CommonBean holds definition id, key and name in that order. A missing id
                        // becomes "0" and the other two become "".
                        CommonBean bean = new CommonBean(processId, key, name);
                        beans.add(bean);
                    }
                    if (getStartableProcessListen != null) {
                        getStartableProcessListen.getGetStartableProcessResult(true, beans);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, and no callback follows.
                    e.printStackTrace();
                }
            }
        });
    }

    public void getAuditors(String processInstanceId, String activeActivityId) {
        // Both ids become path segments: ext/flow/{processInstanceId}/auditors/{activeActivityId}.
        OkHttpUtils.get().url(HeadUrl + "ext/flow/" + processInstanceId + "/auditors/" + activeActivityId).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("---getAuditors","onError:"+e.toString());
                        if (getAuditorsListen != null) {
                            // On a transport failure the strName slot carries the exception text.
                            getAuditorsListen.getAuditorsResult(false, e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // stepAuditors is a list of steps, each with its own auditors array.
                            // The result depends only on whether a user id matches the current
                            // user.
                            String auditors = jsonObject.getString("stepAuditors");
                            JSONArray auditorsArray = new JSONArray(auditors);

                            // The flag is kept as the text "true" or "false" because the listener
                            // receives it in its String parameter.
                            String containString = "false";
                            for (int i = 0; i < auditorsArray.length(); i++) {
                                JSONObject job = (JSONObject) auditorsArray.get(i);
                                String index = "1";
                                String stepName = "";
                                String stepAuditors = "";
                                String userId = "";
                                String firstName = "";
                                String lastName = "";

                                if (job.has("index")) {
                                    index = job.getString("index");
                                }

                                if (job.has("stepName")) {
                                    stepName = job.getString("stepName");
                                }

                                if (job.has("auditors")) {
                                    stepAuditors = job.getString("auditors");
                                }

                                // Each step's auditors are parsed again from their JSON text.
                                JSONArray users = new JSONArray(stepAuditors);
                                for (int j = 0; j < users.length(); j++) {
                                    JSONObject user = (JSONObject) users.get(j);
                                    // Each user starts from id "-1", so an entry without id
                                    // matches only a current user id of "-1".
                                    userId = "-1";
                                    firstName = "";
                                    lastName = "";
                                    if (user.has("id")) {
                                        userId = user.getString("id");
                                    }

                                    if (user.has("firstName")) {
                                        firstName = user.getString("firstName");
                                    }

                                    if (user.has("lastName")) {
                                        lastName = user.getString("lastName");
                                    }

                                    //判断当前用户是否在名单里
                                    if (PlatformApp.userId.equals(userId)) {
                                        // A match does not stop the loops, so later steps are
                                        // still parsed.
                                        containString = "true";
                                    }
                                }
                            }

                            //如果在auditors中没有查找到，则查找trustAuditors
                            if(containString.equals("false")){
                                // trustAuditors is consulted only when no step auditor matched.
                                String trustAuditorsString = jsonObject.getString("trustAuditors");
                                JSONArray trustAuditors = new JSONArray(trustAuditorsString);
                                for(int i = 0; i < trustAuditors.length(); i ++){
                                    JSONObject user = (JSONObject) trustAuditors.get(i);
                                    String userId = "-1";
                                    String firstName = "";
                                    String lastName = "";
                                    if (user.has("id")) {
                                        userId = user.getString("id");
                                    }

                                    if (user.has("firstName")) {
                                        firstName = user.getString("firstName");
                                    }

                                    if (user.has("lastName")) {
                                        lastName = user.getString("lastName");
                                    }

                                    //判断当前用户是否在名单里
                                    if (PlatformApp.userId.equals(userId)) {
                                        containString = "true";
                                    }
                                }
                            }


                            if (getAuditorsListen != null) {
                                // true here only means the reply was parsed. The membership answer
                                // is the second argument.
                                getAuditorsListen.getAuditorsResult(true, containString);
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed, and the listener is not called.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Starts a process instance by POSTing form data for the definition. The four form properties
     * are uuid, shareScope and the fixed notifyFlag and receiptFlag, both "true".
     */
    public void postFormData(String processDefinitionId, String uuid, String shareScope) {
        try {
            JsonObject formObject = new JsonObject();
            formObject.addProperty("processDefinitionId", processDefinitionId);
            Gson gson = new Gson();
            JsonArray properties = new JsonArray();
            JsonObject uuidProperty = new JsonObject();
            // Form properties use "id" and "value" keys, while the task-variable methods below use
            // "name".
            uuidProperty.addProperty("id", "uuid");
            uuidProperty.addProperty("value", uuid);
            JsonObject shareScopeProperty = new JsonObject();
            shareScopeProperty.addProperty("id", "shareScope");
            shareScopeProperty.addProperty("value", shareScope);
            JsonObject notifyProperty = new JsonObject();
            notifyProperty.addProperty("id", "notifyFlag");
            notifyProperty.addProperty("value", "true");
            JsonObject receiptProperty = new JsonObject();
            receiptProperty.addProperty("id", "receiptFlag");
            receiptProperty.addProperty("value", "true");
            properties.add(uuidProperty);
            properties.add(shareScopeProperty);
            properties.add(notifyProperty);
            properties.add(receiptProperty);
            // toJsonTree of a JsonArray yields an equivalent tree, so properties is sent as a
            // plain array.
            formObject.add("properties", gson.toJsonTree(properties));
            OkHttpUtils.postString().url(HeadUrl + "form/form-data")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(formObject.toString())
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (instancesListen != null) {
                                // A transport failure passes a null instance with the error text.
                                instancesListen.postInstancesResult(null, e.toString());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String activityId = jsonObject.has("activityId") ? jsonObject.getString("activityId") : "";
                                // Each field falls back to "" when absent. id is the new
                                // instance's id.
                                String instanceId = jsonObject.has("id") ? jsonObject.getString("id") : "";
                                String definitionId = jsonObject.has("processDefinitionId") ? jsonObject.getString("processDefinitionId") : "";
                                String definitionUrl = jsonObject.has("processDefinitionUrl") ? jsonObject.getString("processDefinitionUrl") : "";
                                String suspended = jsonObject.has("suspended") ? jsonObject.getString("suspended") : "";
                                String url = jsonObject.has("url") ? jsonObject.getString("url") : "";
                                ProcessBean.ProInstances instances = new ProcessBean.ProInstances(activityId, instanceId,
                                        definitionId, definitionUrl, suspended, url);
                                if (instancesListen != null) {
                                    // On success the errMeg slot carries the request id, not an
                                    // error.
                                    instancesListen.postInstancesResult(instances, String.valueOf(id));
                                }
                            } catch (Exception e) {
                                // A parse failure is only printed, and instancesListen is not
                                // called.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAuditable(String userId, String categoryId) {
        // userId is a path segment, while categoryId and size 1000 are query parameters.
        OkHttpUtils.get().url(HeadUrl + "ext/flow/auditable/" + userId)
                .addParams("categoryId", categoryId)
                .addParams("size", "1000")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure reports false with an empty list.
                        if (getAuditableListen != null) {
                            getAuditableListen.getAuditableResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ArrayList<CommonBean> beans = new ArrayList<>();
                            // The reply is a bare array. Each element becomes CommonBean(id, key,
                            // name), with "" for missing fields.
                            JSONArray dataJsonArray = new JSONArray(response);
                            for (int j = 0; j < dataJsonArray.length(); j++) {
                                JSONObject appJSonObject = dataJsonArray.getJSONObject(j);
                                String processId = "";
                                String key = "";
                                String name = "";

                                if (appJSonObject.has("id")) {
                                    processId = appJSonObject.getString("id");
                                }
                                if (appJSonObject.has("key")) {
                                    key = appJSonObject.getString("key");
                                }
                                if (appJSonObject.has("name")) {
                                    name = appJSonObject.getString("name");
                                }
                                CommonBean bean = new CommonBean(processId, key, name);
                                beans.add(bean);
                            }
                            if (getAuditableListen != null) {
                                getAuditableListen.getAuditableResult(true, beans);
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /***
     * 获取审批列表数据
     *
     */
    public void getRuntimeTask(String assignee, final String processDefinitionKey, int start, boolean isCategory) {
        // With a null processDefinitionKey, only size is sent and start is omitted, so the first
        // 110 tasks come back. Otherwise one of the filters below is used together with paging.
        GetBuilder builder = OkHttpUtils.get().url(HeadUrl + RuntimeTasks);
        // candidateOrAssigned is sent in every branch.
        builder.addParams("candidateOrAssigned", assignee);
        if (processDefinitionKey != null) {
            if (isCategory) {
                builder.addParams("processDefinitionCategory", processDefinitionKey);
            } else {
                // Wraps the key in SQL-style wildcards for a substring match, e.g. "leave" becomes
                // "%leave%".
                builder.addParams("processDefinitionKeyLike", "%" + processDefinitionKey + "%");
            }
            // A start of -1 fetches one block of 100 from offset 0. Any other start fetches one
            // page of IConstant.PAGEMAXNUM beginning at that offset.
            builder.addParams("size", start == -1 ? "100" : String.valueOf(IConstant.PAGEMAXNUM))
                    .addParams("start", start == -1 ? "0" : String.valueOf(start));
        } else {
            // The unfiltered request omits start as well as the category and key filters.
            builder.addParams("size", "110");
        }
        // Results are ordered newest first by createTime and restricted to tenant "ld".
        builder.addParams("sort", "createTime").addParams("order", "desc")
                .addParams("tenantId", "ld").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("---getRuntimeTask", "onError:" + e.toString());
                        // 进行回调
                        if (runtimeTaskListen != null) {
                            // On failure the listener gets an empty list, the error text as the
                            // message and a total of 0, so callers can treat it like an empty
                            // page.
                            runtimeTaskListen.getRuntimeTaskResult(new ArrayList<ProcessBean.RuntimeTask>(), e
                                    .toString(), 0, processDefinitionKey);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // 获取Runtime的json的子元素List
                            ArrayList<ProcessBean.RuntimeTask> runtimeTaskList = new ArrayList<ProcessBean.RuntimeTask>();
                            // 转换为json对象
                            JSONObject jsonObject = new JSONObject(response);
                            // 获取Runtime的json的数据内容
                            String data = jsonObject.getString("data");

                            // total defaults to "0" when missing. A non-integer value makes
                            // Integer.valueOf below throw, which lands in the catch and skips the
                            // callback.
                            String total = jsonObject.has("total") ? jsonObject.getString("total")
                                    : "0";
                            // 转换为jsonArray
                            JSONArray jsonArray = new JSONArray(data);
                            // 遍历每一行的数据
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // 获取每一行的json对象
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Each field falls back to "" when absent. A present but null JSON
                                // value is returned by getString as the text "null".
                                String taskId = "";
                                if (object.has("id"))
                                    taskId = object.getString("id");
                                String stepUrl = "";
                                if (object.has("url"))
                                    stepUrl = object.getString("url");
                                String owner = "";
                                if (object.has("owner"))
                                    owner = object.getString("owner");
                                String assignee = "";
                                if (object.has("assignee"))
                                    assignee = object.getString("assignee");
                                String name = "";
                                if (object.has("name"))
                                    name = object.getString("name");
                                String createTime = "";
                                if (object.has("createTime"))
                                    createTime = object.has("applyTime") ? object.getString("applyTime") : object.getString("createTime");
                                String description = "";
                                if (object.has("description"))
                                    description = object.getString("description");
                                String dueDate = "";
                                if (object.has("dueDate"))
                                    dueDate = object.getString("dueDate");
                                String suspended = "";
                                if (object.has("suspended"))
                                    suspended = object.getString("suspended");
                                String taskDefinitionKey = "";
                                if (object.has("taskDefinitionKey"))
                                    taskDefinitionKey = object.getString("taskDefinitionKey");
                                String executionId = "";
                                if (object.has("executionId"))
                                    executionId = object.getString("executionId");
                                String executionUrl = "";
                                if (object.has("executionUrl"))
                                    executionUrl = object.getString("executionUrl");
                                String processInstanceId = "";
                                if (object.has("processInstanceId"))
                                    processInstanceId = object.getString("processInstanceId");
                                String processInstanceUrl = "";
                                if (object.has("processInstanceUrl"))
                                    processInstanceUrl = object.getString("processInstanceUrl");
                                String processDefinitionId = "";
                                if (object.has("processDefinitionId"))
                                    processDefinitionId = object.getString("processDefinitionId");
                                String processDefinitionUrl = "";
                                if (object.has("processDefinitionUrl"))
                                    processDefinitionUrl = object.getString("processDefinitionUrl");
                                String starter = "";
                                if (object.has("starter"))
                                    starter = object.getString("starter");
                                String starterName = "";
                                if (object.has("starterName"))
                                    starterName = object.getString("starterName");
                                String passEnd = "";
                                if (object.has("passEnd"))
                                    passEnd = object.getString("passEnd");
                                String accountName = "";
                                if (object.has("accountName"))
                                    accountName = object.getString("accountName");
                                String starterDeptNames = "";
                                if (object.has("starterDeptNames"))
                                    starterDeptNames = object.getString("starterDeptNames");
                                ProcessBean.RuntimeTask runtimeTask = new ProcessBean.RuntimeTask(taskId, stepUrl,
                                        owner, assignee, name, createTime, description, dueDate, suspended,
                                        taskDefinitionKey, executionId, executionUrl, processInstanceId,
                                        processInstanceUrl, processDefinitionId, processDefinitionUrl, starter,
                                        starterName, null, passEnd, accountName, starterDeptNames);
                                // The list keeps the server's order, newest first.
                                runtimeTaskList.add(runtimeTask);
                            }
                            // 进行回调
                            if (runtimeTaskListen != null) {
                                // On success the message slot carries the request id as a string,
                                // not the response body.
                                runtimeTaskListen.getRuntimeTaskResult(runtimeTaskList, String.valueOf(id), Integer.valueOf
                                        (total), processDefinitionKey);
                            }
                        } catch (Exception e) {
                            // Any parse failure, such as a non-JSON body or a missing "data" key,
                            // is only printed. The listener is never called in that case.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Sends one POST to ext/mergeQuery carrying eight sub-queries for the given assignee and hands
     * the whole response array to getRuntimeTotalCount.
     */
    public void getRuntimeTotal(String assignee) {
        try {
            // The outer request array. The numbered objects are either its entries or the nested
            // bodies of those entries.
            JSONArray jsonArrays = new JSONArray();

            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            JSONObject jsonObject3 = new JSONObject();
            JSONObject jsonObject4 = new JSONObject();
            JSONObject jsonObject5 = new JSONObject();
            JSONObject jsonObject6 = new JSONObject();
            JSONObject jsonObject7 = new JSONObject();
            JSONObject jsonObject8 = new JSONObject();
            JSONObject jsonObject9 = new JSONObject();
            JSONObject jsonObject10 = new JSONObject();
            JSONObject jsonObject12 = new JSONObject();
            // Holds the configuration keys for the approvalConfig entry.
            JSONArray jsonArrays1 = new JSONArray();

            jsonObject1.put("requestType", "hasAuditTask");
            // hasAuditTask's body is the bare user id string rather than an object.
            jsonObject1.put("requestBody", assignee);

            jsonObject2.put("requestType", "properties");
            // The properties entry sends an empty string as its body.
            jsonObject2.put("requestBody", "");

            jsonObject9.put("requestType", "hasUnhandledTask");
            // hasUnhandledTask likewise takes the bare user id as its body.
            jsonObject9.put("requestBody", assignee);

            jsonObject3.put("tenantId", "ld");
            jsonObject3.put("userId", assignee);
            // Sent as the string "true", while the auditorVerifyCodeFlow entry below sends
            // trustExclude as the boolean false.
            jsonObject3.put("trustExclude", "true");
            jsonObject4.put("requestType", "auditor");
            // The auditor entry nests an object body holding tenant, user id and trustExclude.
            jsonObject4.put("requestBody", jsonObject3);

            jsonObject6.put("userId", assignee);
            jsonObject5.put("requestType", "trusteeMsg");
            // trusteeMsg's body holds only the user id.
            jsonObject5.put("requestBody", jsonObject6);

            jsonObject10.put("requestType", "viewTrustMenuType");
            // viewTrustMenuType, like hasAuditTask, takes the bare user id.
            jsonObject10.put("requestBody", assignee);

            jsonObject7.put("userId", assignee);
            jsonObject7.put("trustExclude", false);
            jsonObject8.put("requestType", "auditorVerifyCodeFlow");
            // auditorVerifyCodeFlow nests its own body with the user id and a boolean
            // trustExclude.
            jsonObject8.put("requestBody", jsonObject7);

            // Config keys requested by the approvalConfig entry.
            jsonArrays1.put("offline.verify.code.flow.config");
            jsonArrays1.put("trustee.menu.switch");

            jsonObject12.put("requestType", "approvalConfig");
            jsonObject12.put("requestBody", jsonArrays1);

            // The order of these puts, not the build order above, is the order sent on the wire:
            // hasAuditTask, properties, auditor, hasUnhandledTask, trusteeMsg, viewTrustMenuType,
            // auditorVerifyCodeFlow, approvalConfig.
            jsonArrays.put(jsonObject1);
            jsonArrays.put(jsonObject2);
            jsonArrays.put(jsonObject4);
            jsonArrays.put(jsonObject9);
            jsonArrays.put(jsonObject5);
            jsonArrays.put(jsonObject10);
            jsonArrays.put(jsonObject8);
            jsonArrays.put(jsonObject12);

            // All eight sub-queries travel in one POST. The reply goes to the listener unsplit, so
            // matching answers to queries is left to the listener.
            OkHttpUtils.postString().url(HeadUrl + "ext/mergeQuery")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jsonArrays.toString()).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure here is reported only through postAuditorListen
                            // with false. getRuntimeTotalCount receives nothing.
                            LogUtils.e("---postAuditor", "onError:" + e.toString());
                            // 进行回调
                            if (postAuditorListen != null) {
                                postAuditorListen.isAuditorResult(false, e.toString());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONArray array;
                            try {
                                // A body that is not a JSON array throws here and is swallowed, so
                                // no listener hears about it.
                                array = new JSONArray(response);
                                // 进行回调
                                if (getRuntimeTotalCount != null) {
                                    getRuntimeTotalCount.taskCountResult(array);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Only failures while building the request land here, for example a JSONException from
            // put. Nothing is reported to a listener in that case.
            e.printStackTrace();
        }
    }

    /**
     * Completes the task with a single string process variable "auditPass". The call carries its
     * own 20 s connect, read and write timeouts, each set to 20000 ms.
     */
    public void submitTask(String assignee, String comment, final String auditPass, String taskId) {
        try {
            JsonObject jsonObject = new JsonObject();
            // The assignee and the comment travel in the body, not in the URL.
            jsonObject.addProperty("assignee", assignee);
            jsonObject.addProperty("message", comment);
            // The flag is sent as the string "true", not a JSON boolean.
            jsonObject.addProperty("saveProcessInstanceId", "true");
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonArray();
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("name", "auditPass");
            // auditPass is typed "string", so the value goes out exactly as the caller gave it.
            jsonObject1.addProperty("value", auditPass);
            jsonObject1.addProperty("type", "string");
            jsonArray.add(jsonObject1);
            jsonObject.add("variables", gson.toJsonTree(jsonArray));
            // POSTs to runtime/tasks/{taskId}/submit.
            OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId + "/submit")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jsonObject.toString()).build().connTimeOut(20000)
                    .readTimeOut(20000).writeTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.e("---submitTask", "onError:" + e.toString());
                            // 进行回调
                            if (submitTaskListen != null) {
                                // The third callback argument is false only when auditPass is
                                // exactly "false". Any other value, including null, reports true.
                                if ("false".equals(auditPass)) {
                                    submitTaskListen.submitTaskResult(false, e.toString(), false);
                                } else {
                                    submitTaskListen.submitTaskResult(false, e.toString(), true);
                                }
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // 进行回调
                            if (submitTaskListen != null) {
                                if ("false".equals(auditPass)) {
                                    // Success passes the request id as the message. The response
                                    // body is not read.
                                    submitTaskListen.submitTaskResult(true, String.valueOf(id), false);
                                } else {
                                    submitTaskListen.submitTaskResult(true, String.valueOf(id), true);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Only failures while building the request reach this catch, and the listener is not
            // notified.
            e.printStackTrace();
        }
    }

    /**
     * Claims the task for the assignee. ismy is not sent; it is only echoed back so the caller can
     * tell which list issued the claim.
     */
    public void claimTask(final boolean ismy, final String taskId, String assignee) {
        try {
            JsonObject jsonObject = new JsonObject();
            // The body is {"action":"claim","assignee":...}, posted to the task's own path.
            jsonObject.addProperty("action", "claim");
            jsonObject.addProperty("assignee", assignee);
            OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId)
                    .mediaType(MediaType.parse("application/json; charset=utf-8")).content(jsonObject.toString())
                    .build().execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // 进行回调
                            if (claimTaskListen != null) {
                                String msg = e.toString();
                                // This matches the exact error text that the HTTP library produces
                                // for a 404 response and replaces it with the localized
                                // approval_fail string. Any other error is passed through as is.
                                if (e.toString().contains("request failed , reponse's code is : 404")) {
                                    // mContextReference.get() is called here, so the Context must
                                    // still be reachable when a 404 arrives.
                                    msg = mContextReference.get().getString(R.string.approval_fail);
                                }
                                claimTaskListen.postClaimTaskResult(false, msg, ismy);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // 进行回调
                            if (claimTaskListen != null) {
                                // Success reports the taskId that was claimed rather than the
                                // response.
                                claimTaskListen.postClaimTaskResult(true, taskId, ismy);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches up to 100 global-scope variables for the task. It also fills the caller's hashMap
     * with name to value pairs as it parses them.
     */
    public void getVariables(final String taskId, final HashMap<String, String> hashMap) {
        // Reads runtime/tasks/{taskId}/variables with scope=global and size=100.
        OkHttpUtils.get().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                .addParams("scope", "global").addParams("size", "100").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("---getVariables", "onError:" + e.toString());
                        // 进行回调
                        if (variablesListen != null) {
                            // A transport failure passes an empty list with the error text and
                            // leaves hashMap untouched.
                            variablesListen.getVariablesResult(new ArrayList<ProcessBean.Variables>(), e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // 获取Variables的json的子元素List
                            ArrayList<ProcessBean.Variables> variablesList = new ArrayList<ProcessBean.Variables>();
                            // 转换为jsonArray
                            JSONArray jsonArray = new JSONArray(response);
                            // 遍历每一行的数据
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // 获取每一行的json对象
                                JSONObject object = jsonArray.getJSONObject(i);
                                // A missing name defaults to the literal "name" and a missing type
                                // to "string". Several nameless entries therefore share one map
                                // key.
                                String name = "name";
                                if (object.has("name"))
                                    name = object.getString("name");
                                String type = "string";
                                if (object.has("type"))
                                    type = object.getString("type");
                                String value = "";
                                if (object.has("value"))
                                    value = object.getString("value");
                                String scope = "";
                                if (object.has("scope"))
                                    scope = object.getString("scope");
                                // Only for FileSize, everything from the last dot onward is cut
                                // off. For example, "1024.0" becomes "1024" and "1.5.3" becomes
                                // "1.5".
                                if ("FileSize".equals(name) && value.contains(".")) {
                                    value = value.substring(0, value.lastIndexOf("."));
                                }
                                // Later entries with the same name overwrite earlier ones. Every
                                // Variables object receives this same map instance, which holds
                                // all entries once the loop ends.
                                hashMap.put(name, value);
                                ProcessBean.Variables variables = new ProcessBean.Variables(taskId, name, type, value,
                                        scope, hashMap);
                                variablesList.add(variables);
                            }
                            // 进行回调
                            if (variablesListen != null) {
                                // On success the data slot carries the request id, not the
                                // response body.
                                variablesListen.getVariablesResult(variablesList, String.valueOf(id));
                            }
                        } catch (Exception e) {
                            // A parse error stops the loop and is only printed, so the listener is
                            // not called and hashMap may be partly filled.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /***
     * 设置任务变量：有解析结果时写入权限相关变量，否则写入目标级别
     */
    public void putVariables(String taskId, DecodeBean bean, int dstLevel, boolean ismy, boolean usePut) {
        // One Gson instance serves both the PUT and the POST branch, since each turns jsonArrays
        // into a tree and then text.
        Gson gson = new Gson();
        JsonArray jsonArrays = new JsonArray();
        // With a bean, the decoded rights fields are written. Without one, only DstLevel is sent,
        // so dstLevel has no effect whenever bean is non-null.
        if (bean != null) {
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("name", "RightsCode");
            jsonObject1.addProperty("scope", "global");
            jsonObject1.addProperty("type", "string");
            // Every variable here is global in scope and typed "string", so numeric codes travel
            // as text.
            jsonObject1.addProperty("value", bean.getRightsCode());
            JsonObject jsonObject2 = new JsonObject();
            jsonObject2.addProperty("name", "CtrlCode");
            jsonObject2.addProperty("scope", "global");
            jsonObject2.addProperty("type", "string");
            jsonObject2.addProperty("value", bean.getCtrlCode());
            JsonObject jsonObject3 = new JsonObject();
            jsonObject3.addProperty("name", "ReadBeginTime");
            jsonObject3.addProperty("scope", "global");
            jsonObject3.addProperty("type", "string");
            jsonObject3.addProperty("value", bean.getReadBeginTime());
            JsonObject jsonObject4 = new JsonObject();
            jsonObject4.addProperty("name", "ReadEndTime");
            jsonObject4.addProperty("scope", "global");
            jsonObject4.addProperty("type", "string");
            jsonObject4.addProperty("value", bean.getReadEndTime());
            JsonObject jsonObject5 = new JsonObject();
            jsonObject5.addProperty("name", "ReadTimes");
            jsonObject5.addProperty("scope", "global");
            jsonObject5.addProperty("type", "string");
            jsonObject5.addProperty("value", bean.getReadTimes());
            JsonObject jsonObject6 = new JsonObject();
            jsonObject6.addProperty("name", "ReadPassword");
            jsonObject6.addProperty("scope", "global");
            jsonObject6.addProperty("type", "string");
            jsonObject6.addProperty("value", bean.getReadPassword());
            JsonObject jsonObject7 = new JsonObject();
            jsonObject7.addProperty("name", "BackPassword");
            jsonObject7.addProperty("scope", "global");
            jsonObject7.addProperty("type", "string");
            jsonObject7.addProperty("value", bean.getBackPassword());
            JsonObject jsonObject8 = new JsonObject();
            jsonObject8.addProperty("name", "SignMsg");
            jsonObject8.addProperty("scope", "global");
            jsonObject8.addProperty("type", "string");
            jsonObject8.addProperty("value", bean.getSignMsg());
            JsonObject jsonObject9 = new JsonObject();
            jsonObject9.addProperty("name", "PrintWaterID");
            jsonObject9.addProperty("scope", "global");
            jsonObject9.addProperty("type", "string");
            // PrintWaterID, when it is sent, always has an empty value.
            jsonObject9.addProperty("value", "");

            jsonArrays.add(jsonObject1);
            jsonArrays.add(jsonObject2);
            jsonArrays.add(jsonObject3);
            jsonArrays.add(jsonObject4);
            jsonArrays.add(jsonObject5);
            jsonArrays.add(jsonObject6);
            jsonArrays.add(jsonObject7);
            // The eight bean-based variables go in this fixed order, RightsCode through SignMsg,
            // before the optional PrintWaterID.
            jsonArrays.add(jsonObject8);
            // RightsCode must parse as a decimal int. Otherwise NumberFormatException leaves this
            // method before any request is sent.
            int flag = Integer.parseInt(bean.getRightsCode());
            // PrintWaterID is added with an empty value only when bit 2 is clear. For example, 5 &
            // 2 = 0 adds it, while 3 & 2 = 2 leaves it out.
            if ((flag & IConstant.Rights_AllowPrint) != IConstant.Rights_AllowPrint) {
                jsonArrays.add(jsonObject9);
            }
        } else {
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("name", "DstLevel");
            jsonObject1.addProperty("scope", "global");
            jsonObject1.addProperty("type", "string");
            // DstLevel goes out as decimal text, so a dstLevel of 3 becomes "3".
            jsonObject1.addProperty("value", String.valueOf(dstLevel));
            jsonArrays.add(jsonObject1);
        }
        // This is the opposite sense from canPost in putPrintVariables: here true means PUT.
        if (usePut) {
            // put方式
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    gson.toJsonTree(jsonArrays).toString());
            // The PUT and POST branches share the path and the body. Only the HTTP method differs.
            OkHttpUtils.put().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables").requestBody(body).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.e("---putVariables", "onError:" + e.toString());
                            // 进行回调
                            if (putTaskVariableslisten != null) {
                                // ismy is passed back unchanged as the third argument in every
                                // outcome.
                                putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), ismy);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // 进行回调
                            if (putTaskVariableslisten != null) {
                                // Success passes the response body as the message, unlike
                                // submitTask, which passes the request id.
                                putTaskVariableslisten.putTaskVariablesResult(true, response, ismy);
                            }
                        }
                    });
        } else {
            // post方式
            OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(gson.toJsonTree(jsonArrays).toString()).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.e("---putVariables", "onError:" + e.toString());
                            // 进行回调
                            if (putTaskVariableslisten != null) {
                                putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), ismy);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // 进行回调
                            if (putTaskVariableslisten != null) {
                                // The POST branch reports exactly as the PUT branch does, with the
                                // raw body on success.
                                putTaskVariableslisten.putTaskVariablesResult(true, response, ismy);
                            }
                        }
                    });
        }
    }

    /***
     * 设置打印相关的任务变量
     */
    public void putPrintVariables(String taskId, int rightsCode, boolean ismy, boolean canPost) {
        // The print values are read from the shared PlatformApp.decodeBean at call time, not from
        // a parameter.
        DecodeBean bean = PlatformApp.decodeBean;
        Gson gson = new Gson();
        JsonArray jsonArrays = new JsonArray();
        // When decodeBean is null, nothing is added and the request still goes out with an empty
        // array "[]".
        if (bean != null) {
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("name", "PrintFileMD5List");
            jsonObject1.addProperty("scope", "global");
            jsonObject1.addProperty("type", "string");
            // Each print variable is global and typed "string", taking the bean's value as it
            // stands.
            jsonObject1.addProperty("value", bean.getPrintFileMD5List());
            JsonObject jsonObject2 = new JsonObject();
            jsonObject2.addProperty("name", "PrinterList");
            jsonObject2.addProperty("scope", "global");
            jsonObject2.addProperty("type", "string");
            jsonObject2.addProperty("value", bean.getPrinterList());
            JsonObject jsonObject3 = new JsonObject();
            jsonObject3.addProperty("name", "PrintAppList");
            jsonObject3.addProperty("scope", "global");
            jsonObject3.addProperty("type", "string");
            jsonObject3.addProperty("value", bean.getPrintAppList());
            JsonObject jsonObject4 = new JsonObject();
            jsonObject4.addProperty("name", "PrintTimes");
            jsonObject4.addProperty("scope", "global");
            jsonObject4.addProperty("type", "string");
            jsonObject4.addProperty("value", bean.getPrintTimes());
            JsonObject jsonObject5 = new JsonObject();
            jsonObject5.addProperty("name", "PrintPages");
            jsonObject5.addProperty("scope", "global");
            jsonObject5.addProperty("type", "string");
            jsonObject5.addProperty("value", bean.getPrintPages());
            JsonObject jsonObject6 = new JsonObject();
            jsonObject6.addProperty("name", "PrintMinutes");
            jsonObject6.addProperty("scope", "global");
            jsonObject6.addProperty("type", "string");
            jsonObject6.addProperty("value", bean.getPrintMinutes());
            JsonObject jsonObject7 = new JsonObject();
            jsonObject7.addProperty("name", "PrintBeginTime");
            jsonObject7.addProperty("scope", "global");
            jsonObject7.addProperty("type", "string");
            jsonObject7.addProperty("value", bean.getPrintBeginTime());
            JsonObject jsonObject8 = new JsonObject();
            jsonObject8.addProperty("name", "PrintEndTime");
            jsonObject8.addProperty("scope", "global");
            jsonObject8.addProperty("type", "string");
            jsonObject8.addProperty("value", bean.getPrintEndTime());
            JsonObject jsonObject9 = new JsonObject();
            jsonObject9.addProperty("name", "PrintApplyFlag");
            jsonObject9.addProperty("scope", "global");
            jsonObject9.addProperty("type", "string");
            jsonObject9.addProperty("value", bean.getPrintApplyFlag());

            jsonArrays.add(jsonObject1);
            jsonArrays.add(jsonObject2);
            jsonArrays.add(jsonObject3);
            jsonArrays.add(jsonObject4);
            jsonArrays.add(jsonObject5);
            jsonArrays.add(jsonObject6);
            jsonArrays.add(jsonObject7);
            jsonArrays.add(jsonObject8);
            // Nine variables in fixed order, from PrintFileMD5List to PrintApplyFlag.
            jsonArrays.add(jsonObject9);
        }
        // canPost true sends POST and false sends PUT, which is the reverse of usePut in
        // putVariables.
        if (canPost) {
            // post方式
            OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(gson.toJsonTree(jsonArrays).toString()).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Errors here log under the "---putVariables" tag and report through
                            // the same listener as putVariables, so callers cannot tell the two
                            // requests apart from the callback alone.
                            LogUtils.e("---putVariables", "onError:" + e.toString());
                            // 进行回调
                            if (putTaskVariableslisten != null) {
                                putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), ismy);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // 进行回调
                            if (putTaskVariableslisten != null) {
                                putTaskVariableslisten.putTaskVariablesResult(true, response, ismy);
                            }
                        }
                    });
        } else {
            // put方式
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    gson.toJsonTree(jsonArrays).toString());
            // The PUT branch builds its own RequestBody because OkHttpUtils.put() takes a body
            // instead of string content.
            OkHttpUtils.put().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables").requestBody(body).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.e("---putVariables", "onError:" + e.toString());
                            // 进行回调
                            if (putTaskVariableslisten != null) {
                                putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), ismy);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // 进行回调
                            if (putTaskVariableslisten != null) {
                                putTaskVariableslisten.putTaskVariablesResult(true, response, ismy);
                            }
                        }
                    });
        }
    }

    /**
     * 任务变量 添加
     */
    public void putReadpermVariables(String taskId, int shqxCode, final boolean isAgree, boolean isReject) {
        // Reads the shared PlatformApp.decodeBean at call time. If it is null, no variables are
        // built and an empty JSON array "[]" is still sent for the task.
        DecodeBean bean = PlatformApp.decodeBean;
        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();
        if (bean != null) {
            // HasAllUserRights is read once here and decides below which group value is sent.
            String shqxFlag = bean.getHasAllUserRights();

            JsonObject param_sqfw = new JsonObject();
            param_sqfw.addProperty("name", "HasAllUserRights");
            param_sqfw.addProperty("scope", "global");
            param_sqfw.addProperty("type", "string");
            // The flag is sent as the bean's text, unchanged.
            param_sqfw.addProperty("value", bean.getHasAllUserRights());
            JsonObject param_sqgroup = new JsonObject();
            param_sqgroup.addProperty("name", "DstEncryptGroupId");
            param_sqgroup.addProperty("scope", "global");
            param_sqgroup.addProperty("type", "string");
            // The group id is sent only when HasAllUserRights is exactly "false". Any other value,
            // such as "true" or "FALSE", sends an empty string instead, so the server always
            // receives both variables.
            if (shqxFlag.equals("false")) {
                param_sqgroup.addProperty("value", bean.getDstEncryptGroupId());
            } else {
                param_sqgroup.addProperty("value", "");
            }

            // HasAllUserRights is added first, then DstEncryptGroupId, and the array keeps this
            // order in the body.
            jsonArray.add(param_sqfw);
            jsonArray.add(param_sqgroup);
        }

        // isReject chooses the HTTP method. True POSTs the variable array to
        // .../tasks/{taskId}/variables, and false PUTs the same body to the same path.
        if (isReject) {
            OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(gson.toJsonTree(jsonArray).toString()).build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    // On failure the message is e.toString(). isAgree passes through unchanged so
                    // the listener knows which decision these variables belonged to.
                    LogUtils.e("---putVariables", "onError:" + e.toString());
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), isAgree);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (putTaskVariableslisten != null) {
                        // On success the raw response text is passed on without its content being
                        // checked.
                        putTaskVariableslisten.putTaskVariablesResult(true, response, isAgree);
                    }
                }
            });
        } else {
            // The PUT body is the same serialized array as in the POST branch.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    gson.toJsonTree(jsonArray).toString());
            OkHttpUtils.put().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                    .requestBody(body).build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    LogUtils.e("---putVariables", "onError:" + e.toString());
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), isAgree);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(true, response, isAgree);
                    }
                }
            });
        }
    }

    /**
     * 任务变量 取消水印
     */
    public void putCancelWatermarkVariables(String taskId, int shqxCode, final boolean isAgree, boolean isReject) {
        // Follows the same flow as putReadpermVariables. A null bean gives an empty array, and
        // isReject picks POST or PUT. The five variables all go out as strings with global scope.
        DecodeBean bean = PlatformApp.decodeBean;
        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();
        if (bean != null) {
            // The minutes value is read first and the remaining four through the bean getters, all
            // at call time.
            String CancelWMMinutes = bean.getCancelWMMinutes();

            JsonObject param_cancelMinutes = new JsonObject();
            param_cancelMinutes.addProperty("name", "CancelWMMinutes");
            param_cancelMinutes.addProperty("scope", "global");
            param_cancelMinutes.addProperty("type", "string");
            param_cancelMinutes.addProperty("value", CancelWMMinutes);

            JsonObject param_cancelBegin = new JsonObject();
            param_cancelBegin.addProperty("name", "CancelWMBeginTime");
            param_cancelBegin.addProperty("scope", "global");
            param_cancelBegin.addProperty("type", "string");
            param_cancelBegin.addProperty("value", bean.getCancelWMBeginTime());

            JsonObject param_cancelEnd = new JsonObject();
            param_cancelEnd.addProperty("name", "CancelWMEndTime");
            param_cancelEnd.addProperty("scope", "global");
            param_cancelEnd.addProperty("type", "string");
            param_cancelEnd.addProperty("value", bean.getCancelWMEndTime());

            JsonObject param_cancelOWMEvent = new JsonObject();
            param_cancelOWMEvent.addProperty("name", "OWMEvent");
            param_cancelOWMEvent.addProperty("scope", "global");
            param_cancelOWMEvent.addProperty("type", "string");
            // OWMEvent is passed through as text, with no checking.
            param_cancelOWMEvent.addProperty("value", bean.getOWMEvent());

            JsonObject param_cancelOnce = new JsonObject();
            param_cancelOnce.addProperty("name", "EffectiveOnce");
            param_cancelOnce.addProperty("scope", "global");
            param_cancelOnce.addProperty("type", "string");
            param_cancelOnce.addProperty("value", bean.getEffectiveOnce());

            // The body lists minutes, begin time, end time, OWMEvent and EffectiveOnce in that
            // order.
            jsonArray.add(param_cancelMinutes);
            jsonArray.add(param_cancelBegin);
            jsonArray.add(param_cancelEnd);
            jsonArray.add(param_cancelOWMEvent);
            jsonArray.add(param_cancelOnce);
        }

        // True POSTs and false PUTs, both to the task's variables path.
        if (isReject) {
            OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(gson.toJsonTree(jsonArray).toString())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    LogUtils.e("---putVariables", "onError:" + e.toString());
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), isAgree);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(true, response, isAgree);
                    }
                }
            });
        } else {
            // Same array as the POST branch, wrapped as a RequestBody for PUT.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    gson.toJsonTree(jsonArray).toString());
            OkHttpUtils.put().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                    .requestBody(body).build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    LogUtils.e("---putVariables", "onError:" + e.toString());
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), isAgree);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(true, response, isAgree);
                    }
                }
            });
        }
    }

    /**
     * 任务变量 屏幕截屏
     */
    public void putScreenCaptureVariables(String taskId, final boolean isAgree, boolean isReject) {
        // All six screenshot values are read from the bean before any JSON is built. FileName
        // takes its value from bean.getFileName(). A null bean sends "[]".
        DecodeBean bean = PlatformApp.decodeBean;
        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();
        if (bean != null) {
            String screenshotFlag = bean.getScreenshotFlag();
            String procList = bean.getScreenshotAppList();
            String minutes = bean.getScreenshotMinutes();
            String beginTime = bean.getScreenshotBeginTime();
            String endTime = bean.getScreenshotEndTime();
            // The FileName variable is filled from the bean's file name through the local named
            // location.
            String location = bean.getFileName();

            JsonObject param_screenshotFlag = new JsonObject();
            param_screenshotFlag.addProperty("name", "ScreenshotFlag");
            param_screenshotFlag.addProperty("scope", "global");
            param_screenshotFlag.addProperty("type", "string");
            param_screenshotFlag.addProperty("value", screenshotFlag);
            JsonObject param_screenshotAppList = new JsonObject();
            param_screenshotAppList.addProperty("name", "ScreenshotAppList");
            param_screenshotAppList.addProperty("scope", "global");
            param_screenshotAppList.addProperty("type", "string");
            param_screenshotAppList.addProperty("value", procList);
            JsonObject param_screenshotMinutes = new JsonObject();
            param_screenshotMinutes.addProperty("name", "ScreenshotMinutes");
            param_screenshotMinutes.addProperty("scope", "global");
            param_screenshotMinutes.addProperty("type", "string");
            param_screenshotMinutes.addProperty("value", minutes);

            JsonObject param_screenshotBeginTime = new JsonObject();
            param_screenshotBeginTime.addProperty("name", "ScreenshotBeginTime");
            param_screenshotBeginTime.addProperty("scope", "global");
            param_screenshotBeginTime.addProperty("type", "string");
            param_screenshotBeginTime.addProperty("value", beginTime);
            JsonObject param_screenshotEndTime = new JsonObject();
            param_screenshotEndTime.addProperty("name", "ScreenshotEndTime");
            param_screenshotEndTime.addProperty("scope", "global");
            param_screenshotEndTime.addProperty("type", "string");
            param_screenshotEndTime.addProperty("value", endTime);
            JsonObject param_screenshotFileName = new JsonObject();
            param_screenshotFileName.addProperty("name", "FileName");
            param_screenshotFileName.addProperty("scope", "global");
            param_screenshotFileName.addProperty("type", "string");
            // All six screenshot variables are global strings.
            param_screenshotFileName.addProperty("value", location);

            // The body lists flag, app list, minutes, begin time, end time and file name in that
            // order.
            jsonArray.add(param_screenshotFlag);
            jsonArray.add(param_screenshotAppList);
            jsonArray.add(param_screenshotMinutes);
            jsonArray.add(param_screenshotBeginTime);
            jsonArray.add(param_screenshotEndTime);
            jsonArray.add(param_screenshotFileName);
        }

        // True POSTs and false PUTs the same array to the task's variables path.
        if (isReject) {
            OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(gson.toJsonTree(jsonArray).toString()).build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    LogUtils.e("---putVariables", "onError:" + e.toString());
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), isAgree);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(true, response, isAgree);
                    }
                }
            });
        } else {
            // PUT carries the same six-variable body as the POST branch.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    gson.toJsonTree(jsonArray).toString());
            OkHttpUtils.put().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                    .requestBody(body).build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    LogUtils.e("---putVariables", "onError:" + e.toString());
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), isAgree);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(true, response, isAgree);
                    }
                }
            });
        }
    }

    /**
     * 行为管控审批
     */
    public void putBehaviorControl(String taskId, final boolean isAgree) {
        // Unlike the read-permission, watermark, screenshot and decryption methods, this one has
        // no reject flag and always POSTs. A null bean still posts "[]".
        DecodeBean bean = PlatformApp.decodeBean;
        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();
        if (bean != null) {
            // The behaviour minutes come from the bean, and the variable is sent under the plain
            // name Minutes.
            String minutes = bean.getBehaviorMinutes();
            JsonObject param_minutes = new JsonObject();
            param_minutes.addProperty("name", "Minutes");
            param_minutes.addProperty("scope", "global");
            param_minutes.addProperty("type", "string");
            param_minutes.addProperty("value", minutes);
            JsonObject param_beginTime = new JsonObject();
            param_beginTime.addProperty("name", "BeginTime");
            param_beginTime.addProperty("scope", "global");
            param_beginTime.addProperty("type", "string");
            param_beginTime.addProperty("value", bean.getBehaviorBeginTime());
            JsonObject param_endTime = new JsonObject();
            param_endTime.addProperty("name", "EndTime");
            param_endTime.addProperty("scope", "global");
            param_endTime.addProperty("type", "string");
            param_endTime.addProperty("value", bean.getBehaviorEndTime());
            JsonObject param_usbInfoList = new JsonObject();
            param_usbInfoList.addProperty("name", "UsbInfoList");
            param_usbInfoList.addProperty("scope", "global");
            param_usbInfoList.addProperty("type", "string");
            // The USB device list and the read/write right go out as the bean's text.
            param_usbInfoList.addProperty("value", bean.getBehaviorUsbInfoList());
            JsonObject param_usbRWAuth = new JsonObject();
            param_usbRWAuth.addProperty("name", "UsbRWAuth");
            param_usbRWAuth.addProperty("scope", "global");
            param_usbRWAuth.addProperty("type", "string");
            param_usbRWAuth.addProperty("value", bean.getUsbRWAuth());
            // The body lists Minutes, BeginTime, EndTime, UsbInfoList and UsbRWAuth in that order.
            jsonArray.add(param_minutes);
            jsonArray.add(param_beginTime);
            jsonArray.add(param_endTime);
            jsonArray.add(param_usbInfoList);
            jsonArray.add(param_usbRWAuth);
        }
        // Results reach the same putTaskVariableslisten as the other variable methods.
        OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(gson.toJsonTree(jsonArray).toString()).build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                LogUtils.e("---putVariables", "onError:" + e.toString());
                if (putTaskVariableslisten != null) {
                    putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), isAgree);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (putTaskVariableslisten != null) {
                    putTaskVariableslisten.putTaskVariablesResult(true, response, isAgree);
                }
            }
        });
    }

    /**
     * 涉密化文件外发
     */
    public void putSensitiveFileOutSend(String taskId, final boolean isAgree) {
        // Always POSTs, with no PUT path. A null bean still posts an empty array.
        DecodeBean bean = PlatformApp.decodeBean;
        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();
        if (bean != null) {
            // AutoDecrypt is read first and the other four through getters, all from the same
            // shared bean.
            String autoDecrypt = bean.getAutoDecrypt();
            JsonObject param_autoDecrypt = new JsonObject();
            param_autoDecrypt.addProperty("name", "AutoDecrypt");
            param_autoDecrypt.addProperty("scope", "global");
            param_autoDecrypt.addProperty("type", "string");
            param_autoDecrypt.addProperty("value", autoDecrypt);

            JsonObject param_autoLossType = new JsonObject();
            param_autoLossType.addProperty("name", "LossType");
            param_autoLossType.addProperty("scope", "global");
            param_autoLossType.addProperty("type", "string");
            param_autoLossType.addProperty("value", bean.getLossType());

            JsonObject param_autoSendTimes = new JsonObject();
            param_autoSendTimes.addProperty("name", "SendTimes");
            param_autoSendTimes.addProperty("scope", "global");
            param_autoSendTimes.addProperty("type", "string");
            // SendTimes is sent as text, with no numeric check.
            param_autoSendTimes.addProperty("value", bean.getSendTimes());

            JsonObject param_autoSendBeginTime = new JsonObject();
            param_autoSendBeginTime.addProperty("name", "SendBeginTime");
            param_autoSendBeginTime.addProperty("scope", "global");
            param_autoSendBeginTime.addProperty("type", "string");
            param_autoSendBeginTime.addProperty("value", bean.getSendBeginTime());

            JsonObject param_autoSendEndTime = new JsonObject();
            param_autoSendEndTime.addProperty("name", "SendEndTime");
            param_autoSendEndTime.addProperty("scope", "global");
            param_autoSendEndTime.addProperty("type", "string");
            param_autoSendEndTime.addProperty("value", bean.getSendEndTime());

            // The body lists AutoDecrypt, LossType, SendTimes, SendBeginTime and SendEndTime in
            // that order.
            jsonArray.add(param_autoDecrypt);
            jsonArray.add(param_autoLossType);
            jsonArray.add(param_autoSendTimes);
            jsonArray.add(param_autoSendBeginTime);
            jsonArray.add(param_autoSendEndTime);
        }
        // The path is the same runtime/tasks/{taskId}/variables used by the other variable
        // writers.
        OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(gson.toJsonTree(jsonArray).toString()).build().execute(new StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                LogUtils.e("---putVariables", "onError:" + e.toString());
                if (putTaskVariableslisten != null) {
                    putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), isAgree);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (putTaskVariableslisten != null) {
                    putTaskVariableslisten.putTaskVariablesResult(true, response, isAgree);
                }
            }
        });
    }

    /**
     * 任务变量 解密
     */
    public void putDecryptionVariables(String taskId, int fileTypeSwitch, final boolean isAgree, boolean isReject) {
        // Unlike the other variable methods, this one builds all five objects but adds them to the
        // array only under the conditions below.
        DecodeBean bean = PlatformApp.decodeBean;
        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();
        if (bean != null) {
            // DecryptFileTypeId is read up front but enters the body only when fileTypeSwitch is
            // 1.
            String type = bean.getDecryptFileTypeId();

            JsonObject param_DecryptFileTypeId = new JsonObject();
            param_DecryptFileTypeId.addProperty("name", "DecryptFileTypeId");
            param_DecryptFileTypeId.addProperty("scope", "global");
            param_DecryptFileTypeId.addProperty("type", "string");
            param_DecryptFileTypeId.addProperty("value", type);

            JsonObject param_applyMail = new JsonObject();
            param_applyMail.addProperty("name", "applyMail");
            param_applyMail.addProperty("scope", "global");
            param_applyMail.addProperty("type", "string");
            // The four mail variables are built every time but are sent only as a group.
            param_applyMail.addProperty("value", bean.getApplyMail());

            JsonObject param_selectMailIds = new JsonObject();
            param_selectMailIds.addProperty("name", "selectMailIds");
            param_selectMailIds.addProperty("scope", "global");
            param_selectMailIds.addProperty("type", "string");
            param_selectMailIds.addProperty("value", bean.getSelectMailIds());

            JsonObject param_mailTitle = new JsonObject();
            param_mailTitle.addProperty("name", "mailTitle");
            param_mailTitle.addProperty("scope", "global");
            param_mailTitle.addProperty("type", "string");
            param_mailTitle.addProperty("value", bean.getMailTitle());

            JsonObject param_mailContent = new JsonObject();
            param_mailContent.addProperty("name", "mailContent");
            param_mailContent.addProperty("scope", "global");
            param_mailContent.addProperty("type", "string");
            param_mailContent.addProperty("value", bean.getMailContent());

            // DecryptFileTypeId is included only when fileTypeSwitch is 1. For example, fileTypeSwitch 0 with
            // IsSendMail "1" sends just the four mail variables.
            if (1 == fileTypeSwitch) {
                jsonArray.add(param_DecryptFileTypeId);
            }
            // The four mail variables are added together only when IsSendMail is exactly "1". With
            // fileTypeSwitch other than 1 and no mail, the body is "[]".
            if (bean.getIsSendMail().equals("1")) {
                jsonArray.add(param_applyMail);
                jsonArray.add(param_selectMailIds);
                jsonArray.add(param_mailTitle);
                jsonArray.add(param_mailContent);
            }
        }

        // True POSTs and false PUTs, matching the other variable methods.
        if (isReject) {
            OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(gson.toJsonTree(jsonArray).toString())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    LogUtils.e("---putVariables", "onError:" + e.toString());
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), isAgree);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(true, response, isAgree);
                    }
                }
            });
        } else {
            // PUT sends the same conditional array as the POST branch.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    gson.toJsonTree(jsonArray).toString());
            OkHttpUtils.put().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                    .requestBody(body).build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    LogUtils.e("---putVariables", "onError:" + e.toString());
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(false, e.toString(), isAgree);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (putTaskVariableslisten != null) {
                        putTaskVariableslisten.putTaskVariablesResult(true, response, isAgree);
                    }
                }
            });
        }
    }

    /**
     * 完成流程
     */
    public void completeTask(String taskId, final boolean isAgree) {
        // The try covers only building and dispatching the request. An exception thrown here is
        // printed and the listener is not called. Network failures arrive through onError instead.
        try {
            JsonObject param_action = new JsonObject();
            // action "complete" tells the server to finish the task, while the variables ride
            // along in the same request.
            param_action.addProperty("action", "complete");//关键字参数
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonArray();
            JsonObject objectPara1 = new JsonObject();
            objectPara1.addProperty("name", "auditPass");
            // auditPass is sent as the string "true" or "false", not as a JSON boolean.
            objectPara1.addProperty("value", String.valueOf(isAgree));
            jsonArray.add(objectPara1);
            // The body has the form
            // {"action":"complete","variables":[{"name":"auditPass","value":"true"}]}.
            param_action.add("variables", gson.toJsonTree(jsonArray));

            // Posts to the task path itself, with no /variables suffix, so the server completes
            // the task.
            OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(param_action.toString()).build().execute(new StringCallback() {

                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    // On failure the message is e.toString(). isAgree is not passed back here.
                    if (completeTaskListen != null) {
                        completeTaskListen.postCompleteTaskResult(false, e.toString());
                    }
                }

                @Override
                public void onResponse(String response, int id) {

                    if (completeTaskListen != null) {
                        // Success reports the callback's request id as a string, not the response
                        // body.
                        completeTaskListen.postCompleteTaskResult(true, String.valueOf(id));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 涉密化文件外发成功后  完成流程
     */
    public void sucCompleteTask(String taskId, final String resultCode,
                                final String uuid) {
        // Completes the task without sending any variables. resultCode and uuid never go to the
        // server. They are only handed back to the listener so the caller can match the result.
        try {
            JsonObject param_action = new JsonObject();
            // The body carries no variables.
            param_action.addProperty("action", "complete");//关键字参数

            // The body is just {"action":"complete"}, posted to the task path.
            OkHttpUtils.postString().url(HeadUrl + RuntimeTasks + "/" + taskId)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(param_action.toString()).build().execute(new StringCallback() {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    if (sucCompleteListen != null) {
                        // Failure returns resultCode and uuid unchanged, with e.toString() as the
                        // message.
                        sucCompleteListen.sucCompleteResult(false, resultCode, uuid, e.toString());
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (sucCompleteListen != null) {
                        // Success returns an empty string as the message.
                        sucCompleteListen.sucCompleteResult(true, resultCode, uuid, "");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新申请流程
     *
     * @param taskid     任务ID
     * @param uuid       uuid流程变量值
     * @param shareScope shareScope流程变量值
     * @param reApply    是否重新申请（为true时才附带uuid、shareScope等变量）
     */
    public void reApplyTask(String taskid, String uuid, String shareScope, boolean reApply) {
        // This catch covers only building and sending the request. Network and HTTP failures
        // arrive later through onError.
        try {
            JsonObject jobj = new JsonObject();
            // Every call completes the task. The reApply flag only decides how many variables go
            // with it.
            jobj.addProperty("action", "complete");
            Gson gson = new Gson();
            JsonArray jArr = new JsonArray();
            JsonObject jv1 = new JsonObject();
            jv1.addProperty("name", "uuid");
            jv1.addProperty("value", uuid);
            JsonObject jv2 = new JsonObject();
            jv2.addProperty("name", "shareScope");
            jv2.addProperty("value", shareScope);
            JsonObject jv3 = new JsonObject();
            jv3.addProperty("name", "notifyFlag");
            jv3.addProperty("value", "true");
            JsonObject jv4 = new JsonObject();
            jv4.addProperty("name", "receiptFlag");
            jv4.addProperty("value", "true");
            JsonObject jv5 = new JsonObject();
            jv5.addProperty("name", "reApply");
            // reApply is added as a JSON boolean, while notifyFlag and receiptFlag are sent as the
            // string "true".
            jv5.addProperty("value", reApply);
            // Only a re-application carries the four extra variables. reApply itself is always
            // sent, so a plain completion posts a one-element array.
            if (reApply) {
                jArr.add(jv1);
                jArr.add(jv2);
                jArr.add(jv3);
                jArr.add(jv4);
            }
            jArr.add(jv5);
            // Variables use "name" and "value" keys with no type, so the server decides the type.
            jobj.add("variables", gson.toJsonTree(jArr));
            // POSTs action "complete" to runtime/tasks/{taskid}.
            OkHttpUtils.postString()
                    .url(HeadUrl + RuntimeTasks + "/" + taskid)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jobj.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception ee, int id) {
                            if (completeTaskListen != null) {
                                completeTaskListen.postCompleteTaskResult(false, ee.toString());
                            }
                            // The error is logged after the listener has been told.
                            LogUtils.e("---Exception", ee.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (completeTaskListen != null) {
                                // On success the listener receives the request id as text, not the
                                // response body.
                                completeTaskListen.postCompleteTaskResult(true, id + "");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取自己提交的流程
     *
     * @param userID   流程发起人ID
     * @param procCate 流程分类或流程定义Key
     */
    public void getHistory(String userID, String procCate) {
        // Both parts are chosen from the shared flag PlatformApp.mbIsProcessDefinitionCategory,
        // not from a parameter.
        String cateArg = "";
        String cateValue = "";
        // Category mode filters on the exact category. Otherwise the value is matched as a fuzzy
        // key pattern, so "leave" is sent as "%leave%".
        if (PlatformApp.mbIsProcessDefinitionCategory) {
            cateArg = "processDefinitionCategory";
            cateValue = procCate;
        } else {
            cateArg = "processDefinitionKeyLike";
            // 前后加上%，表示模糊匹配
            cateValue = "%" + procCate + "%";
        }
        // This is a single page of at most 1000 instances, newest first. Nothing beyond that page
        // is fetched.
        OkHttpUtils.get()
                .url(HeadUrl + History)
                .addParams(cateArg, cateValue)
                .addParams("startedBy", userID)
                .addParams("size", "1000")
                .addParams("sort", "startTime")
                .addParams("order", "desc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception ee, int id) {
                        // Unlike the other queries, a failure here hands the listener a null list.
                        if (historyListen != null) {
                            // The request id is not passed on failures, only the exception text.
                            historyListen.getHistoryResult(null, ee.toString());
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any parse failure is only printed, and the listener is not called at
                        // all.
                        try {
                            ArrayList<ProcessBean.History> hisList = new ArrayList<>();
                            JSONObject result = new JSONObject(response);
                            // The array is read as a string under "data" and parsed again, so
                            // "data" must hold a JSON array.
                            String data = result.getString("data");
                            JSONArray hisArr = new JSONArray(data);
                            for (int i = 0; i < hisArr.length(); i++) {
                                JSONObject item = hisArr.getJSONObject(i);
                                ProcessBean.History history = null;
                                // Absent fields default to "". A field present as JSON null comes
                                // back from getString as the text "null". Numbers such as
                                // durationInMillis come back as their decimal text.
                                String h_id = "";
                                if (item.has("id")) {
                                    h_id = item.getString("id");
                                }
                                String h_url = "";
                                if (item.has("url")) {
                                    h_url = item.getString("url");
                                }
                                String h_processDefinitionId = "";
                                if (item.has("processDefinitionId")) {
                                    h_processDefinitionId = item.getString("processDefinitionId");
                                }
                                String h_processDefinitionUrl = "";
                                if (item.has("processDefinitionUrl")) {
                                    h_processDefinitionUrl = item.getString("processDefinitionUrl");
                                }
                                String h_startTime = "";
                                if (item.has("startTime")) {
                                    h_startTime = item.getString("startTime");
                                }
                                String h_endTime = "";
                                if (item.has("endTime")) {
                                    h_endTime = item.getString("endTime");
                                }
                                String h_durationInMillis = "";
                                if (item.has("durationInMillis")) {
                                    h_durationInMillis = item.getString("durationInMillis");
                                }
                                String h_startUserId = "";
                                if (item.has("startUserId")) {
                                    h_startUserId = item.getString("startUserId");
                                }
                                String h_startActivityId = "";
                                if (item.has("startActivityId")) {
                                    h_startActivityId = item.getString("startActivityId");
                                }
                                String h_endActivityId = "";
                                if (item.has("endActivityId")) {
                                    h_endActivityId = item.getString("endActivityId");
                                }
                                String h_deleteReason = "";
                                if (item.has("deleteReason")) {
                                    h_deleteReason = item.getString("deleteReason");
                                }
                                String h_startUserName = "";
                                if (item.has("startUserName")) {
                                    h_startUserName = item.getString("startUserName");
                                }
                                history = new ProcessBean.History(
                                        h_id, h_url, h_processDefinitionId,
                                        h_processDefinitionUrl, h_startTime,
                                        h_endTime, h_durationInMillis,
                                        h_startUserId, h_startActivityId,
                                        h_endActivityId, h_deleteReason,
                                        h_startUserName);
                                // Items keep the server's order, newest start time first.
                                hisList.add(history);
                            }
                            if (historyListen != null) {
                                // On success the message slot carries the request id as text.
                                historyListen.getHistoryResult(hisList, id + "");
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }


                    }
                });
    }

    /**
     * 获取流程变量
     *
     * @param procInstId   流程实例ID
     * @param variablesHM 流程变量的KV（同时记录processInstanceId）
     */
    public void getHistoryVariables(String procInstId, final HashMap<String, String> variablesHM) {

        // Only the first 100 variables of the instance are requested.
        OkHttpUtils.get()
                .url(HeadUrl + "history/historic-variable-instances")
                .addParams("processInstanceId", procInstId)
                .addParams("size", "100")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception ee, int id) {
                        // Both outcomes report through hisVariableListen, but only a parsed
                        // success fills variablesHM.
                        LogUtils.e("---getHistoryVariables", "onError:" + ee.toString());
                        if (hisVariableListen != null) {
                            // On failure the listener still gets an empty, non-null list.
                            hisVariableListen.getHistoryVariableResult(new ArrayList<ProcessBean.HisVariables>(), ee.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ArrayList<ProcessBean.HisVariables> hisList = new ArrayList<>();
                            JSONObject result = new JSONObject(response);
                            String data = result.getString("data");
                            JSONArray hisArr = new JSONArray(data);
                            for (int i = 0; i < hisArr.length(); i++) {
                                JSONObject item = hisArr.getJSONObject(i);
                                ProcessBean.HisVariables hv = null;
                                // Missing ids default to "".
                                String h_id = "";
                                if (item.has("id")) {
                                    h_id = item.getString("id");
                                }
                                String h_processInstanceId = "";
                                if (item.has("processInstanceId")) {
                                    h_processInstanceId = item.getString("processInstanceId");
                                }
                                String h_processInstanceUrl = "";
                                if (item.has("processInstanceUrl")) {
                                    h_processInstanceUrl = item.getString("processInstanceUrl");
                                }
                                String h_taskId = "";
                                if (item.has("taskId")) {
                                    h_taskId = item.getString("taskId");
                                }
                                // The caller's map is filled in place as items are parsed.
                                // processInstanceId is rewritten for every item.
                                variablesHM.put("processInstanceId", h_processInstanceId);
                                ProcessBean.Variables v = null;
                                String h_variable = "";
                                // An item without "variable" yields a HisVariables whose variable
                                // is null. Apart from processInstanceId, such an item leaves
                                // variablesHM untouched.
                                if (item.has("variable")) {
                                    h_variable = item.getString("variable");
                                    JSONObject variableJSON = new JSONObject(h_variable);
                                    String v_name = "";
                                    if (variableJSON.has("name")) {
                                        v_name = variableJSON.getString("name");
                                    }
                                    String v_type = "";
                                    if (variableJSON.has("type")) {
                                        v_type = variableJSON.getString("type");
                                    }
                                    String v_value = "";
                                    if (variableJSON.has("value")) {
                                        v_value = variableJSON.getString("value");
                                    }
                                    String v_scope = "";
                                    if (variableJSON.has("scope")) {
                                        v_scope = variableJSON.getString("scope");
                                    }
                                    // Duplicate names keep the last value. A variable named
                                    // processInstanceId overrides the id written above until the
                                    // next item. A missing name stores the value under "".
                                    variablesHM.put(v_name, v_value);
                                    // Every Variables gets the same map object, so each one sees
                                    // the map as it stands after all items are parsed, not a
                                    // per-item snapshot.
                                    v = new ProcessBean.Variables(h_processInstanceId, v_name, v_type, v_value, v_scope, variablesHM);
                                }
                                // HisVariables receives v, which is the built Variables object, or
                                // null when the item had no variable.
                                hv = new ProcessBean.HisVariables(h_id, h_processInstanceId, h_processInstanceUrl, h_taskId, v);
                                hisList.add(hv);
                            }
                            if (hisVariableListen != null) {
                                // The list keeps the reply order, and its length equals the number
                                // of items in data.
                                hisVariableListen.getHistoryVariableResult(hisList, id + "");
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }


                    }
                });
    }

    /**
     * 查询审核历史
     *
     * @param involvedUser       参与用户ID
     * @param prociatnceCategory 流程分类或流程定义Key，ALL表示不限
     * @param startedAfter       开始时间
     * @param startedBefore      结束时间
     * @param replyResultFilter  审核状态，ALL表示不限
     * @param start              分页起始条数
     * @param finished           审核人查询方式（approverQuery），为myself时按本人审核查询
     * @param isAuditor          true 按流程分类查询，否则按流程定义Key模糊查询
     */
    public void queryHistory(String involvedUser, String prociatnceCategory, String startedAfter,
                             String startedBefore, String replyResultFilter, int start, String finished, boolean isAuditor) {


        // The query goes in a JSON POST body. "ALL" for the category or for replyResultFilter
        // leaves that filter out entirely.
        JsonObject jobj = new JsonObject();
        // involvedUser is always sent, and it is reused as auditUserId below for "myself" queries.
        jobj.addProperty("involvedUser", involvedUser);
        if (!"ALL".equals(prociatnceCategory)) {
            if (isAuditor) {
                jobj.addProperty("processDefinitionCategory", prociatnceCategory);
            } else {
                // This uses the same fuzzy form as getHistory: "leave" is sent as "%leave%".
                jobj.addProperty("processDefinitionKeyLike", "%" + prociatnceCategory + "%");
            }
        }
        // Both time bounds are sent as given, in whatever text format the caller uses.
        jobj.addProperty("startedAfter", startedAfter);
        jobj.addProperty("startedBefore", startedBefore);
        // Results are ordered newest first by start time.
        jobj.addProperty("order", "desc");
        jobj.addProperty("sort", "startTime");
        // includeProcessVariables is sent as the string "false", while includeAuditDetail is sent
        // as a JSON boolean.
        jobj.addProperty("includeProcessVariables", "false");
        // start is an offset in records, so with a page size of 20 the third page uses start 40.
        jobj.addProperty("size", String.valueOf(IConstant.PAGEMAXNUM));
        jobj.addProperty("start", String.valueOf(start));
        jobj.addProperty("includeAuditDetail", true);
        // approverQuery carries the caller's mode string, which is also compared with "myself"
        // below.
        jobj.addProperty("approverQuery", finished);
        // auditUserId is added only for approverQuery "myself", and then equals involvedUser.
        if ("myself".equals(finished)) {
            jobj.addProperty("auditUserId", involvedUser);
        }

        if (!"ALL".equals(replyResultFilter)) {
            // replyResult is sent as given unless it is "ALL".
            jobj.addProperty("replyResult", replyResultFilter);
        }
        OkHttpUtils.postString()
                .url(HeadUrl + Query)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jobj.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception ee, int id) {
                        LogUtils.e("---queryHistory", "onError:" + ee.toString());
                        if (queryHistoryListen != null) {
                            // A failure reports an empty list and a total of 0.
                            queryHistoryListen.queryHistoryResult(new ArrayList<ProcessBean.History>(), ee.toString(), 0);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ArrayList<ProcessBean.History> hisList = new ArrayList<>();
                            JSONObject result = new JSONObject(response);
                            String data = result.getString("data");
                            // total defaults to "0" when absent and is parsed with Integer.valueOf
                            // below. A non-numeric value throws there, and the listener is then
                            // not called.
                            String total = "0";
                            if (result.has("total")) {
                                // The total arrives as a number and is read back as its decimal
                                // text.
                                total = result.getString("total");
                            }
                            JSONArray hisArr = new JSONArray(data);
                            for (int i = 0; i < hisArr.length(); i++) {
                                JSONObject item = hisArr.getJSONObject(i);
                                ProcessBean.History history = null;
                                String h_id = "";
                                if (item.has("id")) {
                                    h_id = item.getString("id");
                                }
                                String h_url = "";
                                if (item.has("url")) {
                                    h_url = item.getString("url");
                                }
                                String h_processDefinitionId = "";
                                if (item.has("processDefinitionId")) {
                                    h_processDefinitionId = item.getString("processDefinitionId");
                                }
                                String h_processDefinitionUrl = "";
                                if (item.has("processDefinitionUrl")) {
                                    h_processDefinitionUrl = item.getString("processDefinitionUrl");
                                }
                                String h_startTime = "";
                                if (item.has("startTime")) {
                                    h_startTime = item.getString("startTime");
                                }
                                String h_endTime = "";
                                if (item.has("endTime")) {
                                    h_endTime = item.getString("endTime");
                                }
                                String h_durationInMillis = "";
                                if (item.has("durationInMillis")) {
                                    h_durationInMillis = item.getString("durationInMillis");
                                }
                                String h_startUserId = "";
                                if (item.has("startUserId")) {
                                    h_startUserId = item.getString("startUserId");
                                }
                                String h_startActivityId = "";
                                if (item.has("startActivityId")) {
                                    h_startActivityId = item.getString("startActivityId");
                                }
                                String h_endActivityId = "";
                                if (item.has("endActivityId")) {
                                    h_endActivityId = item.getString("endActivityId");
                                }
                                String h_deleteReason = "";
                                if (item.has("deleteReason")) {
                                    h_deleteReason = item.getString("deleteReason");
                                }
                                String h_startUserName = "";
                                if (item.has("startUserName")) {
                                    h_startUserName = item.getString("startUserName");
                                }
                                String h_startAccountName = "";
                                if (item.has("startAccountName")) {
                                    h_startAccountName = item.getString("startAccountName");
                                }
                                String h_isMyApproval = "";
                                if (item.has("isMyApproval")) {
                                    // isMyApproval is kept as text, whatever JSON type it has.
                                    h_isMyApproval = item.getString("isMyApproval");
                                }
                                boolean h_trusteed = false;
                                if (item.has("trusteed")) {
                                    // getBoolean also accepts the strings "true" and "false". Any
                                    // other value throws and ends the whole parse in the catch.
                                    h_trusteed = item.getBoolean("trusteed");
                                }
                                // This stays "" unless the item is trusteed and the current user
                                // matches one of its auditors below.
                                String h_resultState = "";
                                String h_auditors = "";
                                if (item.has("auditors")) {
                                    h_auditors = item.getString("auditors");
                                }
                                String h_replyResult = "";
                                if (item.has("replyResult")) {
                                    // replyResult is copied as text for the listener to interpret.
                                    h_replyResult = item.getString("replyResult");
                                }
                                /*进程审核人进行处理*/
                                JSONArray resultArr = h_auditors.isEmpty() ? new JSONArray() : new JSONArray(h_auditors);
                                // The loop does not stop on a match, so the last matching auditor
                                // decides h_resultState.
                                for (int ia = 0; ia < resultArr.length(); ia++) {
                                    JSONObject result_item = resultArr.getJSONObject(ia);
                                    //审核人 ID
                                    String au_id = "-1";
                                    String au_firstName = "";
                                    String au_lastName = "";
                                    String au_agencyApproval = "";
                                    // 被代理人ID
                                    String au_agencyApprovalId = "";
                                    if (result_item.has("id")) {
                                        au_id = result_item.getString("id");
                                    }
                                    if (result_item.has("firstName")) {
                                        au_firstName = result_item.getString("firstName");
                                    }
                                    if (result_item.has("lastName")) {
                                        au_lastName = result_item.getString("lastName");
                                    }
                                    if (result_item.has("agencyApproval")) {
                                        au_agencyApproval = result_item.getString("agencyApproval");
                                    }
                                    if (result_item.has("agencyApprovalId")) {
                                        au_agencyApprovalId = result_item.getString("agencyApprovalId");
                                    }
                                    // PlatformApp.userId is read for every auditor entry, so it
                                    // must be set before a reply arrives.
                                    String userID = PlatformApp.userId;
                                    // In the first branch the current user is the auditor's
                                    // agencyApprovalId, and the state names the auditor's first
                                    // name. In the second branch the current user is the auditor,
                                    // and the state names agencyApproval. The second branch is
                                    // checked only when the first ID does not match.
                                    if (h_trusteed) {
                                        if (userID.equals(au_agencyApprovalId)) {
                                            // Comparing against the text "null" excludes fields
                                            // that were JSON null, since getString returns those
                                            // as "null".
                                            if (au_firstName != null && !au_firstName.isEmpty() && !au_firstName.equals("null")) {
                                                // The format string takes two arguments: the name
                                                // and a closing ")".
                                                h_resultState = String.format(mContextReference.get().getString(R.string.Apply_state_1), au_firstName, ")");
                                            }
                                        } else if (userID.equals(au_id)) {
                                            if (au_agencyApproval != null && !au_agencyApproval.isEmpty() && !au_agencyApproval.equals("null")) {
                                                h_resultState = String.format(mContextReference.get().getString(R.string.Apply_state_2), au_agencyApproval, ")");
                                            }
                                        }
                                    }

                                }


                                String h_startDeptNames = "";
                                if (item.has("startDeptNames")) {
                                    // The department names are passed as text, as the server gives
                                    // them.
                                    h_startDeptNames = item.getString("startDeptNames");
                                }
                                history = new ProcessBean.History(
                                        h_id, h_url, h_processDefinitionId,
                                        h_processDefinitionUrl, h_startTime,
                                        h_endTime, h_durationInMillis,
                                        h_startUserId, h_startActivityId,
                                        h_endActivityId, h_deleteReason,
                                        h_startUserName, h_resultState, h_isMyApproval, h_replyResult, h_startAccountName, h_startDeptNames);
                                // The history constructor here takes seventeen values, including
                                // the computed h_resultState.
                                hisList.add(history);
                            }
                            if (queryHistoryListen != null) {
                                // The count passed on is the response's total field, not
                                // hisList.size().
                                queryHistoryListen.queryHistoryResult(hisList, id + "", Integer.valueOf(total));
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 删除流程实例
     *
     * @param procInstId 流程实例ID
     */
    public void delHistory(String procInstId) {
        // Sends a DELETE on the historic instance. On success the raw response body goes to the
        // listener.
        OkHttpUtils
                .delete()
                .url(HeadUrl + History + "/" + procInstId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception ee, int id) {
                        if (onActionListen != null) {
                            // A failure passes the exception text. A success passes the raw body
                            // rather than a request id.
                            onActionListen.proActionResult(false, ee.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (onActionListen != null) {
                            onActionListen.proActionResult(true, response);
                        }
                    }
                });
    }

    /**
     * 拼接流程流转图的url
     *
     * @param procDefId  流程定义ID
     * @param procInstId 流程实例ID
     */
    public String getProcessImgURL(String procDefId, String procInstId) {
        // The URL is built from netIP and netPort as fixed in the constructor, but the HTTPS flag
        // is read at call time.
        String url = "";
        // Both IDs are concatenated as they are, without URL encoding.
        url = "http://" + netIP + ":" + netPort + "/trwfe/diagram-viewer/index.html?processDefinitionId=" + procDefId + "&processInstanceId=" + procInstId;
        // With HTTPS enabled the result has no scheme at all, only host, port and path.
        if (platformConfig.bIs_HTTPS) {
            url = netIP + ":" + netPort + "/trwfe/diagram-viewer/index.html?processDefinitionId=" + procDefId + "&processInstanceId=" + procInstId;
        }
        return url;
    }

    /**
     * 发表意见
     *
     * @param taskID    任务ID
     * @param msg       意见内容
     * @param isSbumit  随结果原样回传给监听
     */
    public void createComment(final String taskID, String msg, final boolean isSbumit) {
        // This catch covers only building and sending the request. Request failures come through
        // onError.
        try {
            JsonObject jobj = new JsonObject();
            // The comment text is sent as the message value, with no trimming or escaping beyond
            // JSON.
            jobj.addProperty("message", msg);
            //saveProcessInstanceId设置为true, 新增意见时会记录留言的流程实例id
            jobj.addProperty("saveProcessInstanceId", "true");
            // POSTs to runtime/tasks/{taskID}/comments on the runtime side, while getTaskComment
            // reads comments through the history path.
            OkHttpUtils.postString()
                    .url(HeadUrl + RuntimeTasks + "/" + taskID + "/comments")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jobj.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception ee, int id) {
                            if (createCommentListen != null) {
                                // isSbumit is passed back unchanged in both outcomes.
                                createCommentListen.createCommentResult(false, ee.toString(), isSbumit);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (createCommentListen != null) {
                                // On success the listener gets the task ID rather than the
                                // response body.
                                createCommentListen.createCommentResult(true, taskID, isSbumit);
                            }
                        }
                    });
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * 获取流程实例的审核意见
     *
     * @param procInstId 流程实例ID
     */
    public void getTaskComment(final String procInstId) {
        // Comments are requested sorted by time ascending, oldest first.
        OkHttpUtils.get()
                .url(HeadUrl + History + "/" + procInstId + "/comments")
                .addParams("order", "asc")
                .addParams("sort", "time")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception ee, int id) {
                        LogUtils.e("---getTaskComment", "onError:" + ee.toString());
                        if (getTaskCommentListen != null) {
                            // A failure passes false with an empty list. Success passes true even
                            // when the list is empty.
                            getTaskCommentListen.getTaskCommentResult(false, new ArrayList<ProcessBean.Comment>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ArrayList<ProcessBean.Comment> commentList = new ArrayList<ProcessBean.Comment>();
                            // Unlike the other endpoints, this response is read as a bare JSON
                            // array rather than an object with "data".
                            JSONArray result = new JSONArray(response);
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject comment = result.getJSONObject(i);
                                ProcessBean.Comment pc = null;
                                String c_id = "";
                                if (comment.has("id")) {
                                    c_id = comment.getString("id");
                                }
                                String c_taskUrl = "";
                                if (comment.has("taskUrl")) {
                                    c_taskUrl = comment.getString("taskUrl");
                                }
                                String c_processInstanceUrl = "";
                                if (comment.has("processInstanceUrl")) {
                                    c_processInstanceUrl = comment.getString("processInstanceUrl");
                                }
                                String c_message = "";
                                if (comment.has("message")) {
                                    c_message = comment.getString("message");
                                }
                                String c_author = "";
                                if (comment.has("author")) {
                                    c_author = comment.getString("author");
                                }
                                String c_time = "";
                                if (comment.has("time")) {
                                    c_time = comment.getString("time");
                                    // A value like "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd
                                    // HH:mm:ss". Every T in the value is replaced, not only the
                                    // first.
                                    c_time = c_time.replace("T", " ");
                                }
                                String c_taskId = "";
                                if (comment.has("taskId")) {
                                    c_taskId = comment.getString("taskId");
                                }
                                String c_processInstanceId = "";
                                if (comment.has("processInstanceId")) {
                                    c_processInstanceId = comment.getString("processInstanceId");
                                }
                                String c_authorName = "";
                                if (comment.has("authorName")) {
                                    c_authorName = comment.getString("authorName");
                                }
                                String c_type = "";
                                if (comment.has("type")) {
                                    c_type = comment.getString("type");
                                }
                                pc = new ProcessBean.Comment(
                                        c_id, c_taskUrl, c_processInstanceUrl,
                                        c_message, c_author, c_time, c_taskId,
                                        c_processInstanceId, c_authorName, c_type);
                                commentList.add(pc);
                            }
                            if (getTaskCommentListen != null) {
                                // The list keeps the server's time-ascending order.
                                getTaskCommentListen.getTaskCommentResult(true, commentList);
                            }

                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 根据UserId获取用户信息
     *
     * @param Id 用户ID
     */
    private void getSingleUser(String Id) {
        // Fetches identity/users/{Id}. Both the response and any error are only logged.
        OkHttpUtils.get()
                .url(HeadUrl + "identity/users/" + Id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception ee, int id) {
                        // No listener exists for this request, so a failure is visible only in the
                        // log.
                        LogUtils.e("---getSingleUser", "onError:" + ee.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e("---getSingleUser", "onResponse:" + response);
                        try {
                            // Missing fields default to "". Only JSONException is caught here.
                            JSONObject result = new JSONObject(response);
                            String u_email = "";
                            if (result.has("email")) {
                                u_email = result.getString("email");
                            }
                            String u_firstName = "";
                            if (result.has("firstName")) {
                                u_firstName = result.getString("firstName");
                            }
                            String u_id = "";
                            if (result.has("id")) {
                                u_id = result.getString("id");
                            }
                            String u_lastName = "";
                            if (result.has("lastName")) {
                                u_lastName = result.getString("lastName");
                            }
                            String u_url = "";
                            if (result.has("url")) {
                                u_url = result.getString("url");
                            }
                            ProcessBean.LDUsers u = new ProcessBean.LDUsers(
                                    u_email, u_firstName, u_id, u_lastName, u_url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取文件服务器信息
    public void getFtpInfo(String id) {
        // The id forms the last path segment of ext/fileServer/{id}.
        OkHttpUtils.get().url(HeadUrl + "ext/fileServer/" + id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("---getFtpInfo", "onError:" + e.toString());
                String str = e.toString();
                // The matched text is the message org.json gives for empty input, and it is
                // replaced by a fixed user-facing message.
                if (e.toString().contains("End of input at character 0 of")) {
                    str = "获取文件服务器异常！";
                }
                // A failure always reports a null ack.
                if (getFTPInfoListen != null) getFTPInfoListen.getFTPInfoResult(false, str, null);
            }

            @Override
            public void onResponse(String response, int id) {
                // The whole reply, including connectPwd, is written to the log.
                LogUtils.e("---getFtpInfo", "onResponse:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String connectUser = "";
                    if (object.has("connectUser")) {
                        connectUser = object.getString("connectUser");
                    }
                    String connectPwd = "";
                    if (object.has("connectPwd")) {
                        connectPwd = object.getString("connectPwd");
                    }
                    // The password text is passed through RC4Util1.decode4Hex before it is stored
                    // in the ack.
                    connectPwd = RC4Util1.decode4Hex(connectPwd);
                    String recommendedAddr = "";
                    if (object.has("recommendedAddr")) {
                        recommendedAddr = object.getString("recommendedAddr");
                    }
                    String otherAddrs = "";
                    if (object.has("otherAddrs")) {
                        otherAddrs = object.getString("otherAddrs");
                    }
                    String ip = "", type = "", otherIp = "", otherType = "";
                    // Ports start as "0", so an address that is never filled ends up as port 0. A
                    // present entry without a port sets "", which Long.valueOf rejects with a
                    // NumberFormatException that the catch handles as an IllegalArgumentException.
                    String port = "0", otherPort = "0";
                    // A value of "null" is what getString returns for a JSON null, so that case
                    // counts as absent.
                    if (recommendedAddr.length() > 0 && !"null".equals(recommendedAddr)) {
                        JSONObject object1 = new JSONObject(recommendedAddr);
                        ip = object1.has("ip") ? object1.getString("ip") : "";
                        port = object1.has("port") ? object1.getString("port") : "";
                        type = object1.has("type") ? object1.getString("type") : "";
                    }
                    if (otherAddrs.length() > 0 && !"null".equals(otherAddrs)) {
                        JSONArray array = new JSONArray(otherAddrs);
                        // Later entries overwrite earlier ones. For example, with no recommended
                        // address and otherAddrs [OUTTER b:2121, INNER a:21], the primary becomes
                        // b:2121 and the other slot becomes a:21.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = (JSONObject) array.get(i);
                            otherType = object1.has("type") ? object1.getString("type") : "";
                            // without a recommended address, an outer address takes its place
                            if ((recommendedAddr.length() == 0 || "null".equals(recommendedAddr)) && otherType.equals("OUTTER")) {
                                ip = object1.has("ip") ? object1.getString("ip") : "";
                                port = object1.has("port") ? object1.getString("port") : "";
                                type = object1.has("type") ? object1.getString("type") : "";
                            } else {
                                // Once a recommended address exists, every listed entry goes to
                                // the other slots, OUTTER ones included.
                                otherIp = object1.has("ip") ? object1.getString("ip") : "";
                                otherPort = object1.has("port") ? object1.getString("port") : "";
                                otherType = object1.has("type") ? object1.getString("type") : "";
                            }
                        }
                    }

                    // The port texts are parsed as decimal longs, so "2121" becomes 2121.
                    GetFtpInfoAck ackFtp = new GetFtpInfoAck(ip, Long.valueOf(port).longValue(), type, otherIp,
                            Long.valueOf(otherPort).longValue(), otherType, connectUser, connectPwd);
                    if (getFTPInfoListen != null)
                        getFTPInfoListen.getFTPInfoResult(true, "", ackFtp);
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                    String str = e.toString();
                    if (e.toString().contains("End of input at character 0 of")) {
                        str = "获取文件服务器异常！";
                    }
                    if (getFTPInfoListen != null) getFTPInfoListen.getFTPInfoResult(false, str, null);
                }
            }
        });
    }

    //添加委托记录
    public void postEntrustSet(String id, String lastName, String trusteeState, String beginTime, String endTime,
                               String processIdArr) {
        // The try covers only building and dispatching the request. Transport failures arrive in
        // onError.
        try {
            JsonObject object = new JsonObject();
            object.addProperty("id", id);
            object.addProperty("lastName", lastName);
            object.addProperty("trusteeState", trusteeState);
            object.addProperty("beginTime", beginTime);
            object.addProperty("endTime", endTime);
            // processIdArr travels as a single string, whatever list format the caller packed into
            // it.
            object.addProperty("processIdArr", processIdArr);

            OkHttpUtils.postString().url(HeadUrl + "ext/trusteeSet")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(object.toString()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.e("---postEntrustSet", "onError:" + e.toString());
                    if (postEntrustSetListen != null) {
                        postEntrustSetListen.postEntrustSetResult(false, e.toString());
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject objectProcess = new JSONObject(response);
                        // The success key must be present or getString throws and the listener is
                        // skipped. Its value is not used.
                        objectProcess.getString("success");
                        String msg = objectProcess.getString("msg");
                        if (postEntrustSetListen != null) {
                            // Success means msg contains "success". For example, "add success"
                            // gives true, while "failed" gives false.
                            postEntrustSetListen.postEntrustSetResult(msg.contains("success"), msg);
                        }
                    } catch (Exception e) {
                        // A reply that is not an object, or lacks success or msg, is only printed,
                        // and postEntrustSetListen is not called.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询委托我的人
    public void postFindUserTrustees(String UserId) {
        try {
            JsonObject object = new JsonObject();
            object.addProperty("userId", UserId);
            // Msgeffect is fixed to the string "true" here, while postFindUserTrustees_Ex lets the
            // caller choose it.
            object.addProperty("Msgeffect", "true");

            OkHttpUtils.postString().url(HeadUrl + "ext/findUserTrustees")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(object.toString()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.e("---postFindUserTrustees", "onError:" + e.toString());

                    if (postFindUserTrusteesListen != null) {
                        postFindUserTrusteesListen.postFindUserTrusteesResult(false, new ArrayList<ProcessBean.UserTrustees>());
                    }
                }

                @Override
                public void onResponse(String response, int requestId) {
                    try {
                        ArrayList<ProcessBean.UserTrustees> list = new ArrayList();
                        // The reply is a bare array of trustee records.
                        JSONArray arrayProcess = new JSONArray(response);
                        for (int i = 0; i < arrayProcess.length(); i++) {
                            JSONObject object = arrayProcess.getJSONObject(i);
                            String id = "";
                            if (object.has("id")) {
                                id = object.getString("id");
                            }
                            String principalId = "";
                            if (object.has("principalId")) {
                                principalId = object.getString("principalId");
                            }
                            String trusteeId = "";
                            if (object.has("trusteeId")) {
                                trusteeId = object.getString("trusteeId");
                            }
                            String beginTime = "";
                            if (object.has("beginTime")) {
                                beginTime = object.getString("beginTime");
                            }
                            String endTime = "";
                            if (object.has("endTime")) {
                                endTime = object.getString("endTime");
                            }
                            String sfProcess = "";
                            if (object.has("sfProcess")) {
                                sfProcess = object.getString("sfProcess");
                            }
                            String trusteeName = "";
                            if (object.has("trusteeName")) {
                                trusteeName = object.getString("trusteeName");
                            }
                            String sfProcessName = "";
                            if (object.has("sfProcessName")) {
                                sfProcessName = object.getString("sfProcessName");
                            }

                            // Missing fields default to "". trusteeName fills the seventh
                            // constructor slot.
                            ProcessBean.UserTrustees trustees = new ProcessBean.UserTrustees(id, principalId, trusteeId, beginTime, endTime, sfProcess, trusteeName, sfProcessName);
                            list.add(trustees);
                        }
                        if (postFindUserTrusteesListen != null) {
                            postFindUserTrusteesListen.postFindUserTrusteesResult(true, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (postFindUserTrusteesListen != null) {
                            // A parse failure also reports false with an empty list, so listeners
                            // never receive null from this request.
                            postFindUserTrusteesListen.postFindUserTrusteesResult(false, new ArrayList<ProcessBean.UserTrustees>());
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询委托我的人_Ex
    public void postFindUserTrustees_Ex(String UserId, String Msgeffect) {
        try {
            JsonObject object = new JsonObject();
            object.addProperty("userId", UserId);
            // The caller's Msgeffect is sent as given, so "false" or any other text reaches the
            // server unchanged.
            object.addProperty("Msgeffect", Msgeffect);

            OkHttpUtils.postString().url(HeadUrl + "ext/findUserTrustees")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(object.toString()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.e("---postFindUserTrustees", "onError:" + e.toString());
                    if (postFindUserTrusteesListen != null) {
                        postFindUserTrusteesListen.postFindUserTrusteesResult(false, new ArrayList<ProcessBean.UserTrustees>());
                    }

                }

                @Override
                public void onResponse(String response, int requestId) {
                    try {
                        ArrayList<ProcessBean.UserTrustees> list = new ArrayList();
                        JSONArray arrayProcess = new JSONArray(response);
                        for (int i = 0; i < arrayProcess.length(); i++) {
                            JSONObject object = arrayProcess.getJSONObject(i);
                            String id = "";
                            if (object.has("id")) {
                                id = object.getString("id");
                            }
                            String principalId = "";
                            if (object.has("principalId")) {
                                principalId = object.getString("principalId");
                            }
                            String trusteeId = "";
                            if (object.has("trusteeId")) {
                                trusteeId = object.getString("trusteeId");
                            }
                            String beginTime = "";
                            if (object.has("beginTime")) {
                                beginTime = object.getString("beginTime");
                            }
                            String endTime = "";
                            if (object.has("endTime")) {
                                endTime = object.getString("endTime");
                            }
                            String sfProcess = "";
                            if (object.has("sfProcess")) {
                                sfProcess = object.getString("sfProcess");
                            }
                            String trusteeName = "";
                            if (object.has("trusteeName")) {
                                trusteeName = object.getString("trusteeName");
                            }
                            String sfProcessName = "";
                            if (object.has("sfProcessName")) {
                                sfProcessName = object.getString("sfProcessName");
                            }

                            // The records are built exactly as in postFindUserTrustees.
                            ProcessBean.UserTrustees trustees = new ProcessBean.UserTrustees(id, principalId, trusteeId, beginTime, endTime, sfProcess, trusteeName,sfProcessName);
                            list.add(trustees);
                        }
                        if (postFindUserTrusteesListen != null) {
                            postFindUserTrusteesListen.postFindUserTrusteesResult(true, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (postFindUserTrusteesListen != null) {
                            postFindUserTrusteesListen.postFindUserTrusteesResult(false, new ArrayList<ProcessBean.UserTrustees>());
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询我代理的人（我的委托）
    public void postFindTrusteesByUser(String UserId) {
        try {
            JsonObject object = new JsonObject();
            object.addProperty("userId", UserId);
            // Msgeffect is fixed to "true", as in postFindUserTrustees.
            object.addProperty("Msgeffect", "true");

            // Queries ext/findTrusteesByUser, the opposite direction from findUserTrustees.
            OkHttpUtils.postString().url(HeadUrl + "ext/findTrusteesByUser")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(object.toString()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.e("---postFindTrusteesByUser", "onError:" + e.toString());
                    if (postFindTrusteesByUserListen != null) {
                        postFindTrusteesByUserListen.postFindTrusteesByUserResult(false, new ArrayList<ProcessBean.UserTrustees>());
                    }

                }

                @Override
                public void onResponse(String response, int requestId) {
                    try {
                        ArrayList<ProcessBean.UserTrustees> list = new ArrayList();
                        JSONArray arrayProcess = new JSONArray(response);
                        for (int i = 0; i < arrayProcess.length(); i++) {
                            JSONObject object = arrayProcess.getJSONObject(i);
                            String id = "";
                            if (object.has("id")) {
                                id = object.getString("id");
                            }
                            String principalId = "";
                            if (object.has("principalId")) {
                                principalId = object.getString("principalId");
                            }
                            String trusteeId = "";
                            if (object.has("trusteeId")) {
                                trusteeId = object.getString("trusteeId");
                            }
                            String beginTime = "";
                            if (object.has("beginTime")) {
                                beginTime = object.getString("beginTime");
                            }
                            String endTime = "";
                            if (object.has("endTime")) {
                                endTime = object.getString("endTime");
                            }
                            String sfProcess = "";
                            if (object.has("sfProcess")) {
                                sfProcess = object.getString("sfProcess");
                            }
                            String sfProcessName = "";
                            if (object.has("sfProcessName")) {
                                sfProcessName = object.getString("sfProcessName");
                            }
                            String principalName = "";
                            if (object.has("principalName")) {
                                principalName = object.getString("principalName");
                            }

                            // principalName takes the constructor slot that holds trusteeName in
                            // the findUserTrustees parsers.
                            ProcessBean.UserTrustees trustees = new ProcessBean.UserTrustees(id, principalId, trusteeId, beginTime, endTime, sfProcess, principalName, sfProcessName);
                            list.add(trustees);
                        }
                        if (postFindTrusteesByUserListen != null) {
                            postFindTrusteesByUserListen.postFindTrusteesByUserResult(true, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (postFindTrusteesByUserListen != null) {
                            postFindTrusteesByUserListen.postFindTrusteesByUserResult(false, new ArrayList<ProcessBean.UserTrustees>());
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询我代理的人（我的委托）_Ex
    public void postFindTrusteesByUser_Ex(String UserId, String Msgeffect) {
        try {
            JsonObject object = new JsonObject();
            object.addProperty("userId", UserId);
            // The caller-supplied Msgeffect replaces the fixed "true" of the plain variant.
            object.addProperty("Msgeffect", Msgeffect);

            OkHttpUtils.postString().url(HeadUrl + "ext/findTrusteesByUser")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(object.toString()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.e("---postFindTrusteesByUser_Ex", "onError:" + e.toString());
                    if (postFindTrusteesByUserListen != null) {
                        postFindTrusteesByUserListen.postFindTrusteesByUserResult(false, new ArrayList<ProcessBean.UserTrustees>());
                    }

                }

                @Override
                public void onResponse(String response, int requestId) {
                    try {
                        ArrayList<ProcessBean.UserTrustees> list = new ArrayList();
                        JSONArray arrayProcess = new JSONArray(response);
                        for (int i = 0; i < arrayProcess.length(); i++) {
                            JSONObject object = arrayProcess.getJSONObject(i);
                            String id = "";
                            if (object.has("id")) {
                                id = object.getString("id");
                            }
                            String principalId = "";
                            if (object.has("principalId")) {
                                principalId = object.getString("principalId");
                            }
                            String trusteeId = "";
                            if (object.has("trusteeId")) {
                                trusteeId = object.getString("trusteeId");
                            }
                            String beginTime = "";
                            if (object.has("beginTime")) {
                                beginTime = object.getString("beginTime");
                            }
                            String endTime = "";
                            if (object.has("endTime")) {
                                endTime = object.getString("endTime");
                            }
                            String sfProcess = "";
                            if (object.has("sfProcess")) {
                                sfProcess = object.getString("sfProcess");
                            }
                            String sfProcessName = "";
                            if (object.has("sfProcessName")) {
                                sfProcessName = object.getString("sfProcessName");
                            }
                            String principalName = "";
                            if (object.has("principalName")) {
                                principalName = object.getString("principalName");
                            }

                            // Same parsing as postFindTrusteesByUser, principalName included.
                            ProcessBean.UserTrustees trustees = new ProcessBean.UserTrustees(id, principalId, trusteeId, beginTime, endTime, sfProcess, principalName,sfProcessName);
                            list.add(trustees);
                        }
                        if (postFindTrusteesByUserListen != null) {
                            postFindTrusteesByUserListen.postFindTrusteesByUserResult(true, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (postFindTrusteesByUserListen != null) {
                            postFindTrusteesByUserListen.postFindTrusteesByUserResult(false, new ArrayList<ProcessBean.UserTrustees>());
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上传APP语言类型
    public void uploadMobileLanguage(String userName, String languageType) {
        String mUrl = "http://" + platformConfig.ServerIP;
        if (platformConfig.bIs_HTTPS) {
            mUrl = platformConfig.ServerIP;
        }
        JsonObject object = new JsonObject();
        object.addProperty("userName", userName);
        object.addProperty("languageType", languageType);

        // The token is appended as a query parameter as it stands, and the path is under noauth
        // rather than rest.
        OkHttpUtils.postString()
                .url(mUrl + ":" + platformConfig.ServerPort + "/trwfe/noauth/mobile/updateUserLanguageType" + "?token=" + PlatformApp.token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(object.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Neither outcome notifies a listener. Both are only logged.
                        LogUtils.e("---updateAPPLanguage", "Error:" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e("---updateAPPLanguage", "onResponse:" + response);
                    }
                });
    }

    //删除委托
    public void delectEntrustData(SparseArray<ProcessBean.UserTrustees> mSelectMap) {
        // Each selected trustee becomes one object with id, principalId, trusteeId and sfProcess.
        JsonArray sendObject = new JsonArray();
        // SparseArray is walked by index with keyAt, so entries go out in ascending key order. An
        // empty selection posts "[]".
        for (int i = 0; i < mSelectMap.size(); i++) {
            ProcessBean.UserTrustees trustees = mSelectMap.get(mSelectMap.keyAt(i));
            JsonObject object = new JsonObject();
            object.addProperty("id", trustees.getId());
            object.addProperty("principalId", trustees.getPrincipalId());
            object.addProperty("trusteeId", trustees.getTrusteeId());
            object.addProperty("sfProcess", trustees.getSfProcess());
            sendObject.add(object);
        }

        OkHttpUtils.postString().url(HeadUrl + "ext/deleteTrustee")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(sendObject.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("---delectEntrustData", "onError:" + e.toString());
                if (delectEntrustData != null)
                    delectEntrustData.delectEntrustResult(false, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.e("---delectEntrustData", "onResponse:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    object.getString("success");
                    String msg = object.getString("msg");
                    if (delectEntrustData != null)
                        delectEntrustData.delectEntrustResult(msg.contains("success"), msg);
                } catch (Exception e) {
                    // A reply without success or msg is only printed, and the listener is not
                    // called.
                    e.printStackTrace();
                }
            }
        });

    }

    //更新委托
    public void updateTrustee(ProcessBean.UserTrustees trustees) {
        // The whole record is sent, including the new beginTime and endTime, keyed by its id.
        JsonObject sendObject = new JsonObject();
        sendObject.addProperty("id", trustees.getId());
        sendObject.addProperty("principalId", trustees.getPrincipalId());
        sendObject.addProperty("trusteeId", trustees.getTrusteeId());
        sendObject.addProperty("sfProcess", trustees.getSfProcess());
        sendObject.addProperty("beginTime", trustees.getBeginTime());
        sendObject.addProperty("endTime", trustees.getEndTime());

        OkHttpUtils.postString().url(HeadUrl + "ext/updateTrustee")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(sendObject.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("---updateTrustee", "onError:" + e.toString());
                if (updateEntrustData != null)
                    updateEntrustData.updateEntrustResult(false, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.e("---updateTrustee", "onResponse:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    object.getString("success");
                    String msg = object.getString("msg");
                    if (updateEntrustData != null)
                        updateEntrustData.updateEntrustResult(msg.contains("success"), msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

	// ---------------------------委托请求----------------------------

	public void entrustMsgCount(String userId) {
		JsonObject jsonObject = new JsonObject();
		// The body holds only the user id.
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
							// A transport failure reports a count of 0, indistinguishable from an
							// empty inbox.
							entrustMsgCountListen.entrustMsgCountResult(0);
						}
					}

					@Override
					public void onResponse(String arg0, int arg1) {
						// count stays "0" when the reply cannot be parsed or has no count key.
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
							// Integer.valueOf runs outside the try, so a count that is present
							// must be decimal text. For example, "7" gives 7.
							entrustMsgCountListen.entrustMsgCountResult(Integer.valueOf(count));
						}

					}

				});
	}

	/**
	 * Marks the user's entrust messages as read on the server. Both outcomes are only logged.
	 */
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

	/**
	 * Each setter below replaces one listener field. Passing null stops delivery for that kind of
	 * result.
	 */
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

	/**
	 * This listener also receives trusteeMenuViewStatus results.
	 */
	public void setOnNotifyAloneServerListen(
			GetNotifyAloneServer m_notifyAloneServerListen) {
		this.m_notifyAloneServerListen = m_notifyAloneServerListen;
	}

	/**
	 * One listener serves getDepartmentUsers, getAllUsers and getDepartmentUsersRange.
	 */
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

	/**
	 * One listener serves all eight task-variable writers.
	 */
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

	/**
	 * This listener also receives getRuntimeTotal transport failures.
	 */
	public void setOnisAuditorListen(PostAuditor postAuditorListen) {
		this.postAuditorListen = postAuditorListen;
	}

	public void setOnPostEntrustSetListen(
			postEntrustSet postEntrustSetListen) {
		this.postEntrustSetListen = postEntrustSetListen;
	}

	/**
	 * Assigns the field that shares its name with its interface type.
	 */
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

	// 获取流程变量
	public interface ProVariables {
		/**
		 * getVariables passes the parsed variables with the request id, or an empty list with the
		 * error text.
		 */
		public void getVariablesResult(
				ArrayList<ProcessBean.Variables> variablesList, String data);
	}

	
	
	//----------------------------------AES加密算法------------------------------------
	//秘钥key
	public static String encrypt(String context, String key) throws Exception {


		// Encrypts the UTF-8 bytes of context with AES/ECB/PKCS5Padding and returns Base64 text.
		// The key's bytes are used directly, so they must be 16, 24 or 32 long or cipher.init
		// throws.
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
		// The raw key bytes become the AES key with no hashing or derivation.
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");


		// ECB mode takes no IV, so equal plaintexts under one key give equal ciphertexts.
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

		// 处理明文
		byte[] encrypted = context.getBytes("utf-8");

		// 加密
		byte[] ciphertext = cipher.doFinal(encrypted);
		// Base64.DEFAULT wraps lines and ends with a newline, and those characters remain in the
		// returned string.
		str = Base64.encodeToString(ciphertext, Base64.DEFAULT);


		return str;
	}

	//秘钥key
	public static String decrypt(String context, String key) throws Exception {


		// Reverses encrypt: Base64-decodes context, then AES-decrypts it with the raw key bytes.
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
		// The key must be the same raw bytes that encrypt used.
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");


		// doFinal below throws when the padding does not check out, for example under a wrong key.
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);

		// 处理密文
		byte[] encrypted = Base64.decode(context.getBytes(), Base64.DEFAULT);


		// 解密
		byte[] ciphertext = cipher.doFinal(encrypted);
		// The plaintext is decoded with the platform default charset, which is UTF-8 on Android.
		str = new String(ciphertext);


		return str;
	}
	
	/**
	 * Returns the MD5 of the UTF-8 text as 32 lowercase hex characters, or null if the digest
	 * cannot be created.
	 */
	public static String stringToMD5(String plainText) {
		byte[] secretBytes = null;
		try {
			secretBytes = MessageDigest.getInstance("MD5").digest(
					plainText.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Callers concatenate or sign with the result, so a null return becomes the text
			// "null" or fails there.
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// Two hex characters per byte, so the 16 MD5 bytes give 32 characters.
		StringBuilder md5code = new StringBuilder(2 * secretBytes.length);
		for (int i = 0; i < secretBytes.length; i++) {
			// Masking with 0xff turns the signed byte into 0 to 255. For example, byte -1 becomes
			// 255, which gives "ff".
			int tmp = secretBytes[i] & 0xff;
			// Values below 16 get a leading zero. For example, 10 becomes "0a" instead of "a".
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

		// The query fields are collected in a JSON object that is encrypted as a whole into one
		// encryptData parameter.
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
		// Page number and size travel as JSON numbers inside the encrypted payload.
		jsonObject.addProperty("pageNo", pageNo);
		jsonObject.addProperty("pageSize", pageSize);


		String encryptData;
		try {
			// secretKey must suit encrypt. If encryption fails the method prints a line and
			// returns without any callback.
			encryptData = encrypt(jsonObject.toString(), secretKey);
		} catch (Exception e) {
			System.out.println("AES encrypt ERROR");
			return;
		}

		// Queries the cloud outfile log endpoint under platformConfig.HeadUrl_Cloud rather than
		// the workflow HeadUrl.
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
							// Transport failures report "" with the error text and false.
							m_QueryOutSendRecordListen.getQueryOutSendRecordResult("", e.toString(), false);
						}
					}

					@Override
					public void onResponse(String response, int id) {
						if (m_QueryOutSendRecordListen != null) {
							// On success the raw body is passed unparsed, with the request id as
							// text.
							m_QueryOutSendRecordListen.getQueryOutSendRecordResult(response, String.valueOf(id), true);
						}
					}
				});

	}

	//----------------------------------单机软件码接口------------------------------------

	//---------------------软件管理----------------

	public void DelSoftWare_Ex(String ts, long staffId, JSONArray deleteIds,String secretKey,String authUuid) {


		// Built with org.json so that deleteIds, a JSONArray, nests as a real array inside the
		// payload.
		JSONObject jsonObject = new JSONObject();
		String encryptData;
		try {
			jsonObject.put("ts", ts);
			jsonObject.put("staffId", staffId);
			jsonObject.put("deleteIds", deleteIds);
			// An encryption failure returns silently, with only a console line and no callback.
			encryptData = encrypt(jsonObject.toString(), secretKey);
		} catch (Exception e) {
			System.out.println("AES encrypt ERROR");
			return;
		}
		// The outer body repeats ts in the clear next to the encrypted copy.
		JsonObject jsonObject_r = new JsonObject();
		jsonObject_r.addProperty("applicationCode", "YOUR_APPLICATION_CODE");
		jsonObject_r.addProperty("companyCode", authUuid);
		jsonObject_r.addProperty("encryptData", encryptData);
		jsonObject_r.addProperty("ts", ts);
		// A DELETE with a JSON body, built as a RequestBody for OkHttpUtils.delete().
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
							// The batch variant reports through m_DelSoftWareListen_Ex, not
							// m_DelSoftWareListen.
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

	/**
	 * Deletes one software entry. softwareId goes only into the path, while ts and staffId are
	 * encrypted into the body.
	 */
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

		// The software id is appended to the path as it stands.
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

		// Same request shape as DelSoftWare_Ex, aimed at machine codes.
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

		// The batch machine-code delete reports through m_DelMachineCodeListen_Ex.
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

	/**
	 * Deletes one machine code, which is carried in the path.
	 */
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

		// The code is appended without encoding, so it has to be path-safe text.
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

    /**
     * Pages the trusted-software list. The filters and paging are encrypted, while
     * applicationCode, companyCode and ts travel as plain query parameters.
     */
    public void QuerySoftWare(String stamp, long staffId, String szDescriptor, String szSoftName, String uuid,
                              int pageNo, int pageSize, String serialKey, String coNumber) {
        JsonObject param = new JsonObject();
        param.addProperty("ts", stamp);
        param.addProperty("staffId", staffId);
        param.addProperty("szDescriptor", szDescriptor);
        param.addProperty("szSoftName", szSoftName);
        param.addProperty("uuid", uuid);
        param.addProperty("pageNo", pageNo);
        param.addProperty("pageSize", pageSize);
        String result = "";
        try {
            // serialKey has to meet encrypt's key-length rule, or the method returns without a
            // callback.
            result = encrypt(param.toString(), serialKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }

        // The encrypted payload, which includes Base64 line breaks, is sent as the encryptData
        // query parameter.
        OkHttpUtils.get().url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/trustSoftware")
                .addParams("applicationCode", "YOUR_APPLICATION_CODE")
                .addParams("companyCode", coNumber)
                .addParams("encryptData", result)
                .addParams("ts", stamp)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("---QuerySoftWare", "onError:" + e.toString());
                if (m_QuerySoftWareListen != null) {
                    m_QuerySoftWareListen.getQuerySoftWareResult("", e.toString(), false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (m_QuerySoftWareListen != null) {
                    m_QuerySoftWareListen.getQuerySoftWareResult(response, String.valueOf(id), true);
                }
            }
        });
    }

    /**
     * Pages machine codes with the same request shape as QuerySoftWare.
     */
    public void QueryMachineCode(String stamp, long staffId, String szUserName, String szMachine, String uuid,
                                 int pageNo, int pageSize, String serialKey, String coNumber) {
        JsonObject param = new JsonObject();
        param.addProperty("ts", stamp);
        param.addProperty("staffId", staffId);
        param.addProperty("szUserName", szUserName);
        param.addProperty("szMachine", szMachine);
        param.addProperty("uuid", uuid);
        param.addProperty("pageNo", pageNo);
        param.addProperty("pageSize", pageSize);
        String result = "";
        try {
            // An encryption failure ends the call silently.
            result = encrypt(param.toString(), serialKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }

        OkHttpUtils.get().url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/machineCode")
                .addParams("applicationCode", "YOUR_APPLICATION_CODE")
                .addParams("companyCode", coNumber)
                .addParams("encryptData", result)
                .addParams("ts", stamp)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("---QueryMachineCode", "onError:" + e.toString());
                if (m_QueryMachineCodeListen != null) {
                    m_QueryMachineCodeListen.getQueryMachineCodeResult("", e.toString(), false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (m_QueryMachineCodeListen != null) {
                    m_QueryMachineCodeListen.getQueryMachineCodeResult(response, String.valueOf(id), true);
                }
            }
        });
    }

    /**
     * Pages outgoing-file records. The file name is sent under the key "name" here, where
     * QueryOutSendRecord uses "fileName".
     */
    public void QueryOutSendFile(String stamp, long staffId, String name, String uuid, String staffAccount,
                                 String startTime, String endTime, String departmentId, String departmentName,
                                 String orderBy, String orderState, int pageNo, int pageSize, String serialKey,
                                 String coNumber) {
        JsonObject param = new JsonObject();
        param.addProperty("ts", stamp);
        param.addProperty("staffId", staffId);
        param.addProperty("uuid", uuid);
        param.addProperty("name", name);
        param.addProperty("staffAccount", staffAccount);
        param.addProperty("startTime", startTime);
        param.addProperty("endTime", endTime);
        param.addProperty("departmentId", departmentId);
        param.addProperty("departmentName", departmentName);
        param.addProperty("orderBy", orderBy);
        param.addProperty("orderState", orderState);
        param.addProperty("pageNo", pageNo);
        param.addProperty("pageSize", pageSize);
        String result = "";
        try {
            // A failure here returns before any request is made.
            result = encrypt(param.toString(), serialKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }

        OkHttpUtils.get().url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile")
                .addParams("applicationCode", "YOUR_APPLICATION_CODE")
                .addParams("companyCode", coNumber)
                .addParams("encryptData", result)
                .addParams("ts", stamp)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("---QueryOutSendFile", "onError:" + e.toString());
                if (m_QueryOutSendFileListen != null) {
                    m_QueryOutSendFileListen.getQueryOutSendFileResult("", e.toString(), false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (m_QueryOutSendFileListen != null) {
                    m_QueryOutSendFileListen.getQueryOutSendFileResult(response, String.valueOf(id), true);
                }
            }
        });
    }

    /**
     * Builds the same version-dependent Authorization header as the department and user requests.
     */
    public void getFileTypeAll(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        if (CustomUtil.isVersionMeet(SPUtils.getSZVersion(context), IConstant.SUPVersion_240208, null)) {
            Map<String, Object> header = new HashMap<>();//Header
            header.put("alg", "HS256");
            header.put("typ", "JWT");
            long ts = System.currentTimeMillis();
            String key = "JWT_SECRET_PLACEHOLDER" + PlatformApp.strCurCompanyNumber;
            String jwtID = stringToMD5(String.valueOf(ts));
            String token = JWT.create().withHeader(header).withJWTId(jwtID)
                    .withClaim("ts", ts)
                    .withClaim("account", platformConfig.username)
                    .withClaim("endType", 1)
                    .withClaim("generateBy", 1)
                    .withClaim("language", "zh-CN")
                    .sign(Algorithm.HMAC256(key));
            // The token is RC4- and hex-encoded before "Bearer " is prepended, as elsewhere.
            headers.put("Authorization", "Bearer " + RC4Util.toHexString(RC4Util.encode(token.getBytes(), "RC4_KEY_PLACEHOLDER")));
        } else {
            headers.put("Authorization", Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw));
            headers.put("endType", "1");
        }
        // GETs ext/selectFileTypeAll, whose reply is a bare array.
        OkHttpUtils.get().url(HeadUrl + "ext/selectFileTypeAll").headers(headers).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors log under the getDepartments tag, so the log line does not name
                        // this request.
                        LogUtils.e("---getDepartments", "onError:" + e.toString());
                        if (fileTypeListListen != null) {
                            fileTypeListListen.getFileTypeList(false, new ArrayList<DecryptFileTypeBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<DecryptFileTypeBean> retList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                int nId = 0;
                                String fileType = "0";
                                if (object.has("id")) {
                                    // id is read as text and parsed as a decimal int. A
                                    // non-integer id throws, and the whole list then goes
                                    // unreported.
                                    nId = Integer.parseInt(object.getString("id"));
                                }
                                if (object.has("fileType")) {
                                    fileType = object.getString("fileType");
                                }
                                // Each entry starts unselected, with false as the third argument.
                                retList.add(new DecryptFileTypeBean(nId, fileType, false));
                            }
                            if (fileTypeListListen != null) {
                                fileTypeListListen.getFileTypeList(true, retList);
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed, and fileTypeListListen is not
                            // called.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the file type for one file id, using the same header choice as getFileTypeAll.
     */
    public void getFileType(String pStrFileID, Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        if (CustomUtil.isVersionMeet(SPUtils.getSZVersion(context), IConstant.SUPVersion_240208, null)) {
            Map<String, Object> header = new HashMap<>();//Header
            header.put("alg", "HS256");
            header.put("typ", "JWT");
            long ts = System.currentTimeMillis();
            String key = "JWT_SECRET_PLACEHOLDER" + PlatformApp.strCurCompanyNumber;
            String jwtID = stringToMD5(String.valueOf(ts));
            String token = JWT.create().withHeader(header).withJWTId(jwtID)
                    .withClaim("ts", ts)
                    .withClaim("account", platformConfig.username)
                    .withClaim("endType", 1)
                    .withClaim("generateBy", 1)
                    .withClaim("language", "zh-CN")
                    .sign(Algorithm.HMAC256(key));
            headers.put("Authorization", "Bearer " + RC4Util.toHexString(RC4Util.encode(token.getBytes(), "RC4_KEY_PLACEHOLDER")));
        } else {
            headers.put("Authorization", Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw));
            headers.put("endType", "1");
        }
        // The file id forms the last path segment of ext/selectFileType/{id}.
        OkHttpUtils.get().url(HeadUrl + "ext/selectFileType/" + pStrFileID).headers(headers).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("---getDepartments", "onError:" + e.toString());
                        if (fileTypeListen != null) {
                            fileTypeListen.getFileType(false, "");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // fileType stays "0" when the reply has no fileType key.
                            String fileType = "0";
                            if (object.has("id")) {
                                object.getString("id");
                            }
                            if (object.has("fileType")) {
                                fileType = object.getString("fileType");
                            }
                            if (fileTypeListen != null) {
                                // Only the fileType text is passed on.
                                fileTypeListen.getFileType(true, fileType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Lists the mail recipients for a check type, with the same Authorization choice as the other
     * ext requests.
     */
    public void getApplySendEmail(String pStrCheckType, Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        if (CustomUtil.isVersionMeet(SPUtils.getSZVersion(context), IConstant.SUPVersion_240208, null)) {
            Map<String, Object> header = new HashMap<>();//Header
            header.put("alg", "HS256");
            header.put("typ", "JWT");
            long ts = System.currentTimeMillis();
            String key = "JWT_SECRET_PLACEHOLDER" + PlatformApp.strCurCompanyNumber;
            String jwtID = stringToMD5(String.valueOf(ts));
            String token = JWT.create().withHeader(header).withJWTId(jwtID)
                    .withClaim("ts", ts)
                    .withClaim("account", platformConfig.username)
                    .withClaim("endType", 1)
                    .withClaim("generateBy", 1)
                    .withClaim("language", "zh-CN")
                    .sign(Algorithm.HMAC256(key));
            headers.put("Authorization", "Bearer " + RC4Util.toHexString(RC4Util.encode(token.getBytes(), "RC4_KEY_PLACEHOLDER")));
        } else {
            headers.put("Authorization", Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw));
            headers.put("endType", "1");
        }
        // pStrCheckType is placed in the path between mail/power/ and /query.
        OkHttpUtils.get().url(HeadUrl + "/ext/mail/power/" + pStrCheckType + "/query").headers(headers).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("---getDepartments", "onError:" + e.toString());
                        if (applySendEmailListen != null) {
                            applySendEmailListen.getApplySendEmail(false, new ArrayList<DecryptApplySendEmail>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<DecryptApplySendEmail> retList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Missing fields default to a single space rather than "".
                                String mailId = " ";
                                String receivePersonName = " ";
                                String receiveDeptName = " ";
                                String mailAddress = " ";
                                String groupId = " ";
                                if (object.has("mailId")) {
                                    mailId = object.getString("mailId");
                                }
                                if (object.has("receivePersonName")) {
                                    receivePersonName = object.getString("receivePersonName");
                                }
                                if (object.has("receiveDeptName")) {
                                    receiveDeptName = object.getString("receiveDeptName");
                                }
                                if (object.has("mailAddress")) {
                                    mailAddress = object.getString("mailAddress");
                                }
                                if (object.has("groupId")) {
                                    groupId = object.getString("groupId");
                                }
                                // Each entry is built with an empty sixth argument.
                                retList.add(new DecryptApplySendEmail(mailId, receivePersonName, receiveDeptName,
                                        mailAddress, groupId, ""));
                            }
                            if (applySendEmailListen != null) {
                                applySendEmailListen.getApplySendEmail(true, retList);
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /// <summary>
    /// 附件查询
    /// </summary>

    public void getAttachment(String PstrFileName, String strPathFileName) {
        // The try covers building the request, where JSONObject.put can throw. Transport failures
        // come through onError.
        try {
            JSONObject rootobject = new JSONObject();
            rootobject.put("processInstanceId", PstrFileName); //流程实例ID
            rootobject.put("path", strPathFileName); //附件路径
            // offset 0 and limit 1000 request a single page of up to 1000 attachments.
            rootobject.put("offset", 0);
            rootobject.put("limit", 1000);
            okhttp3.MediaType MEDIA_TYPE_MARKDOWN = okhttp3.MediaType.parse("application/json; charset=utf-8");
            OkHttpUtils.postString().url(HeadUrl + "ext/attachment/query")
                    .mediaType(MEDIA_TYPE_MARKDOWN)
                    .content(rootobject.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Errors log under the postAuditor tag.
                            LogUtils.e("---postAuditor", "onError:" + e.toString());
                            if (m_getAttachment != null) {
                                // A transport failure passes an empty object, never null, with the
                                // error text.
                                m_getAttachment.AttachmentResult(new JSONObject(), e.toString());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (m_getAttachment != null) {
                                    // The parsed reply goes to the listener whole, and "SUC" marks
                                    // success.
                                    m_getAttachment.AttachmentResult(object, "SUC");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setter below replaces one cloud-query listener.
     */
    public void setOnDelSoftWareListen_Ex(ProDelSoftWare_Ex listen) {
        m_DelSoftWareListen_Ex = listen;
    }

    public void setOnDelSoftWareListen(ProDelSoftWare listen) {
        m_DelSoftWareListen = listen;
    }

    public void setOnDelMachineListen_Ex(ProDelMachineCode_Ex listen) {
        m_DelMachineCodeListen_Ex = listen;
    }

    public void setOnDelMachineListen(ProDelMachineCode listen) {
        m_DelMachineCodeListen = listen;
    }

    public void setOnQuerySoftWareListen(ProQuerySoftWare listen) {
        m_QuerySoftWareListen = listen;
    }

    /**
     * Overloaded with the next setter. A ProQueryMachineCode argument lands in
     * m_QueryMachineCodeListen.
     */
    public void setOnQueryOutSendListen(ProQueryMachineCode listenInfo) {
        m_QueryMachineCodeListen = listenInfo;
    }

    /**
     * A ProQueryOutSendFile argument lands in m_QueryOutSendFileListen, although both overloads
     * share one name.
     */
    public void setOnQueryOutSendListen(ProQueryOutSendFile listenInfo) {
        m_QueryOutSendFileListen = listenInfo;
    }

    public void setOnQueryOutSecdRecordListen(ProQueryOutSendRecord listenInfo) {
        m_QueryOutSendRecordListen = listenInfo;
    }

    /**
     * Sets the listener read by getAttachment.
     */
    public void setOnAttachmentListen(getAttachment listenInfo) {
        m_getAttachment = listenInfo;
    }
}
