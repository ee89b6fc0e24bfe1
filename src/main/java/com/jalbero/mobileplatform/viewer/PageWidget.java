/*
 * Shows one page bitmap and animates a horizontal slide from it to a second bitmap. The caller
 * sets both bitmaps with setBitmaps and the direction with calcCornerXY, then forwards touch
 * events to doTouchEvent. A drag moves the current page with the finger. On release, a Scroller
 * finishes the slide, and the second bitmap then becomes the displayed page. Once started, a turn
 * runs to its end and is not rolled back.
 */
package com.jalbero.mobileplatform.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 书页控件：显示当前页，触摸时把当前页平移出去、翻到的页跟着滑入
 */
public class PageWidget extends View {
	private int mWidth;
	private int mHeight;
	private Bitmap mCurPageBitmap = null;// 当前页
	private Bitmap mNextPageBitmap = null;// 要翻到的页
	private float mCornerX = 0;// 按下点靠哪一边：0 为左边，mWidth 为右边
	private float mTouchX;// 按下时的 x
	private float mOffsetX = 0;// 当前页的水平位移
	private boolean mReady = false;// 已设好一对要翻的页，等按下
	private boolean mDragging = false;// 手指拖动中
	private boolean mTurning = false;// 翻页中（拖动或动画）
	private Scroller mScroller;

	public PageWidget(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		mScroller = new Scroller(getContext());
	}

	public void setScreen(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	/**
	 * @param bm1 当前页
	 * @param bm2 要翻到的页；与当前页相同时只显示，不翻页
	 */
	public void setBitmaps(Bitmap bm1, Bitmap bm2) {
		mCurPageBitmap = bm1;
		mNextPageBitmap = bm2;
		mReady = bm1 != bm2;
		mOffsetX = 0;
		postInvalidate();
	}

	/**
	 * 记下按下点所在的一边，决定翻页方向（只看水平位置）
	 */
	public void calcCornerXY(float x, float y) {
		if (x <= mWidth / 2) {
			mCornerX = 0;
		} else {
			mCornerX = mWidth;
		}
	}

	/**
	 * 按在左半边，向右拖，翻到上一页
	 */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 只有刚设好一对页时这次按下才翻页
				mDragging = mReady;
				mReady = false;
				if (mDragging) {
					mTurning = true;
					mTouchX = event.getX();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDragging) {
					float dx = event.getX() - mTouchX;
					if (DragToRight()) {
						// Right drags are clamped to 0..width and left drags to -width..0, so the
						// page never moves against the turn direction or beyond one screen.
						mOffsetX = Math.max(0, Math.min(dx, mWidth));
					} else {
						mOffsetX = Math.min(0, Math.max(dx, -mWidth));
					}
					postInvalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					startAnimation();
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * 松手后把这一页翻完（书页已换，不回退）
	 */
	private void startAnimation() {
		int target = DragToRight() ? mWidth : -mWidth;
		int dx = target - (int) mOffsetX;
		// Duration scales with the remaining distance, 400 ms for a full width. Example: width 720
		// with 180 px left gives 100 ms. The max(1, ..) guards avoid a zero width and a zero
		// duration.
		mScroller.startScroll((int) mOffsetX, 0, dx, 0, Math.max(1, 400 * Math.abs(dx) / Math.max(1, mWidth)));
		postInvalidate();
	}

	/**
	 * 停止动画，直接翻完
	 */
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			finishTurn();
		}
	}

	private void finishTurn() {
		mTurning = false;
		mOffsetX = 0;
		mCurPageBitmap = mNextPageBitmap;
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScrollOffset advances the animation. When it finishes, finishTurn swaps in the
		// next page; otherwise another redraw keeps it going.
		if (mScroller.computeScrollOffset()) {
			mOffsetX = mScroller.getCurrX();
			if (mScroller.isFinished()) {
				finishTurn();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null) {
			return;
		}
		if (mTurning) {
			// 翻到的页从拖动的反方向一侧跟着滑入
			float nextLeft = DragToRight() ? mOffsetX - mWidth : mOffsetX + mWidth;
			// The next page is drawn first, so the current page lies on top of it.
			canvas.drawBitmap(mNextPageBitmap, nextLeft, 0, null);
			canvas.drawBitmap(mCurPageBitmap, mOffsetX, 0, null);
		} else {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
		}
	}
}
