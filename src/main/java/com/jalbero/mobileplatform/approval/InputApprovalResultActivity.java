/*
 * Lets the user pick one approval result filter and hands it back to the calling screen as the int
 * extra "approvalResult" with RESULT_OK. onCreate builds the toolbar and then calls init. init
 * looks up the rows and radio buttons, hides the rows that the stored version or the
 * alone-approval mode does not allow, wires each row to set approvalResult and check its own
 * button, and finally preselects the value the caller passed in. The choice lives only in the
 * approvalResult field, which both the toolbar confirm button and btnSubmit read when returning.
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
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;

/**
 * 审批状态
 */
public class InputApprovalResultActivity extends BaseActivity {
    private PlatformApp mApplication;
    private LinearLayout btnBack;
    private TextView btnSubmit;
    private RelativeLayout layAll;
    private RelativeLayout layAgree;
    private RelativeLayout layRefuse;
    private RelativeLayout layAutoFinish;
    private RelativeLayout layBack;
    private RadioButton rbAll;
    private RadioButton rbAgree;
    private RadioButton rbRefuse;
    private RadioButton rbAutoFinish;
    private RadioButton rbBack;

    /**
     * Selected result code: 0 all, 1 agree, 2 refuse, 4 auto finish, 5 back. It starts from the
     * caller's extra and is changed only by row taps.
     */
    private int approvalResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the system is recreating this screen from saved state. In that
        // case the login flag is cleared, the app lock is disabled and the package's launch
        // activity is started with FLAG_ACTIVITY_CLEAR_TOP, while creation below still goes on.
        if (savedInstanceState != null) {
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onCreate(savedInstanceState);
        mApplication = (PlatformApp) getApplication();
        PlatformApp.addActivity(this);
        // Must come before init, because init's findViewById lookups read this layout.
        setContentLayout(R.layout.activity_input_approval_result);
        initToolbar();
        init();
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.applyResult), null);
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no extra.
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returns whatever approvalResult holds, which is the caller's own value if the user
        // tapped no row.
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("approvalResult", approvalResult);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    private void init() {
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        layAll = (RelativeLayout) findViewById(R.id.lay_all);
        layAgree = (RelativeLayout) findViewById(R.id.lay_agree);
        layRefuse = (RelativeLayout) findViewById(R.id.lay_refuse);
        layAutoFinish = (RelativeLayout) findViewById(R.id.lay_autoFinish);
        layBack = (RelativeLayout) findViewById(R.id.lay_back);
        rbAll = (RadioButton) findViewById(R.id.rb_all);
        rbAgree = (RadioButton) findViewById(R.id.rb_agree);
        rbRefuse = (RadioButton) findViewById(R.id.rb_refuse);
        rbAutoFinish = (RadioButton) findViewById(R.id.rb_autoFinish);
        rbBack = (RadioButton) findViewById(R.id.rb_back);

        String szVersion = SPUtils.getSZVersion(this);
        // The auto-finish row is shown only when the version check against SUPVersion_230720
        // passes and the app is in alone-approval mode; if either fails, the row is hidden.
        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_230720, null) && PlatformApp.isAloneApproval) {
            layAutoFinish.setVisibility(View.VISIBLE);
        } else {
            layAutoFinish.setVisibility(View.GONE);
        }
        // The same two-part rule applies to the back row, using SUPVersion_230807.
        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_230807, null) && PlatformApp.isAloneApproval) {
            layBack.setVisibility(View.VISIBLE);
        } else {
            layBack.setVisibility(View.GONE);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearChoose runs before the tapped button is checked, so exactly one of the five
                // stays checked. Every row handler below follows this order.
                clearChoose();
                approvalResult = 0;
                rbAll.setChecked(true);
            }
        });
        layAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalResult = 1;
                rbAgree.setChecked(true);
            }
        });
        layRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalResult = 2;
                rbRefuse.setChecked(true);
            }
        });
        layAutoFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalResult = 4;
                rbAutoFinish.setChecked(true);
            }
        });
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalResult = 5;
                rbBack.setChecked(true);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalResult", approvalResult);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The caller's extra seeds both the field and the checked button. A missing extra defaults
        // to 0, which checks rbAll.
        Intent intent = getIntent();
        if (intent != null) {
            approvalResult = intent.getIntExtra("approvalResult", 0);
        }
        // A value outside 0, 1, 2, 4 and 5 checks no button but stays in approvalResult, so
        // confirming returns it unchanged. The switch ignores row visibility, so 4 still checks
        // rbAutoFinish when its row is GONE.
        switch (approvalResult) {
            case 0:
                rbAll.setChecked(true);
                break;
            case 1:
                rbAgree.setChecked(true);
                break;
            case 2:
                rbRefuse.setChecked(true);
                break;
            case 4:
                rbAutoFinish.setChecked(true);
                break;
            case 5:
                rbBack.setChecked(true);
                break;
        }
    }

    /**
     * Unchecks all five buttons but leaves approvalResult as it is; each row handler sets it right
     * afterwards.
     */
    private void clearChoose() {
        rbAll.setChecked(false);
        rbAgree.setChecked(false);
        rbRefuse.setChecked(false);
        rbAutoFinish.setChecked(false);
        rbBack.setChecked(false);
    }
}
