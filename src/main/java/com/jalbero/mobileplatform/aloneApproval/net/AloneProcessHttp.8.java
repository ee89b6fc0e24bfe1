package com.jalbero.mobileplatform.aloneApproval.net;

import android.content.Context;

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
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Credentials;

import org.json.JSONArray;
import org.json.JSONObject;

public class AloneProcessHttp {
    //流程文档外发
    private ProQuerySoftWare m_QuerySoftWareListen;
    private ProQueryMachineCode m_QueryMachineCodeListen;
    private ProQueryOutSendFile m_QueryOutSendFileListen;
    private ProQueryOutSendRecord m_QueryOutSendRecordListen;
    private ProDelSoftWare m_DelSoftWareListen;
    private ProDelMachineCode m_DelMachineCodeListen;

    private ProDelSoftWare_Ex m_DelSoftWareListen_Ex;
    private ProDelMachineCode_Ex m_DelMachineCodeListen_Ex;


    private getRuntimeTotalCount getRuntimeTotalCount;

    private String HeadUrl = "{0}://{1}:{2}/trwfe/rest/";

    private GetFileTypeList fileTypeListListen;
    private GetFileType fileTypeListen;
    private GetApplySendEmail applySendEmailListen;

    private getAttachment m_getAttachment;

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
            result = encrypt(param.toString(), serialKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }

        OkHttpUtils.get().url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/trustSoftware")
                .addParams("applicationCode", "tp-lvdun")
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
            result = encrypt(param.toString(), serialKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }

        OkHttpUtils.get().url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/machineCode")
                .addParams("applicationCode", "tp-lvdun")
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
            result = encrypt(param.toString(), serialKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }

