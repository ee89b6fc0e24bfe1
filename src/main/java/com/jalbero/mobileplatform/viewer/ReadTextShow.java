/*
 * Shows a text file's contents in a TextView, decoding it with a chosen charset. onCreate reads
 * the "path" and "name" extras, creates the Handler and progress dialog, caps the text length,
 * then loads the file as GB2312. refreshGUI shows the dialog and reads the file on a worker thread
 * through getStringFromFile, then posts the text and the dialog dismissal back through the
 * handler. The options menu calls refreshGUI again with GB2312 or UTF-8 to re-decode the same
 * file. handler and progressDialog must be set before any refreshGUI call.
 */
package com.jalbero.mobileplatform.viewer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ReadTextShow extends Activity {
	private static final String utf8 = "UTF-8";
	private static final String defaultCode = "GB2312";

	private String filePath;//文件路径
	private String fileName;//文件名
	Handler handler;
	ProgressDialog progressDialog;
	private TextView editShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_text_show);
		prepareActionBar();

		editShow = (TextView) findViewById(R.id.read_text_contents);
		try {
			Bundle bunde = this.getIntent().getExtras(); // 解析所传送过来的数据包
			filePath = bunde.getString("path");
			fileName = bunde.getString("name");
			File file = new File(filePath); // 根据filePath构建的文件句柄

			// Created on the UI thread, so runnables posted from the worker thread run where views
			// may be touched.
			handler = new Handler();
			// The dialog is created and hidden at once so refreshGUI can show it again for each
			// load.
			progressDialog = ProgressDialog.show(this, null,
					"打开文件中...");
			progressDialog.dismiss();

			// 设置TextView最大只能输入190万个字符
			InputFilter[] filters = { new InputFilter.LengthFilter(1900000) };
			editShow.setFilters(filters);

			// 设置ACTIONBAR标题
			setTitle(fileName);

			refreshGUI(defaultCode);
		} catch (Exception e) {
		} catch (Throwable e) {
			e.printStackTrace();
			Toast.makeText(PlatformApp.getAppContext(),
					getString(R.string.openFilefail), Toast.LENGTH_SHORT).show();
			ReadTextShow.this.finish();
		}
	}
	
	/**
	 * Each call starts a new thread that waits 700 ms, then reads the whole file in the given
	 * charset.
	 */
	private void refreshGUI(final String code) {
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A null result means the read failed; the toast below reports it.
				final String fileContent = getStringFromFile(code);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (fileContent == null) {
							Toast.makeText(PlatformApp.getAppContext(),
									getString(R.string.openFilefail), Toast.LENGTH_SHORT).show();
						}
						editShow.setText(fileContent);
						progressDialog.dismiss();
					}
				});
			}
		}).start();
	}
	

	/**
	 * 读取一个文本文件，并以指定的编码方式，转化成字串返回。
     *
	 * @param code String
	 * @return String
	 */
    public String getStringFromFile(String code) {
        try {
        	// 读文件
        	StringBuffer strBuffer = new StringBuffer();
        	FileInputStream fileInputStream = new FileInputStream(filePath);
        	InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, code);
        	BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        	if (!(new File(filePath)).exists()){
        		return null;
        	}
        	// readLine drops the line terminator and a "\n" is added back, so "a\r\nb" becomes
        	// "a\nb\n", always ending in a newline.
        	while (bufferedReader.ready()) {
        		strBuffer.append(bufferedReader.readLine()+"\n"); // 每读到一行文字就将他放进strBuffer的末尾
        	}

        	bufferedReader.close();
        	return strBuffer.toString();
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
        }
    }

	
    private void prepareActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false); // 隐藏图标
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_read_text_show, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both choices re-read the file from disk rather than re-decoding held bytes.
		switch (item.getItemId()) {
		case R.id.gb2312:
			refreshGUI(defaultCode);
			return true;
		case R.id.utf8:
			refreshGUI(utf8);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
