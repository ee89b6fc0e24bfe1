/*
 * Maps approval filter indexes 0, 1 and 2 to the all, agree and refuse strings and back, reading
 * the strings from resources on each call.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;

import com.jalbero.mobileplatform.R;

import java.lang.ref.WeakReference;

/**
 * 描述：审批状态选项
 */
public class AgreeOptions {
    public static String getAgreeName(Context context, int index){
        WeakReference<Context> reference = new WeakReference<Context>(context);
        String[] agreeNames = {reference.get().getString(R.string.theAll),
                reference.get().getString(R.string.agree),
                reference.get().getString(R.string.refuse)};
        String resultName = "";
        // Index 3 or above gives an empty string instead of a lookup.
        if (index < agreeNames.length) {
            resultName = agreeNames[index];
        }
        return resultName;
    }

    public static int getAgreeIndex(Context context, String name){
        int resultIndex = 0;
        WeakReference<Context> reference = new WeakReference<Context>(context);
        String[] agreeNames = {reference.get().getString(R.string.theAll),
                reference.get().getString(R.string.agree),
                reference.get().getString(R.string.refuse)};
        // Returns the first matching index; a null or unknown name gives 0, the same as the all
        // entry.
        for(int i=0; i<agreeNames.length; i++){
            if(agreeNames[i].equals(name)){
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
