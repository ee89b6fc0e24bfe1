/*
 * Shows and edits the read permissions of a decryption approval: the source department, whether
 * all users may read, and which users are entrusted. onCreateView builds the view once. It reads
 * the arguments, starts a department lookup, copies values from the shared
 * PlatformApp.aloneApprovalCache and then wires up the controls. The switch and the chooser result
 * write back into that same cache. The hosting activity must be a DecodeDetailActivity, and
 * opening from the single-document log disables both controls.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.api.ApprovalApi;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.aloneApproval.common.CommonBean;
import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;
import com.jalbero.mobileplatform.approval.ReadPermChooseActivity;

import java.util.ArrayList;

/**
 * 阅读权限设置页面Fragment
 * 
 */
public class ReadPermControlFragment extends Fragment {

	/** 根View */
	private View rootView;

	/** 密文审核单文档日志的进入标志 */
	private boolean fromAloneLogs;

	/** 所属的解密详情Activity */
	private DecodeDetailActivity activity;

	/** 单据来源 */
	private TextView srcDepartmentView;

	/** 委托部门 */
	private TextView depDepartmentView;

	/** 允许阅读全部 */
	private Switch readPermAllSwitch;

	/** 委托选择区域 */
	private LinearLayout entrustLayout;

	/** 是否允许全部阅读 */
	private String readPermAll;

	/** 来源部门Id */
	private String srcDepartmentId;
	/** 来源部门名字 */
	private String srcDepartmentName;
	/** 被委托部门Id */
	private String depDepartmentId;
	/** 被委托部门名字 */
	private String depDepartmentName;
	/** 文档类型 */
	private String encryptFlag;
	/** 委托部门User */
	private ArrayList<ShareSubBean> entrustUsers = new ArrayList<ShareSubBean>();

