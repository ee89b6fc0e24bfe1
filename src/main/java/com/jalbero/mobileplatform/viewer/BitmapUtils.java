/*
 * Decodes an image resource or file in two passes. A bounds-only pass reads its size,
 * calculateInSampleSize picks a subsampling factor, and a second pass decodes the reduced pixels.
 * The result then goes through createScaleBitmap, which resizes it to exactly the requested size
 * only when the factor is odd.
 */
package com.jalbero.mobileplatform.viewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class BitmapUtils
{

	private static int calculateInSampleSize(final BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		// 在保证解析出的bitmap宽高分别大于目标尺寸宽高的前提下，取可能的inSampleSize的最大值
		int inSampleSize = 1;
		// Picks the smaller of the two rounded ratios. For example, a 4000x3000 source with a
		// 1000x1000 request gives widthRatio 4 and heightRatio 3, so the factor is 3. A source no
		// larger than the request keeps 1.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);
			inSampleSize = (heightRatio < widthRatio ? heightRatio : widthRatio);
		}
		
		return inSampleSize;
	}

	/**
	 * Odd factors, including 1, are scaled to exactly w x h, and the source is recycled when a new
	 * bitmap came back. For example, a factor of 1 stretches a small image up to the request. Even
	 * factors return the decoded bitmap at whatever size the decoder produced.
	 */
	private static Bitmap createScaleBitmap(Bitmap bitmap, int w, int h, int inSampleSize){
		Bitmap newBM = null;

		if(inSampleSize%2 != 0){
			newBM = Bitmap.createScaledBitmap(bitmap, w, h, true);
			if(bitmap != newBM) bitmap.recycle();
		}else {
			newBM = bitmap;
		}
		
		return newBM;
	}
	
	
	/**
	 * 根据需求的宽和高以及图片实际的宽和高计算SampleSize
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// 只解析图片边沿，获取宽高
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decoder fills only outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeResource(res, resId, options);
		// 计算缩放比
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// 完整解析图片返回bitmap
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
		// 再次设定目标宽高重新适配
		bitmap = createScaleBitmap(bitmap, reqWidth, reqHeight, options.inSampleSize);

		return bitmap;
	}




	/**
	 * Same two-pass flow as the resource variant, reading from a file path. A failed decode
	 * returns null without scaling.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {  
		// First decode with inJustDecodeBounds=true to check dimensions  
		final BitmapFactory.Options options = new BitmapFactory.Options();
		//用于向解码器请求标题信息，但不为分配存储空间图像到堆的图像数据
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize (被清除的比率）
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		Log.i("whd", "options inSampleSize:"+options.inSampleSize);
		//inJustDecodeBounds设置为false成真正的图片解码
		options.inJustDecodeBounds = false;

		// Asks for 32-bit pixels and sets the purgeable and shareable flags on the full decode.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;//同时设置才会有效(which mean allow GC)  
		options.inInputShareable = true;//当系统内存不够时候图片自动被回收  



		Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
		if(bitmap == null) {
			Log.i("whd", "BitmapFactory.decodeFile is Null");
			return bitmap;
		}else {
			bitmap = createScaleBitmap(bitmap, reqWidth, reqHeight, options.inSampleSize);
		}

		return bitmap;
	}

}
