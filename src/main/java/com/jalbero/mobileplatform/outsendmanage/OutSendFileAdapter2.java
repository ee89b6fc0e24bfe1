/*
 * Shows SoftWareBean rows in a ListView and, while DelBottomMenu is showing, lets the user tick
 * rows up to ApprovalConstants.MAX_CHECKED. Each tick is stored twice: as the bean's choice flag,
 * which getView reads to draw the checkbox, and in selectedItems keyed by row position, whose size
 * is pushed to DelBottomMenu after every accepted change. Row clicks reach onItemClick, while the
 * delete button and the content area get per-position listeners in getView, and all three share
 * one 900 ms click throttle. Both row listeners cast the context, so the host must be an
 * OutSendFileDetailActivity.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;
import com.jalbero.mobileplatform.viewer.ConfirmDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list of SoftWareBean rows with selection in edit mode. Selection is reported to DelBottomMenu,
 * and the adapter registers itself as the list's item click listener.
 */
public class OutSendFileAdapter2 extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;

    private ArrayList<SoftWareBean> items;

    private ListView listView;

    /**
     * Keys are list positions, not bean ids; setItems does not touch this map, so its keys keep
     * referring to positions of the earlier list until clearSelection runs.
     */
    private HashMap<Integer, SoftWareBean> selectedItems = new HashMap<Integer, SoftWareBean>();

    /**
     * Time in milliseconds of the last accepted click, shared by row clicks, delete buttons and
     * content-area clicks through isFastClick.
     */
    private long lastClickTime;

    /**
     * The adapter installs itself as the list's item click listener here. setItems must run before
     * the list draws, because only getCount tolerates a null list.
     */
    public OutSendFileAdapter2(Context context, ListView listView, DeleteCallback mDeleteCallback) {
        this.context = context;
        this.listView = listView;
        this.listView.setOnItemClickListener(this);
        this.deleteCallback = mDeleteCallback;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear after
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<SoftWareBean> items) {
        this.items = items;
    }

    /**
     * Receives only the bean id once the user confirms a delete; it is set only in the
     * constructor.
     */
    DeleteCallback deleteCallback;

    /**
     * 更改选中项
     *
     * @param position 索引
     * @param checked
     */
    public void setItemChecked(int position, boolean checked) {
        // 判断当前个数是否已经超过或达到上限
        if (checked && selectedItems.size() >= ApprovalConstants.MAX_CHECKED) {
            // When the cap is reached, a tick request stops here without touching the bean or the
            // menu. Unticking always goes through.
            return;
        }
        // The bean flag is set first because getView draws the checkbox from it, not from
        // selectedItems.
        items.get(position).setChoice(checked);
        if (checked) {
            selectedItems.put(position, items.get(position));
        } else {
            // Removing a position that was never selected leaves the map unchanged, so a repeated
            // untick does no harm.
            selectedItems.remove(position);
        }
        // Select-all is ticked only when every row is selected or when the selection cap is reached.
        if (selectedItems.size() == items.size() || selectedItems.size() == ApprovalConstants.MAX_CHECKED) {
            DelBottomMenu.getInstance(context).setAllChecked(true);
        } else {
            DelBottomMenu.getInstance(context).setAllChecked(false);
        }
        // Runs for every accepted change, so the menu's count follows selectedItems.
        DelBottomMenu.getInstance(context).setCheckedNum(selectedItems.size());
    }

    /**
     * 全选/全不选
     *
     * @param checkedAll
     */
    public void setAllChecked(boolean checkedAll) {
        // Each row passes through setItemChecked, so select-all obeys the cap. With a cap of N and
        // more than N rows, rows 0 to N-1 are ticked and the later calls return early; unticking
        // clears every row.
        for (int i = 0; i < items.size(); i++) {
            setItemChecked(i, checkedAll);
        }
        // One refresh after the loop redraws all visible checkboxes from the beans' flags.
        notifyDataSetChanged();
    }

    public HashMap<Integer, SoftWareBean> getSelectedItems() {
        return selectedItems;
    }

    public void clearSelection() {
        // Only empties the map; the beans' choice flags and DelBottomMenu's count stay as they
        // are.
        if (selectedItems != null) {
            selectedItems.clear();
        }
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
        // The position doubles as the id, so ids follow row order rather than the bean.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled, so child views are looked up once and cached in a ViewHolder set as
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.software_item, null);
            holder = new ViewHolder();
            holder.layoutRoot = convertView.findViewById(R.id.layout_normalType);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.file_ico);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_is_select);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btnDel);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_filemain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are replaced on every bind because a recycled row may now show a different
        // position.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(position));
        // 点 文件内容区域
        holder.contentLayout.setOnClickListener(new ModifyClickListener(position));
        // Checkboxes appear only in edit mode, and their state comes from the bean so a recycled
        // row does not keep an old tick.
        if (DelBottomMenu.getInstance(context).isShowing()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            boolean checked = items.get(position).isChoice();
            holder.checkBox.setChecked(checked);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the state after the tap toggled the box.
                setItemChecked(position, holder.checkBox.isChecked());
            }
        });

        holder.layoutRoot.setVisibility(View.VISIBLE);

        // 为空时依次取下一个字段显示
        String softwareLabel = items.get(position).getDescriptor();
        // The label falls back from description to name, signature, then MD5. The getters
        // never return null, so trim() is always called on a string.
        if (softwareLabel.trim().equals("")) {
            softwareLabel = items.get(position).getSoftName();
            if (softwareLabel.trim().equals("")) {
                softwareLabel = items.get(position).getSoftSig();
                if (softwareLabel.trim().equals("")) {
                    softwareLabel = items.get(position).getSoftMD5();
                }
            }
        }
        // Every row gets the same icon, whatever the bean holds.
        holder.icon.setImageResource(R.drawable.trustsoftware);
        holder.nameText.setText(softwareLabel);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row click inside the throttle window is dropped entirely.
        if (isFastClick()) {
            return;
        }
        // In edit mode a row click toggles that row's tick. Outside edit mode the click only
        // checks that the row has a bean.
        if (DelBottomMenu.getInstance(context).isShowing()) {
            boolean checked = items.get(position).isChoice();
            // 判断当前个数是否已经超过或达到上限
            if (!checked && selectedItems.size() >= ApprovalConstants.MAX_CHECKED) {
                // The cap is also checked here so the user sees a toast; setItemChecked on its own
                // would refuse without feedback.
                String message = String.format(context.getString(R.string.delmachinecode_max), ApprovalConstants.MAX_CHECKED);
                ToastUtil.show(context, message);
                return;
            }
            setItemChecked(position, !checked);
            // The visible checkbox is set directly because no notifyDataSetChanged follows this
            // toggle.
            updateCheckBox(position, !checked);
        } else {
            SoftWareBean bean = items.get(position);
            if (bean == null) {
                ToastUtil.showError(context, context.getString(R.string.bean_error));
                return;
            }
        }
    }

    /**
     * 更新可见项的选框状态
     *
     * @param position
     * @param checked
     */
    private void updateCheckBox(int position, boolean checked) {
        // Converts the list position into an index among the visible children. A negative index
        // means the row is scrolled off the top and has no view to update.
        int index = position - listView.getFirstVisiblePosition();
        if (index >= 0) {
            ViewHolder holder = (ViewHolder) listView.getChildAt(index).getTag();
            holder.checkBox.setChecked(checked);
        }
    }

    private class ViewHolder {
        private View layoutRoot;
        private ImageView icon;//类型标识
        private TextView nameText;//名称
        private CheckBox checkBox;//选框
        private Button deleteButton;//删除按键
        private LinearLayout contentLayout;//文件区域
    }

    /**
     * 防止点击过快
     *
     * @return
     */
    private boolean isFastClick() {
        boolean isExigency = false;
        long now = System.currentTimeMillis();
        long timeD = now - lastClickTime;
        // A gap under 900 ms counts as too fast and leaves lastClickTime alone, so the window is
        // measured from the last accepted click. Clicks at 1000, 1500 and 2000 ms are accepted,
        // rejected, then accepted. A gap of zero or less, such as two clicks in the same
        // millisecond, is accepted and resets the time.
        if (timeD > 0 && timeD < 900) {
            isExigency = true;// 点击过快
        } else {
            lastClickTime = now;
        }
        return isExigency;
    }


    /**
     * 删除软件登记
     */
    class DeleteClickListener implements View.OnClickListener {
        int position = -1;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (isFastClick()) {
                return;
            }
            // The cast requires the host activity to be OutSendFileDetailActivity.
            final ConfirmDialog dialog = new ConfirmDialog((OutSendFileDetailActivity) context);
            dialog.setTitle(R.string.note);
            dialog.setMessage(context.getString(R.string.delSoftwareNote));
            dialog.setCancelListener(null);
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked against the current list when the user confirms,
                    // because the list may have shrunk since the row was bound. dismiss is called
                    // only inside this check.
                    if (position < items.size()) {
                        SoftWareBean bean = items.get(position);
                        if (bean == null || position == -1) {
                            ToastUtil.showError(context, context.getString(R.string.bean_error));
                        } else {
                            // The callback carries out the delete and receives only the bean's id.
                            deleteCallback.requestDelete(bean.getId());
                        }
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 修改软件登记
     */
    class ModifyClickListener implements View.OnClickListener {
        int position = -1;

        public ModifyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (isFastClick()) {
                return;
            }
            // Checks the position against the current list for the same reason as the delete
            // listener.
            if (position < items.size()) {
                SoftWareBean bean = items.get(position);
                if (bean == null || position == -1) {
                    ToastUtil.showError(context, context.getString(R.string.bean_error));
                } else {
                    Intent intent = new Intent(context, SoftWareModifyActivity.class);
                    intent.putExtra("Mode", 0);
                    intent.putExtra("Uuid", bean.getUuid());
                    // The bean goes through the static PlatformApp.softwareBean field, and only
                    // Mode and Uuid travel as extras. The result comes back to the host activity
                    // under request code 1002.
                    PlatformApp.softwareBean = bean;
                    ((OutSendFileDetailActivity) context).startActivityForResult(intent, 1002);
                }
            }
        }
    }
}
