/*
 * Orders file-list entries stored as maps so that directories come before all other entries, and
 * entries in the same group sort by comparing their "fileItem" text.
 */
package com.jalbero.mobileplatform.filebrowser;

import java.util.Comparator;
import java.util.Map;

class FileItemComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		Map<?, ?> item1 = (Map<?, ?>) arg0;
		Map<?, ?> item2 = (Map<?, ?>) arg1;
		// 比较文件类型
		int t1 = Integer.parseInt(item1.get("fileType").toString());
		int t2 = Integer.parseInt(item2.get("fileType").toString());
		// Two directories or two non-directories fall through to the name comparison, which is
		// case-sensitive String ordering.
		if (t1 == Content.FILETYPE.DIR && t2 != Content.FILETYPE.DIR)
			return -1;
		else if (t1 != Content.FILETYPE.DIR && t2 == Content.FILETYPE.DIR)
			return 1;
		// 比较文件名称
		return item1.get("fileItem").toString().compareTo(item2.get("fileItem").toString());
	}
}
