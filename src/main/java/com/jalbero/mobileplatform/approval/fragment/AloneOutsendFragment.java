/*
 * Edits the settings of a standalone outbound-send approval. On creation it fills switches and
 * text views from the approval detail held by the application object. Each tappable row opens an
 * editor activity with a request code, and the edited value comes back through onActivityResult.
 * Use count, start time and end time are kept both as display text and in public fields, where the
 * noLimit label maps to 65535 and to two boundary timestamps. The online-check and single-computer
 * switches are coupled so that single-computer cannot be turned on alone while online checking is
 * off.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.ComputerCodeActivity;
import com.jalbero.mobileplatform.approval.InputHintContentActivity;
import com.jalbero.mobileplatform.approval.InputPasswordActivity;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;
import com.jalbero.mobileplatform.approval.InputUseTimesActivity;
import com.jalbero.mobileplatform.approval.SafeSoftwareActivity;
import com.jalbero.mobileplatform.viewer.ShSwitchView;

public class AloneOutsendFragment extends Fragment{
	private Activity activity; 
	private View rootView;
	
	private PlatformApp app;
	
	public ShSwitchView onlineCheck; 
	public ShSwitchView machineCodeCheck; 
	private TextView computerCodeText; 
	public ShSwitchView approverSwitch; 
	private TextView safeSoftwareText; 
	public ShSwitchView onlyOneComputerSwitch; 
	public ShSwitchView useEndTimeRemindSwitch;
	private TextView useTimesText; 
	RelativeLayout useTimesLayout;
	private TextView useStartTimeText;
	RelativeLayout useStartTimeLayout;
	private TextView useEndTimeText; 
	RelativeLayout useEndTimeLayout;
	public TextView openPasswordText; 
	EditText openPasswordTag;
	RelativeLayout openPasswordLayout; 
	public TextView recyclePasswordText; 
	EditText recyclePasswordTag; 
	RelativeLayout recyclePasswordLayout; 
	public TextView hintContentText;
	RelativeLayout hintContentLayout;
	public ShSwitchView allowEditSwitch;
	public ShSwitchView allowPrintSwitch;
	public ShSwitchView allowPrintScreenSwitch;
	public ShSwitchView openHintPermissionSwitch;
	public ShSwitchView overdueAutoDeleteSwitch;
	public ShSwitchView chooseOpenSwitch;
	private ShSwitchView screenWaterMarkSwitch;
	private ShSwitchView printWaterMarkSwitch;
	public ShSwitchView chooseVmOpenSwitch;
	
	/**
	 * Use count, where 65535 or more stands for no limit and is shown as the noLimit label.
	 */
	public long useTimes;
	/**
	 * Start time string, holding "0001-01-01 00:00:00" when the start is unlimited while the text
	 * view shows the noLimit label instead.
	 */
	public String useStartTime;
	/**
	 * End time string, holding "9999-12-31 23:59:59" when the end is unlimited while the text view
	 * shows the noLimit label.
	 */
	public String useEndTime;
	/**
	 * The view is inflated without attaching it to the container, because the fragment attaches
	 * the returned view itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_alone_outsend, container,false);		
	}
	/**
	 * initViews needs getActivity() and getView() to be non-null, and both hold once the activity
	 * has been created after onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}
	/**
	 * Binds every widget and wires the click listeners that open editors with request codes 1 to 5
	 * and 14, which onActivityResult matches. It then copies the current approval detail into the
	 * controls, where an integer flag of 1 turns a switch on and any other value leaves it off.
	 */
	private void initViews() {
		activity = getActivity();
		app = (PlatformApp) activity.getApplication();
		rootView = getView();
		onlineCheck = (ShSwitchView) rootView.findViewById(R.id.online_check);
		machineCodeCheck = (ShSwitchView) rootView.findViewById(R.id.machine_code_check);
		computerCodeText = (TextView) rootView.findViewById(R.id.tv_computer_code);
		approverSwitch = (ShSwitchView) rootView.findViewById(R.id.apporver);
		safeSoftwareText = (TextView) rootView.findViewById(R.id.tv_safe_software);
		onlyOneComputerSwitch = (ShSwitchView) rootView.findViewById(R.id.only_one_computer);
		useEndTimeRemindSwitch = (ShSwitchView) rootView.findViewById(R.id.use_end_time_remind);
		useTimesText = (TextView) rootView.findViewById(R.id.use_times);
		useTimesLayout = (RelativeLayout) rootView.findViewById(R.id.lay_use_times);
		useStartTimeText = (TextView) rootView.findViewById(R.id.use_start_time);
		useStartTimeLayout = (RelativeLayout) rootView.findViewById(R.id.lay_use_start_time);
		useEndTimeText = (TextView) rootView.findViewById(R.id.use_end_time);
		useEndTimeLayout = (RelativeLayout) rootView.findViewById(R.id.lay_use_end_time);
		openPasswordText = (TextView) rootView.findViewById(R.id.open_password);
		openPasswordTag = (EditText) rootView.findViewById(R.id.open_password_tag);
		openPasswordLayout = (RelativeLayout) rootView.findViewById(R.id.lay_open_password);
		recyclePasswordText = (TextView) rootView.findViewById(R.id.recycle_password);
		recyclePasswordTag = (EditText) rootView.findViewById(R.id.recycle_password_tag);
		recyclePasswordLayout = (RelativeLayout) rootView.findViewById(R.id.lay_recycle_password);
		hintContentText = (TextView) rootView.findViewById(R.id.hint_content);
		hintContentLayout = (RelativeLayout) rootView.findViewById(R.id.lay_hint_content);
		allowEditSwitch = (ShSwitchView) rootView.findViewById(R.id.allow_edit);
		allowPrintSwitch = (ShSwitchView) rootView.findViewById(R.id.allow_print);
		allowPrintScreenSwitch = (ShSwitchView) rootView.findViewById(R.id.allow_print_screen);
		openHintPermissionSwitch = (ShSwitchView) rootView.findViewById(R.id.open_hint_permission);
		overdueAutoDeleteSwitch = (ShSwitchView) rootView.findViewById(R.id.overdue_auto_delete);
		chooseOpenSwitch = (ShSwitchView) rootView.findViewById(R.id.choose_open);
		screenWaterMarkSwitch = (ShSwitchView) rootView.findViewById(R.id.screen_water_mark);
		printWaterMarkSwitch = (ShSwitchView) rootView.findViewById(R.id.print_water_mark);
		chooseVmOpenSwitch = (ShSwitchView) rootView.findViewById(R.id.choose_vmopen);
		
		// Underlines the two link-style texts; their click handlers below open activities without
		// waiting for a result.
		computerCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		safeSoftwareText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		useTimesLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,InputUseTimesActivity.class);
				// The current text, which may be the noLimit label rather than a number, is passed
				// so the editor can prefill it.
				intent.putExtra("useTimes", useTimesText.getText().toString());
				startActivityForResult(intent, 1);
			}
		});
		useStartTimeLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,InputUseDateTimeActivity.class);	
				// Start and end times share one editor, and the requestCode extra (2 here, 3
				// below) tells it which value it edits, matching the code the result returns with.
				intent.putExtra("requestCode", 2);
				intent.putExtra("useDateTime", useStartTimeText.getText().toString());
				startActivityForResult(intent, 2);
			}

		});	
		useEndTimeLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,InputUseDateTimeActivity.class);
				intent.putExtra("requestCode", 3);
				intent.putExtra("useDateTime", useEndTimeText.getText().toString());
				startActivityForResult(intent, 3);
			}

		});		
		openPasswordLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,InputPasswordActivity.class);
				intent.putExtra("requestCode", 4);
				intent.putExtra("password", openPasswordText.getText().toString());
				startActivityForResult(intent, 4);
			}
		});	
		// Tapping the tag field opens the same password editor as its row, with the same request
		// code 4, so both paths end in the same result case.
		openPasswordTag.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,InputPasswordActivity.class);
				intent.putExtra("requestCode", 4);
				intent.putExtra("password", openPasswordText.getText().toString());
				startActivityForResult(intent, 4);
			}
		});	
		recyclePasswordLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,InputPasswordActivity.class);
				intent.putExtra("requestCode", 5);
				intent.putExtra("password", recyclePasswordText.getText().toString());
				startActivityForResult(intent, 5);
			}
		});	
		// Like the open-password tag, this field reuses request code 5 so its result lands in the
		// same case as its row.
		recyclePasswordTag.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,InputPasswordActivity.class);
				intent.putExtra("requestCode", 5);
				intent.putExtra("password", recyclePasswordText.getText().toString());
				startActivityForResult(intent, 5);
			}
		});	
		hintContentLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,InputHintContentActivity.class);
				intent.putExtra("requestCode", 14);
				intent.putExtra("hintContent", hintContentText.getText().toString());
				startActivityForResult(intent, 14);
			}
		});		
		// startActivity is used instead of startActivityForResult, so nothing from this screen
		// comes back into onActivityResult.
		computerCodeText.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,ComputerCodeActivity.class);
				startActivity(intent);
			}
		});	
		safeSoftwareText.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity,SafeSoftwareActivity.class);
				startActivity(intent);
			}
		});		
		// Turning online checking off forces single-computer off, and the next listener turns
		// online checking on when single-computer is switched on.
		onlineCheck.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener(){
			public void onSwitchStateChange(boolean isOpened) {
				if(!isOpened){
					onlyOneComputerSwitch.setOn(false);
				}				
			}	
		});
		onlyOneComputerSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener(){
			public void onSwitchStateChange(boolean isOpened) {
				if(isOpened){
					onlineCheck.setOn(true);
				}				
			}	
		});
		onlineCheck.setOn(1==app.getApprovalInfoDetail().getOnlineCheck()?true:false);
		machineCodeCheck.setOn(1==app.getApprovalInfoDetail().getMachineCodeCheck()?true:false);
		approverSwitch.setOn(1==app.getApprovalInfoDetail().getSafeSoftware()?true:false);
		// If the approver option starts off, it is disabled so the user cannot turn it on here; if
		// it starts on, it stays editable.
		if(!approverSwitch.isOn()){
			approverSwitch.setEnabled(false);
		}
		onlyOneComputerSwitch.setOn(1==app.getApprovalInfoDetail().getOnlyOneComputer()?true:false);
		useEndTimeRemindSwitch.setOn(1==app.getApprovalInfoDetail().getUseEndTimeRemind()?true:false);
		useTimes = app.getApprovalInfoDetail().getUseTimes();
		// Values at or above 65535 show the noLimit label: 10 shows "10", and 65535 or 70000 show
		// noLimit.
		if(useTimes  >= 65535){
			useTimesText.setText(getString(R.string.noLimit));
		}else{
			useTimesText.setText(String.valueOf(useTimes));
		}
		useStartTime = app.getApprovalInfoDetail().getUseStartTime();
		// The earliest boundary timestamp is displayed as noLimit, and any other start time is
		// shown as stored.
		if("0001-01-01 00:00:00".equals(useStartTime)){
			useStartTimeText.setText(getString(R.string.noLimit));
		}else{
			useStartTimeText.setText(useStartTime);
		}		
		useEndTime = app.getApprovalInfoDetail().getUseEndTime();
		// An unlimited end time also disables the reminder switch, matching what onActivityResult
		// does when noLimit is picked; its loaded on state is left as is.
		if("9999-12-31 23:59:59".equals(useEndTime)){
			useEndTimeText.setText(getString(R.string.noLimit));
			useEndTimeRemindSwitch.setEnabled(false);
		}else{
			useEndTimeText.setText(useEndTime);
		}
		// Passwords and the hint live only in these public text views; onActivityResult updates
		// the views, and no separate fields hold them.
		openPasswordText.setText(app.getApprovalInfoDetail().getOpenPassword());
		recyclePasswordText.setText(app.getApprovalInfoDetail().getRecyclePassword());
		hintContentText.setText(app.getApprovalInfoDetail().getHint());
		allowEditSwitch.setOn(1==app.getApprovalInfoDetail().getAllowEdit()?true:false);
		allowPrintSwitch.setOn(1==app.getApprovalInfoDetail().getAllowPrint()?true:false);
		allowPrintScreenSwitch.setOn(1==app.getApprovalInfoDetail().getAllowPrintScreen()?true:false);
		openHintPermissionSwitch.setOn(1==app.getApprovalInfoDetail().getOpenHintPermission()?true:false);
		overdueAutoDeleteSwitch.setOn(1==app.getApprovalInfoDetail().getOverTimeAutoDelete()?true:false);
		chooseOpenSwitch.setOn(1==app.getApprovalInfoDetail().getUserChooseOpen()?true:false);
		chooseVmOpenSwitch.setOn(1==app.getApprovalInfoDetail().getChoose_vmopen()?true:false);
		if("".equals(app.getApprovalInfoDetail().getScreenWaterID())){
			screenWaterMarkSwitch.setOn(false);
		}else{
			screenWaterMarkSwitch.setOn(true);
		}
		if("".equals(app.getApprovalInfoDetail().getPrintWaterID())){
			printWaterMarkSwitch.setOn(false);
		}else{
			printWaterMarkSwitch.setOn(true);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled editor, leaves every value
		// unchanged.
		switch(resultCode){
			case Activity.RESULT_OK:{
				switch(requestCode){
					case 1:{
						// The editor returns either the noLimit label or a number string. A number
						// of 65535 or more is clamped and relabelled: "70000" becomes useTimes
						// 65535 shown as noLimit, while "12" stays 12.
						String useTimesStr = data.getStringExtra("useTimes");
						useTimesText.setText(useTimesStr);
						if(getString(R.string.noLimit).equals(useTimesStr)){
							useTimes = (long)65535;
						}else{
							useTimes = Integer.parseInt(useTimesStr);
							if(useTimes >= 65535){
								useTimes = (long)65535;
								useTimesText.setText(getString(R.string.noLimit));
							}
						}
						break;
					}
					case 2:{
						String startTimeStr = data.getStringExtra("useDateTime");
						useStartTimeText.setText(startTimeStr);
						// The noLimit label is stored as the earliest boundary timestamp, so
						// useStartTime holds a date-time string rather than the label text.
						if(getString(R.string.noLimit).equals(startTimeStr)){
							useStartTime = "0001-01-01 00:00:00";
						}else{
							useStartTime = startTimeStr;
						}
						break;
					}
					case 3:{
						String endTimeStr = data.getStringExtra("useDateTime");
						useEndTimeText.setText(endTimeStr);
						// Choosing noLimit turns the reminder off and disables it. Picking a real
						// date only re-enables the reminder switch and leaves it off until the
						// user turns it on.
						if(getString(R.string.noLimit).equals(endTimeStr)){
							useEndTime = "9999-12-31 23:59:59";
							useEndTimeRemindSwitch.setOn(false);
							useEndTimeRemindSwitch.setEnabled(false);
						}else{
							useEndTime = endTimeStr;
							if(!useEndTimeRemindSwitch.isEnabled())
								useEndTimeRemindSwitch.setEnabled(true);
						}
						break;
					}
					case 4:{
							// The returned password replaces the displayed one as it comes back,
							// with no further checks here.
							String openPassword = data.getStringExtra("password");
							openPasswordText.setText(openPassword);
						break;
					}
					case 5:{
							String recyclePassword = data.getStringExtra("password");
							recyclePasswordText.setText(recyclePassword);
						break;
					}
					case 14:{
							String hintContent = data.getStringExtra("hintContent");
							hintContentText.setText(hintContent);
						break;
					}
				}
				break;
			}
			default:{
				break;
			}
		}
	}
}
