/*
 * Builds the settings screen. It shows the current user's name, which is the nickname when that is
 * enabled and the stored version qualifies, plus an offline marker and the remaining offline time.
 * It also has rows that open the server address, lock screen, password change and options screens.
 * onCreate runs init to find views and attach listeners, then applies one of four text-size
 * presets, then registers an UpdateReceiver with LocalBroadcastManager, which onDestroy
 * unregisters. Logout asks for confirmation, clears notifications and opens DeviceRegister or,
 * after platformConfig.logout, LoginActivity. Login, offline and permission state is read from
 * static fields of PlatformApp and platformConfig.
 */
package com.jalbero.mobileplatform;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.ldvpn.core.LocalVpnService;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.Locale;

/**
 * 设置界面Activity
 */
public class SettingActivity extends BaseActivity{
    private Button btnLogout = null;
    /**
     * Kept as a field so onDestroy can unregister the same instance that initBroad registered.
     */
    private UpdateReceiver mUpdateReceiver;
    int m_iFontSize = 0; //0:default;1:big;2:mid;3:small
    private TextView m_txtCurrentUser_top;
    private TextView m_tv_server_setting;
    private TextView m_tv_lock_screen_setting;
    private TextView m_tv_change_password ;
    private TextView m_tv_settting ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated rather than opened fresh. In
        // that case the login flag is cleared, the app lock is disabled and the package's launch
        // activity is started with FLAG_ACTIVITY_CLEAR_TOP. The method then goes on to build this
        // screen as usual.
        if (null != savedInstanceState)
        {
            platformConfig.isLogin = false;
            PlatformApp.disableApplock();
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    getPackageName()
            );
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onCreate(savedInstanceState);
        // Registers this activity with PlatformApp so that closeAllActivity in the logout path can
        // include it.
        PlatformApp.addActivity(this);
        setContentLayout(R.layout.activity_setting);

