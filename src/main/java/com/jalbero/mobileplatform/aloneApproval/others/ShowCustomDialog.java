/*
 * Opens a dialog that lists machine codes or software entries: the title and the adapter's row
 * layout both depend on the type string.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

import android.content.Context;
import android.widget.ListView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.adapter.MachineSoftwareAdapter;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.viewer.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 机器码、软件白名单等列表的查看对话框
 */
public class ShowCustomDialog {

    private Context mContext;

    public ShowCustomDialog(Context context) {
        mContext = context;
    }

    /**
     * 弹出列表对话框，只有一个确定按钮
     *
     * @param list 每行一个map，显示的键由type决定（见MachineSoftwareAdapter）
     * @param type IConstant.MachineCode为机器码，IConstant.SoftWare、BlockSoftWare为软件
     */
    public void MachineSoftDialog(ArrayList<HashMap<String, String>> list, String type) {
        // BaseDialog创建时即已显示
        BaseDialog dialog = new BaseDialog(mContext);
        // Any type other than MachineCode, including both software types, gets the software title.
        dialog.setTitle(IConstant.MachineCode.equals(type) ? R.string.machineCodeTitle : R.string.softwareTitle);
        MachineSoftwareAdapter adapter = new MachineSoftwareAdapter(mContext, type);
        adapter.setHashMap(list);
        // The ListView is built in code and becomes the dialog's whole custom content.
        ListView listView = new ListView(mContext);
        listView.setAdapter(adapter);
        dialog.setCustomView(listView);
        // The dialog is already showing, so these calls change a visible dialog.
        dialog.Hide_btnNag();
    }
}
