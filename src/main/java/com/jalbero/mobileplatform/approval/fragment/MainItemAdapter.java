/*
 * Fills a grid of entries, each a map with an image resource id under "itemImage" and a label
 * under "itemText", reusing row views through a holder kept in the view tag. The entry whose label
 * equals the approvalManage string gets a BadgeView on its icon showing the pending count passed
 * to the constructor. Rows that carry a badge are not recycled for other entries, so the badge
 * stays with the approval entry.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.ui.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainItemAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    private ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Set to true once getView has drawn the approval entry; nothing in this class resets it.
     */
    private boolean mHasApprovalItem;
    private BadgeView approvalBadge;
    /**
     * Pending count shown on the badge, fixed at construction.
     */
    private int mIapprovalBadge;

    public MainItemAdapter(Context context, ArrayList<HashMap<String, Object>> mlstImageItem,
                             int iapprovalBadge) {
        super();
        lstImageItem = mlstImageItem;
        mContext = context;
        mIapprovalBadge = iapprovalBadge;
        layoutInflater = LayoutInflater.from(context);
        mHasApprovalItem = false;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        if (lstImageItem != null) {
            return lstImageItem.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return lstImageItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolderItem viewHolderItem = null;
        boolean bIsApproval = isApprovalItem(lstImageItem.get(position));
        // A row carrying the approval badge is not reused for another item.
        if (convertView != null && !bIsApproval
                && ((ItemViewHolderItem) convertView.getTag()).badge != null) {
            convertView = null;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gvapp_item,
                    null);
            viewHolderItem = new ItemViewHolderItem();
            viewHolderItem.fileIcon = (ImageView) convertView
                    .findViewById(R.id.ItemImage);
            viewHolderItem.fileName = (TextView) convertView.findViewById(R.id.ItemText);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ItemViewHolderItem) convertView.getTag();
        }
        HashMap<String, Object> item = lstImageItem.get(position);
        if (item != null) {
            viewHolderItem.fileIcon
                    .setImageResource((Integer) item.get("itemImage"));

            viewHolderItem.fileName.setText(item.get("itemText").toString());
        }

        // 待审批气泡提高挂载标签
        if (bIsApproval) {
            mHasApprovalItem = true;
            // The badge and the 7-pixel top margin on the icon are set up once per row view; later
            // binds of that row reuse them.
            if (viewHolderItem.badge == null) {
                // 设置图像位置
                RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                btnLayout.setMargins(0, 7, 0, 0);
                viewHolderItem.fileIcon.setLayoutParams(btnLayout);
                viewHolderItem.badge = new BadgeView(mContext, viewHolderItem.fileIcon);
                viewHolderItem.badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            }
            approvalBadge = viewHolderItem.badge;

            // A count of zero hides the badge. Counts above 99 are capped in the text, so 150
            // shows "99+" while 7 shows "7".
            if (mIapprovalBadge != 0) {
                String strBadgeText = String.valueOf(mIapprovalBadge);
                if (mIapprovalBadge > 99) {
                    strBadgeText = "99+";
                }

                approvalBadge.setText(String.valueOf(strBadgeText));
                approvalBadge.show();
            } else {
                approvalBadge.hide();
            }
        }
        return convertView;
    }

    /**
     * A null entry is never the approval item; otherwise the label's text is compared with the
     * approvalManage resource string.
     */
    private boolean isApprovalItem(HashMap<String, Object> item) {
        return item != null && item.get("itemText").toString().equals(mContext.getResources()
                .getString(R.string.approvalManage));
    }

    private class ItemViewHolderItem {
        ImageView fileIcon;
        TextView fileName;
        BadgeView badge;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
