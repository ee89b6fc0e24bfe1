/*
 * Computes MD5 digests of longs, strings, streams and byte arrays and renders each as lowercase
 * hex; every overload ends in encodeToHexString, and failures yield an empty string or null
 * depending on the overload.
 */
package com.jalbero.mobileplatform;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class MD5Util
{
  public static String md5Encode(Long nl)
  {
    String ret = "";
    if (nl == null) {
      return ret;
    }
    String str = Long.toString(nl.longValue());
    ret = md5Encode(str);
    return ret;
  }

  public static String md5Encode(String str)
  {
    if ((str == null) || ("".equals(str))) {
      return "";
    }
    // Each char is narrowed to its low 8 bits, so the input is hashed byte for byte only for
    // characters up to 0xFF; null or empty input returns an empty string without hashing.
    char[] charArray = str.toCharArray();
    byte[] byteArray = new byte[charArray.length];

    for (int i = 0; i < charArray.length; i++) {
      byteArray[i] = (byte)charArray[i];
    }
    byte[] md5Bytes;
    try
    {
      md5Bytes = MessageDigest.getInstance("MD5").digest(byteArray);
    } catch (Exception e) {
      return "";
    }
    return encodeToHexString(md5Bytes);
  }

  public static String md5Encode(InputStream in)
  {
    // File streams go through the channel-based reader, while other streams are read in 1 KB
    // chunks until read returns 0 or -1; the stream is not closed here, and null is returned on
    // any error.
    if ((in instanceof FileInputStream))
    {
      return md5EncodeByNIO((FileInputStream)in);
    }
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      byte[] b = new byte[1024];
      while (true)
      {
        int i = in.read(b);
        if (i <= 0) break;
        messageDigest.update(b, 0, i);
      }
      return encodeToHexString(messageDigest.digest());
    } catch (Exception ex) {
    }
    return null;
  }

  public static String md5EncodeByNIO(FileInputStream fileInput)
  {
    try
    {
      FileChannel ch = fileInput.getChannel();
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      ByteBuffer byteBuffer = ByteBuffer.allocate(1024);

      int l;
      while ((l = ch.read(byteBuffer)) != -1)
      {
        ((Buffer) byteBuffer).flip();
        // After flip, the l bytes just read sit at the start of the backing array, so they are
        // hashed from offset 0 before clear readies the buffer for the next read.
        messageDigest.update(byteBuffer.array(), 0, l);
        ((Buffer) byteBuffer).clear();
      }
      return encodeToHexString(messageDigest.digest());
    }
    catch (Exception ex) {
    }
    return null;
  }

  public static String md5Encode(byte[] original)
  {
    try
    {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.update(original);
      return encodeToHexString(messageDigest.digest());
    } catch (Exception ex) {
    }
    return null;
  }

  private static String encodeToHexString(byte[] binaryData)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < binaryData.length; i++)
    {
      // Each byte yields exactly two hex digits, high nibble first, because masking with 0xF
      // removes the sign bits: byte 0xA5 gives a then 5, so a 16-byte MD5 digest becomes 32
      // characters.
      sb.append(Integer.toHexString(binaryData[i] >> 4 & 0xF));
      sb.append(Integer.toHexString(binaryData[i] & 0xF));
    }
    return sb.toString();
  }
}
