/*
 * Backs a list of approval files, drawing each ApplyFileDetail as a row with its name, applicant,
 * date, readable size, download progress and a status text chosen by its integer download state.
 * When a row is drawn, its action button gets a click listener for its state. For most states the
 * click builds a new request and hands it to the application's downloadFile. For state 7 the click
 * pauses the FTP transfer instead. Either way the click changes the item's state and redraws the
 * list. A multi-select mode shows a checkbox per row, and the checked rows are tracked as row
 * indexes in selectedList. The checkbox listeners, selectAll, clearAll and removeItem share that
 * list, and removeItem renumbers it and updates a count label and header.
 */
package com.jalbero.mobileplatform.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;

import java.util.ArrayList;
import java.util.List;

/**
 * As a BaseAdapter it is asked for rows through getCount and getView, so changes made to dataList,
 * selectedList or the multi-select flag only reach the screen after notifyDataSetChanged runs.
 */
public class TaskMultiAdapter extends BaseAdapter {
	/**
	 * Used both to load status strings and, through getApplicationContext, to reach the
	 * application object, which the click handlers cast to PlatformApp, so the app's application
	 * class must be PlatformApp.
	 */
	private Context adapterContext;
	private List<ApplyFileDetail> dataList;
	private LayoutInflater adapterLayoutInflater;
	/**
	 * Overwritten on every getView call with the holder of the row being bound; getView copies it
	 * into a final local before creating listeners so each listener keeps its own row's views.
	 */
	private ItemViewHolder holder;
	/**
	 * Boxed flag unboxed in getView; if it is set to null through setIsMultiState, that check
	 * throws NullPointerException.
	 */
	private Boolean IsMultiState = false;// 多选状态
	/**
	 * Holds row indexes into dataList, not items, so an entry means whatever item currently sits
	 * at that index. removeItem shifts the indexes after the removed one.
	 */
	private List<Integer> selectedList;
	/**
	 * Hidden by removeItem when the last row is removed; nothing in this class makes it visible
	 * again.
	 */
	private LinearLayout listHeader;
	/**
	 * Rewritten by removeItem as the row count in parentheses, for example "(4)".
	 */
	private TextView showListCount;

	/**
	 * Returns the live list, so callers that add or remove entries change which rows the adapter
	 * treats as checked.
	 */
	public List<Integer> getSelectedList() {
		return selectedList;
	}

	/**
	 * Starts with an empty list and with no header or count views.
	 */
	public TaskMultiAdapter(Context context) {
		this(context, null, null, new ArrayList<ApplyFileDetail>());
	}

	/**
	 * Keeps the caller's list object as given, so later edits to it by the caller show up after
	 * the next notifyDataSetChanged.
	 */
	public TaskMultiAdapter(Context context, LinearLayout listHeader,
			TextView showListCount, List<ApplyFileDetail> dataList) {
		this.dataList = dataList;
		this.adapterContext = context;
		this.listHeader = listHeader;
		this.showListCount = showListCount;
		// Fetched once here and reused for every row that has to be inflated.
		adapterLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedList = new ArrayList<Integer>();
	}

