/*
 * Shows the shared PlatformApp.mSendEmailList as a pull-to-refresh list and lets the user choose
 * recipients. The "requestCode" extra selects the mode: 29 gives single selection with the back
 * button hidden, and any other value gives toggle-style multiple selection. Each tap changes the
 * shared bCbCheck flags directly, so the choice stays in PlatformApp after this screen closes.
 * Sure returns the chosen mail IDs through setResult.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.adapter.CompanyOrganizationStructureListView;
import com.jalbero.mobileplatform.approval.adapter.DecryptApplySendEmailListView;
import com.jalbero.mobileplatform.platformConfig;

public class DecryptSendEmailList extends Activity {

    private LinearLayout btnBack;
    private TextView btnSure;
    private TextView textTitle;
    private LinearLayout layNoData;
    private PullToRefreshListView lvApproval;
    private CompanyOrganizationStructureListView mCompanyAdapter;
    private RecyclerView rv_list;
    private DecryptApplySendEmailListView mAdapter;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {//被系统回收后恢复时，重新从启动页进入
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_decryption_filetype);
        // initToolbar has to run first, because init uses textTitle and btnBack.
        initToolbar();
        init();
    }

    private void init(){
        // When the extra is missing, it defaults to 0, which gives multi-select mode.
        requestCode = getIntent().getIntExtra("requestCode",0);
        lvApproval = (PullToRefreshListView) findViewById(R.id.lv_filetype_list);
        layNoData = (LinearLayout) findViewById(R.id.lay_no_data);

        if (requestCode == 29){
            textTitle.setText(getString(R.string.Company_List));
            mAdapter = new DecryptApplySendEmailListView(this, PlatformApp.mSendEmailList,0);
            btnBack.setVisibility(View.GONE);
        }else {
            textTitle.setText(getString(R.string.Recv_Mail));
            mAdapter = new DecryptApplySendEmailListView(this, PlatformApp.mSendEmailList,1);
        }
        lvApproval.setAdapter(mAdapter);
        lvApproval.setEmptyView(layNoData);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions start at 1 because the pull-to-refresh list counts its header row
                // first. Mode 29 clears every flag before setting the tapped one, so at most one
                // recipient stays selected.
                if (requestCode == 29){
                    for (int i =0;i<PlatformApp.mSendEmailList.size();i++){
                        PlatformApp.mSendEmailList.get(i).setbCbCheck(false);
                    }
                    PlatformApp.mSendEmailList.get(position-1).setbCbCheck(true);
                }else {
                    if (PlatformApp.mSendEmailList.get(position-1).getbCbCheck()){
                        PlatformApp.mSendEmailList.get(position-1).setbCbCheck(false);
                    }else {
                        PlatformApp.mSendEmailList.get(position-1).setbCbCheck(true);
                    }
                }
                mAdapter.setFileTypeList(PlatformApp.mSendEmailList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initToolbar() {
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnSure = (TextView) findViewById(R.id.btn_Sure);
        textTitle = (TextView) findViewById(R.id.tv_title);
    }


    private void submit() {
        String mailIdList = "";
        // Joins the mailIds of checked entries with commas, in list order. For example, checked
        // IDs "7" and "9" give "7,9", and no checked entries return an empty string, still with
        // RESULT_OK.
        for (DecryptApplySendEmail sendEmail : PlatformApp.mSendEmailList){
            if (sendEmail.getbCbCheck()){
                if (mailIdList.equals("")){
                    mailIdList = sendEmail.getmailId();
                }else {
                    mailIdList = mailIdList + "," + sendEmail.getmailId();
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("mailIdList", mailIdList);
        setResult(RESULT_OK, intent);
        finish();
    }
}
