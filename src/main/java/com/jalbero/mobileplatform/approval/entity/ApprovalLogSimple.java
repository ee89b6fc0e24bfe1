/*
 * Decodes one fixed-size approval-log record sent by the server. The constructor keeps the given
 * byte array and calls each no-argument set method, and each method reads its own fixed slice.
 * Text slices become Strings through TypeUtil.byteArraytoString with GBK, 4-byte slices become
 * longs through TypeUtil.dwordBytesToLong, and single bytes are kept as they are. The static block
 * adds up the slice widths into classByteArrayLength, so callers can learn how many bytes one
 * record takes. The getters only return what the last parse stored.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.Serializable;

/**
 * 服务器发过来的审批记录
 * 服务器发过来的审批记录
 */
public class ApprovalLogSimple implements Serializable {

    // 审批记录字节长度
    private static int classByteArrayLength;

    private byte approvalType;  // 申请类型(申请类型)
    private String applyGuid;      // 申请操作员Guid
    private String applyUserName;  // 申请操作员名称
    private String applyDate;      // 申请日期(审批日期)
    private String fileName;       // 密级文件名称
    private long fileSize;         // 文件大小
    private String useStartTime;   // 用开时间
    private String useEndTime;     // 用关时间
    private long dataServerID;     // 申请标识(申请ID)
    private byte approvalResult;  // 审批结果
    private byte isDir;            // 是否文件夹
    private byte fileState;        // 文件状态


    /**
     * Holds the caller's array itself, not a copy. Every set method reads from it, so a change to
     * that array after construction only reaches the fields once the set methods run again.
     */
    private byte[] classByteArray;

    static {
        // The widths sum to 495 (1+52+116+20+255+4+20+20+4+1+1+1). Each setter's start offset is
        // the running total before its slice: for example, the file name starts at 1+52+116+20 =
        // 189. The offsets are hard-coded, so changing a width here means changing the offset of
        // every later setter too.
        classByteArrayLength += 1;  //[0]  审批类型
        classByteArrayLength += 52;  //[1]  申请Guid
        classByteArrayLength += 116;  //[2]  申请名称
        classByteArrayLength += 20;  //[3]  申请时间(审批日期)
        classByteArrayLength += 255; //[4]  密级文件名称
        classByteArrayLength += 4; //[5]  文件大小
        classByteArrayLength += 20; //[6]  用开时间
        classByteArrayLength += 20; //[7]  用关时间
        classByteArrayLength += 4; //[8]  申请标识(申请ID)
        classByteArrayLength += 1; //[9]  审批结果
        classByteArrayLength += 1; //[10] 是否文件夹
        classByteArrayLength += 1; //[11] 添加文件状态
    }

    /**
     * Needs a non-null array of at least 495 bytes, since the last read is index 494. A shorter
     * array throws ArrayIndexOutOfBoundsException from the first setter that reads past its end.
     * The setters read independent offsets, so their call order does not change the result.
     */
    public ApprovalLogSimple(byte[] byteArray) {
        classByteArray = byteArray;
        setApprovalType();
        setApplyGuid();
        setApplyUserName();
        setApplyDate();
        setFileName();
        setFileSize();
        setUseStartTime();
        setUseEndTime();
        setDataServerID();
        setApprovalResult();
        setIsDir();
        setFileState();
    }

    //获取审批类型
    public byte getApprovalType() {
        return approvalType;
    }

    //获取审批类型 0
    public void setApprovalType() {
        // Stored as a raw signed Java byte, so a wire value of 200 reads back as -56.
        approvalType = classByteArray[0];
    }

    //获取审批申请操作员Guid
    public String getApplyGuid() {
        return applyGuid;
    }

    //获取申请操作员Guid 1~52
    public void setApplyGuid() {
        // Copies offsets 1..52 into their own array, because the decoder is handed only this
        // slice.
        byte[] tempStr = new byte[52];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[1 + i];
        }
        this.applyGuid = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取申请操作员名称
    public String getApplyUserName() {
        return applyUserName;
    }

    //获取申请操作员名称 53~168
    public void setApplyUserName() {
        byte[] tempStr = new byte[116];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[53 + i];
        }
        this.applyUserName = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取申请时间(审批日期)
    public String getApplyDate() {
        return applyDate;
    }

    //获取申请时间（审批日期） 169~188
    public void setApplyDate() {
        byte[] tempStr = new byte[20];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[169 + i];
        }
        this.applyDate = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取密级文件名称
    public String getFileName() {
        return fileName;
    }

    //获取密级文件名称 189~443
    public void setFileName() {
        byte[] tempStr = new byte[255];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[189 + i];
        }
        this.fileName = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取文件大小
    public long getFileSize() {
        return fileSize;
    }

    //获取文件大小 444~447
    public void setFileSize() {
        byte[] tempStr = new byte[4];

        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[444 + i];
        }
        // Bytes 444..447 are converted by dwordBytesToLong; the byte order is decided inside
        // TypeUtil, not here.
        this.fileSize = TypeUtil.dwordBytesToLong(tempStr);
    }

    //获取用开时间
    public String getUseStartTime() {
        return useStartTime;
    }

    //获取用开时间 448~467
    public void setUseStartTime() {
        byte[] tempStr = new byte[20];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[448 + i];
        }
        this.useStartTime = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取用关时间
    public String getUseEndTime() {
        return useEndTime;
    }

    //获取用关时间 468~487
    public void setUseEndTime() {
        byte[] tempStr = new byte[20];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[468 + i];
        }
        this.useEndTime = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取申请标识(申请ID)
    public long getDataServerID() {
        return dataServerID;
    }

    //获取申请标识(申请ID) 488~491
    public void setDataServerID() {
        byte[] tempStr = new byte[4];

        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[488 + i];
        }
        this.dataServerID = TypeUtil.dwordBytesToLong(tempStr);
    }

    //获取审批结果
    public byte getApprovalResult() {
        return approvalResult;
    }

    //获取审批结果 492
    public void setApprovalResult() {
        // Offsets 492, 493 and 494 are the three trailing single-byte fields, and 494 is the last
        // byte a record needs.
        this.approvalResult = classByteArray[492];
    }

    //获取是否文件夹
    public byte getIsDir() {
        return isDir;
    }

    //获取是否文件夹 493
    public void setIsDir() {
        this.isDir = classByteArray[493];
    }

    //获取添加文件状态
    public byte getFileState() {
        return fileState;
    }

    //获取添加文件状态 494
    public void setFileState() {
        this.fileState = classByteArray[494];
    }

    public byte[] getClassByteArray() {
        return classByteArray;
    }

    /**
     * Replaces the stored array and re-runs every set method, so all fields describe the new
     * record; the same 495-byte minimum applies.
     */
    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;

        setApprovalType();
        setApplyGuid();
        setApplyUserName();
        setApplyDate();
        setFileName();
        setFileSize();
        setUseStartTime();
        setUseEndTime();
        setDataServerID();
        setApprovalResult();
        setIsDir();
        setFileState();
    }

    /**
     * Returns the 495 computed in the static block; it describes the layout, not the length of any
     * array actually passed in.
     */
    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }
}
