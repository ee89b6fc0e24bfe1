/*
 * Backs the approval list with one row per DecodeBean and draws each row according to the current
 * approval type: offline, print, screen capture, or a default file layout. It also tracks which
 * rows are multi-selected in a position-keyed map, capped at IConstant.APPROVAL_MAXNUM. Each
 * selection change updates the BottomMenuPopWin singleton's check-all state and count, and tells
 * the activity through ControlChoise whether to show the finish action. When the bottom menu is
 * closed, a row click opens DecodeDetailActivity instead of toggling selection. setList must be
 * called before any selection method, since only getCount tolerates a null list.
 */
package com.jalbero.mobileplatform.aloneApproval.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.DecodeApprovalActivity;
import com.jalbero.mobileplatform.aloneApproval.DecodeDetailActivity;
import com.jalbero.mobileplatform.aloneApproval.common.DecodeBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DecodeApprovalAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private ArrayList<DecodeBean> mList;
	private Context mContext;
	private ListView mlistView;
	private DecodeApprovalActivity mActivity;
	/**
	 * Selected beans keyed by adapter position; setList does not clear it, so keys refer to
	 * positions in whichever list was current when they were added.
	 */
	private HashMap<Integer, DecodeBean> mHashMap = new HashMap<Integer, DecodeBean>();
	private String mApprovalType;
	private LinkedList m_lList = new LinkedList();
	/**
	 * Result of the last passEnd scan; kept between calls because beans whose passEnd is neither
	 * "true" nor "false" leave it unchanged.
	 */
	private boolean mShowFinish = false;
	private class ItemViewHolder {
		private View layoutNormal;
		private View layoutOffline;
		private TextView fileName;
		private TextView applyUserName;
		private TextView applyDate;
		private ImageView fileIcon;
		private CheckBox cbSelect;
		private TextView offlineStartTime;
		private TextView offlineEndTime;
		private TextView offlineName;
		private TextView offlineDate;
		/**
		 * Default file-name colors captured at inflate time, so a recycled row can drop the blue
		 * color the print branch may have set.
		 */
		private ColorStateList fileNameColors;
	}

	/**
	 * Registers itself as the list's click listener, so row clicks arrive at onItemClick.
	 */
	public DecodeApprovalAdapter(Context context, ListView listView, DecodeApprovalActivity activity) {
		mContext = context;
		mlistView = listView;
		mActivity=activity;
		listView.setOnItemClickListener(this);
	}

	/**
	 * Stores the caller's list itself; setChoice and getView index into it directly.
	 */
	public void setList(ArrayList<DecodeBean> list) {
		mList = list;
	}

	public void setApprovalType(String approvalType) {
		this.mApprovalType = approvalType;
	}

	/**
	 * 单个选择
	 * 
	 * @param position
	 *            位置
	 * @param isChoice
	 *            是否选择
	 */
	public void setChoice(int position, boolean isChoice) {
		//限制可选的最大数量
		if(isChoice && mHashMap.size() >= IConstant.APPROVAL_MAXNUM){
			// Selecting past the cap is ignored without notice; deselecting is always allowed.
			return ;
		}
		mList.get(position).setChoice(isChoice);
		if (isChoice) {
			mHashMap.put(position, mList.get(position));
		} else {
			mHashMap.remove(position);
		}

		// Check-all turns on when every row is chosen or when the cap is hit, e.g. three rows with
		// all three chosen gives size 3 == list size.
		if (mHashMap.size() == mList.size() || mHashMap.size() == IConstant.APPROVAL_MAXNUM) {
			// 控制复选框全选和全不选状态
			BottomMenuPopWin.getInstance(mContext).setCheckAll(true);
		} else {
			// 控制复选框全选和全不选状态
			BottomMenuPopWin.getInstance(mContext).setCheckAll(false);
		}
		// 这里要统计选择了几项
		BottomMenuPopWin.getInstance(mContext).setCheckedNum(mHashMap.size());

		// Any selected bean with passEnd "false" forces false and stops the scan; otherwise one
		// "true" makes it true. Empty, null or other values are skipped, so with only such beans
		// the previous flag stays.
		if (mHashMap.size() > 0) {
			for (DecodeBean decodeBean : mHashMap.values()) {
				if (!"".equals(decodeBean.getpassEnd())) {
					if ("false".equals(decodeBean.getpassEnd())) {
						mShowFinish = false;
						break;
					} else if ("true".equals(decodeBean.getpassEnd())) {
						mShowFinish = true;
					}
				}
			}
		} else {
			mShowFinish = false;
		}
		mActivity.ControlChoise(mShowFinish);
	}

	/**
	 * 
	 * @param isChoice
	 *            是否全选
	 */
	public void setAllCB(boolean isChoice) {
		// Each setChoice call updates the popup and the activity, and once the cap is reached
		// later rows are skipped, so selecting all chooses only the first APPROVAL_MAXNUM rows.
		for (int i = 0; i < mList.size(); i++) {
			this.setChoice(i, isChoice);

		}
		// The checkboxes are redrawn only here, since setChoice changes only beans and the map.
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live map, so a caller's changes alter this adapter's selection state.
	 */
	public HashMap<Integer, DecodeBean> getCheckedData() {
		return mHashMap;
	}

	/**
	 * Only the map is emptied; the beans' choice flags and the popup's count stay as they were.
	 */
	public void cleanMap() {
		if (null != mHashMap) {
			mHashMap.clear();
		}
	}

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
		// The row index doubles as the id; no stable ids come from the beans.
		return position;
	}

	@SuppressWarnings("unused") //抑制编译器产生警告信息
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemViewHolder itemViewHolder;
		final ItemViewHolder holder;

		if (convertView == null) {
			// Inflated without a parent; the holder is stored as the tag so recycled views skip
			// the findViewById lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.approval_alone_item, null);
			itemViewHolder = new ItemViewHolder();
			itemViewHolder.layoutNormal = convertView.findViewById(R.id.layout_normalType);
			itemViewHolder.layoutOffline = convertView.findViewById(R.id.layout_offline);
			itemViewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			itemViewHolder.applyUserName = (TextView) convertView.findViewById(R.id.apply_user_name);
			itemViewHolder.applyDate = (TextView) convertView.findViewById(R.id.apply_date);
			itemViewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.file_ico);
			itemViewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_is_select);
			itemViewHolder.offlineStartTime = (TextView) convertView.findViewById(R.id.offline_start_time);
			itemViewHolder.offlineEndTime = (TextView) convertView.findViewById(R.id.offline_end_time);
			itemViewHolder.offlineName = (TextView) convertView.findViewById(R.id.offline_applyName);
			itemViewHolder.offlineDate = (TextView) convertView.findViewById(R.id.offline_applyDate);
			itemViewHolder.fileNameColors = itemViewHolder.fileName.getTextColors();
			m_lList.add(position);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}

		// Checkboxes appear only while the bottom multi-select menu is open, and then reflect each
		// bean's choice flag.
		if (BottomMenuPopWin.getInstance(mContext).isShowing()) {
			itemViewHolder.cbSelect.setVisibility(View.VISIBLE);
			boolean isSelect = mList.get(position).isChoice();
			itemViewHolder.cbSelect.setChecked(isSelect);
		} else {
			itemViewHolder.cbSelect.setVisibility(View.GONE);
		}
		holder = itemViewHolder;
		// A new listener is set on every bind so it captures the current position and holder. By
		// the time onClick runs, the checkbox has already toggled, so its new state is the
		// requested choice.
		itemViewHolder.cbSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果是 未选状态 则判断是否超出最大选择数量
				if(!mList.get(position).isChoice()){
					// At the cap, the toggle is undone on screen and a toast shows the limit,
					// leaving the map unchanged.
					if(mHashMap.size() >= IConstant.APPROVAL_MAXNUM){
						//超出不允许选择 并且改变当前View状态
						if(holder.cbSelect.isChecked()){
							holder.cbSelect.setChecked(false);
						}
						ToastUtil.show(mContext, String.format(mContext.getString(R.string.approval_max), IConstant.APPROVAL_MAXNUM));
						return;
					}
				}
				setChoice(position, holder.cbSelect.isChecked());
			}
		});

		// Restores the default color first, because a recycled row may still be blue from an
		// unlimited print entry.
		itemViewHolder.fileName.setTextColor(itemViewHolder.fileNameColors);
		if (IConstant.Alone_offlineApply.equals(mApprovalType)) {
			itemViewHolder.layoutNormal.setVisibility(View.GONE);
			itemViewHolder.layoutOffline.setVisibility(View.VISIBLE);
			String beginTime = mList.get(position).getOfflineBeginTime();
			itemViewHolder.offlineStartTime.setText(beginTime);
			String endTime = mList.get(position).getOfflineEndTime();
			itemViewHolder.offlineEndTime.setText(endTime);

			String nickName = mList.get(position).getRunUserName();
			String userName = mList.get(position).getAccountName();
			// The global setting picks the run user name or the account name as the applicant
			// label.
			String runUserName = PlatformApp.mbIsUserNickName ? nickName : userName;
			itemViewHolder.offlineName.setText(runUserName);

			String applyDate = mList.get(position).getCreateTime();
			itemViewHolder.offlineDate.setText(applyDate);
		} else if (IConstant.Alone_filePrint.equals(mApprovalType)) {
			itemViewHolder.layoutNormal.setVisibility(View.VISIBLE);
			itemViewHolder.layoutOffline.setVisibility(View.GONE);
			String printFileMD5List = mList.get(position).getPrintFileMD5List();
			String printAppList = mList.get(position).getPrintAppList();
			String printerList = mList.get(position).getPrinterList();
			JSONArray printFileMD5Array;
			String fileName = "";
			try {
				// All three fields must hold a JSON object with a "data" array. If any parse
				// fails, fileName stays empty and the row falls back to the unknown-file text.
				printFileMD5Array = new JSONObject( printFileMD5List ).getJSONArray( "data" );
				// 打印程序和打印机列表也需为合法的 JSON
				JSONArray printAppArray = new JSONObject(printAppList).getJSONArray("data");
				JSONArray printerArray = new JSONObject(printerList).getJSONArray("data");
				
				// The first print file's name plus "..." is shown, e.g. "a.docx" becomes
				// "a.docx..."; an empty array means printing is unrestricted, shown in blue.
				if(printFileMD5Array.length() > 0){
					fileName = printFileMD5Array.getJSONObject(0).getString("PrintFileName")+"...";
				}else{
					itemViewHolder.fileName.setTextColor(Color.parseColor("#3296FA"));
					fileName = mContext.getString(R.string.print_unLimit);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The icon is chosen by the type CustomUtil derives from the displayed name.
			if (!TextUtils.isEmpty(fileName)) {
				itemViewHolder.fileName.setText(fileName);
				itemViewHolder.fileIcon.setImageResource(FileBrowserCommnon.getFileImg(CustomUtil.getType2(fileName)));
			} else {
				if (IConstant.Alone_sensitiveFileOutSend.equals(mApprovalType)) {
					itemViewHolder.fileIcon.setImageResource(R.drawable.ic_file_unknow);
					itemViewHolder.fileName.setText(mContext.getString(R.string.SendNotFile));
				} else {
					itemViewHolder.fileIcon.setImageResource(R.drawable.ic_file_unknow);
					itemViewHolder.fileName.setText(mContext.getString(R.string.unknow_fileName));
				}
			}
			String applyDate = mList.get(position).getCreateTime();
			if (!TextUtils.isEmpty(applyDate)) {
				itemViewHolder.applyDate.setText(applyDate);
			} else {
				itemViewHolder.applyDate.setText("");
			}

			String nickName = mList.get(position).getRunUserName();
			String userName = mList.get(position).getAccountName();
			String runUserName = PlatformApp.mbIsUserNickName ? nickName : userName;
			itemViewHolder.applyUserName.setText(runUserName);
		} else if (IConstant.Alone_screenCapture.equals(mApprovalType)) {
			itemViewHolder.layoutNormal.setVisibility(View.VISIBLE);
			itemViewHolder.layoutOffline.setVisibility(View.GONE);

			String fileName = "";
			// A path that is empty or the literal string "null" falls back to the bean's file
			// name.
			String srcPath_screen = mList.get(position).getSrcPath();
			// 文件路径为空时使用文件名
			if (!TextUtils.isEmpty(srcPath_screen) && !"null".equals(srcPath_screen)) {
				fileName = CustomUtil.name(srcPath_screen);
			} else {
				fileName = mList.get(position).getFileName();
			}

			if (!TextUtils.isEmpty(fileName)) {
				itemViewHolder.fileName.setText(fileName);
				itemViewHolder.fileIcon.setImageResource(FileBrowserCommnon.getFileImg(CustomUtil.getType2(fileName)));
			} else {
				itemViewHolder.fileIcon.setImageResource(R.drawable.ic_file_unknow);
				// With no name, screenshot flag "2" shows the PrtScr text; any other flag shows
				// the any-procedure text.
				if(mList.get(position).getScreenshotFlag().equals("2")){
					itemViewHolder.fileName.setText("[允许PrtScr键截屏]");
				}else{
					itemViewHolder.fileName.setText(mContext.getString(R.string.any_procedure));
				}
			}
			String applyDate = mList.get(position).getCreateTime();
			if (!TextUtils.isEmpty(applyDate)) {
				itemViewHolder.applyDate.setText(applyDate);
			} else {
				itemViewHolder.applyDate.setText("");
			}

			String nickName = mList.get(position).getRunUserName();
			String userName = mList.get(position).getAccountName();
			String runUserName = PlatformApp.mbIsUserNickName ? nickName : userName;
			itemViewHolder.applyUserName.setText(runUserName);
		} else {
			itemViewHolder.layoutNormal.setVisibility(View.VISIBLE);
			itemViewHolder.layoutOffline.setVisibility(View.GONE);
			String fileName = "";

			// Default branch: same path-then-name fallback as screen capture, but an empty name
			// shows the send-without-file text for sensitive outbound approvals.
			String srcPath = mList.get(position).getSrcPath();
			// 文件路径为空时使用文件名
			if (!TextUtils.isEmpty(srcPath) && !"null".equals(srcPath)) {
				fileName = CustomUtil.name(srcPath);
			} else {
				fileName = mList.get(position).getFileName();
			}

			if (!TextUtils.isEmpty(fileName)) {
				itemViewHolder.fileName.setText(fileName);
				itemViewHolder.fileIcon.setImageResource(FileBrowserCommnon.getFileImg(CustomUtil.getType2(fileName)));
			} else {
				if (IConstant.Alone_sensitiveFileOutSend.equals(mApprovalType)) {
					itemViewHolder.fileIcon.setImageResource(R.drawable.ic_file_unknow);
					itemViewHolder.fileName.setText(mContext.getString(R.string.SendNotFile));
				} else {
					itemViewHolder.fileIcon.setImageResource(R.drawable.ic_file_unknow);
					itemViewHolder.fileName.setText(mContext.getString(R.string.unknow_fileName));
				}
			}
			String applyDate = mList.get(position).getCreateTime();
			if (!TextUtils.isEmpty(applyDate)) {
				itemViewHolder.applyDate.setText(applyDate);
			} else {
				itemViewHolder.applyDate.setText("");
			}

			String nickName = mList.get(position).getRunUserName();
			String userName = mList.get(position).getAccountName();
			String runUserName = PlatformApp.mbIsUserNickName ? nickName : userName;
			itemViewHolder.applyUserName.setText(runUserName);
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks inside the debounce window are dropped entirely.
		if (!isFastDoubleClick()){
			if (BottomMenuPopWin.getInstance(mContext).isShowing()) {
				boolean isSelect = mList.get(position).isChoice();
				// 多选菜单已打开
				if (!isSelect && mHashMap.size() >= IConstant.APPROVAL_MAXNUM){
					ToastUtil.show(mContext, String.format(mContext.getString(R.string.approval_max), IConstant.APPROVAL_MAXNUM));
					return;
				}
				setChoice(position, !isSelect);
				// Updates only the visible checkbox instead of calling notifyDataSetChanged for
				// one row.
				updateItemView(position, !isSelect);
				// Recomputes mShowFinish by the same passEnd rule as setChoice and reports it to
				// the activity again.
				if (mHashMap.size() > 0) {
					for (DecodeBean decodeBean : mHashMap.values()) {
						if (!"".equals(decodeBean.getpassEnd())) {
							if ("false".equals(decodeBean.getpassEnd())) {
								mShowFinish = false;
								break;
							} else if ("true".equals(decodeBean.getpassEnd())) {
								mShowFinish = true;
							}
						}
					}
				} else {
					mShowFinish = false;
				}
				mActivity.ControlChoise(mShowFinish);
			} else {// 单项审批，查看详情
				DecodeBean decodeBean = mList.get(position);
				if (null == decodeBean) {
					ToastUtil.showError(mContext, mContext.getString(R.string.bean_error));
				}else{
					// For types other than offline, print, screen capture and sensitive outbound,
					// a row with neither a source path nor a file name opens nothing.
					if(TextUtils.isEmpty(decodeBean.getSrcPath()) && !IConstant.Alone_offlineApply.equals(mApprovalType) && TextUtils.isEmpty(decodeBean.getFileName()) && !IConstant.Alone_filePrint.equals(mApprovalType) && !IConstant.Alone_screenCapture.equals(mApprovalType) && !IConstant.Alone_sensitiveFileOutSend.equals(mApprovalType)){
						return;
					}
					Intent intent = new Intent(mContext, DecodeDetailActivity.class);
					intent.putExtra("ApprovalType", mApprovalType);
					// The bean is handed over through a static field on PlatformApp; the intent
					// carries only the approval type.
					PlatformApp.decodeBean = decodeBean;
					mContext.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 更新ItemView
	 *
	 * @param position
	 *            位置
	 * @param isChange
	 *            是否改变
	 */
	private void updateItemView(int position, boolean isChange) {
		// Converts the adapter position to a child index, e.g. position 12 with the first visible
		// row at 10 gives child 2.
		int visibleItemIndex = position - mlistView.getFirstVisiblePosition();
		// A negative index means the row has scrolled above the screen, so there is no view to
		// update.
		if (visibleItemIndex >= 0) {
			View view = mlistView.getChildAt(visibleItemIndex);
			ItemViewHolder holder = (ItemViewHolder) view.getTag();
			holder.cbSelect.setChecked(isChange);
		}
	}

	private static final int MIN_DELAY_TIME = 900;  // 两次点击间隔不能少于900ms
	private long lastClickTime;

	/**
	 * 防止短时间多次点击
	 * @return
	 */
	private boolean isFastDoubleClick() {
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// A click counts as too fast only when it comes within 0 < gap < 900 ms of the last
		// accepted click; a zero gap, or a first click against a lastClickTime of 0, passes.
		if (0 < timeD && timeD < MIN_DELAY_TIME) {
			return true;
		}
		// Only accepted clicks move the reference time. For example, after an accepted click at
		// 1000 ms, a click at 1500 ms is rejected and one at 1950 ms is accepted.
		lastClickTime = currentTime;
		return false;
	}
}
