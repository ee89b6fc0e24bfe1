/*
 * Wraps a string-to-string map of approval fields and exposes named accessors over it, plus a
 * checked flag that is kept outside the map. Each field getter reads fixed keys from the one map
 * held since construction, and each setter writes back into that same map. Any other holder of the
 * map therefore sees the updates, as does the caller of getMap. Most getters return null for a
 * missing key, but a few supply defaults: getPrintApplyFlag gives "0", the decrypt and mail
 * getters give "", and getApplyDate falls back from createTime to startTime. getFileSize trims the
 * fractional part from the stored size.
 */
package com.jalbero.mobileplatform.aloneApproval.common;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 功能：审批配置信息解析后的数据对象
 */

public class ApprovalConfig implements Serializable {
    /**
     * Backing store for every field, held by reference rather than copied. Lookups are exact and
     * case-sensitive, so the keys must match the spellings used below, such as "FtpID", "InfoID"
     * and "isSendMail".
     */
    private HashMap<String, String> map;

    /**
     * Stores the given map as is. If it is null, getProcessInstanceId and getTaskId return "",
     * while the other field accessors read the map directly.
     */
    public ApprovalConfig(HashMap<String, String> map) {
        this.map = map;
    }

    /**
     * 原始数据（同一个map，不复制），详情界面用它建DecodeBean
     */
    public HashMap<String, String> getMap() {
        return map;
    }

    /**
     * 状态标记
     */
    private boolean flag;

    /**
     * The checked state is not stored in the map, so it appears neither in getMap nor in toString.
     * It defaults to false and is serialized along with the map because the field is not
     * transient.
     */
    public void setChecked(boolean flag) {
        this.flag = flag;
    }

    public boolean isChecked() {
        return flag;
    }

    /**
     * 审批是否通过
     *
     * @return auditPass
     */
    public String getAuditPass() {
        return map.get("auditPass");
    }

    /**
     * 审批ID
     *
     * @return InfoID
     */
    public String getInfoId() {
        // The key is spelled "InfoID" with a capital ID; a lookup of "InfoId" would return null.
        return map.get("InfoID");
    }

    /**
     * 获取源文件路径
     *
     * @return SrcPath
     */
    public String getFilePath() {
        return map.get("SrcPath");
    }

    /**
     * 获取申请状态
     *
     * @return Apply_state
     */
    public String getApplyState() {
        return map.get("Apply_state");
    }

    /**
     * 获取保存路径
     *
     * @return SavePath
     */
    public String getSavePath() {
        return map.get("SavePath");
    }

    /**
     * 获取文件别名
     *
     * @return AliasName
     */
    public String getAliasName() {
        return map.get("AliasName");
    }

    /**
     * 文件大小
     *
     * @return FileSize  带小数点时去除小数部分
     */
    public String getFileSize() {
        // Cuts at the first dot: "1024.75" gives "1024", "2048" is returned unchanged, and ".5"
        // gives an empty string because the dot sits at index 0.
        String fileSize = map.get("FileSize");
        // A missing key, or a key stored with a null value, returns null here before indexOf could
        // be called on it.
        if (fileSize == null) {
            return null;
        } else {
            return fileSize.indexOf(".") > -1 ? fileSize.substring(0, fileSize.indexOf(".")) : map.get("FileSize");
        }
    }

    /**
     * 申请原因
     *
     * @return ReqMsg
     */
    public String getReqMsg() {
        return map.get("ReqMsg");
    }

    /**
     * 文件状态
     *
     * @return FileState
     */
    public String getFileState() {
        return map.get("FileState");
    }

    /**
     * 是否是文件夹
     *
     * @return IsDir
     */
    public String getIsDir() {
        return map.get("IsDir");
    }

    public String getRecvDepartment() {
        return map.get("RecvDepartment");
    }

    public String getRecvName() {
        return map.get("RecvName");
    }

    public String getRecvTel() {
        return map.get("RecvTel");
    }

    public String getFtpId() {
        return map.get("FtpID");
    }

    /**
     * 申请用户id
     *
     * @return applyUserId
     */
    public String getApplyUserId() {
        return map.get("applyUserId");
    }

