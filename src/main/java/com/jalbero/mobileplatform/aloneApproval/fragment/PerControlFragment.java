/*
 * Shows and edits the access-control and usage-rights settings of the DecodeBean shared through
 * PlatformApp.decodeBean, for the DecodeDetailActivity host. newInstance stores the approval type
 * and a log-view flag as arguments; onCreateView inflates once, reads them and wires widgets and
 * listeners; onActivityCreated caches the host and runs initData once, which turns the bean's
 * numeric control and rights codes into switch states and fills the rows and JSON-backed lists.
 * Row taps open input activities under fixed request codes, and onActivityResult writes their
 * answers back into the rows. getPermissionCtrlData re-encodes the switches and rows into that
 * same shared bean. When opened from the logs, unableClick makes every control read-only.
 */
package com.jalbero.mobileplatform.aloneApproval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.ShowCustomDialog;
import com.jalbero.mobileplatform.approval.InputHintContentActivity;
import com.jalbero.mobileplatform.approval.InputPasswordActivity;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;
import com.jalbero.mobileplatform.approval.InputUseTimeActivity;
import com.jalbero.mobileplatform.approval.InputUseTimesActivity;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.ShSwitchView;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 权限控制
 */
public class PerControlFragment extends Fragment {

	/**
	 * Root view kept for the fragment's lifetime; it is both the view returned on every
	 * onCreateView and the marker that inflation and widget wiring have already happened.
	 */
	private View inflate;
	/**
	 * Set in onActivityCreated and used as the Intent and dialog context by every click handler,
	 * so it must be assigned before any row is tapped.
	 */
	private DecodeDetailActivity mActivity;
	/**选择的审批类型*/
	private String mApprovalType;
	/**
	 * When true, initUI ends by calling unableClick, so the whole screen is view-only.
	 */
	private boolean mFromAloneLogs;

	// 左侧控件--访问控制
	/**联网校验 */
	private ShSwitchView swhOnlineCheck;
	/** 单机仅一次授权：目前计算机登录验证 */
	private ShSwitchView swhOnlyOneComputer;
	/**是否需要机器码校验 */
	private ShSwitchView swhMachineCodeCheck;
	/**机器码列表 */
	private TextView tvMachineCode;
	/**授权期限到期提示*/
	private ShSwitchView swhUseEndTimeRemind;
	/**使用该密件的软件白名单 */
	private ShSwitchView swhSafeSoftware;
	private TextView tvSafeSoftware;
	/**使用该密件的软件黑名单 */
	private LinearLayout layBlockSoftware;
	/**
	 * Disabled by initData when the parsed blacklist is empty, so it cannot be switched without
	 * entries.
	 */
	private ShSwitchView swhBlockSoftware;
	private TextView tvBlockSoftware;

	/**累计使用次数*/
	private TextView tvUseTimes;
	/**选择*/
	private RelativeLayout layUseTimes;
	/**使用开始时间*/
	private TextView tvUseStartTime;
	private RelativeLayout layUseStartTime;
	/**使用结束时间*/
	private TextView tvUseEndTime;
	private RelativeLayout layUseEndTime;
	/** 打开该密件的密码  */
	private TextView tvOpenPassword;
	private RelativeLayout layOpenPassword;
	/**回收该密件的密码*/
	private TextView tvRecyclePassword;
	private RelativeLayout layRecyclePassword;
	/**提示信息 */
	private TextView tvHintContent;
	private RelativeLayout layHintContent;

	// 右侧控件
	/**文件使用权限--是否可编辑 */
	private ShSwitchView swhAllowEdit;
	/**是否允许打印*/
	private ShSwitchView swhAllowPrint;
	/**是否允许虚拟打印*/
	private ShSwitchView swhAllowVirtualPrint;
	/**
	 * Label of the print switch; replaced with the plain print text when the stored version is
	 * below the 220707 threshold and the virtual print row is hidden.
	 */
	private TextView tvAllowActivePrint;
	private LinearLayout layAllowVirtualPrint;
	/**是否允许抓屏 */
	private ShSwitchView swhAllowPrintScreen;
	/**浮动内容权限设置--是否允许显示提示信息*/
	private ShSwitchView swhOpenHintPermission;
	/**是否自动删除密件*/
	private ShSwitchView swhOverdueAutoDelete;
	/**是否允许选择打开方式 */
	private ShSwitchView swhChooseOpen;
	/**是否允许VMWare打开 */
	private ShSwitchView swhOpenInVmWare;
	/** 累计打开时间 选择 */
	private RelativeLayout layAccumulateUseTimes;
	/**
	 * Shows which accumulation mode is active; its text is set in initData and again by request 38
	 * in onActivityResult, always in step with miOpenMode.
	 */
	private TextView tvAccumulateUseTimes;

