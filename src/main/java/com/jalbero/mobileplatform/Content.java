/*
 * Holds the numeric result codes shared by login, device approval, cloud and network code, and
 * turns them into readable text. Positive values are server or cloud states, and negative values
 * are local network and packet errors. getStatContent maps each code to a localized string
 * resource through a single switch. GetHTTPError does the same for HTTP exception messages by
 * matching substrings of the message text. Both methods need a Context only to read resources, and
 * fall back to non-localized text when the context is null.
 */
package com.jalbero.mobileplatform;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Only static members. Each constant used as a case in getStatContent must keep a value distinct
 * from the others there, because equal case labels in one switch do not compile.
 */
public class Content {
    //登录错误返回码定义
    public static final int STATE_Success = 1;	            //登录成功
    public static final int STATE_Error = 2;	        //登录失败
    public static final int STATE_NotAllow = 3;	        //设备禁用
    public static final int STATE_Waiting = 4;		        //设备待审核
    public static final int STATE_NotRequest = 5;		    //登录请求错误
    public static final int STATE_UserNameError = 6;		//用户名错误
    public static final int STATE_PasswordError = 7;    //密码错误
    public static final int STATE_EquitpmentNotReg = 8; //设备不存在
    public static final int STATE_ApplyRevoke = 9;      //设备申请被受理已作废
    public static final int STATE_ApplyAlreadyApproval = 10; //该设备已经在线
    public static final int STATE_UseOverTime = 16;     //用户使用时间已过期
    /**
     * Codes 14 to 16 are declared in reverse order. Only the numeric values matter to the switch,
     * so declaration order can change freely.
     */
    public static final int STATE_NotBuySafeProduct = 15; //设备对应服务器未购买此操作系统加固产品
    public static final int STATE_NotMobileManage = 14; //设备对应服务器未允许使用此操作系统
    public static final int STATE_DeviceAccountBind = 17;   //用户不存在，只能使用绑定账号登录
    public static final int STATE_APPROVAL_VERIFY_CODE_LENGTH = 18; //验证码长度错误
    public static final int STATE_APPROVAL_VERIFY_CODE_FORMAT = 19; //验证码包括非数字和字母
    public static final int STATE_APPROVAL_VERIFY_CODE_FLOW = 20;   //验证码请求流程错误
    public static final int STATE_LOGIN_PASSWORD_NULL = 21;         // 密码为空
    public static final int STATE_ACCOUNT_DISABLE = 22;     //账号禁用
    /**
     * Cloud codes 201 to 215 each have their own resource string except 211, which reuses the
     * generic data_error text in getStatContent.
     */
    public static final int STATE_CLOUD_ERROR_201 = 201; //用户名不存在
    public static final int STATE_CLOUD_ERROR_202 = 202; //账号冻结
    public static final int STATE_CLOUD_ERROR_203 = 203; //密码错误
    public static final int STATE_CLOUD_ERROR_204 = 204; //公钥错误
    public static final int STATE_CLOUD_ERROR_205 = 205; //签名错误
    public static final int STATE_CLOUD_ERROR_206 = 206; //命令号错误
    public static final int STATE_CLOUD_ERROR_207 = 207; //云端无最新证书
    public static final int STATE_CLOUD_ERROR_208 = 208; //云端无此上传文件
    public static final int STATE_CLOUD_ERROR_209 = 209; //数据分析错误
    public static final int STATE_CLOUD_ERROR_210 = 210; //上传文件错误
    public static final int STATE_CLOUD_ERROR_211 = 211; //数据请求错误
    public static final int STATE_CLOUD_ERROR_212 = 212; //租户无可用产品
    public static final int STATE_CLOUD_ERROR_213 = 213; //租户上传文件个数超额
    public static final int STATE_CLOUD_ERROR_214 = 214; //租户上传文件总大小超额
    public static final int STATE_CLOUD_ERROR_215 = 215; //租户认证失败
    /**
     * The 40100 and 40104 codes are handled like the three-digit cloud codes. 40100 carries the
     * same meaning as 201 in its comment but has its own resource string.
     */
    public static final int STATE_CLOUD_ERROR_40100 = 40100; //用户名不存在
    public static final int STATE_CLOUD_ERROR_40104 = 40104; //认证设备失败
    //错误包定义
    public static final int ERR_NETWORK_IS_UNREACHABLE = -1;		//网络不可用
    /**
     * Network errors are negative, so they cannot clash with the positive state codes above. They
     * run from -1 down to -7 without gaps.
     */
    public static final int ERR_RECEIVE_TIMEOUT =  -2;		    //接收包超时
    public static final int ERR_PACKET_ERROR  =   -3;		    //校验包错误
    public static final int ERR_ERROR_ON_NETWORD = -4;		//网络出错
    public static final int ERR_COMMAND_ERROR = -5;			//命令错误包
    public static final int ERR_OTHER_ERROR = -6;			//其它错误
    /**
     * Neither -6 nor -7 has a case in getStatContent, so both come back as "Undefined State".
     */
    public static final int ERR_FIRST_RECEIVE_TIMEOUT = -7;    //  无法连接到服务器

