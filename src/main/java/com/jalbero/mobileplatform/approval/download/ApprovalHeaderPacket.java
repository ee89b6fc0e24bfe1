/*
 * Builds the fixed 117-byte approval header: sequence, account, batch code, application ID, type
 * byte and total file size. Each value is set through its own setter and written at a fixed offset
 * by toBytes. Fields start as zeroed arrays of their slot size, so unset ones are sent as zeros. A
 * null string, or an empty batch code or application ID, leaves the current bytes untouched.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * <p>
 * 类名:ApprovalHeaderPacket<br>
 * </p>
 * <p>
 * 功能描述: 审批事由数据包<br>
 * </p>
 * <p>
 */
public class ApprovalHeaderPacket {

    private byte[] sequenceID;// 消息流水,DWORD
    private byte[] accountName;// 账号,BYTE[20]
    private byte[] batchCode;// 申请批次号,BYTE[36]
    private byte[] applyId;// 备注信息,BYTE[52]
    private byte approvalType;// 数据包类型,BYTE
    private byte[] fileSize;// 文件字节总大小,DWORD

    public ApprovalHeaderPacket() {
        sequenceID = new byte[4];
        accountName = new byte[20];
        batchCode = new byte[36];
        applyId = new byte[52];
        fileSize = new byte[4];
    }

    /**
     * 获取表示此数据包的字节数组
     *
     * @return 表示此数据包的字节数组
     */
    public byte[] toBytes() {
        // 117 = 4+20+36+52+1+4, with offsets 0, 4, 24, 60, 112 and 113.
        ByteBuffer buffer = ByteBuffer.allocate(117);

        buffer.put(sequenceID);

        // Positioning before each put keeps every field at its fixed offset even when the previous
        // array was shorter or longer than its slot. The overlap from a longer array is
        // overwritten by the next put.
        buffer.position(4);
        buffer.put(accountName);

        buffer.position(24);
        buffer.put(batchCode);

        buffer.position(60);
        buffer.put(applyId);

        buffer.position(112);
        buffer.put(approvalType);

        buffer.position(113);
        // Only 4 bytes remain after 113, so a longer array here throws BufferOverflowException.
        buffer.put(fileSize);

        buffer.flip();
        return buffer.array();
    }

    /**
     * 设置消息流水
     *
     * @param sequenceID 消息流水
     */
    public void setSequenceID(long sequenceID) {
        this.sequenceID = TypeUtil.longToBytes(sequenceID);
    }

    /**
     * 设置帐号
     *
     * @param accountName 帐号
     */
    public void setAccountName(String accountName) {
        if (accountName != null) {
            try {
                // GBK keeps Chinese account names at two bytes per character within the 20-byte
                // slot; the platform default charset is the fallback.
                this.accountName = accountName.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                this.accountName = accountName.getBytes();
            }
        }
    }

    /**
     * 设置申请批次号
     *
     * @param batchCode 申请批次号
     */
    public void setBatchCode(String batchCode) {
        if (batchCode != null && !"".equals(batchCode)) {
            this.batchCode = batchCode.getBytes();
        }
    }

    /**
     * 设置备注信息(申请ID)
     *
     * @param applyId 备注信息
     */
    public void setApplyId(String applyId) {
        if (applyId != null && !"".equals(applyId)) {
            this.applyId = applyId.getBytes();
        }
    }

    /**
     * 设置数据包类型(申请类型)
     *
     * @param approvalType 数据包类型
     */
    public void setApprovalType(byte approvalType) {
        this.approvalType = approvalType;
    }

    /**
     * 设置文件字节总大小
     *
     * @param fileSize 文件字节总大小
     */
    public void setFileSize(long fileSize) {
        this.fileSize = TypeUtil.longToBytes(fileSize);
    }
}
