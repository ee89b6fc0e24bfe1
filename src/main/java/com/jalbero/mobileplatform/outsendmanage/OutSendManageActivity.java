/*
 * Hosts the outgoing-file management screen: a pager holding the outgoing-file list fragment, a
 * toolbar with back and filter buttons, and a bottom tab bar that is hidden at creation. Tapping
 * the filter button opens OutSendFileFilterActivity with request code 32, prefilled from the last
 * filter values kept in the m_str fields. Its result is stored back into those fields and turned
 * into a search on the list fragment. A result for request code 1000 instead reloads the
 * fragment's default page. onCreate must set the layout, look up the views and build the toolbar
 * before any of these callbacks run.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.adapter.FragmentsAdapter;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.viewer.CustomViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OutSendManageActivity extends BaseActivity {
    private LinearLayout m_lay_bottom;
    private LinearLayout layMyApproval;
    private LinearLayout layLog;
    private ImageView imgMyApproval;
    private ImageView imgLog;
    private TextView m_tv_outsend_file;
    private TextView tvLog;
    private CustomViewPager mViewPager;
    private final ArrayList<Fragment> fragmentList = new ArrayList<>();
    private final OutSendManageFragment m_OutSendFileFragment = OutSendManageFragment.newInstance();
    private final OutSendRecordFragment m_OutSendRecodeFragment = OutSendRecordFragment.newInstance();
    /**
     * Formats the current time with the seconds forced to the literal 00. Only the part before the
     * space is used, to build the start and end of the current day for the filter.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");

    /**
     * Last filter values exactly as the filter screen returned them, including the no-limit text.
     * They are empty until the first filter result and are sent back as the filter's starting
     * values.
     */
    String m_strStartTime = "";
    String m_strEndTime = "";
    String m_strFileName = "";
    String m_strDepartment = "";
    String m_strFabricator = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformApp.addActivity(this);
        // 云端地址取自设置 (config 的 HeadUrl_Cloud)，未设置时保持默认
        platformConfig.HeadUrl_Cloud = getSharedPreferences("config", MODE_PRIVATE).getString("HeadUrl_Cloud", platformConfig.HeadUrl_Cloud);
        setContentLayout(R.layout.activity_outsend_manage);
        // Views are looked up only after setContentLayout, because findViewById needs the inflated
        // layout.
        initUI();
        initUI_for_Size();
        initToolbar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // resultCode 0 is Activity.RESULT_CANCELED, and only that code sends the list back to
            // its default page.
            if (resultCode == 0) {
                m_OutSendFileFragment.loadDefaultPage();
            }
        } else if (requestCode == 32) {
            if (resultCode == RESULT_OK) {
                String strStartTime = data.getStringExtra("startTime");
                String strEndTime = data.getStringExtra("endTime");
                String strFileName = data.getStringExtra("filename");
                String strDepartment = data.getStringExtra("department");
                String strFabricator = data.getStringExtra("fabricator");

                // Raw values are stored before the no-limit substitution below, so the next filter
                // launch shows the no-limit text rather than the sentinel timestamps.
                m_strStartTime = strStartTime;
                m_strEndTime = strEndTime;
                m_strFileName = strFileName;
                m_strDepartment = strDepartment;
                m_strFabricator = strFabricator;

                // A no-limit start is replaced by the earliest sentinel timestamp and a no-limit
                // end by the latest one, giving the search an open range. All five extras must be
                // non-null, because equals and trim are called on them directly.
                if (strStartTime.equals(this.getString(R.string.noLimit)))
                    strStartTime = "0001-01-01 00:00:00";

                if (strEndTime.equals(this.getString(R.string.noLimit)))
                    strEndTime = "9999-12-31 23:59:59";

                // Text criteria are trimmed only for the search; the stored fields keep any
                // surrounding spaces.
                m_OutSendFileFragment.search(strStartTime, strEndTime, strFileName.trim(), strDepartment.trim(), strFabricator.trim());
            }
        }
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.outsend_file_title), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The filter button starts the filter screen for a result with request code 32, which
        // onActivityResult matches.
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.filter_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OutSendManageActivity.this, OutSendFileFilterActivity.class);

                Date date = new Date();
                String strDate = sDateFormat.format(date);
                // The day part of the formatted time gets 00:00:00 and 23:59:59 appended, so with
                // no earlier filter the range covers the whole current day.
                String strStartFormatDate = strDate.split(" ")[0] + " 00:00:00";
                String strEndFormatDate = strDate.split(" ")[0] + " 23:59:59";

                // A null or empty stored start falls back to the day's start. The end below is
                // handled the same way against the day's end.
                if (m_strStartTime != null)
                    intent.putExtra("startTime", !m_strStartTime.equals("") ? m_strStartTime : strStartFormatDate);
                else
                    intent.putExtra("startTime", strStartFormatDate);

                if (m_strEndTime != null)
                    intent.putExtra("endTime", !m_strEndTime.equals("") ? m_strEndTime : strEndFormatDate);
                else
                    intent.putExtra("endTime", strEndFormatDate);

                intent.putExtra("filename", m_strFileName);
                intent.putExtra("department", m_strDepartment);
                intent.putExtra("fabricator", m_strFabricator);
                // The request code is also sent as an extra, in addition to the
                // startActivityForResult argument.
                intent.putExtra("requestCode", 32);

                startActivityForResult(intent, 32);
            }
        });
    }

    /**
     * Picks a sizing routine from platformConfig.iFontSize: 1 is big, 2 is mid and 3 is small,
     * while 0 or any other value uses the default.
     */
    private void initUI_for_Size() {
        int iSizeValue = platformConfig.iFontSize;

        switch (iSizeValue) {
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
     * Hides the bottom tab bar, wires its two tabs to pager pages 0 and 1, and gives the pager an
     * adapter over fragmentList, which holds only the outgoing-file fragment.
     */
    private void initUI() {
        //底部layout
        m_lay_bottom = findViewById(R.id.lay_bottom);
        m_lay_bottom.setVisibility(View.GONE);
        layMyApproval = findViewById(R.id.lay_my_approval);
        layLog = findViewById(R.id.lay_log);
        imgMyApproval = findViewById(R.id.img_my_approval);
        imgLog = findViewById(R.id.img_log);
        m_tv_outsend_file = findViewById(R.id.tv_outsend_file);
        tvLog = findViewById(R.id.tv_log);

        // These listeners read mViewPager when clicked, so assigning it further down is fine.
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

        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setCanScroll(true);
        fragmentList.add(m_OutSendFileFragment);
        FragmentsAdapter fPageAdapter = new FragmentsAdapter(this, mViewPager, fragmentList);
        mViewPager.setAdapter(fPageAdapter);
        onTabChanged(0);
    }

    /**
     * Recolours the two tab icons and labels to mark tabId as selected and sets the centre title.
     * It does nothing while the BottomMenuPopWin is showing and ignores tab ids other than 0 and
     * 1.
     */
    public void onTabChanged(int tabId) {
        if (BottomMenuPopWin.getInstance(this).isShowing())
            return;
        if (tabId == 0) {
            Resources res = this.getResources();
            imgMyApproval.setImageResource(R.drawable.wdsp_30);
            m_tv_outsend_file.setTextColor(res.getColor(R.color.seek_thumb));
            imgLog.setImageResource(R.drawable.approval_log_no_select);
            tvLog.setTextColor(res.getColor(R.color.app_gray));
            textCenter.setText(getString(R.string.outsend_file_title));
        } else if (tabId == 1) {
            Resources res = this.getResources();
            imgMyApproval.setImageResource(R.drawable.my_approval_no_select);
            m_tv_outsend_file.setTextColor(res.getColor(R.color.app_gray));
            imgLog.setImageResource(R.drawable.spjl_30);
            tvLog.setTextColor(res.getColor(R.color.seek_thumb));
            textCenter.setText(getString(R.string.outsend_record_title));
            //右边按钮隐藏
            textRight.setVisibility(View.GONE);
        }
    }

    private void initUI_Default_Size() {
    }

    private void initUI_Mid_Size() {
    }


    private void initUI_Big_Size() {
    }

    private void initUI_Small_Size() {
    }
}
