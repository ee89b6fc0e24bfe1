/*
 * Backs a list of approval entries, each row showing file name, applicant, apply date, an icon
 * picked from the file extension and a checkbox for multi-selection. Selection is kept as a list
 * of row positions, not on the entries. getView, the checkbox listener, selectAll, clearAll and
 * removeItem all read or rewrite that one position list. After setIsMultiState, selectAll or
 * clearAll, the caller must refresh the list for rows to redraw with the new state.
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
import com.jalbero.mobileplatform.approval.comparator.ApprovalInfoDetailBigComparator;
import com.jalbero.mobileplatform.approval.entity.ApprovalInfoDetail;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 审批类列表适配器
 * <p>
 * Tip:通过cBox的Gone、Visble，Check控制,临时维护了列表的多选状态
 */
public class ApprovalMultiAdapter extends BaseAdapter {
	/** 上下文 */
	private Context adapterContext;
	/** 布局填充器 */
	private LayoutInflater adapterLayoutInflater;
	/** 维护的对象数据链表 */
	private List<ApprovalInfoDetail> dataList;

	/** 是否打开多选框 */
	private Boolean IsMultiState = false;

	/**
	 * 已选中项的位置
	 */
	private List<Integer> selectedList;

	/**
	 * Returns the adapter's own list object, so edits made by the caller change the selection
	 * directly.
	 */
	public List<Integer> getSelectedList() {
		return selectedList;
	}

	/**
	 * 默认构造器
	 * 
	 * @param context
	 */
	public ApprovalMultiAdapter(Context context) {
		this(context, new ArrayList<ApprovalInfoDetail>());
	}

	/**
	 * 全参构造器
	 * 
	 * @param context
	 *            上下文
	 * @param dataList
	 *            维护链表
	 */
	public ApprovalMultiAdapter(Context context, List<ApprovalInfoDetail> dataList) {
		// The given list is kept by reference, so later changes the caller makes to it show up
		// here.
		this.dataList = dataList;
		adapterContext = context;
		adapterLayoutInflater = (LayoutInflater) adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedList = new ArrayList<Integer>();
	}

	/** ItemView持有者 */
	public class ItemViewHolder {
		/** 文件名 */
		public TextView fileName;
		/** 申请人 */
		public TextView applyUserName;
		/** 申请时间 */
		public TextView applyDate;
		/** 选择按钮 */
		public CheckBox cbSelect;
	}

	/**
	 * Scratch field reassigned on every getView call; it only holds the holder of the row being
	 * bound at that moment.
	 */
	private ItemViewHolder holder;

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
		// Ids are plain positions, so they shift when removeItem drops an earlier entry.
		return position;
	}

	/**
	 * 向适配器提供当前层级对应的ItemView视图，通过CheckBox的选中事件维护多选状态
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as tag, set when it was first inflated below.
		if (convertView != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = adapterLayoutInflater.inflate(R.layout.approval_list_item, null);
			holder = new ItemViewHolder();
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.applyUserName = (TextView) convertView.findViewById(R.id.apply_user_name);
			holder.applyDate = (TextView) convertView.findViewById(R.id.apply_date);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_is_select);

			convertView.setTag(holder);
		}

		ApprovalInfoDetail detailInfoObject = dataList.get(position);

		if (detailInfoObject != null) {
			String fileNameString = detailInfoObject.getFileName();
			String applyUserNameString = detailInfoObject.getApplyUserName();
			String applyDateString = detailInfoObject.getApplyDate();

			holder.fileName.setText(fileNameString);
			holder.applyUserName.setText(applyUserNameString);
			holder.applyDate.setText(applyDateString);

			// 文件类型 显示不同的图片
			int indexString = fileNameString.lastIndexOf(".");
			String fileTypeString = "";
			// Requiring the dot past index 0 skips names with no dot and names whose only dot is
			// first. For example, "plan.pdf" gives "PDF", while ".profile" and "readme" leave the
			// type empty for getFileImg.
			if (indexString > 0) {
				fileTypeString = fileNameString.substring(indexString + 1).toUpperCase();
			}
			ImageView pFileImg = (ImageView) convertView.findViewById(R.id.file_ico);
			int imgId = FileBrowserCommnon.getFileImg(fileTypeString);
			pFileImg.setImageResource(imgId);

			//多选框状态变更事件
			holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				// The listener is replaced on each bind before setChecked runs below, so a
				// recycled checkbox never reports to the position it showed earlier. The contains
				// check keeps each position in the list once.
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// 设置选择了多少个选项
					if (isChecked) {
						if (!selectedList.contains(position)) {
							selectedList.add(position);
						}
					} else {
						// The cast makes remove work by value, dropping the Integer position
						// rather than the element at that index.
						selectedList.remove((Integer) position);
					}
				}

			});

			// 设置多选按钮的状况
			if (IsMultiState) {
				// Checked state is rebuilt from selectedList. setChecked only re-fires the
				// listener when the state actually changes, and then it just re-adds or removes
				// this same position.
				holder.cbSelect.setVisibility(View.VISIBLE);

				Boolean isSelected=selectedList.contains(position);
				if (isSelected==null) {
					holder.cbSelect.setChecked(false);
				} else {
					if (isSelected) {
						holder.cbSelect.setChecked(true);
					} else {
						holder.cbSelect.setChecked(false);
					}
				}
			} else {
				// With multi-select off, unchecking a box that was still checked fires the
				// listener, so this position leaves selectedList as the row is drawn.
				holder.cbSelect.setChecked(false);
				holder.cbSelect.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 获取当前是否在多选状态
	 * 
	 * @return
	 */
	public Boolean getIsMultiState() {
		return IsMultiState;
	}

	/**
	 * 定义当前是否在多选状态
	 * 
	 * @param isMultiState
	 */
	public void setIsMultiState(Boolean isMultiState) {
		IsMultiState = isMultiState;
	}

	/**
	 * 选中全部
	 */
	public void selectAll() {
		// 处理未选中状态的选项，进行存入处理
		for (int i = 0; i < dataList.size(); i++) {
			// Positions already present are skipped so each index appears once; the visible
			// checkboxes change only after a refresh.
			if (!selectedList.contains(i)) {
				selectedList.add(i);
			}
		}
	}

	/**
	 * 清除全部选中
	 * 
	 */
	public void clearAll() {
		// Only the positions are cleared; checkboxes show it after the list is redrawn.
		selectedList.clear();
	}

	/**
	 * 删除指定option的Item
	 * 
	 * @param index
	 */
	public void removeItem(int index) {
		dataList.remove(index);
		// Positions above the removed one move down by one. For example, selected [1, 3, 5] with
		// index 3 removed becomes [1, 5] and then [1, 4].
		selectedList.remove((Integer) index);
		for (int i = 0; i < selectedList.size(); i++) {
			if (selectedList.get(i) > index) {
				selectedList.set(i, selectedList.get(i) - 1);
			}
		}
		this.notifyDataSetChanged();
	}

	public List<ApprovalInfoDetail> getDataList() {
		return dataList;
	}

	public void setDataList(List<ApprovalInfoDetail> dataList) {
		// 使用比较器对list进行排序
		Collections.sort(dataList, comparator);
		// The sort runs on the caller's list itself, so its order changes too. The adapter then
		// keeps its own copy; neither the view nor selectedList is refreshed here.
		List<ApprovalInfoDetail> dataListTemp = new ArrayList<ApprovalInfoDetail>();
		dataListTemp.addAll(dataList);
		this.dataList = dataListTemp;
	}


	/** 排序比较器 */
	private ApprovalInfoDetailBigComparator comparator = new ApprovalInfoDetailBigComparator();


}
