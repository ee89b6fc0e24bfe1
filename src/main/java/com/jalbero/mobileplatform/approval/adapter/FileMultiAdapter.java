/*
 * Binds a list of ApplyFileDetail records to rows of R.layout.file_list_item, showing file name,
 * applicant, date, a rounded size and a file-type icon, with an optional checkbox per row.
 * Selection is kept as row positions in selectedList. Each row's checkbox listener adds or removes
 * its own position, getView reads the list back when multi-select is on, and selectAll, clearAll
 * and removeItem edit it directly. Callers switch the mode with setIsMultiState, and the
 * checkboxes show or hide only once the list redraws.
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
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请文件列表的数据适配器 - 可多选
 */
public class FileMultiAdapter extends BaseAdapter {
	/**
	 * Holder of the row bound in the latest getView call; it only has meaning inside that call.
	 */
	private ItemViewHolder Holder;
	private List<ApplyFileDetail> dataList;
	private Context adapterContext;
	private LayoutInflater adapterLayoutInflater;
	/**
	 * When false, getView hides and unchecks every checkbox; it is read only at bind time, so a
	 * change shows after the list redraws.
	 */
	private Boolean IsMultiState = false;
	/**
	 * Positions (indices into dataList) of checked rows, without duplicates; getSelectedList hands
	 * out this same list, so callers see and share its later changes.
	 */
	private List<Integer> selectedList;

	public List<Integer> getSelectedList() {
		return selectedList;
	}

	public FileMultiAdapter(Context context) {
		this(context, new ArrayList<ApplyFileDetail>());
	}

	/**
	 * Keeps the given list by reference, so edits the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public FileMultiAdapter(Context context, List<ApplyFileDetail> dataList) {
		this.dataList = dataList;
		this.adapterContext = context;
		adapterLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedList = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Takes a recycled row's holder from its tag, or inflates a new row and caches its child
	 * views, then fills every view from the item at position so nothing from the row's previous
	 * item remains.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			Holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = adapterLayoutInflater.inflate(
					R.layout.file_list_item, null);
			Holder = new ItemViewHolder();

			Holder.fileIco = (ImageView) convertView
					.findViewById(R.id.file_ico);
			Holder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			Holder.applyUserName = (TextView) convertView
					.findViewById(R.id.apply_user_name);
			Holder.applyDate = (TextView) convertView
					.findViewById(R.id.apply_date);
			Holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
			Holder.cbSelect = (CheckBox) convertView
					.findViewById(R.id.cb_is_select);
			convertView.setTag(Holder);
		}

		ApplyFileDetail curObject = dataList.get(position);
		if (curObject != null) {
			String filename = curObject.getFileName();
			Holder.fileName.setText(filename);
			Holder.applyUserName.setText(curObject.getApplyUserName());
			Holder.applyDate.setText(curObject.getApplyDate());
			
			// Integer division by 1024 with a strict greater-than test: 1024 bytes shows as 1024B,
			// 2048 as 2KB, and 3,500,000 bytes gives 3417 KB and then 3MB.
			long fileSize = curObject.getFileSize();
			String filesizeStr = "";
			if(fileSize > 1024){
				long filesizeL = fileSize/1024;
				if(filesizeL > 1024){
					filesizeStr = (filesizeL/1024)+"MB";
				}else{
					filesizeStr = filesizeL+"KB";
				}
			}else{
				filesizeStr = fileSize+"B";
			}
			Holder.fileSize.setText(filesizeStr);

			// 获取扩展名
			int iPos = filename.lastIndexOf(".");
			// The extension is the text after the last dot, upper-cased: 'report.pdf' gives PDF,
			// while a name with no dot or only a leading dot, such as '.bashrc', gives an empty
			// string for the icon lookup.
			String extMajor = "";
			if (iPos > 0) {
				extMajor = filename.substring(iPos + 1).toUpperCase();
			}
			Holder.fileIco.setImageResource(FileBrowserCommnon
					.getFileImg(extMajor));

			// The listener is replaced on every bind, before setChecked below, so a recycled
			// checkbox records changes for this position instead of the row it showed before;
			// CompoundButton fires it only when the checked state actually changes.
			Holder.cbSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean isChecked) {
							if (isChecked) {
								if (!selectedList.contains(position)) {
									selectedList.add(position);
								}
							} else {
								// Cast to Integer so List.remove(Object) removes that value rather
								// than the element at that index.
								selectedList.remove((Integer)position);
							}
						}
					});

			if (IsMultiState) {
				Holder.cbSelect.setVisibility(View.VISIBLE);
				Boolean isSelected = selectedList.contains(position);
				if (isSelected == null) {
					Holder.cbSelect.setChecked(false);
				} else {
					if (isSelected)
						Holder.cbSelect.setChecked(true);
					else
						Holder.cbSelect.setChecked(false);
				}
			} else {
				// This unchecking runs through the listener set above, so when multi-select is off
				// a box that was checked drops this position from selectedList.
				Holder.cbSelect.setChecked(false);
				Holder.cbSelect.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	public Boolean getIsMultiState() {
		return IsMultiState;
	}

	public void setIsMultiState(Boolean isMultiState) {
		this.IsMultiState = isMultiState;
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		// Adds every index from 0 to size-1 that is not yet present; rows show the change only
		// after the caller notifies the list.
		for (int i = 0; i < dataList.size(); i++) {
			if (!selectedList.contains(i)) {
				selectedList.add(i);
			}
		}
	}

	/**
	 * 清除所有选择
	 */
	public void clearAll() {
		selectedList.clear();
	}

	/**
	 * 删除
	 * 
	 * @param position
	 */
	public void removeItem(int position) {
		// The row is removed, then its position leaves the selection and every later selected
		// index shifts down by one to stay aligned: selected [1,3,5] with position 3 removed
		// becomes [1,4].
		dataList.remove(position);
		selectedList.remove((Integer) position);
		for (int i = 0; i < selectedList.size(); i++) {
			if (selectedList.get(i) > position) {
				selectedList.set(i, selectedList.get(i) - 1);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * @return the dataList
	 */
	public List<ApplyFileDetail> getDataList() {
		return dataList;
	}

	/**
	 * 设置完全替换整个列表的值
	 */
	public void setDataList(List<ApplyFileDetail> dataList) {
		// Copies the items into a new list, so the caller's list and the adapter stop sharing
		// changes; it neither refreshes the view nor touches selectedList, whose positions then
		// index the new rows.
		List<ApplyFileDetail> valueList = new ArrayList<ApplyFileDetail>();
		valueList.addAll(dataList);
		this.dataList = valueList;
	}

	/**
	 * Views looked up once per inflated row and stored in the row's tag, so recycled rows skip
	 * findViewById.
	 */
	public class ItemViewHolder {
		public ImageView fileIco;
		public TextView fileName;
		public TextView applyUserName;
		public TextView applyDate;
		public CheckBox cbSelect;
		public TextView fileSize;
	}
}
