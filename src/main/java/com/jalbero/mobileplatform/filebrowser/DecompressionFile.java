/*
 * Unpacks 7z, zip, RAR and RAR5 archives into a directory, and offers helpers that count zip
 * entries and turn sizes into a percentage. The 7z, zip and RAR routines build each destination
 * from the entry name and pass it through requireInside before creating any directory or file.
 * requireInside throws IOException when the canonical path leaves the output directory. 7z uses
 * Commons Compress, zip uses java.util.zip with a charset picked per archive, RAR uses junrar, and
 * RAR5 goes through 7-Zip-JBinding with an ExtractCallback.
 */
package com.jalbero.mobileplatform.filebrowser;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.sf.sevenzipjbinding.ArchiveFormat;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipNativeInitializationException;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

/**
 * 解压缩文件
 */
public class DecompressionFile {
	private static final String TAG = "RARUtil";

	/**
	 * 确认解压目标位于输出目录之内
	 */
	static File requireInside(File baseDir, File target) throws IOException {
		// An empty base path is taken as the filesystem root. Canonical paths resolve ".." and
		// links, and the trailing separator stops a sibling from matching. With base /data/out,
		// /data/out/a passes, while /data/out/../x (that is /data/x) and /data/outx fail. The
		// unchanged target is returned so callers can chain the call.
		File base = baseDir.getPath().isEmpty() ? new File(File.separator) : baseDir;
		String basePath = base.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target dir: " + target.getPath());
		}
		return target;
	}

	/**
	 * unCompressed 7zip
	 */
	public static void unCompress7Zip(File zippedFile, File outputDir) throws IOException {
		SevenZFile sevenZFile = null;

		if (zippedFile == null || !zippedFile.exists()) {
			throw new RuntimeException("Invalid outputDir:" + outputDir);
		}


		if (outputDir == null || !outputDir.exists() || !outputDir.isDirectory()) {
			// make the output dir
			outputDir.mkdirs();

		}

		sevenZFile = new SevenZFile(zippedFile);
		try {


		SevenZArchiveEntry entry;
		while ((entry = sevenZFile.getNextEntry()) != null) {
			String entryFileName = entry.getName();
			requireInside(outputDir, new File(outputDir, entryFileName));

			if (entry.isDirectory()) {
				new File(outputDir, entryFileName).mkdirs();
				continue;
			}

			// The directory part of the entry name is split on File.separator and created before
			// the file is written.
			int index = entryFileName.lastIndexOf(File.separator);
			String subPath = "";
			if (index != -1) {
				subPath = entryFileName.substring(0, index);
			}

			File path = requireInside(outputDir, new File(outputDir, subPath));
			if (!path.exists() || !path.isDirectory()) {
				path.mkdirs();

			}

			OutputStream out = null;
			// write file content
			File outputFile = new File(outputDir, entryFileName);
			try {
				out = new FileOutputStream(outputFile);


				int bufferSize = 2 * 1024;
				byte[] fileBuffer = new byte[bufferSize];
				int readLen;
				// read returns bytes of the current entry only and gives -1 at its end.
				while ((readLen = sevenZFile.read(fileBuffer)) != -1) {

					out.write(fileBuffer, 0, readLen);

				}

				out.flush();
				out.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					out.flush();
					out.close();
				}
			}
		}
		} finally {
			sevenZFile.close();
		}
	}

	/**
	 * unCompressed zip
	 * @throws Exception 
	 */
	public static void unCompressZip(String FilePath,String toPath) throws Exception {
		// Entry names are appended to this prefix, so "a/b.txt" becomes toPath/a/b.txt.
		String saveDirPath =  toPath+"/";
		// Entry names are decoded with the charset name from EncodeUntil.getEncode.
		// Charset.forName throws if that name is unsupported.
		String charset = EncodeUntil.getEncode(FilePath,true);
		FileInputStream fis = new FileInputStream(FilePath);
		ZipInputStream zip = new ZipInputStream(fis, Charset.forName(charset));//声明一个ZIP解压缩流
		try {
		ZipEntry zipEntry = zip.getNextEntry();//获取ZIP内部的文件 对于每个文件来说都是一个ZIPEntry  
		int buffer = 1024*1024;
		byte []buf = new byte[buffer];
		while(zipEntry !=null) 
		{
			if (!zipEntry.isDirectory()) { 
				String zipfileName = zipEntry.getName();
				File baseDirectory = new File(saveDirPath);
				requireInside(baseDirectory, new File(saveDirPath+zipfileName));
				File saveDirectory = new File(saveDirPath);
				if(zipfileName.contains("/")){
					saveDirectory = requireInside(baseDirectory, new File(saveDirPath+"/"+zipfileName.substring(0,zipfileName.lastIndexOf("/"))));
					if(!saveDirectory.exists()) { 
						saveDirectory.mkdirs();  
					} 
				}
				File saveFile = new File(saveDirPath+zipfileName); 
				if(!saveDirectory.exists()) { 
					saveDirectory.mkdirs();  
				} 
				// An existing file is overwritten, because FileOutputStream truncates it.
				if (!saveFile.exists()) {     
					saveFile.createNewFile();  
				} 
				FileOutputStream out = new FileOutputStream(saveFile);
				try {
				int len = 0; 
				while((len=zip.read(buf))>0) 
				{ 
					out.write(buf,0,len); 
				} 
				} finally {
					out.close(); 
				}
			}else  
			{  
				// A directory entry name ends in "/", so cutting at the last "/" gives its path:
				// "a/b/" becomes toPath/a/b.
				String zipfile = ""+zipEntry.getName();
				zipfile = saveDirPath+zipfile.substring(0,zipfile.lastIndexOf("/"));
				File saveDirectory = requireInside(new File(saveDirPath), new File(zipfile));
				if( !saveDirectory.exists() ) { 
					saveDirectory.mkdirs(); 
				}	
			}
			
			zipEntry=zip.getNextEntry();
		}
		
		} finally {
			zip.close();
		}
	}

	public static void unCompressRar(File zippedFile, String outputDir)
			throws RarException, IOException, Exception {
		Archive archive = null;
		FileOutputStream fos = null;
		FileHeader fileHeader = null;
		try{
			archive = new Archive(zippedFile);

			fileHeader = archive.nextFileHeader();

			while(fileHeader != null)
			{
				// Names are trimmed and backslashes become "/", so an entry stored as dir\f.txt is
				// written to outputDir/dir/f.txt.
				String entryFileNameTmp = fileHeader.isUnicode() ? fileHeader.getFileNameW().trim():fileHeader.getFileNameString().trim();
				String entryFileName = entryFileNameTmp.replaceAll("\\\\","/");

				File entryFile = requireInside(new File(outputDir+"/"), new File(outputDir+"/"+entryFileName));



				if(fileHeader.isDirectory()){
					//create directory
					entryFile.mkdirs();
				}else{
					//create file
					File pf = entryFile.getParentFile();
					if(pf != null && !pf.exists()){
						pf.mkdirs();
					}
					// fos lives in the outer variable so the finally block closes it if
					// extractFile throws.
					fos = new FileOutputStream(entryFile);

					archive.extractFile(fileHeader, fos);
					fos.close();
				}
				fileHeader = archive.nextFileHeader();
			}
			archive.close();
		} catch(Exception e){
			throw e;
		}finally{
			try {
				if(fos!=null){
					fos.close();
				}
				if(archive!=null){
					archive.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Counts every entry, directories included, by walking the stream without reading any
	 * contents.
	 */
	private static int GetZIPFileCount(String filePath)throws Exception{
		String charset = EncodeUntil.getEncode(filePath,true);
		FileInputStream fis = new FileInputStream(filePath);
		int countZip=0;
		ZipInputStream zip = new ZipInputStream(fis, Charset.forName(charset));//声明一个ZIP解压缩流
		ZipEntry zipEntry = zip.getNextEntry();//获取ZIP内部的文件 对于每个文件来说都是一个ZIPEntry  
		while(zipEntry !=null) 
		{
			countZip++;
			zipEntry = zip.getNextEntry();
		}
		zip.close();
		return countZip;
	}
	/**
	 * Integer percentage. TotalSize 3 gives 33 per step, so currentSize 2 gives 66, and equal
	 * sizes give 100. TotalSize 0 throws ArithmeticException.
	 */
	public static int GetFileUnProgress(int TotalSize,int currentSize){
		int percent = 100/TotalSize;
		if(TotalSize != currentSize){
			// 100L makes the product a long. With currentSize 30,000,000 and TotalSize 60,000,000,
			// the int product would overflow, while the long form gives 50.
			percent = (int) (100L*currentSize/TotalSize);
		}else{
			percent=100;
		}
		return percent;
	}

	/**
	 * 解压RAR5文件
	 * @param inFile 压缩文件
	 * @param target 目标目录
	 * @return 解压保存路径
	 * @throws IOException IO异常
	 * @throws SevenZipNativeInitializationException SevenZipJBinding异常
	 */
	public static String unRar5(File inFile, String target) throws IOException, SevenZipNativeInitializationException {
		// The native library is initialised on every call, before the archive is opened.
		SevenZip.initSevenZipFromPlatformJAR();//初始化SevenZipJBinding本地库
		RandomAccessFile raFile = new RandomAccessFile(inFile, "r");
		IInArchive archive = null;
		try {
		archive = SevenZip.openInArchive(ArchiveFormat.RAR5,
				new RandomAccessFileInStream(raFile));

		int numberOfItems = archive.getNumberOfItems();
		// prepare item indices you want to unpack
		int[] itemsIndex = new int[numberOfItems];
		for (int i = 0; i < numberOfItems; i++) {
			itemsIndex[i] = i;
		}
		ExtractCallback callback = new ExtractCallback(archive, target);
		// false turns test mode off, so every item is written out through the callback into
		// target.
		archive.extract(itemsIndex, false, callback);
		return callback.getSavePath();
		} finally {
			if (archive != null) {
				archive.close();
			}
			// raFile is closed after the archive on both the success and failure paths, including
			// when openInArchive throws.
			raFile.close();
		}
	}
}
