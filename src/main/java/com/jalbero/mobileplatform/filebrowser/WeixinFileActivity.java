/*
 * Lists the files found in one or more directories and lets the user open a file, browse into a
 * folder, or delete an entry. initIntent reads the "type" extra and chooses a title and the
 * directories to scan. getAllFiles refills mFileList in place, and the adapter shows that same
 * list object. In "Decompress" mode every entry of one directory is listed, folders included,
 * while other modes keep only plain files, sorted newest first. Tapping a folder starts a new
 * instance of this activity in "Decompress" mode, tapping a file hands it to
 * PlatformApp.openLdFile, and a long press offers deletion.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.BaseActivity;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.viewer.BaseDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 打开微信文件界面
 *
 */
public class WeixinFileActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private WeixinFileAdapter mAdpter;
    private ArrayList<String> mSDFileList = new ArrayList<String>();
    private ArrayList<File> mFileList = new ArrayList<File>();
    private String mDecompressFilePath;
    private String mType;
    private String mTitle;
    private String filetype = "";
    private TextView mViewEempty;
    private boolean bIsOpenfile=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// When the activity is recreated from saved state, it clears the login flag, disables the
    	// app lock, relaunches the package's launch activity with CLEAR_TOP and finishes;
    	// super.onCreate still runs first because Android requires it before finish.
    	if (savedInstanceState != null) {
    		platformConfig.isLogin=false;
    		PlatformApp.disableApplock();
    		Intent intent =getPackageManager().getLaunchIntentForPackage(getPackageName()); 
    		intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP); 
    		startActivity(intent); 
    		super.onCreate(savedInstanceState);
    		finish();
    		return;
    	}
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
    		platformConfig.isLogin=false;
    		PlatformApp.disableApplock();
    		Intent intent =getPackageManager().getLaunchIntentForPackage(getPackageName()); 
    		intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP); 
    		startActivity(intent); 
    	}
        // Order matters: initIntent sets mType and mTitle, which initToolbar and initUI both read.
        setContentLayout(R.layout.layout_refreshlistview);
        initIntent();
        initToolbar();
        initUI();
    }

    /**
     * 初始化intent数据
     */
    private void initIntent() {
        Intent intent = getIntent();
        // The caller must supply a "type" extra, because equals is called on it without a null
        // check.
        mType = intent.getStringExtra("type");
        if(mType.equals("QQ")){
            mTitle = getString(R.string.qqTitle);
            mSDFileList.add(Environment.getExternalStorageDirectory().toString()
            		+ "/tencent/QQfile_recv");
			mSDFileList.add(Environment.getExternalStorageDirectory().toString()
					+ "/tencent/TIMfile_recv");
            mSDFileList.add(Environment.getExternalStorageDirectory().toString()
            		+ "/Android/data/com.tencent.mobileqq/tencent/QQfile_recv");
        }else if (mType.equals("Decompress")) {
            // In "Decompress" mode "path" names the directory to list and "filetype" must be
            // non-null; for example, a folder "doc" with filetype "ZIP" gives the title "doc.zip",
            // while an empty filetype keeps the bare folder name.
            mDecompressFilePath = intent.getStringExtra("path");
            filetype=intent.getStringExtra("filetype");
            File mParentFile= new File(mDecompressFilePath);
            mTitle=mParentFile.getName();
			if(!filetype.equals("")){
				mTitle = mParentFile.getName()+"."+filetype.toLowerCase();
			}
            mSDFileList.add(mDecompressFilePath);
        } else {
            // Any type other than the two checked above falls back to this set of three
            // directories.
            mTitle = getString(R.string.weixTitle);
            mSDFileList.add(Environment.getExternalStorageDirectory().toString()
                    + "/tencent/MicroMsg/Weixin");
            mSDFileList.add(Environment.getExternalStorageDirectory().toString()
                    + "/tencent/MicroMsg/Download");
            mSDFileList.add(Environment.getExternalStorageDirectory().toString()
                    + "/Android/data/com.tencent.mm/MicroMsg/Download");
        }
    }

    private void initToolbar() {
        setToolbar(TOOL_CENTER, ICON_DEFAULT, mTitle, null);
        setToolbar(TOOL_LEFT, ICON_DEFAULT, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initUI() {
        mViewEempty = (TextView) findViewById(R.id.viewEempty);
        mViewEempty.setText(getString(R.string.notScanned) + mTitle);
        // With filetype "RAR" the empty-state text is replaced by a dedicated message instead of
        // the title-based one.
        if(filetype.equals("RAR")){
			mViewEempty.setText(getString(R.string.notOpenRar5));
		}
        ListView listView = (ListView) findViewById(R.id.listView);
        mAdpter = new WeixinFileAdapter(this);
        listView.setAdapter(mAdpter);
        // The adapter keeps this exact list, so getAllFiles can clear and refill it and then only
        // needs notifyDataSetChanged.
        mAdpter.setList(mFileList);
        getAllFiles();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, because the scan runs synchronously on the
                // UI thread under its own progress dialog.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                getAllFiles();
            }
        });
    }

    /**
     * A path that is missing or unreadable makes listFiles return null and adds nothing.
     * Subfolders are skipped except in "Decompress" mode, and that mode also keeps listFiles' own
     * order.
     */
    private void getAllFiles() {
        showProgressDialog(getString(R.string.loading), false);
        mFileList.clear();
        for (String item : mSDFileList) {
            File file = new File(item);
            if(mType.equals("Decompress")){
                File[] listFiles = file.listFiles();
                if (null != listFiles) {
                    for (File listFile : listFiles) {
                        mFileList.add(listFile);
                    }
                }
            }else{
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    if (null != listFiles) {
                        for (File listFile : listFiles) {
                            if(!listFile.isDirectory()){
                                mFileList.add(listFile);
                            }
                        }
                    }
                }
            }
        }
        if (mFileList.size() > 0&& !mType.equals("Decompress")) {
            // 按最后修改时间倒序排列
            Collections.sort(mFileList, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return Long.compare(file2.lastModified(), file1.lastModified());
                }
            });
        }
        mAdpter.notifyDataSetChanged();
        // The empty-state text is visible only when the scan found no entries.
        mViewEempty.setVisibility((mFileList.size() > 0) ? View.GONE : View.VISIBLE);
        dismissProgressDialog();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Coming back to this screen, for example from a viewer, re-enables opening and removes
    	// any progress dialog left by onItemClick.
    	bIsOpenfile=true;
    	dismissProgressDialog();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.setTitle(getString(R.string.note));
        baseDialog.setMessage(getString(R.string.delLocalFileNote));
        baseDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
                if (!mFileList.get(position).delete()) {
                    ToastUtil.showError(WeixinFileActivity.this, getString(R.string.actionFail));
                } else {
                    ToastUtil.show(WeixinFileActivity.this, getString(R.string.actionSuc));
                    mFileList.remove(position);
                    mViewEempty.setVisibility((mFileList.size() > 0) ? View.GONE : View.VISIBLE);
                    mAdpter.notifyDataSetChanged();
                }
            }
        });
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = mFileList.get(position);
        showProgressDialog(getString(R.string.loading), false);
        // A folder opens a new instance of this activity in "Decompress" mode with an empty
        // filetype; this instance's dialog is cleared in onResume on return.
        if (file.isDirectory()) {
            Intent intent = new Intent();
            intent.setClass(this, WeixinFileActivity.class);
            intent.putExtra("type", "Decompress");
            intent.putExtra("filetype", "");
            intent.putExtra("path",file.getPath());
            startActivity(intent);
        	
        } else {
        	// bIsOpenfile blocks a second open while one is in flight. Every failure branch below
        	// resets it, and onResume resets it after a successful launch.
        	if(!bIsOpenfile){
        		return;
        	}
        	bIsOpenfile=false;
        	showProgressDialog(getString(R.string.loading), false);
            PlatformApp platformApp = PlatformApp.getInstance();
            // Two return codes, success and not-encrypted, both lead to launching PlatformApp's
            // openIntent; any other code is shown as an error text from Content.getContent.
            int ret = platformApp.openLdFile(file.getPath());
            if(Content.STAT_SUCCESS == ret || Content.STAT_NOT_ENCPRYT_FILE == ret){
                if(PlatformApp.getInstance().openIntent != null){
                    try {
                        startActivity(PlatformApp.getInstance().openIntent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} catch (ActivityNotFoundException e) {
						// No activity can handle the intent, so the flag and dialog are reset and
						// CustomUtil.shareFileNote is called after the failure toast.
						bIsOpenfile = true;
						ToastUtil.show(this,-1,getString(R.string.openFail));
						CustomUtil.shareFileNote(this);
						dismissProgressDialog();
					}
                	
                }else{
                	bIsOpenfile=true;
                	dismissProgressDialog();
                }
            }else{
            	bIsOpenfile=true;
                dismissProgressDialog();
                ToastUtil.showError(this, Content.getContent(this, ret));
            }
        }
    }
}
