/*
 * Holds the integer codes shared by the file browser: operation kinds, sort kinds, result statuses
 * and file types. It also turns a status code into a message from the app's string resources.
 * getContent tests the STAT_ codes one at a time and falls back to "unknown error".
 */
package com.jalbero.mobileplatform.filebrowser;

import android.content.Context;

import com.jalbero.mobileplatform.R;

import java.lang.ref.WeakReference;

public class Content {
	/**
	 * Operation kinds use the consecutive values 0 through 10, with 0 marking paths that may not
	 * be operated on.
	 */
	public static final int OPT_TYPE_NONE = 0;//限制不被操作的路径
	public static final int OPT_TYPE_COPY = 1;//复制
	public static final int OPT_TYPE_MOVE = 2;//移动
	public static final int OPT_TYPE_IMPORT = 3;//导入
	public static final int OPT_TYPE_EXPORT = 4;//导出
	public static final int OPT_TYPE_DOWNLOAD = 5;//下载
	public static final int OPT_TYPE_OPEN = 6;//打开
	public static final int OPT_TYPE_CHOOSE_FILE = 7;//选择文件
	public static final int OPT_TYPE_PICK_DIR = 8;//选择路径
	public static final int OPT_TYPE_OUT_IMPORT = 9;//外部程序导入
	public static final int OPT_TYPE_OUT_OPEN_FILE = 10;//打开密文

	public static final int SORT_TYPE_BY_NAME = 0;//按名称排序
	public static final int SORT_TYPE_BY_DATE = 1;//按日期排序
	
	/**
	 * Status codes are 0 for success and the negative values -1 to -15 for errors, and each one
	 * has its own branch in getContent.
	 */
	public static final int STAT_SUCCESS = 0;//成功
	public static final int STAT_PATH_NULL = -1;//路径为空
	public static final int STAT_ERR_OPEN_FILE = -2;//打开文件错误
	public static final int STAT_NOT_ENCPRYT_FILE = -3;//不是密文文件
	public static final int STAT_OTHER_ERROR = -4;//其他错误
	public static final int STAT_ERR_SECRET_LEVEL = -5;//密级等级不匹配
	public static final int STAT_ERR_LD_ENCPRYT = -6;//移动密文至非私有路径错误
	public static final int STAT_ERR_PRIVCE_ENCPRYT = -7;//私有密文路径错误
	public static final int STAT_ERR_DISABLE_DENCRYPT_MOD = -8;//非脱密模式
	public static final int STAT_ERR_GET_FILE_GROUP_ID = -9;//文件标签id获取失败
	public static final int STAT_ERR_NO_RIGHT_READ = -10;//文件读取权限不足
	public static final int STAT_ERR_ROOTED_LD = -11;//移动密文至非私有路径
	public static final int STAT_ERR_OPEN_TYPE = -12;//软件打开不支持的类型文件
	public static final int STAT_ERR_LD_KEY_PASSWORD = -13;//密钥密码错误
	public static final int STAT_ERR_OPEN_TYPE_NEED_WPS_PRO = -14;//需要WPS专业版
	public static final int STAT_ERR_OPEN_TYPE_NEED_WPS = -15;//需要安装WPS

	/**
	 * The context parameter stays reachable for the whole call, so weakObject.get() is null only
	 * when null was passed. That case returns the default text without touching resources.
	 */
	public static String getContent(Context object, int errorCode) {
		WeakReference<Context> weakObject = new WeakReference<Context>(object);
		if (weakObject.get() == null) {
			return "unknown error";
		}

		String errString = "unknown error";
		// For example, -13 yields the ldKeyError string. A code with no branch, such as 1 or -16,
		// keeps "unknown error".
		if (errorCode == STAT_SUCCESS) {
			errString = weakObject.get().getString(R.string.successful);
		} else if (errorCode == STAT_PATH_NULL) {
			errString = weakObject.get().getString(R.string.pathNull);
		} else if (errorCode == STAT_ERR_OPEN_FILE) {
			errString = weakObject.get().getString(R.string.openFileError);
		} else if (errorCode == STAT_NOT_ENCPRYT_FILE) {
			errString = weakObject.get().getString(R.string.notEncprytFile);
		} else if (errorCode == STAT_OTHER_ERROR) {
			errString = weakObject.get().getString(R.string.otherError);
		} else if (errorCode == STAT_ERR_SECRET_LEVEL) {
			errString = weakObject.get().getString(R.string.secretLevelError);
		} else if (errorCode == STAT_ERR_LD_ENCPRYT) {
			errString = weakObject.get().getString(R.string.lDEncprytError);
		} else if (errorCode == STAT_ERR_PRIVCE_ENCPRYT) {
			errString = weakObject.get().getString(R.string.privateImportError);
		} else if (errorCode == STAT_ERR_DISABLE_DENCRYPT_MOD) {
			errString = weakObject.get().getString(R.string.disableEncprytModel);
		} else if (errorCode == STAT_ERR_GET_FILE_GROUP_ID) {
			errString = weakObject.get().getString(R.string.groupIDError);
		} else if (errorCode == STAT_ERR_NO_RIGHT_READ){
			errString = weakObject.get().getString(R.string.noRightRead);
		} else if (errorCode == STAT_ERR_ROOTED_LD){
			errString = weakObject.get().getString(R.string.lDRootError);
		} else if (errorCode == STAT_ERR_OPEN_TYPE){
			errString = weakObject.get().getString(R.string.notOpenType);
		} else if (errorCode == STAT_ERR_LD_KEY_PASSWORD){
			errString = weakObject.get().getString(R.string.ldKeyError);
		} else if (errorCode == STAT_ERR_OPEN_TYPE_NEED_WPS_PRO){
			errString = weakObject.get().getString(R.string.needWPSPro);
		} else if (errorCode == STAT_ERR_OPEN_TYPE_NEED_WPS){
			errString = weakObject.get().getString(R.string.needinstallWPS);
		}
		
		return errString;
	}
	
	/**
	 * FILETYPE is an inner class, but its constants are static and visible within the package, so
	 * ComparatorByName reads Content.FILETYPE.DIR directly. DIR (0) is the type that comparator
	 * puts first.
	 */
	public class FILETYPE{
		static final int DIR = 0;//文件夹
		static final int RE_FILE = 1;//文件
	}
}
