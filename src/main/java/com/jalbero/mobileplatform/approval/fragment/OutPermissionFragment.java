/*
 * Edits the permission settings of an outgoing-file approval. After the host activity is created,
 * it binds switches and text rows, hides rows that the stored version string does not support, and
 * fills everything from the application's approval detail. Tapping a row launches an input
 * activity with a request code; onActivityResult matches that code and writes the returned value
 * back into the label and into the public fields useTimes, useStartTime, useEndTime,
 * mbIsOpenOutFileUseTimes and miOpenMode. Listeners on three switches keep online check,
 * machine-code check and single-computer binding consistent. Public switches and fields are null
 * until init has run.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.approval.ComputerCodeActivity;
import com.jalbero.mobileplatform.approval.InputHintContentActivity;
import com.jalbero.mobileplatform.approval.InputPasswordActivity;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;
import com.jalbero.mobileplatform.approval.InputUseTimeActivity;
import com.jalbero.mobileplatform.approval.InputUseTimesActivity;
import com.jalbero.mobileplatform.approval.SafeSoftwareActivity;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.ShSwitchView;

public class OutPermissionFragment extends Fragment
{
	private PlatformApp mApplication;
	private Activity mActivity;
	private View mView;

	public ShSwitchView swhOnlineCheck;
	public ShSwitchView swhMachineCodeCheck;

	private TextView tvMachineCode;

	public ShSwitchView swhSafeSoftware;
	
	private TextView tvSafeSoftware;

	public ShSwitchView swhOnlyOneComputer;
	public ShSwitchView swhUseEndTimeRemind;
	private TextView tvUseTimes;
	private RelativeLayout layUseTimes;
	private RelativeLayout layAccumulateUseTimes;
	private TextView tvAccumulateUseTimes;
	private TextView tvUseStartTime;
	private RelativeLayout layUseStartTime;
	private TextView tvUseEndTime;
	private RelativeLayout layUseEndTime;
	public TextView tvOpenPassword;
	EditText etOpenPasswordTag;
	RelativeLayout layOpenPassword;

	public TextView tvRecyclePassword;
	EditText etRecyclePasswordTag;
	RelativeLayout layRecyclePassword;
	public TextView tvHintContent;
	RelativeLayout layHintContent;
	public ShSwitchView swhAllowEdit;
	public ShSwitchView swhAllowPrint;
	public ShSwitchView swhAllowVirtualPrint;
	public ShSwitchView swhAllowPrintScreen;
	public ShSwitchView swhOpenHintPermission;
	public ShSwitchView swhOverdueAutoDelete;
	public ShSwitchView swhChooseOpen;
	private ShSwitchView swhScreenWaterMark;
	private ShSwitchView swhPrintWaterMark;
	/**
	 * Use-count limit. 65535 is the "no limit" value, and the picker result is clamped to it; the
	 * value loaded in init is kept as read, so 70000 stays 70000 until the user edits it.
	 */
	public long useTimes;
	/**
	 * Start time as text; "0001-01-01 00:00:00" is the value that means no start limit, while the
	 * label shows the noLimit string instead.
	 */
	public String useStartTime;
	/**
	 * End time as text; "9999-12-31 23:59:59" is the value that means no end limit.
	 */
	public String useEndTime;
	/**
	 * True when accumulated use is counted per outgoing file, false when per document; set in init
	 * from getByUseTimes and again from the result of request 38.
	 */
	public boolean mbIsOpenOutFileUseTimes = false;
	/**
	 * Last OpenMode returned by request 38, where 1 means per file and anything else per document;
	 * init never sets it, so it stays 1 until that result arrives.
	 */
	public int miOpenMode = 1;
	
	public TextView tvPrint;
	public LinearLayout lineVirtualPrint;

	private LinearLayout layBlockSoftware;
	public ShSwitchView swhBlockSoftware;

	public ShSwitchView m_swhChoose_vmopen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_alone_outsend, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Runs from onActivityCreated, when getView() already returns the layout. Listeners are
	 * attached before the switches are loaded from the detail. If ShSwitchView fires its listener
	 * on setOn, the load order matters: for example, loading single-computer binding as on after
	 * machine-code check would switch machine-code check off.
	 */
	private void init()
	{
		mActivity = getActivity();
		mApplication = (PlatformApp) mActivity.getApplication();
		mView = getView();
		swhOnlineCheck = (ShSwitchView) mView.findViewById(R.id.online_check);
		swhMachineCodeCheck = (ShSwitchView) mView
				.findViewById(R.id.machine_code_check);
		tvMachineCode = (TextView) mView.findViewById(R.id.tv_computer_code);

		swhSafeSoftware = (ShSwitchView) mView.findViewById(R.id.apporver);
		tvSafeSoftware = (TextView) mView.findViewById(R.id.tv_safe_software);

		swhOnlyOneComputer = (ShSwitchView) mView
				.findViewById(R.id.only_one_computer);
		swhUseEndTimeRemind = (ShSwitchView) mView
				.findViewById(R.id.use_end_time_remind);
		tvUseTimes = (TextView) mView.findViewById(R.id.use_times);
		layUseTimes = (RelativeLayout) mView.findViewById(R.id.lay_use_times);
		layAccumulateUseTimes = (RelativeLayout) mView.findViewById(R.id.lay_accumulate_use_times);
		tvAccumulateUseTimes = (TextView) mView.findViewById(R.id.accumulate_use_times);
		tvUseStartTime = (TextView) mView.findViewById(R.id.use_start_time);
		layUseStartTime = (RelativeLayout) mView
				.findViewById(R.id.lay_use_start_time);
		tvUseEndTime = (TextView) mView.findViewById(R.id.use_end_time);
		layUseEndTime = (RelativeLayout) mView
				.findViewById(R.id.lay_use_end_time);
		tvOpenPassword = (TextView) mView.findViewById(R.id.open_password);
		etOpenPasswordTag = (EditText) mView
				.findViewById(R.id.open_password_tag);
		layOpenPassword = (RelativeLayout) mView
				.findViewById(R.id.lay_open_password);
		tvRecyclePassword = (TextView) mView
				.findViewById(R.id.recycle_password);
		etRecyclePasswordTag = (EditText) mView
				.findViewById(R.id.recycle_password_tag);
		layRecyclePassword = (RelativeLayout) mView
				.findViewById(R.id.lay_recycle_password);
		tvHintContent = (TextView) mView.findViewById(R.id.hint_content);
		layHintContent = (RelativeLayout) mView
				.findViewById(R.id.lay_hint_content);
		swhAllowEdit = (ShSwitchView) mView.findViewById(R.id.allow_edit);
		swhAllowPrint = (ShSwitchView) mView.findViewById(R.id.allow_print);
		swhAllowVirtualPrint = (ShSwitchView) mView.findViewById(R.id.allow_UnVirtualPrint);
		swhAllowPrintScreen = (ShSwitchView) mView
				.findViewById(R.id.allow_print_screen);
		swhOpenHintPermission = (ShSwitchView) mView
				.findViewById(R.id.open_hint_permission);
		swhOverdueAutoDelete = (ShSwitchView) mView
				.findViewById(R.id.overdue_auto_delete);
		swhChooseOpen = (ShSwitchView) mView.findViewById(R.id.choose_open);
		swhScreenWaterMark = (ShSwitchView) mView.findViewById(R.id.screen_water_mark);
		swhPrintWaterMark = (ShSwitchView) mView.findViewById(R.id.print_water_mark);
		m_swhChoose_vmopen = (ShSwitchView)mView.findViewById(R.id.choose_vmopen);
		/* 增加文字下划线 */
		tvMachineCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tvSafeSoftware.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		tvPrint = mView.findViewById(R.id.allow_print_text);
		lineVirtualPrint = mView.findViewById(R.id.virtual_print_line);

		layBlockSoftware = mView.findViewById(R.id.layout_block_software);
		swhBlockSoftware = mView.findViewById(R.id.swh_block_software);

		// Each optional row is shown only when the stored version meets its threshold. Below
		// SUPVersion_220707, the print label falls back to the plain Print string and the virtual
		// print row is hidden.
		String szVersion = SPUtils.getSZVersion(mActivity);
		if (!CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_220707, null)) {
			tvPrint.setText(getString(R.string.Print));
			lineVirtualPrint.setVisibility(View.GONE);
		}

		// The accumulated use-count row requires SUPVersion_240910 or later.
		if (!CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_240910, null)) {
			layAccumulateUseTimes.setVisibility(View.GONE);
		}

		// The block-software row requires SUPVersion_250522 or later.
		if (!CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_250522, null)) {
			layBlockSoftware.setVisibility(View.GONE);
		}

		layUseTimes.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, InputUseTimesActivity.class);
				// Passes the current label text, which may be the localized noLimit string rather
				// than a number; the result returns as request 1.
				intent.putExtra("useTimes", tvUseTimes.getText().toString());
				startActivityForResult(intent, 1);
			}
		});

		layAccumulateUseTimes.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();

				intent.setClass(mActivity, InputUseTimeActivity.class);
				// Sends the current counting mode as 1 (per file) or 0 (per document); the choice
				// comes back as request 38.
				intent.putExtra("OpenMode", mbIsOpenOutFileUseTimes ? 1 : 0);

				startActivityForResult(intent, 38);
			}
		});

		layUseStartTime.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, InputUseDateTimeActivity.class);
				// Start and end times share one picker, told apart by this extra, which equals the
				// request code (2 or 3) that onActivityResult switches on.
				intent.putExtra("requestCode", 2);
				intent.putExtra("useDateTime", tvUseStartTime.getText()
						.toString());
				startActivityForResult(intent, 2);
			}
		});

		layUseEndTime.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, InputUseDateTimeActivity.class);
				intent.putExtra("requestCode", 3);
				intent.putExtra("useDateTime", tvUseEndTime.getText()
						.toString());
				startActivityForResult(intent, 3);
			}
		});

		layOpenPassword.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, InputPasswordActivity.class);
				intent.putExtra("requestCode", 4);
				intent.putExtra("password", tvOpenPassword.getText().toString());
				startActivityForResult(intent, 4);
			}
		});

		// The password tag field opens the same picker as its row, so both taps end in request 4.
		etOpenPasswordTag.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, InputPasswordActivity.class);
				intent.putExtra("requestCode", 4);
				intent.putExtra("password", tvOpenPassword.getText().toString());
				startActivityForResult(intent, 4);
			}
		});

		layRecyclePassword.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, InputPasswordActivity.class);
				intent.putExtra("requestCode", 5);
				intent.putExtra("password", tvRecyclePassword.getText()
						.toString());
				startActivityForResult(intent, 5);
			}
		});

		// As with the open password, both the row and its tag field lead to request 5.
		etRecyclePasswordTag.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, InputPasswordActivity.class);
				intent.putExtra("requestCode", 5);
				intent.putExtra("password", tvRecyclePassword.getText()
						.toString());
				startActivityForResult(intent, 5);
			}
		});

		layHintContent.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, InputHintContentActivity.class);
				// Hint text returns as request 14 and only updates the label.
				intent.putExtra("requestCode", 14);
				intent.putExtra("hintContent", tvHintContent.getText()
						.toString());
				startActivityForResult(intent, 14);
			}
		});

		// The machine-code and safe-software screens are started without a request code, so
		// nothing here reads a result from them.
		tvMachineCode.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mActivity, ComputerCodeActivity.class);
				startActivity(intent);
			}
		});
		tvSafeSoftware.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, SafeSoftwareActivity.class);
				startActivity(intent);
			}
		});

		swhOnlineCheck
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener()
				{

					@Override
					public void onSwitchStateChange(boolean isOn)
					{
						// Turning online check off also turns single-computer binding off, because
						// binding can only be on together with online check.
						if (!isOn) swhOnlyOneComputer.setOn(false);
					}
				});

		swhOnlyOneComputer
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener()
				{

					@Override
					public void onSwitchStateChange(boolean isOn)
					{
						// Turning binding on forces online check on and machine-code check off;
						// turning it off changes neither. Example: with machine-code check on,
						// enabling binding leaves online on, machine-code off.
						if (isOn){
							swhOnlineCheck.setOn(true);
							swhMachineCodeCheck.setOn(false);
						}

					}
				});

		swhMachineCodeCheck
				.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener()
				{

					@Override
					public void onSwitchStateChange(boolean isOn)
					{
						// Machine-code check and single-computer binding exclude each other;
						// turning machine-code check on drops binding, while online check is left
						// as it is.
						if (isOn) swhOnlyOneComputer.setOn(false);
					}
				});

		// 获取申请信息详情的onlineCheck属性，判断是开启还是关闭：1-开启
		swhOnlineCheck.setOn(1 == mApplication.getApprovalInfoDetail()
				.getOnlineCheck());
		// 获取申请信息详情的machinecode属性，判断是开启还是关闭：1-开启
		swhMachineCodeCheck.setOn(1 == mApplication.getApprovalInfoDetail()
				.getMachineCodeCheck());
		// 获取申请信息详情的是否需要验证安全软件属性，
		swhSafeSoftware.setOn(1 == mApplication.getApprovalInfoDetail()
				.getSafeSoftware());
		// A safe-software switch that loads as off is disabled, so it can't be turned on here; one
		// that loads as on stays enabled and can be turned off.
		if (!swhSafeSoftware.isOn()){
			swhSafeSoftware.setEnabled(false);
		}

		swhBlockSoftware.setOn(1 == mApplication.getApprovalInfoDetail()
				.getByBlackSoft());
		// Block-software follows the same rule: loaded off means disabled.
		if (!swhBlockSoftware.isOn()) swhBlockSoftware.setEnabled(false);
		// 获取申请信息详情的onlyOneComputer属性，判断是开启还是关闭：0-关闭 ，1-开启
		swhOnlyOneComputer.setOn(1 == mApplication.getApprovalInfoDetail()
				.getOnlyOneComputer());
		// 获取申请信息详情的提前使用结束时间提醒功能属性，判断是开启还是关闭：0-关闭 ，1-开启
		swhUseEndTimeRemind.setOn(1 == mApplication.getApprovalInfoDetail()
				.getUseEndTimeRemind());
		// 获取申请信息详情的使用次数属性，判断是否为无限制：值为65535，则是无限制
		useTimes = mApplication
				.getApprovalInfoDetail()
				.getUseTimes();
		// Example: 65535 or 70000 shows the noLimit label, 12 shows "12".
		if (useTimes >= 65535)
		{
			tvUseTimes.setText(getString(R.string.noLimit));
		}
		else
		{
			tvUseTimes.setText(String.valueOf(useTimes));
		}
		// 获取申请信息详情的使用起始时间，判断是否为无限制：值为0001-01-01 00:00:00，则是无限制
		useStartTime = mApplication.getApprovalInfoDetail()
				.getUseStartTime();
		// The label shows noLimit for the sentinel; useStartTime keeps the sentinel string.
		if ("0001-01-01 00:00:00".equals(useStartTime))
		{
			tvUseStartTime.setText(getString(R.string.noLimit));
		}
		else
		{
			tvUseStartTime.setText(useStartTime);
		}
		// 获取申请信息详情的使用结束时间，判断是否为无限制：值为9999-12-31 23:59:59，则是无限制
		useEndTime = mApplication.getApprovalInfoDetail()
				.getUseEndTime();
		// With no end limit, the reminder switch is disabled but keeps its loaded on/off state,
		// whereas choosing noLimit in request 3 also turns it off.
		if ("9999-12-31 23:59:59".equals(useEndTime))
		{
			tvUseEndTime.setText(getString(R.string.noLimit));
			swhUseEndTimeRemind.setEnabled(false);
		}
		else
		{
			tvUseEndTime.setText(useEndTime);
		}
		// 获取申请信息详情的打开密码
		tvOpenPassword.setText(mApplication.getApprovalInfoDetail()
				.getOpenPassword());
		// 获取申请信息详情的回收密码
		tvRecyclePassword.setText(mApplication.getApprovalInfoDetail()
				.getRecyclePassword());
		// 获取申请信息详情的提示内容
		tvHintContent.setText(mApplication.getApprovalInfoDetail().getHint());
		// 获取申请信息详情的allowEdit属性，判断是开启还是关闭：0-关闭 ，1-开启
		swhAllowEdit
				.setOn(1 == mApplication.getApprovalInfoDetail().getAllowEdit());
		// 获取申请信息详情的allowPrint属性，判断是开启还是关闭：0-关闭 ，1-开启
		swhAllowPrint
				.setOn(1 == mApplication.getApprovalInfoDetail().getAllowPrint());

		// 虚拟打印权限
		swhAllowVirtualPrint.setOn(1 == mApplication.getApprovalInfoDetail()
				.getAllowVirtualPrint());
		
		// 获取申请信息详情的allowPrintScreen属性，判断是开启还是关闭：0-关闭 ，1-开启
		swhAllowPrintScreen.setOn(1 == mApplication.getApprovalInfoDetail()
				.getAllowPrintScreen());
		// 获取申请信息详情的openHintPermission属性，判断是开启还是关闭：0-关闭 ，1-开启
		swhOpenHintPermission.setOn(1 == mApplication
				.getApprovalInfoDetail().getOpenHintPermission());
		// 获取申请信息详情的overTimeAutoDelete属性，判断是开启还是关闭：0-关闭 ，1-开启
		swhOverdueAutoDelete.setOn(1 == mApplication
				.getApprovalInfoDetail().getOverTimeAutoDelete());
		// 获取申请信息详情的userChooseOpen属性，判断是开启还是关闭：0-关闭 ，1-开启
		swhChooseOpen
				.setOn(1 == mApplication.getApprovalInfoDetail().getUserChooseOpen());

		// 获取申请信息详情的choose_vmopen属性：1-开启
		m_swhChoose_vmopen.setOn(1 == mApplication.getApprovalInfoDetail()
				.getChoose_vmopen());
		// 屏幕水印	获取申请信息详情的屏幕水印属性，判断有无自定义屏幕水印
		if (("").equals(mApplication.getApprovalInfoDetail().getScreenWaterID()))
		{
			// 无自定义屏幕水印
			swhScreenWaterMark.setOn(false);
		}
		else
		{
			// 有自定义屏幕水印
			swhScreenWaterMark.setOn(true);
		}
		// 打印水印	获取申请信息详情的打印水印属性，判断有无自定义打印水印
		if (("").equals(mApplication.getApprovalInfoDetail().getPrintWaterID()))
		{
			// 无自定义打印水印	
			swhPrintWaterMark.setOn(false);
		}
		else
		{
			// 有自定义打印水印
			swhPrintWaterMark.setOn(true);
		}

		// A getByUseTimes value of 1 selects per-document counting; any other value, such as 0,
		// selects per-file counting.
		if(mApplication.getApprovalInfoDetail().getByUseTimes() != 1) {
			mbIsOpenOutFileUseTimes = true;
			tvAccumulateUseTimes.setText(getString(R.string.outfiletimes));
		} else {
			mbIsOpenOutFileUseTimes = false;
			tvAccumulateUseTimes.setText(getString(R.string.docmenttimes));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled picker leaves every value unchanged; once RESULT_OK arrives, data is
		// dereferenced without a null check.
		if (Activity.RESULT_OK != resultCode) return;
		switch (requestCode)
		{
		case 1:
			// The picker returns either the noLimit label or a number. Example: "70000" parses to
			// 70000, is clamped to 65535 and relabelled noLimit; "12" stays 12. Any other
			// non-numeric text makes Integer.parseInt throw NumberFormatException.
			String useTimes = data.getStringExtra("useTimes");
			tvUseTimes.setText(useTimes);
			if (getString(R.string.noLimit).equals(useTimes))
			{
				this.useTimes = 65535;
			}
			else
			{
				this.useTimes = Integer.parseInt(useTimes);
				if (this.useTimes >= 65535)
				{
					this.useTimes = 65535;
					tvUseTimes.setText(getString(R.string.noLimit));
				}
			}
			break;
		case 2:
			String dateTime = data.getStringExtra("useDateTime");
			tvUseStartTime.setText(dateTime);
			// The noLimit label is mapped back to the start sentinel, so useStartTime never holds
			// the localized text.
			if (getString(R.string.noLimit).equals(dateTime))
			{
				useStartTime = "0001-01-01 00:00:00";
			}
			else
			{
				useStartTime = dateTime;
			}
			break;
		case 3:
			dateTime = data.getStringExtra("useDateTime");
			tvUseEndTime.setText(dateTime);
			// Choosing no end limit forces the reminder off and disables it; choosing a real date
			// re-enables the switch but leaves it off.
			if (getString(R.string.noLimit).equals(dateTime))
			{
				useEndTime = "9999-12-31 23:59:59";
				swhUseEndTimeRemind.setOn(false);
				swhUseEndTimeRemind.setEnabled(false);
			}
			else
			{
				useEndTime = dateTime;
				if (!swhUseEndTimeRemind.isEnabled())
				{
					swhUseEndTimeRemind.setEnabled(true);
				}
			}
			break;
		case 4:
			// Passwords are stored only in the public TextViews; there is no separate field for
			// them.
			tvOpenPassword.setText(data.getStringExtra("password"));
			break;
		case 5:
			tvRecyclePassword.setText(data.getStringExtra("password"));
			break;
		case 14:
			tvHintContent.setText(data.getStringExtra("hintContent"));
			break;
		case 38:
			// A missing extra defaults to 0, which selects per-document counting.
			miOpenMode = data.getIntExtra("OpenMode", 0);
			// 如果是等于1,即按照文件次数计算
			if(1 == miOpenMode) {
				mbIsOpenOutFileUseTimes = true;
				tvAccumulateUseTimes.setText(getString(R.string.outfiletimes));
			} else {
				mbIsOpenOutFileUseTimes = false;// 0 按照文档次数计算
				tvAccumulateUseTimes.setText(getString(R.string.docmenttimes));
			}
			break;
		}
	}
}
