/*
 * Binds a list of local files to rows of an approval item layout, showing each file's name,
 * extension-based icon, last-modified time and formatted size. The caller supplies the list
 * through setFiles and must notify the list itself after changing it. Each row's views are looked
 * up once and cached in a holder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 申请文件
 */
public class ApprovalFileAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<File> files;

	/**
	 * Only the context is taken here; the file list stays null, and the adapter reports no rows,
	 * until setFiles is called.
	 */
	public ApprovalFileAdapter(Context context)
	{
		this.context = context;
	}

	public void setFiles(ArrayList<File> files)
	{
		this.files = files;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so getView is never asked for a row before setFiles has
		// supplied files.
		return files == null ? 0 : files.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ApprovalViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.approval_alone_item, null);
			holder = new ApprovalViewHolder();
			holder.normalLayout = convertView.findViewById(R.id.layout_normalType);
			holder.offlineLayout = convertView.findViewById(R.id.layout_offline);
			holder.fileNameView = (TextView) convertView.findViewById(R.id.file_name);
			holder.applyView = (TextView) convertView.findViewById(R.id.tv_apply);
			holder.userNameView = (TextView) convertView.findViewById(R.id.apply_user_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.apply_date);
			holder.iconView = (ImageView) convertView.findViewById(R.id.file_ico);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_is_select);
			holder.startTimeView = (TextView) convertView.findViewById(R.id.offline_start_time);
			holder.endTimeView = (TextView) convertView.findViewById(R.id.offline_end_time);
			holder.applyNameView = (TextView) convertView.findViewById(R.id.offline_applyName);
			holder.applyDateView = (TextView) convertView.findViewById(R.id.offline_applyDate);
			convertView.setTag(holder);
		} else
		{
			holder = (ApprovalViewHolder) convertView.getTag();
		}
		// Every row is forced into the normal layout with the checkbox, apply label and offline
		// block hidden, whatever state the recycled view was left in.
		holder.checkBox.setVisibility(View.GONE);
		holder.applyView.setVisibility(View.GONE);
		holder.normalLayout.setVisibility(View.VISIBLE);
		holder.offlineLayout.setVisibility(View.GONE);
		File file = files.get(position);
		String fileName = file.getName();
		// A file with an empty name gets the unknown-file icon and a placeholder string instead of
		// an extension lookup.
		if (!TextUtils.isEmpty(fileName))
		{
			holder.fileNameView.setText(fileName);
			holder.iconView.setImageResource(FileBrowserCommon.getFileIcon(FileUtils.getFileExtension(fileName)));
		} else
		{
			holder.iconView.setImageResource(R.drawable.ic_file_unknow);
			holder.fileNameView.setText(context.getString(R.string.unknow_fileName));
		}
		// The modification time is shown to the minute, for example "yyyy-MM-dd HH:mm" gives a
		// value like 2-digit month and day with 24-hour time, and it goes into the second text
		// field of the row.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(file.lastModified());
		if (!TextUtils.isEmpty(date))
		{
			holder.userNameView.setText(date);
		}
		// The byte count from File.length is turned into readable text by FileUtils and shown in
		// the third text field.
		String size = FileUtils.formatFileSize(file.length());
		holder.dateView.setText(size);
		return convertView;
	}

	private class ApprovalViewHolder
	{
		private View normalLayout;
		private View offlineLayout;
		private CheckBox checkBox;
		private ImageView iconView;
		private TextView fileNameView;
		private TextView userNameView;
		private TextView dateView;
		private TextView applyView;
		private TextView startTimeView;
		private TextView endTimeView;
		private TextView applyNameView;
		private TextView applyDateView;

	}
}
