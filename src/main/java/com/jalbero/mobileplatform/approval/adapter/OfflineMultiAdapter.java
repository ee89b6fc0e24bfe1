/*
 * Lists offline approval requests (ApprovalInfoDetail) in R.layout.offline_approval_list_item
 * rows, showing usage start and end times, applicant, date and an optional checkbox. Selection is
 * tracked by row position in selectedList. It is updated by each row's checkbox listener and by
 * selectAll, clearAll and removeItem, and getView reads it when multi-select mode is on.
 * setDataList sorts incoming data with ApprovalInfoDetailBigComparator before keeping a copy,
 * while the constructor keeps its list unsorted and by reference.
 */
package com.jalbero.mobileplatform.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.comparator.ApprovalInfoDetailBigComparator;
import com.jalbero.mobileplatform.approval.entity.ApprovalInfoDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 离线审批列表的数据适配器 - 可多选
 */
public class OfflineMultiAdapter extends BaseAdapter {
	private ItemViewHolder holder;
	private List<ApprovalInfoDetail> dataList;
	private Context adapterContext;
	private LayoutInflater adapterLayoutInflater;
	/**
	 * Read only when a row is bound, so changing it through setIsMultiState shows after the list
	 * redraws.
	 */
	private Boolean IsMultiState = false;
	private ApprovalInfoDetailBigComparator comparator = new ApprovalInfoDetailBigComparator();
	/**
	 * Checked row positions, without duplicates; getSelectedList hands out this same list rather
	 * than a copy.
	 */
	private List<Integer> selectedList;

	public List<Integer> getSelectedList() {
		return selectedList;
	}

	public OfflineMultiAdapter(Context context) {
		this(context, new ArrayList<ApprovalInfoDetail>());
	}

	public OfflineMultiAdapter(Context context, List<ApprovalInfoDetail> dataList) {
		this.dataList = dataList;
		this.adapterContext = context;
		adapterLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	 * Takes the holder from a recycled row's tag or inflates a new row and caches its views, then
	 * sets every field from the request at position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = adapterLayoutInflater.inflate(R.layout.offline_approval_list_item, null);
			holder = new ItemViewHolder();

			holder.offlineStartTime = (TextView) convertView.findViewById(R.id.offline_start_time);
			holder.offlineEndTime = (TextView) convertView.findViewById(R.id.offline_end_time);
			holder.applyUserName = (TextView) convertView.findViewById(R.id.apply_user_name);
			holder.applyDate = (TextView) convertView.findViewById(R.id.apply_date);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_is_select);
			convertView.setTag(holder);
		}

		ApprovalInfoDetail curObject = dataList.get(position);
		if (curObject != null) {

			holder.offlineStartTime.setText(curObject.getUseStartTime());
			holder.offlineEndTime.setText(curObject.getUseEndTime());
			holder.applyUserName.setText(curObject.getApplyUserName());
			holder.applyDate.setText(curObject.getApplyDate());

			// Replaced on every bind and before setChecked below, so a recycled checkbox updates
			// this row's position and not the one it showed earlier.
			holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					if (isChecked) {
						if (!selectedList.contains(position)) {
							selectedList.add(position);
						}
					} else {
						// Boxed so List.remove(Object) removes the value instead of treating
						// position as an index.
						selectedList.remove((Integer) position);
					}
				}
			});

			if (IsMultiState) {
				holder.cbSelect.setVisibility(View.VISIBLE);
				Boolean isSelected = selectedList.contains(position);
				if (isSelected == null) {
					holder.cbSelect.setChecked(false);
				} else {
					if (isSelected) {
						holder.cbSelect.setChecked(true);
					} else {
						holder.cbSelect.setChecked(false);
					}
				}
			} else {
				// While multi-select is off, unchecking a checked box triggers the listener above
				// and drops this position from selectedList.
				holder.cbSelect.setChecked(false);
				holder.cbSelect.setVisibility(View.GONE);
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
		// Adds each index from 0 to size-1 that is missing; checkboxes update only when the list
		// next redraws.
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
		// Removes the row and its selection, then shifts later selected indices down by one:
		// selected [0,2] with position 0 removed becomes [1].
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
	public List<ApprovalInfoDetail> getDataList() {
		return dataList;
	}

	/**
	 * 设置完全替换整个列表的值
	 */
	public void setDataList(List<ApprovalInfoDetail> dataList) {

		// 排序
		Collections.sort(dataList, comparator);
		// The sort above reorders the caller's list in place, and the copy taken here detaches it
		// from the adapter; neither the view nor selectedList is updated, so callers refresh
		// afterwards.
		List<ApprovalInfoDetail> valueList = new ArrayList<ApprovalInfoDetail>();
		valueList.addAll(dataList);
		this.dataList = valueList;

	}

	/**
	 * Row views cached in the tag so rebinding a recycled row skips findViewById.
	 */
	public class ItemViewHolder {
		public TextView offlineStartTime;
		public TextView offlineEndTime;
		public TextView applyUserName;
		public TextView applyDate;
		public CheckBox cbSelect;
	}
}
