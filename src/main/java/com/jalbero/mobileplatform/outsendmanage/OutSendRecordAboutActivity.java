/*
 * Shows the details of one outgoing-file record, read from the static
 * PlatformApp.outsendrecordBeanBean that OutSendRecordAdapter sets before it starts this screen.
 * onCreate checks that field first and closes the screen when it is null. Otherwise it fills
 * eleven text views from the record's getters and sets up a toolbar with a title and a back
 * button, with the right button hidden.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.platformConfig;

public class OutSendRecordAboutActivity extends BaseActivity {
    private TextView m_tvFileName;
    private TextView m_tvFabricator;
    private TextView m_tvOpenMIp;

    private TextView m_tvRequestIp;
    private TextView m_tvRequestAddr;
    private TextView m_RequestTime;
    private TextView m_tv_uuid;
    private TextView m_tv_hostname;
    private TextView m_tv_dep;
    private TextView m_tv_mac;
    private TextView m_tv_checkresult;


    private final OutSendRecordFragment m_OutSendRecodeFragment = OutSendRecordFragment.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a record there is nothing to show, so the screen finishes before registering
        // with PlatformApp or inflating its layout.
        if (PlatformApp.outsendrecordBeanBean == null) {
            finish();
            return;
        }
        PlatformApp.addActivity(this);
        setContentLayout(R.layout.activity_outsendrecode_about);
        initIntent();
        initUI();
        initUI_for_Size();
        initToolbar();
    }


    /**
     * Every getter used here except getAck turns null, empty or the literal text null into an
     * empty string, so those views never show the word null. getAck is passed through unchanged.
     */
    private void initUI() {
        m_tvFileName = (TextView) findViewById(R.id.tvFileName);
        m_tvFabricator = (TextView) findViewById(R.id.tvFabricator);
        m_tvOpenMIp = (TextView) findViewById(R.id.tvOpenMIp);

        m_tvRequestIp = (TextView) findViewById(R.id.tvRequestIp);
        m_tvRequestAddr = (TextView) findViewById(R.id.tvRequestAddr);
        m_RequestTime = (TextView) findViewById(R.id.RequestTime);

        m_tv_uuid = (TextView) findViewById(R.id.tv_uuid);
        m_tv_hostname = (TextView) findViewById(R.id.tv_hostname);
        m_tv_dep = (TextView) findViewById(R.id.tv_dep);
        m_tv_mac = (TextView) findViewById(R.id.tv_mac);
        m_tv_checkresult = (TextView) findViewById(R.id.tv_checkresult);

        m_tvFileName.setText(PlatformApp.outsendrecordBeanBean.getFileName());
        // The fabricator view shows the record's operator.
        m_tvFabricator.setText(PlatformApp.outsendrecordBeanBean.getOperator());
        m_tvOpenMIp.setText(PlatformApp.outsendrecordBeanBean.getOpenIp());
        m_tvRequestIp.setText(PlatformApp.outsendrecordBeanBean.getReqIp());
        m_tvRequestAddr.setText(PlatformApp.outsendrecordBeanBean.getReqAddress());
        m_RequestTime.setText(PlatformApp.outsendrecordBeanBean.getReqTime());

        m_tv_uuid.setText(PlatformApp.outsendrecordBeanBean.getUuid());
        // The host name view takes getComputerName and the department view takes getDepName.
        m_tv_hostname.setText(PlatformApp.outsendrecordBeanBean.getComputerName());
        m_tv_dep.setText(PlatformApp.outsendrecordBeanBean.getDepName());
        m_tv_mac.setText(PlatformApp.outsendrecordBeanBean.getOpenMac());
        m_tv_checkresult.setText(PlatformApp.outsendrecordBeanBean.getAck());
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.outsend_record_title), null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the right toolbar button, so only the title and the back button remain.
        textRight.setVisibility(View.GONE);
    }

    /**
     * Font size 1 selects big, 2 mid and 3 small; 0 and any unknown value use the default.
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


    private void initUI_Default_Size() {
    }

    private void initIntent() {

    }

    private void initUI_Mid_Size() {
    }


    private void initUI_Big_Size() {
    }

    private void initUI_Small_Size() {
    }
}
