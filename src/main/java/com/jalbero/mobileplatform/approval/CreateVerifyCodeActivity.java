/*
 * Lets the user enter an approval verification code and, when the code checks out, opens
 * VerifyCodeDetailActivity. requestInfo picks one of three paths: a background BusinessUtil call
 * whose status comes back through handler as message 143; an offline check done on the device by
 * AckVerifyCode and resolveVerifyCodeOffline; or an HTTP lookup followed by a process-definition
 * and auditor check in resolveVerifyCode. The paths share results through static PlatformApp
 * fields, such as mVerifyCodeInfo, iApplyID, iFunctionID and strVerifyCode, which the detail
 * screen can read. init must run before initUI_for_Size, because the sizing code uses btnCommit,
 * which init assigns.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.HttpRequestI;
import com.jalbero.mobileplatform.approval.entity.RespVerifyCodeHttp;
import com.jalbero.mobileplatform.util.EncryUtil;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.ApprovalTypeUtil;
import com.jalbero.mobileplatform.util.CRC8Util;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import org.json.JSONException;

public class CreateVerifyCodeActivity extends BaseActivity {
    private EditText etApplyCode;
    private ImageButton imgClear;
    private Button btnCommit;
    private Handler handler;
    private Dialog waitDialog;
    private PlatformApp mApplication;
    /**
     * These three IDs are set by AckVerifyCode from the decoded offline code and then read by
     * resolveVerifyCodeOffline.
     */
    private int ApplyID;
    private int FlowID;
    private int FunctionID;
    /**
     * Time in milliseconds of the last accepted commit click. isFastDoubleClick uses it to drop
     * repeat taps.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Even after the launch activity is started, creation of this screen still goes on below.
        if (savedInstanceState != null) {//被系统回收后恢复时，重新从启动页进入
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onCreate(savedInstanceState);
        mApplication = (PlatformApp) getApplication();
        setContentLayout(R.layout.activity_create_verify_code);
        init();
        initUI_for_Size();
        initToobar();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared HTTP result, so a later visit cannot act on a stale verify-code
        // lookup.
        waitDialog.dismiss();
        PlatformApp.mVerifyCodeInfo = null;
    }

    private void initToobar() {
        String strTitle = getString(R.string.verify_code_title);
        // Drops the "Approval of " prefix from the localized title so the toolbar shows a shorter
        // label.
        if (strTitle.contains("Approval of")) {
            strTitle = strTitle.replace("Approval of ", "");
        }
        setToolbar(TOOL_CENTER,
                ICON_DEFAULT,
                strTitle, null);
        setToolbar(TOOL_LEFT,
                ICON_DEFAULT, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void initUI_for_Size() {
        // Sizes 0 to 3 map to 17, 24, 20 and 11 sp. Any other value falls back to the 17 sp
        // default.
        switch (platformConfig.iFontSize) {
            case 0:
                initUI_Default_Size();
                break;
            case 1:
                initUI_Big_Size();
                break;
            case 2:
                initUI_Mid_Size();
                break;
            case 3:
                initUI_Small_Size();
                break;
            default:
                initUI_Default_Size();
                break;
        }
    }

    private void initUI_Default_Size() {
        btnCommit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }

    private void initUI_Big_Size() {
        btnCommit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    private void initUI_Mid_Size() {
        btnCommit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    private void initUI_Small_Size() {
        btnCommit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    }

    private void init() {
        etApplyCode = (EditText) findViewById(R.id.etApplyCode);
        imgClear = (ImageButton) findViewById(R.id.img_clear);
        btnCommit = (Button) findViewById(R.id.btnCommit);
        waitDialog = DialogFactory.getLoadingDialog(this);
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etApplyCode.setText("");
            }
        });
        etApplyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds text.
                if (etApplyCode.getText().toString().length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is rejected before the double-click check, so this rejection does
                // not update lastClickTime.
                if (etApplyCode.getText().toString().isEmpty()) {
                    ToastUtil.showError(CreateVerifyCodeActivity.this, getString(R.string.inputVerifyCode));
                    return;
                }
                if (isFastDoubleClick()){
                    return;
                }
                requestInfo();
            }
        });
        // Runs on the thread that built it, so the worker thread in requestInfo can hand its
        // status back here for UI work.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 143: {
                        if (waitDialog.isShowing()) {
                            waitDialog.hide();
                        }
                        // Success opens the detail screen. The not-allowed, waiting,
                        // unregistered-device, wrong-user and wrong-password states log the user
                        // out, close every activity and return to Launcher. Any other status is
                        // only shown as a toast.
                        if(msg.arg1 == Content.STATE_Success){
                            Intent intent = new Intent();
                            intent.setClass(CreateVerifyCodeActivity.this, VerifyCodeDetailActivity.class);
                            startActivity(intent);
                        }else if(msg.arg1 == Content.STATE_NotAllow||msg.arg1 == Content.STATE_Waiting||msg.arg1 == Content.STATE_EquitpmentNotReg){
                            Toast.makeText(getBaseContext(), Content.getStatContent(CreateVerifyCodeActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);
                            Intent intent = new Intent();
                            intent.setClass(CreateVerifyCodeActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(intent);
                        } else if(msg.arg1 == Content.STATE_UserNameError||msg.arg1 == Content.STATE_PasswordError){
                            Toast.makeText(getBaseContext(), Content.getStatContent(CreateVerifyCodeActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                            mApplication.logout(true);
                            Intent intent = new Intent();
                            intent.setClass(CreateVerifyCodeActivity.this, Launcher.class);
                            PlatformApp.closeAllActivity();
                            startActivity(intent);
                        }else {
                            Toast.makeText(getBaseContext(), Content.getStatContent(CreateVerifyCodeActivity.this, msg.arg1), Toast.LENGTH_SHORT).show();
                        }
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }
    private void requestInfo() {
        // The loading dialog is shown only on this threaded path. The offline and HTTP paths
        // report their results through toasts or by opening the detail screen.
        if (!PlatformApp.isAloneApproval) {
            waitDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int stat = BusinessUtil.requestApprovalVerifyCode(mApplication, etApplyCode.getText().toString());
                    Message msg = new Message();
                    msg.what = 143;
                    msg.arg1 = stat;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            // The code is checked on the device only when offline mode, offline approval and
            // auditor status for the current user all hold.
            if (PlatformApp.isOfflineModel && PlatformApp.isOfflinelApproval() && SPUtils.isAuditor(this, platformConfig.username)) {
                //离线模式下的审批单核验
                AckVerifyCode();
            } else {
                requestVerifyCodeHttp();
            }
        }
    }

    private boolean isFastDoubleClick() {
        long current = System.currentTimeMillis();
        long timeD = current - lastClickTime;
        // A click within 900 ms of the last accepted one is ignored. For example, with the last
        // click at 10000, a click at 10500 gives timeD 500 and returns true, while one at 11000 is
        // accepted. A zero or negative gap is treated as a new click.
        if (0 < timeD && timeD < 900) {
            return true;
        }
        lastClickTime = current;
        return false;
    }

    /**
     * 验签服务获取验签码详情接口
     */
    private void requestVerifyCodeHttp() {
        BusinessUtil businessUtil = BusinessUtil.getInstance(CreateVerifyCodeActivity.this);
        businessUtil.requestVerifyCodeHttp(etApplyCode.getText().toString());
        businessUtil.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
            @Override
            public void onHttpRequestResult(String type, boolean successed, String resultContent) {
                // Only HTTP_CODE callbacks are handled. On success, resultContent carries a
                // numeric status. On failure, it is shown directly as the error text.
                if (type.equals(IConstant.HTTP_CODE)) {
                    if (successed) {
                        Integer stat = Integer.valueOf(resultContent);
                        if (stat == Content.STATE_Success) {
                            resolveVerifyCode();
                        } else {
                            ToastUtil.showError(CreateVerifyCodeActivity.this, Content.getStatContent(CreateVerifyCodeActivity.this, stat));
                        }
                    } else {
                        ToastUtil.showError(CreateVerifyCodeActivity.this, resultContent);
                    }
                }
            }
        });
    }

    private void AckVerifyCode() {
        // The base code comes from the decrypted "MainKey" preference. A built-in code is used
        // when decryption fails or returns empty, and it must hold at least 16 hex digits for
        // MyXor to succeed.
        String strPath = PlatformApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("MainKey", "");
        String code = "";
        try {
            code = EncryUtil.Decrypt(strPath, "REPLACE_WITH_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (("").equals(code)) {
            code = "1234567890ABCDEF";
        }
        // Spaces are stripped, so grouped input such as "ABCD EF01 2345 6789" counts as exactly 16
        // digits.
        String strInput = etApplyCode.getText().toString().replaceAll(" ", "");
        if (strInput.length() < 16) {
            ToastUtil.showError(this, getString(R.string.inputVerifyCodeLen));
            return;
        } else if (strInput.length() > 16) {
            ToastUtil.showError(this, getString(R.string.inputVerifyCodeLen));
            return;
        }
        String xor0 = MyXor(strInput, code);
        if (xor0.equals("")) {
            ToastUtil.showError(this, getString(R.string.createVerifyCodeFail));
            return;
        }
        // After the XOR with the base code, the last 4 digits act as a repeating key for the first
        // 12. The result has this layout: digits 0-1 are the CRC8, 2-5 ApplyID, 6-9 FlowID, 10-11
        // FunctionID and 12-15 the key. For example, "a5001200340101ab" with key "01ab" gives
        // ApplyID 0x0012 = 18, FlowID 0x0034 = 52 and FunctionID 1.
        String strnoise = xor0.substring(xor0.length() - 4, xor0.length());
        String xor1 = MyToXor(xor0.substring(0, 12), strnoise) + strnoise;
        String strCRC8 = xor1.substring(0, 2);
        String strLocalCRC8 = xor1.substring(xor1.length() - 14, xor1.length());
        ApplyID = Integer.valueOf(xor1.substring(2, 6), 16);
        FlowID = Integer.valueOf(xor1.substring(6, 10), 16);
        FunctionID = Integer.valueOf(xor1.substring(10, 12), 16);
        // The CRC8 is taken over the upper-cased last 14 digits and formatted as two lowercase hex
        // digits. It is compared with the leading two digits, which are also lowercase because
        // they come from Integer.toHexString.
        String strCRC = MyIntToHex(((int) CRC8Util.calcCrc8(strLocalCRC8.toUpperCase().getBytes())) & 0xff, 2);
        if (strCRC.equals(strCRC8)) {
            PlatformApp.iApplyID = ApplyID;
            PlatformApp.iFunctionID = FunctionID;
            PlatformApp.userId =SPUtils.getUserId(CreateVerifyCodeActivity.this);
            // The reply code follows the same layout, built from the stored user ID, FlowID,
            // FunctionID and the key. Only the first 12 digits are XORed with the reversed key
            // before the key is appended again. The whole code is then XORed with the reversed
            // base code.
            String strForVerify = "";
            strForVerify += MyIntToHex(Integer.parseInt(PlatformApp.userId), 4);
            strForVerify += MyIntToHex(FlowID, 4);
            strForVerify += MyIntToHex(FunctionID, 2);
            strForVerify += strnoise;
            String s = new StringBuffer(strnoise).reverse().toString();
            String crc82 = MyIntToHex(((int) CRC8Util.calcCrc8(strForVerify.toUpperCase().getBytes())) & 0xff, 2);
            String xor2 = crc82 + strForVerify;
            xor2 = xor2.substring(0, 12);
            xor1 = MyToXor(xor2, s) + strnoise;
            xor1 = MyXor(xor1, new StringBuffer(code).reverse().toString());
            // The regex adds a space after every 4 characters except the last group, so 16 digits
            // become four groups.
            PlatformApp.strVerifyCode = xor1.toUpperCase().replaceAll(".{4}(?!$)", "$0 ");
            resolveVerifyCodeOffline();
        } else {
            ToastUtil.showError(this, getString(R.string.createVerifyCodeFail));
            return;
        }
    }

    private void resolveVerifyCodeOffline() {
        boolean bFlag1 = false, bFlag2 = false;
        try {
            // An empty or missing flow list means the user approves nothing, so the check stops
            // here.
            if (PlatformApp.jsonVerifyCodeFlowArray == null
                    || PlatformApp.jsonVerifyCodeFlowArray.length() <= 0) {
                ToastUtil.showError(this, getString(R.string.notApprover));
                return;
            }
            for (int i = 0; i < PlatformApp.jsonVerifyCodeFlowArray.length(); i++) {
                // Each entry is compared with the process type for FunctionID joined to FlowID.
                if (PlatformApp.jsonVerifyCodeFlowArray.get(i).equals(
                        ApprovalTypeUtil.getApprovalProcessType(FunctionID) + FlowID)) {
                    bFlag1 = true;
                    break;
                }
            }
            if (bFlag1) {
                for (ShareSubBean shareSubBean: PlatformApp.mVerifyList) {
                    // ApplyID is matched against each entry's getuserId, and the matching name is
                    // stored for the detail screen.
                    if(shareSubBean.getuserId() == ApplyID){
                        PlatformApp.strFirstName = shareSubBean.getName();
                        bFlag2 = true;
                        break;
                    }
                }
                if (bFlag2) {
                    VerifyCodeHttpSucc();
                } else {
                    ToastUtil.showError(this, getString(R.string.createVerifyCodeFail));
                }
            } else {
                ToastUtil.showError(this, getString(R.string.notApprover));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * XORs the two strings one hex digit at a time, reading strCode at the same index. Any non-hex
     * digit, or a strCode shorter than strInput, makes it return "" instead of throwing.
     */
    private String MyXor(String strInput, String strCode) {
        String strXor = "";
        try {
            for (int i = 0; i < strInput.length(); i++) {
                int x = Integer.valueOf(strInput.substring(i, i + 1), 16);
                int y = Integer.valueOf(strCode.substring(i, i + 1), 16);
                strXor += Integer.toHexString(x ^ y);
            }
            return strXor;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only pads with leading zeros and never truncates. For example, (5, 2) gives "05", while
     * (0x12345, 4) gives five digits.
     */
    private String MyIntToHex(int i, int iLen) {
        String strRet = Integer.toHexString(i);
        while (strRet.length() < iLen) {
            strRet = "0" + strRet;
        }
        return strRet;
    }

    private String MyToXor(String strInput, String strCode) {
        String strXor = "";
        // The key is reused every four digits through i % 4. For example, input "123456" with key
        // "000f" gives "12395a".
        for (int i = 0; i < strInput.length(); i++) {
            int x = Integer.valueOf(strInput.substring(i, i + 1), 16);
            int y = Integer.valueOf(strCode.substring(i % 4, i % 4 + 1), 16);
            strXor += Integer.toHexString(x ^ y);
        }
        return strXor;
    }

    private void resolveVerifyCode() {
        // mVerifyCodeInfo is expected to be filled by the HTTP lookup. If it is null, the method
        // returns without any message.
        if (PlatformApp.mVerifyCodeInfo == null) {
            return;
        }
        final RespVerifyCodeHttp verifyCodeInfo = PlatformApp.mVerifyCodeInfo;
        LogUtils.e("---resolveVerifyCode", "verifyCodeInfo：" + verifyCodeInfo.toString());
        String processType = ApprovalTypeUtil.getApprovalProcessType(verifyCodeInfo.getApplyType());
        final AloneProcessHttp processHttp = new AloneProcessHttp(this);
        processHttp.getLastProcdefID(processType + verifyCodeInfo.getFlowID());
        // Two requests run in a chain: the latest process definition ID for the type plus FlowID,
        // then an auditor check for the code's term user. Only a reply of "true" counts as
        // approval.
        processHttp.setOnLastProcdefIDListen(new AloneProcessHttp.ProcLastdefID() {
            @Override
            public void getLastProcdefIDResult(boolean checkFlag, String reslut) {
                if (checkFlag) {
                    processHttp.getAuditors(reslut, String.valueOf(PlatformApp.mVerifyCodeInfo.getTermUserId()));
                    processHttp.setOnGetAuditorsListen(new AloneProcessHttp.GetAuditors() {
                        @Override
                        public void getAuditorsResult(boolean checkFlag, String reslut) {
                            if (checkFlag) {
                                if (reslut.equals("true")) {
                                    VerifyCodeHttpSucc();
                                } else {
                                    ToastUtil.showError(CreateVerifyCodeActivity.this, getString(R.string.notApprover));
                                }
                            } else {
                                ToastUtil.showError(CreateVerifyCodeActivity.this, getString(R.string.createVerifyCodeFail));
                            }
                        }
                    });
                } else {
                    ToastUtil.showError(CreateVerifyCodeActivity.this, getString(R.string.createVerifyCodeFail));
                }
            }
        });
    }

    private void VerifyCodeHttpSucc() {
        Intent intent = new Intent();
        intent.setClass(this, VerifyCodeDetailActivity.class);
        startActivity(intent);
    }

}
