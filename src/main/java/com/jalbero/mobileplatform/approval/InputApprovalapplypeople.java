/*
 * Lets the user pick one of three integer choices, 0, 1 or 2, and hands it back to the calling
 * screen as the int extra "notEnquery" with RESULT_OK. The starting choice comes from the same
 * extra on the launching Intent, so the caller's previous pick shows as checked again. Tapping a
 * row clears all three radio buttons through clearChoose and then checks only that row's button,
 * which keeps selection and the checked button in step. Both the toolbar's right button and
 * btn_submit return the result; either back control finishes without one.
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;

public class InputApprovalapplypeople extends BaseActivity {

    private PlatformApp app;

    private RelativeLayout layAll;
    private LinearLayout btnBack;
    private RelativeLayout layAgree;
    private TextView btnSubmit;
    private RelativeLayout layRefuse;

    private RadioButton rbAll;
    private RadioButton rbAgree;
    private RadioButton rbRefuse;

    /**
     * 选中项：0 全部，1 同意，2 拒绝
     */
    private int selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (PlatformApp) getApplication();
        PlatformApp.addActivity(this);

        // The layout must be set before init, since init looks up every view with findViewById and
        // attaches listeners to them.
        setContentLayout(R.layout.activity_input_approval_result1);
        initToolbar();
        init();
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.applypeople), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data,
                // so the caller keeps its earlier choice.
                finish();
            }
        });
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gives the same result as the btn_submit handler in init, so the caller reads the
                // current choice from "notEnquery" whichever control is used; change both
                // together.
                Intent intent = new Intent();
                intent.putExtra("notEnquery", selection);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void init() {
        // 标题
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);

        layAll = (RelativeLayout) findViewById(R.id.lay_all);
        layAgree = (RelativeLayout) findViewById(R.id.lay_agree);
        layRefuse = (RelativeLayout) findViewById(R.id.lay_refuse);

        rbAll = (RadioButton) findViewById(R.id.rb_all);
        rbAgree = (RadioButton) findViewById(R.id.rb_agree);
        rbRefuse = (RadioButton) findViewById(R.id.rb_refuse);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing first turns off the previously checked button; without it two rows
                // could show as checked at once.
                clearChoose();

                selection = 0;
                rbAll.setChecked(true);
            }
        });

        layAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearChoose();

                selection =1;
                rbAgree.setChecked(true);
            }
        });

        layRefuse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearChoose();

                selection =2;
                rbRefuse.setChecked(true);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("notEnquery", selection);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        Intent it = getIntent();
        if (it != null) {
            // Defaults to 0 when the caller passes no value, so the first row starts checked.
            selection = it.getIntExtra("notEnquery", 0);
        }
        // A value outside 0 to 2 checks no button, yet selection keeps that value and returns it
        // unchanged if the user confirms without tapping a row.
        switch (selection) {
        case 0:
            rbAll.setChecked(true);
            break;
        case 1:
            rbAgree.setChecked(true);
            break;
        case 2:
            rbRefuse.setChecked(true);
            break;
        default:
            break;
        }
    }

    /**
     * Unchecks all three buttons so that the row click handler can then check exactly one.
     */
    private void clearChoose() {

        rbAll.setChecked(false);
        rbAgree.setChecked(false);
        rbRefuse.setChecked(false);

    }

}
