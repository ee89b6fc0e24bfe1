/*
 * Static helpers for an Android app: a dotted version-range check, path and extension parsing,
 * human-readable file sizes, date comparisons on "yyyy-MM-dd HH:mm:ss" text, file-type detection
 * from leading bytes, share flows and offline-time accounting. The share flows decrypt a file with
 * PrivacyZone into the cache directory "app_read" and hand it to an ACTION_SEND chooser through a
 * FileProvider URI on API 24 and later, or a plain file URI before that. decryptAndShareLdFile
 * adds a copy into "LDPath" and a second pass with lddf.Df. Each flow wipes its cache directory
 * first, so only the latest shared file survives there. State is shared through PlatformApp static
 * fields (shareFilePermission, curDecodePath, isOfflineModel) and platformConfig.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.jalbero.lddf;
import com.jalbero.mobileplatform.FilePermissions;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.LogoutDlg;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.viewer.ConfirmDialog;
import com.jalbero.mobileplatform.viewer.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件工具类
 *
 */
public class FileUtils {

	/**
	 * 判断版本号是否在最小版本与最大版本之间，版本格式如 xx.xx.xxxxxx.SC
	 */
	public static boolean isVersionInRange(String versionName, String minVersionName, String maxVersionName){
		// Any exception, such as a null minimum, fewer than three dotted parts or a non-numeric
		// part, is caught and leaves the result false. Only the first three parts are parsed, so a
		// trailing part like "SC" is ignored.
		boolean isMeet = false;
		try {
			// An empty maximum means no upper bound, and an empty current version ranks as the
			// lowest possible one.
			if (TextUtils.isEmpty(maxVersionName)) {
				maxVersionName = "99.99.999999.SC";
			}
			if (TextUtils.isEmpty(versionName)) {
				versionName = "00.00.000000.SC";
			}
			String[] minVersion = minVersionName.split("\\.");
			String[] maxVersion = maxVersionName.split("\\.");
			String[] curVersion = versionName.split("\\.");
			
			// The parts are compared in order, as one number: the major part decides alone when it
			// is strictly between the bounds' majors; e.g. "6.1.000100.SC" against minimum
			// "5.9.999999" is true. A part equal to its bound's hands the comparison on to the next.
			boolean isStartWith = Integer.valueOf(curVersion[0]) >= Integer.valueOf(minVersion[0]) && Integer.valueOf(curVersion[0]) <= Integer.valueOf(maxVersion[0]);
			boolean aboveMinTop = Integer.valueOf(curVersion[0]) > Integer.valueOf(minVersion[0]);
			boolean belowMaxTop = Integer.valueOf(curVersion[0]) < Integer.valueOf(maxVersion[0]);
			if(aboveMinTop && belowMaxTop){		//6.* 高于 5.*
				isMeet = true;
			}else{
				// When the major part sits on a bound, the minor part must also clear that bound.
				// Example: current "5.3.000100", minimum "5.2.000000", maximum "6.0.000000": the
				// major equals the minimum's, 3 >= 2 passes, and the major 5 < 6 already satisfies
				// the upper side.
				boolean isMiddle = (aboveMinTop || Integer.valueOf(curVersion[1]) >= Integer.valueOf(minVersion[1])) && (belowMaxTop || Integer.valueOf(curVersion[1]) <= Integer.valueOf(maxVersion[1]));
				boolean aboveMinMid = aboveMinTop || Integer.valueOf(curVersion[1]) > Integer.valueOf(minVersion[1]);
				boolean belowMaxMid = belowMaxTop || Integer.valueOf(curVersion[1]) < Integer.valueOf(maxVersion[1]);
				
				// The third part of the current version is padded to six digits when it has four
				// ("0101" becomes "010100"), and an eight-digit one keeps its last six ("12345678"
				// becomes "345678"). Bounds' third parts are used as given.
				String curVersionTemp = curVersion[2];
				if (curVersionTemp.length() == 4) {
					curVersionTemp += "00";
				}
				if (curVersionTemp.length() == 8) {	//增加低版本兼容
					curVersionTemp = curVersionTemp.substring(2, curVersionTemp.length());
				}
				// The third part only matters when both higher parts equal the bound they are
				// checked against; parsing it as an integer drops leading zeros.
				boolean isEnd = (aboveMinMid || Integer.valueOf(curVersionTemp) >= Integer.valueOf(minVersion[2])) && (belowMaxMid || Integer.valueOf(curVersionTemp) <= Integer.valueOf(maxVersion[2]));
				
				Log.d("---isVersionMeet", "betweenTop:" + isStartWith + ",betweenMid:" + isMiddle + ",betweenLow:" + isEnd);
				if(isStartWith && isMiddle && isEnd){
					isMeet = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isMeet;
	}
	
	
	
	public static String getFileName(String filePathString) {
		// Empty or null input returns "".
		String result = "";
		if (TextUtils.isEmpty(filePathString)) {
			return result;
		} else if (filePathString.contains("\\")) {
			result = filePathString.substring(
					filePathString.lastIndexOf("\\") + 1, filePathString.length());
		} else if (filePathString.contains("/")) {
			result = filePathString.substring(
					filePathString.lastIndexOf("/") + 1, filePathString.length());
		} else {
			// A bare name without any separator, such as "a.txt", yields this fixed placeholder,
			// not the name itself.
			result = "未知文件名";
		}
		return result;
	}

	public static String getFileExtension(String filePathString) {
		// Returned when there is no dot, when the dot lies only in a directory part
		// ("dir.v1/readme"), or when the path is null and the exception is caught. Only "/" is
		// treated as a separator here, and the extension keeps its case.
		String result = "unknow";
		try {
			if (filePathString.contains(".")) {
				if (filePathString.contains("/")) {
					filePathString = filePathString.substring(
							filePathString.lastIndexOf("/") + 1,
							filePathString.length());
				}
				if (filePathString.contains(".")) {
					result = filePathString.substring(
							filePathString.lastIndexOf(".") + 1,
							filePathString.length());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 格式化两位小数文件大小的显示形式
	 */
	public static String formatFileSizeString(String lenth) {
		try {
			// Anything from the last dot on is dropped before parsing, so "1536.7" becomes 1536
			// and prints "1.50 KB". Non-numeric text is caught and gives "0".
			Long size = Long.valueOf(lenth.contains(".") ? lenth.substring(0, lenth.lastIndexOf(".")) : lenth);
			if (size == 0) {
				return "0";
			} else if (size < 1024) {
				// "#.00" always prints two decimals: 512 gives "512.00 B", and 1536 / 1024 = 1.5
				// gives "1.50 KB".
				return new DecimalFormat("#.00").format(size) + " B";
			} else if (size < (1024 * 1024)) {
				return new DecimalFormat("#.00").format(size * 1.0 / 1024)
						+ " KB";
			} else if (size < (1024 * 1024 * 1024)) {
				return new DecimalFormat("#.00")
						.format(size * 1.0 / (1024 * 1024)) + " MB";
			} else if (size < (1024L * 1024 * 1024 * 1024)) {
				return new DecimalFormat("#.00")
						.format(size * 1.0 / (1024 * 1024 * 1024)) + " GB";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for sizes of 1024 GB and above, and after a parse failure.
		return "0";

	}

	/**
	 * 格式化两位小数文件大小的显示形式
	 */
	public static String formatFileSize(long size) {
		// Same scale as formatFileSizeString, applied to a numeric byte count; 3 * 1024 * 1024
		// gives "3.00 MB", and sizes of 1024 GB or more give "0".
		if (size == 0) {
			return "0";
		} else if (size < 1024) {
			return new DecimalFormat("#.00").format(size) + " B";
		} else if (size < (1024 * 1024)) {
			return new DecimalFormat("#.00").format((size * 1.0) / 1024)
					+ " KB";
		} else if (size < (1024 * 1024 * 1024)) {
			return new DecimalFormat("#.00").format(size * 1.0 / (1024 * 1024))
					+ " MB";
		} else if (size < (1024L * 1024 * 1024 * 1024)) {
			return new DecimalFormat("#.00")
					.format(size * 1.0 / (1024 * 1024 * 1024)) + " GB";
		}
		return "0";
	}

	/**
	 * 判断时间点字符串是否在当前时间之前
	 */
	public static long isDateBeforeNow(String expireDate) throws ParseException {
		// Returns -1 when the parsed time is strictly earlier than now and 0 otherwise, so a time
		// equal to now counts as not before. The text is read in the device's default time zone,
		// and a malformed string throws ParseException to the caller.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date now = new Date(System.currentTimeMillis());
		Date fDate = dateFormat.parse(expireDate);

		if (fDate.getTime() < now.getTime()) {
			return -1;
		}
		return 0;
	}

	/**
	 * 计算开始时间到到期时间的毫秒差
	 */
	public static long getTimeDifference(String startDate, String expireDate) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date(System.currentTimeMillis());
		Date sDate = dateFormat.parse(startDate);
		Date eDate = dateFormat.parse(expireDate);
		
		long sTime = sDate.getTime();
		long eTime = eDate.getTime();
		
		// Expiry is tested before ordering, so an already-expired pair returns -1 even when its
		// expiry also precedes its start.
		if (eTime < now.getTime()) {
			return -1;	//离线模式已到期
		} else if(eTime < sTime) {
			return -2;	//时间异常
		}
		// The span is measured from the start time, not from now. A start one hour before a future
		// expiry returns 3,600,000.
		return eTime - sTime;	//离线模式剩余时间
	}
	
	/**
	 * 计算天数差
	 */
	public static int getDaysBetweenStrings(String start, String end){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date very_first_date = null;
		Date second_date = null;
		
		try {
			// A parse failure is only printed; the unparsed date stays null and is still passed to
			// getDaysBetween.
			very_first_date = dateFormat.parse(start);
			second_date = dateFormat.parse(end);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return getDaysBetween(very_first_date, second_date);
	}
	
	/**
	 * 计算天数差
	 * @param from   新开始时间
	 * @param to    到期时间
	 */
	public static int getDaysBetween(Date from, Date to) {
		// Both dates are cut to local midnight so only calendar days count: 23:59 on one day to
		// 00:01 the next gives 1. The result is negative when to precedes from.
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(from);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(to);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		// Millisecond difference divided by 86,400,000 with integer division, then narrowed to
		// int.
		return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime()
				.getTime()) / (1000 * 60 * 60 * 24));
	}

	public static String getAppVersionName(Context context) {
		// Stays "" when the package manager cannot find this package.
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	

	public static String getFileTypeByPath(String filePath) {
	    // An exact match on the 20-character header comes first. Otherwise every key is tried as a
	    // prefix, which is how the shorter keys match. HashMap order is unspecified, so if several
	    // prefixes fit, which one wins is not fixed.
	    String header = getFileHeaderHex(filePath);
	    String type = signatureToExtension.get(header);
	    if (type == null && header != null) {
	        for (Map.Entry<String, String> entry : signatureToExtension.entrySet()) {
	            if (header.startsWith(entry.getKey())) {
	                return entry.getValue();
	            }
	        }
	    }
	    return type;
	}
	
	public static String getFileHeaderHex(String filePath) {
		String fileHeader = null;
		
		File mFile = new File(filePath);
        FileInputStream is = null;
        // Files shorter than 11 bytes, or missing, get the text "null", which the signature table
        // maps to a null type.
        if (mFile.exists() && mFile.length() >= 11) {
            try {
            	is = new FileInputStream(mFile);
    			byte[] b = new byte[10];
                // Ten bytes give a 20-character hex string, the length of the full-size keys in
                // signatureToExtension; bytesToHex returns upper case, so it is lowered to match
                // the keys.
                is.read(b, 0, b.length);
                fileHeader = bytesToHex(b).toLowerCase();
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
            	if(is != null){
            		try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
            	}
            }
            
            Logger.info("---文件头", "value:" + fileHeader);
        }else{
        	fileHeader = "null";
        }
		return fileHeader;
	}

	/**
	 * Maps the hex of a file's leading bytes to an extension. Keys are compared as exact strings,
	 * or as prefixes of the header when no exact key matches.
	 */
	private static final HashMap<String, String> signatureToExtension = new HashMap<String, String>();
	static {
	    signatureToExtension.put("ffd8ffe000104a464946", "jpg");
	    signatureToExtension.put("89504e470d0a1a0a0000", "png");
	    signatureToExtension.put("47494638396126026f01", "gif");
	    signatureToExtension.put("49492a00227105008037", "tif");
	    signatureToExtension.put("424d228c010000000000", "bmp");
	    signatureToExtension.put("424d8240090000000000", "bmp");
	    signatureToExtension.put("424d8e1b030000000000", "bmp");
	    signatureToExtension.put("41433130313500000000", "dwg");
	    signatureToExtension.put("3c21444f435459504520", "html");
	    signatureToExtension.put("3c21646f637479706520", "htm");
	    signatureToExtension.put("48544d4c207b0d0a0942", "css");
	    signatureToExtension.put("696b2e71623d696b2e71", "js");
	    signatureToExtension.put("7b5c727466315c616e73", "rtf");
	    signatureToExtension.put("38425053000100000000", "psd");
	    signatureToExtension.put("46726f6d3a203d3f6762", "eml");
	    signatureToExtension.put("d0cf11e0a1b11ae10000", "doc");
	    // Putting a key that is already present replaces its value, so this key ends up with the
	    // value of its last put further down the block.
	    signatureToExtension.put("d0cf11e0a1b11ae10000", "vsd");
	    signatureToExtension.put("5374616e64617264204a", "mdb");
	    signatureToExtension.put("252150532d41646f6265", "ps");
	    signatureToExtension.put("255044462d312e350d0a", "pdf");
	    signatureToExtension.put("2e524d46000000120001", "rmvb");
	    signatureToExtension.put("464c5601050000000900", "flv");
	    signatureToExtension.put("00000020667479706d70", "mp4");
	    signatureToExtension.put("49443303000000002176", "mp3");
	    signatureToExtension.put("000001ba210001000180", "mpg");
	    signatureToExtension.put("3026b2758e66cf11a6d9", "wmv");
	    signatureToExtension.put("52494646e27807005741", "wav");
	    signatureToExtension.put("52494646d07d60074156", "avi");
	    signatureToExtension.put("4d546864000000060001", "mid");
	    signatureToExtension.put("504b0304140000000800", "zip");
	    signatureToExtension.put("526172211a0700cf9073", "rar");
	    signatureToExtension.put("235468697320636f6e66", "ini");
	    signatureToExtension.put("504b03040a0000000000", "docx");
	    signatureToExtension.put("4d5a9000030000000400", "exe");
	    signatureToExtension.put("3c25402070616765206c", "jsp");
	    signatureToExtension.put("4d616e69666573742d56", "mf");
	    signatureToExtension.put("3c3f786d6c2076657273", "xml");
	    signatureToExtension.put("494e5345525420494e54", "sql");
	    signatureToExtension.put("7061636b616765207765", "java");
	    signatureToExtension.put("406563686f206f66660d", "bat");
	    signatureToExtension.put("1f8b0800000000000000", "gz");
	    signatureToExtension.put("6c6f67346a2e726f6f74", "properties");
	    signatureToExtension.put("cafebabe0000002e0041", "class");
	    signatureToExtension.put("49545346030000006000", "chm");
	    signatureToExtension.put("04000000010000001300", "mxp");
	    signatureToExtension.put("504b0304140006000800", "docx");
	    signatureToExtension.put("d0cf11e0a1b11ae10000", "wps");
	    signatureToExtension.put("6431303a637265617465", "torrent");
	    // Keys shorter than 20 characters can never equal a full header and match only through the
	    // prefix loop in getFileTypeByPath.
	    signatureToExtension.put("6d6f6f76", "mov");
	    signatureToExtension.put("ff575043", "wpd");
	    signatureToExtension.put("cfad12fec5fd746f", "dbx");
	    signatureToExtension.put("2142444e", "pst");
	    signatureToExtension.put("ac9ebd8f", "qdf");
	    signatureToExtension.put("e3828596", "pwl");
	    signatureToExtension.put("2e7261fd", "ram");
	    // Pairs with the "null" text from getFileHeaderHex, so a short or missing file resolves to
	    // null by exact lookup instead of falling into the prefix loop.
	    signatureToExtension.put("null", null);
	}

	/**
     * 字节数组转为大写十六进制字符串，数组为空时返回null
     */
    private static String bytesToHex(byte[] src) {
        // Each byte is masked with 0xFF so negative bytes give two hex digits rather than a
        // sign-extended value, and a single digit is padded with a leading 0: byte 0x0A gives
        // "0A".
        StringBuilder stringBuilder = new StringBuilder();
        String result = null;
        if (src != null && src.length > 0) {
        	String naHex = null;
            for (int i = 0; i < src.length; i++) {
            	naHex = Integer.toHexString(src[i] & 0xFF).toUpperCase();
                if (naHex.length() < 2){
                    stringBuilder.append(0);
                }
                stringBuilder.append(naHex);
            }
            result = stringBuilder.toString();
        }
        return result;
    }
    
	public static String getMimeType(File file) {
		// Falls back to the wildcard type when the file has no usable extension or the platform's
		// MimeTypeMap does not know it.
		String type = "*/*";
		String fName = getFileExtension(file);
		if (fName == null) {
			return type;
		}
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		type = mime.getMimeTypeFromExtension(fName);
		if (TextUtils.isEmpty(type)) {
			type = "*/*";
		}
		return type;
	}
	
	/**
	 * 获取扩展名，取得文件后缀名时将其转换为小写
	 */
	private static String getFileExtension(File file){
		// Returns null for a null, missing or directory file, a name ending in a dot, or a name
		// without a dot. Unlike the String overload, the file must exist and the extension is
		// lowered.
		if (file == null) {
			return null;
		}
		String suffix = null;
		
		if (file.exists() && !file.isDirectory()) {
			String fileName = file.getName();
			if (!"".equals(fileName) && !fileName.endsWith(".")) {
				int index = fileName.lastIndexOf(".");
				if (index != -1) {
					suffix = fileName.substring(index + 1).toLowerCase(Locale.US);
				}
			}
		}

		return suffix;
	}
	
	/*
	 * 比较日期字符串，第一个日期在第二个之后返回true，否则false
	 */
	public static boolean isFirstDateAfter(String first, String second) {
		// Equal times and parse failures both give false; only a strictly later first time gives
		// true.
		boolean temp = false;
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINESE);
		Date firstDate;
		Date secondDate;
		try {
			firstDate = df.parse(first);
			secondDate = df.parse(second);
		} catch (Exception e) {
			e.printStackTrace();
			return temp;
		}
		if (firstDate.getTime() > secondDate.getTime()) {
			temp = true;
		} else if (firstDate.getTime() < secondDate.getTime()) {
			temp = false;
		}
		return temp;
	}

	/**
	 * 弹出分享确认对话框，确认后分享 PlatformApp.curDecodePath 所指的文件
	 */
	public static void showShareDialog(final Context context) {
		// Without the share permission flag nothing is built, and curDecodePath is left as it is.
		if (!PlatformApp.shareFilePermission) { return; }

		// The listeners hold the context only weakly, though they still read strings through the
		// captured context.
		final WeakReference<Context> reference = new WeakReference<Context>(context);
		if (reference.get() != null) {
			final ConfirmDialog dialog = new ConfirmDialog(reference.get());
			dialog.setTitle(context.getString(R.string.note));
			dialog.setMessage(context.getString(R.string.shareNote));
			dialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					PlatformApp.curDecodePath = "";
				}
			});
			// The path is read from PlatformApp.curDecodePath when confirm is tapped, not when the
			// dialog is built. Cancel clears it.
			dialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					try {
						if (TextUtils.isEmpty(PlatformApp.curDecodePath)) {
							ToastUtil.show(reference.get(), context.getString(R.string.filePathError));
						}else {
							// 分享文件
							FileUtils.shareFile(reference.get(), PlatformApp.curDecodePath);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 分享文件
	 */
	public static void shareFile(Context context, String filePathString) {
		// An empty path only shows the path-error toast. The file is not checked for existence
		// before the URI is built.
		Uri uri = null;
		Intent intent = null;
		final WeakReference<Context> reference = new WeakReference<Context>(context);
		if (reference.get() != null) {
			if (TextUtils.isEmpty(filePathString)) {
				ToastUtil.show(reference.get(), context.getString(R.string.filePathError));
				return;
			}
			File file = new File(filePathString);
			
			// From API 24 the file goes out through a FileProvider whose authority is the package
			// name plus ".fileprovider", which must match the provider declared by the app;
			// earlier versions use a plain file URI.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				String authority = reference.get().getPackageName() + ".fileprovider";
				uri = FileProvider.getUriForFile(reference.get(), authority, file);
			}else {
				uri = Uri.fromFile(file);
			}

			String type = getMimeType(file);
			intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setType(type);
			// The grant flags let the receiving app open the content URI, which it could not read
			// otherwise.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			try {
				// Failures to start the chooser are only printed, so the caller gets no signal.
				reference.get().startActivity(Intent.createChooser(intent, reference.get().getString(R.string.shareDFile)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加密文件解密后分享
	 * @param filePathString  待解密文件路径
	 */
	public static void shareDecryptedFile(Context context, String filePathString) {
		// Every call empties and recreates the app_read cache directory, so a file shared by an
		// earlier call is deleted before the new one is decrypted.
		File readDir = new File(PlatformApp.getAppContext().getCacheDir().getPath() + "/app_read/");
		File oriFile = new File(filePathString);
		//删除缓存目录下的文件
		PlatformUtils.deletePath(readDir.toString());
		
		//判断目录是否存在，不存在则创建并修改权限
		if (!readDir.exists()) {
			readDir.mkdirs();	//注：创建缓存目录
			try {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					FilePermissions.chmod(readDir.toString(), "755");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		//创建一个指向目标文件路径的文件
		String destFilePathString = readDir.toString() + "/" + oriFile.getName();
		//解密文件
		int retval = PrivacyZone.jniDecryptFile(platformConfig.pFs, filePathString, destFilePathString);
		// The decrypted copy keeps the original file name and is made read-only with mode 444. Any
		// other return code shows the path-error toast and stops.
		if (retval == PrivacyZone.jniSuccess()) {
			try {
				FilePermissions.chmod(destFilePathString, "444");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			final WeakReference<Context> reference = new WeakReference<Context>(context);
			if (reference.get() != null) {
				ToastUtil.show(reference.get(), context.getString(R.string.filePathError));
			}
			return;
		}
		
		final WeakReference<Context> reference = new WeakReference<Context>(context);
		Uri uri = null;
		Intent intent = null;
		if (reference.get() != null) {
			if (TextUtils.isEmpty(filePathString)) {
				ToastUtil.show(reference.get(), context.getString(R.string.filePathError));
				return;
			} else {
				// 密级为-5时提示明文文件
				if(lddf.GetSecretLevel(destFilePathString) == -5){
					// A secret level of -5 on the decrypted copy shows the plaintext notice and
					// returns without sharing.
					final WeakReference<Context> reference1 = new WeakReference<Context>(context);
					if (reference1.get() != null) {
						ToastUtil.show(reference1.get(), context.getString(R.string.plaintextfile));
					}
					return;
				}
				
				// Sharing uses the same FileProvider and URI rules as shareFile, but with the
				// shareEFile chooser title.
				File file = new File(destFilePathString);
				
				if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N){
					String authority = reference.get().getPackageName() + ".fileprovider";
					uri = FileProvider.getUriForFile(reference.get(), authority, file);
				}else {
					uri = Uri.fromFile(file);
				}

				String type = getMimeType(file);
				intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setType(type);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				try {
					reference.get().startActivity(Intent.createChooser(intent, reference.get().getString(R.string.shareEFile)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 解密并调用文件分享
	 * @param filePathString 待解密的l*d文件路径
	 */
	public static void decryptAndShareLdFile(Context context, String filePathString) {
		// The first stage, decrypting into app_read, matches shareDecryptedFile. The result is
		// then copied into the LDPath cache directory and processed there.
		File readDir = new File(PlatformApp.getAppContext().getCacheDir().getPath() + "/app_read/");
		File oriFile = new File(filePathString);
		//删除缓存目录下的文件
		PlatformUtils.deletePath(readDir.toString());
		
		//判断目录是否存在，不存在则创建并修改权限
		if (!readDir.exists()) {
			readDir.mkdirs();	//注：创建缓存目录
			try {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					FilePermissions.chmod(readDir.toString(), "755");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		//创建一个指向目标文件路径的文件
		String destFilePathString = readDir.toString() + "/" + oriFile.getName();
		//解密文件
		int retval = PrivacyZone.jniDecryptFile(platformConfig.pFs, filePathString, destFilePathString);
		if (retval == PrivacyZone.jniSuccess()) {
			try {
				FilePermissions.chmod(destFilePathString, "444");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			final WeakReference<Context> reference = new WeakReference<Context>(context);
			if (reference.get() != null) {
				ToastUtil.show(reference.get(), context.getString(R.string.filePathError));
			}
			return;
		}
		
		final WeakReference<Context> reference = new WeakReference<Context>(context);
		if (reference.get() != null) {
			if (TextUtils.isEmpty(filePathString)) {
				ToastUtil.show(reference.get(), context.getString(R.string.filePathError));
				return;
			} else {
				// 以下创建文件目录
				File tempDir = new File(PlatformApp.getAppContext().getCacheDir().getPath() + "/LDPath/");
				// LDPath is also wiped each call; a failed mkdirs is only logged, and the copy
				// below then fails the existence check.
				PlatformUtils.deletePath(tempDir.toString());
				if (!tempDir.exists() && !tempDir.mkdirs()) {
					Logger.debug("---openLdFile:创建临时解密目录失败，会造成解密失败");
				}
				try {
					//修改特定目录的读写权限
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						FilePermissions.chmod(context.getCacheDir().getPath(), "755");
						FilePermissions.chmod(tempDir.toString(), "755");
					}
					
					// 目标地址
					File decryFile = new File(destFilePathString);
					File l2dFile = new File(tempDir.toString() + "/" + decryFile.getName());
					copyFile(decryFile.toString(), l2dFile.toString());
					// The copy is accepted only if it exists and has the same byte length as the
					// decrypted file; otherwise the path-error toast is shown.
					if (!l2dFile.exists() || l2dFile.length() != decryFile.length()) {
						ToastUtil.show(reference.get(), context.getString(R.string.filePathError));
						return;
					}

					// lddf.Df works on the LDPath copy. A return of 0 counts as success.
					if (lddf.Df(l2dFile.toString()) == 0) {	//PWD解密成功
						Uri uri = null;
						Intent intent = null;
						File file = new File(l2dFile.toString());
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
							String authority = reference.get().getPackageName() + ".fileprovider";
							uri = FileProvider.getUriForFile(reference.get(), authority, file);
						}else {
							uri = Uri.fromFile(file);
						}
						String type = getMimeType(file);
						intent = new Intent();
						intent.setAction(Intent.ACTION_SEND);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setType(type);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						try {
							reference.get().startActivity(Intent.createChooser(intent, reference.get().getString(R.string.shareDFile)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else {	//PWD解密失败，则直接分享该文件
						// When Df fails, the same LDPath copy is shared with the same title, so
						// either outcome hands out the file at that path.
						Uri uri = null;
						Intent intent = null;
						File file = new File(l2dFile.toString());
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
							String authority = reference.get().getPackageName() + ".fileprovider";
							uri = FileProvider.getUriForFile(reference.get(), authority, file);
						}else {
							uri = Uri.fromFile(file);
						}
						String type = getMimeType(file);
						intent = new Intent();
						intent.setAction(Intent.ACTION_SEND);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setType(type);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						intent.putExtra(Intent.EXTRA_STREAM, uri);
						try {
							reference.get().startActivity(Intent.createChooser(intent, reference.get().getString(R.string.shareDFile)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 源文件拷贝至指定目录
	 * @param oldPath 源文件目录
	 * @param newPath 目标文件目录
	 */
	public static void copyFile(String oldPath, String newPath) {   
	    try {   
	        // A missing source is skipped without any error; any I/O failure is printed and
	        // swallowed, so callers must check the target themselves.
	        int bytesum = 0;   
	        int byteread = 0;   
	        File oldfile = new File(oldPath);   
	        if (oldfile.exists()) { //文件存在时   
	            try (InputStream inStream = new FileInputStream(oldPath); //读入原文件   
	                 FileOutputStream fs = new FileOutputStream(newPath)) {
	                byte[] buffer = new byte[1024];
	                while ( (byteread = inStream.read(buffer)) != -1) {   
	                    // bytesum only counts copied bytes and is never returned.
	                    bytesum += byteread; //字节数 文件大小
	                    fs.write(buffer, 0, byteread);   
	                }   
	            }
	            
	        }
	    }catch (Exception e) {   
	        System.out.println("复制单个文件操作出错");   
	        e.printStackTrace(); 
	    }   
	}
	
	/**
	 * Only acts while PlatformApp.isOfflineModel is set. spSysDate, when given, is a millisecond
	 * time that replaces the device clock. A non-numeric value throws NumberFormatException to the
	 * caller.
	 */
	public static void checkOfflineTime(Context context, String spSysDate) {
		if (!PlatformApp.isOfflineModel) {
			return;
		}
		SoftReference<Context> cr = new SoftReference<Context>(context);
		long curTime = System.currentTimeMillis();
		if (spSysDate != null) {
			// The difference from the device clock is only logged; from here on the passed time
			// replaces it.
			long sysTimeM = Long.parseLong(spSysDate);		//传入的系统时间，单位毫秒
			long diff = sysTimeM - curTime;
			Logger.debug("---差值1", diff + "毫秒");
			curTime = sysTimeM;
		}
		// The stored start is kept per platformConfig.username; a stored 0 means no offline
		// session has been recorded yet.
		long oldTime = AppPrefs.getBeginOfflineMTime(cr.get(), platformConfig.username);

		// The first call in a session records the current time as the start, so its elapsed time
		// is 0 and the full offlineTime remains.
		if (oldTime == 0) {
			oldTime = curTime;
			AppPrefs.setBeginOfflineMTime(cr.get(), platformConfig.username, oldTime);
		}

		long diff = curTime - oldTime;
		// A current time earlier than the recorded start opens LogoutDlg as a new task with the
		// offline-time error message.
		if (diff < 0) {
			Logger.debug("---差值2", diff + "毫秒");
			Intent intent = new Intent(cr.get(), LogoutDlg.class);
			intent.putExtra("msg", cr.get().getString(R.string.offlineTimeError));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cr.get().startActivity(intent);
		} else {
			// Elapsed minutes use integer division. With offlineTime 120 and a start 5,400,000 ms
			// ago, passedTime is 90 and remainTime 30.
			long passedTime = diff / (1000 * 60);
			Logger.debug("---已经过去", passedTime + "分钟");
			long remainTime = platformConfig.offlineTime - passedTime;
			// The remaining minutes are stored before the check, so zero or negative values are
			// saved too.
			AppPrefs.setRemainOfflineMTime(cr.get(), platformConfig.username, remainTime);
			if (remainTime > 0) {
				Logger.debug("---剩余时间", remainTime + "分钟");
				// A positive remainder is sent as a local broadcast with the
				// UpdateReceiver.ACTION_OFFLINE action; zero or less opens LogoutDlg with the
				// not-enough message.
				Intent intent = new Intent(UpdateReceiver.ACTION_OFFLINE);
				intent.putExtra("remainOfflineTime", remainTime);
				LocalBroadcastManager.getInstance(cr.get()).sendBroadcast(intent);
			} else {
				Intent intent = new Intent(cr.get(), LogoutDlg.class);
				intent.putExtra("msg", cr.get().getString(R.string.offlineNotEnough));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				cr.get().startActivity(intent);
			}
		}
	}
}
