/*
 * Builds the 413-byte file upload request. Setters encode values into per-field byte arrays, and
 * toBytes writes them, checksum included, at fixed offsets of a zero-filled buffer. The layout
 * matches the extended form of the download request byte for byte. The checksum is only what the
 * caller passes to setCheckSum; nothing here computes it, and if unset it goes out as zeros.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * <p>
 * 类名:FileUploadPacket<br>
 * </p>
 * <p>
 * 功能描述: 文件上传请求包<br>
 * </p>
 * <p>
 */
public class FileUploadPacket {

    private byte[] sequenceID;// 消息流水,DWORD
    private byte[] accountName;// 账号,BYTE[20]
    private byte[] gUID;// GUID标识,BYTE[36]
    private byte[] remark;// 备注信息,BYTE[52]
    private byte approvalType;// 申请类型,BYTE
    private byte[] fileStart;// 文件起始下载偏移量,DWORD
    private byte[] fileSize;// 目标文件大小,DWORD
    private byte[] filePath;// 本地存储路径,BYTE[20]
    private byte[] fileFtpServeLink;//文件FTP地址，BYTE[60]
    private byte[] offset;//当前数据包序号,DWORD
    private byte[] description;// 本次包数据信息,BYTE[200]
    private byte[] handle;// 对应消息ID,DWORD

    private byte[] checkSum;// 用于标示或核实接收的数据包数据的完整性,BYTE[4]

    /**
     * Each size equals the distance to the next offset in toBytes: 20 for filePath (121 to 141),
     * 60 for the FTP link (141 to 201), 200 for description (205 to 405).
     */
    public FileUploadPacket() {
        sequenceID = new byte[4];
        accountName = new byte[20];
        gUID = new byte[36];
        remark = new byte[52];
        fileStart = new byte[4];
        fileSize = new byte[4];
        filePath = new byte[20];
        fileFtpServeLink = new byte[60];
        offset = new byte[4];
        description = new byte[200];
        handle = new byte[4];

        checkSum = new byte[4];
    }

    /**
     * 获取表示此数据包的字节数组(含校验字段)
     *
     * @return 表示此数据包的字节数组(含校验字段)
     */
    public byte[] toBytes() {
        // 413 = 4+20+36+52+1+4+4+20+60+4+200+4+4, with slots starting at 0, 4, 24, 60, 112, 113,
        // 117, 121, 141, 201, 205, 405 and 409.
        ByteBuffer buffer = ByteBuffer.allocate(413);

        buffer.put(sequenceID);

        // Every put is preceded by position, so later fields stay at fixed offsets whatever length
        // the previous array had. Excess bytes from a long value are overwritten by the following
        // field.
        buffer.position(4);
        buffer.put(accountName);

        buffer.position(24);
        buffer.put(gUID);

        buffer.position(60);
        buffer.put(remark);

        buffer.position(112);
        buffer.put(approvalType);

        buffer.position(113);
        buffer.put(fileStart);

        buffer.position(117);
        buffer.put(fileSize);

        buffer.position(121);
        buffer.put(filePath);

        buffer.position(141);
        buffer.put(fileFtpServeLink);

        buffer.position(201);
        buffer.put(offset);

        buffer.position(205);
        // Capping at 200 stops long description text from overwriting handle at 405; the text is
        // simply cut.
        buffer.put(description, 0, Math.min(description.length, 200));

        buffer.position(405);
        buffer.put(handle);

        buffer.position(409);
        // The checksum ends the packet at byte 413. An array longer than 4 bytes here throws
        // BufferOverflowException.
        buffer.put(checkSum);

        buffer.flip();
        // array() returns the full backing array, so the result is always 413 bytes.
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
     * 设置GUID标识
     *
     * @param gUID GUID
     */
    public void setGUID(String gUID) {
        if (gUID != null && !"".equals(gUID)) {
            // An empty GUID or remark is ignored and keeps the earlier bytes. Other values use the
            // platform default charset.
            this.gUID = gUID.getBytes();
        }
    }

    /**
     * 设置备注信息(申请ID)
     *
     * @param remark 备注信息
     */
    public void setRemark(String remark) {
        if (remark != null && !"".equals(remark)) {
            this.remark = remark.getBytes();
        }
    }

    /**
     * 设置申请类型
     *
     * @param approvalType 申请类型
     */
    public void setApprovalType(byte approvalType) {
        this.approvalType = approvalType;
    }

    /**
     * 设置文件起始下载偏移量
     *
     * @param fileStart 文件起始下载偏移量
     */
    public void setFileStart(long fileStart) {
        this.fileStart = TypeUtil.longToBytes(fileStart);
    }

    /**
     * 设置目标文件大小
     *
     * @param fileSize 目标文件大小
     */
    public void setFileSize(long fileSize) {
        this.fileSize = TypeUtil.longToBytes(fileSize);
    }

    /**
     * 设置本地存储路径
     *
     * @param filePath 本地存储路径
     */
    public void setFilePath(String filePath) {
        if (filePath != null) {
            // An empty path is accepted and writes nothing. A path over 20 bytes spills into the
            // link slot and is overwritten there.
            this.filePath = filePath.getBytes();
        }
    }

    /**
     * 设置文件FTP地址
     *
     * @param pFileFtpServeLink 文件FTP地址
     */
    public void setFileFtpServeLink(String pFileFtpServeLink) {
        if (pFileFtpServeLink != null) {
            this.fileFtpServeLink = pFileFtpServeLink.getBytes();
        }
    }

    /**
     * 设置当前数据包序号
     *
     * @param offset 当前数据包序号
     */
    public void setOffset(long offset) {
        this.offset = TypeUtil.longToBytes(offset);
    }

    /**
     * 设置本次包数据信息
     *
     * @param description 本次包数据信息
     */
    public void setDescription(String description) {
        if (description != null) {
            try {
                // With GBK, up to 100 Chinese characters fit before toBytes truncates at 200
                // bytes.
                this.description = description.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                this.description = description.getBytes();
            }
        }
    }

    /**
     * 设置对应消息ID
     *
     * @param handle 消息ID
     */
    public void setHandle(long handle) {
        this.handle = TypeUtil.longToBytes(handle);
    }

    /**
     * 设置用于标示或核实接收的数据包数据的完整性
     *
     * @param checkSum 校验码
     */
    public void setCheckSum(long checkSum) {
        this.checkSum = TypeUtil.longToBytes(checkSum);
    }
}
