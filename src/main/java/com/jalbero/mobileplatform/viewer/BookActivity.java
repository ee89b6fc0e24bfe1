/*
 * Full-screen reader that pages through a book file with a page-curl widget. onCreate reads the
 * path and name extras and creates two screen-sized bitmaps with canvases. BookPageFactory draws
 * the current page into one, and both bitmaps are handed to PageWidget. A touch down in the top or
 * bottom band redraws the current page, moves the factory back or forward, and draws the new page
 * into the second bitmap before PageWidget animates the turn. An optional text watermark lives in
 * a separate non-touchable window that onDestroy removes.
 */
package com.jalbero.mobileplatform.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.platformConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookActivity extends Activity {
	private PageWidget mPageWidget;
	private Bitmap mCurPageBitmap, mNextPageBitmap;
	private Canvas mCurPageCanvas, mNextPageCanvas;
	private BookPageFactory pagefactory;

	Context mContext;
	private String fileName;

	private WaterMarkView waterMarkView = null;
	private int mHeight;
	private WindowManager windowManager;
	private String bookPath = "";

	/**
	 * Kept so a new boundary message cancels the previous one instead of queuing behind it.
	 */
	private Toast toast = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// When the activity is recreated from saved state, this clears the login flag, turns off
		// the app lock and starts the package's launch activity with CLEAR_TOP. This activity then
		// still continues its own creation.
		if (savedInstanceState != null) {
			platformConfig.isLogin = false;
			PlatformApp.disableApplock();
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		// FLAG_SECURE keeps the window out of screenshots and screen recording unless printing is
		// allowed.
		if (PlatformApp.iAllowPrint == 0) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		Intent intent = getIntent();
		bookPath = intent.getStringExtra("path");
		fileName = intent.getStringExtra("name");

		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		mHeight = mDisplay.getHeight();
		int height = mDisplay.getHeight();
		Log.i("whd", "宽高:" + width + "-" + height);
		// Each ARGB_8888 bitmap takes 4 bytes per pixel, so a 1080x1920 screen costs about 8.3 MB
		// per page bitmap.
		mCurPageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mNextPageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		mCurPageCanvas = new Canvas(mCurPageBitmap);
		mNextPageCanvas = new Canvas(mNextPageBitmap);
		pagefactory = new BookPageFactory(width, height);// 加载书页

		pagefactory.setBgBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bg2));
		mContext = this;

		try {
			pagefactory.setFileName(fileName);// 加载页头文件名
			mPageWidget = new PageWidget(this, width, height);
			mPageWidget.setScreen(width, height);
			setContentView(mPageWidget);
			initWaterMark();
			pagefactory.openbook(bookPath);
			pagefactory.onDraw(mCurPageCanvas);
			// At first both slots hold the current page; the next page is drawn only when a turn
			// starts.
			mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);

			mPageWidget.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					if (v == mPageWidget) {
						// Only a touch down within 300 px of the top or bottom edge prepares a
						// turn. With mHeight 1920, that means y below 300 or above 1620; a touch
						// in the middle band only reaches doTouchEvent.
						if (e.getAction() == MotionEvent.ACTION_DOWN) {
							// 区域外
							if (e.getY() < 300 || e.getY() > mHeight - 300) {

								Log.i("whd", "MotionEvent ACTION_DOWN");
								mPageWidget.abortAnimation();
								mPageWidget.calcCornerXY(e.getX(), e.getY());

								// Redraws the current page before the factory moves, so the curl
								// starts from the page now on screen.
								pagefactory.onDraw(mCurPageCanvas);
								if (mPageWidget.DragToRight()) {
									// 前一页
									try {
										// 设置上一页
										pagefactory.prePage();
									} catch (IOException e1) {
										e1.printStackTrace();
										Toast.makeText(mContext, "页面读取失败", Toast.LENGTH_SHORT).show();
										return false;
									}
									// After stepping back, reaching the first page ends the touch
									// before doTouchEvent, so no curl animation starts; the same
									// applies to the last page when moving forward.
									if (pagefactory.isfirstPage()) {
										if (toast != null) {
											toast.cancel();
										}
										toast = Toast.makeText(mContext, "已经是第一页", Toast.LENGTH_SHORT);
										toast.show();
										return false;
									}
									pagefactory.onDraw(mNextPageCanvas);
								} else {// 向左滑
									try {
										// 设置下一页
										pagefactory.nextPage();
									} catch (IOException e1) {
										e1.printStackTrace();
										Toast.makeText(mContext, "页面读取失败", Toast.LENGTH_SHORT).show();
										return false;
									}
									// 如果是最后一页
									if (pagefactory.islastPage()) {
										if (toast != null) {
											toast.cancel();
										}
										toast = Toast.makeText(mContext, "已经是最后一页", Toast.LENGTH_SHORT);
										toast.show();
										return false;
									}
									pagefactory.onDraw(mNextPageCanvas);
								}
								mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
							}

						}
						// Reached by every event except the early returns above; PageWidget's own
						// handling decides whether the event is consumed.
						return mPageWidget.doTouchEvent(e);
					} else {
						return false;
					}
				}
			});

		} catch (Exception e) {
			// Any exception during setup, including a failed openbook, shows the no-such-file
			// message and closes the activity.
			Toast.makeText(mContext, getString(R.string.nosuchFile), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 屏幕水印：策略的时间、姓名和自定义文字连成一行，由 WaterMarkView 画在书页上层的窗口里（不接收触摸）
	 */
	private void initWaterMark() {
		if (!platformConfig.isSetScreenWaterMark) {
			return;
		}
		StringBuilder text = new StringBuilder();
		if (platformConfig.screenWaterMarkUsedTime) {
			text.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())).append(' ');
		}
		if (platformConfig.screenWaterMarkUsedName && !TextUtils.isEmpty(platformConfig.screenWaterMarkNickName)) {
			text.append(platformConfig.screenWaterMarkNickName).append(' ');
		}
		if (!TextUtils.isEmpty(platformConfig.screenWaterMarkText)) {
			text.append(platformConfig.screenWaterMarkText);
		}
		// Each part is optional, so with no time, name or text the watermark window is never
		// created.
		if (text.toString().trim().isEmpty()) {
			return;
		}
		waterMarkView = new WaterMarkView(this);
		waterMarkView.setExampleString(text.toString().trim());
		// The alpha goes in the top byte and the colour keeps its low 24 bits. For example, alpha
		// 0x80 and colour 0x123456 give 0x80123456.
		waterMarkView.setExampleColor((platformConfig.screenWaterMarkAlpha << 24) | (platformConfig.screenWaterMarkColor & 0xFFFFFF));
		waterMarkView.setExampleDimension(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				platformConfig.screenWaterFontSize, getResources().getDisplayMetrics()));
		windowManager = getWindowManager();
		// The overlay window neither takes touches nor focus, so page-turn gestures pass through
		// to the book underneath.
		windowManager.addView(waterMarkView, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns false for every key, back included, after back has already called finish().
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// windowManager is assigned only when the watermark view was created, so this null check
		// also guards it.
		if (waterMarkView != null) {
			windowManager.removeView(waterMarkView);
		}
	}
}
