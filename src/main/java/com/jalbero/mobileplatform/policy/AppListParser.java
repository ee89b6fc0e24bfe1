/*
 * Decodes a binary app list into three JSON arrays of {"AppApkName": name} objects, sorted by each
 * entry's type code 0, 1 or 2. parse reads a 4-byte version at offset 2 and a 4-byte entry count
 * at offset 6. It then walks fixed 104-byte entries from offset 10, and the getters return the
 * arrays it filled.
 */
package com.jalbero.mobileplatform.policy;

import com.jalbero.mobileplatform.TypeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 软件列表解析。
 */
public class AppListParser {
	// 版本号
	private long version;
	// 应用数量
	private long count;
	// 类型
	private long entryType;
	// 当前应用文件名
	String currentApkName;

	private JSONArray appList0 = new JSONArray();
	private JSONArray appList1 = new JSONArray();
	private JSONArray appList2 = new JSONArray();

	/**
	 * 解析
	 * 
	 * @param data
	 *            原始数据
	 */
	public void parse(byte[] data) {
		// 版本号
		byte[] versionBytes = new byte[4];
		System.arraycopy(data, 2, versionBytes, 0, versionBytes.length);
		this.version = TypeUtil.bytesToLong(versionBytes);
		
		byte[] countBytes = new byte[4];
		System.arraycopy(data, 6, countBytes, 0, countBytes.length);
		this.count = TypeUtil.bytesToLong(countBytes);
				

		// Entry i begins at 10 + 104*i. For example, count 2 puts entries at 10 and 114 and needs
		// 218 bytes of data; shorter data throws ArrayIndexOutOfBoundsException.
		int start = 10;
		for (int i = 0; i < count; i++) {
			byte[] etype = new byte[4];
			System.arraycopy(data, start, etype, 0, etype.length);
			this.entryType = TypeUtil.bytesToLong(etype);
			start += etype.length;

			byte[] nameBytes = new byte[100];
			for (int j = 0; j < nameBytes.length; j++) {
				nameBytes[j] = data[start + j];
			}
			this.currentApkName = TypeUtil.bytesToString(nameBytes, "GBK");
			start += nameBytes.length;
			
			try {
				// Types other than 0, 1 and 2 are skipped, and the arrays are never reset, so
				// another parse call appends to them.
				if (0L == this.entryType) {
					JSONObject jobj = new JSONObject();
					jobj.put("AppApkName", this.currentApkName);	
					this.appList0.put(jobj);
				} else if (1L == this.entryType) {
					JSONObject jobj = new JSONObject();
					jobj.put("AppApkName", this.currentApkName);
					this.appList1.put(jobj);				
				} else if (2L == this.entryType) {
					JSONObject jobj = new JSONObject();
					jobj.put("AppApkName", this.currentApkName);				
					this.appList2.put(jobj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	public JSONArray getAppList0() {
		return appList0;
	}

	public JSONArray getAppList1() {
		return appList1;
	}

	public JSONArray getAppList2() {
		return appList2;
	}
}