	/**
	 * Positions passed to getView and to the selection methods range from 0 to this size minus
	 * one.
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * The id is just the position, so after removeItem every row behind the removed one gets a new
	 * id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view already carries the holder stored by setTag below; this cast assumes it
		// was created by this adapter.
		if (convertView != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			// Inflated without a parent; the child views are then looked up once and cached in a
			// new holder.
			convertView = adapterLayoutInflater.inflate(
					R.layout.task_list_item, null);
			holder = new ItemViewHolder();
			holder.fileIco = (ImageView) convertView
					.findViewById(R.id.file_ico);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.applyUserName = (TextView) convertView
					.findViewById(R.id.apply_user_name);
			holder.applyDate = (TextView) convertView
					.findViewById(R.id.apply_date);
			holder.fileSize = (TextView) convertView
					.findViewById(R.id.file_size);
			holder.downloadState = (TextView) convertView
					.findViewById(R.id.download_state);
			holder.cbSelect = (CheckBox) convertView
					.findViewById(R.id.cb_is_select);
			holder.downloadProcess = (ImageView) convertView
					.findViewById(R.id.img_process);
			holder.downloadProgress = (ProgressBar) convertView
					.findViewById(R.id.download_progress);
			// Storing the holder on the view lets later recycles skip the findViewById lookups.
			convertView.setTag(holder);

		}
		try {
			// The anonymous listeners below need a final variable, and this local pins the holder
			// of the current row, since the field can change on the next getView call.
			final ItemViewHolder holder = this.holder;
			// A position beyond the end of dataList throws here and is caught at the bottom of the
			// method.
			final ApplyFileDetail data = dataList.get(position);
			// A null item leaves the row's views exactly as they were inflated or recycled.
			if (data != null) {
				String filename = data.getFileName();
				holder.fileName.setText(filename);
				holder.applyUserName.setText(data.getApplyUserName());
				holder.applyDate.setText(data.getApplyDate());

				// Sizes step down by whole divisions with truncation, for example 1024 shows as
				// "1024B", 1500 becomes 1 and shows as "1KB", 1048576 shows as "1024KB", and
				// 3000000 goes to 2929 then 2 and shows as "2MB".
				long fileSize = data.getFileSize();// 文件大小（字节）
				String sizeStr = fileSize + "B";
				// The test is strictly greater than 1024, so exactly 1024 bytes, or exactly 1024
				// KB after the first division, stays in the smaller unit.
				if (fileSize > 1024) {
					fileSize = fileSize / 1024;// 转换成KB
					if (fileSize > 1024) {
						fileSize = fileSize / 1024;// 转换成MB
						sizeStr = fileSize + "MB";
					} else {
						sizeStr = fileSize + "KB";
					}
				}
				holder.fileSize.setText(sizeStr);
				// Progress is written for every state, including ones where no download is
				// running.
				holder.downloadProgress.setProgress(data.getDownloadProgress());

				// States 0 and 1 only set the text and hide the button; no image or listener is
				// set in these branches.
				if (data.getDownloadState() == 0) {// 等待下载
					holder.downloadState.setText(adapterContext
							.getString(R.string.waitdownload));
					holder.downloadProcess.setVisibility(View.GONE);
				} else if (data.getDownloadState() == 1) {// 等待服务器响应
					holder.downloadState.setText(adapterContext
							.getString(R.string.waitservice));
					holder.downloadProcess.setVisibility(View.GONE);
				} else if (data.getDownloadState() == 2) {// 服务器响应超时
					holder.downloadState.setText(adapterContext
							.getString(R.string.serviceTimeout));
					// From here on, most states show the continue image and attach a retry
					// listener like the one below.
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The button is hidden at once so it cannot be tapped again
									// before the redraw.
									holder.downloadProcess
											.setVisibility(View.GONE);
									// Changes the shared item itself, so the redraw at the end of
									// the click shows the waiting text for state 0.
									data.setDownloadState(0);// 等待下载
									// getApplicationContext must return the PlatformApp instance,
									// or this cast throws ClassCastException.
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									// The request is a new object filled only with the fields
									// copied below plus state 0; the item's download progress is
									// not copied into it.
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									// After the copies, the new request goes to the application's
									// downloadFile, and the list is redrawn.
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});

				} else if (data.getDownloadState() == 3) {// 服务器响应异常
					// Code 3 differs from code 2 only in the string resource; its click does the
					// same reset and restart.
					holder.downloadState.setText(adapterContext
							.getString(R.string.serviceFail));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});

				} else if (data.getDownloadState() == 4) {// 下载信息错误
					// Code 4 repeats the same retry handling; like every retry branch it keys only
					// on the code and ignores the item's progress.
					holder.downloadState.setText(adapterContext
							.getString(R.string.downloadInfoError));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});

				} else if (data.getDownloadState() == 5) {// 连接服务器失败
					// Codes 5 and 6 follow the same pattern, each with its own status string.
					holder.downloadState.setText(adapterContext
							.getString(R.string.connectFail));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});

				} else if (data.getDownloadState() == 6) {// 文件未找到
					holder.downloadState.setText(adapterContext
							.getString(R.string.nosuchFile));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});

				} else if (data.getDownloadState() == 7) {// 下载中
					// While downloading, the button shows the pause image and its click pauses
					// instead of restarting.
					holder.downloadState.setText(adapterContext
							.getString(R.string.downloading));
					holder.downloadProcess
							.setImageResource(R.drawable.download_pause);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									// The item moves to state 10 before the pause call, so the
									// redraw below shows the paused text and a continue button.
									data.setDownloadState(10);
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									// pauseDownload gets no argument, so nothing in this call
									// names the row whose button was tapped.
									mpApplication.getFtpUtils()
											.pauseDownload();
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 8) {// 下载完成
					// Completed rows set their status text and hide the button; its image and
					// listener are not touched in this branch.
					holder.downloadState.setText(adapterContext
							.getString(R.string.download_complete));
					holder.downloadProcess.setVisibility(View.GONE);
				} else if (data.getDownloadState() == 9) {// 下载失败
					// A failed download, state 9, gets the same retry button and restart as the
					// error states above.
					holder.downloadState.setText(adapterContext
							.getString(R.string.download_fail));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 10) {
					// Paused rows show the continue image; clicking it sends a fresh request with
					// state 0, so a row goes 7 to 10 on pause and then 10 to 0 on continue.
					holder.downloadState.setText(adapterContext
							.getString(R.string.pause));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 1024) {
					// The codes 1024 and up are each matched by exact equality, so their order in
					// this chain does not change which branch runs; each picks its own string and
					// shares the retry behaviour.
					holder.downloadState.setText(adapterContext
							.getString(R.string.file_access_fail));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 1028) {
					holder.downloadState.setText(adapterContext
							.getString(R.string.connect_server_fail));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 1029) {
					holder.downloadState.setText(adapterContext
							.getString(R.string.server_db_fail));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 1030) {
					holder.downloadState.setText(adapterContext
							.getString(R.string.net_info_invalid));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 1035) {
					holder.downloadState.setText(adapterContext
							.getString(R.string.net_info_invalid_not_excet));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 1038) {
					holder.downloadState.setText(adapterContext
							.getString(R.string.file_write_fail));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 1039) {
					holder.downloadState.setText(adapterContext
							.getString(R.string.not_file_download));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 1040) {
					holder.downloadState.setText(adapterContext
							.getString(R.string.local_file_open_fail));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 1031) {
					holder.downloadState.setText(adapterContext
							.getString(R.string.transfer_err_ftp_fail));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else if (data.getDownloadState() == 1041) {
					holder.downloadState.setText(adapterContext
							.getString(R.string.server_file_incomplete));
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				} else {
					// Any state not matched above shows the generic text followed by a colon and
					// the raw code, for example a code of 42 becomes "<text>:42", and still offers
					// a retry.
					holder.downloadState.setText(adapterContext
							.getString(R.string.other_except)
							+ ":"
							+ data.getDownloadState());
					holder.downloadProcess
							.setImageResource(R.drawable.download_continue);
					holder.downloadProcess.setVisibility(View.VISIBLE);
					holder.downloadProcess
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									holder.downloadProcess
											.setVisibility(View.GONE);
									data.setDownloadState(0);// 等待下载
									PlatformApp mpApplication = (PlatformApp) adapterContext
											.getApplicationContext();
									ApplyFileDetail fileParameter = new ApplyFileDetail();
									fileParameter.setDownloadState(0);// 等待下载
									fileParameter.setApprovalType(data
											.getApprovalType());
									fileParameter.setApplyGuid(data
											.getApplyGuid());
									fileParameter.setApplyUserName(data
											.getApplyUserName());
									fileParameter.setApplyDate(data
											.getApplyDate());
									fileParameter
											.setFileName(data.getFileName());
									fileParameter
											.setFileSize(data.getFileSize());
									fileParameter.setDataServerID(data
											.getDataServerID());
									// 启动下载
									mpApplication
											.downloadFile(fileParameter);
									notifyDataSetChanged();
								}
							});
				}

				// 设置文件小图标
				String fileType = "";
				// The type is the text after the last dot, upper-cased: "report.final.pdf" gives
				// "PDF", while "README" (index -1) and ".bashrc" (index 0) both leave the type
				// empty.
				int fileTypeIndex = filename.lastIndexOf(".");
				if (fileTypeIndex > 0) {
					fileType = filename.substring(fileTypeIndex + 1)
							.toUpperCase();
				}
				// FileBrowserCommnon.getFileImg receives the upper-cased extension, or the empty
				// string when there is none.
				holder.fileIco.setImageResource(FileBrowserCommnon
						.getFileImg(fileType));
				// The listener is replaced before setChecked runs below, so any change fired by
				// setChecked is recorded against this row's position and not the position the
				// recycled view last showed.
				holder.cbSelect
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									if (selectedList.contains(position) == false) {
										// The contains check keeps an index from being stored
										// twice when setChecked(true) fires for a row that is
										// already selected.
										selectedList.add(position);
									}
								} else {
									// Wrapping in Integer makes List.remove delete the matching
									// value; remove(int) would delete by index instead.
									selectedList.remove(Integer
											.valueOf(position));
								}
							}
						});
				// In multi-select mode the checkbox is shown and its state comes from whether this
				// position is in selectedList.
				if (IsMultiState) {
					holder.cbSelect.setVisibility(View.VISIBLE);
					Boolean flag = selectedList.contains(position);
					if (flag == null) {
						holder.cbSelect.setChecked(false);
					} else if (flag) {
						holder.cbSelect.setChecked(true);
					} else {
						holder.cbSelect.setChecked(false);
					}
				} else {
					// Unchecking happens before hiding; if the box was checked, the listener
					// attached above fires and drops this position from selectedList.
					holder.cbSelect.setChecked(false);
					holder.cbSelect.setVisibility(View.GONE);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// The exception is only printed, and the view is returned with whatever it already
			// held.
			e.printStackTrace();
		}
		// The same view is returned whether or not binding completed.
		return convertView;
	}

	/**
	 * Returns the flag getView reads for every row it draws.
	 */
	public Boolean getIsMultiState() {
		return IsMultiState;
	}

