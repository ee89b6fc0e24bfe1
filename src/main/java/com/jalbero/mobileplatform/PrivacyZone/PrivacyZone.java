/*
 * Declares native entry points from the trmobile library and one Java helper that copies a folder
 * tree inside an encoded file system. The helper works with two kinds of path: plain paths, which
 * the caller passes in, and on-disk paths, which it gets from jniEncode. It lists the source
 * folder on disk and turns each child back into a plain name with jniDecode. It then re-encodes
 * that name under the plain target path, so each copy gets the on-disk name the encoder gives it
 * at its new location.
 */
package com.jalbero.mobileplatform.PrivacyZone;

import com.jalbero.mobileplatform.PlatformUtils;

import java.io.File;

public class PrivacyZone {
	
    //模式 0 偏执模式
    public static final  int  fs_mode_Paranoia=0;
    //模式 1 标准模式
    public static final	 int  fs_mode_Standard=1;
    //模式 2 兼容模式
    public static final	 int  fs_mode_Compatible=2;
    //模式 3 快速模式
    public static final	 int  fs_mode_Quick=3;
	//判断是否为加密文件系统的配置文件
	public static final  String fs_xml=".encfs6.xml";

	public static boolean jnitest = true;
	/* 加载本地库 trmobile */
	static {
		// Runs once, when the class is first initialized, and a missing library fails that
		// initialization with UnsatisfiedLinkError. Reading the int and String constants above
		// does not trigger it, since they are compile-time constants, but reading jnitest or
		// calling any method does.
		System.loadLibrary("trmobile");
	}
	public  native  Boolean  isValid(Object  obj) ;
	public static native  int jniIsValidEncFS(String fs_conf_xml);

	public static native long jniInit(String fs_conf_xml,String passwd, boolean openReadOnly, String samConfigPath) ;
	public static native long jniGetsize(long fs,long fsnode);
	public static native int freeNode(long node) ;
	public static native int freeFS(long handles) ;
	public static native int jniCreate(String path,String key,int mode) ;
	public static native int jniSuccess() ;
	public static native int jniFailure() ;
	public static native int jniWrite(long handles,long fsnode,long offset, byte[] buffer,int count);
	public static native int jniRead(long handles,long fsnode,long offset,byte[] buffer,int count);
	public static native int jniClose(long handles,int mode);
	public static native int jniOpen(long handles,int node);
	public static native int jniBrowse(String fs_conf_xml, String outHtmlPath, String hostUrl, boolean bDisplayPath, String callKey);
	public static native long jniGetNode(long handles,String decodeName);

	public static native String jniOpenSSLVersion();                   /* current used OpenSSL version */
	public static native String jniEncFSVersion();                   /* current used EncFS version */

	public static native String jniFullKey();
	public static native String jniFullPw();
	public static native String jniFolderKey();
	public static native String jniFolderPw();

	public static native int jniExport(long handles, String[] exportPaths, String exportDir, String key);
	public static native int jniEncrypt(long handles, String inputPath, String inputFile, boolean encFilenameOnly);
	public static native int jniDecrypt(long handles, String encodeFilePath, String outputPath, boolean encFilenameOnly);
	public static native int jniEncryptFile(long handles, String fileKey, String outputPath);
	public static native int jniDecryptFile(long handles, String inputPath, String outputPath);
	public static native byte[] jniDecryptToBuffer(long handles, String filePath);

	public static native String jniDecode(long handles, String encodePath);
	public static native String jniEncode(long handles, String decodePath);
	public static native int jniRename(long handles, String oldDecodePath, String newDecodePath);
	
	public static native int jniChangePwd(String fs_conf_xml, String oldPasswd, String newPasswd);

	/**
	 * 文件夹复制
	 * @param fsHandle 加密文件系统句柄
	 * @param oldFolderPath 要复制的文件夹
	 * @param newFolderPath 复制到目标文件夹
	 * @return 是否复制成功
	 */
	public static boolean copyFolder4PriavacyZone(long fsHandle,String oldFolderPath, String newFolderPath) {
		String encNewFolder = null;
		File newFolder = null;
		String[] filelist = null;
		File file = null;
		File oldFile = null;
		String encfilePath = null;
		String tbsFileName = null;

		try {
			// Both paths are encoded with the same handle. encNewFolder is the on-disk target
			// folder, while encOldFolderPath holds the encoded source folder.
			encNewFolder = jniEncode(fsHandle, newFolderPath);
			String encOldFolderPath = jniEncode(fsHandle, oldFolderPath);

			// 如果目标文件夹不存在，新建一个
			newFolder = new File(encNewFolder);
			// mkdirs also creates missing parent folders, and its result is not checked, so a
			// target folder that already exists is simply reused.
			newFolder.mkdirs();

			// 遍历要复制的文件夹，依次复制文件到目标文件夹中
			oldFile = new File(encOldFolderPath);
			// list() gives bare child names, not paths, which is why each path is rebuilt below.
			// If the on-disk source is not a readable directory it gives null, and reading its
			// length throws into the catch, which returns false.
			filelist = oldFile.list();
			for (int i = 0; i < filelist.length; i++) {
				// 初始化文件、文件夹
				if (encOldFolderPath.endsWith(File.separator)) {
					file = new File(encOldFolderPath + filelist[i]);
				} else {
					file = new File(encOldFolderPath
								+ File.separator + filelist[i]);
				}

				// 当前文件是文件
				if (file.isFile()) {
					// Only the decoded name is kept. For newFolderPath "/d/b" and decoded child
					// "/d/a/x.txt", the plain target is "/d/b/x.txt", which is then encoded to get
					// the on-disk destination.
					tbsFileName = jniDecode(fsHandle,
							file.toString());
					File tempNewFile = new File(tbsFileName);
					String newFilePath = newFolderPath + "/"
							+ tempNewFile.getName();
					encfilePath = jniEncode(fsHandle, newFilePath);
					// The first failed copy ends the whole call with false, and later entries are
					// not visited.
					if (!PlatformUtils.copyFile(file, new File(encfilePath))) {
						return false;
					}
				}
				// 如果是目录，递归调用该函数
				if (file.isDirectory()) {
					// The recursive call gets plain paths for both source and target and encodes
					// them itself, so a failure anywhere in the subtree makes every enclosing call
					// return false.
					File tempNewFolder = new File(jniDecode(fsHandle,
							file.toString()));
					// 同上
					if (!copyFolder4PriavacyZone(fsHandle, tempNewFolder.toString(),
							newFolderPath + "/" + tempNewFolder.getName())) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			// 异常处理
			e.printStackTrace();
			// Any exception stops the loop, as a failed copy does; entries copied before it stay
			// in the target.
			return false;
		}

		return true;
	}
	
}
