/*
 * Backs a ListView of pending approvals and adds a selection mode that is tied to the
 * BottomMenuPopWin singleton. The constructor makes the adapter the list's item click listener.
 * setItems supplies the rows, and getCount treats a missing list as empty. Checked state is held
 * twice: as a flag on each ApprovalConfig and as a map keyed by position. setItemChecked keeps
 * both in step and pushes the checked count and the check-all state to the popup. While the popup
 * is hidden, a click opens DecodeDetailActivity and hands the row over through static PlatformApp
 * fields instead of intent extras.
 */
package com.jalbero.mobileplatform.aloneApproval.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommon;
import com.jalbero.mobileplatform.util.FileUtils;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单个审批的Adapter
 */
public class ApprovalAloneAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    private Context context;
    private ListView listView;
    private String approvalType;
    private ArrayList<ApprovalConfig> items;
    /**
     * Keys are list positions, so entries only match rows while the items list stays the same;
     * each value is the same object whose isChecked flag is set.
     */
    private HashMap<Integer, ApprovalConfig> checkedItems = new HashMap<Integer, ApprovalConfig>();
    @SuppressWarnings("rawtypes")
    private LinkedList historyPositions = new LinkedList();
    /**
     * Time of the last click that isRapidClick accepted; rejected clicks leave it unchanged.
     */
    private long lastClickTime;

    /**
     * Registering here replaces any item click listener already set on the ListView.
     */
    public ApprovalAloneAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.listView.setOnItemClickListener(this);
    }

    /**
     * 填充数据
     */
    public void setItems(ArrayList<ApprovalConfig> items) {
        // Only the reference is stored; checkedItems and the items' checked flags are not reset,
        // which is what clearChecked is for.
        this.items = items;
    }

    public void setApprovalType(String approvalType) {
        this.approvalType = approvalType;
    }

    /**
     * 根据位置设置选中状态
     */
    public void setItemChecked(int position, boolean isChecked) {
        // A request to check is dropped without touching the item flag once the map holds
        // MAX_CHECKED entries, so callers read the flag back to learn the outcome; unchecking
        // always goes through.
        if (isChecked && checkedItems.size() >= ApprovalConstants.MAX_CHECKED)
            return;
        items.get(position).setChecked(isChecked);
        if (isChecked)
            checkedItems.put(position, items.get(position));
        else
            checkedItems.remove(position);
        // Check-all turns on when every row is checked or the cap is reached; for example, with 3
        // rows and all 3 checked it is on even if MAX_CHECKED is larger.
        if (checkedItems.size() == items.size() || checkedItems.size() == ApprovalConstants.MAX_CHECKED)
            BottomMenuPopWin.getInstance(context).setCheckAll(true);
        else
            BottomMenuPopWin.getInstance(context).setCheckAll(false);
        BottomMenuPopWin.getInstance(context).setCheckedNum(checkedItems.size());
    }

    /**
     * 全选或全不选操作
     */
    public void setAllChecked(boolean isChecked) {
        // Each position goes through the cap guard, so checking all fills positions from the top
        // until the map reaches MAX_CHECKED; re-putting an already checked position does not grow
        // the map.
        for (int i = 0; i < items.size(); i++) {
            setItemChecked(i, isChecked);
        }
        // Redraws every row, because setItemChecked changes only the data and the popup.
        this.notifyDataSetChanged();
    }

    public HashMap<Integer, ApprovalConfig> getCheckedItems() {
        return checkedItems;
    }

    /**
     * Empties the map only; the isChecked flags on the items stay as they were.
     */
    public void clearChecked() {
        if (checkedItems != null)
            checkedItems.clear();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself; no stable id comes from the data.
        return position;
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AloneViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.approval_alone_item, null);
            holder = new AloneViewHolder();
            holder.layoutNormalType = convertView.findViewById(R.id.layout_normalType);
            holder.layoutOffline = convertView.findViewById(R.id.layout_offline);
            holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            // Captures the layout's default colors once per inflated row so that each bind can
            // restore them.
            holder.fileNameColors = holder.fileName.getTextColors();
            holder.applyUserName = (TextView) convertView.findViewById(R.id.apply_user_name);
            holder.applyDate = (TextView) convertView.findViewById(R.id.apply_date);
            holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_ico);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_is_select);

            holder.offlineStartTime = (TextView) convertView.findViewById(R.id.offline_start_time);
            holder.offlineEndTime = (TextView) convertView.findViewById(R.id.offline_end_time);
            holder.offlineApplyName = (TextView) convertView.findViewById(R.id.offline_applyName);
            holder.offlineApplyDate = (TextView) convertView.findViewById(R.id.offline_applyDate);
            historyPositions.add(position);
            convertView.setTag(holder);
        } else {
            holder = (AloneViewHolder) convertView.getTag();
        }
        // A recycled row may still carry the blue color set for the print "unlimited" case, so the
        // default is restored before binding.
        holder.fileName.setTextColor(holder.fileNameColors);
        // Checkboxes show only in selection mode, which means while the bottom popup is showing;
        // otherwise they are hidden.
        if (BottomMenuPopWin.getInstance(context).isShowing()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            boolean checked = items.get(position).isChecked();
            holder.checkBox.setChecked(checked);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        final AloneViewHolder finalHolder = holder;
        // The listener is rebound on every bind so that it captures the current position; reading
        // the flag back after setItemChecked undoes the tick when the cap rejected it.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = finalHolder.checkBox.isChecked();
                setItemChecked(position, checked);
                finalHolder.checkBox.setChecked(items.get(position).isChecked());
            }
        });

        // Offline approvals use their own time-range layout, and print and all other types share
        // the normal layout.
        if (ApprovalConstants.TYPE_OFFLINE.equals(approvalType)) {
            holder.layoutNormalType.setVisibility(View.GONE);
            holder.layoutOffline.setVisibility(View.VISIBLE);
            String beginTime = items.get(position).getOfflineBeginTime();
            holder.offlineStartTime.setText(beginTime);
            String endTime = items.get(position).getOfflineEndTime();
            holder.offlineEndTime.setText(endTime);
            String applyName = items.get(position).getApplyName();
            holder.offlineApplyName.setText(applyName);

            String applyDate = items.get(position).getApplyDate();
            holder.offlineApplyDate.setText(applyDate);
        } else if (ApprovalConstants.TYPE_PRINT.equals(approvalType)) {
            holder.layoutNormalType.setVisibility(View.VISIBLE);
            holder.layoutOffline.setVisibility(View.GONE);
            // Each of the three strings is parsed as an object with a "data" array; if any parse
            // fails, content stays empty and the row shows the unknown-file icon and text.
            String printFileMd5List = items.get(position).getPrintFileMd5List();
            String printAppList = items.get(position).getPrintAppList();
            String printerList = items.get(position).getPrinterList();
            String content = "";
            try {
                JSONObject jsObj = new JSONObject(printFileMd5List);
                JSONArray jsArr = jsObj.getJSONArray("data");
                // 格式数据也需能解析
                JSONObject formatObj = new JSONObject(printAppList);
                JSONArray formatArr = formatObj.getJSONArray("data");
                JSONObject formatOldObj = new JSONObject(printerList);
                JSONArray formatOldArr = formatOldObj.getJSONArray("data");
                // A non-empty list shows the first file name plus "...", so
                // {"data":[{"PrintFileName":"a.pdf"}]} becomes "a.pdf..."; an empty list shows the
                // unlimited text in blue.
                if (jsArr.length() > 0) {
                    JSONObject elem = jsArr.getJSONObject(0);
                    content = elem.getString("PrintFileName");
                    content = content + "...";
                } else {
                    holder.fileName.setTextColor(Color.parseColor("#3296FA"));
                    content = context.getString(R.string.print_unLimit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(content)) {
                holder.fileName.setText(content);
                // The icon is chosen from the extension of the displayed text.
                int iconResId = FileBrowserCommon.getFileIcon(FileUtils.getFileExtension(content));
                holder.fileIcon.setImageResource(iconResId);
            } else {
                holder.fileIcon.setImageResource(R.drawable.ic_file_unknow);
                holder.fileName.setText(context.getString(R.string.unknow_fileName));
            }
            String applyDate = items.get(position).getApplyDate();
            holder.applyDate.setText(applyDate);
            String applyName = items.get(position).getApplyName();
            holder.applyUserName.setText(applyName);
        } else {
            holder.layoutNormalType.setVisibility(View.VISIBLE);
            holder.layoutOffline.setVisibility(View.GONE);

            String name = "";
            String content = items.get(position).getFilePath();
            // The literal string "null" counts as a missing path, and the row then falls back to
            // the stored file name.
            if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                // 取文件路径中的文件名
                name = FileUtils.getFileName(content);
            } else
                name = items.get(position).getFileName();
            if (!TextUtils.isEmpty(name)){
                holder.fileName.setText(name);
                int iconResId = FileBrowserCommon.getFileIcon(FileUtils.getFileExtension(name));
                holder.fileIcon.setImageResource(iconResId);
            }else {
                holder.fileIcon.setImageResource(R.drawable.ic_file_unknow);
                holder.fileName.setText(context.getString(R.string.unknow_fileName));
            }
            String applyDate = items.get(position).getApplyDate();
            holder.applyDate.setText(applyDate);
            String applyName = items.get(position).getApplyName();
            holder.applyUserName.setText(applyName);
        }

        return convertView;
    }

    private class AloneViewHolder {
        private View layoutNormalType;
        private View layoutOffline;
        private TextView fileName;
        private ColorStateList fileNameColors;
        private TextView applyUserName;
        private TextView applyDate;
        private ImageView fileIcon;
        private CheckBox checkBox;
        private TextView offlineStartTime;
        private TextView offlineEndTime;
        private TextView offlineApplyName;
        private TextView offlineApplyDate;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A click within 900 ms of the last accepted click is ignored.
        if (isRapidClick())
            return;
        // 选择模式下切换选中状态
        if (BottomMenuPopWin.getInstance(context).isShowing()) {
            boolean isChecked = items.get(position).isChecked();
            // Unchecking is always allowed; checking while at the cap shows a toast with
            // MAX_CHECKED filled into the message.
            if (isChecked || checkedItems.size() < ApprovalConstants.MAX_CHECKED) {
                setItemChecked(position, !isChecked);
                // Updates the visible row's checkbox directly instead of redrawing the whole list.
                setVisibleItemChecked(position, !isChecked);
            } else {
                ToastUtil.show(context,
                        String.format(context.getString(R.string.approval_max), ApprovalConstants.MAX_CHECKED));
            }
        } else {// 进入审批详情界面
            ApprovalConfig config = items.get(position);
            if (config == null) {
                ToastUtil.showError(context, context.getString(R.string.bean_error));
            } else {
                // The click is ignored silently only when both path and file name are empty and
                // the type is neither offline nor print.
                if (TextUtils.isEmpty(config.getFilePath()) && !ApprovalConstants.TYPE_OFFLINE.equals(approvalType)
                        && TextUtils.isEmpty(config.getFileName()) && !ApprovalConstants.TYPE_PRINT.equals(approvalType))
                    return;
                Intent intent = new Intent(context, DecodeDetailActivity.class);
                intent.putExtra("ApprovalType", approvalType);
                // This static field is overwritten on every click that opens the detail screen.
                PlatformApp.aloneApprovalCache = config;
                // 详情界面及其页面读PlatformApp.decodeBean：同一份任务数据
                PlatformApp.decodeBean = new DecodeBean(config.getMap());
                context.startActivity(intent);
            }
        }
    }

    /**
     * 设置可见项选中状态
     */
    private void setVisibleItemChecked(int position, boolean isChecked) {
        // ListView children cover only the visible rows, so the adapter position is shifted by the
        // first visible position; a negative index means the row is scrolled above the view.
        int visibleIndex = position - listView.getFirstVisiblePosition();
        if (visibleIndex >= 0) {
            // 获取可视范围内的item
            View view = listView.getChildAt(visibleIndex);
            AloneViewHolder holder = (AloneViewHolder) view.getTag();
            holder.checkBox.setChecked(isChecked);
        }

    }

    /**
     * 900毫秒内的重复点击视为快速点击
     */
    private boolean isRapidClick() {
        // Example: if the last accepted click was at 1000 ms, a click at 1500 gives 500 and is
        // ignored, and a click at 1950 gives 950 and is accepted. An interval of zero or less also
        // counts as accepted.
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (0 < interval && interval < 900) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
