/*
 * Fills a list view with the names of ShareSubBean entries and reuses row views through a holder
 * kept in each row's tag. The string given to setPermission decides whether rows can be edited.
 * When it equals "right", each row shows a delete icon that removes its entry from the list passed
 * to setItems and refreshes the view. In that mode, rows whose type is 4 also get a title click
 * that shows a toast chosen by the entry's PId. With any other permission the delete icon is
 * hidden and titles cannot be clicked.
 */
package com.jalbero.mobileplatform.aloneApproval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;

/**
 * 授权用户对象列表适配器
 *
 */
public class GrantedListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Only the exact value "right" turns on editing; null or any other string leaves the rows
	 * read-only.
	 */
	private String permission;
	/**
	 * Kept by reference, so deletions made through the row delete icons also change the caller's
	 * list.
	 */
	private ArrayList<ShareSubBean> items;

	public GrantedListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setItems(ArrayList<ShareSubBean> items) {
		this.items = items;
	}

	/**
	 * 设置权限，right表示可编辑
	 */
	public void setPermission(String permission) {
		this.permission = permission;
	}

	@Override
	public int getCount() {
		// Returns 0 until setItems supplies a non-null list, so the view shows no rows instead of
		// reading a null list.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GrantedViewHolder viewHolder;
		// A null convertView means there is no row to reuse, so a new row is inflated and its
		// child views are cached in a holder set as the tag; a recycled row only reads that holder
		// back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_granted_item, null);
			viewHolder = new GrantedViewHolder();
			viewHolder.leftIcon = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.imageView2);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GrantedViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may still carry the state of a
		// different entry.
		if ("right".equals(permission)) {
			// 可编辑
			viewHolder.deleteIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
		}
		viewHolder.leftIcon.setVisibility(View.GONE);
		// A new listener is set on every bind so that the captured position matches the row's
		// current entry; a removal shifts the later entries down, and notifyDataSetChanged rebinds
		// them with their new positions.
		viewHolder.deleteIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				items.remove(position);
				notifyDataSetChanged();
			}
		});
		if (items.get(position).getType() == 4 && "right".equals(permission)) {
			viewHolder.titleView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The type is read again at click time rather than trusting the check made
					// when the row was bound.
					if (items.get(position).getType() != 4) {
						return;
					}
					String info = "";
					int type = items.get(position).getPId();
					String prefix = context.getString(R.string.processType_);
					// PId values 1 to 5 each add one title string to the shared prefix; for
					// example, PId 3 gives the prefix plus dense_title. Any other value leaves
					// info empty, so no toast appears.
					switch (type) {
					case 1:
						info = prefix
								+ context.getString(R.string.decryption_title);
						break;
					case 2:
						info = prefix
								+ context.getString(R.string.offline_title);
						break;
					case 3:
						info = prefix
								+ context.getString(R.string.dense_title);
						break;
					case 4:
						info = prefix
								+ context.getString(R.string.print_out_title);
						break;
					case 5:
						info = prefix
								+ context.getString(R.string.out_title);
						break;
					}
					if (info.length() != 0) {
						ToastUtil.show(context, 0, info);
					}
				}
			});
		} else {
			// The listener and clickability are cleared because a recycled row may still hold the
			// title listener of an earlier type-4 entry.
			viewHolder.titleView.setOnClickListener(null);
			viewHolder.titleView.setClickable(false);
		}
		String content = items.get(position).getName();
		viewHolder.titleView.setText(content);
		return convertView;
	}

	private class GrantedViewHolder {
		private TextView titleView;
		private ImageView leftIcon;
		private ImageView deleteIcon;
	}
}