    /**
     * 流程定义id
     *
     * @return
     */
    public String getProcessDefinitionId() {
        return map.get("processDefinitionId");
    }

    /**
     * 流程实例id
     *
     * @return
     */
    public String getProcessInstanceId() {
        // Returns "" only when the map itself is null; a map that lacks the key still yields null.
        return map != null ? map.get("processInstanceId") : "";
    }

    /**
     * 任务id
     *
     * @return
     */
    public String getTaskId() {
        // Uses the same null-map guard as getProcessInstanceId: "" for a null map and null for a
        // missing key.
        return map != null ? map.get("taskId") : "";
    }

    /**
     * 任务时间（无createTime时取startTime）
     *
     * @return
     */
    public String getApplyDate() {
        // A createTime key stored with a null value counts as missing, so startTime is used
        // instead. For example, a map with only startTime "t1" yields "t1", and a map with neither
        // key yields null.
        return map.get("createTime") == null ? map.get("startTime") : map.get("createTime");
    }

    /**
     * 文件名称
     *
     * @return
     */
    public String getFileName() {
        return map.get("FileName");
    }

    /**
     * 离线结束时间
     *
     * @return
     */
    public String getOfflineEndTime() {
        return map.get("OfflineEndTime");
    }

    /**
     * 表示是否为我审批的数据
     *
     * @return
     */
    public String getIsMyApproval() {
        return map.get("isMyApproval");
    }

    /**
     * 离线开始时间
     *
     * @return
     */
    public String getOfflineBeginTime() {
        return map.get("OfflineBeginTime");
    }

    /**
     * 申请人员名称
     *
     * @return
     */
    public String getStartUserName() {
        return map.get("startUserName");
    }

    /**
     * 申请人员名称
     *
     * @return
     */
    public String getApplyName() {
        // Reads "starterName", which is a different key from the "startUserName" read by
        // getStartUserName, so the two getters can return different values for the same record.
        return map.get("starterName");
    }

    /**
     * 获取源文件等级
     *
     * @return MaxSrcLevel
     */
    public String getMaxSrcLevel() {
        return map.get("MaxSrcLevel");
    }

    /**
     * 获取目标文件等级
     *
     * @return DstLevel
     */
    public String getDstLevel() {
        return map.get("DstLevel");
    }

    /**
     * 获取流程的最高等级
     *
     * @return FlowMaxLevel
     */
    public String getFlowMaxLevel() {
        return map.get("FlowMaxLevel");
    }

    /**
     * 开始时间
     *
     * @return
     */
    public String getStartTime() {
        // startTime is also the value getApplyDate returns when createTime is missing.
        return map.get("startTime");
    }

    /**
     * 结束时间
     *
     * @return
     */
    public String getEndTime() {
        return map.get("endTime");
    }

    /**
     * 获取文件属性
     *
     * @return RightsCode
     */
    public String getRightsCode() {
        return map.get("RightsCode");
    }

    /**
     * 设置文件属性
     *
     * @param RightsCode RightsCode
     */
    public void setRightsCode(String RightsCode) {
        // Setters write into the shared map, so the new value also shows up through getMap, in
        // toString, and for the code that passed the map to the constructor.
        map.put("RightsCode", RightsCode);
    }

    /**
     * 获取文件策略
     *
     * @return CtrlCode
     */
    public String getCtrlCode() {
        return map.get("CtrlCode");
    }

    public void setCtrlCode(String CtrlCode) {
        map.put("CtrlCode", CtrlCode);
    }

    /**
     * 开始时间
     *
     * @return ReadBeginTime
     */
    public String getReadBeginTime() {
        return map.get("ReadBeginTime");
    }

    public void setReadBeginTime(String ReadBeginTime) {
        map.put("ReadBeginTime", ReadBeginTime);
    }

    /**
     * 结束时间
     *
     * @return ReadEndTime
     */
    public String getReadEndTime() {
        return map.get("ReadEndTime");
    }

    public void setReadEndTime(String ReadEndTime) {
        map.put("ReadEndTime", ReadEndTime);
    }

