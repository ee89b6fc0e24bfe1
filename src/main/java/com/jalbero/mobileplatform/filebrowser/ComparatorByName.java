/*
 * Orders file-list maps with directories first, then by the fileItem text using String.compareTo,
 * which is case-sensitive.
 */
package com.jalbero.mobileplatform.filebrowser;

import java.util.Comparator;
import java.util.Map;

/**
 * 目录优先，再按map集合中的fileItem升序排序
 */
class ComparatorByName implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		
		Map<String, Object> m1 = (Map<String, Object>) o1;
		Map<String, Object> m2 = (Map<String, Object>) o2;
		// fileType must be present and numeric: a missing key throws NullPointerException, and
		// other text throws NumberFormatException.
		int fileType1 = Integer.parseInt(m1.get("fileType").toString());
		int fileType2 = Integer.parseInt(m2.get("fileType").toString());
		if (fileType1 == Content.FILETYPE.DIR && fileType2 != Content.FILETYPE.DIR) {
			return -1;
		} else if (fileType1 != Content.FILETYPE.DIR && fileType2 == Content.FILETYPE.DIR) {
			return 1;
		} else {
			return m1.get("fileItem").toString().compareTo(m2.get("fileItem").toString());
		}
	}
}
