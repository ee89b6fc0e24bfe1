/*
 * Shows short toasts with a custom layout: state 0 uses the success layout, and any other state
 * uses the failure layout. Each public method ends in displayToast. It cancels the toast still
 * held in the shared static field before it builds and shows a new one, so a new message replaces
 * the old one instead of waiting behind it. Text comes either as a string or as a string resource
 * id, and a null context shows nothing.
 */
package com.jalbero.mobileplatform.viewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.R;

public class ToastUtil {
	/**
	 * Holds the last toast shown so the next call can cancel it; only displayToast reads or writes
	 * it.
	 */
	private static Toast toast = null;
	
	/**
	 * 弹出toast提示 ,状态默认为0
	 * 
	 * @param msg
	 *            输入要提示的信息
	 */
	public static void show(Context context, String msg) {
		show(context, 0, msg);
	}
	
	/**
	 * 弹出失败状态的toast提示
	 * 
	 * @param context
	 *            获取当前activity的上下文
	 * @param msg
	 *            输入要提示的信息
	 */
	public static void showError(Context context, String msg) {
		show(context, -1, msg);
	}
	
	/**
	 * 根据不同的状态显示不同布局的toast提示
	 * 
	 * @param context
	 *            获取当前activity的上下文
	 * @param state
	 *            获取当前状态，0代表成功状态，其他值代表失败状态
	 * @param msg
	 *            输入要提示的信息
	 */
	public static void show(Context context, int state, String msg) {
		if (context != null) {
			// Only 0 selects the success layout; showError passes -1, and it and every other
			// non-zero value select the failure layout, whose text view has its own id.
			if(state == 0)
			{
				displayToast(context, msg, R.layout.layout_toast, R.id.textView_toast);
			}
			else
			{
				displayToast(context, msg, R.layout.layout_toast_failed, R.id.textView_toast_error);
			}
		}
	}
	
	/**
	 * 根据不同的状态显示提示的字符串
	 * 
	 * @param context
	 *            获取当前activity的上下文
	 * @param state
	 *            表示状态
	 * @param stringToId
	 *            字符串的Id
	 */
	public static void show(Context context, int state, int stringToId) {
		String string = "";
		if (context != null) {
			if(state == 0)
			{
				// The resource id is resolved before displayToast runs, so an unknown id throws
				// before the previous toast is cancelled.
				string = context.getResources().getText(stringToId).toString();
				displayToast(context, string, R.layout.layout_toast, R.id.textView_toast);
			}
			else
			{
				string = context.getResources().getText(stringToId).toString();
				displayToast(context, string, R.layout.layout_toast_failed, R.id.textView_toast_error);
			}
		}
	}
	
	/**
	 * 选择背景布局，显示toast
	 * 
	 * @param context
	 *            获取当前activity的上下文
	 * @param msg
	 *            传入要显示的信息
	 * @param layoutId
	 *            选择布局
	 * @param textViewId
	 *            选择布局中要显示的部分
	 */
	private static void displayToast(Context context, String msg, int layoutId, int textViewId)
	{
		if(toast != null)
		{
			toast.cancel();//如果已经创建了toast，就先隐藏，再重新创建一个
		}
		// A fresh Toast is built each time because a custom view is set on it; the inflated layout
		// must contain textViewId, since the view found there receives the text.
		toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
		View view = inflater.inflate(layoutId, null);
		TextView msgTextView = (TextView)view.findViewById(textViewId);
		msgTextView.setText(msg);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
