/*
 * Holds one outgoing-file record as string and int fields, filled once by the constructor. Every
 * string getter except getAck returns an empty string for null, empty or the literal text null, so
 * views can display the result directly. getAck returns its field as stored. toString prints only
 * the hashMap field, not the record fields.
 */
package com.jalbero.mobileplatform.outsendmanage;

import java.io.Serializable;
import java.util.HashMap;

public class OutSendRecordBean implements Serializable {
    private String m_strId;//审批记录主键
    private String m_strOutFileId;//外发文件id
    private String m_strReqIp;//申请人离线登录IP
    private String m_strReqAddress;//申请人离线登录地址
    private String m_strReqTime; //申请人离线登录时间
    private String m_strComputerName; //电脑名
    private String m_strOpenIp;//打开人内网IP
    private String m_strOpenMac; //打开人MAC地址
    /**
     * Numeric check result. A string form is kept separately in m_strAck, and that string is what
     * getAck returns.
     */
    private int m_iAck; //校验结果
    private int m_iStatus; //导出状态
    private String m_strRemark;//备注
    private String m_strCreateTime; //创建时间
    private String m_strUpdateTime;//更新时间
    private String m_strCompanyId;//公司id
    private String m_strProductCode;//产品码
    private String m_strFileName;//申请导出文件名
    private String m_strOperator;//申请人
    /**
     * These two fields are package-private, unlike the others, so classes in the same package can
     * read them directly.
     */
    String m_strStaffAccount;//员工账号
    String m_strDepName;//员工部门
    private String m_strUuid;//打开人唯一标志
    private String m_strAck;//校验结果
    /**
     * Twenty arguments, assigned field by field. There is no separate staff-account argument, and
     * strDepName comes after strOperator.
     */
    public OutSendRecordBean(String strId, String strOutFileId, String strReqIp, String strReqAddress,
                             String strReqTime, String strComputerName, String strOpenIp,
                             String strOpenMac, int iAck, int iStatus, String strRemark,
                             String strCreateTime, String strUpdateTime,
                             String strCompanyId, String strProductCode, String strFileName,
                             String strOperator, String strDepName, String strUuid, String strAck) {

        this.m_strId = strId;
        this.m_strOutFileId = strOutFileId;
        this.m_strReqIp = strReqIp;
        this.m_strReqAddress = strReqAddress;
        this.m_strReqTime = strReqTime;
        this.m_strComputerName = strComputerName;
        this.m_strOpenIp = strOpenIp;
        this.m_strOpenMac = strOpenMac;

        this.m_iAck = iAck;
        this.m_iStatus = iStatus;

        this.m_strRemark = strRemark;
        this.m_strCreateTime = strCreateTime;
        this.m_strUpdateTime = strUpdateTime;

        this.m_strCompanyId = strCompanyId;
        this.m_strProductCode = strProductCode;
        this.m_strFileName = strFileName;
        this.m_strOperator = strOperator;
        // The staff account is filled from strOperator, so getStaffAccount and getOperator return
        // the same value.
        this.m_strStaffAccount = strOperator;
        this.m_strDepName = strDepName;
        this.m_strUuid = strUuid;
        this.m_strAck = strAck;
    }

    /**
     * Unlike the other getters, this returns the stored value without normalising it, so the
     * result can be null, empty or the text null.
     */
    public String getAck() {
        return m_strAck;
    }
    /**
     * The three checks run in this order so that equals is never called on null. For example,
     * null, an empty string and the text null all give an empty string, while any other value
     * comes back unchanged.
     */
    public String getUuid() {
        if (m_strUuid == null)
            return "";

        if (m_strUuid.isEmpty())
            return "";

        if (m_strUuid.equals("null"))
            return "";
        return m_strUuid;
    }
    public String getOutFileId() {
        if (m_strOutFileId == null)
            return "";

        if (m_strOutFileId.isEmpty())
            return "";

        if (m_strOutFileId.equals("null"))
            return "";
        return m_strOutFileId;
    }
    public String getComputerName() {
        if (m_strComputerName == null)
            return "";

        if (m_strComputerName.isEmpty())
            return "";

        if (m_strComputerName.equals("null"))
            return "";
        return m_strComputerName;
    }
    public String getOpenMac() {
        if (m_strOpenMac == null)
            return "";

        if (m_strOpenMac.isEmpty())
            return "";

        if (m_strOpenMac.equals("null"))
            return "";
        return m_strOpenMac;
    }
    public String getDepName() {
        if (m_strDepName == null)
            return "";

        if (m_strDepName.isEmpty())
            return "";

        if (m_strDepName.equals("null"))
            return "";
        return m_strDepName;
    }
    /**
     * Normalised like the other getters, over the value copied from the operator argument.
     */
    public String getStaffAccount() {
        if (m_strStaffAccount == null)
            return "";

        if (m_strStaffAccount.isEmpty())
            return "";

        if (m_strStaffAccount.equals("null"))
            return "";
        return m_strStaffAccount;
    }
    public String getReqTime() {
        if (m_strReqTime == null)
            return "";

        if (m_strReqTime.isEmpty())
            return "";

        if (m_strReqTime.equals("null"))
            return "";
        return m_strReqTime;
    }
    public String getCreateTime() {
        if (m_strCreateTime == null)
            return "";

        if (m_strCreateTime.isEmpty())
            return "";

        if (m_strCreateTime.equals("null"))
            return "";
        return m_strCreateTime;
    }

    public String getReqAddress() {
        if (m_strReqAddress == null)
            return "";

        if (m_strReqAddress.isEmpty())
            return "";

        if (m_strReqAddress.equals("null"))
            return "";
        return m_strReqAddress;
    }

    public String getReqIp() {
        if (m_strReqIp == null)
            return "";

        if (m_strReqIp.isEmpty())
            return "";

        if (m_strReqIp.equals("null"))
            return "";
        return m_strReqIp;
    }

    public String getOpenIp() {
        if (m_strOpenIp == null)
            return "";

        if (m_strOpenIp.isEmpty())
            return "";

        if (m_strOpenIp.equals("null"))
            return "";
        return m_strOpenIp;
    }

    public String getOperator() {
        if (m_strOperator == null)
            return "";

        if (m_strOperator.isEmpty())
            return "";

        if (m_strOperator.equals("null"))
            return "";
        return m_strOperator;
    }

    /**
     * An empty result here is what makes the list adapter show its unknown-file-name text.
     */
    public String getFileName() {
        if (m_strFileName == null)
            return "";

        if (m_strFileName.isEmpty())
            return "";

        if (m_strFileName.equals("null"))
            return "";
        return m_strFileName;
    }

    /**
     * Private and not assigned by any code in this class, so it is null after construction.
     */
    private HashMap<String, String> hashMap;//存储相关的原始数据

    /**
     * String.valueOf turns a null map into the text null, so a freshly built record prints as
     * OutSendRecordBean{null}.
     */
    @Override
    public String toString() {
        return "OutSendRecordBean{" +
                String.valueOf(hashMap) +
                '}';
    }
}
