/*
 * Feeds a ListView with outgoing-file rows and routes taps on them. Rows show the file name, the
 * staff account and a department-plus-file-type line from the OutSendFileBean entries supplied by
 * setList. Tapping the row body opens OutSendFileDetailActivity for result through the hosting
 * OutSendManageActivity, handing the bean over via PlatformApp. The track button opens
 * OutSendRecordManageActivity with the file name, uuid and staff account. One shared click
 * timestamp debounces row-body taps and ListView item clicks together.
 */
package com.jalbero.mobileplatform.outsendmanage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;

public class OutSendFileAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    private Context mContext;
	private ArrayList<OutSendFileBean> m_List;
    private ArrayList<DecodeBean> mList;
	private ListView mlistView;
	private String m_strTitleType;


    public OutSendFileAdapter(Context context, ListView listView) {
        mContext = context;
        mlistView = listView;
        // The adapter registers itself as the item click listener; that handler only debounces,
        // and row actions come from the per-row listeners set in getView.
        mlistView.setOnItemClickListener(this);
    }

	/**
	 * Only swaps the reference; it does not notify the ListView itself.
	 */
	public void setList(ArrayList<OutSendFileBean> list) {
		m_List = list;
	}

	@Override
	public int getCount() {
		// A list that was never set yields an empty view instead of a NullPointerException.
		return m_List != null ? m_List.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return m_List.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.outsenfile_item, null);
			holder = new ItemViewHolder();
			holder.layoutNormal = convertView
					.findViewById(R.id.layout_normalType);
			holder.layoutOffline = convertView.findViewById(R.id.layout_offline);
			holder.m_tv_apply = (TextView) convertView.findViewById(R.id.tv_apply);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.applyUserName = (TextView) convertView
					.findViewById(R.id.apply_user_name);
			holder.applyDep = (TextView) convertView
					.findViewById(R.id.apply_dep);

			holder.fileIcon = (ImageView) convertView
					.findViewById(R.id.file_ico);
			holder.cbSelect = (CheckBox) convertView
					.findViewById(R.id.cb_is_select);

			holder.m_layout_filemain = (LinearLayout) convertView.findViewById(R.id.layout_filemain);
			holder.m_btnTrack=(Button) convertView.findViewById(R.id.btnTrack);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}


		// Listeners are rebuilt on every bind because a recycled row would otherwise keep the
		// position of the item it showed before.
		holder.m_layout_filemain.setOnClickListener(new layFileMainOnClickListener(position));
		holder.m_btnTrack.setOnClickListener(new layTrackBtnOnClickListener(position));


		// Every row uses the normal layout with the checkbox hidden, whatever state a recycled
		// view was left in.
		holder.cbSelect.setVisibility(View.GONE);
		holder.m_tv_apply.setText(mContext.getString(R.string.Fabricator));
		holder.layoutNormal.setVisibility(View.VISIBLE);
		holder.layoutOffline.setVisibility(View.GONE);

		String fileName = m_List.get(position).getFileName();
		if (!TextUtils.isEmpty(fileName)) {
			holder.fileName.setText(fileName);
			holder.fileIcon.setImageResource(R.drawable.outsendfile);
		} else {
			// Both branches set the same icon; only the label differs, falling back to the
			// unknown-file text.
			holder.fileIcon.setImageResource(R.drawable.outsendfile);
			holder.fileName.setText(mContext.getString(R.string.unknow_fileName));
		}

		String strStaffAccount = m_List.get(position).getStaffAccount();
		holder.applyUserName.setText(strStaffAccount);
		String strDepName = m_List.get(position).getDepName();
		String strFiltType = m_List.get(position).getStrFiltType();
		// Department and file type share one line separated by four spaces; a null value is
		// concatenated as the text "null".
		String addr = strDepName+"    ";
   		addr += strFiltType;
		holder.applyDep.setText(addr);

		return convertView;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isFastDoubleClick()) {
            return;
        }
    }
	/**
	 * Shared by onItemClick and the row-body listener, so a tap on either starts the same 900 ms
	 * window.
	 */
	private long lastClickTime;
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: after an accepted tap at 1000 ms, a tap at 1500 ms gives 500 and is ignored
        // without moving the timestamp, while one at 2000 ms gives 1000 and is accepted; a zero or
        // negative gap counts as a new tap.
        if (0 < timeD && timeD < 900) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

	private class ItemViewHolder {
		private View layoutNormal;
		private View layoutOffline;
		private CheckBox cbSelect;
		private TextView applyDep;
		private TextView applyUserName;
		private TextView fileName;
		private TextView m_tv_apply;
		private ImageView fileIcon;
		private LinearLayout m_layout_filemain;
		private Button m_btnTrack;
	}

	class layFileMainOnClickListener implements View.OnClickListener {
   		int m_iposition;
		public layFileMainOnClickListener(int iposition) {
			super();
			m_iposition = iposition;
		}

		@Override
		public void onClick(View v) {
			if (isFastDoubleClick()) {
				return;
			}
			OutSendFileBean bean = m_List.get(m_iposition);

        	if (bean == null) {
            	ToastUtil.showError(mContext, mContext.getString(R.string.bean_error));
            	return;
        	}
			// Entries with an empty file name do nothing; otherwise starting for result requires
			// mContext to be an OutSendManageActivity, which gets request code 1000 back when the
			// detail screen returns.
			if (!TextUtils.isEmpty(bean.getFileName())) {
				m_strTitleType  = mContext.getString(R.string.outsend_file_title);
				Intent intent = new Intent(mContext,
						OutSendFileDetailActivity.class);
				intent.putExtra("TitleType", m_strTitleType);
				intent.putExtra("Uuid", bean.getUuid());
				// The bean travels through the static PlatformApp field; only the title and uuid
				// go as intent extras.
				PlatformApp.outsendfileBeanBean = bean;
				((OutSendManageActivity)mContext).startActivityForResult(intent, 1000);

			}
		}

	}

	class layTrackBtnOnClickListener implements View.OnClickListener {
   		int m_iposition;
		public layTrackBtnOnClickListener(int iposition) {
			super();
			m_iposition = iposition;
		}

		@Override
		public void onClick(View v) {
      		// Ignores a position captured before the list shrank; unlike the row body, this button
      		// is not debounced.
      		if(m_iposition >= m_List.size()){
       			return;
       		  }
			OutSendFileBean bean = m_List.get(m_iposition);

        	if (bean == null) {
            	ToastUtil.showError(mContext, mContext.getString(R.string.bean_error));
            	return;
        	}
			if (!TextUtils.isEmpty(bean.getFileName())) {
				String strFileName = bean.getFileName();
				String strUuid = bean.getUuid();
				String strStaffAccount = bean.getStaffAccount();
				// Plain startActivity, so the record screen sends no result back to the list.
				Intent intent = new Intent();
				intent.setClass(mContext, OutSendRecordManageActivity.class);
				intent.putExtra("FileName", strFileName);
				intent.putExtra("Uuid", strUuid);
				intent.putExtra("staffAccount", strStaffAccount);
				mContext.startActivity(intent);
			}
		}

	}

}
