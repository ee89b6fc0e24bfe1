/*
 * Shows and edits the outgoing-send settings of an approval held in the shared
 * PlatformApp.aloneApprovalCache. Arguments from newInstance are read once when the view is first
 * inflated, then the views are bound and wired, and loadApprovalData fills them from the cache
 * once the host DecodeDetailActivity is attached. Bit flags in the control and rights codes drive
 * the switches. Sentinel strings become the localized no-limit text, and JSON lists feed the
 * machine-code and software dialogs. Text fields change through input activities whose results
 * come back in onActivityResult, and fillApprovalInfo writes the edited values back into the same
 * cache object, reversing those mappings.
 */
package com.jalbero.mobileplatform.aloneApproval.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.ShowCustomDialog;
import com.jalbero.mobileplatform.approval.InputHintContentActivity;
import com.jalbero.mobileplatform.approval.InputPasswordActivity;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;
import com.jalbero.mobileplatform.approval.InputUseTimesActivity;
import com.jalbero.mobileplatform.util.FileUtils;
import com.jalbero.mobileplatform.viewer.ShSwitchView;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外发配置选项 UI fragment 控制类
 * @ClassName OutsendSettingsFragment
 *
 */
public class OutsendSettingsFragment extends Fragment{

	/**
	 * Inflated once and then kept, so later onCreateView calls return the same tree without
	 * rebinding views or reattaching listeners.
	 */
	private View rootView;
	//为 true 时设置为不可编辑状态
	private boolean fromAloneLogs;
	/**
	 * Assigned in onActivityCreated; the tap handlers use it as the Intent context and the dialog
	 * owner, so they rely on it being set before any tap.
	 */
	private DecodeDetailActivity activity;

	private TextView useTimesText;
	private TextView useStartTimeText;
	private TextView useEndTimeText;
	private TextView openPasswordText;
	private TextView recyclePasswordText;
	private TextView hintContentText;
	private TextView safeSoftwareText;
	private TextView computerCodeText;

	private RelativeLayout layUseTimes;
	private RelativeLayout layUseStartTime;
	private RelativeLayout layUseEndTime;
	private RelativeLayout layOpenPassword;
	private RelativeLayout layRecyclePassword;
	private RelativeLayout layHintContent;

	private ShSwitchView onlyOneComputer;
	private ShSwitchView onlineCheck;
	private ShSwitchView machineCodeCheck;
	private ShSwitchView useEndTimeRemind;
	private ShSwitchView allowEdit;
	private ShSwitchView allowPrint;
	private ShSwitchView allowPrintScreen;
	private ShSwitchView openHintPermission;
	private ShSwitchView overdueAutoDelete;
	private ShSwitchView chooseOpen;
	private ShSwitchView chooseVmOpen;
	private ShSwitchView safeSoftwareSwitch;

	private String approvalType;
	/**
	 * Each entry maps CustomerName and MachineCode to text and is filled by loadApprovalData;
	 * while the list is empty, the machine-code text is not underlined and tapping it does
	 * nothing.
	 */
	private ArrayList<HashMap<String, String>> computerCodes = new ArrayList<HashMap<String, String>>();
	/**
	 * Each entry maps Description and SoftwareName; if this list is still empty after loading, the
	 * safe-software switch is disabled.
	 */
	private ArrayList<HashMap<String, String>> softwareList = new ArrayList<HashMap<String, String>>();

	/**
	 * @param approvalType 审批类型
	 * @param fromAloneLogs true->取消一切可操作事件 只可以浏览
	 */
	public static OutsendSettingsFragment newInstance(String approvalType, boolean fromAloneLogs) {
		OutsendSettingsFragment fragment = new OutsendSettingsFragment();
		Bundle args = new Bundle();
		// These keys must match the ones readArguments looks up; the arguments Bundle is kept by
		// the framework when the fragment is recreated.
		args.putString("ApprovalType", approvalType);
		args.putBoolean("FromAloneLogs", fromAloneLogs);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Only the first call inflates, reads arguments and binds; later calls reuse the cached
		// tree as it stands.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_alone_outsend, container, false);
			readArguments();
			bindViews();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be DecodeDetailActivity; any other host throws
		// ClassCastException here.
		activity = (DecodeDetailActivity) getActivity();

		// Runs after bindViews because it writes into the bound views; it runs on every
		// activity-created callback and reloads all fields from the cache each time.
		loadApprovalData();
	}

