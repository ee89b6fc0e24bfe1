/*
 * Wraps one private SharedPreferences file named MyPrefsFile. Each save puts one value and commits
 * it at once, and each load returns the stored value or the given default.
 */
package com.jalbero.wps.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    SharedPreferences writePrefs; // 写入
    SharedPreferences.Editor editor; // 写入编辑
    SharedPreferences readPrefs; // 读取

    /**
     * For a given name, getSharedPreferences returns the same instance within a process, so
     * writePrefs and readPrefs share state. The one editor is reused by every save.
     */
    public PrefsStore(Context context) {
        writePrefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        readPrefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        editor = writePrefs.edit();
    }

    /**
     * commit writes to storage synchronously on the calling thread, so a value saved here is
     * visible to the next load.
     */
    public boolean saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return false;
    }

    public boolean saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
        return false;
    }

    public boolean saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        return false;
    }

    public boolean saveFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
        return false;
    }

    public boolean loadBoolean(String key, boolean defValue) {
        return readPrefs.getBoolean(key, defValue);
    }

    public String loadString(String key, String defValue) {
        return readPrefs.getString(key, defValue);
    }
}
