/*
 * Persists app settings as key-value pairs in one private SharedPreferences file. Each typed store
 * or get method calls the generic put or get, which picks a branch from the runtime type of the
 * value or of the default. get returns Object, which the wrappers cast back to the expected type.
 * Many keys carry a "_" + user name suffix so each account keeps its own copy, while others, such
 * as user name, password and push token, are shared by all accounts. Every write ends in
 * SharedPreferencesCompat.apply.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbero.mobileplatform.platformConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * <b>xml参数保存类</b>
 * 
 */
public class SPUtils {

    /**
     * Every method reads and writes this single file in MODE_PRIVATE. Renaming it leaves
     * previously saved values behind in the old file.
     */
    public static final String mPreferenceName = "save_data";                 //xml文件名

    public static final String m_strUserName = "m_strUserName";               //用户名
    public static final String m_strPassword = "m_strPassword";              //密码
    public static final String AloneApproval = "isAloneApproval";
    public static final String PUSHTOKEN = "pushToken"; //个推平台令牌ID
    public static final String md5psw = "md5psw"; //用户md5密码
    public static final String useridxml = "UserId";
    public static final String szversion = "szversion";
    public static final String szrLdServerVersion = "szrLdServerVersion";
    public static final String wifiDownload = "wifiDownload"; //设置下载附件时是否仅wifi环境
    public static final String notifi = "notifi";
    public static final String isAuditor = "isAuditor";//是否密审员
    public static final String isOfflineModel = "isOfflineModel";//是否离线模式
    public static final String remainOfflineMTime = "remainOfflineMTime";//离线时长
    public static final String beginOfflineMTime = "beginOfflineMTime";//开始离线时长
    public static final String LANGUAGE = "language_select"; // 语言设置
    public static final String INITX5 = "initx5"; // X5是否安装完成

    /**
     * 禁止实例化
     */
    public SPUtils() {

        // The constructor throws, so the class is used only through its static methods.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void storeSZUserName(Context context, String strUserName) {
        // This is a single key with no user suffix, so each store overwrites it for every account.
        put(context, m_strUserName, strUserName);
    }

    //存储用户密码
    public static void storeSZPassword(Context context, String strPassword) {
        put(context, m_strPassword, strPassword);
    }

    //得到用户名
    public static String getSZUserName(Context context) {
        return (String) get(context, m_strUserName, "");
    }

    //得到用户密码
    public static String getSZPassword(Context context) {
        return (String) get(context, m_strPassword, "");
    }

    // 存储是否独立审批
    public static void storeAloneApproval(Context context, String username, boolean aloneApproval) {
        // For example, user "user1" gives the key "isAloneApproval_user1". Reading it back
        // requires passing the same user name.
        put(context, AloneApproval + "_" + username, aloneApproval);
    }

    // 是否独立审批
    public static boolean isAloneApproval(Context context, String username) {
        // Returns false when this user has no stored value.
        return (boolean) get(context, AloneApproval + "_" + username, false);
    }

    //存储个推平台ID
    public static void storePushToken(Context context, String clientId) {
        put(context, PUSHTOKEN, clientId);
    }

    //获取个推平台ID
    public static String getPushToken(Context context) {
        return (String) get(context, PUSHTOKEN, "");
    }

    //存储用户md5密码
    public static void storeMD5Psw(Context context, String password) {
        put(context, md5psw, password);
    }

    //获取用户md5密码
    public static String getMD5Psw(Context context) {
        // When nothing is stored, a fixed built-in hex string is returned instead of "".
        return (String) get(context, md5psw, "21232f297a57a5a743894a0e4a801fc3");
    }

    //存储密审账号
    public static void storeUserId(Context context, String id) {
        put(context, useridxml, id);
    }

    //获取密审账号
    public static String getUserId(Context context) {
        // Returns "admin" when no id has been stored.
        return (String) get(context, useridxml, "admin");
    }

    //存储服务端版本号
    public static void storeSZVersion(Context context, String szversion0) {
        put(context, szversion, szversion0);
    }

    //得到服务端版本号
    public static String getSZVersion(Context context) {
        return (String) get(context, szversion, "");
    }

    //存储当前服务端版本
    public static void storeSZLdVersion(Context context, String szversion0) {
        put(context, szrLdServerVersion, szversion0);
    }

    //得到当前服务端版本
    public static String getSZLdVersion(Context context) {
        // Unlike getSZVersion, this falls back to a fixed version string rather than "".
        return (String) get(context, szrLdServerVersion, "5.50.180520.SC");
    }

    //存储是否开启wifi环境下下载 默认为true 开启
    public static void storeWIFIDownload(Context context, String userName, boolean wifidown) {
        put(context, wifiDownload + "_" + userName, wifidown);
    }

    //是否允许wifi环境下下载
    public static boolean isWIFIDownload(Context context, String userName) {
        // Defaults to true, so the setting is on for a user who never stored it.
        return (boolean) get(context, wifiDownload + "_" + userName, true);
    }


    //存储消息提示
    public static void storeNotifi(Context context, String userName, boolean notifyOn) {
        put(context, notifi + "_" + userName, notifyOn);
    }

    //是否开启消息提示
    public static boolean isNotifi(Context context, String userName) {
        // Also defaults to true when this user has stored nothing.
        return (boolean) get(context, notifi + "_" + userName, true);
    }

    //存储是否为密审员
    public static void storeAuditor(Context context, String userName, boolean auditor) {
        put(context, isAuditor + "_" + userName, auditor);
    }

