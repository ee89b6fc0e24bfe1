/*
 * Shows and edits the settings of one outgoing file record, read from the shared
 * PlatformApp.outsendfileBeanBean. onCreateView inflates and binds the widgets once, then
 * onActivityCreated fills them from the shared bean. Tapping the start time, end time, open count
 * or hint row opens an input activity, and onActivityResult writes the reply back into the labels.
 * The owning activity calls UpdOutSendFileBean to build a new bean from the widgets and the shared
 * bean's unchanged fields, then reads it with getOutSendFileBean, which returns null until that
 * call has run.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.InputHintContentActivity;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.viewer.ShSwitchView;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OutSendFileBaseDetailFragment extends Fragment {

	/**
	 * Set in onActivityCreated and used as the Context for every input-activity Intent built by
	 * the row click listeners.
	 */
	private OutSendFileDetailActivity mActivity;
	/**
	 * Inflated view kept across onCreateView calls, so widgets are bound only on the first call.
	 */
	private View inflate;

	private EditText m_txtuuid;
	private EditText m_txtfilename;
	private EditText m_edit_makeusername;
	private EditText m_edit_dep;
	private EditText m_edit_openedTimes;
	private EditText m_edit_successOpenedTimes;
	private EditText m_txtcomputercode;
	private EditText m_txtOpenPsw;
	private ShSwitchView m_use_end_time_remind;
	private ShSwitchView m_use_file_state;
	private ShSwitchView m_use_soft_check;
	private ShSwitchView m_use_machine_check;
	private ShSwitchView m_use_computer_check;
	private ShSwitchView m_use_allow_edit;
	private ShSwitchView m_use_allow_print;
	private ShSwitchView m_use_allow_virtualprint;
	private ShSwitchView m_use_allow_Screenshot;
	private ShSwitchView m_use_automaticDel;
	private ShSwitchView m_use_openShowDlg;
	private ShSwitchView m_use_selectOpenMode;
	private ShSwitchView m_use_selectVmOpenMode;
	private TextView tvUseTimes;
	/**
	 * Raw open count as stored in the bean, kept apart from tvOpenTimes because the label may show
	 * the noLimit text where this field holds "65535"; stays null until initData or a count result
	 * sets it.
	 */
	private String strOpentimes;
	private TextView tvOpenTimes;
	private RelativeLayout layOpenTimes;
	private TextView tvRecyclePassword;
	private TextView tvOpenPassword;
	private TextView tvUseEndTime;
	private RelativeLayout layUseEndTime;
	private TextView tvUseStartTime;
	private RelativeLayout layUseStartTime;
	private TextView tvHintContent;
	private RelativeLayout layHintContent;
	/**
	 * Built only by UpdOutSendFileBean; null before the first call.
	 */
	private OutSendFileBean m_OutSendFileBean;

	/**
	 * 外发基本信息详情页，传入参数
	 */
	public static OutSendFileBaseDetailFragment newInstance() {
		// Arguments are an empty Bundle; initBundle returns without reading anything when it is
		// empty.
		Bundle args = new Bundle();
		OutSendFileBaseDetailFragment fragment = new OutSendFileBaseDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning the cached view lets a re-created view keep the bound widgets and their
		// current contents instead of inflating fresh ones.
		if (inflate == null) {
			inflate = inflater.inflate(
					R.layout.fragment_outsendfile_basedetail, container, false);
			// 取出保存的数据
			initBundle();
			// 初始化控件
			initUI();
		}
		return inflate;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be an OutSendFileDetailActivity, otherwise a
		// ClassCastException is thrown here.
		mActivity = (OutSendFileDetailActivity) getActivity();
		// 初始化数据 (only once; a re-created view keeps the widgets and the user's edits)
		if (strOpentimes == null)
			initData();
	}

	// 取出Arguments的数据
	private void initBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.isEmpty())
				return;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		m_txtuuid = inflate.findViewById(R.id.txtuuid);
		m_txtfilename = inflate.findViewById(R.id.txtfilename);
		m_edit_makeusername = inflate.findViewById(R.id.edit_makeusername);
		m_edit_dep = inflate.findViewById(R.id.edit_dep);
		m_edit_openedTimes = inflate.findViewById(R.id.edit_openedTimes);
		m_edit_successOpenedTimes = inflate
				.findViewById(R.id.edit_successOpenedTimes);
		m_txtcomputercode = inflate.findViewById(R.id.txtcomputercode);
		m_txtOpenPsw = inflate.findViewById(R.id.txtOpenPsw);
		m_use_end_time_remind = inflate.findViewById(R.id.use_end_time_remind);
		// Each switch's change listener writes the new state back to the same switch; the states
		// are read later through isOn in UpdOutSendFileBean and CheckComputerCodeValue.
		m_use_end_time_remind
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_end_time_remind.setOn(isOn);
					}
				});

		m_use_file_state = inflate.findViewById(R.id.use_file_state);
		m_use_file_state
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_file_state.setOn(isOn);
					}
				});
		m_use_soft_check = inflate.findViewById(R.id.use_soft_check);
		m_use_soft_check
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_soft_check.setOn(isOn);
					}
				});
		m_use_machine_check = inflate.findViewById(R.id.use_machine_check);
		m_use_machine_check
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_machine_check.setOn(isOn);
					}
				});
		m_use_computer_check = inflate.findViewById(R.id.use_computer_check);
		m_use_computer_check
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_computer_check.setOn(isOn);
					}
				});
		m_use_allow_edit = inflate.findViewById(R.id.use_allow_edit);
		m_use_allow_edit
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_allow_edit.setOn(isOn);
					}
				});
		m_use_allow_print = inflate.findViewById(R.id.use_allow_print);
		m_use_allow_print
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_allow_print.setOn(isOn);
					}
				});
		m_use_allow_virtualprint = inflate
				.findViewById(R.id.use_allow_virtualprint);
		m_use_allow_virtualprint
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_allow_virtualprint.setOn(isOn);
					}
				});

		m_use_allow_Screenshot = inflate.findViewById(R.id.use_allow_Screenshot);
		m_use_allow_Screenshot
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_allow_Screenshot.setOn(isOn);
					}
				});

		m_use_automaticDel = inflate.findViewById(R.id.use_automaticDel);
		m_use_automaticDel
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_automaticDel.setOn(isOn);
					}
				});

		m_use_openShowDlg = inflate.findViewById(R.id.use_openShowDlg);
		m_use_openShowDlg
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_openShowDlg.setOn(isOn);
					}
				});
		m_use_selectOpenMode = inflate.findViewById(R.id.use_selectOpenMode);
		m_use_selectOpenMode
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_selectOpenMode.setOn(isOn);
					}
				});

		m_use_selectVmOpenMode = inflate.findViewById(R.id.use_selectVmOpenMode);
		m_use_selectVmOpenMode
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						m_use_selectVmOpenMode.setOn(isOn);
					}
				});
		tvUseStartTime = (TextView) inflate.findViewById(R.id.use_start_time);
		layUseStartTime = (RelativeLayout) inflate.findViewById(R.id.lay_use_start_time);
		tvUseEndTime = (TextView) inflate.findViewById(R.id.use_end_time);
		layUseEndTime = (RelativeLayout) inflate.findViewById(R.id.lay_use_end_time);
		layOpenTimes = (RelativeLayout) inflate.findViewById(R.id.lay_txtopentimes);
		tvOpenTimes = (TextView) inflate.findViewById(R.id.use_txtopentimes);
		// Opens the date-time input with the current start label under "useDateTime" and request
		// code 2, which onActivityResult uses to route the reply to the start time.
		layUseStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mintent = new Intent();
				mintent.setClass(mActivity, InputUseDateTimeActivity.class);
				mintent.putExtra("requestCode", 2);
				mintent.putExtra("useDateTime", tvUseStartTime.getText().toString());
				startActivityForResult(mintent, 2);
			}
		});

		// Same input activity as the start time, but with request code 3 so the reply lands in the
		// end time label.
		layUseEndTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent mintent = new Intent();
				mintent.setClass(mActivity, InputUseDateTimeActivity.class);
				mintent.putExtra("requestCode", 3);
				mintent.putExtra("useDateTime", tvUseEndTime.getText().toString());
				startActivityForResult(mintent, 3);
			}
		});


		// Reuses the date-time input activity for the allowed open count; request code 28 makes
		// onActivityResult store the reply as a count rather than a date.
		layOpenTimes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//输入允许使用次数
				Intent mintent = new Intent();
				mintent.setClass(mActivity, InputUseDateTimeActivity.class);
				mintent.putExtra("requestCode", 28);
				mintent.putExtra("useDateTime", tvOpenTimes.getText().toString());
				startActivityForResult(mintent, 28);

			}
		});
		tvHintContent = (TextView) inflate.findViewById(R.id.hint_content);
		layHintContent = (RelativeLayout) inflate.findViewById(R.id.lay_hint_content);
		// Request code 14 sends the current hint text under "hintContent"; the reply comes back
		// under the same key.
		layHintContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//输入密签提示内容
				Intent mintent = new Intent();
				mintent.setClass(mActivity, InputHintContentActivity.class);
				mintent.putExtra("requestCode", 14);
				mintent.putExtra("hintContent",tvHintContent.getText().toString());
				startActivityForResult(mintent, 14);
			}
		});
	}

	public OutSendFileBean getOutSendFileBean() {
		return m_OutSendFileBean;
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string in the default time zone into epoch milliseconds; any
	 * exception during parsing yields 0 instead of propagating.
	 */
	public long Date2ms(String time) {
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		long ms = 0;
		try {
			d1 = simpleDateFormat1.parse(time);
			ms = d1.getTime();
		} catch (Exception e1) {
			return 0;
		}
		return ms;
	}


	/**
	 * Returns false only when the computer check switch is on and the computer code field is blank
	 * after trimming; with the switch off any code, even empty, passes.
	 */
	public boolean CheckComputerCodeValue() {
		if (m_use_computer_check.isOn()) {
			if (m_txtcomputercode.getText().toString().trim().equals(""))
				return false;
		}
		return true;
	}
	/**
	 * Requires strOpentimes to have been set by initData or a count result. An empty string counts
	 * as 0, and "65535", the no-limit value, returns 65535; non-numeric text throws
	 * NumberFormatException.
	 */
	public int  GetOpentimes(){
		String opentimes = strOpentimes;
		if (opentimes.isEmpty())
			opentimes = "0";
		return Integer.parseInt(opentimes);
	}
	public void UpdOutSendFileBean(){
		// Switch states become 1 or 0 for the bean's integer flags.
		int compery_compare = m_use_computer_check.isOn() ? 1 : 0;
		int usestate = m_use_file_state.isOn() ? 1 : 0;
		int machineCode_compare = m_use_machine_check.isOn() ? 1 : 0;
		int SoftwaretrustCheck = m_use_soft_check.isOn() ? 1 : 0;
		int checkhasEndWarm = m_use_end_time_remind.isOn() ? 1 : 0;
		// Identity, counters, company data and back password come from the shared bean unchanged,
		// while dates, open count, computer code, password, hint and flags come from the widgets.
		// A date label showing the noLimit text is stored as "0001-01-01 00:00:00" for start or
		// "9999-12-31 23:59:59" for end, the same sentinels initData turns into noLimit. An open
		// count of only spaces or an empty one is stored as 0.
		m_OutSendFileBean = new OutSendFileBean(PlatformApp.outsendfileBeanBean.getId(),PlatformApp.outsendfileBeanBean.getUuid(),PlatformApp.outsendfileBeanBean.getFileName(),PlatformApp.outsendfileBeanBean.getOperator(),PlatformApp.outsendfileBeanBean.getDepName(),null,
				PlatformApp.outsendfileBeanBean.getCreateDate(),tvUseStartTime.getText().toString().equals(getString(R.string.noLimit)) ? "0001-01-01 00:00:00"
				: tvUseStartTime.getText().toString(),tvUseEndTime.getText().toString().equals(getString(R.string.noLimit)) ? "9999-12-31 23:59:59"
				: tvUseEndTime.getText().toString(),Integer.parseInt(strOpentimes.trim().isEmpty() ? "0" : strOpentimes),compery_compare,m_txtcomputercode.getText().toString(),PlatformApp.outsendfileBeanBean.getOpenedTimes_i(),PlatformApp.outsendfileBeanBean.getSuccessOpenedTimes_i(),usestate,
				PlatformApp.outsendfileBeanBean.getRemark(),PlatformApp.outsendfileBeanBean.getCreateTime(),PlatformApp.outsendfileBeanBean.getUpdateTime(),PlatformApp.outsendfileBeanBean.getCompanyId(),PlatformApp.outsendfileBeanBean.getCompanyCode(),null,machineCode_compare,SoftwaretrustCheck,m_txtOpenPsw.getText().toString(),PlatformApp.outsendfileBeanBean
				.getBackPassword(),tvHintContent.getText().toString(),checkhasEndWarm,PlatformApp.outsendfileBeanBean.getStaffAccount(),PlatformApp.outsendfileBeanBean.getiFiltType());
		// Each permission switch is written under its own value: 1 edit, 4 screenshot, 8 automatic
		// delete, 16 open dialog, 32 open mode, 64 VM open mode, 128 print, 256 virtual print.
		// Value 2, read in initData, is not written here.
		m_OutSendFileBean.SetOutsendaccess(1,m_use_allow_edit.isOn());
		m_OutSendFileBean.SetOutsendaccess(4,m_use_allow_Screenshot.isOn());
		m_OutSendFileBean.SetOutsendaccess(8,m_use_automaticDel.isOn());
		m_OutSendFileBean.SetOutsendaccess(16,m_use_openShowDlg.isOn());
		m_OutSendFileBean.SetOutsendaccess(32,m_use_selectOpenMode.isOn());
		m_OutSendFileBean.SetOutsendaccess(64,m_use_selectVmOpenMode.isOn());
		m_OutSendFileBean.SetOutsendaccess(128,m_use_allow_print.isOn());
		m_OutSendFileBean.SetOutsendaccess(256,m_use_allow_virtualprint.isOn());
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// With no shared bean the method returns before any widget is filled and strOpentimes
		// stays null.
		OutSendFileBean outSendFileBean = PlatformApp.outsendfileBeanBean;
		if (outSendFileBean == null)
			return;
		m_txtuuid.setText(outSendFileBean.getUuid());
		m_txtfilename.setText(outSendFileBean.getFileName());
		m_edit_makeusername.setText(outSendFileBean.getOperator());
		m_edit_dep.setText(outSendFileBean.getDepName());
		// strOpentimes keeps the raw value, so "65535" stays "65535" here while the label shows
		// the noLimit text.
		strOpentimes = outSendFileBean.getOpenTimes();
		if (outSendFileBean.getOpenTimes().equals("65535"))
			tvOpenTimes.setText(getString(R.string.noLimit));
		else
			tvOpenTimes.setText(outSendFileBean.getOpenTimes());

		m_edit_openedTimes.setText(outSendFileBean.getOpenedTimes());
		m_edit_successOpenedTimes
				.setText(outSendFileBean.getSuccessOpenedTimes());
		m_txtcomputercode.setText(outSendFileBean.getComputerCode());
		m_txtOpenPsw.setText(outSendFileBean.getSzPassword());
		m_use_end_time_remind.setOn(outSendFileBean.getCheckEndWarn());
		m_use_file_state.setOn(outSendFileBean.getStatusn());
		m_use_soft_check.setOn(outSendFileBean.getCheckTrustSoft());
		m_use_machine_check.setOn(outSendFileBean.getCheckMachineCode());
		m_use_computer_check.setOn(outSendFileBean.getCheckCc());
		m_use_allow_edit.setOn(outSendFileBean
				.getOutsendaccess(1));
		// When value 2 is set, both print switches are turned on whatever 128 and 256 hold; only
		// when it is clear do 128 and 256 set the print and virtual print switches separately.
		if(outSendFileBean
				.getOutsendaccess(2)){
			m_use_allow_print.setOn(true);
			m_use_allow_virtualprint.setOn(true);
		}else {
			m_use_allow_print.setOn(
					outSendFileBean.getOutsendaccess(128));
			m_use_allow_virtualprint.setOn(
					outSendFileBean.getOutsendaccess(256));
		}
		m_use_allow_Screenshot.setOn(outSendFileBean
				.getOutsendaccess(4));
		m_use_automaticDel.setOn(outSendFileBean
				.getOutsendaccess(8));
		m_use_openShowDlg.setOn(outSendFileBean
				.getOutsendaccess(16));
		m_use_selectOpenMode.setOn(outSendFileBean
				.getOutsendaccess(32));
		m_use_selectVmOpenMode.setOn(outSendFileBean
				.getOutsendaccess(64));
		tvHintContent.setText(outSendFileBean.getSignMsg());
		// Formatter is created but not referenced in the lines that follow.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String endTime = outSendFileBean.getEndDate();
		String startTime = outSendFileBean.getBeginDate();
		// A null or empty start date leaves the label with whatever text the layout or an earlier
		// edit gave it; the lowest sentinel date is shown as the noLimit text.
		if (!TextUtils.isEmpty(startTime)) {
			if ("0001-01-01 00:00:00".equals(startTime))
				startTime = getString(R.string.noLimit);
			tvUseStartTime.setText(startTime);
		}
		// Same rule for the end date, with the highest sentinel date shown as the noLimit text.
		if (!TextUtils.isEmpty(endTime)) {
			if ("9999-12-31 23:59:59".equals(endTime))
				endTime = getString(R.string.noLimit);
			tvUseEndTime.setText(endTime);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed input activities return another result code and leave every label
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				//输入开始时间
				case 2:
					// When CustomUtil.isDateBigger(start, current end) holds, an error toast is
					// shown and the old start label is kept.
					String startTime = data.getStringExtra("useDateTime");
					if (CustomUtil.isDateBigger(startTime, tvUseEndTime.getText().toString()))
						ToastUtil.showError(getActivity(), getString(R.string.data_error));
					else
						tvUseStartTime.setText(startTime);
					break;
				//输入结束时间
				case 3:
					String endTime = data.getStringExtra("useDateTime");
					// The new end is checked against the current start label in the same argument
					// order as for the start, so a rejected end leaves the old end label in place.
					if (CustomUtil.isDateBigger(tvUseStartTime.getText().toString(), endTime))
						ToastUtil.showError(getActivity(), getString(R.string.data_error));
					else {
						tvUseEndTime.setText(endTime);
						getString(R.string.noLimit).equals(endTime);
					}
					break;
				case 28:
					// The label shows the reply as returned. Choosing the noLimit text stores
					// "65535" in strOpentimes, while a reply such as "10" stores "10", so
					// GetOpentimes returns 65535 or 10.
					tvOpenTimes.setText(data.getStringExtra("useDateTime"));
					if(getString(R.string.noLimit).equals(data.getStringExtra("useDateTime")))
						strOpentimes = "65535";
					else
						strOpentimes = data.getStringExtra("useDateTime");
					break;
				case 14:
					// The hint reply is placed in the label as returned, and UpdOutSendFileBean
					// later copies it into the bean.
					tvHintContent.setText(data.getStringExtra("hintContent"));
					break;
			}
		}
	}
	private void unableClick() {
	}
}
