/*
 * Shows a three-page swipeable pager for approvals, the approval log and download tasks, with a
 * bottom bar of icon and label pairs that each jump to one page. onCreate registers the activity
 * with PlatformApp, builds the views and pager in initUI, applies the global font-size setting to
 * the bar labels, sets up the toolbar and then sets PlatformApp.isAloneApproval. onTabChanged
 * highlights the bar item for a page and sets the toolbar title for it. On the download page it
 * also shows the Edit/Cancel button that switches the download fragment's edit mode.
 * setApprovalBadge puts a count on the approvals icon and forwards the same count to
 * BadgeIntentService.
 */
package com.jalbero.mobileplatform.aloneApproval;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.adapter.FragmentsAdapter;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.approval.fragment.ApprovalLogFragment;
import com.jalbero.mobileplatform.approval.fragment.FileListFragment;
import com.jalbero.mobileplatform.approval.fragment.MainApprovalFragment;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.ui.BadgeView;
import com.jalbero.mobileplatform.util.BadgeIntentService;
import com.jalbero.mobileplatform.viewer.CustomViewPager;

import java.util.ArrayList;

public class AloneApprovalActivity extends BaseActivity {
    private BadgeView mApprovalBadge;
    private ImageView imgMyApproval, imgLog, imgFile;
    private TextView tvMyApproval, tvLog, tvFile;

    private CustomViewPager mViewPager;
    /**
     * Page order is fixed: index 0 is approvals, 1 is the log and 2 is the download list. The bar
     * click handlers and the switch in onTabChanged both depend on this order.
     */
    private final ArrayList<Fragment> fragmentList = new ArrayList<>();
    private final MainApprovalFragment mainApprovalFragment = MainApprovalFragment.newInstance(true);
    private final ApprovalLogFragment approvalLogFragment = ApprovalLogFragment.newInstance(true);
    /**
     * The toolbar handlers call this field directly, so it must be the same instance that is added
     * to fragmentList and shown by the pager.
     */
    private final FileListFragment fileListFragment = FileListFragment.newInstance(true);
    private LinearLayout layMyApproval;
    private LinearLayout layLog;

    private LinearLayout layFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformApp.addActivity(this);
        setContentLayout(R.layout.activity_alone_approval);
        // initUI must run first, because initUI_for_Size sets sizes on the TextViews that initUI
        // looks up.
        initUI();
        initUI_for_Size();
        initToolbar();