        // init must run first: it finds the TextViews and the logout button and copies iFontSize
        // into m_iFontSize. initUI_for_Size dereferences those views and reads that field, so
        // swapping the calls would throw a NullPointerException.
        init();
        initUI_for_Size();
        initBroad();
  }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key sets RESULT_CANCELED for the caller; returning super's result keeps
        // the default back handling, which still closes the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            setResult(RESULT_CANCELED, new Intent());
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initUI_for_Size() {
        // Any value outside 0 to 3 falls through to the default preset, for example an unexpected
        // stored value of 7.
        switch(m_iFontSize)
        {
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
     * Every preset gives the six labels one size and the logout button one sp more, for example 16
     * and 17 here.
     */
    private void initUI_Default_Size() {
        m_txtCurrentUser_top.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tvCurrentUser.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        m_tv_server_setting.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        m_tv_lock_screen_setting.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        m_tv_change_password.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        m_tv_settting.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        btnLogout.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
    }

    private void initUI_Big_Size() {
        m_txtCurrentUser_top.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        tvCurrentUser.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        m_tv_server_setting.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        m_tv_lock_screen_setting.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        m_tv_change_password.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        m_tv_settting.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
        btnLogout.setTextSize(TypedValue.COMPLEX_UNIT_SP,31);
    }

    private void initUI_Mid_Size() {
        m_txtCurrentUser_top.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
        tvCurrentUser.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
        m_tv_server_setting.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
        m_tv_lock_screen_setting.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
        m_tv_change_password.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
        m_tv_settting.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
        btnLogout.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
    }

    private void initUI_Small_Size() {
        m_txtCurrentUser_top.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        tvCurrentUser.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        m_tv_server_setting.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        m_tv_lock_screen_setting.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        m_tv_change_password.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        m_tv_settting.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        btnLogout.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
    }

    private TextView tvCurrentUser;
    private TextView txtOfflineTime;
    private RelativeLayout rLayServerSetting;
    private RelativeLayout rLayLockScreen;
    private RelativeLayout rLayAbout;
    private RelativeLayout rLayChangePassword;
    void init()
    {
        // Reads the size once, so a change made elsewhere only takes effect when this screen is
        // created again.
        m_iFontSize = platformConfig.iFontSize;

        m_tv_server_setting = findViewById(R.id.tv_server_setting);
        m_tv_lock_screen_setting= findViewById(R.id. tv_lock_screen_setting);
        m_tv_change_password= findViewById(R.id.tv_change_password);
        m_tv_settting= findViewById(R.id.tv_settting);
        m_txtCurrentUser_top = findViewById(R.id.txtCurrentUser_top);

        tvCurrentUser = findViewById(R.id.txtCurrentUser);
        String userName = platformConfig.username;
        String szVersion = SPUtils.getSZVersion(this);
        // The nickname replaces the account name only when the flag is on and the stored version
        // meets IConstant.SUPVersion_240910.
        if (PlatformApp.mbIsUserNickName
                && CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_240910, null)) {
            userName = platformConfig.screenWaterMarkNickName;
        }
        // The offline suffix is added only here; dealOfflineModel's else branch sets the name
        // again without it.
        if (PlatformApp.isOfflineModel) {
            userName += getString(R.string.offline);
        }
        tvCurrentUser.setText(userName);
        txtOfflineTime = findViewById(R.id.txtOfflineTime);
        // A stored value of 0 for this username counts as unset and falls back to
        // platformConfig.offlineTime.
        long time = SPUtils.getOfflineRTime(this, platformConfig.username);
        time = time == 0 ? platformConfig.offlineTime : time;
        dealOfflineModel(time);
        // Visibility here depends only on the offline flag and replaces whatever dealOfflineModel
        // just set, including its GONE when rtime is 0 or less.
        txtOfflineTime.setVisibility(PlatformApp.isOfflineModel ? View.VISIBLE : View.GONE);
        // 服务器地址设置
        rLayServerSetting = findViewById(R.id.layoutServerAddr);
        rLayServerSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),ServerSetting.class);
                // The FromSetting extra tells ServerSetting that it was opened from this screen.
                intent.putExtra("FromSetting",true);
                startActivity(intent);
            }
        });
        // 锁屏设置
        rLayLockScreen = findViewById(R.id.lockappRelativeLayout);
        rLayLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), lockScreenSetting.class);
                startActivity(intent);
            }
        });

        rLayChangePassword = findViewById(R.id.changePasswordRLay);
        rLayChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a value of 0 for iDomainUser opens ChangePasswordActivity with PSW set to
                // NotAccordRule; any other value shows the not_change_password toast instead.
                if (PlatformApp.iDomainUser == 0){
                    Intent intent = new Intent();
                    intent.putExtra("PSW", "NotAccordRule");
                    intent.setClass(getApplicationContext(), ChangePasswordActivity.class);
                    startActivity(intent);
                }else{
                    ToastUtil.show(SettingActivity.this,0,getString(R.string.not_change_password));
                }

            }
        });
        RelativeLayout settingLayout = findViewById(R.id.settingLayout);
        settingLayout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),SettingOptionsActivity.class);
                startActivity(intent);
            }
        });

        // 退出系统
        btnLogout = findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new btnLogoutOnClickListener());

        // The toolbar's left icon closes only this activity.
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When permission was refused, the lock screen and password rows are hidden; the logout
        // branch on the same flag goes to DeviceRegister.
        if(PlatformApp.isRefusePermission){
            rLayLockScreen.setVisibility(View.GONE);
            rLayChangePassword.setVisibility(View.GONE);
        }
    }

    // 初始化广播
    private void initBroad() {
        // The receiver gets this activity as its context and supplies its own IntentFilter.
        // Because LocalBroadcastManager is used, it only receives broadcasts sent inside this
        // app's process.
        mUpdateReceiver = new UpdateReceiver(this);
        IntentFilter intentFilter = mUpdateReceiver.getIntentFilter();
        LocalBroadcastManager.getInstance(SettingActivity.this).registerReceiver(mUpdateReceiver, intentFilter);
    }

    /**
     * 处理离线模式
     */
    public void dealOfflineModel(long rtime) {
        // rtime is in minutes, split into hours and minutes. For example, 125 shows as 2 and 5.
        // Locale.CHINESE keeps the number formatting fixed whatever the device locale is.
        if (PlatformApp.isOfflineModel && rtime > 0) {
            txtOfflineTime.setVisibility(View.VISIBLE);
            long time = rtime;
            long minute = time / 60;
            long second = time % 60;
            txtOfflineTime.setText(String.format(Locale.CHINESE, getString(R.string.remainOfftime),
                    (int) minute, (int) second));
        } else {
            // Outside offline mode, or when no time remains, the label is hidden and the name is
            // reset to the nickname or account name, without the offline suffix.
            String userName = platformConfig.username;
            String szVersion = SPUtils.getSZVersion(this);
            if (PlatformApp.mbIsUserNickName
                    && CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_240910, null)) {
                userName = platformConfig.screenWaterMarkNickName;
            }
            tvCurrentUser.setText(userName);
            txtOfflineTime.setVisibility(View.GONE);
        }
    }

    class btnLogoutOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The message differs in offline mode (logOutNote2). A null negative listener leaves
            // the cancel button's handling to BaseDialog.
            final BaseDialog baseDialog = new BaseDialog(SettingActivity.this);
            baseDialog.setTitle(R.string.note);
            baseDialog.setMessage(PlatformApp.isOfflineModel? getString(R.string.logOutNote2):getString(R.string.logOutNote));
            baseDialog.setNegativeButton(null);
            baseDialog.setPositiveButton(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 注销系统
                    if (PlatformApp.isRefusePermission){
                        dologoutAction();
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, DeviceRegister.class);
                        PlatformApp.closeAllActivity();
                        startActivity(intent);
                        baseDialog.dismiss();
                    }else{
                        // Lowers the shared LocalVpnService.IsRunning flag before the session is
                        // ended. Only this branch does that and calls platformConfig.logout.
                        if (LocalVpnService.IsRunning) {
                            LocalVpnService.IsRunning = false;
                        }
                        dologoutAction();
                        platformConfig.logout(SettingActivity.this, false);
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, LoginActivity.class);
                        PlatformApp.closeAllActivity();
                        startActivity(intent);
                        baseDialog.dismiss();
                    }

                }
            });
        }

    }

    /**
     * Cancels every notification this app has posted; any exception from the service lookup or the
     * cancel is caught and printed, so logout still goes on.
     */
    private void dologoutAction() {
        try {
            NotificationManager mNotificationManager = (NotificationManager) (getSystemService(NOTIFICATION_SERVICE));
            mNotificationManager.cancelAll();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initBroad ran. Errors from
        // unregistering are printed instead of thrown.
        if (mUpdateReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
