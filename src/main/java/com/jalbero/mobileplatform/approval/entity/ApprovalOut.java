/*
 * Decodes a pending-approval record sent by the server, which carries a file's usage and
 * protection settings, from a byte array whose needed length grows with the version number passed
 * in. The constructor keeps the array and calls one no-argument set method per field, and each
 * method reads a fixed offset. Text is decoded with TypeUtil.byteArraytoString, 4-byte numbers
 * with TypeUtil.dwordBytesToLong, and flags are kept as raw bytes. Offsets 0..1152 are read
 * unconditionally, index 1153 only if the array is long enough, and 1154, 1155 and 1156 only when
 * the version reaches 4, 5 or 6. setClassByteArray re-parses a new array but skips the
 * version-gated fields.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 服务器发过来的待审批
 * 服务器发过来的待审批
 */
public class ApprovalOut {

    private long applyID;           //申请ID
    private String applyGuid;       //申请Guid
    private String applyUserName;   //申请操作员名称
    private String applyDate;       //申请日期
    private String applyReason;     //申请原因
    private String fileName;        //密级文件名称
    private long fileSize;          //文件大小
    private byte  onlineCheck;     //在线验证
    private byte  machineCodeCheck;//机器码验证
    private byte  onlyOneComputer; //是否单机使用
    private long useTimes;          //使用次数
    private String useStartTime;    //用开始时间
    private String useEndTime;      //用结束时间
    private String openPassword;    //打开密码
    private String recyclePassword; //回收站密码
    private String hint;            //提示信息
    private byte  allowEdit;       //允许编辑
    private byte  allowPrint;      //允许打印
    private byte  allowPrintScreen;//允许截屏
    private byte hintPermission;   //提示权限
    private byte autoDelete;       //自动删除
    private byte chooseOpen;       //只能本安全代打开
    private long flowID;            //审批流程ID
    private long curStepID;         //当前审批步骤ID
    private long dataServerID;      //数据服务器ID
    private byte isDir;            //0是文件，1是文件夹
    private byte fileState;        //'文件状态：0，未审批；1，审批后发软件给文件；2，审批后先不发软件给文件
    private byte safeSoftware;     //'0 旧密级文件(默认)，1 新密级文件，2 新版本的密级文件
    private byte useEndTimeRemind; // '使用结束时间前天数提醒
    private String screenWaterID;   //动态屏幕水印标记(34字节)
    private String printWaterID;    //打印水印标记(34字节)
    private byte m_byChoose_vmopen; //0桌面 1虚拟机
    private byte allowVirtualPrint;//0不允许1允许
    private  byte byUseTimes;  // 使用次数相关
    private byte byBlackSoft;//网侦功能，0-关闭 1-开启黑客监控 2-开启黑软件查杀

    /**
     * Held by reference, not copied; all the set methods read from it.
     */
    private byte[] classByteArray;

    /**
     * Needs at least 1153 bytes for the unconditional reads, the last being index 1152 in
     * setPrintWaterID; otherwise ArrayIndexOutOfBoundsException is thrown. The version checks
     * never look at the array length, so version 4 needs 1155 bytes, 5 needs 1156 and 6 needs
     * 1157. Below version 4 the three gated fields stay 0, Java's default for byte.
     */
    public ApprovalOut(byte[] byteArray, int version) {
        classByteArray = byteArray;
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
        setOpenPassword();
        setRecyclePassword();
        setHint();
        setAllowEdit();
        setAllowPrint();
        setAllowPrintScreen();
        setHintPermission();
        setAutoDelete();
        setChooseOpen();
        setFlowID();
        setCurStepID();
        setDataServerID();
        setIsDir();
        setFileState();
        setSafeSoftware();
        setUseEndTimeRemind();
        setScreenWaterID();
        setPrintWaterID();
        setChoose_vmopen();// 默认为桌面
        // 虚拟打印是通过版本区分
        if (version >= 4) {
            setAllowVirtualPrint();
        }
        // 使用次数相关
        if (version >= 5) {
            setByUseTimes();
        }
        // 网侦
        if (version >= 6) {
            setByBlackSoft();
        }
    }

