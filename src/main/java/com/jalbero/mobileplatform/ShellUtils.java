package com.jalbero.mobileplatform;

import java.io.IOException;

/**
 * 执行 shell 命令
 */
public class ShellUtils {

	/**
	 * 修改文件权限：执行 chmod mode path 并等待完成
	 * @param path 文件或目录路径
	 * @param mode 权限，如 "700"
	 */
	public static void chmod(String path, String mode) throws IOException, InterruptedException {
		Process process = Runtime.getRuntime().exec(new String[] { "chmod", mode, path });
		process.waitFor();
	}
}
