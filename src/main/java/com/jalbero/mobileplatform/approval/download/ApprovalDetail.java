/*
 * Decodes one fixed-size 446-byte business-detail record into eleven fields. The constructor
 * stores the array and runs the parse methods in byte order, each reading a fixed offset: numbers
 * through TypeUtil.bytesToLong or bytesToInt, text through bytesToString with GBK. None of the
 * parses catch exceptions, so an array shorter than 446 bytes throws
 * ArrayIndexOutOfBoundsException out of the constructor. Getters exist only for version, flag and
 * title, plus the static record size.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 业务详细信息回应报文的数据格式
 * 循环446字节
 * 字段1+字段2+字段3+字段4+字段5+字段6+字段7+字段8+字段9+字段10+字段11
 */
public class ApprovalDetail {

    //循环报文大小(4+2+1+20+255+1+1+64+2+64+32)
    private static int recordSize = 446;
    //字段1：序列号
    private long sequence;
    //字段2：数据同步报文协议的版本号
    private int version;
    //字段3：状态
    private byte flag;
    //字段4：业务标题
    private String title;
    //字段5：描述
    private String remark;
    //字段6：优先级
    private byte priority;
    //字段7：状态
    private byte status;
    //字段8：归属部门
    private String owner;
    //字段9：该类型审批数量
    private int count;
    //字段10：创建人
    private String creator;
    //字段11：创建人身份标识
    private String createUser;

    //报文字节数
    private byte[] raw;

    /**
     * 循环字节数组转换为实体类
     * @param classByteArray 循环的报文字节数组
     */
    public ApprovalDetail(byte[] classByteArray) {

        // Stores the caller's array itself, with no length check.
        this.raw = classByteArray;

        // Layout: sequence 0-3, version 4-5, flag 6, title 7-26, remark 27-281, priority 282,
        // status 283, owner 284-347, count 348-349, creator 350-413, createUser 414-445.
        this.parseSequence();
        this.parseVersion();
        this.parseFlag();
        this.parseTitle();
        this.parseRemark();
        this.parsePriority();
        this.parseStatus();
        this.parseOwner();
        this.parseCount();
        this.parseCreator();
        this.parseCreateUser();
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

        // The 2-byte version at offsets 4-5 is converted with bytesToInt rather than bytesToLong.
        byte[] temp = new byte[2];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 4];
        }
        this.version = TypeUtil.bytesToInt(temp);
    }

    //字段3：状态
    public byte getFlag() {
        return this.flag;
    }
    public void parseFlag() {
        // A single raw byte at offset 6, stored without conversion.
        this.flag = this.raw[6];
    }

    //字段4：业务标题
    public String getTitle() {
        return this.title;
    }
    public void parseTitle() {

        byte[] temp = new byte[20];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 7];
        }
        this.title = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段5：描述
    public void parseRemark() {
        // Spans 255 bytes, 27 to 281, the largest slice in the record.
        byte[] temp = new byte[255];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 27];
        }
        this.remark = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段6：优先级
    public void parsePriority() {
        // Priority and status are adjacent single bytes at 282 and 283, right after the remark.
        this.priority = this.raw[282];
    }

    //字段7：状态
    public void parseStatus() {
        this.status = this.raw[283];
    }

    //字段8：归属部门
    public void parseOwner() {
        // Spans 64 bytes, 284 to 347.
        byte[] temp = new byte[64];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 284];
        }
        this.owner = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段9：该类型审批数量
    public void parseCount() {
        // The 2-byte count at 348-349 goes through bytesToInt, the same way as the version.
        byte[] temp = new byte[2];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 348];
        }
        this.count = TypeUtil.bytesToInt(temp);
    }

    //字段10：创建人
    public void parseCreator() {
        byte[] temp = new byte[64];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 350];
        }
        this.creator = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段11：创建人身份标识
    public void parseCreateUser() {
        // Spans 414 to 445, ending on the last byte of the 446-byte record.
        byte[] temp = new byte[32];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 414];
        }
        this.createUser = TypeUtil.bytesToString(temp, "GBK");
    }

    //获取循环字节大小
    public static int getRecordSize() {
        // 446 = 4+2+1+20+255+1+1+64+2+64+32, which equals 414 + 32, the end of the last field
        // read.
        return recordSize;
    }
}
