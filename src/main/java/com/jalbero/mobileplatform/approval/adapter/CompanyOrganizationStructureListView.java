/*
 * Lists department entries in single-line rows, each showing the entry's receiving department
 * name. setFileTypeList swaps the list without redrawing, so the caller refreshes the view
 * afterwards.
 */
package com.jalbero.mobileplatform.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.DecryptApplySendEmail;

import java.util.ArrayList;

/**
 * 公司组织机构 列表
 * 
 */
public class CompanyOrganizationStructureListView extends BaseAdapter {


	private Context mContext;

	private LayoutInflater adapterLayoutInflater;

	/**
	 * 公司组织机构 列表
	 */
	private ArrayList<DecryptApplySendEmail> m_ListEmail = new ArrayList<DecryptApplySendEmail>();

	public CompanyOrganizationStructureListView(Context c, ArrayList<DecryptApplySendEmail> ctlObjectList) {
		// The passed list is kept by reference, not copied.
		m_ListEmail = ctlObjectList;
		this.mContext = c;
		adapterLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public CompanyOrganizationStructureListView(Context c) {
		this(c, new ArrayList<DecryptApplySendEmail>());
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
		private TextView SendGroupName;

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
		// Records the position being bound, and this call reads the entry back through it.
		pos = position;
		ItemViewHolder holder = null;
		if (convertView == null) {
			convertView = adapterLayoutInflater.inflate(R.layout.company_structure_listview, null);
			holder = new ItemViewHolder();
			holder.SendGroupName = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.SendGroupName.setText(m_ListEmail.get(pos).getreceiveDeptName());
		return convertView;
	}

	public void setFileTypeList(ArrayList<DecryptApplySendEmail> fileTypeArrayList) {
		// Replaces the list reference only; notifyDataSetChanged has to be called for rows to
		// change.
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
		// True when under 900 ms passed since the last accepted call. Rejected calls leave
		// lastClickTime alone, so the window runs from the last accepted one: accepted at t, t+500
		// is rejected, t+950 is accepted. A gap of zero or less counts as not fast.
		if (0 < timeD && timeD < 900) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
