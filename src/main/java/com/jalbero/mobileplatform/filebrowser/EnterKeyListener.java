/*
 * Consumes editor actions that arrive with an Enter key event by returning true; IME actions with
 * no key event are left to default handling.
 */
package com.jalbero.mobileplatform.filebrowser;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 键盘回车键监听
 */
 class EnterKeyListener implements TextView.OnEditorActionListener {  
	    @Override  
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	        if(event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
	            return true;  
	        }  
	        return false;  
	    }  

	}
