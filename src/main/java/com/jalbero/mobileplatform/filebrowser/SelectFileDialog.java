/*
 * A dialog for browsing folders on external storage, used to export files into the folder shown or
 * to choose files to import into a private folder. showFilelist lists a folder into maps of row
 * data, sorts them and binds them to MyFileListAdapter. Navigation is tracked by currentPath, the
 * localList segment stack and the btnID counter. On API 17 and above it also draws breadcrumb
 * buttons in rlLocal; below that it shows a path label and a "go up" header row. Import and export
 * loops run on worker threads and report back by posting to handler, which onCreate creates. So
 * setOptType, setTitle and the path lists must be set before the first show().
 */
package com.jalbero.mobileplatform.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public class SelectFileDialog extends Dialog {
	Activity context;
	private HorizontalScrollView horizontalScrollView;
	private ListView lv = null;
	/**
	 * Folder whose contents are listed and the target for exports and new folders. It starts as
	 * the storage root with no trailing slash, but a breadcrumb jump rebuilds it with a trailing
	 * "/".
	 */
	private String currentPath = "";
	Button btnOK;
	Button btnCancel;
	MyFileListAdapter adapter;
	/**
	 * For export, the caller supplies the sources. For import, the OK button rebuilds the list
	 * from the checked rows.
	 */
	ArrayList<String> srcPathList;
	/**
	 * Only element 0 is read, as the private folder that imports are written into.
	 */
	ArrayList<String> destPathList;
	private View headView;
	/**
	 * Start margin, in pixels, for the next breadcrumb button. onCreate resets it to 67dp once the
	 * root button exists.
	 */
	int posWith = 120;
	/**
	 * Breadcrumb stack. Element 0 holds the full storage root path and later elements hold single
	 * folder names. An element's index equals its button's id.
	 */
	List<localListItem> localList = new LinkedList<localListItem>();
	/**
	 * Id for the next breadcrumb button. Every push, pop and trim keeps it equal to
	 * localList.size().
	 */
	int btnID = 0;
	/**
	 * True when the go-up header has been removed and must be added again the next time the list
	 * is deeper than the root.
	 */
	private boolean flag_go_up = false;
	ProgressDialog progressDialog;
	String mTitle;
	private TextView txtPath;
	private static final int API = android.os.Build.VERSION.SDK_INT;

	/**
	 * The context is later cast to FileBrowser when the dialog closes after an import or export,
	 * so the Activity passed here must be one.
	 */
	public SelectFileDialog(Activity context) {
		super(context, R.style.customDialog);
		this.context = context;
		this.currentPath = android.os.Environment.getExternalStorageDirectory()
				.toString();
	}

	public void setSrcPathList(ArrayList<String> srcPathList) {
		this.srcPathList = srcPathList;
	}

	public void setTitle(CharSequence arg0) {
		super.setTitle(arg0);
		this.mTitle = arg0.toString();
	}

	public void setDestPathList(ArrayList<String> destPathList) {
		this.destPathList = destPathList;
	}

	int mOptType;

	public void setOptType(int optType) {
		this.mOptType = optType;
	}

	/**
	 * Sets the window to the display width minus 12dp and the display height minus 40dp. This is
	 * written into the window attributes before super.show(), so the first layout already uses
	 * that size.
	 */
	public void show() {

		WindowManager manager = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);

		int width = manager.getDefaultDisplay().getWidth();

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		Rect frame = new Rect();
		dialogWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
		lp.width = width - PlatformUtils.dpToPx(this.getContext(), 12);
		lp.height = manager.getDefaultDisplay().getHeight()
				- PlatformUtils.dpToPx(this.getContext(), 40);
		dialogWindow.setAttributes(lp);
		LinearLayout select_file_dialog_layout = (LinearLayout) findViewById(R.id.select_file_dialog_layout);

		super.show();
	}

	/**
	 * Runs during the first show(), so mOptType and mTitle must already be set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.external_storage_select_dialog);
		if (this.mOptType == Content.OPT_TYPE_IMPORT) {
			progressDialog = ProgressDialog.show(this.context, null,
					this.context.getString(R.string.dealing));
		} else {
			progressDialog = ProgressDialog.show(this.context, null,
					this.context.getString(R.string.dealing));
		}
		// The progress dialog is created and hidden at once. The OK button and the finishing
		// runnables can then show and dismiss this same instance.
		progressDialog.dismiss();

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		txtPath = (TextView) findViewById(R.id.txtPath);
		horizontalScrollView.setVisibility(View.GONE);
		txtPath.setVisibility(View.GONE);

		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new lvOnItemClick());
		// Created on the thread running onCreate. Every handler.post from the worker threads
		// therefore runs back on that thread.
		this.handler = new Handler();
		// The root segment holds the full storage path. btnLocalOnClickListener and go2Parent
		// rebuild currentPath starting from it.
		localListItem item = new localListItem();
		item.fileName = android.os.Environment.getExternalStorageDirectory()
				.toString();

		// The root breadcrumb gets id 0. posWith becomes 67dp so the first folder button starts
		// just after it.
		if (API >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			horizontalScrollView.setVisibility(View.VISIBLE);
			RelativeLayout rlLocal = (RelativeLayout) findViewById(R.id.rlLocal);
			Button btn = new Button(getContext());
			btn.setText("/sdcard/");
			btn.setBackground(this.getContext().getResources()
					.getDrawable(R.drawable.ic_local_btn));
			btn.setId(btnID);
			btn.setOnClickListener(new btnLocalOnClickListener());
			rlLocal.addView(btn, 0);
			this.posWith = PlatformUtils.dpToPx(this.getContext(), 67);
			item.btn = btn;
		}
		// Older devices get no breadcrumb bar. They use the path label and a header row that pops
		// one segment with go2Parent and then relists.
		if(API < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
		// 创建listVIew的头VIew
		// 添加返回上层目录VIew
		txtPath.setVisibility(View.VISIBLE);
		headView = getLayoutInflater().inflate(R.layout.head_go_up, null);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				go2Parent();
				showFilelist(lv, currentPath);

			}
		});
		}
		// After this, btnID is 1 and localList holds only the root.
		btnID++;
		localList.add(item);
		showFilelist(lv, currentPath);

		btnOK = (Button) findViewById(R.id.btn_OK);
		btnOK.setOnClickListener(new btnOKOnClickListener());
		btnCancel = (Button) findViewById(R.id.btn_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		// Shows mTitle, which is set only through setTitle.
		txtTitle.setText(this.mTitle);
	}

	/**
	 * In export mode the caller's srcPathList is sent from index 0. In import mode the sources are
	 * the checked rows' "path" values, in the adapter's HashMap key order. An empty selection only
	 * shows a toast.
	 */
	class btnOKOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mOptType == Content.OPT_TYPE_EXPORT) {
				SelectFileDialog.this.currentIndex = 0;
				Thread exportFileThread = new Thread(doExportFile);
				progressDialog.show();
				exportFileThread.start();
			} else if (mOptType == Content.OPT_TYPE_IMPORT) {
				SelectFileDialog.this.srcPathList = new ArrayList<String>();
				SelectFileDialog.this.srcPathList.clear();
				ArrayList<HashMap<String, Object>> ckeckedPathList = adapter
						.getSelectedList();
				if (ckeckedPathList.size() == 0) {
					Toast.makeText(PlatformApp.getAppContext(),
							context.getString(R.string.chooseImportFile),
							Toast.LENGTH_SHORT).show();
					return;
				}
				String itemPath;
				for (int i = 0; i < ckeckedPathList.size(); i++) {
					itemPath = ckeckedPathList.get(i).get("path").toString();
					srcPathList.add(itemPath);
				}
				SelectFileDialog.this.currentIndex = 0;
				Thread importLdFilesThread = new Thread(doImportFile);
				progressDialog.show();
				importLdFilesThread.start();
			}
		}
	}

	/**
	 * Index in srcPathList where doImportFile starts or resumes. MSG holds the text of the last
	 * import error for doContinueImportFile.
	 */
	int currentIndex = 0;
	String MSG = null;
	/**
	 * Worker loop. Each source gets a destination name in currentPath from
	 * filenameConflict4Device, and the pair is passed to jniDecryptFile. The first failure hides
	 * only the progress dialog, so the selection dialog stays open. Success closes everything
	 * through doelectFileDialogDimiss.
	 */
	Runnable doExportFile = new Runnable() {
		public void run() {
			File currentFile;
			String dstFileName;
			for (int i = 0; i < srcPathList.size(); i++) {
				currentFile = new File(srcPathList.get(i));
				dstFileName = FileBrowserCommnon
						.filenameConflict4Device(currentPath + "/"
								+ currentFile.getName());
				int ret = PrivacyZone.jniDecryptFile(platformConfig.pFs,
						srcPathList.get(i), dstFileName);
				if (ret != PrivacyZone.jniSuccess()) {
					handler.post(doProgressDialogDimiss);

					// Toast needs a Looper, and this runnable runs on a worker thread, so the
					// toast is posted to the handler's thread.
					postToast(context.getString(R.string.actionFail));
					return;
				}
			}
			handler.post(doelectFileDialogDimiss);
			postToast(context.getString(R.string.actionSuc));

		}
	};
	/**
	 * Runs on the handler thread after doImportFile stops on an error. With a single source it
	 * closes the dialog and shows the error directly. Otherwise it asks whether to skip the failed
	 * file and go on.
	 */
	Runnable doContinueImportFile = new Runnable() {
		public void run() {
			if (srcPathList.size() == 1) {
				handler.post(doelectFileDialogDimiss);
				Toast.makeText(
						getContext(),
						context.getString(R.string.actionFail) + "，" + MSG,
						Toast.LENGTH_SHORT).show();
				return;
			}
			AlertDialog.Builder b = new AlertDialog.Builder(
					SelectFileDialog.this.getContext());
			b.setTitle(context.getString(R.string.title_error));
			b.setMessage((new File(srcPathList
					.get(currentIndex)).getName() + ":" + MSG + "\n" + context
					.getString(R.string.importContinue)));
			// Moves past the failed file before any button can restart the import. Example with
			// three sources: index 1 fails, the message names file 1, currentIndex becomes 2, and
			// "sure" starts a new thread at file 2.
			currentIndex++;
			b.setPositiveButton(context.getString(R.string.sure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The progress dialog was never dismissed after the error, so this
							// keeps it shown while the new worker thread runs.
							progressDialog.show();
							new Thread(doImportFile).start();
						}

					});
			b.setNegativeButton(context.getString(R.string.action_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.dismiss();
							SelectFileDialog.this.dismiss();
						}

					});
			// Dismisses the progress dialog when the error dialog is cancelled.
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialog.dismiss();
				}
			});

			b.show();
		}
	};

	/**
	 * Counts files stored through the jniEncryptFile branch. Nothing in this class resets it.
	 */
	int successImport = 0;
	/**
	 * Worker loop that starts at currentIndex. It names each destination inside
	 * destPathList.get(0) through filenameConflict4Privacy. PlatformApp.bIsencryFile decides
	 * whether importLdEncryFile or importLdFile is called.
	 */
	Runnable doImportFile = new Runnable() {
		public void run() {
			String privacyPath = destPathList.get(0);
			String destFileName;
			int privacyCode;
			int ret = 0;
			for (int i = currentIndex; i < srcPathList.size(); i++) {
				File lessFile = new File(srcPathList.get(i));
				String destFile = privacyPath + "/" + lessFile.getName();
				destFileName = FileBrowserCommnon.filenameConflict4Privacy(destFile, "");
				if(PlatformApp.bIsencryFile)
					ret = FileBrowserCommnon.importLdEncryFile(lessFile.toString(), destFileName);
				else
					ret = FileBrowserCommnon.importLdFile(lessFile.toString(), destFileName,false);
				// These two codes make the file go through jniEncryptFile instead. Any other
				// nonzero result is reported as an import error.
				if (ret == Content.STAT_NOT_ENCPRYT_FILE || ret == Content.STAT_OTHER_ERROR) {
					privacyCode = PrivacyZone.jniEncryptFile(platformConfig.pFs,
							srcPathList.get(i), destFileName);
					if (privacyCode != PrivacyZone.jniSuccess()) {
						SelectFileDialog.this.MSG = Content.getContent(
								context, privacyCode);
						// Records where to resume, hands the choice to the handler thread and ends
						// this worker. If the user continues, a fresh thread is started.
						currentIndex = i;
						handler.post(doContinueImportFile);
						return;
					} else {
						successImport++;
					}
				} else if (ret != 0) {
					SelectFileDialog.this.MSG = Content.getContent(context, ret);
					currentIndex = i;
					handler.post(doContinueImportFile);
					return;
				} 
			}
			
			// Reached only when every remaining file was handled without an error.
			handler.post(doelectFileDialogDimiss);
			if (successImport > 0) {
				postToast(context.getString(R.string.actionSuc));
			}
		}
	};

	/**
	 * Toast needs a Looper, so the worker threads route their toasts through handler.
	 */
	private void postToast(final String text) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Used on export failure: hides the progress dialog but keeps the folder chooser open.
	 */
	Runnable doProgressDialogDimiss = new Runnable() {
		public void run() {
			progressDialog.dismiss();
		}
	};

	/**
	 * Finishing step for both modes. An import refreshes the FileBrowser list. An export ends the
	 * browser's action mode if one is active.
	 */
	Runnable doelectFileDialogDimiss = new Runnable() {
		public void run() {
			progressDialog.dismiss();
			if (mOptType == Content.OPT_TYPE_IMPORT) {
				((FileBrowser) context).refreshFileListview();
			} else {
				FileBrowser browser = (FileBrowser) context;
				if (browser.getActionMode() != null) {
					browser.getActionMode().finish();
					browser.setActionMode(null);
				}
			}
			SelectFileDialog.this.dismiss();
		}
	};

	/**
	 * Asks for a folder name and rejects blank input, "." and "..". It then creates one directory
	 * level inside currentPath with File.mkdir. mkdir returns false if the name already exists or
	 * the parent is missing. The list is rebuilt only on success.
	 */
	class btnNewFolderOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			LayoutInflater li = LayoutInflater.from(getContext());
			View vItemInputDialog = li.inflate(R.layout.input_dialog, null);

			final EditText input = (EditText) vItemInputDialog
					.findViewById(R.id.edtInput);
			input.setHint(context.getString(R.string.inputFileName));
			input.setOnEditorActionListener(new inputDialogOnEditorActionListener());
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(context.getString(R.string.createNewFolder));
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setView(vItemInputDialog);
			builder.setPositiveButton(context.getString(R.string.sure),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String filename = input.getText().toString();
							if (filename.trim().equals("")) {
								Toast.makeText(context,
										context.getString(R.string.inputFileName), Toast.LENGTH_SHORT).show();
							} else {
								if (filename.equals(".")|| filename.equals("..")) {
									Toast.makeText(context,
											context.getString(R.string.invalidFileName), Toast.LENGTH_SHORT).show();
								} else {
									String path = currentPath + "/"+ filename;
									if (new File(path).mkdir()) {

										Toast.makeText(
												getContext(),
												getContext()
														.getString(R.string.createFolderSuc),
												Toast.LENGTH_SHORT).show();
										showFilelist(lv, currentPath);
									} else {
										Toast.makeText(
												getContext(),
												getContext().getString(
														R.string.createFolderFail),
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}).setNegativeButton(
					context.getString(R.string.action_cancel), null);

			builder.show();
		}

	}

	/**
	 * One breadcrumb segment. btn stays null below API 17, where no buttons are created.
	 */
	class localListItem {
		public Button btn;
		public String fileName;
	}

	/**
	 * Jumps back to the clicked segment. It rebuilds currentPath by joining segments 0 to id, each
	 * followed by "/". It recomputes posWith with the same widths used when the buttons were
	 * added, then removes later segments and their buttons.
	 */
	class btnLocalOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			RelativeLayout rlLocal = (RelativeLayout) findViewById(R.id.rlLocal);
			Button btn = (Button) v;
			int id = btn.getId();
			String pName = "";
			SelectFileDialog.this.currentPath = "";
			SelectFileDialog.this.posWith = 0;
			for (int i = 0; i <= id; i++) {
				pName = localList.get(i).fileName;
				// Example with stack [R, "DCIM", "Camera"] and button 1 clicked: currentPath
				// becomes "R/DCIM/" and posWith becomes 67dp plus 80dp, since "DCIM" is 4 bytes
				// (4*10+40). btnID becomes 2 and "Camera" is removed.
				SelectFileDialog.this.currentPath = SelectFileDialog.this.currentPath
						+ pName + "/";
				if (i == 0) {
					SelectFileDialog.this.posWith = PlatformUtils.dpToPx(
							SelectFileDialog.this.getContext(), 67);
				} else {
					SelectFileDialog.this.posWith += PlatformUtils
							.dpToPx(SelectFileDialog.this.getContext(),
									pName.getBytes().length * 10 + 40);
				}
			}
			btnID = id + 1;

			for (int i = localList.size() - 1; i > id; i--) {
				rlLocal.removeView(localList.get(i).btn);
				localList.remove(i);
			}
			// The list is not rebuilt inside this click. It is posted back to the handler thread
			// to run afterwards.
			new Thread(new Runnable() {
				@Override
				public void run() {

					handler.post(new Runnable() {
						@Override
						public void run() {
							showFilelist(lv, currentPath);
						}

					});
				}

			}).start();

		}

	}

	/**
	 * File rows toggle their checkbox. Folder rows descend: the path, the stack and, on API 17 and
	 * above, the breadcrumbs are updated, and then the folder is relisted.
	 */
	class lvOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			if (item == null)
				return;
			String fileName = (String) item.get("fileItem");
			String tFilePath;// 文件

			if (fileName.equals("../")) {
				tFilePath = currentPath
						.substring(0, currentPath.lastIndexOf("/"));
			} else {
				// When currentPath is "/", the name is appended without a second slash.
				if (currentPath.equals("/")) {
					tFilePath = currentPath + fileName;
				} else {
					tFilePath = currentPath + "/" + fileName;
				}
			}
			// An empty path falls back to the storage root with a trailing slash.
			if (tFilePath == null || tFilePath.equals("")) {
				tFilePath = android.os.Environment
						.getExternalStorageDirectory().toString() + "/";
			}

			File file;
			file = new File(tFilePath);
			// The checkbox listener in getView is what records a selection. For rows whose
			// listener was cleared, this toggle changes nothing in isSelected.
			if (file.isDirectory() == false) {
				final ViewHolder vh = (ViewHolder) view.getTag();
				vh.cb.toggle();
				return;
			}

			SelectFileDialog.this.currentPath = tFilePath;
			// 增加BTN
			localListItem item1 = new localListItem();
			if (API >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				RelativeLayout rlLocal = (RelativeLayout) findViewById(R.id.rlLocal);
				// A button's width is the name's byte length times 10 plus 60 dp, but posWith only
				// advances by that times 10 plus 40 dp. Example: "DCIM" gives a 100dp button and
				// moves the next margin by 80dp.
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						PlatformUtils.dpToPx(SelectFileDialog.this.getContext(),
								fileName.getBytes().length * 10 + 60),
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				Button btn = new Button(getContext());
				btn.setText(fileName);
				btn.setBackground(SelectFileDialog.this.getContext()
						.getResources().getDrawable(R.drawable.ic_local_btn));
				btn.setId(btnID);
				btn.setOnClickListener(new btnLocalOnClickListener());

				rlp.setMarginStart(posWith);
				posWith += PlatformUtils.dpToPx(SelectFileDialog.this.getContext(),
						fileName.getBytes().length * 10 + 40);
				// Index 0 puts the new button first among rlLocal's children. Its position comes
				// only from the start margin.
				rlLocal.addView(btn, 0, rlp);
				item1.btn = btn;
			}
			btnID++;
			item1.fileName = fileName;
			localList.add(item1);
			showFilelist(lv, currentPath);

			// The 100 ms delay lets the bar scroll to its right edge after the new button has been
			// added to the layout.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					horizontalScrollView
							.fullScroll(ScrollView.FOCUS_RIGHT);
				}
			}, 100);
		}
	}

	/**
	 * Lists folder s, skipping names that start with ".". If f.list() returns null, for example
	 * when s is unreadable or not a folder, it returns and leaves the previous adapter in place.
	 * Exceptions are printed and swallowed.
	 */
	public void showFilelist(ListView lv2, String s) {
		try {
			File f = new File(s);
			String[] fileArray = f.list();
			ArrayList<HashMap<String, Object>> files = new ArrayList<HashMap<String, Object>>();
			if (fileArray == null) {
				return;
			} else {
				for (String fileName : fileArray) {
					if (fileName.startsWith(".")) {
						continue;
					}
					HashMap<String, Object> item = new HashMap<String, Object>();
					File file = new File(s + "/" + fileName);
					// Sizes are in KB as bytes/1024 and switch to MB above 1024 KB, with up to two
					// decimals. Example: 1536 bytes gives "1.5KB" and 3145728 bytes gives "3MB".
					double filesize = (double) (file.length()) / 1024;
					SimpleDateFormat tt = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String date = tt.format(new Long(file
							.lastModified()));

					// "path" is built from currentPath rather than s. It matches only because
					// every caller passes currentPath.
					item.put("path", currentPath + "/" + file.getName());
					item.put("lastModified", file.lastModified());
					DecimalFormat df = new DecimalFormat("0.##");
					String fileSizeTmp;
					if (filesize > 1024) {
						double a = filesize / 1024;
						fileSizeTmp = df.format(a) + "MB " + date;
					} else {
						fileSizeTmp = df.format(filesize) + "KB " + date;
					}

					item.put("file_attr", fileSizeTmp);

					if (file.isDirectory()) {
						item.put("itemImge", R.drawable.ic_folder_default);
						item.put("fileItem", fileName);
						item.put("fileType", Content.FILETYPE.DIR);
						files.add(item);
					} else {

						String sub = "";
						// The type icon comes from the uppercased text after the last dot.
						// "a.tar.gz" gives "GZ" and a name with no dot gives "".
						int index = fileName.lastIndexOf(".");
						if (index > 0) {
							sub = fileName.substring(index + 1).toUpperCase();
						}
						int iFileImg = FileBrowserCommnon.getFileImg(sub);
						item.put("itemImge", iFileImg);
						item.put("fileItem", fileName);
						item.put("fileType", Content.FILETYPE.RE_FILE);
						files.add(item);

					}

				}
				// The adapter is detached first because older ListViews accept addHeaderView only
				// while no adapter is set.
				lv2.setAdapter(null);
				if (API < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					txtPath.setText(currentPath);
					txtPath.setText("路径:" + currentPath);
					// The go-up header appears only when the stack is deeper than the root, and
					// the flag stops it from being added twice.
					if (localList.size() > 1) {
						if (flag_go_up) {
							lv.addHeaderView(headView);
							flag_go_up = false;
						}

					} else {
						lv.removeHeaderView(headView);
						flag_go_up = true;
					}
				}

				Collections.sort(files, new ComparatorByName());
				// A new adapter on every listing, so checked selections are dropped when the
				// folder changes.
				adapter = new MyFileListAdapter(files,
						SelectFileDialog.this.getContext());
				lv2.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false at the root. Otherwise it rebuilds currentPath from every segment except the
	 * last, then pops it. A segment starting with "/" replaces the path and any other is appended
	 * after "/". Example: [R, "DCIM", "Camera"] gives "R/DCIM".
	 */
	private boolean go2Parent() {
		if (localList.size() == 1) {
			return false;
		}
		SelectFileDialog.this.currentPath = "";
		for (int i = 0; i < localList.size() - 1; i++) {
			// A segment that is exactly "/" is skipped unless the stack has only two entries.
			if (localList.get(i).fileName.equals("/")
					&& localList.size() != 2) {
				continue;
			}
			if (localList.get(i).fileName.startsWith("/")) {
				SelectFileDialog.this.currentPath = localList.get(i).fileName;
			} else {
				SelectFileDialog.this.currentPath = SelectFileDialog.this.currentPath
						+ "/" + localList.get(i).fileName;
			}
		}
		localList.remove(localList.size() - 1);
		btnID--;
		return true;
	}

	/**
	 * Row adapter over the maps built by showFilelist. isSelected maps the position of each
	 * checked row to true, and getSelectedList turns those positions back into row maps.
	 */
	private class MyFileListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<HashMap<String, Object>> list;
		private LayoutInflater inflater = null;
		private HashMap<Integer, Boolean> isSelected;
		private int checkCount = 0;
		private int folderCount = 0;
		FileListActionsCallback callback = null;
		public MyFileListAdapter(ArrayList<HashMap<String, Object>> list,
				Context context) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
			isSelected = new HashMap<Integer, Boolean>();
		}

		public ArrayList<HashMap<String, Object>> getList() {
			return list;
		}

		// 得到选中文件列表
		public ArrayList<HashMap<String, Object>> getSelectedList() {
			ArrayList<HashMap<String, Object>> selectedList = new ArrayList<HashMap<String, Object>>();
			for (Object obj : isSelected.keySet()) {
				int index = Integer.parseInt(obj.toString());
				selectedList.add(list.get(index));
			}
			return selectedList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled rows through the ViewHolder kept in the view's tag. lvOnItemClick
			// reads the checkbox from this same tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.filelist_item_dialog,
						null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.explorer_filenme);
				holder.tvAttr = (TextView) convertView
						.findViewById(R.id.explorer_resMeta);
				holder.imgIco = (ImageView) convertView
						.findViewById(R.id.explorer_resIcon);
				holder.cb = (CheckBox) convertView
						.findViewById(R.id.explore_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText((String) list.get(position).get("fileItem"));
			holder.imgIco.setImageResource(Integer.parseInt(list.get(position)
					.get("itemImge").toString()));
			holder.tvAttr.setText((String) list.get(position).get("file_attr"));
			// The old listener is cleared before restoring the checked state. Otherwise a recycled
			// row would fire the listener bound to its previous position and change that
			// position's entry in isSelected.
			holder.cb.setOnCheckedChangeListener(null);
			if (isSelected.get(position) == null) {
				holder.cb.setChecked(false);
			} else {
				holder.cb.setChecked(true);
			}
			// Checkboxes are active only for file rows in import mode. Folder rows and every
			// export row show an invisible box with no listener.
			if (Integer.parseInt(
					list.get(position).get("fileType").toString()) != Content.FILETYPE.DIR && mOptType == Content.OPT_TYPE_IMPORT) {
				holder.cb.setVisibility(View.VISIBLE);
				holder.cb
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {

									checkCount++;
									isSelected.put(position, isChecked);
								} else {
									checkCount--;
									isSelected.remove(position);
								}

							}
						});
			} else {
				holder.cb.setVisibility(View.INVISIBLE);
			}

			return convertView;

		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			this.isSelected = isSelected;
		}

	}
	/**
	 * Null until onCreate runs, so the runnables and postToast depend on the dialog having been
	 * shown.
	 */
	private Handler handler;
	/**
	 * Caches one row's views so getView and lvOnItemClick avoid repeated findViewById calls.
	 */
	public static class ViewHolder {
		TextView tvAttr;
		TextView tvName;
		ImageView imgIco;
		CheckBox cb;

	}
}
