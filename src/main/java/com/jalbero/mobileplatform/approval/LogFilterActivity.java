/*
 * Collects the filters for a log query and returns them to the caller. The caller supplies the
 * start and end dates, approval type, approval result, applicant name, the "notEnquery" approver
 * choice and a fixed curActivityApprovalType through extras. Each row opens a picker activity
 * under its own request code: 8 and 9 for the dates, 10 for the type, 11 for the result, 12 for
 * the applicant and 16 for the approver choice. onActivityResult writes each picked value into the
 * matching label or field. submitAction checks the dates read back from the labels and returns
 * every filter, and the restore button resets all filters in place.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.util.ApporverType;
import com.jalbero.mobileplatform.util.ApprovalResultUtil;
import com.jalbero.mobileplatform.util.ApprovalTypeUtil;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogFilterActivity extends BaseActivity {
	private LinearLayout btnBack;
	private TextView btnSubmit;
	/**
	 * Hold only the dates loaded at start-up or produced by the restore button; picked dates go
	 * straight into the labels, and submitAction reads the labels, not these fields.
	 */
	private String startTime, endTime;
	private RelativeLayout layStartTime, layEndTime, layApprovalType,
			layApprovalResult, layApplyUserName, lay_notenquery;
	private TextView tvStartTime, tvEndTime, tvApprovalType, tvApprovalResult,
			tvApplyUserName, btnRestore,swNotenquery;
	/**
	 * Integer code of the approver choice; its label is produced by ApporverType, and the code,
	 * not the text, is what submitAction returns.
	 */
	private int apporverType=0;
	/**
	 * Type fixed by the caller for this screen; 0 means none is fixed, which is the only case
	 * where the type row can be tapped, and the restore button falls back to this value.
	 */
	private int curActivityApprovalType;
	private ImageView imgApprovalType;
	/**
	 * Codes shown through ApprovalTypeUtil and ApprovalResultUtil; 0 is the result that restore
	 * returns to.
	 */
	private int approvalType = 0, approvalResult = 0;
	private PlatformApp mApplication;
	/**
	 * Parses the two date labels on submit and formats the reset dates. Parsing is lenient, so the
	 * unpadded days and months written by resetDateTime and setDatePicker are accepted.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private View inflate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApplication = (PlatformApp) getApplication();
		PlatformApp.addActivity(this);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_log_filter);
		initToolbar();
		init();
	}

	private void initToolbar() {
		setToolbar(TOOL_CENTER, ICON_DEFAULT,
				getString(R.string.filter_title), null);
		setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						submitAction();
					}
				});
	}

	private void init() {
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnSubmit = (TextView) findViewById(R.id.btn_submit);
		layStartTime = (RelativeLayout) findViewById(R.id.lay_start_time);
		layEndTime = (RelativeLayout) findViewById(R.id.lay_end_time);
		layApprovalType = (RelativeLayout) findViewById(R.id.lay_approval_type);
		layApprovalResult = (RelativeLayout) findViewById(R.id.lay_approval_result);
		layApplyUserName = (RelativeLayout) findViewById(R.id.lay_apply_user_name);
		lay_notenquery = (RelativeLayout) findViewById(R.id.lay_notenquery);

		tvStartTime = (TextView) findViewById(R.id.start_time);
		tvEndTime = (TextView) findViewById(R.id.end_time);
		swNotenquery = (TextView) findViewById(R.id.apporver);
		tvApprovalType = (TextView) findViewById(R.id.approval_type);
		tvApprovalResult = (TextView) findViewById(R.id.approval_result);
		tvApplyUserName = (TextView) findViewById(R.id.apply_user_name);
		btnRestore = (TextView) findViewById(R.id.btn_restore);
		imgApprovalType = (ImageView) findViewById(R.id.img_approval_type);

		// The approver-choice row is shown only in alone-approval mode and only when the stored
		// version meets IConstant.SUPVersion_200318; alone-approval mode also hides the applicant
		// row and its background.
		String szVersion = SPUtils.getSZVersion(this);
		if (PlatformApp.isAloneApproval) {
			layApplyUserName.setVisibility(View.GONE);
			findViewById(R.id.bg_applyuser).setVisibility(View.GONE);
			if (CustomUtil.isVersionMeet(szVersion, IConstant.SUPVersion_200318,
					null)) {
				lay_notenquery.setVisibility(View.VISIBLE);

			} else {
				lay_notenquery.setVisibility(View.GONE);

			}
		} else {
			lay_notenquery.setVisibility(View.GONE);
		}

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		layStartTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LogFilterActivity.this,
						SelectDateActivity.class);
				// The current label is passed so the picker opens on it; request codes 8 and 9
				// tell onActivityResult which label to update.
				intent.putExtra("date", tvStartTime.getText().toString());
				startActivityForResult(intent, 8);
			}
		});

		layEndTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LogFilterActivity.this,
						SelectDateActivity.class);
				intent.putExtra("date", tvEndTime.getText().toString());
				startActivityForResult(intent, 9);
			}
		});

		layApprovalResult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LogFilterActivity.this,
						InputApprovalResultActivity.class);
				// The shown label is mapped back to its code, so the picker opens on the result
				// currently displayed.
				intent.putExtra("approvalResult", ApprovalResultUtil
						.getApprovalResult(LogFilterActivity.this,
								tvApprovalResult.getText().toString()));
				startActivityForResult(intent, 11);
			}
		});

		layApplyUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LogFilterActivity.this,
						InputApplyUserNameActivity.class);
				intent.putExtra("applyUserName", tvApplyUserName.getText()
						.toString());
				startActivityForResult(intent, 12);
			}
		});

		lay_notenquery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LogFilterActivity.this,
						InputApprovalapplypeople.class);
				// As with the result row, the shown approver label is turned back into its code
				// before being passed.
				intent.putExtra("notEnquery", ApporverType
						.getApprovalResult(LogFilterActivity.this,
								swNotenquery.getText().toString()));
				startActivityForResult(intent, 16);
			}
		});

		btnRestore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Alone approval resets to a one-month range ending today; otherwise both dates
				// become today, a span of 0 days that passes the check in submitAction.
				if (PlatformApp.isAloneApproval) {
					resetDateTime();
				} else {
					Date curDate = new Date();
					endTime = sDateFormat.format(curDate);
					startTime = sDateFormat.format(curDate);
				}

				tvStartTime.setText(startTime);
				tvEndTime.setText(endTime);
				// The type falls back to the caller's fixed type, so a screen with a fixed type
				// keeps it; the result and approver choice return to code 0 and the applicant is
				// cleared.
				approvalType = curActivityApprovalType;
				tvApprovalType.setText(ApprovalTypeUtil.getApprovalTypeString(
						LogFilterActivity.this, approvalType));
				approvalResult = 0;
				tvApprovalResult.setText(ApprovalResultUtil
						.getApprovalResultString(LogFilterActivity.this,
						approvalResult));
				tvApplyUserName.setText("");
				apporverType=0;
				swNotenquery.setText(ApporverType.getApprovalResultString(LogFilterActivity.this,
						apporverType));
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAction();
			}
		});
		// Extras are applied after the listeners are attached; a missing int extra defaults to 0,
		// the same code the restore button uses.
		Intent intent = getIntent();
		startTime = intent.getStringExtra("startTime");
		tvStartTime.setText(startTime);

		endTime = intent.getStringExtra("endTime");
		tvEndTime.setText(endTime);

		approvalType = intent.getIntExtra("approvalType", 0);
		tvApprovalType.setText(ApprovalTypeUtil.getApprovalTypeString(this,
				approvalType));

		approvalResult = intent.getIntExtra("approvalResult", 0);

		apporverType=intent.getIntExtra("notEnquery", 0);
		swNotenquery.setText(ApporverType.getApprovalResultString(LogFilterActivity.this,
				apporverType));
		tvApprovalResult.setText(ApprovalResultUtil.getApprovalResultString(
				this, approvalResult));
		tvApplyUserName.setText(intent.getStringExtra("applyUserName"));

		curActivityApprovalType = intent.getIntExtra("curActivityApprovalType",
				0);

		// Only a caller without a fixed type gets a tappable type row with the active text colour;
		// otherwise the row has no listener and the label keeps its layout colour.
		if (0 == curActivityApprovalType) {
			tvApprovalType.setTextColor(getResources().getColor(
					R.color.content_item_title_text));
			layApprovalType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(LogFilterActivity.this,
							InputApprovalTypeActivity.class);
					intent.putExtra("approvalType", ApprovalTypeUtil
							.getApprovalType(LogFilterActivity.this,
									tvApprovalType.getText().toString()));
					startActivityForResult(intent, 10);
				}
			});
		}
	}

	/**
	 * Reads both dates back from the labels; a parse failure, an end before the start or, outside
	 * alone approval, a span over 14 days shows a toast and keeps the screen open.
	 */
	private void submitAction() {
		try {
			Date startDate = sDateFormat.parse(tvStartTime.getText()
					.toString());
			Date endDate = sDateFormat.parse(tvEndTime.getText().toString());

			// Both dates parse to local midnight, so rounding absorbs an hour gained or lost to
			// daylight saving: 23 or 25 hours still counts as one day.
			long time1 = startDate.getTime();
			long time2 = endDate.getTime();
			// Whole days between the dates, rounded. Start on the 1st and end on the 16th gives
			// 15 and is rejected outside alone approval; ending on the 15th gives 14 and passes, a
			// 15-day inclusive span.
			long dl = Math.round((time2 - time1) / (3600 * 24 * 1000.0));

			if (dl < 0) {
				Toast.makeText(LogFilterActivity.this,
						getString(R.string.dataEndError), Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (dl > 14 && !PlatformApp.isAloneApproval) {
				Toast.makeText(LogFilterActivity.this,
						getString(R.string.data15), Toast.LENGTH_SHORT).show();
				return;
			} 
		} catch (ParseException e) {
			e.printStackTrace();
			Toast.makeText(LogFilterActivity.this,
					getString(R.string.TimeFormatError), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The filters go back under the same extra names that init reads, so the values can be
		// passed straight back in on the next visit.
		Intent intent = new Intent();
		intent.putExtra("startTime", tvStartTime.getText().toString());
		intent.putExtra("endTime", tvEndTime.getText().toString());
		intent.putExtra("approvalType", approvalType);
		intent.putExtra("approvalResult", approvalResult);
		intent.putExtra("applyUserName", tvApplyUserName.getText().toString());
		intent.putExtra("notEnquery", apporverType);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers return another result code and leave the filters untouched; request
		// codes not listed below are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			/**
			 * 日期
			 */
			case 8:
				tvStartTime.setText(data.getStringExtra("date"));
				break;
			case 9:
				tvEndTime.setText(data.getStringExtra("date"));
				break;
			/***
			 * 事件类型
			 */
			case 10:
				// The picker's code is stored and the label regenerated from it, which keeps the
				// code and the text in step.
				approvalType = data.getIntExtra("approvalType", 0);
				tvApprovalType.setText(ApprovalTypeUtil.getApprovalTypeString(
						this, approvalType));
				break;

			/***
			 * 处理结果
			 */
			case 11:
				approvalResult = data.getIntExtra("approvalResult", 0);
				tvApprovalResult.setText(ApprovalResultUtil
						.getApprovalResultString(this, approvalResult));
				break;

			/***
			 * 申请人
			 */
			case 12:
				tvApplyUserName.setText(data.getStringExtra("applyUserName"));
				break;
			case 16:
				apporverType=data.getIntExtra("notEnquery", 0);
				swNotenquery.setText(ApporverType.getApprovalResultString(LogFilterActivity.this,
						apporverType));
				break;
			}
		}
	}

	/**
	 * 设置日期
	 * 
	 * @param editText
	 * @return
	 */
	private Dialog setDatePicker(EditText editText) {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_select_date);
		dialog.setTitle(getString(R.string.selectDate));

		Button submit = (Button) dialog.findViewById(R.id.btn_submit);
		DatePicker datePicker = (DatePicker) dialog
				.findViewById(R.id.datePicker);
		// Text that does not split into exactly three parts leaves the picker on its default date;
		// the month is lowered by one because DatePicker counts months from 0.
		String[] split = editText.getText().toString().split("-");
		if (3 == split.length) {
			datePicker.updateDate(Integer.valueOf(split[0]),
					Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
		}
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The month is raised back by one, and the date is written without zero padding,
				// so month 3 and day 5 give "-3-5"; the lenient parser in submitAction still
				// accepts it.
				editText.setText(datePicker.getYear() + "-"
						+ (datePicker.getMonth() + 1) + "-"
						+ datePicker.getDayOfMonth());
				dialog.dismiss();
			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * 重置日期：开始时间为上个月同一天，结束时间为今天
	 */
	private void resetDateTime() {
		// Uses the current time in the default time zone.
		Calendar calendar = Calendar.getInstance(Locale.CANADA);
		int year = calendar.get(Calendar.YEAR);
		// 从 0 开始的月份即为上个月的月份
		int month = calendar.get(Calendar.MONTH);
		int endMonth = month + 1;
		// The end uses today's day; the start uses the same day limited to the last day of the
		// previous month.
		int day = calendar.get(Calendar.DATE);
		// Stepping a copy back one month clamps the day to the shorter month, so on the 31st
		// following a 30-day month the start day becomes 30.
		Calendar startCalendar = (Calendar) calendar.clone();
		startCalendar.add(Calendar.MONTH, -1);
		int startDay = startCalendar.get(Calendar.DATE);
		int startYear;
		// In the first month the zero-based value 0 becomes 12 and the start year drops by one, so
		// the range starts in month 12 of the previous year.
		if (month == 0) {
			month = 12;
			startYear = year - 1;
		} else {
			startYear = year;
		}
		// Months are padded to two digits but days are not, so a start on day 5 of month 2 reads
		// "-02-5".
		if (month < 10) {
			startTime = startYear + "-" + "0" + month + "-" + startDay;
		} else {
			startTime = startYear + "-" + month + "-" + startDay;
		}

		// The end month is the one-based current month, so the end date is today with the same
		// padding rule.
		if (endMonth < 10) {
			endTime = year + "-" + "0" + endMonth + "-" + day;
		} else {
			endTime = year + "-" + endMonth + "-" + day;
		}
	}
}
