/*
 * Hosts two entrust pages in a CustomViewPager, with a tab strip above them and a "more" popup
 * menu on the toolbar. Tab taps go through setCurrentItemPage and tab highlighting goes through
 * onTabChanged. Both write mPosition, which each menu action reads when clicked to decide which
 * fragment to call. When PlatformApp.iEntrustMune is 1, the tab strip and the add-entrust menu
 * button are hidden and the activity opens on index 1. A local broadcast receiver is registered in
 * onCreate and unregistered in onDestroy, and refreshData reloads the index 0 page.
 */
package com.jalbero.mobileplatform.aloneApproval;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.adapter.FragmentsAdapter;
import com.jalbero.mobileplatform.aloneApproval.fragment.EntrustToMeFragment;
import com.jalbero.mobileplatform.aloneApproval.fragment.MyEntrustFragment;
import com.jalbero.mobileplatform.aloneApproval.others.Bottom2MenuPopWin;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.viewer.CustomViewPager;

import java.util.ArrayList;

public class EntrustApprovalActivity extends BaseActivity {
    /**
     * Indicator strips and labels for three tab slots; initUI hides the ctrl slot's layout and
     * relabels base and flow for the two pages.
     */
    private LinearLayout layBaseIndicate, layCtrlIndicate, layFlowIndicate, layTab;
    private TextView tvBase, tvCtrl, tvFlow;

    /**
     * Created lazily on the first tap of the toolbar's right action and reused afterwards; each
     * later tap only changes which buttons are visible.
     */
    private Bottom2MenuPopWin mMenuPopWin;
    /**
     * Both fragments live as long as the activity, and menu actions call their methods directly
     * through these fields rather than through the adapter.
     */
    private final MyEntrustFragment myEntrustFragment = new MyEntrustFragment();//我的委托
    private final EntrustToMeFragment entrustToMeFragment = new EntrustToMeFragment();//我的被委托

    private CustomViewPager mViewPager;//ViewPager
    private final ArrayList<Fragment> fragmentList = new ArrayList<>();//fragment列表
    /**
     * Selected page index, 0 or 1 with the two fragments here; menu listeners read it at click
     * time, not when they are created, so they act on the page in view.
     */
    private int mPosition;
    /**
     * When true, tab ids 1 and 2 are exchanged in setCurrentItemPage, and onTabChanged highlights
     * three slots instead of two.
     */
    private boolean isThreeFragment;

