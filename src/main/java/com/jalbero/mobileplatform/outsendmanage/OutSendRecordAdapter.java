/*
 * Binds a list of outgoing-file records to a ListView and opens a detail screen when a row is
 * tapped. The constructor registers the adapter as the list's item-click listener. setList
 * replaces the backing list by reference without notifying, so the caller must call
 * notifyDataSetChanged itself. Rows reuse the approval item layout. A tap hands the chosen record
 * to OutSendRecordAboutActivity through the static PlatformApp.outsendrecordBeanBean field rather
 * than through the intent.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;

public class OutSendRecordAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ArrayList<OutSendRecordBean> m_List;
    private ListView mlistView;
    private String m_strTitleType;
    public OutSendRecordAdapter(Context context, ListView listViewLog) {
        this.mContext = context;
        this.mlistView = listViewLog;
        listViewLog.setOnItemClickListener(this);
    }
    public void setList(ArrayList<OutSendRecordBean> list) {
        this.m_List = list;
    }


    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index m_List directly, so they rely on
        // getCount to keep positions in range.
        return m_List != null ? m_List.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return m_List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // Recycled rows keep their holder in the view tag. Every holder field is set again below,
        // because a reused row still shows the previous record's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.approval_alone_item, null);
            viewHolder = new ItemViewHolder();
            viewHolder.layoutNormal = convertView.findViewById(R.id.layout_normalType);
            viewHolder.layoutOffline = convertView.findViewById(R.id.layout_offline);
            viewHolder.m_tv_apply = convertView.findViewById(R.id.tv_apply);
            viewHolder.fileName = convertView.findViewById(R.id.file_name);
            viewHolder.applyUserName = convertView.findViewById(R.id.apply_user_name);
            viewHolder.applyDate = convertView.findViewById(R.id.apply_date);
            viewHolder.fileIcon = convertView.findViewById(R.id.file_ico);
            viewHolder.cbSelect = convertView.findViewById(R.id.cb_is_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        viewHolder.cbSelect.setVisibility(View.GONE);
        viewHolder.m_tv_apply.setText(mContext.getString(R.string.Fabricator));
        viewHolder.layoutNormal.setVisibility(View.VISIBLE);

        viewHolder.layoutOffline.setVisibility(View.GONE);

        String strFileName = m_List.get(position).getFileName();
        // getFileName already maps null and the text null to empty, so a missing name shows the
        // unknown-file-name string. The icon is the same in both cases.
        if (!TextUtils.isEmpty(strFileName)) {
            viewHolder.fileName.setText(strFileName);
            viewHolder.fileIcon.setImageResource(R.drawable.outsendfile);
        }
        else
        {
            viewHolder.fileIcon.setImageResource(R.drawable.outsendfile);
            viewHolder.fileName.setText(mContext.getString(R.string.unknow_fileName));
        }


        String strNickName = m_List.get(position).getOperator();
        viewHolder.applyUserName.setText(strNickName);
        viewHolder.applyDate.setText(m_List.get(position).getReqTime());
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //为避免快速双击打开多个activity，此处加入防止快点监听
        if (isFastDoubleClick()) {
            return;
        }
        // A null bean shows an error toast and opens nothing.
        OutSendRecordBean bean = this.m_List.get(position);
        if (bean == null) {
            ToastUtil.showError(mContext, mContext.getString(R.string.bean_error));
            return;
        }

        Intent intent = new Intent(mContext, OutSendRecordAboutActivity.class);

        // The record must be stored in the static field before startActivity, because the detail
        // screen reads it in onCreate and finishes if it is null.
        PlatformApp.outsendrecordBeanBean = m_List.get(position);
        mContext.startActivity(intent);
    }

    private long lastClickTime;

    /**
     * Returns true when less than 900 ms have passed since the last accepted click, and in that
     * case lastClickTime is not moved. Example: after a click accepted at t, a tap at t+500 is
     * ignored and a tap at t+950 is accepted, because the gap is 950. The first tap is compared
     * against 0 and passes, and a gap of zero or less after a clock change is also accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 900) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private class ItemViewHolder {
        private View layoutNormal;//正常显示布局
        private View layoutOffline;//离线显示布局
        private TextView fileName;//文件名
        private TextView applyUserName;//申请人
        private TextView applyDate;//申请时间
        private ImageView fileIcon;//文件类型图标
        private CheckBox cbSelect;//是否选择
        private TextView m_tv_apply;//文件操作者标识
    }
}
