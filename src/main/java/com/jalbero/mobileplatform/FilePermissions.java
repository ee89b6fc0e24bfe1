/*
 * Changes a file's permission bits by passing path and mode to ShellUtils.chmod.
 */
package com.jalbero.mobileplatform;

import java.io.IOException;

/**
 * 文件权限
 */
public class FilePermissions {

	/**
	 * 修改文件权限，如 "755"
	 */
	public static void chmod(String path, String mode) throws IOException, InterruptedException {
		ShellUtils.chmod(path, mode);
	}
}
