/*
 * Shows the approval flow of the current application as a scrolling list of steps, each listing
 * its approvers. init builds a ScrollView holding a vertical container and creates a main-thread
 * Handler that it stores both in the static handler and in ownHandler. It then shows a loading
 * dialog and calls requestInfo, which runs BusinessUtil.requestFlowInfo on a worker thread and
 * posts message 131 carrying the status. On success the handler reads
 * PlatformApp.getApprovalFlow() and appends one block per step through initFlow and addFlow. On
 * other statuses it opens registration or login, or shows a toast and the refresh bar. doInitPage
 * and the refresh tap repeat the request.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.DeviceRegister;
import com.jalbero.mobileplatform.LoginActivity;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.entity.ApprovalFlow;
import com.jalbero.mobileplatform.approval.entity.ApprovalStep;
import com.jalbero.mobileplatform.approval.entity.ApprovalUser;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.TypeUtil;

import java.util.Locale;

public class ApprovalFlowFragment extends Fragment {
	private View mView;// 当前的view
	private Activity mActivity;// 当前的activity
	private PlatformApp mApplication;// application
	private LinearLayout llRefresh;
	private TextView tvRefresh;
	private ApprovalFlow approvalFlow;
	private Dialog waitDialog;
	/**
	 * Set only by initFlow; it makes doInitPage skip further requests once a flow has been drawn.
	 */
	private boolean isGetInfo = false;// 是否已经请求过
	private LinearLayout llContent;
	/**
	 * The worker thread posts through this static field, so results reach whichever instance last
	 * ran init.
	 */
	public static Handler handler;
	/**
	 * This instance's own handler, kept so that onDestroy can tell whether the static field still
	 * points to it.
	 */
	private Handler ownHandler;

	// 布局尺寸与颜色
	int unitDP;
	int sideMargin;
	int contentMarginTop;
	int contentMarginBottom;
	int contentMarginLeft;
	int contentTextSize;
	int contentTextColor;
	int contentTitleTextSize;
	int contentTitleTextColor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_approval_flow, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		mApplication = (PlatformApp) mActivity.getApplication();
		mView = getView();

		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			// The static field is cleared only if it still holds this instance's handler, so a
			// newer instance that replaced it keeps receiving results.
			if (handler == ownHandler) {
				handler = null;
			}
		}
		// dismiss, unlike the hide used in the handler, releases the dialog window together with
		// the fragment.
		waitDialog.dismiss();
	}

	private void init() {
		waitDialog = DialogFactory.getLoadingDialog(mActivity);

		// One dp converted to pixels; it is used as the thickness of every separator line.
		unitDP = TypeUtil.dip2px(mActivity, 1f);
		sideMargin = (int) mView.getResources().getDimension(
				R.dimen.content_side_margin);
		contentMarginTop = (int) mView.getResources().getDimension(
				R.dimen.content_item_margin_top);
		contentMarginBottom = (int) mView.getResources().getDimension(
				R.dimen.content_item_margin_bottom);
		contentMarginLeft = (int) mView.getResources().getDimension(
				R.dimen.content_item_margin_left);
		contentTitleTextSize = (int) mView.getResources().getDimension(
				R.dimen.content_area_title_text_size);
		contentTitleTextColor = mView.getResources().getColor(
				R.color.content_area_title_text_color);
		contentTextSize = (int) mView.getResources().getDimension(
				R.dimen.content_area_text_size);
		contentTextColor = mView.getResources().getColor(
				R.color.content_area_text_color);

		LinearLayout lay = (LinearLayout) mView
				.findViewById(R.id.fr_approval_flow);
		llRefresh = (LinearLayout) mView.findViewById(R.id.lay_refresh);
		tvRefresh = (TextView) mView.findViewById(R.id.tv_refresh);

		// 创建滚动条所在布局
		ScrollView sv = new ScrollView(mActivity.getBaseContext());
		// The same MATCH_PARENT params object is given to both the ScrollView and its content
		// container.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sv.setLayoutParams(llp);
		llContent = new LinearLayout(mActivity.getBaseContext());
		llContent.setLayoutParams(llp);
		llContent.setOrientation(LinearLayout.VERTICAL);
		sv.addView(llContent);
		lay.addView(sv);

		// Refresh shows the loading dialog and repeats the same background request as the first
		// load.
		tvRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				waitDialog.show();
				requestInfo();
			}
		});

		// The no-argument Handler binds to the Looper of the calling thread, the main thread here,
		// so handleMessage can touch views safely.
		handler = ownHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Only code 131, the code requestInfo posts, is handled; any other message goes
				// straight to super.
				if (msg.what == 131) {
					// 关闭加载圈
					if (waitDialog.isShowing())
						waitDialog.hide();
					if (msg.arg1 == Content.STATE_Success) {// 请求成功
						if (mApplication.getApprovalFlow() != null) {
							approvalFlow = mApplication.getApprovalFlow();
							if (approvalFlow != null) {
								if (llContent != null)
									initFlow(llContent, approvalFlow);
							}
						}
					} else if (msg.arg1 == Content.STATE_NotAllow
							|| msg.arg1 == Content.STATE_Waiting
							|| msg.arg1 == Content.STATE_EquitpmentNotReg) {
						// Device statuses open DeviceRegister, and user-name or password errors open LoginActivity.
						// Both branches finish this activity so it is not left behind.
						Intent intent = new Intent();
						intent.setClass(mActivity, DeviceRegister.class);
						startActivity(intent);
						mActivity.finish();
					} else if (msg.arg1 == Content.STATE_UserNameError
							|| msg.arg1 == Content.STATE_PasswordError) {
						Intent intent = new Intent();
						intent.setClass(mActivity, LoginActivity.class);
						startActivity(intent);// 跳转至登录页面
						mActivity.finish();
					} else {
						// Any unhandled status gets a toast with its text from
						// Content.getStatContent, and the refresh bar is shown so the user can
						// retry.
						Toast.makeText(
								mActivity,
								Content.getStatContent(getActivity(), msg.arg1),
								Toast.LENGTH_SHORT).show();
						llRefresh.setVisibility(View.VISIBLE);
					}
				}
				super.handleMessage(msg);
			}

		};

		// The first request starts only after the handler has been assigned; otherwise requestInfo
		// would find a null handler and drop the result.
		waitDialog.show();
		requestInfo();
	}

	/**
	 * 申请流程信息初始化
	 * 
	 * @param linearLayout
	 * @param approvalFlow
	 */
	private void initFlow(LinearLayout linearLayout, ApprovalFlow approvalFlow) {
		// Marks the flow as loaded and hides the refresh bar before the step blocks are added.
		isGetInfo = true;
		llRefresh.setVisibility(View.GONE);
		// 第i级流程
		long i = 0;

		while (i < approvalFlow.getListApprovalStep().size()) {
			ApprovalStep approvalStep = approvalFlow.getListApprovalStep()
					.get((int) i);
			// i is incremented before addFlow, so the step at index 0 is titled 1, index 1 is
			// titled 2, and so on.
			i++;
			linearLayout.addView(addFlow(i, approvalStep));// 添加第i级审批流程
		}
	}

	/**
	 * 生成一级审批流程块：标题、分隔线、审批人列表（已同意的在右侧显示"同意"）、底部分隔线
	 * 
	 * @param i
	 *            流程级数（从1开始）
	 * @param approvalStep
	 *            该级审批步骤
	 * @return 审批流程块布局
	 */
	private LinearLayout addFlow(long i, ApprovalStep approvalStep) {
		// 定义返回值流程块（第Num步骤）
		LinearLayout linReturn = new LinearLayout(mActivity.getBaseContext());
		linReturn.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linReturn.setOrientation(LinearLayout.VERTICAL);
		// 第级审批流程标题TextView
		TextView tvApprovalProcess = new TextView(mActivity.getBaseContext());

		// If the default locale string contains "zh", the step number is converted with
		// TypeUtil.DigitalToChinese; otherwise plain digits are used. Either way it is formatted
		// into R.string.approvalprocess.
		String locale = Locale.getDefault().toString();
		// 中文
		String sStep = String.valueOf(i);
		if (locale.contains("zh"))
			sStep = TypeUtil.DigitalToChinese(getActivity(), (int) i);
		tvApprovalProcess.setText(String.format(
				getString(R.string.approvalprocess), sStep));

		LinearLayout.LayoutParams llpApprovalProcess = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llpApprovalProcess.setMargins(sideMargin, contentMarginTop, 0,
				contentMarginBottom);
		tvApprovalProcess.setLayoutParams(llpApprovalProcess);
		tvApprovalProcess.setGravity(Gravity.CENTER_VERTICAL);
		tvApprovalProcess.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				contentTitleTextSize);
		tvApprovalProcess.setTextColor(contentTitleTextColor);
		linReturn.addView(tvApprovalProcess);

		// 添加线
		View viTop = new View(mActivity.getBaseContext());
		LayoutParams llpVTop = new LayoutParams(LayoutParams.MATCH_PARENT,
				unitDP);
		viTop.setLayoutParams(llpVTop);
		viTop.setBackgroundColor(0xffCDCDCD);
		linReturn.addView(viTop);

		LinearLayout linUserContent = new LinearLayout(
				mActivity.getBaseContext());
		linUserContent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		linUserContent.setOrientation(LinearLayout.VERTICAL);
		linUserContent.setBackgroundColor(0xffffffff);
		linReturn.addView(linUserContent);

		// A separator inset by sideMargin goes before every approver except the first, so 3
		// approvers get 2 inner lines.
		for (int j = 0; j < approvalStep.getListApprovalUser().size(); j++) {
			if (j != 0) {
				// 添加线
				View viBottom = new View(mActivity.getBaseContext());
				LayoutParams llpVBottom = new LayoutParams(
						LayoutParams.MATCH_PARENT, unitDP);
				llpVBottom.setMargins(sideMargin, 0, sideMargin, 0);
				viBottom.setLayoutParams(llpVBottom);
				viBottom.setBackgroundColor(0xffCDCDCD);
				linUserContent.addView(viBottom);
			}
			// 添加审批人
			// 定义审批人TextView
			LinearLayout linearLayoutUser = new LinearLayout(
					mActivity.getBaseContext());
			LinearLayout.LayoutParams linearLayoutUserLayoutParamsont = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearLayoutUserLayoutParamsont.setMargins(sideMargin,
					contentMarginTop, sideMargin, contentMarginBottom);
			linearLayoutUser.setLayoutParams(linearLayoutUserLayoutParamsont);
			linearLayoutUser.setOrientation(LinearLayout.HORIZONTAL);
			linearLayoutUser.setGravity(Gravity.CENTER_VERTICAL);
			linUserContent.addView(linearLayoutUser);

			// 定义审批人TextView
			TextView textView = new TextView(mActivity.getBaseContext());
			textView.setText(getString(R.string.theApprover));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
			textView.setTextColor(contentTextColor);
			linearLayoutUser.addView(textView);

			ApprovalUser approvalUser = approvalStep.getListApprovalUser()
					.get(j);
			// 定义返回审批人TextView
			TextView textViewUser = new TextView(mActivity.getBaseContext());
			LinearLayout.LayoutParams llpTvfile = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llpTvfile.setMargins(contentMarginLeft, 0, 0, 0);
			textViewUser.setLayoutParams(llpTvfile);
			textViewUser.setText(approvalUser.getApprovalUserName());
			textViewUser.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					contentTextSize);
			textViewUser.setTextColor(contentTextColor);
			textViewUser.setSingleLine(true);

			linearLayoutUser.addView(textViewUser);

			// 若同意 在右侧添加"同意"TextView
			if (1 == approvalUser.getApprovalState()) {
				TextView textViewAgree = new TextView(
						mActivity.getBaseContext());
				textViewAgree.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				textViewAgree.setText(getString(R.string.agree));
				textViewAgree.setGravity(Gravity.RIGHT);
				textViewAgree
						.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
				textViewAgree.setTextColor(0xff2FB4F2);
				linearLayoutUser.addView(textViewAgree);
			}
		}

		// 添加线
		View viBottom = new View(mActivity.getBaseContext());
		LayoutParams llpVBottom = new LayoutParams(LayoutParams.MATCH_PARENT,
				unitDP);
		viBottom.setLayoutParams(llpVBottom);
		viBottom.setBackgroundColor(0xffCDCDCD);
		linReturn.addView(viBottom);
		return linReturn;
	}

	/**
	 * 申请流程信息请求
	 */
	private void requestInfo() {
		// The network call runs on a new thread, and its status returns to the UI only through a
		// message to the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 请求审批流程信息
				int stat = BusinessUtil.requestFlowInfo(mApplication,
						mApplication.getApprovalInfoDetail());

				Message msg = new Message();
				msg.what = 131;
				msg.arg1 = stat;
				// The static field is read once into a local, so a concurrent onDestroy setting it
				// to null cannot fall between the null check and sendMessage.
				Handler h = handler;
				if (h != null) {
					h.sendMessage(msg);
				}

			}
		}).start();

	}

	/**
	 * A public entry point that loads the flow only while nothing has been drawn; waitDialog is
	 * null until init has run, so an earlier call only prints an error.
	 */
	public void doInitPage() {
		// 尚未获取到流程信息时调用requestInfo
		if (isGetInfo == false) {
			try {
				if (waitDialog != null) {
					waitDialog.show();
					requestInfo();
				} else {
					System.out.println("Error : waitDialog null");
				}

			} catch (Exception e) {
				System.out.println("Error :" + e.getMessage());
			}
		}
	}
}
