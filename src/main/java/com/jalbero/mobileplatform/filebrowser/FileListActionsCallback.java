/*
 * An action-mode callback for the file list's multi-select mode that acts on the entries the
 * adapter reports as selected, each a map with a "path" key. Delete and rename convert paths with
 * PrivacyZone.jniEncode for file checks and deletion. Copy and move only hand the paths and an
 * operation type to the host activity, and export passes them to a SelectFileDialog. The activity
 * is cast to FileBrowser throughout, so it must be one.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.platformConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileListActionsCallback implements ActionMode.Callback {
	Activity context;
	FileListAdapter adapter;
	int menuType = 0;
	Handler handler;

	public FileListActionsCallback(Activity activity, FileListAdapter adapter) {
		super();
		this.context = activity;
		this.adapter = adapter;
		handler = new Handler();
	}

	public void setMenuType(int type) {
		this.menuType = type;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);

		if(platformConfig.initialize != null)
			platformConfig.initialize.getLogger("MainActivity").info("onCreateActionMode: " + menu.size());

		// When export is disabled in the configuration, the export item is hidden. The loop
		// returns as soon as it finds that item.
		if (!platformConfig.isExport) {
			for (int i = 0; i < menu.size(); i++) {
				if (menu.getItem(i).getItemId() == R.id.menu_export) {
					menu.getItem(i).setVisible(false);
					return true;
				}
			}
		}
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Clearing the selection, detaching the mode from the host and redrawing happen only when
		// something is still selected.
		if (adapter.getIsSelected().size() != 0) {
			adapter.getIsSelected().clear();
			((FileBrowser) context).setActionMode(null);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Delete, rename, copy and move finish the mode right after starting their work. Export
		// and select-all keep it open. The method returns false for every item.
		if (item.getItemId() == R.id.action_settings) {
			mode.finish();
		} else if (item.getItemId() == R.id.menu_delete) {
			deleteFileOpt();
			mode.finish();
		} else if (item.getItemId() == R.id.menu_rename) {
			renameOpt();
			mode.finish();
		} else if (item.getItemId() == R.id.menu_copy) {
			copyOpt();
			mode.finish();
		} else if (item.getItemId() == R.id.menu_move) {
			moveOpt();
			mode.finish();
		} else if (item.getItemId() == R.id.menu_export) {
			exportFileOpt();
		} else if (item.getItemId() == R.id.menu_select_all) {
			selectAllOpt();
		}

		return false;
	}

	private boolean deleteFileOpt() {
		// The selection is read now, but the loop below runs later, only when the user confirms.
		final ArrayList selectedList = adapter.getSelectedList();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getString(R.string.delNote));
		builder.setPositiveButton(context.getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (int i = 0; i < selectedList.size(); i++) {
							String path = ((HashMap<String, Object>) selectedList
									.get(i)).get("path").toString();
							String encodedSrc = PrivacyZone.jniEncode(
									platformConfig.pFs, path);
							File file = new File(path);
							// Stops at the first failure. Items already deleted stay deleted, and
							// the list is refreshed in either case.
							if (!PlatformUtils.deletePath(encodedSrc)) {
								Toast.makeText(
										context,
										context.getString(R.string.actionFail),
										Toast.LENGTH_SHORT).show();
								((FileBrowser) context).refreshFileListview();
								((FileBrowser) context).setActionMode(null);
								return;
							}
						}
						Toast.makeText(context,
								context.getString(R.string.actionSuc),
								Toast.LENGTH_SHORT).show();
						((FileBrowser) context).refreshFileListview();
						((FileBrowser) context).setActionMode(null);
					}
				});
		builder.setNegativeButton(context.getString(R.string.action_cancel),
				null);
		builder.show();
		return true;
	}

	public boolean renameOpt() {
		// Rename needs exactly one selected entry; otherwise it returns false without showing a
		// dialog.
		if (adapter.getSelectedList().size() != 1) {
			return false;
		}
		String path = adapter.getSelectedList().get(
				0).get("path").toString();
		String encodedSrc = PrivacyZone.jniEncode(platformConfig.pFs, path);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(
				R.layout.input_dialog
				, null);
		final EditText editText = (EditText) dialogView
				.findViewById(R.id.edtInput);
		editText.setHint(context.getString(R.string.inputFileName));
		editText.setOnEditorActionListener(new inputDialogOnEditorActionListener());
		File file = new File(encodedSrc);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.action_rename));
		builder.setView(dialogView);
		// For "/dir/report.txt" the name is "report.txt" and index is 6. Selecting 0 to 6
		// highlights "report", so typing keeps the extension. A name with no dot, a leading dot or
		// a directory gets the whole name selected.
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		int index = fileName.lastIndexOf(".");
		editText.setText(fileName);
		if (file.isDirectory()) {
			editText.setHint(context.getString(R.string.inputFileName));
		}
		if (!(index <= 0) && !(file.isDirectory())) {
			editText.setSelection(0, index);
		} else {
			editText.setSelection(0, fileName.length());
		}

		// A null listener here, then the real listener set after show(), keeps the dialog open on
		// invalid input. getButton only returns the button once the dialog has been shown.
		builder.setPositiveButton(context.getString(R.string.sure), null);
		builder.setNegativeButton(context.getString(R.string.action_cancel),
				null);

		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The keyboard is raised only if the input field already has focus when the dialog
				// appears.
				if (editText.hasFocus()) {

					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, 0);
				}
			}
		});
		dialog.show();
		Button btnOK = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		btnOK.setOnClickListener(new renameBtnOKonListener(dialog, editText,
				path));
		return true;
	}

	class renameBtnOKonListener implements
			android.view.View.OnClickListener {
		private final Dialog dialog;
		private String src = null;
		private EditText edit = null;

		public renameBtnOKonListener(Dialog dialog, EditText edit, String src) {
			this.dialog = dialog;
			this.src = src;
			this.edit = edit;
		}

		@Override
		public void onClick(View view) {
			String encodedSrc = PrivacyZone.jniEncode(platformConfig.pFs, src);

			File file = new File(encodedSrc);
			String newName = edit.getText().toString();
			// The parent part of the original path, e.g. "/dir/report.txt" gives "/dir". The new
			// name is joined to it below.
			String temPath = src.substring(0, src.lastIndexOf("/"));
			// A blank name is rejected the same way for files and directories, and the dialog
			// stays open.
			if (newName.trim().equals("")) {
				if (file.isDirectory()) {
					Toast.makeText(
							context,
							context.getString(R.string.inputFileName),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getString(R.string.inputFileName),
							Toast.LENGTH_SHORT).show();
				}

				return;
			}
			// For files, a name starting with a dot (index 0) or with a blank part before the last
			// dot, such as " .txt", is rejected. "a.txt" passes, and "noext" passes since index is
			// -1 and temp stays null.
			if (file.isFile()) {
				String temp = null;
				int index = newName.lastIndexOf('.');
				if (index > 0) {
					temp = newName.substring(0, index);
				}
				if (newName.trim().equals("") || index == 0
						|| (temp != null && temp.trim().equals(""))) {
					Toast.makeText(
							context,
							context.getString(R.string.inputFileName),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			String newSrc = temPath + "/" + newName;
			String encodedNewSrc = PrivacyZone
					.jniEncode(platformConfig.pFs, newSrc);

			File newFile = new File(encodedNewSrc);
			// The target is checked in encoded form, and rename refuses to replace an existing
			// entry.
			if (newFile.exists()) {
				Toast.makeText(context,
						context.getString(R.string.renameNewFail),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// jniRename takes the plain paths, and 0 means success. The dialog is dismissed only
			// on success, so the user can retry after a failure.
			int result = PrivacyZone.jniRename(platformConfig.pFs, src, newSrc);
			if (result == 0) {
				Toast.makeText(context,
						context.getString(R.string.renameSuc),
						Toast.LENGTH_SHORT).show();
				((FileBrowser) context).refreshFileListview();
				dialog.dismiss();
			} else {
				Toast.makeText(context,
						context.getString(R.string.renameFail),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Copy changes no files here. It stores the source paths and operation type in the host and
	 * asks it to rebuild its options menu.
	 */
	public boolean copyOpt() {
		ArrayList<String> pathlist = new ArrayList<String>();
		ArrayList<HashMap<String, Object>> selectedList = adapter
				.getSelectedList();
		for (int i = 0; i < selectedList.size(); i++) {
			pathlist.add(selectedList.get(i).get(
					"path").toString());
		}
		((FileBrowser) context).setSrcPathList(pathlist);
		((FileBrowser) context).setOptType(Content.OPT_TYPE_COPY);
		((FileBrowser) context).invalidateOptionsMenu();
		return true;
	}

	/**
	 * Same as copyOpt, except that the recorded operation type is move.
	 */
	public boolean moveOpt() {
		ArrayList<String> pathlist = new ArrayList<String>();
		ArrayList<HashMap<String, Object>> selectedList = adapter
				.getSelectedList();
		for (int i = 0; i < selectedList.size(); i++) {
			pathlist.add(selectedList.get(i).get(
					"path").toString());
		}
		((FileBrowser) context).setSrcPathList(pathlist);
		((FileBrowser) context).setOptType(Content.OPT_TYPE_MOVE);
		((FileBrowser) context).invalidateOptionsMenu();
		return true;
	}

	public boolean exportFileOpt() {
		ArrayList<String> pathlist = new ArrayList<String>();
		ArrayList<HashMap<String, Object>> selectedList = adapter
				.getSelectedList();
		for (int i = 0; i < selectedList.size(); i++) {
			pathlist.add(selectedList.get(i).get(
					"path").toString());
		}
		// Export lets the dialog choose the destination and carry out the operation on the
		// collected paths.
		SelectFileDialog dialog = new SelectFileDialog(context);
		dialog.setOptType(Content.OPT_TYPE_EXPORT);
		dialog.setSrcPathList(pathlist);
		dialog.setTitle(context.getString(R.string.chooseExportPath));
		dialog.show();
		return true;
	}

	public boolean selectAllOpt() {
		ArrayList<HashMap<String, Object>> list = adapter.getList();
		HashMap<Integer, Boolean> IsSelected = adapter.getIsSelected();
		// Select-all toggles. Only the entry count is compared, not the values. With 5 items and 5
		// entries the map is cleared. With 3 entries all 5 positions are set to true.
		if (IsSelected.size() == list.size()) {
			IsSelected.clear();
			adapter.setIsSelected(IsSelected);
			adapter.notifyDataSetChanged();
		} else {
			for (int i = 0; i < list.size(); i++) {
				IsSelected.put(i, true);
			}
			adapter.setIsSelected(IsSelected);
			adapter.notifyDataSetChanged();
		}
		return false;
	}
}
