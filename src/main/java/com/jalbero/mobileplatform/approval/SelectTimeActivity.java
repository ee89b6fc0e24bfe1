/*
 * Shows a 24-hour time picker preset from an optional "time" extra and returns the chosen time as
 * a "time" extra with RESULT_OK. The toolbar confirm button and the layout's submit button both
 * call submit, which sets the result and finishes the activity.
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;

public class SelectTimeActivity extends BaseActivity {
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_time);
		initToolbar();
		this.init();
	}

	private void initToolbar() {
		this.setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.selectTime), null);
		this.setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void init() {
		TextView btnSubmit = (TextView) findViewById(R.id.btn_submit);
		this.timePicker = (TimePicker) findViewById(R.id.timePicker);
		this.timePicker.setIs24HourView(true);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		Intent intent = getIntent();
		if (intent != null && intent.getStringExtra("time") != null) {
        	String[] split = intent.getStringExtra("time").split(":");
        	// Only a value with exactly three colon-separated parts, such as "09:05:00", is
        	// applied, and its seconds part is not used. A two-part "09:05" leaves the picker at
        	// its default.
        	if(3 == split.length){
        		this.timePicker.setCurrentHour(Integer.valueOf(split[0] ));
        		this.timePicker.setCurrentMinute(Integer.valueOf(split[1]));
        	}
		}
	}

	private void submit() {
		// Seconds are always written as "00", so hour 9 and minute 5 become "09:05:00". That is
		// the same three-part shape the preset code accepts.
		String time = String.format("%02d", this.timePicker.getCurrentHour()) + ":" + String.format("%02d", this.timePicker.getCurrentMinute()) + ":00";
		Intent data = new Intent();
		data.putExtra("time", time);
		setResult(RESULT_OK, data);
		finish();
	}

}
