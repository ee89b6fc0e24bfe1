/*
 * Runs a WebSocket server on the loopback address that answers each new connection with one JSON
 * message of the form {"result":"..."}. If the connection's resource descriptor carries a Base64
 * "Req=" payload, the decoded JSON request is turned into a Base64 reply describing the current
 * company, user and terminal; otherwise the reply is "200". ready stores the context, starts the
 * server and keeps it in a static field that Stop and Send use, so ready has to run first.
 * Message, close and error events are only logged.
 */
package com.jalbero.mobileplatform;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.jalbero.mobileplatform.ShareFileInfo.ShareFileLog;
import com.jalbero.mobileplatform.util.RC4Util;
import com.jalbero.mobileplatform.util.SPUtils;

import java.net.InetSocketAddress;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebSocketServer extends WebSocketServer {

    /**
     * Set by ready and read by ResponseData to load the stored version, so it is null until ready
     * has run.
     */
    public static Context mContext;

    /**
     * Instance created by ready. Stop and Send use it, and before ready their NullPointerException
     * is caught and printed.
     */
    private static MyWebSocketServer websocketServer;

    MyWebSocketServer(InetSocketAddress address) {
        super(address);
    }

    @Override
    public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {
        String strResult;
        String url  = webSocket.getResourceDescriptor();
        // Descriptors of ten characters or fewer skip parsing, so a plain "/" connection gets
        // result "200".
        if( null != url && url.length() > 10)
        {
            // Requires "Req=" after position 0. Everything after it, including any later query
            // parameters, is treated as Base64: for "/?Req=eyJ…", indexOf gives 2 and the payload
            // starts at index 6.
            if(url.indexOf("Req=") > 0)
            {
                String strRequest = url.substring(url.indexOf("Req=") + 4);
                byte [] bytes = Base64.decode(strRequest,Base64.DEFAULT);
                String strReq = ProgramAnaly(bytes);
                // ResponseData returns "" when the request has no usable head or fails to parse,
                // so the client then receives {"result":""}.
                strResult = ResponseData(strReq);
            }else{
                strResult = "200";
            }
        }else{
            strResult = "200";
        }
        // Base64.DEFAULT breaks lines every 76 characters, and stripping "\n" keeps the value on
        // one line inside the JSON string.
        webSocket.send("{\"result\":\"" + strResult.replaceAll("\\n", "") + "\"}");
    }

    @Override
    public void onClose(WebSocket webSocket, int i, String s, boolean b) {
        // Logger access is guarded because the platform configuration may not be initialised yet.
        if (null != platformConfig.initialize)
            platformConfig.initialize.getLogger("BusinessUtil").info("WebSocketServer:onClose");
    }

    @Override
    public void onMessage(WebSocket webSocket, String s) {
        if (null != platformConfig.initialize)
            platformConfig.initialize.getLogger("BusinessUtil").info("WebSocketServer:onMessage"+ s);
    }

    @Override
    public void onError(WebSocket webSocket, Exception e) {
        if (null != platformConfig.initialize)
            platformConfig.initialize.getLogger("BusinessUtil").info("WebSocketServer:onError" + e.toString());
    }

    @Override
    public void onStart() {
        Log.d("WebSocketServer", "onStart:" + getAddress());
    }


    public static void ready(Context context) {
        MyWebSocketServer.mContext = context;
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", PlatformApp.miLinkPort);
        MyWebSocketServer service = new MyWebSocketServer(address);
        try {
            service.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        websocketServer = service;
    }

    public static void Stop() {
        try {
            websocketServer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends to every connected client using the same one-line envelope that onOpen uses.
     */
    public static void Send(String msg) {
        try {
            String bleMsg = "{\"result\":\"" + msg.replaceAll("\\n", "") + "\"}";
            if (null != platformConfig.initialize)
                platformConfig.initialize.getLogger("BusinessUtil").info("Send msg:"+ bleMsg);
            websocketServer.broadcast(bleMsg);
        } catch (Exception e) {
            if (null != platformConfig.initialize)
                platformConfig.initialize.getLogger("BusinessUtil").info("Send e:"+ e.toString());
            e.printStackTrace();
        }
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
        // This parse sits outside the try block, so a non-numeric user id makes the method throw
        // instead of returning "".
        int termId = Integer.parseInt(PlatformApp.userId);
        String szVersion = SPUtils.getSZLdVersion(mContext);
        try {
            JSONObject reqData = new JSONObject(strReq);
            if (!reqData.isNull("head")) {
                // "head" is read as a string and parsed again. Only its first element is used, and
                // an empty array raises a JSONException, which yields "".
                JSONArray jsonHeads = new JSONArray(reqData.getString("head"));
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
                // Seconds since the epoch: 1700000000123 ms becomes 1700000000, which feeds both
                // the token and the reply's timestamp.
                lnTimes = System.currentTimeMillis() / 1000;
                JzLDJson= "{\"UserNo\":\"" + companyNumber + "\",\"Version\":\""
                        + szVersion + "\",\"WorkType\":1,\"TermUserLogin\":1,\"ComputerId\":"
                        + computerId + ",\"TermId\":" + termId
                        + ",\"ComputerName\":\"\",\"TermNickName\":\""
                        + username + "\",\"UserName\":\""
                        + account + "\",\"UserNickName\":\""
                        + nick + "\",\"ProductType\":901,\"OSType\":3}";

                // Token is the MD5 of header + version + timestamp + newline-free Base64 of the
                // profile. For header "trld", version "1.0" and time 1700000000, the hashed text
                // begins "trld1.01700000000".
                strTagTRLD = ShareFileLog.stringToMD5(Header + Version + String.valueOf(lnTimes) +
                        Base64.encodeToString(JzLDJson.getBytes(),Base64.DEFAULT).replaceAll("\\n",""));
                if("getLdInfoEx".equals(RequestType))
                {
                    // For getLdInfoEx the profile is RC4-encrypted with the token as key, and the
                    // token is returned in head so the client can decrypt it.
                    byte[] bOutput = RC4Util.encode(JzLDJson, strTagTRLD);
                    String strEncText = Base64.encodeToString(bOutput,Base64.DEFAULT);
                    strRes = "{\"data\":\"" + strEncText
                            + "\",\"head\":[{\"errCode \":0,\"errMsg\":\"ok\",\"header\":\"trld\",\"requestType\":\"json\",\"timestamp\":\""
                            + lnTimes + "\",\"token\":\"" + strTagTRLD + "\",\"version\":\"" + Version + "\"}]}";
                    // The whole reply is Base64-encoded again so it can sit inside the caller's
                    // result string.
                    strRes  = Base64.encodeToString(strRes.getBytes(),Base64.DEFAULT);
                }
                else {
                    // JSONObject.quote escapes the profile into a JSON string literal instead of
                    // encrypting it.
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

        return strRes;
    }

}
