package com.jalbero.mobileplatform.appgate.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * Fixed 16-byte block, little-endian: version DWORD at 0-3 and result WORD at 4-5 (neither is
 * read here), then the PORT_ID count of this packet, wOffset and PORT_ID size as WORDs at 6, 8 and
 * 10, the total packet count WORD at 12-13 (at least 1, not read here) and 2 reserved zero bytes
 * at 14-15. wOffset counts from the first byte of this block, so 16 puts the 506-byte records
 * right after it. Same layout as protocol.TableHeader.
 */
public class PortApplyIDAckInfo {
    private byte[] infoByteArray; //PortApplyIDAckInfo 结构的字节数组
    private int count; //本包 PORT_ID 数量
    private int wOffset; //PORT_ID 数组入口区的偏移
    private int wPortIdSize; //一个 PORT_ID 结构的大小

    public PortApplyIDAckInfo(byte[] infoBytes) {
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
