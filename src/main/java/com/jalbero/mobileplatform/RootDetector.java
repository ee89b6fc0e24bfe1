/*
 * Reports a device as rooted when one of a fixed list of su paths exists and its ls -l listing
 * shows the setuid flag; the first such path ends the search.
 */
package com.jalbero.mobileplatform;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 检测SU（超级用户）权限
 * 
 * 通过检查常见的su二进制文件路径来判断设备是否已root
 */
public class RootDetector {

	/**
	 * 检测设备是否已root，存在SUID位的是root权限
	 * @return true表示已root，false表示未root
	 */
	public static boolean isDeviceRooted() {
		String[] su_filepaths = {
			"/system/bin/su",
			"/system/xbin/su",
			"/sbin/su",
			"/data/local/xbin/su",
			"/data/local/bin/su",
			"/system/sd/xbin/su",
			"/system/bin/failsafe/su",
			"/data/local/su"
		};
		for (String file_path : su_filepaths) {
			File f = new File(file_path);
			if (f.exists()) {
				boolean isSetUIDBit = hasSetuidBit(file_path);
				if (isSetUIDBit) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查指定文件是否设置了setuid位（即是否有root权限）
	 * @param f 文件路径
	 * @return true表示设置了setuid位
	 */
	private static boolean hasSetuidBit(String f) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("ls -l " + f);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String result = reader.readLine();
			if (result != null) {
				Log.i("jalbero", result);
			}
			// In a listing such as "-rwsr-xr-x", index 3 is the owner-execute slot, which reads
			// 's' when setuid and execute are both set; shorter or missing output counts as not
			// setuid.
			if ((result != null) && (result.length() >= 4)) {
				char flag = result.charAt(3);
				return (flag == 's');
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The process is destroyed on every exit path, including after an IOException, which
			// yields false.
			if (process != null) {
				process.destroy();
			}
		}
		return false;
	}
}
