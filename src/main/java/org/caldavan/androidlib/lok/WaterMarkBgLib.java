/*
 * Draws a tiled, rotated text watermark over a faint translucent fill as a Drawable background.
 * The constructor only stores the labels, angle, size, alpha and colour. draw configures the paint
 * from them, rotates the canvas and measures the widest label. It then stamps the whole label
 * block in staggered rows.
 */
package org.caldavan.androidlib.lok;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

public class WaterMarkBgLib extends Drawable {
    private List<String> labels;
    private Context context;
    private Paint paint = new Paint();
    private long degress;
    private int fontSize;
    private int alpha;
    private int color;

    public WaterMarkBgLib(Context context, List<String> waterMarkContentList, long degress, int fontSize, int alpha, int color) {
        this.labels = waterMarkContentList;
        this.context = context;
        this.degress = degress;
        this.fontSize = fontSize;
        this.alpha = alpha;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getBounds().right;
        int h = getBounds().bottom;
        // Rows run up to the bounds' diagonal so that the rotated grid still covers the area; for
        // example, w=300 and h=400 give 500.
        int diagonal = (int) Math.sqrt(w * w + h * h);

        canvas.drawColor(Color.parseColor("#40F3F5F9"));

        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        int fontSize = sp2px(context, this.fontSize);
        paint.setTextSize(fontSize);

        canvas.save();
        canvas.rotate(degress);
        // The label list must be non-empty, because an empty list throws here.
        float maxWidth = paint.measureText(labels.get(0));
        for (int i = 0; i < labels.size(); i++) {
            float width = paint.measureText(labels.get(i));
            if (width > maxWidth)maxWidth = width;
        }

        int yMargin = 80;

        int stepY = diagonal/10;
        int y = stepY;
        int index = 0;

        while(y <= diagonal){
            // every other row is shifted by one label width
            float x = -w + index % 2 * maxWidth;
            // Rows start at -w so the rotated rows also reach the left edge. Blocks are placed two
            // label widths apart, which leaves a one-width gap that the next row's offset fills.
            while(x < w){
                int amount = 0;
                for (String label : labels) {
                    canvas.drawText(label, x, y + amount, paint);
                    // Each label in a block sits three times the unscaled font size below the one
                    // before it.
                    amount += (this.fontSize * 3);
                }
                x += maxWidth * 2;
            }
            // Rows are diagonal/10 plus 80 pixels apart. For example, diagonal=500 gives 130.
            y += (stepY + yMargin);
            index++;
        }
        canvas.restore();
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10sp at scale 1.75 gives 17.5
        // + 0.5, which is 18.
        return (int) (spValue * fontScale + 0.5f);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
}
