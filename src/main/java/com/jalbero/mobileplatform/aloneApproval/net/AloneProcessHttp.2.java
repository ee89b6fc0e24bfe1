package com.jalbero.mobileplatform.aloneApproval.net;

import android.content.Context;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.aloneApproval.common.CommonBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.RC4Util;
import com.jalbero.mobileplatform.util.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取工作流相关参数的访问类
 */
public class AloneProcessHttp {
    private String HeadUrl = "{0}://{1}:{2}/trwfe/rest/";

    public void getDepartmentUsers(String departmentId, Context context) {
        String token = "";
        boolean usetoken=false;
        if(CustomUtil.isVersionMeet(SPUtils.getSZVersion(context), IConstant.SUPVersion_240208, null)){
            usetoken=true;
            Map<String, Object> head = new HashMap<>();
            head.put("alg", "HS256");
            head.put("typ", "JWT");

            long timeMis = System.currentTimeMillis();
            String account = platformConfig.username;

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
        getBuilder.headers(mapHeader).addParams("size", "30000")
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

    public void getStartableProcess(String startableByUser, String category) {
        GetBuilder getBuilder = OkHttpUtils.get().url(HeadUrl + "repository/process-definitions")
                .addParams("size", "1000")
                .addParams("tenantld", "ld")
                .addParams("suspended", "false")
                .addParams("latest", "true")
                .addParams("startableByUser", startableByUser);
        if (category != null) {
            getBuilder.addParams("category", category);
        }
        getBuilder .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("---getStartableProcess","onError:"+e.toString());
                if (getStartableProcessListen != null) {
                    getStartableProcessListen.getGetStartableProcessResult(false, new ArrayList<CommonBean>());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = jsonObject.getString("data");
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
                        CommonBean bean = new CommonBean(processId, key, name);
                        beans.add(bean);
                    }
                    if (getStartableProcessListen != null) {
                        getStartableProcessListen.getGetStartableProcessResult(true, beans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getAuditors(String processInstanceId, String activeActivityId) {
        OkHttpUtils.get().url(HeadUrl + "ext/flow/" + processInstanceId + "/auditors/" + activeActivityId).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("---getAuditors","onError:"+e.toString());
                        if (getAuditorsListen != null) {
                            getAuditorsListen.getAuditorsResult(false, e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String auditors = jsonObject.getString("stepAuditors");
                            JSONArray auditorsArray = new JSONArray(auditors);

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

                                JSONArray users = new JSONArray(stepAuditors);
                                for (int j = 0; j < users.length(); j++) {
                                    JSONObject user = (JSONObject) users.get(j);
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
                                        containString = "true";
                                    }
                                }
                            }

                            //如果在auditors中没有查找到，则查找trustAuditors
                            if(containString.equals("false")){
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
                                getAuditorsListen.getAuditorsResult(true, containString);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void postFormData(String processDefinitionId, String uuid, String shareScope) {
        try {
            JsonObject formObject = new JsonObject();
            formObject.addProperty("processDefinitionId", processDefinitionId);
            Gson gson = new Gson();
            JsonArray properties = new JsonArray();
            JsonObject uuidProperty = new JsonObject();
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
            formObject.add("properties", gson.toJsonTree(properties));
            OkHttpUtils.postString().url(HeadUrl + "form/form-data")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(formObject.toString())
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (instancesListen != null) {
                                instancesListen.postInstancesResult(null, e.toString());
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String activityId = jsonObject.has("activityId") ? jsonObject.getString("activityId") : "";
                                String instanceId = jsonObject.has("id") ? jsonObject.getString("id") : "";
                                String definitionId = jsonObject.has("processDefinitionId") ? jsonObject.getString("processDefinitionId") : "";
                                String definitionUrl = jsonObject.has("processDefinitionUrl") ? jsonObject.getString("processDefinitionUrl") : "";
                                String suspended = jsonObject.has("suspended") ? jsonObject.getString("suspended") : "";
                                String url = jsonObject.has("url") ? jsonObject.getString("url") : "";
                                ProcessBean.ProInstances instances = new ProcessBean.ProInstances(activityId, instanceId,
                                        definitionId, definitionUrl, suspended, url);
                                if (instancesListen != null) {
                                    instancesListen.postInstancesResult(instances, String.valueOf(id));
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

    public void getAuditable(String userId, String categoryId) {
        OkHttpUtils.get().url(HeadUrl + "ext/flow/auditable/" + userId)
                .addParams("categoryId", categoryId)
                .addParams("size", "1000")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getAuditableListen != null) {
                            getAuditableListen.getAuditableResult(false, new ArrayList<CommonBean>());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ArrayList<CommonBean> beans = new ArrayList<>();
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
                            e.printStackTrace();
                        }
                    }
                });
    }


//----------------------------回调监听----------------------------

    private GetDepartmentUsers departmentUsersListen;

    private GetStartableProcess getStartableProcessListen;

    private ProcessInstances instancesListen;

    private GetAuditors getAuditorsListen;

    private GetAuditable getAuditableListen;
}
