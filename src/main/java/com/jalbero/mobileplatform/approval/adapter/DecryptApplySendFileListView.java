/*
 * Lists entries by their loss type, each with a radio button that is checked when the entry's
 * check value is the text "1". The same row layout as the file type list is used. setFileTypeList
 * swaps the list without a redraw, leaving the refresh to the caller.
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
import com.jalbero.mobileplatform.approval.DecryptApplySendFile;

import java.util.ArrayList;

/**
 * 解密申请邮件类型 列表
 * 
 */
public class DecryptApplySendFileListView extends BaseAdapter {

	private LayoutInflater adapterLayoutInflater;

	private Context mContext;

	/**
	 * EMAIL类型列表
	 */
	private ArrayList<DecryptApplySendFile> m_ListEmail = new ArrayList<DecryptApplySendFile>();
	/**
	 * Set only through the constructor; the one-argument constructor passes false.
	 */
	private boolean bIsEnable = false;

	public DecryptApplySendFileListView(Context c, ArrayList<DecryptApplySendFile> ctlObjectList, boolean bIsEnable) {
		// The passed list is kept by reference, so changes to its check values appear on the next
		// redraw.
		m_ListEmail = ctlObjectList;
		this.mContext = c;
		this.bIsEnable = bIsEnable;
		adapterLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public DecryptApplySendFileListView(Context c) {
		this(c, new ArrayList<DecryptApplySendFile>(), false);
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
		holder.SendEmail.setText(m_ListEmail.get(pos).getLossType());
		// Only exactly "1" checks the button; "0", "true" or any other text leaves it unchecked.
		// The value must be non-null because equals is called on it.
		if (m_ListEmail.get(pos).getIsCheck().equals("1")) {
			holder.rbSelect.setChecked(true);
		} else {
			holder.rbSelect.setChecked(false);
		}

		return convertView;
	}

	public void setFileTypeList(ArrayList<DecryptApplySendFile> fileTypeArrayList) {
		// Only the reference changes; the caller triggers the redraw.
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
		// True when under 900 ms passed since the last accepted call. Calls judged fast do not
		// move lastClickTime, so the window is measured from the last accepted call, for example t
		// accepted, t+300 rejected, t+900 accepted.
		if (0 < timeD && timeD < 900) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
