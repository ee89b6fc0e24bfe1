/*
 * Decodes the 13-byte header of the approval-category list response. The constructor parses, in
 * order: sequence 0-3, version 4-5, success flag 6, item data length 7-10 and item count 11-12,
 * converting each through TypeUtil. Getters are provided for every field except sequence.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 审批分类列表信息回应报文的头数据格式
 * 字段1+字段2+字段3+字段4+字段5
 */
public class ApprovalHeader {

    //头的报文大小(4+2+1+4+2)
    private static int headerSize = 13;
    //字段1：序列号
    private long sequence;
    //字段2：数据同步报文协议的版本号
    private int version;
    //字段3：执行成功标志
    private byte flag;
    //字段4：条目数据长度
    private long length;
    //字段5：条目数
    private int count;

    //报文字节数
    private byte[] raw;

    /**
     * 头字节数组转换为实体类
     * @param classByteArray 头的报文字节数组
     */
    public ApprovalHeader(byte[] classByteArray) {

        // There is no length check, so an array shorter than 13 bytes throws
        // ArrayIndexOutOfBoundsException from the first parse that reaches past its end.
        this.raw = classByteArray;

        this.parseSequence();
        this.parseVersion();
        this.parseFlag();
        this.parseLength();
        this.parseCount();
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

    //字段3：执行成功标志
    public byte getFlag() {
        return this.flag;
    }
    public void parseFlag() {
        this.flag = this.raw[6];
    }

    //字段4：条目数据长度
    public long getLength() {
        return this.length;
    }
    public void parseLength() {

        // The 4-byte length at 7-10 is read into a long through bytesToLong, while the 2-byte
        // count at 11-12 uses bytesToInt.
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 7];
        }
        this.length = TypeUtil.bytesToLong(temp);
    }

    //字段5：条目数
    public int getCount() {
        return this.count;
    }
    public void parseCount() {

        byte[] temp = new byte[2];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 11];
        }
        this.count = TypeUtil.bytesToInt(temp);
    }

    //获取头字节大小
    public static int getHeaderSize() {
        // 13 = 4+2+1+4+2, one past the last byte read at offset 12.
        return headerSize;
    }
}
