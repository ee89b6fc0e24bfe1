/*
 * Shows two lists backed by the application object: download tasks still waiting and files already
 * downloaded, each with a count, plus a multi-select mode for deleting from either list.
 * onCreateView inflates or reuses the cached layout, and views and listeners are wired later in
 * onActivityCreated; the font-size switch runs only after those views are looked up. Tapping a
 * finished file shows a loading dialog and opens it on a worker thread. The worker posts its
 * result code to a main-thread Handler, which starts the prepared intent or shows an error. A
 * receiver registered in initUI and removed in onDestroy reloads both lists when download
 * broadcasts arrive.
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

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.AloneApprovalActivity;
import com.jalbero.mobileplatform.approval.adapter.FileMultiAdapter;
import com.jalbero.mobileplatform.approval.adapter.TaskMultiAdapter;
import com.jalbero.mobileplatform.approval.comparator.IntegerBigComparator;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.filebrowser.Content;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.DialogFactory;
import com.jalbero.mobileplatform.util.FileUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListFragment extends Fragment {
    private Activity mActivity;// 界面activity
    private PlatformApp mApplication;// 定义应用程序类

    private LinearLayout btnBack; // 左上角返回按钮
    private TextView btnMulti; // 右上角按钮
    private TextView btnCancel; // 右上取消按钮
    private TextView btnAll; // 全选与取消按钮
    private Button btnDelete; // 删除按钮

    private View inflate;
    private RelativeLayout layTitle;
    private RelativeLayout layTitleMulti; // 多选标题布局
    private LinearLayout layProcess; // 操作布局
    private LinearLayout layTaskHead; // 任务标题布局
    private ListView lvTask; // 任务列表
    private ListView lvFile; // 文件列表
    private TaskMultiAdapter taskAdapter; // 任务适配器
    private FileMultiAdapter fileAdapter; // 文件适配器
    private TextView tvTaskCount; // 任务数量
    private TextView tvFileCount; // 文件数量
    /**
     * Gate for opening files: a file tap clears it so later taps are ignored. It is set again by a
     * multi-select toggle, an open error, a missing viewer app, or onResume when the screen comes
     * back.
     */
    private boolean bIsOpenfile = true;
    /**
     * Read once from the arguments in initBundle. When true, the normal title bar is hidden, and
     * after a delete the host AloneApprovalActivity is told to change tab.
     */
    private boolean isAloneApproval; // 是否是单独办理审批
    private TextView m_tv_download_task_title;

    // 打开文件请求进度条
    private Dialog waitDialog;
    /**
     * Created on the main thread in initUI, so results posted by the opener thread are handled
     * where views may be touched.
     */
    private Handler handler;

    private BroadcastReceiver broadcastReceiver;

    /**
     * The flag goes into the arguments Bundle, which the fragment keeps when the system recreates
     * it; initBundle reads it back.
     */
    public static FileListFragment newInstance(boolean isAloneApproval) {

        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAloneApproval", isAloneApproval);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field, so a later call returns the same layout and the
        // arguments are read only the first time.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_file_log, container, false);
            initBundle();
        }

        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and listeners are set up here because they need the host activity and its
        // PlatformApp. initUI must run before initUI_for_Size, which sets text sizes on views that
        // initUI looks up.
        mActivity = getActivity();
        mApplication = (PlatformApp) mActivity.getApplication();
        initUI();
        initUI_for_Size();
    }

    private void initBundle() {
        Bundle bundle = getArguments();     //从activity传过来的Bundle
        // A missing or empty Bundle leaves isAloneApproval at its default of false.
        if (bundle != null && !bundle.isEmpty()) {
            isAloneApproval = bundle.getBoolean("isAloneApproval", false);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        waitDialog.dismiss();
    }

    /**
     * Maps the configured size code to title and multi-button text sizes in sp: 0 gives 18/13, 1
     * gives 25/20, 2 gives 22/17, 3 gives 15/10, and any other value falls back to 18/13.
     */
    private void initUI_for_Size(){
        switch(platformConfig.iFontSize)
        {
            case 0:
                initUI_Default_Size();
                break;
            case 1:
                initUI_Big_Size();
                break;
            case 2:
                initUI_Mid_Size();
                break;
            case 3:
                initUI_Small_Size();
                break;
            default:
                initUI_Default_Size();
                break;
        }
    }
    private void initUI_Default_Size(){
        m_tv_download_task_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnMulti.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }
    private void initUI_Big_Size(){
        m_tv_download_task_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        btnMulti.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }
    private void initUI_Mid_Size(){
        m_tv_download_task_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        btnMulti.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }
    private void initUI_Small_Size(){
        m_tv_download_task_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btnMulti.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    // 初始化界面
    private void initUI() {
        // 初始化进度条
        waitDialog = DialogFactory.getLoadingDialog(mActivity);
        layTitle =  inflate.findViewById(R.id.lay_title);
        layTitleMulti = inflate.findViewById(R.id.lay_title_multi);
        layProcess = inflate.findViewById(R.id.lay_process);
        btnBack = inflate.findViewById(R.id.btn_back);
        btnMulti = inflate.findViewById(R.id.btn_multi);
        btnCancel = inflate.findViewById(R.id.btn_cancel);
        btnAll = inflate.findViewById(R.id.btn_all);
        btnDelete = inflate.findViewById(R.id.btn_delete);
        lvTask = inflate.findViewById(R.id.lv_task);
        lvFile = inflate.findViewById(R.id.lv_file);
        layTaskHead = inflate.findViewById(R.id.lay_task);
        tvTaskCount = inflate.findViewById(R.id.task_count);
        tvFileCount = inflate.findViewById(R.id.file_count);

        m_tv_download_task_title = (TextView)inflate.findViewById(R.id.tv_download_task_title);

        // In single-approval mode the regular title bar stays hidden from the start.
        if (isAloneApproval) {
            layTitle.setVisibility(View.GONE);
        }

        // 初始化界面控件的事件
        // 返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // 多选
        btnMulti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMulti();
            }
        });
        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving multi-select turns the mode off on both adapters and resets the
                // select-all label, so the next entry starts from the same button state.
                taskAdapter.setIsMultiState(false);
                taskAdapter.notifyDataSetChanged();
                fileAdapter.setIsMultiState(false);
                fileAdapter.notifyDataSetChanged();
                btnAll.setText(getString(R.string.chooseAll));
                layProcess.setVisibility(View.GONE);
                layTitleMulti.setVisibility(View.GONE);
                layTitle.setVisibility(View.VISIBLE);
            }
        });
        // 全选
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label holds the toggle state. While it reads the select-all
                // text, every row in both lists is selected and the label flips to deselect;
                // otherwise both selections are cleared and the label flips back.
                if (btnAll.getText().toString().equals(getString(R.string.chooseAll))) {
                    taskAdapter.selectAll();
                    taskAdapter.notifyDataSetChanged();
                    fileAdapter.selectAll();
                    fileAdapter.notifyDataSetChanged();
                    btnAll.setText(getString(R.string.action_deselect));
                } else {
                    taskAdapter.clearAll();
                    taskAdapter.notifyDataSetChanged();
                    fileAdapter.clearAll();
                    fileAdapter.notifyDataSetChanged();
                    btnAll.setText(getString(R.string.chooseAll));
                }
            }
        });
        // 删除
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected in either list, only a hint is shown; the lists and the
                // multi-select mode are left as they are.
                if (fileAdapter.getSelectedList().size() <= 0
                        && taskAdapter.getSelectedList().size() <= 0) {
                    Toast.makeText(mActivity, getString(R.string.chooseDel),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Multi-select is closed before deleting; the normal title bar is shown again only
                // outside single-approval mode.
                if (taskAdapter.getIsMultiState() || fileAdapter.getIsMultiState()) {
                    taskAdapter.setIsMultiState(false);
                    fileAdapter.setIsMultiState(false);
                    btnAll.setText(getString(R.string.chooseAll));
                    layProcess.setVisibility(View.GONE);
                    layTitleMulti.setVisibility(View.GONE);
                    if (!isAloneApproval) {
                        layTitle.setVisibility(View.VISIBLE);
                    }
                }

                // Rows are removed by position, and each removal shifts the rows after it, so the
                // order of the sorted positions decides what is removed. For example, positions 1
                // and 3 on rows A to E take B and D if 3 goes first, but B and E if 1 goes first.
                IntegerBigComparator comparator = new IntegerBigComparator();
                List<Integer> list = fileAdapter.getSelectedList();
                Collections.sort(list, comparator);
                for (Integer index : list) {
                    // The path and GUID are read from the row, so the local file is deleted and
                    // its database record removed before the row leaves the adapter's list.
                    FileUtils2.deleteFile(fileAdapter.getDataList().get(index).getLocalFilePath());
                    mApplication.deleteFileToDBFromGuid(fileAdapter.getDataList().get(index).getApplyGuid());
                    fileAdapter.getDataList().remove(index.intValue());
                }
                fileAdapter.getSelectedList().clear();

                // Waiting tasks are handled the same way, except that only their database record
                // and their row are removed.
                List<Integer> taskList = taskAdapter.getSelectedList();
                Collections.sort(taskList, comparator);

                for (Integer index : taskList) {
                    mApplication.deleteTaskToDBFromGuid(taskAdapter.getDataList().get(index).getApplyGuid());
                    taskAdapter.getDataList().remove(index.intValue());
                }

                // The edited finished-file list is handed back to the application object; the task
                // list is not passed back here.
                mApplication.setListFinishDownload((ArrayList<ApplyFileDetail>) fileAdapter.getDataList());

                taskAdapter.getSelectedList().clear();
                // Counts are shown in parentheses, so three remaining files read "(3)"; the task
                // header is hidden once no tasks are left.
                tvFileCount.setText("(" + fileAdapter.getDataList().size() + ")");
                int taskCount = taskAdapter.getDataList().size();
                tvTaskCount.setText("(" + taskCount + ")");
                if (taskCount == 0) {
                    layTaskHead.setVisibility(View.GONE);
                } else {
                    layTaskHead.setVisibility(View.VISIBLE);
                }
                fileAdapter.notifyDataSetChanged();
                taskAdapter.notifyDataSetChanged();

                // In single-approval mode the host activity is asked to switch to tab 2 after a
                // delete.
                if (isAloneApproval && mActivity instanceof AloneApprovalActivity) {
                    ((AloneApprovalActivity) mActivity).onTabChanged(2);
                }
            }
        });

        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's view holder is stored as its tag. In multi-select mode a tap toggles
                // its checkbox; outside that mode task taps do nothing.
                TaskMultiAdapter.ItemViewHolder holder = (TaskMultiAdapter.ItemViewHolder) view
                        .getTag();
                if (taskAdapter.getIsMultiState()) {
                    holder.cbSelect.toggle();
                }
            }
        });

        lvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while a file is still being opened returns here without effect.
                if (!bIsOpenfile) {
                    return;
                }

                bIsOpenfile = false;

                FileMultiAdapter.ItemViewHolder holder = (FileMultiAdapter.ItemViewHolder) view
                        .getTag();
                // Selecting a row in multi-select mode opens nothing, so the gate is reopened at
                // once.
                if (fileAdapter.getIsMultiState()) {
                    bIsOpenfile = true;
                    holder.cbSelect.toggle();
                } else {
                    ApplyFileDetail file = (ApplyFileDetail) fileAdapter.getItem(position);
                    openLdFile(file.getLocalFilePath());
                }
            }
        });

        // Both adapters take the application's lists directly. The task adapter also gets the
        // header and count views it can update itself.
        taskAdapter = new TaskMultiAdapter(mActivity, layTaskHead, tvTaskCount, mApplication.getListWaitDownload());
        lvTask.setAdapter(taskAdapter);
        int size = mApplication.getListWaitDownload().size();
        tvTaskCount.setText("(" + size + ")");
        if (size == 0) {
            layTaskHead.setVisibility(View.GONE);
        } else {
            layTaskHead.setVisibility(View.VISIBLE);
        }

        fileAdapter = new FileMultiAdapter(mActivity, mApplication.getListFinishDownload());
        lvFile.setAdapter(fileAdapter);
        tvFileCount.setText("(" + mApplication.getListFinishDownload().size() + ")");

        // Receives the opener thread's result. The loading dialog is hidden first, so it goes away
        // even when the fragment is no longer attached.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                waitDialog.hide();
                // A screen that the user has left opens nothing.
                if (!isAdded()) {
                    return;
                }
                // Only messages tagged 72 by openLdFile are handled. A result of 0 or -3 starts
                // mApplication.openIntent if it is set. Any other code is shown as text from
                // Content.getContent, and the gate is reopened.
                if (msg.what == 72) {
                    if ((msg.arg1 == 0)
                            || (-3==msg.arg1) ) {
                        if (null != mApplication.openIntent) {
                            // 启动intent,打开文件
                            try {
                                // On success the gate stays closed until onResume reopens it when
                                // the user returns from the viewer.
                                startActivity(mApplication.openIntent);
                            } catch (ActivityNotFoundException e) {
                                // When no app can handle the intent, the gate is reopened. Flags
                                // on PlatformApp then choose between the share-file note and one
                                // of two install hints.
                                bIsOpenfile = true;
                                if (PlatformApp.shareFilePermission) {
                                    CustomUtil.shareFileNote(mActivity);
                                } else {
                                    if (PlatformApp.IsNotInstell) {
                                        Toast.makeText(mActivity, getString(R.string.installMicrosoft), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mActivity, getString(R.string.installWPS), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }
                    } else {// 出现错误码
                        // 显示错误信息
                        bIsOpenfile = true;
                        Toast.makeText(mActivity, Content.getContent(getActivity(), msg.arg1), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        };

        // Each broadcast reloads from the application. A new-task event refreshes only the task
        // list and its header; update and finish events refresh both lists and both counts.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("jalbero.mobileplatform.approval.add.download.task".equals(intent.getAction())) {
                    taskAdapter.setDataList(mApplication.getListWaitDownload());
                    taskAdapter.notifyDataSetChanged();
                    int size = mApplication.getListWaitDownload().size();
                    tvTaskCount.setText("(" + size + ")");
                    if (size == 0) {
                        layTaskHead.setVisibility(View.GONE);
                    } else {
                        layTaskHead.setVisibility(View.VISIBLE);
                    }
                } else if ("jalbero.mobileplatform.approval.download.update".equals(intent.getAction())
                        || "jalbero.mobileplatform.approval.download.finish".equals(intent.getAction())) {
                    taskAdapter.setDataList(mApplication.getListWaitDownload());
                    taskAdapter.notifyDataSetChanged();
                    fileAdapter.setDataList(mApplication.getListFinishDownload());
                    fileAdapter.notifyDataSetChanged();
                    int size = mApplication.getListWaitDownload().size();
                    tvTaskCount.setText("(" + size + ")");
                    if (size == 0) {
                        layTaskHead.setVisibility(View.GONE);
                    } else {
                        layTaskHead.setVisibility(View.VISIBLE);
                    }
                    tvFileCount.setText("(" + mApplication.getListFinishDownload().size() + ")");
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("jalbero.mobileplatform.approval.add.download.task");
        filter.addAction("jalbero.mobileplatform.approval.download.update");
        filter.addAction("jalbero.mobileplatform.approval.download.finish");
        // Registered on the activity and removed in onDestroy. Its handlers use the adapters, so
        // they must be created above before any broadcast can arrive.
        mActivity.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 列表编辑
     *
     * @param b 是否进入多选状态
     */
    public void editButtonAction(boolean b) {
        // The null checks let the host call this before onActivityCreated has built the adapters
        // and views. Unlike actionMulti, it does not switch the title bars.
        if (taskAdapter != null) {
            taskAdapter.setIsMultiState(b);
            taskAdapter.notifyDataSetChanged();
        }
        if (fileAdapter != null) {
            fileAdapter.setIsMultiState(b);
            fileAdapter.notifyDataSetChanged();
        }
        if (layProcess != null) {
            layProcess.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    // 右上角多选操作
    private void actionMulti() {
        // Does nothing if either list is already in multi-select mode. Otherwise both lists enter
        // the mode, and the multi-select title and action bar replace the normal title.
        if (!taskAdapter.getIsMultiState() && !fileAdapter.getIsMultiState()) {
            taskAdapter.setIsMultiState(true);
            taskAdapter.notifyDataSetChanged();
            fileAdapter.setIsMultiState(true);
            fileAdapter.notifyDataSetChanged();

            layTitle.setVisibility(View.GONE);
            layTitleMulti.setVisibility(View.VISIBLE);
            layProcess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in initUI.
        mActivity.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        bIsOpenfile = true;// 允许再次点击文件
        // A loading dialog left over from an open request is dismissed when the screen comes back.
        if (null != waitDialog) {
            waitDialog.dismiss();
        }
    }

    /**
     * 打开文件
     *
     * @param filePath 文件路径
     */
    private void openLdFile(final String filePath) {
        // Opening runs on a new thread, so the application's openLdFile does not block the UI. Its
        // int result travels back in arg1 of a message tagged 72, and handler acts on it on the
        // main thread.
        waitDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int openRet = mApplication.openLdFile(filePath);
                Message msg = new Message();
                msg.what = 72;
                msg.arg1 = openRet;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
