/*
 * Drives the contextual action bar over the file list: it inflates the context menu, hides the
 * export item unless platformConfig.isExport is set, and sends each tapped item to a delete,
 * rename, copy, move, export or select-all routine. Every routine reads the current selection from
 * the FileListAdapter. Delete and rename turn each raw path into a PrivacyZone-encoded path with
 * platformConfig.pFs before touching the file system. Copy and move touch no files: they only hand
 * the raw path list and an operation type to the host, which is cast to FileBrowser, so the
 * activity passed in must be one. When the mode ends, the adapter's selection map is cleared.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ActionModeCallback implements ActionMode.Callback {

	Activity activity;
	FileListAdapter adapter;
	Handler handler;

	int count = 0;

	public ActionModeCallback(Activity activity, FileListAdapter fileListAdapter) {
		super();
		this.activity = activity;
		this.adapter = fileListAdapter;
		handler = new Handler();
	}

	/**
	 * Only the first item whose id is menu_export is hidden when export is disabled. Returning
	 * true lets the action mode start.
	 */
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater menuInflater = mode.getMenuInflater();
		menuInflater.inflate(R.menu.context_menu, menu);

		// 未启用导出时隐藏导出菜单
		if(!platformConfig.isExport){
			for(int i = 0;i<menu.size();i++){
				if(menu.getItem(i).getItemId() == R.id.menu_export){
					menu.getItem(i).setVisible(false);
					break;
				}
			}
		}
		return true;
	}

	/**
	 * Returning false tells the framework that the menu was not changed here.
	 */
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	/**
	 * Delete, rename, copy and move each read the adapter's selection before mode.finish(), whose
	 * onDestroyActionMode clears that selection. Export and select-all leave the mode open. The
	 * method returns false for every item.
	 */
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if(item.getItemId() == R.id.action_settings){
			mode.finish();
		}
		else if(item.getItemId() == R.id.menu_delete){
			showDeleteConfirm();

			mode.finish();
		}
		else if(item.getItemId() == R.id.menu_rename){
			showRenameDialog();
			mode.finish();
		}else if(item.getItemId() == R.id.menu_copy){
			startCopy();
			mode.finish();
		}else if(item.getItemId() == R.id.menu_move){
			startMove();
			mode.finish();
		}else if(item.getItemId() == R.id.menu_export){
			exportSelected();
		}
		else if(item.getItemId() == R.id.menu_select_all){
			toggleSelectAll();
		}
		return false;
	}

	/**
	 * The selection is captured now, and files are removed only when the positive button is
	 * pressed; cancel does nothing. The method returns true at once, before the user answers.
	 */
	private boolean showDeleteConfirm(){
		final ArrayList<HashMap<String,Object>> selected = adapter.getSelectedList();
		AlertDialog.Builder  builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.delNote));
		builder.setPositiveButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Stops at the first path that cannot be deleted. Earlier items stay deleted, and
				// the list is refreshed in either case.
				for(int i = 0;i<selected.size();i++){
					String path = selected.get(i).get("path").toString();
					// The list stores raw paths; deletePath is given the encoded form.
					String encodedPath = PrivacyZone.jniEncode(platformConfig.pFs, path);
					new File(path);
					if(!PlatformUtils.deletePath(encodedPath)){
						Toast.makeText(activity, activity.getString(R.string.actionFail), Toast.LENGTH_SHORT).show();
						// On a failure the list is still refreshed and the host's action-mode
						// reference is cleared before returning, so the items deleted earlier show
						// as gone.
						FileBrowser host = (FileBrowser)activity;
						host.refreshFileListview();
						host.setActionMode(null);
						return;
					}
				}
				Toast.makeText(activity, activity.getString(R.string.actionSuc), Toast.LENGTH_SHORT).show();
				//删除成功后应该刷新显示的列表
				FileBrowser host = (FileBrowser)activity;
				host.refreshFileListview();
				host.setActionMode(null);
			}
		});
		builder.setNegativeButton(activity.getString(R.string.action_cancel),null);
		builder.show();
		return true;
	}

	/**
	 * Works only when exactly one item is selected; otherwise it returns false without a dialog.
	 * For a file such as "report.pdf" the last dot is at 6, so "report" is preselected. A
	 * directory, or a name with no dot or a leading dot such as ".bashrc", gets the whole name
	 * selected.
	 */
	public boolean showRenameDialog(){
		if(adapter.getSelectedList().size()!=1){
			return false;
		}
		String filePath = adapter.getSelectedList().get(0).get("path").toString();
		String encodedPath = PrivacyZone.jniEncode(platformConfig.pFs,filePath);

		LayoutInflater factory = LayoutInflater.from(activity);
		View inputLayout = factory.inflate(R.layout.input_dialog, null);
		final EditText input = (EditText)inputLayout.findViewById(R.id.edtInput);
		input.setHint(activity.getString(R.string.inputFileName));
		input.setOnEditorActionListener(new EnterKeyListener());
		File file = new File(encodedPath);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.action_rename));
		builder.setView(inputLayout);

		String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
		int dot = fileName.lastIndexOf(".");
		input.setText(fileName);
		if(file.isDirectory()){

			input.setHint(activity.getString(R.string.inputFileName));
		}
		if(dot>0 && !file.isDirectory()){
			input.setSelection(0, dot);
		}else{
			input.setSelection(0, fileName.length());
		}
		// The positive button gets a null listener here. The real listener is attached after
		// show() at 170, because the dialog's buttons exist only once it is shown.
		// RenameClickListener dismisses only on success, so bad input keeps the dialog open.
		builder.setPositiveButton(activity.getString(R.string.sure), null);

		builder.setNegativeButton(activity.getString(R.string.action_cancel),null);
		final AlertDialog dialog = builder.create();
		// The soft keyboard is requested only if the input already has focus when the dialog
		// appears.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				if(input.hasFocus()){
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input, 0);
				}
			}
		});
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RenameClickListener(dialog, input, filePath));
		return true;
	}

	/**
	 * 开始复制
	 */
	public boolean startCopy(){
		// Collects raw paths into a new list and hands them to the host with OPT_TYPE_COPY.
		// invalidateOptionsMenu makes the host rebuild its options menu for the pending operation.
		ArrayList<String> pathes = new ArrayList<String>();
		ArrayList<HashMap<String,Object>> items = adapter.getSelectedList();
		for(int i = 0;i<items.size();i++){
			//将要复制的文件或目录的路径添加到待复制列表
			pathes.add(items.get(i).get("path").toString());
		}
		FileBrowser browser  = (FileBrowser)activity;
		browser.setSrcPathList(pathes);
		browser.setOptType(Content.OPT_TYPE_COPY);
		browser.invalidateOptionsMenu();
		return true;
	}

	/**
	 * 开始移动
	 */
	public boolean startMove(){
		// Same as startCopy, but tags the pending operation as OPT_TYPE_MOVE.
		ArrayList<String> pathes = new ArrayList<String>();
		ArrayList<HashMap<String,Object>> items = adapter.getSelectedList();
		for(int i = 0;i<items.size();i++){
			//将要移动的文件或目录路径添加到待处理列表
			pathes.add(items.get(i).get("path").toString());
		}
		FileBrowser browser  = (FileBrowser)activity;
		browser.setSrcPathList(pathes);
		browser.setOptType(Content.OPT_TYPE_MOVE);
		browser.invalidateOptionsMenu();
		return true;
	}

	/**
	 * 导出文件
	 */
	public boolean exportSelected(){
		// Raw paths go to a FileSelectDialog in export mode, where the user picks a destination.
		// The action mode is not finished here.
		ArrayList<String> pathes = new ArrayList<String>();
		ArrayList<HashMap<String,Object>> items = adapter.getSelectedList();
		for(int i = 0;i<items.size();i++){
			//将要导出的文件路径添加到待导出的文件列表
			pathes.add(items.get(i).get("path").toString());
		}
		FileSelectDialog dialog = new FileSelectDialog(activity);
		dialog.setMode(Content.OPT_TYPE_EXPORT);
		dialog.setSelectedFiles(pathes);
		dialog.setTitle(activity.getString(R.string.chooseExportPath));
		dialog.show();
		return true;
	}

	/**
	 * 全选或取消全选
	 */
	public boolean toggleSelectAll(){
		// Everything counts as selected when the map has as many entries as the list. With 5 items
		// and 3 entries, keys 0 to 4 are set to true; with 5 entries, the map is cleared. The map
		// is changed in place, then set back and redrawn.
		ArrayList<HashMap<String,Object>> items = adapter.getList();
		HashMap<Integer,Boolean>map = adapter.getIsSelected();
		if(map.size() == items.size()){
			//已经全选了，取消全选
			map.clear();
			adapter.setIsSelected(map);
			adapter.notifyDataSetChanged();
		}else{
			//未全选，全选
			for(int i = 0;i<items.size();i++){
				map.put(i, true);
			}
			adapter.setIsSelected(map);
			adapter.notifyDataSetChanged();
		}
		return false;
	}

	/**
	 * Runs only when something is selected: it clears the selection, clears the host's action-mode
	 * reference and redraws. With an empty selection it does nothing at all.
	 */
	public void onDestroyActionMode(ActionMode mode) {

		if(adapter.getIsSelected().size()!=0){
			adapter.getIsSelected().clear();
			FileBrowser browser = (FileBrowser)activity;
			browser.setActionMode(null);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles the rename dialog's positive button. It validates the new name, refuses an existing
	 * target, renames through PrivacyZone.jniRename, and dismisses the dialog only when the rename
	 * succeeds.
	 */
	class RenameClickListener implements View.OnClickListener{
		private final Dialog dialog;
		private String filePath;
		private EditText input;
		public RenameClickListener(Dialog dialog,EditText edtInput,String filePath){
			this.dialog = dialog;
			this.filePath = filePath;
			this.input = edtInput;
		}

		@Override
		public void onClick(View v) {

			String path = PrivacyZone.jniEncode(platformConfig.pFs,filePath);
			File file = new File(path);
			String newName = input.getText().toString();
			// head is the parent part of the raw path, e.g. "/sdcard/docs/a.txt" gives
			// "/sdcard/docs". The target is head + "/" + newName.
			String head = filePath.substring(0,filePath.lastIndexOf("/"));

			//输入框合法性
			if(newName.trim().equals("") ){
				if(file.isDirectory())
					Toast.makeText(activity, activity.getString(R.string.inputFileName), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(activity, activity.getString(R.string.inputFileName), Toast.LENGTH_SHORT).show();
				return ;

				//文件名不能以点开头，点前的部分也不能为空
			}else if(file.isFile()){

				// 46 is the char code of '.'. For files, ".txt" (dot at 0) and "  .txt" (blank
				// part before the dot) are rejected. "a.b.txt" checks "a.b", and a name with no
				// dot passes.
				String baseName = null;
				int dot = newName.lastIndexOf(46);
				if(dot>0){
					baseName = newName.substring(0,dot);
				}
				if(newName.trim().equals("")
						|| dot == 0 || (baseName!=null && baseName.trim().equals(""))){
					Toast.makeText(activity, activity.getString(R.string.inputFileName), Toast.LENGTH_SHORT).show();

					return;
				}

			}



			String newPath = head +"/"+ newName;
			newPath = PrivacyZone.jniEncode(platformConfig.pFs, newPath);
			File newFile = new File(newPath);

			// Existence is checked on the encoded target path, while jniRename receives both raw
			// paths.
			if(newFile.exists()){
				Toast.makeText(activity, activity.getString(R.string.renameNewFail),Toast.LENGTH_SHORT).show();
			}
			else{
				int result = PrivacyZone.jniRename(platformConfig.pFs,filePath,head +"/"+ newName);
				// Result 0 means success: the list is refreshed and the dialog closed. Any other
				// result shows a failure toast and leaves the dialog open for another try.
				if(result == 0){
					Toast.makeText(activity, activity.getString(R.string.renameSuc), Toast.LENGTH_SHORT).show();
					FileBrowser host = (FileBrowser)activity;
					host.refreshFileListview();
					dialog.dismiss();

				}
				else{
					Toast.makeText(activity, activity.getString(R.string.renameFail), Toast.LENGTH_SHORT).show();
				}
			}
		}


	}
}
