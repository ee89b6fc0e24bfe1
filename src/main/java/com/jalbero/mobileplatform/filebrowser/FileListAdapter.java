/*
 * Backs the file browser's list. Each row is built from a map in the list, read through the keys
 * fileType, fileItem, itemImge, file_attr and path, and shows a name, attributes, an icon, a
 * selection checkbox and, in share mode, a share button. Checkbox changes record row positions in
 * two static maps. Those maps drive a contextual action mode on the hosting FileBrowser: its title
 * counts the selections, and its rename, copy, move and export items are enabled from the maps.
 * The share button stores its row position in PlatformApp.iPosShare and opens a reused bottom
 * popup whose actions read that position when pressed.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.others.Bottom2MenuPopWin;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FileListAdapter extends BaseAdapter{
	/** 上下文实例 */
	private Activity context;
	/** 列表集合 */
	private ArrayList<HashMap<String, Object>> list;
	private FileBrowser mAdapter;
	/** 记录用户已选中整个文件列表  boolean为选中或不选中*/
	private static HashMap<Integer, Boolean> isSelected;
	/** 用于记录文件夹选中情况 boolean无用 */
	private static HashMap<Integer, Boolean> folderlist;	
	private LayoutInflater inflater = null;
	FileListActionsCallback callback = null;
	
	//分享文件
	private Bottom2MenuPopWin mMenuPopWin;
	
	/**
	 * When true, regular-file rows may show the share button, subject also to
	 * PlatformApp.iEditEncryptFile being 1.
	 */
	private boolean bIsShare;

	public FileListAdapter(ArrayList<HashMap<String, Object>> list,
			Activity context, boolean bIsShare) {
		this.context = context;
		this.list = list;
		this.bIsShare = bIsShare;
		inflater = LayoutInflater.from(context);
		// Creating fresh maps here drops any selection left by an earlier adapter, since both
		// fields are static.
		isSelected = new HashMap<Integer, Boolean>();
		folderlist = new HashMap<Integer, Boolean>();
	}


	/**
	 * 直接获取 列表集合
	 * @return ArrayList<HashMap<String, Object>>
	 */
	public ArrayList<HashMap<String, Object>> getList() {
		return list;
	}
	
	/**
	 * 从list中筛选选中的项，组成新集合
	 * 获取选中列表集合，以集合的形式返回
	 * @return ArrayList<HashMap<String, Object>>
	 */
	public ArrayList<HashMap<String, Object>> getSelectedList() {
		int index;
		// Positions are taken from the map keys, so the result follows HashMap iteration order,
		// not list order. With nothing checked the result is empty.
		ArrayList<HashMap<String, Object>> new_list =  new ArrayList<HashMap<String,Object>>();
		for(Object key: isSelected.keySet()){
			index = Integer.parseInt(key.toString());
			new_list.add(list.get(index));
		}
		return new_list;
	}


	@Override
	public int getCount() {
		return list.size();
	}


	@Override
	public Object getItem(int i) {
		return list.get(i);
	}


	@Override
	public long getItemId(int i) {
		// The row id is simply the position, so ids shift whenever the list changes.
		return i;
	}


	/**
	 * Cached on a row's tag so recycled rows skip findViewById. fNameTextSize is the layout's name
	 * size in pixels, captured at inflation and used to undo the 15sp share-mode size.
	 */
	public static class ViewHolder {
		TextView tvName;
		TextView tvAttr;
		ImageView imgIco;
		CheckBox cb;
		Button  btnShare;
		float fNameTextSize;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(platformConfig.initialize != null){
			platformConfig.initialize.getLogger("MainActivity").info("FileListAdapter getView");
		}
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.filelist_item, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.explorer_filenme);
			holder.fNameTextSize = holder.tvName.getTextSize();
			holder.tvAttr = (TextView) convertView
					.findViewById(R.id.explorer_resMeta);
			holder.imgIco = (ImageView) convertView
					.findViewById(R.id.explorer_resIcon);
			holder.cb = (CheckBox)convertView.findViewById(R.id.explore_check);
			//分享按钮
			holder.btnShare = (Button)convertView.findViewById(R.id.btnShare);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView relies on the hosting Activity being a FileBrowser; the cast fails otherwise.
		final FileBrowser context = (FileBrowser)this.context;
		//文件夹为0 文件为1
		final int filetype = Integer.parseInt(list.get(position).get("fileType").toString());
		
		//需要分享文件时，文件项显示分享按钮
		if(this.bIsShare && PlatformApp.iEditEncryptFile == 1 && Content.FILETYPE.RE_FILE == filetype)
		{
			// Both branches set the text size because rows are recycled. For example, a file row
			// shrunk to 15sp and reused for a folder must get its inflated pixel size back.
			holder.btnShare.setVisibility(View.VISIBLE);
			holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		}
		else
		{
			holder.btnShare.setVisibility(View.GONE);
			holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.fNameTextSize);
		}
		

		holder.tvName.setText((String) list.get(position).get("fileItem"));
		holder.imgIco.setImageResource(Integer.parseInt(list.get(position)
				.get("itemImge").toString()));
		holder.tvAttr.setText((String) list.get(position).get("file_attr"));
		
		// A new listener is bound on each call so it carries this row's position, even on rows
		// where the button is hidden.
		holder.btnShare.setOnClickListener(new layTrackBtnOnClickListener(position));
		
		if (context.getOptType() == Content.OPT_TYPE_DOWNLOAD || context.getOptType() == Content.OPT_TYPE_CHOOSE_FILE) {
			if(platformConfig.initialize != null){
				platformConfig.initialize.getLogger("MainActivity").info("Content.OPT_TYPE_DOWNLOAD");
			}
			// INVISIBLE keeps the checkbox's space in the row. In these modes no check listener is
			// attached and no checked state is restored.
			holder.cb.setVisibility(View.INVISIBLE);
		}
		else {
			if(platformConfig.initialize != null){
				platformConfig.initialize.getLogger("MainActivity").info("Content.OPT_TYPE_DOWNLOAD else");
			}

			// The old listener, which carries a previous position, is removed before the new one
			// is attached. The setChecked call below then runs with this row's listener, which
			// only rewrites this position's own entry.
			holder.cb.setOnCheckedChangeListener(null);
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final FileBrowser browser = context;
				// A checked row is recorded in isSelected, and directories also in folderlist;
				// unchecking removes the row from both.
				if (isChecked) {
					isSelected.put(position, isChecked);
					if (filetype == Content.FILETYPE.DIR) folderlist.put(position, isChecked);
				} else {
					if (filetype == Content.FILETYPE.DIR) folderlist.remove(position);
					isSelected.remove(position);
				}
				// When the last row is unchecked, the action mode is finished and cleared, so the
				// next check starts a new one.
				if (isSelected.size() == 0) {
					if (browser.getActionMode() != null) {
						browser.getActionMode().finish();
						browser.setActionMode(null);
					}
				} else {
					if(platformConfig.initialize != null){
						platformConfig.initialize.getLogger("MainActivity").info("FileListAdapter getView");
					}
					// The action mode is started only on the first selection. The callback
					// receives this adapter so it can reach the selection.
					if (browser.getActionMode() == null) {
						callback = new FileListActionsCallback(context, FileListAdapter.this);
						browser.setActionMode(context
								.startActionMode(callback));
					}
					browser.getActionMode()
							.setTitle(
									String.format(
											context.getString(R.string.selectedNum),
											isSelected.size()));

					// 多选时不能重命名
					if (isSelected.size() != 1) {
						final Menu menu = browser.getActionMode().getMenu();
						if(platformConfig.initialize != null){
							platformConfig.initialize.getLogger("MainActivity").info("isSelected.size() != 1: " + menu.size());
						}
						browser.getActionMode().getMenu()
								.findItem(R.id.menu_rename).setEnabled(false);
					} else {
						final Menu menu = browser.getActionMode().getMenu();
						if(platformConfig.initialize != null){
							platformConfig.initialize.getLogger("MainActivity").info("isSelected.size() != 1 else: " + menu.size());
						}
						browser.getActionMode().getMenu()
								.findItem(R.id.menu_rename).setEnabled(true);
					}
					// 选中了文件夹时不能复制、移动、导出
					if (folderlist.size() > 0) {
						final Menu menu = browser.getActionMode().getMenu();
						if(platformConfig.initialize != null){
							platformConfig.initialize.getLogger("MainActivity").info("folderlist.size() > 0: " + menu .size());
						}
						menu.findItem(R.id.menu_copy).setEnabled(false);
						menu.findItem(R.id.menu_move).setEnabled(false);
						menu.findItem(R.id.menu_export).setEnabled(false);
					} else {
						final Menu menu = browser.getActionMode().getMenu();
						if(platformConfig.initialize != null){
							platformConfig.initialize.getLogger("MainActivity").info("folderlist.size() > 0 else: " + menu.size());
						}
						menu.findItem(R.id.menu_copy).setEnabled(true);
						menu.findItem(R.id.menu_move).setEnabled(true);
						menu.findItem(R.id.menu_export).setEnabled(true);
						menu.findItem(R.id.menu_delete).setEnabled(true);
					}
				}
			}
		});
		

			// Restores the checkbox from isSelected, since a recycled row may still show another
			// position's state.
			if (isSelected.get(position) == null) {
				holder.cb.setChecked(false);
			} else {
				holder.cb.setChecked(true);
			}
			
		}
			

		return convertView;
	}


	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}


	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		// Replaces the map shared by every adapter instance, not just this one.
		FileListAdapter.isSelected = isSelected;
	}

	/**
	 * Handles a row's share button: it records the row and shows the popup with one or two share
	 * actions, depending on PlatformApp.shareFilePermission.
	 */
	class layTrackBtnOnClickListener implements View.OnClickListener {
		int m_iposition;
		public layTrackBtnOnClickListener(int m_iposition)
		{
			this.m_iposition = m_iposition;
		}
		@Override
		public void onClick(View arg0) {
			
			// Stored globally because the popup's listeners are created once. Reading iPosShare
			// when pressed makes them act on the row whose button was pressed last, not the row
			// that built the popup.
			PlatformApp.iPosShare = this.m_iposition ;

			if (PlatformApp.shareFilePermission) {
				// The popup is built lazily on the first click. The listeners it receives depend
				// on shareFilePermission at that moment.
				if (mMenuPopWin == null) {
					mMenuPopWin = new Bottom2MenuPopWin(context);
					//隐藏第三个及之后的按钮
					mMenuPopWin.HideThreeBtn();
					mMenuPopWin.HideFourBtn();	
					mMenuPopWin.HideFiveBtn();
					mMenuPopWin.HideSixBtn();
					
					mMenuPopWin.HideThreeView();
					mMenuPopWin.HideFourView();
					mMenuPopWin.HideFiveView();
					mMenuPopWin.HideSixView();
					
						mMenuPopWin.setOnFirstListener(context.getString(R.string.encryptshare),
							new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									 
									
									// Resolves the file path from the row recorded in
									// PlatformApp.iPosShare when the action is pressed.
									String path = list.get(PlatformApp.iPosShare).get("path").toString();
									CustomUtil.shareEditFile(context, path);
									 
									mMenuPopWin.dismiss();
		
								}
		
							});
					mMenuPopWin.setOnSecondListener(context.getString(R.string.decodeshare),
								new View.OnClickListener() {
		
									@Override
									public void onClick(View v) {
										 
										
										String path = list.get(PlatformApp.iPosShare).get("path").toString();
										CustomUtil.shareEditEndoceFile(context, path);
										 
										mMenuPopWin.dismiss();
			
									}
			
								});

				}
				// Button and divider visibility is reapplied on every click because the same popup
				// instance is reused.
				mMenuPopWin.ShowFirstBtn();
				mMenuPopWin.ShowSecondView();
				mMenuPopWin.HideThreeView();
				mMenuPopWin.HideFourView();
				mMenuPopWin.HideFiveView();
				mMenuPopWin.HideSixView();
				
				mMenuPopWin.HideThreeBtn();
				mMenuPopWin.HideFourBtn();
				mMenuPopWin.HideFiveBtn();
				mMenuPopWin.HideSixBtn();
				mMenuPopWin.showBottom(arg0);
		 
			} 
			else
			{
				// Without share permission the popup is built with only the first action,
				// encrypted share, and the second button and divider hidden.
				if (mMenuPopWin == null) {
					mMenuPopWin = new Bottom2MenuPopWin(context);
					mMenuPopWin.HideSecondBtn();
					mMenuPopWin.HideThreeBtn();
					mMenuPopWin.HideFourBtn();	
					mMenuPopWin.HideFiveBtn();
					mMenuPopWin.HideSixBtn();
					
					mMenuPopWin.HideSecondView();
					mMenuPopWin.HideThreeView();
					mMenuPopWin.HideFourView();
					mMenuPopWin.HideFiveView();
					mMenuPopWin.HideSixView();
						mMenuPopWin.setOnFirstListener(context.getString(R.string.encryptshare),
							new View.OnClickListener() {
		
								@Override
								public void onClick(View v) {
									 
									
									String path = list.get(PlatformApp.iPosShare).get("path").toString();
									CustomUtil.shareEditFile(context, path);
									 
									mMenuPopWin.dismiss();
		
								}
			
				});
				}
				// Reapplied before each show so only the first button remains visible on the
				// reused popup.
				mMenuPopWin.ShowFirstBtn();
				mMenuPopWin.HideSecondView();
				mMenuPopWin.HideThreeView();
				mMenuPopWin.HideFourView();
				mMenuPopWin.HideFiveView();
				mMenuPopWin.HideSixView();
				
				mMenuPopWin.HideSecondBtn();
				mMenuPopWin.HideThreeBtn();
				mMenuPopWin.HideFourBtn();
				mMenuPopWin.HideFiveBtn();
				mMenuPopWin.HideSixBtn();
				
				mMenuPopWin.showBottom(arg0);
				 
			}
		}

	
	}

}
