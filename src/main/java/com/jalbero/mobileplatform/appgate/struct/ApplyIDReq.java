/*
 * Builds the byte image of a port ID request: a 10-byte header taken from an ApplyIDReqInfo,
 * followed by one two-byte word per requested port number. Both setters must run before getBytes,
 * which reads the two arrays without null checks.
 */
package com.jalbero.mobileplatform.appgate.struct;

import com.jalbero.mobileplatform.util.CharsetUtil;
import com.jalbero.mobileplatform.util.TypeUtil;

import java.nio.ByteBuffer;
import java.util.List;

public class ApplyIDReq {
    private byte[] info;	//申请请求信息
    private byte[] pwApplyIdList; //WORD： 所需端口列表,每个元 素内容为 ： 所需端口号

    public void setInfo(ApplyIDReqInfo info) {
        this.info = info.getBytes();
    }

    /**
     * Each Integer is narrowed to short before conversion, so values above 32767 wrap. The list
     * order is kept in the output.
     */
    public void setPwApplyIdList(List<Integer> positionList) {
        ByteBuffer buffer = CharsetUtil.getNewBuffer();

        for (Integer index : positionList){
            buffer.put(TypeUtil.ShortToWordByteArray(index.shortValue()));
        }

        buffer.flip();
        byte[] result = new byte[buffer.limit()];
        System.arraycopy(buffer.array(),0,result,0,buffer.limit());
        this.pwApplyIdList = result;
    }

    /**
     * 转换成字节数组
     */
    public byte[] getBytes() {
        ByteBuffer bb = CharsetUtil.getNewBuffer();

        bb.put(this.info);
        // Pins the port list to offset 10, right after the header; for example, three ports give
        // 10 + 6 = 16 bytes in total.
        bb.position(10);
        bb.put(this.pwApplyIdList);

        bb.flip();
        byte[] result = new byte[bb.limit()];
        System.arraycopy(bb.array(),0,result,0,bb.limit());
        return result;
    }
}
