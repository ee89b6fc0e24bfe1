/*
 * Shows file download tasks, each an ApplyFileDetail, as rows with a type icon, name, applicant,
 * apply date, readable size, progress bar, status label, action icon and an optional selection
 * checkbox. getView maps each task's download state value to a status string and decides whether
 * the action icon appears. Clicking that icon either calls pauseDownload on the app's FtpUtils or
 * resets the task to state 0 and passes a new copy of it to PlatformApp.downloadFile, then redraws
 * the list. Selection is a list of row positions shared by the checkbox listeners, selectAll and
 * clearSelection.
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
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommon;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
	private List<ApplyFileDetail> items;
	private LinearLayout headerLayout;
	private TextView headerText;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holder of the row being bound, reassigned on every getView call; the click listeners created
	 * below capture the task, not this field.
	 */
	private TaskViewHolder currentHolder;
	private Boolean selectionMode = false;
	/**
	 * Row positions, not tasks, so a stored index follows whatever task sits at that position
	 * after setItems.
	 */
	private List<Integer> selectedPositions;

	/**
	 * Keeps the given list itself rather than a copy, so changes the caller makes to it appear in
	 * the next redraw.
	 */
	public TaskListAdapter(Context context, LinearLayout headerLayout,
			TextView headerText, List<ApplyFileDetail> items) {
		super();
		this.items = items;
		this.context = context;
		this.headerLayout = headerLayout;
		this.headerText = headerText;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedPositions = new ArrayList<Integer>();
	}

	/**
	 * Returns the live list, so changes made through it alter the adapter's selection directly.
	 */
	public List<Integer> getSelectedPositions() {
		return selectedPositions;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay with a task if the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as its tag. A new row is inflated once, and
		// its nine child views are looked up and cached in a new holder.
		if (convertView != null) {
			this.currentHolder = (TaskViewHolder) convertView.getTag();
		} else {
			convertView = this.inflater.inflate(R.layout.task_list_item, null);

			this.currentHolder = new TaskViewHolder();
			this.currentHolder.fileIconView = (ImageView) convertView
					.findViewById(R.id.file_ico);
			this.currentHolder.fileNameView = (TextView) convertView
					.findViewById(R.id.file_name);
			this.currentHolder.userNameView = (TextView) convertView
					.findViewById(R.id.apply_user_name);
			this.currentHolder.applyDateView = (TextView) convertView
					.findViewById(R.id.apply_date);
			this.currentHolder.fileSizeView = (TextView) convertView
					.findViewById(R.id.file_size);
			this.currentHolder.downloadStateView = (TextView) convertView
					.findViewById(R.id.download_state);
			this.currentHolder.selectBox = (CheckBox) convertView
					.findViewById(R.id.cb_is_select);
			this.currentHolder.processIconView = (ImageView) convertView
					.findViewById(R.id.img_process);
			this.currentHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_progress);

			convertView.setTag(this.currentHolder);
		}

		// An IndexOutOfBoundsException from get(position) is caught and printed, and the row is
		// returned unbound, still showing whatever the recycled view last held.
		try {
			final ApplyFileDetail applyFile = this.items.get(position);
			if (applyFile != null) {
				String fileName = applyFile.getFileName();
				this.currentHolder.fileNameView
						.setText(fileName);
				this.currentHolder.userNameView.setText(applyFile
						.getApplyUserName());
				this.currentHolder.applyDateView.setText(applyFile
						.getApplyDate());

				// Integer division with strict greater-than tests: 1024 bytes gives "1024B", 1536
				// gives "1KB", 1048576 gives "1024KB", and 5000000 gives 4882 KB and then "4MB".
				String fileSizeStr = "";
				long fileSize = applyFile.getFileSize();
				if (fileSize > 1024) {
					long fileKSize = fileSize / 1024;
					if (fileKSize > 1024) {
						long fileMSize = fileKSize / 1024;
						fileSizeStr = fileMSize + "MB";
					} else {
						fileSizeStr = fileKSize + "KB";
					}
				} else {
					fileSizeStr = fileSize + "B";
				}
				this.currentHolder.fileSizeView.setText(fileSizeStr);
				// The task's progress value goes to the bar unchanged. The bar's range comes from
				// the layout.
				this.currentHolder.progressBar.setProgress(applyFile
						.getDownloadProgress());

				// Each state value picks one status string resource. States 0, 1 and 8 hide the
				// action icon, state 7 shows the pause image, and 2 to 6, 9 and 10 show the
				// continue image with a retry listener. A value outside 0 to 10 matches no branch,
				// so a recycled row keeps its previous label, icon and listener.
				if (applyFile.getDownloadState() == 0) {
					this.currentHolder.downloadStateView
							.setText(this.context
									.getString(R.string.waitdownload));
					this.currentHolder.processIconView
							.setVisibility(View.GONE);
				} else if (applyFile.getDownloadState() == 1) {
					this.currentHolder.downloadStateView
							.setText(this.context
									.getString(R.string.waitservice));
					this.currentHolder.processIconView
							.setVisibility(View.GONE);
				} else if (applyFile.getDownloadState() == 2) {
					this.currentHolder.downloadStateView
							.setText(this.context
									.getString(R.string.serviceTimeout));
					this.currentHolder.processIconView
							.setImageResource(R.drawable.download_continue);
					this.currentHolder.processIconView
							.setVisibility(View.VISIBLE);
					// Retry steps: hide the icon at once, mark the shown task 0 so the redraw
					// shows its waiting label, then send a new state-0 copy of the task to
					// downloadFile. The same steps repeat in each retry listener below.
					this.currentHolder.processIconView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									v.setVisibility(View.GONE);
									applyFile
											.setDownloadState(0);

									PlatformApp mApp = (PlatformApp) context
											.getApplicationContext();
									// The copy carries approval type, apply guid, user name, apply
									// date, file name, size and data server id; download progress
									// is not copied and stays at the new object's default.
									ApplyFileDetail applyFileInfo = new ApplyFileDetail();
									applyFileInfo
											.setDownloadState(0);
									applyFileInfo
											.setApprovalType(applyFile
													.getApprovalType());
									applyFileInfo
											.setApplyGuid(applyFile
													.getApplyGuid());
									applyFileInfo
											.setApplyUserName(applyFile
													.getApplyUserName());
									applyFileInfo.setApplyDate(applyFile
											.getApplyDate());
									applyFileInfo.setFileName(applyFile
											.getFileName());
									applyFileInfo.setFileSize(applyFile
											.getFileSize());
									applyFileInfo
											.setDataServerID(applyFile
													.getDataServerID());
									mApp.downloadFile(applyFileInfo);

									// notifyDataSetChanged makes the list rebind its visible rows,
									// so the label and icon reflect the state just set.
									notifyDataSetChanged();
								}
							});
				} else if (applyFile.getDownloadState() == 3) {
					this.currentHolder.downloadStateView
							.setText(this.context
									.getString(R.string.serviceFail));
					this.currentHolder.processIconView
							.setImageResource(R.drawable.download_continue);
					this.currentHolder.processIconView
							.setVisibility(View.VISIBLE);
					// Same retry steps as the state 2 listener, bound here for the row whose label
					// is R.string.serviceFail.
					this.currentHolder.processIconView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									v.setVisibility(View.GONE);
									applyFile
											.setDownloadState(0);

									PlatformApp mApp = (PlatformApp) context
											.getApplicationContext();
									ApplyFileDetail applyFileInfo = new ApplyFileDetail();
									applyFileInfo
											.setDownloadState(0);
									applyFileInfo
											.setApprovalType(applyFile
													.getApprovalType());
									applyFileInfo
											.setApplyGuid(applyFile
													.getApplyGuid());
									applyFileInfo
											.setApplyUserName(applyFile
													.getApplyUserName());
									applyFileInfo.setApplyDate(applyFile
											.getApplyDate());
									applyFileInfo.setFileName(applyFile
											.getFileName());
									applyFileInfo.setFileSize(applyFile
											.getFileSize());
									applyFileInfo
											.setDataServerID(applyFile
													.getDataServerID());
									mApp.downloadFile(applyFileInfo);

									notifyDataSetChanged();
								}
							});
				} else if (applyFile.getDownloadState() == 4) {
					this.currentHolder.downloadStateView
							.setText(this.context
									.getString(R.string.downloadInfoError));
					this.currentHolder.processIconView
							.setImageResource(R.drawable.download_continue);
					this.currentHolder.processIconView
							.setVisibility(View.VISIBLE);
					// Same retry steps, for the row labelled with R.string.downloadInfoError.
					this.currentHolder.processIconView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									v.setVisibility(View.GONE);
									applyFile
											.setDownloadState(0);

									PlatformApp mApp = (PlatformApp) context
											.getApplicationContext();
									ApplyFileDetail applyFileInfo = new ApplyFileDetail();
									applyFileInfo
											.setDownloadState(0);
									applyFileInfo
											.setApprovalType(applyFile
													.getApprovalType());
									applyFileInfo
											.setApplyGuid(applyFile
													.getApplyGuid());
									applyFileInfo
											.setApplyUserName(applyFile
													.getApplyUserName());
									applyFileInfo.setApplyDate(applyFile
											.getApplyDate());
									applyFileInfo.setFileName(applyFile
											.getFileName());
									applyFileInfo.setFileSize(applyFile
											.getFileSize());
									applyFileInfo
											.setDataServerID(applyFile
													.getDataServerID());
									mApp.downloadFile(applyFileInfo);

									notifyDataSetChanged();
								}
							});
				} else if (applyFile.getDownloadState() == 5) {
					this.currentHolder.downloadStateView
							.setText(this.context
									.getString(R.string.connectFail));
					this.currentHolder.processIconView
							.setImageResource(R.drawable.download_continue);
					this.currentHolder.processIconView
							.setVisibility(View.VISIBLE);
					// Same retry steps, for the row labelled with R.string.connectFail.
					this.currentHolder.processIconView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									v.setVisibility(View.GONE);
									applyFile
											.setDownloadState(0);

									PlatformApp mApp = (PlatformApp) context
											.getApplicationContext();
									ApplyFileDetail applyFileInfo = new ApplyFileDetail();
									applyFileInfo
											.setDownloadState(0);
									applyFileInfo
											.setApprovalType(applyFile
													.getApprovalType());
									applyFileInfo
											.setApplyGuid(applyFile
													.getApplyGuid());
									applyFileInfo
											.setApplyUserName(applyFile
													.getApplyUserName());
									applyFileInfo.setApplyDate(applyFile
											.getApplyDate());
									applyFileInfo.setFileName(applyFile
											.getFileName());
									applyFileInfo.setFileSize(applyFile
											.getFileSize());
									applyFileInfo
											.setDataServerID(applyFile
													.getDataServerID());
									mApp.downloadFile(applyFileInfo);

									notifyDataSetChanged();
								}
							});
				} else if (applyFile.getDownloadState() == 6) {
					this.currentHolder.downloadStateView.setText(this.context
							.getString(R.string.nosuchFile));
					this.currentHolder.processIconView
							.setImageResource(R.drawable.download_continue);
					this.currentHolder.processIconView
							.setVisibility(View.VISIBLE);
					// Same retry steps, for the row labelled with R.string.nosuchFile.
					this.currentHolder.processIconView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									v.setVisibility(View.GONE);
									applyFile
											.setDownloadState(0);

									PlatformApp mApp = (PlatformApp) context
											.getApplicationContext();
									ApplyFileDetail applyFileInfo = new ApplyFileDetail();
									applyFileInfo
											.setDownloadState(0);
									applyFileInfo
											.setApprovalType(applyFile
													.getApprovalType());
									applyFileInfo
											.setApplyGuid(applyFile
													.getApplyGuid());
									applyFileInfo
											.setApplyUserName(applyFile
													.getApplyUserName());
									applyFileInfo.setApplyDate(applyFile
											.getApplyDate());
									applyFileInfo.setFileName(applyFile
											.getFileName());
									applyFileInfo.setFileSize(applyFile
											.getFileSize());
									applyFileInfo
											.setDataServerID(applyFile
													.getDataServerID());
									mApp.downloadFile(applyFileInfo);

									notifyDataSetChanged();
								}
							});
				} else if (applyFile.getDownloadState() == 7) {
					this.currentHolder.downloadStateView
							.setText(this.context
									.getString(R.string.downloading));
					this.currentHolder.processIconView
							.setImageResource(R.drawable.download_pause);
					this.currentHolder.processIconView
							.setVisibility(View.VISIBLE);
					// Pause steps: hide the icon, set the task to 10 so the redraw shows the pause
					// label with a continue icon, then call pauseDownload on the app's FtpUtils,
					// which takes no task argument.
					this.currentHolder.processIconView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									v.setVisibility(View.GONE);
									applyFile
											.setDownloadState(10);

									PlatformApp mApp = (PlatformApp) context
											.getApplicationContext();
									// The pause goes through the application's shared FtpUtils, so
									// it acts on that helper rather than on this row's task
									// object.
									mApp.getFtpUtils().pauseDownload();

									notifyDataSetChanged();
								}
							});
				} else if (applyFile.getDownloadState() == 8) {
					// State 8 hides the action icon, so no click listener is needed for this
					// state.
					this.currentHolder.downloadStateView
							.setText(this.context
									.getString(R.string.download_complete));
					this.currentHolder.processIconView
							.setVisibility(View.GONE);
				} else if (applyFile.getDownloadState() == 9) {
					this.currentHolder.downloadStateView
							.setText(this.context
									.getString(R.string.download_fail));
					this.currentHolder.processIconView
							.setImageResource(R.drawable.download_continue);
					this.currentHolder.processIconView
							.setVisibility(View.VISIBLE);
					// Same retry steps as the state 2 listener, for the row labelled with
					// R.string.download_fail.
					this.currentHolder.processIconView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 修改原任务状态为等待
									v.setVisibility(View.GONE);
									applyFile
											.setDownloadState(0);

									PlatformApp mApp = (PlatformApp) context
											.getApplicationContext();
									// 重新添加新下载任务
									ApplyFileDetail applyFileInfo = new ApplyFileDetail();
									applyFileInfo
											.setDownloadState(0);
									applyFileInfo
											.setApprovalType(applyFile
													.getApprovalType());
									applyFileInfo
											.setApplyGuid(applyFile
													.getApplyGuid());
									applyFileInfo
											.setApplyUserName(applyFile
													.getApplyUserName());
									applyFileInfo.setApplyDate(applyFile
											.getApplyDate());
									applyFileInfo.setFileName(applyFile
											.getFileName());
									applyFileInfo.setFileSize(applyFile
											.getFileSize());
									applyFileInfo
											.setDataServerID(applyFile
													.getDataServerID());
									mApp.downloadFile(applyFileInfo);

									notifyDataSetChanged();
								}
							});
				} else if (applyFile.getDownloadState() == 10) {
					this.currentHolder.downloadStateView
							.setText(this.context.getString(R.string.pause));
					this.currentHolder.processIconView
							.setImageResource(R.drawable.download_continue);
					this.currentHolder.processIconView
							.setVisibility(View.VISIBLE);
					// A task paused through the state 7 listener arrives here. Clicking resubmits
					// a fresh copy rather than resuming the old object, and the progress shown
					// until the redraw is the old task's progress.
					this.currentHolder.processIconView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									v.setVisibility(View.GONE);
									applyFile
											.setDownloadState(0);

									PlatformApp mApp = (PlatformApp) context
											.getApplicationContext();
									ApplyFileDetail applyFileInfo = new ApplyFileDetail();
									applyFileInfo
											.setDownloadState(0);
									applyFileInfo
											.setApprovalType(applyFile
													.getApprovalType());
									applyFileInfo
											.setApplyGuid(applyFile
													.getApplyGuid());
									applyFileInfo
											.setApplyUserName(applyFile
													.getApplyUserName());
									applyFileInfo.setApplyDate(applyFile
											.getApplyDate());
									applyFileInfo.setFileName(applyFile
											.getFileName());
									applyFileInfo.setFileSize(applyFile
											.getFileSize());
									applyFileInfo
											.setDataServerID(applyFile
													.getDataServerID());
									mApp.downloadFile(applyFileInfo);

									notifyDataSetChanged();
								}
							});
				}

				// 显示附图标
				String fileExtension = "";
				// Takes the text after the last dot, upper-cased. "report.pdf" gives "PDF". A name
				// with no dot, or whose only dot is at index 0 such as ".profile", keeps the empty
				// extension. "archive." yields an empty substring.
				int index = fileName.lastIndexOf(".");
				if (index > 0) {
					fileExtension = fileName.substring(index + 1).toUpperCase();
				}
				// The extension, possibly empty, selects the type icon through
				// FileBrowserCommon.getFileIcon.
				this.currentHolder.fileIconView.setImageResource(FileBrowserCommon.getFileIcon(fileExtension));

				// The listener is replaced before the setChecked calls below, so the change caused
				// by binding is recorded against this row's position and not the one the recycled
				// view showed last.
				this.currentHolder.selectBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
									if (!selectedPositions.contains(position)) {
										selectedPositions.add(position);
									}
								} else {
									selectedPositions.remove(Integer
											.valueOf(position));
								}
							}
						});

				// In selection mode, the checkbox is shown and checked exactly when
				// selectedPositions holds this position. The listener then fires with no net
				// change to the list.
				if (this.selectionMode) {
					this.currentHolder.selectBox.setVisibility(View.VISIBLE);
					Boolean isSelected = this.selectedPositions
							.contains(position);

					if (isSelected == null) {
						this.currentHolder.selectBox.setChecked(false);
					} else {
						if (isSelected.booleanValue()) {
							this.currentHolder.selectBox.setChecked(true);
						} else {
							this.currentHolder.selectBox.setChecked(false);
						}
					}
				} else {
					// Outside selection mode, setChecked(false) fires the listener set above and
					// removes this position from selectedPositions, so drawing a row with
					// selection mode off also deselects it.
					this.currentHolder.selectBox.setChecked(false);
					this.currentHolder.selectBox.setVisibility(View.GONE);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public Boolean getSelectionMode() {
		return this.selectionMode;
	}

	public void setSelectionMode(Boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	/**
	 * Adds each index from 0 to size minus 1 not already present; with 4 items and [2] selected,
	 * the result is [2, 0, 1, 3]. The view is not redrawn here.
	 */
	public void selectAll() {
		for (int i = 0; i < this.items.size(); i++) {
			if (!selectedPositions.contains(i)) {
				this.selectedPositions.add(i);
			}
		}
	}

	/**
	 * Empties the shared list in place, so a list obtained earlier from getSelectedPositions is
	 * emptied too.
	 */
	public void clearSelection() {
		this.selectedPositions.clear();
	}

	public List<ApplyFileDetail> getItems() {
		return this.items;
	}

	/**
	 * Replaces the list by reference, without sorting or copying and without touching
	 * selectedPositions. The caller must call notifyDataSetChanged to redraw.
	 */
	public void setItems(List<ApplyFileDetail> items) {
		this.items = items;
	}

	/**
	 * Caches the child views of one inflated row; getView stores it as the row's tag so recycled
	 * rows skip the view lookups.
	 */
	public class TaskViewHolder {
		public ImageView fileIconView;
		public TextView fileNameView;
		public TextView userNameView;
		public TextView applyDateView;
		public TextView fileSizeView;
		public TextView downloadStateView;
		public CheckBox selectBox;
		public ImageView processIconView;
		public ProgressBar progressBar;
	}
}
