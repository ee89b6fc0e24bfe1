/*
 * An Android screen that lets the user enter a date and time, or a count of openings, or mark the
 * value as unlimited, and returns it to the caller as the "useDateTime" string extra. The caller's
 * "requestCode" extra decides which rows show, the title and the default values, and a preset
 * "useDateTime" extra fills the fields at start. Tapping the date or time field opens a picker
 * activity, whose answer comes back through onActivityResult under codes 6 and 7. The toolbar's
 * right button and the submit button both go through submit(), which builds the result from the
 * switch and the fields.
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InputUseDateTimeActivity extends BaseActivity
{
	private LinearLayout useDateLayout;
	private EditText useDateInput;
	private LinearLayout useTimeLayout;
	private EditText useTimeInput;
	private LinearLayout openTimesLayout;
	private EditText openTimesInput;
	private LinearLayout limitTimeLayout;
	private Switch useDateTimeSwitch;
	/**
	 * The literal ":00" fixes the seconds at zero, but the callers below keep only the date part
	 * after splitting on the single space.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:00");
	/**
	 * Read from the launching intent in initViews. The switch listener and submit() both branch on
	 * it, and 28 means an open-times count instead of a date and time.
	 */
	int requestCode;
	private TextView submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_input_use_date_time);
		initTitleBar();
		initViews();
	}

	private void initTitleBar()
	{
		setToolbar(TOOL_CENTER, ICON_DEFAULT, getString(R.string.userTime), null);
		setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				submit();
			}
		});

	}

	private void initViews()
	{
		submitButton = (TextView) findViewById(R.id.btn_submit);
		useDateTimeSwitch = (Switch) findViewById(R.id.swh_use_datetime);
		useDateLayout = (LinearLayout) findViewById(R.id.lay_use_date);
		useDateInput = (EditText) findViewById(R.id.use_date);
		useTimeLayout = (LinearLayout) findViewById(R.id.lay_use_time);
		useTimeInput = (EditText) findViewById(R.id.use_time);
		limitTimeLayout = (LinearLayout) findViewById(R.id.lay_limittime);
		openTimesLayout = (LinearLayout) findViewById(R.id.lay_OpenTimes);
		openTimesInput = (EditText) findViewById(R.id.txtopentimes);

		// A missing extra gives 0, which takes the default date-and-time path everywhere below.
		requestCode = getIntent().getIntExtra("requestCode", 0);
		if (requestCode == 23 || requestCode == 22 || requestCode == 24
				|| requestCode == 25)
		{
			limitTimeLayout.setVisibility(View.GONE);
		}
		// Code 28 replaces the date and time rows with the open-times row, and every other code
		// hides the open-times row.
		if (requestCode == 28)
		{
			useDateLayout.setVisibility(View.GONE);
			useTimeLayout.setVisibility(View.GONE);
		} else
		{
			openTimesLayout.setVisibility(View.GONE);
		}
		useDateTimeSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						// Checked means no limit, so the fields are cleared and hidden and
						// submit() sends the noLimit string instead.
						if (isChecked)
						{
							if (requestCode == 28)
							{
								useDateInput.setText("");
								useTimeInput.setText("");
								useDateLayout.setVisibility(View.GONE);
								useTimeLayout.setVisibility(View.GONE);
								openTimesLayout.setVisibility(View.GONE);
							} else
							{
								useDateInput.setText("");
								useTimeInput.setText("");
								useDateLayout.setVisibility(View.GONE);
								useTimeLayout.setVisibility(View.GONE);
							}
						} else
						{
							if (requestCode == 28)
							{
								openTimesLayout.setVisibility(View.VISIBLE);
								openTimesInput.setText("");
							} else
							{
								useDateLayout.setVisibility(View.VISIBLE);
								useTimeLayout.setVisibility(View.VISIBLE);
								// Unchecking fills defaults by code: 2 is 30 minutes before now, 3
								// is 360 hours after now, 31 is today at 23:59:59, and any other
								// code is today at 00:00:00. The fields are only filled when the
								// string splits into exactly two parts.
								if (requestCode == 2)
								{
									Date now = new Date();
									// Type 1 means minutes, so at 10:15 this yields 09:45 on the
									// same day.
									String nowDate = getOffsetDateTime(-30, 1);
									String[] arrayDate = nowDate.split(" ");
									if (2 == arrayDate.length)
									{
										useDateInput.setText(arrayDate[0]);
										useTimeInput.setText(arrayDate[1]);
									}
									useDateInput.setFocusable(true);
								} else if (requestCode == 3)
								{
									Date now = new Date();
									// Type 0 means hours, so 360 hours lands 15 days ahead at the
									// same clock time.
									String nowDate = getOffsetDateTime(360, 0);
									String[] arrayDate = nowDate.split(" ");
									if (2 == arrayDate.length)
									{
										useDateInput.setText(arrayDate[0]);
										useTimeInput.setText(arrayDate[1]);
									}
									useDateInput.setFocusable(true);
								} else if (requestCode == 31)
								{
									Date now = new Date();
									String nowDate = dateTimeFormat.format(now);
									String[] arrayDate = nowDate.split(" ");
									if (2 == arrayDate.length)
									{
										useDateInput.setText(arrayDate[0]);
										useTimeInput.setText("23:59:59");
									}
									useDateInput.setFocusable(true);
								} else
								{
									Date now = new Date();
									String nowDate = dateTimeFormat.format(now);
									String[] arrayDate = nowDate.split(" ");
									if (2 == arrayDate.length)
									{
										useDateInput.setText(arrayDate[0]);
										useTimeInput.setText("00:00:00");
									}
									useDateInput.setFocusable(true);
								}
							}
						}
					}
				});
		useDateInput.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A quick second tap is ignored, so the picker is not opened twice.
				if (isClickAllowed())
				{
					Intent intent = new Intent();
					intent.setClass(InputUseDateTimeActivity.this,
							SelectDateActivity.class);
					intent.putExtra("date", useDateInput.getText().toString());
					// Code 6 is matched in onActivityResult to route the picked date back into
					// this field.
					startActivityForResult(intent, 6);
				}
			}
		});
		useTimeInput.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isClickAllowed())
				{
					Intent intent = new Intent();
					intent.setClass(InputUseDateTimeActivity.this,
							SelectTimeActivity.class);
					intent.putExtra("time", useTimeInput.getText().toString());
					startActivityForResult(intent, 7);
				}
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				submit();
			}
		});
		// The intent is read again to set the title. Codes without a case keep the title set in
		// initTitleBar.
		Intent intent = getIntent();
		if (intent != null)
		{
			int requstCode = intent.getIntExtra("requestCode", 0);
			String presetDateTime = intent.getStringExtra("useDateTime");
			switch (requstCode)
			{
			case 2:
				textCenter.setText(getString(R.string.userStartTime));
				break;
			case 3:
				textCenter.setText(getString(R.string.userEndTime));
				break;
			case 22:
				textCenter.setText(getString(R.string.print_begin_time));
				break;
			case 23:
				textCenter.setText(getString(R.string.print_end_time));
				break;
			case 24:
				textCenter.setText(getString(R.string.startTime));
				break;
			case 25:
				textCenter.setText(getString(R.string.endtTime));
				break;
			}
			if (presetDateTime.equals(getString(R.string.noLimit)))
			{
				useDateTimeSwitch.setChecked(true);
				useDateInput.setText("");
				useTimeInput.setText("");
				useDateLayout.setVisibility(View.GONE);
				useTimeLayout.setVisibility(View.GONE);
			} else if (presetDateTime.equals(""))
			{
				// An empty preset shows the current date and time with real seconds, unlike
				// dateTimeFormat.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
				SimpleDateFormat df1 = new SimpleDateFormat("HH:mm:ss");// 设置时间格式
				Date now = new Date(System.currentTimeMillis());
				useDateInput.setText(df.format(now));
				useTimeInput.setText(df1.format(now));

			} else
			{
				// For date rows the stored value splits into date and time. For code 28 the whole
				// presetDateTime is the open-times count.
				String[] arrayDateTime = presetDateTime.split(" ");
				if (2 == arrayDateTime.length)
				{
					useDateInput.setText(arrayDateTime[0]);
					useTimeInput.setText(arrayDateTime[1]);
				}
				// The whole preset goes into the open-times field for every code, but for date
				// codes that row is already hidden.
				openTimesInput.setText(presetDateTime);
				useDateTimeSwitch.setChecked(false);
			}
		}
	}

	/**
	 * Type 1 shifts the current time by minutes and any other type by hours. A negative interval
	 * moves back. The result is formatted as "yyyy-MM-dd HH:mm:ss" in the device's default time
	 * zone.
	 */
	public static String getOffsetDateTime(int intervals, int type)
	{
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = format.format(calendar.getTime());
		if (1 == type)
		{// 分钟
			calendar.add(Calendar.MINUTE, intervals);
		} else
		// 小时
		{
			calendar.add(Calendar.HOUR_OF_DAY, intervals);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar
				.getTime());
	}

	/**
	 * For code 28 an empty count shows a toast and keeps the screen open unless the switch is on.
	 * Other codes join the date and time with one space and are not checked, so empty fields yield
	 * " ".
	 */
	private void submit()
	{
		String useDateTime = "";
		// 判断是否开放次数
		if (requestCode == 28)
		{
			if (useDateTimeSwitch.isChecked())
			{
				useDateTime = getString(R.string.noLimit);
			} else
			{
				useDateTime = openTimesInput.getText().toString();
				if (useDateTime.equals(""))
				{
					ToastUtil.show(this, -1,
							getString(R.string.inputOpenTimes));
					return;
				}
			}
		} else
		{
			if (useDateTimeSwitch.isChecked())
			{
				useDateTime = getString(R.string.noLimit);
			} else
			{
				useDateTime = useDateInput.getText() + " "
						+ useTimeInput.getText();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("useDateTime", useDateTime);
		// The caller reads the "useDateTime" extra from this RESULT_OK intent.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK, such as a cancelled picker, leaves the fields
		// unchanged.
		switch (resultCode)
		{
		case RESULT_OK:
			switch (requestCode)
			{
			case 6:
				// Code 6 comes from the date picker and code 7 from the time picker, matching the
				// launches above.
				useDateInput.setText(data.getStringExtra("date"));
				break;
			case 7:
				useTimeInput.setText(data.getStringExtra("time"));
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Time of the last accepted click. It starts at 0, so the first click always passes.
	 */
	private long lastClickTime;

	// Rejects a second click within 900 ms of the last accepted one
	private boolean isClickAllowed()
	{
		boolean flag = true;
		long currentTime = System.currentTimeMillis();
		long time = currentTime - lastClickTime;
		// If the last accepted click was at 1000, a click at 1500 (gap 500) is rejected without
		// moving lastClickTime, and a click at 1950 (gap 950) is accepted. A gap of zero or less
		// is also accepted.
		if (0 < time && time < 900)
			flag = false;
		else
			lastClickTime = currentTime;
		return flag;
	}
}
