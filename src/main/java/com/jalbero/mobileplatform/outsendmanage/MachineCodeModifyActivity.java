/*
 * Screen for adding a machine code entry or editing an existing one, chosen by the "Mode" extra: 0
 * edits, any other value adds. onCreate reads the extras first, then builds the fields, the
 * toolbar and the size setup, so the mode and prefilled values exist before the views use them.
 * The action button validates the input and asks for confirmation. It then sends an add or modify
 * request through BusinessUtil, signed with an MD5 seed over the company number and the current
 * time. The result code handed back stays -1 unless the server answers status "200", when it
 * becomes 0 and the screen closes; the back key and toolbar back return whatever value it holds.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.HttpRequestI;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.KeyBoardUtils;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MachineCodeModifyActivity extends BaseActivity {

    /**
     * Result code passed to setResult on every exit path; starts at -1 and is set to 0 only after
     * a successful add or modify response.
     */
    private int m_iIsModify = -1;
    private String m_strUuid;
    private String m_strCustomer, m_strMachineCode;
    /**
     * 0 means edit an existing code and any other value means add a new one; filled from the
     * "Mode" extra, which defaults to 0 when absent.
     */
    private int m_iMode =0;
    /**
     * Holds the seed of the most recent request sent from this screen.
     */
    private String m_strSeed;

    private TextView m_txt_title;
    private View m_view_mid1;
    private Button m_btn_cancel,m_btn_modify;
    private EditText m_edit_username, m_edit_machinecode;

    private RelativeLayout layHintContent;
    private TextView tvHintContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformApp.addActivity(this);
        setContentLayout(R.layout.activity_machinecode_modify);

        // initIntent must run before initUI, which reads m_iMode, m_strCustomer and
        // m_strMachineCode to choose the texts and prefill the fields.
        initIntent();
        initUI();
        initUI_for_Size();
        initToolbar();
    }
    private void initUI() {
        m_txt_title= findViewById(R.id.txt_title);
        m_view_mid1 = findViewById(R.id.view_mid1);
        m_view_mid1.setVisibility(View.GONE);

        m_edit_username = findViewById(R.id.edit_username);
        m_edit_machinecode = findViewById(R.id.edit_machinecode);
        // In add mode the incoming customer and machine code are discarded, so both fields start
        // empty even if the extras were supplied.
        if (m_iMode== 0) {
            m_txt_title.setText(getString(R.string.ModifyMachineCode));
        } else {
            m_txt_title.setText(getString(R.string.addMachineCode));
            m_strCustomer = "";
            m_strMachineCode = "";
        }

        m_edit_username.setText(m_strCustomer);
        m_edit_machinecode.setText(m_strMachineCode);

        m_btn_cancel = findViewById(R.id.btn_cancel);
        m_btn_cancel.setOnClickListener(new btnCancelOnClickListener());
        // The cancel button is wired but hidden; the toolbar back action and the back key give the
        // same exit with the same result code.
        m_btn_cancel.setVisibility(View.GONE);


        m_btn_modify = findViewById(R.id.btn_modify);
        m_btn_modify.setOnClickListener(new btnModifyOnClickListener());
        if (m_iMode== 0) {
            m_txt_title.setText(getString(R.string.ModifyMachineCode));
            m_btn_modify.setText(getString(R.string.modify_btn));
        } else {
            m_txt_title.setText(getString(R.string.addMachineCode));
            m_btn_modify.setText(getString(R.string.addBtn));

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key records the result here, and it must happen before super.onKeyDown
        // performs the normal back handling that closes the screen.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            this.setResult(m_iIsModify, intent);
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initIntent() {
        Intent intent= getIntent();
        // A missing Mode extra means edit, and missing string extras become empty strings rather
        // than null.
        m_iMode = intent.getIntExtra("Mode", 0);

        if(intent.hasExtra("Customer")) {
            m_strCustomer = intent.getStringExtra("Customer");
        }else{
            m_strCustomer ="";
        }
        if(intent.hasExtra("MachineCode")) {
            m_strMachineCode = intent.getStringExtra("MachineCode");
        }else{
            m_strMachineCode ="";
        }
        if(intent.hasExtra("Uuid")) {
            m_strUuid = intent.getStringExtra("Uuid");
        }else {
            m_strUuid ="";
        }
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.machineCodeTitle), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null,new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                MachineCodeModifyActivity.this.setResult(m_iIsModify, intent);
                MachineCodeModifyActivity.this.finish();
            }
        });
        // textRight comes from BaseActivity and is hidden because this screen offers no right-hand
        // toolbar action.
        textRight.setVisibility(View.GONE);
    }

    class btnCancelOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            MachineCodeModifyActivity.this.setResult(m_iIsModify, intent);
            MachineCodeModifyActivity.this.finish();
        }
    }

    class btnModifyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            KeyBoardUtils.hideKeybord(MachineCodeModifyActivity.this);
            // Validation stops at the first failure with a toast, in this order: empty code, wrong
            // length, duplicate code, empty customer name.
            if(m_edit_machinecode.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),getString(R.string.msg_machinecode_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            // The length test uses the untrimmed text, so spaces count: "1234567 " has length 8
            // and passes here.
            if(m_edit_machinecode.getText().toString().length()!=8){
                Toast.makeText(getApplicationContext(),getString(R.string.msg_machinecode_8length), Toast.LENGTH_SHORT).show();
                return;
            }
            // reject a machine code that is already in the list, other than the one being modified
            for (MachineCodeBean Item : PlatformApp.mDecodeLists){
                String str = m_edit_machinecode.getText().toString();
                // Example: editing code "AB12CD34" and leaving it unchanged matches its own list
                // entry but is allowed because it equals m_strMachineCode; in add mode any match
                // in PlatformApp.mDecodeLists is rejected.
                if(str.equals(Item.getMachineCode()) && !(m_iMode == 0 && str.equals(m_strMachineCode))){
                    Toast.makeText(getApplicationContext(),getString(R.string.msg_machinecode_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if(m_edit_username.getText().toString().trim().equals("")){
                Toast.makeText(getApplicationContext(),getString(R.string.msg_machinecode_empty_1), Toast.LENGTH_SHORT).show();
                return;
            }
            // The request is only sent from this confirmation dialog's positive button; no
            // negative handler is supplied, so declining just closes it.
            final BaseDialog baseDialog = new BaseDialog(MachineCodeModifyActivity.this);
            baseDialog.setTitle(R.string.note);
            String strMessage = null;
            if(m_iMode== 0) {
                strMessage = getString(R.string.ModifyBtnNote);
            }else{
                strMessage = getString(R.string.AddBtnNote);
            }
            baseDialog.setMessage(strMessage);
            baseDialog.setNegativeButton(null);
            baseDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long ltime = System.currentTimeMillis();
                    String strtime = ltime + "";
                    String strrequestAddress = PlatformApp.strCurCompanyNumber;
                    if (m_iMode == 0) {
                        // Edit mode needs the selected entry in PlatformApp.machinecodeBean for
                        // its id; without it the action fails before any request is made.
                        if (PlatformApp.machinecodeBean == null) {
                            ToastUtil.show(mContext, -1, getString(R.string.actionExecuFail));
                            baseDialog.dismiss();
                            return;
                        }
                        BusinessUtil mBusinessUtil = BusinessUtil.getInstance(mContext);

                        // The seed is the MD5 of a fixed prefix, the current company number and
                        // the millisecond timestamp; the same ltime is sent alongside it, so seed
                        // and time in one request always match.
                        String strp = "YOUR_APP_TOKEN" + strrequestAddress + strtime;

                        String strSeed = BusinessUtil.stringToMD5(strp);
                        m_strSeed = strSeed;

                        try {
                            mBusinessUtil.ModifyMachineCodeHTTP(PlatformApp.machinecodeBean.getId(), m_strUuid, m_edit_username.getText().toString(), m_edit_machinecode.getText().toString(), strrequestAddress, platformConfig.UserId, strSeed, ltime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The listener is attached to the instance returned by
                        // BusinessUtil.getInstance and checks the request type, so it reacts only
                        // to the modify result.
                        mBusinessUtil.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {

                            @Override
                            public void onHttpRequestResult(String type, boolean isSuc, String result) {
                                if (type.equals(IConstant.HTTP_ModifyMachineCode)) {

                                    if (isSuc) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            // On status "200" the result code becomes 0 before
                                            // setResult, which lets the caller tell that a change
                                            // was saved.
                                            if (status.equals("200")) {
                                                m_iIsModify = 0;
                                                ToastUtil.show(mContext, getString(R.string.actionSuc));
                                                Intent intent = new Intent();
                                                MachineCodeModifyActivity.this.setResult(m_iIsModify, intent);
                                                MachineCodeModifyActivity.this.finish();
                                            } else {
                                                // Other statuses are parsed as integers and mapped
                                                // to a message; a non-numeric status or a missing
                                                // status key throws and lands in the catch, which
                                                // shows the generic data-error toast instead.
                                                String strAlert = Content.getStatContent(mContext, Integer
                                                        .valueOf(status));
                                                ToastUtil.show(mContext, -1, strAlert);
                                            }

                                        } catch (Exception e) {
                                            ToastUtil.show(mContext, -1, "数据异常!!!");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // isSuc false means the request itself failed; the screen
                                        // stays open so the user can try again.
                                        ToastUtil.show(mContext, -1, mContext.getString(R.string.actionExecuFail));
                                    }

                                }

                            }
                        });
                    }else{
                        BusinessUtil mBusinessUtil = BusinessUtil.getInstance(mContext);

                        String strp = "YOUR_APP_TOKEN" + strrequestAddress + strtime;

                        String strSeed = BusinessUtil.stringToMD5(strp);
                        m_strSeed = strSeed;

                        try {
                            // Adding passes null where modify passes the entry id, and needs no
                            // selected bean; seed and response handling work as in the edit
                            // branch.
                            mBusinessUtil.AddMachineCodeHTTP(null, m_strUuid, m_edit_username.getText().toString(), m_edit_machinecode.getText().toString(), strrequestAddress, platformConfig.UserId, strSeed, ltime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mBusinessUtil.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
                            @Override
                            public void onHttpRequestResult(String type, boolean isSuc, String result) {
                                if (type.equals(IConstant.HTTP_AddMachineCode)) {

                                    if (isSuc) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            // As in edit mode, only a "200" status sets the result
                                            // to 0 and closes the screen; every other outcome
                                            // keeps it open with a toast.
                                            if (status.equals("200")) {
                                                m_iIsModify = 0;
                                                ToastUtil.show(mContext, getString(R.string.actionSuc));
                                                Intent intent = new Intent();
                                                MachineCodeModifyActivity.this.setResult(m_iIsModify, intent);
                                                MachineCodeModifyActivity.this.finish();
                                            } else {
                                                String strAlert = Content.getStatContent(mContext, Integer
                                                        .valueOf(status));
                                                ToastUtil.show(mContext, -1, strAlert);
                                            }

                                        } catch (Exception e) {
                                            ToastUtil.show(mContext, -1, "数据异常!!!");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtil.show(mContext, -1, mContext.getString(R.string.actionExecuFail));
                                    }

                                    }

                            }
                        });
                    }


                    // The dialog is dismissed as soon as the request has been issued, before the
                    // response arrives; the response handlers close the activity themselves.
                    baseDialog.dismiss();
                }
            });
        }
    }

    private void initUI_for_Size() {

        // iFontSize 0 to 3 selects default, big, mid or small; any other value falls back to the
        // default method.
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

    /**
     * Each of the four size methods has an empty body, so whichever branch runs leaves the
     * inflated layout unchanged.
     */
    private void initUI_Big_Size(){
    }

    private void initUI_Default_Size(){
    }

    private void initUI_Mid_Size(){
    }

    private void initUI_Small_Size(){
    }
    
}
