/*
 * Decodes an approval-content response that carries signing times. Up to the status byte, the
 * layout matches ApprovalDecryption, with the same offsets 0 to 765. After that come three 4-byte
 * times: expire at 766, sign at 770 and close at 774. The constructor always runs all fifteen
 * parse methods in byte order, and none catch exceptions, so an array shorter than 778 bytes
 * throws ArrayIndexOutOfBoundsException out of the constructor. Text goes through
 * TypeUtil.bytesToString with GBK, times through bytesToLong, and the getters return the stored
 * values.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 审批内容信息回应报文的数据格式
 */
public class ApprovalSignedData {

    //字段1：序列号
    private long sequence;

    //字段2：申请人
    private String applicant;

    //字段3：备注
    private String remark;

    //字段4：标题
    private String title;

    //字段5：内容
    private String content;

    //字段6：附件
    private String attachment;

    //字段7：有效开始时间
    private long startTime;

    //字段8：有效结束时间
    private long endTime;

    //字段9：创建时间
    private long createTime;

    //字段10：更新时间
    private long updateTime;

    //字段11：状态
    private byte flag;

    //字段12：状态
    private byte status;

    //字段13：签名截止时间
    private long expireTime;

    //字段14：签字时间
    private long signTime;

    //字段15：关闭时间
    private long closeTime;

    //记录大小
    private static int recordSize = 677;

    //报文字节数
    private byte[] raw;

    /**
     * 字节数组转换为实体类
     *
     * @param classByteArray 循环的报文字节数组
     */
    public ApprovalSignedData(byte[] classByteArray) {

        // Stores the caller's array itself. The public parse methods re-read it each time they are
        // called.
        this.raw = classByteArray;
        this.parseSequence();
        this.parseApplicant();
        this.parseRemark();
        this.parseTitle();
        this.parseContent();
        this.parseAttachment();
        this.parseStartTime();
        this.parseEndTime();
        this.parseCreateTime();
        this.parseUpdateTime();
        this.parseFlag();
        this.parseStatus();
        this.parseExpireTime();
        this.parseSignTime();
        this.parseCloseTime();
    }

    //字段1：序列号
    public long getSequence(){
        return this.sequence;
    }
    /**
     * Copies bytes 0-3 into a 4-byte buffer for bytesToLong.
     */
    public void parseSequence() {
        byte[] temp = new byte[4];//申明0数组缓冲区
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i];
        }
        this.sequence = TypeUtil.bytesToLong(temp);
    }

    //字段2：申请人
    public String getApplicant(){
        return this.applicant;
    }
    /**
     * Applicant spans 52 bytes, 4 to 55.
     */
    public void parseApplicant() {
        byte[] temp = new byte[52];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 4];
        }
        this.applicant = TypeUtil.bytesToString(temp, "GBK");
    }

    public String getRemark() {
        return remark;
    }
    /**
     * Remark starts at 56 = 4 + 52 and spans 116 bytes.
     */
    public void parseRemark() {
        byte[] temp = new byte[116];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 56];
        }
        this.remark = TypeUtil.bytesToString(temp, "GBK");
    }

    public String getTitle() {
        return this.title;
    }
    /**
     * Title starts at 172 = 56 + 116 and spans 20 bytes.
     */
    public void parseTitle() {
        byte[] temp = new byte[20];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 172];
        }
        this.title = TypeUtil.bytesToString(temp, "GBK");
    }

    public String getContent() {
        return content;
    }
    /**
     * Content spans 301 bytes, 192 to 492.
     */
    public void parseContent() {
        byte[] temp = new byte[301];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 192];
        }
        this.content = TypeUtil.bytesToString(temp, "GBK");
    }

    public String getAttachment() {
        return this.attachment;
    }
    /**
     * Attachment spans 493 to 747. Unlike the matching method in ApprovalDecryption, a short array
     * throws here instead of leaving a partial buffer.
     */
    public void parseAttachment() {
        byte[] temp = new byte[255];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 493];
        }
        this.attachment = TypeUtil.bytesToString(temp, "GBK");
    }

    public long getStartTime() {
        return startTime;
    }
    /**
     * Start time occupies the first of four consecutive 4-byte time slots, 748-751.
     */
    public void parseStartTime() {
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 748];
        }
        this.startTime = TypeUtil.bytesToLong(temp);
    }

    public long getEndTime() {
        return endTime;
    }
    /**
     * End time occupies 752-755.
     */
    public void parseEndTime() {
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 752];
        }
        this.endTime = TypeUtil.bytesToLong(temp);
    }

    public long getCreateTime() {
        return createTime;
    }
    /**
     * Create time occupies 756-759.
     */
    public void parseCreateTime() {
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 756];
        }
        this.createTime = TypeUtil.bytesToLong(temp);
    }

    public long getUpdateTime() {
        return updateTime;
    }
    /**
     * Update time occupies 760-763.
     */
    public void parseUpdateTime() {
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 760];
        }
        this.updateTime = TypeUtil.bytesToLong(temp);
    }

    public byte getFlag() {
        return this.flag;
    }
    /**
     * Flag is the single raw byte at 764, kept unconverted.
     */
    public void parseFlag() {
        this.flag = this.raw[764];
    }

    public byte getStatus() {
        return this.status;
    }
    /**
     * Status is the single raw byte at 765, kept unconverted.
     */
    public void parseStatus() {
        this.status = this.raw[765];
    }

    public long getExpireTime() {
        return expireTime;
    }
    /**
     * Reads 766-769, the offset where ApprovalDecryption places its 20-byte signature; this layout
     * puts a time there instead.
     */
    public void parseExpireTime() {
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 766];
        }
        this.expireTime = TypeUtil.bytesToLong(temp);
    }

    public long getSignTime() {
        return signTime;
    }
    /**
     * Sign time occupies 770-773.
     */
    public void parseSignTime() {
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 770];
        }
        this.signTime = TypeUtil.bytesToLong(temp);
    }

    public long getCloseTime() {
        return closeTime;
    }
    /**
     * Close time occupies 774-777, the last bytes read, which sets the 778-byte minimum.
     */
    public void parseCloseTime() {
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 774];
        }
        this.closeTime = TypeUtil.bytesToLong(temp);
    }
}
