package com.jalbero.mobileplatform.aloneApproval.net;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sends workflow task variables and task completion requests to the trwfe REST service under
 * runtime/tasks. Every request is asynchronous. Results go to the matching listener field, and a
 * null listener means the result is silently dropped.
 */
public class AloneProcessHttp {

    /**
     * 接口地址模板：协议、主机、端口
     */
    private String HeadUrl = "{0}://{1}:{2}/trwfe/rest/";

    /**
     * 任务变量 添加接口
     */
    private String RuntimeTasks = "runtime/tasks";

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
            String shqxFlag = bean.getHasAllUserRights();

            JsonObject param_sqfw = new JsonObject();
            param_sqfw.addProperty("name", "HasAllUserRights");
            param_sqfw.addProperty("scope", "global");
            param_sqfw.addProperty("type", "string");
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
    public void putDecryptionVariables(String taskId, int shqxCode, final boolean isAgree, boolean isReject) {
        // Unlike the other variable methods, this one builds all five objects but adds them to the
        // array only under the conditions below.
        DecodeBean bean = PlatformApp.decodeBean;
        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();
        if (bean != null) {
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

            // DecryptFileTypeId is included only when shqxCode is 1. For example, shqxCode 0 with
            // IsSendMail "1" sends just the four mail variables.
            if (1 == shqxCode) {
                jsonArray.add(param_DecryptFileTypeId);
            }
            // The four mail variables are added together only when IsSendMail is exactly "1". With
            // shqxCode other than 1 and no mail, the body is "[]".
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
     * This one listener is shared by all five variable methods. A result only tells which request
     * it belongs to through isAgree and the response text.
     */
    private PutTaskVariables putTaskVariableslisten;

    /**
     * 完成流程
     */
    public void completeTask(String taskId, final boolean isAgree) {
        // The try covers only building and dispatching the request. An exception thrown here is
        // printed and the listener is not called. Network failures arrive through onError instead.
        try {
            JsonObject param_action = new JsonObject();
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

    private ProCompleteTask completeTaskListen;

    /**
     * 涉密化文件外发成功后  完成流程
     */
    public void sucCompleteTask(String taskId, final String resultCode,
                                final String uuid) {
        // Completes the task without sending any variables. resultCode and uuid never go to the
        // server. They are only handed back to the listener so the caller can match the result.
        try {
            JsonObject param_action = new JsonObject();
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

    private ProSucCompleteTask sucCompleteListen;


}
