/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), not served by
 * Maven Central: a vertical layout around a scrollable view T. When T is scrolled to its top
 * and the user pulls further down, a header ("下拉刷新" / "松开刷新") grows with the pull;
 * releasing it past the refresh height shows "正在刷新…" and calls OnRefreshListener.onRefresh,
 * until the caller ends it with onRefreshComplete(). The subclass makes T, puts the header in
 * it and says when T is at its top.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	// 拉动距离与头部高度之比（阻尼）
	private static final float FRICTION = 2.0f;
	// 触发刷新的头部高度（dp）
	private static final int REFRESH_HEIGHT_DP = 60;

	private final T mRefreshableView;
	private final TextView mHeaderText;
	private final int mRefreshHeight;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

		// 头部：外层自适应高度，内层文字的高度随拉动改变（为 0 时整个头部不占空间）
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context);
		addHeaderToRefreshableView(mRefreshableView, header);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 生成被包裹的可滚动控件 */
	protected abstract T createRefreshableView(Context context);

	/** 把刷新头部放到可滚动控件的最上方 */
	protected abstract void addHeaderToRefreshableView(T refreshableView, View header);

	/** 可滚动控件是否已滚动到顶部（此时下拉即为刷新） */
	protected abstract boolean isReadyForPull();

	protected final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** 结束刷新，收起头部 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged && event.getY() - mDownY > mTouchSlop && isReadyForPull()) {
				mBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mBeingDragged) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int height = (int) Math.max(0, (event.getY() - mDownY) / FRICTION);
			setHeaderHeight(height);
			mHeaderText.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
			mBeingDragged = false;
			if (mHeaderText.getLayoutParams().height >= mRefreshHeight) {
				startRefreshing();
			} else {
				setHeaderHeight(0);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			setHeaderHeight(0);
			return true;
		}
		return true;
	}

	private void startRefreshing() {
		mRefreshing = true;
		mHeaderText.setText("正在刷新…");
		setHeaderHeight(mRefreshHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) mHeaderText.getLayoutParams();
		params.height = height;
		mHeaderText.setLayoutParams(params);
	}
}
