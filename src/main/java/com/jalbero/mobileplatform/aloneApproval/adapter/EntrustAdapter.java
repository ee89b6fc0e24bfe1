/*
 * Backs a list of delegation records, one row each, and keeps a selection that the shared
 * BottomMenuPopWin uses while it is showing. The caller supplies the data with setList and the
 * mode string with setType before the list draws, since getView reads both. Selection is stored
 * twice: as each item's own choice flag and in a SparseArray keyed by list position, and setChoice
 * keeps the two in step and updates the popup's check-all state and count. Row clicks toggle
 * selection while the popup shows; otherwise they do nothing in "entrustToMe" mode or open
 * EntrustAddActivity with the tapped record.
 */
package com.jalbero.mobileplatform.aloneApproval.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.EntrustAddActivity;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.util.CustomUtil;

import java.text.ParseException;
import java.util.ArrayList;

public class EntrustAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	/**
	 * Indexed by position; the keys in mSArray and the positions passed to setChoice refer to this
	 * list.
	 */
	private ArrayList<ProcessBean.UserTrustees> mList;
	private Context mContext;
	private ListView mlistView;
	/**
	 * Compared against "entrustToMe" and "Myentrust"; any other value keeps whatever label tv_u
	 * already shows and lets row clicks open the edit screen.
	 */
	private String mEntrustType;

	/**
	 * Holds the chosen records by position, so choosing the same position twice overwrites one
	 * entry and leaves the count unchanged.
	 */
	private SparseArray<ProcessBean.UserTrustees> mSArray = new SparseArray<ProcessBean.UserTrustees>();

	public EntrustAdapter(Context mContext, ListView mlistView) {
		this.mContext = mContext;
		this.mlistView = mlistView;
		// Registering here means row taps reach onItemClick without any setup by the caller.
		mlistView.setOnItemClickListener(this);
	}

	public void setList(ArrayList<ProcessBean.UserTrustees> list) {
		mList = list;
	}

	public void setType(String type) {
		mEntrustType = type;
	}

	/**
	 * Updates the item flag and the position map together, then mirrors the result into the popup,
	 * for example 3 of 3 chosen turns check-all on and 2 of 3 turns it off. It does not redraw
	 * rows, so callers that change several items call notifyDataSetChanged themselves.
	 */
	public void setChoice(int position, boolean b) {
		mList.get(position).setChoice(b);

		if (b) {
			mSArray.put(position, mList.get(position));
		} else {
			mSArray.remove(position);
		}

		if (mSArray.size() == mList.size()) {
			BottomMenuPopWin.getInstance(mContext).setCheckAll(true);
		} else {
			BottomMenuPopWin.getInstance(mContext).setCheckAll(false);
		}

		BottomMenuPopWin.getInstance(mContext).setCheckedNum(mSArray.size());

	}

	/**
	 * Goes through setChoice for every row, so the popup count ends at the list size or 0, and the
	 * rows redraw only once at the end.
	 */
	public void setAllCB(boolean b) {
		for (int i = 0; i < mList.size(); i++) {
			setChoice(i, b);
		}
		notifyDataSetChanged();
	}

	/**
	 * 得到已选数据
	 */
	public SparseArray<ProcessBean.UserTrustees> getCheckedData() {
		return mSArray;
	}

	public void cleanSArray() {
		if (mSArray != null) {
			mSArray.clear();
		}
	}

	/**
	 * An unset list shows as an empty list rather than failing.
	 */
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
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
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.entrust_item, null);
			holder = new ItemViewHolder();
			holder.tvProcess = (TextView) convertView
					.findViewById(R.id.tv_process);
			holder.tvProcessType = (TextView) convertView
					.findViewById(R.id.tv_processType);
			holder.tvEntrustUser = (TextView) convertView
					.findViewById(R.id.tv_entrustUser);
			holder.tvBeginTime = (TextView) convertView
					.findViewById(R.id.tv_beginTime);
			holder.tvEndTime = (TextView) convertView
					.findViewById(R.id.end_time);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.tv_p = (TextView) convertView.findViewById(R.id.tv_p);
			holder.tv_t = (TextView) convertView.findViewById(R.id.tv_t);
			holder.tv_u = (TextView) convertView.findViewById(R.id.tv_u);
			holder.tv_b = (TextView) convertView.findViewById(R.id.tv_b);
			holder.tv_e = (TextView) convertView.findViewById(R.id.tv_e);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		boolean isChoice = false;
		// Checkboxes, and the saved choice state, are shown only while the popup is showing;
		// otherwise they are hidden.
		if (BottomMenuPopWin.getInstance(mContext).isShowing()) {
			holder.checkBox.setVisibility(View.VISIBLE);
			isChoice = mList.get(position).isChoice();
			holder.checkBox.setChecked(isChoice);
		} else {
			holder.checkBox.setVisibility((View.GONE));
		}

		final ItemViewHolder viewHolder = holder;
		// By the time onClick runs, the box has already toggled, so isChecked gives the new state
		// to store.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setChoice(position, viewHolder.checkBox.isChecked());
			}
		});

		ProcessBean.UserTrustees trustees = mList.get(position);
		String process = trustees.getSfProcessName();
		// Names over 10 characters are cut: a 12-character name shows its first 10 characters
		// followed by "...".
		if (process.length() > 10) {
			process = process.substring(0, 10) + "...";
			holder.tvProcess.setText(process);
		} else {
			holder.tvProcess.setText(trustees.getSfProcessName());
		}

		String trusteeName = trustees.getTrusteeName();
		// Trustee names use the same rule with a limit of 15 characters.
		if (trusteeName.length() > 15) {
			trusteeName = trusteeName.substring(0, 15) + "...";
			holder.tvEntrustUser.setText(trusteeName);
		} else {
			holder.tvEntrustUser.setText(trustees.getTrusteeName());
		}
		holder.tvBeginTime.setText(trustees.getBeginTime());
		holder.tvEndTime.setText(trustees.getEndTime());

		// 本人/被委托人
		if ("entrustToMe".equals(mEntrustType)) {
			holder.tv_u.setText(R.string.principal_);
		} else if ("Myentrust".equals(mEntrustType)) {
			holder.tv_u.setText(R.string.principal_to);
		}

		// 失效置红
		try {
			// A negative result from the end-time comparison marks the record as expired. The else
			// branch resets the colors because recycled rows may still be red from an earlier
			// record. On a ParseException the row keeps the colors from its last binding.
			if (CustomUtil.TimeCompareNow(trustees.getEndTime()) < 0) {
				holder.tvProcess.setTextColor(Color.RED);
				holder.tvProcessType.setTextColor(Color.RED);
				holder.tvEntrustUser.setTextColor(Color.RED);
				holder.tvBeginTime.setTextColor(Color.RED);
				holder.tvEndTime.setTextColor(Color.RED);

				holder.tv_p.setTextColor(Color.RED);
				holder.tv_t.setTextColor(Color.RED);
				holder.tv_u.setTextColor(Color.RED);
				holder.tv_b.setTextColor(Color.RED);
				holder.tv_e.setTextColor(Color.RED);
			} else {
				holder.tvProcess.setTextColor(Color.BLACK);
				holder.tvProcessType.setTextColor(Color.BLACK);
				holder.tvEntrustUser.setTextColor(Color.BLACK);
				holder.tvBeginTime.setTextColor(Color.BLACK);
				holder.tvEndTime.setTextColor(Color.BLACK);

				holder.tv_p.setTextColor(Color.BLACK);
				holder.tv_t.setTextColor(Color.BLACK);
				holder.tv_u.setTextColor(Color.BLACK);
				holder.tv_b.setTextColor(Color.BLACK);
				holder.tv_e.setTextColor(Color.BLACK);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 审批类型
		String sfProcess = trustees.getSfProcess();
		// The decryption title is the fallback when sfProcess is empty or matches none of the
		// constants. The checks use contains and run in order, so the first constant found decides
		// the label.
		String trusteeType = mContext.getString(R.string.decryption_title);
		if (!TextUtils.isEmpty(sfProcess)) {
			if (sfProcess.contains(IConstant.Alone_offlineApply)) {
				trusteeType = mContext.getString(R.string.offline_title);
			} else if (sfProcess.contains(IConstant.Alone_printOut)) {
				trusteeType = mContext.getString(R.string.print_out_title);
			} else if (sfProcess.contains(IConstant.Alone_outsend)) {
				trusteeType = mContext.getString(R.string.out_title);
			} else if (sfProcess.contains(IConstant.Alone_fileLevel)) {// 密集
				trusteeType = mContext.getString(R.string.dense_title);
			} else if (sfProcess.contains(IConstant.Alone_filePrint)) {// 打印
				trusteeType = mContext.getString(R.string.print_title);
			} else if (sfProcess.contains(IConstant.Alone_readPerm)) { // 阅读权限
				trusteeType = mContext.getString(R.string.readperm_title);
			} else if (sfProcess.contains(IConstant.Alone_cancelWatermark)) {
				trusteeType = mContext.getString(R.string.cancelwritemark_title);
			} else if (sfProcess.contains(IConstant.Alone_screenCapture)) {
				trusteeType = mContext
						.getString(R.string.screencapture_title);
			} else if (sfProcess.contains(IConstant.Alone_behaviorControl)) {//行为控制
				trusteeType = mContext
						.getString(R.string.behaviorControl_title_1);
			} else if (sfProcess.contains(IConstant.Alone_sensitiveFileOutSend)) {//敏感文件中心外发申请
				trusteeType = mContext
						.getString(R.string.sensitiveFileOutSend);
			}
		}

		// Removes the "Approval of " prefix, so a label such as "Approval of X" is shown as "X".
		if (trusteeType.contains("Approval of")) {
			trusteeType = trusteeType.replace("Approval of ", "");
		}
		holder.tvProcessType.setText(trusteeType);

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ProcessBean.UserTrustees trustees = mList.get(position);
		if (BottomMenuPopWin.getInstance(mContext).isShowing()) {// 多选
			boolean isChoice = trustees.isChoice();
			// Flips the tapped row's flag, and the redraw that follows updates its checkbox.
			setChoice(position, !isChoice);

			notifyDataSetChanged();

		} else if ("entrustToMe".equals(mEntrustType)) {
			return;
		} else {// 单选
			Intent mIntent = new Intent(mContext, EntrustAddActivity.class);
			// Sends the whole record as an extra, so ProcessBean.UserTrustees has to be
			// serializable through an Intent.
			mIntent.putExtra("entrustData", trustees);
			mContext.startActivity(mIntent);
		}
	}

	private class ItemViewHolder {
		private TextView tvProcess;
		private TextView tvProcessType;
		private TextView tvEntrustUser;
		private TextView tvBeginTime;
		private TextView tvEndTime;
		private CheckBox checkBox;
		/**
		 * These label views are colored along with the value views, so an expired row turns red as
		 * a whole.
		 */
		private TextView tv_p, tv_t, tv_u, tv_b, tv_e; // 失效置红
	}

}