	/**
	 * Changing the mode does not redraw the list; checkboxes appear or disappear on the next
	 * notifyDataSetChanged.
	 */
	public void setIsMultiState(Boolean isMultiState) {
		IsMultiState = isMultiState;
	}

	/**
	 * Adds every index from 0 to size minus one that is not already stored, keeping existing
	 * entries in place and appending the rest in ascending order; for example, [2] with three rows
	 * becomes [2, 0, 1]. No redraw is triggered.
	 */
	public void selectAll() {
		for (int pos = 0; pos < dataList.size(); pos++) {
			if (selectedList.contains(pos) == false) {
				selectedList.add(pos);
			}
		}
	}

	/**
	 * Empties the selection without a redraw, so visible checkboxes keep their state until the
	 * rows are drawn again.
	 */
	public void clearAll() {
		selectedList.clear();
	}

	/**
	 * 移除列表项
	 * 
	 * @param position
	 *            列表项位置
	 */
	public void removeItem(int position) {
		// 移除列表项
		dataList.remove(position);
		// The cast makes this a removal by value; with selection [1, 3, 5] and position 3, the
		// list becomes [1, 5], and the loop below shifts it to [1, 4].
		selectedList.remove((Integer) position);
		// Each stored index above the removed row is lowered by one so it keeps pointing at the
		// same item after the list shifts.
		for (int i = 0; i < selectedList.size(); i++) {
			if (selectedList.get(i) > position) {
				selectedList.set(i, selectedList.get(i) - 1);
			}
		}
		// 显示列表项数量
		int itemCount = dataList.size();
		// Uses the size after removal.
		showListCount.setText("(" + itemCount + ")");
		// The header is hidden only when the list is empty; the count label is updated either way.
		if (itemCount == 0) {
			listHeader.setVisibility(View.GONE);
		}
		// Redraws after both lists are consistent, so no row is drawn with a stale index.
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the list the adapter draws from, not a copy.
	 */
	public List<ApplyFileDetail> getDataList() {
		return dataList;
	}

	/**
	 * Swaps the list without a redraw and without clearing selectedList, so stored indexes then
	 * refer to rows of the new list.
	 */
	public void setDataList(List<ApplyFileDetail> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Caches the row's child views; one instance is attached to each inflated row through setTag
	 * and read back when the row is recycled.
	 */
	public class ItemViewHolder {
		public ImageView fileIco, downloadProcess;
		public TextView fileName, applyUserName, applyDate, fileSize,
				downloadState;
		public ProgressBar downloadProgress;
		public CheckBox cbSelect;
	}

}
