/*
 * Decodes one approval-content response record from a fixed-layout byte array into typed fields.
 * The constructor keeps the array and runs the parse methods in byte order. Each parse method
 * copies its slice at a fixed offset into a temporary buffer and converts it through TypeUtil:
 * numbers via bytesToLong, text via bytesToString with the GBK charset name. The signed argument
 * decides whether the two trailing fields are read. The first five parses let an out-of-range read
 * escape, while the later ones catch it and only print the stack trace.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.util.Logger;
import com.jalbero.mobileplatform.TypeUtil;

/**
 * 审批内容信息回应报文的数据格式
 */
public class ApprovalDecryption{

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
    //字段13：签字
    private String signature;

    //字段14：签名截止时间
    private long expireTime;

    //报文字节数
    private byte[] raw;

    /**
     * 字节数组转换为实体类
     *
     * @param classByteArray 循环的报文字节数组
     * @param signed 为4时再解析签字和签名截止时间
     */
    public ApprovalDecryption(byte[] classByteArray, int signed) {

        // Keeps the caller's array itself rather than a copy, so the public parse methods read
        // whatever the array holds whenever they are called.
        this.raw = classByteArray;
        // Reading length here throws NullPointerException for a null array before any field is
        // parsed.
        Logger.debug("---ApprovalDecryption", "classByteArray.length:"+classByteArray.length);
        // Layout read below: sequence 0-3, applicant 4-55, remark 56-171, title 172-191, content
        // 192-492, attachment 493-747, four 4-byte times from 748 to 763, flag 764, status 765. An
        // array shorter than 493 bytes throws ArrayIndexOutOfBoundsException from one of the first
        // five uncaught parses.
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
        // Only signed equal to 4 reads the signature at 766-785 and the expire time at 786-789, so
        // a complete signed record needs 790 bytes. For any other value, signature stays null and
        // expireTime stays 0.
        if(signed == 4){
            this.parseSignature();
            this.parseExpireTime();
        }
    }

    //字段1：序列号
    public long getSequence(){
        return this.sequence;
    }
    /**
     * Copies bytes 0-3 into a 4-byte buffer and converts them with TypeUtil.bytesToLong.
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
     * Applicant occupies the 52 bytes directly after the sequence, offsets 4 to 55.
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
     * Starts at 56 = 4 + 52, the end of the applicant, and spans 116 bytes up to 171.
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
     * Starts at 172 = 56 + 116 and spans 20 bytes.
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
     * Starts at 192 = 172 + 20 and spans 301 bytes up to 492.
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
     * A short array does not abort here. Bytes copied before the out-of-range index are kept, the
     * rest of the buffer stays zero, and the partly filled buffer is still decoded. Example: a
     * 600-byte array fills temp[0..106] from offsets 493-599.
     */
    public void parseAttachment() {
        byte[] temp = new byte[255];
        try {
            for (int i = 0; i < temp.length; i++) {
                temp[i] = this.raw[i + 493];
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        this.attachment = TypeUtil.bytesToString(temp, "GBK");
    }

    public long getStartTime() {
        return startTime;
    }
    /**
     * The times sit back to back in 4-byte slots: start 748, end 752, create 756, update 760. If
     * the array ends inside a slot, the exception is printed and the field keeps its previous
     * value, which is 0 on construction.
     */
    public void parseStartTime() {

        try {
            byte[] temp = new byte[4];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = this.raw[i + 748];
            }
            this.startTime = TypeUtil.bytesToLong(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getEndTime() {
        return endTime;
    }
    public void parseEndTime() {
        try {
            byte[] temp = new byte[4];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = this.raw[i + 752];
            }
            this.endTime = TypeUtil.bytesToLong(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getCreateTime() {
        return createTime;
    }
    public void parseCreateTime() {
        try {
            byte[] temp = new byte[4];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = this.raw[i + 756];
            }
            this.createTime = TypeUtil.bytesToLong(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getUpdateTime() {
        return updateTime;
    }
    public void parseUpdateTime() {
        try {
            byte[] temp = new byte[4];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = this.raw[i + 760];
            }
            this.updateTime = TypeUtil.bytesToLong(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte getFlag() {
        return this.flag;
    }
    /**
     * Flag and status are single raw bytes at 764 and 765, stored without conversion. Flag stays 0
     * when the array length is at most 764, and status stays 0 when it is at most 765.
     */
    public void parseFlag() {
        try{
            this.flag = this.raw[764];
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public byte getStatus() {
        return this.status;
    }
    public void parseStatus() {
        try{
            this.status = this.raw[765];
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getExpireTime() {
        return expireTime;
    }
    /**
     * Reads 786-789, directly after the 20-byte signature that starts at 766.
     */
    public void parseExpireTime() {
        try{
            byte[] temp = new byte[4];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = this.raw[i + 786];
            }
            this.expireTime = TypeUtil.bytesToLong(temp);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getSignature() {
        return this.signature;
    }
    /**
     * Like parseAttachment, this keeps any bytes copied before a failure and still decodes the
     * buffer. As a result, signature is set even when the array ends before offset 786.
     */
    public void parseSignature() {
        byte[] temp = new byte[20];
        try {
            for (int i = 0; i < temp.length; i++) {
                temp[i] = this.raw[i + 766];
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        this.signature = TypeUtil.bytesToString(temp, "GBK");
    }
}
