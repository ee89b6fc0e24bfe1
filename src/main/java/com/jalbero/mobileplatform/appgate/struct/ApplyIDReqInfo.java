/*
 * Assembles the fixed 10-byte header used by ApplyIDReq: a four-byte version, then three two-byte
 * words for the port count, the offset of the port array and the size of each entry. All four
 * setters must run before getBytes, or put receives null.
 */
package com.jalbero.mobileplatform.appgate.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.nio.ByteBuffer;

public class ApplyIDReqInfo {
    private byte[] version; //长度域版本号
    private byte[] applyCount; //要求申请的端口数量
    private byte[] wOffset; //端口ID数组入口区的偏移
    private byte[] wPortIdSize; //这一个 PORT_ID 结构的大小

    /**
     * 设置版本号
     */
    public void setVersion(long version) {
        this.version = TypeUtil.longToDwordBytes(version);
    }

    /**
     * 设置要求申请的端口数量
     */
    public void setGetApplyCount(short applyCount) {
        this.applyCount = TypeUtil.ShortToWordByteArray(applyCount);
    }

    public void setwOffset(short wOffset) {
        this.wOffset = TypeUtil.ShortToWordByteArray(wOffset);
    }

    public void setwPortIdSize(short wPortIdSize) {
        this.wPortIdSize = TypeUtil.ShortToWordByteArray(wPortIdSize);
    }

    /**
     * 转换成字节数组
     */
    public byte[] getBytes() {
        // The layout is version at 0-3, count at 4-5, offset at 6-7 and entry size at 8-9. Each
        // position call moves the write to the start of the next slot.
        ByteBuffer bb = ByteBuffer.allocate(10);
        bb.put(this.version);
        bb.position(4);
        bb.put(this.applyCount);
        bb.position(6);
        bb.put(this.wOffset);
        bb.position(8);
        bb.put(this.wPortIdSize);

        bb.flip();
        // array() returns the whole backing array regardless of flip, so the result is always 10
        // bytes long.
        return bb.array();
    }
}
