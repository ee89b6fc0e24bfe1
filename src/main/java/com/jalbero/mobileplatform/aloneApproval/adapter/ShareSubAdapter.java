/*
 * Shows ShareSubBean names in a list. When showType is given "right", each row gets a delete icon
 * and tapping it removes that row. Type-4 items on that side also show their process type in a
 * toast when the name is tapped. The list supplied by setList is changed in place by deletions, so
 * the caller's own reference sees the removals.
 */
package com.jalbero.mobileplatform.aloneApproval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;

public class ShareSubAdapter extends BaseAdapter {

	private ArrayList<ShareSubBean> mList;
	private String type;
	private Context mContext;

	public ShareSubAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setList(ArrayList<ShareSubBean> list) {
		mList = list;
	}

	public void showType(String type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		// With no list set, the adapter reports zero rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_granted_item, null);
			holder = new ItemViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.iv1 = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Only the "right" side shows the delete icon. INVISIBLE still keeps its space so rows on
		// both sides line up. The leading icon is always hidden.
		if ("right".equals(type)) {
			holder.iv1.setVisibility(View.VISIBLE);
		} else {
			holder.iv1.setVisibility(View.INVISIBLE);
		}
		holder.icon.setVisibility(View.GONE);

		// Deletes the position captured at bind time. The redraw that follows rebinds every row,
		// so the remaining rows get listeners with their new positions.
		holder.iv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mList.remove(position);
				notifyDataSetChanged();
			}
		});

		// The name listener is only attached for type-4 rows on the right side. Other rows have it
		// cleared, so a recycled row keeps no listener set by an earlier bind.
		if (mList.get(position).getType() == 4 && "right".equals(type)) {
			holder.tv1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checks the type again at click time, because the item at this position may
					// have changed since the row was bound.
					if (mList.get(position).getType() != 4) {
						return;
					} else {
						int pid = mList.get(position).getPId();

						String message = "";
						String content = mContext.getString(R.string.processType_);
						// Process ids 1 to 5 each map to a title string. Any other id leaves the
						// message empty, and then no toast is shown.
						switch (pid) {
						case 1:
							message = content
									+ mContext.getString(R.string.decryption_title);
							break;
						case 2:
							message = content
									+ mContext.getString(R.string.offline_title);
							break;
						case 3:
							message = content
									+ mContext.getString(R.string.dense_title);// 密集
							break;
						case 4:
							message = content
									+ mContext.getString(R.string.print_out_title);
							break;
						case 5:
							message = content
									+ mContext.getString(R.string.out_title);
							break;

						default:
							break;
						}

						// Shows the toast only when a title was chosen, for example pid 2 shows
						// the processType_ prefix followed by the offline title.
						if (message.length() != 0) {
							ToastUtil.show(mContext, Toast.LENGTH_SHORT,
									message);
						}
					}
				}
			});
		} else {
			// Clearing clickability as well stops a recycled row from taking taps meant for an
			// earlier type-4 item.
			holder.tv1.setOnClickListener(null);
			holder.tv1.setClickable(false);
		}

		String name = mList.get(position).getName();
		holder.tv1.setText(name);

		return convertView;
	}

	/**
	 * iv1 is the delete icon, tv1 shows the name, and icon is always hidden by getView.
	 */
	private class ItemViewHolder {
		private TextView tv1;
		private ImageView icon;
		private ImageView iv1;
	}

}
