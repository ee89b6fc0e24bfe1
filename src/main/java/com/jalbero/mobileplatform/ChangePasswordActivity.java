/*
 * Runs a screen that changes the user's password or, when started with the "PSW" extra set to
 * "Empty", sets a first one. init binds the views, builds the requirement tip and wires the change
 * button. The button checks that the new password is not empty, matches the confirmation and meets
 * the policy in PlatformApp, using GetPasswordStrength, GetPasswordTip and the bit sum from
 * PasswordStrength. Valid input shows the wait dialog, and requestInfo hashes both fields on a
 * worker thread, calls BusinessUtil.requestChangePassword and posts the result code as message
 * 135. The handler runs on the main thread; on success it saves the new credentials to the
 * "config" preferences and closes the screen.
 */
package com.jalbero.mobileplatform;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.RC4Util;
import com.jalbero.mobileplatform.util.TypeUtil;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

/**
 * The change button's listener writes the fields below and the handler reads them, so init must
 * run before any message arrives.
 */
public class ChangePasswordActivity extends BaseActivity {
    private  LinearLayout btnBack;
    private  Button btnChange;
    private  EditText etPassword;
    private  EditText etNewPassword;
    private  EditText etConfirmPassword;
    /**
     * Hex MD5 digest of the old-password field, or "" when that field is blank; the worker thread
     * writes it before each request.
     */
    private  String password;
    /**
     * Hex MD5 digest of the new password; the worker writes it and the success branch of the
     * handler stores it, so it must be set before message 135 is posted.
     */
    private  String newPassword;
    private  SharedPreferences sp;
    /**
     * A single loading dialog made in init and reused: shown before each request and hidden, not
     * dismissed, when the result arrives.
     */
    private  Dialog waitDialog;
    /**
     * Carries the result code from the worker thread back to the main thread.
     */
    private  Handler handler;
    private  PlatformApp mApplication;
    private TextView m_txt_password;
    private ImageView m_ImgV_password;
    private LinearLayout m_Llay_password;
    private TextView m_txt_new_password;
    private TextView etPasswordTip;
    /**
     * Holds the "PSW" intent extra, which selects set-a-password mode and whether the requirement
     * tip may show.
     */
    private String msg;
    private String strTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the activity is recreated from saved state, the login flag is cleared, the app lock
        // is turned off and the app's launch activity is started with CLEAR_TOP; this onCreate
        // still runs to the end afterwards.
        if(savedInstanceState!=null){
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Taken before super.onCreate; requestInfo passes it to
        // BusinessUtil.requestChangePassword.
        mApplication = (PlatformApp) this.getApplication();
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        this.setContentLayout(R.layout.activity_change_password);
        init();
        // Must come after init, since it sizes btnChange and that field is null until init binds
        // it.
        initUI_for_Size();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        waitDialog.dismiss();
    }

    private void initUI_for_Size(){
        // Maps the font-size setting to the change button's text size: 0 gives 17sp, 1 gives 24sp,
        // 2 gives 20sp and 3 gives 11sp, so 1 is the largest, not the smallest; any other value
        // falls back to 17sp.
        switch (platformConfig.iFontSize){
            case  0:
                initUI_Default_Size();
                break;
            case  1:
                initUI_Big_Size();
                break;
            case  2:
                initUI_Mid_Size();
                break;
            case  3:
                initUI_Small_Size();
                break;
            default:
                initUI_Default_Size();
                break;
        }
    }

    private  void initUI_Default_Size(){
        btnChange.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }

