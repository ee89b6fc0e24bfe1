/*
 * Stand-in for the AVLoadingIndicatorView library (com.wang.avi), not served by Maven Central:
 * a loading indicator View usable from layouts. It draws a ring of eight dots whose brightness
 * runs round the ring while the view is shown (show() / setVisibility(VISIBLE)) and attached;
 * hide() makes it GONE and stops the animation.
 */
package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AVLoadingIndicatorView extends View {
	private static final int DOT_COUNT = 8;
	// 默认大小（dp）
	private static final int DEFAULT_SIZE_DP = 40;
	// 转一圈的时间（毫秒）
	private static final long DURATION = 1000;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator mAnimator;
	private float mPhase;

	public AVLoadingIndicatorView(Context context) {
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Here the layout attributes are ignored, so the color and the dot-ring drawing are fixed,
	 * whereas the library reads the indicator style and color from them.
	 */
	public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint.setColor(0xFF2D8CF0);
		mPaint.setStyle(Paint.Style.FILL);
	}

	/** 显示并开始动画 */
	public void show() {
		// Shows at once, while the library's show() waits a short delay first.
		setVisibility(VISIBLE);
	}

	/** 隐藏并停止动画 */
	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		updateAnimation();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		updateAnimation();
	}

	private void updateAnimation() {
		boolean run = getVisibility() == VISIBLE && isAttachedToWindow();
		if (run && mAnimator == null) {
			mAnimator = ValueAnimator.ofFloat(0f, 1f);
			mAnimator.setDuration(DURATION);
			mAnimator.setRepeatCount(ValueAnimator.INFINITE);
			mAnimator.setInterpolator(new LinearInterpolator());
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mPhase = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			mAnimator.start();
		} else if (!run && mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		if (size <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float dotRadius = size / 10f;
		float ringRadius = size / 2f - dotRadius;
		// 最亮的点随动画绕圈，其后的点逐渐变暗
		int head = (int) (mPhase * DOT_COUNT) % DOT_COUNT;
		for (int i = 0; i < DOT_COUNT; i++) {
			double angle = 2 * Math.PI * i / DOT_COUNT - Math.PI / 2;
			int behind = (head - i + DOT_COUNT) % DOT_COUNT;
			mPaint.setAlpha(255 - behind * 200 / DOT_COUNT);
			canvas.drawCircle(cx + (float) (ringRadius * Math.cos(angle)),
					cy + (float) (ringRadius * Math.sin(angle)), dotRadius, mPaint);
		}
	}
}
