/*
 * Maps secret-scope indexes 0, 1 and 2 to the myself, all and other strings and back, reading the
 * three resources again on every call. Both directions use the same array order.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;

import com.jalbero.mobileplatform.R;

import java.lang.ref.WeakReference;

/**
 * 描述：涉密人范围字典工具类
 */
public class ScopeNames {
    /**
     * 获取涉密人员范围名称，下标越界时返回空字符串
     */
    public static String getScopeName(Context context, int index){
        WeakReference<Context> reference = new WeakReference<Context>(context);
        // The order must match getScopeIndex, since the index is the position in this array.
        String[] scopeNames = { reference.get().getString(R.string.myself),
                reference.get().getString(R.string.all),
                reference.get().getString(R.string.other)};
        String resultName = "";
        if (index < scopeNames.length) {
            resultName = scopeNames[index];
        }
        return resultName;
    }

    /**
     * 获取涉密人范围，未找到时返回0
     */
    public static int getScopeIndex(Context context, String name){
        int resultIndex = 0;
        WeakReference<Context> reference = new WeakReference<Context>(context);
        String[] scopeNames = {reference.get().getString(R.string.myself),
                reference.get().getString(R.string.all),
                reference.get().getString(R.string.other)};
        for(int i=0; i<scopeNames.length; i++){
            // equals is called on the resource string, so a null name simply fails to match.
            if(scopeNames[i].equals(name)){
                resultIndex = i;
                break;
            }
            else{
                resultIndex = 0;
            }
        }
        return resultIndex;
    }
}