    private  void initUI_Big_Size(){
        btnChange.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    private  void initUI_Mid_Size(){
        btnChange.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    private  void initUI_Small_Size(){
        btnChange.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private  void init() {

        btnBack = (LinearLayout)this.findViewById(R.id.btn_back);
        btnChange = (Button)this.findViewById(R.id.btn_change);
        etPassword = (EditText)this.findViewById(R.id.et_password);
        etNewPassword = (EditText)this.findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText)this.findViewById(R.id.et_confirm_password);
        // The handler writes "Password", "clearPassword" and "TBS_txt" into this "config" file
        // after a successful change.
        sp = PlatformApp.getAppContext().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        waitDialog = DialogFactory.getLoadingDialog(this);

        m_txt_password = (TextView) findViewById(R.id.txt_password);
        m_ImgV_password = (ImageView) findViewById(R.id.ImgV_password);
        m_Llay_password = (LinearLayout) findViewById(R.id.Llay_password);
        m_txt_new_password = (TextView) findViewById(R.id.txt_new_password);
        etPasswordTip = (TextView) findViewById(R.id.text_password_tip);

        // Default title; set-a-password mode replaces it further down with R.string.set_a_psw.
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.changePsw), null);

        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnChange
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in this order and stop at the first failure: empty new
                        // password, mismatch with the confirmation, then the policy. The
                        // old-password field is not checked here, so a blank one reaches
                        // requestInfo and is sent as "".
                        if(etNewPassword.getText().toString().isEmpty())
                        {
                            final BaseDialog baseDialog = new BaseDialog(ChangePasswordActivity.this);
                            baseDialog.setTitle(R.string.note);
                            baseDialog.setMessage(getString(R.string.pswEmpty));
                            baseDialog.setNegativeButton(null);
                            baseDialog.setDlgCancelable();
                            baseDialog.setBottomOnlyButton(getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseDialog.dismiss();
                                }
                            });
                        }
                        else if(!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString()))
                        {
                            final BaseDialog baseDialog = new BaseDialog(ChangePasswordActivity.this);
                            baseDialog.setTitle(R.string.note);
                            baseDialog.setMessage(getString(R.string.pswNotSame));
                            baseDialog.setNegativeButton(null);
                            baseDialog.setDlgCancelable();
                            baseDialog.setBottomOnlyButton(getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseDialog.dismiss();
                                }
                            });
                        }
                        else if(GetPasswordStrength(etNewPassword.getText().toString())){
                            final BaseDialog baseDialog = new BaseDialog(ChangePasswordActivity.this);
                            baseDialog.setTitle(R.string.note);
                            baseDialog.setMessage(GetPasswordTip(etNewPassword.getText().toString())+"！");
                            baseDialog.setNegativeButton(null);
                            baseDialog.setDlgCancelable();
                            baseDialog.setBottomOnlyButton(getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseDialog.dismiss();
                                }
                            });
                        }
                        else {
                            // Shown on the main thread before the worker starts; the handler hides
                            // it when message 135 arrives.
                            waitDialog.show();
                            requestInfo();
                        }
                    }
                });

        // Created with no Looper argument, the handler binds to the thread running init, the main
        // thread, so handleMessage can touch views and dialogs directly.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // 135 is the code requestInfo puts in "what"; any other message skips this block
                // and only reaches super.handleMessage.
                if (msg.what == 135) {
                    if (waitDialog.isShowing())
                        waitDialog.hide();

                    switch (msg.arg1) {
                        case Content.STATE_Success:
                            //密码修改成功
                            if (PlatformApp.baseDialogPwd != null)
                                PlatformApp.baseDialogPwd.dismiss();

                            // newPassword holds the hex digest computed by the worker, while
                            // clearPassword is the raw text read again from the field.
                            platformConfig.password = newPassword;
                            platformConfig.clearPassword = etNewPassword.getText().toString();
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("Password", platformConfig.password);
                            String clearPassword = platformConfig.clearPassword;
                            // The plain password is encoded with RC4Util and stored as a hex
                            // string via TypeUtil; if it were null, null would be written under
                            // "clearPassword" unchanged.
                            if(clearPassword != null){
                                byte[] arr=RC4Util.encode(clearPassword.getBytes(), "RC4_KEY_PLACEHOLDER");
                                clearPassword =TypeUtil.parseByte2HexStr(arr);
                            }
                            editor.putString("clearPassword",clearPassword);
                            // isPswEmpty is set to false, "TBS_txt" is saved as false and
                            // committed synchronously, and the read-back on the next lines
                            // therefore yields false again.
                            platformConfig.isPswEmpty = false;
                            editor.putBoolean("TBS_txt",false);
                            editor.commit();
                            platformConfig.isPswEmpty= sp.getBoolean("TBS_txt", false);

                            // Both branches show the same toast and finish; the alone-approval
                            // branch also hands the new digest to BusinessUtil.SetstoreMD5Psw
                            // first.
                            if (PlatformApp.isAloneApproval){
                                BusinessUtil businessUtil = BusinessUtil.getInstance(ChangePasswordActivity.this);
                                businessUtil.SetstoreMD5Psw(newPassword);
                                ToastUtil.show(ChangePasswordActivity.this, 0, getString(R.string.changePswSucNote));
                                finish();
                            }else{
                                ToastUtil.show(ChangePasswordActivity.this, 0, getString(R.string.changePswSucNote));
                                finish();
                            }
                            break;
                        // This result code gets a fixed failure note instead of the generic status
                        // text used in the default branch.
                        case Content.STATE_PasswordError:
                            // A screen that the user has left shows no note.
                            if (isDestroyed())
                                break;
                            final BaseDialog baseDialog = new BaseDialog(ChangePasswordActivity.this);
                            baseDialog.setTitle(R.string.note);
                            baseDialog.setMessage(getString(R.string.changePswFailNote));
                            baseDialog.setNegativeButton(null);
                            baseDialog.setDlgCancelable();
                            baseDialog.setBottomOnlyButton(getString(R.string.sure),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            baseDialog.dismiss();
                                        }
                                    });
                            break;
                        default:
                            if (isDestroyed())
                                break;
                            final BaseDialog basedialog = new BaseDialog(ChangePasswordActivity.this);
                            basedialog.setTitle(R.string.note);
                            // Other codes get their text from Content.getStatContent, but in
                            // offline mode a fixed server-unreachable message replaces it.
                            String content = Content.getStatContent(ChangePasswordActivity.this, msg.arg1);
                            if (PlatformApp.isOfflineModel){
                                content = "服务器无法连接，修改密码失败";
                            }
                            basedialog.setMessage(content);
                            basedialog.setNegativeButton(null);
                            basedialog.setDlgCancelable();
                            basedialog.setBottomOnlyButton(getString(R.string.sure),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            basedialog.dismiss();
                                        }
                                    });
                            break;
                    }
                }
                // Every message, whether or not it is 135, is also passed to the base Handler.
                super.handleMessage(msg);
            }
        };
        // In "Empty" mode the old-password label, field, icon and row are hidden and the label and
        // title change to set-a-password wording. With the field hidden it stays blank, so
        // requestInfo sends "" as the old digest.
        msg = getIntent().getStringExtra("PSW");
        if(msg!=null) {
            if (msg.equals("Empty")) {
                m_txt_password.setVisibility(View.GONE);
                etPassword.setVisibility(View.GONE);
                m_ImgV_password.setVisibility(View.GONE);
                m_Llay_password.setVisibility(View.GONE);
                m_txt_new_password.setText(getString(R.string.hint_password));
                setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.set_a_psw), null);
            }
        }


        // The tip starts hidden and becomes visible only for the extras "AccordRule",
        // "NotAccordRule" or "Empty" when at least one policy rule is active.
        etPasswordTip.setVisibility(View.GONE);
        msg = getIntent().getStringExtra("PSW");
        if(msg!=null) {
            if (msg.equals("AccordRule") || msg.equals("NotAccordRule") || msg.equals("Empty")) {
                Boolean isNeedAlign = false;
                // With no minimum length and no character-class rule there is nothing to list, so
                // this branch is empty and the tip stays hidden.
                if (PlatformApp.miPasswordLength <= 0 && !PlatformApp.mbJudgeNumber && !PlatformApp.mbJudgeLower && !PlatformApp.mbJudgeUpper && !PlatformApp.mbJudgeSpecial) {

                } else {
                    // Lists every active rule, whether or not the password meets it. With a
                    // minimum of 8 and only upper-case and number rules, the result is
                    // "密码要求至少8位，需包含大写字母、数字".
                    strTip = "密码要求";
                    etPasswordTip.setVisibility(View.VISIBLE);

                    if (PlatformApp.miPasswordLength > 0) {
                        strTip = strTip + "至少" + PlatformApp.miPasswordLength + "位";
                    }
                    if (PlatformApp.mbJudgeNumber || PlatformApp.mbJudgeLower || PlatformApp.mbJudgeUpper || PlatformApp.mbJudgeSpecial) {
                        if (PlatformApp.miPasswordLength > 0)
                            strTip = strTip + "，需包含";
                        else
                            strTip = strTip + "需包含";
                    }
                    // isNeedAlign records that an item has been written, so each later item is
                    // prefixed with the enumeration comma "、".
                    if (PlatformApp.mbJudgeUpper) {
                        isNeedAlign = true;
                        strTip = strTip + "大写字母";
                    }

                    if (PlatformApp.mbJudgeLower) {
                        if (!isNeedAlign) {
                            isNeedAlign = true;
                            strTip = strTip + "小写字母";
                        } else
                            strTip = strTip + "、小写字母";
                    }
                    if (PlatformApp.mbJudgeNumber) {
                        if (!isNeedAlign) {
                            isNeedAlign = true;
                            strTip = strTip + "数字";
                        } else
                            strTip = strTip + "、数字";
                    }
                    // Special characters are always listed last, so the flag needs no update here.
                    if (PlatformApp.mbJudgeSpecial) {
                        if (!isNeedAlign) {
                            strTip = strTip + "特殊字符";
                        } else
                            strTip = strTip + "、特殊字符";
                    }

                    etPasswordTip.setText(strTip);
                }

            }
        }
    }

    private  void requestInfo() {
        // The worker thread reads the EditText contents and runs the blocking request, so the main
        // thread never waits on the network.
        Thread changePswThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both digests are reset on each run, so a blank field sends "" rather than a
                // digest from an earlier attempt.
                password = "";
                newPassword = "";

                if(etPassword.getText().toString().length()>0)
                {
                    password = PlatformUtils.md5Hex(etPassword.getText().toString().getBytes());
                }

                if(etNewPassword.getText().toString().length()>0)
                {
                    newPassword = PlatformUtils.md5Hex(etNewPassword.getText().toString().getBytes());
                }

                // The returned status code becomes arg1 of the message, and the handler switches
                // on it (Content.STATE_Success, STATE_PasswordError or another code).
                int getResult = BusinessUtil.requestChangePassword(mApplication,password,newPassword);

                Message msg = new Message();
                msg.what = 135;
                msg.arg1 = getResult;
                handler.sendMessage(msg);
            }
        });
        changePswThread.start();
    }

    /**
     * The length rule is checked only when miPasswordLength > 0, and each character-class rule
     * only when its mb flag is set. A rule fails when its PWD_TYPE bit is missing from the
     * PasswordStrength sum, and the first failure returns true. This relies on the PWD_TYPE values
     * being separate bits, since PasswordStrength adds them. Example: a minimum of 8 with the
     * upper-case rule and "abc12345" passes on length but lacks upper case, so the result is true.
     */
    public static boolean GetPasswordStrength(String strSource) {

        int nMinPWLen = PlatformApp.miPasswordLength;
        int nPswStrength = PasswordStrength(strSource);
        if (nMinPWLen > 0) {
            if (platformConfig.PWD_TYPE_LENGTH != (platformConfig.PWD_TYPE_LENGTH & nPswStrength))  return true;
        }
        if (PlatformApp.mbJudgeUpper) {
            if (platformConfig.PWD_TYPE_UPPERCASE != (platformConfig.PWD_TYPE_UPPERCASE & nPswStrength)) return true;
        }
        if (PlatformApp.mbJudgeLower) {
            if (platformConfig.PWD_TYPE_LOWERCASE != (platformConfig.PWD_TYPE_LOWERCASE & nPswStrength)) return true;
        }
        if (PlatformApp.mbJudgeNumber) {
            if (platformConfig.PWD_TYPE_NUMBER != (platformConfig.PWD_TYPE_NUMBER & nPswStrength)) return true;
        }
        if (PlatformApp.mbJudgeSpecial) {
            if (platformConfig.PWD_TYPE_SYMBOL != (platformConfig.PWD_TYPE_SYMBOL & nPswStrength)) return true;
        }
        return false;
    }

    /**
     * Unlike the tip built in init, this lists only the rules the given password fails. The
     * minimum-length clause is added only when length fails, and the "需包含" prefix only when some
     * active character rule fails, with a comma only after a length clause. Example: a minimum of
     * 8 with upper-case and number rules and "abcdefgh" passes on length, so the result is
     * "密码要求需包含大写字母、数字".
     */
    public static String GetPasswordTip(String strSource) {
        String sPwStrengthTip = "密码要求";
        int nMinPWLen = PlatformApp.miPasswordLength;

        int nPswStrength = PasswordStrength(strSource);
        boolean isNeedAlign = false;
        if (nMinPWLen > 0) {
            if (platformConfig.PWD_TYPE_LENGTH != (platformConfig.PWD_TYPE_LENGTH & nPswStrength))
                sPwStrengthTip = "密码要求至少" + PlatformApp.miPasswordLength + "位";
        }

        if ((PlatformApp.mbJudgeNumber && platformConfig.PWD_TYPE_NUMBER != (platformConfig.PWD_TYPE_NUMBER & nPswStrength)) ||
                (PlatformApp.mbJudgeLower && platformConfig.PWD_TYPE_LOWERCASE != (platformConfig.PWD_TYPE_LOWERCASE & nPswStrength)) ||
                (PlatformApp.mbJudgeUpper && platformConfig.PWD_TYPE_UPPERCASE != (platformConfig.PWD_TYPE_UPPERCASE & nPswStrength)) ||
                (PlatformApp.mbJudgeSpecial && platformConfig.PWD_TYPE_SYMBOL != (platformConfig.PWD_TYPE_SYMBOL & nPswStrength))) {
            if (nMinPWLen > 0 && platformConfig.PWD_TYPE_LENGTH != (platformConfig.PWD_TYPE_LENGTH & nPswStrength))
                sPwStrengthTip = sPwStrengthTip + "，需包含";
            else
                sPwStrengthTip = sPwStrengthTip + "需包含";
        }

        // Items follow the same order as the init tip (upper, lower, number, special), and
        // isNeedAlign adds "、" between them in the same way.
        if (PlatformApp.mbJudgeUpper && platformConfig.PWD_TYPE_UPPERCASE != (platformConfig.PWD_TYPE_UPPERCASE & nPswStrength)) {
            isNeedAlign = true;
            sPwStrengthTip = sPwStrengthTip + "大写字母";
        }
        if (PlatformApp.mbJudgeLower && platformConfig.PWD_TYPE_LOWERCASE != (platformConfig.PWD_TYPE_LOWERCASE & nPswStrength)) {
            if (!isNeedAlign) {
                isNeedAlign = true;
                sPwStrengthTip = sPwStrengthTip + "小写字母";
            } else
                sPwStrengthTip = sPwStrengthTip + "、小写字母";
        }
        if (PlatformApp.mbJudgeNumber && platformConfig.PWD_TYPE_NUMBER != (platformConfig.PWD_TYPE_NUMBER & nPswStrength)) {
            if (!isNeedAlign) {
                isNeedAlign = true;
                sPwStrengthTip = sPwStrengthTip + "数字";
            } else
                sPwStrengthTip = sPwStrengthTip + "、数字";
        }
        if (PlatformApp.mbJudgeSpecial && platformConfig.PWD_TYPE_SYMBOL != (platformConfig.PWD_TYPE_SYMBOL & nPswStrength)) {
            if (!isNeedAlign)
                sPwStrengthTip = sPwStrengthTip + "特殊字符";
            else
                sPwStrengthTip = sPwStrengthTip + "、特殊字符";
        }
        return sPwStrengthTip;
    }

    /**
     * Returns a sum of PWD_TYPE flags, one for each property found, and treats null as an empty
     * string.
     */
    public static int  PasswordStrength(String pwd) {
        if (null == pwd) pwd = "";

        int n = 0;
        // The length flag is set whenever the length reaches miPasswordLength, so a minimum of 0
        // or less always sets it, even for "".
        if (pwd.length() >= PlatformApp.miPasswordLength)       n += platformConfig.PWD_TYPE_LENGTH;    // 长度满足
        // Each matches call is wrapped in ".*", so one matching character anywhere in the string
        // is enough. Example: with a minimum of 8, "Ab1!" gains the number, lowercase, uppercase
        // and symbol flags but not the length flag.
        if (pwd.matches(".*\\d+.*"))    n += platformConfig.PWD_TYPE_NUMBER;                            // 含数字
        if (pwd.matches(".*[a-z]+.*"))  n += platformConfig.PWD_TYPE_LOWERCASE;                         // 含小写
        if (pwd.matches(".*[A-Z]+.*"))  n += platformConfig.PWD_TYPE_UPPERCASE;                         // 含大写
        // Only the listed punctuation counts as a symbol; a space, a hyphen or a backslash does
        // not set this flag.
        if (pwd.matches(".*[`=~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*"))       n += platformConfig.PWD_TYPE_SYMBOL;                   // 含特殊字符
        return n;
    }
}
