/*
 * Hosts the outgoing-send record list in a CustomViewPager with a toolbar that has a back button
 * and a filter button. It reads the FileName, Uuid and staffAccount extras and passes them to the
 * fragment before the pager attaches it, so the fragment's first query uses them. The filter
 * button opens OutSendFileFilterActivity with request code 32, prefilled with the last chosen time
 * range or today's whole day. The result is stored here for the next prefill and forwarded to the
 * fragment's initData_Ex. A cancelled result for request code 1003 reloads the first, unfiltered
 * list.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.content.Intent;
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

public class OutSendRecordManageActivity extends BaseActivity {

    /**
     * 导航图标
     */
    private ImageView imgMyApproval, imgLog;
    /**
     * 文字
     */
    private TextView m_tv_outsend_file, tvLog;


    /**
     * 下边的导航布局以及各个子布局
     */
    private LinearLayout  m_lay_bottom, layMyApproval, layLog;
    /**
     * 需要改变的组件
     */
    private final OutSendRecordFragment m_OutSendRecordFragment = OutSendRecordFragment.newInstance();

    /**
     * 需要添加的父类的容器
     */
    private final ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * 这个类，通过它可以把我们自己定义的ViewPager和得到的数据做一个适配。 经常用于切换界面使用。
     */
    private CustomViewPager mViewPager;

    /**
     * Seconds are always written as 00, and only the date part before the space is used when the
     * filter is opened.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformApp.addActivity(this);

        //初始化
        setContentLayout(R.layout.activity_outsend_manage);
        // initIntent must run before initUI, because initUI passes these extras to the fragment.
        initIntent();
        initUI();
        initUI_for_Size();
        initToolbar();
    }

    private String m_strFileName;
    private String m_strUuid;
    private String m_staffAccount;
    private void initIntent() {
        Intent intent = getIntent();
        // A missing FileName or Uuid becomes null, while a missing staffAccount becomes an empty
        // string.
        m_strFileName = intent.hasExtra("FileName") ? intent.getStringExtra("FileName") : null;
        m_strUuid = intent.hasExtra("Uuid") ? intent.getStringExtra("Uuid") : null;
        m_staffAccount = intent.hasExtra("staffAccount") ? intent.getStringExtra("staffAccount") : "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

         // A cancelled result for request code 1003 reruns the fragment's first, unfiltered query.
         if (requestCode == 1003) {
            if (resultCode == RESULT_CANCELED) {
                m_OutSendRecordFragment.initData();
            }
        } else if (requestCode == 32) {
            if (resultCode == RESULT_OK) {
                // All five extras must be present, because each is later compared with equals or
                // trimmed.
                String startTime = data.getStringExtra("startTime");
                String endTime = data.getStringExtra("endTime");
                String filename = data.getStringExtra("filename");
                String department = data.getStringExtra("department");
                String fabricator = data.getStringExtra("fabricator");

                // The raw values, including the no-limit label, are stored so the next filter
                // screen opens with what the user chose.
                m_strStartTime = startTime;
                m_strEndTime = endTime;
                m_strFileName_Ex = filename;
                m_strDepartment = department;
                m_strFabricator = fabricator;

                // The no-limit label is replaced by extreme bounds, so the server always gets a
                // concrete time range.
                if (startTime.equals(getString(R.string.noLimit)))
                    startTime = "0001-01-01 00:00:00";
                if (endTime.equals(getString(R.string.noLimit)))
                    endTime = "9999-12-31 23:59:59";
                m_OutSendRecordFragment.initData_Ex(startTime, endTime, filename.trim(), department.trim(), fabricator.trim());
            }
        }
    }

    /**
     * Last filter chosen. They stay empty until the first filter result arrives, and the filter
     * button then falls back to today.
     */
    String m_strStartTime = "";
    String m_strEndTime = "";
    String m_strFileName_Ex = "";
    String m_strDepartment = "";
    String m_strFabricator = "";

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.outsend_record_title), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.filter_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(OutSendRecordManageActivity.this, OutSendFileFilterActivity.class);
                Date date = new Date();
                String alertTime = sDateFormat.format(date);

                // The formatted text splits at the space. The date part plus " 00:00:00" and "
                // 23:59:59" makes today's full range as the default.
                String [] split = alertTime.split(" ");
                String startTime = split[0] + " 00:00:00";
                String endTime = split[0] + " 23:59:59";
                // A stored non-empty start time takes priority over today's start, and null is
                // treated like empty.
                if (m_strStartTime != null) {
                    startTime = !m_strStartTime.equals("") ? m_strStartTime : startTime;
                    intent.putExtra("startTime", startTime);
                } else {
                    intent.putExtra("startTime", startTime);
                }
                if (m_strEndTime != null) {
                    endTime = !m_strEndTime.equals("") ? m_strEndTime : endTime;
                    intent.putExtra("endTime", endTime);
                } else {
                    intent.putExtra("endTime", endTime);
                }
                intent.putExtra("FilterMode", "Record");
                intent.putExtra("requestCode", 32);
                // The same code 32 is sent as an extra and used as the request code, and
                // onActivityResult branches on it.
                startActivityForResult(intent, 32);
            }
        });
    }

    private void initUI_for_Size() {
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

    }

    private void initUI_Big_Size() {

    }

    private void initUI_Mid_Size() {


    }

    private void initUI_Small_Size() {
    }

    /**
     * 初始化View
     */
    private void initUI() {


        // The bottom tab bar is hidden, though its tab listeners below are still set.
        m_lay_bottom = findViewById(R.id.lay_bottom);
        m_lay_bottom.setVisibility(View.GONE);


        layMyApproval = (LinearLayout) findViewById(R.id.lay_my_approval);
        layLog = (LinearLayout) findViewById(R.id.lay_log);

        imgMyApproval = (ImageView) findViewById(R.id.img_my_approval);
        imgLog = (ImageView) findViewById(R.id.img_log);

        m_tv_outsend_file = (TextView) findViewById(R.id.tv_outsend_file);
        tvLog = (TextView) findViewById(R.id.tv_log);


        layMyApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mViewPager.setCurrentItem(0);
            }
        });


        layLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });



        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);

        mViewPager.setCanScroll(true);

        // These must be set before the pager attaches the fragment, whose onActivityCreated reads
        // them for the first query.
        m_OutSendRecordFragment.setQueryFileName(m_strFileName);
        m_OutSendRecordFragment.setQueryUuid(m_strUuid);
        m_OutSendRecordFragment.setQuerystaffAccount(m_staffAccount);

        fragmentList.add(m_OutSendRecordFragment);
        FragmentsAdapter fragmentsAdapter = new FragmentsAdapter(this,
                mViewPager, fragmentList);
        mViewPager.setAdapter(fragmentsAdapter);

        onTabChanged(0);
    }

    //note: Tab点击事件
    public void onTabChanged(int index) {
        // Tab changes are ignored while BottomMenuPopWin is showing.
        if (BottomMenuPopWin.getInstance(this).isShowing())
            return;

        // Only index 0 changes the tab icons, colours and title.
        if (index == 0) {


            imgMyApproval.setImageResource(R.drawable.my_approval_no_select);

            m_tv_outsend_file.setTextColor(getResources().getColor(R.color.app_gray));

            imgLog.setImageResource(R.drawable.spjl_30);
            tvLog.setTextColor(getResources().getColor(R.color.seek_thumb));

            textCenter.setText(getString(R.string.outsend_record_title));
            textRight.setVisibility(View.GONE);
        }
    }
}
