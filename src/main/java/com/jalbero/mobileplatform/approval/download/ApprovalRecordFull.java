/*
 * Decodes the longest fixed binary approval layout in this package: applicant data, usage limits,
 * two passwords, a hint, permission flags, flow and watermark IDs, and file state. The constructor
 * stores the array and calls every parse method. Each method reads a fixed offset, taking one-byte
 * flags directly, decoding 4-byte numbers with TypeUtil.bytesToLong and decoding text slices with
 * TypeUtil.bytesToString as GBK. The slices sit back to back from offset 0 to 842, so the array
 * must have at least 843 bytes. Only the trailing safeSoftware byte is optional, guarded by a
 * length check.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.Serializable;

public class ApprovalRecordFull implements Serializable {
    private byte fileState;
    private byte safeSoftware;
    private byte approvalType;
    private long applyID;
    private String applyGuid;
    private String applyUserName;
    private String applyDate;
    private String applyReason;
    private long fileSize;
    private byte onlineCheck;
    private byte machineCodeCheck;
    private byte onlyOneComputer;
    private long useTimes;
    private String useStartTime;
    private String useEndTime;
    private String openPassword;
    private String recyclePassword;
    private String hint;
    private byte allowEdit;
    private byte allowPrint;
    private byte allowPrintScreen;
    private byte openHintPermission;
    private byte overTimeAutoDelete;
    private byte userChooseOpen;
    private long flowID;
    private String screenWaterID;
    private long curStepID;
    private byte isDir;          	 // 是否是文件夹
    private byte[] rawData;

    /**
     * The steps touch separate slices and each writes one field, so their order does not matter.
     * An array shorter than 843 bytes throws ArrayIndexOutOfBoundsException part-way through, and
     * no object is produced.
     */
    public ApprovalRecordFull(byte[] rawData) {
        this.rawData = rawData;
        parseApprovalType();
        parseApplyID();
        parseApplyGuid();
        parseApplyUserName();
        parseApplyDate();
        parseApplyReason();
        parseFileSize();
        parseOnlineCheck();
        parseMachineCodeCheck();
        parseOnlyOneComputer();
        parseUseTimes();
        parseUseStartTime();
        parseUseEndTime();
        parseOpenPassword();
        parseRecyclePassword();
        parseHint();
        parseAllowEdit();
        parseAllowPrint();
        parseAllowPrintScreen();
        parseOpenHintPermission();
        parseOverTimeAutoDelete();
        parseUserChooseOpen();
        parseFlowID();
        parseScreenWaterID();
        parseCurStepID();
        parseIsDir();
        parseFileState();
        parseSafeSoftware();
    }


    public void parseApprovalType() {
        approvalType = rawData[0];
    }

    /**
     * Bytes 1–4, after the type byte at offset 0.
     */
    public void parseApplyID() {
        byte[] b_applyIDBuff = new byte[4];
        for (int i = 0; i < b_applyIDBuff.length; ++i) {
            b_applyIDBuff[i] = rawData[i + 1];
        }
        applyID = TypeUtil.bytesToLong(b_applyIDBuff);
    }

    /**
     * Bytes 5–56 as GBK text.
     */
    public void parseApplyGuid() {
        byte[] b_applyGUIDBuff = new byte[52];
        for (int i = 0; i < b_applyGUIDBuff.length; ++i) {
            b_applyGUIDBuff[i] = rawData[i + 5];
        }
        applyGuid = TypeUtil.bytesToString(b_applyGUIDBuff, "GBK");
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    /**
     * Bytes 57–172.
     */
    public void parseApplyUserName() {
        byte[] b_applyUserNameBuff = new byte[116];
        for (int i = 0; i < b_applyUserNameBuff.length; ++i) {
            b_applyUserNameBuff[i] = rawData[i + 57];
        }
        applyUserName = TypeUtil.bytesToString(b_applyUserNameBuff, "GBK");
    }

    public String getApplyDate() {
        return applyDate;
    }

    /**
     * Bytes 173–192.
     */
    public void parseApplyDate() {
        byte[] b_applyDateBuff = new byte[20];
        for (int i = 0; i < b_applyDateBuff.length; ++i) {
            b_applyDateBuff[i] = rawData[i + 173];
        }
        applyDate = TypeUtil.bytesToString(b_applyDateBuff, "GBK");
    }

    public String getApplyReason() {
        return applyReason;
    }

    /**
     * Bytes 193–447, the same span as in ApprovalFileRecordV1 and V2.
     */
    public void parseApplyReason() {
        byte[] b_applyReasonBuff = new byte[255];
        for (int i = 0; i < b_applyReasonBuff.length; ++i) {
            b_applyReasonBuff[i] = rawData[i + 193];
        }
        applyReason = TypeUtil.bytesToString(b_applyReasonBuff, "GBK");
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Bytes 448–451.
     */
    public void parseFileSize() {
        byte[] b_fileSizeBuff = new byte[4];
        for (int i = 0; i < b_fileSizeBuff.length; ++i) {
            b_fileSizeBuff[i] = rawData[i + 448];
        }
        fileSize = TypeUtil.bytesToLong(b_fileSizeBuff);
    }

    public byte getOnlineCheck() {
        return onlineCheck;
    }

    /**
     * From here the layout departs from ApprovalFileRecordV1: three single-byte flags at 452, 453
     * and 454 come before useTimes, pushing it to 455.
     */
    public void parseOnlineCheck() {
        this.onlineCheck = rawData[452];
    }

    public byte getMachineCodeCheck() {
        return machineCodeCheck;
    }

    public void parseMachineCodeCheck() {
        this.machineCodeCheck = rawData[453];
    }

    public byte getOnlyOneComputer() {
        return onlyOneComputer;
    }

    public void parseOnlyOneComputer() {
        this.onlyOneComputer = rawData[454];
    }

    public long getUseTimes() {
        return useTimes;
    }

    /**
     * Bytes 455–458, shifted by the three flag bytes.
     */
    public void parseUseTimes() {
        byte[] b_useTimesBuff = new byte[4];
        for (int i = 0; i < b_useTimesBuff.length; ++i) {
            b_useTimesBuff[i] = rawData[i + 455];
        }
        useTimes = TypeUtil.bytesToLong(b_useTimesBuff);
    }

    public String getUseStartTime() {
        return useStartTime;
    }

    /**
     * 20 bytes at 459–478, against 64 bytes at 456 in ApprovalFileRecordV1.
     */
    public void parseUseStartTime() {
        byte[] b_useStartTimeBuff = new byte[20];
        for (int i = 0; i < b_useStartTimeBuff.length; ++i) {
            b_useStartTimeBuff[i] = rawData[i + 459];
        }
        useStartTime = TypeUtil.bytesToString(b_useStartTimeBuff, "GBK");
    }

    public String getUseEndTime() {
        return useEndTime;
    }

    /**
     * Bytes 479–498, directly after the start time.
     */
    public void parseUseEndTime() {
        byte[] b_useEndTimeBuff = new byte[20];
        for (int i = 0; i < b_useEndTimeBuff.length; ++i) {
            b_useEndTimeBuff[i] = rawData[i + 479];
        }
        useEndTime = TypeUtil.bytesToString(b_useEndTimeBuff, "GBK");
    }

    /**
     * 32 bytes at 499–530.
     */
    public void parseOpenPassword() {
        byte[] b_openPasswordBuff = new byte[32];
        for (int i = 0; i < b_openPasswordBuff.length; ++i) {
            b_openPasswordBuff[i] = rawData[i + 499];
        }
        openPassword = TypeUtil.bytesToString(b_openPasswordBuff, "GBK");
    }

    /**
     * 32 bytes at 531–562.
     */
    public void parseRecyclePassword() {
        byte[] b_recyclePasswordBuff = new byte[32];
        for (int i = 0; i < b_recyclePasswordBuff.length; ++i) {
            b_recyclePasswordBuff[i] = rawData[i + 531];
        }
        recyclePassword = TypeUtil.bytesToString(b_recyclePasswordBuff, "GBK");
    }

    /**
     * 200 bytes at 563–762, the second-longest text slice after applyReason.
     */
    public void parseHint() {
        byte[] b_hintBuff = new byte[200];
        for (int i = 0; i < b_hintBuff.length; ++i) {
            b_hintBuff[i] = rawData[i + 563];
        }
        hint = TypeUtil.bytesToString(b_hintBuff, "GBK");
    }

    public byte getAllowEdit() {
        return allowEdit;
    }

    /**
     * The flags at 763–768 are single bytes, read one per method and stored unchanged.
     */
    public void parseAllowEdit() {
        this.allowEdit = rawData[763];
    }

    public byte getAllowPrint() {
        return allowPrint;
    }

    public void parseAllowPrint() {
        this.allowPrint = rawData[764];
    }

    public byte getAllowPrintScreen() {
        return allowPrintScreen;
    }

    public void parseAllowPrintScreen() {
        this.allowPrintScreen = rawData[765];
    }

    public byte getOpenHintPermission() {
        return openHintPermission;
    }

    public void parseOpenHintPermission() {
        this.openHintPermission = rawData[766];
    }

    public byte getOverTimeAutoDelete() {
        return overTimeAutoDelete;
    }

    public void parseOverTimeAutoDelete() {
        this.overTimeAutoDelete = rawData[767];
    }

    public byte getUserChooseOpen() {
        return userChooseOpen;
    }

    /**
     * The last of the six flag bytes; flowID starts right after it.
     */
    public void parseUserChooseOpen() {
        this.userChooseOpen = rawData[768];
    }

    /**
     * Bytes 769–772.
     */
    public void parseFlowID() {
        byte[] b_flowIDBuff = new byte[4];
        for (int i = 0; i < b_flowIDBuff.length; ++i) {
            b_flowIDBuff[i] = rawData[i + 769];
        }
        flowID = TypeUtil.bytesToLong(b_flowIDBuff);
    }

    public String getScreenWaterID() {
        return screenWaterID;
    }

    /**
     * 64 bytes at 773–836.
     */
    public void parseScreenWaterID() {
        byte[] b_screenWaterIDBuff = new byte[64];
        for (int i = 0; i < b_screenWaterIDBuff.length; ++i) {
            b_screenWaterIDBuff[i] = rawData[i + 773];
        }
        screenWaterID = TypeUtil.bytesToString(b_screenWaterIDBuff, "GBK");
    }

    /**
     * Bytes 837–840.
     */
    public void parseCurStepID() {
        byte[] b_curStepIDBuff = new byte[4];
        for (int i = 0; i < b_curStepIDBuff.length; ++i) {
            b_curStepIDBuff[i] = rawData[i + 837];
        }
        curStepID = TypeUtil.bytesToLong(b_curStepIDBuff);
    }

    public byte getIsDir() {
        return isDir;
    }

    /**
     * Single byte at 841.
     */
    public void parseIsDir() {
        this.isDir = rawData[841];
    }


    public byte getFileState() {
        return fileState;
    }

    /**
     * Byte 842, the last one every record must have; an 843-byte array ends here.
     */
    public void parseFileState() {
        this.fileState = rawData[842];
    }

    public byte getSafeSoftware() {
        return safeSoftware;
    }

    // older records end before this byte
    public void parseSafeSoftware() {
        // Worked case: an 843-byte array has indexes up to 842, so the test fails and safeSoftware
        // is 0; an 844-byte array reads index 843.
        if(rawData.length > 843)
            this.safeSoftware = rawData[843];
        else
            this.safeSoftware = (byte) 0;
    }
}
