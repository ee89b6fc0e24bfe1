/*
 * Draws a rotated, tiled text watermark over a fixed background tint: the labels repeat in
 * staggered rows that span the bounds' diagonal, and each group of labels is stacked vertically.
 * setAlpha and setColorFilter do nothing, so alpha and color come only from the constructor.
 */
package com.jalbero.mobileplatform.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

public class WaterMarkBg extends Drawable {

	private List<String> labels;
	private Context context;
	private Paint paint = new Paint();
	private long degress;
	private int fontSize;
	private int alpha;
	private int color;

	public WaterMarkBg(Context context, List<String> labels, long degress, int fontSize, int alpha, int color) {
		this.labels = labels;
		this.context = context;
		this.degress = degress;
		this.fontSize = fontSize;
		this.alpha = alpha;
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas) {
		int width = getBounds().right;
		int height = getBounds().bottom;
		// Rows run out to the diagonal so that the rotated grid still covers the corners. For
		// example, 300x400 bounds give a diagonal of 500, so spaceY is 50 and rows fall at y 50,
		// 180, 310 and 440.
		int diagonalLength = (int) Math.sqrt(width * width + height * height);
		canvas.drawColor(Color.parseColor("#40F3F5F9"));//绘制颜色底色
		paint.setColor(color);//设置画笔的颜色
		paint.setAlpha(alpha);
		paint.setAntiAlias(true);
		paint.setTextSize(sp2px(context, fontSize));
		canvas.save();
		canvas.rotate(degress);//沿坐标原点顺时针旋转degress度
		float x;
		int y;
		int spaceY = diagonalLength / 10;//文字的间隔
		int line = 0;
		// labels must not be empty, because get(0) throws on an empty list.
		float labelWidth = paint.measureText(labels.get(0));//得到传过来的文字的宽度
		for(int i = 0; i<labels.size(); i++ ) {
			if(paint.measureText(labels.get(i)) > labelWidth) {
				labelWidth = paint.measureText(labels.get(i));//取最宽的文字宽度
			}
		}
		for(y = spaceY; y <= diagonalLength; y += (spaceY + 80)) {
			// Each row starts at -width so the rotated text also fills the left side. Odd rows
			// shift by one label width, and cells step two widths apart, which forms a
			// checkerboard.
			x = -width;
			// 奇数行错开一个文字宽度
			for(x += labelWidth * (line++ % 2); x < width; x += (2f * labelWidth)) {
				int spaceLine = 0;
				for(String label: labels) {
					canvas.drawText(label, x, y + spaceLine, paint);
					spaceLine += fontSize * 3;
				}
			}
		}
		canvas.restore();
	}

	public static int sp2px(Context context, final float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// For example, 14 sp at a scaledDensity of 2.0 gives 28.5, which the int cast truncates to
		// 28.
		return (int) (spValue * fontScale + 0.5f);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

}
