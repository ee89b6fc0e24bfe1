/*
 * Shows rows built from string maps, with three text views per row, and picks the map keys to read
 * from the type given to the constructor. For SoftWare and BlockSoftWare it shows "Description"
 * and "SoftwareName" under the software-name label. For any other type it shows "CustomerName" and
 * "MachineCode" under the machine-code label.
 */
package com.jalbero.mobileplatform.aloneApproval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;

import java.util.ArrayList;
import java.util.HashMap;

public class MachineSoftwareAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> mList;
	private Context mContext;
	private String mType;

	public MachineSoftwareAdapter(Context mContext,String type) {
		this.mContext = mContext;
		mType = type;
	}

	public void setHashMap(ArrayList<HashMap<String, String>> list) {
		mList = list;
	}

	/**
	 * Reads mList with no null check, so setHashMap has to be called before the adapter is given
	 * to a list.
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_software, null);
			holder = new ItemViewHolder();
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.soft_Description);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv3 = (TextView) convertView
					.findViewById(R.id.soft_SoftwareName);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		HashMap<String, String> map = mList.get(position);
		// Both software types bind the same keys and label; only the final else switches to the
		// customer and machine-code fields.
		if(IConstant.SoftWare.equals(mType)){
			// A key missing from the map gives null, and the row shows empty text.
			holder.tv1.setText(map.get("Description"));
			holder.tv2.setText(mContext.getString(R.string.softwareName_)); 
			holder.tv3.setText(map.get("SoftwareName"));
		}else if(IConstant.BlockSoftWare.equals(mType)){
			holder.tv1.setText(map.get("Description"));
			holder.tv2.setText(mContext.getString(R.string.softwareName_)); 
			holder.tv3.setText(map.get("SoftwareName"));
		}else {
			holder.tv1.setText(map.get("CustomerName"));
			holder.tv2.setText(mContext.getString(R.string.machineCode_));
			holder.tv3.setText(map.get("MachineCode"));
		}
		return convertView;
	}

	private class ItemViewHolder {
		private TextView tv1, tv2, tv3;
	}

}