    /**
     * Kept so that onDestroy unregisters the same instance that initBroad registered.
     */
    private UpdateReceiver mUpdateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentLayout must run before initUI, which looks up views in that layout; initUI
        // also sets mPosition through onTabChanged before the toolbar menu can read it.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_decode_detail);
        initUI();
        initToolbar();
        initBroad();
    }

    private void initToolbar() {
        // PlatformApp.iEntrustMune 1 shows the entrust-to-me title; any other value shows the
        // management title.
        if (PlatformApp.iEntrustMune == 1) {
            setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.entrustToMe), null);
        } else {
            setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.entrustManage), null);
        }
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.more), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap builds the popup and wires its six listeners once; the block after
                // this if runs on every tap to put the popup back in its main mode.
                if (mMenuPopWin == null) {
                    mMenuPopWin = new Bottom2MenuPopWin(EntrustApprovalActivity.this);
                    // Buttons four to six are the filter choices; they stay hidden until the
                    // filter button is tapped.
                    mMenuPopWin.HideFourBtn();
                    mMenuPopWin.HideFiveBtn();
                    mMenuPopWin.HideSixBtn();
                    mMenuPopWin.HideFourView();
                    mMenuPopWin.HideFiveView();
                    mMenuPopWin.HideSixView();
                    // Delete is offered only on the my-entrust page, index 0.
                    if (mPosition == 0) {
                        mMenuPopWin.ShowSecondBtn();
                    } else {
                        mMenuPopWin.HideSecondBtn();
                    }
                    //添加委托
                    mMenuPopWin.setOnFirstListener(getString(R.string.addCommission), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(EntrustApprovalActivity.this, EntrustAddActivity.class));
                            mMenuPopWin.dismiss();
                        }
                    });
                    //删除委托
                    mMenuPopWin.setOnSecondListener(getString(R.string.deleteCommission), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete action goes to whichever fragment is in view, and the
                            // popup is dismissed either way.
                            if (mPosition == 0) {
                                myEntrustFragment.batchApprovalAction();
                            } else {
                                entrustToMeFragment.batchApprovalAction();
                            }
                            mMenuPopWin.dismiss();
                        }
                    });
                    //过滤
                    mMenuPopWin.setOnThreeListener(getString(R.string.filter_title), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Switches the open popup into filter mode without dismissing it: the
                            // three filter choices appear, and add, delete and filter are hidden.
                            // The next tap on the toolbar action restores the main mode.
                            mMenuPopWin.ShowFourBtn();
                            mMenuPopWin.ShowFiveBtn();
                            mMenuPopWin.ShowSixBtn();
                            mMenuPopWin.HideFirstBtn();
                            mMenuPopWin.HideSecondBtn();
                            mMenuPopWin.HideThreeBtn();
                            mMenuPopWin.HideSecondView();
                            mMenuPopWin.HideThreeView();
                            mMenuPopWin.HideFourView();
                            mMenuPopWin.ShowFiveView();
                            mMenuPopWin.ShowSixView();

                        }
                    });

                    //显示有效
                    mMenuPopWin.setOnFourListener(getString(R.string.show_effective), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each filter choice passes a string flag to the current page's query:
                            // "true" here, "false" for expired and "AllMsg" for all. Page 0 uses
                            // PostFindUserTrustees_Ex and page 1 uses postFindTrusteesByUser_Ex.
                            if (mPosition == 0) {
                                myEntrustFragment.PostFindUserTrustees_Ex("true");
                            } else {
                                entrustToMeFragment.postFindTrusteesByUser_Ex("true");
                            }
                            mMenuPopWin.dismiss();
                        }
                    });
                    //显示过期
                    mMenuPopWin.setOnFiveListener(getString(R.string.show_over), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPosition == 0) {
                                myEntrustFragment.PostFindUserTrustees_Ex("false");
                            } else {
                                entrustToMeFragment.postFindTrusteesByUser_Ex("false");
                            }
                            mMenuPopWin.dismiss();
                        }
                    });
                    //显示所有
                    mMenuPopWin.setOnSixListener(getString(R.string.show_all), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPosition == 0) {
                                myEntrustFragment.PostFindUserTrustees_Ex("AllMsg");
                            } else {
                                entrustToMeFragment.postFindTrusteesByUser_Ex("AllMsg");
                            }
                            mMenuPopWin.dismiss();
                        }
                    });
                }

                // Runs on every tap, so a popup left in filter mode reopens in main mode. Add and
                // filter are shown, the filter choices are hidden, and delete is shown only on
                // index 0.
                mMenuPopWin.ShowFirstBtn();
                mMenuPopWin.ShowThreeBtn();
                mMenuPopWin.HideFourBtn();
                mMenuPopWin.HideFiveBtn();
                mMenuPopWin.HideSixBtn();
                mMenuPopWin.ShowSecondView();
                mMenuPopWin.ShowThreeView();
                mMenuPopWin.HideFourView();
                mMenuPopWin.HideFiveView();
                mMenuPopWin.HideSixView();
                if (mPosition == 0) {//我的委托
                    mMenuPopWin.ShowSecondBtn();
                } else {
                    mMenuPopWin.HideSecondBtn();
                }
                // With iEntrustMune 1 the add button is hidden again after being shown above,
                // leaving filter, plus delete on index 0.
                if (PlatformApp.iEntrustMune == 1) {
                    mMenuPopWin.HideFirstBtn();
                }

                mMenuPopWin.showBottom(view);
            }
        });

    }

    private void initUI() {
        layBaseIndicate = findViewById(R.id.lay_base_indicate);
        layCtrlIndicate = findViewById(R.id.lay_ctrl_indicate);
        layFlowIndicate = findViewById(R.id.lay_flow_indicate);
        layTab = findViewById(R.id.lay_tab);
        tvBase = findViewById(R.id.tv_base);
        tvCtrl = findViewById(R.id.tv_ctrl);
        tvFlow = findViewById(R.id.tv_flow);
        // The layout is shared with another screen, so the base and flow labels are overwritten
        // with the two entrust page titles, and the bottom bar and the ctrl slot are hidden.
        tvBase.setText(getString(R.string.myCommission));
        tvFlow.setText(getString(R.string.entrustToMe));
        findViewById(R.id.linearLayout_bottom).setVisibility(View.GONE);
        View layCtrl = findViewById(R.id.lay_ctrl);
        layCtrl.setVisibility(View.GONE);
        // With iEntrustMune 1 the tab strip is hidden, so tabs cannot switch pages; the code below
        // opens index 1 instead.
        if (PlatformApp.iEntrustMune == 1) {
            layTab.setVisibility(View.GONE);
        }
        findViewById(R.id.lay_base).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItemPage(0);
            }
        });
        findViewById(R.id.lay_flow).setOnClickListener(new View.OnClickListener() {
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
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setCanScroll(true);
        // This insertion order fixes the page indexes that mPosition and the menu rely on: 0 is
        // myEntrustFragment, 1 is entrustToMeFragment.
        fragmentList.add(myEntrustFragment);
        fragmentList.add(entrustToMeFragment);
        //通过自定义的适配器来管理fragent
        FragmentsAdapter adapter = new FragmentsAdapter(this, mViewPager, fragmentList);
        mViewPager.setAdapter(adapter);
        // Highlights the first tab and sets mPosition to 0 before any page is chosen from the
        // intent.
        onTabChanged(0);

        //根据打开类型进入指定页面
        String openType = getIntent().getStringExtra("OPEN_TYPE");
        // An OPEN_TYPE of "1" opens index 1, while a missing extra or any other value stays on
        // index 0; iEntrustMune 1 forces "1" whatever the extra says.
        if (PlatformApp.iEntrustMune == 1) {//打开直接进入被委托
            openType = "1";
        }
        if (openType != null && openType.equals("1")) {
            setCurrentItemPage(1);//我的被委托
        }
    }

    private void setCurrentItemPage(int item) {
        // Tab changes are ignored while the shared BottomMenuPopWin instance is showing.
        if (BottomMenuPopWin.getInstance(this).isShowing()) {
            return;
        }

        // Example with isThreeFragment true: tapping lay_flow passes 1, which becomes 2, and
        // tapping lay_ctrl passes 2, which becomes 1; 0 is unchanged. mPosition is set before the
        // pager moves, so menu actions see the new page.
        if (isThreeFragment) {
            if (item == 1) {//交换排序
                item = 2;
            } else if (item == 2) {
                item = 1;
            }
        }
        mPosition = item;
        mViewPager.setCurrentItem(item);
    }

    public void onTabChanged(int position) {
        // Same guard as setCurrentItemPage: while BottomMenuPopWin is showing, neither mPosition
        // nor the highlight changes.
        if (BottomMenuPopWin.getInstance(this).isShowing()) {
            return;
        }
        this.mPosition = position;
        // The selected slot gets 0xff2fb4f2 on both its indicator and its label; the others get
        // 0xffffffff on the indicator and 0xff858585 on the label. In two-page mode, position 0
        // lights base and any other value lights flow.
        if (isThreeFragment) {
            if (position == 0) {
                layBaseIndicate.setBackgroundColor(0xff2fb4f2);
                tvBase.setTextColor(0xff2fb4f2);
                layCtrlIndicate.setBackgroundColor(0xffffffff);
                tvCtrl.setTextColor(0xff858585);
                layFlowIndicate.setBackgroundColor(0xffffffff);
                tvFlow.setTextColor(0xff858585);
            } else if (position == 1) {
                layBaseIndicate.setBackgroundColor(0xffffffff);
                tvBase.setTextColor(0xff858585);
                layCtrlIndicate.setBackgroundColor(0xff2fb4f2);
                tvCtrl.setTextColor(0xff2fb4f2);
                layFlowIndicate.setBackgroundColor(0xffffffff);
                tvFlow.setTextColor(0xff858585);
            } else {
                layBaseIndicate.setBackgroundColor(0xffffffff);
                tvBase.setTextColor(0xff858585);
                layCtrlIndicate.setBackgroundColor(0xffffffff);
                tvCtrl.setTextColor(0xff858585);
                layFlowIndicate.setBackgroundColor(0xff2fb4f2);
                tvFlow.setTextColor(0xff2fb4f2);
            }
        } else {
            if (position == 0) {
                layBaseIndicate.setBackgroundColor(0xff2fb4f2);
                tvBase.setTextColor(0xff2fb4f2);
                layFlowIndicate.setBackgroundColor(0xffffffff);
                tvFlow.setTextColor(0xff858585);
            } else {
                layBaseIndicate.setBackgroundColor(0xffffffff);
                tvBase.setTextColor(0xff858585);
                layFlowIndicate.setBackgroundColor(0xff2fb4f2);
                tvFlow.setTextColor(0xff2fb4f2);
            }
        }
    }

    /**
     * 初始化广播
     */
    private void initBroad() {
        // The receiver is given this activity and supplies its own IntentFilter;
        // LocalBroadcastManager delivers only broadcasts sent within the app process.
        mUpdateReceiver = new UpdateReceiver(this);
        IntentFilter intentFilter = mUpdateReceiver.getIntentFilter();
        LocalBroadcastManager.getInstance(EntrustApprovalActivity.this)
                .registerReceiver(mUpdateReceiver, intentFilter);
    }

    /**
     * 更新数据
     */
    public void refreshData() {
        // Only the index 0 fragment is reloaded; entrustToMeFragment is left as it is.
        myEntrustFragment.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that a failure is only logged and the popup cleanup below
        // still runs.
        if (mUpdateReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(EntrustApprovalActivity.this)
                        .unregisterReceiver(mUpdateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closes the shared BottomMenuPopWin through dismiss2 if it is still showing when the
        // activity goes away.
        if (BottomMenuPopWin.getInstance(this).isShowing()) {
            BottomMenuPopWin.getInstance(this).dismiss2();
        }
    }
}
