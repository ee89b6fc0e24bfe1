/*
 * Serves HTTP on the loopback address and replies in the form localHandler({"result":"..."});, so
 * a page can load the reply as a script callback. serve forces a UTF-8 content type and hands off
 * to dealWith. A GET must carry a Base64 "Req" parameter, which is decoded and answered with the
 * same Base64 profile reply built by the WebSocket server. A POST body is parsed and answered with
 * "success". getInstance lazily creates a single shared instance; it does not start listening.
 */
package com.jalbero.mobileplatform;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.jalbero.mobileplatform.ShareFileInfo.ShareFileLog;
import com.jalbero.mobileplatform.util.RC4Util;
import com.jalbero.mobileplatform.util.SPUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NanoHTTPDServer extends NanoHTTPD {

    /**
     * Assigned only when getInstance first creates the server; later calls leave it unchanged.
     */
    public static Context mContext;

    private static final Integer HTTP_PORT = 50018;

    /**
     * volatile so the double-checked creation in getInstance never exposes a half-built instance
     * to another thread.
     */
    private static volatile NanoHTTPDServer myNanoHttpdServer;


    public NanoHTTPDServer(String hostname, int port) {
        super(hostname, port);
    }

    /**
     * Only the first call's context is kept. NanoHTTPD's start must still be called on the result
     * before requests are served.
     */
    public static NanoHTTPDServer getInstance(Context context) {
        if (myNanoHttpdServer == null) {
            synchronized (NanoHTTPDServer.class) {
                if (myNanoHttpdServer == null) {
                    mContext = context;
                    myNanoHttpdServer = new NanoHTTPDServer("127.0.0.1", PlatformApp.miLinkPort);

                }
            }
        }
        return myNanoHttpdServer;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> headers = session.getHeaders();
        // Adds a UTF-8 charset when the client sent none. The header is written back because
        // parseBody reads the content type from the session headers.
        ContentType contentType = new ContentType(headers.get("content-type")).tryUTF8();
        session.getHeaders().put("content-type", contentType.getContentTypeHeader());
        return dealWith(session);
    }


    /**
     * post/get请求处理
     */
    private Response dealWith(IHTTPSession session) {
        Date beginDate = new Date();
        if (Method.POST == session.getMethod()) {
            Map<String, String> headers = session.getHeaders();
            Map<String, String> files = new HashMap<String, String>();
            try {
                // For bodies that are not multipart, NanoHTTPD stores the raw body in this map
                // under the key "postData".
                session.parseBody(files);
                String postData = files.get("postData");//注：postData为请求的数据key
                if(postData == null || "".equals(postData)) {
                    return newFixedLengthResponse("success");
                }

                // CRLFs become spaces before fastjson parses the body. Its unchecked parse
                // exception is not caught by the handlers below.
                JSON.parseObject(postData.replace("\r\n", " "));
                Map<String, String> mapParams = new HashMap<>();
                return newFixedLengthResponse("success");
            } catch (IOException e) {
                e.printStackTrace();
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "error");
            } catch (ResponseException e) {
                e.printStackTrace();
                return newFixedLengthResponse(e.getStatus(), MIME_PLAINTEXT, "error");
            }
        } else if (Method.GET == session.getMethod()) {
            // Only the first "Req" value is used. Base64.decode throws IllegalArgumentException on
            // malformed input, and that is not caught here.
            Map<String, List<String>> parms = session.getParameters();
            List<String> reqValues = parms.get("Req");
            if (reqValues == null || reqValues.isEmpty()) {
                // A missing "Req" gets a plain 400 rather than the callback wrapper.
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "error");
            }
            String strReq =  reqValues.get(0);
            if(null != platformConfig.initialize)
                platformConfig.initialize.getLogger("BusinessUtil").info("strReq:" + strReq);
            byte [] bytes = Base64.decode(strReq,Base64.DEFAULT);
            String strReq1 = ProgramAnaly(bytes);
            strReq1 = ResponseData(strReq1);
            // An empty ResponseData result still comes back as 200 with
            // localHandler({"result":""});.
            return newFixedLengthResponse(strReq1);
        }
        // Other methods get status 200 with "404" inside the callback, not an HTTP 404.
        return newFixedLengthResponse("404");
    }


    /**
     * The single-String calls in this class resolve to this method, which hides NanoHTTPD's own.
     * "success" becomes localHandler({"result":"success"}); with status 200 and text/html. The
     * three-argument calls go to NanoHTTPD unwrapped.
     */
    public static Response newFixedLengthResponse(String msg) {
        String localHandler = "localHandler({\"result\":\"" + msg.replaceAll("\\n", "") + "\"});";
        if (null != platformConfig.initialize)
            platformConfig.initialize.getLogger("BusinessUtil").info("msg:"+ localHandler);
        return newFixedLengthResponse(Response.Status.OK, "text/html", localHandler);
    }


    /**
     * Copies the bytes and decodes them with the platform default charset.
     */
    private String ProgramAnaly(byte [] bytes)
    {
        byte [] tmpBytes = new byte[bytes.length];
        System.arraycopy(bytes,0,tmpBytes,0,bytes.length);

        return  new String(tmpBytes);
    }

    /**
     * String转UTF8
     *
     * @param data 输入
     * @return 输出String
     */
    public static String toUtf8(String data) {
        String result = null;
        try {
            result = new String(data.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the same reply as the WebSocket server: a profile JSON, an MD5 token, and an
     * RC4-encrypted or quoted body wrapped in a head object, all Base64-encoded.
     */
    private String ResponseData(String strReq)
    {
        String strRes = "";
        long lnTimes;
        String Header = "";
        String RequestType;
        String Version = "";
        String strTagTRLD = "";
        String JzLDJson = "";
        String companyNumber = PlatformApp.strCurCompanyNumber;
        String username = platformConfig.screenWaterMarkNickName;
        String account = platformConfig.username;
        String nick = platformConfig.username;
        int computerId = PlatformApp.miComputerId;
        // A non-numeric user id throws before the try block, so the exception escapes to serve.
        int termId = Integer.parseInt(PlatformApp.userId);
        String szVersion = SPUtils.getSZLdVersion(mContext);
        try {
            JSONObject reqData = new JSONObject(strReq);
            if (!reqData.isNull("head")) {
                JSONArray jsonHeads = new JSONArray(reqData.getString("head"));
                // Missing "version" or "header" fields leave "", and a missing requestType selects
                // the quoted, unencrypted branch.
                JSONObject jsonHead = jsonHeads.getJSONObject(0);
                if (!jsonHead.isNull("version")) {
                    Version = jsonHead.getString("version");
                }
                if (!jsonHead.isNull("requestType")) {
                    RequestType = jsonHead.getString("requestType");
                }
                else {
                    RequestType = "";
                }

                if (!jsonHead.isNull("header")) {
                    Header = jsonHead.getString("header");
                }
                // Integer division truncates the timestamp to whole seconds: 1699999999999 ms
                // gives 1699999999.
                lnTimes = System.currentTimeMillis() / 1000;
                JzLDJson= "{\"UserNo\":\"" + companyNumber + "\",\"Version\":\""
                        + szVersion + "\",\"WorkType\":1,\"TermUserLogin\":1,\"ComputerId\":"
                        + computerId + ",\"TermId\":" + termId
                        + ",\"ComputerName\":\"\",\"TermNickName\":\""
                        + username + "\",\"UserName\":\""
                        + account + "\",\"UserNickName\":\""
                        + nick + "\",\"ProductType\":901,\"OSType\":3}";

                // The client recomputes this token from the same header, version, timestamp and
                // profile to check the reply or decrypt it.
                strTagTRLD = ShareFileLog.stringToMD5(Header + Version + String.valueOf(lnTimes) +
                        Base64.encodeToString(JzLDJson.getBytes(),Base64.DEFAULT).replaceAll("\\n",""));
                // Only the exact, case-sensitive value "getLdInfoEx" selects RC4 encryption.
                if("getLdInfoEx".equals(RequestType))
                {
                    byte[] bOutput = RC4Util.encode(JzLDJson, strTagTRLD);
                    String strEncText = Base64.encodeToString(bOutput,Base64.DEFAULT);
                    strRes = "{\"data\":\"" + strEncText
                            + "\",\"head\":[{\"errCode \":0,\"errMsg\":\"ok\",\"header\":\"trld\",\"requestType\":\"json\",\"timestamp\":\""
                            + lnTimes + "\",\"token\":\"" + strTagTRLD + "\",\"version\":\"" + Version + "\"}]}";
                    strRes  = Base64.encodeToString(strRes.getBytes(),Base64.DEFAULT);
                }
                else {
                    strRes = "{\"data\":" + JSONObject.quote(JzLDJson)
                            + ",\"head\":[{\"errCode \":0,\"errMsg\":\"ok\",\"header\":\"trld\",\"requestType\":\"json\",\"timestamp\":\""
                            + lnTimes + "\",\"token\":\"" + strTagTRLD + "\",\"version\":\"" + Version + "\"}]}";
                    strRes  = Base64.encodeToString(strRes.getBytes(),Base64.DEFAULT);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns "" when head is absent or null, or when any exception occurs after the try
        // starts.
        return strRes;
    }
}
