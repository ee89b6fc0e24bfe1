/*
 * Backs a ListView with rows from one of three approval lists (print-limit entries, downloadable
 * files, or sensitive-send files), picking the list through two mode flags that the setters switch
 * and that getCount, getItem, getView and onItemClick all read, with the download list taking
 * precedence. File rows show a name, a formatted size and a type icon. Tapping a folder row, or a
 * row's download button, hands the position to the PrintApproveLimit callback. Print rows instead
 * carry a checkbox whose state lives in each bean as the string "true" or "false"; toggling it
 * writes the bean and passes the whole list back to the callback. PrintNotLimit and PrintAllLimit
 * bulk-edit those flags and then redraw, using the row type that getView last recorded.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.ui.BubblePopupWindow;
import com.jalbero.mobileplatform.util.CustomUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *离线审批Listview适配器
 */
public class PrintApproveListview extends BaseAdapter implements
        AdapterView.OnItemClickListener {
    private Context mContext;
    private ListView mlistView;
    private ArrayList<PrintMessageBean> m_ListPrint;
    private ArrayList<DownloadFileBean> m_ListDownloadFile;
    private ArrayList<SensitiveSendBean> m_ListSensitive;
    /**
     * Mode flags: when bIsDownloadFile is true the download list is used whatever bIsSensitive
     * says. setListPrint clears only bIsDownloadFile, so after an earlier setListSensitive call
     * the sensitive list is still the one shown.
     */
    private boolean bIsDownloadFile;
    private boolean bIsSensitive;
    /**
     * Set through PrintShow; when true, print rows are drawn without their checkboxes.
     */
    private boolean bChange ;
    private int mApprovalType;
    private PrintApproveLimit mPrintLimit;
    /**
     * When true, print-row checkboxes still show their state but are disabled, so they cannot be
     * toggled.
     */
    private boolean mFromAloneLogs;
    /**
     * Type string of the print row most recently bound by getView. The bulk select methods write
     * every bean as if it had this type.
     */
    private String m_strTitleType;
    private int pos;
    private HashMap<Integer, SensitiveSendBean> mHashMapSen = new HashMap<Integer, SensitiveSendBean>();

    public PrintApproveListview(Context context, ListView listView, PrintApproveLimit PrintLimit,
            boolean fromAloneLogs) {
        mContext = context;
        mlistView = listView;
        mFromAloneLogs = fromAloneLogs;
        // The adapter registers itself as the item-click listener, so folder taps reach
        // onItemClick without further setup.
        mlistView.setOnItemClickListener(this);
        mPrintLimit = PrintLimit;
    }

    public void setApprovalType(int ApprovalType){
    	this.mApprovalType = ApprovalType;
    }
    public void setListPrint(ArrayList<PrintMessageBean> ListPrint) {
        this.bIsDownloadFile = false;
        this.m_ListPrint = ListPrint;
    }

    public void setListDownloadFile(
            ArrayList<DownloadFileBean> ListDownloadFile) {
        this.bIsDownloadFile = true;
        this.m_ListDownloadFile = ListDownloadFile;
    }

    public void setListSensitive(
            ArrayList<SensitiveSendBean> ListSensitive) {
        this.bIsSensitive = true;
        this.m_ListSensitive = ListSensitive;
    }


    /**
     * Returns 0 for a mode whose list has not been set yet, so the ListView can be attached before
     * data arrives.
     */
    @Override
    public int getCount() {
        if (bIsDownloadFile) {
            return m_ListDownloadFile != null ? m_ListDownloadFile.size() : 0;
        }else if (bIsSensitive) {
            return m_ListSensitive != null ? m_ListSensitive.size() : 0;
        } else {
            return m_ListPrint != null ? m_ListPrint.size() : 0;
        }
    }

    /**
     * Unlike getCount, this indexes the active list directly, so the list must be set and the
     * position must fall within its current range.
     */
    @Override
    public Object getItem(int position) {
        if (bIsDownloadFile) {
            return m_ListDownloadFile.get(position);
        } else if (bIsSensitive) {
            return m_ListSensitive.get(position);
        } else {
            return m_ListPrint.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Kept in each inflated row's tag, so a recycled row reuses these views instead of repeating
     * the findViewById lookups.
     */
    private class ItemViewHolder {
        private View layoutOffline;
        private TextView fileName;
        private TextView applyUserName;
        private ImageView fileIcon;
        private Button m_btnTrack;
        private CheckBox cbSelect;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	pos = position;
        final ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.print_approve_listview, null);
            holder = new ItemViewHolder();
            holder.layoutOffline = convertView.findViewById(
                    R.id.layout_offline);
            holder.fileName = (TextView) convertView.findViewById(
                    R.id.print_name);
            holder.applyUserName = (TextView) convertView.findViewById(
                    R.id.print_applyName);
            holder.fileIcon = (ImageView) convertView.findViewById(
                    R.id.offline_fileIcon);
            holder.m_btnTrack = (Button) convertView.findViewById(
                    R.id.btnDowload);
            holder.cbSelect = (CheckBox) convertView.findViewById(
                    R.id.cb_is_print_select);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // A new listener bound to this position is attached on every bind. Without it, a recycled
        // row's button would still request the item that row showed before.
        holder.m_btnTrack.setOnClickListener(new layTrackBtnOnClickListener(
                position));

        if (bIsDownloadFile) {
            String strFileName = "" + (m_ListDownloadFile.get(position)).getNodeName();
            String strApplyUserName = CustomUtil.showSize(m_ListDownloadFile.get(position).getFileSize());
            holder.cbSelect.setVisibility(View.GONE);
          	// isDir is a string flag, and only the exact text "true" marks a folder. A folder
          	// hides the download button and blanks the size line.
          	if (m_ListDownloadFile.get(position).getIsDir().equals("true")) {
                holder.m_btnTrack.setVisibility(View.GONE);
                strApplyUserName = "";
    		} else {
                holder.m_btnTrack.setVisibility(View.VISIBLE);
    		}
          	if (!TextUtils.isEmpty(strFileName)) {
          		holder.fileName.setText(strFileName);
                // The icon is chosen from the name's extension and then replaced by the folder
                // icon for directories. An empty name leaves the recycled row's previous text and
                // icon in place.
                holder.fileIcon.setImageResource(FileBrowserCommnon.getFileImg(CustomUtil.getType2(strFileName)));
                if (m_ListDownloadFile.get(position).getIsDir().equals("true")) {
                   	holder.fileIcon.setImageResource(R.drawable.ic_folder_default);
        		}
           	 }
            holder.applyUserName.setText(strApplyUserName);
  		}else if(bIsSensitive){
  			String strFileName = "" + (m_ListSensitive.get(position)).getNodeName();
            String strApplyUserName = CustomUtil.showSize(m_ListSensitive.get(position).getFileSize());
            holder.cbSelect.setVisibility(View.GONE);
          	// Same rules as the download branch: only "true" marks a folder, which loses its
          	// button and size text.
          	if (m_ListSensitive.get(position).getIsDir().equals("true")) {
                holder.m_btnTrack.setVisibility(View.GONE);
                strApplyUserName = "";
          	} else {
                holder.m_btnTrack.setVisibility(View.VISIBLE);
                strApplyUserName = CustomUtil.showSize(m_ListSensitive.get(position).getFileSize());
    		}
          	if (!TextUtils.isEmpty(strFileName)) {
          		holder.fileName.setText(strFileName);
                holder.fileIcon.setImageResource(FileBrowserCommnon.getFileImg(CustomUtil.getType2(strFileName)));
                if (m_ListSensitive.get(position).getIsDir().equals("true")) {
                	holder.fileIcon.setImageResource(R.drawable.ic_folder_default);
    			}
           	 }
            holder.applyUserName.setText(strApplyUserName);
        } else {
            String strFileName = "";
            String strApplyUserName = "";
            // Each print bean carries its own type string, which decides which getters fill the
            // two text lines. For example, a PrinterList bean shows the printer name plus a type
            // code translated below.
            String strEvenType = m_ListPrint.get(position).gettypeLimit();
            m_strTitleType = strEvenType;
            if (strEvenType.equals("PrintFileMD5List")) {
                strFileName = m_ListPrint.get(position).getPrintFileName();
                strApplyUserName = m_ListPrint.get(position)
                        .getPrintFileModifyTime();
            } else if (strEvenType.equals("PrintAppList")) {
                strFileName = m_ListPrint.get(position).getPrintAppName();
                strApplyUserName = m_ListPrint.get(position).getPrintAppMemo();
            } else if (strEvenType.equals("PrinterList")) {
            	strFileName = m_ListPrint.get(position).getPrinterName();
                strApplyUserName = m_ListPrint.get(position).getPrinterType();
                // Printer type codes "1" to "4" map to localized labels. Any other value is shown
                // as the raw code, so "7" is displayed as "7".
                if (strApplyUserName.equals("1")) {
                    strApplyUserName = mContext.getString(R.string.local_printer);
                }else if (strApplyUserName.equals("2")) {
                    strApplyUserName = mContext.getString(R.string.network_printer);
                }else if (strApplyUserName.equals("3")) {
                    strApplyUserName = mContext.getString(R.string.shared_printer);
                }else if (strApplyUserName.equals("4")) {
                    strApplyUserName = mContext.getString(R.string.virtual_printer);
                }
            } else if (strEvenType.equals("ScreenCapture")) {
                strFileName = m_ListPrint.get(position).getAppName();
                strApplyUserName = m_ListPrint.get(position).getAppMemo();
            }
            // Lists opened from the standalone logs keep the checkbox visible but not clickable.
            if (mFromAloneLogs) {
                holder.cbSelect.setEnabled(false);
            }
            // 是否显示选择框？
            if(bChange){
            	holder.cbSelect.setVisibility(View.GONE);
            }else{
            	holder.cbSelect.setVisibility(View.VISIBLE);
            }
            // The listener is replaced before the checked state is restored. Otherwise a recycled
            // row's old listener would write into another row's bean. Restoring a state that
            // differs fires this new listener for this row, which writes back the value the bean
            // already holds and notifies mPrintLimit.
            holder.cbSelect
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            // ScreenCapture rows store the choice in isUsed and also call
                            // ControlAllChoise; every other type stores it in printIsUsed. Both
                            // paths then pass the whole list to ControlChoise.
                            if (isChecked) {
                                if (strEvenType.equals("ScreenCapture")) {
                                    m_ListPrint.get(position).setIsUsed(
                                            "true");
                                    mPrintLimit.ControlAllChoise(m_ListPrint);
                                } else {
                                    m_ListPrint.get(position).setPrintIsUsed(
                                            "true");
                                }
                                mPrintLimit.ControlChoise(m_ListPrint);
                            } else {
                                if (strEvenType.equals("ScreenCapture")) {
                                    m_ListPrint.get(position)
                                            .setIsUsed("false");
                                    mPrintLimit.ControlAllChoise(m_ListPrint);
                                } else {
                                    m_ListPrint.get(position).setPrintIsUsed(
                                            "false");
                                }
                                mPrintLimit.ControlChoise(m_ListPrint);
                            }
                        }
                    });
            // Restores the checkbox from the bean's flag; any value other than the exact text
            // "true" shows as unchecked.
            if (m_ListPrint.size() != 0) {
                if (strEvenType.equals("ScreenCapture")) {
                    if (m_ListPrint.get(position).getIsUsed().equals("true")) {
                        holder.cbSelect.setChecked(true);
                    } else {
                        holder.cbSelect.setChecked(false);
                    }
                } else {
                    if (m_ListPrint.get(position).getPrintIsUsed()
                            .equals("true")) {
                        holder.cbSelect.setChecked(true);
                    } else {
                        holder.cbSelect.setChecked(false);
                    }
                }
            }
            // Only PrintFileMD5List rows, and rows of an unrecognized type, keep the download
            // button.
            if (strEvenType.equals("PrintAppList")
                    || strEvenType.equals("PrinterList")
                    || strEvenType.equals("ScreenCapture")) {
                holder.m_btnTrack.setVisibility(View.GONE);
            } else {
                holder.m_btnTrack.setVisibility(View.VISIBLE);
            }
            // Unlike the file branches, an empty name clears the text and icon, so a recycled row
            // shows no stale content.
            if (!TextUtils.isEmpty(strFileName)) {
                holder.fileName.setText(strFileName);
                holder.fileIcon.setImageResource(FileBrowserCommnon.getFileImg(CustomUtil
                        .getType2(strFileName)));
            } else {
                holder.fileName.setText("");
                holder.fileIcon.setImageDrawable(null);
            }
            holder.applyUserName.setText(strApplyUserName);

            final View finalConvertView = convertView;
            // Both click handlers read the holder's text at tap time and show it in a bubble above
            // the tapped view, so the bubble shows whatever the row currently displays.
            holder.fileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BubblePopupWindow popupWin = new BubblePopupWindow(mContext);
                    View popupView = View.inflate(mContext,
                            R.layout.layout_popup_view, null);
                    TextView textView = (TextView)popupView.findViewById(R.id.tvContent);
                    textView.setText(holder.fileName.getText());
                    popupWin.setBubbleView(popupView);
                    popupWin.show(v, Gravity.TOP);
                }
            });
            holder.applyUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BubblePopupWindow popupWin = new BubblePopupWindow(mContext);
                    View popupView = View.inflate(mContext,
                            R.layout.layout_popup_view, null);
                    TextView textView = (TextView)popupView.findViewById(R.id.tvContent);
                    textView.setText(holder.applyUserName.getText());
                    popupWin.setBubbleView(popupView);
                    popupWin.show(v, Gravity.TOP);
                }
            });
      
        }
        return convertView;
    }

    /**
     * Stores whether checkboxes are hidden and redraws, so every visible row applies the new
     * setting.
     */
    public void PrintShow(Boolean change) {
    	bChange = change;
    	this.notifyDataSetChanged();
    }
    
    /**
     * Clears the selection flag on every print bean. getView must already have bound a print row,
     * so that m_strTitleType is set.
     */
    public void PrintNotLimit() {
        int size = m_ListPrint.size();
        for (int i = 0; i < size; i++) {
            if (m_strTitleType.equals("ScreenCapture")) {
                m_ListPrint.get(i).setIsUsed("false");
            } else {
                m_ListPrint.get(i).setPrintIsUsed("false");
            }
        }
        this.notifyDataSetChanged();
    }
    
    /**
     * Marks at most the first 20 print beans as selected. With 35 beans, indices 0 to 19 become
     * "true" and 20 to 34 keep their previous value. The redraw re-checks visible rows, and any
     * checkbox whose state changes reports back through its listener.
     */
    public void PrintAllLimit() {
        int size = m_ListPrint.size();
        size = size > 20 ? 20 : size;
        for (int i = 0; i < size; i++) {
            if (m_strTitleType.equals("ScreenCapture")) {
                m_ListPrint.get(i).setIsUsed("true");
            } else {
                m_ListPrint.get(i).setPrintIsUsed("true");
            }
        }
        this.notifyDataSetChanged();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops taps that arrive too soon after the last accepted one.
        if (isFastDoubleClick()) {
            return;
        }
        // In a print-only view both file lists are null, so row taps are ignored.
        if (m_ListDownloadFile == null && m_ListSensitive ==null ) {
            return;
        }
        // Only folder rows react. A sensitive folder opens with its approval code, while a
        // download folder passes 0. Files are fetched through the row button instead.
        if(bIsSensitive && !bIsDownloadFile){
        	 if(m_ListSensitive.get(position).getIsDir().equals("true")){
        		 mPrintLimit.OpenDirFile(position,m_ListSensitive.get(position).getApprovalCode());
        	 }
		}else{
			if (m_ListDownloadFile.get(position).getIsDir().equals("true")) {
		        mPrintLimit.OpenDirFile(position,0);
			 } 
		}
    }
    
    private long lastClickTime;
    /**
     * lastClickTime moves only on accepted clicks. Accepted at 1000 ms, a tap at 1500 (gap 500) is
     * rejected and the time stays 1000; a tap at 2000 (gap 1000) is accepted. A gap of zero or
     * less is also accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis(); 
        long timeD = time - lastClickTime; 
        if ( 0 < timeD && timeD < 900 ) {   
            return true;
        }     
        lastClickTime = time; 
        return false;   
    }
    
    /**
     * Captures the row position at bind time and forwards that index to DownloadReq when the
     * button is tapped.
     */
    class layTrackBtnOnClickListener implements View.OnClickListener {
        int m_iposition;

        public layTrackBtnOnClickListener(int i) {
            m_iposition = i;
        }

        @Override
        public void onClick(View v) {
            mPrintLimit.DownloadReq(m_iposition);
        }
    }
}
