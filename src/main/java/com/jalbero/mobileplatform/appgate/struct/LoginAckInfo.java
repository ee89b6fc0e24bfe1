package com.jalbero.mobileplatform.appgate.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * Fixed 50-byte block, little-endian: version DWORD at 0-3 and result WORD at 4-5 (0 is success;
 * neither is read here), then the port id count, wOffset and id size as WORDs at 6, 8 and 10;
 * bytes 12-49 are reserved zeroes. wOffset counts from the first byte of this block, so 50 puts
 * the 2-byte ids right after it. Same layout as protocol.IndexHeader.
 */
public class LoginAckInfo {
    private byte[] infoByteArray; //LoginAckInfo 结构的字节数组
    private int count; //端口ID数量
    private int wOffset; //端口ID数组入口区的偏移
    private int wPortIdSize; //一个端口ID的大小

    public LoginAckInfo(byte[] infoBytes) {
        this.infoByteArray = infoBytes;
        setCount();
        setwOffset();
        setwPortIdSize();
    }

    public int getCount() {
        return count;
    }

    private void setCount() {
        byte[] countBytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            countBytes[i] = infoByteArray[6 + i];
        }
        this.count = TypeUtil.byteArrayToShort(countBytes);
    }

    public int getwOffset() {
        return wOffset;
    }

    private void setwOffset() {
        byte[] wOffsetBytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            wOffsetBytes[i] = infoByteArray[8 + i];
        }
        this.wOffset = TypeUtil.byteArrayToShort(wOffsetBytes);
    }

    public int getwPortIdSize() {
        return wPortIdSize;
    }

    private void setwPortIdSize() {
        byte[] wPortIdSizeBytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            wPortIdSizeBytes[i] = infoByteArray[10 + i];
        }
        this.wPortIdSize = TypeUtil.byteArrayToShort(wPortIdSizeBytes);
    }
}
