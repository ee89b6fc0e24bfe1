/*
 * Sends HTTP requests through OkHttpUtils to a workflow server, whose root URL the constructor
 * builds from platformConfig, and to a second server at platformConfig.HeadUrl_Cloud for out-sent
 * files, controlled software and machine-code records. Each request method builds its query
 * parameters or JSON body, starts the call asynchronously and returns at once. The outcome arrives
 * later in a StringCallback: workflow responses are parsed with org.json into model objects, while
 * cloud responses are passed on as raw text. Either way, the result goes to a listener field that
 * the caller must set beforehand through the matching setter. Cloud requests carry their real
 * parameters as a JSON object encrypted by encryptAes, next to a plain company code and timestamp.
 * Some methods also read or write shared state in PlatformApp, such as the current user id, the
 * auditor flag and the cached approval configuration.
 */
package com.jalbero.mobileplatform.aloneApproval.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalModels.ApprovalRecord;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalModels.ApprovalReply;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalModels.HistoryItem;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalModels.HistoryVariableItem;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalModels.TrusteeItem;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalModels.VariableItem;
import com.jalbero.mobileplatform.aloneApproval.common.CommonBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.approval.DecryptApplySendEmail;
import com.jalbero.mobileplatform.approval.fragment.DecryptFileTypeBean;
import com.jalbero.mobileplatform.policy.SessionInfo;
import com.jalbero.mobileplatform.util.AppPrefs;
import com.jalbero.mobileplatform.util.CryptoUtils;
import com.jalbero.mobileplatform.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.security.Key;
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
 * An instance fixes its workflow server root when it is constructed. Later changes to
 * platformConfig.ServerIP, ServerPort or appGateVpnEnabled therefore reach only instances created
 * afterwards. The cloud-side methods instead read platformConfig.HeadUrl_Cloud on every call. Each
 * listener field holds one callback per result kind, and several request methods share some of
 * them, so a caller sets the listeners it needs before it starts the matching requests.
 */
public class ApprovalApi {
    // 服务器主机地址IP
    private String host = "192.168.1.1";
    /**
     * The constructor always replaces this with the text form of platformConfig.ServerPort, so the
     * initial value only exists until construction finishes. Keeping it a String matters:
     * MessageFormat inserts a locale grouping separator into numeric arguments, so an int 8800
     * passed as {2} would come out as 8,800 inside the URL.
     */
    private String port = "8800";
    /**
     * Template whose {0}, {1} and {2} slots take the scheme, the host and the port. The
     * constructor overwrites this field with the formatted result. Every workflow endpoint is
     * appended to it directly, and its trailing slash is why the appended paths such as
     * runtime/tasks start without one.
     */
    private String baseUrl = "{0}://{1}:{2}/trwfe/rest/";
    /**
     * loadRuntimeTasks appends this to baseUrl for the task list. submitTask, loadTaskVariables
     * and the five put*Variables methods append it with a task id segment. Changing it moves all
     * of those requests together.
     */
    private String runtimeTasksPath = "runtime/tasks";
    /**
     * Target of the POST in queryHistoricInstances, which sends its filters as a JSON body rather
     * than as query parameters.
     */
    private String historicInstancesQueryPath = "query/historic-process-instances";
    /**
     * Used only by loadTaskComments, which inserts its id argument between this path and the
     * comments segment.
     */
    private String historicInstancesPath = "history/historic-process-instances";
    /**
     * Held softly so that this object does not keep the Context alive on its own. get() returns
     * null once the garbage collector has cleared the reference. queryHistoricInstances
     * dereferences it inside its try block, so a cleared reference there ends the parse of that
     * page without any callback.
     */
    private SoftReference<Context> contextRef;
    /**
     * Each listener field receives the results of one kind of request. The field is read when the
     * response arrives, not when the request is sent, so replacing a listener between the two
     * redirects a result that is already in flight. A null field makes the callback skip
     * notification.
     */
    private OutFileCallback outFileListener;
    private OutSendRecordCallback outSendRecordListener;
    private MachineCodeCallback machineCodeListener;
    private DeleteMachineCodeCallback deleteMachineCodeListener;
    private BatchDeleteMachineCodeCallback batchDeleteMachineCodeListener;
    private SoftwareCallback softwareListener;
    private DeleteSoftwareCallback deleteSoftwareListener;
    private BatchDeleteSoftwareCallback batchDeleteSoftwareListener;
    private ProcdefIdCallback procdefIdListener;
    private AuditorsCallback auditorsListener;
    private TaskListCallback taskListListener;
    private VariablesCallback variablesListener;
    private AuditableCallback auditableListener;
    private HistoryVariablesCallback historyVariablesListener;
    private FtpInfoCallback ftpInfoListener;
    private CommentsCallback commentsListener;
    /**
     * Shared by putRightsVariables, putPrintVariables, putEncryptVariables, putCancelVariables and
     * putDecryptVariables. Apart from the response text, the saveFlg each method hands back is the
     * only value the listener receives that can tell those calls apart.
     */
    private PutVariablesCallback putVariablesListener;
    private HistoryListCallback historyListListener;
    /**
     * Notified by checkAuditor on both outcomes, and also by the transport-error path of
     * loadMergedQuery, whose successful results go to mergeListener instead.
     */
    private PostAuditorCallback postAuditorListener;
    private TrusteeSetCallback trusteeSetListener;
    private DeleteTrusteeCallback deleteTrusteeListener;
    private UpdateTrusteeCallback updateTrusteeListener;
    private UserTrusteesCallback userTrusteesListener;
    private TrusteesByUserCallback trusteesByUserListener;
    private SubmitCallback submitListener;
    /**
     * Receives the results of both loadDepartments and loadDepartmentsBasic. Both deliver
     * CommonBean lists built from id, parentId and name, so the callback cannot show which request
     * produced a list.
     */
    private DepartmentsCallback departmentsListener;
    private FileTypesCallback fileTypesListener;
    private FileTypeCallback fileTypeListener;
    /**
     * Receives the results of both loadDepartmentUsers and loadDeptUserTrustConfig. A caller
     * running both at once cannot tell from the callback which request a list came from.
     */
    private DeptUsersCallback deptUsersListener;
    /**
     * Receives a plain int from countEntrustMessages. Transport errors and bodies without a usable
     * count both arrive as 0.
     */
    private UnreadCountCallback unreadCountListener;
    private PropertiesCallback propertiesListener;
    private MergeCallback mergeListener;
    private MailPowerCallback mailPowerListener;

    /**
     * Builds baseUrl once from platformConfig. Example: with ServerIP set, ServerPort 8800 and
     * appGateVpnEnabled false, the result has the http scheme, that host, port 8800 and the
     * trwfe/rest path. With appGateVpnEnabled true, only the scheme changes, to https.
     */
    public ApprovalApi(Context context) {
        contextRef = new SoftReference<Context>(context);
        host = platformConfig.ServerIP;
        // Overwrites the field default in every case, so whatever ServerPort holds, including 0,
        // appears as text in the URL.
        port = String.valueOf(platformConfig.ServerPort);
        // Only an empty or null ServerIP falls back to the field default. TextUtils.isEmpty covers
        // both cases, and a non-empty value is used exactly as given.
        if (TextUtils.isEmpty(host)) {
            host = "192.168.1.1";
        }
        // The VPN flag alone chooses the scheme. Host and port are the same in both branches, and
        // the formatted text replaces the template for the rest of the instance's life.
        if (platformConfig.appGateVpnEnabled) {
            baseUrl = MessageFormat.format(baseUrl, "https", host, port);
        } else {
            baseUrl = MessageFormat.format(baseUrl, "http", host, port);
        }
    }

