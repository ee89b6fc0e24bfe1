/*
 * Declares an Android Service that returns null from onBind, so it accepts no bindings. It keeps
 * one static callback, set through setAllowCallBack, that every instance shares.
 */
package com.jalbero.mobileplatform;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

import cn.norvavio.moffice.client.AllowChangeCallBack;

public class FloatService extends Service implements View.OnClickListener {

    private static AllowChangeCallBack mAllow;

    @Override
    public void onClick(View v) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    public static void setAllowCallBack(AllowChangeCallBack allow){
        mAllow = allow;
    }
}
