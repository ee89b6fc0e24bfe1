/*
 * Settings screen where the user changes language and font size through dialogs, toggles
 * Wi-Fi-only download and push notifications per user, switches a local VPN service on and off,
 * opens the guide and about screens, and shares a copy of the log file. onCreate builds the
 * toolbar, then initUI binds views, reads saved settings and attaches switch listeners, and only
 * then does initUI_for_Size apply text sizes, because it needs both the views and the m_iFontSize
 * value that initUI sets. VPN state is kept as an int under the "VPN" key of the "config"
 * preferences. It is driven through showNotifiBeforeVPN, the system consent screen,
 * onActivityResult and startVPNService. The activity registers itself as a LocalVpnService status
 * listener in initUI and unregisters in onDestroy.
 */
package com.jalbero.mobileplatform;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.others.ShowFontSizeDlg;
import com.jalbero.mobileplatform.aloneApproval.others.ShowLanguageDlg;
import com.jalbero.mobileplatform.appgate.AgentInfo;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.ldvpn.core.AppProxyManager;
import com.jalbero.mobileplatform.ldvpn.core.LocalVpnService;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.LanguageUtil;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ShSwitchView;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.io.File;
import java.io.IOException;

public class SettingOptionsActivity extends BaseActivity implements View.OnClickListener,
		LocalVpnService.onStatusChangedListener {

	private TextView			m_tv_setting_about;						//我的设置关于和版本
	private RelativeLayout		m_layout_FontSize;						//字体工具设置
	private TextView			m_tvFontSize;						//字体大小

	private RelativeLayout      m_layout_notifi;                       //通知
	private RelativeLayout      m_layout_Wifi;
	private RelativeLayout		m_layout_guidelines;					//使用指南
	private RelativeLayout		m_layout_log;							//发送日志
	
	private TextView			m_tvCurLan;
	private ShSwitchView        mNotifiSwitch;                         //通知按钮
	private TextView			m_tv_wifi_check,m_tv_notifi_check,
			m_tv_Language,m_tv_FontSize_left;         //Wifi，通知，语言，字体

	/**
	 * Font size index copied from platformConfig.iFontSize in initUI: 0 default, 1 big, 2 mid, 3
	 * small; any other value is treated as default.
	 */
	int m_iFontSize = 0;                                  //字体大小
    /**
     * Request code for the VPN consent activity; onActivityResult handles only this code itself
     * and passes every other code, such as the 1025 file-access request, to the base class.
     */
    private final static int START_VPN_SERVICE_REQUEST_CODE = 1985;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A non-null bundle means the activity is being recreated rather than opened fresh, so the
		// login flag is cleared, the app lock disabled and the launcher activity restarted with
		// CLEAR_TOP; setup below still runs for this instance.
		if (savedInstanceState != null) {
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();

			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_settingoptions);

		initToolbar();
		initUI();
		initUI_for_Size();

	}
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached after the consent screen launched from showNotifiBeforeVPN; "VPN" is set to 1
		// only when consent was given and startVPNService actually started the service.
		if (requestCode == START_VPN_SERVICE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
                boolean bVal = startVPNService();

                if(!bVal)
                {
                    // startVPNService returns false when no proxy address could be built, so the
                    // failure dialog is shown and the switch is reset there.
                    showNotifiReadVPN();
                }
                else
                {
                    SharedPreferences.Editor editor = m_sp.edit();
                    editor.putInt("VPN", 1);
                    editor.commit();
                }
			} else {
				// Consent refused: the switch is turned back off and the stored state cleared so
				// the next launch does not show the VPN as on.
				if (platformConfig.initialize != null) {
					platformConfig.initialize.getLogger("SettingOptionsActivity").info("onActivityResult Switch VPN Close");
				}

				m_VpnSwitch.setOn(false);
				SharedPreferences.Editor editor = m_sp.edit();
				editor.putInt("VPN", 0);
				editor.commit();
			}
			
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

    private void initUI_for_Size() {
        // Must run after initUI, because it reads m_iFontSize and the text views that initUI
        // assigns; calling it earlier would hit null views.
        switch (m_iFontSize) {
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
     * Each size preset gives the value labels (current language and font size) a size 3 sp smaller
     * than the row titles, e.g. 13 sp against 16 sp here.
     */
    private void initUI_Default_Size() {
    	m_tvCurLan.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		m_tvFontSize.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		m_tv_wifi_check.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		m_tv_notifi_check.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		m_tv_Language.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		m_tv_FontSize_left.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		m_tv_setting_about.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

	}

	private void initUI_Big_Size() {
		m_tvCurLan.setTextSize(TypedValue.COMPLEX_UNIT_SP,27);
		m_tvFontSize.setTextSize(TypedValue.COMPLEX_UNIT_SP,27);
		m_tv_wifi_check.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
		m_tv_notifi_check.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
		m_tv_Language.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
		m_tv_FontSize_left.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
		m_tv_setting_about.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
	}

	private void initUI_Mid_Size() {
		m_tvCurLan.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		m_tvFontSize.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		m_tv_wifi_check.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
		m_tv_notifi_check.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
		m_tv_Language.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
		m_tv_FontSize_left.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
		m_tv_setting_about.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
	}

	private void initUI_Small_Size() {
		m_tvCurLan.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
		m_tvFontSize.setTextSize(TypedValue.COMPLEX_UNIT_SP,7);
		m_tv_wifi_check.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
		m_tv_notifi_check.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
		m_tv_Language.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
		m_tv_FontSize_left.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
		m_tv_setting_about.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
	}
    
	private ShSwitchView m_VpnSwitch;
	private TextView     m_tv_vpn;
	private RelativeLayout m_rlay_vpn;
	/**
	 * The "config" preferences file, opened in initUI and shared by every VPN switch path and
	 * onActivityResult.
	 */
	SharedPreferences m_sp;
	/**
	 * Stored VPN state, 0 off and 1 on, read once in initUI to set the initial switch position.
	 */
	int               m_iVPN  = 0;
	/**
	 * Whether the VPN row is shown; copied from the stored "IsEnableAppGate" flag and used again
	 * when the switch is turned on.
	 */
	boolean           m_bisEnableAppGate = false;
	private void initUI() {
		m_iFontSize = platformConfig.iFontSize;
		findViewById(R.id.layout_setting_about).setOnClickListener(this);
		findViewById(R.id.layout_language).setOnClickListener(this);
		m_layout_FontSize = (RelativeLayout) findViewById(R.id.layout_FontSize);
		// The font size row is hidden, although a click listener is still attached to it below.
		m_layout_FontSize.setVisibility(View.GONE);
		m_layout_guidelines = (RelativeLayout) findViewById(R.id.layout_guidelines);//使用指南
		m_layout_guidelines.setOnClickListener(this);


		findViewById(R.id.layout_FontSize).setOnClickListener(this);

		m_tvCurLan = (TextView) findViewById(R.id.tv_curLanguage);
		String strLan = LanguageUtil.getSelectLanguage(SettingOptionsActivity.this);

		m_tvCurLan.setText(strLan);
		m_layout_log = (RelativeLayout) findViewById(R.id.layout_log);
		m_layout_log.setOnClickListener(this);

		m_tvFontSize = (TextView) findViewById(R.id.tv_FontSize);

		// Picks the label that describes the saved font size; index 0 and unknown values both show
		// the language_auto string.
		switch (platformConfig.iFontSize) {
			case 0:
				m_tvFontSize.setText(getString(R.string.language_auto));
				break;
			case 1:
				m_tvFontSize.setText(getString(R.string.font_size_big));
				break;
			case 2:
				m_tvFontSize.setText(getString(R.string.font_size_mid));
				break;
			case 3:
				m_tvFontSize.setText(getString(R.string.font_size_small));
				break;
			default:
				m_tvFontSize.setText(getString(R.string.language_auto));
				break;
		}

		m_tv_wifi_check = (TextView) findViewById(R.id.tv_wifi_check);
		m_tv_notifi_check = (TextView) findViewById(R.id.tv_notifi_check);
		m_tv_Language =(TextView)findViewById(R.id.tv_Language);
		m_tv_FontSize_left = (TextView)findViewById(R.id.tv_FontSize_left);
		m_tv_setting_about = (TextView)findViewById(R.id.tv_setting_about);

		ShSwitchView wifi_switch = (ShSwitchView)findViewById(R.id.wifi_check);
		// The Wi-Fi download setting is stored per user, so the switch shows and writes the value
		// for platformConfig.username.
		final boolean bWIFIDwonload = SPUtils.isWIFIDownload(SettingOptionsActivity.this, platformConfig.username);
		wifi_switch.setOn(bWIFIDwonload);
		wifi_switch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean isOn) {
				SPUtils.storeWIFIDownload(SettingOptionsActivity.this, platformConfig.username, isOn);
			}
		});
		
		mNotifiSwitch = (ShSwitchView)findViewById(R.id.notifi_check);
		final boolean b = SPUtils.isNotifi(SettingOptionsActivity.this, platformConfig.username);
		mNotifiSwitch.setOn(b);
		mNotifiSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean isOn) {
				// Turning notifications off is not saved here; showNotifiRead asks for
				// confirmation, and only its confirm button stores false.
				if(!isOn){
					showNotifiRead();
					return;
				}
				
				SPUtils.storeNotifi(SettingOptionsActivity.this, platformConfig.username,true);
				
				// Turning notifications on sends the saved push token to the server again so that
				// pushes resume for this user.
				String token = SPUtils.getPushToken(SettingOptionsActivity.this);
				BusinessUtil.getInstance(SettingOptionsActivity.this).updateDeviceToken(platformConfig.username,token);
				
				ToastUtil.show(SettingOptionsActivity.this, getString(R.string.pushOn));
			}
		});


		if( AppProxyManager.isLollipopOrAbove ) {
			new AppProxyManager( this );
		}

		// Registered here and removed in onDestroy; turning the VPN switch off also removes all
		// listeners, this one included.
		LocalVpnService.addOnStatusChangedListener( this );

		m_VpnSwitch = (ShSwitchView)findViewById(R.id.vpn_check);
		m_tv_vpn = (TextView)findViewById(R.id.tv_vpn);
		m_rlay_vpn = (RelativeLayout)findViewById(R.id.rlay_vpn);

		{
			m_sp = getSharedPreferences("config", Context.MODE_PRIVATE);
			m_iVPN = m_sp.getInt("VPN", 0);

			m_bisEnableAppGate = false;
			boolean bisEnableAppGate = m_sp.getBoolean("IsEnableAppGate", false);
			if(!bisEnableAppGate){
				m_bisEnableAppGate=false;
				m_VpnSwitch.setVisibility(View.GONE);
				m_tv_vpn.setVisibility(View.GONE);
				m_rlay_vpn.setVisibility(View.GONE);
			}else{
				m_bisEnableAppGate=true;
				m_VpnSwitch.setVisibility(View.VISIBLE);
				m_tv_vpn.setVisibility(View.VISIBLE);
				m_rlay_vpn.setVisibility(View.VISIBLE);
			}
			// The switch starts on only if the stored state is non-zero and the feature flag is
			// set; e.g. VPN=1 with the flag false starts off and the row stays hidden.
			m_VpnSwitch.setOn((m_iVPN==0||!m_bisEnableAppGate)?false:true);
		}

		m_VpnSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
				@Override
				public void onSwitchStateChange(boolean isOn) {
					SharedPreferences.Editor editor = m_sp.edit();

					// Switching off clears the running flag and stored state at once, without a
					// dialog, then drops every status listener.
					if(!isOn){
						if (platformConfig.initialize != null) {
							platformConfig.initialize.getLogger("SettingOptionsActivity").info("Switch VPN Close");
						}

						LocalVpnService.IsRunning = false;
						editor.putInt("VPN", 0);

						editor.commit();

						LocalVpnService.removeAllOnStatusChangedListener();

						ToastUtil.show(SettingOptionsActivity.this, getString(R.string.close_text));

						return;
					}


					if (platformConfig.initialize != null) {
						platformConfig.initialize.getLogger("SettingOptionsActivity").info("Switch VPN Open");
					}

					if(m_bisEnableAppGate){

						if (platformConfig.initialize != null) {
							platformConfig.initialize.getLogger("SettingOptionsActivity").info("LocalVpnService.IsRunning:"+LocalVpnService.IsRunning);
						}

						//判断是否处于开启状态,没有，就提示信息
							if(!LocalVpnService.IsRunning)
							{
								showNotifiBeforeVPN();
							}else{
								showNotifiReadVPN();

								editor.putInt("VPN", 0);
								editor.commit();
							}
					}else{
						// With the feature disabled, turning the switch on always ends in the
						// failure dialog, which turns it back off.
						showNotifiReadVPN();

						editor.putInt("VPN", 0);
						editor.commit();
					}
				}
			});

		// 权限变了
		if (PlatformApp.isRefusePermission) {
			m_layout_notifi = (RelativeLayout) findViewById(R.id.layout_notifi_check);
			m_layout_Wifi = (RelativeLayout) findViewById(R.id.layout_wifi_check);

			m_layout_notifi.setVisibility(View.GONE);
			m_layout_Wifi.setVisibility(View.GONE);

		}
	}

	private void showNotifiBeforeVPN() {
		final BaseDialog baseDialog = new BaseDialog(SettingOptionsActivity.this);
		baseDialog.setTitle(getString(R.string.note));
		baseDialog.setMessage(getString(R.string.NotifiBeforeVPN));
		baseDialog.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel turns the VPN switch back off so it matches the stored state.
				m_VpnSwitch.setOn(false);
				baseDialog.dismiss();
			}
		});

		baseDialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseDialog.dismiss();
				// prepare returns null when VPN consent is already held, so the service can be
				// started at once; otherwise the consent screen is launched and the flow continues
				// in onActivityResult.
				Intent intent = LocalVpnService.prepare( SettingOptionsActivity.this );
				if( intent == null ) {
					boolean bResult = startVPNService();
					if (platformConfig.initialize != null) {
						platformConfig.initialize.getLogger("SettingOptionsActivity").info("startVPNService Result:"+bResult);
					}
					if(!bResult)
						showNotifiReadVPN();
					else{
						SharedPreferences.Editor editor = m_sp.edit();
						editor.putInt("VPN", 1);
						editor.commit();
						ToastUtil.show(SettingOptionsActivity.this, getString(R.string.open_text));
					}
				}
				else {
					startActivityForResult( intent, START_VPN_SERVICE_REQUEST_CODE );
				}
			}
		});
	}
	private void showNotifiReadVPN() {
		final BaseDialog baseDialog = new BaseDialog(SettingOptionsActivity.this);
		baseDialog.setTitle(getString(R.string.note));
		// String.valueOf turns a null strRet into the text "null" instead of throwing.
		baseDialog.setMessage(getString(R.string.VPN_openFail)+String.valueOf(platformConfig.strRet));

		// Only the positive button is left, and it always resets the VPN switch to off.
		baseDialog.Hide_btnNag();
		baseDialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_VpnSwitch.setOn(false);
				baseDialog.dismiss();
			}
		});
	}

	private boolean startVPNService(){
		// The unformatted template doubles as a marker: if no agent fills it, it stays equal to
		// the literal and the method returns false.
		String proxyUrl = "http://%s:%d";
		if( platformConfig.isEnableAppGate && platformConfig.appGateAgentList != null && platformConfig.appGateAgentList.size() > 0) {
			for(AgentInfo agent : platformConfig.appGateAgentList ) {
				proxyUrl = String.format( "http://%s:%d", agent.host, agent.port );
				break;
			}
		}
		if(proxyUrl.equals("http://%s:%d")){
			return false;
		}

		// These static fields are set before startService so the service can read the proxy, agent
		// list and activity class when it starts.
		LocalVpnService.ProxyUrl = proxyUrl;
		LocalVpnService.m_appGateAgentList=platformConfig.appGateAgentList;
		LocalVpnService.m_cls = MainActivity.class;

		startService(new Intent(SettingOptionsActivity.this,LocalVpnService.class));

		return true;
	}

	private void initToolbar() {
		// Centre shows the settings title; the left icon closes the screen.
		setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.dsettings), null);
		setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//通知的状态提示框
	private void showNotifiRead(){
		final BaseDialog baseDialog = new BaseDialog(SettingOptionsActivity.this);
		baseDialog.setTitle(getString(R.string.note));
		baseDialog.setMessage(getString(R.string.pushOffNote));
		baseDialog.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling keeps notifications on, so the switch is set back to on.
				mNotifiSwitch.setOn(true);
				baseDialog.dismiss();
			}
		});
		
		baseDialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtils.storeNotifi(SettingOptionsActivity.this, platformConfig.username,false);
				
				// Confirming stores false and sends an empty device token, so the server no longer
				// has this user's push token.
				BusinessUtil.getInstance(SettingOptionsActivity.this).updateDeviceToken(platformConfig.username,"");
				baseDialog.dismiss();
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_language:
			new ShowLanguageDlg(SettingOptionsActivity.this).Show();
			break;
		case R.id.layout_FontSize:
			new ShowFontSizeDlg(SettingOptionsActivity.this).Show();
			
			break;
		case R.id.layout_guidelines://使用指南
			startActivity(new Intent(SettingOptionsActivity.this, GuidesAboutActivity.class));
			break;
		case R.id.layout_log://发送日志

				// On the flagged platform the log is copied only on Android 11 or later and only
				// when all-files access is granted; below Android 11 this branch does nothing.
				if(platformConfig.m_bIsHuaWei){
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						if (Environment.isExternalStorageManager()) {
							File fDir = new File(platformConfig.tmpDirPath);
							// The temporary directory is created and set to mode 777 only when it
							// is missing; chmod failures are printed and the copy still goes
							// ahead.
							if(!fDir.exists()){
								fDir.mkdirs();
								try {
									ShellUtils.chmod(fDir.toString(), "777");
								} catch (IOException e) {
									e.printStackTrace();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							File fLogFile = new File(platformConfig.logFilePath);

							// The log is copied into the temporary directory under its own file
							// name, and the copy, not the original, is shared.
							File fLogFileCopy = new File(fDir.toString() + "/" + fLogFile.getName());

							FileBrowserCommnon.copyFile(fLogFile.toString(), fLogFileCopy.toString());

							CustomUtil.shareFile(this, fLogFileCopy.toString());


						}else{
							// Without all-files access, a dialog leads to the system settings page
							// for this package; the copy is not retried when the user comes back.
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("为了正常使用我们需要获取所有文件管理权限，设置完成之后需要重新注销登录！");
							builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent1 =new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
									intent1.setData(Uri.parse("package:" + getPackageName()));
									startActivityForResult(intent1, 1025);
								}
							});
							builder.show();
						}
					}
				}else{
					// Same copy-and-share steps as above, with no permission or version check.
					File fDir = new File(platformConfig.tmpDirPath);
					if(!fDir.exists()){
						fDir.mkdirs();
						try {
							ShellUtils.chmod(fDir.toString(), "777");
						} catch (IOException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					File fLogFile = new File(platformConfig.logFilePath);

					File fLogFileCopy = new File(fDir.toString() + "/" + fLogFile.getName());

					FileBrowserCommnon.copyFile(fLogFile.toString(), fLogFileCopy.toString());

					CustomUtil.shareFile(this, fLogFileCopy.toString());
				}
			break;
		case R.id.layout_setting_about:
			startActivity(new Intent(SettingOptionsActivity.this, AboutActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onLogReceived(String logString) {

	}

	@Override
	public void onStatusChanged(String status, Boolean isRunning) {

	}

	@Override
    protected void onDestroy() { 
        super.onDestroy();  
        // Unregisters so that the service no longer keeps a reference to this destroyed activity.
        LocalVpnService.removeOnStatusChangedListener(this);
    }
}
