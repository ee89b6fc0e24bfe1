/*
 * Lets the user pick one of two open modes, 0 or 1, and hands the choice back to the calling
 * screen. The caller passes the current mode as the "OpenMode" extra and may pass "requestCode". A
 * requestCode of 42 switches the title and both row labels to the read-only and read-write
 * wording. init reads these extras before initToolbar builds the title, so that order must hold.
 * Tapping a row clears both radio buttons, checks the tapped one and records the mode, and the
 * confirm button returns the recorded mode with RESULT_OK.
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.platformConfig;

/**
 * 选择使用次数类型
 */
public class InputUseTimeActivity extends BaseActivity {
	private RelativeLayout layOpenOutFileTimes, layOpenDocumentTime;
	private TextView tvOutfileUseTimes, tvDocumentUseTimes;
	private RadioButton rbOpenOutFileTimes, rbOpenDocumentTime;
	/**
	 * Starts from the caller's extra, defaulting to 0, and is changed only by the two row
	 * listeners; its value is what the confirm button returns.
	 */
	private int OpenMode; //打开类型，0 或 1
	private PlatformApp mApplication;
	/**
	 * Read from the caller's extras in init; 42 selects the device wording, and any other value
	 * keeps the use-times wording.
	 */
	private int requestCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A non-null saved state means the activity is being rebuilt, so the login flag is cleared
		// and the launch activity is started with CLEAR_TOP, while this activity still goes on to
		// build its own views below.
		if (savedInstanceState != null) {
			// 被系统回收后重建时，退出登录并重新启动应用
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(launchIntent);
		}
		super.onCreate(savedInstanceState);
		mApplication = (PlatformApp) getApplication();
		PlatformApp.addActivity(this);
		setContentLayout(R.layout.activity_input_usetimes);
		init();
		initToolbar();
	}
	
	private void initToolbar() {
		String title = getString(R.string.usetimestype);
		// Relies on init having run first; otherwise requestCode would still be 0 here and the
		// device title would never be chosen.
		if(requestCode == 42) {
			title = getString(R.string.deviceusetype);
		}
		setToolbar(TOOL_CENTER, ICON_DEFAULT, title, null);
		setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("OpenMode", OpenMode);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void init(){
		layOpenOutFileTimes = (RelativeLayout)findViewById(R.id.lay_outfile_usetimes);
		layOpenDocumentTime = (RelativeLayout)findViewById(R.id.lay_document_usetimes);
		rbOpenOutFileTimes = (RadioButton)findViewById(R.id.rb_outfile_usetimes);
		rbOpenDocumentTime = (RadioButton)findViewById(R.id.rb_document_usetimes);
		tvOutfileUseTimes = (TextView)findViewById(R.id.text_outfile_usetimes);
		tvDocumentUseTimes = (TextView)findViewById(R.id.text_document_usetimes);
		
		layOpenOutFileTimes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons are cleared first so that only the tapped row stays checked.
				clearChoose();
				OpenMode = 0;
				rbOpenOutFileTimes.setChecked(true);
			}
		});

		layOpenDocumentTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearChoose();
				OpenMode = 1;
				rbOpenDocumentTime.setChecked(true);
			}
		});
		Intent intent = getIntent();
		if(intent != null){
			OpenMode = intent.getIntExtra("OpenMode", 0);
			requestCode = intent.getIntExtra("requestCode", 0);
		}
		tvDocumentUseTimes.setText(getString(R.string.outfiletimes));
		tvOutfileUseTimes.setText(getString(R.string.docmenttimes));
		if(requestCode == 42){
			tvDocumentUseTimes.setText(getString(R.string.onlyread));
			tvOutfileUseTimes.setText(getString(R.string.readorwrite));
		}
		// A mode other than 0 or 1 leaves both buttons unchecked, yet that value is still returned
		// unchanged if the user confirms without tapping a row.
		switch (OpenMode) {
		case 0:
			rbOpenOutFileTimes.setChecked(true);
			break;
		case 1:
			rbOpenDocumentTime.setChecked(true);
			break;
		default:
			break;
		}
	}
	
	private void clearChoose(){
		rbOpenOutFileTimes.setChecked(false);
		rbOpenDocumentTime.setChecked(false);

	}
	
	
}
