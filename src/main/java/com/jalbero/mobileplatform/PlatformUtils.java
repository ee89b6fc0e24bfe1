/*
 * Stateless static helpers for MD5 hashing, file deletion and copying, AES string encryption, and
 * small byte and display conversions. deletePath picks deleteFile or deleteDirectory, and
 * deleteDirectory calls itself for each subdirectory. encryptAes and decryptAes share the same key
 * rules, cipher mode and IV, so one reverses the other.
 */
package com.jalbero.mobileplatform;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PlatformUtils
{
	/**
	 * 得到data的md5 hex
	 * */
	public static String md5Hex(byte[] data)
	{
		// Lookup table mapping each 4-bit value to its lowercase hex character.
		char hexDigits[] =
		{
				'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
		};
		
		try
		{
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(data);

			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			// An MD5 digest is 16 bytes, so the loop covers the whole digest and fills all 32
			// chars; each byte gives its high nibble then its low nibble, e.g. 0xA5 gives "a5".
			for (int i = 0; i < 16; i++)
			{
				byte byte0 = md[i];
				// The shift sign-extends negative bytes, but the & 0xf keeps only the high nibble,
				// so the index always stays in 0..15.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}

		// Reached only if MD5 is unavailable, in which case callers get null.
		return null;
	}
	
	/**
	 * 删除文件或文件夹
	 * */
	public static boolean deletePath(String path)
	{
		Boolean bool = false;
		File file = new File(path);
		// A missing path yields false rather than an error.
		if (!file.exists())
			return bool;
		else
		{
			if (file.isFile())
				return deleteFile(path);
			else
				return deleteDirectory(path);
		}
	}

	/**
	 * 删除文件
	 * */
	public static boolean deleteFile(String filepath)
	{
		Boolean bool = false;
		File file = new File(filepath);

		if (file.isFile() && file.exists())
		{
			bool = file.delete();
		}

		return bool;
	}
	
	/**
	 * 删除文件夹
	 * */
	static boolean deleteDirectory(String dir)
	{
		boolean bool = false;
		// 如果dir不以文件分隔符结尾，补充
		if (!dir.endsWith(File.separator))
		{
			dir = dir + File.separator;
		}
		File dirFile = new File(dir);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if ((!dirFile.exists()) || (!dirFile.isDirectory()))
		{
			return bool;
		}
		bool = true;
		File[] files = dirFile.listFiles();
		// listFiles returns null when the directory cannot be read, and this is treated as a
		// failure.
		if (files == null)
			return false;
		// 删除文件夹下的所有文件(包括子目录)
		for (int i = 0; i < files.length; i++)
		{
			// 删除子文件
			if (files[i].isFile())
			{
				bool = deleteFile(files[i].getAbsolutePath());
				// Deletion stops at the first child that cannot be removed; children already
				// deleted stay deleted.
				if (!bool)
					break;
			} else
			{
				bool = deleteDirectory(files[i].getAbsolutePath());
				if (!bool)
					break;
			}
		}
		if (!bool)
		{
			return false;
		}
		// 删除当前目录
		if (dirFile.delete())
		{
			return true;
		} else
		{
			return false;
		}
	}
	
	/**
	 * Copies the whole source into targetFile, creating or truncating it, with one channel
	 * transfer; returns false on any I/O failure, including one while closing.
	 */
	public static Boolean copyFile(File sourceFile, File targetFile)
	{
		FileInputStream input = null;
		FileOutputStream output = null;
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try
		{
			input = new FileInputStream(sourceFile);
			output = new FileOutputStream(targetFile);
			inputChannel = input.getChannel();
			outputChannel = output.getChannel();
			inputChannel.transferTo(0, inputChannel.size(), outputChannel);
		} catch (IOException e1)
		{
			e1.printStackTrace();
			return false;
		} finally
		{
			try
			{
				if (input != null)
					input.close();
				if (inputChannel != null)
					inputChannel.close();
				if (output != null)
					output.close();
				if (outputChannel != null)
					outputChannel.close();
			} catch (IOException e)
			{
				e.printStackTrace();
				// A return inside finally replaces the earlier result, so a close failure yields
				// false even after a successful copy.
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Encrypts content with AES/CBC/PKCS5 and returns Base64 text; a null key or one that is not
	 * exactly 16 chars returns an empty string, while cipher errors propagate as exceptions.
	 */
	public static String encryptAes(String content, String key) throws Exception
	{
		if (key == null)
		{
			return "";
		}
		
		if (key.length() != 16)
		{
			return "";
		}
		byte[] raw = key.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
		// Fixed IV string; decryptAes uses the same one, so it can reverse this output.
		IvParameterSpec iv = new IvParameterSpec("4132436405560738".getBytes());// 使用CBC模式，需要一个向量iv
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		byte[] encrypted = cipher.doFinal(content.getBytes());
		// Base64.DEFAULT inserts line breaks into long output; decryptAes decodes with the same
		// flag.
		return Base64.encodeToString(encrypted, Base64.DEFAULT);// 此处使用BASE64做转码
	}

	/**
	 * Reverses encryptAes, but every failure (bad key, invalid Base64, wrong padding) is caught
	 * and returned as an empty string, which looks the same as an empty plaintext.
	 */
	public static String decryptAes(String text, String key)
			throws Exception
	{
		try
		{
			// 判断Key是否为空
			if (key == null)
			{
				return "";
			}
			// 判断Key是否为16位
			if (key.length() != 16)
			{
				return "";
			}
			byte[] raw = key.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec("4132436405560738".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] encrypted = Base64.decode(text, Base64.DEFAULT);// 先用base64解码
			try
			{
				byte[] original = cipher.doFinal(encrypted);
				String originalString = new String(original);
				return originalString;
			} catch (Exception e)
			{
				e.printStackTrace();
				return "";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	public static int dpToPx(Context context, float dp)
	{
		// Scales by screen density and adds 0.5 before truncating, which rounds to nearest:
		// density 2.0 and 10.3 dp give 21.1, so 21.
		return (int)(context.getResources().getDisplayMetrics().density * dp + 0.5F);
	}
	
	public static long readUnsignedIntLe(byte[] buffer, int offset)
	{
        long r;
        // Byte 0 is least significant, and each byte is masked as a long to drop sign extension:
        // bytes 01 02 00 00 read as 513, and a byte 0xFF counts as 255, not -1.
        r = (buffer[offset + 0] & 0xFFl) |
            ((buffer[offset + 1] & 0xFFl) << 8) |
            ((buffer[offset + 2] & 0xFFl) << 16) |
            ((buffer[offset + 3] & 0xFFl) << 24);
        return r & 0xFFFFFFFFl;
    }
	
	/**
	 * Shows a message with one confirm button; a null context does nothing, a null msg is shown as
	 * a placeholder, and any exception while building or showing is swallowed.
	 */
	public static void showAlert(Context context, String msg)
	{
		if (null == context)
		{
			return;
		}
		
		try
		{
			if (null == msg)
			{
				msg = "Msg NULL";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(msg);
			builder.setPositiveButton("确认", null);
			builder.show();
		} catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Needs at least four bytes; each is masked with 0xff, so a byte of -1 prints as 255.
	 */
	public static String formatIpv4(byte[] address)
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append(address[0] & 0xff).append('.').append(address[1] & 0xff)
    	.append('.').append(address[2] & 0xff).append('.').append(address[3] & 0xff);
    	return sb.toString();
    }
}
