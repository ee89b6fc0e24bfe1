/*
 * Converts between approval type codes, localized titles and ApprovalConstants keys. Codes 1–9 and
 * 17–25 pair up, with code n and n+16 sharing one title resource and one key, while 0 stands for
 * all types. The conversions are not exact inverses: getTypeName strips a prefix that getTypeCode
 * does not, and getTypeCode and getTypeKey cover fewer codes than getTypeName.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;

import java.lang.ref.WeakReference;

/**
 * 审批类型
 */
public class ApprovalTypes {
    /**
     * Returns the title for a code, or an empty string for codes outside 0–9 and 17–25, such as
     * 10–16.
     */
    public static String getTypeName(Context context, int typecode){
        String resultName = "";
        // The reference is read right after it is made, while the context parameter still holds
        // the object, so get() returns that same context.
        WeakReference<Context> reference = new WeakReference<Context>(context);
        switch (typecode){
            case 0:
                resultName = reference.get().getString(R.string.approvalAllTypes);
                break;
            case 1:
                resultName = reference.get().getString(R.string.decryption_title);
                break;
            case 2:
                resultName = reference.get().getString(R.string.print_out_title);
                break;
            case 3:
                resultName = reference.get().getString(R.string.offline_title);
                break;
            case 4:
                resultName = reference.get().getString(R.string.out_title);
                break;
            case 5:
                resultName = reference.get().getString(R.string.outPrintSend);
                break;
            case 6:
                resultName = reference.get().getString(R.string.dense_title);
                break;
            case 7:
                resultName = reference.get().getString(R.string.print_title);
                break;
            case 8:
                resultName = reference.get().getString(R.string.readperm_title);
                break;
            case 9:
                resultName = reference.get().getString(R.string.cancelwritemark_title);
                break;
            // Codes 17–25 reuse the titles of codes 1–9, so 17 and 1 both give the decryption
            // title.
            case 17:
                resultName = reference.get().getString(R.string.decryption_title);
                break;
            case 18:
                resultName = reference.get().getString(R.string.print_out_title);
                break;
            case 19:
                resultName = reference.get().getString(R.string.offline_title);
                break;
            case 20:
                resultName = reference.get().getString(R.string.out_title);
                break;
            case 21:
                resultName = reference.get().getString(R.string.outPrintSend);
                break;
            case 22:
                resultName = reference.get().getString(R.string.dense_title);
                break;
            case 23:
                resultName = reference.get().getString(R.string.print_title);
                break;
            case 24:
                resultName = reference.get().getString(R.string.readperm_title);
                break;
            case 25:
                resultName = reference.get().getString(R.string.cancelwritemark_title);
                break;
            default:
                break;
        }
        // Removes the English prefix with its trailing space, so a title "Approval of X" becomes
        // "X"; titles without the prefix are returned unchanged.
        if(resultName.contains("Approval of")){
            resultName = resultName.replace("Approval of ", "");
        }
        return resultName;
    }

    /**
     * Decryption maps to 1, and the other matched names map to codes in 17–23. Names not tested
     * below, and unknown or null names, give 0. Strings are compared exactly as the resources hold
     * them, without the prefix stripping getTypeName does.
     */
    public static int getTypeCode(Context context, String typeName){
        int result = 0;
        WeakReference<Context> reference = new WeakReference<Context>(context);
        // The all-types title and any unmatched name both yield 0, so the result cannot tell them
        // apart.
        if(reference.get().getString(R.string.approvalAllTypes).equals(typeName)){
            result = 0;
        }
        else if(reference.get().getString(R.string.decryption_title).equals(typeName)){
            result = 1;
        }
        else if(reference.get().getString(R.string.print_out_title).equals(typeName)){
            result = 18;
        }
        else if(reference.get().getString(R.string.offline_title).equals(typeName)){
            result = 19;
        }
        else if(reference.get().getString(R.string.out_title).equals(typeName)){
            result = 20;
        }
        else if(reference.get().getString(R.string.outPrintSend).equals(typeName)){
            result = 21;
        }
        else if(reference.get().getString(R.string.dense_title).equals(typeName)){
            result = 22;
        }
        else if(reference.get().getString(R.string.print_title).equals(typeName)){
            result = 23;
        }
        return result;
    }

    /**
     * Maps a code to its ApprovalConstants key, treating n and n+16 alike; no context is needed.
     */
    public static String getTypeKey(int typeCode){
        String result = ApprovalConstants.TYPE_DECRYPTION;
        switch (typeCode){
            case 1: case 17:
                result = ApprovalConstants.TYPE_DECRYPTION;
                break;
            case 2: case 18:
                result = ApprovalConstants.TYPE_PRINT_OUT;
                break;
            case 3: case 19:
                result = ApprovalConstants.TYPE_OFFLINE;
                break;
            case 4: case 20:
                result = ApprovalConstants.TYPE_OUT;
                break;
            case 6: case 22:
                result = ApprovalConstants.TYPE_DENSE;
                break;
            case 7: case 23:
                result = ApprovalConstants.TYPE_PRINT;
                break;
            case 8: case 24:
                result = ApprovalConstants.TYPE_READ_PERM;
                break;
            case 9: case 25:
                result = ApprovalConstants.TYPE_CANCEL_WRITE_MARK;
                break;
            // Codes 0, 5, 21 and any code not listed fall back to the decryption key, which is
            // also the initial value.
            default:
                result = ApprovalConstants.TYPE_DECRYPTION;
                break;
        }
        return result;
    }
}
