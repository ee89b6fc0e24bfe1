/*
 * Lets the user type or edit an applicant name and returns it to the calling activity. The field
 * is prefilled from the incoming intent's "applyUserName" extra. Both the toolbar confirm button
 * and the layout's submit button return that text under the same key with RESULT_OK. Both back
 * paths only finish, so the caller gets Android's default RESULT_CANCELED and no data.
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;

/**
 * 输入申请人
 */
public class InputApplyUserNameActivity extends BaseActivity {
    private LinearLayout btnBack;
    private TextView btnSubmit;
    private EditText etApplyUserName;
    private PlatformApp mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApplication = (PlatformApp) getApplication();
        PlatformApp.addActivity(this);
        // The layout must be set before initToolbar and init, because init looks up its views in
        // this layout.
        setContentLayout(R.layout.activity_input_apply_user_name);
        initToolbar();
        init();
    }


    private void initToolbar() {
        //设置标题
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.applyUser), null);
        //设置左侧按钮(返回按钮)
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提交
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The text is returned as typed, with no trimming or empty check, so a blank field
                // returns "".
                intent.putExtra("applyUserName", etApplyUserName.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void init() {
        // 获取控件
        btnBack = (LinearLayout) this.findViewById(R.id.btn_back);
        btnSubmit = (TextView) this.findViewById(R.id.btn_submit);
        etApplyUserName = (EditText) this.findViewById(R.id.apply_user_name);

        // 页面返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Same result as the toolbar confirm button; the key must match the one the caller
                // reads.
                intent.putExtra("applyUserName", etApplyUserName.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // getStringExtra returns null when the extra is missing, which leaves the field empty.
        Intent intent = getIntent();
        if (null != intent) {
            etApplyUserName.setText(intent.getStringExtra("applyUserName"));
        }
    }
}
