/*
 * Edits a use count that is either a positive whole number or the app's no-limit string. The
 * caller passes the current value as the "useTimes" extra. The no-limit string turns the switch on
 * and hides the number row, and any other value is placed in the field with the cursor at its end.
 * On confirm, submit either returns the no-limit string or validates the field and returns the
 * number as text, both under the "useTimes" extra with RESULT_OK.
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.viewer.ToastUtil;

/**
 * 输入使用次数
 */
public class InputUseTimesActivity extends BaseActivity {
	private LinearLayout layUseTimes;
	private EditText etUseTimes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_input_use_times);
		init();
		initToolbar();
	}

	private void initToolbar() {
		setToolbar(TOOL_CENTER, ICON_DEFAULT,
				getString(R.string.userNumber), null);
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
						submit();
					}
				});
	}

	private Switch swhUseTimes;

	private void init() {
		findViewById(R.id.lay_title).setVisibility(View.GONE);
		swhUseTimes = (Switch) findViewById(R.id.swh_use_times);
		layUseTimes = (LinearLayout) findViewById(R.id.lay_use_times);
		etUseTimes = (EditText) findViewById(R.id.use_times);
		swhUseTimes
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning the no-limit switch on empties the field, so turning it off
						// later starts from a blank entry.
						if (isChecked) {
							etUseTimes.setText("");
							layUseTimes.setVisibility(View.GONE);
						} else {
							layUseTimes.setVisibility(View.VISIBLE);
							etUseTimes.setFocusable(true);
						}
					}
				});

		String useTimes = getIntent().getStringExtra("useTimes");
		if (useTimes.equals(getString(R.string.noLimit))) {
			// The listener is already attached, so this call also runs it whenever the switch
			// actually changes state.
			swhUseTimes.setChecked(true);
			layUseTimes.setVisibility(View.GONE);
		} else {
			swhUseTimes.setChecked(false);
			etUseTimes.setText(useTimes);
			// Puts the cursor after the existing count so the user can edit it in place.
			etUseTimes.setSelection(useTimes.length());
		}
	}

	private void submit() {
		String times = etUseTimes.getText().toString();
		String useTimes = null;
		// With the switch on, the field is ignored and the no-limit string is returned instead.
		if (swhUseTimes.isChecked()) {
			useTimes = getString(R.string.noLimit);
		} else {
			if (TextUtils.isEmpty(etUseTimes.getText().toString())) {
				ToastUtil.showError(this, "请输入使用次数！");
				return;
			}
			// Empty, non-numeric, out-of-int-range, zero and negative entries all show the same
			// toast and keep the screen open; a valid entry is rebuilt from the parsed int, so
			// "007" comes back as "7".
			int number;
			try {
				number = Integer.parseInt(times);
			} catch (NumberFormatException e) {
				ToastUtil.showError(this, "请输入使用次数！");
				return;
			}

			if (number > 0) {
				useTimes = Integer.toString(number);
			} else {
				ToastUtil.showError(this, "请输入使用次数！");
				return;
			}
		}

		Intent intent = new Intent();
		intent.putExtra("useTimes", useTimes);
		setResult(RESULT_OK, intent);
		finish();
	}
}
