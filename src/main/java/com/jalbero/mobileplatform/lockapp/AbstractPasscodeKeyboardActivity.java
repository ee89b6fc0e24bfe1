/*
 * Keypad clicks write one digit into whichever PIN field has focus and advance focus to the next
 * field, while the erase button steps focus back. Touching a field clears it and makes it the
 * entry point. Fields refuse the system keyboard and pass text through a one-digit filter chain.
 * After every digit press the four fields are checked, and the subclass is notified once all hold
 * text. showPasswordError and showToast are there for it to report the result.
 */
package com.jalbero.mobileplatform.lockapp;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;

/**
 * Four single-digit PIN fields filled from an on-screen keypad. Once all four hold a digit, the
 * code is handed to the subclass through onPinLockInserted.
 */
public abstract class AbstractPasscodeKeyboardActivity extends BaseActivity {

	/**
	 * Focus order 1 to 4 acts as the entry cursor: the focused field is the one the next keypad
	 * digit goes into.
	 */
	protected EditText pincodeField1 = null;
	protected EditText pincodeField2 = null;
	protected EditText pincodeField3 = null;
	protected EditText pincodeField4 = null;
	/**
	 * Built in onCreate before any setupPinField call, because setupPinField installs this array
	 * on each field.
	 */
	protected InputFilter[] pinFilters = null;

	protected TextView topMessage = null;
	protected TextView errorMessage = null;
	protected LinearLayout backButtonLayout = null;
	protected TextView submitButton = null;
	protected TextView titleView = null;

	private View.OnClickListener digitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int buttonNumber = -1;
			int id = v.getId();
			if (id == R.id.button0) {
				buttonNumber = 0;
			} else if (id == R.id.button1) {
				buttonNumber = 1;
			} else if (id == R.id.button2) {
				buttonNumber = 2;
			} else if (id == R.id.button3) {
				buttonNumber = 3;
			} else if (id == R.id.button4) {
				buttonNumber = 4;
			} else if (id == R.id.button5) {
				buttonNumber = 5;
			} else if (id == R.id.button6) {
				buttonNumber = 6;
			} else if (id == R.id.button7) {
				buttonNumber = 7;
			} else if (id == R.id.button8) {
				buttonNumber = 8;
			} else if (id == R.id.button9) {
				buttonNumber = 9;
			}

