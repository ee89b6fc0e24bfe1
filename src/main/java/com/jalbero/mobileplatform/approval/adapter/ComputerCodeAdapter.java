/*
 * Shows computer code entries as rows of customer name and computer code. The constructor keeps
 * the given list by reference, while setDataList stores a copy. removeItem redraws the list
 * itself; setDataList leaves that to the caller.
 */
package com.jalbero.mobileplatform.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.entity.ComputerCodeDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 电脑代码适配器
 */
public class ComputerCodeAdapter extends BaseAdapter {
	/** 上下文 */
	private Context adapterContext;
	/** 布局填充器 */
	private LayoutInflater adapterLayoutInflater;
	/** 维护的对象数据链表 */
	private List<ComputerCodeDetail> dataList;

	/**
	 * 默认构造器
	 * 
	 * @param context
	 */
	public ComputerCodeAdapter(Context context) {
		this(context, new ArrayList<ComputerCodeDetail>());
	}

	/**
	 * 全参构造器
	 * 
	 * @param context
	 *            上下文
	 * @param dataList
	 *            维护链表
	 */
	public ComputerCodeAdapter(Context context,
			List<ComputerCodeDetail> dataList) {
		// Kept by reference, so removeItem also removes from the caller's list.
		this.dataList = dataList;
		adapterContext = context;
		adapterLayoutInflater = (LayoutInflater) adapterContext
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

	/** ItemView持有者 */
	public class ItemViewHolder {
		/** 客户名 */
		public TextView customerName;
		/** 电脑代码 */
		public TextView computerCode;
	}

	/**
	 * Scratch field reassigned on every getView call to the holder of the row being bound.
	 */
	private ItemViewHolder holder;

	/**
	 * 向适配器提供当前层级对应的ItemView视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row brings its holder in its tag, set when it was inflated.
		if (convertView != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = adapterLayoutInflater.inflate(
					R.layout.list_item_computer_code, null);
			holder = new ItemViewHolder();
			holder.customerName = (TextView) convertView.findViewById(R.id.customer_name);
			holder.computerCode = (TextView) convertView.findViewById(R.id.computer_code);
			convertView.setTag(holder);
		}

		ComputerCodeDetail detailInfoObject = dataList.get(position);

		// For a null entry the texts are not set, so a recycled row keeps what it showed before.
		if (detailInfoObject != null) {
			holder.customerName.setText(detailInfoObject.getCustomerName());
			holder.computerCode.setText(detailInfoObject.getComputerCode());
		}
		return convertView;
	}

	/**
	 * 删除指定option的Item
	 * 
	 * @param index
	 */
	public void removeItem(int index) {
		// Removes by index, so it shifts every later entry up by one before the redraw.
		dataList.remove(index);
		this.notifyDataSetChanged();
	}

	public List<ComputerCodeDetail> getDataList() {
		return dataList;
	}

	public void setDataList(List<ComputerCodeDetail> dataList) {
		// Copying detaches the adapter from the caller's list; call notifyDataSetChanged to show
		// the new data.
		List<ComputerCodeDetail> dataListTemp = new ArrayList<ComputerCodeDetail>();
		dataListTemp.addAll(dataList);
		this.dataList = dataListTemp;
	}

}