    //消息头包类型
    public static final short VERIFY_TYPE_APPLY = 1;    //上网申请包
    /**
     * Declared as short, a 16-bit type, unlike the int codes above.
     */
    public static final short VERIFY_TYPE_CHECK = 2;    //再次验证包

    //运行数据定义
    public static final int MAX_REQ_FRAME_COUNT = 300;	//请求
    public static final int MAX_LOOP_TIME = 3000;	    //无限等待
    /**
     * 150 * 1000 gives 150000 ms, which is two and a half minutes.
     */
    public static final int MAX_WAIT_TIME = 150 * 1000;	//等待审批最长时间，单位ms
    public static final int MAX_APPROVAL_COUNT = 30;	//申请错误最大次
    //无业务包心跳包类型
    public static final int HEART_KEY_STAT = 0;	        //状态请求
    public static final int HEART_KEY_CHECK_POLICY = 1;//再次请求

    /**
     * Returns the localized text for a state or error code, or "Undefined State" for any code
     * without a case and whenever context is null. The context is used only for getString, so the
     * returned String holds no reference to it. Example: state 7 gives the pswError string, while
     * state -6 has no case and gives "Undefined State".
     */
    public static String getStatContent(Context context, int state) {
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        // A null context makes get() return null here, so the fallback text is returned before any
        // resource lookup.
        if(weakReference.get() == null){
            return "Undefined State" ;
        }
        // This default is kept when no case matches, so unknown codes and the two unmapped ERR
        // values still get non-null text.
        String res = "Undefined State";
        switch (state) {
            case STATE_Success:
                res = weakReference.get().getString(R.string.successful);
                break;
            case STATE_NotRequest:
                res = weakReference.get().getString(R.string.requestMsgError);
                break;
            case STATE_Error:
                res = weakReference.get().getString(R.string.actionExecuFail);
                break;
            case STATE_PasswordError:
                res = weakReference.get().getString(R.string.pswError);
                break;
            case STATE_UserNameError:
                res = weakReference.get().getString(R.string.userNameError);
                break;
            case STATE_NotAllow:
                res = weakReference.get().getString(R.string.deviceDisabled);
                break;
            case STATE_Waiting:
                res = weakReference.get().getString(R.string.waitingReview);
                break;
            case STATE_EquitpmentNotReg:
                res = weakReference.get().getString(R.string.equitpmentNotReg);
                break;
            case STATE_ApplyRevoke:
                res = weakReference.get().getString(R.string.ApprovalBackout);
                break;
            case STATE_ApplyAlreadyApproval:
                res = weakReference.get().getString(R.string.areadyApprovaled);
                break;
            case STATE_NotMobileManage:
                res = weakReference.get().getString(R.string.notMobileManage);
                break;
            case STATE_NotBuySafeProduct:
                res = weakReference.get().getString(R.string.notSafeProduct);
                break;
            case STATE_UseOverTime:
                res = weakReference.get().getString(R.string.useOverTime);
                break;
            case STATE_DeviceAccountBind:
                res = weakReference.get().getString(R.string.deviceAccountBind);
                break;
            case STATE_APPROVAL_VERIFY_CODE_LENGTH:
                res = weakReference.get().getString(R.string.codeLengthError);
                break;
            case STATE_APPROVAL_VERIFY_CODE_FORMAT:
                res = weakReference.get().getString(R.string.codeFormatError);
                break;
            case STATE_APPROVAL_VERIFY_CODE_FLOW:
                res = weakReference.get().getString(R.string.codeFlowError);
                break;
            case STATE_LOGIN_PASSWORD_NULL:
                res = weakReference.get().getString(R.string.err_password_null);
                break;
            case STATE_ACCOUNT_DISABLE:
                res = weakReference.get().getString(R.string.accountdisable);
                break;
            case STATE_CLOUD_ERROR_201:
                res = weakReference.get().getString(R.string.cloud_error_201);
                break;
            case STATE_CLOUD_ERROR_202:
                res = weakReference.get().getString(R.string.cloud_error_202);
                break;
            case STATE_CLOUD_ERROR_203:
                res = weakReference.get().getString(R.string.cloud_error_203);
                break;
            case STATE_CLOUD_ERROR_204:
                res = weakReference.get().getString(R.string.cloud_error_204);
                break;
            case STATE_CLOUD_ERROR_205:
                res = weakReference.get().getString(R.string.cloud_error_205);
                break;
            case STATE_CLOUD_ERROR_206:
                res = weakReference.get().getString(R.string.cloud_error_206);
                break;
            case STATE_CLOUD_ERROR_207:
                res = weakReference.get().getString(R.string.cloud_error_207);
                break;
            case STATE_CLOUD_ERROR_208:
                res = weakReference.get().getString(R.string.cloud_error_208);
                break;
            case STATE_CLOUD_ERROR_209:
                res = weakReference.get().getString(R.string.cloud_error_209);
                break;
            case STATE_CLOUD_ERROR_210:
                res = weakReference.get().getString(R.string.cloud_error_210);
                break;
            // Code 211 reads data_error rather than a cloud_error_211 string.
            case STATE_CLOUD_ERROR_211:
                res = weakReference.get().getString(R.string.data_error);
                break;
            case STATE_CLOUD_ERROR_212:
                res = weakReference.get().getString(R.string.cloud_error_212);
                break;
            case STATE_CLOUD_ERROR_213:
                res = weakReference.get().getString(R.string.cloud_error_213);
                break;
            case STATE_CLOUD_ERROR_214:
                res = weakReference.get().getString(R.string.cloud_error_214);
                break;
            case STATE_CLOUD_ERROR_215:
                res = weakReference.get().getString(R.string.cloud_error_215);
                break;
            case STATE_CLOUD_ERROR_40100:
                res = weakReference.get().getString(R.string.cloud_error_40100);
                break;
            case STATE_CLOUD_ERROR_40104:
                res = weakReference.get().getString(R.string.cloud_error_40104);
                break;
            // Local network errors start here. -1 maps to netWorkError, -4 uses a separate
            // netWorkError2 string, and -5 maps to recError.
            case ERR_NETWORK_IS_UNREACHABLE:
                res = weakReference.get().getString(R.string.netWorkError);
                break;
            case ERR_RECEIVE_TIMEOUT:
                res = weakReference.get().getString(R.string.recTimeout);
                break;
            case ERR_PACKET_ERROR:
                res = weakReference.get().getString(R.string.packetError);
                break;
            case ERR_ERROR_ON_NETWORD:
                res = weakReference.get().getString(R.string.netWorkError2);
                break;
            case ERR_COMMAND_ERROR:
                res = weakReference.get().getString(R.string.recError);
                break;
        }
        return res;
    }