        OkHttpUtils.get().url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile")
                .addParams("applicationCode", "tp-lvdun")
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
            headers.put("Authorization", "Bearer " + RC4Util.toHexString(RC4Util.encode(token.getBytes(), "RC4_KEY_PLACEHOLDER")));
        } else {
            headers.put("Authorization", Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw));
            headers.put("endType", "1");
        }
        OkHttpUtils.get().url(HeadUrl + "ext/selectFileTypeAll").headers(headers).build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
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
                                    nId = Integer.parseInt(object.getString("id"));
                                }
                                if (object.has("fileType")) {
                                    fileType = object.getString("fileType");
                                }
                                retList.add(new DecryptFileTypeBean(nId, fileType, false));
                            }
                            if (fileTypeListListen != null) {
                                fileTypeListListen.getFileTypeList(true, retList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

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
                            String fileType = "0";
                            if (object.has("id")) {
                                object.getString("id");
                            }
                            if (object.has("fileType")) {
                                fileType = object.getString("fileType");
                            }
                            if (fileTypeListen != null) {
                                fileTypeListen.getFileType(true, fileType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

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
                                retList.add(new DecryptApplySendEmail(mailId, receivePersonName, receiveDeptName,
                                        mailAddress, groupId, ""));
                            }
                            if (applySendEmailListen != null) {
                                applySendEmailListen.getApplySendEmail(true, retList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /// <summary>
    /// 附件查询
    /// </summary>

    public void getAttachment(String PstrFileName, String strPathFileName) {
        try {
            JSONObject rootobject = new JSONObject();
            rootobject.put("processInstanceId", PstrFileName); //流程实例ID
            rootobject.put("path", strPathFileName); //附件路径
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
                            LogUtils.e("---postAuditor", "onError:" + e.toString());
                            if (m_getAttachment != null) {
                                m_getAttachment.AttachmentResult(new JSONObject(), e.toString());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (m_getAttachment != null) {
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
     * 删除软件
     */
    public interface ProDelSoftWare_Ex {
        void getDelSoftWareResult_Ex(String result, String id, boolean isSuc);
    }

    public void setOnDelSoftWareListen_Ex(ProDelSoftWare_Ex listen) {
        m_DelSoftWareListen_Ex = listen;
    }

    public interface ProDelSoftWare {
        void getDelSoftWareResult(String result, String id, boolean isSuc);
    }

    public void setOnDelSoftWareListen(ProDelSoftWare listen) {
        m_DelSoftWareListen = listen;
    }


    /**
     * 删除机器码
     */
    public interface ProDelMachineCode_Ex {
        void getDelMachineCodeResult_Ex(String result, String id, boolean isSuc);
    }

    public void setOnDelMachineListen_Ex(ProDelMachineCode_Ex listen) {
        m_DelMachineCodeListen_Ex = listen;
    }

    /**
     * 删除机器码
     */
    public interface ProDelMachineCode {
        void getDelMachineCodeResult(String result, String id, boolean isSuc);
    }

    public void setOnDelMachineListen(ProDelMachineCode listen) {
        m_DelMachineCodeListen = listen;
    }

    /**
     * 软件查询结果
     */
    public interface ProQuerySoftWare {
        void getQuerySoftWareResult(String result, String id, boolean isSuc);
    }

    public void setOnQuerySoftWareListen(ProQuerySoftWare listen) {
        m_QuerySoftWareListen = listen;
    }

    /**
     * 机器码查询结果
     */
    public interface ProQueryMachineCode {
        void getQueryMachineCodeResult(String result, String id, boolean isSuc);
    }

    public void setOnQueryOutSendListen(ProQueryMachineCode listenInfo) {
        m_QueryMachineCodeListen = listenInfo;
    }

    /**
     * 流程文档查询结果
     */
    public interface ProQueryOutSendFile {
        void getQueryOutSendFileResult(String result, String id, boolean isSuc);
    }

    public void setOnQueryOutSendListen(ProQueryOutSendFile listenInfo) {
        m_QueryOutSendFileListen = listenInfo;
    }

    /**
     * 外发记录查询结果
     */
    public interface ProQueryOutSendRecord {
        void getQueryOutSendRecordResult(String result, String id, boolean isSuc);
    }

    public void setOnQueryOutSecdRecordListen(ProQueryOutSendRecord listenInfo) {
        m_QueryOutSendRecordListen = listenInfo;
    }

    /**
     * 附件查询结果
     */
    public interface getAttachment {
        void AttachmentResult(JSONObject pJson, String mesCode);
    }

    public void setOnAttachmentListen(getAttachment listenInfo) {
        m_getAttachment = listenInfo;
    }

    public interface getRuntimeTotalCount {
        void taskCountResult(JSONArray result);
    }

    public interface entrustMsgCount {
        void entrustMsgCountResult(int count);
    }

    public interface UpdateEntrust {
        void updateEntrustResult(boolean isSuc, String msg);
    }

    public interface DelectEntrust {
        void delectEntrustResult(boolean isSuc, String msg);
    }

    public interface postFindTrusteesByUser {
        void postFindTrusteesByUserResult(boolean isSuc, ArrayList<ProcessBean.UserTrustees> list);
    }

    public interface postFindUserTrustees {
        void postFindUserTrusteesResult(boolean isSuc, ArrayList<ProcessBean.UserTrustees> list);
    }

    public interface postEntrustSet {
        void postEntrustSetResult(boolean isSuc, String msg);
    }

    public interface PostAuditor {
        void isAuditorResult(boolean isSuc, String msg);
    }

    public interface GetFTPInfo {
        void getFTPInfoResult(boolean isSuc, String msg, GetFtpInfoAck ftpInfo);
    }

    public interface QueryHistory {
        void queryHistoryResult(ArrayList<ProcessBean.History> list, String msg, int total);
    }

    public interface PutTaskVariables {
        void putTaskVariablesResult(boolean isSuc, String msg, boolean flag);
    }

    public interface GetTaskComment {
        void getTaskCommentResult(boolean isSuc, ArrayList<ProcessBean.Comment> list);
    }

    public interface CreateComment {
        void createCommentResult(boolean isSuc, String msg, boolean flag);
    }

    public interface ProAction {
        void proActionResult(boolean isSuc, String msg);
    }

    public interface ProHistoryVariable {
        void getHistoryVariableResult(ArrayList<ProcessBean.HisVariables> list, String msg);
    }

    public interface ProHistory {
        void getHistoryResult(ArrayList<ProcessBean.History> list, String msg);
    }

    public interface ProSucCompleteTask {
        void sucCompleteResult(boolean isSuc, String msg, String taskId, String extra);
    }

    public interface ProClaimTask {
        void postClaimTaskResult(boolean isSuc, String msg, boolean flag);
    }

    public interface SubmitTaskI {
        void submitTaskResult(boolean isSuc, String msg, boolean flag);
    }

    public interface ProCompleteTask {
        void postCompleteTaskResult(boolean isSuc, String msg);
    }

    public interface ProVariables {
        void getVariablesResult(ArrayList<ProcessBean.Variables> list, String msg);
    }

    public interface GetAuditable {
        void getAuditableResult(boolean isSuc, ArrayList<CommonBean> list);
    }

    public interface ProRuntimeTask {
        void getRuntimeTaskResult(ArrayList<ProcessBean.RuntimeTask> list, String msg, int total, String extra);
    }

    public interface ProcessInstances {
        void postInstancesResult(ProcessBean.ProInstances instances, String msg);
    }

    public interface GetStartableProcess {
        void getGetStartableProcessResult(boolean isSuc, ArrayList<CommonBean> list);
    }

    public interface GetDepartmentUsers {
        void getDepartmentUsersResult(boolean isSuc, ArrayList<CommonBean> list);
    }

    public interface GetNotifyAloneServer {
        void getNotifyAloneServerResult(boolean isSuc, ArrayList<CommonBean> list);
    }

    public interface GetApplySendEmail {
        void getApplySendEmail(boolean isSuc, ArrayList<DecryptApplySendEmail> list);
    }

    public interface GetFileType {
        void getFileType(boolean isSuc, String fileType);
    }

    public interface GetFileTypeList {
        void getFileTypeList(boolean isSuc, ArrayList<DecryptFileTypeBean> list);
    }

    public interface GetDepartment {
        void getDepartmentResult(boolean isSuc, ArrayList<CommonBean> list);
    }

    public interface GetAuditors {
        void getAuditorsResult(boolean isSuc, String msg);
    }

    public interface ProcLastdefID {
        void getLastProcdefIDResult(boolean isSuc, String procdefId);
    }
}
