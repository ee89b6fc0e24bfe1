/*
 * Collects filter criteria for an outgoing-file list and hands them back to the caller through
 * setResult. The criteria are a start and end date, a file name, a department and a fabricator,
 * and all are prefilled from the launching intent. Each date is picked in InputUseDateTimeActivity
 * under request code 30 or 31, and onActivityResult writes the returned value into the matching
 * view. submitFilter checks the span between the two dates before returning.
 * PlatformApp.isOusendManagePower and the "FilterMode" extra decide which inputs are shown, in
 * that order.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OutSendFileFilterActivity extends BaseActivity {

	private PlatformApp platformApp;
	private LinearLayout backButton;
	private TextView submitButton;

	private RelativeLayout startTimeLayout, endTimeLayout;
	private TextView startTimeView, endTimeView;
	private TextView startTimeLabel,endTimeLabel;
	
	private EditText nameEdit, departmentEdit, fabricatorEdit;
	private RelativeLayout departmentRelativeLayout, fabricatorRelativeLayout;
	private LinearLayout departmentLayout,fabricatorLayout,nameLayout;
	private TextView restoreButton;

	/**
	 * Used both to build the restore range and to parse the date views. DateFormat.parse(String)
	 * does not need to consume the whole string, so a value such as "yyyy-MM-dd 23:59:59" parses
	 * to midnight of that day and its time part is ignored.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private String startTime;
	private String endTime;
	/**
	 * Read from the launching intent and defaulting to 0. Only the restore button reads it: a
	 * value of 32 keeps today's full-day range, and any other value resets both dates to the
	 * no-limit label.
	 */
	int requestCode;
	/**
	 * These three initial values are replaced in initViews by getStringExtra, which may return
	 * null, so each later use substitutes "" for null.
	 */
	String 	fileName 	=	"";
	String 	department 	=	"";
	String 	fabricator 	=	"";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		platformApp = (PlatformApp) getApplication();
		platformApp.addActivity(this);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_outsendfilelog_filter);
		initToolbar();
		initViews();
	}

	private void initToolbar() {
		//头标题【筛选】
		this.setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.filter_title), null);
		
		//后退按钮，左上角
		this.setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
	
		//确定按钮，右侧【确定】
		this.setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure), new OnClickListener() {
            // The title-bar confirm and submitButton both go through the same validation in
            // submitFilter.
            public void onClick(View v) {
        		submitFilter();
            }
        });
	}

	private void initViews() {

		Intent intent = getIntent();
		
		backButton = (LinearLayout) findViewById(R.id.btn_back);
		submitButton = (TextView) findViewById(R.id.btn_submit);

		startTimeLayout = (RelativeLayout) findViewById(R.id.lay_start_time);
		endTimeLayout = (RelativeLayout) findViewById(R.id.lay_end_time);
		startTimeView = (TextView) findViewById(R.id.start_time);
		endTimeView = (TextView) findViewById(R.id.end_time);
		
		startTimeLabel = (TextView) findViewById(R.id.textView13);
		endTimeLabel = (TextView) findViewById(R.id.textView14);
		
		nameEdit = (EditText) findViewById(R.id.edit_name);
		departmentEdit = (EditText) findViewById(R.id.edit_dep);
		fabricatorEdit = (EditText) findViewById(R.id.edit_fabricator);
		departmentRelativeLayout = (RelativeLayout)findViewById(R.id.rlay_dep);
		fabricatorRelativeLayout = (RelativeLayout)findViewById(R.id.rlay_fabricator);
		departmentLayout = (LinearLayout)findViewById(R.id.lay_dep);
		fabricatorLayout = (LinearLayout)findViewById(R.id.lay_fabricator);
		nameLayout = (LinearLayout)findViewById(R.id.lay_name);

		requestCode = intent.getIntExtra("requestCode", 0);
		fileName 	= 	intent.getStringExtra("filename");
		department 	= 	intent.getStringExtra("department");
		fabricator 	= 	intent.getStringExtra("fabricator");
		
		nameEdit.setText(fileName == null ? "" : fileName);
		
		// Department and fabricator are editable only when isOusendManagePower is set. When hidden, their
		// text is still returned with the result.
		if(PlatformApp.isOusendManagePower )
		{
			departmentLayout.setVisibility(View.VISIBLE);
			fabricatorLayout.setVisibility(View.VISIBLE);
			departmentRelativeLayout.setVisibility(View.VISIBLE);
			fabricatorRelativeLayout.setVisibility(View.VISIBLE);
			departmentEdit.setVisibility(View.VISIBLE);
			fabricatorEdit.setVisibility(View.VISIBLE);
			
			departmentEdit.setText(department == null ? "" : department);
			fabricatorEdit.setText(fabricator == null ? "" : fabricator);
		}else
		{
			departmentLayout.setVisibility(View.GONE);
			fabricatorLayout.setVisibility(View.GONE);
			departmentRelativeLayout.setVisibility(View.GONE);
			fabricatorRelativeLayout.setVisibility(View.GONE);
			departmentEdit.setVisibility(View.GONE);
			fabricatorEdit.setVisibility(View.GONE);
		}
		
		restoreButton = (TextView) findViewById(R.id.btn_restore);

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		startTimeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OutSendFileFilterActivity.this,
						InputUseDateTimeActivity.class);
				// Code 30 tells onActivityResult that the returned value belongs in the start
				// view. The current text is passed along so the picker can open on it.
				intent.putExtra("requestCode", 30);
				intent.putExtra("useDateTime", startTimeView.getText()
						.toString());
				startActivityForResult(intent, 30);
			}

		});
		endTimeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OutSendFileFilterActivity.this,
						InputUseDateTimeActivity.class);
				intent.putExtra("requestCode", 31);
				intent.putExtra("useDateTime", endTimeView.getText().toString());
				startActivityForResult(intent, 31);
			}

		});
		restoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date();
				// The pattern contains no space, so the split returns the whole date as
				// strings[0]. The time-of-day suffixes are then appended to it.
				String[] strings = dateFormat.format(date).split(" ");
				String startTime = strings[0] + " 00:00:00";
				String endTime = strings[0] + " 23:59:59";
				 startTimeView.setText(startTime);
				 endTimeView.setText(endTime);
	            // When the code is 32, today's 00:00:00 to 23:59:59 range stays in the views. For
	            // any other code, both views are overwritten with the no-limit label.
	            if (requestCode != 32) {
	                startTimeView.setText(getString(R.string.noLimit));
	                endTimeView.setText(getString(R.string.noLimit));
	            }
	            nameEdit.setText("");
	            departmentEdit.setText("");
	            fabricatorEdit.setText("");
			}

		});
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
        		submitFilter();
			}
		});
		// The dates from the intent are set after the listeners are attached. They are shown
		// unchecked until submit parses them.
		startTime = intent.getStringExtra("startTime");
		startTimeView.setText(startTime);
		endTime = intent.getStringExtra("endTime");
		endTimeView.setText(endTime);
		
		// "Record" mode (trimmed) runs after the isOusendManagePower block and overrides it. It hides the
		// name, department and fabricator inputs and relabels the time fields.
		String FilterMode = intent.getStringExtra("FilterMode");
		if(FilterMode !=null ){
			if(FilterMode.trim().equals("Record")){
				departmentLayout.setVisibility(View.GONE);
				departmentRelativeLayout.setVisibility(View.GONE);
				departmentEdit.setVisibility(View.GONE);
				fabricatorRelativeLayout.setVisibility(View.GONE);
				nameEdit.setVisibility(View.GONE);
				fabricatorLayout.setVisibility(View.GONE);
				nameLayout.setVisibility(View.GONE);
				startTimeLabel.setText(getString(R.string.req_starttime));
				endTimeLabel.setText(getString(R.string.req_endtime));
			}
		}
	}
	
    private void submitFilter() {
        try {
	    	// Only the leading yyyy-MM-dd text is parsed, so both bounds compare as midnights. If
	    	// either view holds text that does not start with a date, a ParseException skips both
	    	// range checks.
	    	Date startDate = dateFormat.parse(startTimeView.getText().toString());
	    	Date endDate = dateFormat.parse(endTimeView.getText().toString());
	    	// Math.round absorbs day lengths that are not exactly 24 hours. For example, 14 days
	    	// minus one hour is 13.96 days, which rounds to 14 and is allowed.
	    	Long startTime = startDate.getTime();
	    	Long endTime = endDate.getTime();
	    	// Rounded to whole days. Start on day 1 and end on day 15 gives 14, which is
	    	// allowed; ending on day 16 gives 15, which is rejected.
	    	Long between = Math.round((endTime - startTime) / (24 * 60 * 60 * 1000.0));
	    	//若结束日期小于开始日期则提示
	    	if (between < 0) {
	    		// Returning without setResult keeps the screen open so the user can correct the
	    		// dates.
	    		Toast.makeText(this, getString(R.string.dataEndError),
						Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	    	//若结束日期比开始日期大于14天则提示
	    	if (between > 14) {
	    		Toast.makeText(OutSendFileFilterActivity.this, 
	    				getString(R.string.data15), Toast.LENGTH_SHORT).show();
	    		return;
	    	}
        }
        catch (ParseException e) {
        	e.printStackTrace();
        	
        	Intent intent = new Intent();
    		intent.putExtra("startTime", startTimeView.getText().toString());
    		intent.putExtra("endTime", endTimeView.getText().toString());
    		
    		intent.putExtra("filename", nameEdit.getText().toString());
    		intent.putExtra("department", departmentEdit.getText().toString());
		    intent.putExtra("fabricator", fabricatorEdit.getText().toString());
    		
    		setResult(Activity.RESULT_OK, intent);
    		finish();
    		return;
        }
        
		// Department and fabricator are sent even when their inputs are hidden. They then carry ""
		// after a restore, or whatever text the hidden field holds.
		Intent intent = new Intent();
		intent.putExtra("startTime", startTimeView.getText().toString());
		intent.putExtra("endTime", endTimeView.getText().toString());
		
		intent.putExtra("filename", nameEdit.getText().toString());
		intent.putExtra("department", departmentEdit.getText().toString());
	    intent.putExtra("fabricator", fabricatorEdit.getText().toString());
		
		// RESULT_OK together with finish() is the only way criteria reach the caller. Back and the
		// left toolbar button finish without a result.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK updates a view, so a cancelled picker leaves the previous date text in
		// place.
		switch (resultCode) {
		case RESULT_OK:
			// This parameter shadows the requestCode field. The switch checks the picker codes 30
			// and 31, not the code this screen was launched with.
			switch (requestCode) {
			case 30:
				startTimeView.setText(data.getStringExtra("useDateTime"));
				break;
			case 31:
				endTimeView.setText(data.getStringExtra("useDateTime"));
				break;
			}
			break;
		}
	}

}
