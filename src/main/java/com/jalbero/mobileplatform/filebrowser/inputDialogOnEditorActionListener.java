/*
 * Consumes Enter key events so they do nothing, and returns false for all other actions, including
 * a null event, leaving default handling.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 键盘事件监听类（不执行任何操作）
 *
 */
class inputDialogOnEditorActionListener implements TextView.OnEditorActionListener{
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
			return true;
		}else{
			return false;
		}	
	}	
}