    /**
     * 阅读次数
     *
     * @return ReadTimes
     */
    public String getReadTimes() {
        // Counts and times are kept as strings and never parsed in this class, so callers must
        // convert them and handle values that are not numeric.
        return map.get("ReadTimes");
    }

    public void setReadTimes(String ReadTimes) {
        map.put("ReadTimes", ReadTimes);
    }

    /**
     * 阅读口令
     *
     * @return ReadPassword
     */
    public String getReadPassword() {
        return map.get("ReadPassword");
    }

    /**
     * 阅读口令
     *
     * @param ReadPassword ReadPassword
     */
    public void setReadPassword(String ReadPassword) {
        map.put("ReadPassword", ReadPassword);
    }

    /**
     * 撤销口令
     *
     * @return BackPassword
     */
    public String getBackPassword() {
        return map.get("BackPassword");
    }

    public void setBackPassword(String BackPassword) {
        map.put("BackPassword", BackPassword);
    }

    /**
     * 签注信息
     *
     * @return SignMsg
     */
    public String getSignMsg() {
        return map.get("SignMsg");
    }

    public void setSignMsg(String SignMsg) {
        map.put("SignMsg", SignMsg);
    }

    /**
     * 获取机器码白名单信息
     *
     * @return MachineCodeList
     */
    public String getMachineCodeList() {
        // Reads the same key as the one held in ApprovalConstants.MACHINE_CODE_LIST_KEY;
        // getSoftwareList likewise matches SOFTWARE_LIST_KEY.
        return map.get("MachineCodeList");
    }

    /**
     * 获取软件白名单信息
     *
     * @return SoftwareList
     */
    public String getSoftwareList() {
        return map.get("SoftwareList");
    }

    @Override
    public String toString() {
        // Labels the output "DecodeBean" and prints every map entry in HashMap iteration order,
        // which is unspecified; the checked flag is not included.
        return "DecodeBean{" +
                map.toString() +
                '}';
    }

    /**
     * 打印文件的md5
     *
     * @return PrintFileMD5List
     */
    public String getPrintFileMd5List() {
        return map.get("PrintFileMD5List");
    }

    public void setPrintFileMd5List(String PrintFileMD5List) {
        map.put("PrintFileMD5List", PrintFileMD5List);
    }

    /**
     * 获取打印机列表
     *
     * @return PrinterList
     */
    public String getPrinterList() {
        return map.get("PrinterList");
    }

    public void setPrinterList(String PrinterList) {
        map.put("PrinterList", PrinterList);
    }

    /**
     * 获取打印的应用
     *
     * @return PrintAppList
     */
    public String getPrintAppList() {
        return map.get("PrintAppList");
    }

    public void setPrintAppList(String PrintAppList) {
        map.put("PrintAppList", PrintAppList);
    }

    /**
     * 获取打印次数
     *
     * @return PrintTimes
     */
    public String getPrintTimes() {
        return map.get("PrintTimes");
    }

    public void setPrintTimes(String PrintTimes) {
        map.put("PrintTimes", PrintTimes);
    }

    /**
     * 获取打印页数
     *
     * @return PrintPages
     */
    public String getPrintPages() {
        return map.get("PrintPages");
    }

    public void setPrintPages(String PrintPages) {
        map.put("PrintPages", PrintPages);
    }

    /**
     * 获取打印权限，未设置时为"0"
     *
     * @return PrintApplyFlag
     */
    public String getPrintApplyFlag() {
        // A missing flag reads as "0". An empty string stored under the key is returned as is and
        // is not replaced by the default.
        return map.get("PrintApplyFlag") == null ? "0" : map.get("PrintApplyFlag");
    }

    public void setPrintApplyFlag(String PrintApplyFlag) {
        map.put("PrintApplyFlag", PrintApplyFlag);
    }

    /**
     * 获取延时分钟
     *
     * @return PrintMinutes
     */
    public String getPrintMinutes() {
        return map.get("PrintMinutes");
    }

    public void setPrintMinutes(String PrintMinutes) {
        map.put("PrintMinutes", PrintMinutes);
    }

    /**
     * 获取起始时间
     *
     * @return PrintBeginTime
     */
    public String getPrintBeginTime() {
        return map.get("PrintBeginTime");
    }

