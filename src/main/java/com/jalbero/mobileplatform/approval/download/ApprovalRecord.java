/*
 * Decodes one 207-byte record of the approval-category list. The constructor stores the array and
 * parses sequence, version and status flag, then a 20-byte title, a 64-byte description and a
 * 116-byte remark, all at fixed offsets through TypeUtil, with text decoded as GBK. No parse
 * catches exceptions.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 审批分类列表信息回应报文的循环数据格式
 * 循环207字节
 * 字段1+字段2+字段3+字段4+字段5+字段6
 */
public class ApprovalRecord {

    //循环报文大小(4+2+1+20+64+116)
    private static int recordSize = 207;
    //字段1：序列号
    private long sequence;
    //字段2：数据同步报文协议的版本号
    private int version;
    //字段3：条目状态
    private byte flag;
    //字段4：名称
    private String title;
    //字段5：描述
    private String description;
    //字段6：备注
    private String remark;

    //报文字节数
    private byte[] raw;

    /**
     * 循环字节数组转换为实体类
     * @param classByteArray 循环的报文字节数组
     */
    public ApprovalRecord(byte[] classByteArray) {

        // Stores the caller's array itself. An array shorter than 207 bytes makes a parse below
        // throw ArrayIndexOutOfBoundsException.
        this.raw = classByteArray;

        this.parseSequence();
        this.parseVersion();
        this.parseFlag();
        this.parseTitle();
        this.parseDescription();
        this.parseRemark();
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

    //字段3：条目状态
    public byte getFlag() {
        return this.flag;
    }
    public void parseFlag() {
        this.flag = this.raw[6];
    }

    //字段4：名称
    public String getTitle() {
        return this.title;
    }
    public void parseTitle() {

        byte[] temp = new byte[20];
        for (int i = 0; i < temp.length; i++) {
            // Title spans offsets 7 to 26, directly after the single flag byte at 6.
            temp[i] = this.raw[i + 7];
        }
        this.title = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段5：描述
    public String getDescription() {
        return this.description;
    }
    public void parseDescription() {

        // Description spans 27 to 90, that is, 27 + 64.
        byte[] temp = new byte[64];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 27];
        }
        this.description = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段6：备注
    public String getRemark() {
        return this.remark;
    }
    public void parseRemark() {

        // Remark spans 91 to 206, the last byte of the 207-byte record.
        byte[] temp = new byte[116];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 91];
        }
        this.remark = TypeUtil.bytesToString(temp, "GBK");
    }

    //获取循环字节大小
    public static int getRecordSize() {
        // 207 = 4+2+1+20+64+116, the sum of the six field widths.
        return recordSize;
    }
}
