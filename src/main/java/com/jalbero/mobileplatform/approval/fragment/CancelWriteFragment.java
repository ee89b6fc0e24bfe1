/*
 * Shows and edits the cancel-watermark usage rule in the shared PlatformApp.aloneApprovalCache, in
 * one of three modes: a limit switch that stores 16777215 and hides the other inputs, a count mode
 * where the typed text becomes the minutes value, and a time-range mode where minutes is "0" and
 * the begin and end times come from a picker activity. setupViews reads the cached config once,
 * sets the switches to match, then attaches listeners that write each change straight back to the
 * cache. The count and time-range switches keep each other opposite by calling setChecked on one
 * another. Picker results return through onActivityResult under request codes 24 and 25.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;

/**
 * 取消水印申请的使用次数、时间段和不限制设置Fragment
 * 
 */
public class CancelWriteFragment extends Fragment {
	/**
	 * Host activity, set in onActivityCreated and null before then; used only as the Intent
	 * context for the time picker.
	 */
	private DecodeDetailActivity decodeDetailActivity;
	private boolean fromAloneLogs; // 为true时禁用所有控件
	/**
	 * Time of the last accepted time-layout tap; the start and end layouts share it, so a tap on
	 * one blocks a tap on the other within 900 ms.
	 */
	private long lastClickTime;
	private boolean limitEnabled; // 不限制
	/**
	 * True while count mode is active; the TextWatcher copies the typed count into the cache only
	 * when this is set.
	 */
	private boolean timesEnabled; // 按次数限制
	private LinearLayout timesDataLayout;
	private Switch timesLimitSwitch;
	private TextView startTimeText;
	private TextView endTimeText;
	private Switch timesSwitch;
	/**
	 * Minutes value read from the cache during setup; null is replaced by "0", which opens the
	 * screen in time-range mode.
	 */
	private String watermarkTimes;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	private EditText timesEditText;
	private LinearLayout timesMinutesLayout;
	private LinearLayout timesMinutesTitleLayout;
	private Switch timeQuantumSwitch;
	private View rootView;

	/**
	 * 获取CancelWriteFragment实例
	 * 
	 * @param approvalType
	 *            申请类型
	 * @param fromAloneLogs
	 *            为true时禁用所有控件
	 * @return CancelWriteFragment实例
	 */
	public static CancelWriteFragment newInstance(String approvalType,
			boolean fromAloneLogs) {
		// readArguments later reads the FromAloneLogs key back from this Bundle; the arguments
		// Bundle is kept by the fragment manager when the fragment is re-created.
		CancelWriteFragment cancelWriteFragment = new CancelWriteFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ApprovalType", approvalType);
		bundle.putBoolean("FromAloneLogs", fromAloneLogs);
		cancelWriteFragment.setArguments(bundle);
		return cancelWriteFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and wiring happen once per instance; a later onCreateView returns the cached
		// rootView with its listeners and current state, so setupViews does not reread the cache.
		if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.activity_cancelwatermark, container, false);

