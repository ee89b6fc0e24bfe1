/*
 * Fills a ListView with approval log rows built from DecodeBean objects, and opens
 * DecodeDetailActivity when a row is tapped. The constructor registers the adapter as the list's
 * click listener. setList supplies the data, and getCount reports zero until it does, which keeps
 * getView and onItemClick from reading a null list. For each row, getView picks a category label
 * and content text by matching substrings of the process definition id, colours the text by the
 * "my approval" flag, and sets a result badge chosen from the reply or audit result and the
 * app-wide language setting. onItemClick passes the tapped bean on through the static
 * PlatformApp.decodeBean field plus intent extras.
 */
package com.jalbero.mobileplatform.aloneApproval.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the data source and the item click handler for the same ListView, so row rendering
 * and tap handling index the same mList.
 */
public class AloneLogsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    /**
     * Held by reference, not copied; setList does not notify the list, so callers must call
     * notifyDataSetChanged after replacing or changing it.
     */
    private ArrayList<DecodeBean> mList;
    private Context mContext;
    private ListView mlistView;
    private String mApprovalType;   // 保存审批类型

    /**
     * Registering here replaces any click listener already set on the list view, so a tap always
     * reaches onItemClick below.
     */
    public AloneLogsAdapter(Context mContext, ListView listView) {
        this.mContext = mContext;
        this.mlistView = listView;
        listView.setOnItemClickListener(this);
    }

    /**
     * A null list is allowed and shows as an empty list through getCount.
     */
    public void setList(ArrayList<DecodeBean> mList) {
        this.mList = mList;
    }

    public void setApprovalType(String approvalType) {
        this.mApprovalType = approvalType;
    }

    @Override
    public int getCount() {
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No null or range guard; this relies on the framework only asking for positions below
        // getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay tied to one bean when the list contents
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        // View holder pattern: a new row is inflated and its child views are looked up once, then
        // cached in the view's tag for reuse when the row is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.log_list_item, null);

            holder = new ItemViewHolder();
            holder.approvalType = (TextView) convertView
                    .findViewById(R.id.approval_type);

            holder.applyContent = (TextView) convertView
                    .findViewById(R.id.apply_content);

            holder.applyUserName = (TextView) convertView
                    .findViewById(R.id.apply_user_name);

            holder.applyDate = (TextView) convertView
                    .findViewById(R.id.apply_date);

            holder.approvalResult = (ImageView) convertView
                    .findViewById(R.id.approval_result);

            convertView.setTag(holder);
        }else{
            holder = (ItemViewHolder) convertView.getTag();
        }

        DecodeBean decodeBean;
        decodeBean = mList.get(position);

        // All display fields are read up front from the bean for this position.
        String processDefinitionId = decodeBean.getProcessDefinitionId();
        String applyFileName = decodeBean.getSrcPath();
        String applyDate = decodeBean.getStartTime();
        String endTime = decodeBean.getEndTime();            // 截止日期
        String hisUserName = decodeBean.getHisUserName();   // 历史审批人
        String startAccountName = decodeBean.getStartAccountName();  // 启动节点审批人
        String auditPass = decodeBean.getAuditPass();   // 审批结果
        String offlineisMyApproval = decodeBean.getOfflineisMyApproval();
        String replyResult = decodeBean.getreplyResult();

        String auditResult = "";

        // replyResult 为空时以 auditPass 作为审批结果
        if(TextUtils.isEmpty(replyResult) || "null".equals(replyResult)){
            // The literal text "null" counts as empty too; for example, replyResult "null" with
            // auditPass "true" gives auditResult "true" and the pass badge.
            auditResult = auditPass;
        }else{
            auditResult = decodeBean.getreplyResult();
        }

        // 把流程类型id改为中文名
        holder.approvalType.setText("["+ approvalTypeName(processDefinitionId) + "]");

        // Starts empty because the file print branch appends to it rather than assigning it.
        String apply = "";
        // The branches test substrings in a fixed order and the first match wins; an offline
        // request shows its start time, the "to" string and its end time.
        if (processDefinitionId != null && processDefinitionId.contains(IConstant.Alone_offlineApply)) {
            // 离线申请
            apply = applyDate + mContext.getString(R.string.to) + endTime;
            holder.applyContent.setText(apply);
        }else if (processDefinitionId != null && processDefinitionId.contains(IConstant.Alone_filePrint)) {
            // 文件打印
            String printfileMd5 = mList.get(position).getPrintFileMD5List();    // 打印文件MD5列表
            String printappList = mList.get(position).getPrintAppList(); // 打印应用程序列表
            String printprinterList = mList.get(position).getPrinterList(); // 打印设备列表
            // All three strings are parsed before the file name is read, so bad JSON in any of
            // them, a null string, or a missing "data" or "PrintFileName" key lands in the catch
            // and leaves apply empty, giving a blank content line.
            try {
                JSONObject printfileMD5List = new JSONObject(printfileMd5);
                JSONArray printfile = printfileMD5List.getJSONArray("data");
                JSONObject printAppList = new JSONObject(printappList);
                JSONArray printapp = printAppList.getJSONArray("data");
                JSONObject printPrinterList = new JSONObject(printprinterList);
                JSONArray printprinter = printPrinterList.getJSONArray("data");

                int sizefile = printfile.length();
                // Only the first file's name is shown, followed by "...": a data array of
                // [{"PrintFileName":"a.doc"},{"PrintFileName":"b.doc"}] gives "a.doc...", and an
                // empty array shows the print_unLimit string instead.
                if (printfile != null && printfile.length() > 0) {
                    JSONObject temp = printfile.getJSONObject(0);
                    String str = temp.getString("PrintFileName");
                    apply += str + "...";
                } else {
                    apply += mContext.getString(R.string.print_unLimit);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            holder.applyContent.setText(apply);
        } else if(processDefinitionId != null && processDefinitionId.contains(IConstant.Alone_screenCapture)) {
            // 屏幕抓取，审批界面文件名位“[允许PrtScr键截屏]”
            if(!TextUtils.isEmpty(applyFileName) && !"null".equals(applyFileName)){
                // A usable source path goes through CustomUtil.name; an empty or "null" path falls
                // back to the bean's own file name.
                applyFileName = CustomUtil.name(applyFileName);
            }else{
                applyFileName = decodeBean.getFileName();
            }
            // An empty name with screenshot flag "2" shows the fixed bracketed label; any other
            // empty name shows the any_procedure string.
            if(applyFileName.equals("") && decodeBean.getScreenshotFlag().equals("2")){
                applyFileName = "[允许PrtScr键截屏]";
            }else if(applyFileName.equals("")) {
                applyFileName = mContext.getString(R.string.any_procedure);
            }
            holder.applyContent.setText(applyFileName);
        }  else if(processDefinitionId != null && processDefinitionId.contains(IConstant.Alone_sensitiveFileOutSend)){
            // 文件外发发送，在列表界面显示文件名
            if(!TextUtils.isEmpty(applyFileName) && !"null".equals(applyFileName)){
                applyFileName = CustomUtil.name(applyFileName);
            }else{
                applyFileName = decodeBean.getFileName();
            }
            // An empty name here is replaced by the SendNotFile string so the row is not blank.
            if(applyFileName.equals("")){
                applyFileName = mContext.getString(R.string.SendNotFile);
            }
            holder.applyContent.setText(applyFileName);
        } else {
            // Unlike the branches above, the default case has no fallback text, so an empty file
            // name leaves the content line blank.
            if(!TextUtils.isEmpty(applyFileName) && !"null".equals(applyFileName)){
                applyFileName = CustomUtil.name(applyFileName);
            }else{
                applyFileName = decodeBean.getFileName();
            }
            holder.applyContent.setText(applyFileName);
        }

        // Rows the current user still has to approve ("true") are dark, others ("false") are blue.
        // Any other value, or none, gets the layout's default colour.
        if("false".equals(offlineisMyApproval)){
            holder.approvalType.setTextColor(Color.parseColor("#4BAAFA"));
            holder.applyContent.setTextColor(Color.parseColor("#4BAAFA"));
        }else if("true".equals(offlineisMyApproval)){
            holder.approvalType.setTextColor(Color.parseColor("#030303"));
            holder.applyContent.setTextColor(Color.parseColor("#030303"));
        }else{
            // Every path sets a colour, including this #333333 fallback, so a recycled row never
            // keeps the previous row's colour.
            holder.approvalType.setTextColor(Color.parseColor("#333333"));
            holder.applyContent.setTextColor(Color.parseColor("#333333"));
        }

        // The name shown depends on the global nickname setting. An empty name clears the
        // view's text.
        if(PlatformApp.mbIsUserNickName){
            // With the nickname setting on, the historical approver name is shown; with it off,
            // the start-node account name is shown instead.
            if(!TextUtils.isEmpty(hisUserName) ){
                holder.applyUserName.setText(hisUserName);
            }else{
                // Clearing the text explicitly matters because a recycled view may still show
                // another row's name.
                holder.applyUserName.setText("");
            }
        }else{
            if(!TextUtils.isEmpty(startAccountName)){
                holder.applyUserName.setText(startAccountName);
            }else{
                holder.applyUserName.setText("");
            }
        }

        // The same clearing is done for the date, for the same recycling reason.
        if(!TextUtils.isEmpty(applyDate)){
            holder.applyDate.setText(applyDate);
        }else{
            holder.applyDate.setText("");
        }

        endTime = decodeBean.getEndTime();

        // A missing or "null" end time shows the approval_hint image; otherwise the image is
        // cleared, and the result checks below may then overwrite either state.
        if(TextUtils.isEmpty(endTime)||"null".equals(endTime)){
            holder.approvalResult.setImageResource(R.drawable.approval_hint);
        }else{
            holder.approvalResult.setImageDrawable(null);
        }

        // Each result maps to a badge chosen by SelectLanguage 1, 2 or 3, with any other value
        // using the same image as 1; for example, "true" with language 3 gives pass_en. A result
        // matching none of the four values keeps the image set just above.
        if ("false".equals(auditResult)) {
            if(PlatformApp.SelectLanguage == 1){
                holder.approvalResult.setImageResource(R.drawable.refuse_hint);
            }else if(PlatformApp.SelectLanguage == 2){
                holder.approvalResult.setImageResource(R.drawable.not_pass_tw);
            }else if(PlatformApp.SelectLanguage == 3){
                holder.approvalResult.setImageResource(R.drawable.not_pass_en);
            }else{
                holder.approvalResult.setImageResource(R.drawable.refuse_hint);
            }
        } else if ("true".equals(auditResult)) {
            if(PlatformApp.SelectLanguage == 1){
                holder.approvalResult.setImageResource(R.drawable.pass);
            }else if(PlatformApp.SelectLanguage == 2){
                holder.approvalResult.setImageResource(R.drawable.pass_tw);
            }else if(PlatformApp.SelectLanguage == 3){
                holder.approvalResult.setImageResource(R.drawable.pass_en);
            }else{
                holder.approvalResult.setImageResource(R.drawable.pass);
            }
        } else if ("autoFinish".equals(auditResult)) {
            if(PlatformApp.SelectLanguage == 1){
                holder.approvalResult.setImageResource(R.drawable.finish);
            }else if(PlatformApp.SelectLanguage == 2){
                holder.approvalResult.setImageResource(R.drawable.finish_tw);
            }else if(PlatformApp.SelectLanguage == 3){
                holder.approvalResult.setImageResource(R.drawable.finish_en);
            }else{
                holder.approvalResult.setImageResource(R.drawable.finish);
            }
        } else if ("back".equals(auditResult)) {
            // Languages 1 and 2 share back_ch here, unlike the other results, which have a
            // separate image for 2.
            if(PlatformApp.SelectLanguage == 1){
                holder.approvalResult.setImageResource(R.drawable.back_ch);
            }else if(PlatformApp.SelectLanguage == 2){
                holder.approvalResult.setImageResource(R.drawable.back_ch);
            }else if(PlatformApp.SelectLanguage == 3){
                holder.approvalResult.setImageResource(R.drawable.back_en);
            }else{
                holder.approvalResult.setImageResource(R.drawable.back_ch);
            }
        }

        return convertView;
    }

    /**
     * Maps the id to a localized label by substring, in a fixed order where the first match wins,
     * so an id containing two keys gets the earlier one's label. A null context returns hard-coded
     * text, and a null or unmatched id gives unknow_approval.
     */
    private String approvalTypeName(String processDefinitionID){
        if(mContext == null){ return "未知审批"; }
        if(processDefinitionID == null){ return mContext.getString(R.string.unknow_approval); }
        if(processDefinitionID.contains(IConstant.Alone_fileDecrypt)){
            return mContext.getString(R.string.decryption_title);
        }else if(processDefinitionID.contains(IConstant.Alone_offlineApply)){
            return mContext.getString(R.string.offline_title);
        }else if(processDefinitionID.contains(IConstant.Alone_printOut)) {
            return mContext.getString(R.string.print_out);
        }else if(processDefinitionID.contains(IConstant.Alone_outsend)) {
            return mContext.getString(R.string.out_approval);
        }else if(processDefinitionID.contains(IConstant.Alone_fileLevel)) {
            return mContext.getString(R.string.dense_title);
        }else if(processDefinitionID.contains(IConstant.Alone_filePrint)) {
            return mContext.getString(R.string.print_title);
        }else if(processDefinitionID.contains(IConstant.Alone_readPerm)) {
            return mContext.getString(R.string.readperm);
        }else if(processDefinitionID.contains(IConstant.Alone_cancelWatermark)) {
            return mContext.getString(R.string.cancelwritemark);
        }else if(processDefinitionID.contains(IConstant.Alone_screenCapture)){
            return mContext.getString(R.string.screencapture);
        }else if(processDefinitionID.contains(IConstant.Alone_behaviorControl)){
            return mContext.getString(R.string.behaviorControl_title_1);
        }else if(processDefinitionID.contains(IConstant.Alone_sensitiveFileOutSend)){
            return mContext.getString(R.string.sensitiveFileOutSend_);
        }else{
            return mContext.getString(R.string.unknow_approval);
        }
    }

    /**
     * Returns the matching IConstant key itself, checked in the same order as approvalTypeName. An
     * unmatched id defaults to the file decrypt key. There is no null check here, so the id must
     * be non-null.
     */
    private String approvalType(String processDefinitionID){
        if(processDefinitionID.contains(IConstant.Alone_fileDecrypt)){
            return IConstant.Alone_fileDecrypt;
        }else if(processDefinitionID.contains(IConstant.Alone_offlineApply)){
            return IConstant.Alone_offlineApply;
        }else if(processDefinitionID.contains(IConstant.Alone_printOut)) {
            return IConstant.Alone_printOut;
        }else if(processDefinitionID.contains(IConstant.Alone_outsend)) {
            return IConstant.Alone_outsend;
        }else if(processDefinitionID.contains(IConstant.Alone_fileLevel)) {
            return IConstant.Alone_fileLevel;
        }else if(processDefinitionID.contains(IConstant.Alone_filePrint)) {
            return IConstant.Alone_filePrint;
        }else if(processDefinitionID.contains(IConstant.Alone_readPerm)) {
            return IConstant.Alone_readPerm;
        }else if(processDefinitionID.contains(IConstant.Alone_cancelWatermark)) {
            return IConstant.Alone_cancelWatermark;
        }else if(processDefinitionID.contains(IConstant.Alone_screenCapture)){
            return IConstant.Alone_screenCapture;
        }else if(processDefinitionID.contains(IConstant.Alone_behaviorControl)){
            return IConstant.Alone_behaviorControl;
        }else if(processDefinitionID.contains(IConstant.Alone_sensitiveFileOutSend)){
            return IConstant.Alone_sensitiveFileOutSend;
        }else{
            return IConstant.Alone_fileDecrypt; // 默认为解密申请
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes straight from the list and indexes the same mList that getView used
        // to draw the row.
        DecodeBean decodeBean = mList.get(position);

        Intent intent = new Intent(mContext, DecodeDetailActivity.class);
        // Extras carry the resolved approval type key and a flag that the detail screen was opened
        // from these logs.
        intent.putExtra("ApprovalType",approvalType(decodeBean.getProcessDefinitionId()));
        intent.putExtra("FromAloneLogs", true);
        // The bean itself is not put in the intent; it is stored in the static field before
        // startActivity, so it is in place when the new activity starts.
        PlatformApp.decodeBean = decodeBean;
        LogUtils.e("---审批记录Adapter_OnItemClick","HM:" +decodeBean.toString());
        mContext.startActivity(intent);
    }

    /**
     * Caches one row's child views, so getView only looks them up when a row is first inflated.
     */
    private class ItemViewHolder {
        private TextView approvalType; // 审批类型
        private TextView applyContent; // 审批内容
        private TextView applyUserName; // 审批人
        private TextView applyDate; // 申请时间
        private ImageView approvalResult; // 审批结果
    }
}
