/*
 * Lets the user pick one approval type filter and returns it to the caller as the int extra
 * "approvalType" with RESULT_OK. onCreate inflates the layout, sets up the toolbar and calls init.
 * init finds twelve rows with their radio buttons plus six paired LinearLayouts, and hides rows
 * according to two stored version strings and the alone-approval flag. It then attaches a tap
 * handler to each row and preselects the caller's value. Each row handler clears all buttons,
 * writes its code into approvalType and checks its own button. The toolbar confirm and btnSubmit
 * both send approvalType back, while the back controls finish with no result.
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
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;

/**
 * 申请审批类型
 */
public class InputApprovalTypeActivity extends BaseActivity {
    private com.jalbero.mobileplatform.PlatformApp mApplication;
    private LinearLayout btnBack;
    private TextView btnSubmit;
    private RelativeLayout layAll;
    private RelativeLayout layDecryption;
    private RelativeLayout layOffline;
    private RelativeLayout layPrintOut;
    private RelativeLayout layOut;
    private RelativeLayout layDense;
    private RelativeLayout layPrint;
    private RelativeLayout layReadPerm;
    private RelativeLayout layCancelWatermark;
    private RelativeLayout layScreenCapture;
    private RelativeLayout laybehaviorControl;
    private RelativeLayout laySensitiveFileOutSend;
    private RadioButton rbAll;
    private RadioButton rbDecryption;
    private RadioButton rbOffline;
    private RadioButton rbPrintOut;
    private RadioButton rbOut;
    private RadioButton rbDense;
    private RadioButton rbPrint;
    private RadioButton rbReadPerm;
    private RadioButton rbCancelWatermark;
    private RadioButton rbScreenCapture;
    private RadioButton rbbehaviorControl;
    private RadioButton rbSensitiveFileOutSend;
    private LinearLayout linePrint;
    private LinearLayout lineReadperm;
    private LinearLayout lineCancelWatermark;
    private LinearLayout lineScreenCapture;
    private LinearLayout linebehaviorControl;
    private LinearLayout lineSensitiveFileOutSend;