            readArguments();
            setupViews();
        }

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Whatever getActivity() returns must be a DecodeDetailActivity or this cast throws
		// ClassCastException; the time pickers below use it as the Intent context.
		decodeDetailActivity = (DecodeDetailActivity) getActivity();
	}

	private void readArguments() {
        Bundle args = getArguments();
        // Without arguments fromAloneLogs stays false and all controls stay editable.
        if (args != null && !args.isEmpty()) {
        	fromAloneLogs = args.getBoolean("FromAloneLogs", false);
        }
    }

    private void setupViews() {
        // Every listener below writes the user's choices straight into this shared object; the
        // fragment keeps no separate copy of them.
        final ApprovalConfig approvalConfig = PlatformApp.aloneApprovalCache;

		timesSwitch = rootView
				.findViewById(R.id.swh_cancelWatermark_times);
		timeQuantumSwitch = rootView
				.findViewById(R.id.swh_cancelWatermark_time_quantum);
		timesLimitSwitch = rootView
				.findViewById(R.id.swh_cancelWatermark_times_Limit);
		timesMinutesTitleLayout = rootView
				.findViewById(R.id.lay_cancelWatermark_times_minutes);
		timesMinutesLayout = rootView
				.findViewById(R.id.swh_cancelWatermark_times_minutes);
		timesDataLayout = rootView
				.findViewById(R.id.swh_cancelWatermark_times_data);
		startTimeLayout = rootView
				.findViewById(R.id.lay_cancelWatermark_start_time);
		endTimeLayout = rootView
				.findViewById(R.id.lay_cancelWatermark_end_time);
		timesEditText = rootView
				.findViewById(R.id.cancelWatermark_times);
		startTimeText = rootView
				.findViewById(R.id.cancelWatermark_start_time);
		endTimeText = rootView
				.findViewById(R.id.cancelWatermark_end_time);

		watermarkTimes = approvalConfig.getCancelWMMinutes();

		// A missing minutes value falls into the "0" branch below, so the screen opens in
		// time-range mode.
		if (watermarkTimes == null) {
			watermarkTimes = "0";
		}

		// The setChecked calls in these branches run before any listener is attached, so they set
		// the switches without clearing or rewriting cache values.
		if (watermarkTimes.equals("16777215")) {
			timesLimitSwitch.setChecked(true);
			timesMinutesTitleLayout.setVisibility(View.GONE);
			timesMinutesLayout.setVisibility(View.GONE);
			timesDataLayout.setVisibility(View.GONE);
			startTimeLayout.setVisibility(View.GONE);
			endTimeLayout.setVisibility(View.GONE);
		} else {
			// Time-range mode: begin and end times are shown from the cache, the count field is
			// locked and the change flag is set to "false".
			if (watermarkTimes.equals("0")) {
                timesEnabled = false;

                timesSwitch.setChecked(false);
				timeQuantumSwitch.setChecked(true);

				String startTime = approvalConfig.getCancelWMBeginTime();
				String endTime = approvalConfig.getCancelWMEndTime();

				startTimeText.setText(startTime);
				endTimeText.setText(endTime);

				timesEditText.setEnabled(false);
				approvalConfig.setCancelWMMinutesChange("false");
			} else {
                // Any other value, e.g. "30", opens count mode: the field shows "30", the time
                // layouts are made unclickable and the change flag is "true".
                timesEnabled = true;

                timesSwitch.setChecked(true);
				timeQuantumSwitch.setChecked(false);

				timesEditText.setText(watermarkTimes);
				startTimeLayout.setClickable(false);
				endTimeLayout.setClickable(false);

				approvalConfig.setCancelWMMinutesChange("true");
			}
		}

		// Checking this switch unchecks timeQuantumSwitch, whose listener calls setChecked(true)
		// back on this switch; that switch is already checked, so no further listener fires. The
		// cached times and minutes are then blanked, so count mode starts empty until the user
		// types.
		timesSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
                            timesEnabled = true;

                            timeQuantumSwitch.setChecked(false);

							timesEditText.setEnabled(true);
							startTimeLayout.setClickable(false);
							endTimeLayout.setClickable(false);

							startTimeText.setText("");
							endTimeText.setText("");

							approvalConfig.setCancelWMBeginTime("");
							approvalConfig.setCancelWMEndTime("");
							approvalConfig.setCancelWMMinutes("");
							approvalConfig.setCancelWMMinutesChange("true");
						} else {
                            // Unchecking moves to time-range mode through timeQuantumSwitch's
                            // listener, which stores minutes "0" and clears the times before this
                            // branch locks the field.
                            timesEnabled = false;

                            timeQuantumSwitch.setChecked(true);

							timesEditText.setEnabled(false);
							startTimeLayout.setClickable(true);
							endTimeLayout.setClickable(true);

							approvalConfig.setCancelWMMinutesChange("false");
						}

					}
				});

		// Checking stores 16777215 as minutes and hides all count and time inputs. Unchecking
		// shows them again and forces count mode; if timesSwitch was off, its listener first
		// blanks the cache, and because timesEnabled is then true the current field text is
		// written back as minutes.
		timesLimitSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
                            limitEnabled = true;

                            timesMinutesTitleLayout
									.setVisibility(View.GONE);
							timesMinutesLayout.setVisibility(View.GONE);
							timesDataLayout.setVisibility(View.GONE);
							startTimeLayout.setVisibility(View.GONE);
							endTimeLayout.setVisibility(View.GONE);

							approvalConfig.setCancelWMMinutes("16777215");
						} else {
                            limitEnabled = false;

                            timesMinutesTitleLayout
									.setVisibility(View.VISIBLE);
							timesMinutesLayout.setVisibility(View.VISIBLE);
							timesDataLayout.setVisibility(View.VISIBLE);
							startTimeLayout.setVisibility(View.VISIBLE);
							endTimeLayout.setVisibility(View.VISIBLE);

							timesSwitch.setChecked(true);
							if (timesEnabled) {
								approvalConfig.setCancelWMMinutes(timesEditText
										.getText().toString());
							}
						}
					}
				});

		timeQuantumSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@SuppressLint("NewApi")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
                            // timesEnabled must be false before timesEditText.setText("") below,
                            // otherwise the TextWatcher would overwrite the "0" just stored with
                            // an empty string.
                            timesEnabled = false;

                            timesSwitch.setChecked(false);

							startTimeLayout.setClickable(true);
							endTimeLayout.setClickable(true);

							timesEditText.setEnabled(false);

							approvalConfig.setCancelWMMinutes("0");
							approvalConfig.setCancelWMBeginTime("");
							approvalConfig.setCancelWMEndTime("");
							timesEditText.setText("");

						} else {
                            // Switches to count mode; if timesSwitch was off, its listener clears
                            // the cached minutes and times, and they stay empty until the field is
                            // edited.
                            timesEnabled = true;

                            timesSwitch.setChecked(true);
							startTimeLayout.setClickable(false);
							endTimeLayout.setClickable(false);

							timesEditText.setEnabled(true);
						}
					}
				});

		startTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap within 900 ms is ignored, so the picker is not started twice.
				if (isRapidClick()) {
					return;
				}

				// Request code 24 selects the start-time branch in onActivityResult; the picker
				// receives the current text under useDateTime and returns the chosen value under
				// the same key.
				int request = 24;
				Intent intent = new Intent();
				intent.setClass(decodeDetailActivity, InputUseDateTimeActivity.class);
				intent.putExtra("requestCode", request);
				intent.putExtra("useDateTime", startTimeText.getText()
						.toString());
				startActivityForResult(intent, request);
			}
		});

		endTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRapidClick()) {
					return;
				}

				// Request code 25 selects the end-time branch in onActivityResult.
				int request = 25;
				Intent intent = new Intent();
				intent.setClass(decodeDetailActivity, InputUseDateTimeActivity.class);
				intent.putExtra("requestCode", request);
				intent.putExtra("useDateTime", endTimeText.getText().toString());
				startActivityForResult(intent, request);
			}
		});

		timesEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// Only count mode lets typing change the cached minutes; in time-range mode the
				// field is cleared from code and must not overwrite the stored "0".
				if (timesEnabled) {
					approvalConfig.setCancelWMMinutes(timesEditText
							.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		});

		// This runs after the click listeners are set, because setOnClickListener makes a view
		// clickable again and would undo an earlier setClickable(false).
		if (fromAloneLogs) {
			disableAllControls();
		}

	}

	private void disableAllControls() {
		timesLimitSwitch.setEnabled(false);
		timesSwitch.setEnabled(false);
		timeQuantumSwitch.setEnabled(false);
		startTimeLayout.setClickable(false);
		endTimeLayout.setClickable(false);
		timesEditText.setEnabled(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final ApprovalConfig approvalConfig = PlatformApp.aloneApprovalCache;

		switch (resultCode) {
			// For any other result data is not read, so a cancelled picker leaves the time
			// unchanged.
			case Activity.RESULT_OK:
				// The chosen string updates both the visible text and the cached begin or end
				// time.
				switch (requestCode) {
					case 24:
						startTimeText.setText(data.getStringExtra("useDateTime"));
						approvalConfig.setCancelWMBeginTime(data.getStringExtra("useDateTime"));
						break;

					case 25:
						endTimeText.setText(data.getStringExtra("useDateTime"));
						approvalConfig.setCancelWMEndTime(data.getStringExtra("useDateTime"));
						break;

					default:
						break;
				}

			default:
				break;
		}
	}

	// 防止快速重复点击的函数
	private boolean isRapidClick() {
		// A tap counts as rapid when it comes 1 to 899 ms after the last accepted one. With
		// lastClickTime 10000, a tap at 10500 (delta 500) is rejected and lastClickTime is left
		// unchanged, so a tap at 10950 (delta 950) is accepted. A delta of 0 or below, e.g. after
		// a clock change, is accepted. The first tap always passes because lastClickTime starts at
		// 0.
		final long minInterval = 900;

		long currentTime = System.currentTimeMillis();

		long delta = currentTime - lastClickTime;
		if (minInterval > delta && 0 < delta) {
			return true;
		}

		lastClickTime = currentTime;

		return false;
	}
}
