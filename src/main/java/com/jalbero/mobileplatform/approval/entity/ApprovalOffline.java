/*
 * Decodes an offline-use approval record sent by the server from a byte array of at least 545
 * bytes. The constructor keeps the array and calls each no-argument set method. Each method copies
 * a fixed slice out and converts it: text through TypeUtil.byteArraytoString with GBK, and 4-byte
 * values through TypeUtil.dwordBytesToLong. The slices run back to back, from the request ID at
 * 0..3 to the data server ID at 541..544. The getters return what those setters last stored.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 服务器发过来的离线审批
 * 服务器发过来的离线审批
 */
public class ApprovalOffline {

    private long applyID;           //申请ID
    private String applyGuid;       //guid
    private String applyUserName;   //操作员名称
    private String applyDate;       //申请日期
    private String applyReason;     //申请原因
    private String offlineStartTime;   //离线开始时间
    private String offlineEndTime;     //离线截止时间
    private long flowID;            //审批流程ID
    private long curStepID;         //当前审批步骤ID
    private long dataServerID;      //数据服务器ID

    /**
     * Held by reference, not copied; every set method reads from this array.
     */
    private byte[] classByteArray;

    /**
     * A null array throws NullPointerException. An array shorter than 545 bytes throws
     * ArrayIndexOutOfBoundsException from the first setter whose slice runs past its end. For
     * example, a 500-byte array gets through setApplyReason (192..492) but fails in
     * setOfflineStartTime at index 500.
     */
    public ApprovalOffline(byte[] byteArray) {
        classByteArray = byteArray;
        setApplyID();
        setApplyGuid();
        setApplyUserName();
        setApplyDate();
        setApplyReason();
        setOfflineStartTime();
        setOfflineEndTime();
        setFlowID();
        setCurStepID();
        setDataServerID();
    }

    //获取申请ID
    public long getApplyID() {
        return applyID;
    }

    //获取申请ID 0~3
    public void setApplyID() {
        byte[] tempStr = new byte[4];

        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[0 + i];
        }
        this.applyID = TypeUtil.dwordBytesToLong(tempStr);

    }

    //获取Guid
    public String getApplyGuid() {
        return applyGuid;
    }

    //获取Guid 4~55
    public void setApplyGuid() {
        byte[] tempStr = new byte[52];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[4 + i];
        }
        this.applyGuid = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取操作员名称
    public String getApplyUserName() {
        return applyUserName;
    }

    //获取操作员名称 56~171
    public void setApplyUserName() {
        byte[] tempStr = new byte[116];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[56 + i];
        }
        this.applyUserName = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取申请日期
    public String getApplyDate() {
        return applyDate;
    }

    //获取申请日期 172~191
    public void setApplyDate() {
        byte[] tempStr = new byte[20];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[172 + i];
        }
        this.applyDate = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取申请原因
    public String getApplyReason() {
        return applyReason;
    }

    //获取申请原因 192~492
    public void setApplyReason() {
        // The reason slice is the widest here at 301 bytes (192..492), and its end fixes the start
        // of the offline start time at 493.
        byte[] tempStr = new byte[301];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[192 + i];
        }
        this.applyReason = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取离线使用开始时间
    public String getOfflineStartTime() {
        return offlineStartTime;
    }

    //获取离线使用开始时间 493~512
    public void setOfflineStartTime() {
        byte[] tempStr = new byte[20];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[493 + i];
        }
        this.offlineStartTime = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取离线使用截止时间
    public String getOfflineEndTime() {
        return offlineEndTime;
    }

    //获取离线使用截止时间 513~532
    public void setOfflineEndTime() {
        byte[] tempStr = new byte[20];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[513 + i];
        }
        this.offlineEndTime = TypeUtil.byteArraytoString(tempStr, "GBK");
    }

    //获取审批流程ID
    public long getFlowID() {
        return flowID;
    }

    //获取审批流程ID 533~536
    public void setFlowID() {
        byte[] tempStr = new byte[4];

        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[533 + i];
        }
        this.flowID = TypeUtil.dwordBytesToLong(tempStr);
    }

    //获取当前审批步骤ID
    public long getCurStepID() {
        return curStepID;
    }

    //获取当前审批步骤ID 537~540
    public void setCurStepID() {
        byte[] tempStr = new byte[4];

        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[537 + i];
        }
        this.curStepID = TypeUtil.dwordBytesToLong(tempStr);
    }

    //获取数据服务器ID
    public long getDataServerID() {
        return dataServerID;
    }

    //获取数据服务器ID 541~544
    public void setDataServerID() {
        byte[] tempStr = new byte[4];

        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[541 + i];
        }
        // This is the last slice of the layout; 541 + 4 gives the 545-byte minimum.
        this.dataServerID = TypeUtil.dwordBytesToLong(tempStr);
    }

    public byte[] getClassByteArray() {
        return classByteArray;
    }

    /**
     * Only swaps the stored array and, unlike the constructor, does not re-read it. Every getter
     * keeps the old record's values until the matching set methods are called again.
     */
    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
    }
}
