/*
 * Binds a list of maps to rows showing a title, a count and an image, and draws a badge with the
 * count when it is above zero. The from keys and to view ids are read by index: slot 0 is the
 * title, slot 1 the count and slot 2 the image. Both arrays therefore need at least three entries.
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
import com.jalbero.mobileplatform.ui.BadgeView;

import java.util.List;
import java.util.Map;

/**
 * BadgeListViewAdapter
 */
public class BadgeAdapter extends BaseAdapter {
	private List<Map<String, Object>> mApprovalTitleList;

	private Context mContext;

	private PlatformApp mApplication;

	private LayoutInflater mInflater;

	/**
	 * 存储数据的key
	 */
	private String[] keyString;

	/**
	 * view id
	 */
	private int[] valueViewID;

	private int mResource;

	public BadgeAdapter(Context c, List<Map<String, Object>> approvalTitles,
			int resource, String[] from, int[] to, PlatformApp application) {
		this.mApprovalTitleList = approvalTitles;
		this.mContext = c;
		this.mInflater =  (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyString = new String[from.length];
		valueViewID = new int[to.length];
		mApplication = application;
		mResource = resource;
		// The key and id arrays are copied, so later edits to the caller's arrays do not change
		// which entries and views get bound.
		System.arraycopy(from, 0, keyString, 0, from.length);
		System.arraycopy(to, 0, valueViewID, 0, to.length);
	}

	@Override
	public int getCount() {
		return mApprovalTitleList.size();
	}

	@Override
	public Object getItem(int position) {
		return mApprovalTitleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void removeItem(int index) {
		// Removes from the list given to the constructor, which is kept by reference, then
		// redraws.
		mApprovalTitleList.remove(index);
		this.notifyDataSetChanged();
	}

	private class ItemViewHolder {
		TextView approvalTitle;// 标题
		TextView approvalBadge;// 徽章
		BadgeView badge;
		ImageView imgGo;
	}

	private ItemViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(mResource, null);
			holder = new ItemViewHolder();

			holder.approvalTitle = (TextView) convertView
					.findViewById(valueViewID[0]);
			holder.approvalBadge = (TextView) convertView
					.findViewById(valueViewID[1]);
			// One BadgeView is built per inflated row around the count view, and it is reused
			// whenever the row is recycled.
			holder.badge = new BadgeView(mContext, holder.approvalBadge);
			holder.imgGo = (ImageView) convertView.findViewById(valueViewID[2]);
			convertView.setTag(holder);
		}

		Map<String, Object> mapToList = mApprovalTitleList.get(position);

		if (mapToList != null) {
			String approvalTitleString = (String) mapToList
					.get(keyString[0]);
			
			// The count and image entries must be Integer values; both are unboxed here.
			int badgeCount = ((Integer)mapToList
					.get(keyString[1])).intValue();

			int imgID = ((Integer)mapToList
					.get(keyString[2])).intValue();

			holder.approvalTitle.setText(approvalTitleString);

			holder.approvalBadge.setText(String.valueOf(badgeCount));

			holder.imgGo.setImageResource(imgID);

			// A count of zero or below hides the badge, which clears one left over on a recycled
			// row. The plain count text is set in both cases.
			if (badgeCount > 0) {
				holder.badge.setText(String.valueOf(badgeCount));
				holder.badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				holder.badge.show();
			} else {
				holder.badge.hide();
			}

		}

		return convertView;
	}

}
