/*
 * Parses one fixed-layout record of a pending print-out request from a byte array into typed
 * fields. The constructor stores the array and then runs every no-argument setter. Each setter
 * copies its own fixed offset range out of classByteArray and converts it through TypeUtil:
 * four-byte numbers go through dwordBytesToLong, text is decoded as GBK, and flags are kept as
 * single raw bytes. The setters share classByteArray as their only input, so it must be assigned
 * before any of them runs. The last field sits at offset 848, so the array must be at least 849
 * bytes long. setClassByteArray replaces the array and re-parses every field the same way.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 待审批中的打印文件
 */
public class ApprovalPrintOut {
    private long applyID;
    private String applyGuid;
    private String applyUserName;
    private String applyDate;
    private String applyReason;
    private String fileName;
    private long fileSize;
    private byte onlineCheck;
    private byte machineCodeCheck;
    private byte onlyOneComputer;
    private long useTimes;
    private String useStartTime;
    private String useEndTime;
    private long useDays;
    private String openPassword;
    private long flowID;
    private long curStepID;
    private long dataServerID;
    private byte isDir;
    private byte fileState;
    private byte[] classByteArray;

    /**
     * If the array is shorter than 849 bytes, the first setter that reads past its end throws
     * ArrayIndexOutOfBoundsException. Each field is decoded from its own range, so the order of
     * the setter calls does not affect the result.
     */
    public ApprovalPrintOut(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        setApplyID();
        setApplyGuid();
        setApplyUserName();
        setApplyDate();
        setApplyReason();
        setFileName();
        setFileSize();
        setOnlineCheck();
        setMachineCodeCheck();
        setOnlyOneComputer();
        setUseTimes();
        setUseStartTime();
        setUseEndTime();
        setUseDays();
        setOpenPassword();
        setFlowID();
        setCurStepID();
        setDataServerID();
        setIsDir();
        setFileState();
    }

    public long getApplyID() {
        return applyID;
    }

    /**
     * Reads bytes 0 to 3. Setters read the stored array, so calling one again after the array's
     * contents change refreshes just that field.
     */
    public void setApplyID() {
        byte[] applyIDTmp = new byte[4];
        for (int i = 0; i < 4; i++) {
            applyIDTmp[i] = classByteArray[i];
        }
        this.applyID = TypeUtil.dwordBytesToLong(applyIDTmp);
    }

    public String getApplyGuid() {
        return applyGuid;
    }

