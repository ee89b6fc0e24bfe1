/*
 * Shows one out-send file record as three pager pages: basic information, device codes and a
 * software library. initIntent reads the title and record uuid, and initUI builds the pages in
 * that order and hands the uuid to the two list fragments. onTabChanged keeps m_iType, the bottom
 * buttons, the toolbar's right text and the indicator colours in step with the visible page. On
 * the basic page the OK button checks the fragment's fields, asks for confirmation and sends the
 * whole bean through BusinessUtil.ModifyOutSendFileHTTP. On the other two pages the add button
 * opens an editor activity whose result reloads that page's list.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.adapter.FragmentsAdapter;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.HttpRequestI;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.KeyBoardUtils;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.CustomViewPager;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OutSendFileDetailActivity extends BaseActivity {

    /**
     * Index of the visible page (0 basic, 1 device codes, 2 software), set by initUI and
     * onTabChanged; the OK, add and toolbar-right handlers all branch on it.
     */
    public int m_iType;
    private Button m_btnOk, m_btnCancel, m_btn_add;
    private CustomViewPager mViewPager;
    private String mTitle = "";
    private String m_strUuid = "";
    private long lastClickTime; // 防止快速点击
    /**
     * MD5 seed rebuilt just before each modify request and passed along with it.
     */
    private String m_strSeed;
    /**
     * Page order here is the pager order, so index 0, 1 and 2 must stay basic, device codes and
     * software for onTabChanged and setCurrentItemPage to match.
     */
    private final ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Result code handed to the caller on leaving: -1 until a modify request returns status "200",
     * then 0.
     */
    private int m_iIsModify = -1;

    // 基本信息,设备管控，软件管控 页面底下指示条
    private LinearLayout layBaseIndicate, layCtrlIndicate, layFlowIndicate;
    private TextView tvBase, tvCtrl, tvFlow;

    private MachineCodeFragment m_MachineCodebaseFragment; // 设备特征码
    private SoftWareFragment m_SoftWareFragment; // 软件库
    private OutSendFileBaseDetailFragment m_baseFragment; // 基本信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the system recreates this activity from saved state, login is reset, the app lock
        // is disabled and the launcher activity is started with CLEAR_TOP, while this instance
        // still goes on to build its views below.
        if (savedInstanceState != null) {
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // The base class's onCreate runs before setContentLayout, initIntent, initUI and
        // initToolbar, so the views and the toolbar's textRight exist before any handler reads
        // them.
        super.onCreate(savedInstanceState);
        PlatformApp.addActivity(this);
        setContentLayout(R.layout.activity_outsendfile_detail);
        initIntent();
        initUI();
        try {
            initToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initHttp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1001 and 1002 come from the add button; a child result code of 0, the same
        // value this screen reports after a successful modification, makes the matching fragment
        // reload its list.
        if (requestCode == 1001) { // 添加设备码 activity 返回
            if (resultCode == 0) m_MachineCodebaseFragment.initData();
        } else if (requestCode == 1002) { // 添加软件库 activity 返回
            if (resultCode == 0) m_SoftWareFragment.initData();
        }
    }

    /**
     * The back key does the same as the toolbar's left button (set the result, leave batch mode in
     * both list fragments) but leaves the finishing to super.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent it = new Intent();
            setResult(m_iIsModify, it);
            // 隐藏批量审批按钮
            m_MachineCodebaseFragment.batchApprovalAction_Hide();
            m_SoftWareFragment.batchApprovalAction_Hide();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the record bean held on PlatformApp so that a later detail screen does not see
        // this record's data.
        PlatformApp.outsendfileBeanBean = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground closes any progress dialog still showing, for instance
        // after coming back from an editor activity.
        dismissProgressDialog();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without the "TitleType" extra the standard record title is used; a missing "Uuid"
        // becomes a single space, which is then passed to both list fragments and to the editor
        // activities.
        mTitle = intent.hasExtra("TitleType") ? intent.getStringExtra("TitleType") : getString(R.string.outsend_record_title);
        m_strUuid = intent.hasExtra("Uuid") ? intent.getStringExtra("Uuid") : " ";
    }

    // 设置右上角 文本为 "编辑"
    public void SetRithtBtnText() {
        // Public so other code can put the right-hand toolbar label back to "edit", the label the
        // right-button handler reads as "not in batch mode".
        textRight.setText(getString(R.string.action_edit));
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, mTitle, null);
        // The left toolbar button reports m_iIsModify as the result, takes both list fragments out
        // of batch mode, then finishes.
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                setResult(m_iIsModify, it);
                // 隐藏批量审批按钮
                m_MachineCodebaseFragment.batchApprovalAction_Hide();
                m_SoftWareFragment.batchApprovalAction_Hide();
                finish();
            }
        });

        // The right toolbar text acts as a toggle on the device and software pages, switching the
        // current page's fragment into batch mode (1) or out of it (0).
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, "", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (m_iType == 0) { // 基本信息

                } else if (m_iType == 1) { // 设备控制
                    // The visible label is the only record of the toggle state: "edit" means batch
                    // mode is off, so pressing it turns batch mode on and changes the label to
                    // "cancel".
                    if (getString(R.string.action_edit).equals(textRight.getText().toString())) {
                        textRight.setText(getString(R.string.action_cancel));
                        m_MachineCodebaseFragment.batchApprovalAction(1);
                    } else {
                        textRight.setText(getString(R.string.action_edit));
                        m_MachineCodebaseFragment.batchApprovalAction(0);
                    }
                } else if (m_iType == 2) { // 软件控制
                    if (getString(R.string.action_edit).equals(textRight.getText().toString())) {
                        textRight.setText(getString(R.string.action_cancel));
                        m_SoftWareFragment.batchApprovalAction(1);
                    } else {
                        textRight.setText(getString(R.string.action_edit));
                        m_SoftWareFragment.batchApprovalAction(0);
                    }
                }
            }
        });
    }

    private void initUI() {
        // The pager starts on page 0, and onTabChanged(0) at the end of initUI makes the buttons
        // and indicators match it.
        m_iType = 0;

        layBaseIndicate = findViewById(R.id.lay_base_indicate);
        layCtrlIndicate = findViewById(R.id.lay_ctrl_indicate);
        layFlowIndicate = findViewById(R.id.lay_flow_indicate);
        tvBase = findViewById(R.id.tv_base);
        tvCtrl = findViewById(R.id.tv_ctrl);
        tvFlow = findViewById(R.id.tv_flow);
        View layBase = findViewById(R.id.lay_base);
        View layCtrl = findViewById(R.id.lay_ctrl);
        View layFlow = findViewById(R.id.lay_flow);

        layBase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCurrentItemPage(0);
            }
        });

        layFlow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCurrentItemPage(1);
            }
        });

        layCtrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCurrentItemPage(2);
            }
        });

        // 确认
        m_btnOk = findViewById(R.id.btn_ok);
        m_btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeybord(OutSendFileDetailActivity.this);
                if (m_iType == 0) { // 基本信息 修改
                    // Open times must lie in 0..65535; for example 70000 stops at the first check
                    // and -1 at the second, each with its own toast and without sending anything.
                    int iCount = m_baseFragment.GetOpentimes();
                    if (iCount > 65535) {
                        ToastUtil.show(mContext, -1,
                                R.string.opentimes_limit_65535);
                        return;
                    }

                    if (iCount < 0) {
                        ToastUtil.show(mContext, -1,
                                R.string.opentimes_limit_0);
                        return;
                    }

                    // 如果需要校验注册码，则注册码不能为空
                    if (!m_baseFragment.CheckComputerCodeValue()) {
                        ToastUtil.show(mContext, -1,
                                R.string.computercode_Empty);
                        return;
                    }

                    BaseDialog buildDialog = new BaseDialog(OutSendFileDetailActivity.this);
                    buildDialog.setTitle(R.string.note);
                    buildDialog.setMessage(getString(R.string.ModifyBtnNote));
                    buildDialog.setNegativeButton(null);
                    buildDialog.setPositiveButton(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The same millisecond stamp goes into the MD5 seed and is also sent
                            // as the request's last argument.
                            long stamp = System.currentTimeMillis();
                            String time = stamp + "";
                            String companyNumber = PlatformApp.strCurCompanyNumber;
                            BusinessUtil bUtil = BusinessUtil.getInstance(mContext);
                            // The seed hashes a fixed prefix, the current company number and the
                            // stamp as text, so it changes on every request.
                            String md5String = BusinessUtil.stringToMD5("APP_SECRET_PLACEHOLDER" + companyNumber + time);
                            m_strSeed = md5String;
                            // UpdOutSendFileBean must run before getOutSendFileBean so the bean
                            // holds the values currently in the form; a null bean stops here with
                            // a toast and the dialog stays open.
                            m_baseFragment.UpdOutSendFileBean();
                            OutSendFileBean bean = m_baseFragment.getOutSendFileBean();
                            if (bean == null) {
                                ToastUtil.show(mContext, -1, "数据异常!!!");
                                return;
                            }
                            try {
                                // 提交修改
                                bUtil.ModifyOutSendFileHTTP(bean.getId(), bean.getUuid(), bean.getFileName(), bean.getOperator(), bean.getDepName(), bean.getOpenRights(), bean.getCreateDate(), bean.getBeginDate(), bean.getEndDate(), bean.getOpenTimes_i(), bean.getCheckCc_i(), bean.getComputerCode(),
                                        bean.getOpenedTimes_i(), bean.getStatusn_i(), bean.getRemark(), bean.getCreateTime(), bean.getUpdateTime(), companyNumber, bean.getCompanyCode(), bean.getOpenRightList(), bean.getCheckMachineCode_i(),
                                        bean.getCheckTrustSoft_i(), bean.getSzPassword(), bean.getBackPassword(), bean.getSignMsg(), bean.getCheckEndWarn_i(), bean.getStaffAccount(),
                                        bean.getOutsendaccess(1), bean.getOutsendaccess(128), bean.getOutsendaccess(4), bean.getOutsendaccess(8),
                                        bean.getOutsendaccess(16), bean.getOutsendaccess(32), bean.getOutsendaccess(64), m_strSeed, bean.getOutsendaccess(256), stamp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only responses of type HTTP_ModifyOutSendFile are handled; result
                            // false means the request itself failed and gives the generic failure
                            // toast.
                            bUtil.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {

                                @Override
                                public void onHttpRequestResult(String type, boolean result, String responseValue) {
                                    if (type.equals(IConstant.HTTP_ModifyOutSendFile)) {
                                        if (result == true) {
                                            try {
                                                JSONObject json = new JSONObject(responseValue);
                                                String strStatus = json.getString("status");
                                                // Status "200" marks the record as modified, so
                                                // m_iIsModify becomes 0 and the caller receives 0
                                                // when this screen is left.
                                                if (strStatus.equals("200")) {
                                                    m_iIsModify = 0;
                                                    ToastUtil.show(mContext, mContext.getString(R.string.actionSuc));
                                                } else {
                                                    // Other statuses are turned into a message by
                                                    // Content.getStatContent; a non-numeric status makes
                                                    // Integer.valueOf throw, which the catch below
                                                    // reports as a data error.
                                                    String statContent = Content.getStatContent(mContext, Integer.valueOf(strStatus));
                                                    ToastUtil.show(mContext, -1, statContent);
                                                }
                                            } catch (Exception e) {
                                                ToastUtil.show(mContext, -1, "数据异常!!!");
                                                e.printStackTrace();
                                            }
                                        } else {
                                            ToastUtil.show(mContext, -1, mContext.getString(R.string.actionExecuFail));
                                        }
                                    }
                                }
                            });
                            // The confirmation dialog is closed once the request is sent and the
                            // listener is registered, without waiting for the response.
                            buildDialog.dismiss();
                        }
                    });
                }
            }
        });

        // 添加
        m_btn_add = findViewById(R.id.btn_add);
        m_btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeybord(OutSendFileDetailActivity.this);
                // Opens the matching editor in mode 1 for this record's uuid; the request code
                // tells onActivityResult which fragment to reload.
                if (m_iType == 1) { // 添加设备码
                    Intent intent = new Intent(OutSendFileDetailActivity.this, MachineCodeModifyActivity.class);
                    intent.putExtra("Mode", 1);
                    intent.putExtra("Uuid", m_strUuid);
                    startActivityForResult(intent, 1001);
                } else if (m_iType == 2) { // 添加软件库
                    Intent intent = new Intent(OutSendFileDetailActivity.this, SoftWareModifyActivity.class);
                    intent.putExtra("Mode", 1);
                    intent.putExtra("Uuid", m_strUuid);
                    startActivityForResult(intent, 1002);
                }
            }
        });

        // 取消按钮
        m_btnCancel = findViewById(R.id.btn_cancel);
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mViewPager = findViewById(R.id.viewpager);
        // Swiping between pages is allowed in addition to tapping the tab areas.
        mViewPager.setCanScroll(true);

        // 基本信息
        m_baseFragment = OutSendFileBaseDetailFragment.newInstance();
        fragmentList.add(m_baseFragment);

        // 设备校验码
        m_MachineCodebaseFragment = MachineCodeFragment.newInstance();
        m_MachineCodebaseFragment.SetUuid(m_strUuid);
        fragmentList.add(m_MachineCodebaseFragment);

        // 软件库
        m_SoftWareFragment = SoftWareFragment.newInstance();
        m_SoftWareFragment.SetUuid(m_strUuid);
        fragmentList.add(m_SoftWareFragment);

        // The adapter gets the pager and the three fragments in list order.
        FragmentsAdapter adapter = new FragmentsAdapter(this, mViewPager, fragmentList);
        mViewPager.setAdapter(adapter);
        // Called directly so the initial state is set without waiting for a page change; it
        // already uses both list fragments, so they must be created above first.
        onTabChanged(0);
    }

    private void initHttp() {

    }

    // 设备控制、软件控制
    private void ShowBtn_for_1_2() {
        // On the list pages only the add button is shown, and on the basic page only OK; the
        // cancel button stays hidden on every page.
        m_btn_add.setVisibility(View.VISIBLE);
        m_btnCancel.setVisibility(View.GONE);
        m_btnOk.setVisibility(View.GONE);
    }

    // 基本信息
    private void ShowBtn_for_0() {
        m_btn_add.setVisibility(View.GONE);
        m_btnCancel.setVisibility(View.GONE);
        m_btnOk.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the tap codes 1 and 2 into page indexes: the flow area passes 1 and opens page 2
     * (software), the control area passes 2 and opens page 1 (device codes), and 0 stays 0.
     */
    private void setCurrentItemPage(int iType) {
        if (iType == 2) {
            iType = 1;
        } else if (iType == 1) {
            iType = 2;
        }
        mViewPager.setCurrentItem(iType);
    }

    /**
     * Public so it can be called when the pager's page changes; each branch sets the buttons,
     * m_iType, the accent colour on the active indicator and text, white bars and grey text on the
     * others, and the right toolbar text.
     */
    public void onTabChanged(int iIndex) {
        if (iIndex == 0) { // 基本信息
            this.ShowBtn_for_0();

            // Leaving a list page always ends its batch mode, so neither fragment stays in batch
            // mode while the basic page is visible, where the right toolbar text is hidden.
            m_MachineCodebaseFragment.batchApprovalAction(0);
            m_SoftWareFragment.batchApprovalAction(0);

            m_iType = 0;
            layBaseIndicate.setBackgroundColor(0xff2fb4f2);
            tvBase.setTextColor(0xff2fb4f2);
            layCtrlIndicate.setBackgroundColor(0xffffffff);
            tvCtrl.setTextColor(0xff858585);
            layFlowIndicate.setBackgroundColor(0xffffffff);
            tvFlow.setTextColor(0xff858585);
            textRight.setVisibility(View.GONE);
        } else if (iIndex == 1) { // 设备控制
            this.ShowBtn_for_1_2();
            // The label is reset to "edit" and the other list fragment leaves batch mode, so the
            // toggle starts off on each newly shown list page.
            this.textRight.setText(getString(R.string.action_edit));
            m_SoftWareFragment.batchApprovalAction(0);
            m_iType = 1;
            layBaseIndicate.setBackgroundColor(0xffffffff);
            tvBase.setTextColor(0xff858585);
            layCtrlIndicate.setBackgroundColor(0xff2fb4f2);
            tvCtrl.setTextColor(0xff2fb4f2);
            layFlowIndicate.setBackgroundColor(0xffffffff);
            tvFlow.setTextColor(0xff858585);
            textRight.setVisibility(View.VISIBLE);
        } else { // 软件控制
            this.ShowBtn_for_1_2();
            this.textRight.setText(getString(R.string.action_edit));
            m_MachineCodebaseFragment.batchApprovalAction(0);
            m_iType = 2;
            layBaseIndicate.setBackgroundColor(0xffffffff);
            tvBase.setTextColor(0xff858585);
            layCtrlIndicate.setBackgroundColor(0xffffffff);
            tvCtrl.setTextColor(0xff858585);
            layFlowIndicate.setBackgroundColor(0xff2fb4f2);
            tvFlow.setTextColor(0xff2fb4f2);
            textRight.setVisibility(View.VISIBLE);
        }
    }

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 900) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
