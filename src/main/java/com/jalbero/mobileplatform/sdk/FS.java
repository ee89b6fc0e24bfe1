/*
 * Opens a user's encrypted file storage and performs file operations inside it. The constructor
 * blocks until the User's binder lookup finishes, fetches the storage path and key over the
 * binder, and opens a native handle with PrivacyZone.jniInit. Each file operation first checks
 * mValid. Most then turn the caller's plain in-storage path into its real on-disk path with
 * jniEncode before acting through java.io.File, ShellUtils or a native call. FileAttri and FileIO
 * share the native handle through getFs, and finalize frees it.
 */
package com.jalbero.mobileplatform.sdk;

import android.content.Context;
import android.os.RemoteException;

import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.ServiceBinder;
import com.jalbero.mobileplatform.ShellUtils;
import com.jalbero.mobileplatform.PlatformUtils;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class FS {

	/**
	 * Native storage handle from jniInit; 0 means nothing is open and there is nothing to free.
	 */
	private long pFs = 0;
	private User mUser = null;
	/**
	 * Set to true only when jniInit returned a positive handle; while false, operations return
	 * false or null, or do nothing.
	 */
	private Boolean mValid =false;
	private String mPath = null;
	private String mFsKey = null;
	ServiceBinder binder = null;

	public FS(Context context, User user) throws RemoteException,
			InterruptedException {
		this.mUser = user;
		Objects.requireNonNull(user, "The User object is null");
		// Blocks until the binder is connected and the User's background lookup has finished, so
		// the isValid check below sees the lookup result and not the initial false.
		user.waitBinder();

		// An invalid user throws, whereas an unbound binder below only leaves this FS invalid.
		if (user.isValid() == false) {
			throw new ExceptionInInitializerError(
					"The User object is not valid");
		}
		binder = mUser.getBinder();
		if (!binder.isBind()){
			mValid = false;
			return;
		}
		try {
			// A RemoteException here is only printed; mPath then stays null and the null check
			// below marks the FS invalid.
			mPath = binder.getFsPath(mUser.getSerialNumber(),
					mUser.getUserName(), mUser.getUserKey());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		try {
			mFsKey = binder.getFsKey(mUser.getSerialNumber(),
					mUser.getUserName(), mUser.getUserKey());
		} catch (RemoteException e) {
			e.printStackTrace();
			mValid = false;
			return;
		}
		// jniInit needs both values, so a missing path or key stops setup with the FS invalid.
		if ((mPath == null) || (mFsKey == null)){
			mValid = false;
			return;
		}
		
		pFs = PrivacyZone.jniInit(mPath, mFsKey, false, "");
		// A zero or negative handle leaves mValid false, and finalize may still see a non-zero
		// pFs.
		if (pFs > 0){
			mValid = true;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (pFs != 0) {
			PrivacyZone.freeFS(pFs);
			// Reset so that a second call does not free the same handle again.
			pFs = 0;
		}
	}

	public void print() {
		System.out.println("FSKEY:" + mFsKey);
		System.out.println("FSPATH:" + mPath);
		System.out.println("pfs:[" + pFs + "]");
	}

	public boolean isValid() {
		return mValid;
	}

	public boolean mkdir(String path) {
		if (!mValid)
			return false;
		path = PrivacyZone.jniEncode(pFs, path);
		File file = new File(path);
		// An existing entry gives false, so true means a new directory was created; File.mkdir
		// also needs the parent to exist.
		if (file.exists()) {
			return false;
		}
		return file.mkdir();
	}
	
	public boolean mkdirs(String path) {
		if (!mValid)
			return false;
		path = PrivacyZone.jniEncode(pFs, path);
		File file = new File(path);
		if (file.exists()){
			return false;
		}
		// Unlike mkdir, this also creates missing parent directories.
		return file.mkdirs();
	}

	public boolean remove(String path) {
		if (!mValid)
			return false;
		return PlatformUtils.deleteFile(PrivacyZone.jniEncode(pFs, path));
	}
	
	public boolean rmDir(String path){
		if (!mValid)
			return false;
		return PlatformUtils.deletePath(PrivacyZone.jniEncode(pFs, path));
	}

	public boolean rename(String oldNamePath, String newNamePath) {
		if (!mValid)
			return false;
		// Both paths go to the native rename unencoded; a zero result counts as success.
		return PrivacyZone.jniRename(pFs, oldNamePath, newNamePath) == 0;
	}

	public void chmod(String filePath, String mode) throws IOException,
			InterruptedException {
		if (!mValid)
			return;
		filePath = PrivacyZone.jniEncode(pFs, filePath);
		ShellUtils.chmod(filePath, mode);
	}

	public FileAttri getFileAttri(String path) throws IOException {
		if (!mValid)
			return null;
		File file = new File(PrivacyZone.jniEncode(pFs, path));
		// A missing path gives null instead of an exception; FileAttri gets the plain path and
		// encodes it itself.
		if (file.exists())
			return new FileAttri(this, path);
		else
			return null;
	}

	protected long getFs() {
		return pFs;
	}

	public boolean encrypt(String fileToEnc, String realfileToEnc) {
		if (!mValid)
			return false;
		// Neither path is encoded here; success means the native result equals jniSuccess.
		return PrivacyZone.jniEncrypt(pFs, realfileToEnc, fileToEnc, false) == PrivacyZone
				.jniSuccess();
	}

	public boolean decrypt(String fileToDec, String decFileAbsPath) {
		if (!mValid)
			return false;
		// Only the source is encoded; the destination is used as a real absolute path.
		fileToDec = PrivacyZone.jniEncode(pFs, fileToDec);
		return PrivacyZone.jniDecrypt(pFs, fileToDec, decFileAbsPath, false) == PrivacyZone
				.jniSuccess();
	}

	/**
	 * 解密一个加密文件到指定目录
	 * 
	 * @param decryptDestDir
	 *            要把文件解密到哪个目录下
	 */
	public boolean decryptFile(String encfile, String decryptDestDir) {
		if (!mValid)
			return false;
		File decryptDestDirFile = new File(decryptDestDir);
		// The source is encoded, then its absolute path is decoded back to get the plain
		// in-storage path, with a leading "/" added if the decoder leaves it off.
		encfile = PrivacyZone.jniEncode(pFs, encfile);
		File encryptFile = new File(encfile);
		String decfileName = PrivacyZone.jniDecode(pFs,
				encryptFile.getAbsolutePath());
		if (!decfileName.startsWith("/"))
			decfileName = "/" + decfileName;
		if (decryptDestDirFile.isDirectory()) {
			// For an existing destination directory the source file name is appended;
			// "/docs/a.txt" into "/out" gives "/out//a.txt", because the substring keeps its
			// slash.
			decryptDestDir = decryptDestDir
					+ "/"
					+ decfileName.substring(decfileName.lastIndexOf('/'));
		} else {
			// Otherwise the destination is taken as a file path, and its parent directory has to
			// exist already.
			if (decryptDestDirFile.getParentFile().exists()) {

			} else {
				return false;
			}
		}
		return PrivacyZone.jniDecryptFile(pFs, decfileName, decryptDestDir) == PrivacyZone
				.jniSuccess();
	}
	
	public byte[] decryptFile2buf(String fileToRead){
		if (!mValid) return null;
		fileToRead = PrivacyZone.jniEncode(pFs, fileToRead);
		// Returns the decrypted contents as a byte array produced by native code, or null while
		// the FS is invalid.
		return PrivacyZone.jniDecryptToBuffer(pFs, fileToRead);
	}

	/**
	 * 加密一个文件到指定目录
	 * 
	 * @param decFile2Enc
	 *            解密路径
	 * @param encryptDestdir
	 *            加密文件的保存路径
	 */
	public boolean encryptFile(String decFile2Enc, String encryptDestdir) {
		if (!mValid)
			return false;
		// Only the existence check uses the encoded destination; jniEncryptFile receives the plain
		// destination string.
		File encFile = new File(PrivacyZone.jniEncode(pFs, encryptDestdir));
		if (encFile.isDirectory()) { // 如果是目录，则加密后的文件也直接放在这个目录
			int index = decFile2Enc.lastIndexOf('/');
			// "/sd/a.txt" into directory "/enc" gives "/enc//a.txt"; a bare name "a.txt" gives
			// "/enc/a.txt".
			if (index != -1) {
				encryptDestdir = encryptDestdir
						+ "/"
						+ decFile2Enc.substring(decFile2Enc.lastIndexOf('/'));
			} else {
				encryptDestdir = encryptDestdir + "/" + decFile2Enc;
			}
		} else { // 如果父目录不存在，则失败
			if (encFile.getParentFile().exists()) {

			} else {
				return false;
			}
		}
		return PrivacyZone.jniEncryptFile(pFs, decFile2Enc, encryptDestdir) == PrivacyZone
				.jniSuccess();
	}
	
	public static boolean createFS(String fsPath, String fsKey){
		// Static: creates storage at fsPath with fsKey in quick mode, without needing a User or an
		// FS instance.
		return PrivacyZone.jniCreate(fsPath, fsKey, PrivacyZone.fs_mode_Quick)
				== PrivacyZone.jniSuccess();
	}

}