    public void setPrintBeginTime(String PrintBeginTime) {
        map.put("PrintBeginTime", PrintBeginTime);
    }

    /**
     * 获取结束时间
     *
     * @return PrintEndTime
     */
    public String getPrintEndTime() {
        return map.get("PrintEndTime");
    }

    public void setPrintEndTime(String PrintEndTime) {
        map.put("PrintEndTime", PrintEndTime);
    }

    /**
     * 是否拥有全部用户权限
     *
     * @return HasAllUserRights
     */
    public String getHasAllUserRights() {
        return map.get("HasAllUserRights");
    }

    public void setHasAllUserRights(String HasAllUserRights) {
        map.put("HasAllUserRights", HasAllUserRights);
    }

    /**
     * 获取源文件加密组
     *
     * @return SrcEncryptGroupId
     */
    public String getSrcEncryptGroupId() {
        return map.get("SrcEncryptGroupId");
    }

    /**
     * 获取目标加密组
     *
     * @return DstEncryptGroupId
     */
    public String getDstEncryptGroupId() {
        return map.get("DstEncryptGroupId");
    }

    public void setDstEncryptGroupId(String DstEncryptGroupId) {
        map.put("DstEncryptGroupId", DstEncryptGroupId);
    }

    /**
     * The four CancelWM entries are independent keys: setting CancelWMMinutes leaves
     * CancelWMMinutesChange as it was, and the reverse holds too.
     */
    public String getCancelWMMinutes() {
        return map.get("CancelWMMinutes");
    }

    public void setCancelWMMinutes(String CancelWMMinutes) {
        map.put("CancelWMMinutes", CancelWMMinutes);
    }

    public String getCancelWMBeginTime() {
        return map.get("CancelWMBeginTime");
    }

    public void setCancelWMBeginTime(String CancelWMBeginTime) {
        map.put("CancelWMBeginTime", CancelWMBeginTime);
    }

    public String getCancelWMMinutesChange() {
        return map.get("CancelWMMinutesChange");
    }

    public void setCancelWMMinutesChange(String CancelWMMinutesChange) {
        map.put("CancelWMMinutesChange", CancelWMMinutesChange);
    }

    public String getCancelWMEndTime() {
        return map.get("CancelWMEndTime");
    }

    public void setCancelWMEndTime(String CancelWMEndTime) {
        map.put("CancelWMEndTime", CancelWMEndTime);
    }

    public String getDecryptFileLevelList() {
        // Unlike most getters here, this one turns a missing key into "". The decrypt and mail
        // getters that follow use the same default, so callers can append their values without a
        // null check.
        return map.get("DecryptFileLevelList") == null ? "" : map.get("DecryptFileLevelList");
    }

    public String getDecryptFileTypeId() {
        return map.get("DecryptFileTypeId") == null ? "" : map.get("DecryptFileTypeId");
    }

    public void setDecryptFileTypeId(String DecryptFileTypeId) {
        map.put("DecryptFileTypeId", DecryptFileTypeId);
    }

    public String getIsSendMail() {
        // This key starts with a lowercase letter, unlike most keys in this class, so a value
        // stored under "IsSendMail" would not be found.
        return map.get("isSendMail") == null ? "" : map.get("isSendMail");
    }

    public String getApplyMail() {
        return map.get("applyMail") == null ? "" : map.get("applyMail");
    }

    public void setApplyMail(String ApplyMail) {
        map.put("applyMail", ApplyMail);
    }

    public String getSelectMailIds() {
        return map.get("selectMailIds") == null ? "" : map.get("selectMailIds");
    }

    public void setSelectMailIds(String SelectMailIds) {
        map.put("selectMailIds", SelectMailIds);
    }

    public String getMailTitle() {
        return map.get("mailTitle") == null ? "" : map.get("mailTitle");
    }

    public void setMailTitle(String MailTitle) {
        map.put("mailTitle", MailTitle);
    }

    public String getMailContent() {
        return map.get("mailContent") == null ? "" : map.get("mailContent");
    }

    public void setMailContent(String MailContent) {
        map.put("mailContent", MailContent);
    }
}
