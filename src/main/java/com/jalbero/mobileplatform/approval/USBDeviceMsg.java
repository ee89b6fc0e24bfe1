/*
 * Lists USB device records passed as a JSON array in the "deviceMsg" extra and lets the user mark
 * which ones are in use before sending the list back. The order of steps in onCreate matters:
 * initIntent fills mDevicesLists before initUI hands that same list to the adapter, and before
 * initToolbar reads mTitle and mFromAloneLogs. The adapter receives this activity, and
 * setIsUsedUsb changes the shared list in place. On confirm, submit serialises the list again
 * under the same keys and returns it as "UsbInfoList".
 */
package com.jalbero.mobileplatform.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.aloneApproval.common.UsbDeviceMsg;
import com.jalbero.mobileplatform.approval.adapter.UsbDevicesMsgAdapter;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class USBDeviceMsg extends BaseActivity {

	private ArrayList<UsbDeviceMsg> mDevicesLists = new ArrayList<UsbDeviceMsg>();
	private UsbDevicesMsgAdapter mAdapter;
	private String mTitle = "";
	private String mDeviceMsg = "";
	/**
	 * When true, the list is read-only here: the adapter is told so and no confirm button is
	 * added.
	 */
	private boolean mFromAloneLogs;
	private int mDeviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformApp.addActivity(this);
		setContentLayout(R.layout.activity_devices_msg);
		this.initIntent();
		this.initUI();
		this.initToolbar();
	}

	private void initIntent() {
		Intent intent = this.getIntent();
		mDeviceType = intent.getIntExtra("deviceType", 0);
		mDeviceMsg = intent.getStringExtra("deviceMsg");
		mFromAloneLogs = intent.getBooleanExtra("FromAloneLogs", false);
		// Both branches set the same title, but only device type 40 parses the device list. Any
		// other type shows an empty list.
		if (mDeviceType != 40) {
			mTitle = getString(R.string.behaviorControl_title_10);
		} else {
			mTitle = getString(R.string.behaviorControl_title_10);
			InitUsbDeviceMsg(mDeviceMsg);
		}
	}

	/**
	 * 解析U口设备信息列表
	 */
	private void InitUsbDeviceMsg(String dataMsg) {
		JSONArray jsonObjects;
		try {
			// Each array element becomes one UsbDeviceMsg, and a missing key gives "" for that
			// field. If parsing fails partway, the entries added before the failure stay in the
			// list.
			jsonObjects = new JSONArray(dataMsg);
			for (int i = 0; i < jsonObjects.length(); i++) {
				JSONObject job = jsonObjects.getJSONObject(i);
				String strUsbName = "";
				if (job.has("UsbName"))
					strUsbName = job.getString("UsbName");
				String strUsbDriveLetter = "";
				if (job.has("UsbDriveLetter"))
					strUsbDriveLetter = job.getString("UsbDriveLetter");
				String strUsbNumber = "";
				if (job.has("UsbNumber"))
					strUsbNumber = job.getString("UsbNumber");
				String strUsbType = "";
				if (job.has("UsbType"))
					strUsbType = job.getString("UsbType");
				String strUsBCapacity = "";
				if (job.has("UsBCapacity"))
					strUsBCapacity = job.getString("UsBCapacity");
				String strUsbmaker = "";
				if (job.has("Usbmaker"))
					strUsbmaker = job.getString("Usbmaker");
				String strIsUsed = "";
				if (job.has("IsUsed"))
					strIsUsed = job.getString("IsUsed");
				String strUsbDiskType = "";
				if (job.has("UsbDiskType"))
					strUsbDiskType = job.getString("UsbDiskType");
				String strUSbId = "";
				if (job.has("USbId"))
					strUSbId = job.getString("USbId");
				String strProductID = "";
				if (job.has("ProductID"))
					strProductID = job.getString("ProductID");
				String strUsbmakerID = "";
				if (job.has("UsbmakerID"))
					strUsbmakerID = job.getString("UsbmakerID");
				String strSrcNumber = "";
				if (job.has("UsbSrcNumber"))
					strSrcNumber = job.getString("UsbSrcNumber");
				UsbDeviceMsg usbMsg = new UsbDeviceMsg(strUSbId, strUsbDriveLetter, strUsbName, strUsbNumber, strUsBCapacity, strUsbType, strUsbmaker, strIsUsed, strUsbDiskType, strProductID, strUsbmakerID,
						strSrcNumber);
				mDevicesLists.add(usbMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes each entry back under the keys InitUsbDeviceMsg reads, so a record keeps the same
	 * keys through a parse-and-rebuild round trip. If a put fails, that object is left partly
	 * filled but is still appended.
	 */
	private String buildDevicesJson() {
		JSONArray jsonObjects = new JSONArray();

		for (int i = 0; i < mDevicesLists.size(); i++) {
			JSONObject job = new JSONObject();
			try {
				job.put("UsbName", mDevicesLists.get(i).getStrUsbName());
				job.put("UsbDriveLetter", mDevicesLists.get(i).getStrUsbDriveLetter());
				job.put("UsbNumber", mDevicesLists.get(i).getStrUsbNumber());
				job.put("UsbType", mDevicesLists.get(i).getiUsbType());
				job.put("UsBCapacity", mDevicesLists.get(i).getiUsBCapacity());
				job.put("Usbmaker", mDevicesLists.get(i).getStrUsbmaker());
				job.put("IsUsed", mDevicesLists.get(i).getStrIsUsed());
				job.put("USbId", mDevicesLists.get(i).getstrUSbId());
				job.put("UsbDiskType", mDevicesLists.get(i).getStrUsbDiskType());
				job.put("ProductID", mDevicesLists.get(i).getProductID());
				job.put("UsbmakerID", mDevicesLists.get(i).getUsbmakerID());
				job.put("UsbSrcNumber", mDevicesLists.get(i).getUsbSrcNumber());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			jsonObjects.put(job);
		}
		return jsonObjects.toString();
	}

	/**
	 * Toggles the in-use flag of the entry at iPosition: "true" becomes "false", and any other
	 * value, including "", becomes "true". iPosition must be a valid index into mDevicesLists.
	 */
	public void setIsUsedUsb(int iPosition) {
		if ("true".equals(mDevicesLists.get(iPosition).getStrIsUsed())) {
			mDevicesLists.get(iPosition).setStrIsUsed("false");
		} else {
			mDevicesLists.get(iPosition).setStrIsUsed("true");
		}
	}

	private void initToolbar() {
		this.setToolbar(TOOL_CENTER, ICON_DEFAULT, mTitle, null);
		this.setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (!mFromAloneLogs) {
			this.setToolbar(TOOL_RIGHT, ICON_DEFAULT, getString(R.string.sure), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submit();
				}
			});
		}
	}

	private void submit() {
		// At least one entry must be marked "true". Otherwise a toast is shown and the activity
		// stays open.
		boolean bCheck = false;
		for (UsbDeviceMsg msg : mDevicesLists) {
			if ("true".equals(msg.getStrIsUsed())) {
				bCheck = true;
				break;
			}
		}
		if (bCheck) {
			String strBack = buildDevicesJson();
			Intent data = new Intent();
			data.putExtra("UsbInfoList", strBack);
			setResult(RESULT_OK, data);
			finish();
		} else {
			ToastUtil.show(this, 0, getString(R.string.behaviorControl_title_22));
		}
	}

	private void initUI() {
		ListView lvApproval = (ListView) findViewById(R.id.listView);
		// The adapter gets the same list object, so flags toggled through setIsUsedUsb are what
		// buildDevicesJson later serialises.
		this.mAdapter = new UsbDevicesMsgAdapter(this, lvApproval, this, mFromAloneLogs);
		this.mAdapter.setList(mDevicesLists);
		lvApproval.setAdapter(mAdapter);
	}

}
