/*
 * Turns a secret-level number into display text. Level 0xff with a non-null context gives the
 * app's plaintext-document string, and any other level is looked up in platformConfig.denseList.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.struct.DenseInfo;

public class SecretLevelUtil {
    public static final int SECRET_LEVEL_0 = 0;
    public static final int SECRET_LEVEL_1 = 1;
    public static final int SECRET_LEVEL_2 = 2;
    public static final int SECRET_LEVEL_3 = 3;
    public static final int SECRET_LEVEL_4 = 4;
    /**
     * 0xff (255) marks plaintext rather than a numbered level.
     */
    public static final int SECRET_LEVEL_CLEAR = 0xff;

    public static String getSecretLevelString(Context context, int secretLevel) {
        String secretLevelString = "";
        // With a null context, even 0xff falls through to the list search.
        if (SECRET_LEVEL_CLEAR == secretLevel && null != context) {
            secretLevelString = context.getString(R.string.plaintextdoc);
        } else {
            if (null != platformConfig.denseList) {
                for (DenseInfo denseInfo : platformConfig.denseList) {
                    // The first entry with a matching level wins, and later duplicates are
                    // ignored.
                    if (denseInfo.getDenseLevel() == secretLevel) {
                        secretLevelString = denseInfo.getDenseDesc();
                        break;
                    }
                }
            }
        }
        // Returns "" when the list is null or no entry matches.
        return secretLevelString;
    }
}
