/*
 * Binds rows of string maps to a layout with three text views, reusing row views through a holder
 * kept in each view's tag. The listType fixed in the constructor picks which map keys and which
 * label resource fill every row. The list itself arrives later through setItems, which must run
 * before the list view asks the adapter for its count.
 */
package com.jalbero.mobileplatform.aloneApproval.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 软件信息或机器码数据项适配器
 * 
 * 
 */
public class SoftwareListAdapter extends BaseAdapter {

	private Context context;
	private String listType;
	private ArrayList<HashMap<String, String>> items;

	public SoftwareListAdapter(Context context, String listType) {
		super();
		this.context = context;
		this.listType = listType;
	}

	public void setItems(ArrayList<HashMap<String, String>> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// Reads items directly, so setItems must have supplied a non-null list before the adapter
		// is attached to a list view.
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SoftwareViewHolder viewHolder;
		// Inflates and caches the three text views only for a new row; a recycled row takes its
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_software, null);
			viewHolder = new SoftwareViewHolder();
			viewHolder.description = (TextView) convertView
					.findViewById(R.id.soft_Description);
			viewHolder.typeLabel = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewHolder.softwareName = (TextView) convertView
					.findViewById(R.id.soft_SoftwareName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SoftwareViewHolder) convertView.getTag();
		}
		// Keys are looked up by exact, case-sensitive name, so "MachineCode" matches but
		// "machineCode" does not.
		HashMap<String, String> map = items.get(position);
		// Only SOFTWARE_LIST_KEY shows software fields. Every other list type is shown as customer
		// name plus machine code.
		if (ApprovalConstants.SOFTWARE_LIST_KEY.equals(listType)) {
			viewHolder.description.setText(map.get("Description"));
			// The label comes from a string resource, so every row of the same list type shows the
			// same label.
			viewHolder.typeLabel.setText(context.getString(R.string.softwareName_));
			viewHolder.softwareName.setText(map.get("SoftwareName"));
		} else {
			viewHolder.description.setText(map.get("CustomerName"));
			viewHolder.typeLabel.setText(context.getString(R.string.machineCode_));
			viewHolder.softwareName.setText(map.get("MachineCode"));
		}
		return convertView;
	}

	private class SoftwareViewHolder {
		private TextView description;
		private TextView typeLabel;
		private TextView softwareName;
	}
}
