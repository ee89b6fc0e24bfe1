/*
 * Shows the approval history in a ListView. Each row gets a type title found by substring matching
 * on the process definition id, a content line chosen by type, the applicant and the start date,
 * and an image for pending, passed or refused. Text color comes from the isMyApproval flag. Every
 * row click opens DecodeDetailActivity with a normalized type and the FromAloneLogs flag, handing
 * the row over through PlatformApp.aloneApprovalCache. This adapter has no selection mode and no
 * rapid-click guard.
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
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;
import com.jalbero.mobileplatform.util.FileUtils;
import com.jalbero.mobileplatform.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 审批日志的adapter
 */
public class ApprovalLogAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	private Context context;
	private ListView listView;
	private String approvalType;
	private ArrayList<ApprovalConfig> items;
	/**
	 * The adapter registers itself as the list's item click listener, replacing any earlier one.
	 */
	public ApprovalLogAdapter(Context context, ListView listView){
		this.context = context;
		this.listView = listView;
		this.listView.setOnItemClickListener(this);
	}
	
	/**
	 * 填充数据
	 */
	public void setItems(ArrayList<ApprovalConfig> items){
		this.items = items;
	}
	
	public void setApprovalType(String approvalType){
		this.approvalType = approvalType;
	}
	
	@Override
	public int getCount() {
		// A list that has not been set yields zero rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.log_list_item, null);
			holder = new LogViewHolder();
			holder.typeText = (TextView)convertView.findViewById(R.id.approval_type);
			holder.contentText = (TextView)convertView.findViewById(R.id.apply_content);
			holder.userText = (TextView)convertView.findViewById(R.id.apply_user_name);
			holder.dateText = (TextView)convertView.findViewById(R.id.apply_date);
			holder.resultImage = (ImageView)convertView.findViewById(R.id.approval_result);
			convertView.setTag(holder);
		}else
			holder = (LogViewHolder)convertView.getTag();
		
		ApprovalConfig config = items.get(position);
		String type = config.getProcessDefinitionId();
		String content = config.getFilePath();
		String applyDate = config.getStartTime();
		String endTime = config.getEndTime();
		String applyUserName = config.getStartUserName();
		String resultFlag = config.getAuditPass();
		String enabledFlag = config.getIsMyApproval();
		// getApprovalTitle calls contains on type, so a null type is passed as an empty string and
		// shows the unknown title.
		holder.typeText.setText("[" + getApprovalTitle(type != null ? type : "")+ "]");
		String str = "";
		// Offline rows show a period made of the start time, the localized "to" string and the end
		// time.
		if(type!=null && type.contains(ApprovalConstants.TYPE_OFFLINE)){
			// 离线审批显示时间段
			str = applyDate + context.getString(R.string.to) + endTime;
			holder.contentText.setText(str);
		}else if (type!=null && type.contains(ApprovalConstants.TYPE_PRINT)){
			// Same parsing as the pending list: all three strings need a "data" array, and any
			// failure leaves the content text empty.
			String printFiles = config.getPrintFileMd5List();
			String printAppList = config.getPrintAppList();
			String printerList = config.getPrinterList();
			String printContent = "";
			try {
				JSONObject jsObj = new JSONObject(printFiles);
				JSONArray jsArr = jsObj.getJSONArray("data");
				// 格式数据也需能解析
				JSONObject formatObj = new JSONObject(printAppList);
				JSONArray formatArr = formatObj.getJSONArray("data");
				JSONObject formatOldObj = new JSONObject(printerList);
				JSONArray formatOldArr = formatOldObj.getJSONArray("data");
				// The first file name plus "..." is shown, or the unlimited text when the list is
				// empty.
				if (jsArr.length() >0) {
					JSONObject elem = jsArr.getJSONObject(0);
					String fileName = elem.getString("PrintFileName") + "...";
					printContent = "" + fileName;
				}else {
					printContent = "" + context.getString(R.string.print_unLimit);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.contentText.setText(printContent);
		}

		else{
			// 日志中显示文件路径中的文件名
			content = !TextUtils.isEmpty(content) && !"null".equals(content) 
					? FileUtils.getFileName(content) : config.getFileName();
			// A path that is empty or the literal "null" falls back to the stored file name.
			holder.contentText.setText(content);
		}
		// "false" gives blue and "true" gives near-black; any other value leaves the colors the
		// recycled row already had.
		if (enabledFlag.equals("false")) {
			holder.typeText.setTextColor(Color.parseColor("#4BAAFA"));
			holder.contentText.setTextColor(Color.parseColor("#4BAAFA"));
		}else if (enabledFlag.equals("true")) {
			holder.typeText.setTextColor(Color.parseColor("#030303"));
			holder.contentText.setTextColor(Color.parseColor("#030303"));
		}


		// Empty values clear the text views, so a recycled row keeps no earlier text.
		if (!TextUtils.isEmpty(applyUserName)) {
			holder.userText.setText(applyUserName);
		} else {
			holder.userText.setText("");
		}
		if(!TextUtils.isEmpty(applyDate)){
			holder.dateText.setText(applyDate);
		} else {
			holder.dateText.setText("");
		}
			
		// A missing end time, empty or the literal "null", marks the row as pending with the hint
		// image; otherwise the image is cleared. The result check below runs afterwards, so a pass
		// or refuse image overrides the hint.
		String yn = config.getEndTime();
		if(TextUtils.isEmpty(yn) 
				|| "null".equals(yn))
			holder.resultImage.setImageResource(R.drawable.approval_hint);
		else
			holder.resultImage.setImageDrawable(null);
		if ("false".equals(resultFlag)) {
			// PlatformApp.SelectLanguage picks the image set. Any value other than 2 or 3 uses the
			// same images as 1.
			if (PlatformApp.SelectLanguage == 1) {
				holder.resultImage.setImageResource(R.drawable.refuse_hint);
			} else if (PlatformApp.SelectLanguage == 2) {
				holder.resultImage.setImageResource(R.drawable.not_pass_tw);
			} else if (PlatformApp.SelectLanguage == 3) {
				holder.resultImage.setImageResource(R.drawable.not_pass_en);
			} else {
				holder.resultImage.setImageResource(R.drawable.refuse_hint);
			}

		} else if("true".equals(resultFlag)){
			if (PlatformApp.SelectLanguage == 1) {
				holder.resultImage.setImageResource(R.drawable.pass);
			} else if (PlatformApp.SelectLanguage == 2) {
				holder.resultImage.setImageResource(R.drawable.pass_tw);
			} else if (PlatformApp.SelectLanguage == 3) {
				holder.resultImage.setImageResource(R.drawable.pass_en);
			} else {
				holder.resultImage.setImageResource(R.drawable.pass);
			}

		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's views so that recycled rows skip findViewById.
	 */
	private class LogViewHolder{
		private TextView typeText;
		private TextView contentText;
		private TextView userText;
		private TextView dateText;
		private ImageView resultImage;
	}
	
	
	/**
	 * 根据审批类型获取对应标题
	 */
	private String getApprovalTitle(String type) {
		// Without a context, a fixed literal title is returned because no resource lookup is
		// possible.
		if (context == null)
			return "未知审批";
		// Checks run in order and the first constant found in type wins, so an id that contains
		// several constants gets the title of the earliest one.
		if (type.contains(ApprovalConstants.TYPE_DECRYPTION))
			return context.getString(R.string.decryption_title);
		else if (type.contains(ApprovalConstants.TYPE_OFFLINE))
			return context.getString(R.string.offline_title);
		else if (type.contains(ApprovalConstants.TYPE_PRINT_OUT))
			return context.getString(R.string.print_out);
		else if (type.contains(ApprovalConstants.TYPE_OUT))
			return context.getString(R.string.out_approval);
		else if (type.contains(ApprovalConstants.TYPE_DENSE))
			return context.getString(R.string.dense_title);
		else if(type.contains(ApprovalConstants.TYPE_PRINT))
			return context.getString(R.string.print_title);
		else if(type.contains(ApprovalConstants.TYPE_READ_PERM))
			return context.getString(R.string.readperm);
		else if(type.contains(ApprovalConstants.TYPE_CANCEL_WRITE_MARK))
			return context.getString(R.string.cancelwritemark);
		else
			return context.getString(R.string.unknow_approval);
	}
	
	/**
	 * 将日志中的审批类型转成本地审批类型，用于跳转到审批详情
	 */
	private String normalizeType(String type){
		// Uses the same match order as getApprovalTitle, so the title and the detail type agree;
		// an id that matches none falls back to TYPE_DECRYPTION.
		if(type.contains(ApprovalConstants.TYPE_DECRYPTION))
			return ApprovalConstants.TYPE_DECRYPTION;
		if(type.contains(ApprovalConstants.TYPE_OFFLINE))
			return ApprovalConstants.TYPE_OFFLINE;
		if(type.contains(ApprovalConstants.TYPE_PRINT_OUT))
			return ApprovalConstants.TYPE_PRINT_OUT;
		if(type.contains(ApprovalConstants.TYPE_OUT))
			return ApprovalConstants.TYPE_OUT;
		if(type.contains(ApprovalConstants.TYPE_DENSE))
			return ApprovalConstants.TYPE_DENSE;
		if(type.contains(ApprovalConstants.TYPE_PRINT))
			return ApprovalConstants.TYPE_PRINT;
		if(type.contains(ApprovalConstants.TYPE_READ_PERM))
			return ApprovalConstants.TYPE_READ_PERM;
		if(type.contains(ApprovalConstants.TYPE_CANCEL_WRITE_MARK))
			return ApprovalConstants.TYPE_CANCEL_WRITE_MARK;
		return ApprovalConstants.TYPE_DECRYPTION;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Unlike the pending list, PlatformApp.decodeBean is not set here; only aloneApprovalCache
		// is filled before the activity starts.
		ApprovalConfig config = items.get(position);
		Intent intent = new Intent(context, DecodeDetailActivity.class);
		intent.putExtra("ApprovalType", normalizeType(config.getProcessDefinitionId()));
		intent.putExtra("FromAloneLogs", true);
		PlatformApp.aloneApprovalCache = config;
		// Logs the whole config through its toString before the detail screen opens.
		Logger.debug("---审批记录Adapter_OnItemClick", "HM:" + config.toString());
		context.startActivity(intent);
	}

}
