/*
 * Sets an Activity's status bar to a darkened, opaque version of a color.
 */
package com.jalbero.mobileplatform.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

	/**
	 * 设置状态栏颜色
	 * @param color          状态栏颜色
	 * @param statusBarAlpha 状态栏加深的透明度（0 不加深，255 全黑）
	 */
	public static void setColor(Activity activity, int color, int statusBarAlpha) {
		// 按透明度把颜色向黑色加深
		float a = 1 - statusBarAlpha / 255f;
		// Each channel is scaled by a and rounded. Example: red 200 with alpha 51 gives a = 0.8,
		// and 200*0.8+0.5 = 160.5 truncates to 160.
		int red = (int) (Color.red(color) * a + 0.5);
		int green = (int) (Color.green(color) * a + 0.5);
		int blue = (int) (Color.blue(color) * a + 0.5);

		Window window = activity.getWindow();
		// The color only shows when the window draws system bar backgrounds and the translucent
		// status flag is cleared.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(Color.rgb(red, green, blue));
	}
}
