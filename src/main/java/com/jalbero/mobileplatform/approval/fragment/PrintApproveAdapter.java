/*
 * Lists print-approval entries of three kinds (files, print applications and printers), choosing
 * each row's kind from the bean's typeLimit string. The user ticks rows, which writes "true" or
 * "false" into each bean's isUsed field. The constructor registers the adapter as the ListView's
 * item-click listener. Each row's download button passes its position to the PrintApproveLimit
 * given at construction. setItems must be called before rows can be drawn, and the select helpers
 * change that list in place and then refresh the view.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.PrintApproveLimit;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommon;
import com.jalbero.mobileplatform.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PrintApproveAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private int lastPosition;
    private ArrayList<PrintMessageBean> items;
    private Context context;
    private HashMap<Integer, PrintMessageBean> itemMap = new HashMap<Integer, PrintMessageBean>();
    private ListView listView;
    private long lastClickTime;
    /**
     * readOnly disables each row's checkbox, while hideCheckBox removes the checkbox from the row
     * layout.
     */
    private boolean readOnly;
    private boolean hideCheckBox;
    private PrintApproveLimit limit;

    public PrintApproveAdapter(Context context, ListView listView, PrintApproveLimit limit, boolean readOnly) {
        this.context = context;
        this.listView = listView;
        this.readOnly = readOnly;
        listView.setOnItemClickListener(this);
        this.limit = limit;
    }

    /**
     * Only the reference is stored, so selection changes made here are visible through the
     * caller's list.
     */
    public void setItems(ArrayList<PrintMessageBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws nothing until setItems has supplied
        // data.
        return (items != null ? items.size() : 0);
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
        lastPosition = position;
        View view;
        ViewHolder holder;
        // Rows are recycled: a view is inflated only when none is offered, and the holder kept in
        // its tag avoids repeated findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.print_approve_listview, null);
            holder = new ViewHolder();
            holder.layout = view.findViewById(R.id.layout_offline);
            holder.nameText = (TextView) view.findViewById(R.id.print_name);
            holder.applyNameText = (TextView) view.findViewById(R.id.print_applyName);
            holder.icon = (ImageView) view.findViewById(R.id.offline_fileIcon);
            holder.downloadButton = (Button) view.findViewById(R.id.btnDowload);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_is_print_select);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // A new listener per bind captures this row's position and replaces the one left from the
        // view's previous row.
        DownloadClickListener downloadClickListener = new DownloadClickListener(position);
        holder.downloadButton.setOnClickListener(downloadClickListener);
        String fileName = "";
        String fileDetails = "";
        String type = items.get(position).gettypeLimit();
        // File rows show name and modify time, app rows show name and memo, and printer rows show
        // name and type label; any other type leaves both texts blank.
        if (type.equals("PrintFileMD5List")) {
            fileName = items.get(position).getPrintFileName();
            fileDetails = items.get(position).getPrintFileModifyTime();
        } else if (type.equals("PrintAppList")) {
            fileName = items.get(position).getPrintAppName();
            fileDetails = items.get(position).getPrintAppMemo();
        } else if (type.equals("PrinterList")) {
            fileName = items.get(position).getPrinterName();
            String printerType = items.get(position).getPrinterType();
            // Printer type codes "1" to "4" map to the local, network, shared and virtual labels,
            // and any other value is shown unchanged.
            if (printerType.equals("1")) {
                printerType = context.getString(R.string.local_printer);
            } else if (printerType.equals("2")) {
                printerType = context.getString(R.string.network_printer);
            } else if (printerType.equals("3")) {
                printerType = context.getString(R.string.shared_printer);
            } else if (printerType.equals("4")) {
                printerType = context.getString(R.string.virtual_printer);
            }
            fileDetails = printerType;
        }
        if (readOnly) {
            holder.checkBox.setEnabled(false);
        }
        if (hideCheckBox) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        // The listener is replaced before setChecked below, so the recycled view's old listener
        // cannot write this row's state into another row's bean.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    items.get(position).setIsUsed("true");
                } else {
                    items.get(position).setIsUsed("false");
                }
            }
        });
        if (items.size() != 0) {
            if (items.get(position).getIsUsed().equals("true")) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        // Only file rows keep the download button; app and printer rows hide it.
        if (type.equals("PrintAppList") || type.equals("PrinterList")) {
            holder.downloadButton.setVisibility(View.GONE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
        // The icon is picked from the extension of the shown name, for apps and printers too, and
        // an empty name clears both the text and the icon.
        if (!TextUtils.isEmpty(fileName)) {
            holder.nameText.setText(fileName);
            String suffix = FileUtils.getFileExtension(fileName);
            int imageID = FileBrowserCommon.getFileIcon(suffix);
            holder.icon.setImageResource(imageID);
        } else {
            holder.nameText.setText("");
            holder.icon.setImageDrawable(null);
        }
        holder.applyNameText.setText(fileDetails);
        return view;
    }

    private class ViewHolder {
        private View layout;
        private TextView nameText;
        private TextView applyNameText;
        private Button downloadButton;
        private CheckBox checkBox;
        private ImageView icon;
    }

    public void setHideCheckBox(Boolean hide) {
        hideCheckBox = hide;
        notifyDataSetChanged();
    }

    public void unselectAll() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setIsUsed("false");
        }
        notifyDataSetChanged();
    }

    /**
     * At most the first 20 rows are marked: with 35 items, rows 0 to 19 become "true" and rows 20
     * to 34 keep their state.
     */
    public void selectAll() {
        int count = items.size();
        if (count > 20) {
            count = 20;
        }
        for (int i = 0; i < count; i++) {
            items.get(i).setIsUsed("true");
        }
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isQuickClick()) {
        }
    }

    /**
     * A click within 900 ms of the last recorded click counts as quick and leaves the recorded
     * time unchanged. For example, clicks at 1000, 1500 and 2200 ms give a 500 ms gap (quick) and
     * then a 1200 ms gap (not quick, so 2200 is recorded). A gap of zero or less is treated as not
     * quick.
     */
    private boolean isQuickClick() {
        boolean result = false;
        long crruentTime = System.currentTimeMillis();
        long tmp = crruentTime - lastClickTime;
        if (0 < tmp && tmp < 900) {
            result = true;
        } else {
            lastClickTime = crruentTime;
        }
        return result;
    }

    class DownloadClickListener implements View.OnClickListener {
        int position = -1;

        public DownloadClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the row position is passed, not the bean, so the receiver resolves it against
            // its own data.
            limit.DownloadReq(position);
        }
    }
}
