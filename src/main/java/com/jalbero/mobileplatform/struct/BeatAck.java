/*
 * Decodes a fixed-layout reply byte array into a result code, a version, a 16-character check
 * string and a trailing four-byte value. setContent must run before the getters, which otherwise
 * return 0 or null.
 */
package com.jalbero.mobileplatform.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

public class BeatAck {
    int mResult;//应答结果
    long mVersion;//协议版本号
    String mCheckPlocy;//校验码
    long dwFun;

    public int getResult() {
        return mResult;
    }

    public long getVersion() {
        return mVersion;
    }

    public String getCheckPlocy() {
        return mCheckPlocy;
    }
    public long getDwFun() {
        return dwFun;
    }

    /**
     * Reads fixed offsets: version from bytes 2-5, result from 6-7, check string from 8-23, dwFun
     * from 28-31; bytes 0-1 and 24-27 are not read, and an array shorter than 32 bytes makes it
     * throw.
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

        // This String constructor decodes the 16 bytes with the platform default charset.
        mCheckPlocy = new String(data, 8, 16);

        byte[] dwFunByte = new byte[4];
        for (int i = 0; i < 4; i++) {
            dwFunByte[i] = data[i + 28];
        }
        dwFun = TypeUtil.dwordBytesToLong(dwFunByte);
    }
}
