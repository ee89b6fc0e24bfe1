/*
 * Shows five secret-level rows (levels 0 to 4) with a radio button each, lets the user pick one,
 * and exposes the pick through getSelectedLevel. Arguments are read when the view is first
 * inflated. The rest of the setup runs once the activity exists: it takes its data either from the
 * application's approval detail, when no approval type was passed, or from the shared
 * PlatformApp.decodeBean. In both cases it hides rows above a maximum level and pre-selects a
 * destination level, and rows are disabled when the fragment is opened from the alone-logs screen.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.SecretLevelUtil;
import com.jalbero.mobileplatform.viewer.ToastUtil;

public class DensePermissionFragment extends Fragment {

	private View mView;

	private Activity mActivity;
	private PlatformApp mApplication;

	private String mApprovalType;// 审批类型

	private TextView ttvLevel0;
	private TextView ttvLevel1;
	private TextView ttvLevel2;
	private TextView ttvLevel3;
	private TextView ttvLevel4;
	private TextView tvSrcLevel;

	private LinearLayout layLevel0, layLevel1, layLevel2, layLevel3, layLevel4;
	private RelativeLayout rlayLevel0, rlayLevel1, rlayLevel2, rlayLevel3,
			rlayLevel4;// 内容区域
	private RadioButton rbLevel0, rbLevel1, rbLevel2, rbLevel3, rbLevel4;

	/**
	 * Set only by row clicks, switchSelectedLevel and the approval-detail branch of init, where it
	 * takes the raw destination level before switchSelectedLevel runs; a level outside 0 to 4 is
	 * therefore kept as is, with no button checked.
	 */
	private long selectedLevel; // 选中的密级

	/**
	 * When true, every level row is disabled after setup, so the screen is read-only.
	 */
	private boolean mFromAloneLogs;
	
	/**
	 * Both values travel in the arguments Bundle, so they survive fragment recreation; initBundle
	 * reads them back under the same keys.
	 */
	public static DensePermissionFragment newInstance(String approvalType,boolean fromAloneLogs) {
		DensePermissionFragment fragment = new DensePermissionFragment();
		Bundle args = new Bundle();
		args.putString("ApprovalType",approvalType);
		args.putBoolean("FromAloneLogs", fromAloneLogs);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so a second onCreateView call returns the same tree and
		// does not re-read the arguments.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_dense_permission,
					container, false);
			initBundle();
		}
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because it needs getActivity() and its
		// PlatformApp, and it wires listeners onto the views already held in mView.
		init();
	}
	
	private void initBundle () {
		Bundle bundle = getArguments();
		if(null != bundle && !bundle.isEmpty()) {
			mApprovalType = bundle.getString("ApprovalType");
			mFromAloneLogs = bundle.getBoolean("FromAloneLogs", false);
		}
	}

	private void init() {
		mActivity = getActivity();
		mApplication = (PlatformApp) mActivity.getApplication();

		// 密级描述
		ttvLevel0 = (TextView) mView.findViewById(R.id.desc_level_0);
		ttvLevel1 = (TextView) mView.findViewById(R.id.desc_level_1);
		ttvLevel2 = (TextView) mView.findViewById(R.id.desc_level_2);
		ttvLevel3 = (TextView) mView.findViewById(R.id.desc_level_3);
		ttvLevel4 = (TextView) mView.findViewById(R.id.desc_level_4);

		tvSrcLevel = (TextView) mView.findViewById(R.id.src_level);
		// 内容区域
		layLevel0 = (LinearLayout) mView.findViewById(R.id.lay_level_0);
		layLevel1 = (LinearLayout) mView.findViewById(R.id.lay_level_1);
		layLevel2 = (LinearLayout) mView.findViewById(R.id.lay_level_2);
		layLevel3 = (LinearLayout) mView.findViewById(R.id.lay_level_3);
		layLevel4 = (LinearLayout) mView.findViewById(R.id.lay_level_4);

		// 内容区域
		rlayLevel0 = (RelativeLayout) mView.findViewById(R.id.rlay_level_0);
		rlayLevel1 = (RelativeLayout) mView.findViewById(R.id.rlay_level_1);
		rlayLevel2 = (RelativeLayout) mView.findViewById(R.id.rlay_level_2);
		rlayLevel3 = (RelativeLayout) mView.findViewById(R.id.rlay_level_3);
		rlayLevel4 = (RelativeLayout) mView.findViewById(R.id.rlay_level_4);

		// radiobutton
		rbLevel0 = (RadioButton) mView.findViewById(R.id.rb_level_0);
		rbLevel1 = (RadioButton) mView.findViewById(R.id.rb_level_1);
		rbLevel2 = (RadioButton) mView.findViewById(R.id.rb_level_2);
		rbLevel3 = (RadioButton) mView.findViewById(R.id.rb_level_3);
		rbLevel4 = (RadioButton) mView.findViewById(R.id.rb_level_4);
		// 点击源文件密级描述的处理事件
		tvSrcLevel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.show(getActivity(), 0, tvSrcLevel.getText()
						.toString());
			}
		});

		// 密级0
		rlayLevel0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The five radio buttons are cleared by hand before one is checked, so only one
				// stays checked at a time.
				clearChoose();
				selectedLevel = 0;
				rbLevel0.setChecked(true);
				ToastUtil.show(getActivity(), 0, ttvLevel0.getText()
						.toString());
			}
		});
		// 密级1
		rlayLevel1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearChoose();
				selectedLevel = 1;
				rbLevel1.setChecked(true);
				ToastUtil.show(getActivity(), 0, ttvLevel1.getText()
						.toString());
			}
		});
		// 密级2
		rlayLevel2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearChoose();
				selectedLevel = 2;
				rbLevel2.setChecked(true);
				ToastUtil.show(getActivity(), 0, ttvLevel2.getText()
						.toString());
			}
		});
		// 密级3
		rlayLevel3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearChoose();
				selectedLevel = 3;
				rbLevel3.setChecked(true);
				ToastUtil.show(getActivity(), 0, ttvLevel3.getText()
						.toString());
			}
		});
		// 密级4
		rlayLevel4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearChoose();
				selectedLevel = 4;
				rbLevel4.setChecked(true);
				ToastUtil.show(getActivity(), 0, ttvLevel4.getText()
						.toString());
			}
		});

		// 设置密级字符描述
		ttvLevel0.setText(SecretLevelUtil.getSecretLevelString(mActivity, 0));
		ttvLevel1.setText(SecretLevelUtil.getSecretLevelString(mActivity, 1));
		ttvLevel2.setText(SecretLevelUtil.getSecretLevelString(mActivity, 2));
		ttvLevel3.setText(SecretLevelUtil.getSecretLevelString(mActivity, 3));
		ttvLevel4.setText(SecretLevelUtil.getSecretLevelString(mActivity, 4));
		// An empty or null approval type selects the approval-detail source; any other value reads
		// the shared decodeBean.
		if (TextUtils.isEmpty(mApprovalType)) { // 用户登录后--需要审批的任务
			tvSrcLevel.setText(SecretLevelUtil.getSecretLevelString(mActivity,
					(int) mApplication.getApprovalInfoDetail().getMaxSrcLevel()));
			selectedLevel = mApplication.getApprovalInfoDetail()
					.getDestLevel();

			int aLevel = (int) mApplication.getApprovalInfoDetail()
					.getApproverMaxLevel(); // 获取操作员的最大密级
			// With denseVisibleCount 2, a selected level of 1 and an approver max of 4, 2 > 1 and
			// 2 < 4, so finalLevel becomes 2 and rows 3 and 4 are hidden. With denseVisibleCount 3
			// and a selected level of 3, the first test fails and all rows up to 4 stay visible.
			int finalLevel = aLevel;
			if (platformConfig.denseVisibleCount > this.selectedLevel
					&& platformConfig.denseVisibleCount < aLevel) {
				// 可视密级大于当前选中密级并且小于操作员最大密级时，按可视密级显示，否则按操作员最大密级显示
				finalLevel = platformConfig.denseVisibleCount;
			}
			switchMaxLevel(finalLevel);
			// Runs after switchMaxLevel, so a selected level above the visible maximum is still
			// checked, on a hidden row.
			switchSelectedLevel((int) selectedLevel);

		} else { // 用户登录后--独立审计审批任务日志
			DecodeBean data = PlatformApp.decodeBean;
			// This returns before the check below, so it switches off the rows itself when
			// mFromAloneLogs is set.
			if (null == data) {
				if (mFromAloneLogs) {
					unableClick();
				}
				return;
			}
			// 原文密级
			String srcLevel = data.getSrcLevel();
			// An empty level string counts as 0; a non-numeric one makes Integer.valueOf throw
			// NumberFormatException.
			int srcLevelInt = TextUtils.isEmpty(srcLevel) ? 0 : Integer
					.valueOf(srcLevel);
			// Uses LevelDescription rather than SecretLevelUtil, so a source level of 255 shows
			// the plaintext label here.
			tvSrcLevel.setText(LevelDescription(srcLevelInt));
			// 密文密级
			String dstLevel = data.getDstLevel();
			int dstLevelInt = TextUtils.isEmpty(dstLevel) ? 0 : Integer
					.valueOf(dstLevel);
			switchSelectedLevel(dstLevelInt);
			// 最大密级
			String maxLevel = data.getFlowMaxLevel();
			int maxLevelInt = TextUtils.isEmpty(maxLevel) ? 0
					: Integer.valueOf(maxLevel);
			// The flow maximum is capped by degreeOfSecrets: a flow max of 4 with degreeOfSecrets
			// 3 becomes 3, which hides only row 4.
			if (maxLevelInt > platformConfig.degreeOfSecrets) {
				maxLevelInt = platformConfig.degreeOfSecrets;
			}
			switchMaxLevel(maxLevelInt);
		}
		// Reached only when one of the two branches above finishes; the null-data path returns
		// earlier and disables the rows itself.
		if(mFromAloneLogs) {
			unableClick();
		}
	}

	/**
	 * 禁用选择
	 */
	private void unableClick () {
		rlayLevel0.setEnabled(false);
		rlayLevel1.setEnabled(false);
		rlayLevel2.setEnabled(false);
		rlayLevel3.setEnabled(false);
		rlayLevel4.setEnabled(false);
	}
	
	/**
	 * Maps 0 to 4 to the level string resources and 255 to the plaintext label. Any other value
	 * gives the literal "Unknown File", which is not localised.
	 */
	private String LevelDescription(int level) {
		String levelName = "";
		switch (level) {
		case 255:
			levelName = mActivity.getString(R.string.plaintextdoc);
			break;
		case 0:
			levelName = mActivity.getString(R.string.publicdoc);
			break;
		case 1:
			levelName = mActivity.getString(R.string.internaldoc);
			break;
		case 2:
			levelName = mActivity.getString(R.string.secretdoc);
			break;
		case 3:
			levelName = mActivity.getString(R.string.confidentialdoc);
			break;
		case 4:
			levelName = mActivity.getString(R.string.topsecretfile);
			break;
		default:
			levelName = "Unknown File";
			break;
		}
		return levelName;
	}

	/**
	 * 隐藏最大密级以上的密级
	 */
	private void switchMaxLevel(int maxL) {
		// Only hides rows, and never makes one visible again. A maximum of 4, or any value outside
		// 0 to 3, leaves every row as it was, and row 0 is never hidden.
		switch (maxL) {
		case 0:
			layLevel4.setVisibility(View.GONE);
			layLevel3.setVisibility(View.GONE);
			layLevel2.setVisibility(View.GONE);
			layLevel1.setVisibility(View.GONE);
			break;
		case 1:
			layLevel4.setVisibility(View.GONE);
			layLevel3.setVisibility(View.GONE);
			layLevel2.setVisibility(View.GONE);
			break;
		case 2:
			layLevel4.setVisibility(View.GONE);
			layLevel3.setVisibility(View.GONE);
			break;
		case 3:
			layLevel4.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 根据密级选择对应的圆状按钮
	 */
	private void switchSelectedLevel(int sl) {
		// Levels outside 0 to 4 leave both the buttons and selectedLevel unchanged. For example, a
		// destination level of 7 leaves no button checked.
		switch (sl) {
		case 0:
			clearChoose();
			rbLevel0.setChecked(true);
			selectedLevel = sl;
			break;
		case 1:
			clearChoose();
			rbLevel1.setChecked(true);
			selectedLevel = sl;
			break;
		case 2:
			clearChoose();
			rbLevel2.setChecked(true);
			selectedLevel = sl;
			break;
		case 3:
			clearChoose();
			rbLevel3.setChecked(true);
			selectedLevel = sl;
			break;
		case 4:
			clearChoose();
			rbLevel4.setChecked(true);
			selectedLevel = sl;
			break;
		}
	}

	private void clearChoose() {
		rbLevel0.setChecked(false);
		rbLevel1.setChecked(false);
		rbLevel2.setChecked(false);
		rbLevel3.setChecked(false);
		rbLevel4.setChecked(false);
	}

	/**
	 * Returns the last row clicked or the initial destination level. Callers should read it only
	 * after init has run, since it is 0 before then.
	 */
	public long getSelectedLevel() {
		return selectedLevel;
	}
}
