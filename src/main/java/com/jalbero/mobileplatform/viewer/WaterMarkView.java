package com.jalbero.mobileplatform.viewer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jalbero.mobileplatform.R;

/**
 * Draws the string nine times along rising diagonals, one per cell of a 3x3 grid, shrinking the
 * font until it fits.
 */
public class WaterMarkView extends View{
    private final String Tag = "WaterMarkView";
    private String mExampleString;
    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0;
    private Drawable mExampleDrawable;

    private TextPaint mTextPaint;
    private float mTextWidth;
    private float mTextHeight;

    private float mMaxTextWidth;

    public WaterMarkView(Context context) {
        super(context);
        init(null, 0);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.WaterMarkView, defStyle, 0);

        // Stays null when the attribute is not set, which skips all text drawing.
        mExampleString = a.getString(
                R.styleable.WaterMarkView_exampleString);
        mExampleColor = a.getColor(
                R.styleable.WaterMarkView_exampleColor,
                mExampleColor);
        // Use getDimensionPixelSize or getDimensionPixelOffset when dealing with
        // values that should fall on pixel boundaries.
        mExampleDimension = a.getDimension(
                R.styleable.WaterMarkView_exampleDimension,
                mExampleDimension);

        if (a.hasValue(R.styleable.WaterMarkView_exampleDrawable)) {
            mExampleDrawable = a.getDrawable(
                    R.styleable.WaterMarkView_exampleDrawable);
            // Lets invalidations from the drawable reach this view.
            mExampleDrawable.setCallback(this);
        }

