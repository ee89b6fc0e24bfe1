/*
 * Decodes one 151-byte approval summary record. The fields are: sequence 0-3, version 4-5, flag 6,
 * a 20-byte GBK title, a 116-byte GBK remark, and create and update times as 4-byte values at 143
 * and 147. The constructor parses all seven in byte order with no exception handling, so a shorter
 * array throws ArrayIndexOutOfBoundsException. The getters, grouped at the end, return the parsed
 * values.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 审批基本信息回应报文的数据格式
 * 字段1+字段2+字段3+字段4+字段5+字段6+字段7
 */
public class ApprovalSummary {

    //循环报文大小(4+2+1+20+116+4+4)
    private static int recordSize = 151;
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
    //字段6：创建时间
    private long createTime;
    //字段7：更新时间
    private long updateTime;

    //报文字节数
    private byte[] raw;

    /**
     * 循环字节数组转换为实体类
     * @param classByteArray 循环的报文字节数组
     */
    public ApprovalSummary(byte[] classByteArray) {

        // Stores the caller's array itself, without checking its length.
        this.raw = classByteArray;

        this.parseSequence();
        this.parseVersion();
        this.parseFlag();
        this.parseTitle();
        this.parseRemark();
        this.parseCreateTime();
        this.parseUpdateTime();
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
    public void parseVersion() {

        // Version is two bytes at 4-5, converted with bytesToInt.
        byte[] temp = new byte[2];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 4];
        }
        this.version = TypeUtil.bytesToInt(temp);
    }

    //字段3：状态
    public void parseFlag() {
        this.flag = this.raw[6];
    }

    //字段4：业务标题
    public void parseTitle() {

        // Title spans 20 bytes, 7 to 26, right after the flag byte.
        byte[] temp = new byte[20];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 7];
        }
        this.title = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段5：描述
    public void parseRemark() {
        // Remark spans 27 to 142, so the next field starts at 27 + 116 = 143.
        byte[] temp = new byte[116];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 27];
        }
        this.remark = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段6：创建时间
    public void parseCreateTime() {

        // Create time spans 143-146.
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 143];
        }
        this.createTime = TypeUtil.bytesToLong(temp);
    }

    //字段7：更新时间
    public void parseUpdateTime() {
        // Update time spans 147-150, ending on the last byte of the 151-byte record.
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 147];
        }
        this.updateTime = TypeUtil.bytesToLong(temp);
    }

    public long getSequence() {
        return sequence;
    }

    public int getVersion() {
        return version;
    }

    public byte getFlag() {
        return flag;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    //获取循环字节大小
    public static int getRecordSize() {
        // 151 = 4+2+1+20+116+4+4, the sum of the seven field widths.
        return recordSize;
    }
}
