/*
 * A full-height dialog that browses external storage and then either encrypts the files the user
 * checks into a target folder (import mode) or decrypts a preset list of files into the folder
 * being viewed (export mode). showFiles lists the current directory into a sorted adapter;
 * navigation updates currentPath together with pathEntries, which drives breadcrumb buttons on
 * Android 4.2 and later and an "up" header row before that. The OK button starts the crypto work
 * on a worker thread, and results come back through the handler as finish, dismiss, error or toast
 * runnables. setMode, setTitle, setTargetDirs and, for export, setSelectedFiles must be called
 * before show, because onCreate and the OK handler read them.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.platformConfig;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FileSelectDialog extends Dialog {
	/**
	 * Compared against Content.OPT_TYPE_IMPORT and OPT_TYPE_EXPORT to choose checkbox visibility
	 * and which crypto task runs.
	 */
	int mode;
	FileListAdapter fileAdapter;
	String title;
	/**
	 * In export mode this is the caller's list to decrypt; in import mode it is rebuilt from the
	 * checked rows on each OK press.
	 */
	ArrayList<String> selectedFiles;
	/**
	 * Only the first entry is read, as the folder that encrypted copies are written to, so import
	 * needs a non-empty list.
	 */
	ArrayList<String> targetDirs;
	Button btnOk;
	Button btnCancel;
	ProgressDialog progressDialog;
	private ListView fileList = null;
	/**
	 * The directory whose listing is shown; export mode writes decrypted files here, and every
	 * navigation step rewrites it.
	 */
	private String currentPath = Environment.getExternalStorageDirectory().toString();
	private Handler handler;
	private View upHeader;
	private HorizontalScrollView pathScroll;
	private TextView pathText;
	/**
	 * Button ids equal their index in pathEntries, so clicking button id rebuilds the path from
	 * entries 0..id. For entries [root, "DCIM", "Camera"], clicking id 1 gives root + "/" +
	 * "DCIM/", resets the offset to 67dp plus 4*10+40 = 80dp, and removes the "Camera" button and
	 * entry.
	 */
	class PathButtonClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			RelativeLayout llButtons = (RelativeLayout) findViewById(R.id.rlLocal);
			int id = ((Button) v).getId();
			currentPath = "";
			pathOffset = 0;
			for(int i = 0; i <= id; i++) {
				currentPath = currentPath + pathEntries.get(i).path + "/";
				if(i == 0) {
					pathOffset = PlatformUtils.dpToPx(getContext(), 67);
				}
				else {
					pathOffset += PlatformUtils.dpToPx(getContext(), pathEntries.get(i).path.getBytes().length * 10 + 40);
				}
			}
			nextButtonId = id +1;
			// Entries are removed from the end backwards so the indices still to be visited stay
			// valid.
			for(int i = pathEntries.size()-1; i>id; i--) {
				llButtons.removeView(pathEntries.get(i).button);
				pathEntries.remove(i);
			}
			// The worker thread only posts the listing back to the handler, so showFiles itself
			// runs on the thread that created the handler in onCreate.
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showFiles(fileList,currentPath);
						}
					});
				}
				
			}).start();			
		}		
	}
	class PathEntry {
		public String path;
		public Button button;
	}
	/**
	 * Start margin in pixels for the next breadcrumb button; it grows by each folder name's width
	 * as buttons are added.
	 */
	int pathOffset = 120;
	List<PathEntry> pathEntries = new LinkedList<PathEntry>();
	/**
	 * Kept equal to pathEntries.size(), so a new button's id is also its index in pathEntries.
	 */
	int nextButtonId = 0;
	/**
	 * Set when the list is at the root, so the up header is added only once after descending and
	 * not added again on each deeper listing.
	 */
	private boolean pathChanged = false;
	Activity activity;
	/**
	 * Position in selectedFiles where encryptTask starts, letting a run resume after an error.
	 */
	int fileIndex = 0;
	String errorMessage = null;
	public FileSelectDialog(Activity activity) {
		super(activity,R.style.customDialog);
		this.activity = activity;
	}
	public void setSelectedFiles(ArrayList<String> files) {
		selectedFiles = files;
	}
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.title = title.toString();
	}
	public void setTargetDirs(ArrayList<String> targetDirs) {
		
		this.targetDirs = targetDirs;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	/**
	 * The window is sized to the screen minus 12dp of width and 40dp of height and centred
	 * vertically before it is shown.
	 */
	@Override
	public void show() {
		WindowManager windowManager =  (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);   
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
	    window.setGravity(Gravity.CENTER_VERTICAL);
	    Rect frame = new Rect();
	    View view = window.getDecorView();
	    view.getWindowVisibleDisplayFrame(frame);
	    params.width = screenWidth - PlatformUtils.dpToPx(getContext(), 12);
	    params.height = windowManager.getDefaultDisplay().getHeight() - PlatformUtils.dpToPx(getContext(), 40);
	    window.setAttributes(params);
	    LinearLayout ll = (LinearLayout) findViewById(R.id.select_file_dialog_layout);
		super.show();
	}
	private static final int sdkVersion = android.os.Build.VERSION.SDK_INT;
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress dialog is shown and dismissed at once so the instance exists for the later
		// show and dismiss calls made by the OK handler and the tasks.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.external_storage_select_dialog);
        if(mode == Content.OPT_TYPE_IMPORT) {
        	progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.dealing));
        }else {
        	progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.dealing));
        }
        progressDialog.dismiss();
        pathScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        pathText = (TextView) findViewById(R.id.txtPath);
        pathScroll.setVisibility(View.GONE);
        pathText.setVisibility(View.GONE);
		fileList = (ListView)findViewById(R.id.lv);
		fileList.setOnItemClickListener(new FileItemClickListener());
		handler = new Handler();
		// The root entry holds the absolute storage path; goUp and PathButtonClickListener rebuild
		// every other path from it.
		PathEntry entry = new PathEntry();
		entry.path = Environment.getExternalStorageDirectory().toString();
		// On 4.2 and later the root becomes breadcrumb button 0, and the first folder button
		// starts 67dp in.
		if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//>=4.2
			pathScroll.setVisibility(View.VISIBLE);
			RelativeLayout llButtons = (RelativeLayout) findViewById(R.id.rlLocal);
            Button btn = new Button(getContext());
        	btn.setText("/sdcard/");
        	btn.setBackground(getContext().getResources().getDrawable(R.drawable.ic_local_btn));
        	btn.setId(nextButtonId);
        	btn.setOnClickListener(new PathButtonClickListener());
        	llButtons.addView(btn, 0);
        	pathOffset = PlatformUtils.dpToPx(getContext(), 67);
        	entry.button = btn;
		}
		// Before 4.2 there are no buttons; an up header, added by showFiles once below the root,
		// calls goUp and relists.
		if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {//<4.2
			pathText.setVisibility(View.VISIBLE);
			upHeader = getLayoutInflater().inflate(R.layout.head_go_up, null);
			upHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goUp();
					showFiles(fileList, currentPath);
				}
			});
		}
		nextButtonId++;
		pathEntries.add(entry);		
		showFiles(fileList, currentPath);
		
		btnOk = (Button)findViewById(R.id.btn_OK);
		btnOk.setOnClickListener(new OkClickListener());
		btnCancel = (Button)findViewById(R.id.btn_Cancel);		 
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {				
				dismiss();
			}
		});
		TextView dialogTitle = (TextView)findViewById(R.id.txtTitle);
		dialogTitle.setText(title);

	}
	
	
	/**
	 * Builds one map per visible entry with keys path, lastModified, file_attr, itemImge, fileItem
	 * and fileType, then sorts and installs a new adapter, which also drops all checkmarks. If the
	 * directory cannot be listed, the current list is left unchanged.
	 */
	public void showFiles(ListView mView,String filelocation) {
		File file = new File(filelocation);
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String,Object>>();
		String[] files=file.list();
		if(files!=null){
			for (String temp : files) {
				if(temp.startsWith(".")) {
					continue;
				}
				HashMap<String, Object> itemmap = new HashMap<String, Object>();
				File f = new File(filelocation+"/"+temp);
				// Size is reckoned in KB and switched to MB above 1024 KB: 1536 bytes gives
				// "1.5KB", 3145728 bytes is 3072 KB and gives "3MB", each followed by the time.
				double size = (double)f.length() / (double)1024;
				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(f.lastModified());
				itemmap.put("path", currentPath +"/"+ f.getName());
				itemmap.put("lastModified", f.lastModified());
				DecimalFormat df = new DecimalFormat( "0.##" );
				if(size>1024){
					size = size/1024;
					itemmap.put("file_attr", df.format(size)+"MB "+date);
				}
				else{
					itemmap.put("file_attr", df.format(size)+"KB "+date);			    		
				}
	    		if (f.isDirectory()) {
	    			itemmap.put("itemImge", R.drawable.ic_folder_default);
	    			itemmap.put("fileItem", temp);
	    			itemmap.put("fileType", Content.FILETYPE.DIR);
	    			items.add(itemmap);
	    		}
	    		else {
	    			// pos > 0 means a name needs a dot after its first character to get an
	    			// extension, so "report.pdf" maps to "PDF" and "x" to an empty type.
	    			int pos =temp.lastIndexOf(".");
		    		String ftype = "";
	    			if (pos>0) {
		    			ftype = temp.substring(pos+1).toUpperCase();
					}	    			
	    			itemmap.put("itemImge", FileBrowserCommon.getFileIcon(ftype));
	    			itemmap.put("fileItem", temp);	    			
	    			itemmap.put("fileType", Content.FILETYPE.RE_FILE);
	    			items.add(itemmap);	
	    		}
			}
			// The adapter is detached first because older ListView releases only accept
			// addHeaderView before an adapter is set.
			mView.setAdapter(null);
			if(sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				pathText.setText(currentPath);
				pathText.setText("路径:" + currentPath);
				// The up header is added when the path is deeper than the root and pathChanged is
				// set, and removed again at the root.
				if(pathEntries.size() > 1)
	    		{
	    			if(pathChanged)
	    			{
	    				fileList.addHeaderView(upHeader);
	    				pathChanged = false;
	    			}	    			
	    		}
	    		else {
	    			fileList.removeHeaderView(upHeader);
	    			pathChanged = true;
	    		}
			}
			Collections.sort(items, new FileItemComparator());
    		fileAdapter = new FileListAdapter(items, getContext());
    		mView.setAdapter(fileAdapter);
		}
		
	}
	class OkClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Export decrypts the caller's list, so it needs no checked rows.
			if (mode == Content.OPT_TYPE_EXPORT) {//解密
				fileIndex =0;
				Thread thread = new Thread(decryptTask);
				progressDialog.show();
				thread.start();
			} else if (mode == Content.OPT_TYPE_IMPORT) {// 加密
				selectedFiles = new ArrayList<String>();
				selectedFiles.clear();
				ArrayList<HashMap<String, Object>> _checkeditems = fileAdapter
						.getCheckedItems();
				// With nothing checked only a toast is shown and no thread is started.
				if (_checkeditems.size() == 0) {
					Toast.makeText(PlatformApp.getAppContext(),
							activity.getString(R.string.chooseImportFile),
							Toast.LENGTH_SHORT).show();
				} else {
					for (int i = 0; i < _checkeditems.size(); i++) {
						String path = _checkeditems.get(i).get("path")
								.toString();
						selectedFiles.add(path);
					}
					fileIndex =0;
					Thread thread = new Thread(encryptTask);
					progressDialog.show();
					thread.start();
				}
			}
		}		
	}
	/**
	 * 解密任务
	 */
	Runnable decryptTask = new Runnable(){
		// Each file is decrypted into currentPath under a name from makeUniquePath; the first
		// failure dismisses the progress dialog, toasts a failure and skips the remaining files.
		@Override
		public void run() {
			for(int i=0;i<selectedFiles.size();i++) {	
				File file = new File(selectedFiles.get(i));
				String filePath = FileBrowserCommon.makeUniquePath(currentPath + "/" + file.getName());
				int result = PrivacyZone.jniDecryptFile(platformConfig.pFs, selectedFiles.get(i), filePath); 
				if(result != PrivacyZone.jniSuccess()){
					handler.post(dismissTask);
					// Toast needs a Looper, and this runs on a worker thread, so the toast is
					// posted to the handler's thread.
					postToast(activity.getString(R.string.actionFail));
					return;
				}
			}		
			handler.post(finishTask);		
			postToast(activity.getString(R.string.actionSuc));
		}		
	};	
	/**
	 * Posts the toast to the handler so it can be called from the worker threads.
	 */
	private void postToast(final String text) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Runs on the handler thread after encryptTask stops at fileIndex. With one file it finishes
	 * and toasts the error. Otherwise it asks whether to continue: fileIndex is advanced first so
	 * a restart skips the failed file, Cancel closes both dialogs, and backing out closes only the
	 * progress dialog.
	 */
	Runnable errorTask = new Runnable(){
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public void run() {
			if(selectedFiles.size()==1)
			{
				handler.post(finishTask);
				Toast.makeText(getContext(), activity.getString(R.string.actionFail)+"，" + errorMessage, Toast.LENGTH_SHORT).show();
			}
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(activity.getString(R.string.title_error));
				File file = new File(selectedFiles.get(fileIndex));
				builder.setMessage(file.getName() + ":" +errorMessage+"\n"+activity.getString(R.string.importContinue));
				fileIndex++;
				builder.setPositiveButton(activity.getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog.show();
						new Thread(encryptTask).start();
					}
				});
				builder.setNegativeButton(activity.getString(R.string.action_cancel), new android.content.DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog.dismiss();
						dismiss();
					}
				});
				builder.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						progressDialog.dismiss();
					}
				});
				builder.show();
			}
		}		
	};
	/**
	 * Counts successful encryptions that went through the jniEncryptFile path; it decides whether
	 * the success toast appears.
	 */
	int successCount = 0;
	/**
	 * 加密任务
	 */
	Runnable encryptTask = new Runnable(){
		@Override
		public void run() {
			String targetDir = targetDirs.get(0);
			for(int i=fileIndex;i<selectedFiles.size();i++) {	
				File file = new File(selectedFiles.get(i));
				String filePath = FileBrowserCommon.makeUniquePath(targetDir + "/" + file.getName(),"");
				int result;
				if(PlatformApp.bIsencryFile){
					result = FileBrowserCommon.encryptFile(file.toString(), filePath);
				}
				else {
					result = FileBrowserCommon.encryptFileWithCheck(file.toString(),filePath,false);
				}
				if(result == -3||result == -4) {
					result = PrivacyZone.jniEncryptFile(platformConfig.pFs, selectedFiles.get(i), filePath);
					if(result != PrivacyZone.jniSuccess()){
						errorMessage = ErrorMessages.getErrorMessage(activity,result);
						fileIndex = i;
						handler.post(errorTask);
						return;
					}
					else {
						successCount++;
					}
				}
				else if(result != 0) {
					errorMessage = ErrorMessages.getErrorMessage(activity,result);
					fileIndex = i;
					handler.post(errorTask);
					return;
				}
				
			}		
			handler.post(finishTask);		
			if(successCount > 0) {
				postToast(activity.getString(R.string.actionSuc));
			}
		}		
	};	
	Runnable dismissTask = new Runnable(){
		@Override
		public void run() {			
			progressDialog.dismiss();
		}		
	};
	/**
	 * Import asks the owning activity to refresh its list, while export ends its action mode; both
	 * casts require the dialog to be opened from a FileBrowser.
	 */
	Runnable finishTask = new Runnable(){

		@Override
		public void run() {			
			progressDialog.dismiss();
			if (mode == Content.OPT_TYPE_IMPORT) {
				FileBrowser filebrowser = (FileBrowser) activity;
				filebrowser.refreshFileListview();
			} else {
				FileBrowser filebrowser = (FileBrowser) activity;
				if (filebrowser.getActionMode() != null) {
					filebrowser.getActionMode().finish();
					filebrowser.setActionMode(null);
				}
			}
			dismiss();
		}		
	};
	public static class FileViewHolder{
		TextView nameView;
		TextView metaView;
		ImageView iconView;
		CheckBox checkBox;	 
	}
	
	
	
	/**
	 * Adapter over the maps from showFiles; checkedMap holds a key only for checked positions, so
	 * its presence means checked.
	 */
	private class FileListAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		private ArrayList<HashMap<String, Object>> items;
		private HashMap<Integer, Boolean> checkedMap;
		private int checkedCount = 0;
		private int selectedIndex =0;
		
		private Context context;
		public FileListAdapter(ArrayList<HashMap<String, Object>> items,
				Context context){
			this.context=context;
			this.items=items;
			inflater=LayoutInflater.from(context);
			checkedMap =  new HashMap<Integer, Boolean>();
		}
		
		/**
		 * HashMap key order is unspecified, so the checked items may not come back in list order.
		 */
		public ArrayList<HashMap<String, Object>> getCheckedItems(){
			ArrayList<HashMap<String, Object>> res = new ArrayList<HashMap<String, Object>>();
			for(Object k : checkedMap.keySet()){
				int index = Integer.parseInt(k.toString());
				res.add(items.get(index));
			}
			return res;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			FileViewHolder holder = null;
			if (convertView == null) {
				holder = new FileViewHolder();
				convertView = inflater.inflate(R.layout.filelist_item_dialog, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.explorer_filenme);
				holder.metaView = (TextView) convertView.findViewById(R.id.explorer_resMeta);
				holder.iconView = (ImageView) convertView.findViewById(R.id.explorer_resIcon);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.explore_check);
				convertView.setTag(holder);
            	   
			}else {
				holder = (FileViewHolder) convertView.getTag();
			}
			holder.nameView.setText((String)items.get(position).get("fileItem"));
			holder.iconView.setImageResource(Integer.parseInt((items.get(position).get("itemImge")).toString()));
			holder.metaView.setText((String)items.get(position).get("file_attr"));	
			
        	// The listener is cleared before setChecked so a recycled row's listener, bound to
        	// another position, does not fire and change checkedMap.
        	holder.checkBox.setOnCheckedChangeListener(null);
			
        	if(checkedMap.get(position) == null){
				holder.checkBox.setChecked(false);
			}else{
				holder.checkBox.setChecked(true);
			}
        	
			// Only regular files in import mode get a visible checkbox and a listener; directories
			// and export rows keep the checkbox hidden.
			if(Integer.parseInt((items.get(position).get("fileType")).toString()) != Content.FILETYPE.DIR)
			{				
				if (mode == Content.OPT_TYPE_EXPORT) {
					holder.checkBox.setVisibility(View.INVISIBLE);
				}else if (mode == Content.OPT_TYPE_IMPORT) {
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if(isChecked){
								checkedCount++;
								checkedMap.put(position, isChecked);
							}else{
								checkedCount--;
								checkedMap.remove(position);
							}
						}
						
					});
				}else {
					holder.checkBox.setVisibility(View.INVISIBLE);
				}				
			}else {
				holder.checkBox.setVisibility(View.INVISIBLE);
			}  
			
			return convertView;
		}		
	}
	class FileItemClickListener implements AdapterView.OnItemClickListener {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String temp = null;
			// The up header has no data object, so a click on it returns null here and is handled
			// by the header's own listener.
			HashMap<String, Object> item = (HashMap<String, Object>)parent.getItemAtPosition(position);
			if(item==null){
				return;}
			temp = (String)item.get("fileItem");
			String tempFilePath;
			if(temp.equals("../")){
				tempFilePath = currentPath.substring(0,
						currentPath.lastIndexOf("/"));
			}else {
				// At the filesystem root the slash is already present, so only the name is
				// appended.
				if(!currentPath.equals("/")){
					tempFilePath = currentPath + "/" +temp;
				} else {

					tempFilePath = currentPath + temp;
				}
			}
			// An empty path falls back to the storage root with a trailing slash.
			if (tempFilePath == null || tempFilePath.equals("")) {
				tempFilePath = Environment.getExternalStorageDirectory()
						.toString() + "/";
			}
			if (new File(tempFilePath).isDirectory()) {
				currentPath = tempFilePath;
	    		PathEntry entry = new PathEntry();
	    		if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    			RelativeLayout llButtons = (RelativeLayout) findViewById(R.id.rlLocal);
	    			// Button width is (name bytes * 10 + 60)dp while the offset only grows by
	    			// bytes * 10 + 40, so neighbouring buttons overlap by 20dp; "DCIM" gives a
	    			// 100dp button and adds 80dp to the offset.
	    			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(PlatformUtils.dpToPx(getContext(), temp.getBytes().length * 10 + 60), RelativeLayout.LayoutParams.WRAP_CONTENT);
	            	Button btn = new Button(getContext());
	            	btn.setText(temp);
		        	btn.setBackground(getContext().getResources().getDrawable(R.drawable.ic_local_btn));
		        	btn.setId(nextButtonId);
		        	btn.setOnClickListener(new PathButtonClickListener());
		        	btnParams.setMarginStart(pathOffset);
		        	pathOffset += PlatformUtils.dpToPx(getContext(), temp.getBytes().length * 10 + 40);
		        	llButtons.addView(btn, 0, btnParams);
		        	entry.button = btn;
	    		}
	        	nextButtonId++;
	    		entry.path = temp;	    
	    		pathEntries.add(entry);
	    		showFiles(fileList,currentPath);
	    		// The scroll is delayed 100ms so the new button has been laid out before scrolling
	    		// to the right end.
	    		handler.postDelayed(new Runnable(){
	    			public void run(){
	    				pathScroll.fullScroll(View.FOCUS_RIGHT);
	    			}
	    		},100);	    		
			}
			else {
				// For a file, toggling the row's checkbox fires its listener, which updates
				// checkedMap in import mode; in export mode no listener is set, so only the box
				// changes.
				FileViewHolder holder = (FileViewHolder)view.getTag();
				holder.checkBox.toggle();//toggle与setChecked(true)会触发OnCheckedChangeListener中的onChecked事件
			}				
		}		
	}
	
	/**
	 * Rebuilds currentPath from all entries but the last and drops that entry; it returns false at
	 * the root. An entry starting with "/" restarts the path, and a "/" entry is skipped unless
	 * only two entries exist: [root, "DCIM", "Camera"] becomes root + "/DCIM".
	 */
	private boolean goUp() {
		if(pathEntries.size() == 1) return false;
		currentPath = "";
		for(int i = 0; i < pathEntries.size()-1; i++)
		{
			if(pathEntries.get(i).path.equals("/") && pathEntries.size() != 2)
			{
				continue;
			}
			if(pathEntries.get(i).path.startsWith("/"))
				currentPath = pathEntries.get(i).path;
			else {
				currentPath += "/" + pathEntries.get(i).path;
			}
		}
		pathEntries.remove(pathEntries.size() - 1);
		nextButtonId--;
		return true;
	}
	
	
	
}
