/*
 * Searches a folder tree for file and folder names containing a keyword, and lets the user open or
 * share the matches. A keyword typed into the action-bar field or picked from the saved history
 * goes to search(), which stores it in history, shows the progress dialog and runs findFiles on a
 * worker thread. findFiles encodes the logical path with PrivacyZone.jniEncode to reach the files
 * on disk, and decodes each child's path back before matching its name. The worker writes the
 * items field and then posts showResultsTask through the main-thread handler, which builds the
 * list adapter; opening a file shares openIntent and progressDialog with openFileTask in the same
 * way.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.aloneApproval.others.MultiMenuPopWin;
import com.jalbero.mobileplatform.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileSearch extends Activity {

	ListView listView;
	FileListAdapter adapter;
	ArrayList<HashMap<String, Object>> items;
	final Handler handler = new Handler();
	ProgressDialog progressDialog;
	private MultiMenuPopWin actionMenu;
	// 查找关键字
	AutoCompleteTextView searchInput;
	/**
	 * Logical (decoded) folder the search starts from; it is replaced by the "PATH" intent extra
	 * when one is given.
	 */
	String currentPath = "/";

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Opens the history drop-down each time the window regains focus, so past keywords are
		// offered without typing.
		if (hasFocus)
			searchInput.showDropDown();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformApp.addActivity(this);
		setContentView(R.layout.activity_file_search);
		// 当前文件夹路径
		currentPath = getIntent().getStringExtra("PATH");
		if (currentPath == null)
			currentPath = "/";
		// Showing and at once dismissing creates the single dialog instance that search and file
		// opening later reuse with setMessage and show.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.searching));
		progressDialog.dismiss();
		// Must be set before any search, since hideKeyboard does nothing while this is null.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new ItemClickListener());
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The throwaway LinearLayout only supplies layout parameters; with attachToRoot false the
		// view stays detached until setCustomView.
		View v = inflator.inflate(R.layout.search_view_demo_title, new LinearLayout(this), false);
		actionBar.setCustomView(v);
		searchInput = (AutoCompleteTextView) v.findViewById(R.id.editText1);
		searchInput.setThreshold(0);
		loadHistory(KEY_History, searchInput);
		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Picking a history entry runs the search straight away with that text.
				search(arg0.getItemAtPosition(arg2).toString());
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// Only the keyboard's search action is consumed; other actions return false and
				// get the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 搜索
					search(v.getText().toString());
					ret = true;
				}
				return ret;
			}

		});
	}

	/**
	 * 查找文件
	 */
	private void search(final String keyword0) {
		// Blank or whitespace-only input is ignored: no history entry, no thread and no change to
		// the shown results.
		if (keyword0.trim().equals(""))
			return;
		hideKeyboard();
		// "#" separates entries in the stored history, so it is removed before saving and
		// matching; for example "a#b" is searched as "ab".
		final String keyword = keyword0.replace(Special_Character, "");
		saveHistory(KEY_History, keyword);
		TextView txtHintNoFile = (TextView) findViewById(R.id.txtHintNoFile);
		txtHintNoFile.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		progressDialog.setMessage(getString(R.string.searching));
		progressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; the items field is read only after showResultsTask is
				// posted below.
				items = findFiles(currentPath, keyword);
				try {
					// Adds a fixed 700 ms pause after the search finishes, so the progress dialog
					// stays up at least that long.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The handler was created with the activity on the main thread, so showResultsTask
				// touches the views there.
				handler.post(showResultsTask);
			}

		}).start();
	}

	private static final String Special_Character = "#";

	/**
	 * 递归查找所有子文件及文件夹
	 */
	private ArrayList<HashMap<String, Object>> findFiles(String currentPath, String keyword) {
		// Walks the whole tree depth-first and returns decoded paths. Each child's on-disk path is
		// decoded to get its real name, a case-insensitive substring match decides whether it is
		// listed, and every directory is searched into whether or not it matched.
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		String encodedDir = PrivacyZone.jniEncode(platformConfig.pFs, currentPath);
		File dirObject = new File(encodedDir);
		// A path that is not a directory yields an empty list, which also ends the recursion.
		if (!dirObject.isDirectory())
			return result;
		File[] files = dirObject.listFiles();
		// listFiles returns null when the folder cannot be read; that branch is treated as empty.
		if (files == null)
			return result;
		File theFile = null;
		String decodePath = "";
		for (File file : files) {
			if (file.isDirectory()) {
				// 获得该文件夹的真实名称
				decodePath = PrivacyZone.jniDecode(platformConfig.pFs, file.getPath());
				theFile = new File(decodePath);
				String fileName = theFile.getName();
				// lastIndexOf above -1 simply means the keyword occurs somewhere; for example
				// "Rep" matches "report.doc" once both are lowercased.
				if (fileName.toLowerCase().lastIndexOf(keyword.toLowerCase()) > -1) {
					HashMap<String, Object> fileData = new HashMap<String, Object>();
					fileData.put("fileItem", theFile.getName());
					fileData.put("path", theFile.getPath());
					fileData.put("itemImge", R.drawable.ic_folder_default);
					result.add(fileData);
				}
				// The decoded child path is passed down and encoded again by the next call; a
				// matching folder is listed before its own contents.
				result.addAll(findFiles(theFile.getPath(), keyword));
			} else {
				decodePath = PrivacyZone.jniDecode(platformConfig.pFs, file.getPath());
				theFile = new File(decodePath);
				String fileName = theFile.getName();
				if (fileName.toLowerCase().lastIndexOf(keyword.toLowerCase()) > -1) {
					HashMap<String, Object> fileData = new HashMap<String, Object>();
					fileData.put("fileItem", theFile.getName());
					fileData.put("path", theFile.getPath());
					// The icon is chosen from the text after the last dot, uppercased: "a.pdf"
					// gives "PDF", while "README" has no dot (-1 + 1 = 0) and gives the whole name
					// "README".
					fileData.put("itemImge", FileBrowserCommon.getFileIcon(theFile.getName().substring(fileName.lastIndexOf(".") + 1).toUpperCase()));
					result.add(fileData);
				}
			}
		}
		return result;
	}

	// 保存查询历史
	final static String KEY_History = "history";

	private void loadHistory(String key, AutoCompleteTextView auto) {
		// History is one "#"-joined string, newest first because saveHistory prepends.
		SharedPreferences spre = getSharedPreferences("histroy_filesearch", Context.MODE_PRIVATE);
		String history = spre.getString(KEY_History, "");
		String[] items = history.split(Special_Character);
		// split on "" returns one empty element, so the equals("") test is what catches an empty
		// history; trailing separators are dropped, so "b#a#" gives ["b", "a"].
		if (history.equals("") || items.length == 0)
			return;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown, items);
		// Only the first 50 entries, which are the newest, are offered when more are stored.
		if (items.length > 50) {// 历史最多50条
			String[] items1 = new String[50];
			System.arraycopy(items, 0, items1, 0, 50);
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items1);
		}
		auto.setAdapter(adapter);
		auto.setThreshold(1);
		// Shows the drop-down whenever the field gains focus, not only after typing.
		auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				AutoCompleteTextView auto = (AutoCompleteTextView) arg0;
				if (arg1)
					auto.showDropDown();
			}

		});
	}

	/**
	 * 保存关键字历史
	 */
	private void saveHistory(String key, String text) {
		text = text.replace(Special_Character, "");
		if (!text.trim().equals("")) {
			SharedPreferences spre = getSharedPreferences("histroy_filesearch", Context.MODE_PRIVATE);
			String history = spre.getString(key, "");
			// Wrapping both sides in "#" makes only whole entries count as duplicates: with
			// history "cab#" the text "ab" is added because "#cab#" lacks "#ab#", while with
			// "b#a#" the text "a" is skipped because "#b#a#" contains "#a#".
			if (!(Special_Character + history).contains(Special_Character + text + Special_Character)) {
				StringBuilder sb = new StringBuilder(history);
				sb = sb.insert(0, text + Special_Character);
				// commit writes to storage synchronously before returning.
				spre.edit().putString(KEY_History, sb.toString()).commit();
			}
		}
	}

	private InputMethodManager inputMethodManager;

	private void hideKeyboard() {
		// The keyboard is hidden through the focused view's window token; with no focused view
		// nothing happens.
		if (inputMethodManager != null) {
			View v = getCurrentFocus();
			if (null != v) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private class FileListAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<HashMap<String, Object>> items;
		private LayoutInflater inflater = null;
		private HashMap<Integer, Boolean> checkedStates;
		private int checkedBoxes = 0;
		private int resultBoxes = 0;
		ActionModeCallback selection = null;

		public FileListAdapter(ArrayList<HashMap<String, Object>> items, Context context) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
			// 所有item的选中状态
			checkedStates = new HashMap<Integer, Boolean>();
		}

		@Override
		public int getCount() {
			// Counts the list given at construction, which is the items list from the search that
			// built this adapter.
			return this.items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return this.items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when none is offered, and its child
			// views are cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.filelist_item, null);
				holder.nameView = ((TextView) convertView.findViewById(R.id.explorer_filenme));
				holder.metaView = ((TextView) convertView.findViewById(R.id.explorer_resMeta));
				holder.iconView = ((ImageView) convertView.findViewById(R.id.explorer_resIcon));
				holder.checkBox = ((CheckBox) convertView.findViewById(R.id.explore_check));
				holder.shareButton = ((Button) convertView.findViewById(R.id.btnShare));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameView.setText((String) this.items.get(position).get("fileItem"));
			// "itemImge" holds a drawable resource id, turned back into an int through its string
			// form.
			holder.iconView.setImageResource(Integer.parseInt(this.items.get(position).get("itemImge").toString()));
			holder.metaView.setText("/" + (String) this.items.get(position).get("path"));
			// Selection check boxes are never shown in search results.
			holder.checkBox.setVisibility(View.INVISIBLE);
			// The share button appears only in the encrypted-files folder, with slashes removed,
			// and only while PlatformApp.iEditEncryptFile is 1.
			String currentPath = FileSearch.this.currentPath.replace("/", "");
			// For example "/EncryptedFile/" becomes "EncryptedFile" and matches, while
			// "/EncryptedFile/sub" becomes "EncryptedFilesub" and does not.
			if (currentPath.equals(FileSearch.this.getString(R.string.encryFile)) || currentPath.equals("EncryptedFile"))
				if (PlatformApp.iEditEncryptFile == 1)
					holder.shareButton.setVisibility(View.VISIBLE);
				else
					holder.shareButton.setVisibility(View.GONE);
			else
				holder.shareButton.setVisibility(View.GONE);
			holder.shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The menu is built only once and its listeners read PlatformApp.iPosShare,
					// so the row that was clicked must be recorded here each time.
					PlatformApp.iPosShare = position;
					// With share permission the menu offers two share actions, otherwise only the
					// first; the same menu instance is reused afterwards, so the show and hide
					// calls after creation reapply the visible items on every click.
					if (PlatformApp.shareFilePermission) {
						if (actionMenu == null) {
							actionMenu = new MultiMenuPopWin(FileSearch.this);
							actionMenu.hideThird();
							actionMenu.hideFourth();
							actionMenu.hideFifth();
							actionMenu.hideSixth();
							actionMenu.hideThirdDivider();
							actionMenu.hideFourthDivider();
							actionMenu.hideFifthDivider();
							actionMenu.hideSixthDivider();
							// Each menu action reads the path from the activity's current adapter
							// at the stored row, so it follows the latest search results.
							actionMenu.setFirstItem(context.getString(R.string.encryptshare), new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									String encodeFile = FileSearch.this.adapter.items.get(PlatformApp.iPosShare).get("path").toString();
									// The first action passes the decoded path to
									// FileUtils.shareDecryptedFile.
									FileUtils.shareDecryptedFile(context, encodeFile);
									actionMenu.dismiss();
								}
							});
							actionMenu.setSecondItem(context.getString(R.string.decodeshare), new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									String encodeFile = FileSearch.this.adapter.items.get(PlatformApp.iPosShare).get("path").toString();
									// The second action passes it to
									// FileUtils.decryptAndShareLdFile instead.
									FileUtils.decryptAndShareLdFile(context, encodeFile);
									actionMenu.dismiss();
								}
							});
						}
						actionMenu.showFirst();
						actionMenu.showSecondDivider();
						actionMenu.hideThirdDivider();
						actionMenu.hideFourthDivider();
						actionMenu.hideFifthDivider();
						actionMenu.hideSixthDivider();
						actionMenu.hideThird();
						actionMenu.hideFourth();
						actionMenu.hideFifth();
						actionMenu.hideSixth();
						// The popup is anchored to the share button that was clicked.
						actionMenu.show(arg0);
					} else {
						if (actionMenu == null) {
							actionMenu = new MultiMenuPopWin(FileSearch.this);
							actionMenu.hideSecond();
							actionMenu.hideThird();
							actionMenu.hideFourth();
							actionMenu.hideFifth();
							actionMenu.hideSixth();
							actionMenu.hideSecondDivider();
							actionMenu.hideThirdDivider();
							actionMenu.hideFourthDivider();
							actionMenu.hideFifthDivider();
							actionMenu.hideSixthDivider();
							actionMenu.setFirstItem(context.getString(R.string.encryptshare), new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									String encodeFile = FileSearch.this.adapter.items.get(PlatformApp.iPosShare).get("path").toString();
									FileUtils.shareDecryptedFile(context, encodeFile);
									actionMenu.dismiss();
								}
							});
						}
						actionMenu.showFirst();
						actionMenu.hideSecondDivider();
						actionMenu.hideThirdDivider();
						actionMenu.hideFourthDivider();
						actionMenu.hideFifthDivider();
						actionMenu.hideSixthDivider();
						actionMenu.hideSecond();
						actionMenu.hideThird();
						actionMenu.hideFourth();
						actionMenu.hideFifth();
						actionMenu.hideSixth();
						actionMenu.show(arg0);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			TextView nameView;
			TextView metaView;
			ImageView iconView;
			CheckBox checkBox;
			Button shareButton;
		}

	}

	ImageButton clearButton = null;

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			HashMap<String, Object> temp = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
			if (temp != null) {
				String encodeFile = (String) temp.get("fileItem");
				final String path = temp.get("path").toString();
				if (path == null)
					return;
				// The stored path is decoded, so it is encoded again to ask the file system
				// whether it is a folder.
				String encodedPath = PrivacyZone.jniEncode(platformConfig.pFs, path);
				if (new File(encodedPath).isDirectory()) {
					Intent intent = new Intent();
					intent.setClass(FileSearch.this, FileBrowser.class);
					intent.putExtra("OPT_TYPE", "PICK_DIR");
					// A folder opens in FileBrowser, with the path handed over through the same
					// "PATH" extra that onCreate reads, prefixed with "/".
					intent.putExtra("PATH", "/" + path);
					FileSearch.this.startActivity(intent);
				} else {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// When getViewMode returns 4 the file is not opened and the "not open
							// type" toast is shown instead.
							if (4 == FileBrowserCommon.getViewMode(path)) {
								handler.post(notOpenTypeTask);
							} else {
								try {
									Thread.sleep(700);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// openIntent is written on the worker thread and read by
								// openFileTask after the post, on the main thread.
								openIntent = FileBrowserCommon.openDecryptedFile(FileSearch.this, path);
								handler.post(openFileTask);
							}
						}
					});
					// The dialog is shown on the main thread before the worker starts; the
					// worker's posted task runs later on that thread, so its dismiss always
					// follows this show.
					progressDialog.setMessage(getString(R.string.openingFile));
					progressDialog.show();
					thread.start();
				}
			}
		}
	}

	Runnable notOpenTypeTask = new Runnable() {

		@Override
		public void run() {
			progressDialog.dismiss();
			// getBaseContext is used for the toast, not the activity itself.
			Toast.makeText(getBaseContext(), getString(R.string.notOpenType), Toast.LENGTH_SHORT).show();
		};
	};

	Intent openIntent = null;
	Runnable openFileTask = new Runnable() {

		@Override
		public void run() {
			progressDialog.dismiss();
			if (openIntent != null) {
				try {
					// If no activity can handle the intent, the exception is caught and the share
					// dialog is shown in its place.
					startActivity(openIntent);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.showShareDialog(FileSearch.this);
				}
				// The intent is kept for later when sharing is permitted and cleared otherwise.
				if (!PlatformApp.shareFilePermission) openIntent = null;
			} else
				PlatformUtils.showAlert(FileSearch.this, getString(R.string.openFilefail));
		}
	};

	Runnable showResultsTask = new Runnable() {
		@Override
		public void run() {
			progressDialog.dismiss();
			// With no matches only the hint appears; the list stays hidden because search() hid it
			// before starting.
			if (items.size() == 0) {
				TextView txtHintNoFile = (TextView) findViewById(R.id.txtHintNoFile);
				txtHintNoFile.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				// Each search builds a new adapter around the new items list, which is why the
				// share actions read FileSearch.this.adapter.
				adapter = new FileListAdapter(items, FileSearch.this);
				listView.setAdapter(adapter);
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu; the action bar's up arrow is still handled below.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean ret = true;
		// The up arrow enabled in onCreate closes this screen and returns to the previous one.
		if (menuItem.getItemId() == android.R.id.home) {
			finish();
		} else
			ret = super.onOptionsItemSelected(menuItem);
		return ret;
	}

}