    //获取申请ID
    public long getApplyID() {
        return applyID;
    }
    //获取申请ID 0~3
    public void setApplyID() {
        byte[] tempStr = new byte[4];

        for (int i = 0; i < tempStr.length; i++) {
            // The request ID fills the first four bytes. Offsets 0..492 follow the same layout as
            // the offline record's first five fields.
            tempStr[i] = classByteArray[0+i];
        }
        this.applyID = TypeUtil.dwordBytesToLong(tempStr);

    }

    //获取申请Guid
    public String getApplyGuid() {
        return applyGuid;
    }
    //获取申请Guid 4~55
    public void setApplyGuid() {
        byte[] tempStr = new byte[52];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[4+i];
        }
        this.applyGuid = TypeUtil.byteArraytoString(tempStr,"GBK");
    }

    //获取申请操作员名称
    public String getApplyUserName() {
        return applyUserName;
    }
    //获取申请操作员名称 56~171
    public void setApplyUserName() {
        byte[] tempStr = new byte[116];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[56+i];
        }
        this.applyUserName = TypeUtil.byteArraytoString(tempStr,"GBK");
    }

    //获取申请日期
    public String getApplyDate() {
        return applyDate;
    }

    //获取申请日期 172~191
    public void setApplyDate() {
        byte[] tempStr = new byte[20];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[172+i];
        }
        this.applyDate = TypeUtil.byteArraytoString(tempStr,"GBK");
    }
    //获取申请原因
    public String getApplyReason() {
        return applyReason;
    }
    //获取申请原因 192~492
    public void setApplyReason() {
        // The 301-byte reason at 192..492 pushes the file name to start at 493.
        byte[] tempStr = new byte[301];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[192+i];
        }
        this.applyReason = TypeUtil.byteArraytoString(tempStr,"GBK");
    }
    //获取密级文件名称
    public String getFileName() {
        return fileName;
    }
    //获取密级文件名称 493~747
    public void setFileName() {
        byte[] tempStr = new byte[255];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[493+i];
        }
        this.fileName = TypeUtil.byteArraytoString(tempStr,"GBK");
    }

    //获取文件大小
    public long getFileSize() {
        return fileSize;
    }
    //获取文件大小 748~751
    public void setFileSize() {
        byte[] tempStr = new byte[4];

        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[748+i];
        }
        this.fileSize = TypeUtil.dwordBytesToLong(tempStr);
    }
    //获取在线验证
    public byte getOnlineCheck() {
        return onlineCheck;
    }
    //获取在线验证 752
    public void setOnlineCheck() {
        this.onlineCheck = classByteArray[752];
    }

    //获取机器码验证
    public byte getMachineCodeCheck() {
        return machineCodeCheck;
    }
    //获取机器码验证 753
    public void setMachineCodeCheck() {
        this.machineCodeCheck = classByteArray[753];
    }

    //获取是否单机使用（0-多机1-单机）
    public byte  getOnlyOneComputer() {
        return onlyOneComputer;
    }
    //获取是否单机使用（0-多机1-单机）754
    public void setOnlyOneComputer() {
        // The flags at 752..754 are single bytes and the 4-byte use count follows at 755..758.
        // Fields are packed with no alignment, so each offset has to be worked out from the widths
        // before it.
        this.onlyOneComputer = classByteArray[754];
    }
    //获取使用次数
    public long getUseTimes() {
        return useTimes;
    }
    //获取使用次数 755~758
    public void setUseTimes() {
        byte[] tempStr = new byte[4];

        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[755+i];
        }
        this.useTimes = TypeUtil.dwordBytesToLong(tempStr);
    }
    //安全配置=>>安全时间=>>开启时间
    public String getUseStartTime() {
        return useStartTime;
    }
    //安全配置=>>安全时间=>>开启时间 759~778
    public void setUseStartTime() {
        byte[] tempStr = new byte[20];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[759+i];
        }
        this.useStartTime = TypeUtil.byteArraytoString(tempStr,"GBK");
    }
    //安全配置=>>安全时间=>>关闭时间
    public String getUseEndTime() {
        return useEndTime;
    }
    //安全配置=>>安全时间=>>关闭时间779~798
    public void setUseEndTime() {
        byte[] tempStr = new byte[20];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[779+i];
        }
        this.useEndTime = TypeUtil.byteArraytoString(tempStr,"GBK");
    }

    //安全配置=》密码配置=》打开密码
    public String getOpenPassword() {
        return openPassword;
    }
    //安全配置=》密码配置=》打开密码799~830
    public void setOpenPassword() {
        // The open password and recycle password are read as 32-byte GBK text, at 799..830 and
        // 831..862, and kept as Strings in this object.
        byte[] tempStr = new byte[32];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[799+i];
        }
        this.openPassword = TypeUtil.byteArraytoString(tempStr,"GBK");
    }
    //安全配置=》密码配置=》回收站密码
    public String getRecyclePassword() {
        return recyclePassword;
    }
    //安全配置=》密码配置=》回收站密码831~862
    public void setRecyclePassword() {
        byte[] tempStr = new byte[32];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[831+i];
        }
        this.recyclePassword = TypeUtil.byteArraytoString(tempStr,"GBK");
    }

    //独立网关提示提示信息
    public String getHint() {
        return hint;
    }
    //863~1062独立网关提示提示信息
    public void setHint() {
        byte[] tempStr = new byte[200];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[863+i];
        }
        // Unlike every other text field here, the 200-byte hint at 863..1062 is decoded as UTF-8.
        // Switching it to GBK, or the others to UTF-8, would change how non-ASCII bytes decode.
        this.hint = TypeUtil.byteArraytoString(tempStr,"UTF-8");
    }

    //文件操作权限=》允许编辑
    public byte getAllowEdit() {
        return allowEdit;
    }
    //文件操作权限=》允许编辑1063
    public void setAllowEdit() {
        // Offsets 1063..1068 are six consecutive single-byte flags. They are stored with no range
        // check, so any value the server sends is kept.
        this.allowEdit = classByteArray[1063];
    }

    //文件操作权限=》允许打印
    public byte getAllowPrint() {
        return allowPrint;
    }
    //文件操作权限=》允许打印1064
    public void setAllowPrint() {
        this.allowPrint= classByteArray[1064];
    }

    //文件操作权限=》允许截屏
    public byte getAllowPrintScreen() {
        return allowPrintScreen;
    }
    //文件操作权限=》允许截屏1065
    public void setAllowPrintScreen() {
        this.allowPrintScreen = classByteArray[1065];
    }

    //安全配置=》密码配置=》提示权限
    public byte getHintPermission() {
        return hintPermission;
    }
    //安全配置=》密码配置=》提示权限1066
    public void setHintPermission() {
        this.hintPermission = classByteArray[1066];
    }

    //安全配置=》密码配置=》自动删除
    public byte getAutoDelete() {
        return autoDelete;
    }
    //安全配置=》密码配置=》自动删除1067
    public void setAutoDelete() {
        this.autoDelete = classByteArray[1067];
    }
    //安全配置=》密码配置=》只能本安全代打开
    public byte getChooseOpen() {
        return chooseOpen;
    }
    //安全配置=》密码配置=》只能本安全代打开1068
    public void setChooseOpen() {
        this.chooseOpen = classByteArray[1068];
    }
    //审批流程ID
    public long getFlowID() {
        return flowID;
    }
    //1069~1072
    public void setFlowID() {
        // Flow ID, step ID and data server ID sit back to back at 1069, 1073 and 1077; each is a
        // 4-byte value widened to long by dwordBytesToLong.
        byte[] tempStr = new byte[4];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[1069+i];
        }
        this.flowID = TypeUtil.dwordBytesToLong(tempStr);
    }
    //当前审批步骤ID
    public long getCurStepID() {
        return curStepID;
    }
    //1073~1076
    public void setCurStepID() {
        byte[] tempStr = new byte[4];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[1073+i];
        }
        this.curStepID = TypeUtil.dwordBytesToLong(tempStr);
    }
    public long getDataServerID() {
        return dataServerID;
    }
    //1077-1080
    public void setDataServerID() {
        byte[] tempStr = new byte[4];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[1077+i];
        }
        this.dataServerID = TypeUtil.dwordBytesToLong(tempStr);
    }
    public byte getIsDir() {
        return isDir;
    }
    //1081
    public void setIsDir() {
        this.isDir = classByteArray[1081];
    }
    public byte getFileState() {
        return fileState;
    }
    //1082
    public void setFileState() {
        this.fileState = classByteArray[1082];
    }
    public byte getSafeSoftware() {
        return safeSoftware;
    }
    //1083
    public void setSafeSoftware() {
        this.safeSoftware = classByteArray[1083];
    }
    public byte getUseEndTimeRemind() {
        return useEndTimeRemind;
    }
    //1084
    public void setUseEndTimeRemind() {
        this.useEndTimeRemind = classByteArray[1084];
    }
    public String getScreenWaterID() {
        return screenWaterID;
    }
    //1085~1118
    public void setScreenWaterID() {
        // The two watermark marks are 34 bytes each, at 1085..1118 and 1119..1152. The print
        // mark's last byte, 1152, is the highest index read without a guard.
        byte[] tempStr = new byte[34];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[1085+i];
        }
        this.screenWaterID = TypeUtil.byteArraytoString(tempStr,"GBK");
    }
    public String getPrintWaterID(){return  printWaterID;}
    //1119~1152
    public void setPrintWaterID()
    {
        byte[] tempStr = new byte[34];
        for (int i = 0; i < tempStr.length; i++) {
            tempStr[i] = classByteArray[1119+i];
        }
        this.printWaterID = TypeUtil.byteArraytoString(tempStr,"GBK");
    }

    public byte getChoose_vmopen() {
        return m_byChoose_vmopen;
    }
    //1153，数据不足时为0
    public void setChoose_vmopen()
    {
        // length > 1153 means index 1153 exists. For example, a 1153-byte array takes the else
        // branch and stores 0, which the field's note gives as desktop, so records without this
        // byte still parse.
        if (classByteArray.length >1153)
        {
            this.m_byChoose_vmopen = classByteArray[1153];
        }
        else
        {
            this.m_byChoose_vmopen = 0;
        }
    }
    //1154
    public void setAllowVirtualPrint() {
        // Reads index 1154 with no length check; the constructor only calls it from version 4 up,
        // so those arrays must hold at least 1155 bytes.
        this.allowVirtualPrint = classByteArray[1154];
    }
    public byte getAllowVirtualPrint() {
        return allowVirtualPrint;
    }

    public byte getByUseTimes() {
        return byUseTimes;
    }

    //1155
    public void setByUseTimes(){
        // Index 1155 is read only from version 5 up, so those arrays need at least 1156 bytes.
        this.byUseTimes = classByteArray[1155];
    }
    //1156
    public void setByBlackSoft() {
        // Index 1156 is read only from version 6 up, so those arrays need at least 1157 bytes.
        this.byBlackSoft = classByteArray[1156];
    }
    public byte getByBlackSoft() {
        return byBlackSoft;
    }



    public byte[] getClassByteArray() {
        return classByteArray;
    }

    /**
     * Swaps the array and re-runs the setters up to setChoose_vmopen, and the new array still
     * needs at least 1153 bytes. It takes no version, so allowVirtualPrint, byUseTimes and
     * byBlackSoft keep whatever the constructor read from the earlier array.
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
        setOpenPassword();
        setRecyclePassword();
        setHint();
        setAllowEdit() ;
        setAllowPrint();
        setAllowPrintScreen();
        setHintPermission();
        setAutoDelete();
        setChooseOpen();
        setFlowID();
        setCurStepID();
        setDataServerID();
        setIsDir();
        setFileState();
        setSafeSoftware();
        setUseEndTimeRemind();
        setScreenWaterID();
        setPrintWaterID();
        setChoose_vmopen();
    }
}
