/*
 * Holds a numeric file type and an app name string, both set in the constructor and read only
 * through getters.
 */
package com.jalbero.mobileplatform;

public class OpenFileApkName {
	private long FileType;
	private String AppApkName;

	public OpenFileApkName(long lfiletype, String szapkname) {
		FileType = lfiletype;
		AppApkName = szapkname;
	}

	public long getFileType() {
		return FileType;
	}

	public String getAppApkName() {
		return AppApkName;
	}
}
