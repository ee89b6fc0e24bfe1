/*
 * Builds the home grid of entries, each of which opens an activity by class name, and shows an
 * approval count and an offline-time banner. onCreate fills two parallel lists: one holds icon and
 * label maps for the adapter, the other holds target class names, so one grid position indexes
 * both. A local broadcast receiver is registered in onCreate and removed in onDestroy. The public
 * badge and offline methods rebuild the adapter or toggle the banner, so they need onCreate to
 * have found the grid and banner views first.
 */
package com.jalbero.mobileplatform;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.approval.fragment.MainItemAdapter;
import com.jalbero.mobileplatform.viewer.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 主界面: 审批管理(独立审批时另有委托管理)、私密空间、外发管理、设置入口；显示待审批数和离线模式剩余时间
 */
public class MainActivity extends BaseActivity {
	/** 各入口打开的界面 (独立审批服务器时审批入口打开 AloneApprovalActivity) */
	private static final String APPROVAL = "com.jalbero.mobileplatform.approval.ApprovalMainActivity";
	private static final String ALONE_APPROVAL = "com.jalbero.mobileplatform.aloneApproval.AloneApprovalActivity";
	private static final String FILE_BROWSER = "com.jalbero.mobileplatform.filebrowser.FileBrowser";
	private static final String OUT_SEND = "com.jalbero.mobileplatform.outsendmanage.OutSendManageActivity";
	private static final String SETTING = "com.jalbero.mobileplatform.SettingActivity";
	private static final String ENTRUST = "com.jalbero.mobileplatform.aloneApproval.EntrustApprovalActivity";

	private GridView gvApp;
	private TextView tvOfflineModel;
	/**
	 * Kept in step with targets: the two lists must have the same length and order, and addItem is
	 * the only place that appends to them.
	 */
	private final ArrayList<HashMap<String, Object>> items = new ArrayList<>();
	private final ArrayList<String> targets = new ArrayList<>();
	private UpdateReceiver updateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent carrying EXIT set to true closes the activity before it registers with
		// PlatformApp or creates the receiver, which is why onDestroy checks the receiver for
		// null.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
			return;
		}
		PlatformApp.addActivity(this);
		setContentLayout(R.layout.activity_main);
		setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.app_name), null);
		TextView currentUser = (TextView) findViewById(R.id.txtCurrentUser_top);
		currentUser.setText(getString(R.string.currentUser) + platformConfig.username);
		tvOfflineModel = (TextView) findViewById(R.id.tvOfflineModel);
		// Entry order fixes grid positions: with alone approval the entrust entry takes position 1
		// and shifts the later entries down by one.
		addItem(R.drawable.main_approval_logo, R.string.approvalManage,
				PlatformApp.isAloneApproval ? ALONE_APPROVAL : APPROVAL);
		if (PlatformApp.isAloneApproval) {
			addItem(R.drawable.main_entrustmanage_logo, R.string.entrustManage, ENTRUST);
		}
		addItem(R.drawable.main_file_browser_logo, R.string.privateArea, FILE_BROWSER);
		addItem(R.drawable.outsend, R.string.OutSendManager, OUT_SEND);
		addItem(R.drawable.main_setting, R.string.settings, SETTING);
		gvApp = (GridView) findViewById(R.id.gvApp);
		gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes targets directly, which relies on the adapter
				// listing items in the same order they were added.
				startActivity(new Intent().setClassName(MainActivity.this, targets.get(position)));
			}
		});
		// Must run after gvApp is assigned; it sets the first adapter with a count of zero.
		setApprovalBadge(0);
		updateReceiver = new UpdateReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, updateReceiver.getIntentFilter());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An EXIT extra delivered to an instance that is already running also finishes it.
		if (intent.getBooleanExtra("EXIT", false)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (updateReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
		}
		super.onDestroy();
	}

	private void addItem(int icon, int text, String target) {
		HashMap<String, Object> item = new HashMap<>();
		item.put("itemImage", icon);
		item.put("itemText", getString(text));
		items.add(item);
		targets.add(target);
	}

	/** 待审批数显示在审批管理入口上 */
	public void setApprovalBadge(int count) {
		// Each new count builds a fresh adapter over the same items list rather than updating the
		// current one.
		gvApp.setAdapter(new MainItemAdapter(this, items, count));
	}

	/** 离线模式: 显示剩余可离线使用的时间 (分钟)，同设置页的小时和分钟 */
	public void dealOfflineModel(long remainTime) {
		// remainTime is split by 60 into two whole numbers for the format string; for example, 125
		// gives 2 and 5.
		tvOfflineModel.setText(String.format(Locale.CHINESE, getString(R.string.remainOfftime),
				(int) (remainTime / 60), (int) (remainTime % 60)));
		tvOfflineModel.setVisibility(View.VISIBLE);
	}

	public void exitOfflineModel() {
		tvOfflineModel.setVisibility(View.GONE);
	}

	/** 运行环境提示: 缺少所有文件访问权限时引导用户去系统设置开启 */
	public void ShowEnvironmentTip() {
		final BaseDialog dialog = new BaseDialog(this);
		dialog.setTitle(R.string.note);
		dialog.setMessage("为了正常使用我们需要获取所有文件管理权限，设置完成之后需要重新注销登录！");
		dialog.setNegativeButton(null);
		dialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The all-files settings screen is only opened on Android 11 and above; on older
				// versions the button just dismisses the dialog.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
							Uri.fromParts("package", getPackageName(), null)));
				}
				dialog.dismiss();
			}
		});
	}
}
