/*
 * Feeds ApplyFileDetail records into file_list_item rows showing icon, name, applicant, date, a
 * readable size, and a checkbox shown only in select mode. Selection is tracked as row indices in
 * checkedPositions, filled by the per-row checkbox listener and rewritten by selectAll and
 * clearSelection. setItems stores a copy of the given list without sorting, so rows keep the
 * caller's order. None of these methods calls notifyDataSetChanged; the view updates when the list
 * next rebinds.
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
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommon;

import java.util.ArrayList;
import java.util.List;

/*
 * 审批文件列表适配器
 * */
public class FileListAdapter extends BaseAdapter {
	private List<ApplyFileDetail> items;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder currentHolder;
	private Boolean selectMode = false;
	private List<Integer> checkedPositions;

	// 选中项列表getter
	public List<Integer> getCheckedPositions() {
		// Live list of selected indices, shared with the caller.
		return checkedPositions;
	}

	public FileListAdapter(Context context, List<ApplyFileDetail> items) {
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		checkedPositions = new ArrayList<Integer>();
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
			convertView = inflater.inflate(R.layout.file_list_item, null);
			currentHolder = new ViewHolder();
			currentHolder.icon = (ImageView) convertView
					.findViewById(R.id.file_ico);
			currentHolder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			currentHolder.applyUser = (TextView) convertView
					.findViewById(R.id.apply_user_name);
			currentHolder.applyDate = (TextView) convertView
					.findViewById(R.id.apply_date);
			currentHolder.fileSize = (TextView) convertView
					.findViewById(R.id.file_size);
			currentHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_is_select);
			convertView.setTag(currentHolder);
		}

		ApplyFileDetail item = items.get(position);
		if (item != null) {
			String name = item.getFileName();
			currentHolder.fileName.setText(name);
			currentHolder.applyUser.setText(item.getApplyUserName());
			currentHolder.applyDate.setText(item.getApplyDate());
			// Size uses integer division and a strict greater-than-1024 test. 1024 gives "1024B",
			// 1536 gives "1KB", 1048576 gives "1024KB", and 5000000 gives 4882 and then "4MB".
			// There is no unit above MB.
			long size = item.getFileSize();
			String sizeStr = "";
			if (size > 1024) {
				size = size / 1024;
				if (size > 1024) {
					size = size / 1024;
					sizeStr = size + "MB";
				} else {
					sizeStr = size + "KB";
				}
			} else {
				sizeStr = size + "B";
			}
			currentHolder.fileSize.setText(sizeStr);

			String extension = "";
			// Text after the last dot, upper-cased; a name starting with a dot, or with no dot,
			// yields an empty extension for getFileIcon.
			int i = name.lastIndexOf(".");
			if (i > 0) {
				extension = name.substring(i + 1).toUpperCase();
			}

			int iconId = FileBrowserCommon.getFileIcon(extension);
			currentHolder.icon.setImageResource(iconId);

			// Installed before the setChecked calls below, so they report to this position. In the
			// non-select branch, unchecking a recycled checked box also drops this position from
			// checkedPositions.
			currentHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// Prevents a duplicate index when the box is re-checked during
								// rebinding.
								if (checkedPositions.contains(position))
									return;
								checkedPositions.add(position);
							} else {
								// Integer.valueOf makes this remove(Object), not a removal by
								// index.
								checkedPositions
										.remove(Integer.valueOf(position));
							}
						}
					});
			if (selectMode) {
				currentHolder.checkBox.setVisibility(View.VISIBLE);
				// The box mirrors whether this index is in checkedPositions.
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
		// Appends every index from 0 to size-1 that is not yet present; existing entries stay
		// first.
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

	public List<ApplyFileDetail> getItems() {
		return items;
	}

	public void setItems(List<ApplyFileDetail> items) {
		// The copy isolates the adapter from later changes to the caller's list; selection indices
		// are not reset.
		List<ApplyFileDetail> destList = new ArrayList<ApplyFileDetail>();
		destList.addAll(items);
		this.items = destList;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView fileName;
		public TextView applyUser;
		public TextView applyDate;
		public TextView fileSize;
		public CheckBox checkBox;
	}

}
