/*
 * Shows a date picker preset from an optional "date" extra and returns the chosen date as a "date"
 * extra in year-month-day form with RESULT_OK. The layout is set before init runs, so the views
 * exist when init looks them up. The toolbar confirm button and the on-screen submit button both
 * go through submitAction, which sets the result and finishes the activity.
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;

public class SelectDateActivity extends BaseActivity {
	private DatePicker datePicker;
	private TextView btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_date);
		initToolbar();
		this.init();
	}

	private void initToolbar() {
		this.setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.selectDate), null);
		this.setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAction();
			}
		});
	}

	private void init() {
		this.btnSubmit = (TextView) findViewById(R.id.btn_submit);
		this.datePicker = (DatePicker) findViewById(R.id.datePicker);
		this.btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAction();
			}
		});
		Intent intent = getIntent();
		// The extra is split on "-" and applied only when it has exactly three parts. DatePicker
		// months are zero-based, so a month part of "03" becomes index 2. A part that is not a
		// number makes Integer.valueOf throw NumberFormatException.
		if (intent != null && intent.getStringExtra("date") != null) {
        	String[] split = intent.getStringExtra("date").split("-");
        	if(3 == split.length){
        		datePicker.updateDate(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
        	}
		}   
	}

	private void submitAction() {
		// The month is shifted back to one-based and zero-padded, so picker month index 2 and day
		// 5 give "-03-05".
		String date = datePicker.getYear() + "-" + String.format("%02d", datePicker.getMonth() + 1) + "-"
				+ String.format("%02d", datePicker.getDayOfMonth());
		Intent data = new Intent();
		data.putExtra("date", date);
		setResult(RESULT_OK, data);
		finish();
	}

}
