/*
 * Takes a snapshot of one path inside an FS. The constructor encodes the plain path, decodes the
 * real absolute path back into a normalized plain path, splits it into name and parent, and caches
 * the native size and the java.io.File permission flags. The getters return these cached values.
 * Only FileList reads the disk again. The native node from jniGetNode is freed in finalize.
 */
package com.jalbero.mobileplatform.sdk;

import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileAttri {
	private Boolean mIsDirectory = false;
	private Boolean mIsFile = false;
	private Boolean mCanRead = false;
	private Boolean mCanWrite = false;
	private Boolean mCanExecute = false;
	private long pNode = 0;
	private FS mFs = null;
	private String mParent = null, mPath = null, mFileName = null;
	private long mFilesize;

	public FileAttri(FS fs, String path) throws IOException {
		this.mFs = fs;
		if (fs.isValid() == false)
			throw new ExceptionInInitializerError(
					"The FS object is invalid!");
		// Paths are kept absolute within the storage, so a leading "/" is added when missing.
		if (!path.startsWith("/"))
			path = "/" + path;
		String encPath = PrivacyZone.jniEncode(fs.getFs(), path);
		File file = new File(encPath);
		// Decoding the encoded file's absolute path gives the normalized plain path that every
		// later step uses.
		String decPath = PrivacyZone.jniDecode(fs.getFs(),
				file.getAbsolutePath());
		if (!decPath.startsWith("/"))
			decPath = "/" + decPath;
		mPath = decPath;
		// Existence is checked only after the path is resolved, so a missing file throws
		// IOException and not an invalid-FS error.
		if (!file.exists())
			throw new IOException("No such File of Directory");
		// For "/docs/a.txt": index is 6, the name is "a.txt" and the parent is "/docs/", which
		// keeps its trailing slash; for "/a" the parent is "/".
		final int index = mPath.lastIndexOf("/") + 1;

		mFileName = mPath.substring(index);
		mParent = mPath.substring(0, index);
		pNode = PrivacyZone.jniGetNode(fs.getFs(), mPath);
		// When the node lookup fails the size stays at its default of 0.
		if (pNode != 0)
			mFilesize = PrivacyZone.jniGetsize(fs.getFs(), pNode);
		mIsDirectory = file.isDirectory();
		mIsFile = file.isFile();
		mCanRead = file.canRead();
		mCanWrite = file.canWrite();
		mCanExecute = file.canExecute();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (pNode != 0) {
			// Frees the native node once; clearing pNode stops a double free.
			PrivacyZone.freeNode(pNode);
		}
		pNode = 0;
	}
	
	public long getFileSize(){
		return mFilesize;
	}

	public Boolean isDirectory() {
		return mIsDirectory;
	}

	public Boolean isFile() {
		return mIsFile;
	}

	public Boolean canWrite() {
		return mCanWrite;
	}

	public Boolean canRead() {
		return mCanRead;
	}

	public Boolean canExecute() {
		return mCanExecute;
	}

	public String getFilename() {
		return mFileName;
	}

	public String getParent() {
		return mParent;
	}

	public String[] FileList() {
		String[] s = null;
		if (!mIsDirectory)
			return null;
		List<String> fileList = new ArrayList<String>();
		fileList.clear();
		File file = new File(PrivacyZone.jniEncode(mFs.getFs(), mPath));
		// Lists the directory as it is now, not as it was at construction; null if this is not a
		// directory or listFiles fails.
		File[] files = file.listFiles();
		if (files == null)
			return null;
		for (File f : files){
			String fileName = PrivacyZone.jniDecode(mFs.getFs(), f.getAbsolutePath());
			// Entries that decode to an empty name are skipped; the others are returned as
			// absolute plain paths.
			if (fileName.length() == 0) continue;
			if (!fileName.startsWith("/")){
				fileName = "/" + fileName;
			}
			fileList.add(fileName);
		}

		s = new String[fileList.size()];
		for (int i = 0; i < fileList.size(); i++) {
			s[i] = fileList.get(i);
		}
		return s;
	}
}
