/*
 * Shows the details of one approval request inside DecodeDetailActivity and, when opened from the
 * approval logs, the recorded approval replies. onCreateView inflates the layout once, reads the
 * approval type and log flag from the arguments, and picks which rows are visible for that type.
 * onActivityCreated then fills the fields from the shared PlatformApp.decodeBean and, for logs,
 * starts a comment request that answers through getTaskCommentResult. A missing starter department
 * name triggers a department-list request whose callback fills the group row. Tapping the
 * recipient, file name or applicant fields shows their text in a bubble popup.
 */
package com.jalbero.mobileplatform.aloneApproval.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.CommonBean;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.ui.BubblePopupWindow;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;

import java.util.ArrayList;

/**
 * Implements GetTaskComment so that this instance receives the comment list requested in initHttp.
 */
public class DecodeBaseFragment extends Fragment implements
		AloneProcessHttp.GetTaskComment {

	/**
	 * Taken by a cast in initUI, so the host activity must be a DecodeDetailActivity or a
	 * ClassCastException is thrown.
	 */
	private DecodeDetailActivity mActivity;
	/**
	 * True when opened from the approval logs. It switches which name getters initData reads and
	 * turns the reply box into a read-only comment history.
	 */
	private boolean FromAloneLogs;
	public EditText etApprovalReply;//Approval reply opinion 审批回复意见
	/**
	 * The inflated root is kept so onCreateView returns the same view instead of inflating again.
	 * initUI and the click listeners find child views through it.
	 */
	private View inflate;
	/**
	 * One popup is shared by all five click listeners, and each tap replaces its content view
	 * before showing it.
	 */
	private BubblePopupWindow leftTopWindow;
	private TextView tvFileName;
	private TextView tvApplyUserName;
	private TextView tvApplyDate;
	private TextView tvFileSize;
	private TextView tvApplyReason;
	private TextView tvBeginTime;
	private TextView tvEndTime;
	/**
	 * Compared against IConstant type values in initUI and initData. It stays null when there are
	 * no arguments, and null falls into the default branches, so the file rows are shown.
	 */
	private String mApprovalType;

	private TextView tvApply_state;
	private TextView m_state_tev;
	private LinearLayout m_state_panel;
	
	private TextView tvRecvDepartment;
	private TextView tvRecvName;
	private TextView tvRecvTel;
	private LinearLayout layRecv;
	private LinearLayout layRecvLine;
	
	private LinearLayout layApplyGroup;
	private TextView tvApplyGroup;
	/**
	 * Set in initData and matched later against each entry's str1 in the initDepartmentsData
	 * callback.
	 */
	private String mApplyGroupId;

	/**
	 * Both values go into the arguments bundle so they survive re-creation of the fragment.
	 * initBundle reads them back under the same keys.
	 */
	public static DecodeBaseFragment newInstance(String approvalType,
			boolean fromAloneLogs) {
		DecodeBaseFragment fragment = new DecodeBaseFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ApprovalType", approvalType);
		bundle.putBoolean("FromAloneLogs", fromAloneLogs);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and setup run only on the first call. Later calls return the already-filled
		// view.
		if (inflate == null) {
			// Initialized UI | Initialize component UI and listening
			inflate = inflater.inflate(R.layout.fragment_decryption_base,
					container, false);
			// Initialization incoming parameters
			initBundle();
			// Must run after initBundle, because the row visibility chosen here depends on
			// mApprovalType.
			initUI();
		}
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both steps run after onCreateView, since they write into the widgets that initUI looked
		// up.
		initData();
		initHttp();
	}

	private void initBundle() {
		Bundle bundle = getArguments();
		// With no arguments, mApprovalType stays null and FromAloneLogs stays false.
		if (bundle != null && !bundle.isEmpty()) {
			mApprovalType = bundle.getString("ApprovalType");
			FromAloneLogs = bundle.getBoolean("FromAloneLogs", false);
		}

	}

	private void initUI() {
		mActivity = (DecodeDetailActivity) getActivity();
		tvFileName = (TextView) inflate.findViewById(R.id.file_name);
		tvApplyUserName = (TextView) inflate.findViewById(R.id.apply_user_name);
		tvApplyDate = (TextView) inflate.findViewById(R.id.apply_date);
		tvFileSize = (TextView) inflate.findViewById(R.id.file_size);
		tvApplyReason = (TextView) inflate.findViewById(R.id.apply_reason);
		tvBeginTime = (TextView) inflate.findViewById(R.id.tv_beginTime);
		tvEndTime = (TextView) inflate.findViewById(R.id.tv_endTime);
		etApprovalReply = (EditText) inflate.findViewById(R.id.approval_reply);
		// setFilters replaces the whole filter array, which lets initHttp later swap this limit
		// for 1000 when the box shows history.
		etApprovalReply.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150) });// Default limit 150 characters
		leftTopWindow = new BubblePopupWindow(mActivity);
		tvApply_state = (TextView) inflate.findViewById(R.id.apply_state);
		m_state_tev = (TextView) inflate.findViewById(R.id.state_tev);
		m_state_panel = (LinearLayout) inflate.findViewById(R.id.state_panel);
		layRecv=(LinearLayout) inflate.findViewById(R.id.Recv_LinearLayout);
		layRecvLine=(LinearLayout) inflate.findViewById(R.id.Recv_LinearLayout_Line);
		tvRecvDepartment = (TextView) inflate.findViewById(R.id.Recv_Department);
		tvRecvName = (TextView) inflate.findViewById(R.id.Recv_Name);
		tvRecvTel = (TextView) inflate.findViewById(R.id.Recv_Tel);
		
		layApplyGroup = (LinearLayout) inflate.findViewById(R.id.line_apply_group);
		tvApplyGroup = (TextView) inflate.findViewById(R.id.tv_apply_group);
		
		View layFileName = inflate.findViewById(R.id.layout_fileName);
		View layFileSize = inflate.findViewById(R.id.layout_fileSize);
		View layBeginTime = inflate.findViewById(R.id.layout_beginTime);
		View layEndTime = inflate.findViewById(R.id.layout_endTime);
		
		// Offline applications show the begin and end time without the file rows. Print,
		// screen-capture and behavior-control requests show neither. Every other type, including
		// null, shows the file name and size.
		if (IConstant.Alone_offlineApply.equals(mApprovalType)) {
			layFileName.setVisibility(View.GONE);
			layFileSize.setVisibility(View.GONE);
			layBeginTime.setVisibility(View.VISIBLE);
			layEndTime.setVisibility(View.VISIBLE);
		}else if (IConstant.Alone_filePrint.equals(mApprovalType)
                ||IConstant.Alone_screenCapture.equals(mApprovalType)
                ||IConstant.Alone_behaviorControl.equals(mApprovalType)) {
			layFileName.setVisibility(View.GONE);
			layFileSize.setVisibility(View.GONE);
			layBeginTime.setVisibility(View.GONE);
			layEndTime.setVisibility(View.GONE);
		}else{
			layFileName.setVisibility(View.VISIBLE);
			layFileSize.setVisibility(View.VISIBLE);
			layBeginTime.setVisibility(View.GONE);
			layEndTime.setVisibility(View.GONE);
		}
		
		// Lets a long reason scroll inside its own TextView.
		tvApplyReason.setMovementMethod(ScrollingMovementMethod.getInstance());

		//Click the receive departments display information
		tvRecvDepartment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = inflate;
				// Each tap inflates fresh popup content and copies the field's current text, so
				// the popup reflects whatever initData last wrote.
				View conentView = View.inflate(mActivity, R.layout.layout_popup_view, null);
				TextView tvContent = (TextView) conentView.findViewById(R.id.tvContent);
				tvContent.setText(tvRecvDepartment.getText());
				leftTopWindow.setBubbleView(conentView);
				// The popup is anchored above the tapped view.
				leftTopWindow.show(v, Gravity.TOP);
			}
		});
		//Click the recipient name display information
		tvRecvName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = inflate;
				View conentView = View.inflate(mActivity, R.layout.layout_popup_view, null);
				TextView tvContent = (TextView) conentView.findViewById(R.id.tvContent);
				tvContent.setText(tvRecvName.getText());
				leftTopWindow.setBubbleView(conentView);
				leftTopWindow.show(v, Gravity.TOP);
			}
		});
		//Click phone number display information
		tvRecvTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = inflate;
				View conentView = View.inflate(mActivity, R.layout.layout_popup_view, null);
				TextView tvContent = (TextView) conentView.findViewById(R.id.tvContent);
				tvContent.setText(tvRecvTel.getText());
				leftTopWindow.setBubbleView(conentView);
				leftTopWindow.show(v, Gravity.TOP);
			}
		});

		// Click on the file name displays the filename
		tvFileName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = inflate;
				View conentView = View.inflate(mActivity,
						R.layout.layout_popup_view, null);
				TextView tvContent = (TextView) conentView
						.findViewById(R.id.tvContent);
				tvContent.setText(tvFileName.getText());
				leftTopWindow.setBubbleView(conentView);
				leftTopWindow.show(v, Gravity.TOP);
			}
		});

		// Click on the application user name prompts full name
		tvApplyUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = inflate;
				View conentView = View.inflate(mActivity,
						R.layout.layout_popup_view, null);
				TextView tvContent = (TextView) conentView
						.findViewById(R.id.tvContent);
				tvContent.setText(tvApplyUserName.getText());
				leftTopWindow.setBubbleView(conentView);
				leftTopWindow.show(v, Gravity.TOP);

			}
		});
	}

	/**
	 * Does nothing when PlatformApp.decodeBean is null. Each text is written only when its value
	 * is non-empty, so the layout's default text stays otherwise.
	 */
	public void initData() {
		DecodeBean decodeBean = PlatformApp.decodeBean;
		if (decodeBean != null) {
			// For sensitive outbound files, a non-empty name is shown as is and an empty string
			// shows SendNotFile. A null name leaves the field unchanged.
			if (IConstant.Alone_sensitiveFileOutSend
					.equals(mApprovalType)) { // Send sensitive file file name
				String fileName = decodeBean.getFileName(); 
				if (!TextUtils.isEmpty(fileName) && tvFileName != null) {
					tvFileName.setText(fileName); 
				} else if ("".equals(fileName)) {
					tvFileName.setText(getString(R.string.SendNotFile));
				}
			} else { 
				String fileName = decodeBean.getFileName(); 
				// A usable name is shown unchanged, while an empty or literal "null" value goes
				// through CustomUtil.name. Example: for "null" the next check passes because the
				// string is non-empty, so CustomUtil.name("null") is shown. An empty name sets
				// nothing.
				String showName = (!TextUtils.isEmpty(fileName) && !"null".equals(fileName))
						? decodeBean.getFileName() : CustomUtil.name(fileName);
				if (!TextUtils.isEmpty(fileName) && tvFileName != null) {
					tvFileName.setText(showName); 
				}
			}
			String appState = decodeBean.getApply_state();
			// The state text, its label and its panel are shown or hidden together.
			if (!TextUtils.isEmpty(appState) && tvApply_state != null) {
				tvApply_state.setVisibility(View.VISIBLE);
				m_state_tev.setVisibility(View.VISIBLE);
				m_state_panel.setVisibility(View.VISIBLE);
				tvApply_state.setText(appState);
			} else {
				tvApply_state.setVisibility(View.GONE);
				m_state_tev.setVisibility(View.GONE);
				m_state_panel.setVisibility(View.GONE);
			}
			
			String version = SPUtils.getSZVersion(getActivity());
			mApplyGroupId = decodeBean.getGroupId();//Applying business group Id
			// The group row appears only when a group id exists, the app is in alone-approval
			// mode, and the stored server version meets IConstant.SUPVersion_250624 according to
			// CustomUtil.isVersionMeet.
			if (!TextUtils.isEmpty(mApplyGroupId) 
					&& tvApplyGroup != null
					&& PlatformApp.isAloneApproval
					&& CustomUtil.isVersionMeet(version, IConstant.SUPVersion_250624, null)) {
				layApplyGroup.setVisibility(View.VISIBLE);
			} else {
				layApplyGroup.setVisibility(View.GONE);
			}
			
			//Applicants
			String userName;
			// Logs use the history user name and live requests use the running user name. When
			// nicknames are off, account names replace these: the start account for logs and the
			// plain account otherwise.
			if (FromAloneLogs) {
				userName = decodeBean.getHisUserName();
			} else {
				userName = decodeBean.getRunUserName();
			}
			if(PlatformApp.mbIsUserNickName == false){
				if(FromAloneLogs){
					userName = decodeBean.getStartAccountName();;
				}else{
					userName = decodeBean.getAccountName();;
				}
			}
			
			if (!TextUtils.isEmpty(userName) && tvApplyUserName != null) {
				tvApplyUserName.setText(userName);// Applicants
			}
			// Apply time
			String applyDate = decodeBean.getCreateTime();
			// The start time is used when there is no creation time.
			if(TextUtils.isEmpty(applyDate)){
				applyDate = decodeBean.getStartTime();
			}
			if (!TextUtils.isEmpty(applyDate) && tvApplyDate != null) {
				tvApplyDate.setText(applyDate);
			}
			// Document size
			String fileSize = decodeBean.getFileSize(); // File Size
			if (!TextUtils.isEmpty(fileSize) && tvFileSize != null) {
				// CustomUtil.showSize turns the raw size string into the displayed text.
				tvFileSize.setText(CustomUtil.showSize(fileSize));
			}

			// Reason for applying
			String reason = decodeBean.getReqMsg(); // Reason for applying
			if (!TextUtils.isEmpty(reason) && tvApplyReason != null) {
				tvApplyReason.setText(reason);
			}
			// 离线申请开始时间
			String offBeginTime = decodeBean.getOfflineBeginTime();
			if (!TextUtils.isEmpty(offBeginTime) && tvBeginTime != null) {
				tvBeginTime.setText(offBeginTime);
			}
			//Offline application end time
			String offEndTime=decodeBean.getOfflineEndTime();
			if(!TextUtils.isEmpty(offEndTime) && tvEndTime!=null){
				tvEndTime.setText(offEndTime);
			}
			//Recipient department
			String Recv_Department=decodeBean.getRecvDepartment();
			if(!TextUtils.isEmpty(Recv_Department) && tvRecvDepartment!=null){
				tvRecvDepartment.setText(Recv_Department);
			}
			//Recipient name
			String Recv_Name=decodeBean.getRecvName();
			if(!TextUtils.isEmpty(Recv_Name) && tvRecvName!=null){
				tvRecvName.setText(Recv_Name);
			}
			//Recipient Phone
			String Recv_Tel=decodeBean.getRecvTel();
			if(!TextUtils.isEmpty(Recv_Tel) && tvRecvTel!=null){
				tvRecvTel.setText(Recv_Tel);
			}
			//If there is no recipient department the information is not displayed
			if(Recv_Department==null){
				layRecv.setVisibility(View.GONE);
				layRecvLine.setVisibility(View.GONE);
			}else if(Recv_Department.equals("") || Recv_Department.equals("null")){
				layRecv.setVisibility(View.GONE);
				layRecvLine.setVisibility(View.GONE);
			}
			
			String groupName=decodeBean.getstarterDeptNames();
			// A known starter department name is shown at once. Otherwise the name is looked up
			// over the network by mApplyGroupId. The text is written even when the group row is
			// hidden.
			if(!"".equals(groupName) && groupName!=null){
				tvApplyGroup.setText(groupName);
			}else{
				initDepartmentsData();
			}
		}
	}

	/**
	 * Requests the department list and, on success, writes into tvApplyGroup the str3 of each
	 * entry whose str1 equals mApplyGroupId. If several entries match, the last one wins. On
	 * failure the field is left as it was.
	 */
	private void initDepartmentsData() {
		AloneProcessHttp aloneHttp = new AloneProcessHttp(getActivity());
		aloneHttp.getDepartments(getActivity());
		aloneHttp.setOnDepartmentListen(new AloneProcessHttp.GetDepartment() {
			
			@Override
			public void getDepartmentResult(boolean success,
					ArrayList<CommonBean> list) {
				if (success) {
					SparseArray<String> level = new SparseArray<String>();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getStr1().equals(mApplyGroupId)) {
							tvApplyGroup.setText(list.get(i).getStr3());
						}
					}
				}
			}
		});
	}

	/**
	 * Opened from the logs: can not reply, view reply information
	 */
	private void initHttp() {
		// Only the log view loads history. It disables editing, raises the limit to 1000
		// characters and asks for the comments of the process instance, which arrive in
		// getTaskCommentResult.
		if (FromAloneLogs) {
			etApprovalReply.setEnabled(false);
			etApprovalReply
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							1000) });// Limit is 1000 characters
			AloneProcessHttp aloneHttp = new AloneProcessHttp(getActivity());
			aloneHttp.setOnGetCommentListen(this);
			aloneHttp.getTaskComment(PlatformApp.decodeBean
					.getProcessInstanceId());
		}
	}

	@Override
	public void getTaskCommentResult(boolean success,
			ArrayList<ProcessBean.Comment> commentList) {
		// Each comment becomes one line of R.string.approvalReply: author, time, message and a
		// localized outcome. Unknown types give an empty outcome. A failure or an empty list shows
		// no_approvalReply instead. A reply that comes after the user left the screen is dropped.
		if (!isAdded()) {
			return;
		}
		if (success && commentList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < commentList.size(); i++) {
				String authorName = commentList.get(i).getAuthorName();
				String userComment = "";
				// The type strings map as follows: "true" to agree, "false" to refuse, "back" to
				// back and "autoFinish" to finish.
				if ("true".equals(commentList.get(i).getType())) {
					userComment = getString(R.string.agree);
				} else if ("false".equals(commentList.get(i).getType())) {
					userComment = getString(R.string.refuse);
				} else if ("back".equals(commentList.get(i).getType())) {
					userComment = getString(R.string.back);
				} else if ("autoFinish".equals(commentList.get(i).getType())) {
					userComment = getString(R.string.finish);
				}

				// The arguments are passed in the order author, time, message, outcome, so every
				// translation of R.string.approvalReply must expect them in that order.
				String msg = String.format(
						getString(R.string.approvalReply), authorName,
						commentList.get(i).getTime(),
						commentList.get(i).getMessage(), userComment);
				// Every line ends with a newline, including the last one.
				sb.append(msg).append("\n");
			}
			etApprovalReply.setText(sb.toString());
		} else {
			etApprovalReply.setText(getString(R.string.no_approvalReply));
		}
	}

}
