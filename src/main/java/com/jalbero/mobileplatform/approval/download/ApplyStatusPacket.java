/*
 * Builds the fixed 189-byte file-application status query. Setters turn each value into a byte
 * array kept in a field, and toBytes lays those arrays into fixed offsets of a zero-filled buffer.
 * Fields that are never set stay as the zeroed arrays made by the constructor. The first 113 bytes
 * (sequence, account, batch, application ID, type) use the same slots as the approval header
 * packet; the file name, upload path and size follow.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * <p>类名: ApplyStatusPacket<br></p>
 * <p>功能描述: 文件申请状态查询包<br></p>
 * <p>
 */
public class ApplyStatusPacket {


    private byte[] sequenceID;// 消息流水,DWORD
    private byte[] accountName;// 操作员名称,BYTE[20]
    private byte[] batchCode;// 批次号,BYTE[36]
    private byte[] applyID;// 申请ID,BYTE[52]
    private byte approvalType;// 申请类型,BYTE
    private byte[] fileName;// 文件名称,BYTE[20]
    private byte[] filePath;// 压缩档上传地址,BYTE[60]
    private byte[] fileSize;// 文件总大小,DWORD

    public ApplyStatusPacket() {
        sequenceID = new byte[4];
        accountName = new byte[20];
        batchCode = new byte[36];
        applyID = new byte[52];

        fileName = new byte[20];
        filePath = new byte[60];
        fileSize = new byte[4];
    }

    /**
     * 获取表示此数据包的字节数组
     *
     * @return 表示此数据包的字节数组
     */
    public byte[] toBytes() {
        // 189 = 4+20+36+52+1+20+52+4. The upload path contributes only 52 bytes here, not the 60
        // its array holds.
        ByteBuffer buffer = ByteBuffer.allocate(189);

        buffer.put(sequenceID);

        buffer.position(4);
        buffer.put(accountName);

        buffer.position(24);
        buffer.put(batchCode);

        buffer.position(60);
        buffer.put(applyID);

        buffer.position(112);
        buffer.put(approvalType);

        buffer.position(113);
        // fileName has no cap. More than 20 bytes run into the path slot and are overwritten by
        // the put at 133.
        buffer.put(fileName);

        buffer.position(133);
        // Only the first 52 bytes of filePath are copied, so a longer path is cut off rather than
        // reaching fileSize at 185. A shorter one leaves zeros up to 185.
        buffer.put(filePath, 0, Math.min(filePath.length, 52));

        buffer.position(185);
        buffer.put(fileSize);

        buffer.flip();
        // array() ignores position and limit, so all 189 bytes are returned.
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
                // GBK is tried first; the platform default charset is used only if GBK is
                // unavailable.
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
     * @param applyID 备注信息
     */
    public void setApplyID(String applyID) {
        if (applyID != null && !"".equals(applyID)) {
            this.applyID = applyID.getBytes();
        }
    }

    /**
     * 设置申请类型
     *
     * @param approvalType 数据包类型
     */
    public void setApprovalType(byte approvalType) {
        this.approvalType = approvalType;
    }

    /**
     * 设置文件名称
     *
     * @param fileName 文件名称
     */
    public void setFileName(String fileName) {
        if (fileName != null) {
            // Unlike the batch and ID setters, an empty string is accepted here. It becomes a
            // zero-length array, which writes nothing and leaves the slot zero.
            this.fileName = fileName.getBytes();
        }
    }

    /**
     * 设置压缩档上传地址
     *
     * @param filePath 压缩档上传地址
     */
    public void setFilePath(String filePath) {
        if (filePath != null) {
            this.filePath = filePath.getBytes();
        }
    }

    /**
     * 设置文件总大小
     *
     * @param fileSize 文件总大小
     */
    public void setFileSize(long fileSize) {
        this.fileSize = TypeUtil.longToBytes(fileSize);
    }
}
