/*
 * Decodes the common reply header into a version and a result code; setContent has to be called
 * before either getter returns real data.
 */
package com.jalbero.mobileplatform.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 信息应答结构体
 */
public class CommonResp {
    long mVersion;
    int mResult;

    public int getResult() {
        return mResult;
    }

    public long getVersion() {
        return mVersion;
    }

    /**
     * Version comes from bytes 2-5 and the result from bytes 6-7; bytes 0-1 are skipped, and an
     * array shorter than 8 bytes throws.
     */
    public void setContent(byte[] data) {
        byte[] version = new byte[4];
        for (int i = 0; i < 4; i++) {
            version[i] = data[i + 2];
        }
        mVersion = TypeUtil.dwordBytesToLong(version);
        byte[] result = new byte[2];
        result[0] = data[6];
        result[1] = data[7];
        mResult = TypeUtil.byteArrayToShort(result);

    }
}