	private void readArguments() {
		Bundle args = getArguments();
		// With no arguments, approvalType stays null and fromAloneLogs stays false, so the screen
		// is editable.
		if (args != null && !args.isEmpty()) {
			approvalType = args.getString("ApprovalType");
			fromAloneLogs = args.getBoolean("FromAloneLogs", false);
		}
	}

	/**
	 * Looks up every view, couples two switches, attaches the tap handlers and then applies
	 * read-only mode; it reads fromAloneLogs, so readArguments must run before it.
	 */
	private void bindViews() {
		onlineCheck = (ShSwitchView) rootView.findViewById(R.id.online_check);
		machineCodeCheck = (ShSwitchView) rootView.findViewById(R.id.machine_code_check);
		computerCodeText = (TextView) rootView.findViewById(R.id.tv_computer_code);
		safeSoftwareSwitch = (ShSwitchView) rootView.findViewById(R.id.apporver);
		safeSoftwareText = (TextView) rootView.findViewById(R.id.tv_safe_software);
		onlyOneComputer = (ShSwitchView) rootView.findViewById(R.id.only_one_computer);
		useEndTimeRemind = (ShSwitchView) rootView.findViewById(R.id.use_end_time_remind);

		useTimesText = (TextView) rootView.findViewById(R.id.use_times);
		layUseTimes = (RelativeLayout) rootView.findViewById(R.id.lay_use_times);

		useStartTimeText = (TextView) rootView.findViewById(R.id.use_start_time);
		layUseStartTime = (RelativeLayout) rootView.findViewById(R.id.lay_use_start_time);

		useEndTimeText = (TextView) rootView.findViewById(R.id.use_end_time);
		layUseEndTime = (RelativeLayout) rootView.findViewById(R.id.lay_use_end_time);

		openPasswordText = (TextView) rootView.findViewById(R.id.open_password);
		EditText openPasswordTag = (EditText) rootView.findViewById(R.id.open_password_tag);
		openPasswordTag.setClickable(false);
		layOpenPassword = (RelativeLayout) rootView.findViewById(R.id.lay_open_password);

		recyclePasswordText = (TextView) rootView.findViewById(R.id.recycle_password);
		EditText recyclePasswordTag = (EditText) rootView.findViewById(R.id.recycle_password_tag);
		recyclePasswordTag.setClickable(false);
		layRecyclePassword = (RelativeLayout) rootView.findViewById(R.id.lay_recycle_password);

		hintContentText = (TextView) rootView.findViewById(R.id.hint_content);
		layHintContent = (RelativeLayout) rootView.findViewById(R.id.lay_hint_content);

		allowEdit = (ShSwitchView) rootView.findViewById(R.id.allow_edit);
		allowPrint = (ShSwitchView) rootView.findViewById(R.id.allow_print);
		allowPrintScreen = (ShSwitchView) rootView.findViewById(R.id.allow_print_screen);
		openHintPermission = (ShSwitchView) rootView.findViewById(R.id.open_hint_permission);
		overdueAutoDelete = (ShSwitchView) rootView.findViewById(R.id.overdue_auto_delete);
		chooseOpen = (ShSwitchView) rootView.findViewById(R.id.choose_open);
		chooseVmOpen = (ShSwitchView) rootView.findViewById(R.id.choose_vmopen);

		// Online check and only-one-computer are coupled: turning online check off also turns
		// only-one-computer off, and turning only-one-computer on turns online check on, so a user
		// flip of either switch keeps the pair consistent.
		onlineCheck.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				if (!on) {
					onlyOneComputer.setOn(false);
				}
			}
		});

		onlyOneComputer.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				if (on) {
					onlineCheck.setOn(true);
				}
			}
		});

		// Each input activity receives the field's current text and is started with a request code
		// that onActivityResult uses to route the result: 1 for use times, 2 for start, 3 for end,
		// 4 for open password, 5 for recycle password and 14 for hint content.
		layUseTimes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, InputUseTimesActivity.class);
				intent.putExtra("useTimes", useTimesText.getText().toString());
				startActivityForResult(intent, 1);
			}
		});

		layUseStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, InputUseDateTimeActivity.class);
				// Start and end time share InputUseDateTimeActivity, and both passwords share
				// InputPasswordActivity, so the request code is also sent as an extra.
				intent.putExtra("requestCode", 2);
				intent.putExtra("useDateTime", useStartTimeText.getText().toString());
				startActivityForResult(intent, 2);
			}
		});

		layUseEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, InputUseDateTimeActivity.class);
				intent.putExtra("requestCode", 3);
				intent.putExtra("useDateTime", useEndTimeText.getText().toString());
				startActivityForResult(intent, 3);
			}
		});

		layOpenPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, InputPasswordActivity.class);
				intent.putExtra("requestCode", 4);
				intent.putExtra("password", openPasswordText.getText().toString());
				startActivityForResult(intent, 4);
			}
		});

		layRecyclePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, InputPasswordActivity.class);
				intent.putExtra("requestCode", 5);
				intent.putExtra("password", recyclePasswordText.getText().toString());
				startActivityForResult(intent, 5);
			}
		});

		layHintContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, InputHintContentActivity.class);
				intent.putExtra("requestCode", 14);
				intent.putExtra("hintContent", hintContentText.getText().toString());
				startActivityForResult(intent, 14);
			}
		});

		// A tap opens a ShowCustomDialog with the machine codes only when loadApprovalData found
		// at least one entry; with an empty list the tap does nothing.
		computerCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (computerCodes.size() > 0) {
					new ShowCustomDialog(activity).MachineSoftDialog(computerCodes, ApprovalConstants.MACHINE_CODE_LIST_KEY);
				}
			}
		});

		// Same rule for the software list, passed with the software list key instead.
		safeSoftwareText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (softwareList.size() > 0) {
					new ShowCustomDialog(activity).MachineSoftDialog(softwareList, ApprovalConstants.SOFTWARE_LIST_KEY);
				}
			}
		});

		// Runs after every listener is attached, because disableEditing removes them by setting
		// each one to null.
		if (fromAloneLogs) { //不可编辑状态
			disableEditing();
		}
	}

	/**
	 * Makes the screen read-only: removes the eight tap handlers that open input activities or
	 * dialogs and disables all twelve switches, leaving the loaded values visible.
	 */
	private void disableEditing() {
		safeSoftwareText.setOnClickListener(null);
		computerCodeText.setOnClickListener(null);
		layHintContent.setOnClickListener(null);
		layRecyclePassword.setOnClickListener(null);
		layOpenPassword.setOnClickListener(null);
		layUseEndTime.setOnClickListener(null);
		layUseStartTime.setOnClickListener(null);
		layUseTimes.setOnClickListener(null);

		onlineCheck.setEnabled(false);
		onlyOneComputer.setEnabled(false);
		machineCodeCheck.setEnabled(false);
		useEndTimeRemind.setEnabled(false);
		allowEdit.setEnabled(false);
		allowPrint.setEnabled(false);
		allowPrintScreen.setEnabled(false);
		chooseOpen.setEnabled(false);
		chooseVmOpen.setEnabled(false);
		openHintPermission.setEnabled(false);
		safeSoftwareSwitch.setEnabled(false);
		overdueAutoDelete.setEnabled(false);
	}

	/**
	 * 从全局缓存对象中加载
	 */
	private void loadApprovalData() {
		// Reads the shared cache; when it is null nothing is loaded and the views keep their
		// layout defaults.
		ApprovalConfig config = PlatformApp.aloneApprovalCache;
		if (null != config) {
			int ctrlCode = 0;
			int rightsCode = 0;

			String ctrlCodeStr = config.getCtrlCode();
			String rightsCodeStr = config.getRightsCode();
			// An empty or missing code counts as 0, which leaves every flag switch off; text that
			// is not an integer makes Integer.valueOf throw NumberFormatException.
			if (TextUtils.isEmpty(ctrlCodeStr)) {
				ctrlCodeStr = "0";
			}
			if (TextUtils.isEmpty(rightsCodeStr)) {
				rightsCodeStr = "0";
			}
			ctrlCode = Integer.valueOf(ctrlCodeStr);
			rightsCode = Integer.valueOf(rightsCodeStr);

			// Each switch tests one mask and is on only when all bits of that mask are set. With a
			// mask of 4, a code of 5 (binary 101) gives 4 and turns the switch on, while a code of
			// 3 (binary 011) gives 0 and leaves it off.
			onlineCheck.setOn((ctrlCode & IConstant.Ctrl_NeedValidate) == IConstant.Ctrl_NeedValidate);
			onlyOneComputer.setOn((ctrlCode & IConstant.Ctrl_OnlyOnce) == IConstant.Ctrl_OnlyOnce);
			machineCodeCheck.setOn((ctrlCode & IConstant.Ctrl_NeedMCode) == IConstant.Ctrl_NeedMCode);
			safeSoftwareSwitch.setOn((ctrlCode & IConstant.Ctrl_NeedSofware) == IConstant.Ctrl_NeedSofware);
			useEndTimeRemind.setOn((ctrlCode & IConstant.Ctrl_DueTip) == IConstant.Ctrl_DueTip);

			allowEdit.setOn((rightsCode & IConstant.Rights_AllowModify) == IConstant.Rights_AllowModify);
			allowPrint.setOn((rightsCode & IConstant.Rights_AllowPrint) == IConstant.Rights_AllowPrint);
			allowPrintScreen.setOn((rightsCode & IConstant.Rights_AllowGetScreen) == IConstant.Rights_AllowGetScreen);
			openHintPermission.setOn((rightsCode & IConstant.Rights_AllowTip) == IConstant.Rights_AllowTip);
			overdueAutoDelete.setOn((rightsCode & IConstant.Rights_NeedDelSelf) == IConstant.Rights_NeedDelSelf);
			chooseOpen.setOn((rightsCode & IConstant.Rights_AllowSelectOpenType) == IConstant.Rights_AllowSelectOpenType);
			chooseVmOpen.setOn((rightsCode & IConstant.Rights_ForbitOpenInVmWare) == IConstant.Rights_ForbitOpenInVmWare);

			String startTime = config.getReadBeginTime();
			String endTime = config.getReadEndTime();
			String useTimes = config.getReadTimes();
			String hintContent = config.getSignMsg();
			String openPassword = config.getReadPassword();
			String recyclePassword = config.getBackPassword();

			// The date sentinel is shown as the localized no-limit text, and fillApprovalInfo
			// turns that text back into the same sentinel, so an unchanged field round-trips; an
			// empty value leaves the layout's default text in place.
			if (!TextUtils.isEmpty(startTime)) {
				if ("0001-01-01 00:00:00".equals(startTime)) {
					startTime = getString(R.string.noLimit);
				}
				useStartTimeText.setText(startTime);
			}

			if (!TextUtils.isEmpty(endTime)) {
				if ("9999-12-31 23:59:59".equals(endTime)) {
					endTime = getString(R.string.noLimit);
				}
				useEndTimeText.setText(endTime);
			}

			// A use count of exactly 65535 is shown as no-limit; any other non-empty value is
			// shown as is.
			if (!TextUtils.isEmpty(useTimes)) {
				if ("65535".equals(useTimes)) {
					useTimes = getString(R.string.noLimit);
				}
				useTimesText.setText(useTimes);
			}

			if (!TextUtils.isEmpty(hintContent)) {
				hintContentText.setText(hintContent);
			}

			if (!TextUtils.isEmpty(openPassword)) {
				openPasswordText.setText(openPassword);
			}

			if (!TextUtils.isEmpty(recyclePassword)) {
				recyclePasswordText.setText(recyclePassword);
			}

			// The machine-code list is a JSON object whose data value is read as text and parsed
			// again as an array of objects. Clearing the list first keeps a reload from
			// duplicating entries.
			String computerCodeString = config.getMachineCodeList();
			computerCodes.clear();
			try {
				JSONObject codeMapJSONObject = new JSONObject(computerCodeString);
				String codeDataString = codeMapJSONObject.getString("data");
				JSONArray singleJsonArray = new JSONArray(codeDataString);
				for (int i = 0; i < singleJsonArray.length(); i++) {
					HashMap<String, String> codeItem = new HashMap<String, String>();
					JSONObject codeJSONObject = singleJsonArray.getJSONObject(i);
					String customerName = "";
					String machineCode = "";

					// A missing CustomerName or MachineCode key becomes an empty string, so every
					// map holds both keys.
					if (codeJSONObject.has("CustomerName")) {
						customerName = codeJSONObject.getString("CustomerName");
					}
					if (codeJSONObject.has("MachineCode")) {
						machineCode = codeJSONObject.getString("MachineCode");
					}

					codeItem.put("CustomerName", customerName);
					codeItem.put("MachineCode", machineCode);
					computerCodes.add(codeItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The underline marks the text as tappable only when there is a list to show.
			if (computerCodes.size() > 0) {
				computerCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			}

			// Parsed the same way as the machine codes, with Description and SoftwareName as the
			// keys of each entry.
			String softwareListString = config.getSoftwareList();
			softwareList.clear();
			try {
				JSONObject safeJSONObject = new JSONObject(softwareListString);
				String safeDataString = safeJSONObject.getString("data");
				JSONArray safeJsonArray = new JSONArray(safeDataString);
				for (int i = 0; i < safeJsonArray.length(); i++) {
					HashMap<String, String> softwareItem = new HashMap<String, String>();
					JSONObject softwareJSONObject = safeJsonArray.getJSONObject(i);
					String description = "";
					String softwareName = "";

					if (softwareJSONObject.has("Description")) {
						description = softwareJSONObject.getString("Description");
					}
					if (softwareJSONObject.has("SoftwareName")) {
						softwareName = softwareJSONObject.getString("SoftwareName");
					}

					softwareItem.put("Description", description);
					softwareItem.put("SoftwareName", softwareName);

					softwareList.add(softwareItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (softwareList.size() > 0) {
				safeSoftwareText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			}

			// With no software entries the switch is disabled, but its loaded on/off state is kept
			// and collectCtrlCode still reads it.
			if (softwareList.size() == 0) {
				safeSoftwareSwitch.setEnabled(false);
			}
		}
	}

	/**
	 * Each switch adds its own power of two, so the sum equals a bitwise OR. For example, online
	 * check plus only one computer gives 1 + 4 = 5. These values must match the IConstant
	 * masks that loadApprovalData tests, or a saved flag reloads onto a different switch.
	 */
	private int collectCtrlCode() {
		int ctrlCode = 0;
		if (onlineCheck.isOn()) {
			ctrlCode += IConstant.Ctrl_NeedValidate;
		}
		if (machineCodeCheck.isOn()) {
			ctrlCode += IConstant.Ctrl_NeedMCode;
		}
		if (onlyOneComputer.isOn()) {
			ctrlCode += IConstant.Ctrl_OnlyOnce;
		}
		if (useEndTimeRemind.isOn()) {
			ctrlCode += IConstant.Ctrl_DueTip;
		}
		if (safeSoftwareSwitch.isOn()) {
			ctrlCode += IConstant.Ctrl_NeedSofware;
		}
		return ctrlCode;
	}

	/**
	 * Builds the rights code the same way as collectCtrlCode, adding one mask for each switch that
	 * is on; the masks must match the ones loadApprovalData tests so that each permission reloads
	 * onto its own switch.
	 */
	private int collectRightsCode() {
		int rightsCode = 0;
		if (allowEdit.isOn()) {
			rightsCode += IConstant.Rights_AllowModify;
		}
		if (allowPrint.isOn()) {
			rightsCode += IConstant.Rights_AllowPrint;
		}
		if (allowPrintScreen.isOn()) {
			rightsCode += IConstant.Rights_AllowGetScreen;
		}
		if (overdueAutoDelete.isOn()) {
			rightsCode += IConstant.Rights_NeedDelSelf;
		}
		if (openHintPermission.isOn()) {
			rightsCode += IConstant.Rights_AllowTip;
		}
		if (chooseOpen.isOn()) {
			rightsCode += IConstant.Rights_AllowSelectOpenType;
		}
		if (chooseVmOpen.isOn()) {
			rightsCode += IConstant.Rights_ForbitOpenInVmWare;
		}
		return rightsCode;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled or other result leaves every field unchanged.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case 1: {
						// Shown exactly as returned; fillApprovalInfo later parses this text as an
						// integer unless it is the no-limit label.
						String useTimes = data.getStringExtra("useTimes");
						useTimesText.setText(useTimes);
						break;
					}
					case 2: {
						String useDateTime = data.getStringExtra("useDateTime");
						// A start time after the current end time is rejected with a toast, and
						// the field keeps its old value. The end text may be the no-limit label
						// rather than a date, and it is passed to the helper as is.
						if (FileUtils.isFirstDateAfter(useDateTime, useEndTimeText.getText().toString())) {
							ToastUtil.show(getActivity(), getString(R.string.data_error));
							break;
						}
						useStartTimeText.setText(useDateTime);
						break;
					}
					case 3: {
						String useDateTime = data.getStringExtra("useDateTime");
						if (FileUtils.isFirstDateAfter(useStartTimeText.getText().toString(), useDateTime)) {
							ToastUtil.show(getActivity(), getString(R.string.data_error));
							break;
						}
						useEndTimeText.setText(useDateTime);
						// Choosing no end date turns the expiry reminder off and disables it,
						// since there is no end to remind about. Picking a real date enables the
						// switch again but leaves it off until the user turns it on.
						if (getString(R.string.noLimit).equals(useDateTime)) {
							useEndTimeRemind.setOn(false);
							useEndTimeRemind.setEnabled(false);
						}else {
							if (!useEndTimeRemind.isEnabled()){
								useEndTimeRemind.setEnabled(true);
							}
						}
						break;
					}
					case 4: {
						// Both password activities return the value under the same password key,
						// so the request code alone decides which field receives it.
						String openPassword = data.getStringExtra("password");
						openPasswordText.setText(openPassword);
						break;
					}
					case 5: {
						String recyclePassword = data.getStringExtra("password");
						recyclePasswordText.setText(recyclePassword);
						break;
					}

					case 14: {
						String hintContent = data.getStringExtra("hintContent");
						hintContentText.setText(hintContent);
						break;
					}
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Writes the current UI state into the cached ApprovalConfig object itself and returns that
	 * same object, so any other holder of PlatformApp.aloneApprovalCache sees the new values; the
	 * cache is used without a null check and must be set.
	 */
	public ApprovalConfig fillApprovalInfo() {
		ApprovalConfig config = PlatformApp.aloneApprovalCache;
		config.setCtrlCode(String.valueOf(collectCtrlCode()));
		config.setRightsCode(String.valueOf(collectRightsCode()));
		config.setReadPassword(openPasswordText.getText().toString());
		config.setBackPassword(recyclePasswordText.getText().toString());
		config.setSignMsg(hintContentText.getText().toString());

		String startTime = useStartTimeText.getText().toString();
		// The no-limit text becomes the earliest-date sentinel, which reverses the mapping in
		// loadApprovalData; the end time below gets the latest-date sentinel the same way.
		if (getString(R.string.noLimit).equals(startTime)) {
			startTime = "0001-01-01 00:00:00";
		}
		config.setReadBeginTime(startTime);

		String endTime = useEndTimeText.getText().toString();
		if (getString(R.string.noLimit).equals(endTime)) {
			endTime = "9999-12-31 23:59:59";
		}
		config.setReadEndTime(endTime);

		// Use times are capped: the no-limit text and any count of 65535 or more are both stored
		// as 65535. For example, 70000 is stored as 65535 and 12 stays 12. Text that is not an
		// integer makes Integer.valueOf throw NumberFormatException.
		String useTimes = useTimesText.getText().toString();
		if (getString(R.string.noLimit).equals(useTimes)) {
			useTimes = "65535";
		} else {
			int userTimesInt = Integer.valueOf(useTimes);
			if (userTimesInt >= 65535) {
				useTimes = "65535";
			}
		}
		config.setReadTimes(useTimes);
		return config;
	}
}
