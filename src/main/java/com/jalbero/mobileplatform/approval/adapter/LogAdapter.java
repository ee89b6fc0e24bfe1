/*
 * Shows approval history records (ApprovalLogSimple) as rows of R.layout.log_list_item. Each row
 * has a bracketed approval-type label, content that depends on the type, the applicant, the date
 * and a result image. The result image is chosen from approvalResult together with the global
 * PlatformApp.SelectLanguage setting. Data comes either by reference through the constructor or
 * through setDataList, which sorts it with ApprovalLogSimpleBigComparator and stores a copy;
 * removeItem edits the held list and refreshes the view.
 */
package com.jalbero.mobileplatform.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.comparator.ApprovalLogSimpleBigComparator;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogSimple;
import com.jalbero.mobileplatform.util.ApprovalTypeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 历史审批纪录数据列表适配器
 */
public class LogAdapter extends BaseAdapter {
	/**
	 * Holder of the row bound in the latest getView call, reassigned on each call.
	 */
	private ItemViewHolder Holder;
	private Context adapterContext;
	private LayoutInflater adapterLayoutInflater;
	private List<ApprovalLogSimple> dataList;
	
	//排序工具
	private ApprovalLogSimpleBigComparator comparator = new ApprovalLogSimpleBigComparator();
	
	public LogAdapter(Context context) {
		this(context, new ArrayList<ApprovalLogSimple>());
	}

	/**
	 * Holds the passed list itself without sorting; only setDataList applies the comparator.
	 */
	public LogAdapter(Context context, List<ApprovalLogSimple> dataList) {
		this.dataList = dataList;
		this.adapterContext = context;
		adapterLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Takes the recycled row's holder from its tag or inflates and caches a new one, then rebinds
	 * every field from the record at position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			Holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = adapterLayoutInflater.inflate(
					R.layout.log_list_item, null);
			Holder = new ItemViewHolder();
			Holder.approvalType = (TextView) convertView.findViewById(R.id.approval_type);
			Holder.applyContent = (TextView) convertView.findViewById(R.id.apply_content);
			Holder.applyUserName = (TextView) convertView
					.findViewById(R.id.apply_user_name);
			Holder.applyDate = (TextView) convertView
					.findViewById(R.id.apply_date);
			Holder.approvalResult=(ImageView) convertView
					.findViewById(R.id.approval_result);
			convertView.setTag(Holder);
		}

		ApprovalLogSimple curObject = dataList.get(position);
		if (curObject != null) {
			
			// The type label comes from ApprovalTypeUtil using the adapter's context and is
			// wrapped in square brackets.
			Holder.approvalType.setText("[" + ApprovalTypeUtil.getApprovalTypeString(adapterContext, curObject.getApprovalType()) + "]");
			//类型3显示使用起止时间
			if(ApprovalTypeUtil.APPROVAL_TYPE_OFFLINE == curObject.getApprovalType()){
				// Offline-type records show their usage window as 'start - end'; every other type
				// shows the file name.
				Holder.applyContent.setText(curObject.getUseStartTime() + " - " + curObject.getUseEndTime());
			}else{
			//其他类型显示文件名
				Holder.applyContent.setText(curObject.getFileName());
			}
			
			Holder.applyUserName.setText(curObject.getApplyUserName());
			Holder.applyDate.setText(curObject.getApplyDate());
			// Results 1 and 3 both map to the pass images, 2 to the refusal images, and any other
			// value to refuse_hint. Within each case, SelectLanguage 2 and 3 pick the _tw and _en
			// variants, while 1 or any other value uses the base image.
			byte appRes = curObject.getApprovalResult();
			switch (appRes) {
			case 1:// 审批通过
				if (PlatformApp.SelectLanguage == 1) {
					Holder.approvalResult.setImageResource(R.drawable.pass);
				} else if (PlatformApp.SelectLanguage == 2) {
					Holder.approvalResult.setImageResource(R.drawable.pass_tw);
				} else if (PlatformApp.SelectLanguage == 3) {
					Holder.approvalResult.setImageResource(R.drawable.pass_en);
				} else {
					Holder.approvalResult.setImageResource(R.drawable.pass);
				}
				break;
			case 2: // 审批拒绝

				if (PlatformApp.SelectLanguage == 1) {
					Holder.approvalResult.setImageResource(R.drawable.refuse_hint);
				} else if (PlatformApp.SelectLanguage == 2) {
					Holder.approvalResult.setImageResource(R.drawable.not_pass_tw);
				} else if (PlatformApp.SelectLanguage == 3) {
					Holder.approvalResult.setImageResource(R.drawable.not_pass_en);
				} else {
					Holder.approvalResult.setImageResource(R.drawable.refuse_hint);
				}

				break;
			case 3:
				if (PlatformApp.SelectLanguage == 1) {
					Holder.approvalResult.setImageResource(R.drawable.pass);
				} else if (PlatformApp.SelectLanguage == 2) {
					Holder.approvalResult.setImageResource(R.drawable.pass_tw);
				} else if (PlatformApp.SelectLanguage == 3) {
					Holder.approvalResult.setImageResource(R.drawable.pass_en);
				} else {
					Holder.approvalResult.setImageResource(R.drawable.pass);
				}

				break;

			default:
				Holder.approvalResult.setImageResource(R.drawable.refuse_hint);
				break;
			}
		}

		return convertView;
	}
	
	/**
	 * 删除
	 * @param position
	 */
	public void removeItem(int position) {
		// Deletes by index (the int overload) and refreshes; no copy is made, so a list passed to
		// the constructor is edited too.
		dataList.remove(position);
		notifyDataSetChanged();
	}

	
	/**
	 * @return the dataList
	 */
	public List<ApprovalLogSimple> getDataList() {
		return dataList;
	}

	/**
	 * 设置完全替换整个列表的值
	 */
	public void setDataList(List<ApprovalLogSimple> dataList) {
		//	排序
		Collections.sort(dataList, comparator);
		// Collections.sort above reorders the caller's own list in place before it is copied here;
		// the view is not refreshed, so callers follow with notifyDataSetChanged.
		List<ApprovalLogSimple> valueList = new ArrayList<ApprovalLogSimple>();
		valueList.addAll(dataList);
		this.dataList = valueList;
	}

	/**
	 * Views cached per inflated row through setTag; the outer class can reach approvalResult even
	 * though it is private.
	 */
	public class ItemViewHolder {
		public TextView applyContent;
		public TextView applyUserName;
		public TextView applyDate;
		public TextView approvalType;
		private ImageView approvalResult;
		
	}
}
