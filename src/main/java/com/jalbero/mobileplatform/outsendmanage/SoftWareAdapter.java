/*
 * Backs a ListView of SoftWareBean rows that supports capped multi-selection, a per-row delete
 * confirmation and a per-row edit screen. setList must supply data before rows are bound: getCount
 * tolerates a null list, but the other methods read mList directly. Selection is kept in two
 * places that must agree: each bean's choice flag and mHashMap, keyed by list position. Every
 * change pushes the checked count and an all-checked flag to the shared DelBottomMenuPopWin, whose
 * isShowing state switches rows between selection mode and normal mode. Delete calls the
 * fragment's DelSoftWareHTTP, and edit opens SoftWareModifyActivity. Both cast mContext to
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
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SoftWareAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/** 所有选中列表个显示 */
	private HashMap<Integer, SoftWareBean> mHashMap = new HashMap<Integer, SoftWareBean>();

	/** 适配器列表 */
	private ArrayList<SoftWareBean> mList;
	/** 列表组件 */
	private ListView mlistView;
	/** ctx */
	private Context mContext;

	private String mApprovalType;

	/**
	 * Leaves m_softWareFragment unset; the three-argument form supplies the fragment that the
	 * delete confirmation calls.
	 */
	public SoftWareAdapter(Context context, ListView listView) {
		this.mContext = context;
		this.mlistView = listView;
		this.mlistView.setOnItemClickListener(this);
	}

	SoftWareFragment m_softWareFragment;

	public SoftWareAdapter(Context context, ListView listView, SoftWareFragment softWareFragment) {
		this.mContext = context;
		this.mlistView = listView;
		this.mlistView.setOnItemClickListener(this);

		m_softWareFragment = softWareFragment;
	}

	/**
	 * 设置适配器数据
	 * 
	 * @param list
	 */
	public void setList(ArrayList<SoftWareBean> list) {
		// Stores the reference only; it neither refreshes the view nor clears mHashMap.
		this.mList = list;
	}

	public void setApprovalType(String mType) {
		mApprovalType = mType;
	}


	public void setChoice(int position, boolean ischeck) {
		// Checking is refused once the cap is reached, but unchecking is always allowed. For
		// example, with a cap of 20 and 20 rows checked, setChoice(5, true) returns without
		// changing anything.
		if (ischeck && mHashMap.size() >= IConstant.APPROVAL_MAXNUM) {
			return;
		}
		mList.get(position).setChoice(ischeck);
		if (ischeck) {
			mHashMap.put(position, mList.get(position));
		} else {
			mHashMap.remove(position);
		}

		// The all-checked flag is set when every row is checked or when the cap is reached. For
		// example, with 30 rows, a cap of 20 and 20 checked, the flag is true.
		if (mHashMap.size() == mList.size() || mHashMap.size() == IConstant.APPROVAL_MAXNUM) {
			DelBottomMenuPopWin.getInstance(mContext).setCheck(true);
		} else {
			DelBottomMenuPopWin.getInstance(mContext).setCheck(false);

		}
		DelBottomMenuPopWin.getInstance(mContext).setCheckedNum(mHashMap.size());
	}

	/** 全选 */
	public void setAllCB(boolean ischeck) {
		// When checking, rows are taken in order until setChoice starts refusing, so only the
		// first APPROVAL_MAXNUM rows end up selected.
		for (int i = 0; i < this.mList.size(); i++) {
			setChoice(i, ischeck);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live map, so callers see later changes and can alter the selection.
	 */
	public HashMap<Integer, SoftWareBean> getCheckedData() {
		return this.mHashMap;
	}

	/**
	 * Empties the map only; the beans' choice flags keep their values.
	 */
	public void cleanMap() {
		if (this.mHashMap != null) {
			this.mHashMap.clear();
		}
	}

	@Override
	public int getCount() {
		return this.mList != null ? this.mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.software_item, null);
			holder = new ItemViewHolder();
			holder.layoutNormal = convertView.findViewById(R.id.layout_normalType);

			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_ico);

			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_is_select);

			holder.m_btnDel = (Button) convertView.findViewById(R.id.btnDel);
			holder.m_layout_filemain = (LinearLayout) convertView.findViewById(R.id.layout_filemain);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Listeners are rebound on every bind because a recycled view still holds the previous
		// row's position.
		holder.m_btnDel.setOnClickListener(new btnDelOnClickListener(position));
		holder.m_layout_filemain.setOnClickListener(new layFileMainOnClickListener(position));

		if (DelBottomMenuPopWin.getInstance(mContext).isShowing()) {
			holder.cbSelect.setVisibility(View.VISIBLE);
			boolean ischeck = mList.get(position).isChoice();
			holder.cbSelect.setChecked(ischeck);
		} else {
			holder.cbSelect.setVisibility(View.GONE);
		}

		holder.cbSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Re-reads the bean after setChoice, because at the cap setChoice refuses and the
				// checkbox the user just ticked must revert.
				setChoice(position, holder.cbSelect.isChecked());
				holder.cbSelect.setChecked(mList.get(position).isChoice());

			}
		});

		holder.layoutNormal.setVisibility(View.VISIBLE);

		// 依次回退：说明、名称、签名、MD5
		String descriptor = mList.get(position).getDescriptor();
		// Example: if the descriptor and name are blank and the signature is "abc", the row shows
		// "abc".
		if (descriptor.trim().equals("")) {
			descriptor = mList.get(position).getSoftName();
			if (descriptor.trim().equals("")) {
				descriptor = mList.get(position).getSoftSig();
				if (descriptor.trim().equals("")) {
					descriptor = mList.get(position).getSoftMD5();
				}
			}
		}

		holder.fileIcon.setImageResource(R.drawable.trustsoftware);

		holder.userName.setText(descriptor);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isFastDoubleClick()) {
			return;
		}

		// In selection mode a tap toggles the row; otherwise it only checks that the bean exists.
		if (DelBottomMenuPopWin.getInstance(mContext).isShowing()) {
			boolean isCheck = mList.get(position).isChoice();
			/** 如果是非选择状态，并且选中个数不小于 设置界面申请文件最大个数 */
			if (!isCheck && mHashMap.size() >= IConstant.APPROVAL_MAXNUM) {
				ToastUtil.show(mContext,
						String.format(mContext.getString(R.string.delmachinecode_max), IConstant.APPROVAL_MAXNUM));
				return;
			}
			setChoice(position, !isCheck);
			// Updates the single visible checkbox instead of calling notifyDataSetChanged.
			updateItemView(position, !isCheck);
		} else {
			SoftWareBean bean = mList.get(position);
			if (bean == null) {
				ToastUtil.showError(mContext, mContext.getString(R.string.bean_error));
				return;
			}

		}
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

	private long lastClickTime;

	/**
	 * Returns true for a click within 900 ms of the last accepted click. lastClickTime moves only
	 * when a click is accepted, and every handler here shares it. For example, clicks at 1000,
	 * 1500 and 2000 ms give accepted, rejected (500 ms) and accepted (1000 ms).
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 900) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 局部更新勾选状态item信息 */
	private void updateItemView(int position, boolean isChecked) {
		// Converts the adapter position to a visible child index. For example, if the first
		// visible row is 10, position 12 maps to child 2.
		int childIndex = position - mlistView.getFirstVisiblePosition();
		if (childIndex >= 0) {
			View itemView = mlistView.getChildAt(childIndex);
			ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
			holder.cbSelect.setChecked(isChecked);
		}
	}

	class btnDelOnClickListener implements View.OnClickListener {
		int m_iposition;

		public btnDelOnClickListener(int position) {
			m_iposition = position;
		}

		@Override
		public void onClick(View v) {
			if (isFastDoubleClick()) {
				// 防止重复点击
				return;
			}

			// The cast requires the context to be an OutSendFileDetailActivity.
			final BaseDialog baseDialog = new BaseDialog((OutSendFileDetailActivity) mContext);
			baseDialog.setTitle(R.string.note);
			baseDialog.setMessage(mContext.getString(R.string.delSoftwareNote));
			baseDialog.setNegativeButton(null);

			baseDialog.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list may have shrunk between binding and confirming, so a stale position
					// is dropped.
					if (m_iposition >= mList.size()) {
						return;
					}

					SoftWareBean bean = mList.get(m_iposition);
					if (null != bean && m_iposition != -1) {
						// Deletion is done by the fragment, using the bean's id.
						m_softWareFragment.DelSoftWareHTTP(bean.getId());
					} else {
						ToastUtil.showError(mContext, mContext.getString(R.string.bean_error));
					}

					baseDialog.dismiss();
				}
			});

		}
	}

	class layFileMainOnClickListener implements View.OnClickListener {
		int m_iposition;

		public layFileMainOnClickListener(int position) {
			m_iposition = position;
		}

		@Override
		public void onClick(View v) {
			if (isFastDoubleClick()) {
				// 防止重复点击
				return;
			}

			if (m_iposition >= mList.size()) {
				return;
			}

			SoftWareBean bean = mList.get(m_iposition);
			if (null != bean && m_iposition != -1) {
				// The bean itself goes through the static PlatformApp.softwareBean, while the
				// intent carries only Mode 0 and the uuid. Results return under request code 1002.
				Intent intent = new Intent(mContext, SoftWareModifyActivity.class);
				intent.putExtra("Mode", 0);
				intent.putExtra("Uuid", bean.getUuid());

				PlatformApp.softwareBean = bean;
				((OutSendFileDetailActivity) mContext).startActivityForResult(intent, 1002);
			} else {
				ToastUtil.showError(mContext, mContext.getString(R.string.bean_error));
			}
		}
	}
}
