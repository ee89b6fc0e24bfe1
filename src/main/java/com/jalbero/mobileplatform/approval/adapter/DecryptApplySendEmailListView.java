/*
 * Lists mail addresses with a radio button whose state comes from each entry's boolean check flag.
 * Rows reuse the file type row layout, putting the address in its filetype text view.
 * setFileTypeList swaps the list reference without redrawing, so the caller refreshes the view
 * afterwards.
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
import com.jalbero.mobileplatform.approval.DecryptApplySendEmail;

import java.util.ArrayList;

/**
 * EMAIL类型列表
 * 
 */
public class DecryptApplySendEmailListView extends BaseAdapter {

	private LayoutInflater adapterLayoutInflater;

	private Context mContext;

	private int mType;

	/**
	 * EMAIL类型列表
	 */
	private ArrayList<DecryptApplySendEmail> m_ListEmail = new ArrayList<DecryptApplySendEmail>();

	public DecryptApplySendEmailListView(Context c, ArrayList<DecryptApplySendEmail> ctlObjectList, int nType) {
		// The passed list is kept by reference, so flag changes the caller makes show on the next
		// redraw.
		this.m_ListEmail = ctlObjectList;
		this.mContext = c;
		this.mType = nType;
		adapterLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public DecryptApplySendEmailListView(Context c, int nType) {
		this(c, new ArrayList<DecryptApplySendEmail>(), nType);
	}

	@Override
	public int getCount() {
		// A null list is reported as having no rows.
		if (m_ListEmail != null) {
			return m_ListEmail.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return m_ListEmail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ItemViewHolder {
		private TextView SendEmail;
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
			holder.SendEmail = (TextView) convertView.findViewById(R.id.filetype);
			holder.rbSelect = (RadioButton) convertView.findViewById(R.id.rb_filetype);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.SendEmail.setText(m_ListEmail.get(pos).getmailAddress());
		DecryptApplySendEmail item = m_ListEmail.get(pos);
		// Both branches set the state, so a recycled radio button never keeps the previous row's
		// check.
		if (item.getbCbCheck()) {
			holder.rbSelect.setChecked(true);
		} else {
			holder.rbSelect.setChecked(false);
		}

		return convertView;
	}

	public void setFileTypeList(ArrayList<DecryptApplySendEmail> fileTypeArrayList) {
		// Only the reference changes; call notifyDataSetChanged for the rows to follow.
		this.m_ListEmail = fileTypeArrayList;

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
		// True when under 900 ms passed since the last accepted call. Only accepted calls update
		// lastClickTime, so with one accepted at t, t+400 is rejected and t+901 is accepted. A
		// zero or negative gap counts as not fast.
		if (0 < timeD && timeD < 900) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
