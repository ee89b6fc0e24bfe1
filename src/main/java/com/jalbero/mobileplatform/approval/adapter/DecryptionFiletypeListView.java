/*
 * Lists file type entries by name, each with a radio button driven by the entry's boolean check
 * flag. The list stays shared with the caller, who changes flags, swaps it through setFileTypeList
 * and then refreshes the view. The adapter itself never calls notifyDataSetChanged.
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
 * 解密申请允许打印的文件类型 列表
 * 
 */
public class DecryptionFiletypeListView extends BaseAdapter {

	private LayoutInflater adapterLayoutInflater;

	private Context mContext;

	/**
	 * 文件类型列表
	 */
	private ArrayList<DecryptFileTypeBean> m_ListPrint = new ArrayList<DecryptFileTypeBean>();

	public DecryptionFiletypeListView(Context c, ArrayList<DecryptFileTypeBean> ctlObjectList) {
		// Kept by reference, not copied.
		m_ListPrint = ctlObjectList;
		this.mContext = c;
		adapterLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public DecryptionFiletypeListView(Context c) {
		this(c, new ArrayList<DecryptFileTypeBean>());
	}

	@Override
	public int getCount() {
		// A null list is reported as having no rows.
		if (m_ListPrint != null) {
			return m_ListPrint.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return m_ListPrint.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ItemViewHolder {
		private TextView filetype;
		private RadioButton rbSelect;

	}

	/**
	 * 当前绘制的位置
	 */
	private int pos;

	/**
	 * 向适配器提供当前层级对应的ItemView视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Records the position being bound; the entry is read back through it below.
		pos = position;
		ItemViewHolder holder = null;
		if (convertView == null) {
			convertView = adapterLayoutInflater.inflate(R.layout.decryption_filetype_listview, null);
			holder = new ItemViewHolder();
			holder.filetype = (TextView) convertView.findViewById(R.id.filetype);
			holder.rbSelect = (RadioButton) convertView.findViewById(R.id.rb_filetype);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.filetype.setText(m_ListPrint.get(pos).getfileTypeName());

		// Both branches set the state, so a recycled row does not keep the previous entry's
		// selection.
		if (m_ListPrint.get(pos).getCbCheck()) {
			holder.rbSelect.setChecked(true);
		} else {
			holder.rbSelect.setChecked(false);
		}

		return convertView;
	}

	public void setFileTypeList(ArrayList<DecryptFileTypeBean> fileTypeArrayList) {
		// Only the reference changes; the caller must call notifyDataSetChanged.
		this.m_ListPrint = fileTypeArrayList;

	}

	private long lastClickTime;

	/**
	 * 是否快速双击
	 * 
	 * @return
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// True when under 900 ms passed since the last accepted call; rejected calls leave
		// lastClickTime unchanged. For example, accepted at t, t+899 is rejected and t+900 is
		// accepted. A gap of zero or less is treated as not fast.
		if (0 < timeD && timeD < 900) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
