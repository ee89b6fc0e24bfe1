package com.jalbero.mobileplatform.aloneApproval.net;
import android.util.SparseArray;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.struct.GetFtpInfoAck;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.RC4Util1;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AloneProcessHttp {
    private String HeadUrl = "{0}://{1}:{2}/trwfe/rest/";
    private GetFTPInfo getFTPInfoListen;

    private postEntrustSet postEntrustSetListen;
    private postFindTrusteesByUser postFindTrusteesByUserListen;
    private postFindUserTrustees postFindUserTrusteesListen;

    private DelectEntrust delectEntrustData;
    private UpdateEntrust updateEntrustData;

    //我的委托
    //查询我代理的人
    public interface postFindTrusteesByUser {
        void postFindTrusteesByUserResult(boolean b, ArrayList<ProcessBean.UserTrustees> list);

    }

    //查询委托我的人
    public interface postFindUserTrustees {
        void postFindUserTrusteesResult(boolean b, ArrayList<ProcessBean.UserTrustees> data);
    }

    //添加委托记录
    public interface postEntrustSet {
        void postEntrustSetResult(boolean b, String msg);

    }

    //获取文件服务器信息
    public void getFtpInfo(String id) {
        OkHttpUtils.get().url(HeadUrl + "ext/fileServer/" + id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("---getFtpInfo", "onError:" + e.toString());
                String str = e.toString();
                if (e.toString().contains("End of input at character 0 of")) {
                    str = "获取文件服务器异常！";
                }
                if (getFTPInfoListen != null) getFTPInfoListen.getFTPInfoResult(false, str, null);
            }

            @Override
            public void onResponse(String response, int id) {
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
                    String port = "0", otherPort = "0";
                    if (recommendedAddr.length() > 0 && !"null".equals(recommendedAddr)) {
                        JSONObject object1 = new JSONObject(recommendedAddr);
                        ip = object1.has("ip") ? object1.getString("ip") : "";
                        port = object1.has("port") ? object1.getString("port") : "";
                        type = object1.has("type") ? object1.getString("type") : "";
                    }
                    if (otherAddrs.length() > 0 && !"null".equals(otherAddrs)) {
                        JSONArray array = new JSONArray(otherAddrs);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = (JSONObject) array.get(i);
                            otherType = object1.has("type") ? object1.getString("type") : "";
                            // without a recommended address, an outer address takes its place
                            if ("null".equals(recommendedAddr) && otherType.equals("OUTTER")) {
                                ip = object1.has("ip") ? object1.getString("ip") : "";
                                port = object1.has("port") ? object1.getString("port") : "";
                                type = object1.has("type") ? object1.getString("type") : "";
                            } else {
                                otherIp = object1.has("ip") ? object1.getString("ip") : "";
                                otherPort = object1.has("port") ? object1.getString("port") : "";
                                otherType = object1.has("type") ? object1.getString("type") : "";
                            }
                        }
                    }

                    GetFtpInfoAck ackFtp = new GetFtpInfoAck(ip, Long.valueOf(port).longValue(), type, otherIp,
                            Long.valueOf(otherPort).longValue(), otherType, connectUser, connectPwd);
                    if (getFTPInfoListen != null)
                        getFTPInfoListen.getFTPInfoResult(true, "", ackFtp);
                } catch (JSONException e) {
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
        try {
            JsonObject object = new JsonObject();
            object.addProperty("id", id);
            object.addProperty("lastName", lastName);
            object.addProperty("trusteeState", trusteeState);
            object.addProperty("beginTime", beginTime);
            object.addProperty("endTime", endTime);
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
                        objectProcess.getString("success");
                        String msg = objectProcess.getString("msg");
                        if (postEntrustSetListen != null) {
                            postEntrustSetListen.postEntrustSetResult(msg.contains("success"), msg);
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

    //查询委托我的人
    public void postFindUserTrustees(String UserId) {
        try {
            JsonObject object = new JsonObject();
            object.addProperty("userId", UserId);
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

                            ProcessBean.UserTrustees trustees = new ProcessBean.UserTrustees(id, principalId, trusteeId, beginTime, endTime, sfProcess, trusteeName, sfProcessName);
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

    //查询委托我的人_Ex
    public void postFindUserTrustees_Ex(String UserId, String Msgeffect) {
        try {
            JsonObject object = new JsonObject();
            object.addProperty("userId", UserId);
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
            object.addProperty("Msgeffect", "true");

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

        OkHttpUtils.postString()
                .url(mUrl + ":" + platformConfig.ServerPort + "/trwfe/noauth/mobile/updateUserLanguageType" + "?token=" + PlatformApp.token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(object.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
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
        JsonArray sendObject = new JsonArray();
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
                    e.printStackTrace();
                }
            }
        });

    }

    //更新委托
    public void updateTrustee(ProcessBean.UserTrustees trustees) {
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

}