    /**
     * 查询当前用户是否为审批人
     */
    public void checkAuditor() {
        // Starts from the id saved in preferences, so the request still names a user when
        // PlatformApp.userId is empty or null.
        String userName = AppPrefs.getUserId(contextRef.get());
        // A non-empty in-memory login id takes precedence over the stored one.
        if (!TextUtils.isEmpty(PlatformApp.userId)) {
            // 用户登陆名
            userName = PlatformApp.userId;
        }
        try {
            // The body is an object with tenantId and userId. The tenant value ld is the same
            // fixed string that loadRuntimeTasks and loadMergedQuery send.
            JsonObject json = new JsonObject();
            json.addProperty("tenantId", "ld");
            json.addProperty("userId", userName);
            String auditorUrl = baseUrl + "ext/auditor";
            OkHttpUtils.postString()
                    .url(auditorUrl)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport failure leaves PlatformApp.isApprovalAuditor untouched.
                            // Only the listener hears about it, with false and the exception text.
                            Logger.debug("---postAuditor", "onError:" + e.toString());
                            if (postAuditorListener != null) {
                                postAuditorListener.onResult(false, e.toString());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.debug("---postAuditor", platformConfig.username + "是否审批人：" + response);
                            // Any body that lacks the substring false, compared
                            // case-insensitively, counts as an auditor. A body containing FALSE
                            // gives false. A body of true, an empty body or an unrelated message
                            // all give true.
                            PlatformApp.isApprovalAuditor = !response.toLowerCase().contains("false");
                            // The flag is stored under platformConfig.username, not under the
                            // userName sent in the request above. A later lookup of the stored
                            // flag therefore has to use that same key.
                            AppPrefs.setAuditor(contextRef.get(), platformConfig.username, PlatformApp.isApprovalAuditor);
                            // The listener gets the raw response text, not the boolean derived and
                            // stored above.
                            if (postAuditorListener != null) {
                                postAuditorListener.onResult(true, response);
                            }
                        }
                    });
        } catch (Exception e) {
            // Failures while building the request are only printed. No request is sent and no
            // listener is called.
            e.printStackTrace();
        }
    }

    /**
     * 查询最新流程定义ID;
     *
     * @param key 审批类型key;
     */
    public void loadLastProcdefId(String key) {
        // Asks only for the latest version of definitions with this key. The success callback
        // fires once per entry of the data array. Zero entries mean no callback at all, and two
        // entries mean two calls, each carrying one id.
        OkHttpUtils.get()
                .url(baseUrl + "repository/process-definitions")
                .addParams("key", key)
                .addParams("latest", "true")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getLastProcdefID", "onError:" + e.toString());
                        if (procdefIdListener != null) {
                            procdefIdListener.onResult(false, e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            // data is read as text and parsed again. getString on an array value
                            // returns its JSON form, so a string-encoded array and a real array
                            // parse the same way.
                            String rspData = responseJson.getString("data");
                            JSONArray jsonArray = new JSONArray(rspData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                // An entry without id is still reported, as an empty string,
                                // rather than skipped.
                                String idTxt = "";
                                if (itemJson.has("id")) {
                                    idTxt = itemJson.getString("id");
                                }
                                if (procdefIdListener != null) {
                                    procdefIdListener.onResult(true, idTxt);
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed. procdefIdListener is not told,
                            // unlike on the transport-error path, which reports false.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 请求省级单位（部门）列表
     */
    public void loadDepartments() {
        // Basic authorization from PlatformApp.m_userId and PlatformApp.m_psw, plus an endType
        // header of 1. loadDepartmentsBasic, loadDepartmentUsers, loadDeptUserTrustConfig,
        // loadFileTypes, loadFileType and loadMailPower build the same header pair. The remaining
        // workflow calls send neither header.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw));
        headers.put("endType", "1");
        // size 10000 asks for the department table as one page, since no paging loop follows the
        // response.
        OkHttpUtils.get().url(baseUrl + "identity/departments")
                .headers(headers)
                .addParams("size", "10000")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getDepartments", "onError:" + e.toString());
                        if (departmentsListener != null) {
                            departmentsListener.onResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            // The department array sits under data and is parsed the same way as
                            // in loadLastProcdefId.
                            String rspData = responseJson.getString("data");
                            JSONArray jsonArray = new JSONArray(rspData);
                            ArrayList<CommonBean> deptList = new ArrayList<CommonBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                // Missing fields fall back to id 0, parentId 0 and name Unknow.
                                // Every array entry therefore yields a bean, and the list length
                                // always equals the array length.
                                String idTxt = "0";
                                String parentIdTxt = "0";
                                String nameTxt = "Unknow";
                                if (itemJson.has("id")) {
                                    idTxt = itemJson.getString("id");
                                }
                                if (itemJson.has("parentId")) {
                                    parentIdTxt = itemJson.getString("parentId");
                                }
                                if (itemJson.has("name")) {
                                    nameTxt = itemJson.getString("name");
                                }
                                CommonBean deptItem = new CommonBean(idTxt, parentIdTxt, nameTxt);
                                deptList.add(deptItem);
                            }
                            if (departmentsListener != null) {
                                departmentsListener.onResult(true, deptList);
                            }
                        } catch (Exception e) {
                            // A malformed body is printed and departmentsListener is not called.
                            // By contrast, a transport error calls it with false and an empty
                            // list.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 请求省级单位（部门）列表
     */
    public void loadDepartmentsBasic() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw));
        headers.put("endType", "1");
        // Same headers and result shape as loadDepartments. The difference is that this endpoint
        // returns the array as the whole body instead of under data, and no size parameter is
        // sent.
        OkHttpUtils.get().url(baseUrl + "departmentsBasic")
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getDepartments", "onError:" + e.toString());
                        if (departmentsListener != null) {
                            departmentsListener.onResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The body itself must be a JSON array. An object here throws and ends
                            // in the catch below with no callback.
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<CommonBean> deptList = new ArrayList<CommonBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                String idTxt = "0";
                                String parentIdTxt = "0";
                                String nameTxt = "Unknow";
                                if (itemJson.has("id")) {
                                    idTxt = itemJson.getString("id");
                                }
                                if (itemJson.has("parentId")) {
                                    parentIdTxt = itemJson.getString("parentId");
                                }
                                if (itemJson.has("name")) {
                                    nameTxt = itemJson.getString("name");
                                }
                                CommonBean deptItem = new CommonBean(idTxt, parentIdTxt, nameTxt);
                                deptList.add(deptItem);
                            }
                            if (departmentsListener != null) {
                                departmentsListener.onResult(true, deptList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 查询服务器属性
     */
    public void loadProperties() {
        OkHttpUtils.get()
                .url(baseUrl + "management/properties")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---NotifyAloneServer", "onError:" + e.toString());
                        if (propertiesListener != null) {
                            propertiesListener.onResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ArrayList<CommonBean> userList = new ArrayList<CommonBean>();
                        if (propertiesListener != null) {
                            propertiesListener.onResult(true, userList);
                        }
                    }
                });
    }

    /**
     * 查询部门用户列表
     */
    public void loadDepartmentUsers(String deptId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw));
        headers.put("endType", "1");

        // memberOfDepartment limits the users to deptId, and size 10000 asks for all of them in
        // one page. deptId is sent as given, so a null value goes out as whatever the builder
        // makes of it.
        OkHttpUtils.get().url(baseUrl + "identity/users")
                .headers(headers)
                .addParams("size", "10000")
                .addParams("memberOfDepartment", deptId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getDepartmentUsers", "onError:" + e.toString());
                        if (deptUsersListener != null) {
                            deptUsersListener.onResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            String rspData = responseJson.getString("data");
                            JSONArray jsonArray = new JSONArray(rspData);
                            ArrayList<CommonBean> userList = new ArrayList<CommonBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                // Each CommonBean is built from id, firstName and lastName in that
                                // order. This reuses the three-field bean that loadDepartments
                                // fills with id, parentId and name. A missing firstName defaults
                                // to 0 and a missing lastName to Unknow.
                                String idTxt = "0";
                                String firstNameTxt = "0";
                                String lastNameTxt = "Unknow";
                                if (itemJson.has("id")) {
                                    idTxt = itemJson.getString("id");
                                }
                                if (itemJson.has("firstName")) {
                                    firstNameTxt = itemJson.getString("firstName");
                                }
                                if (itemJson.has("lastName")) {
                                    lastNameTxt = itemJson.getString("lastName");
                                }
                                CommonBean userItem = new CommonBean(idTxt, firstNameTxt, lastNameTxt);
                                userList.add(userItem);
                            }
                            if (deptUsersListener != null) {
                                deptUsersListener.onResult(true, userList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unlike the transport-error path, a parse failure reports false with
                            // a null list. Listeners must therefore handle both an empty list and
                            // null as the failure payload.
                            if (deptUsersListener != null) {
                                deptUsersListener.onResult(false, null);
                            }
                        }
                    }
                });
    }

    /**
     * 查询部门用户委托配置
     */
    public void loadDeptUserTrustConfig(String processDefinitionKey, String assignee) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw));
        headers.put("endType", "1");

        // Both arguments become path segments exactly as given, so neither may contain a slash
        // without adding a segment. The result goes to the same deptUsersListener as
        // loadDepartmentUsers.
        OkHttpUtils.get()
                .url(baseUrl + "ext/getDeptUserTrustConfig/" + processDefinitionKey + "/" + assignee)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getDepartmentUsers", "onError:" + e.toString());
                        if (deptUsersListener != null) {
                            deptUsersListener.onResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The body is a bare array of users, parsed into the same id,
                            // firstName and lastName beans as loadDepartmentUsers. Failure
                            // reporting is also the same: an empty list on transport error, null
                            // on parse error.
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<CommonBean> userList = new ArrayList<CommonBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                String idTxt = "0";
                                String firstNameTxt = "0";
                                String lastNameTxt = "Unknow";
                                if (itemJson.has("id")) {
                                    idTxt = itemJson.getString("id");
                                }
                                if (itemJson.has("firstName")) {
                                    firstNameTxt = itemJson.getString("firstName");
                                }
                                if (itemJson.has("lastName")) {
                                    lastNameTxt = itemJson.getString("lastName");
                                }
                                CommonBean userItem = new CommonBean(idTxt, firstNameTxt, lastNameTxt);
                                userList.add(userItem);
                            }
                            if (deptUsersListener != null) {
                                deptUsersListener.onResult(true, userList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (deptUsersListener != null) {
                                deptUsersListener.onResult(false, null);
                            }
                        }
                    }
                });
    }

    /**
     * 获取当前流程环节的审批人
     *
     * @param stepId  当前结点id
     * @param definid 流程定义id
     */
    public void loadAuditors(String definid, String stepId) {
        // Asks who may act at step stepId of definition definid and reduces the answer to the text
        // true or false for the current PlatformApp.userId. Step auditors are checked first. Trust
        // auditors are checked only when no step auditor matched, so a user present in both lists
        // still just gets true.
        OkHttpUtils.get()
                .url(baseUrl + "ext/flow/" + definid + "/auditors/" + stepId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getAuditors", "onError:" + e.toString());
                        if (auditorsListener != null) {
                            auditorsListener.onResult(false, e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            // stepAuditors must be present. getString throws on a missing key, and
                            // the catch below then drops the result without a callback.
                            String rspAuditors = responseJson.getString("stepAuditors");
                            JSONArray jsonArray = new JSONArray(rspAuditors);
                            String isMyApproval = "false";
                            // 获取第一层自己是否可审批的标志
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                String indexTxt = "";
                                String stepNameTxt = "";
                                String auditorsTxt = "";
                                if (itemJson.has("index")) {
                                    indexTxt = itemJson.getString("index");
                                }
                                if (itemJson.has("stepName")) {
                                    stepNameTxt = itemJson.getString("stepName");
                                }
                                if (itemJson.has("auditors")) {
                                    auditorsTxt = itemJson.getString("auditors");
                                }
                                // An entry without auditors leaves auditorsTxt empty, and parsing
                                // empty text throws. That abandons the whole response, not just
                                // this step.
                                JSONArray stepAuditorArray = new JSONArray(auditorsTxt);
                                for (int j = 0; j < stepAuditorArray.length(); j++) {
                                    JSONObject auditorJson = stepAuditorArray.getJSONObject(j);
                                    String userName = "-1";
                                    if (auditorJson.has("id")) {
                                        userName = auditorJson.getString("id");
                                    }
                                    String firstName = "";
                                    if (auditorJson.has("firstName")) {
                                        firstName = auditorJson.getString("firstName");
                                    }
                                    String lastName = "";
                                    if (auditorJson.has("lastName")) {
                                        lastName = auditorJson.getString("lastName");
                                    }
                                    // 根据用户id判断当前用户是否可审批
                                    if (PlatformApp.userId.equals(userName)) {
                                        isMyApproval = "true";
                                    }
                                }
                            }

                            // Example: the step auditors are a and b and the user is c, so the
                            // flag is still false and trustAuditors is consulted. If that list
                            // holds c, the answer becomes true. trustAuditors is only required in
                            // this branch; when a step auditor already matched, its absence does
                            // not matter.
                            if (isMyApproval.equals("false")) {
                                // 获取第二层自己是否可审批的标志
                                String trustAuditors = responseJson.getString("trustAuditors");
                                JSONArray array2 = new JSONArray(trustAuditors);
                                for (int i = 0; i < array2.length(); i++) {
                                    JSONObject itemJson2 = array2.getJSONObject(i);
                                    String userName = "-1";
                                    if (itemJson2.has("id")) {
                                        userName = itemJson2.getString("id");
                                    }
                                    String firstName = "";
                                    if (itemJson2.has("firstName")) {
                                        firstName = itemJson2.getString("firstName");
                                    }
                                    String lastName = "";
                                    if (itemJson2.has("lastName")) {
                                        lastName = itemJson2.getString("lastName");
                                    }
                                    if (PlatformApp.userId.equals(userName)) {
                                        isMyApproval = "true";
                                    }
                                }
                            }
                            if (auditorsListener != null) {
                                // The success callback always carries the string true or false. A
                                // false outcome with a message only comes from the transport-error
                                // path.
                                auditorsListener.onResult(true, isMyApproval);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取可审批流程定义列表
     *
     * @param category   审批流程分类
     * @param categoryId 审批流程分类ID
     */
    public void loadAuditableFlows(String category, String categoryId) {
        // category goes into the path and categoryId into the query. size 1000 asks for the list
        // as one page.
        OkHttpUtils.get()
                .url(baseUrl + "ext/flow/auditable/" + category)
                .addParams("categoryId", categoryId)
                .addParams("size", "1000")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // This error path logs nothing. It only reports false with an empty list.
                        if (auditableListener != null) {
                            auditableListener.onResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {

                            ArrayList<CommonBean> approvalList = new ArrayList<CommonBean>();
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                String definitionId = "";
                                String definitionKey = "";
                                String definitionName = "";
                                if (itemJson.has("id")) {
                                    definitionId = itemJson.getString("id");
                                }
                                if (itemJson.has("key")) {
                                    definitionKey = itemJson.getString("key");
                                }
                                if (itemJson.has("name")) {
                                    definitionName = itemJson.getString("name");
                                }
                                // Each definition becomes a CommonBean of id, key and name, with
                                // empty strings for missing fields, in the order the server sent
                                // them.
                                CommonBean approvalItem = new CommonBean(definitionId, definitionKey,
                                        definitionName);
                                approvalList.add(approvalItem);
                            }
                            if (auditableListener != null) {
                                auditableListener.onResult(true, approvalList);
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed, and auditableListener is not
                            // called.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 分页获取待办任务列表
     *
     * @param userId 用户Id
     * @param key    流程定义Key
     * @param start  开始条目索引数
     */
    public void loadRuntimeTasks(String userId, final String key, final int start) {
        GetBuilder getRequest = OkHttpUtils.get().url(baseUrl + runtimeTasksPath);

        // 用户Id
        getRequest.addParams("candidateOrAssigned", userId);
        // A non-null key turns on paging and a substring match on the definition key. Example with
        // key leave and start -1: sends processDefinitionKeyLike %leave%, size 100 and start 0.
        // With start 20: sends size ApprovalConstants.pageSize and start 20. With a null key:
        // sends no key filter and no start, only size 110.
        if (key != null) {
            // 流程定义Key
            getRequest.addParams("processDefinitionKeyLike", "%" + key + "%");
            getRequest.addParams("size", start == -1 ? "100" : String.valueOf(ApprovalConstants.pageSize));

            // 起始条目Id
            getRequest.addParams("start", start == -1 ? "0" : String.valueOf(start));
        } else {
            getRequest.addParams("size", "110");
        }
        // 排序字段
        getRequest.addParams("sort", "createTime");
        // 排序方式
        getRequest.addParams("order", "desc");
        // 租户名称
        getRequest.addParams("tenantId", "ld");
        // tenantId ld and newest-first ordering by createTime apply in both branches above.
        getRequest.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getRuntimeTask", "onError:" + e.toString());
                        if (taskListListener != null) {
                            // On error the list is empty, the result carries the exception text
                            // and total is 0. key is echoed in every callback, which lets the
                            // listener match a response to the category it asked for.
                            taskListListener.onResult(new ArrayList<ApprovalRecord>(), e.toString(), 0, key);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ArrayList<ApprovalRecord> approvalList = new ArrayList<ApprovalRecord>();
                            JSONObject responseJson = new JSONObject(response);
                            String rspData = responseJson.getString("data");
                            String total = "0";
                            // total defaults to 0 when absent. It is converted with
                            // Integer.valueOf before the callback, so a non-numeric or
                            // out-of-range total throws, lands in the catch and suppresses the
                            // callback.
                            if (responseJson.has("total")) {
                                total = responseJson.getString("total");
                            }
                            JSONArray jsonArray = new JSONArray(rspData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                String taskId = "";
                                String url = "";
                                String owner = "";
                                String assignee = "";
                                String name = "";
                                String applyTime = "";
                                String description = "";
                                String dueDate = "";
                                String suspended = "";
                                String taskDefinitionKey = "";
                                String executionId = "";
                                String executionUrl = "";
                                String processInstanceId = "";
                                String processInstanceUrl = "";
                                String processDefinitionId = "";
                                String processDefinitionUrl = "";
                                String starter = "";
                                String starterName = "";
                                if (itemJson.has("id")) {
                                    // 任务Id
                                    taskId = itemJson.getString("id");
                                }
                                if (itemJson.has("url")) {
                                    // 任务URL
                                    url = itemJson.getString("url");
                                }
                                if (itemJson.has("owner")) {
                                    // 任务所有者
                                    owner = itemJson.getString("owner");
                                }
                                if (itemJson.has("assignee")) {
                                    // 任务受让人
                                    assignee = itemJson.getString("assignee");
                                }
                                if (itemJson.has("name")) {
                                    // 任务名称
                                    name = itemJson.getString("name");
                                }
                                // applyTime is only looked up when createTime exists. An item with
                                // applyTime but no createTime keeps an empty time, and an item
                                // with both uses applyTime.
                                if (itemJson.has("createTime")) {
                                    // 任务申请时间
                                    applyTime = itemJson.has("applyTime") ? itemJson.getString("applyTime") : itemJson.getString("createTime");
                                }
                                if (itemJson.has("description")) {
                                    // 任务描述
                                    description = itemJson.getString("description");
                                }
                                if (itemJson.has("dueDate")) {
                                    dueDate = itemJson.getString("dueDate");
                                }
                                if (itemJson.has("suspended")) {
                                    suspended = itemJson.getString("suspended");
                                }
                                if (itemJson.has("taskDefinitionKey")) {
                                    // 任务定义Key
                                    taskDefinitionKey = itemJson.getString("taskDefinitionKey");
                                }
                                if (itemJson.has("executionId")) {
                                    // 执行Id
                                    executionId = itemJson.getString("executionId");
                                }
                                if (itemJson.has("executionUrl")) {
                                    // 执行URL
                                    executionUrl = itemJson.getString("executionUrl");
                                }
                                if (itemJson.has("processInstanceId")) {
                                    // 流程实例Id
                                    processInstanceId = itemJson.getString("processInstanceId");
                                }
                                if (itemJson.has("processInstanceUrl")) {
                                    // 流程实例URL
                                    processInstanceUrl = itemJson.getString("processInstanceUrl");
                                }
                                if (itemJson.has("processDefinitionId")) {
                                    // 流程定义Id
                                    processDefinitionId = itemJson.getString("processDefinitionId");
                                }
                                if (itemJson.has("processDefinitionUrl")) {
                                    // 流程定义URL
                                    processDefinitionUrl = itemJson.getString("processDefinitionUrl");
                                }
                                if (itemJson.has("starter")) {
                                    // 流程提交人
                                    starter = itemJson.getString("starter");
                                }
                                if (itemJson.has("starterName")) {
                                    // 流程提交人姓名
                                    starterName = itemJson.getString("starterName");
                                }

                                // ApprovalRecord gets the eighteen parsed strings in this order,
                                // followed by null as its last argument. Every missing field
                                // arrives as an empty string, never as null.
                                ApprovalRecord entry = new ApprovalRecord(taskId, url, owner, assignee, name, applyTime,
                                        description, dueDate, suspended, taskDefinitionKey, executionId, executionUrl,
                                        processInstanceId, processInstanceUrl, processDefinitionId, processDefinitionUrl,
                                        starter, starterName, null);
                                approvalList.add(entry);
                            }
                            if (taskListListener != null) {
                                // On success, result is the OkHttpUtils request id as text, not a
                                // task id. total is the parsed total field rather than
                                // approvalList.size().
                                taskListListener.onResult(approvalList, String.valueOf(id), Integer.valueOf(total), key);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 合并查询
     *
     * @param userId 用户Id
     */
    public void loadMergedQuery(String userId) {
        // Bundles six sub-requests into one POST. Each element has a requestType and a
        // requestBody, and the body is a plain user id string, an empty string or a nested object,
        // depending on the type.
        JSONArray jsonArray = new JSONArray();
        try {
            // hasAuditTask requestBody: 用户登录名
            JSONObject hasAuditTaskJson = new JSONObject();

            // properties
            JSONObject propertiesJson = new JSONObject();

            // hasUnhandledTask requestBody: 用户登录名
            JSONObject unhandledTaskJson = new JSONObject();

            // auditor requestBody: 审批人查询参数
            JSONObject auditorJson = new JSONObject();
            JSONObject auditBody = new JSONObject();

            // trusteeMsg requestBody: 用户Id
            JSONObject ccTrustesJson = new JSONObject();
            JSONObject ccTrustesBody = new JSONObject();

            // viewTrustMenuType requestBody: 用户登录名
            JSONObject trustMenuJson = new JSONObject();

            // requestType: 请求类型    requestBody: 请求参数.
            hasAuditTaskJson.put("requestType", "hasAuditTask");
            hasAuditTaskJson.put("requestBody", userId);

            propertiesJson.put("requestType", "properties");
            propertiesJson.put("requestBody", "");

            unhandledTaskJson.put("requestType", "hasUnhandledTask");
            unhandledTaskJson.put("requestBody", userId);

            // The auditor body adds trustExclude true to the tenant and user fields that
            // checkAuditor sends on their own.
            auditBody.put("tenantId", "ld");
            auditBody.put("userId", userId);
            auditBody.put("trustExclude", "true");

            auditorJson.put("requestType", "auditor");
            auditorJson.put("requestBody", auditBody);

            ccTrustesBody.put("userId", userId);

            ccTrustesJson.put("requestType", "trusteeMsg");
            ccTrustesJson.put("requestBody", ccTrustesBody);

            trustMenuJson.put("requestType", "viewTrustMenuType");
            trustMenuJson.put("requestBody", userId);

            // The array order is hasAuditTask, properties, auditor, hasUnhandledTask, trusteeMsg,
            // viewTrustMenuType. This differs from the order in which the objects were filled
            // above, and reordering these puts changes the position of each sub-request in the
            // body.
            jsonArray.put(hasAuditTaskJson);
            jsonArray.put(propertiesJson);
            jsonArray.put(auditorJson);
            jsonArray.put(unhandledTaskJson);
            jsonArray.put(ccTrustesJson);
            jsonArray.put(trustMenuJson);

            OkHttpUtils.postString()
                    .url(baseUrl + "ext/mergeQuery")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jsonArray.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.debug("---postAuditor", "onError:" + e.toString());
                            if (postAuditorListener != null) {
                                // Transport errors of the merged query are reported to
                                // postAuditorListener, not mergeListener. mergeListener therefore
                                // only ever sees successful responses.
                                postAuditorListener.onResult(false, e.toString());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                // The response array goes to mergeListener unparsed. A body that
                                // is not an array is printed, and no listener hears about it.
                                JSONArray jsonArray = new JSONArray(response);
                                if (mergeListener != null) {
                                    mergeListener.onResult(jsonArray);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // JSONObject.put declares JSONException, hence this outer try. A failure there means
            // no request is sent and nothing is reported.
            e.printStackTrace();
        }
    }

    /**
     * 提交任务表单
     *
     * @param user    任务执行人
     * @param comment 任务意见
     * @param pass    是否审批通过
     * @param taskId  任务ID
     */
    public void submitTask(String user, String comment, final boolean pass, String taskId) {
        try {
            // Posts to the submit action of the task with assignee, message, saveProcessInstanceId
            // true and a single string variable named auditPass. Example: pass false sends
            // variables as one entry with name auditPass, value false and type string.
            JsonObject requestParams = new JsonObject();
            // 任务执行人
            requestParams.addProperty("assignee", user);
            // 任务意见
            requestParams.addProperty("message", comment);
            requestParams.addProperty("saveProcessInstanceId", "true");

            // 是否审批通过
            Gson gson = new Gson();
            JsonArray array = new JsonArray();

            JsonObject itemJson = new JsonObject();
            itemJson.addProperty("name", "auditPass");
            itemJson.addProperty("value", String.valueOf(pass));
            itemJson.addProperty("type", "string");
            array.add(itemJson);

            // toJsonTree on a JsonArray that is already built yields an equivalent tree, so the
            // variables field holds exactly that one-element array.
            requestParams.add("variables", gson.toJsonTree(array));

            OkHttpUtils.postString()
                    .url(baseUrl + runtimeTasksPath + "/" + taskId + "/submit")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestParams.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.debug("---submitTask", "onError:" + e.toString());
                            if (submitListener != null) {
                                // pass is echoed back on both outcomes, so the listener knows
                                // whether an approval or a rejection was attempted.
                                submitListener.onResult(false, e.toString(), pass);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (submitListener != null) {
                                // The taskId slot carries the OkHttpUtils request id as text here,
                                // not the task id, and the response body is not passed on.
                                submitListener.onResult(true, String.valueOf(id), pass);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取任务参数
     *
     * @param taskId    任务ID
     * @param varMapRes HashMap存放结果
     */
    public void loadTaskVariables(final String taskId, final HashMap<String, String> varMapRes) {
        // Reads up to 100 global-scope variables of the task. Each variable is stored in varMapRes
        // under its name, and each VariableItem is also constructed with that same map, besides
        // its own fields.
        OkHttpUtils.get()
                .url(baseUrl + runtimeTasksPath + "/" + taskId + "/variables")
                .addParams("scope", "global")
                .addParams("size", "100")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getVariables", "onError:" + e.toString());
                        if (variablesListener != null) {
                            variablesListener.onResult(new ArrayList<VariableItem>(), e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ArrayList<VariableItem> approvalList = new ArrayList<VariableItem>();
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);

                                // Missing fields default to name name and type string. Several
                                // unnamed variables therefore all land on the map key name, and
                                // the last one wins.
                                String nameTxt = "name";
                                String typeTxt = "string";
                                String valueTxt = "";
                                String scopeTxt = "";
                                if (itemJson.has("name")) {
                                    nameTxt = itemJson.getString("name");
                                }
                                if (itemJson.has("type")) {
                                    typeTxt = itemJson.getString("type");
                                }
                                if (itemJson.has("value")) {
                                    valueTxt = itemJson.getString("value");
                                }
                                if (itemJson.has("scope")) {
                                    scopeTxt = itemJson.getString("scope");
                                }
                                // 文件大小除去小数点后
                                if ("FileSize".equals(nameTxt) && valueTxt.contains(".")) {
                                    // Keeps the text before the last dot. For example, 1024.0
                                    // becomes 1024 and 1.5.0 becomes 1.5. A value without a dot
                                    // never reaches this line.
                                    valueTxt = valueTxt.substring(0, valueTxt.lastIndexOf("."));
                                }
                                // The map is filled inside the response callback, after
                                // loadTaskVariables has already returned, and a duplicate name
                                // overwrites the earlier value. A caller reading varMapRes has to
                                // wait for variablesListener first.
                                varMapRes.put(nameTxt, valueTxt);
                                VariableItem paramItem = new VariableItem(taskId, nameTxt, typeTxt,
                                        valueTxt, scopeTxt, varMapRes);
                                approvalList.add(paramItem);
                            }
                            if (variablesListener != null) {
                                variablesListener.onResult(approvalList, String.valueOf(id));
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed. Entries stored before the failure
                            // stay in varMapRes, and variablesListener is not called.
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 设置任务参数
     *
     * @param taskId  任务Id
     * @param config  权限对象
     * @param level   目的流向密级
     * @param saveFlg 判断是否保存或送审等
     */
    public void putRightsVariables(String taskId, ApprovalConfig config, int level, final boolean saveFlg) {
        // Writes either the full rights set or, when config is null, only DstLevel. With a config,
        // level has no effect and eight string variables go out in a fixed order. PrintWaterID,
        // with an empty value, is appended as a ninth when the rights code lacks the print right.
        Gson gson = new Gson();
        JsonArray array = new JsonArray();
        if (config != null) {
            JsonObject json01 = new JsonObject();
            json01.addProperty("name", "RightsCode");
            json01.addProperty("scope", "global");
            json01.addProperty("type", "string");
            json01.addProperty("value", config.getRightsCode());

            JsonObject json02 = new JsonObject();
            json02.addProperty("name", "CtrlCode");
            json02.addProperty("scope", "global");
            json02.addProperty("type", "string");
            json02.addProperty("value", config.getCtrlCode());

            JsonObject json03 = new JsonObject();
            json03.addProperty("name", "ReadBeginTime");
            json03.addProperty("scope", "global");
            json03.addProperty("type", "string");
            json03.addProperty("value", config.getReadBeginTime());

            JsonObject json04 = new JsonObject();
            json04.addProperty("name", "ReadEndTime");
            json04.addProperty("scope", "global");
            json04.addProperty("type", "string");
            json04.addProperty("value", config.getReadEndTime());

            JsonObject json05 = new JsonObject();
            json05.addProperty("name", "ReadTimes");
            json05.addProperty("scope", "global");
            json05.addProperty("type", "string");
            json05.addProperty("value", config.getReadTimes());

            JsonObject json06 = new JsonObject();
            json06.addProperty("name", "ReadPassword");
            json06.addProperty("scope", "global");
            json06.addProperty("type", "string");
            json06.addProperty("value", config.getReadPassword());

            JsonObject json07 = new JsonObject();
            json07.addProperty("name", "BackPassword");
            json07.addProperty("scope", "global");
            json07.addProperty("type", "string");
            json07.addProperty("value", config.getBackPassword());

            JsonObject json08 = new JsonObject();
            json08.addProperty("name", "SignMsg");
            json08.addProperty("scope", "global");
            json08.addProperty("type", "string");
            json08.addProperty("value", config.getSignMsg());

            JsonObject json09 = new JsonObject();
            json09.addProperty("name", "PrintWaterID");
            json09.addProperty("scope", "global");
            json09.addProperty("type", "string");
            json09.addProperty("value", "");

            array.add(json01);
            array.add(json02);
            array.add(json03);
            array.add(json04);
            array.add(json05);
            array.add(json06);
            array.add(json07);
            array.add(json08);
            // 权限码未含位2时附加PrintWaterID
            if ((Integer.parseInt(config.getRightsCode()) & IConstant.Rights_AllowPrint) != IConstant.Rights_AllowPrint) {
                array.add(json09);
            }
        } else {
            // Without a config, only the destination level is written, as decimal text; for
            // example, level 3 sends value 3.
            JsonObject json = new JsonObject();
            json.addProperty("name", "DstLevel");
            json.addProperty("scope", "global");
            json.addProperty("type", "string");
            json.addProperty("value", String.valueOf(level));

            array.add(json);
        }

        // The array is serialised to JSON text for the PUT body. With a null config it holds the
        // single DstLevel entry, so this method never sends an empty array.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJsonTree(array).toString());

        // The response text is passed to onVariablesPut on success, whereas submitTask passes the
        // request id. saveFlg is never sent to the server and comes back unchanged in both
        // outcomes.
        OkHttpUtils.put()
                .url(baseUrl + runtimeTasksPath + "/" + taskId + "/variables")
                .requestBody(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---putVariables", "onError:" + e.toString());
                        if (putVariablesListener != null) {
                            putVariablesListener.onVariablesPut(false, e.toString(), saveFlg);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (putVariablesListener != null) {
                            putVariablesListener.onVariablesPut(true, response, saveFlg);
                        }
                    }
                });
    }

    /**
     * 设置打印任务参数
     *
     * @param taskId  任务Id
     * @param level   目的流向密级
     * @param saveFlg 判断是否保存或送审等
     */
    public void putPrintVariables(String taskId, int level, final boolean saveFlg) {
        // Takes its values from the shared PlatformApp.aloneApprovalCache rather than from a
        // parameter, so that cache must be filled before this call. A null cache still sends a
        // PUT, with an empty array as the body, and the listener still receives the outcome.
        ApprovalConfig config = PlatformApp.aloneApprovalCache;

        Gson gson = new Gson();
        JsonArray array = new JsonArray();
        if (config != null) {
            JsonObject json01 = new JsonObject();
            json01.addProperty("name", "PrintFileMD5List");
            json01.addProperty("scope", "global");
            json01.addProperty("type", "string");
            json01.addProperty("value", config.getPrintFileMd5List());

            JsonObject json02 = new JsonObject();
            json02.addProperty("name", "PrinterList");
            json02.addProperty("scope", "global");
            json02.addProperty("type", "string");
            json02.addProperty("value", config.getPrinterList());

            JsonObject json03 = new JsonObject();
            json03.addProperty("name", "PrintAppList");
            json03.addProperty("scope", "global");
            json03.addProperty("type", "string");
            json03.addProperty("value", config.getPrintAppList());

            JsonObject json04 = new JsonObject();
            json04.addProperty("name", "PrintTimes");
            json04.addProperty("scope", "global");
            json04.addProperty("type", "string");
            json04.addProperty("value", config.getPrintTimes());

            JsonObject json05 = new JsonObject();
            json05.addProperty("name", "PrintPages");
            json05.addProperty("scope", "global");
            json05.addProperty("type", "string");
            json05.addProperty("value", config.getPrintPages());

            JsonObject json06 = new JsonObject();
            json06.addProperty("name", "PrintMinutes");
            json06.addProperty("scope", "global");
            json06.addProperty("type", "string");
            json06.addProperty("value", config.getPrintMinutes());

            JsonObject json07 = new JsonObject();
            json07.addProperty("name", "PrintBeginTime");
            json07.addProperty("scope", "global");
            json07.addProperty("type", "string");
            json07.addProperty("value", config.getPrintBeginTime());

            JsonObject json08 = new JsonObject();
            json08.addProperty("name", "PrintEndTime");
            json08.addProperty("scope", "global");
            json08.addProperty("type", "string");
            json08.addProperty("value", config.getPrintEndTime());

            JsonObject json09 = new JsonObject();
            json09.addProperty("name", "PrintApplyFlag");
            json09.addProperty("scope", "global");
            json09.addProperty("type", "string");
            json09.addProperty("value", config.getPrintApplyFlag());

            // When the cache exists, all nine print variables are sent together in this order.
            // Values the cache leaves null become JSON nulls through addProperty.
            array.add(json01);
            array.add(json02);
            array.add(json03);
            array.add(json04);
            array.add(json05);
            array.add(json06);
            array.add(json07);
            array.add(json08);
            array.add(json09);
        }

        // Same body and PUT target as putRightsVariables; only the variable set differs.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJsonTree(array).toString());

        OkHttpUtils.put()
                .url(baseUrl + runtimeTasksPath + "/" + taskId + "/variables")
                .requestBody(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---putVariables", "onError:" + e.toString());
                        if (putVariablesListener != null) {
                            putVariablesListener.onVariablesPut(false, e.toString(), saveFlg);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (putVariablesListener != null) {
                            putVariablesListener.onVariablesPut(true, response, saveFlg);
                        }
                    }
                });
    }

    /**
     * 设置加密任务参数
     *
     * @param taskId  任务Id
     * @param level   目的流向密级
     * @param saveFlg 判断是否保存或送审等
     */
    public void putEncryptVariables(String taskId, int level, final boolean saveFlg) {
        // Reads the cached config as putPrintVariables does. A null cache sends an empty array.
        ApprovalConfig config = PlatformApp.aloneApprovalCache;

        Gson gson = new Gson();
        JsonArray array = new JsonArray();
        if (config != null) {
            // getHasAllUserRights must not be null, because equals is called on it below. A null
            // throws NullPointerException out of this method before any request is made.
            String isAllDept = config.getHasAllUserRights();
            JsonObject json01 = new JsonObject();
            json01.addProperty("name", "HasAllUserRights");
            json01.addProperty("scope", "global");
            json01.addProperty("type", "string");
            json01.addProperty("value", config.getHasAllUserRights());

            JsonObject json02 = new JsonObject();
            json02.addProperty("name", "DstEncryptGroupId");
            json02.addProperty("scope", "global");
            json02.addProperty("type", "string");
            // Only the exact text false sends the real group id. Example: HasAllUserRights false
            // sends getDstEncryptGroupId(), while true, TRUE or any other text sends
            // DstEncryptGroupId as an empty string.
            if (isAllDept.equals("false")) {
                json02.addProperty("value", config.getDstEncryptGroupId());
            } else {
                json02.addProperty("value", "");
            }

            array.add(json01);
            array.add(json02);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJsonTree(array).toString());

        OkHttpUtils.put()
                .url(baseUrl + runtimeTasksPath + "/" + taskId + "/variables")
                .requestBody(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---putVariables", "onError:" + e.toString());
                        if (putVariablesListener != null) {
                            putVariablesListener.onVariablesPut(false, e.toString(), saveFlg);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (putVariablesListener != null) {
                            putVariablesListener.onVariablesPut(true, response, saveFlg);
                        }
                    }
                });
    }

    /**
     * 设置取消水印任务参数
     *
     * @param taskId  任务Id
     * @param level   目的流向密级
     * @param saveFlg 判断是否保存或送审等
     */
    public void putCancelVariables(String taskId, int level, final boolean saveFlg) {
        ApprovalConfig config = PlatformApp.aloneApprovalCache;

        Gson gson = new Gson();
        JsonArray array = new JsonArray();
        if (config != null) {
            // Sends the three watermark-cancel variables from the cache: minutes, begin time and
            // end time, in that order. A null cache sends an empty array.
            String minits = config.getCancelWMMinutes();
            JsonObject json01 = new JsonObject();
            json01.addProperty("name", "CancelWMMinutes");
            json01.addProperty("scope", "global");
            json01.addProperty("type", "string");
            json01.addProperty("value", minits);

            JsonObject json02 = new JsonObject();
            json02.addProperty("name", "CancelWMBeginTime");
            json02.addProperty("scope", "global");
            json02.addProperty("type", "string");
            json02.addProperty("value", config.getCancelWMBeginTime());

            JsonObject json03 = new JsonObject();
            json03.addProperty("name", "CancelWMEndTime");
            json03.addProperty("scope", "global");
            json03.addProperty("type", "string");
            json03.addProperty("value", config.getCancelWMEndTime());

            array.add(json01);
            array.add(json02);
            array.add(json03);
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJsonTree(array).toString());

        OkHttpUtils.put()
                .url(baseUrl + runtimeTasksPath + "/" + taskId + "/variables")
                .requestBody(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---putVariables", "onError:" + e.toString());
                        if (putVariablesListener != null) {
                            putVariablesListener.onVariablesPut(false, e.toString(), saveFlg);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (putVariablesListener != null) {
                            putVariablesListener.onVariablesPut(true, response, saveFlg);
                        }
                    }
                });
    }

    /**
     * 设置解密任务参数
     *
     * @param taskId  任务Id
     * @param level   为1时附加解密文件类型
     * @param saveFlg 判断是否保存或送审等
     */
    public void putDecryptVariables(String taskId, final int level, final boolean saveFlg) {
        // Builds five candidate variables from the cache but adds only some of them.
        // DecryptFileTypeId is added when level is 1, and the four mail variables when
        // getIsSendMail is 1. Example: level 2 with send-mail 1 sends four variables, level 1 with
        // send-mail 0 sends one, and level 2 with send-mail 0 sends an empty array.
        ApprovalConfig config = PlatformApp.aloneApprovalCache;

        Gson gson = new Gson();
        JsonArray array = new JsonArray();
        if (config != null) {
            String fileTypeId = config.getDecryptFileTypeId();
            // 解密类型
            JsonObject json01 = new JsonObject();
            json01.addProperty("name", "DecryptFileTypeId");
            json01.addProperty("scope", "global");
            json01.addProperty("type", "string");
            json01.addProperty("value", fileTypeId);

            // 申请邮件
            JsonObject json02 = new JsonObject();
            json02.addProperty("name", "applyMail");
            json02.addProperty("scope", "global");
            json02.addProperty("type", "string");
            json02.addProperty("value", config.getApplyMail());

            // 邮件接收人
            JsonObject json03 = new JsonObject();
            json03.addProperty("name", "selectMailIds");
            json03.addProperty("scope", "global");
            json03.addProperty("type", "string");
            json03.addProperty("value", config.getSelectMailIds());

            // 邮件标题
            JsonObject json04 = new JsonObject();
            json04.addProperty("name", "mailTitle");
            json04.addProperty("scope", "global");
            json04.addProperty("type", "string");
            json04.addProperty("value", config.getMailTitle());

            // 邮件内容
            JsonObject json05 = new JsonObject();
            json05.addProperty("name", "mailContent");
            json05.addProperty("scope", "global");
            json05.addProperty("type", "string");
            json05.addProperty("value", config.getMailContent());

            // level only decides whether the file type goes out. Unlike in putRightsVariables, it
            // is never written as DstLevel here.
            if (1 == level) {
                array.add(json01);
            }

            // 邮件标志为1时附加邮件参数
            if (config.getIsSendMail().equals("1")) {
                array.add(json02);
                array.add(json03);
                array.add(json04);
                array.add(json05);
            }
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJsonTree(array).toString());

        OkHttpUtils.put()
                .url(baseUrl + runtimeTasksPath + "/" + taskId + "/variables")
                .requestBody(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---putVariables", "onError:" + e.toString());
                        if (putVariablesListener != null) {
                            putVariablesListener.onVariablesPut(false, e.toString(), saveFlg);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (putVariablesListener != null) {
                            putVariablesListener.onVariablesPut(true, response, saveFlg);
                        }
                    }
                });
    }

    /**
     * 查询历史任务参数
     *
     * @param instanceId 流程实例Id
     * @param varMapRes HashMap存放结果
     */
    public void loadHistoryVariables(String instanceId, final HashMap<String, String> varMapRes) {
        // Fetches up to 100 historic variables of a process instance and fills varMapRes as a side
        // effect. This works like loadTaskVariables, except that each variable sits nested under a
        // variable object in each item.
        OkHttpUtils.get()
                .url(baseUrl + "history/historic-variable-instances")
                .addParams("processInstanceId", instanceId)
                .addParams("size", "100")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getHistoryVariables", "onError:" + e.toString());
                        if (historyVariablesListener != null) {
                            historyVariablesListener.onResult(new ArrayList<HistoryVariableItem>(), e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ArrayList<HistoryVariableItem> approvalList = new ArrayList<HistoryVariableItem>();
                            JSONObject responseJson = new JSONObject(response);
                            // As in the other list calls, the array under data is read as text and
                            // parsed again, and a missing data key throws into the catch.
                            String rspData = responseJson.getString("data");
                            JSONArray jsonArray = new JSONArray(rspData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                String idTxt = "";
                                String processInstanceIdTxt = "";
                                String processInstanceUrlTxt = "";
                                String taskIdTxt = "";
                                VariableItem variableItem;
                                if (itemJson.has("id")) {
                                    idTxt = itemJson.getString("id");
                                }
                                if (itemJson.has("processInstanceId")) {
                                    processInstanceIdTxt = itemJson.getString("processInstanceId");
                                }
                                if (itemJson.has("processInstanceUrl")) {
                                    processInstanceUrlTxt = itemJson.getString("processInstanceUrl");
                                }
                                if (itemJson.has("taskId")) {
                                    taskIdTxt = itemJson.getString("taskId");
                                }

                                // 存入主实例Id
                                varMapRes.put("processInstanceId", processInstanceIdTxt);
                                // Items without a variable object still produce a
                                // HistoryVariableItem, but with a null VariableItem. Consumers of
                                // the list must expect null there.
                                if (itemJson.has("variable")) {
                                    String vartxt = itemJson.getString("variable");
                                    JSONObject jsonObject = new JSONObject(vartxt);
                                    // 构建VariableItem
                                    String nameTxt = "";
                                    String typeTxt = "";
                                    String valueTxt = "";
                                    String scopeTxt = "";

                                    if (jsonObject.has("name")) {
                                        nameTxt = jsonObject.getString("name");
                                    }
                                    if (jsonObject.has("type")) {
                                        typeTxt = jsonObject.getString("type");
                                    }
                                    if (jsonObject.has("value")) {
                                        valueTxt = jsonObject.getString("value");
                                    }
                                    if (jsonObject.has("scope")) {
                                        scopeTxt = jsonObject.getString("scope");
                                    }
                                    // 存入属性列表
                                    varMapRes.put(nameTxt, valueTxt);
                                    // The VariableItem gets the process instance id in the first
                                    // slot, where loadTaskVariables passes a task id, and it gets
                                    // the same shared map.
                                    variableItem = new VariableItem(processInstanceIdTxt, nameTxt, typeTxt,
                                            valueTxt, scopeTxt, varMapRes);
                                } else {
                                    variableItem = null;
                                }
                                HistoryVariableItem entry = new HistoryVariableItem(idTxt, processInstanceIdTxt,
                                        processInstanceUrlTxt, taskIdTxt, variableItem);
                                approvalList.add(entry);
                            }
                            if (historyVariablesListener != null) {
                                historyVariablesListener.onResult(approvalList, String.valueOf(id));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 查询历史任务列表
     */
    public void queryHistoricInstances(String user, final String category, String startDate, String endDate,
                                       final String status, int start, String checkTrusteeMsg) {
        // 主实例请求参数是请求体json

        JsonObject requestParams = new JsonObject();

        // 参与节点用户为当前用户
        requestParams.addProperty("involvedUser", user);

        // A category of exactly ALL drops the definition-key filter. Any other value is matched as
        // a substring; for example, leave sends %leave%. The date range, ordering, page size and
        // start offset are sent in every case.
        if (!"ALL".equals(category)) {
            // 流程定义Key
            requestParams.addProperty("processDefinitionKeyLike", "%" + category + "%");
        }

        // 起始时间
        requestParams.addProperty("startedAfter", startDate);
        // 结束时间
        requestParams.addProperty("startedBefore", endDate);

        // 排序方式
        requestParams.addProperty("order", "desc");
        // 排序字段
        requestParams.addProperty("sort", "startTime");
        // 忽略流程变量
        requestParams.addProperty("includeProcessVariables", "false");
        // 索引条目
        requestParams.addProperty("size", String.valueOf(ApprovalConstants.pageSize));
        // 起始条目Id
        requestParams.addProperty("start", String.valueOf(start));
        // 审批结果
        if (!"ALL".equals(status)) {
            // A status other than ALL adds a variable filter that keeps instances whose auditPass
            // equals the given text. For example, false matches the value submitTask writes for
            // pass false.
            Gson gson = new Gson();
            JsonArray array = new JsonArray();

            JsonObject itemJson = new JsonObject();
            itemJson.addProperty("name", "auditPass");
            itemJson.addProperty("value", status);
            itemJson.addProperty("operation", "equals");
            itemJson.addProperty("type", "string");
            array.add(itemJson);

            requestParams.add("variables", gson.toJsonTree(array));
        }
        // includeAuditDetail is sent as a JSON boolean, while the other flags above are strings.
        // approverQuery carries checkTrusteeMsg unchanged.
        requestParams.addProperty("includeAuditDetail", Boolean.valueOf(true));
        requestParams.addProperty("approverQuery", checkTrusteeMsg);


        OkHttpUtils.postString()
                .url(baseUrl + historicInstancesQueryPath)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(requestParams.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---queryHistory", "onError:" + e.toString());
                        if (historyListListener != null) {
                            // On error the listener gets an empty list, the exception text and
                            // total 0.
                            historyListListener.onResult(new ArrayList<HistoryItem>(), e.toString(), 0);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ArrayList<HistoryItem> approvalList = new ArrayList<HistoryItem>();
                            JSONObject responseJson = new JSONObject(response);
                            String rspData = responseJson.getString("data");
                            // total works as in loadRuntimeTasks: it defaults to 0 when absent,
                            // and non-numeric text makes Integer.valueOf throw before the
                            // callback.
                            String total = "0";
                            if (responseJson.has("total")) {
                                total = responseJson.getString("total");
                            }
                            JSONArray jsonArray = new JSONArray(rspData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                String idTxt = "";
                                String urlTxt = "";
                                String processDefinitionIdTxt = "";
                                String processDefinitionUrlTxt = "";
                                String startTimeTxt = "";
                                String endTimeTxt = "";
                                String durationInMillisTxt = "";
                                String startUserIdTxt = "";
                                String startActivityIdTxt = "";
                                String endActivityIdTxt = "";
                                String deleteReasonTxt = "";

                                String startUserNameTxt = "";
                                String tagPed = "";

                                String checkMsg = "";
                                boolean trusteed = false;

                                if (itemJson.has("id")) {
                                    // 流程实例Id
                                    idTxt = itemJson.getString("id");
                                }
                                if (itemJson.has("url")) {
                                    // 流程实例URL
                                    urlTxt = itemJson.getString("url");
                                }
                                if (itemJson.has("processDefinitionId")) {
                                    // 流程定义Id
                                    processDefinitionIdTxt = itemJson.getString("processDefinitionId");
                                }
                                if (itemJson.has("processDefinitionUrl")) {
                                    // 流程定义URL
                                    processDefinitionUrlTxt = itemJson.getString("processDefinitionUrl");
                                }
                                if (itemJson.has("startTime")) {
                                    // 起始时间
                                    startTimeTxt = itemJson.getString("startTime");
                                }
                                if (itemJson.has("endTime")) {
                                    // 结束时间
                                    endTimeTxt = itemJson.getString("endTime");
                                }
                                if (itemJson.has("durationInMillis")) {
                                    // 持续时间
                                    durationInMillisTxt = itemJson.getString("durationInMillis");
                                }
                                if (itemJson.has("startUserId")) {
                                    // 起始用户Id
                                    startUserIdTxt = itemJson.getString("startUserId");
                                }
                                if (itemJson.has("startActivityId")) {
                                    // 起始活动Id
                                    startActivityIdTxt = itemJson.getString("startActivityId");
                                }
                                if (itemJson.has("endActivityId")) {
                                    // 结束活动Id
                                    endActivityIdTxt = itemJson.getString("endActivityId");
                                }
                                if (itemJson.has("deleteReason")) {
                                    // 删除原因
                                    deleteReasonTxt = itemJson.getString("deleteReason");
                                }
                                if (itemJson.has("startUserName")) {
                                    // 起始用户显示名
                                    startUserNameTxt = itemJson.getString("startUserName");
                                }
                                // isMyApproval is passed through as text into HistoryItem's last
                                // argument. It is not computed locally, unlike checkMsg below.
                                if (itemJson.has("isMyApproval")) {
                                    tagPed = itemJson.getString("isMyApproval");
                                }
                                // getBoolean accepts a JSON boolean or the strings true and false.
                                // Any other value throws and abandons the whole page.
                                if (itemJson.has("trusteed")) {
                                    // 是否是代办
                                    trusteed = itemJson.getBoolean("trusteed");
                                }

                                String auditors = "";
                                if (itemJson.has("auditors")) {
                                    // 审批人数组
                                    auditors = itemJson.getString("auditors");
                                }
                                // A missing auditors key gives an empty array, so the instance is
                                // still listed, just with an empty checkMsg.
                                JSONArray array = auditors.isEmpty() ? new JSONArray() : new JSONArray(auditors);
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject model = array.getJSONObject(j);

                                    String auditorId = "-1";
                                    if (model.has("id")) {
                                        auditorId = model.getString("id");
                                    }

                                    String firstName = "";
                                    if (model.has("firstName")) {
                                        firstName = model.getString("firstName");
                                    }

                                    String lastName = "";
                                    if (model.has("lastName")) {
                                        lastName = model.getString("lastName");
                                    }

                                    String agencyApproval = "";
                                    if (model.has("agencyApproval")) {
                                        agencyApproval = model.getString("agencyApproval");
                                    }

                                    String agencyApprovalId = "";
                                    if (model.has("agencyApprovalId")) {
                                        agencyApprovalId = model.getString("agencyApprovalId");
                                    }

                                    // 判断当前用户是否是代理人
                                    String name = PlatformApp.userId;
                                    // checkMsg is only set for trusteed instances, and the loop
                                    // keeps the last auditor entry that matches. Example: the user
                                    // equals agencyApprovalId on an entry whose firstName is A, so
                                    // Apply_state_1 is formatted with A and a closing parenthesis.
                                    // If instead the user equals the auditor id and agencyApproval
                                    // is B, Apply_state_2 gets B.
                                    if (trusteed) {
                                        if (name.equals(agencyApprovalId)) {
                                            // The text null is excluded because org.json returns a
                                            // JSON null as the string null.
                                            if (firstName != null && !firstName.isEmpty() && !firstName.equals("null")) {
                                                // contextRef.get() is dereferenced here. A cleared
                                                // reference throws into the catch, and the whole
                                                // page is lost without a callback.
                                                checkMsg = String.format(contextRef.get().getString(R.string.Apply_state_1), firstName, ")");
                                            }
                                        } else if (name.equals(auditorId) && agencyApproval != null
                                                && !agencyApproval.isEmpty() && !agencyApproval.equals("null")) {
                                            checkMsg = String.format(contextRef.get().getString(R.string.Apply_state_2), agencyApproval, ")");
                                        }
                                    }
                                }

                                // HistoryItem gets an empty checkMsg unless a trustee match set
                                // one above; tagPed is its last argument.
                                HistoryItem entry = new HistoryItem(idTxt, urlTxt, processDefinitionIdTxt,
                                        processDefinitionUrlTxt, startTimeTxt, endTimeTxt, durationInMillisTxt,
                                        startUserIdTxt, startActivityIdTxt, endActivityIdTxt, deleteReasonTxt,
                                        startUserNameTxt, checkMsg, tagPed);
                                approvalList.add(entry);
                            }

                            if (historyListListener != null) {
                                // As in loadRuntimeTasks, mid is the request id as text, and total
                                // comes from the response rather than from the list size.
                                historyListListener.onResult(approvalList, String.valueOf(id), Integer.valueOf(total));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取流程图url
     */
    public String getDiagramUrl(String resPID, String procInstID) {
        // Builds the diagram viewer address from the host and port fields, always with the http
        // scheme, whatever scheme the constructor chose for baseUrl. Both ids are appended as
        // given, so neither may contain an ampersand without changing the query.
        StringBuilder builder = new StringBuilder();
        builder.append("http://")
                .append(host)
                .append(":")
                .append(port)
                .append("/trwfe/diagram-viewer/index.html?processDefinitionId=")
                .append(resPID)
                .append("&processInstanceId=")
                .append(procInstID);
        return builder.toString();
    }

    /**
     * 加载任务审批意见列表
     */
    public void loadTaskComments(String taskId) {
        // Fetches comments in ascending time order. The taskId argument is inserted after the
        // historic process-instance path, not after the runtime task path.
        OkHttpUtils.get()
                .url(baseUrl + historicInstancesPath + "/" + taskId + "/comments")
                .addParams("order", "asc")
                .addParams("sort", "time")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getTaskComment", "onError:" + e.toString());
                        if (commentsListener != null) {
                            // On a transport error the listener gets false and an empty list. A
                            // parse failure below notifies no one.
                            commentsListener.onResult(false, new ArrayList<ApprovalReply>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ArrayList<ApprovalReply> approvalList = new ArrayList<ApprovalReply>();
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                String idTxt = "";
                                String taskUrlTxt = "";
                                String processInstanceUrlTxt = "";
                                String messageTxt = "";
                                String authorTxt = "";
                                String timeTxt = "";
                                String taskIdTxt = "";
                                String processInstanceIdTxt = "";
                                String authorNameTxt = "";
                                if (itemJson.has("id")) {
                                    // 审批意见Id
                                    idTxt = itemJson.getString("id");
                                }
                                if (itemJson.has("taskUrl")) {
                                    // 任务URL
                                    taskUrlTxt = itemJson.getString("taskUrl");
                                }
                                if (itemJson.has("processInstanceUrl")) {
                                    // 流程URL
                                    processInstanceUrlTxt = itemJson.getString("processInstanceUrl");
                                }
                                if (itemJson.has("message")) {
                                    // 审批意见
                                    messageTxt = itemJson.getString("message");
                                }
                                if (itemJson.has("author")) {
                                    // 作者
                                    authorTxt = itemJson.getString("author");
                                }
                                if (itemJson.has("time")) {
                                    // 审批时间
                                    timeTxt = itemJson.getString("time");
                                    // Replaces every T in the text with a space, which turns the
                                    // ISO date-time separator into a blank.
                                    timeTxt = timeTxt.replace("T", " ");
                                }
                                if (itemJson.has("taskId")) {
                                    // 任务Id
                                    taskIdTxt = itemJson.getString("taskId");
                                }
                                if (itemJson.has("processInstanceId")) {
                                    // 流程实例Id
                                    processInstanceIdTxt = itemJson.getString("processInstanceId");
                                }
                                if (itemJson.has("authorName")) {
                                    // 作者显示名
                                    authorNameTxt = itemJson.getString("authorName");
                                }
                                // The nine strings go in the order they were parsed, with empty
                                // strings for missing fields. The list keeps the server's order.
                                ApprovalReply approvalReply = new ApprovalReply(idTxt, taskUrlTxt,
                                        processInstanceUrlTxt, messageTxt, authorTxt, timeTxt, taskIdTxt,
                                        processInstanceIdTxt, authorNameTxt);
                                approvalList.add(approvalReply);
                            }
                            if (commentsListener != null) {
                                commentsListener.onResult(true, approvalList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取文件服务器信息
     */
    public void loadFtpInfo(String serverId) {
        // Fetches connection data for file server serverId and turns it into a SessionInfo holding
        // a recommended address, an alternative address, a user and a decrypted password. Both the
        // error path and the parse-failure path report false, a message and null info.
        OkHttpUtils.get()
                .url(baseUrl + "ext/fileServer/" + serverId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getFtpInfo", "onError:" + e.toString());
                        String error = e.toString();
                        // org.json reports an empty body with this message. It is replaced by a
                        // fixed message, and any other error is passed through as exception text.
                        if (e.toString().contains("End of input at character 0 of")) {
                            error = "获取文件服务器异常！";
                        }
                        if (ftpInfoListener != null) {
                            ftpInfoListener.onResult(false, error, null);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // 响应含连接凭据，不记录内容
                        Logger.debug("---getFtpInfo", "onResponse");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String idTxt = "";
                            if (jsonObject.has("id")) {
                                idTxt = jsonObject.getString("id");
                            }
                            String nameTxt = "";
                            if (jsonObject.has("name")) {
                                nameTxt = jsonObject.getString("name");
                            }
                            String connectUser = "";
                            if (jsonObject.has("connectUser")) {
                                connectUser = jsonObject.getString("connectUser");
                            }
                            // connectPwd goes through CryptoUtils.decryptString, with an empty
                            // string as input when the field is absent. The decrypted value is
                            // only placed into SessionInfo, and it is not logged here.
                            String connectPwd = CryptoUtils.decryptString(jsonObject.has("connectPwd")
                                    ? jsonObject.getString("connectPwd") : "");
                            String recommendedAddr = "";
                            if (jsonObject.has("recommendedAddr")) {
                                recommendedAddr = jsonObject.getString("recommendedAddr");
                            }
                            String otherAddrs = "";
                            if (jsonObject.has("otherAddrs")) {
                                otherAddrs = jsonObject.getString("otherAddrs");
                            }
                            String recommendedIp = "";
                            // The ports start as 0, so an address that is never filled still
                            // passes Long.valueOf. A recommended address object without a port
                            // sets an empty string instead, which Long.valueOf rejects, leading to
                            // the failure callback.
                            String recommendedPort = "0";
                            String recommendedType = "";
                            String otherIp = "";
                            String otherPort = "0";
                            String otherType = "";
                            // The text null is treated like a missing field, because a JSON null
                            // reads as that string.
                            if (recommendedAddr.length() > 0 && !"null".equals(recommendedAddr)) {
                                JSONObject json01 = new JSONObject(recommendedAddr);
                                // ip
                                recommendedIp = json01.has("ip") ? json01.getString("ip") : "";
                                // 端口
                                recommendedPort = json01.has("port") ? json01.getString("port") : "";
                                // 网络类型
                                recommendedType = json01.has("type") ? json01.getString("type") : "";
                            }
                            if (otherAddrs.length() > 0 && !"null".equals(otherAddrs)) {
                                JSONArray array = new JSONArray(otherAddrs);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json02 = (JSONObject) array.get(i);
                                    // 网络类型
                                    otherType = json02.has("type") ? json02.getString("type") : "";
                                    // Without a usable recommendedAddr, an OUTTER entry is
                                    // promoted to the recommended address, and every other entry
                                    // fills the alternative fields; later entries overwrite
                                    // earlier ones in both roles. Example: no recommendedAddr and
                                    // otherAddrs of OUTTER b port 2121 then INNER a port 21 gives
                                    // recommended b, 2121, OUTTER and alternative a, 21, INNER.
                                    // When recommendedAddr exists, every entry counts as an
                                    // alternative.
                                    if ((recommendedAddr.length() == 0 || "null".equals(recommendedAddr)) && otherType.equals("OUTTER")) {
                                        recommendedIp = json02.has("ip") ? json02.getString("ip") : "";
                                        recommendedPort = json02.has("port") ? json02.getString("port") : "";
                                        recommendedType = json02.has("type") ? json02.getString("type") : "";
                                    } else {
                                        otherIp = json02.has("ip") ? json02.getString("ip") : "";
                                        otherPort = json02.has("port") ? json02.getString("port") : "";
                                        otherType = json02.has("type") ? json02.getString("type") : "";
                                    }
                                }
                            }

                            // Long.valueOf throws NumberFormatException on a non-numeric port, and
                            // the multi-catch below turns that into a failure callback. Other
                            // runtime exceptions, such as a ClassCastException from a non-object
                            // entry in otherAddrs, are not caught here.
                            SessionInfo ftpInfo = new SessionInfo(recommendedIp,
                                    Long.valueOf(recommendedPort), recommendedType,
                                    otherIp, Long.valueOf(otherPort), otherType,
                                    connectUser, connectPwd);
                            if (ftpInfoListener != null) {
                                ftpInfoListener.onResult(true, "", ftpInfo);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            String error = e.toString();
                            if (e.toString().contains("End of input at character 0 of")) {
                                error = "获取文件服务器异常！";
                            }
                            if (ftpInfoListener != null) {
                                ftpInfoListener.onResult(false, error, null);
                            }
                        }
                    }
                });
    }

    /**
     * 给用户设置委托人
     */
    public void setTrustee(String pname, String tname, String tstate, String bgtime, String entime, String pids) {
        try {
            // 请求参数是请求体json
            JsonObject requestParams = new JsonObject();
            // Posts one trustee setting: pname as id, tname as lastName, the state, the begin and
            // end times, and the process id list as one string, each passed through unchanged.
            requestParams.addProperty("id", pname);
            requestParams.addProperty("lastName", tname);
            requestParams.addProperty("trusteeState", tstate);
            requestParams.addProperty("beginTime", bgtime);
            requestParams.addProperty("endTime", entime);
            requestParams.addProperty("processIdArr", pids);

            OkHttpUtils.postString()
                    .url(baseUrl + "ext/trusteeSet")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestParams.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.debug("---postEntrustSet", "onError:" + e.toString());
                            if (trusteeSetListener != null) {
                                trusteeSetListener.onResult(false, e.toString());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // The response needs both the success and msg keys. Otherwise
                                // getString throws, and the catch swallows it with no callback.
                                // The outcome passed on is whether msg contains success: a msg of
                                // save success gives true, and a msg of failed gives false.
                                String flag = json.getString("success");
                                final String msg = json.getString("msg");

                                if (trusteeSetListener != null) {
                                    trusteeSetListener.onResult(msg.contains("success"), msg);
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
     * 查询委托数据 成功返回true
     */
    public void findUserTrustees(String userId) {
        try {
            // 请求体参数
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("userId", userId);
            // Msgeffect is fixed to true here. findUserTrusteesByEffect sends the same request
            // with this flag chosen by the caller, and both report to userTrusteesListener.
            requestParams.addProperty("Msgeffect", "true");

            OkHttpUtils.postString()
                    .url(baseUrl + "ext/findUserTrustees")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestParams.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.debug("---postFindUserTrustees", "onError:" + e.toString());
                            if (userTrusteesListener != null) {
                                userTrusteesListener.onResult(false, new ArrayList<TrusteeItem>());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                ArrayList<TrusteeItem> approvalList = new ArrayList<TrusteeItem>();
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemJson = jsonArray.getJSONObject(i);
                                    String idTxt = "";
                                    String principalId = "";
                                    String trusteeId = "";
                                    String beginTime = "";
                                    String endTime = "";
                                    String sfProcess = "";
                                    String trusteeName = "";
                                    String sfProcessName = "";
                                    if (itemJson.has("id")) {
                                        idTxt = itemJson.getString("id");
                                    }
                                    if (itemJson.has("principalId")) {
                                        principalId = itemJson.getString("principalId");
                                    }
                                    if (itemJson.has("trusteeId")) {
                                        trusteeId = itemJson.getString("trusteeId");
                                    }
                                    if (itemJson.has("beginTime")) {
                                        beginTime = itemJson.getString("beginTime");
                                    }
                                    if (itemJson.has("endTime")) {
                                        endTime = itemJson.getString("endTime");
                                    }
                                    if (itemJson.has("sfProcess")) {
                                        sfProcess = itemJson.getString("sfProcess");
                                    }
                                    if (itemJson.has("trusteeName")) {
                                        trusteeName = itemJson.getString("trusteeName");
                                    }
                                    if (itemJson.has("sfProcessName")) {
                                        sfProcessName = itemJson.getString("sfProcessName");
                                    }
                                    // The seventh argument here is trusteeName. findTrusteesByUser
                                    // passes principalName in that slot, so it holds a different
                                    // person's name depending on which query filled it.
                                    TrusteeItem paramItem = new TrusteeItem(idTxt, principalId, trusteeId,
                                            beginTime, endTime, sfProcess, trusteeName, sfProcessName);
                                    approvalList.add(paramItem);
                                }
                                if (userTrusteesListener != null) {
                                    userTrusteesListener.onResult(true, approvalList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Unlike setTrustee, a parse failure here still notifies the
                                // listener, with false and an empty list.
                                if (userTrusteesListener != null) {
                                    userTrusteesListener.onResult(false, new ArrayList<TrusteeItem>());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询代办人数据
     */
    public void findUserTrusteesByEffect(String userId, String isEffect) {
        try {
            // 请求体参数
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("userId", userId);
            // isEffect is sent unchanged as Msgeffect, so passing true makes this request
            // identical to findUserTrustees.
            requestParams.addProperty("Msgeffect", isEffect);

            OkHttpUtils.postString()
                    .url(baseUrl + "ext/findUserTrustees")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestParams.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.debug("---postFindUserTrustees", "onError:" + e.toString());
                            if (userTrusteesListener != null) {
                                userTrusteesListener.onResult(false, new ArrayList<TrusteeItem>());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                ArrayList<TrusteeItem> approvalList = new ArrayList<TrusteeItem>();
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemJson = jsonArray.getJSONObject(i);
                                    String idTxt = "";
                                    String principalId = "";
                                    String trusteeId = "";
                                    String beginTime = "";
                                    String endTime = "";
                                    String sfProcess = "";
                                    String trusteeName = "";
                                    String sfProcessName = "";
                                    if (itemJson.has("id")) {
                                        idTxt = itemJson.getString("id");
                                    }
                                    if (itemJson.has("principalId")) {
                                        principalId = itemJson.getString("principalId");
                                    }
                                    if (itemJson.has("trusteeId")) {
                                        trusteeId = itemJson.getString("trusteeId");
                                    }
                                    if (itemJson.has("beginTime")) {
                                        beginTime = itemJson.getString("beginTime");
                                    }
                                    if (itemJson.has("endTime")) {
                                        endTime = itemJson.getString("endTime");
                                    }
                                    if (itemJson.has("sfProcess")) {
                                        sfProcess = itemJson.getString("sfProcess");
                                    }
                                    if (itemJson.has("trusteeName")) {
                                        trusteeName = itemJson.getString("trusteeName");
                                    }
                                    if (itemJson.has("sfProcessName")) {
                                        sfProcessName = itemJson.getString("sfProcessName");
                                    }
                                    TrusteeItem paramItem = new TrusteeItem(idTxt, principalId, trusteeId,
                                            beginTime, endTime, sfProcess, trusteeName, sfProcessName);
                                    approvalList.add(paramItem);
                                }
                                if (userTrusteesListener != null) {
                                    userTrusteesListener.onResult(true, approvalList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (userTrusteesListener != null) {
                                    userTrusteesListener.onResult(false, new ArrayList<TrusteeItem>());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询被委托数据
     */
    public void findTrusteesByUser(String userId) {
        try {
            // 请求体参数
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("userId", userId);
            requestParams.addProperty("Msgeffect", "true");

            // Same body as findUserTrustees, but posted to findTrusteesByUser and reported to
            // trusteesByUserListener.
            OkHttpUtils.postString()
                    .url(baseUrl + "ext/findTrusteesByUser")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestParams.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.debug("---postFindTrusteesByUser", "onError:" + e.toString());
                            if (trusteesByUserListener != null) {
                                trusteesByUserListener.onResult(false, new ArrayList<TrusteeItem>());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                ArrayList<TrusteeItem> approvalList = new ArrayList<TrusteeItem>();
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemJson = jsonArray.getJSONObject(i);
                                    String idTxt = "";
                                    String principalId = "";
                                    String trusteeId = "";
                                    String beginTime = "";
                                    String endTime = "";
                                    String sfProcess = "";
                                    String sfProcessName = "";
                                    String principalName = "";

                                    String trusteeName = "";
                                    if (itemJson.has("id")) {
                                        idTxt = itemJson.getString("id");
                                    }
                                    if (itemJson.has("principalId")) {
                                        principalId = itemJson.getString("principalId");
                                    }
                                    if (itemJson.has("trusteeId")) {
                                        trusteeId = itemJson.getString("trusteeId");
                                    }
                                    if (itemJson.has("beginTime")) {
                                        beginTime = itemJson.getString("beginTime");
                                    }
                                    if (itemJson.has("endTime")) {
                                        endTime = itemJson.getString("endTime");
                                    }
                                    if (itemJson.has("sfProcess")) {
                                        sfProcess = itemJson.getString("sfProcess");
                                    }
                                    if (itemJson.has("trusteeName")) {
                                        trusteeName = itemJson.getString("trusteeName");
                                    }

                                    if (itemJson.has("sfProcessName")) {
                                        sfProcessName = itemJson.getString("sfProcessName");
                                    }
                                    if (itemJson.has("principalName")) {
                                        principalName = itemJson.getString("principalName");
                                    }
                                    // principalName fills the name slot that findUserTrustees
                                    // fills with trusteeName. A missing principalName leaves that
                                    // slot empty even when trusteeName is present.
                                    TrusteeItem paramItem = new TrusteeItem(idTxt, principalId, trusteeId,
                                            beginTime, endTime, sfProcess, principalName, sfProcessName);
                                    approvalList.add(paramItem);
                                }
                                if (trusteesByUserListener != null) {
                                    trusteesByUserListener.onResult(true, approvalList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (trusteesByUserListener != null) {
                                    trusteesByUserListener.onResult(false, new ArrayList<TrusteeItem>());
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询被委托数据
     */
    public void findTrusteesByUserByEffect(String userId, String isEffect) {
        try {
            // 请求体参数
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("userId", userId);
            // A variant of findTrusteesByUser that takes Msgeffect from isEffect. Results and
            // failures go to the same trusteesByUserListener, so concurrent calls of the two
            // cannot be told apart in the callback.
            requestParams.addProperty("Msgeffect", isEffect);

            OkHttpUtils.postString()
                    .url(baseUrl + "ext/findTrusteesByUser")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(requestParams.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.debug("---postFindTrusteesByUser_Ex", "onError:" + e.toString());
                            if (trusteesByUserListener != null) {
                                trusteesByUserListener.onResult(false, new ArrayList<TrusteeItem>());

                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                ArrayList<TrusteeItem> approvalList = new ArrayList<TrusteeItem>();
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemJson = jsonArray.getJSONObject(i);
                                    String idTxt = "";
                                    String principalId = "";
                                    String trusteeId = "";
                                    String beginTime = "";
                                    String endTime = "";
                                    String sfProcess = "";
                                    String sfProcessName = "";
                                    String principalName = "";
                                    String trusteeName = "";
                                    if (itemJson.has("id")) {
                                        idTxt = itemJson.getString("id");
                                    }
                                    if (itemJson.has("principalId")) {
                                        principalId = itemJson.getString("principalId");
                                    }
                                    if (itemJson.has("trusteeId")) {
                                        trusteeId = itemJson.getString("trusteeId");
                                    }
                                    if (itemJson.has("beginTime")) {
                                        beginTime = itemJson.getString("beginTime");
                                    }
                                    if (itemJson.has("endTime")) {
                                        endTime = itemJson.getString("endTime");
                                    }
                                    if (itemJson.has("sfProcess")) {
                                        sfProcess = itemJson.getString("sfProcess");
                                    }
                                    if (itemJson.has("trusteeName")) {
                                        trusteeName = itemJson.getString("trusteeName");
                                    }

                                    if (itemJson.has("sfProcessName")) {
                                        sfProcessName = itemJson.getString("sfProcessName");
                                    }
                                    if (itemJson.has("principalName")) {
                                        principalName = itemJson.getString("principalName");
                                    }
                                    TrusteeItem paramItem = new TrusteeItem(idTxt, principalId, trusteeId,
                                            beginTime, endTime, sfProcess, principalName, sfProcessName);
                                    approvalList.add(paramItem);
                                }
                                if (trusteesByUserListener != null) {
                                    trusteesByUserListener.onResult(true, approvalList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (trusteesByUserListener != null) {
                                    trusteesByUserListener.onResult(false, new ArrayList<TrusteeItem>());
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送用户当前配置的语言
     */
    public void updateAppLanguage(String userName, String languageType) {
        // Builds its URL from platformConfig directly instead of baseUrl, and passes
        // PlatformApp.token as a query parameter on a noauth path. The outcome is only logged; no
        // listener exists for it.
        String res = "http://" + platformConfig.ServerIP;
        if (platformConfig.appGateVpnEnabled) {
            res = platformConfig.ServerIP;
        }

        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("userName", userName);
        requestParams.addProperty("languageType", languageType);

        OkHttpUtils.postString()
                .url(res + ":" + platformConfig.ServerPort + "/trwfe/noauth/mobile/updateUserLanguageType?token=" + PlatformApp.token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(requestParams.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---updateAPPLanguage", "Error:" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("---updateAPPLanguage", "onResponse:" + response);
                    }
                });
    }

    /**
     * 删除委托数据 成功返回true
     */
    public void deleteTrustees(SparseArray<TrusteeItem> delMap) {
        // Sends every entry of delMap as one array of objects with id, principalId, trusteeId and
        // sfProcess. SparseArray keeps its keys sorted, so the array follows ascending keys, not
        // insertion order. An empty map posts an empty array.
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < delMap.size(); i++) {
            TrusteeItem item = delMap.get(delMap.keyAt(i));

            JsonObject json = new JsonObject();
            json.addProperty("id", item.getId());
            json.addProperty("principalId", item.getPrincipalId());
            json.addProperty("trusteeId", item.getTrusteeId());
            json.addProperty("sfProcess", item.getSfProcess());

            jsonArray.add(json);
        }

        OkHttpUtils.postString()
                .url(baseUrl + "ext/deleteTrustee")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonArray.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---delectEntrustData", "onError:" + e.toString());
                        if (deleteTrusteeListener != null) {
                            deleteTrusteeListener.onResult(false, e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("---delectEntrustData", "onResponse:" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Same rule as setTrustee: the result is true only when msg contains
                            // success, and a response missing either key gives no callback.
                            String flag = json.getString("success");
                            final String msg = json.getString("msg");

                            if (deleteTrusteeListener != null) {
                                deleteTrusteeListener.onResult(msg.contains("success"), msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 编辑委托数据 成功返回true
     */
    public void updateTrustee(final TrusteeItem item) {
        // Sends the edited record with its ids, process and times. Names and sfProcessName are not
        // part of the body.
        JsonObject json = new JsonObject();
        json.addProperty("id", item.getId());
        json.addProperty("principalId", item.getPrincipalId());
        json.addProperty("trusteeId", item.getTrusteeId());
        json.addProperty("sfProcess", item.getSfProcess());
        json.addProperty("beginTime", item.getBeginTime());
        json.addProperty("endTime", item.getEndTime());

        OkHttpUtils.postString()
                .url(baseUrl + "ext/updateTrustee")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---updateTrustee", "onError:" + e.toString());
                        if (updateTrusteeListener != null) {
                            updateTrusteeListener.onResult(false, e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("---updateTrustee", "onResponse:" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            String flag = json.getString("success");
                            final String msg = json.getString("msg");

                            if (updateTrusteeListener != null) {
                                updateTrusteeListener.onResult(msg.contains("success"), msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取弹框通知消息数
     */
    public void countEntrustMessages(String userId) {
        // 请求体参数
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("userId", userId);

        OkHttpUtils.postString()
                .url(baseUrl + "ext/countUnread")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(requestParams.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---entrustMsgCount", "Error:" + e.toString());
                        if (unreadCountListener != null) {
                            unreadCountListener.onResult(0);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // count stays 0 when the body is not JSON or lacks count, and the listener
                        // is still called. Only a count that is not an int, such as 1.5 or an
                        // empty string, throws from Integer.valueOf, which sits outside the try.
                        String count = "0";
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("count")) {
                                count = json.getString("count");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (unreadCountListener != null) {
                            unreadCountListener.onResult(Integer.valueOf(count));
                        }
                    }
                });
    }

    /**
     * 标记弹框通知消息已读
     */
    public void markMessagesRead(String userId) {
        // 请求体参数
        JsonObject requestParams = new JsonObject();
        // Posts the user id to mark messages read. The result is only logged, so callers receive
        // no confirmation.
        requestParams.addProperty("userId", userId);

        OkHttpUtils.postString()
                .url(baseUrl + "ext/updateToRead")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(requestParams.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---nolongerRemind", "Error:" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.debug("---nolongerRemind", "onResponse:" + response);
                    }
                });
    }


    /**
     * 外发文件查询接口
     */
    public void setOutFileListener(OutFileCallback outFileListener) {
        // Set this before queryOutSendFiles. Results arrive as raw response text with the success
        // flag last.
        this.outFileListener = outFileListener;
    }

    /**
     * 审批人查询接口
     */
    public void setAuditorsListener(AuditorsCallback auditorsListener) {
        // Set this before loadAuditors. On success it receives the text true or false.
        this.auditorsListener = auditorsListener;
    }

    /**
     * 省级单位（部门）列表查询接口
     */
    public void setDepartmentsListener(DepartmentsCallback departmentsListener) {
        // Shared by loadDepartments and loadDepartmentsBasic.
        this.departmentsListener = departmentsListener;
    }

    /**
     * 获取文件密级列表接口
     */
    public void setFileTypesListener(FileTypesCallback fileTypesListener) {
        // Receives loadFileTypes results; a parse failure there notifies no one.
        this.fileTypesListener = fileTypesListener;
    }

    /**
     * 查询获取默认密级查询接口
     */
    public void setFileTypeListener(FileTypeCallback fileTypeListener) {
        // Receives loadFileType results: the fileType text on success, an empty string on error.
        this.fileTypeListener = fileTypeListener;
    }

    /**
     * 邮箱接收人列表查询接口
     */
    public void setMailPowerListener(MailPowerCallback mailPowerListener) {
        // Receives loadMailPower results; missing fields in them are single spaces.
        this.mailPowerListener = mailPowerListener;
    }

    /**
     * 服务器属性查询接口
     */
    public void setPropertiesListener(PropertiesCallback propertiesListener) {
        this.propertiesListener = propertiesListener;
    }

    /**
     * 部门用户查询接口
     */
    public void setDeptUsersListener(DeptUsersCallback deptUsersListener) {
        // Also notified by loadDeptUserTrustConfig, with the same list shape.
        this.deptUsersListener = deptUsersListener;
    }

    /**
     * 待办任务列表查询接口
     */
    public void setTaskListListener(TaskListCallback taskListListener) {
        // One listener serves every loadRuntimeTasks call; the key argument in its callback
        // separates concurrent category requests.
        this.taskListListener = taskListListener;
    }

    /**
     * 可审批流程定义列表查询接口
     */
    public void setAuditableListener(AuditableCallback auditableListener) {
        this.auditableListener = auditableListener;
    }

    /**
     * 任务参数查询接口
     */
    public void setVariablesListener(VariablesCallback variablesListener) {
        // Called only after varMapRes has been filled for the task.
        this.variablesListener = variablesListener;
    }

    /**
     * 任务提交接口
     */
    public void setSubmitListener(SubmitCallback submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * 查询历史任务参数接口
     */
    public void setHistoryVariablesListener(HistoryVariablesCallback historyVariablesListener) {
        // Called after loadHistoryVariables has filled its map; list entries may hold a null
        // VariableItem.
        this.historyVariablesListener = historyVariablesListener;
    }

    /**
     * 任务审批意见查询接口
     */
    public void setCommentsListener(CommentsCallback commentsListener) {
        this.commentsListener = commentsListener;
    }

    /**
     * 任务参数设置接口
     */
    public void setPutVariablesListener(PutVariablesCallback putVariablesListener) {
        // Covers all five put*Variables methods, which differ only in the saveFlg they echo.
        this.putVariablesListener = putVariablesListener;
    }

    /**
     * 历史任务列表查询接口
     */
    public void setHistoryListListener(HistoryListCallback historyListListener) {
        // Receives queryHistoricInstances pages along with the total count.
        this.historyListListener = historyListListener;
    }

    /**
     * 获取文件服务器地址接口
     */
    public void setFtpInfoListener(FtpInfoCallback ftpInfoListener) {
        // Receives loadFtpInfo results; the info is null on failure.
        this.ftpInfoListener = ftpInfoListener;
    }

    /**
     * 用户是否是审批人查询接口
     */
    public void setPostAuditorListener(PostAuditorCallback postAuditorListener) {
        // Also receives the transport errors of loadMergedQuery.
        this.postAuditorListener = postAuditorListener;
    }

    /**
     * 获取委托人设置接口
     */
    public void setTrusteeSetListener(TrusteeSetCallback trusteeSetListener) {
        this.trusteeSetListener = trusteeSetListener;
    }

    /**
     * 合并查询接口
     */
    public void setMergeListener(MergeCallback mergeListener) {
        // Receives only successful loadMergedQuery responses, as an unparsed array.
        this.mergeListener = mergeListener;
    }

    /**
     * 用户委托人查询接口
     */
    public void setUserTrusteesListener(UserTrusteesCallback userTrusteesListener) {
        // Serves both findUserTrustees and findUserTrusteesByEffect.
        this.userTrusteesListener = userTrusteesListener;
    }

    /**
     * 代理人查询接口
     */
    public void setTrusteesByUserListener(TrusteesByUserCallback trusteesByUserListener) {
        // Serves both findTrusteesByUser and findTrusteesByUserByEffect.
        this.trusteesByUserListener = trusteesByUserListener;
    }

    /**
     * 删除代理人接口
     */
    public void setDeleteTrusteeListener(DeleteTrusteeCallback deleteTrusteeListener) {
        this.deleteTrusteeListener = deleteTrusteeListener;
    }

    /**
     * 更新代理人接口
     */
    public void setUpdateTrusteeListener(UpdateTrusteeCallback updateTrusteeListener) {
        this.updateTrusteeListener = updateTrusteeListener;
    }

    /**
     * 查询未读消息数接口
     */
    public void setUnreadCountListener(UnreadCountCallback unreadCountListener) {
        // Receives countEntrustMessages results; 0 also stands for failure.
        this.unreadCountListener = unreadCountListener;
    }

    /**
     * 批量删除软件接口
     */
    public void setBatchDeleteSoftwareListener(BatchDeleteSoftwareCallback batchDeleteSoftwareListener) {
        // Receives batchDeleteSoftware results through onBatchDeleteResult.
        this.batchDeleteSoftwareListener = batchDeleteSoftwareListener;
    }

    /**
     * Receives deleteSoftware results: the raw body and request id on success, or an empty body
     * and the exception text on failure.
     */
    public void setDeleteSoftwareListener(DeleteSoftwareCallback deleteSoftwareListener) {
        this.deleteSoftwareListener = deleteSoftwareListener;
    }

    /**
     * Receives batchDeleteMachineCodes results through onBatchDeleteResult.
     */
    public void setBatchDeleteMachineCodeListener(BatchDeleteMachineCodeCallback batchDeleteMachineCodeListener) {
        this.batchDeleteMachineCodeListener = batchDeleteMachineCodeListener;
    }

    /**
     * Receives deleteMachineCode results with the same argument layout as the software deletion
     * callback.
     */
    public void setDeleteMachineCodeListener(DeleteMachineCodeCallback deleteMachineCodeListener) {
        this.deleteMachineCodeListener = deleteMachineCodeListener;
    }

    /**
     * Receives querySoftware results through onQueryResult.
     */
    public void setSoftwareListener(SoftwareCallback softwareListener) {
        this.softwareListener = softwareListener;
    }

    /**
     * Receives queryMachineCodes results through onQueryResult.
     */
    public void setMachineCodeListener(MachineCodeCallback machineCodeListener) {
        this.machineCodeListener = machineCodeListener;
    }

    /**
     * Receives queryOutSendRecords results; an encryption failure there never reaches this
     * listener.
     */
    public void setOutSendRecordListener(OutSendRecordCallback outSendRecordListener) {
        this.outSendRecordListener = outSendRecordListener;
    }

    /**
     * Receives one loadLastProcdefId callback per returned definition.
     */
    public void setProcdefIdListener(ProcdefIdCallback procdefIdListener) {
        this.procdefIdListener = procdefIdListener;
    }

    /**
     * 通过AES加密字符串
     *
     * @param data   加密前字符串
     * @param aesKey 密钥
     * @return Base64编码的密文
     * @throws Exception
     */
    public static String encryptAes(String data, String aesKey) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(128);
        // AES with ECB mode and PKCS5 padding. The plaintext is padded up to the next multiple of
        // 16 bytes, always adding at least one byte. Example: 20 bytes of JSON become 32 bytes of
        // ciphertext, which Base64 turns into 44 characters.
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        //字符串转换为加密key
        Key key = new SecretKeySpec(aesKey.getBytes(), "AES");
        c.init(Cipher.ENCRYPT_MODE, key);
        // data is encoded as UTF-8 before encryption. The Base64.DEFAULT flag used for the return
        // value wraps lines at 76 characters and ends with a newline, and that text is what the
        // query and body parameters carry.
        byte[] aesData = c.doFinal(data.getBytes("utf-8"));
        //Base64编码
        return Base64.encodeToString(aesData, Base64.DEFAULT);

    }

    /**
     * 通过AES解密字符串
     *
     * @param encryptData Base64编码的密文
     * @param aesKey      密钥
     * @return 解密后的字符串
     * @throws Exception
     */
    public static String decryptAes(String encryptData, String aesKey) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128);
        // Must use the same transformation as encryptAes, since padding and mode are not stored in
        // the ciphertext.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        //字符串转换为加密key
        Key key = new SecretKeySpec((aesKey).getBytes(), "AES");

        cipher.init(Cipher.DECRYPT_MODE, key);

        // Base64.decode skips the line breaks that encryptAes adds, so its output decodes
        // directly.
        byte[] decodeEncryptData = Base64.decode(encryptData.getBytes(), Base64.DEFAULT);

        // doFinal removes the padding and throws BadPaddingException on a wrong key or damaged
        // input. The exception propagates to the caller.
        byte[] decrypt = cipher.doFinal(decodeEncryptData);
        // new String without a charset uses the platform default, UTF-8 on Android, which matches
        // the encoding encryptAes applies.
        return new String(decrypt);
    }

    /**
     * 字符串进行md5编码
     *
     * @return 小写十六进制摘要，失败时返回null
     */
    public static String md5Hex(String data) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    data.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns null if MD5 or UTF-8 is unavailable, so callers must check the result for
            // null.
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // Each of the 16 digest bytes becomes two lowercase hex digits, so the result always has
        // 32 characters. Bytes below 0x10 need the leading 0 because toHexString drops it: byte 10
        // gives 0a, and byte -1 masked with 0xFF gives ff.
        StringBuilder builder = new StringBuilder(secretBytes.length * 2);
        for (byte data1 : secretBytes) {
            if ((data1 & 0xFF) < 0x10)
                builder.append("0");
            builder.append(Integer.toHexString(data1 & 0xFF));
        }
        return builder.toString();
    }

    /**
     * 外发记录查询
     */
    public void queryOutSendRecords(String ts, long staffId, String fileName,
                                     String uuId, String staffAccount, String startTime, String endTime,
                                     String departmentId, String departmentName, String indexOrd,
                                     String typeDescendant, int PageNo, int PageNum, String mAESKey, String mCompanyCode) {
        //参与加密的参数
        JsonObject encryptDataParams = new JsonObject();
        // Every filter and the paging values go into one JSON object, which is encrypted with
        // mAESKey. Only a fixed applicationCode, companyCode, encryptData and a second copy of ts
        // travel as plain query parameters. staffId, pageNo and pageSize are JSON numbers; the
        // rest are strings.
        encryptDataParams.addProperty("ts", ts);
        encryptDataParams.addProperty("staffId", staffId);

        encryptDataParams.addProperty("fileName", fileName);
        encryptDataParams.addProperty("uuid", uuId);
        encryptDataParams.addProperty("staffAccount", staffAccount);

        encryptDataParams.addProperty("startTime", startTime);
        encryptDataParams.addProperty("endTime", endTime);
        encryptDataParams.addProperty("departmentId", departmentId);
        encryptDataParams.addProperty("departmentName", departmentName);

        encryptDataParams.addProperty("orderBy", indexOrd);
        encryptDataParams.addProperty("orderState", typeDescendant);
        encryptDataParams.addProperty("pageNo", PageNo);
        encryptDataParams.addProperty("pageSize", PageNum);

        String encryptData;
        try {
            encryptData = encryptAes(encryptDataParams.toString(), mAESKey);
        } catch (Exception e) {
            // An encryption failure, such as a key of the wrong length, is printed and the method
            // returns without calling outSendRecordListener, so the caller hears nothing.
            System.out.println("AES encrypt ERROR");
            return;
        }

        // HeadUrl_Cloud is read on every call, unlike baseUrl, which is fixed in the constructor.
        OkHttpUtils.get()
                .url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/log")
                .addParams("applicationCode", "tp-lvdun")
                .addParams("companyCode", mCompanyCode)
                .addParams("encryptData", encryptData)
                .addParams("ts", ts)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---QueryOutSendRecord", "onError:" + e.toString());
                        if (outSendRecordListener != null) {
                            // On failure the listener gets an empty response and the exception
                            // text. On success it gets the raw body unparsed and the request id,
                            // with the flag last.
                            outSendRecordListener.onResult("", e.toString(), false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (outSendRecordListener != null) {
                            outSendRecordListener.onResult(response, String.valueOf(id), true);
                        }
                    }
                });
    }

    /**
     * 批量删除受控软件记录
     */
    public void batchDeleteSoftware(String ts, long staffId, JSONArray array, String mAESKey, String mCompanyCode) {
        //参与加密的参数
        JSONObject encryptDataParams = new JSONObject();
        String encryptData;

        try {
            // org.json's JSONObject lets deleteIds nest the caller's JSONArray directly. Its put
            // calls declare JSONException, which is why they share the try with the encryption,
            // and any failure returns silently.
            encryptDataParams.put("ts", ts);
            encryptDataParams.put("staffId", staffId);
            //参数数组
            encryptDataParams.put("deleteIds", array);

            encryptData = encryptAes(encryptDataParams.toString(), mAESKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }


        // For DELETE, the plain fields go in a JSON body instead of the query string: a fixed
        // applicationCode, companyCode, the Base64 ciphertext and ts.
        JsonObject postParams = new JsonObject();
        postParams.addProperty("applicationCode", "tp-lvdun");
        postParams.addProperty("companyCode", mCompanyCode);
        postParams.addProperty("encryptData", encryptData);
        postParams.addProperty("ts", ts);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postParams.toString());

        // Sends DELETE with a body. Results reach batchDeleteSoftwareListener through
        // onBatchDeleteResult, with the same argument order as the query callbacks.
        OkHttpUtils.delete()
                .url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/trustSoftware/batchDelete")
                .requestBody(requestBody)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---DelSoftWare", "onError:" + e.toString());
                        if (batchDeleteSoftwareListener != null) {
                            batchDeleteSoftwareListener.onBatchDeleteResult("", e.toString(), false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (batchDeleteSoftwareListener != null) {
                            batchDeleteSoftwareListener.onBatchDeleteResult(response, String.valueOf(id), true);
                        }
                    }
                });
    }

    /**
     * 删除受控软件记录
     */
    public void deleteSoftware(String ts, long staffId, String softId, String mAESKey, String mCompanyCode) {
        //参与加密的参数
        JsonObject encryptDataParams = new JsonObject();
        // Only ts and staffId are encrypted. The record to delete is named by softId in the path,
        // appended as given.
        encryptDataParams.addProperty("ts", ts);
        encryptDataParams.addProperty("staffId", staffId);

        String encryptData;
        try {
            encryptData = encryptAes(encryptDataParams.toString(), mAESKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }


        JsonObject postParams = new JsonObject();
        postParams.addProperty("applicationCode", "tp-lvdun");
        postParams.addProperty("companyCode", mCompanyCode);
        postParams.addProperty("encryptData", encryptData);
        postParams.addProperty("ts", ts);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postParams.toString());

        OkHttpUtils.delete()
                .url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/trustSoftware/" + softId)
                .requestBody(requestBody)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---DelSoftWare", "onError:" + e.toString());
                        if (deleteSoftwareListener != null) {
                            deleteSoftwareListener.onResult("", e.toString(), false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (deleteSoftwareListener != null) {
                            deleteSoftwareListener.onResult(response, String.valueOf(id), true);
                        }
                    }
                });
    }

    /**
     * 批量删除受控设备记录
     */
    public void batchDeleteMachineCodes(String ts, long staffId, JSONArray array, String mAESKey, String mCompanyCode) {
        //参与加密的参数
        JSONObject encryptDataParams = new JSONObject();
        String encryptData;

        try {
            // Same construction as batchDeleteSoftware; only the machineCode endpoint and the
            // listener differ.
            encryptDataParams.put("ts", ts);
            encryptDataParams.put("staffId", staffId);
            //参数数组
            encryptDataParams.put("deleteIds", array);

            encryptData = encryptAes(encryptDataParams.toString(), mAESKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }

        JsonObject postParams = new JsonObject();
        postParams.addProperty("applicationCode", "tp-lvdun");
        postParams.addProperty("companyCode", mCompanyCode);
        postParams.addProperty("encryptData", encryptData);
        postParams.addProperty("ts", ts);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postParams.toString());

        OkHttpUtils.delete()
                .url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/machineCode/batchDelete")
                .requestBody(requestBody)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---DelMachineCode", "onError:" + e.toString());
                        if (batchDeleteMachineCodeListener != null) {
                            batchDeleteMachineCodeListener.onBatchDeleteResult("", e.toString(), false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (batchDeleteMachineCodeListener != null) {
                            batchDeleteMachineCodeListener.onBatchDeleteResult(response, String.valueOf(id), true);
                        }
                    }
                });
    }

    /**
     * 删除受控设备记录
     */
    public void deleteMachineCode(String ts, long staffId, String machineCodeId, String mAESKey, String mCompanyCode) {
        //参与加密的参数
        JsonObject encryptDataParams = new JsonObject();
        // Same layout as deleteSoftware. The record is named by machineCodeId in the path, and
        // only ts and staffId are encrypted.
        encryptDataParams.addProperty("ts", ts);
        encryptDataParams.addProperty("staffId", staffId);

        String encryptData;
        try {
            encryptData = encryptAes(encryptDataParams.toString(), mAESKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }


        JsonObject postParams = new JsonObject();
        postParams.addProperty("applicationCode", "tp-lvdun");
        postParams.addProperty("companyCode", mCompanyCode);
        postParams.addProperty("encryptData", encryptData);
        postParams.addProperty("ts", ts);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postParams.toString());

        OkHttpUtils.delete()
                .url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/machineCode/" + machineCodeId)
                .requestBody(requestBody)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---DelMachineCode", "onError:" + e.toString());
                        if (deleteMachineCodeListener != null) {
                            deleteMachineCodeListener.onResult("", e.toString(), false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (deleteMachineCodeListener != null) {
                            deleteMachineCodeListener.onResult(response, String.valueOf(id), true);
                        }
                    }
                });
    }

    /**
     * 受控软件记录
     */
    public void querySoftware(String ts, long staffId, String szType, String szMachine, String uuid, int pageNumber, int pageSize, String mAESKey, String mCompanyCode) {
        //参与加密的参数
        JsonObject encryptDataParams = new JsonObject();
        encryptDataParams.addProperty("ts", ts);
        encryptDataParams.addProperty("staffId", staffId);

        // The parameter names do not match the JSON keys: szType is sent as szDescriptor and
        // szMachine as szSoftName. Callers pass the descriptor and the software name in those
        // slots.
        encryptDataParams.addProperty("szDescriptor", szType);
        encryptDataParams.addProperty("szSoftName", szMachine);
        encryptDataParams.addProperty("uuid", uuid);

        encryptDataParams.addProperty("pageNo", pageNumber);
        encryptDataParams.addProperty("pageSize", pageSize);


        String encryptData;
        try {
            encryptData = encryptAes(encryptDataParams.toString(), mAESKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }

        OkHttpUtils.get()
                .url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/trustSoftware")
                .addParams("applicationCode", "tp-lvdun")
                .addParams("companyCode", mCompanyCode)
                .addParams("encryptData", encryptData)
                .addParams("ts", ts)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---QuerySoftWare", "onError:" + e.toString());
                        if (softwareListener != null) {
                            softwareListener.onQueryResult("", e.toString(), false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (softwareListener != null) {
                            softwareListener.onQueryResult(response, String.valueOf(id), true);
                        }
                    }
                });
    }

    /**
     * 受控设备记录
     */
    public void queryMachineCodes(String ts, long staffId, String szType, String szMachine, String uuid, int pageNumber, int pageSize, String mAESKey, String mCompanyCode) {
        //参与加密的参数
        JsonObject encryptDataParams = new JsonObject();
        encryptDataParams.addProperty("ts", ts);
        encryptDataParams.addProperty("staffId", staffId);

        // Here szType maps to szUserName and szMachine to szMachine. These are the same parameter
        // positions that querySoftware uses for different keys.
        encryptDataParams.addProperty("szUserName", szType);
        encryptDataParams.addProperty("szMachine", szMachine);
        encryptDataParams.addProperty("uuid", uuid);

        encryptDataParams.addProperty("pageNo", pageNumber);
        encryptDataParams.addProperty("pageSize", pageSize);

        String encryptData;
        try {
            encryptData = encryptAes(encryptDataParams.toString(), mAESKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }


        OkHttpUtils.get()
                .url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile/machineCode")
                .addParams("applicationCode", "tp-lvdun")
                .addParams("companyCode", mCompanyCode)
                .addParams("encryptData", encryptData)
                .addParams("ts", ts)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---QueryMachineCode", "onError:" + e.toString());
                        if (machineCodeListener != null) {
                            machineCodeListener.onQueryResult("", e.toString(), false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (machineCodeListener != null) {
                            machineCodeListener.onQueryResult(response, String.valueOf(id), true);
                        }
                    }
                });
    }

    /**
     * 外发文件查询
     */
    public void queryOutSendFiles(String ts, long staffId, String name, String uuid, String staffAccount,
                                  String startTime, String endTime, String departmentId, String departmentName,
                                  String orderBy, String orderState, int PageNo, int PageNum, String mAESKey,
                                  String mCompanyCode) {
        //参与加密的参数
        JsonObject encryptDataParams = new JsonObject();
        encryptDataParams.addProperty("ts", ts);
        encryptDataParams.addProperty("staffId", staffId);
        // Same plain and encrypted layout as queryOutSendRecords, but the file name goes under the
        // key name instead of fileName, and the result goes to outFileListener.
        encryptDataParams.addProperty("uuid", uuid);
        encryptDataParams.addProperty("name", name);
        encryptDataParams.addProperty("staffAccount", staffAccount);

        encryptDataParams.addProperty("startTime", startTime);
        encryptDataParams.addProperty("endTime", endTime);
        encryptDataParams.addProperty("departmentId", departmentId);
        encryptDataParams.addProperty("departmentName", departmentName);

        encryptDataParams.addProperty("orderBy", orderBy);
        encryptDataParams.addProperty("orderState", orderState);
        encryptDataParams.addProperty("pageNo", PageNo);
        encryptDataParams.addProperty("pageSize", PageNum);

        String encryptData;
        try {
            encryptData = encryptAes(encryptDataParams.toString(), mAESKey);
        } catch (Exception e) {
            System.out.println("AES encrypt ERROR");
            return;
        }


        OkHttpUtils.get()
                .url(platformConfig.HeadUrl_Cloud + "/open/ldApp/v2/staff/outfile")
                .addParams("applicationCode", "tp-lvdun")
                .addParams("companyCode", mCompanyCode)
                .addParams("encryptData", encryptData)
                .addParams("ts", ts)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---QueryOutSendFile", "onError:" + e.toString());
                        if (outFileListener != null) {
                            outFileListener.onResult("", e.toString(), false);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (outFileListener != null) {
                            outFileListener.onResult(response, String.valueOf(id), true);
                        }
                    }
                });
    }

    /**
     * 请求文件密级列表
     */
    public void loadFileTypes() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw));
        headers.put("endType", "1");
        OkHttpUtils.get().url(baseUrl + "ext/selectFileTypeAll")
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getDepartments", "onError:" + e.toString());
                        if (fileTypesListener != null) {
                            fileTypesListener.onResult(false, new ArrayList<DecryptFileTypeBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<DecryptFileTypeBean> deptList = new ArrayList<DecryptFileTypeBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                String idTxt = "0";
                                String nameTxt = "0";
                                if (itemJson.has("id")) {
                                    idTxt = itemJson.getString("id");
                                }
                                if (itemJson.has("fileType")) {
                                    nameTxt = itemJson.getString("fileType");
                                }
                                // id must be integer text, because Integer.parseInt throws
                                // otherwise and the whole list is dropped with no callback. A
                                // missing id becomes 0, a missing fileType becomes the text 0, and
                                // every bean gets false as its third argument.
                                DecryptFileTypeBean deptItem = new DecryptFileTypeBean(Integer.parseInt(idTxt), nameTxt, false);
                                deptList.add(deptItem);
                            }
                            if (fileTypesListener != null) {
                                fileTypesListener.onResult(true, deptList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 查询默认密级
     */
    public void loadFileType(String fileTypeId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw));
        headers.put("endType", "1");
        // fileTypeId is appended to the path as given. Only the fileType text reaches the
        // listener, with 0 when it is absent.
        OkHttpUtils.get().url(baseUrl + "ext/selectFileType/" + fileTypeId)
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getDepartments", "onError:" + e.toString());
                        if (fileTypeListener != null) {
                            // Failure passes an empty string, which is distinguishable from the
                            // default 0 that success uses for a missing fileType.
                            fileTypeListener.onResult(false, "");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject itemJson = new JSONObject(response);
                            if (itemJson.has("id")) {
                                itemJson.getString("id");
                            }
                            String nameTxt = "0";
                            if (itemJson.has("fileType")) {
                                nameTxt = itemJson.getString("fileType");
                            }
                            if (fileTypeListener != null) {
                                fileTypeListener.onResult(true, nameTxt);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 请求邮箱接收人列表
     */
    public void loadMailPower(String userId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", Credentials.basic(PlatformApp.m_userId, PlatformApp.m_psw));
        headers.put("endType", "1");
        OkHttpUtils.get().url(baseUrl + "/ext/mail/power/" + userId + "/query")
                .headers(headers)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.debug("---getDepartments", "onError:" + e.toString());
                        if (mailPowerListener != null) {
                            mailPowerListener.onResult(false, new ArrayList<DecryptApplySendEmail>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<DecryptApplySendEmail> deptList = new ArrayList<DecryptApplySendEmail>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemJson = jsonArray.getJSONObject(i);
                                // Missing fields default to a single space rather than an empty
                                // string, so an isEmpty check on these values never treats them as
                                // missing. The sixth constructor argument is always empty.
                                String mailId = " ";
                                String receivePersonName = " ";
                                String receiveDeptName = " ";
                                String mailAddress = " ";
                                String groupId = " ";
                                if (itemJson.has("mailId")) {
                                    mailId = itemJson.getString("mailId");
                                }
                                if (itemJson.has("receivePersonName")) {
                                    receivePersonName = itemJson.getString("receivePersonName");
                                }
                                if (itemJson.has("receiveDeptName")) {
                                    receiveDeptName = itemJson.getString("receiveDeptName");
                                }
                                if (itemJson.has("mailAddress")) {
                                    mailAddress = itemJson.getString("mailAddress");
                                }
                                if (itemJson.has("groupId")) {
                                    groupId = itemJson.getString("groupId");
                                }
                                DecryptApplySendEmail item01 = new DecryptApplySendEmail(mailId, receivePersonName, receiveDeptName, mailAddress, groupId, "");
                                deptList.add(item01);
                            }
                            if (mailPowerListener != null) {
                                mailPowerListener.onResult(true, deptList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 外发记录查询接口回调
    public interface OutSendRecordCallback {
        /**
         * On failure, response is empty and statusCode holds the exception text. On success,
         * response is the raw body and statusCode the request id as text.
         */
        void onResult(String response, String statusCode, boolean success);
    }

    // 批量删除软件接口回调
    public interface BatchDeleteSoftwareCallback {
        /**
         * Same argument layout as OutSendRecordCallback; batchDeleteSoftware fills it.
         */
        void onBatchDeleteResult(String response, String statusCode, boolean success);
    }

    /**
     * 流程定义Id查询接口
     */
    public interface ProcdefIdCallback {
        /**
         * 基类回馈
         *
         * @param success      是否成功
         * @param processDefId 返回错误或流程定义Id
         */
        void onResult(boolean success, String processDefId);
    }

    /**
     * 待办任务列表查询接口
     */
    public interface TaskListCallback {
        /**
         * 基类回馈
         *
         * @param list   返回列表
         * @param result 返回错误或请求编号
         * @param total  总条目数
         * @param pKey   当前流程定义Key
         */
        void onResult(ArrayList<ApprovalRecord> list, String result, int total, String pKey);
    }

    /**
     * 可审批列表查询接口
     */
    public interface AuditableCallback {
        /**
         * 可审批列表查询接口
         *
         * @param success 查询结果
         * @param list    返回列表
         */
        void onResult(boolean success, ArrayList<CommonBean> list);
    }

    /**
     * 任务参数查询接口
     */
    public interface VariablesCallback {
        /**
         * 基类回馈
         *
         * @param list    返回列表
         * @param cmdCode 返回错误或请求编号
         */
        void onResult(ArrayList<VariableItem> list, String cmdCode);
    }

    /**
     * 任务提交接口
     */
    public interface SubmitCallback {
        /**
         * 基类回馈
         *
         * @param success 提交结果
         * @param taskId  返回错误或请求编号
         * @param pass    是否审批通过
         */
        void onResult(boolean success, String taskId, boolean pass);
    }

    /**
     * 任务参数设置接口
     */
    public interface PutVariablesCallback {
        /**
         * 基类回馈
         *
         * @param success 提交结果
         * @param tripId  返回错误或响应内容
         * @param saveFlg 是否保存
         */
        void onVariablesPut(boolean success, String tripId, boolean saveFlg);
    }

    /**
     * 查询历史任务参数接口
     */
    public interface HistoryVariablesCallback {
        /**
         * 基类回馈
         *
         * @param list 返回列表
         * @param mid  返回错误或请求编号
         */
        void onResult(ArrayList<HistoryVariableItem> list, String mid);
    }

    /**
     * 历史任务列表查询接口
     */
    public interface HistoryListCallback {
        /**
         * 基类回馈
         *
         * @param list  返回列表
         * @param mid   返回错误或请求编号
         * @param total 总条目数
         */
        void onResult(ArrayList<HistoryItem> list, String mid, int total);
    }

    /**
     * 任务审批意见查询接口
     */
    public interface CommentsCallback {
        /**
         * 基类回馈
         *
         * @param success 获取结果
         * @param list    返回列表
         */
        void onResult(boolean success, ArrayList<ApprovalReply> list);
    }

    /**
     * 审批人查询接口
     */
    public interface AuditorsCallback {
        /**
         * 基类回馈
         *
         * @param success  获取结果
         * @param response 返回错误或是否为审批人
         */
        void onResult(boolean success, String response);
    }

    /**
     * 合并查询接口
     */
    public interface MergeCallback {
        /**
         * 基类回馈
         *
         * @param response
         */
        void onResult(JSONArray response);
    }

    /**
     * 委托人设置接口
     */
    public interface TrusteeSetCallback {
        /**
         * 基类回馈
         *
         * @param success 设置结果
         * @param msg     返回错误或提示信息
         */
        void onResult(boolean success, String msg);
    }

    /**
     * 用户委托人查询接口
     */
    public interface UserTrusteesCallback {
        /**
         * 基类回馈
         *
         * @param success 查询结果
         * @param result  返回列表
         */
        void onResult(boolean success, ArrayList<TrusteeItem> result);
    }

    /**
     * 被委托人查询接口
     */
    public interface TrusteesByUserCallback {
        /**
         * 基类回馈
         *
         * @param success 查询结果
         * @param result  返回列表
         */
        void onResult(boolean success, ArrayList<TrusteeItem> result);
    }

    /**
     * 删除委托人接口
     */
    public interface DeleteTrusteeCallback {
        /**
         * 基类回馈
         *
         * @param success 设置结果
         * @param msg     返回错误或提示信息
         */
        void onResult(boolean success, String msg);
    }

    /**
     * 编辑委托人接口
     */
    public interface UpdateTrusteeCallback {
        /**
         * 基类回馈
         *
         * @param success 设置结果
         * @param msg     返回错误或提示信息
         */
        void onResult(boolean success, String msg);
    }

    /**
     * 未读消息数回馈接口
     */
    public interface UnreadCountCallback {
        /**
         * 基类回馈
         *
         * @param count 未读消息数
         */
        void onResult(int count);
    }

    /**
     * 服务器属性查询回馈接口
     */
    public interface PropertiesCallback {
        /**
         * 基类回馈
         *
         * @param success 获取结果
         * @param list    返回列表
         */
        void onResult(boolean success, ArrayList<CommonBean> list);
    }

    /**
     * 请求到部门数据回馈接口
     */
    public interface DepartmentsCallback {
        /**
         * 基类回馈
         *
         * @param success 获取结果
         * @param list    返回部门列表
         */
        void onResult(boolean success, ArrayList<CommonBean> list);
    }

    /**
     * 请求到部门用户数据回馈接口
     */
    public interface DeptUsersCallback {
        /**
         * 基类回馈
         *
         * @param success 获取结果
         * @param result  返回列表
         */
        void onResult(boolean success, ArrayList<CommonBean> result);
    }

    /**
     * 获取文件服务器地址接口
     */
    public interface FtpInfoCallback {
        /**
         * 基类回馈
         *
         * @param success 获取结果
         * @param msg     返回错误信息
         * @param ftpInfo 文件服务器信息
         */
        void onResult(boolean success, String msg, SessionInfo ftpInfo);
    }

    /**
     * 用户是否是审批人查询接口
     */
    public interface PostAuditorCallback {
        /**
         * 基类回馈
         *
         * @param success 是否成功
         * @param msgCode 返回错误或true/false
         */
        void onResult(boolean success, String msgCode);
    }

    /**
     * 邮件模块邮箱接收人列表接口
     *
     */
    public interface MailPowerCallback{
        /**
         * 基类回馈
         *
         * @param success 是否成功
         * @param result 邮箱接收人列表
         */
        void onResult(boolean success ,ArrayList<DecryptApplySendEmail>result);
    }

    /**
     * 外发文件列表接口
     */
    public interface OutFileCallback {
        /**
         * 外发文件列表接口
         *
         * @param success 是否成功
         * @param str     列表JSON
         */
        void onResult(String str, String msg, boolean success);
    }

    /**
     * 文件密级列表接口
     */
    public interface FileTypesCallback {
        /**
         * 基类回馈
         *
         * @param success 获取结果
         * @param list    返回密级列表
         */
        void onResult(boolean success, ArrayList<DecryptFileTypeBean> list);
    }

    /**
     * 默认密级查询接口
     */
    public interface FileTypeCallback {
        /**
         * 基类回馈
         *
         * @param success  获取结果
         * @param fileType 返回默认密级
         */
        void onResult(boolean success, String fileType);
    }

    /**
     * 设备终端列表接口
     */
    public interface MachineCodeCallback {
        /**
         * 设备终端列表接口
         *
         * @param success 是否成功
         * @param str     列表JSON
         */
        void onQueryResult(String str, String msg, boolean success);
    }

    /**
     * Filled by deleteSoftware: the raw body and request id on success, or an empty string and the
     * exception text on failure, with the flag last.
     */
    public interface DeleteSoftwareCallback {
        /**
         * 删除软件控制接口
         *
         * @param success 是否成功
         * @param str     响应内容
         */
        void onResult(String str, String msg, boolean success);
    }

    /**
     * Filled by batchDeleteMachineCodes with the same layout as the software batch callback.
     */
    public interface BatchDeleteMachineCodeCallback {
        /**
         * 批量删除受控设备接口
         *
         * @param success 是否成功
         * @param str     响应内容
         */
        void onBatchDeleteResult(String str, String msg, boolean success);
    }

    /**
     * Filled by deleteMachineCode: the raw body and request id on success, or an empty string and
     * the exception text on failure.
     */
    public interface DeleteMachineCodeCallback {
        /**
         * 删除受控设备接口
         *
         * @param success 是否成功
         * @param str     响应内容
         */
        void onResult(String str, String msg, boolean success);
    }

    /**
     * 受控软件列表接口
     */
    public interface SoftwareCallback {
        /**
         * 受控软件列表接口
         *
         * @param success 是否成功
         * @param str     列表JSON
         */
        void onQueryResult(String str, String msg, boolean success);
    }

}
