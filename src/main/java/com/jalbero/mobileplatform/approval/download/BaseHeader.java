/*
 * Decodes the 6-byte common header from the start of an array: a 4-byte sequence through
 * bytesToLong and a 2-byte version through bytesToInt. Both are parsed in the constructor, and
 * only the version has a getter.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

public class BaseHeader {
    //头的报文大小(4+2)
    private static int headerSize = 6;
    //字段1：序列号
    private long sequence;
    //字段2：数据同步报文协议的版本号
    private int version;


    //报文字节数
    private byte[] raw;

    /**
     * 头字节数组转换为实体类
     * @param classByteArray 头的报文字节数组
     */
    public BaseHeader(byte[] classByteArray) {

        // There is no length check, so an array shorter than 6 bytes throws
        // ArrayIndexOutOfBoundsException from one of the parses below.
        this.raw = classByteArray;

        this.parseSequence();
        this.parseVersion();
    }

    //字段1：序列号
    public void parseSequence() {
        byte[] temp = new byte[4];//申明0数组缓冲区
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i];
        }
        this.sequence = TypeUtil.bytesToLong(temp);
    }

    //字段2：数据同步报文协议的版本号
    public int getVersion() {
        return this.version;
    }
    public void parseVersion() {

        byte[] temp = new byte[2];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 4];
        }
        this.version = TypeUtil.bytesToInt(temp);
    }
    //获取基础头字节大小
    public static int getHeaderSize() {
        // 6 = 4+2, the sequence width plus the version width.
        return headerSize;
    }

}