			// setText runs through the field's filters, so only a single digit 0 to 9 is stored.
			String numberPressed = String.valueOf(buttonNumber);
			// Each branch stores the digit, moves focus on and clears the next field so a digit
			// from an earlier attempt cannot be kept. Field 4 keeps focus and is simply
			// overwritten.
			if (pincodeField1.isFocused()) {
				pincodeField1.setText(numberPressed);
				pincodeField2.requestFocus();
				pincodeField2.setText("");
			} else if (pincodeField2.isFocused()) {
				pincodeField2.setText(numberPressed);
				pincodeField3.requestFocus();
				pincodeField3.setText("");
			} else if (pincodeField3.isFocused()) {
				pincodeField3.setText(numberPressed);
				pincodeField4.requestFocus();
				pincodeField4.setText("");
			} else if (pincodeField4.isFocused()) {
				pincodeField4.setText(numberPressed);
			}
			// Runs after every press, so once all four hold a digit, each further press on field 4
			// replaces it and calls onPinLockInserted again.
			if (pincodeField4.getText().toString().length() > 0
					&& pincodeField3.getText().toString().length() > 0
					&& pincodeField2.getText().toString().length() > 0
					&& pincodeField1.getText().toString().length() > 0)
				onPinLockInserted();

		}
	};

	private InputFilter digitInputFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Multi-character input such as a paste of "12" is dropped whole. An empty source, as
			// in a deletion, returns null to accept the change unchanged. "7" gives "7", while "a"
			// or "-" throws NumberFormatException and yields "".
			if (source.length() > 1)
				return "";
			if (source.length() == 0)
				return null;
			/* Check if the character ok */
			try {
				int num = Integer.parseInt(source.toString());
				if (num < 0 || num > 9)
					return "";
				return String.valueOf(num);
			} catch (NumberFormatException nfe) {
			}
			return "";
		}
	};

	private View.OnTouchListener clearOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof EditText)
				((EditText) v).setText("");
			// Returning false lets the EditText still handle the touch, so it takes focus and
			// becomes the field the keypad fills next.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformApp.addActivity(this);
		setContentLayout(R.layout.app_passcode_keyboard);
		topMessage = (TextView) findViewById(R.id.top_message);
		errorMessage = (TextView) findViewById(R.id.error_message);
		errorMessage.setText("");
		backButtonLayout = (LinearLayout) findViewById(R.id.btn_back);
		submitButton = (TextView) findViewById(R.id.btn_submit);
		titleView = (TextView) findViewById(R.id.title);

		// Optional message passed in by the caller
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String message = extras.getString("message");
			if (message != null) {
				topMessage.setText(message);
			}
		}

		// The length filter runs first and caps the text at one character, then the digit filter
		// checks it.
		pinFilters = new InputFilter[2];
		pinFilters[0] = new InputFilter.LengthFilter(1);
		pinFilters[1] = digitInputFilter;

		pincodeField1 = (EditText) findViewById(R.id.pincode_1);
		setupPinField(pincodeField1);

		pincodeField2 = (EditText) findViewById(R.id.pincode_2);
		setupPinField(pincodeField2);

		pincodeField3 = (EditText) findViewById(R.id.pincode_3);
		setupPinField(pincodeField3);

		pincodeField4 = (EditText) findViewById(R.id.pincode_4);
		setupPinField(pincodeField4);

		((Button) findViewById(R.id.button0))
				.setOnClickListener(digitClickListener);
		((Button) findViewById(R.id.button1))
				.setOnClickListener(digitClickListener);
		((Button) findViewById(R.id.button2))
				.setOnClickListener(digitClickListener);
		((Button) findViewById(R.id.button3))
				.setOnClickListener(digitClickListener);
		((Button) findViewById(R.id.button4))
				.setOnClickListener(digitClickListener);
		((Button) findViewById(R.id.button5))
				.setOnClickListener(digitClickListener);
		((Button) findViewById(R.id.button6))
				.setOnClickListener(digitClickListener);
		((Button) findViewById(R.id.button7))
				.setOnClickListener(digitClickListener);
		((Button) findViewById(R.id.button8))
				.setOnClickListener(digitClickListener);
		((Button) findViewById(R.id.button9))
				.setOnClickListener(digitClickListener);

		Button buttonErase = (Button) findViewById(R.id.button_erase);
		buttonErase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trace: with all four filled and focus on field 4, erase focuses and clears field
				// 3 but leaves field 4's digit. The next digit then fills field 3, and moving on
				// clears field 4. On field 1 erase does nothing.
				if (pincodeField1.isFocused())
					;
				else if (pincodeField2.isFocused()) {
					pincodeField1.requestFocus();
					pincodeField1.setText("");
				} else if (pincodeField3.isFocused()) {
					pincodeField2.requestFocus();
					pincodeField2.setText("");
				} else if (pincodeField4.isFocused()) {
					pincodeField3.requestFocus();
					pincodeField3.setText("");
				}
			}
		});
	}

	protected void setupPinField(EditText field) {
		// TYPE_NULL keeps the soft keyboard from opening, so digits arrive only through the keypad
		// listener. The password transformation shows each digit masked.
		field.setInputType(InputType.TYPE_NULL);
		field.setFilters(pinFilters);
		field.setOnTouchListener(clearOnTouchListener);
		field.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	/**
	 * Called from the digit listener when all four fields are non-empty. The subclass reads the
	 * digits from the four fields itself.
	 */
	protected abstract void onPinLockInserted();

	/**
	 * 在错误提示处显示密码错误信息
	 */
	protected void showPasswordError(String message) {
		// The error text is cleared only in onCreate, so a message stays visible until this is
		// called again.
		errorMessage.setText(message);
	}

	protected void showToast(String message) {
		Toast.makeText(AbstractPasscodeKeyboardActivity.this, message,
				Toast.LENGTH_SHORT).show();
	}
}
