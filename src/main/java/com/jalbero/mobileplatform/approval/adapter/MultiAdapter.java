/*
 * Binds generic rows, each a Map from string keys to values, to a layout chosen by the caller,
 * showing file name, applicant and date with a file-type icon and an optional checkbox. The
 * constructor's key array names which map entries fill the three text views. The view-ID array
 * gives the three text views followed by the checkbox. Checked rows are stored as position keys in
 * SelectMap, written by each row's checkbox listener and read back in getView when multi-select is
 * on.
 */
package com.jalbero.mobileplatform.approval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件列表的数据适配器 - 可多选
 */
public class MultiAdapter extends BaseAdapter {
	private ItemViewHolder Holder;
	/**
	 * Kept by reference; the values under the first three keys are cast to String when bound, so
	 * other types would fail with ClassCastException.
	 */
	private List<Map<String, Object>> DataList;
	/**
	 * Contains only checked positions, each mapped to true; unchecking removes the key.
	 */
	private Map<Integer, Boolean> SelectMap;
	private Context AdapterContext;
	private LayoutInflater AdapterLayoutInflater;
	private String[] StringKeys;// 对应的字符串KEY
	private int[] ResourceIDs;// 对应的资源ID
	private Boolean IsMultiState = false;
	private int AdapterResource;

	/**
	 * strKeys needs at least three entries and resIDs at least four, in the order name, applicant,
	 * date, then checkbox for resIDs; shorter arrays fail with ArrayIndexOutOfBoundsException on
	 * the first getView. Both arrays are copied, so later edits by the caller have no effect.
	 */
	public MultiAdapter(Context context, List<Map<String, Object>> dataList,
			int resource, String[] strKeys, int[] resIDs) {
		this.AdapterContext = context;
		this.DataList = dataList;
		this.AdapterResource = resource;
		AdapterLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		StringKeys = new String[strKeys.length];
		ResourceIDs = new int[resIDs.length];
		SelectMap = new HashMap<Integer, Boolean>();
		System.arraycopy(strKeys, 0, StringKeys, 0, strKeys.length);
		System.arraycopy(resIDs, 0, ResourceIDs, 0, resIDs.length);
	}

	@Override
	public int getCount() {
		return DataList.size();
	}

	@Override
	public Object getItem(int position) {
		return DataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row brings its holder in its tag; a new row is inflated from AdapterResource
		// and its views are found through ResourceIDs.
		if (convertView != null) {
			Holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = AdapterLayoutInflater.inflate(
					AdapterResource, null);
			Holder = new ItemViewHolder();
			Holder.fileName = (TextView) convertView
					.findViewById(ResourceIDs[0]);
			Holder.applyUserName = (TextView) convertView
					.findViewById(ResourceIDs[1]);
			Holder.applyDate = (TextView) convertView
					.findViewById(ResourceIDs[2]);
			Holder.cbSelect = (CheckBox) convertView
					.findViewById(ResourceIDs[3]);
			convertView.setTag(Holder);
		}

		Map<String, Object> curObject = DataList.get(position);
		if (curObject != null) {
			String filename = (String)curObject.get(StringKeys[0]);
			Holder.fileName.setText(filename);
			Holder.applyUserName.setText((String) curObject.get(StringKeys[1]));
			Holder.applyDate.setText((String) curObject.get(StringKeys[2]));
			
			// 获取扩展名
			int iPos = filename.lastIndexOf(".");
			// The icon view is looked up by R.id.file_ico on every bind rather than through the
			// holder, so the layout must contain that ID; 'a.tar.gz' gives GZ, and no dot or a
			// leading dot gives an empty extension.
			String extMajor = "";
			if (iPos > 0) {
				extMajor = filename.substring(iPos + 1).toUpperCase();
			}
			((ImageView)convertView.findViewById(R.id.file_ico)).setImageResource(FileBrowserCommnon.getFileImg(extMajor));
			
			// Set before setChecked below so the recycled box records against this position;
			// setChecked(false) while multi-select is off removes a checked position from
			// SelectMap.
			Holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean isChecked) {
					if(isChecked){
						SelectMap.put(position, isChecked);
					}else {
						SelectMap.remove(position);
					}
				}
			});

			if (IsMultiState) {
				Holder.cbSelect.setVisibility(View.VISIBLE);
				Holder.cbSelect.setChecked(SelectMap.containsKey(position));
			} else {
				Holder.cbSelect.setChecked(false);
				Holder.cbSelect.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	public Boolean getIsMultiState() {
		return IsMultiState;
	}

	public void setIsMultiState(Boolean isMultiState) {
		this.IsMultiState = isMultiState;
	}

	/**
	 * Views found once per inflated row and reused through the row's tag.
	 */
	public class ItemViewHolder {
		public TextView fileName;
		public TextView applyUserName;
		public TextView applyDate;
		public CheckBox cbSelect;
	}
}
