package com.jalbero.mobileplatform.aloneApproval.net;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于审批流程的网络请求
 *
 */
public class AloneProcessHttp {
    private ProClaimTask claimTaskListen;
    /**
     * This field has the same name as its interface type; in expressions the name refers to the
     * field.
     */
    private getRuntimeTotalCount getRuntimeTotalCount;
    private PostAuditor postAuditorListen;
    private PutTaskVariables putTaskVariableslisten;
    private ProRuntimeTask runtimeTaskListen;
    private SubmitTaskI submitTaskListen;
    private ProVariables variablesListen;
    /**
     * Every endpoint URL below is built by appending a path to this prefix.
     */
    private String HeadUrl = "{0}://{1}:{2}/trwfe/rest/";
    private String RuntimeTasks = "runtime/tasks";
    /**
     * Held softly so this helper does not by itself keep the Context alive; get() can return null
     * once it has been collected.
     */
    private SoftReference<Context> mContextReference;

    /**
     * Receives the raw response array from the merged query in getRuntimeTotal, with no per-entry
     * parsing.
     */
    public interface getRuntimeTotalCount {
        void taskCountResult(JSONArray p0);
    }

    /***
     * 获取审批列表数据
     *
     */
    public void getRuntimeTask(String assignee, final String processDefinitionKey, int start, boolean isCategory) {
        // With a null processDefinitionKey, only size is sent and start is omitted, so the first
        // 110 tasks come back. Otherwise one of the filters below is used together with paging.
        GetBuilder builder = OkHttpUtils.get().url(HeadUrl + RuntimeTasks);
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
            builder.addParams("size", "110");
        }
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
                                    createTime = object.getString("applyTime");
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
            JSONArray jsonArrays1 = new JSONArray();

            jsonObject1.put("requestType", "hasAuditTask");
            jsonObject1.put("requestBody", assignee);

            jsonObject2.put("requestType", "properties");
            jsonObject2.put("requestBody", "");

            jsonObject9.put("requestType", "hasUnhandledTask");
            jsonObject9.put("requestBody", assignee);

            jsonObject3.put("tenantId", "ld");
            jsonObject3.put("userId", assignee);
            // Sent as the string "true", while the auditorVerifyCodeFlow entry below sends
            // trustExclude as the boolean false.
            jsonObject3.put("trustExclude", "true");
            jsonObject4.put("requestType", "auditor");
            jsonObject4.put("requestBody", jsonObject3);

            jsonObject6.put("userId", assignee);
            jsonObject5.put("requestType", "trusteeMsg");
            jsonObject5.put("requestBody", jsonObject6);

            jsonObject10.put("requestType", "viewTrustMenuType");
            jsonObject10.put("requestBody", assignee);

            jsonObject7.put("userId", assignee);
            jsonObject7.put("trustExclude", false);
            jsonObject8.put("requestType", "auditorVerifyCodeFlow");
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
            jsonObject.addProperty("assignee", assignee);
            jsonObject.addProperty("message", comment);
            // The flag is sent as the string "true", not a JSON boolean.
            jsonObject.addProperty("saveProcessInstanceId", "true");
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonArray();
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("name", "auditPass");
            jsonObject1.addProperty("value", auditPass);
            jsonObject1.addProperty("type", "string");
            jsonArray.add(jsonObject1);
            jsonObject.add("variables", gson.toJsonTree(jsonArray));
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
        OkHttpUtils.get().url(HeadUrl + RuntimeTasks + "/" + taskId + "/variables")
                .addParams("scope", "global").addParams("size", "100").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("---getVariables", "onError:" + e.toString());
                        // 进行回调
                        if (variablesListen != null) {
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
        Gson gson = new Gson();
        JsonArray jsonArrays = new JsonArray();
        if (bean != null) {
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("name", "RightsCode");
            jsonObject1.addProperty("scope", "global");
            jsonObject1.addProperty("type", "string");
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
            jsonObject9.addProperty("value", "");

            jsonArrays.add(jsonObject1);
            jsonArrays.add(jsonObject2);
            jsonArrays.add(jsonObject3);
            jsonArrays.add(jsonObject4);
            jsonArrays.add(jsonObject5);
            jsonArrays.add(jsonObject6);
            jsonArrays.add(jsonObject7);
            jsonArrays.add(jsonObject8);
            // RightsCode must parse as a decimal int. Otherwise NumberFormatException leaves this
            // method before any request is sent.
            int flag = Integer.parseInt(bean.getRightsCode());
            // PrintWaterID is added with an empty value only when bit 2 is clear. For example, 5 &
            // 2 = 0 adds it, while 3 & 2 = 2 leaves it out.
            if ((flag & 2) != 2) {
                jsonArrays.add(jsonObject9);
            }
        } else {
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("name", "DstLevel");
            jsonObject1.addProperty("scope", "global");
            jsonObject1.addProperty("type", "string");
            jsonObject1.addProperty("value", String.valueOf(dstLevel));
            jsonArrays.add(jsonObject1);
        }
        // This is the opposite sense from canPost in putPrintVariables: here true means PUT.
        if (usePut) {
            // put方式
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    gson.toJsonTree(jsonArrays).toString());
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

}
