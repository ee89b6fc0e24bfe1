/*
 * Shows file types as a single-choice list and returns the chosen one as an activity result. When
 * PlatformApp.isAloneApproval is set, the types are fetched through AloneProcessHttp and Appinit
 * builds the list in the callback; otherwise init builds it at once from PlatformApp.FileTypeList.
 * Both paths copy the types into mFileLists, pre-check the entry whose id equals the FileTypeId
 * extra, and wire the same row and button handlers. submit sends back the first checked entry.
 */
package com.jalbero.mobileplatform.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.approval.adapter.DecryptionFiletypeListView;
import com.jalbero.mobileplatform.approval.fragment.DecryptFileTypeBean;
import com.jalbero.mobileplatform.struct.DecryptFileType;

import java.util.ArrayList;

public class DecryptionFileTypeList extends Activity {

	/**
	 * Checkable copies shown by the adapter; row taps and submit both work on this list.
	 * mFileListAlls holds the fetched beans, and only in the alone-approval path.
	 */
	private ArrayList<DecryptFileTypeBean> mFileLists = new ArrayList<DecryptFileTypeBean>();
	private ArrayList<DecryptFileTypeBean> mFileListAlls = new ArrayList<DecryptFileTypeBean>();

	private PullToRefreshListView lvApproval;
	private LinearLayout layNoData, btnBack;
	private TextView btnSure;
	private DecryptionFiletypeListView mAdapter;
	private Intent intent;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_decryption_filetype);
		initToolbar();
		if (PlatformApp.isAloneApproval) {
			initData();
		} else {
			init();
		}

	}

	private void initToolbar() {
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnSure = (TextView) findViewById(R.id.btn_Sure);

	}

	protected void initData() {
		AloneProcessHttp process = new AloneProcessHttp(this);
		process.getFileTypeAll(this);
		process.setOnFileTypeListListen(new AloneProcessHttp.GetFileTypeList() {

			@Override
			public void getFileTypeList(boolean result,
					ArrayList<DecryptFileTypeBean> fileList) {
				// On failure Appinit is not called, so no list is built and neither button gets a
				// listener.
				if (result) {
					mFileListAlls = fileList;
					Appinit();
				}

			}
		});
	}

	protected void Appinit() {
		// Here FileTypeId is read as a string extra and parsed to int for each comparison; init
		// reads the same key as a long.
		String fileTypeId = getIntent().getStringExtra("FileTypeId");

		lvApproval = (PullToRefreshListView) this
				.findViewById(R.id.lv_filetype_list);
		layNoData = (LinearLayout) this.findViewById(R.id.lay_no_data);

		for (DecryptFileTypeBean render : mFileListAlls) {

			boolean isCheck = false;
			if (Integer.parseInt(fileTypeId) == render.getfileTypeId()) {
				isCheck = true;
			}

			DecryptFileTypeBean model = new DecryptFileTypeBean(
					render.getfileTypeId(), render.getfileTypeName(), isCheck);

			mFileLists.add(model);
		}

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		mAdapter = new DecryptionFiletypeListView(this, mFileLists);
		lvApproval.setAdapter(mAdapter);
		lvApproval.setEmptyView(layNoData);

		lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (DecryptFileTypeBean model : mFileLists) {
					model.setCbCheck(false);
				}

				// Row positions run one ahead of mFileLists indexes, so tapping the first row
				// (position 1) checks index 0. Clearing every flag first keeps exactly one entry
				// checked.
				mFileLists.get(position - 1).setCbCheck(true);

				// The adapter gets the same list back and redraws so the moved check shows.
				mAdapter.setFileTypeList(mFileLists);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	protected void init() {

		// A missing extra gives 0, so only a type with id 0 would start checked.
		long fileTypeId = getIntent().getLongExtra("FileTypeId", 0);

		lvApproval = (PullToRefreshListView) this
				.findViewById(R.id.lv_filetype_list);
		layNoData = (LinearLayout) this.findViewById(R.id.lay_no_data);

		for (DecryptFileType render : PlatformApp.FileTypeList) {

			boolean isCheck = false;
			if (fileTypeId == render.getfileTypeId()) {
				isCheck = true;
			}

			DecryptFileTypeBean model = new DecryptFileTypeBean(
					render.getfileTypeId(), render.getfileTypeName(), isCheck);

			mFileLists.add(model);
		}

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		mAdapter = new DecryptionFiletypeListView(this, mFileLists);
		lvApproval.setAdapter(mAdapter);
		lvApproval.setEmptyView(layNoData);

		lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (DecryptFileTypeBean model : mFileLists) {
					model.setCbCheck(false);
				}

				mFileLists.get(position - 1).setCbCheck(true);

				mAdapter.setFileTypeList(mFileLists);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void submit() {
		// If nothing is checked, the result carries an empty name and id 0.
		String fileTypeName = "";
		int fileTypeId = 0;
		for (DecryptFileTypeBean model : mFileLists) {
			if (model.getCbCheck()) {
				fileTypeName = model.getfileTypeName();
				fileTypeId = model.getfileTypeId();
				break;
			}
		}

		Intent intent = new Intent();
		intent.putExtra("FileTypeName", fileTypeName);
		// The caller reads FileTypeName and FileTypeId from this intent when the result code is
		// RESULT_OK.
		intent.putExtra("FileTypeId", fileTypeId);

		setResult(RESULT_OK, intent);
		finish();
	}

}
