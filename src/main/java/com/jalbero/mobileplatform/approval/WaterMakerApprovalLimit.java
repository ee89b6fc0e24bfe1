/*
 * Lists watermark events from the "OWMEvent" extra and lets the user tick the ones to exempt from
 * watermarking. init parses the extra into mWatermakerLimit and resolves each event ID to a
 * display name through getWatermakerDict, which searches the JSON held in
 * PlatformApp.mstrWatermarkApprovalLimits. Row clicks flip an entry's check flag and redraw the
 * list. submit then stores the whole list, under the same "OWMEventID" and "ItemIsCheck" keys, in
 * PlatformApp.decodeBean rather than returning it through setResult.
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterMakerApprovalLimit extends Activity {
	private ArrayList<DecryptApplySendFile> mWatermakerLimit = new ArrayList<DecryptApplySendFile>();
	private LinearLayout btnBack;
	private TextView btnSure;
	private TextView textTitle;
	private DecryptApplySendFileListView mAdapter;
	private PullToRefreshListView lvApproval;
	private LinearLayout layNoData;
	private boolean mFromAloneLogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null saved state means the system is recreating the activity. The login flag is
		// cleared, the app lock is disabled and the launch activity is started with
		// FLAG_ACTIVITY_CLEAR_TOP, while this activity still goes on to build its views.
		if (savedInstanceState != null) {
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watermark_limit);
		// initToolbar must run first, because init writes to textTitle and btnSure, which
		// initToolbar looks up.
		this.initToolbar();
		this.init();
	}

	private void init() {

		textTitle.setText("选择不加水印的事件");
		btnSure.setText("确定");
		int mLanguage = PlatformApp.SelectLanguage;

		// Languages 1, 2 and 3 choose simplified Chinese, traditional Chinese and English text.
		// Any other value keeps the simplified Chinese defaults set above.
		if (mLanguage != -1) {
			if (mLanguage == 1) {
				textTitle.setText("选择不加水印的事件");
				btnSure.setText("确定");
			} else if (mLanguage == 2) {
				textTitle.setText("選擇不加水印的事件");
				btnSure.setText("確定");
			} else if (mLanguage == 3) {
				textTitle.setText("Choose events without watermarks");
				btnSure.setText("Submit");
			}
		}
		try {
			Intent intent = getIntent();
			if (intent != null) {
				String strData = intent.getStringExtra("OWMEvent");
				mFromAloneLogs = intent.getBooleanExtra("mFromAloneLogs", false);
				// The extra is expected to be an object whose "data" member holds the event array.
				// Any failure, including a missing extra, is caught, and entries parsed before it
				// remain. The list can therefore end up empty and show layNoData.
				JSONObject ob = new JSONObject(strData);

				String sData = ob.getString("data");

				JSONArray jsonsObjects = new JSONArray(sData);

				for (int j = 0; j < jsonsObjects.length(); j++) {
					JSONObject ojectConfig = jsonsObjects.getJSONObject(j);

					String strType = "";

					if (ojectConfig.has("OWMEventID")) {
						strType = ojectConfig.getString("OWMEventID");
					}
					String strTypename = getWatermakerDict(strType);

					String strIsCheck = "";
					if (ojectConfig.has("ItemIsCheck")) {
						strIsCheck = ojectConfig.getString("ItemIsCheck");
					}

					DecryptApplySendFile file = new DecryptApplySendFile(strType, strTypename, strIsCheck);
					mWatermakerLimit.add(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaterMakerApprovalLimit.this.finish();
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaterMakerApprovalLimit.this.submit();
			}
		});
		if (mFromAloneLogs) {
			btnSure.setVisibility(View.GONE);
		}
		lvApproval = (PullToRefreshListView) findViewById(R.id.lv_filetype_list);
		layNoData = (LinearLayout) findViewById(R.id.lay_no_data);
		mAdapter = new DecryptApplySendFileListView(this, mWatermakerLimit, mFromAloneLogs);
		this.lvApproval.setAdapter(mAdapter);
		lvApproval.setEmptyView(layNoData);
		this.lvApproval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!mFromAloneLogs) {
					// Row positions run one ahead of list indices, so position 1 toggles the first
					// entry. A flag of "0" becomes "1", and any other value becomes "0". Clicks
					// are ignored when opened from the standalone logs.
					if (mWatermakerLimit.get(position - 1).getIsCheck().equals("0")) {
						mWatermakerLimit.get(position - 1).setIsCheck("1");
					} else {
						mWatermakerLimit.get(position - 1).setIsCheck("0");
					}
					mAdapter.setFileTypeList(mWatermakerLimit);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initToolbar() {
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		btnSure = (TextView) findViewById(R.id.btn_Sure);
		textTitle = (TextView) findViewById(R.id.tv_title);
	}

	private String getWatermakerDict(String strData) {
		String strback = "";
		String language;
		String strbackType = "";
		// A SelectLanguage of -1 or 0 falls back to the device locale, checked in order. A locale
		// string containing "en" wins over the Chinese checks, so "en_US" gives en_US and "zh_TW"
		// gives zh_TW.
		if (PlatformApp.SelectLanguage == -1 || PlatformApp.SelectLanguage == 0) {
			String phoneLange = Locale.getDefault().toString();
			if (phoneLange.contains("en")) {
				language = "en_US";
			} else if (phoneLange.contains("Hant") || phoneLange.contains("zh_TW")) {
				language = "zh_TW";
			} else {
				language = "zh_CN";
			}
		} else {
			if (PlatformApp.SelectLanguage == 2) {
				language = "zh_TW";
			} else if (PlatformApp.SelectLanguage == 3) {
				language = "en_US";
			} else {
				language = "zh_CN";
			}
		}
		try {
			JSONArray tjsonsObjects = new JSONArray(PlatformApp.mstrWatermarkApprovalLimits);
			for (int j = 0; j < tjsonsObjects.length(); j++) {
				JSONObject tojectConfig = tjsonsObjects.getJSONObject(j);
				String strType = "";
				if (tojectConfig.has("type")) {
					strType = tojectConfig.getString("type");
				}
				// An entry without typeDescLng is treated as zh_CN, so it can serve as the
				// fallback.
				String strTypeDescLng = "zh_CN";
				if (tojectConfig.has("typeDescLng")) {
					strTypeDescLng = tojectConfig.getString("typeDescLng");
				}
				if (tojectConfig.has("typeDescValue")) {
					strback = tojectConfig.getString("typeDescValue");
				} else {
					strback = "";
				}
				// An entry matching the type with the chosen language wins. Otherwise the first
				// zh_CN entry for the type is kept as the fallback.
				if (strType.equals(strData) && language.equals(strTypeDescLng)) {
					if (tojectConfig.has("typeDescValue")) {
						strbackType = tojectConfig.getString("typeDescValue");
					}
					return strbackType;
				} else if (strType.equals(strData) && strTypeDescLng.equals("zh_CN") && strbackType.isEmpty()) {
					if (tojectConfig.has("typeDescValue")) {
						strbackType = tojectConfig.getString("typeDescValue");
					}
				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Reached when no chosen-language entry matched. It holds the zh_CN fallback for the
		// type, or "" if there is none.
		return strbackType;
	}

	private void submit() {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonsono = new JSONObject();
		boolean isCheck = false;
		JSONObject jobrun;
		try {
			for (DecryptApplySendFile item : mWatermakerLimit) {
				jobrun = new JSONObject();
				jobrun.put("OWMEventID", item.getId());
				jobrun.put("ItemIsCheck", item.getIsCheck());
				jsonArray.put(jobrun);
				if ("1".equals(item.getIsCheck())) {
					isCheck = true;
				}
			}
			// The output mirrors the input shape, with "total" set to the array length; for
			// example, 3 events give "total": 3.
			jsonsono.put("total", jsonArray.length());
			jsonsono.put("data", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// At least one entry must be "1". Otherwise a toast asks for a choice and the activity
		// stays open.
		if (isCheck) {
			PlatformApp.decodeBean.setOWMEvent("" + jsonsono); // 水印
			finish();
		} else {
			ToastUtil.show(this, 0, getString(R.string.choose_one_type));
		}
	}
}
