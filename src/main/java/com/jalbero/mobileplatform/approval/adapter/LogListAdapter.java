/*
 * Binds ApprovalRecordB records to log_list_item rows: a bracketed type name, a content line, two
 * more text fields and a result icon. The icon depends on the record's flag and on the app-wide
 * PlatformApp.SelectLanguage value read at bind time, so a language change shows only on rows
 * bound afterwards. setItems sorts with ApplyInfoDateComparator and stores a copy; the
 * one-argument constructor starts with an empty list. There is no selection state.
 */
package com.jalbero.mobileplatform.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.comparator.ApplyInfoDateComparator;
import com.jalbero.mobileplatform.approval.download.ApprovalRecordB;
import com.jalbero.mobileplatform.util.ApprovalTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogListAdapter extends BaseAdapter {

	private List<ApprovalRecordB> items;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder currentHolder;
	/**
	 * Used only by setItems; the constructors keep the list in the order given.
	 */
	private ApplyInfoDateComparator comparator = new ApplyInfoDateComparator();

	public LogListAdapter(Context context) {
		this(context, new ArrayList<ApprovalRecordB>());
	}

	public LogListAdapter(Context context, List<ApprovalRecordB> items) {
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		// A recycled row brings its ViewHolder in its tag; a new row is inflated and its views are
		// cached once.
		if (convertView != null) {
			currentHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.log_list_item, null);
			currentHolder = new ViewHolder();
			currentHolder.approvalType = (TextView) convertView
					.findViewById(R.id.approval_type);
			currentHolder.applyContent = (TextView) convertView
					.findViewById(R.id.apply_content);
			currentHolder.applyUser = (TextView) convertView
					.findViewById(R.id.apply_user_name);
			currentHolder.applyDate = (TextView) convertView
					.findViewById(R.id.apply_date);
			currentHolder.resultIcon = (ImageView) convertView
					.findViewById(R.id.approval_result);
			convertView.setTag(currentHolder);
		}

		// Null entries are skipped, so such a row keeps whatever the recycled view last showed.
		ApprovalRecordB item = items.get(position);
		if (item != null) {
			// The label is the name ApprovalTypes returns for the record's version, wrapped in
			// square brackets.
			currentHolder.approvalType.setText("["
					+ ApprovalTypes.getTypeName(context, item.getVersion())
					+ "]");
			// Version 3 shows owner name and code joined by " - ", so name "A" and code "7" give
			// "A - 7"; every other version shows the remark.
			if(3 == item.getVersion()){
				currentHolder.applyContent.setText(item.getOwnerName() + " - " + item.getOwnerCode());
			}else{
				currentHolder.applyContent.setText(item.getRemark());
			}
			// The applicant and date views are filled from description and code, not from fields
			// with those names.
			currentHolder.applyUser.setText(item.getDescription());
			currentHolder.applyDate.setText(item.getCode());
			// Flags 1 and 3 show the pass icons, flag 2 the not-pass icons. SelectLanguage picks the
			// variant: 2 and 3 have their own drawables, and any other value uses the same
			// drawable as 1.
			switch (item.getFlagA()) {
			case 1:
				if(PlatformApp.SelectLanguage == 1){
					currentHolder.resultIcon
						.setImageResource(R.drawable.pass);
				}else if(PlatformApp.SelectLanguage == 2){
					currentHolder.resultIcon
					.setImageResource(R.drawable.pass_tw);
				}else if(PlatformApp.SelectLanguage == 3){
					currentHolder.resultIcon
					.setImageResource(R.drawable.pass_en);
				}else{
					currentHolder.resultIcon
					.setImageResource(R.drawable.pass);
				}
				break;
			case 2:
				if(PlatformApp.SelectLanguage == 1){
					currentHolder.resultIcon
						.setImageResource(R.drawable.refuse_hint);
				}else if(PlatformApp.SelectLanguage == 2){
					currentHolder.resultIcon
					.setImageResource(R.drawable.not_pass_tw);
				}else if(PlatformApp.SelectLanguage == 3){
					currentHolder.resultIcon
					.setImageResource(R.drawable.not_pass_en);
				}else{
					currentHolder.resultIcon
					.setImageResource(R.drawable.refuse_hint);
				}
				break;
			case 3:
				if(PlatformApp.SelectLanguage == 1){
					currentHolder.resultIcon
						.setImageResource(R.drawable.pass);
				}else if(PlatformApp.SelectLanguage == 2){
					currentHolder.resultIcon
					.setImageResource(R.drawable.pass_tw);
				}else if(PlatformApp.SelectLanguage == 3){
					currentHolder.resultIcon
					.setImageResource(R.drawable.pass_en);
				}else{
					currentHolder.resultIcon
					.setImageResource(R.drawable.pass);
				}
				break;
			// Any other flag ignores SelectLanguage.
			default:
				currentHolder.resultIcon
						.setImageResource(R.drawable.refuse_hint);
				break;
			}
		}

		return convertView;
	}

	public void setItems(List<ApprovalRecordB> items) {
		// Sorts the caller's list in place before copying, so the caller sees the new order too;
		// the copy keeps later caller edits out of the adapter.
		Collections.sort(items, comparator);
		List<ApprovalRecordB> destList = new ArrayList<ApprovalRecordB>();
		destList.addAll(items);
		this.items = destList;
	}

	public class ViewHolder {
		public TextView approvalType;
		public TextView applyContent;
		public TextView applyUser;
		public TextView applyDate;
		/**
		 * Private, yet getView can set it, because an enclosing class may access the private
		 * members of its inner class.
		 */
		private ImageView resultIcon;
	}

}
