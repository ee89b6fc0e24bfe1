/*
 * Form for adding an entrustment or, when launched with an "entrustData" extra, editing the times
 * of an existing one. onCreate must call initIntent before initView, because initView picks the
 * mode and title from mCurEntrustType. initView must in turn precede initToolbar, which shows that
 * title. Trustees and processes are picked in EntrustChooseActivity and returned through
 * onActivityResult into two lists that survive recreation via saved state, while times come from
 * one shared CustomDatePicker. On confirm the form is validated and sent through AloneProcessHttp;
 * on success a local UpdateReceiver.ACTION_Entrust broadcast is sent and the screen finishes.
 */
package com.jalbero.mobileplatform.aloneApproval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.CustomDatePicker;
import com.jalbero.mobileplatform.aloneApproval.others.DateFormatUtils;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Entrust module
 */
public class EntrustAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * mCurEntrustType is "" in add mode and "Details" in edit mode; mCurrentPicker records which
	 * time field ("beginTime" or "endTime") the open picker will fill.
	 */
	private String mTitle, mCurrentDate, mCurEntrustType = "", mCurrentPicker;
	private ProcessBean.UserTrustees mEntrustData;
	private EditText mTvEntrustUser, mTvEntrustBtime, mTvEntrustEtime, mTvEntrustProcess;
	private CustomDatePicker mTimerPicker;
	/**
	 * Each chooser result replaces these lists wholesale; the trustee ids (getId) and process SIDs
	 * (getSID) are what gets posted, not the names shown in the fields.
	 */
	private ArrayList<ShareSubBean> mUsersSelectedList = new ArrayList<>();
	private ArrayList<ShareSubBean> mProcessSelectedList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_entrust_add);
		initIntent();
		initView();
		initToolbar();
		initTimerPicker();
		// Restores the selection lists written by onSaveInstanceState; a missing key leaves the
		// empty list in place.
		if (savedInstanceState != null) {
			ArrayList<ShareSubBean> users = savedInstanceState.getParcelableArrayList("usersSelected");
			if (users != null)
				mUsersSelectedList = users;
			ArrayList<ShareSubBean> processes = savedInstanceState.getParcelableArrayList("processSelected");
			if (processes != null)
				mProcessSelectedList = processes;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("usersSelected", mUsersSelectedList);
		outState.putParcelableArrayList("processSelected", mProcessSelectedList);
	}


	private void initToolbar() {
		setToolbar(TOOL_CENTER, ICON_DEFAULT, mTitle, null);
		// Null text with ICON_DEFAULT leaves setLeft showing the title_back icon with an empty
		// label; tapping back closes the screen.
		setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		mTvEntrustUser = findViewById(R.id.tv_entrustUser);
		mTvEntrustBtime = findViewById(R.id.tv_entrustBtime);
		mTvEntrustEtime = findViewById(R.id.tv_entrustEtime);
		mTvEntrustProcess = findViewById(R.id.tv_entrustProcess);

		View layoutEntrustUser = findViewById(R.id.layout_entrustUser);
		View layoutEntrustProcess = findViewById(R.id.layout_entrustProcess);
		findViewById(R.id.layout_entrustBtime).setOnClickListener(this);
		findViewById(R.id.layout_entrustEtime).setOnClickListener(this);
		// Removing the key listener keeps these fields from being typed into, so their values come
		// only from the choosers and the picker.
		mTvEntrustUser.setKeyListener(null);
		mTvEntrustBtime.setOnClickListener(this);
		mTvEntrustBtime.setKeyListener(null);
		mTvEntrustEtime.setOnClickListener(this);
		mTvEntrustEtime.setKeyListener(null);
		mTvEntrustProcess.setKeyListener(null);
		// The current time as "yyyy-MM-dd HH:mm:ss", used as the picker's starting value when a
		// time field is empty.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		mCurrentDate = format.format(new Date(System.currentTimeMillis()));
		View layout_bottom =  findViewById(R.id.layout_bottom);
		Button btn_sure = layout_bottom.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		layout_bottom.findViewById(R.id.btn_cancel).setOnClickListener(this);

		// In edit mode only the two time fields stay clickable. The user and process rows get no
		// listeners and a faint translucent-black tint (0x13000000), and all four fields are
		// filled from the passed bean.
		if ("Details".equals(mCurEntrustType)) {
			mTitle = getString(R.string.entrustDetails); //委托详情
			btn_sure.setText(getString(R.string.update));
			layoutEntrustUser.setBackgroundColor(0x13000000);
			layoutEntrustProcess.setBackgroundColor(0x13000000);

			if(mEntrustData!= null) {
				mTvEntrustUser.setText(mEntrustData.getTrusteeName());
				mTvEntrustProcess.setText(mEntrustData.getSfProcessName());
				mTvEntrustBtime.setText(mEntrustData.getBeginTime());
				mTvEntrustEtime.setText(mEntrustData.getEndTime());

			}
		} else {
			mTitle = getString(R.string.addCommission);//添加委托
			btn_sure.setText(getString(R.string.sure));
			layoutEntrustUser.setOnClickListener(this);
			layoutEntrustProcess.setOnClickListener(this);
			mTvEntrustUser.setOnClickListener(this);
			mTvEntrustProcess.setOnClickListener(this);
		}
	}

	private void initTimerPicker() {
		// Both time fields share one picker, and the callback routes by mCurrentPicker, which
		// onClick sets before show. Any value other than "beginTime" writes the end field. The
		// selectable range is 2018-01-01 00:00 to 2060-12-31 23:59.
		mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
			@Override
			public void onTimeSelected(long timestamp) {
				if(mCurrentPicker.equals("beginTime"))
					mTvEntrustBtime.setText(DateFormatUtils.long2Str(timestamp));
				else
					mTvEntrustEtime.setText(DateFormatUtils.long2Str(timestamp));
			}
		}, "2018-01-01 00:00", "2060-12-31 23:59");
		mTimerPicker.setCancelable(true);
		mTimerPicker.setCanShowPreciseTime(true);
		mTimerPicker.setScrollLoop(true);
		mTimerPicker.setCanShowAnim(true);
	}

	private void initIntent() {
		Intent intent = getIntent();
		// The extra's presence alone selects edit mode; the bean is read back as a Serializable.
		if (intent.hasExtra("entrustData")){
			mCurEntrustType = "Details";
			mEntrustData = (ProcessBean.UserTrustees) intent.getSerializableExtra("entrustData");
		}
	}
	/**委托处理*/
	private void entrustSureAction() {
		String trustUserName = mTvEntrustUser.getText().toString();
		String Btime = mTvEntrustBtime.getText().toString(); // 开始时间递交
		String Etime = mTvEntrustEtime.getText().toString(); // 结束时间递交
		String trustUserProcess = mTvEntrustProcess.getText().toString(); 

		// All four fields must be non-empty before the times are compared.
		if(trustUserName.length() <=0 || Btime.length() <=0 || Etime.length() <=0 || trustUserProcess.length()<=0){
			ToastUtil.showError(this, getString(R.string.hasEmptyEntrust));
			return;
		}

		try {
			// TimeCompare results -1, -2 and 0 each show their own error and stop the submit, and
			// any other result lets it continue. An unparsable time is reported as time_error.
			long res = CustomUtil.TimeCompare(Btime, Etime);
			if (res == -1) {
				ToastUtil.showError(this, getString(R.string.DataTimeError_2));
				return;
			}else if(res == -2) {
				ToastUtil.showError(this, getString(R.string.DataTimeError_1));
				return;
			}else if(res == 0){
				ToastUtil.showError(this, getString(R.string.time_error));
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			ToastUtil.showError(this, getString(R.string.time_error));
			return;
		}

		// Trustee ids are joined with commas and the trailing comma is cut, so ids 3 and 7 give
		// "3,7"; processes are joined the same way by SID.
		StringBuilder trustees = new StringBuilder();

		for (int i = 0; i < mUsersSelectedList.size(); i++) {
			trustees.append(mUsersSelectedList.get(i).getId()).append(",");
		}

		String sTrustees = trustees.toString().substring(0, trustees.length() - 1);

		StringBuilder Process = new StringBuilder();
		for (int i = 0; i < mProcessSelectedList.size(); i++) {
			Process.append(mProcessSelectedList.get(i).getSID()).append(",");
		}

		String sProcess = Process.toString().substring(0, Process.length() - 1);
		// The spinner stays up until the result callback dismisses it, on success or failure.
		showProgressDialog(getString(R.string.loading), false);
		AloneProcessHttp mAloneProcessHttp = new AloneProcessHttp(this);
		// Sends the current user (PlatformApp.userId), the trustee ids, the flag "true", both
		// times and the process SIDs.
		mAloneProcessHttp.postEntrustSet(PlatformApp.userId, sTrustees,"true", Btime, Etime, sProcess);
		mAloneProcessHttp.setOnPostEntrustSetListen(new AloneProcessHttp.postEntrustSet() {
			@Override
			public void postEntrustSetResult(boolean isSuccess, String msg) {
				if (isSuccess) {
					ToastUtil.show(EntrustAddActivity.this, getString(R.string.entrustSuc));  //委托成功
					// Notifies local receivers registered for ACTION_Entrust that the entrustment
					// list changed, before this screen closes.
					LocalBroadcastManager.getInstance(EntrustAddActivity.this)
							.sendBroadcast(new Intent(UpdateReceiver.ACTION_Entrust));
					finish();
				} else
					ToastUtil.showError(EntrustAddActivity.this, msg);
				dismissProgressDialog();
			}
		});
	}
	/**委托编辑  更新数据*/
	private void entrustUpdateAction() {
		// The edit path compares and sends only the times; if both equal the bean's stored values,
		// the screen closes without a request.
		if (mEntrustData == null)
			return;
		String Btime = mTvEntrustBtime.getText().toString(); // 开始时间
		String Etime = mTvEntrustEtime.getText().toString(); // 结束时间
		if(Btime.equals(mEntrustData.getBeginTime()) && Etime.equals(mEntrustData.getEndTime())){
			finish();
			return;
		}

		try {
			long res = CustomUtil.TimeCompare(Btime, Etime);
			if (res == -1) {
				ToastUtil.showError(this, getString(R.string.DataTimeError_2));
				return;
			}else if(res == -2) {
				ToastUtil.showError(this, getString(R.string.DataTimeError_1));
				return;
			}else if(res == 0){
				ToastUtil.showError(this, getString(R.string.time_error));
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			ToastUtil.showError(this, getString(R.string.time_error));
			return;
		}
		// The bean is updated before the request, and the old times are put back if the update
		// fails.
		final String oldBtime = mEntrustData.getBeginTime();
		final String oldEtime = mEntrustData.getEndTime();
		mEntrustData.setBeginTime(Btime);
		mEntrustData.setEndTime(Etime);

		showProgressDialog(getString(R.string.loading), false); //加载中
		AloneProcessHttp mAloneProcessHttp = new AloneProcessHttp(this);
		// The whole bean is sent, now holding the new times.
		mAloneProcessHttp.updateTrustee(mEntrustData);
		mAloneProcessHttp.setOnUpdateEntrustListen(new AloneProcessHttp.UpdateEntrust() {
			@Override
			public void updateEntrustResult(boolean isSuccess, String msg) {
				if (isSuccess) {
					ToastUtil.show(EntrustAddActivity.this, getString(R.string.updateSuc));  //更新成功
					LocalBroadcastManager.getInstance(EntrustAddActivity.this)
							.sendBroadcast(new Intent(UpdateReceiver.ACTION_Entrust));
					finish();
				} else {
					// Putting the old times back leaves the bean as it was before the attempt, so
					// a retry's unchanged-times check compares against those values.
					mEntrustData.setBeginTime(oldBtime);
					mEntrustData.setEndTime(oldEtime);
					ToastUtil.showError(EntrustAddActivity.this, msg);
				}
				dismissProgressDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both choosers use request code 10, and the returned "ChooseType" decides which list is
		// replaced; any type other than "EntrustUsers" counts as a process selection. Names are
		// joined with commas minus the trailing one, so two picks show as "A,B".
		if (resultCode == Activity.RESULT_OK && requestCode == 10) {
			String mType = data.getStringExtra("ChooseType");
			if ("EntrustUsers".equals(mType)) {
				mUsersSelectedList = data.getParcelableArrayListExtra("EntrustData");
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < mUsersSelectedList.size(); i++) {
					builder.append(mUsersSelectedList.get(i).getName()).append(",");
				}
				String sUsers = builder.toString().substring(0, builder.length() - 1);
				mTvEntrustUser.setText(sUsers);
			}else {
				mProcessSelectedList = data.getParcelableArrayListExtra("EntrustData");
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < mProcessSelectedList.size(); i++) {
					builder.append(mProcessSelectedList.get(i).getName()).append(",");
				}
				String sProcess = builder.toString().substring(0, builder.length() - 1);
				mTvEntrustProcess.setText(sProcess);
			}
		}
	}

	@Override
	public void onClick(View v) { //所有按钮点击控制
		switch (v.getId()) {
		case R.id.layout_entrustUser: //委托给谁
		case R.id.tv_entrustUser: //委托给谁
			Intent toEntrustUsers = new Intent();
			toEntrustUsers.setClass(this, EntrustChooseActivity.class);
			toEntrustUsers.putExtra("ChooseType", "EntrustUsers");
			// The current selection is passed only when non-empty, so the chooser receives what
			// was already picked.
			if (mUsersSelectedList.size() > 0)
				toEntrustUsers.putParcelableArrayListExtra("EntrustData", mUsersSelectedList);
			startActivityForResult(toEntrustUsers, 10);
			break;
		case R.id.btn_cancel://取消
			finish();
			// Replaces the default close transition with a fade.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.tv_entrustBtime: //委托开始时间
		case R.id.layout_entrustBtime: //委托开始时间
			mCurrentPicker = "beginTime";
			String Btime = mTvEntrustBtime.getText().toString();
			// An empty field opens the picker at mCurrentDate.
			if (Btime.length() <= 0)
				Btime = mCurrentDate;
			mTimerPicker.show(Btime);
			break;

		case R.id.layout_entrustProcess: //委托流程列表
        case R.id.tv_entrustProcess: //委托流程列表
			Intent toProcess = new Intent();
            toProcess.setClass(this, EntrustChooseActivity.class);
			toProcess.putExtra("ChooseType", "EntrustProcess");
			if (mProcessSelectedList.size() > 0)
				toProcess.putParcelableArrayListExtra("EntrustData", mProcessSelectedList);
			startActivityForResult(toProcess, 10);
			break;

		case R.id.tv_entrustEtime: //委托结束时间
		case R.id.layout_entrustEtime: //委托结束时间
			mCurrentPicker = "endTime";
			String Etime = mTvEntrustEtime.getText().toString();
			if (Etime.length() <= 0)
				Etime = mCurrentDate;
			mTimerPicker.show(Etime);
			break;

		case R.id.btn_sure: // 确认：添加或更新委托
            // Edit mode updates the existing entrustment; add mode creates a new one.
            if("Details".equals(mCurEntrustType)) {
                entrustUpdateAction();
            } else {
                entrustSureAction();
            }
			break;
		default:
			break;
		}
	}

}