    /**
     * Turns an HTTP exception message into user-facing text through substring tests checked in
     * order, so the first match wins. A message that matches none of them is returned unchanged,
     * and with a null context the raw message comes back. error must be non-null, because contains
     * is called on it.
     */
    public static String GetHTTPError(Context context, String error) {
        WeakReference<Context> weakRef = new WeakReference<Context>(context);
        if(weakRef.get() == null){
            return error;
        }
        String errMsg = error;
        // This test comes first, so a message such as "java.net.ConnectException: Failed to
        // connect to host:port" keeps its host part. The phrase is swapped for the localized
        // string and the exception-class prefixes are cut, instead of the message falling into the
        // generic ConnectException branch below.
        if (error.contains("Failed to connect to")) {
            errMsg = error.replace("Failed to connect to", weakRef.get().getString(R.string.failedToConnect)).replace("java.net.ConnectException:", "").replace("java.net.SocketTimeoutException:", "");
        } else if (error.contains("SocketTimeoutException")) {
            // A timeout message without the connect phrase loses all detail and shows only the
            // localized timeout text.
            errMsg = weakRef.get().getString(R.string.socketTimeoutException);
        } else if (error.contains("ConnectException")) {
            // Reached only when the "Failed to connect to" branch did not match, so this covers
            // connection failures whose text lacks that phrase.
            errMsg = weakRef.get().getString(R.string.connectFail);
        } else if (error.contains("Too many follow-up requests")) {
            // A "Too many follow-up requests" message is shown with the failedVerifyUPsw text.
            errMsg = weakRef.get().getString(R.string.failedVerifyUPsw);
        } else if (error.contains("UnknownHostException") || error.contains("No route to host")) {
            // Unknown-host and no-route messages reuse the timeout text rather than having a
            // string of their own.
            errMsg = weakRef.get().getString(R.string.socketTimeoutException);
        } else if (error.contains("net.ssl.SSL")) {
            // Any message naming a class under a net.ssl.SSL path, such as
            // javax.net.ssl.SSLHandshakeException, gets the ssl_error text.
            errMsg = weakRef.get().getString(R.string.ssl_error);
        }
        return errMsg;
    }
}
