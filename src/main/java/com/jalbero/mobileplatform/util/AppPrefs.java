/*
 * Keeps the app's settings and login data as key/value pairs in one private SharedPreferences file
 * named "save_data". Each typed setter and getter fixes a key and forwards to saveValue or
 * getValue, which choose the typed SharedPreferences call from the runtime type of the value or of
 * the default. Per-user flags append the user name to a key prefix, so every user has separate
 * entries. Writes finish through ApplyCompat, which calls Editor.apply found by reflection and
 * falls back to commit.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbero.mobileplatform.platformConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppPrefs {
	public static void setUserName(Context context, String userName) {
		AppPrefs.saveValue(context, "m_strUserName", userName);
	}
	
	public static void setPassword(Context context, String password) {
		AppPrefs.saveValue(context, "m_strPassword", password);
	}
	
	/**
	 * Returns "" when no user name has been stored.
	 */
	public static String getUserName(Context context) {
		return (String) AppPrefs.getValue(context, "m_strUserName", "");
	}
	
	public static String getPassword(Context context) {
		return (String) AppPrefs.getValue(context, "m_strPassword", "");
	}
	
	/**
	 * The key is "isAloneApproval_" plus userName, so the same userName must be passed to
	 * isAloneApproval to read the flag back.
	 */
	public static void setAloneApproval(Context context, String userName, boolean b) {
		AppPrefs.saveValue(context, "isAloneApproval_" + userName, b);
	}
	
	public static boolean isAloneApproval(Context context, String userName) {
		return (Boolean) AppPrefs.getValue(context, "isAloneApproval_" + userName, false);
	}
	
	public static void setPushToken(Context context, String token) {
		AppPrefs.saveValue(context, "pushToken", token);
	}
	
	public static String getPushToken(Context context) {
		return (String) AppPrefs.getValue(context, "pushToken", "");
	}
	
	public static void setMd5Psw(Context context, String psw) {
		AppPrefs.saveValue(context, "md5psw", psw);
	}
	
	public static String getMd5Psw(Context context) {
		// Falls back to the fixed string below when nothing has been saved under "md5psw".
		return (String) AppPrefs.getValue(context, "md5psw", "21232f297a57a5a743894a0e4a801fc3");
	}
	
	public static void setUserId(Context context, String userId) {
		AppPrefs.saveValue(context, "UserId", userId);
	}
	
	public static String getUserId(Context context) {
		// Falls back to "admin" when no user id has been stored.
		return (String) AppPrefs.getValue(context, "UserId", "admin");
	}
	
	public static void setSzVersion(Context context, String version) {
		AppPrefs.saveValue(context, "szversion", version);
	}
	
	public static String getSzVersion(Context context) {
		return (String) AppPrefs.getValue(context, "szversion", "");
	}
	
	public static void setServerVersion(Context context, String version) {
		AppPrefs.saveValue(context, "szrLdServerVersion", version);
	}
	
	public static String getServerVersion(Context context) {
		// Returns this fixed version string until setServerVersion has stored another.
		return (String) AppPrefs.getValue(context, "szrLdServerVersion", "5.50.180520.SC");
	}
	
	public static void setWifiDownload(Context context, String userName, boolean b) {
		AppPrefs.saveValue(context, "wifiDownload_" + userName, b);
	}
	
	public static boolean isWifiDownload(Context context, String userName) {
		// Unlike the alone-approval and offline flags, this flag and the notification and auditor
		// flags default to true for a user with no saved value.
		return (Boolean) AppPrefs.getValue(context, "wifiDownload_" + userName, true);
	}
	
	public static void setNotifi(Context context, String userName, boolean b) {
		AppPrefs.saveValue(context, "notifi_" + userName, b);
	}
	
	public static boolean isNotifi(Context context, String userName) {
		return (Boolean) AppPrefs.getValue(context, "notifi_" + userName, true);
	}
	
	public static void setAuditor(Context context, String userName, boolean b) {
		AppPrefs.saveValue(context, "isAuditor_" + userName, b);
	}
	
	public static boolean isAuditor(Context context, String userName) {
		return (Boolean) AppPrefs.getValue(context, "isAuditor_" + userName, true);
	}
	
	public static void setOfflineModel(Context context, String userName, boolean b) {
		AppPrefs.saveValue(context, "isOfflineModel_" + userName, b);
	}
	
	public static boolean isOfflineModel(Context context, String userName) {
		return (Boolean) AppPrefs.getValue(context, "isOfflineModel_" + userName, false);
	}
	
	public static void setRemainOfflineMTime(Context context, String userName, long t) {
		AppPrefs.saveValue(context, "remainOfflineMTime_" + userName, t);
	}

	public static long getRemainOfflineMTime(Context context, String userName) {
		// The default is written as the long literal 0l so getValue takes its Long branch; an int
		// 0 would box to Integer, select getInt, and the cast to Long would then fail.
		return (Long) AppPrefs.getValue(context, "remainOfflineMTime_" + userName, 0l);
	}
	
	public static void setBeginOfflineMTime(Context context, String userName, long t) {
		// Logs the value in milliseconds before storing it.
		Logger.debug("---差值begin", t + "毫秒");
		AppPrefs.saveValue(context, "beginOfflineMTime_" + userName, t);
	}

	public static long getBeginOfflineMTime(Context context, String userName) {
		return (Long) AppPrefs.getValue(context, "beginOfflineMTime_" + userName, 0l);
	}
	
	public static void setLanguageSelect(Context context, int select) {
		// Writes the choice under the current user's key and also under "language_select_null";
		// when platformConfig.username is null, string concatenation turns the first key into that
		// same "language_select_null", so getLanguageSelect finds the value before any user is
		// set.
		AppPrefs.saveValue(context, "language_select_" + platformConfig.username, select);
		AppPrefs.saveValue(context, "language_select_null", select);
	}
	
	public static int getLanguageSelect(Context context) {
		// Returns -1 when no selection has been saved for the current user.
		return ((Integer) AppPrefs.getValue(context, "language_select_" + platformConfig.username, -1));
	}
	
	/**
	 * Stores String, Integer, Boolean, Float and Long through the matching put method; any other
	 * object is stored as its toString text, so it can only be read back with a String default.
	 * With a null context nothing is written.
	 */
	public static void saveValue(Context context, String key, Object value) {
		WeakReference<Context> contextReference = new WeakReference<Context>(context);
		Context c = contextReference.get();
		
		if(c != null) {
			SharedPreferences preferences = c.getSharedPreferences(
					"save_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			
			if(value instanceof String) {
				editor.putString(key, (String) value);
			}
			else if(value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			}
			else if(value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			}
			else if(value instanceof Float) {
				editor.putFloat(key, (Float) value);
			}
			else if(value instanceof Long) {
				editor.putLong(key, (Long) value);
			}
			else {
				editor.putString(key, value.toString());
			}
			ApplyCompat.applyOrCommit(editor);
		}
	}
	
	/**
	 * The type of defValue selects the typed getter, so it must match the type used when saving;
	 * for example, a value saved with setRemainOfflineMTime needs a Long default. Returns null for
	 * a null context or for a default of any other type.
	 */
	public static Object getValue(Context context, String key, Object defValue) {
		WeakReference<Context> contextReference = new WeakReference<Context>(context);
		Context c = contextReference.get();
		Object res = null;
		if(c == null) {
			return null;
		}
		SharedPreferences preferences = c.getSharedPreferences(
				"save_data", Context.MODE_PRIVATE);
		if(defValue instanceof String) {
			res = preferences.getString(key, (String) defValue);
		}
		else if(defValue instanceof Integer) {
			res = preferences.getInt(key, (Integer) defValue);
		}
		else if(defValue instanceof Boolean) {
			res = preferences.getBoolean(key, (Boolean) defValue);
		}
		else if(defValue instanceof Float) {
			res = preferences.getFloat(key, (Float) defValue);
		}
		else if(defValue instanceof Long) {
			res = preferences.getLong(key, (Long) defValue);
		}
		
		return res;
	}
	
	/**
	 * Deletes one key from "save_data"; nothing happens when the context is null.
	 */
	public static void removeValue(Context context, String key) {
		WeakReference<Context> contextReference = new WeakReference<Context>(context);
		Context c = contextReference.get();
		
		if(c != null) {
			SharedPreferences preferences = c.getSharedPreferences(
					"save_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(key);
			ApplyCompat.applyOrCommit(editor);
		}
	}
	
    /**
     * Resolves Editor.apply once, when the nested class is first used, and reuses that Method for
     * every write.
     */
    private static class ApplyCompat {
        /**  SharedPreferencesCompat.apply */
        private static final Method applyMethod = findApplyMethod();

        /**
         * Returns null if the Editor class has no public apply method, which makes applyOrCommit
         * always commit.
         */
        private static Method findApplyMethod() {
        	Method m = null;
        	try {
        		m = SharedPreferences.Editor.class.getMethod("apply");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
        	
            return m;
        }

        /**
         * apply saves asynchronously; when the method is absent or the reflective call throws,
         * execution falls through to commit, which writes synchronously, so a failed apply still
         * reaches commit.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
        	try {
        	  if (applyMethod != null) {
                applyMethod.invoke(editor);
                return;
              }
        	} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
        	
            editor.commit();
        }
    }
}
