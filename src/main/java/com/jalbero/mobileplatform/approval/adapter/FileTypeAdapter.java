/*
 * Shows a list of ApprovalItem rows, each a decryption_filetype_listview layout whose label is the
 * item's date and whose radio button mirrors isSelected. The list is held by reference, and
 * nothing here changes an item's selection.
 */
package com.jalbero.mobileplatform.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.ApprovalItem;

import java.util.ArrayList;

public class FileTypeAdapter extends BaseAdapter {
	private ArrayList<ApprovalItem> items = new ArrayList<ApprovalItem>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Copy of the position last passed to getView; getView reads the row through it.
	 */
	private int position;
	private int mode;

	public FileTypeAdapter(Context context, ArrayList<ApprovalItem> items,int mode) {
		this.items = items;
		this.context = context;
		this.mode = mode;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list reports no rows.
		return items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.position = position;
		ViewHolder viewHoder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.decryption_filetype_listview, null);
			viewHoder = new ViewHolder();
			viewHoder.typeName = (TextView) convertView.findViewById(R.id.filetype);
			viewHoder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_filetype);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}
		viewHoder.typeName.setText(items.get(this.position).getDate());
		// The radio is set both ways on every bind, so a recycled row never keeps the previous
		// item's state.
		if(items.get(this.position).isSelected()){
			viewHoder.radioButton.setChecked(true);
		}else{
			viewHoder.radioButton.setChecked(false);
		}
		return convertView;
	}
	
	private class ViewHolder {
		private TextView typeName;
		private RadioButton radioButton;

	}

	public void setItems(ArrayList<ApprovalItem> items) {
    	// Keeps the given list itself without copying; the view changes once the list rebinds.
    	this.items = items;
	}
}
