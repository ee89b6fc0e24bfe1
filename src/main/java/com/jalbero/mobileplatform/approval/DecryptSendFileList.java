/*
 * Shows a checklist of allowed outgoing routes, parsed from a JSON intent extra, and lets the user
 * toggle entries and save the selection back as JSON. onCreate binds the toolbar views, then init
 * parses the "LossTypeType" extra into the shared list. The adapter, the item clicks and submit
 * all use that same list. When the "mFromAloneLogs" extra is true, the screen is view-only: the
 * confirm button is hidden and taps do not toggle anything. submit writes entries with the same
 * keys init reads, so the stored string has the shape this screen parses.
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
import com.jalbero.mobileplatform.approval.adapter.DecryptApplySendFileListView;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 允许外发途径
 */
public class DecryptSendFileList extends Activity {


	private LinearLayout btnBack;
	private TextView btnSure;
	private TextView textTitle;
	private PullToRefreshListView lvApproval;// 允许外发途径列表控件
	private DecryptApplySendFileListView mAdapter;
	private LinearLayout layNoData;// 无数据显示区域

	/**
	 * Filled once by init and changed in place by item clicks; the adapter receives this same list
	 * instance.
	 */
	private ArrayList<DecryptApplySendFile> mDecryptApplySendFile = new ArrayList<DecryptApplySendFile>();// 该列表存储了允许的途径

	/**
	 * When true, the list is read-only; it stays false when the intent has no such extra.
	 */
	private boolean mFromAloneLogs = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the activity is being recreated, so the login flag is cleared
		// and the app is relaunched from its launcher intent; this instance still goes on to build
		// its UI.
		if (savedInstanceState != null) {
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();

			final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_decryption_filetype);
		// initToolbar must run first, because init sets text and listeners on the views it looks
		// up.
		initToolbar();
		init();

	}

	/**
	 * 初始化标题、列表数据与点击事件
	 */
	private void init() {
		// Language values other than 1, 2 or 3 keep the title and button text from the layout.
		if(PlatformApp.SelectLanguage != -1){
			if(PlatformApp.SelectLanguage==1){
				textTitle.setText("允许外发途径");
				btnSure.setText("确定");
			}else if (PlatformApp.SelectLanguage==2) {
				textTitle.setText("允許外發途徑");
				btnSure.setText("確定");
			}else if (PlatformApp.SelectLanguage==3) {
				textTitle.setText("Allowed Outgoing Route");
				btnSure.setText("Submit");
			}
		}
		Intent intent = getIntent();
		/**
		 * 获取传过来的值
		 */
		if (intent != null) {

			// 配置允许外发文件类型
			String sendFileData = intent.getStringExtra("LossTypeType");
			mFromAloneLogs = intent.getBooleanExtra("mFromAloneLogs", false);
			JSONObject fileDict = null;
			// The extra must be a JSON object whose "data" value parses as an array of entries; a
			// key missing from an entry yields an empty string. If the extra is absent or
			// malformed, the loop stops and the list keeps only the entries added so far.
			try {
				fileDict = new JSONObject(sendFileData);
				String dataString = fileDict.getString("data");
				JSONArray jsonArray = new JSONArray(dataString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjNew = jsonArray.getJSONObject(i);
					String isCheck = "";
					String lossTypeId = "";
					String lossTypeDesc = "";
					if (jsonObjNew.has("LossTypeId")) {
						lossTypeId = jsonObjNew.getString("LossTypeId");
					}
					if (jsonObjNew.has("LossTypeDesc")) {
						lossTypeDesc = jsonObjNew.getString("LossTypeDesc");
					}
					if (jsonObjNew.has("ItemIsCheck")) {
						isCheck = jsonObjNew.getString("ItemIsCheck");
					}
					DecryptApplySendFile newSendFile = new DecryptApplySendFile(lossTypeId,
							lossTypeDesc, isCheck);
					mDecryptApplySendFile.add(newSendFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 返回键点击事件
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DecryptSendFileList.this.finish();
			}
		});
		// 确定按钮点击事件
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Hides the confirm button so a view-only list can never be submitted.
		if(mFromAloneLogs){
			btnSure.setVisibility(View.GONE);
		}
		lvApproval = (PullToRefreshListView) findViewById(R.id.lv_filetype_list);
		layNoData = (LinearLayout) findViewById(R.id.lay_no_data);

		mAdapter = new DecryptApplySendFileListView(DecryptSendFileList.this,
				mDecryptApplySendFile,mFromAloneLogs);

		lvApproval.setAdapter(mAdapter);
		lvApproval.setEmptyView(layNoData);
		// 列表条目点击事件监听
		lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if(!mFromAloneLogs) {
					// The position is shifted by one to skip the pull-to-refresh header row. Only
					// "0" becomes "1"; every other value, including an empty one, becomes "0", so
					// two taps on "1" give "0" then "1".
					if (mDecryptApplySendFile.get(position - 1).getIsCheck().equals("0")) {
						mDecryptApplySendFile.get(position - 1).setIsCheck("1");
					} else {
						mDecryptApplySendFile.get(position - 1).setIsCheck("0");
					}
					// The adapter already holds this list, so the set call re-supplies the same
					// data before the redraw.
					mAdapter.setFileTypeList(mDecryptApplySendFile);
					mAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * 初始化工具条UI
	 */
	private void initToolbar() {
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnSure = (TextView) findViewById(R.id.btn_Sure);
		textTitle = (TextView) findViewById(R.id.tv_title);
	}

	private String getOutFilePathDict(String strFilePath) {

		if (PlatformApp.SelectLanguage == -1
				|| PlatformApp.SelectLanguage == 0) {
			String language = Locale.getDefault().toString();
			if (language.contains("en")) {
				return "";
			} else if (language.contains("zh_TW")
					|| language.contains("Hant")) {
				return "";
			}
		} else if (PlatformApp.SelectLanguage == 2) {
			return "";
		} else if (PlatformApp.SelectLanguage == 1) {
		}
		return "";
	}

	/**
	 * 确认
	 */
	private void submit() {

		JSONObject jsonObj = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObjdetail;
		boolean  bIsChecked =false;
		try {
			Iterator<DecryptApplySendFile> iterator = mDecryptApplySendFile
					.iterator();
			while (iterator.hasNext()) {
				jsonObjdetail = new JSONObject();
				DecryptApplySendFile item = iterator.next();
				jsonObjdetail.put("LossTypeId", item.getId());
				jsonObjdetail.put("LossTypeDesc", item.getLossType());
				jsonObjdetail.put("ItemIsCheck", item.getIsCheck());
				jsonArray.put(jsonObjdetail);
				if("1".equals(item.getIsCheck())){
					bIsChecked =true;
				}

			}
			// For example, three entries checked "0", "1", "0" give total 3, a data array of three
			// objects and bIsChecked true.
			jsonObj.put("total", jsonArray.length());
			jsonObj.put("data", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is stored in the shared decode bean and the screen closes only if at least one
		// entry is "1". Otherwise a toast asks for a choice and the screen stays open.
		if(bIsChecked) {
			PlatformApp.decodeBean.setLossType(String.valueOf(jsonObj));
			DecryptSendFileList.this.finish();
		}
		else
		{
			ToastUtil.show(DecryptSendFileList.this, 0, getString(R.string.outLossType));
		}
	}

}