        PlatformApp.isAloneApproval = true;
    }

    private void initToolbar() {
        // The title starts as the approvals title because the pager opens on page 0.
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.my_approval_title), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button's own text holds the edit state: pressing it flips the text between Edit and
        // Cancel and passes the new state to fileListFragment. It does nothing while both the
        // finished and the waiting download lists are empty.
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.action_edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换下载任务列表的编辑状态
                if ((fileListFragment != null && PlatformApp.getInstance().getListFinishDownload().size() > 0) ||
                        PlatformApp.getInstance().getListWaitDownload().size() > 0) {
                    if (getString(R.string.action_edit).equals(textRight.getText().toString())) {
                        textRight.setText(getString(R.string.action_cancel));
                        fileListFragment.editButtonAction(true);
                    } else {
                        textRight.setText(getString(R.string.action_edit));
                        fileListFragment.editButtonAction(false);
                    }
                }
            }
        });
        // Hidden at start; onTabChanged shows it only when the download page is selected.
        textRight.setVisibility(View.GONE);
    }

    private void initUI_for_Size() {
        // Maps platformConfig.iFontSize to label sizes: 0 gives 12sp, 1 gives 17sp, 2 gives 14sp
        // and 3 gives 10sp, and any other value falls back to 12sp. The codes are not in size
        // order, since 1 is the largest.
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
        tvMyApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvFile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    private void initUI_Big_Size() {
        tvMyApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvFile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }
    private void initUI_Mid_Size() {
        tvMyApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvFile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }
    private void initUI_Small_Size() {
        tvMyApproval.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvFile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    private void initUI() {
        layMyApproval = findViewById(R.id.lay_my_approval);
        layLog = findViewById(R.id.lay_log);
        layFile = findViewById(R.id.lay_file);
        imgMyApproval = findViewById(R.id.img_my_approval);
        imgLog = findViewById(R.id.img_log);
        imgFile = findViewById(R.id.img_file);
        tvMyApproval = findViewById(R.id.tv_my_approval);
        tvLog = findViewById(R.id.tv_log);
        tvFile = findViewById(R.id.tv_file);
        // The bar handlers only move the pager; the recolouring and toolbar changes are done in
        // onTabChanged.
        layMyApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        layLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }

        });
        layFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
            }

        });
        mApprovalBadge = new BadgeView(getBaseContext(), imgMyApproval);
        mApprovalBadge.setBadgePosition(2);

        // The pager is looked up after the click listeners are attached, but those listeners only
        // run on a later tap, so mViewPager is set by then.
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setCanScroll(true);
        // Added in the same order the bar indices use, so setCurrentItem(0..2) reaches the
        // matching fragment.
        fragmentList.add(mainApprovalFragment);
        fragmentList.add(approvalLogFragment);
        fragmentList.add(fileListFragment);
        FragmentsAdapter adapter = new FragmentsAdapter(this, mViewPager, fragmentList);

        mViewPager.setAdapter(adapter);
        // Paints the bar and toolbar for the first page before any user input.
        onTabChanged(0);

    }

    /**
     * A count of 0 hides the badge if it is visible. A count from 1 to 99 is shown as digits, and
     * anything above 99 is shown as "99+", so 150 displays "99+". Whatever the count,
     * BadgeIntentService is started with the raw number under "badgeCount", including 0 and values
     * above 99. Nothing happens if the badge has not been created yet.
     */
    public void setApprovalBadge(int num) {
        if (mApprovalBadge != null) {
            if (num == 0) {
                if (mApprovalBadge.isShown()) {
                    mApprovalBadge.hide();
                }
            } else {
                mApprovalBadge.setText(num > 99 ? "99+" : String.valueOf(num));
                mApprovalBadge.show();
            }

            startService(new Intent(this, BadgeIntentService.class).putExtra("badgeCount", num));

        }

    }


    public void onTabChanged(int position) {
        // While the BottomMenuPopWin for this activity is showing, a page change leaves the bar
        // and toolbar untouched.
        if (BottomMenuPopWin.getInstance(this).isShowing())
            return;

        // The selected item gets its highlighted icon and the seek_thumb colour, and the others
        // get the app_gray colour. Any position other than 0 or 1 is drawn as the download page.
        switch (position) {
            case 0: {
                imgMyApproval.setImageResource(R.drawable.wdsp_30);
                tvMyApproval.setTextColor(getResources().getColor(R.color.seek_thumb));
                imgLog.setImageResource(R.drawable.approval_log_no_select);
                tvLog.setTextColor(getResources().getColor(R.color.app_gray));
                imgFile.setImageResource(R.drawable.file_list_no_select);
                tvFile.setTextColor(getResources().getColor(R.color.app_gray));
                textCenter.setText(getString(R.string.my_approval_title));
                textRight.setVisibility(View.GONE);

            }
            break;
            case 1: {
                imgMyApproval.setImageResource(R.drawable.my_approval_no_select);
                tvMyApproval.setTextColor(getResources().getColor(R.color.app_gray));
                imgLog.setImageResource(R.drawable.spjl_30);
                tvLog.setTextColor(getResources().getColor(R.color.seek_thumb));
                imgFile.setImageResource(R.drawable.file_list_no_select);
                tvFile.setTextColor(getResources().getColor(R.color.app_gray));
                textCenter.setText(getString(R.string.approval_log_title));
                textRight.setVisibility(View.GONE);

            }
            break;

            default: {
                imgMyApproval.setImageResource(R.drawable.my_approval_no_select);
                tvMyApproval.setTextColor(getResources().getColor(R.color.app_gray));
                imgLog.setImageResource(R.drawable.approval_log_no_select);
                tvLog.setTextColor(getResources().getColor(R.color.app_gray));
                imgFile.setImageResource(R.drawable.trans_30);
                tvFile.setTextColor(getResources().getColor(R.color.seek_thumb));
                textCenter.setText(getString(R.string.download_task_title));
                // Entering the download page always resets the button to Edit and turns the
                // fragment's edit mode off, so the button text and the fragment's state start out
                // matching.
                textRight.setVisibility(View.VISIBLE);
                textRight.setText(getString(R.string.action_edit));
                if (fileListFragment != null)
                    fileListFragment.editButtonAction(false);
            }
            break;

        }
    }


}