        // The TypedArray must be recycled once all attributes are read.
        a.recycle();

        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);


    }

    /**
     * Called on every draw, so measurements follow the current view size.
     */
    private void invalidateTextPaintAndMeasurements() {
        // Update TextPaint and text measurements from attributes

        float height = getHeight();
        float width = getWidth();
        double diameter = Math.sqrt(width * width + height * height);

        // A third of the diagonal, e.g. 1080x1920: 2202.9 / 3 ≈ 734.3; text is then limited to 0.8
        // of that, ≈ 587.4 px.
        mMaxTextWidth = (float)(diameter / 3);


        mTextPaint.setTextSize(mExampleDimension);
        mTextPaint.setColor(mExampleColor);

        if(!TextUtils.isEmpty(mExampleString)) {

            // Shrink the font until the text fits in 80% of the maximum width
            float max = (float) (mMaxTextWidth * 0.8);

            mTextWidth = mTextPaint.measureText(mExampleString);

            // The shrink is written back to mExampleDimension, so the smaller size persists across
            // draws and is what getExampleDimension returns; a larger view does not grow it again
            // until setExampleDimension is called. At size 1 the loop stops even if the text is
            // still too wide.
            while (mTextWidth > max && mExampleDimension > 1) {
                mExampleDimension -= 1;

                mTextPaint.setTextSize(mExampleDimension);
                mTextWidth = mTextPaint.measureText(mExampleString);

            }

        }

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        mTextHeight = fontMetrics.bottom ;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        invalidateTextPaintAndMeasurements();

       if(mExampleString != null && "" != mExampleString) {

           // Half of the unused fraction of a path's width, e.g. (734.3 - 587.4) / 734.3 / 2 ≈
           // 0.1; on a 1080 px wide view marginW is then 0.1 * 1080 / 3 = 36.
           float widthNRate = (mMaxTextWidth - mTextWidth) / mMaxTextWidth / 2;
           float marginW = widthNRate * getWidth() / 3.0F;
           float marginH = widthNRate * getHeight() / 3.0F;


           // Each path runs from a cell's lower-left corner, moved in by marginW and up by
           // marginH, to the cell's top-right corner. Text starts at the path start with no
           // offsets.
           Path path = new Path();
           // Cells go top row, middle row, bottom row; each row is a third of the height.
           path.moveTo(marginW, getHeight() / (float) 3 - marginH);
           path.lineTo(getWidth() / (float) 3, 0);
           canvas.drawTextOnPath(mExampleString, path, 0, 0, mTextPaint);

           path = new Path();
           path.moveTo(getWidth() / (float) 3 + marginW, getHeight() / (float) 3 - marginH);
           path.lineTo(2 * getWidth() / (float) 3, 0);
           canvas.drawTextOnPath(mExampleString, path, 0, 0, mTextPaint);

           path = new Path();
           path.moveTo(2 * getWidth() / (float) 3 + marginW, getHeight() / (float) 3 - marginH);
           path.lineTo(getWidth(), 0);
           canvas.drawTextOnPath(mExampleString, path, 0, 0, mTextPaint);

           path = new Path();
           path.moveTo(marginW, 2 * getHeight() / (float) 3 - marginH);
           path.lineTo(getWidth() / (float) 3, getHeight() / (float) 3);
           canvas.drawTextOnPath(mExampleString, path, 0, 0, mTextPaint);

           path = new Path();
           path.moveTo(getWidth() / (float) 3 + marginW, 2 * getHeight() / (float) 3 - marginH);
           path.lineTo(2 * getWidth() / (float) 3, getHeight() / (float) 3);
           canvas.drawTextOnPath(mExampleString, path, 0, 0, mTextPaint);

           path = new Path();
           path.moveTo(2 * getWidth() / (float) 3 + marginW, 2 * getHeight() / (float) 3 - marginH);
           path.lineTo(getWidth(), getHeight() / (float) 3);
           canvas.drawTextOnPath(mExampleString, path, 0, 0, mTextPaint);

           path = new Path();
           path.moveTo(marginW, getHeight() - marginH);
           path.lineTo(getWidth() / (float) 3, 2 * getHeight() / (float) 3);
           canvas.drawTextOnPath(mExampleString, path, 0, 0, mTextPaint);

           path = new Path();
           path.moveTo(getWidth() / (float) 3 + marginW, getHeight() - marginH);
           path.lineTo(2 * getWidth() / (float) 3, 2 * getHeight() / (float) 3);
           canvas.drawTextOnPath(mExampleString, path, 0, 0, mTextPaint);

           path = new Path();
           path.moveTo(2 * getWidth() / (float) 3 + marginW, getHeight() - marginH);
           path.lineTo(getWidth(), 2 * getHeight() / (float) 3);
           canvas.drawTextOnPath(mExampleString, path, 0, 0, mTextPaint);
       }



        // Draw the example drawable on top of the text.
        if (mExampleDrawable != null) {
            // Stretched over the whole view and drawn after the text, so it covers it.
            mExampleDrawable.setBounds(0, 0, getWidth(), getHeight());
            mExampleDrawable.draw(canvas);
        }
    }

    /**
     * Gets the example string attribute value.
     *
     * @return The example string attribute value.
     */
    public String getExampleString() {
        return mExampleString;
    }

    /**
     * Sets the view's example string attribute value. In the example view, this string
     * is the text to draw.
     *
     * @param exampleString The example string attribute value to use.
     */
    public void setExampleString(String exampleString) {
        // The setters do not invalidate; changes show on the next redraw.
        mExampleString = exampleString;
    }

    /**
     * Gets the example color attribute value.
     *
     * @return The example color attribute value.
     */
    public int getExampleColor() {
        return mExampleColor;
    }

    /**
     * Sets the view's example color attribute value. In the example view, this color
     * is the font color.
     *
     * @param exampleColor The example color attribute value to use.
     */
    public void setExampleColor(int exampleColor) {
        mExampleColor = exampleColor;
    }

    /**
     * Gets the example dimension attribute value.
     *
     * @return The example dimension attribute value.
     */
    public float getExampleDimension() {
        return mExampleDimension;
    }

    /**
     * Sets the view's example dimension attribute value. In the example view, this dimension
     * is the font size.
     *
     * @param exampleDimension The example dimension attribute value to use.
     */
    public void setExampleDimension(float exampleDimension) {
        // Sets the size the shrink loop in invalidateTextPaintAndMeasurements starts from.
        mExampleDimension = exampleDimension;
    }

    /**
     * Gets the example drawable attribute value.
     *
     * @return The example drawable attribute value.
     */
    public Drawable getExampleDrawable() {
        return mExampleDrawable;
    }

    /**
     * Sets the view's example drawable attribute value. In the example view, this drawable is
     * drawn above the text.
     *
     * @param exampleDrawable The example drawable attribute value to use.
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        mExampleDrawable = exampleDrawable;
    }
}
