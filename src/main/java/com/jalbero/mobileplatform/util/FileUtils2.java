/*
 * Deletes files and directory trees by path: delete picks deleteFile or deleteDirectory, and
 * deleteDirectory recurses depth-first, removing each child before the directory itself. Each
 * method returns false for a missing path or the wrong kind of entry.
 */
package com.jalbero.mobileplatform.util;

import java.io.File;

public class FileUtils2 {
	/**
	 * 删除单个文件
	 * @param filePath 被删除文件的文件名
	 * @return 文件删除成功返回true,否则返回false
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		// Only regular files are removed here; a directory path returns false.
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}
	
	/**
	 * 删除目录及目录下的文件
	 * @param filePath 被删除目录的文件路径
	 * @return 	目录删除成功返回true,否则返回false
	 */
	public static boolean deleteDirectory(String filePath) { 
		boolean flag = false;
		// 如果filePath不以文件分隔符结尾，自动添加文件分隔符
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		// 删除文件夹中的所有文件包括子目录
		for (int i = 0; i < files.length; i++) {
			// The first failed child stops the loop, so later entries and this directory remain
			// and the result is false.
			if (files[i].isFile()) {
				// 删除子文件
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			} else {
				// 删除子目录
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}
		if (!flag) {
			return false;
		}
		// 删除当前目录
		return dirFile.delete();
	}

	/**
	 * 根据路径删除指定的目录或文件，无论存在与否
	 * @param filePath 要删除的目录或文件
	 * @return 删除成功返回 true，否则返回 false。
	 */
	public static boolean delete(String filePath) {
		boolean flag = false;
		File file = new File(filePath);
		if (!file.exists()) {
			return flag;
		}
		if (file.isFile()) {
			// 为文件时调用删除文件方法
			return deleteFile(filePath);
		} else {
			// 为目录时调用删除目录方法
			return deleteDirectory(filePath);
		}
	}
}
