/*
 * Adapter behind a ListView of decrypt file types. It reuses decryption_filetype_listview rows
 * through a ViewHolder stored as the row's tag. It holds the caller's list by reference and
 * changes no bean's state, so a new choice shows only after the beans are updated and the list
 * rebinds.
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
import com.jalbero.mobileplatform.approval.fragment.DecryptFileTypeBean;

import java.util.ArrayList;

/**
 * Single-choice list of DecryptFileTypeBean rows. Each row is labelled with getfileTypeName(), and its radio
 * button mirrors getCbCheck().
 */
public class FileTypeFragmentAdapter extends BaseAdapter {
	private ArrayList<DecryptFileTypeBean> items = new ArrayList<DecryptFileTypeBean>();
	private Context context;
	private LayoutInflater inflater;
	private int position;

	public FileTypeFragmentAdapter(Context context, ArrayList<DecryptFileTypeBean> items) {
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		// The position is copied to a field, and the lines below index items through that field.
		this.position = position;
		ViewHolder viewHoder;
		// Rows are inflated only when no recycled view is offered; otherwise the cached holder is
		// reused.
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
		viewHoder.typeName.setText(items.get(this.position).getfileTypeName());
		// Both states are set explicitly, so a recycled row drops the radio state of its previous
		// bean.
		if(items.get(this.position).getCbCheck()){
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

	public void setItems(ArrayList<DecryptFileTypeBean> items) {
    	// Stores the reference as given, with no copy and no refresh.
    	this.items = items;
	}

}