    /**
     * Selected type code. Row to code: all 0, decryption 1, print out 2, offline 3, out 4, dense
     * 6, print 7, readperm 8, cancel watermark 9, screen capture 10, behaviorControl 11, sensitive
     * file out send 12. No row writes 5.
     */
    private int approvalType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (com.jalbero.mobileplatform.PlatformApp) getApplication();
        PlatformApp.addActivity(this);
        // Must come before init, because init's findViewById lookups read this layout.
        setContentLayout(R.layout.activity_input_approval_type);
        initToolbar();
        init();
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.approvalType), null);
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no extra.
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returns the current approvalType, which is the caller's own value if no row was tapped.
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("approvalType", approvalType);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    private void init() {
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        layAll = (RelativeLayout) findViewById(R.id.lay_all);
        layDecryption = (RelativeLayout) findViewById(R.id.lay_decryption);
        layOffline = (RelativeLayout) findViewById(R.id.lay_offline);
        layPrintOut = (RelativeLayout) findViewById(R.id.lay_print_out);
        layOut = (RelativeLayout) findViewById(R.id.lay_out);
        layDense = (RelativeLayout) findViewById(R.id.lay_dense);
        layPrint = (RelativeLayout) findViewById(R.id.lay_print);
        layReadPerm = (RelativeLayout) findViewById(R.id.lay_readperm);
        layCancelWatermark = (RelativeLayout) findViewById(R.id.lay_cancelWatermark);
        layScreenCapture = (RelativeLayout) findViewById(R.id.lay_ScreenCapture);
        laybehaviorControl = (RelativeLayout) findViewById(R.id.lay_behaviorControl);
        laySensitiveFileOutSend = (RelativeLayout) findViewById(R.id.lay_sensitiveFileOutSend);
        rbAll = (RadioButton) findViewById(R.id.rb_all);
        rbDecryption = (RadioButton) findViewById(R.id.rb_decryption);
        rbOffline = (RadioButton) findViewById(R.id.rb_offline);
        rbPrintOut = (RadioButton) findViewById(R.id.rb_print_out);
        rbOut = (RadioButton) findViewById(R.id.rb_out);
        rbDense = (RadioButton) findViewById(R.id.rb_dense);
        rbPrint = (RadioButton) findViewById(R.id.rb_print);
        // Each line* view is shown and hidden together with its row in the checks below. The all,
        // decryption, offline, print out, out and dense rows have no such partner here.
        linePrint = (LinearLayout) findViewById(R.id.lay_line_print);
        rbReadPerm = (RadioButton) findViewById(R.id.rb_readperm);
        lineReadperm = (LinearLayout) findViewById(R.id.line_readperm_change);
        rbCancelWatermark = (RadioButton) findViewById(R.id.rb_cancelWatermark);
        lineCancelWatermark = (LinearLayout) findViewById(R.id.line_cancelWatermark_change);
        rbScreenCapture = (RadioButton) findViewById(R.id.rb_ScreenCapture);
        lineScreenCapture = (LinearLayout) findViewById(R.id.line_ScreenCapture_change);
        rbbehaviorControl = (RadioButton) findViewById(R.id.rb_behaviorControl);
        linebehaviorControl = (LinearLayout) findViewById(R.id.line_behaviorControl_change);
        rbSensitiveFileOutSend = (RadioButton) findViewById(R.id.rb_sensitiveFileOutSend);
        lineSensitiveFileOutSend = (LinearLayout) findViewById(R.id.line_sensitiveFileOutSend_change);

        // Two stored versions feed the checks: szLdVersion gates only the dense row, and szVersion
        // gates all the others.
        String szLdVersion = SPUtils.getSZLdVersion(this);
        String szVersion = SPUtils.getSZVersion(this);
        // The dense row is shown or hidden outright by the szLdVersion check against
        // SUPVersion_170626. The alone-approval block below does not touch it.
        if (CustomUtil.isVersionMeet(szLdVersion, IConstant.SUPVersion_170626, null)) {
            layDense.setVisibility(View.VISIBLE);
        } else {
            layDense.setVisibility(View.GONE);
        }

        // This check and the next three set VISIBLE or GONE explicitly for print, readperm, cancel
        // watermark and screen capture, each together with its paired view.
        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_200414, null)) {
            layPrint.setVisibility(View.VISIBLE);
            linePrint.setVisibility(View.VISIBLE);
        } else {
            layPrint.setVisibility(View.GONE);
            linePrint.setVisibility(View.GONE);
        }

        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_200421, null)) {
            layReadPerm.setVisibility(View.VISIBLE);
            lineReadperm.setVisibility(View.VISIBLE);
        } else {
            layReadPerm.setVisibility(View.GONE);
            lineReadperm.setVisibility(View.GONE);
        }

        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_201207, null)) {
            layCancelWatermark.setVisibility(View.VISIBLE);
            lineCancelWatermark.setVisibility(View.VISIBLE);
        } else {
            layCancelWatermark.setVisibility(View.GONE);
            lineCancelWatermark.setVisibility(View.GONE);
        }

        // Screen capture follows the same rule, using SUPVersion_221225.
        if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_221225, null)) {
            layScreenCapture.setVisibility(View.VISIBLE);
            lineScreenCapture.setVisibility(View.VISIBLE);
        } else {
            layScreenCapture.setVisibility(View.GONE);
            lineScreenCapture.setVisibility(View.GONE);
        }

        // The behaviorControl and sensitive-file rows are only hidden when their check fails. When
        // it passes, they keep the visibility the layout gives them.
        if (!CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_250624, null)) {
            laybehaviorControl.setVisibility(View.GONE);
            linebehaviorControl.setVisibility(View.GONE);
        }

        if (!CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_251011, null)) {
            laySensitiveFileOutSend.setVisibility(View.GONE);
            lineSensitiveFileOutSend.setVisibility(View.GONE);
        }

        // This block runs after the version checks so it can override their VISIBLE results.
        // Outside alone-approval mode, the print, readperm, cancel watermark, screen capture and
        // behaviorControl rows are hidden even when the version is new enough. Example: szVersion
        // passes SUPVersion_200414 but isAloneApproval is false, so layPrint is set VISIBLE at the
        // first check and GONE here. The sensitive-file row and the dense row are not changed by
        // this block.
        if (!PlatformApp.isAloneApproval) {
            layPrint.setVisibility(View.GONE);
            layReadPerm.setVisibility(View.GONE);
            linePrint.setVisibility(View.GONE);
            lineReadperm.setVisibility(View.GONE);
            layCancelWatermark.setVisibility(View.GONE);
            lineCancelWatermark.setVisibility(View.GONE);
            layScreenCapture.setVisibility(View.GONE);
            lineScreenCapture.setVisibility(View.GONE);
            laybehaviorControl.setVisibility(View.GONE);
            linebehaviorControl.setVisibility(View.GONE);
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
                // Clearing every button before checking the tapped one keeps exactly one checked.
                // All twelve row handlers follow this order.
                clearChoose();
                approvalType = 0;
                rbAll.setChecked(true);
            }
        });
        layDecryption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalType = 1;
                rbDecryption.setChecked(true);
            }
        });
        // Offline writes 3 and print out, just below, writes 2, so the codes do not follow the
        // order of the handlers. The switch near the end must use these same numbers.
        layOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalType = 3;
                rbOffline.setChecked(true);
            }
        });
        layPrintOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalType = 2;
                rbPrintOut.setChecked(true);
            }
        });
        layOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalType = 4;
                rbOut.setChecked(true);
            }
        });
        layDense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalType = 6;
                rbDense.setChecked(true);
            }
        });
        // Print writes 7, which is separate from print out's 2, and both rows can be visible at
        // the same time.
        layPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalType = 7;
                rbPrint.setChecked(true);
            }
        });
        layReadPerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalType = 8;
                rbReadPerm.setChecked(true);
            }
        });

        layCancelWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalType = 9;
                rbCancelWatermark.setChecked(true);
            }
        });

        layScreenCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalType = 10;
                rbScreenCapture.setChecked(true);
            }
        });

        laybehaviorControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalType = 11;
                rbbehaviorControl.setChecked(true);
            }
        });

        // This handler is attached even when the row was hidden above; it can only fire if the row
        // is visible.
        laySensitiveFileOutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChoose();
                approvalType = 12;
                rbSensitiveFileOutSend.setChecked(true);
            }
        });

        // Gives the same result as the toolbar confirm, so either control can close the screen
        // with the current selection.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("approvalType", approvalType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The caller's extra seeds approvalType. A missing extra gives 0, which checks rbAll.
        Intent intent = getIntent();
        if (intent != null) {
            approvalType = intent.getIntExtra("approvalType", 0);
        }
        // Preselection ignores visibility, so a value whose row was hidden above still gets its
        // button checked. A value of 5, or any value not listed, checks nothing but is still
        // returned on confirm.
        switch (approvalType) {
            case 0:
                rbAll.setChecked(true);
                break;
            case 1:
                rbDecryption.setChecked(true);
                break;
            case 2:
                rbPrintOut.setChecked(true);
                break;
            case 3:
                rbOffline.setChecked(true);
                break;
            case 4:
                rbOut.setChecked(true);
                break;
            case 6:
                rbDense.setChecked(true);
                break;
            case 7:
                rbPrint.setChecked(true);
                break;
            case 8:
                rbReadPerm.setChecked(true);
                break;
            case 9:
                rbCancelWatermark.setChecked(true);
                break;
            case 10:
                rbScreenCapture.setChecked(true);
                break;
            case 11:
                rbbehaviorControl.setChecked(true);
                break;
            case 12:
                rbSensitiveFileOutSend.setChecked(true);
                break;
        }
    }

    /**
     * Unchecks all twelve buttons without resetting approvalType; each row handler sets it right
     * afterwards.
     */
    private void clearChoose() {
        rbAll.setChecked(false);
        rbDecryption.setChecked(false);
        rbOffline.setChecked(false);
        rbPrintOut.setChecked(false);
        rbOut.setChecked(false);
        rbDense.setChecked(false);
        rbPrint.setChecked(false);
        rbReadPerm.setChecked(false);
        rbCancelWatermark.setChecked(false);
        rbScreenCapture.setChecked(false);
        rbbehaviorControl.setChecked(false);
        rbSensitiveFileOutSend.setChecked(false);
    }
}
