/*
 * Binds ApprovalInfoDetail records to list rows that show use start time, use end time, applicant
 * name and apply date, with an optional checkbox on each row for multi-selection. Selection is a
 * list of row positions shared by the checkbox listeners set in getView, by selectAll and by
 * clearSelection, and getView reads it back while selection mode is on. setItems sorts with
 * ApplyDateComparator and keeps its own copy. Neither setItems nor the selection methods redraw
 * the list, so the caller must call notifyDataSetChanged afterwards.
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
import com.jalbero.mobileplatform.approval.comparator.ApplyDateComparator;
import com.jalbero.mobileplatform.approval.download.ApprovalInfoDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfflineApprovalAdapter extends BaseAdapter {
	private List<ApprovalInfoDetail> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holder of the row currently being bound; getView reassigns it on each call, so it only
	 * refers to the right row during that call.
	 */
	private OfflineViewHolder currentHolder;
	private Boolean selectionMode = false;
	/**
	 * Stores positions, not records, so after setItems reorders or replaces the data a stored
	 * index refers to whatever record now sits at that position.
	 */
	private List<Integer> selectedPositions;
	private ApplyDateComparator comparator = new ApplyDateComparator();

	public OfflineApprovalAdapter(Context context, List<ApprovalInfoDetail> items) {
		super();
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedPositions = new ArrayList<Integer>();
	}

	public List<Integer> getSelectedPositions() {
		return selectedPositions;
	}

	/**
	 * Starts with an empty mutable list, so getCount returns 0 until setItems is called.
	 */
	public OfflineApprovalAdapter(Context context) {
		this(context, new ArrayList<ApprovalInfoDetail>());
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a record's id changes when setItems re-sorts the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as its tag. A fresh row is inflated once, and
		// its child views are looked up and cached in a new holder.
		if (convertView != null) {
			this.currentHolder = (OfflineViewHolder) convertView.getTag();
		} else {
			convertView = this.inflater.inflate(
					R.layout.offline_approval_list_item, null);

			this.currentHolder = new OfflineViewHolder();
			this.currentHolder.startTimeView = (TextView) convertView
					.findViewById(R.id.offline_start_time);
			this.currentHolder.endTimeView = (TextView) convertView
					.findViewById(R.id.offline_end_time);
			this.currentHolder.userNameView = (TextView) convertView
					.findViewById(R.id.apply_user_name);
			this.currentHolder.applyDateView = (TextView) convertView
					.findViewById(R.id.apply_date);
			this.currentHolder.selectBox = (CheckBox) convertView
					.findViewById(R.id.cb_is_select);

			convertView.setTag(this.currentHolder);
		}

		final ApprovalInfoDetail mItem = this.items.get(position);
		if (mItem != null) {

			this.currentHolder.startTimeView.setText(mItem
					.getUseStartTime());
			this.currentHolder.endTimeView.setText(mItem.getUseEndTime());
			this.currentHolder.userNameView.setText(mItem.getApplyUserName());
			this.currentHolder.applyDateView.setText(mItem.getApplyDate());

			// The listener is replaced before the setChecked calls below, so the change caused by
			// binding is reported against this row's position rather than the position the
			// recycled view showed last.
			this.currentHolder.selectBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								if (!selectedPositions.contains(position)) {
									selectedPositions.add(position);
								}
							} else {
								selectedPositions.remove(Integer
										.valueOf(position));
							}
						}
					});

			if (this.selectionMode) {
				this.currentHolder.selectBox.setVisibility(View.VISIBLE);
				Boolean isSelected = this.selectedPositions.contains(position);

				if (isSelected == null) {
					this.currentHolder.selectBox.setChecked(false);
				} else {
					if (isSelected.booleanValue()) {
						this.currentHolder.selectBox.setChecked(true);
					} else {
						this.currentHolder.selectBox.setChecked(false);
					}
				}
			} else {
				// Outside selection mode, setChecked(false) fires the listener set just above,
				// which removes this position from selectedPositions, so drawing a row while
				// selection mode is off also deselects it.
				this.currentHolder.selectBox.setChecked(false);
				this.currentHolder.selectBox.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public Boolean getSelectionMode() {
		return this.selectionMode;
	}

	public void setSelectionMode(Boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	/**
	 * Adds each index from 0 to size minus 1 that is not already present; with 3 items and [1]
	 * selected, the result is [1, 0, 2].
	 */
	public void selectAll() {
		for (int i = 0; i < this.items.size(); i++) {
			if (!selectedPositions.contains(i)) {
				this.selectedPositions.add(i);
			}
		}
	}

	public void clearSelection() {
		this.selectedPositions.clear();
	}

	public List<ApprovalInfoDetail> getItems() {
		return items;
	}

	public void setItems(List<ApprovalInfoDetail> items) {
		// Sorts the caller's list in place, so the caller also sees the new order. The adapter
		// then keeps a separate copy, so later changes to the caller's list do not reach it.
		Collections.sort(items, comparator);
		
		List<ApprovalInfoDetail> newItems = new ArrayList<ApprovalInfoDetail>();
		newItems.addAll(items);
		this.items = newItems;
	}

	public class OfflineViewHolder {
		public TextView startTimeView;
		public TextView endTimeView;
		public TextView userNameView;
		public TextView applyDateView;
		public CheckBox selectBox;
	}
}
