/*
 * Shows a list of USB device records as rows, each with the device's name, number, type label,
 * maker and capacity, plus a checkbox for whether the device is in use. Rows are built only from
 * the list passed to setList, so that call must come before the ListView asks for rows; until then
 * the list is empty. A checkbox tap passes the row position to the USBDeviceMsg given to the
 * constructor, which owns the change of use state. When the adapter is built for the alone-logs
 * view, the checkboxes are disabled and rows are read-only.
 */
package com.jalbero.mobileplatform.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.UsbDeviceMsg;
import com.jalbero.mobileplatform.approval.USBDeviceMsg;

import java.util.ArrayList;

/**
 * USB设备信息的适配器类
 * 
 */
public class UsbDevicesMsgAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context mContext;
	private boolean mFromAloneLogs;
	// 存放USB设备信息的集合
	private ArrayList<UsbDeviceMsg> mList;
	// 展示USB设备的ListView
	private ListView mlistView;
	// Usb的展示类
	private USBDeviceMsg mUsbDeviceMsg;

	/**
	 * Registers this adapter as the ListView's item-click listener, which replaces any listener
	 * set on that ListView before.
	 */
	public UsbDevicesMsgAdapter(Context context, ListView listView,
			USBDeviceMsg usbDeviceMsg, boolean fromAloneLogs) {
		mContext = context;
		mlistView = listView;
		mUsbDeviceMsg = usbDeviceMsg;
		mFromAloneLogs = fromAloneLogs;
		mlistView.setOnItemClickListener(this);
	}

	/**
	 * 设置数据集
	 * 
	 * @param list
	 */
	public void setList(ArrayList<UsbDeviceMsg> list) {
		// Stores the reference only. Nothing in this class calls notifyDataSetChanged, so the
		// caller must refresh the ListView after changing the list.
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView never calls getView before setList has
		// run.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ItemViewHolder in its tag, so findViewById runs only
		// once for each inflated row.
		ItemViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.usb_devicemsg_item, null);
			holder = new ItemViewHolder();
			holder.cbSelect = (CheckBox) convertView
					.findViewById(R.id.cb_is_select);
			holder.layoutNormal = convertView
					.findViewById(R.id.layout_usbdevice);
			holder.deviceName = (TextView) convertView
					.findViewById(R.id.device_name);
			holder.deviceNumber = (TextView) convertView
					.findViewById(R.id.device_number);
			holder.deviceType = (TextView) convertView
					.findViewById(R.id.device_type);
			holder.deviceMaker = (TextView) convertView
					.findViewById(R.id.deivce_maker);
			holder.deviceCapacity = (TextView) convertView
					.findViewById(R.id.device_capacity);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		String usbName = mList.get(position).getStrUsbName();
		holder.deviceName.setText(usbName);
		String usbNumber = mList.get(position).getStrUsbNumber();
		holder.deviceNumber.setText(usbNumber);
		String usbType = mList.get(position).getiUsbType();
		// The type arrives as text. A non-numeric value, or a number outside 0 to 5, gets the
		// label for 0.
		int typeCode;
		try {
			typeCode = Integer.parseInt(usbType);
		} catch (NumberFormatException e) {
			typeCode = 0;
		}
		holder.deviceType.setText(getDeviceType(typeCode));
		String usbMaker = mList.get(position).getStrUsbmaker();
		holder.deviceMaker.setText(usbMaker);
		String usbCapacity = mList.get(position).getiUsBCapacity();
		// A nonblank, nonzero capacity is shown with "MB" added (e.g. "2048" becomes "2048MB").
		// "0" and "" show a fixed resource string instead. A null value passes both checks and is
		// shown as "nullMB".
		if (!"0".equals(usbCapacity) && !"".equals(usbCapacity)) {
			holder.deviceCapacity.setText(usbCapacity + "MB");
		} else {
			holder.deviceCapacity
					.setText(mContext.getString(R.string.behaviorControl_title_11));
		}
		if ("true".equals(mList.get(position).getStrIsUsed())) {
			holder.cbSelect.setChecked(true);
		} else {
			holder.cbSelect.setChecked(false);
		}
		// The listener reads the item's current in-use flag at tap time, not at bind time, so it
		// sees changes made after the row was drawn.
		holder.cbSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("true"
						.equals(mList.get(position).getStrIsUsed())) {
					updateItemView(position, false);
				} else {
					updateItemView(position, true);
				}
			}
		});
		// A disabled checkbox gets no clicks, so in the alone-logs view the listener above never
		// runs.
		if (mFromAloneLogs) {
			holder.cbSelect.setEnabled(false);
		} else {
			holder.cbSelect.setEnabled(true);
		}
		if (mList.size() != 0) {
			if ("true".equals(mList.get(position).getStrIsUsed())) {
				holder.cbSelect.setChecked(true);
			} else {
				holder.cbSelect.setChecked(false);
			}
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * index is the row's offset from the first visible row. For example, position 2 with row 5 at
	 * the top gives -3, so nothing is forwarded.
	 */
	private void updateItemView(int position, boolean isChecked) {
		int index = position - mlistView.getFirstVisiblePosition();
		if (index >= 0) {
			mUsbDeviceMsg.setIsUsedUsb(position);
		}

	}

	/**
	 * Holds the row's child views so that a recycled row can be bound again without another
	 * lookup.
	 */
	private class ItemViewHolder {
		private TextView deviceName;
		private TextView deviceNumber;
		private TextView deviceType;
		private TextView deviceMaker;
		private TextView deviceCapacity;
		private CheckBox cbSelect;
		private View layoutNormal;
	}

	/**
	 * Codes 0 through 5 map in order onto string resources behaviorControl_title_12 through _17
	 * (e.g. 3 gives _15).
	 */
	private String getDeviceType(int type) {
		String deviceType;
		switch (type) {
		case 0:
			deviceType = mContext
					.getString(R.string.behaviorControl_title_12);
			break;
		case 1:
			deviceType = mContext.getString(R.string.behaviorControl_title_13);
			break;
		case 2:
			deviceType = mContext.getString(R.string.behaviorControl_title_14);
			break;
		case 3:
			deviceType = mContext.getString(R.string.behaviorControl_title_15);
			break;
		case 4:
			deviceType = mContext.getString(R.string.behaviorControl_title_16);
			break;
		case 5:
			deviceType = mContext.getString(R.string.behaviorControl_title_17);
			break;
		default:
			deviceType = mContext.getString(R.string.behaviorControl_title_12);
			break;
		}
		return deviceType;
	}
}
