/*
 * Feeds ApprovalInfoDetail records into approval_list_item rows, each showing file name,
 * applicant, date, a type icon chosen from the file extension, and a checkbox that is visible only
 * in select mode. Selection is kept in checkedPositions as row indices: the checkbox listener set
 * in getView adds and removes them, while selectAll and clearSelection rewrite the list directly.
 * setItems sorts with ApplyDateComparator and keeps a copy. No method here calls
 * notifyDataSetChanged, so after setItems, setSelectMode, selectAll or clearSelection the rows
 * change only when the list next rebinds.
 */
package com.jalbero.mobileplatform.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.comparator.ApplyDateComparator;
import com.jalbero.mobileplatform.approval.download.ApprovalInfoDetail;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 审批文件列表适配器
 * */
public class ApprovalListAdapter extends BaseAdapter {
	private List<ApprovalInfoDetail> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holder of the row being bound; overwritten on every getView call.
	 */
	private ViewHolder currentHolder;
	private Boolean selectMode = false;
	private List<Integer> checkedPositions;
	private ApplyDateComparator comparator = new ApplyDateComparator();

	// 选中项列表getter
	public List<Integer> getCheckedPositions() {
		// Returns the live list, not a copy, so changes by the caller alter the adapter's
		// selection.
		return checkedPositions;
	}

	public ApprovalListAdapter(Context context, List<ApprovalInfoDetail> items) {
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		checkedPositions = new ArrayList<Integer>();
	}

	public ApprovalListAdapter(Context context) {
		this(context, new ArrayList<ApprovalInfoDetail>());
	}

	@Override
	public int getCount() {
		return items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView != null) {
			currentHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.approval_list_item, null);
			currentHolder = new ViewHolder();
			currentHolder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			currentHolder.applyUser = (TextView) convertView
					.findViewById(R.id.apply_user_name);
			currentHolder.applyDate = (TextView) convertView
					.findViewById(R.id.apply_date);
			currentHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_is_select);
			convertView.setTag(currentHolder);
		}

		ApprovalInfoDetail item = items.get(position);
		if (item != null) {
			String name = item.getFileName();
			String applyUser = item.getApplyUserName();
			String applyDate = item.getApplyDate();
			currentHolder.fileName.setText(name);
			currentHolder.applyUser.setText(applyUser);
			currentHolder.applyDate.setText(applyDate);
			String extension = "";
			// The extension is the text after the last dot, upper-cased: "a.b.pdf" gives "PDF". A
			// leading dot (index 0) or no dot (-1) leaves it empty.
			int i = name.lastIndexOf(".");
			if (i > 0) {
				extension = name.substring(i + 1).toUpperCase();
			}
			ImageView imgvSystemFileIco = (ImageView) convertView
					.findViewById(R.id.file_ico);

			int iconId = FileBrowserCommon.getFileIcon(extension);
			imgvSystemFileIco.setImageResource(iconId);

			// The listener is replaced before the setChecked calls below, so those calls report to
			// it with this row's position. Outside select mode, clearing a box that was checked
			// removes this position from checkedPositions.
			currentHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								if (checkedPositions.contains(position))
									return;
								checkedPositions.add(position);
							} else {
								// Boxing picks remove(Object); passing position as an int would
								// delete the entry at that index instead.
								checkedPositions
										.remove(Integer.valueOf(position));
							}
						}
					});
			if (selectMode) {
				currentHolder.checkBox.setVisibility(View.VISIBLE);
				Boolean selected = checkedPositions.contains(position);
				if (selected == null) {
					currentHolder.checkBox.setChecked(false);
				} else {
					if (selected)
						currentHolder.checkBox.setChecked(true);
					else
						currentHolder.checkBox.setChecked(false);
				}
			} else {
				currentHolder.checkBox.setChecked(false);
				currentHolder.checkBox.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public Boolean getSelectMode() {
		return selectMode;
	}

	public void setSelectMode(Boolean selectMode) {
		this.selectMode = selectMode;
	}

	/**
	 * 全选<br>
	 * 
	 * */
	public void selectAll() {
		// Adds each missing index in ascending order after the existing ones: with three items and
		// [1] selected, the list becomes [1, 0, 2].
		for (int i = 0; i < items.size(); i++) {
			if (checkedPositions.contains(i)) {
				continue;
			}
			checkedPositions.add(i);
		}
	}

	/**
	 * 撤消全选<br>
	 * 
	 * */
	public void clearSelection() {
		checkedPositions.clear();
	}

	public List<ApprovalInfoDetail> getItems() {
		return items;
	}

	public void setItems(List<ApprovalInfoDetail> items) {
		// Sorts the caller's list in place, then copies it, so later edits to the caller's list do
		// not reach the adapter. checkedPositions is left as it was.
		Collections.sort(items, comparator);
		List<ApprovalInfoDetail> destList = new ArrayList<ApprovalInfoDetail>();
		destList.addAll(items);
		this.items = destList;
	}

	public class ViewHolder {
		public TextView fileName;
		public TextView applyUser;
		public TextView applyDate;
		public CheckBox checkBox;
	}

}