    /**
     * Reads bytes 4 to 55 (52 bytes) as GBK text; the next field starts at 4 + 52 = 56.
     */
    public void setApplyGuid() {
        byte[] applyGuidTmp = new byte[52];
        for (int i = 0; i < 52; i++) {
            applyGuidTmp[i] = classByteArray[i + 4];
        }
        this.applyGuid = TypeUtil.byteArraytoString(applyGuidTmp, "GBK");
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    /**
     * Reads bytes 56 to 171 (116 bytes) as GBK text.
     */
    public void setApplyUserName() {
        byte[] applyUserNameTmp = new byte[116];
        for (int i = 0; i < 116; i++) {
            applyUserNameTmp[i] = classByteArray[i + 56];
        }
        this.applyUserName = TypeUtil.byteArraytoString(applyUserNameTmp, "GBK");
    }

    public String getApplyDate() {
        return applyDate;
    }

    /**
     * Reads bytes 172 to 191 (20 bytes), kept as GBK text and not parsed into a date type.
     */
    public void setApplyDate() {
        byte[] applyDateTmp = new byte[20];
        for (int i = 0; i < 20; i++) {
            applyDateTmp[i] = classByteArray[i + 172];
        }
        this.applyDate = TypeUtil.byteArraytoString(applyDateTmp, "GBK");
    }

    public String getApplyReason() {
        return applyReason;
    }

    /**
     * Reads bytes 192 to 492 (301 bytes) as GBK text.
     */
    public void setApplyReason() {
        byte[] applyReasonTmp = new byte[301];
        for (int i = 0; i < 301; i++) {
            applyReasonTmp[i] = classByteArray[i + 192];
        }
        this.applyReason = TypeUtil.byteArraytoString(applyReasonTmp, "GBK");
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Reads bytes 493 to 747 (255 bytes) as GBK text.
     */
    public void setFileName() {
        byte[] fileNameTmp = new byte[255];
        for (int i = 0; i < 255; i++) {
            fileNameTmp[i] = classByteArray[i + 493];
        }
        this.fileName = TypeUtil.byteArraytoString(fileNameTmp, "GBK");
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Reads bytes 748 to 751.
     */
    public void setFileSize() {
        byte[] fileSizeTmp = new byte[4];
        for (int i = 0; i < 4; i++) {
            fileSizeTmp[i] = classByteArray[i + 748];
        }
        this.fileSize = TypeUtil.dwordBytesToLong(fileSizeTmp);
    }

    public byte getOnlineCheck() {
        return onlineCheck;
    }

    /**
     * Three single-byte flags sit at offsets 752, 753 and 754 and are stored as raw bytes without
     * interpretation.
     */
    public void setOnlineCheck() {
        this.onlineCheck = classByteArray[752];
    }

    public byte getMachineCodeCheck() {
        return machineCodeCheck;
    }

    public void setMachineCodeCheck() {
        this.machineCodeCheck = classByteArray[753];
    }

    public byte getOnlyOneComputer() {
        return onlyOneComputer;
    }

    public void setOnlyOneComputer() {
        this.onlyOneComputer = classByteArray[754];
    }

    public long getUseTimes() {
        return useTimes;
    }

    /**
     * Reads bytes 755 to 758, directly after the three one-byte flags.
     */
    public void setUseTimes() {
        byte[] useTimesTmp = new byte[4];
        for (int i = 0; i < 4; i++) {
            useTimesTmp[i] = classByteArray[i + 755];
        }
        this.useTimes = TypeUtil.dwordBytesToLong(useTimesTmp);
    }

    public String getUseStartTime() {
        return useStartTime;
    }

    /**
     * Reads bytes 759 to 778 as GBK text.
     */
    public void setUseStartTime() {
        byte[] useStartTimeTmp = new byte[20];
        for (int i = 0; i < 20; i++) {
            useStartTimeTmp[i] = classByteArray[i + 759];
        }
        this.useStartTime = TypeUtil.byteArraytoString(useStartTimeTmp, "GBK");
    }

    public String getUseEndTime() {
        return useEndTime;
    }

    /**
     * Reads bytes 779 to 798 as GBK text.
     */
    public void setUseEndTime() {
        byte[] useEndTimeTmp = new byte[20];
        for (int i = 0; i < 20; i++) {
            useEndTimeTmp[i] = classByteArray[i + 779];
        }
        this.useEndTime = TypeUtil.byteArraytoString(useEndTimeTmp, "GBK");
    }

    public long getUseDays() {
        return useDays;
    }

    /**
     * Reads bytes 799 to 802.
     */
    public void setUseDays() {
        byte[] useDaysTmp = new byte[4];
        for (int i = 0; i < 4; i++) {
            useDaysTmp[i] = classByteArray[i + 799];
        }
        this.useDays = TypeUtil.dwordBytesToLong(useDaysTmp);
    }

    public String getOpenPassword() {
        return openPassword;
    }

    /**
     * Reads bytes 803 to 834 (32 bytes) and decodes them as GBK into a String held in this object.
     */
    public void setOpenPassword() {
        byte[] openPasswordTmp = new byte[32];
        for (int i = 0; i < 32; i++) {
            openPasswordTmp[i] = classByteArray[i + 803];
        }
        this.openPassword = TypeUtil.byteArraytoString(openPasswordTmp, "GBK");
    }

    public long getFlowID() {
        return flowID;
    }

    /**
     * Reads bytes 835 to 838. The flow, current-step and data-server IDs are three consecutive
     * four-byte fields that end at offset 846.
     */
    public void setFlowID() {
        byte[] flowIDTmp = new byte[4];
        for (int i = 0; i < 4; i++) {
            flowIDTmp[i] = classByteArray[i + 835];
        }
        this.flowID = TypeUtil.dwordBytesToLong(flowIDTmp);
    }

    public long getCurStepID() {
        return curStepID;
    }

    public void setCurStepID() {
        byte[] curStepIDTmp = new byte[4];
        for (int i = 0; i < 4; i++) {
            curStepIDTmp[i] = classByteArray[i + 839];
        }
        this.curStepID = TypeUtil.dwordBytesToLong(curStepIDTmp);
    }

    public long getDataServerID() {
        return dataServerID;
    }

    public void setDataServerID() {
        byte[] dataServerIDTmp = new byte[4];
        for (int i = 0; i < 4; i++) {
            dataServerIDTmp[i] = classByteArray[i + 843];
        }
        this.dataServerID = TypeUtil.dwordBytesToLong(dataServerIDTmp);
    }

    public byte getIsDir() {
        return isDir;
    }

    /**
     * Reads the single byte at offset 847; fileState follows at 848.
     */
    public void setIsDir() {
        this.isDir = classByteArray[847];
    }

    public byte getFileState() {
        return fileState;
    }

    /**
     * Offset 848 is the last byte any setter reads, which is why the array needs at least 849
     * bytes.
     */
    public void setFileState() {
        this.fileState = classByteArray[848];
    }

    /**
     * Returns the stored array itself. Later writes to that array do not change the parsed fields
     * until the setters run again.
     */
    public byte[] getClassByteArray() {
        return classByteArray;
    }

    /**
     * Performs the same parse as the constructor, overwriting every field parsed from the previous
     * array.
     */
    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        setApplyID();
        setApplyGuid();
        setApplyUserName();
        setApplyDate();
        setApplyReason();
        setFileName();
        setFileSize();
        setOnlineCheck();
        setMachineCodeCheck();
        setOnlyOneComputer();
        setUseTimes();
        setUseStartTime();
        setUseEndTime();
        setUseDays();
        setOpenPassword();
        setFlowID();
        setCurStepID();
        setDataServerID();
        setIsDir();
        setFileState();
    }
}
