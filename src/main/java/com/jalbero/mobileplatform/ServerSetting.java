/*
 * Lets the user type or scan a server address and port, checks the port, then probes the server on
 * a worker thread and moves to login or device registration, or stays, depending on the state code
 * it gets back. onCreate fills the fields from the "config" SharedPreferences and reads the
 * FromLagin and FromSetting extras, which decide where a successful check leads. The button
 * handler writes the address into platformConfig before probing. checkDeviceState saves the
 * address to preferences and is reached only for a positive state. Worker results reach the UI
 * thread through handler posts of the Runnable fields or ToastHandler messages.
 */
package com.jalbero.mobileplatform;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.HttpRequestI;
import com.jalbero.mobileplatform.ldvpn.core.LocalVpnService;
import com.jalbero.mobileplatform.util.KeyBoardUtils;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;
import com.jalbero.zxing.android.CaptureActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSetting extends BaseActivity {

	/** 接收扫码结果 */
	private final int REQUEST_CAPTUREFORRESULT = 11002;
	private LinearLayout btnBack;
	Button btnSetServer = null;
	EditText txtServiveIP = null;
	EditText txtServivePort = null;
	SharedPreferences sp = null;
	private ImageView imgCapture;
	/**
	 * Set from the FromLagin extra. When true, a state of 1 only shows a toast and closes this
	 * screen, and the registration path first closes all tracked activities.
	 */
	boolean fromLoginActivity = false;
	boolean fromSettingActivity = false;
	/**
	 * Text passed to DeviceRegister in the MSG extra. checkDeviceState sets it before posting
	 * doJumpRegister, which clears it after use so an old text is not sent twice.
	 */
	String mMSG = null;
	/**
	 * Created while the activity is built on the main thread, so runnables posted here from the
	 * probe thread run on the UI thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Lets the probe thread report errors. It reads the "MSG" string from the message Bundle,
	 * closes the progress dialog and shows the text as a toast on the UI thread.
	 */
	final Handler ToastHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			String strmMSG = msg.getData().getString("MSG");
			Toast.makeText(getApplicationContext(), strmMSG, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Used when this screen was opened neither from login nor from settings: it opens
	 * LoginActivity and closes this screen.
	 */
	Runnable doJumpLogin = new Runnable() {
		public void run() {
			dismissProgressDialog();
			ToastUtil.show(ServerSetting.this, getString(R.string.serverSetSuc));
			Intent ca = new Intent();
			ca.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(ca);
			finish();
		}
	};

	/**
	 * Used when opened from settings: it logs out with false, closes the activities tracked by
	 * PlatformApp, then opens LoginActivity.
	 */
	Runnable doLogoutJumpLogin = new Runnable() {
		public void run() {
			dismissProgressDialog();
			ToastUtil.show(ServerSetting.this, getString(R.string.serverSetSuc2));
			platformConfig.logout(ServerSetting.this,false);
			Intent ca = new Intent();
			ca.setClass(ServerSetting.this, LoginActivity.class);
			PlatformApp.closeAllActivity();
			startActivity(ca);

		}
	};

	Runnable doToastSuccess = new Runnable() {
		public void run() {
			dismissProgressDialog();
			ToastUtil.show(ServerSetting.this, getString(R.string.serverSetSuc));
		}
	};

	/**
	 * Coming from settings, it logs out with true first; coming from login, it closes all tracked
	 * activities. It then opens DeviceRegister with mMSG attached.
	 */
	Runnable doJumpRegister = new Runnable() {
		public void run() {
			dismissProgressDialog();
			if (fromSettingActivity) {
				platformConfig.logout(ServerSetting.this,true);
			}
			if (fromLoginActivity) {
				// 关闭所有界面
				PlatformApp.closeAllActivity();
			}
			Intent ca = new Intent();
			if (null != mMSG) {
				ca.putExtra("MSG", mMSG);
				mMSG = null;
			}
			ca.setClass(getApplicationContext(), DeviceRegister.class);
			startActivity(ca);
			finish();
		}
	};
	private PlatformApp mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On recreation from saved state, it clears the login flag, turns off the app lock and
		// relaunches the app's launch activity with CLEAR_TOP. The rest of onCreate still runs.
		if (savedInstanceState != null) {
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		mApplication = (PlatformApp) getApplication();
		// Registers with PlatformApp so that PlatformApp.closeAllActivity can include this screen.
		PlatformApp.addActivity(this);
		super.onCreate(savedInstanceState);
		Intent mintent = getIntent();
		String MSG = getIntent().getStringExtra("MSG");
		if (null != MSG) {
			PlatformUtils.showAlert(this, MSG);
		}
		// The extra key is spelled "FromLagin". Callers must use exactly this key or the flag
		// stays false.
		boolean isLogin = mintent.getBooleanExtra("FromLagin", false);
		if (isLogin) {
			fromLoginActivity = true;
		}
		boolean isSetting = mintent.getBooleanExtra("FromSetting", false);// 设置更新IP
		if (isSetting) {
			fromSettingActivity = true;
		}
		setContentLayout(R.layout.activity_server_setting);

		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnSetServer = (Button) findViewById(R.id.btnSetServer);
		btnSetServer.setOnClickListener(new btnSetServerOnClickListener());
		sp = getSharedPreferences("config", MODE_PRIVATE);
		txtServiveIP = (EditText) findViewById(R.id.txtServiveIP);
		txtServivePort = (EditText) findViewById(R.id.txtServivePort);
		imgCapture = (ImageView) findViewById(R.id.ImgServiveIPServer);
		String strIP = sp.getString("ServerIP", "");
		// -1 means no port was saved, and the field is left empty.
		int nPort = sp.getInt("ServerPort", -1);
		platformConfig.bIs_HTTPS = sp.getBoolean("headUrl_Https", false);
		txtServiveIP.setText(strIP);
		if (nPort < 0)
			txtServivePort.setText("");
		else
			txtServivePort.setText(nPort + "");

		setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.serverSetting), null);
		setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgCapture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startQrCode();
			}
		});

		TextView tvOfflineModel = (TextView) findViewById(R.id.tvOfflineModel);
		String name = sp.getString("UserName", null);
		// The offline-mode link appears only when the screen was not opened from settings and a
		// user name was saved earlier.
		if (!fromSettingActivity) {
			if (!TextUtils.isEmpty(name)) {
				tvOfflineModel.setVisibility(View.VISIBLE);
			}else{
				tvOfflineModel.setVisibility(View.GONE);
			}
		}else{
			tvOfflineModel.setVisibility(View.GONE);
		}
		tvOfflineModel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				offlineModelClicked();
			}
		});
		initUI_for_Size();
	}

	/** 按钮大小 */
	private void initUI_for_Size() {
		// Maps iFontSize to the button text size: 0 gives 17sp, 1 gives 24sp, 2 gives 20sp and 3
		// gives 11sp. Any other value falls back to 17sp, so 1 is the largest size, not the
		// smallest.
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

	/** 小字号 */
	private void initUI_Small_Size() {
		btnSetServer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
	}

	/** 中字号 */
	private void initUI_Mid_Size() {
		btnSetServer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	}

	/** 大字号 */
	private void initUI_Big_Size() {
		btnSetServer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
	}

	/** 默认字号 */
	private void initUI_Default_Size() {
		btnSetServer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
	}

	/**
	 * Without camera permission, it builds a dialog whose confirm button requests CAMERA with code
	 * 11003. onRequestPermissionsResult calls this method again on grant, and it then takes the
	 * branch that opens CaptureActivity for REQUEST_CAPTUREFORRESULT.
	 */
	private void startQrCode() {
		BaseDialog mBaseDialog;
		// 先判断是否有权限。
		if (ContextCompat.checkSelfPermission(ServerSetting.this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			mBaseDialog = new BaseDialog(ServerSetting.this);
			mBaseDialog.setTitle(R.string.note);
			mBaseDialog.setMessage("是否允许示例助手使用相机权限，使用扫一扫功能扫描二维码。");
			mBaseDialog.setPositiveButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 申请授权。
					mBaseDialog.dismiss();
					if (ContextCompat.checkSelfPermission(ServerSetting.this,
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
						ActivityCompat.shouldShowRequestPermissionRationale(ServerSetting.this,
								Manifest.permission.CAMERA);
						ActivityCompat
								.requestPermissions(
										ServerSetting.this,
										new String[]{Manifest.permission.CAMERA},
										11003);
					}

					else{
						Intent starter=new Intent(getApplicationContext(),CaptureActivity.class);
						startActivityForResult(starter,REQUEST_CAPTUREFORRESULT);
					}
				}});
			mBaseDialog.setNegativeButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mBaseDialog.dismiss();
				}
			});
		}else {
			//有权限，直接扫码。
			Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
			startActivityForResult(intent, REQUEST_CAPTUREFORRESULT);
		}
	}

	class btnSetServerOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (null == sp) {
				return;
			}

			KeyBoardUtils.hideKeybord(ServerSetting.this);

			//判断是否是https链接。
			String strIP = txtServiveIP.getText().toString();
			if(!strIP.equals("")&&strIP.length()>8){
				String str=strIP.substring(0,8);
				if(str.equals("https://"))
					platformConfig.bIs_HTTPS =true;
				else platformConfig.bIs_HTTPS=false;
			}

			String strPort = txtServivePort.getText().toString();
			String strExp = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
					+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
					+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
					+ "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
			strExp = "[0-9]*";//原来的正则表达式不能识别域名。
			String starexp= "[a-zA-Z0-9][:][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?";
			Pattern ptn = Pattern.compile(starexp);
			Matcher match = ptn.matcher(strIP);

			// The port must consist entirely of digits. An empty port still matches [0-9]*, but
			// parseInt("") then throws and the catch below shows the error toast.
			ptn = Pattern.compile(strExp);
			match = ptn.matcher(strPort);
			if (!match.matches()) {
				Toast.makeText(getApplicationContext(), "请输入正确的服务器端口",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Accepts 1 to 65535: "0" and "70000" are rejected here. A digit string too long
				// for an int throws instead and falls into the catch.
				if (Integer.parseInt(strPort) > 65535
						|| Integer.parseInt(strPort) < 1) {
					Toast.makeText(getApplicationContext(), "端口号范围1~65535",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "请输入正确的服务器端口！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return;
			}
			// The port is already known to be non-empty at this point, so this check in effect
			// rejects only an empty address.
			if (strIP.length() != 0 && strPort.length() != 0) {
				// The new address is set in memory before the probe. It is written to preferences
				// only in checkDeviceState, after a positive state.
				platformConfig.ServerIP = strIP;
				platformConfig.ServerPort = Integer.parseInt(strPort);
				showProgressDialog("请稍等...", false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(700);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// A result of 0 or less is taken to mean a standalone approval server. The
						// flag is also stored under the address and port joined with no separator,
						// so "host" and 8080 give "host8080".
						int nPlstate = BusinessUtil.checkDevice(mApplication, platformConfig.uniqueId, "", "",
								(short) 2, 5000, (byte) 0, "", false);
						//单机审批
						PlatformApp.isAloneApproval=nPlstate <=0;
						SPUtils.storeAloneApproval(ServerSetting.this,platformConfig.ServerIP+ platformConfig.ServerPort,nPlstate <=0);
						LogUtils.e("---服务器设置","是否独立审批服务器："+PlatformApp.isAloneApproval);
						if (!PlatformApp.isAloneApproval) {
							// For a positive state, it clears the device license fields both in
							// memory and in preferences (commit writes them synchronously) before
							// checkDeviceState routes onward.
							if (nPlstate > 0) {
								// 如果设备校验成功，重置设备授权信息
								PlatformApp.mstrDeadline = "";
								PlatformApp.miTotalNum = -1;
								PlatformApp.miLeftNum = 0;
								PlatformApp.miOfflineNum = 0;
								PlatformApp.miExt = 0;
								PlatformApp.mstrLicenseKey =  "";
								SharedPreferences sp = PlatformApp.getAppContext()
										.getSharedPreferences("config", MODE_PRIVATE);
								SharedPreferences.Editor spe = sp.edit();
								spe.putString("mstrDeadline", "");
								spe.putInt("miTotalNum", -1);
								spe.putInt("miLeftNum",  0);
								spe.putInt("miOfflineNum", 0);
								spe.putInt("miExt", 0);
								spe.putString("mLicenseKey", "");
								spe.commit();
								checkDeviceState(nPlstate);
							} else {
								Message msg = new Message();
								Bundle bdl = new Bundle();
								// 网络错误或网络不可达
								bdl.putString("MSG", "网络错误或网络不可达");
								msg.setData(bdl);
								ToastHandler.sendMessage(msg);
							}
						} else {
							// A standalone approval server is checked over HTTP instead. The state
							// arrives later through the listener as a string. Only results of type
							// HTTP_DEVICE are handled and other types are ignored.
							BusinessUtil bu = BusinessUtil.getInstance(ServerSetting.this);
							bu.checkDeviceHttp(mApplication, platformConfig.uniqueId, "", "",
									(short) 2, (byte) 0, "");
							bu.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
								@Override
								public void onHttpRequestResult(String type, boolean isSuccess,
																String result) {
									LogUtils.e("---ServerSetting_验证", "type:"
											+ type);
									if (type.equals(IConstant.HTTP_DEVICE)) {
										if (isSuccess) {
											// The result string is parsed as an integer state. A
											// positive state takes the same reset-and-route path
											// as the direct check.
											int nPlstate = Integer.valueOf(result);
											if (nPlstate > 0) {
												// 如果设备校验成功，重置设备授权信息
												PlatformApp.mstrDeadline = "";
												PlatformApp.miTotalNum = -1;
												PlatformApp.miLeftNum = 0;
												PlatformApp.miOfflineNum = 0;
												PlatformApp.miExt = 0;
												PlatformApp.mstrLicenseKey =  "";
												SharedPreferences sp = PlatformApp.getAppContext()
														.getSharedPreferences("config", MODE_PRIVATE);
												SharedPreferences.Editor spe = sp.edit();
												spe.putString("mstrDeadline", "");
												spe.putInt("miTotalNum", -1);
												spe.putInt("miLeftNum",  0);
												spe.putInt("miOfflineNum", 0);
												spe.putInt("miExt", 0);
												spe.putString("mLicenseKey", "");
												spe.commit();
												checkDeviceState(nPlstate);
											} else {
												// A non-positive state is shown with the text from
												// Content.getStatContent, and the progress dialog is
												// closed.
												ToastUtil.show(ServerSetting.this, -1,
														Content.getStatContent(ServerSetting.this, nPlstate));
												dismissProgressDialog();
											}
										} else {
											ToastUtil.show(ServerSetting.this, -1, result);
											dismissProgressDialog();
										}
									}
								}
							});
						}
					}
				}).start();
			} else {
				Toast.makeText(getApplicationContext(),
						"IP或端口不能为空", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 根据服务器返回的状态码判断是否需要注册
	 * @param nPlstate 服务器返回的状态码
	 */
	private void checkDeviceState(int nPlstate) {
		// The address is read back from the text fields, not from platformConfig, and saved with
		// the port and HTTPS flag only when both fields are non-empty. State 1 means success, 2
		// means a server interaction error, and any other value leads to registration. State 4
		// gets a fixed message, and other states use the text from Content.getStatContent.
		String strIP = txtServiveIP.getText().toString();
		String strPort = txtServivePort.getText().toString();
		if (strIP.length() != 0 && strPort.length() != 0) {
			SharedPreferences.Editor se = sp.edit();
			se.putString("ServerIP", strIP);
			se.putInt("ServerPort", Integer.parseInt(strPort));
			se.putBoolean("headUrl_Https",platformConfig.bIs_HTTPS);
			se.commit();
		}

		if (nPlstate == 1) {// 校验通过可使用
			if (fromLoginActivity) {
				//从登录界面进入弹出toast提示用户
				handler.post(doToastSuccess);
				finish();
			} else {
				if (fromSettingActivity) {
					// Clears LocalVpnService.IsRunning before the switch to the login screen.
					if (LocalVpnService.IsRunning) {
						LocalVpnService.IsRunning = false;
					}
					handler.post(doLogoutJumpLogin);
				} else {
					if (LocalVpnService.IsRunning) {
						LocalVpnService.IsRunning = false;
					}
					handler.post(doJumpLogin);
				}
			}
		} else if (nPlstate == 2) {
			Message msg = new Message();
			Bundle bdl = new Bundle();
			// 服务器交互错误
			bdl.putString("MSG", "服务器交互错误");
			msg.setData(bdl);
			ToastHandler.sendMessage(msg);
		} else {// 设备需要注册
			String statContent = Content.getStatContent(this, nPlstate);
			if(nPlstate == 4){
				mMSG = "设备需要注册";
			}else{
				mMSG = statContent;
			}
			handler.post(doJumpRegister);
		}

	}

	/** 进入离线模式 */
	private void offlineModelClicked() {
		// Copies the saved user name, password, address, port and HTTPS flag into platformConfig,
		// then initializes the configuration. If initConfig throws, isOfflineModel is set back to
		// false and the screen stays. On success it deletes the temporary FTP data path, marks the
		// login as rightful, opens MainActivity and closes the other tracked activities.
		if (null == sp) {
			ToastUtil.showError(this, "进入离线模式失败，请尝试重启APP");
			return;
		}

		String name = sp.getString("UserName", null);
		String pwd = sp.getString("Password", null);
		String strIP = sp.getString("ServerIP", null);
		int nPort = sp.getInt("ServerPort", -1);
		platformConfig.ServerIP = strIP;
		platformConfig.ServerPort = nPort;
		PlatformApp.isOfflineModel = true;
		PlatformApp.isApprovalAuditor=false;
		platformConfig.bIs_HTTPS = sp.getBoolean("headUrl_Https", false);
		try {
			platformConfig.initConfig(ServerSetting.this, name, pwd);
		} catch (Exception e) {
			e.printStackTrace();
			PlatformApp.isOfflineModel = false;
			ToastUtil.showError(this, "进入离线模式失败，请尝试重启APP");
			return;
		}
		PlatformUtils.deletePath(platformConfig.tmpFtpDataPath);
		PlatformApp.isRightfulLogin = true;
		startActivity(new Intent(ServerSetting.this, MainActivity.class));
		finish();
		PlatformApp.closeAllActivity();
	}

	//接收扫码结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CAPTUREFORRESULT&&resultCode==RESULT_OK){
			try {
				String s=data.getStringExtra("codedContent");
				JSONObject codedObject=new JSONObject(s);
				//判断json中是否含有"MainServer"和"SubServer"
				if (codedObject.isNull("MainServer")||codedObject.isNull("SubServer")){
					Toast.makeText(getApplicationContext(), "解析失败，请扫描正确的二维码", Toast.LENGTH_SHORT).show();
				}else {
					JSONObject MainObject=new JSONObject(codedObject.getString("MainServer"));
					JSONObject SubObject=new JSONObject(codedObject.getString("SubServer"));
					String strIP=MainObject.getString("IP");
					String strPort=MainObject.getString("Port");
					if( strIP.equals("")){
						strIP=SubObject.getString("IP");
						strPort=SubObject.getString("Port");
					}
					String regex="[\u4e00-\u9fa5]";//汉字正则表达式
					Pattern p=Pattern.compile(regex);
					Matcher matcher=p.matcher(strIP);
					if (matcher.find()){
						Toast.makeText(getApplicationContext(), "解析失败，请扫描正确的二维码", Toast.LENGTH_SHORT).show();
					}else {
						txtServiveIP.setText(strIP);
						txtServivePort.setText(strPort);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "解析失败，请扫描正确的二维码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For 11003, a grant calls startQrCode again, which now has permission and opens the
		// scanner. A denial builds a dialog that opens this app's system settings page with
		// request code 200. For 11004, only a grant is acted on.
		switch (requestCode){
			case 11003:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 获取到权限，作相应处理
					startQrCode();
				} else {
					// 未获取到权限，做处理
					final BaseDialog dialog_bak = new BaseDialog(
							ServerSetting.this);
					dialog_bak.setTitle(R.string.note);
					dialog_bak.setMessage("请至权限中心打开本应用的相机访问权限");
					dialog_bak.setNegativeButton(null);
					dialog_bak
							.setPositiveButton(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.setData(Uri.fromParts("package",
											getPackageName(), null));
									startActivityForResult(intent, 200);
									dialog_bak.dismiss();
								}
							});
				}
				break;
			case 11004:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 获取到权限，作相应处理
					startQrCode();
				}
				break;
			default:
				break;
		}
	}
}
