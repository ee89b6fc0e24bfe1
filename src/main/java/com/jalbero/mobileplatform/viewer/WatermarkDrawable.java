/*
 * Draws a tiled watermark: a translucent background fill, then the given lines of text repeated in
 * staggered rows and columns on a rotated canvas. Every draw call sets the paint from the color,
 * alpha and sp text size passed to the constructor. The canvas is saved before rotating and
 * restored afterwards, so the rotation does not carry over into later drawing on the same canvas.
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

// 绘制水印文字的Drawable
public class WatermarkDrawable extends Drawable {	
	private Paint			paint;			// 绘图的基本方法，此处是绘制文字和颜色
	private List<String>	texts; 			// 要绘制的文字
	private Context			context;		// 上下文
	private long angle;		       			// 倾斜的角度
	private int textSize;		 			// 绘制文字的大小
	private int alpha;		 				// 透明度
	private int color;		  				// 颜色
	
	//初始化
	public WatermarkDrawable(Context ctx, List<String> words, long angle, int textSize, int alpha, int color) {
		this.paint = new Paint();
		this.texts = words;
		this.context=ctx;
		this.angle=angle;
		this.textSize=textSize;
		this.alpha=alpha;
		this.color=color;
	}
	
	// Drawable的内容绘制
	@Override
	public void draw(Canvas canvas) {
		//得到当前画布的最右边和最下部
		int width=getBounds().right;
		int height=getBounds().bottom;
		canvas.drawColor(Color.parseColor("#40F3F5F9")); //背景色
        paint.setColor(color); // 画笔颜色
        paint.setAlpha(alpha); // 透明度
        paint.setAntiAlias(true); 
        paint.setTextSize(spToPx(context, textSize)); // 文字大小
		//save()当前值压入堆中，restore()弹出
        canvas.save();
		canvas.rotate(angle); // 文字倾斜的角度
		
        int y= height/10;
        int lineHeight=80;
        // Spacing is based on the width of the first string, so the list must not be empty. Rows
        // start at a tenth of the height and step by a tenth plus 80px: a height of 1000 gives
        // rows at 100, 280, 460, 640, 820 and 1000.
        float textWidth=paint.measureText(texts.get(0));
        
        float xInterval=2*textWidth; //每一列水印之间的间隔距离
        int yInterval = height/10+lineHeight; //每两行之间的间隔距离
        int line=0;

        // 一行一行的绘制文本
    	while (y <= height){ 
    		// Odd rows shift right by one text width and columns are two widths apart, which
    		// staggers the rows; x starts at minus the width so text is drawn past the left edge,
    		// where rotation about the origin can bring it into view.
    		float offset=line%2*textWidth;
            for (float x=-width+offset;x<width;x+=xInterval){
            	int txtOffset=0;
            	for(String t:texts){
            		canvas.drawText(t, x, y+txtOffset, paint);
            		txtOffset+=60; // 同一水印中各行文字的间距
            	}
            }
        	line++;
        	y += yInterval;	
    	}
		canvas.restore(); // 恢复到原来的状态
	}
	
	// 返回透明度类型
	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
	
	/**
	 * The alpha given here is ignored; transparency comes only from the value passed to the
	 * constructor.
	 */
	@Override
	// 不处理 Alpha
	public void setAlpha(int alpha) {
	}
	
	@Override
	// 不处理颜色过滤器
	public void setColorFilter(ColorFilter cf) {
		
	}
    // 根据手机的分辨率从 sp 的单位 转成为 px
    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15sp at a scaled density of
        // 1.5 gives 22.5 + 0.5 = 23.
        return (int) (sp * scale + 0.5f);
    }
}
