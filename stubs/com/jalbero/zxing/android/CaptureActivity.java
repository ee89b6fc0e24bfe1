/*
 * Stand-in for the QR-code scanner screen (com.jalbero.zxing.android.CaptureActivity), which
 * drives the phone's camera and can't be had here. Instead of scanning, the user types or pastes
 * the code's text; the screen answers like the scanner: RESULT_OK with the text in the
 * "codedContent" extra, or RESULT_CANCELED on back.
 */
package com.jalbero.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText content = new EditText(this);
		content.setHint("二维码内容");
		Button done = new Button(this);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("codedContent", content.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(content);
		layout.addView(done);
		setContentView(layout);
	}
}
