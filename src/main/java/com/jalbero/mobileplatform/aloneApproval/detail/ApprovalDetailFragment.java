/*
 * Shows the details of one approval request and, when opened from the approval logs, the replies
 * already made on it. newInstance stores the approval type and the logs flag in the arguments, and
 * onCreateView inflates the layout once, reads those arguments and wires the views, choosing which
 * header rows appear from the type. Once the activity exists, fillData copies fields from the
 * shared PlatformApp.aloneApprovalCache into the views. loadComments then asks ApprovalApi for the
 * task's replies, which come back through onResult and are written into the reply box. Tapping the
 * file name, the applicant or any receiver field shows its full text in a bubble popup above it.
 */
package com.jalbero.mobileplatform.aloneApproval.detail;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.api.ApprovalApi;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalModels.ApprovalReply;
import com.jalbero.mobileplatform.ui.BubblePopupWindow;
import com.jalbero.mobileplatform.util.FileUtils;

import java.util.ArrayList;

/**
 * Registers itself as the comments callback so that ApprovalApi can hand the loaded replies back
 * through onResult.
 */
public class ApprovalDetailFragment extends Fragment implements
		ApprovalApi.CommentsCallback {
	private View rootView;
	private TextView fileNameText;
	private TextView applyUserText;
	private TextView applyDateText;
	private TextView fileSizeText;
	private TextView reasonText;
	private TextView beginTimeText;
	private TextView endTimeText;
	private TextView stateText;
	private TextView stateLabel;
	private TextView recvDeptText;
	private TextView recvNameText;
	private TextView recvTelText;
	private LinearLayout statePanel;
	private LinearLayout recvLayout;
	private LinearLayout recvLineLayout;
	/**
	 * Public so other code can reach the reply box; initViews caps its input at 1500 characters.
	 */
	public EditText replyEdit;

	/**
	 * The hosting activity, cast in initViews; the cast throws if the fragment is attached to any
	 * other activity type.
	 */
	private DecodeDetailActivity activity;
	/**
	 * One popup instance serves every tap listener, so each tap replaces the bubble's content view
	 * before showing it.
	 */
	private BubblePopupWindow popup;

	/**
	 * 审批类型
	 * */
	private String approvalType;
	/** 查看的审批记录 */
	private boolean fromAloneLogs;

	/**
	 * The keys "ApprovalType" and "FromAloneLogs" must match the ones read back in readArguments.
	 */
	public static ApprovalDetailFragment
	newInstance(String approvalType, boolean fromAloneLogs) {
		ApprovalDetailFragment newFragment = new ApprovalDetailFragment();
		Bundle args = new Bundle();
		args.putString("ApprovalType", approvalType);
		args.putBoolean("FromAloneLogs", fromAloneLogs);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view recreation, so inflating, reading arguments and wiring
		// listeners happen only the first time; later calls return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_decryption_base,
					container, false);
			readArguments();
			initViews();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// fillData runs before loadComments, so the header fields are filled even when the reply
		// request is skipped.
		fillData();
		loadComments();
	}

	/**
	 * 获取参数:
	 * 
	 * @see #newInstance(String, boolean)
	 */
	private void readArguments() {
		Bundle args = getArguments();
		// With no arguments, approvalType stays null and falls into the last branch of initViews,
		// which shows the file name and size rows; fromAloneLogs stays false, so no replies are
		// loaded.
		if (args != null && !args.isEmpty()) {
			approvalType = args.getString("ApprovalType");
			fromAloneLogs = args.getBoolean("FromAloneLogs", false);
		}
	}

	private void initViews() {
		activity = (DecodeDetailActivity) getActivity();
		fileNameText = (TextView) rootView.findViewById(R.id.file_name);
		applyUserText = (TextView) rootView.findViewById(R.id.apply_user_name);
		applyDateText = (TextView) rootView.findViewById(R.id.apply_date);
		fileSizeText = (TextView) rootView.findViewById(R.id.file_size);
		reasonText = (TextView) rootView.findViewById(R.id.apply_reason);
		beginTimeText = (TextView) rootView.findViewById(R.id.tv_beginTime);
		endTimeText = (TextView) rootView.findViewById(R.id.tv_endTime);
		replyEdit = (EditText) rootView.findViewById(R.id.approval_reply);
		// Typed or pasted text beyond 1500 characters is cut off by the filter.
		replyEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				1500) });
		popup = new BubblePopupWindow(activity);
		stateText = (TextView) rootView.findViewById(R.id.apply_state);
		stateLabel = (TextView) rootView.findViewById(R.id.state_tev);
		statePanel = (LinearLayout) rootView.findViewById(R.id.state_panel);

		recvLayout = (LinearLayout) rootView.findViewById(R.id.Recv_LinearLayout);
		recvLineLayout = (LinearLayout) rootView.findViewById(R.id.Recv_LinearLayout_Line);
		recvDeptText = (TextView) rootView.findViewById(R.id.Recv_Department);
		recvNameText = (TextView) rootView.findViewById(R.id.Recv_Name);
		recvTelText = (TextView) rootView.findViewById(R.id.Recv_Tel);

		View fileNameLayout = rootView.findViewById(R.id.layout_fileName);
		View fileSizeLayout = rootView.findViewById(R.id.layout_fileSize);
		View beginTimeLayout = rootView.findViewById(R.id.layout_beginTime);
		View endTimeLayout = rootView.findViewById(R.id.layout_endTime);

		// 表头显示
		if (ApprovalConstants.TYPE_OFFLINE.equals(approvalType)) {
			fileNameLayout.setVisibility(View.GONE);
			fileSizeLayout.setVisibility(View.GONE);
			beginTimeLayout.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.VISIBLE);
		}else if (IConstant.Alone_filePrint.equals(approvalType) || IConstant.Alone_screenCapture.equals(approvalType) || IConstant.Alone_behaviorControl.equals(approvalType)) {
			fileNameLayout.setVisibility(View.GONE);
			fileSizeLayout.setVisibility(View.GONE);
			beginTimeLayout.setVisibility(View.GONE);
			endTimeLayout.setVisibility(View.GONE);
		} else {
			fileNameLayout.setVisibility(View.VISIBLE);
			fileSizeLayout.setVisibility(View.VISIBLE);
			beginTimeLayout.setVisibility(View.GONE);
			endTimeLayout.setVisibility(View.GONE);
		}

		// Lets a long reason scroll inside its own TextView instead of growing the layout.
		reasonText.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Each listener reads the TextView's text at tap time, so the popup shows whatever
		// fillData wrote there.
		recvDeptText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View anchor = rootView;
				// 使用Inflater将layout转为View
				View contentView = View.inflate(activity,
						R.layout.layout_popup_view, null);
				TextView tvContent = (TextView) contentView
						.findViewById(R.id.tvContent);
				tvContent.setText(recvDeptText.getText());
				popup.setBubbleView(contentView);
				// 在点击的控件上面居中显示
				popup.show(v, Gravity.TOP);
			}
		});

		recvNameText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View anchor = rootView;
				// 使用Inflater将layout转为View
				View contentView = View.inflate(activity,
						R.layout.layout_popup_view, null);
				TextView tvContent = (TextView) contentView
						.findViewById(R.id.tvContent);
				tvContent.setText(recvNameText.getText());
				popup.setBubbleView(contentView);
				// 在点击的控件上面居中显示
				popup.show(v, Gravity.TOP);
			}
		});

		recvTelText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View anchor = rootView;
				// 使用Inflater将layout转为View
				View contentView = View.inflate(activity,
						R.layout.layout_popup_view, null);
				TextView tvContent = (TextView) contentView
						.findViewById(R.id.tvContent);
				tvContent.setText(recvTelText.getText());
				popup.setBubbleView(contentView);
				// 在点击的控件上面居中显示
				popup.show(v, Gravity.TOP);
			}
		});

		fileNameText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View anchor = rootView;
				// 使用Inflater将layout转为View
				View contentView = View.inflate(activity,
						R.layout.layout_popup_view, null);
				TextView tvContent = (TextView) contentView
						.findViewById(R.id.tvContent);
				tvContent.setText(fileNameText.getText());
				popup.setBubbleView(contentView);
				// 在点击的控件上面居中显示
				popup.show(v, Gravity.TOP);
			}
		});
		applyUserText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View anchor = rootView;
				// 使用Inflater将layout转为View
				View contentView = View.inflate(activity,
						R.layout.layout_popup_view, null);
				TextView tvContent = (TextView) contentView
						.findViewById(R.id.tvContent);
				tvContent.setText(applyUserText.getText());
				popup.setBubbleView(contentView);
				// 在点击的控件上面居中显示
				popup.show(v, Gravity.TOP);
			}
		});
	}

	/**
	 * " 填充界面数据 "
	 */
	public void
			fillData() {

		// Returns with nothing filled when no approval has been cached, and the views keep their
		// layout defaults.
		ApprovalConfig cache = PlatformApp.aloneApprovalCache;
		if (cache == null) {
			return;
		}

		String path = cache.getFilePath();
		String fileName;
		// The literal text "null" is treated like an empty path, so the cached file name is used;
		// otherwise FileUtils.getFileName derives the name from the path.
		if (TextUtils.isEmpty(path) || "null".equals(path)) {
			fileName = cache.getFileName();
		} else {
			fileName = FileUtils.getFileName(path);
		}

		if (!TextUtils.isEmpty(fileName) && fileNameText != null) {
			fileNameText.setText(fileName);
		}

		String state = cache.getApplyState();
		// The state value, its label and its panel are shown or hidden together, so no empty state
		// row remains.
		if (!TextUtils.isEmpty(state) && stateText != null) {
			stateText.setVisibility(View.VISIBLE);
			stateLabel.setVisibility(View.VISIBLE);
			statePanel.setVisibility(View.VISIBLE);
			stateText.setText(state);
		} else {
			stateText.setVisibility(View.GONE);
			stateLabel.setVisibility(View.GONE);
			statePanel.setVisibility(View.GONE);
		}

		String applyUser;
		// Log entries use the starter's name, while other entries use the applicant's name.
		if (fromAloneLogs) {
			applyUser = cache.getStartUserName();
		} else {
			applyUser = cache.getApplyName();
		}
		if (!TextUtils.isEmpty(applyUser) && applyUserText != null) {
			applyUserText.setText(applyUser);
		}

		String applyDate = cache.getApplyDate();
		// An empty apply date falls back to the start time, so log entries without an apply date
		// still show a date.
		if (TextUtils.isEmpty(applyDate)) {
			applyDate = cache.getStartTime();
		}
		if (!TextUtils.isEmpty(applyDate) && applyDateText != null) {
			applyDateText.setText(applyDate);
		}

		String size = cache.getFileSize();
		if (!TextUtils.isEmpty(size) && fileSizeText != null) {
			// The raw size string is formatted by FileUtils before it is displayed.
			fileSizeText.setText(FileUtils.formatFileSizeString(size));
		}

		String reason = cache.getReqMsg();
		if (!TextUtils.isEmpty(reason) && reasonText != null) {
			reasonText.setText(reason);
		}

		String beginTime = cache.getOfflineBeginTime();
		if (!TextUtils.isEmpty(beginTime) && beginTimeText != null) {
			beginTimeText.setText(beginTime);
		}

		String endTime = cache.getOfflineEndTime();
		if (!TextUtils.isEmpty(endTime) && endTimeText != null) {
			endTimeText.setText(endTime);
		}

		String RecvDept = cache.getRecvDepartment();
		if (!TextUtils.isEmpty(RecvDept) && recvDeptText != null) {
			recvDeptText.setText(RecvDept);
		}

		String RecvName = cache.getRecvName();
		if (!TextUtils.isEmpty(RecvName) && recvNameText != null) {
			recvNameText.setText(RecvName);
		}

		String RecvTel = cache.getRecvTel();
		if (!TextUtils.isEmpty(RecvTel) && recvTelText != null) {
			recvTelText.setText(RecvTel);
		}

		// 解密相关不显示对方相关信息
		if(RecvDept == null){
			recvLayout.setVisibility(View.GONE);
			recvLineLayout.setVisibility(View.GONE);
		} else if (RecvDept.equals("") || RecvDept.equals("null") ) {
			recvLayout.setVisibility(View.GONE);
			recvLineLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * " 加载文件审批回复 "
	 */
	private void
			loadComments() {
		if (!fromAloneLogs) {
			// 非审批日志时不加载审批回复
			return;
		}
		// The reply box becomes read-only before the cache check, so in log mode it never accepts
		// typing, even when no request is sent.
		replyEdit.setEnabled(false);
		if (PlatformApp.aloneApprovalCache == null) {
			return;
		}
		// A new ApprovalApi is built for each load and is given this fragment as listener before
		// the request is sent.
		ApprovalApi api = new ApprovalApi(getActivity());
		api.setCommentsListener(this);
		api.loadTaskComments(PlatformApp.aloneApprovalCache.getTaskId());
	}

	@Override
	public void onResult(boolean suc, ArrayList<ApprovalReply> list) {
		// Each reply becomes one line, built from the approvalReply format with the reply's extra
		// id, time and message and then a newline; for example, two replies give two lines and a
		// trailing newline. A failed request or an empty list shows the no-replies text instead.
		if (suc && list.size() > 0) {
			StringBuilder str = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				String userName = list.get(i).getExtraId();
				str.append(String.format(getString(R.string.approvalReply), userName,
						list.get(i).getTime(), list.get(i).getMessage()));
				str.append("\n");
			}
			replyEdit.setText(str.toString());
		} else {
			replyEdit.setText(getString(R.string.no_approvalReply));
		}
	}
}
