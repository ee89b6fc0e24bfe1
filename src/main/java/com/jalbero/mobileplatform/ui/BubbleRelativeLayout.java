package com.jalbero.mobileplatform.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalbero.mobileplatform.R;


/**
 * The Class BubbleRelativeLayout.
 */
public class BubbleRelativeLayout extends RelativeLayout {

    /** The arrow side. */
    public enum BubbleLegOrientation {
        TOP, LEFT, RIGHT, BOTTOM, NONE
    }

    /** The local variables. */
    public static
            int arrowSize = 30, padding = 30;

    /**
     * These fields are static, so attributes read by one instance change the sizes and colors of
     * every bubble.
     */
    public static
            float strokeWidth = 2f, cornerRadius = 8f;

    public static
            int fillColor = Color.argb(100, 0, 0, 0);

    /**
     * Evaluated once at class load, giving 30 + 30 = 60. initAttributes recomputes it after
     * reading the size and padding.
     */
    public static
            float inset = arrowSize + padding;

    /** The gradient paint. */
    private Paint gradientPaint = null;
    /** The bubble path. */
    private final Path bubblePath = new Path();
    /** The arrow path. */
    private final Path arrowPath = new Path();
    /** The fill paint. */
    private final Paint fillPaint = new Paint(Paint.DITHER_FLAG);
    /** The arrow offset along its side. */
    private float arrowOffset = 0.75f;
    /** The arrow side. */
    private BubbleLegOrientation arrowSide = BubbleLegOrientation.LEFT;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Initializes attributes from XML.
     * 
     * @param context the context
     * @param attrs the attribute set
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // set the LayoutParams that I need for the container
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // custom attributes
        if (attrs != null) {
            final TypedArray styledAttributes = context
                    .obtainStyledAttributes(attrs, R.styleable.bubble);
            try {

                // Reads the styleable by position: 0 fill color, 1 arrow size, 2 stroke width, 3
                // corner radius, 4 padding. Each falls back to the current static value.
                arrowSize = styledAttributes.getDimensionPixelSize(
                        1, arrowSize);

                fillColor = styledAttributes.getInt(0,
                        fillColor);

                padding = styledAttributes.getDimensionPixelSize(
                        4, padding);
                inset = arrowSize + padding;

                strokeWidth = styledAttributes.getFloat(
                        2, strokeWidth);

                cornerRadius = styledAttributes.getFloat(3,
                        cornerRadius);

            } finally {
                // recycle returns the TypedArray to its pool, so it must not be read afterwards.
                if (styledAttributes != null) {
                    styledAttributes.recycle();
                }
            }
        }

        fillPaint.setColor(fillColor);
        // Fill color, style, stroke, modes
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));

        // A software layer lets the shadow layer set below render on paths. The second call
        // replaces this paint with the gradient paint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);
        }
        // Gradient paint emulates white stroke
        gradientPaint = new Paint(fillPaint);
        gradientPaint.setColor(Color.WHITE);
        // Both gradient stops are white, so the shader paints solid white.
        gradientPaint.setShader(new LinearGradient(100f, 0f, 100f, 200f,
                Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);
        }
        // Stroke and shadow layers
        fillPaint.setShadowLayer(2f, 2f, 5f, fillColor);

        // Built once, using the arrowSize in effect at this point. Later changes to arrowSize do
        // not reshape it.
        buildArrowPath();

        // make sure there's padding for the arrow and shadow
        setPadding(arrowSize, arrowSize, arrowSize, arrowSize);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View#onConfigurationChanged(android.content.res
     * .Configuration)
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the arrow path - default pointing left.
     */
    private void buildArrowPath() {
        // Triangle with its tip at the origin, opening toward +x. With arrowSize 30, the base is
        // at x=45 and runs from y=-20 to y=20.
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(arrowSize * 1.5f, -arrowSize / 1.5f);
        arrowPath.lineTo(arrowSize * 1.5f, arrowSize / 1.5f);
        arrowPath.close();
    }

    /**
     * Set the arrow side and offset.
     * 
     * @param side the arrow side
     * @param offset the offset of the arrow along the given side
     */
    public void setBubbleParams(BubbleLegOrientation side, float offset) {
        // offset is in pixels along the side. createArrowMatrix clamps it to [inset, side length -
        // inset], so the default 0.75 becomes inset.
        arrowOffset = offset;
        arrowSide = side;
    }

    /**
     * Create the arrow matrix, for transforming the arrow to the proper size,
     * position and rotation.
     * 
     * @param width the view width
     * @param height the view height
     * @return the matrix
     */
    private Matrix createArrowMatrix(float width, float height) {
        // With height 200 and inset 60, an offset of 0.75 gives 60 and an offset of 500 gives 140.
        final float realOffset = Math.max(arrowOffset, inset);
        float offsetX = 0f;
        float offsetY = Math.min(realOffset, height - inset);

        final Matrix matrix = new Matrix();
        // NONE matches no case and keeps the defaults, so it is drawn like LEFT.
        switch (arrowSide) {
            case RIGHT:
                offsetX = width;
                offsetY = Math.min(realOffset, height - inset);
                // Rotation is applied before the translate so the tip, at the origin, lands
                // exactly on the anchor point.
                matrix.postRotate(180f);
                break;
            case LEFT:
                offsetX = 0f;
                offsetY = Math.min(realOffset, height - inset);
                break;
            case TOP:
                offsetX = Math.min(realOffset, width - inset);
                offsetY = 0f;
                matrix.postRotate(90f);
                break;
            case BOTTOM:
                offsetX = Math.min(realOffset, width - inset);
                offsetY = height;
                matrix.postRotate(270f);
                break;
        }
        matrix.postTranslate(offsetX, offsetY);

        return matrix;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {

        final float width = canvas.getWidth();
        final float height = canvas.getHeight();

        // bubble body
        bubblePath.rewind();
        // The body is inset by arrowSize on every side, which leaves room for the arrow whichever
        // side it points from.
        bubblePath
                .addRoundRect(
                        new RectF(arrowSize, arrowSize, width - arrowSize,
                                height - arrowSize), cornerRadius,
                        cornerRadius,
                        Path.Direction.CW);

        // arrow
        bubblePath.addPath(arrowPath, createArrowMatrix(width, height));

        // Fill with shadow
        canvas.drawPath(bubblePath, fillPaint);

        // White stroke
        canvas.scale((width - strokeWidth) / width, (height - strokeWidth)
                / height, width / 2, height / 2);
        canvas.drawPath(bubblePath, gradientPaint);

    }
}
