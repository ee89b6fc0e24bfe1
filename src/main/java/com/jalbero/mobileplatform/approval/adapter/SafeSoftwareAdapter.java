/*
 * Displays SafeSoftwareDetail entries as rows of R.layout.list_item_safe_software, each showing a
 * software name and its description. Rows are recycled through the holder stored in each view's
 * tag. The data list is either held by reference from the constructor or replaced by a copy
 * through setDataList, and removeItem deletes by index and then refreshes.
 */
package com.jalbero.mobileplatform.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.entity.SafeSoftwareDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全软件数据列表适配器
 */
public class SafeSoftwareAdapter extends BaseAdapter {
	/**
	 * Holder of the row bound in the latest getView call, reassigned on each call.
	 */
	private ItemViewHolder Holder;
	private Context adapterContext;
	private LayoutInflater adapterLayoutInflater;
	private List<SafeSoftwareDetail> dataList;

	public SafeSoftwareAdapter(Context context) {
		this(context, new ArrayList<SafeSoftwareDetail>());
	}

	/**
	 * Keeps the given list itself, so changes the caller makes show after notifyDataSetChanged.
	 */
	public SafeSoftwareAdapter(Context context, List<SafeSoftwareDetail> dataList) {
		this.dataList = dataList;
		this.adapterContext = context;
		adapterLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder from a recycled row's tag or inflates a row and caches its two text views,
	 * then sets both texts from the entry at position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			Holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = adapterLayoutInflater.inflate(R.layout.list_item_safe_software, null);
			Holder = new ItemViewHolder();
			Holder.description = (TextView) convertView.findViewById(R.id.software_description);
			Holder.softwareName = (TextView) convertView.findViewById(R.id.software_name);
			convertView.setTag(Holder);
		}

		SafeSoftwareDetail curObject = dataList.get(position);
		// For a null entry nothing is set, so a recycled row keeps the text of the item it showed
		// before.
		if (curObject != null) {
			Holder.description.setText(curObject.getDescription());
			Holder.softwareName.setText(curObject.getSoftwareName());

		}

		return convertView;
	}

	/**
	 * 删除
	 * 
	 * @param position
	 */
	public void removeItem(int position) {
		// Uses the int overload, so position is an index; an out-of-range value throws
		// IndexOutOfBoundsException.
		dataList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * @return the dataList
	 */
	public List<SafeSoftwareDetail> getDataList() {
		return dataList;
	}

	/**
	 * 设置完全替换整个列表的值
	 */
	public void setDataList(List<SafeSoftwareDetail> dataList) {
		// Copies into a new ArrayList and does not refresh; callers follow with
		// notifyDataSetChanged.
		List<SafeSoftwareDetail> valueList = new ArrayList<SafeSoftwareDetail>();
		valueList.addAll(dataList);
		this.dataList = valueList;
	}

	/**
	 * Both text views, found once per inflated row and kept in the row's tag.
	 */
	public class ItemViewHolder {
		public TextView description;
		public TextView softwareName;

	}
}
