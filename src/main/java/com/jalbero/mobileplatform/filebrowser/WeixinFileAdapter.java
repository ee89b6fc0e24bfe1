/*
 * Adapter that renders each File of a caller-owned list as a row of a shared item layout, showing
 * only its normal section. Each row shows the name, an icon chosen by extension (or a folder
 * icon), the last-modified time and, for plain files, the size. setList stores the caller's list
 * by reference, so getCount follows the caller's later changes once notifyDataSetChanged is
 * called. getItem and getItemId return placeholders, so callers index their own list.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.util.CustomUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 微信列表适配器
 *
 */
public class WeixinFileAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<File> mList;

    public WeixinFileAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference, not copied; while it is null, getCount reports 0, so getView
     * is never asked for a row.
     */
    public void setList(ArrayList<File> files) {
        this.mList = files;
    }

    @Override
    public int getCount() {
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and cached in the tag; recycled rows
        // reuse the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.approval_alone_item, null);
            viewHolder = new ItemViewHolder();
            viewHolder.layoutNormal = convertView.findViewById(R.id.layout_normalType);
            viewHolder.layoutOffline = convertView.findViewById(R.id.layout_offline);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            viewHolder.tvApply = (TextView) convertView.findViewById(R.id.tv_apply);
            viewHolder.applyUserName = (TextView) convertView.findViewById(R.id.apply_user_name);
            viewHolder.applyDate = (TextView) convertView.findViewById(R.id.apply_date);
            viewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.file_ico);
            viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_is_select);
            viewHolder.offlineStartTime = (TextView) convertView.findViewById(R.id.offline_start_time);
            viewHolder.offlineEndTime = (TextView) convertView.findViewById(R.id.offline_end_time);
            viewHolder.offlineName = (TextView) convertView.findViewById(R.id.offline_applyName);
            viewHolder.offlineDate = (TextView) convertView.findViewById(R.id.offline_applyDate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // The layout serves other lists too, so the checkbox, apply label and offline section are
        // hidden on every bind, because a recycled row keeps its old visibility.
        viewHolder.cbSelect.setVisibility(View.GONE);
        viewHolder.tvApply.setVisibility(View.GONE);
        viewHolder.layoutNormal.setVisibility(View.VISIBLE);
        viewHolder.layoutOffline.setVisibility(View.GONE);
        File file = mList.get(position);
        String fileName = file.getName();
        // The icon is first picked from the extension via CustomUtil.getType2 and
        // FileBrowserCommnon.getFileImg, then replaced for directories; an empty name, as
        // File("/") has, gets the unknown icon and text.
        if (!TextUtils.isEmpty(fileName)) {
            viewHolder.fileName.setText(fileName);
            viewHolder.fileIcon.setImageResource(FileBrowserCommnon.getFileImg(CustomUtil.getType2(fileName)));
            if (file.isDirectory()) {
                viewHolder.fileIcon.setImageResource(R.drawable.ic_folder_default);
            }
        } else {
            viewHolder.fileIcon.setImageResource(R.drawable.ic_file_unknow);
            viewHolder.fileName.setText(mContext.getString(R.string.unknow_fileName));
        }
        // The pattern gives a 24-hour year-month-day hour:minute string. It goes into the
        // applyUserName view and the size goes into applyDate, so these fields carry different
        // meanings here.
        String modifiedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(file.lastModified());
        if (!TextUtils.isEmpty(modifiedTime)) {
            viewHolder.applyUserName.setText(modifiedTime);
        }
        String fileSize = CustomUtil.showSize(file.length());

        viewHolder.applyDate.setText(fileSize);
        // File.length is not meaningful for directories, so the size is hidden for them;
        // visibility is set in both branches because rows are recycled.
        if(file.isDirectory()){
            viewHolder.applyDate.setVisibility(View.GONE);
        }else {
            viewHolder.applyDate.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so getView avoids repeated findViewById calls.
     */
    private class ItemViewHolder {
        private View layoutNormal, layoutOffline;
        private TextView fileName;
        private TextView applyUserName, offlineStartTime, offlineEndTime;
        private TextView applyDate, offlineName, offlineDate;
        private ImageView fileIcon;
        private CheckBox cbSelect;
        private TextView tvApply;
    }
}