	/**
	 * 创建Fragment实例
	 * 
	 * @param approvalType
	 *            : 待审核文档类型
	 * @param fromAloneLogs
	 *            : 单文档日志标记
	 */
	public static ReadPermControlFragment newInstance(String approvalType,
			boolean fromAloneLogs) {
		// Arguments go into a Bundle so a recreated fragment gets them back; loadArguments reads
		// only FromAloneLogs from it.
		ReadPermControlFragment fragment = new ReadPermControlFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ApprovalType", approvalType);
		bundle.putBoolean("FromAloneLogs", fromAloneLogs);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeping rootView means a second onCreateView returns the same view tree and runs the
		// setup steps only once per instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_readperm_control,
					container, false);
			loadArguments();
			// 装载部门信息
			loadDepartments();
			// 装载配置信息
			loadConfig();
			// 初始化控件
			initViews();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The entrust click handler calls showProgressDialog on this field. It is set on each activity
		// creation, after the view exists.
		activity = (DecodeDetailActivity) getActivity();
	}

	/**
	 * 取出Fragment的参数信息
	 */
	private void loadArguments() {
		Bundle args = getArguments();
		// Missing or empty arguments leave fromAloneLogs false, so the controls stay enabled.
		if (args != null && !args.isEmpty()) {
			fromAloneLogs = args.getBoolean("FromAloneLogs", false);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		srcDepartmentView = (TextView) rootView
				.findViewById(R.id.src_encrptdepartment);
		depDepartmentView = (TextView) rootView
				.findViewById(R.id.dep_encrptdepartment);
		readPermAllSwitch = (Switch) rootView
				.findViewById(R.id.swh_readperm_all);
		entrustLayout = (LinearLayout) rootView.findViewById(R.id.lay_level_0);

		// 允许阅读全部开关的切换事件
		readPermAllSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking grants rights to all users and also clears the stored target
						// group and its shown name. Unchecking only resets the flag and re-enables
						// the entrust area, so the target group stays empty until the user picks
						// users again.
						if (isChecked) {
							ApprovalConfig cache = PlatformApp.aloneApprovalCache;
							cache.setHasAllUserRights("true");
							cache.setDstEncryptGroupId("");
							depDepartmentView.setText("");
							entrustLayout.setEnabled(false);
						} else {
							PlatformApp.aloneApprovalCache
									.setHasAllUserRights("false");
							entrustLayout.setEnabled(true);
						}
					}
				});

		// 是否允许阅读全部联动设置
		if (readPermAll.equals("true")) {
			// The listener is attached first, so a state change here runs it: it writes the flag
			// back to the cache and, when true, clears the stored target group.
			readPermAllSwitch.setChecked(true);
			entrustLayout.setEnabled(false);
		} else {
			readPermAllSwitch.setChecked(false);
			entrustLayout.setEnabled(true);
		}

		// 设置委托以及委托点击触摸
		entrustLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Request code 10 must match the case in onActivityResult, where the chosen users
				// arrive.
				activity.showProgressDialog(
						getString(R.string.loading), false);
				intent.setClass(getActivity(), ReadPermChooseActivity.class);
				intent.putExtra("ChooseType", "EntrustUsers");
				startActivityForResult(intent, 10);
			}

		});

		// 单文档日志进入时，禁用相关控件
		if (fromAloneLogs) {
			// This runs after the listeners are set, so the controls stay visible with their
			// values but cannot be changed.
			disableControls();
		}
	}

	/**
	 * 禁用相关控制点
	 */
	private void disableControls() {
		entrustLayout.setEnabled(false);
		readPermAllSwitch.setEnabled(false);
	}

	/**
	 * 装载配置信息
	 */
	private void loadConfig() {
		// Later code calls equals on readPermAll, srcDepartmentId and encryptFlag, so the cache
		// must return non-null strings for them.
		ApprovalConfig cache = PlatformApp.aloneApprovalCache;
		readPermAll = cache.getHasAllUserRights();
		srcDepartmentId = cache.getSrcEncryptGroupId();
		depDepartmentId = cache.getDstEncryptGroupId();
		encryptFlag = cache.getIsDir();
	}

	/**
	 * 装载部门信息
	 */
	private void loadDepartments() {
		ApprovalApi api = new ApprovalApi(getActivity());
		api.loadDepartments();

		// The callback reads the ids from loadConfig and the text views from initViews, both of
		// which are assigned after this method returns.
		api.setDepartmentsListener(new ApprovalApi.DepartmentsCallback() {

			@Override
			public void onResult(boolean successful, ArrayList<CommonBean> departments) {
				if (successful) {
					SparseArray<boolean[]> counts = new SparseArray<boolean[]>();
					// Each entry holds the id in Str1 and the name in Str3. Both text views are
					// rewritten on every pass, so they show whatever names have matched up to that
					// entry.
					for (int i = 0; i < departments.size(); i++) {
						String New_depId = departments.get(i)
								.getStr1();
						String New_superiorId = departments
								.get(i).getStr2();

						if (New_depId.equals(srcDepartmentId)) {
							srcDepartmentName = departments.get(i).getStr3();
						}
						if (New_depId.equals(depDepartmentId)) {
							depDepartmentName = departments.get(i)
									.getStr3();
						}
						// An empty source id shows the plaintext label when encryptFlag is "0" and
						// blank text when it is "1"; any other flag leaves the text unchanged.
						if (srcDepartmentId.equals("")) {
							if (encryptFlag.equals("0")) {
								srcDepartmentView
										.setText(getString(R.string.plaintextdoc));
							} else if (encryptFlag.equals("1")) {
								srcDepartmentView.setText("");
							}
						} else if (!TextUtils.isEmpty(srcDepartmentId)) {
							srcDepartmentView.setText(srcDepartmentName);
						}
						// The target name shows only when a target id exists and readPermAll is
						// exactly "false"; otherwise a single space is shown.
						if (!TextUtils.isEmpty(depDepartmentId)
								&& readPermAll.equals("false")) {
							depDepartmentView.setText(depDepartmentName);
						} else {
							depDepartmentView.setText(" ");
						}
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request 10 is handled, so a cancelled chooser leaves both the cache
		// and the text unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 10:
				entrustUsers = data
						.getParcelableArrayListExtra("EntrustData");
				StringBuilder sb = new StringBuilder();
				int id = 0;
				// Names are joined with commas, and the trailing comma is cut off later, while id
				// keeps only the last user's id. For users A (id 3) and B (id 7), the text is
				// "A,B" and the stored group id is "7". An empty list stores "0" and shows empty
				// text.
				for (int i = 0; i < entrustUsers.size(); i++) {
					sb.append(entrustUsers.get(i).getName()).append(",");
					id = entrustUsers.get(i).getId();
				}
				PlatformApp.aloneApprovalCache
						.setDstEncryptGroupId(String.valueOf(id));
				// 设置文本
				depDepartmentView.setText(sb.length() > 0 ? sb.toString().substring(0,
						sb.length() - 1) : "");
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
