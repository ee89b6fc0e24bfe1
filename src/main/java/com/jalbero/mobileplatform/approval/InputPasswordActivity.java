/*
 * Asks for a password. Any "password" extra prefills the field, and submit returns the typed text
 * under the same key with RESULT_OK, from either the toolbar's right button or btn_submit. The int
 * extra "requestCode" chooses the title: 4 and 5 each replace the default one.
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;

/**
 * 输入密码
 *
 */
public class InputPasswordActivity extends BaseActivity {

    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_input_password);
        // initToolbar sets the default title first; the request code below may then replace it.
        initToolbar();
        init();
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.inputPsw), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing here sends RESULT_CANCELED with no data, so the caller gets no
                // password back.
                finish();
            }
        });
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
    }

    private void init() {
        // 标题
        TextView btnSubmit = (TextView) findViewById(R.id.btn_submit);
        passwordEdit = (EditText) findViewById(R.id.password);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        Intent it = getIntent();
        if (it != null) {
            // This is an Intent extra, not the Activity request code. When it is absent it reads
            // as 0, which falls to default and keeps the title set by initToolbar.
            int requestCode = it.getIntExtra("requestCode", 0);
            String password = it.getStringExtra("password");
            switch (requestCode) {
                case 4:// 打开密码
                    // textCenter is the inherited centre title view that initToolbar fills, so
                    // this works only after initToolbar has run.
                    textCenter.setText(getString(R.string.openPsw));
                    break;
                case 5:// 回收密码
                    textCenter.setText(getString(R.string.recyclePsw));
                    break;
                default:
                    break;
            }
            passwordEdit.setText(password);
        }
    }

    private void submit() {
        Intent intent = new Intent();
        // The text is sent as typed, with no trimming and no check for empty input.
        intent.putExtra("password", passwordEdit.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

}
