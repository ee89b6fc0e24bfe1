package com.jalbero.mobileplatform.aloneApproval.net;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作流实例Http请求
 */
public class AloneProcessHttp {
    /**
     * Host and port are read only by getProcessImgURL. The REST calls build their URLs from
     * HeadUrl instead.
     */
    private String netIP = "192.168.1.1";
    private String netPort = "8800";
    /**
     * Every REST URL in this class starts with this value. Resource paths are appended directly,
     * so it must keep its trailing slash.
     */
    private String HeadUrl = "{0}://{1}:{2}/trwfe/rest/";
    private String RuntimeTasks = "runtime/tasks";
    private String Query = "query/historic-process-instances";
    private String History = "history/historic-process-instances";
    /**
     * Each request reports to exactly one of these listeners. When that listener is null, the
     * result is dropped without notice.
     */
    private QueryHistory queryHistoryListen;
    private ProHistory historyListen;
    private ProAction onActionListen;
    private ProCompleteTask completeTaskListen;
    private ProHistoryVariable hisVariableListen;
    private GetTaskComment getTaskCommentListen;
    private CreateComment createCommentListen;
    /**
     * Held as a soft reference and read only in queryHistory, to load the trusteed-state strings
     * from resources.
     */
    private SoftReference<Context> mContextReference;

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
                                hisList.add(history);
                            }
                            if (historyListen != null) {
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
                                hv = new ProcessBean.HisVariables(h_id, h_processInstanceId, h_processInstanceUrl, h_taskId, v);
                                hisList.add(hv);
                            }
                            if (hisVariableListen != null) {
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
        jobj.addProperty("involvedUser", involvedUser);
        if (!"ALL".equals(prociatnceCategory)) {
            if (isAuditor) {
                jobj.addProperty("processDefinitionCategory", prociatnceCategory);
            } else {
                // This uses the same fuzzy form as getHistory: "leave" is sent as "%leave%".
                jobj.addProperty("processDefinitionKeyLike", "%" + prociatnceCategory + "%");
            }
        }
        jobj.addProperty("startedAfter", startedAfter);
        jobj.addProperty("startedBefore", startedBefore);
        jobj.addProperty("order", "desc");
        jobj.addProperty("sort", "startTime");
        // includeProcessVariables is sent as the string "false", while includeAuditDetail is sent
        // as a JSON boolean.
        jobj.addProperty("includeProcessVariables", "false");
        // start is an offset in records, so with a page size of 20 the third page uses start 40.
        jobj.addProperty("size", String.valueOf(IConstant.PAGEMAXNUM));
        jobj.addProperty("start", String.valueOf(start));
        jobj.addProperty("includeAuditDetail", true);
        jobj.addProperty("approverQuery", finished);
        // auditUserId is added only for approverQuery "myself", and then equals involvedUser.
        if ("myself".equals(finished)) {
            jobj.addProperty("auditUserId", involvedUser);
        }

        if (!"ALL".equals(replyResultFilter)) {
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
                                    h_isMyApproval = item.getString("isMyApproval");
                                }
                                boolean h_trusteed = false;
                                if (item.has("trusteed")) {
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
                                    h_replyResult = item.getString("replyResult");
                                }
                                /*进程审核人进行处理*/
                                JSONArray resultArr = new JSONArray(h_auditors);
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
                                    h_startDeptNames = item.getString("startDeptNames");
                                }
                                history = new ProcessBean.History(
                                        h_id, h_url, h_processDefinitionId,
                                        h_processDefinitionUrl, h_startTime,
                                        h_endTime, h_durationInMillis,
                                        h_startUserId, h_startActivityId,
                                        h_endActivityId, h_deleteReason,
                                        h_startUserName, h_resultState, h_isMyApproval, h_replyResult, h_startAccountName, h_startDeptNames);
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
            jobj.addProperty("message", msg);
            //saveProcessInstanceId设置为true, 新增意见时会记录留言的流程实例id
            jobj.addProperty("saveProcessInstanceId", "true");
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

}