	// 变量
	/** 机器码集合列表 */
	private ArrayList<HashMap<String, String>> mMachineCodeList = new ArrayList<HashMap<String, String>>();
	/** 白安全软件名称集合列表 */
	private ArrayList<HashMap<String, String>> mSoftwareList = new ArrayList<HashMap<String, String>>();
	/** 黑安全软件名称集合列表 */
	private ArrayList<HashMap<String, String>> mBlockSoftwareList = new ArrayList<HashMap<String, String>>();
	/** 用于判断是否是累计打开时间或累计打开次数 */
	private boolean mbIsOpenOutFileUseTimes = false;
	/** 累计打开时间或累计打开次数 0 = 单位打开文档次数；1 = 单位打开文件时间*/
	private int miOpenMode = 1;
	/** 数据是否已加载到保留的视图 */
	private boolean mDataLoaded = false;

	/**
	 * Both values travel in the argument Bundle under the keys "ApprovalType" and "FromAloneLogs",
	 * which initBundle reads back under the same names.
	 */
	public static PerControlFragment newInstance(String approvalType,boolean fromAloneLogs) {
		PerControlFragment perControlFragment = new PerControlFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ApprovalType", approvalType);
		bundle.putBoolean("FromAloneLogs", fromAloneLogs);
		perControlFragment.setArguments(bundle);
		return perControlFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, argument reading and listener wiring run only once per instance; later calls
		// return the same view, so values typed or chosen in the widgets are kept instead of reset
		// to layout defaults.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_alone_outsend,
					container, false);
			initBundle();
			initUI();
		}
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if the host activity is not a DecodeDetailActivity.
		mActivity = (DecodeDetailActivity) getActivity();
		// initData must run only once: it appends to the three list fields without clearing them
		// and sets every widget from the bean, so a second run would duplicate list entries and
		// overwrite the user's edits.
		if (!mDataLoaded) {
			mDataLoaded = true;
			initData();
		}
	}

	private void initBundle() {
		Bundle arguments = getArguments();
		// Without arguments mApprovalType stays null and mFromAloneLogs stays false, which leaves
		// the screen editable.
		if (arguments != null && !arguments.isEmpty()) {
			mApprovalType = arguments.getString("ApprovalType");
			mFromAloneLogs = arguments.getBoolean("FromAloneLogs", false);
		}
	}

	/**
	 * 加载UI
	 */
	private void initUI() {
		// 访问控制
		swhOnlineCheck = (ShSwitchView) inflate
				.findViewById(R.id.online_check);
		swhMachineCodeCheck = (ShSwitchView) inflate
				.findViewById(R.id.machine_code_check);
		tvMachineCode = (TextView) inflate.findViewById(R.id.tv_computer_code);
		swhSafeSoftware = (ShSwitchView) inflate
				.findViewById(R.id.apporver);
		tvSafeSoftware = (TextView) inflate
				.findViewById(R.id.tv_safe_software);
		layBlockSoftware = inflate.findViewById(R.id.layout_block_software);
		swhBlockSoftware = inflate.findViewById(R.id.swh_block_software);
		tvBlockSoftware = inflate.findViewById(R.id.tv_block_software);
		swhOnlyOneComputer = (ShSwitchView) inflate
				.findViewById(R.id.only_one_computer);
		swhUseEndTimeRemind = (ShSwitchView) inflate
				.findViewById(R.id.use_end_time_remind);
		tvUseTimes = (TextView) inflate.findViewById(R.id.use_times);
		layUseTimes = (RelativeLayout) inflate.findViewById(R.id.lay_use_times);
		tvUseStartTime = (TextView) inflate.findViewById(R.id.use_start_time);
		layUseStartTime = (RelativeLayout) inflate
				.findViewById(R.id.lay_use_start_time);
		tvUseEndTime = (TextView) inflate.findViewById(R.id.use_end_time);
		layUseEndTime = (RelativeLayout) inflate
				.findViewById(R.id.lay_use_end_time);
		tvOpenPassword = (TextView) inflate.findViewById(R.id.open_password);
		// The tag field itself is made non-clickable; the open password is changed only through
		// the row click, which opens InputPasswordActivity.
		EditText open_password_tag = inflate.findViewById(R.id.open_password_tag);
		open_password_tag.setClickable(false);
		layOpenPassword = (RelativeLayout) inflate.findViewById(R.id.lay_open_password);
		tvRecyclePassword = (TextView) inflate.findViewById(R.id.recycle_password);
		EditText recycle_password_tag = inflate.findViewById(R.id.recycle_password_tag);
		recycle_password_tag.setClickable(false);
		layRecyclePassword = (RelativeLayout) inflate.findViewById(R.id.lay_recycle_password);
		tvHintContent = (TextView) inflate.findViewById(R.id.hint_content);
		layHintContent = (RelativeLayout) inflate.findViewById(R.id.lay_hint_content);

		// 使用控制
		swhAllowEdit = (ShSwitchView) inflate
				.findViewById(R.id.allow_edit);
		swhAllowPrint = (ShSwitchView) inflate
				.findViewById(R.id.allow_print);
		swhAllowVirtualPrint = (ShSwitchView) inflate.findViewById(R.id.allow_UnVirtualPrint);
		swhAllowPrintScreen = (ShSwitchView) inflate
				.findViewById(R.id.allow_print_screen);
		swhOpenHintPermission = (ShSwitchView) inflate
				.findViewById(R.id.open_hint_permission);
		swhOverdueAutoDelete = (ShSwitchView) inflate
				.findViewById(R.id.overdue_auto_delete);
		swhChooseOpen = (ShSwitchView) inflate
				.findViewById(R.id.choose_open);
		swhOpenInVmWare = (ShSwitchView) inflate.findViewById(R.id.choose_vmopen);
		tvAllowActivePrint = inflate.findViewById(R.id.allow_print_text);
		layAllowVirtualPrint = inflate.findViewById(R.id.virtual_print_line);

		layAccumulateUseTimes = inflate.findViewById(R.id.lay_accumulate_use_times);
		tvAccumulateUseTimes = inflate.findViewById(R.id.accumulate_use_times);

		// 不满足版本，隐藏显示
		final String version = SPUtils.getSZLdVersion(getActivity());
		if(!CustomUtil.isVersionMeet(version,IConstant.SUPVersion_220707,null)){
			tvAllowActivePrint.setText(getString(R.string.Print));
			layAllowVirtualPrint.setVisibility(View.GONE);
		}
		if(!CustomUtil.isVersionMeet(version,IConstant.SUPVersion_240910,null)){
			layAccumulateUseTimes.setVisibility(View.GONE);
		}
		if (!CustomUtil.isVersionMeet(version,IConstant.SUPVersion_250522,null)){
			layBlockSoftware.setVisibility(View.GONE);
		}
		// These three listeners keep the access switches consistent: only-one-computer needs
		// online check on and excludes machine-code check. Turning online off clears only-once;
		// turning only-once on sets online and clears machine-code; turning machine-code on clears
		// only-once. Example: online on and machine-code on, then only-once tapped on, ends with
		// online on, machine-code off, only-once on.
		swhOnlineCheck
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						if (!isOn) {
							swhOnlyOneComputer.setOn(false);
						}
					}
				});

		swhOnlyOneComputer
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						if (isOn) {
							swhOnlineCheck.setOn(true);
							swhMachineCodeCheck.setOn(false);
						}
					}
				});

		swhMachineCodeCheck
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						if (isOn) {
							swhOnlyOneComputer.setOn(false);
						}
					}
				});

		// Each row opens an input activity with the row's current text as its starting value;
		// request codes 1, 2, 3, 4, 5, 14 and 38 are matched by the cases of the same number in
		// onActivityResult.
		layUseTimes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, InputUseTimesActivity.class);
				final String useTimes = tvUseTimes.getText()
						.toString();
				intent.putExtra("useTimes", useTimes);
				startActivityForResult(intent, 1);
			}
		});

		// The request code is also passed as an extra because start and end time share
		// InputUseDateTimeActivity; the password rows do the same with InputPasswordActivity.
		layUseStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, InputUseDateTimeActivity.class);
				intent.putExtra("requestCode", 2);
				final String useDateTime = tvUseStartTime.getText()
						.toString();
				intent.putExtra("useDateTime", useDateTime);
				startActivityForResult(intent, 2);
			}
		});

		layUseEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, InputUseDateTimeActivity.class);
				intent.putExtra("requestCode", 3);
				final String useDateTime = tvUseEndTime.getText()
						.toString();
				intent.putExtra("useDateTime", useDateTime);
				startActivityForResult(intent, 3);
			}
		});

		layOpenPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, InputPasswordActivity.class);
				intent.putExtra("requestCode", 4);
				final String password = tvOpenPassword.getText()
						.toString();
				intent.putExtra("password", password);
				startActivityForResult(intent, 4);
			}
		});

		layRecyclePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, InputPasswordActivity.class);
				intent.putExtra("requestCode", 5);
				final String password = tvRecyclePassword.getText()
						.toString();
				intent.putExtra("password", password);
				startActivityForResult(intent, 5);
			}
		});

		layHintContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, InputHintContentActivity.class);
				intent.putExtra("requestCode", 14);
				final String hintContent = tvHintContent.getText()
						.toString();
				intent.putExtra("hintContent", hintContent);
				startActivityForResult(intent, 14);
			}
		});

		// The three list texts open a dialog only when initData parsed at least one entry; with an
		// empty list a tap does nothing.
		tvMachineCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mMachineCodeList.size() > 0) {
					new ShowCustomDialog(mActivity)
							.MachineSoftDialog(mMachineCodeList,
									IConstant.MachineCode);
				}
			}
		});

		tvSafeSoftware.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mSoftwareList.size() > 0) {
					new ShowCustomDialog(mActivity)
							.MachineSoftDialog(mSoftwareList,
									IConstant.SoftWare);
				}
			}
		});

		tvBlockSoftware.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBlockSoftwareList.size() > 0) {
					new ShowCustomDialog(mActivity)
							.MachineSoftDialog(mBlockSoftwareList,
									IConstant.BlockSoftWare);
				}
			}
		});

		// The current mode goes to InputUseTimeActivity as "OpenMode": 1 when accumulated file
		// time is active, 0 when document count is; the choice comes back through request 38.
		layAccumulateUseTimes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mActivity, InputUseTimeActivity.class);
				int openMode = mbIsOpenOutFileUseTimes ? 1 : 0;
				intent.putExtra("OpenMode",openMode);
				startActivityForResult(intent, 38);
			}
		});

		// Listeners are attached above and then removed here, so view-only mode still gets every
		// widget reference assigned.
		if (mFromAloneLogs)
			unableClick();
	}

	/**
	 * 禁用点击
	 */
	private void unableClick() {
		// Removes every row and list click listener and disables every switch; the loaded states
		// are untouched, so getPermissionCtrlData would still re-encode the values that initData
		// loaded.
		tvSafeSoftware.setOnClickListener(null);
		tvMachineCode.setOnClickListener(null);
		tvBlockSoftware.setOnClickListener(null);
		layHintContent.setOnClickListener(null);
		layRecyclePassword.setOnClickListener(null);
		layOpenPassword.setOnClickListener(null);
		layUseEndTime.setOnClickListener(null);
		layUseStartTime.setOnClickListener(null);
		layUseTimes.setOnClickListener(null);

		swhOnlineCheck.setEnabled(false);
		swhOnlyOneComputer.setEnabled(false);
		swhMachineCodeCheck.setEnabled(false);
		swhUseEndTimeRemind.setEnabled(false);
		swhAllowEdit.setEnabled(false);
		swhAllowPrint.setEnabled(false);
		swhAllowVirtualPrint.setEnabled(false);
		swhAllowPrintScreen.setEnabled(false);
		swhChooseOpen.setEnabled(false);
		swhOpenInVmWare.setEnabled(false);
		swhOpenHintPermission.setEnabled(false);
		swhSafeSoftware.setEnabled(false);
		swhBlockSoftware.setEnabled(false);
		swhOverdueAutoDelete.setEnabled(false);

		layAccumulateUseTimes.setOnClickListener(null);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// Same shared instance that getPermissionCtrlData later writes into; when it is null every
		// widget keeps its layout default and the three lists stay empty.
		DecodeBean decodeBean = PlatformApp.decodeBean;
		if (decodeBean == null)
			return;
		String ctrlCode = decodeBean.getCtrlCode();
		String rightsCode = decodeBean.getRightsCode();
		// Empty codes count as 0, which leaves every switch off; text that is not a decimal
		// integer makes Integer.valueOf throw NumberFormatException.
		ctrlCode = TextUtils.isEmpty(ctrlCode) ? "0" : ctrlCode;
		rightsCode = TextUtils.isEmpty(rightsCode) ? "0" : rightsCode;

		int ictrlCode = Integer.valueOf(ctrlCode);
		// Each switch is on only when all bits of its constant are set in the code, via (code &
		// flag) == flag. Example with a flag of 4: code 6 gives 6 & 4 = 4, so on; code 3 gives 0,
		// so off.
		int irightsCode = Integer.valueOf(rightsCode);
		// 左侧控件
		// --访问控制--
		swhOnlineCheck
				.setOn((ictrlCode & IConstant.Ctrl_NeedValidate) == IConstant.Ctrl_NeedValidate);
		swhOnlyOneComputer
				.setOn((ictrlCode & IConstant.Ctrl_OnlyOnce) == IConstant.Ctrl_OnlyOnce);
		swhMachineCodeCheck
				.setOn((ictrlCode & IConstant.Ctrl_NeedMCode) == IConstant.Ctrl_NeedMCode);
		swhSafeSoftware
				.setOn((ictrlCode & IConstant.Ctrl_NeedSofware) == IConstant.Ctrl_NeedSofware);
		swhBlockSoftware.setOn((ictrlCode & IConstant.Ctrl_BlockSofware) == IConstant.Ctrl_BlockSofware);
		swhUseEndTimeRemind
				.setOn((ictrlCode & IConstant.Ctrl_DueTip) == IConstant.Ctrl_DueTip);

		// 右侧控件
		// --使用控制
		swhAllowEdit
				.setOn((irightsCode & IConstant.Rights_AllowModify) == IConstant.Rights_AllowModify);
		// Two print encodings are read. When the rights code is at least Rights_AllowActualPrint,
		// actual and virtual print have their own bits; otherwise only the Rights_AllowPrint bit
		// is checked, and for a version below 220707 it also turns on the hidden virtual print
		// switch. Both branches only switch on and never switch off.
		if (irightsCode >= IConstant.Rights_AllowActualPrint) {
			if ((irightsCode & IConstant.Rights_AllowActualPrint) == IConstant.Rights_AllowActualPrint)
				swhAllowPrint.setOn(true);

			if ((irightsCode & IConstant.Rights_AllowVirtualPrint) == IConstant.Rights_AllowVirtualPrint)
				swhAllowVirtualPrint.setOn(true);
		} else {
			if ((irightsCode & IConstant.Rights_AllowPrint) == IConstant.Rights_AllowPrint){
				swhAllowPrint.setOn(true);

				// SUP版本小于220707
				final String version = SPUtils.getSZLdVersion(getActivity());
				if(!CustomUtil.isVersionMeet(version,IConstant.SUPVersion_220707,null)){
					swhAllowVirtualPrint.setOn(true);
				}
			}
		}

		//累计打开时间，判断是文件时间或者文档次数
		if ((ictrlCode & IConstant.Rights_UseTimes) != IConstant.Rights_UseTimes) {
			mbIsOpenOutFileUseTimes = true;
			miOpenMode = 1;
			tvAccumulateUseTimes.setText(getString(R.string.outfiletimes));
		}else {
			mbIsOpenOutFileUseTimes = false;
			miOpenMode = 0;
			tvAccumulateUseTimes.setText(getString(R.string.docmenttimes));
		}

		swhAllowPrintScreen
				.setOn((irightsCode & IConstant.Rights_AllowGetScreen) == IConstant.Rights_AllowGetScreen);
		// --浮动内容权限设置
		swhOpenHintPermission
				.setOn((irightsCode & IConstant.Rights_AllowTip) == IConstant.Rights_AllowTip);
		swhOverdueAutoDelete
				.setOn((irightsCode & IConstant.Rights_NeedDelSelf) == IConstant.Rights_NeedDelSelf);
		swhChooseOpen
				.setOn((irightsCode & IConstant.Rights_AllowSelectOpenType) == IConstant.Rights_AllowSelectOpenType);
		swhOpenInVmWare
				.setOn((irightsCode & IConstant.Rights_ForbitOpenInVmWare) == IConstant.Rights_ForbitOpenInVmWare);
		// Stored sentinel values become the no-limit text: begin "0001-01-01 00:00:00", end
		// "9999-12-31 23:59:59", count "65535"; getPermissionCtrlData maps the no-limit text back
		// to these sentinels. Empty values leave the layout text unchanged.
		final String readBeginTime = decodeBean.getReadBeginTime();
		final String readEndTime = decodeBean.getReadEndTime();
		String readTimes = decodeBean.getReadTimes();
		final String signMsg = decodeBean.getSignMsg();
		final String readPassword = decodeBean.getReadPassword();
		final String backPassword = decodeBean.getBackPassword();
		if (!TextUtils.isEmpty(readBeginTime)) {
			String beginTime = "0001-01-01 00:00:00".equals(readBeginTime) ? getString(R.string.noLimit)
					: readBeginTime;
			tvUseStartTime.setText(beginTime);
		}
		if (!TextUtils.isEmpty(readEndTime)) {
			String useTime = "9999-12-31 23:59:59".equals(readEndTime) ? getString(R.string.noLimit)
					: readEndTime;
			tvUseEndTime.setText(useTime);
		}
		if (!TextUtils.isEmpty(readTimes)) {
			String useTimes = "65535".equals(readTimes) ? getString(R.string.noLimit)
					: readTimes;
			tvUseTimes.setText(useTimes);
		}
		if (!TextUtils.isEmpty(signMsg))
			tvHintContent.setText(signMsg);
		if (!TextUtils.isEmpty(readPassword))
			tvOpenPassword.setText(readPassword);
		if (!TextUtils.isEmpty(backPassword))
			tvRecyclePassword.setText(backPassword);

		// Expected shape: a JSON object whose "data" value is read as a string and parsed as an
		// array of objects; a missing "CustomerName" or "MachineCode" becomes an empty string. Any
		// exception, such as null or malformed text, is caught and printed, keeping entries added
		// before the failure.
		final String machineCodeList = decodeBean.getMachineCodeList();
		try {
			JSONObject jsonObject = new JSONObject(machineCodeList);
			String data = jsonObject.getString("data");
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				String customerName = "";
				if (object.has("CustomerName")) {
					customerName = object.getString("CustomerName");
				}
				String machineCode = "";
				if (object.has("MachineCode")) {
					machineCode = object.getString("MachineCode");
				}
				map.put("CustomerName", customerName);
				map.put("MachineCode", machineCode);
				mMachineCodeList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Underlining marks the text as tappable only when there is a list for its dialog to show.
		if (mMachineCodeList.size() > 0) {
			tvMachineCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}

		final String softwareList = decodeBean.getSoftwareList();
		try {
			JSONObject jsonObject = new JSONObject(softwareList);
			String data = jsonObject.getString("data");
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				String description = "";
				if (object.has("Description")) {
					description = object.getString("Description");
				}
				String softwareName = "";
				if (object.has("SoftwareName")) {
					softwareName = object.getString("SoftwareName");
				}
				map.put("Description", description);
				map.put("SoftwareName", softwareName);
				mSoftwareList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mSoftwareList.size() > 0) {
			tvSafeSoftware.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}

		// With an empty whitelist the switch is disabled; its state loaded from the control code
		// is kept and still re-encoded by getCtrlCode.
		if (mSoftwareList.size() == 0) {
			swhSafeSoftware.setEnabled(false);
		}

		// Parsed like the whitelist above: items need "Description" and "SoftwareName", missing
		// keys become empty strings, and failures are caught and printed.
		final String blackSoftwareList = decodeBean.getBlackSoftwareList();
		try {
			JSONObject jsonObject = new JSONObject(blackSoftwareList);
			String data = jsonObject.getString("data");
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				String description = "";
				if (object.has("Description")) {
					description = object.getString("Description");
				}
				String softwareName = "";
				if (object.has("SoftwareName")) {
					softwareName = object.getString("SoftwareName");
				}
				map.put("Description", description);
				map.put("SoftwareName", softwareName);
				mBlockSoftwareList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mBlockSoftwareList.size() > 0) {
			tvBlockSoftware.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}

		if (mBlockSoftwareList.size() == 0) {
			swhBlockSoftware.setEnabled(false);
		}
	}

	/**
	 * 获取访问控制值
	 */
	private int getCtrlCode() {
		// Builds the code by adding one constant per switch that is on; each constant is added at
		// most once, so the sum equals a bitwise OR as long as the constants are distinct single
		// bits, which the masks in initData also rely on.
		int ctrl = 0;
		if (swhOnlineCheck.isOn()) {
			ctrl += IConstant.Ctrl_NeedValidate;
		}
		if (swhMachineCodeCheck.isOn()) {
			ctrl += IConstant.Ctrl_NeedMCode;
		}
		if (swhOnlyOneComputer.isOn()) {
			ctrl += IConstant.Ctrl_OnlyOnce;
		}

		if (swhUseEndTimeRemind.isOn()) {
			ctrl += IConstant.Ctrl_DueTip;
		}

		if (swhSafeSoftware.isOn()) {
			ctrl += IConstant.Ctrl_NeedSofware;
		}

		// miOpenMode is the request's mode (initData) or the one chosen with request 38.
		if (miOpenMode == 0) {
			//单位时间打开方式是：打开次数[512]
			ctrl += 512;
		}

		// Added only when on, whether or not the blacklist row is hidden by the version gate or
		// disabled for an empty list.
		if (swhBlockSoftware.isOn()) {
			ctrl += IConstant.Ctrl_BlockSofware;
		}
		return ctrl;
	}

	/**
	 * 获取使用控制值
	 */
	private int getRightsCode() {
		// Print on adds both the legacy Rights_AllowPrint and Rights_AllowActualPrint bits.
		// Virtual print adds Rights_AllowVirtualPrint, plus Rights_AllowPrint when print itself is
		// off. Example: print off and virtual on gives Rights_AllowPrint +
		// Rights_AllowVirtualPrint without the actual-print bit; both on gives all three.
		int rights = 0;
		if (swhAllowEdit.isOn())
			rights += IConstant.Rights_AllowModify;
		if (swhAllowPrint.isOn()) {
			rights += IConstant.Rights_AllowPrint;
			rights += IConstant.Rights_AllowActualPrint;
		}
		if (swhAllowPrintScreen.isOn())
			rights += IConstant.Rights_AllowGetScreen;
		if (swhOverdueAutoDelete.isOn())
			rights += IConstant.Rights_NeedDelSelf;
		if (swhOpenHintPermission.isOn())
			rights += IConstant.Rights_AllowTip;
		if (swhChooseOpen.isOn())
			rights += IConstant.Rights_AllowSelectOpenType;
		if (swhOpenInVmWare.isOn())
			rights += IConstant.Rights_ForbitOpenInVmWare;
		if(swhAllowVirtualPrint.isOn()&&swhAllowPrint.isOn()){
			//已开启虚拟打印和允许打印
			rights += IConstant.Rights_AllowVirtualPrint;
		}else if (swhAllowVirtualPrint.isOn()){
			//未开启允许打印，仅开启虚拟打印
			rights += IConstant.Rights_AllowPrint;
			rights += IConstant.Rights_AllowVirtualPrint;
		}

		return rights;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; for RESULT_OK each case assumes a non-null data Intent
		// carrying its extra.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				String useTimes = data.getStringExtra("useTimes");
				tvUseTimes.setText(useTimes);
				break;
			case 2:
				String startTime = data.getStringExtra("useDateTime");
				//假如设置的开始时间比结束时间大，提示勿超过当前值
				String endTime = tvUseEndTime.getText().toString();
				// A start time later than the shown end time is refused with an error toast and
				// the previous start text stays; case 3 applies the same check with the arguments
				// in the same start, end order.
				if(CustomUtil.isDateBigger(startTime,endTime)){
					ToastUtil.showError(getActivity(), getString(R.string.data_error));
				}else {
					tvUseStartTime.setText(startTime);
				}
				break;
			case 3:
				String endTime1 = data.getStringExtra("useDateTime");
				//假如设置的开始时间比结束时间大，提示勿超过当前值
				String startTime1 = tvUseStartTime.getText().toString();
				if(CustomUtil.isDateBigger(startTime1,endTime1)){
					ToastUtil.showError(getActivity(), getString(R.string.data_error));
				}else {
					tvUseEndTime.setText(endTime1);

					// Choosing no end limit forces the due-date reminder off and disables it; any
					// real end date re-enables the switch but leaves it off until the user turns
					// it on.
					if(getString(R.string.noLimit).equals(endTime1)){
						swhUseEndTimeRemind.setOn(false);
						swhUseEndTimeRemind.setEnabled(false);
					}else{
						//设置了时限时，启用授权期限到期提示
						if (!swhUseEndTimeRemind.isEnabled()) {
							swhUseEndTimeRemind.setEnabled(true);
						}
					}
				}
				break;
			case 4:
				String openPassword = data.getStringExtra("password");
				tvOpenPassword.setText(openPassword);
				break;
			case 5:
				String recylePassword = data.getStringExtra("password");
				tvRecyclePassword.setText(recylePassword);
				break;
			case 14:
				final String hintContent = data.getStringExtra("hintContent");
				tvHintContent.setText(hintContent);
				break;
			case 38:
				// A missing extra defaults to 0, the document-count mode; mbIsOpenOutFileUseTimes
				// and the label are kept in step with the new mode.
				miOpenMode = data.getIntExtra("OpenMode",0);
				if (1 == miOpenMode) {//累计文件打开时间
					mbIsOpenOutFileUseTimes = true;
					tvAccumulateUseTimes.setText(getString(R.string.outfiletimes));
				}else {
					mbIsOpenOutFileUseTimes = false;
					tvAccumulateUseTimes.setText(getString(R.string.docmenttimes));
				}
				break;
			}
		}
	}

	/**
	 * 获取权限控制及限制信息
	 * 
	 * @return DecodeBean
	 */
	public DecodeBean getPermissionCtrlData() {
		// Writes into the shared bean in place and returns the same instance; it needs a non-null
		// PlatformApp.decodeBean and a created view, since every value is read from the widgets.
		DecodeBean decodeBean = PlatformApp.decodeBean;
		decodeBean.setCtrlCode(String.valueOf(getCtrlCode()));
		decodeBean.setRightsCode(String.valueOf(getRightsCode()));
		decodeBean.setReadPassword(tvOpenPassword.getText().toString());
		decodeBean.setBackPassword(tvRecyclePassword.getText().toString());
		decodeBean.setSignMsg(tvHintContent.getText().toString());

		// The no-limit text is converted back to the same sentinels that initData turned into it,
		// so a load and save round trip keeps the stored values.
		String startTime = tvUseStartTime.getText().toString();
		if (getString(R.string.noLimit).equals(startTime)) {
			startTime = "0001-01-01 00:00:00";
		}
		decodeBean.setReadBeginTime(startTime);
		String endTime = tvUseEndTime.getText().toString();
		if (getString(R.string.noLimit).equals(endTime)) {
			endTime = "9999-12-31 23:59:59";
		}
		decodeBean.setReadEndTime(endTime);
		// The no-limit text or any count of 65535 or more is stored as "65535"; smaller counts
		// keep their text. Example: "70000" becomes "65535", "12" stays "12". Other text that is
		// not a decimal integer makes Integer.valueOf throw NumberFormatException.
		String useTime = tvUseTimes.getText().toString();
		if (!getString(R.string.noLimit).equals(useTime)) {
			int times = Integer.valueOf(useTime);
			if(times>=65535)
				useTime = "65535";
		}else {
			useTime = "65535";
		}
		decodeBean.setReadTimes(useTime);
		return decodeBean;
	}

}
