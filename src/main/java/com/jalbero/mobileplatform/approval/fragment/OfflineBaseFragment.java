/*
 * Shows a read-only summary of the pending offline request. Once the host activity exists, it
 * binds the text views of the inflated layout and fills them from the approval detail held by the
 * application object. It also coordinates two nested scroll views so the inner reason box can
 * scroll without the outer page taking the gesture. etApprovalReply is public and is assigned only
 * in init, so any outside code reading it gets null until onActivityCreated has run.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;

public class OfflineBaseFragment extends Fragment {
	private PlatformApp mApplication;
	private Activity mActivity;
	private View mView;

	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvApplyUserName;
	private TextView tvApplyDate;
	private TextView tvApplyReason;

	private ScrollView slvParent;
	private ScrollView slvApplyReason;

	public EditText etApprovalReply;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_offline_base, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Runs from onActivityCreated, after onCreateView, so getView() already returns the inflated
	 * layout; the cast assumes the app's Application object is a PlatformApp.
	 */
	private void init() {
		mActivity = getActivity();
		mApplication = (PlatformApp) mActivity.getApplication();
		mView = getView();
		tvStartTime = (TextView) mView.findViewById(R.id.offline_start_time);
		tvEndTime = (TextView) mView.findViewById(R.id.offline_end_time);
		tvApplyUserName = (TextView) mView.findViewById(R.id.apply_user_name);
		tvApplyDate = (TextView) mView.findViewById(R.id.apply_date);
		tvApplyReason = (TextView) mView.findViewById(R.id.apply_reason);
		etApprovalReply = (EditText) mView.findViewById(R.id.approval_reply);

		slvParent = (ScrollView) mView.findViewById(R.id.slv_parent);
		slvApplyReason = (ScrollView) mView.findViewById(R.id.slv_apply_reason);

		// Touching the outer scroll view lets the parent intercept again
		slvParent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
                slvApplyReason.getParent().requestDisallowInterceptTouchEvent(false);
				// Returning false leaves the event unconsumed, so the outer ScrollView still
				// performs its own scrolling after the flag is cleared.
				return false;
			}
		});

		// Touching the reason scroll view keeps the parent from stealing the scroll
		slvApplyReason.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The flag is set on every touch event the inner view receives, including the
				// first down event, so the outer ScrollView stops intercepting for the rest of
				// that gesture.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Values are copied into the views once; nothing watches the detail object, so later
		// changes to it appear only when init runs again on a new view.
		tvApplyUserName.setText(mApplication.getApprovalInfoDetail()
				.getApplyUserName());
		tvStartTime.setText(mApplication.getApprovalInfoDetail()
				.getUseStartTime());
		tvEndTime
				.setText(mApplication.getApprovalInfoDetail().getUseEndTime());
		tvApplyDate.setText(mApplication.getApprovalInfoDetail().getApplyDate());
		tvApplyReason.setText(mApplication.getApprovalInfoDetail()
				.getApplyReason());
	}
}
