/*
 * Feeds a ListView of machine-code entries and handles both ordinary taps and multi-select
 * deletion. While the shared DelBottomMenuPopWin is showing, bound rows display checkboxes and
 * taps toggle selection. setChoice keeps each bean's choice flag, the position-keyed mHashMap, and
 * the bar's count and select-all box in step, and it caps selections at IConstant.APPROVAL_MAXNUM.
 * Tapping a row's main area opens MachineCodeModifyActivity for that entry, and the delete button
 * asks for confirmation before passing the entry's id to the fragment's delete request. The item,
 * detail and delete click paths share one lastClickTime, so an accepted tap on any of them blocks
 * all three for 900 ms.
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
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MachineCodeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ArrayList<MachineCodeBean> mList;
    /**
     * Maps each selected list position to its bean. A key is only meaningful while mList keeps the
     * same order, and getCheckedData returns this map itself, not a copy.
     */
    private HashMap<Integer, MachineCodeBean> mHashMap = new HashMap<>();
    private String mApprovalType;
    private ListView mlistView;
    private long lastClickTime;

    /**
     * Set only by the three-argument constructor. The delete confirmation calls DelMachineCodeHTTP
     * on it.
     */
    MachineCodeFragment m_machineCodeFragment;

    public MachineCodeAdapter(Context context, ListView listView) {
        mContext = context;
        mlistView = listView;
        // Both constructors register this adapter as the list's item click listener.
        mlistView.setOnItemClickListener(this);
    }

    public MachineCodeAdapter(Context context, ListView listView, MachineCodeFragment machineCodeFragment) {
        mContext = context;
        mlistView = listView;
        mlistView.setOnItemClickListener(this);
        m_machineCodeFragment = machineCodeFragment;
    }

    public void setList(ArrayList<MachineCodeBean> list) {
        // The list is kept by reference. Call notifyDataSetChanged after changing it.
        this.mList = list;
    }

    public void setApprovalType(String approvaltype) {
        this.mApprovalType = approvaltype;
    }

    public void setChoice(int position, boolean b) {
        // A selection past the cap is ignored with no message, while deselecting always goes
        // through. Example: with APPROVAL_MAXNUM entries already in the map, setChoice(5, true)
        // changes nothing.
        if (b && mHashMap.size() >= IConstant.APPROVAL_MAXNUM) {
            return;
        }
        mList.get(position).setChoice(b);
        if (b) {
            mHashMap.put(position, mList.get(position));
        } else {
            mHashMap.remove(position);
        }
        // The select-all box turns on when every row is selected or the cap is reached. Example:
        // with 3 rows all chosen, the size 3 equals the list size, so the box is checked. After
        // one is removed the size is 2, so the box is cleared.
        if (mHashMap.size() == mList.size() || mHashMap.size() == IConstant.APPROVAL_MAXNUM) {
            DelBottomMenuPopWin.getInstance(mContext).setCheck(true);
        } else {
            DelBottomMenuPopWin.getInstance(mContext).setCheck(false);
        }
        DelBottomMenuPopWin.getInstance(mContext).setCheckedNum(mHashMap.size());
    }

    public void setAllCB(boolean b) {
        // Each row goes through setChoice. On a list longer than the cap, the first
        // APPROVAL_MAXNUM rows by position are selected and the rest are skipped.
        for (int i = 0; i < mList.size(); i++) {
            setChoice(i, b);
        }
        notifyDataSetChanged();
    }

    public HashMap<Integer, MachineCodeBean> getCheckedData() {
        return mHashMap;
    }

    /**
     * Only the map is emptied. The beans' choice flags and the bar's count keep their values.
     */
    public void cleanMap() {
        if (mHashMap != null) {
            mHashMap.clear();
        }
    }

    @Override
    public int getCount() {
        return (null != mList ? mList.size() : 0);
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
        final ItemViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.machine_item, null);
            holder = new ItemViewHolder();
            holder.layoutNormal = convertView.findViewById(R.id.layout_normalType);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.machinecode = (TextView) convertView.findViewById(R.id.apply_machine_code);
            holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_ico);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_is_select);
            holder.m_btnDel = (Button) convertView.findViewById(R.id.btnDel);
            holder.m_layout_filemain = (LinearLayout) convertView.findViewById(R.id.layout_filemain);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        //删除机器码
        holder.m_btnDel.setOnClickListener(new btnDelOnClickListener(position));
        //查看机器码详细信息
        holder.m_layout_filemain.setOnClickListener(new layFileMainOnClickListener(position));


        // Select mode is read from whether the shared bottom bar is showing. Rows must be rebound
        // after the bar opens or closes before their checkboxes appear or disappear.
        if (DelBottomMenuPopWin.getInstance(mContext).isShowing()) {
            //显示多选框
            holder.cbSelect.setVisibility(View.VISIBLE);
            boolean ischeck = mList.get(position).isChoice();
            holder.cbSelect.setChecked(ischeck);
        } else {
            //隐藏多选框
            holder.cbSelect.setVisibility(View.GONE);
        }

        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean newCheck = holder.cbSelect.isChecked();
                setChoice(position, newCheck);
                // The box is reset from the bean after setChoice, so a check blocked by the cap
                // reverts to unchecked.
                holder.cbSelect.setChecked(mList.get(position).isChoice());
            }
        });


        holder.layoutNormal.setVisibility(View.VISIBLE);
        // 用户名
        String userName = mList.get(position).getUserName();
        holder.fileIcon.setImageResource(R.drawable.machinecode);
        holder.userName.setText(userName);
        String MachineCode = mList.get(position).getMachineCode();
        holder.machinecode.setText(MachineCode);

        return convertView;
    }


    private class ItemViewHolder {
        private View layoutNormal;
        private TextView userName;
        private TextView machinecode;
        private ImageView fileIcon;
        private CheckBox cbSelect;
        private Button m_btnDel;
        private LinearLayout m_layout_filemain;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (isFastDoubleClick()) {
            return;
        }
        if (DelBottomMenuPopWin.getInstance(mContext).isShowing()) {
            boolean isChecked = mList.get(position).isChoice();
            // Unlike the checkbox path, a tap past the cap shows a message stating the limit.
            if (!isChecked && mHashMap.size() >= IConstant.APPROVAL_MAXNUM) {
                ToastUtil.show(mContext, String.format(mContext.getString(R.string.delmachinecode_max), IConstant.APPROVAL_MAXNUM));
                return;
            }
            setChoice(position, !isChecked);
            // Only the visible row is updated directly, instead of rebinding the whole list.
            updateItemView(position, !isChecked);
        } else {
            MachineCodeBean item = mList.get(position);

            if (item == null) {
                ToastUtil.showError(mContext,
                        mContext.getString(R.string.bean_error));
                return;
            }
        }
    }

    private void updateItemView(int position, boolean isChecked) {
        // Converts the adapter position to a child index, because getChildAt counts only visible
        // rows. Example: if the first visible position is 10, position 12 maps to child 2.
        int index = position - mlistView.getFirstVisiblePosition();
        if (index >= 0) {
            ItemViewHolder holder = (ItemViewHolder) mlistView.getChildAt(index).getTag();
            holder.cbSelect.setChecked(isChecked);
        }
    }


    /**
     * 判断是否双击
     */
    private boolean isFastDoubleClick() {
        // Example: an accepted click at 1000 ms sets lastClickTime. A click at 1500 gives 500 and
        // is rejected, and lastClickTime stays at 1000, so clicks are accepted again from 1900. A
        // zero or negative difference counts as a new click.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 900) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    //查看机器码的详细信息
    class layFileMainOnClickListener implements View.OnClickListener {
        int m_iposition;

        public layFileMainOnClickListener(int iposition) {
            m_iposition = iposition;
        }

        @Override
        public void onClick(View v) {
            if (isFastDoubleClick()) {
                return;
            }
            // The position is checked at click time, since the list may have shrunk after the row
            // was bound.
            if (m_iposition >= mList.size())
                return;

            MachineCodeBean item = mList.get(m_iposition);

            if (item == null || m_iposition == -1) {
                ToastUtil.showError(mContext,
                        mContext.getString(R.string.bean_error));
                return;
            }

            Intent intent = new Intent(mContext, MachineCodeModifyActivity.class);
            // Mode 0 and the entry's uuid, customer name and code are passed as extras.
            intent.putExtra("Mode", 0);

            intent.putExtra("Uuid", item.getUuid());
            intent.putExtra("Customer", item.getUserName());
            intent.putExtra("MachineCode", item.getMachineCode());

            // The bean also goes through the static PlatformApp.machinecodeBean. The context is
            // cast to OutSendFileDetailActivity, which receives the result under request code
            // 1001.
            PlatformApp.machinecodeBean = item;
            ((OutSendFileDetailActivity) mContext).startActivityForResult(intent,
                    1001);
        }

    }


    class btnDelOnClickListener implements View.OnClickListener {
        int m_iposition;

        public btnDelOnClickListener(int iposition) {
            m_iposition = iposition;
        }

        @Override
        public void onClick(View v) {

            if (isFastDoubleClick()) {
                return;
            }

            final BaseDialog baseDialog = new BaseDialog((OutSendFileDetailActivity) mContext);
            baseDialog.setTitle(R.string.note);
            baseDialog.setMessage(mContext.getString(R.string.delMachineCodeNote));
            baseDialog.setNegativeButton(null);
            baseDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bounds are checked when the user confirms rather than when the dialog is
                    // built, since the list may change in between.
                    if (m_iposition >= mList.size())
                        return;

                    MachineCodeBean item = mList.get(m_iposition);

                    if (item == null || m_iposition == -1) {
                        ToastUtil.showError(mContext,
                                mContext.getString(R.string.bean_error));
                    } else {
                        // The delete request uses the bean's id, which is "" when the stored id
                        // was null or empty.
                        m_machineCodeFragment.DelMachineCodeHTTP(item.getId());
                    }

                    // The dialog closes after either outcome.
                    baseDialog.dismiss();

                }
            });

        }
    }


}