    //返回是否为密审员
    public static boolean isAuditor(Context context, String userName) {
        // Returns true for a user with no stored value.
        return (boolean) get(context, isAuditor + "_" + userName, true);
    }

    //存离线模式
    public static void storeOfflineModel(Context context, String userName, boolean strPassword) {
        // The boolean parameter strPassword carries the offline-mode flag, not a password.
        put(context, isOfflineModel + "_" + userName, strPassword);
    }

    //返回是否为离线模式
    public static boolean isOfflineModel(Context context, String userName) {
        return (boolean) get(context, isOfflineModel + "_" + userName, false);
    }

    //存离线模式剩余时长
    public static void storeOfflineRTime(Context context, String userName, long time) {
        put(context, remainOfflineMTime + "_" + userName, time);
    }

    //返回离线模式剩余时长
    public static long getOfflineRTime(Context context, String userName) {
        // The default 0L is a Long, so get takes the getLong branch. A plain 0 would select getInt
        // and throw ClassCastException on a stored long, and the (long) cast would fail too.
        return (long) get(context, remainOfflineMTime + "_" + userName, 0L);
    }

    //存离线模式开始时长
    public static void storeOfflineBeginTime(Context context, String userName, long time) {
        // The begin time is also passed to LogUtils.e, in milliseconds, before it is stored.
        LogUtils.e("---差值begin",time+"毫秒");
        put(context, beginOfflineMTime + "_" + userName, time);
    }

    //返回离线模式开始时长
    public static long getOfflineBeginTime(Context context, String userName) {
        return (long) get(context, beginOfflineMTime + "_" + userName, 0L);
    }

    // 存储选择的语言
    public static void saveLanguage(Context context, int select) {
        // Writes the choice twice: under the current platformConfig.username and under the literal
        // suffix "null". Concatenating a null username produces "language_select_null", so
        // getSelectLanguage still finds the choice while no user is set.
        put(context, LANGUAGE + "_" + platformConfig.username, select);
        put(context, LANGUAGE + "_" + "null", select);
    }

    // 获取选择的语言
    public static int getSelectLanguage(Context context) {
        // Returns -1 when no language has been saved for the current user name.
        return (int) get(context, LANGUAGE + "_" + platformConfig.username, -1);
    }

    //存X5初始化状态
    public static void saveInitX5(Context context, boolean isInit) {
        put(context, INITX5, isInit);
    }

    //获取X5安装状态
    public static boolean getInitX5(Context context) {
        // Returns false until saveInitX5 has stored a value.
        return (boolean) get(context, INITX5, false);
    }

    /**
     * 写入
     *
     * @param context 内容器
     * @param key     对应键值
     * @param object  对应值
     */
    public static void put(Context context, String key, Object object) {
        // The parameter keeps the context strongly reachable for the whole call, so this early
        // return happens only when context itself is null.
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        if (weakReference.get() == null) {
            return;
        }

        SharedPreferences sp = weakReference.get().getSharedPreferences(
                mPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The value's runtime type selects the setter. For example, a boxed 5 goes to putInt and
        // 5L goes to putLong.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as Double, is saved as its toString text, so it can be read
            // back only through a String default.
            editor.putString(key, object.toString());
        }

        // Queues the change with apply when that method was found, and otherwise writes
        // synchronously with commit.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 从文件里面获取数据
     *
     * @param context       内容器
     * @param key           对应键值
     * @param defaultObject 默认值
     * @return 返回获取到的值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        if (weakReference.get() == null) {
            // A null context yields null rather than the default.
            return null;
        }

        SharedPreferences sp = weakReference.get().getSharedPreferences(
                mPreferenceName, Context.MODE_PRIVATE);

        // The default's type decides which getter runs, so the stored value must have that same
        // type. SharedPreferences throws ClassCastException when a key holds a different type.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // A null default, or a default of any other type such as Double, returns null even when
        // the key exists.
        return null;
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param context 内容器
     * @param key     对应键值
     */
    public static void remove(Context context, String key) {
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        if (weakReference.get() == null) {
            return;
        }

        SharedPreferences sp = weakReference.get().getSharedPreferences(
                mPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes only the exact key given, so a per-user setting needs its full suffixed name,
        // for example "notifi_user1".
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     *
     * @param context
     */
    public static void clear(Context context) {
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        if (weakReference.get() == null) {
            return;
        }

        SharedPreferences sp = weakReference.get().getSharedPreferences(
                mPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the file, including all users' suffixed settings.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     *
     * @param context 内容器
     * @param key     对应键值
     * @return 结果
     */
    public static boolean contains(Context context, String key) {
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        if (weakReference.get() == null) {
            return false;
        }

        SharedPreferences sp = weakReference.get().getSharedPreferences(
                mPreferenceName, Context.MODE_PRIVATE);
        // True when the key exists, whatever the type of its value.
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context 内容器
     * @return 返回获取到的所有值
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(mPreferenceName,
                Context.MODE_PRIVATE);
        // The map holds every key in the file, including the per-user suffixed ones.
        return sp.getAll();
    }

    /**
     * Looks up Editor.apply once, when this nested class is first used, and keeps the result in
     * sApplyMethod for all later writes.
     */
    private static class SharedPreferencesCompat {
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // If apply does not exist, the exception is caught and sApplyMethod becomes null,
                // so every write falls back to commit.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    // On success the method returns here. Any reflection failure falls through to
                    // commit below.
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // commit writes synchronously. It runs when apply was not found or its call threw.
            editor.commit();
        }

    }
}
