/*
 * Receives per-entry callbacks from a 7-Zip-JBinding extraction and writes each entry under
 * savePath. For each entry, getStream opens a file and returns a stream that writes into it, and
 * setOperationResult ends the entry. The out field carries the open file between those calls, and
 * closeOut runs at both points so at most one file is open at a time. A non-OK result aborts with
 * SevenZipException.
 */
package com.jalbero.mobileplatform.filebrowser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZipException;

/**
 * 解压回调：把压缩包里的每一项写到保存目录下（目录项只建目录）
 */
public class ExtractCallback implements IArchiveExtractCallback {
	private IInArchive inArchive;
	private String savePath;
	/** 当前正在写的文件，setOperationResult 时关闭 */
	private OutputStream out;

	public ExtractCallback(IInArchive inArchive, String savePath) {
		this.inArchive = inArchive;
		this.savePath = savePath;
	}

	/**
	 * 解压保存路径
	 */
	public String getSavePath() {
		return savePath;
	}

	@Override
	public ISequentialOutStream getStream(int index, ExtractAskMode extractAskMode) throws SevenZipException {
		// Closes any file still open from the previous entry before handling this one.
		closeOut();
		// For ask modes other than EXTRACT no stream is returned, so nothing is written.
		if (extractAskMode != ExtractAskMode.EXTRACT) {
			return null;
		}
		// Backslashes in entry names become "/", as in unCompressRar.
		String path = inArchive.getStringProperty(index, PropID.PATH).replaceAll("\\\\", "/");
		boolean isFolder = (Boolean) inArchive.getProperty(index, PropID.IS_FOLDER);
		final OutputStream fileOut;
		try {
			// Each entry is checked before any directory or file is created for it.
			File entryFile = DecompressionFile.requireInside(new File(savePath), new File(savePath, path));
			// A folder entry only creates its directory and returns null, so it produces no data
			// stream.
			if (isFolder) {
				entryFile.mkdirs();
				return null;
			}
			File pf = entryFile.getParentFile();
			// Missing parent directories are created, since an archive may list a file before its
			// directory.
			if (pf != null && !pf.exists()) {
				pf.mkdirs();
			}
			fileOut = new FileOutputStream(entryFile);
		} catch (IOException e) {
			throw new SevenZipException("解压文件创建失败: " + path, e);
		}
		// Stored so that closeOut can close the file when the library reports this entry's result.
		out = fileOut;
		return new ISequentialOutStream() {
			@Override
			public int write(byte[] data) throws SevenZipException {
				try {
					fileOut.write(data);
				} catch (IOException e) {
					throw new SevenZipException("解压文件写入失败", e);
				}
				// The whole array is reported as written, because FileOutputStream.write either
				// writes every byte or throws.
				return data.length;
			}
		};
	}

	@Override
	public void prepareOperation(ExtractAskMode extractAskMode) throws SevenZipException {
	}

	@Override
	public void setOperationResult(ExtractOperationResult extractOperationResult) throws SevenZipException {
		// The file is closed before the result is checked, so a failed entry still releases its
		// stream.
		closeOut();
		if (extractOperationResult != ExtractOperationResult.OK) {
			throw new SevenZipException("解压失败: " + extractOperationResult);
		}
	}

	@Override
	public void setTotal(long total) throws SevenZipException {
	}

	@Override
	public void setCompleted(long complete) throws SevenZipException {
	}

	/**
	 * out is cleared in finally, so a failed close is not attempted again on the next call.
	 */
	private void closeOut() throws SevenZipException {
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (IOException e) {
			throw new SevenZipException("解压文件写入失败", e);
		} finally {
			out = null;
		}
	}
}
