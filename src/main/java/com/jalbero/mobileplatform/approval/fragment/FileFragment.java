/*
 * Lists pending download tasks and finished files from the shared PlatformApp lists, lets the user
 * multi-select and delete entries, and opens a finished file when it is tapped. onActivityCreated
 * sets activity and app before initViews builds both adapters, the result Handler and a broadcast
 * receiver, so this call order matters. Download broadcasts pull the app's lists into the adapters
 * again and refresh the counts. Opening a file runs app.openLdFile on a worker thread and posts
 * the code to the handler, which hides the progress dialog and either starts the open intent or
 * shows an error.
 */
package com.jalbero.mobileplatform.approval.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.AloneApprovalActivity;
import com.jalbero.mobileplatform.approval.adapter.FileListAdapter;
import com.jalbero.mobileplatform.approval.adapter.TaskListAdapter;
import com.jalbero.mobileplatform.approval.comparator.IntegerDescComparator;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.filebrowser.ErrorMessages;
import com.jalbero.mobileplatform.util.DialogUtils;
import com.jalbero.mobileplatform.util.FileUtils;
import com.jalbero.mobileplatform.util.FileUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileFragment extends Fragment {
	private PlatformApp app;
	private TextView titleText;
	private Activity activity;
	private RelativeLayout titleLayout;
	private RelativeLayout multiTitleLayout;
	private TextView multiButton;
	private LinearLayout processLayout;
	private TextView cancelButton;
	private TextView selectAllButton;
	private LinearLayout backLayout;
	private ListView taskListView;
	private TextView taskCountText;
	private TextView fileCountText;
	private LinearLayout taskLayout;
	private TaskListAdapter taskAdapter;
	private FileListAdapter fileAdapter;
	private ListView fileListView;
	private Button deleteButton;
	private Handler handler;
	private Dialog progressDialog;
	private BroadcastReceiver downloadReceiver;
	/**
	 * When true the regular title bar is hidden, and a delete does not bring it back.
	 */
	private boolean isAloneApproval;
	private View rootView;

	public static FileFragment newInstance(boolean isAloneApproval) {
		FileFragment f = new FileFragment();

		Bundle args = new Bundle();
		args.putBoolean("isAloneApproval", isAloneApproval);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated once per instance; the views are looked up and wired later, in
		// initViews from onActivityCreated.
		if (rootView == null) {
            // 加载主界面
            rootView = inflater.inflate(
                    R.layout.fragment_file_log, container, false);

            readArguments();
        }

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initViews and both adapters use activity and app, so these are set first.
		activity = this.getActivity();
		app = (PlatformApp) activity.getApplication();

		initViews();

		applyFontSize();
	}

	private void readArguments() {
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
        	isAloneApproval = args.getBoolean("isAloneApproval", false);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Closes the progress dialog that downloadAndOpen shows, in case a result is still
		// pending.
		progressDialog.dismiss();
	}

	// 根据字体大小设置调整标题和多选按钮的文字大小
	private void applyFontSize() {
		// iFontSize 0, or any value not listed, gives an 18sp title and a 13sp multi button; 1
		// gives 25/20, 2 gives 22/17 and 3 gives 15/10.
		switch (platformConfig.iFontSize) {
		case 0:
			setStandardTextSize();
			break;
		case 1:
			setLargeTextSize();
			break;
		case 2:
			setExtraLargeTextSize();
			break;
		case 3:
			setSmallTextSize();
			break;
		default:
			setStandardTextSize();
			break;
		}
	}

	private void setStandardTextSize() {
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		multiButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	}

	private void setLargeTextSize() {
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		multiButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	}

	private void setExtraLargeTextSize() {
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		multiButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
	}

	private void setSmallTextSize() {
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		multiButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
	}

	private void initViews() {
		progressDialog = DialogUtils.createProgressDialog(activity);
		titleLayout = rootView.findViewById(R.id.lay_title);
		multiTitleLayout = rootView
				.findViewById(R.id.lay_title_multi);
		processLayout = rootView.findViewById(R.id.lay_process);
		backLayout = rootView.findViewById(R.id.btn_back);
		multiButton = rootView.findViewById(R.id.btn_multi);
		cancelButton = rootView.findViewById(R.id.btn_cancel);
		selectAllButton = rootView.findViewById(R.id.btn_all);
		deleteButton = rootView.findViewById(R.id.btn_delete);
		taskListView = rootView.findViewById(R.id.lv_task);
		fileListView = rootView.findViewById(R.id.lv_file);
		taskLayout = rootView.findViewById(R.id.lay_task);
		taskCountText = rootView.findViewById(R.id.task_count);
		fileCountText = rootView.findViewById(R.id.file_count);
		titleText = rootView.findViewById(R.id.tv_download_task_title);

		// The regular title bar is not shown in alone-approval mode.
		if (isAloneApproval) {
			titleLayout.setVisibility(View.GONE);
		}

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		multiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				enterSelectionMode();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taskAdapter.setSelectionMode(false);
				taskAdapter.notifyDataSetChanged();

				fileAdapter.setSelectMode(false);
				fileAdapter.notifyDataSetChanged();

				selectAllButton.setText(getString(R.string.chooseAll));

				processLayout.setVisibility(View.GONE);
				multiTitleLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
			}
		});

		selectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's current label decides the action: while it reads chooseAll,
				// everything in both lists is selected and the label becomes the deselect text;
				// otherwise both selections are cleared.
				if (selectAllButton.getText().toString()
						.equals(getString(R.string.chooseAll))) {
					taskAdapter.selectAll();
					taskAdapter.notifyDataSetChanged();

					fileAdapter.selectAll();
					fileAdapter.notifyDataSetChanged();

					selectAllButton.setText(getString(R.string.action_deselect));
				} else {
					taskAdapter.clearSelection();
					taskAdapter.notifyDataSetChanged();

					fileAdapter.clearSelection();
					fileAdapter.notifyDataSetChanged();

					selectAllButton.setText(getString(R.string.chooseAll));
				}
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// At least one checked file or task is needed; otherwise only a toast is shown.
				if (fileAdapter.getCheckedPositions().size() > 0
						|| taskAdapter.getSelectedPositions().size() > 0) {
					if (taskAdapter.getSelectionMode() || fileAdapter.getSelectMode()) {
						taskAdapter.setSelectionMode(false);
						fileAdapter.setSelectMode(false);
						selectAllButton.setText(getString(R.string.chooseAll));
						processLayout.setVisibility(View.GONE);
						multiTitleLayout.setVisibility(View.GONE);

						if (!isAloneApproval) {
							titleLayout.setVisibility(View.VISIBLE);
						}
					}

					// Positions are removed in descending order so earlier indices stay valid. For
					// checked [1, 3], item 3 is removed first, then item 1; in ascending order,
					// removing 1 would shift the old item 3 to index 2.
					IntegerDescComparator comparator = new IntegerDescComparator();

					List<Integer> list = fileAdapter.getCheckedPositions();
					Collections.sort(list, comparator);

					for (Integer i : list) {
						// The file on disk is deleted before its list entry. intValue() selects
						// List.remove(int index); remove(Integer) would search for an equal object
						// instead.
						String path = fileAdapter.getItems().get(i)
								.getLocalFilePath();
						FileUtils2.deleteFile(path);
						fileAdapter.getItems().remove(i.intValue());
					}
					fileAdapter.getCheckedPositions().clear();

					list = taskAdapter.getSelectedPositions();
					Collections.sort(list, comparator);

					for (Integer i : list) {
						taskAdapter.getItems().remove(i.intValue());
					}

					// The shortened file list is stored back in the app; the cast requires
					// getItems() to return an ArrayList.
					app.setListFinishDownload((ArrayList<ApplyFileDetail>)
							fileAdapter.getItems());

					taskAdapter.getSelectedPositions().clear();
					fileCountText.setText("("
							+ fileAdapter.getItems().size() + ")");
					int size = taskAdapter.getItems().size();
					taskCountText.setText("(" + size + ")");
					if (size == 0) {
						taskLayout.setVisibility(View.GONE);
					} else {
						taskLayout.setVisibility(View.VISIBLE);
					}
					fileAdapter.notifyDataSetChanged();
					taskAdapter.notifyDataSetChanged();

					// The host is notified with tab index 2 only in alone-approval mode, and only
					// after the lists are updated.
					if (isAloneApproval && activity instanceof AloneApprovalActivity) {
						((AloneApprovalActivity) activity).onTabChanged(2);
					}
				} else {
					Toast.makeText(activity, getString(R.string.chooseDel),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                // The row's view holder comes from its tag. In selection mode a tap toggles the
                // row's checkbox; otherwise a task tap does nothing.
                TaskListAdapter.TaskViewHolder viewHolder =
                		(TaskListAdapter.TaskViewHolder) view.getTag();
                if (taskAdapter.getSelectionMode()) {
                    viewHolder.selectBox.toggle();
                }
            }
		});

		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                FileListAdapter.ViewHolder viewHolder =
                		(FileListAdapter.ViewHolder) view.getTag();
                // Outside selection mode a tap opens the file at the entry's local path.
                if (fileAdapter.getSelectMode()) {
                    viewHolder.checkBox.toggle();
                } else {
					ApplyFileDetail detail =
							(ApplyFileDetail) fileAdapter.getItem(position);
					String path = detail.getLocalFilePath();
					downloadAndOpen(path);
                }
            }
		});

		// Both adapters start from the app's current lists; the receiver below replaces them with
		// fresh ones on each download broadcast.
		taskAdapter = new TaskListAdapter(activity, taskLayout,
				taskCountText, app.getListWaitDownload());
		taskListView.setAdapter(taskAdapter);
		// Counts are shown as "(n)", e.g. "(3)", and the task section is hidden when n is 0.
		int mCount = app.getListWaitDownload().size();
		taskCountText.setText("(" + mCount + ")");
		if (mCount == 0) {
			taskLayout.setVisibility(View.GONE);
		} else {
			taskLayout.setVisibility(View.VISIBLE);
		}

		fileAdapter = new FileListAdapter(activity,
				app.getListFinishDownload());
		fileListView.setAdapter(fileAdapter);
		fileCountText.setText("(" + app.getListFinishDownload().size() + ")");

		// The Handler is created on the thread that runs initViews, which is the main thread in
		// onActivityCreated, so results posted from the worker thread in downloadAndOpen are
		// handled on the UI thread. Each message hides the progress dialog first.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				progressDialog.hide();
				switch (msg.what) {
				// 0x48 is the value downloadAndOpen puts in msg.what.
				case 0x48:
					// arg1 holds the openLdFile result; 0 and -3 both go on to open the
					// file, any other code is shown as an error message. With no openIntent
					// nothing is shown.
					if (msg.arg1 == 0 || -3 == msg.arg1) {
						if (app.openIntent != null) {
							try {
								if (-3 == msg.arg1) {
								}
								startActivity(app.openIntent);
							} catch (ActivityNotFoundException e) {
								// Reached when no activity handles openIntent. With share
								// permission a share dialog is offered; otherwise a toast asks the
								// user to install an app, and IsNotInstell picks which of two
								// messages is shown.
								if (PlatformApp.shareFilePermission) {
									FileUtils.showShareDialog(activity);
								} else {
									if (PlatformApp.IsNotInstell) {
										Toast.makeText(activity,
												getString(R.string.installMicrosoft),
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(activity,
												getString(R.string.installWPS),
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					} else {
						Toast.makeText(activity, ErrorMessages
								.getErrorMessage(getActivity(), msg.arg1),
								Toast.LENGTH_SHORT).show();
					}

					break;
				}
			}
		};

		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent arg1) {
				// A new task changes only the pending list, so only the task adapter and its count
				// are refreshed.
				if ("jalbero.mobileplatform.approval.add.download.task"
						.equals(arg1.getAction())) {
					taskAdapter.setItems(app.getListWaitDownload());
					taskAdapter.notifyDataSetChanged();
					int size = app.getListWaitDownload().size();
					taskCountText.setText("(" + size + ")");
					if (size == 0) {
						taskLayout.setVisibility(View.GONE);
					} else {
						taskLayout.setVisibility(View.VISIBLE);
					}
				} else if ("jalbero.mobileplatform.approval.download.update"
						.equals(arg1.getAction())
						|| "jalbero.mobileplatform.approval.download.finish"
						.equals(arg1.getAction())) {
					// Progress or completion can move items from pending to finished, so both
					// adapters are reloaded from the app and both counts are redrawn.
					taskAdapter.setItems(app.getListWaitDownload());
					taskAdapter.notifyDataSetChanged();

					fileAdapter.setItems(app.getListFinishDownload());
					fileAdapter.notifyDataSetChanged();
					int size = app.getListWaitDownload().size();
					taskCountText.setText("(" + size + ")");
					if (size == 0) {
						taskLayout.setVisibility(View.GONE);
					} else {
						taskLayout.setVisibility(View.VISIBLE);
					}
					fileCountText.setText("("
							+ app.getListFinishDownload().size() + ")");
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("jalbero.mobileplatform.approval.add.download.task");
		filter.addAction("jalbero.mobileplatform.approval.download.update");
		filter.addAction("jalbero.mobileplatform.approval.download.finish");

		// Paired with unregisterReceiver in onDestroyView(); registered only after the adapters and views the
		// receiver touches exist.
		activity.registerReceiver(downloadReceiver, filter);
	}

	/**
	 * Public entry point for the host. The null checks let it be called before onActivityCreated
	 * has built the adapters and views. Unlike enterSelectionMode, it changes neither title
	 * layout.
	 */
	public void setSelectionMode(boolean enable) {
		if (taskAdapter != null) {
			taskAdapter.setSelectionMode(enable);
			taskAdapter.notifyDataSetChanged();
		}

		if (fileAdapter != null) {
			fileAdapter.setSelectMode(enable);
			fileAdapter.notifyDataSetChanged();
		}

		if (processLayout != null) {
			processLayout.setVisibility(enable ?
					View.VISIBLE : View.GONE);
		}
	}

	private void enterSelectionMode() {
		// Does nothing if either list is already in selection mode.
		if (!taskAdapter.getSelectionMode() && !fileAdapter.getSelectMode()) {
			taskAdapter.setSelectionMode(true);
			taskAdapter.notifyDataSetChanged();

			fileAdapter.setSelectMode(true);
			fileAdapter.notifyDataSetChanged();

			titleLayout.setVisibility(View.GONE);
			multiTitleLayout.setVisibility(View.VISIBLE);
			processLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		activity.unregisterReceiver(downloadReceiver);
	}

	private void downloadAndOpen(final String path) {
		// The dialog stays up until the handler receives the result message and hides it.
		progressDialog.show();

		// openLdFile runs off the calling thread; its result returns through handler with
		// what 0x48 and the code in arg1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// handler is read on the worker thread. initViews assigns it before any file row
				// can be tapped.
				int result = app.openLdFile(path);
				Message msg = new Message();
				msg.what = 0x48;
				msg.arg1 = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
