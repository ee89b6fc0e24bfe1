/*
 * Wraps a map of string fields (approval, file, print, screenshot, mail and behaviour parameters)
 * behind named getters and setters, each reading or writing one fixed key. The map given to the
 * constructor is kept by reference and is the only store for those values, so setters write
 * straight into the caller's map and later changes to that map show up in the getters. Two flags,
 * choice and onlyRead, live outside the map. Missing entries come back as null from most getters,
 * as "" or "0" from some, and getFileSize and getCreateTime derive their result from stored
 * values. Because HashMap and String are Serializable, the whole bean, map included, can go
 * through Java serialization.
 */
package com.jalbero.mobileplatform.aloneApproval.common;

import java.io.Serializable;
import java.util.HashMap;

public class DecodeBean implements Serializable {

    /**
     * Set once in the constructor and never replaced. Every map accessor uses it without a null
     * check except getProcessInstanceId and getTaskId, so a bean built with null throws
     * NullPointerException from all the others, including the setters and toString.
     */
    private HashMap<String, String> hashMap;
    /**
     * Kept outside the map, so it is false until setChoice is called and toString does not show
     * it.
     */
    private boolean choice;
    /**
     * Public field outside the map with no accessor here; it defaults to false and is serialized
     * along with the map because it is not transient.
     */
    public boolean onlyRead;

    /**
     * No copy is taken: the bean and the caller share one map, so a put made through either side
     * is seen by both.
     */
    public DecodeBean(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    public boolean isChoice() {
        return choice;
    }

    /**
     * Plain getters like this one return null when the key is absent or mapped to null, and they
     * do no trimming or parsing.
     */
    public String getAuditPass() {
        return hashMap.get("auditPass");
    }

    public String getreplyResult() {
        return hashMap.get("replyResult");
    }

    public String getInfoID() {
        return hashMap.get("InfoID");
    }

    public String getComputerID() {
        return hashMap.get("ComputerID");
    }

    public String getTermUserID() {
        return hashMap.get("TermUserID");
    }

    /**
     * Reads the same "GroupID" entry as getGroupId further down, but returns null instead of ""
     * when it is missing.
     */
    public String getGroupID() {
        return hashMap.get("GroupID");
    }

    public String getstarterDeptNames() {
        return hashMap.get("starterDeptNames");
    }

    public String getSrcPath() {
        return hashMap.get("SrcPath");
    }

    public String getApply_state() {
        return hashMap.get("Apply_state");
    }

    public String getSavePath() {
        return hashMap.get("SavePath");
    }

    public String getAliasName() {
        return hashMap.get("AliasName");
    }

    /**
     * Returns the text before the first dot, so "2048.5" gives "2048", "1.2.3" gives "1" and ".5"
     * gives ""; a value without a dot comes back unchanged, and a missing key gives null.
     */
    public String getFileSize() {
        String fileSize = hashMap.get("FileSize");
        // Checked first because calling indexOf on null would throw.
        if (fileSize == null) {
            return null;
        }
        if (fileSize.indexOf(".") > -1) {
            return fileSize.substring(0, fileSize.indexOf("."));
        } else {
            // This second lookup yields the same string as fileSize, since nothing changes the map
            // in between.
            return hashMap.get("FileSize");
        }
    }

    public String getLastModifyTime() {
        return hashMap.get("LastModifyTime");
    }

    public String getReqMsg() {
        return hashMap.get("ReqMsg");
    }

    public String getFileCode() {
        return hashMap.get("FileCode");
    }

    public String getFileState() {
        return hashMap.get("FileState");
    }

    public String getBackUpPath() {
        return hashMap.get("BackUpPath");
    }

    public String getIsDir() {
        return hashMap.get("IsDir");
    }

    public String getRecvDepartment() {
        return hashMap.get("RecvDepartment");
    }

    public String getRecvName() {
        return hashMap.get("RecvName");
    }

    public String getRecvTel() {
        return hashMap.get("RecvTel");
    }

    public String getFtpID() {
        return hashMap.get("FtpID");
    }

    // 在线申请审批接口需要的参数列表
    public String getApplyUserId() {
        // Like the getters above, these lookups return null for an absent key; only getters with
        // an explicit check substitute a default.
        return hashMap.get("applyUserId");
    }

    public String getProcessDefinitionId() {
        return hashMap.get("processDefinitionId");
    }

    public String getPrintWaterID() {
        return hashMap.get("PrintWaterID");
    }

    public String getProcessInstanceId() {
        // The check is on the map, not the key: a map without "processInstanceId" still yields
        // null, and only a null map yields "".
        if (hashMap != null) {
            return hashMap.get("processInstanceId");
        } else {
            return "";
        }
    }

    public String getTaskId() {
        if (hashMap != null) {
            return hashMap.get("taskId");
        } else {
            return "";
        }
    }

    /**
     * Falls back to "startTime" when "createTime" is absent or mapped to null, so a map holding
     * only startTime="x" returns "x", and a map with neither key returns null.
     */
    public String getCreateTime() {
        if (hashMap.get("createTime") == null) {
            return hashMap.get("startTime");
        } else {
            return hashMap.get("createTime");
        }
    }

    public String getFileName() {
        return hashMap.get("FileName");
    }

    /**
     * Setters call put, which replaces any earlier value under the key; storing null is treated by
     * the getters the same as a missing key.
     */
    public void setFileName(String value) {
        hashMap.put("FileName", value);
    }

    public String getOfflineEndTime() {
        return hashMap.get("OfflineEndTime");
    }

    /**
     * Writes the entry that getOfflineisMyApproval reads back.
     */
    public void setisMyApproval(String value) {
        hashMap.put("isMyApproval", value);
    }

    public String getOfflineisMyApproval() {
        return hashMap.get("isMyApproval");
    }

    public String getOfflineBeginTime() {
        return hashMap.get("OfflineBeginTime");
    }

    /**
     * The key differs from the method name, as it also does in getRunUserName ("starterName") and
     * getSrcLevel ("MaxSrcLevel"), so a search by method name will not find the stored key.
     */
    public String getHisUserName() {
        return hashMap.get("startUserName");
    }

    public String getStartAccountName() {
        return hashMap.get("startAccountName");
    }

    public String getRunUserName() {
        return hashMap.get("starterName");
    }

    public String getAccountName() {
        return hashMap.get("accountName");
    }

    public String getSrcLevel() {
        return hashMap.get("MaxSrcLevel");
    }

    public String getDstLevel() {
        return hashMap.get("DstLevel");
    }

    public String getFlowMaxLevel() {
        return hashMap.get("FlowMaxLevel");
    }

    public String getStartUserId() {
        return hashMap.get("startUserId");
    }

    public String getStartTime() {
        return hashMap.get("startTime");
    }

    public String getEndTime() {
        return hashMap.get("endTime");
    }

    public String getRightsCode() {
        return hashMap.get("RightsCode");
    }

    /**
     * The code is stored as the string given; nothing here parses or checks it, and the same holds
     * for setCtrlCode below.
     */
    public void setRightsCode(String value) {
        hashMap.put("RightsCode", value);
    }

    public String getCtrlCode() {
        return hashMap.get("CtrlCode");
    }

    public void setCtrlCode(String value) {
        hashMap.put("CtrlCode", value);
    }

    public String getReadBeginTime() {
        return hashMap.get("ReadBeginTime");
    }

    public void setReadBeginTime(String value) {
        hashMap.put("ReadBeginTime", value);
    }

    public String getReadEndTime() {
        return hashMap.get("ReadEndTime");
    }

    public void setReadEndTime(String value) {
        hashMap.put("ReadEndTime", value);
    }

    /**
     * The count stays a string; any numeric check or conversion is up to the caller.
     */
    public String getReadTimes() {
        return hashMap.get("ReadTimes");
    }

    public void setReadTimes(String value) {
        hashMap.put("ReadTimes", value);
    }

    public String getReadPassword() {
        return hashMap.get("ReadPassword");
    }

    public void setReadPassword(String value) {
        hashMap.put("ReadPassword", value);
    }

    public String getBackPassword() {
        return hashMap.get("BackPassword");
    }

    public void setBackPassword(String value) {
        hashMap.put("BackPassword", value);
    }

    public String getSignMsg() {
        return hashMap.get("SignMsg");
    }

    public void setSignMsg(String value) {
        hashMap.put("SignMsg", value);
    }

    /**
     * This key and the one in getSoftwareList match IConstant.MachineCode and IConstant.SoftWare,
     * so a map filled under those constants is read here.
     */
    public String getMachineCodeList() {
        return hashMap.get("MachineCodeList");
    }

    public String getSoftwareList() {
        return hashMap.get("SoftwareList");
    }

    public String getBlackSoftwareList() {
        return hashMap.get("BlackSoftwareList");
    }

    /**
     * Shows only the map, through HashMap.toString, so choice and onlyRead are left out, every
     * stored entry is printed, and the entry order follows the HashMap and is not fixed.
     */
    @Override
    public String toString() {
        return "DecodeBean{" +
                hashMap.toString() + '}';
    }

    public String getPrintFileMD5List() {
        return hashMap.get("PrintFileMD5List");
    }

    public void setPrintFileMD5List(String value) {
        hashMap.put("PrintFileMD5List", value);
    }

    public String getPrinterList() {
        return hashMap.get("PrinterList");
    }

    public void setPrinterList(String value) {
        hashMap.put("PrinterList", value);
    }

    public String getPrintAppList() {
        return hashMap.get("PrintAppList");
    }

    public void setPrintAppList(String value) {
        hashMap.put("PrintAppList", value);
    }

    public String getPrintTimes() {
        return hashMap.get("PrintTimes");
    }

    public void setPrintTimes(String value) {
        hashMap.put("PrintTimes", value);
    }

    public String getPrintPages() {
        return hashMap.get("PrintPages");
    }

    public void setPrintPages(String value) {
        hashMap.put("PrintPages", value);
    }

    /**
     * A missing or null flag becomes "0" rather than null or "", so this getter always returns a
     * non-null string; a stored "" is still returned as "".
     */
    public String getPrintApplyFlag() {
        if (hashMap.get("PrintApplyFlag") == null) {
            return "0";
        } else {
            return hashMap.get("PrintApplyFlag");
        }
    }

    /**
     * Storing null here makes getPrintApplyFlag report "0" again.
     */
    public void setPrintApplyFlag(String value) {
        hashMap.put("PrintApplyFlag", value);
    }

    public String getPrintMinutes() {
        return hashMap.get("PrintMinutes");
    }

    public void setPrintMinutes(String value) {
        hashMap.put("PrintMinutes", value);
    }

    public String getPrintBeginTime() {
        return hashMap.get("PrintBeginTime");
    }

    public void setPrintBeginTime(String value) {
        hashMap.put("PrintBeginTime", value);
    }

    public String getPrintEndTime() {
        return hashMap.get("PrintEndTime");
    }

    public void setPrintEndTime(String value) {
        hashMap.put("PrintEndTime", value);
    }

    public String getHasAllUserRights() {
        return hashMap.get("HasAllUserRights");
    }

    public void setHasAllUserRights(String value) {
        hashMap.put("HasAllUserRights", value);
    }

    public String getSrcEncryptGroupId() {
        return hashMap.get("SrcEncryptGroupId");
    }

    public void setSrcEncryptGroupId(String value) {
        hashMap.put("SrcEncryptGroupId", value);
    }

    public String getDstEncryptGroupId() {
        return hashMap.get("DstEncryptGroupId");
    }

    public void setDstEncryptGroupId(String value) {
        hashMap.put("DstEncryptGroupId", value);
    }

    public String getCancelWMMinutes() {
        return hashMap.get("CancelWMMinutes");
    }

    public void setCancelWMMinutes(String value) {
        hashMap.put("CancelWMMinutes", value);
    }

    public String getCancelWMBeginTime() {
        return hashMap.get("CancelWMBeginTime");
    }

    public void setCancelWMBeginTime(String value) {
        hashMap.put("CancelWMBeginTime", value);
    }

    public String getCancelWMMinutesChange() {
        return hashMap.get("CancelWMMinutesChange");
    }

    public void setCancelWMMinutesChange(String value) {
        hashMap.put("CancelWMMinutesChange", value);
    }

    public String getCancelWMEndTime() {
        return hashMap.get("CancelWMEndTime");
    }

    public void setCancelWMEndTime(String value) {
        hashMap.put("CancelWMEndTime", value);
    }

    public String getOWMEvent() {
        return hashMap.get("OWMEvent");
    }

    public void setOWMEvent(String value) {
        hashMap.put("OWMEvent", value);
    }

    public String getEffectiveOnce() {
        return hashMap.get("EffectiveOnce");
    }

    public void setEffectiveOnce(String value) {
        hashMap.put("EffectiveOnce", value);
    }

    public String getDecryptFileLevelList() {
        // From here on, many getters map a missing or null entry to "", so callers cannot tell an
        // absent key from a stored empty string; each of them looks the key up twice.
        if (hashMap.get("DecryptFileLevelList") == null) {
            return "";
        } else {
            return hashMap.get("DecryptFileLevelList");
        }
    }

    public void setDecryptFileLevelList(String value) {
        hashMap.put("DecryptFileLevelList", value);
    }

    public String getDecryptFileTypeId() {
        if (hashMap.get("DecryptFileTypeId") == null) {
            return "";
        } else {
            return hashMap.get("DecryptFileTypeId");
        }
    }

    public void setDecryptFileTypeId(String value) {
        hashMap.put("DecryptFileTypeId", value);
    }

    public String getIsSendMail() {
        if (hashMap.get("isSendMail") == null) {
            return "";
        } else {
            return hashMap.get("isSendMail");
        }
    }

    public void setIsSendMail(String value) {
        hashMap.put("isSendMail", value);
    }

    public String getApplyMail() {
        if (hashMap.get("applyMail") == null) {
            return "";
        } else {
            return hashMap.get("applyMail");
        }
    }

    public void setApplyMail(String value) {
        hashMap.put("applyMail", value);
    }

    public String getSelectMailIds() {
        if (hashMap.get("selectMailIds") == null) {
            return "";
        } else {
            return hashMap.get("selectMailIds");
        }
    }

    public void setSelectMailIds(String value) {
        hashMap.put("selectMailIds", value);
    }

    public String getMailTitle() {
        if (hashMap.get("mailTitle") == null) {
            return "";
        } else {
            return hashMap.get("mailTitle");
        }
    }

    public void setMailTitle(String value) {
        hashMap.put("mailTitle", value);
    }

    public String getMailContent() {
        if (hashMap.get("mailContent") == null) {
            return "";
        } else {
            return hashMap.get("mailContent");
        }
    }

    public void setMailContent(String value) {
        hashMap.put("mailContent", value);
    }

    // 截屏参数
    public String getScreenshotFlag() {
        // The screenshot getters all default to "" in the same way; the setter for
        // ScreenshotEndTime appears further down, after getGroupId.
        if (hashMap.get("ScreenshotFlag") == null) {
            return "";
        } else {
            return hashMap.get("ScreenshotFlag");
        }
    }

    public void setScreenshotFlag(String value) {
        hashMap.put("ScreenshotFlag", value);
    }

    public String getScreenshotAppList() {
        if (hashMap.get("ScreenshotAppList") == null) {
            return "";
        } else {
            return hashMap.get("ScreenshotAppList");
        }
    }

    public void setScreenshotAppList(String value) {
        hashMap.put("ScreenshotAppList", value);
    }

    public String getScreenshotMinutes() {
        if (hashMap.get("ScreenshotMinutes") == null) {
            return "";
        } else {
            return hashMap.get("ScreenshotMinutes");
        }
    }

    public void setScreenshotMinutes(String value) {
        hashMap.put("ScreenshotMinutes", value);
    }

    public String getScreenshotBeginTime() {
        if (hashMap.get("ScreenshotBeginTime") == null) {
            return "";
        } else {
            return hashMap.get("ScreenshotBeginTime");
        }
    }

    public void setScreenshotBeginTime(String value) {
        hashMap.put("ScreenshotBeginTime", value);
    }

    public String getScreenshotEndTime() {
        if (hashMap.get("ScreenshotEndTime") == null) {
            return "";
        } else {
            return hashMap.get("ScreenshotEndTime");
        }
    }

    /**
     * No setter in this class writes "passEnd", so its value can only come from the map passed to
     * the constructor; a missing entry reads as "".
     */
    public String getpassEnd() {
        if (hashMap.get("passEnd") == null) {
            return "";
        } else {
            return hashMap.get("passEnd");
        }
    }

    /**
     * Same "GroupID" entry as getGroupID, but a missing value comes back as "" instead of null.
     */
    public String getGroupId() {
        if (hashMap.get("GroupID") == null) {
            return "";
        } else {
            return hashMap.get("GroupID");
        }
    }

    public void setScreenshotEndTime(String value) {
        hashMap.put("ScreenshotEndTime", value);
    }

    /**
     * Read-only like getpassEnd: nothing here writes "attachmentDetailFtpId", and a missing entry
     * reads as "".
     */
    public String getattachmentDetailFtpId() {
        if (hashMap.get("attachmentDetailFtpId") == null) {
            return "";
        } else {
            return hashMap.get("attachmentDetailFtpId");
        }
    }

    // 行为管控参数
    public String getBehaviorMinutes() {
        // The behaviour getters and setters use bare keys ("Minutes", "BeginTime", "EndTime",
        // "UsbInfoList", "ApplyType"), so they share an entry with any other code that writes
        // under those names; they return null when it is absent.
        return hashMap.get("Minutes");
    }

    public void setBehaviorMinutes(String value) {
        hashMap.put("Minutes", value);
    }

    public String getBehaviorBeginTime() {
        return hashMap.get("BeginTime");
    }

    public void setBehaviorBeginTime(String value) {
        hashMap.put("BeginTime", value);
    }

    public String getBehaviorEndTime() {
        return hashMap.get("EndTime");
    }

    public void setBehaviorEndTime(String value) {
        hashMap.put("EndTime", value);
    }

    public String getBehaviorUsbInfoList() {
        return hashMap.get("UsbInfoList");
    }

    public void setBehaviorUsbInfoList(String value) {
        hashMap.put("UsbInfoList", value);
    }

    public String getBehaviorApplyType() {
        return hashMap.get("ApplyType");
    }

    public void setBehaviorApplyType(String value) {
        hashMap.put("ApplyType", value);
    }

    /**
     * Like the remaining accessors below, this one has no default and returns null for an absent
     * key.
     */
    public String getUsbRWAuth() {
        return hashMap.get("UsbRWAuth");
    }

    public void setUsbRWAuth(String value) {
        hashMap.put("UsbRWAuth", value);
    }

    public String getSendBeginTime() {
        return hashMap.get("SendBeginTime");
    }

    public void setSendBeginTime(String value) {
        hashMap.put("SendBeginTime", value);
    }

    public String getSendEndTime() {
        return hashMap.get("SendEndTime");
    }

    public void setSendEndTime(String value) {
        hashMap.put("SendEndTime", value);
    }

    public String getAutoDecrypt() {
        return hashMap.get("AutoDecrypt");
    }

    public void setAutoDecrypt(String value) {
        hashMap.put("AutoDecrypt", value);
    }

    public String getCheckRuleType() {
        return hashMap.get("CheckRuleType");
    }

    public void setCheckRuleType(String value) {
        hashMap.put("CheckRuleType", value);
    }

    public String getLossType() {
        return hashMap.get("LossType");
    }

    public void setLossType(String value) {
        hashMap.put("LossType", value);
    }

    /**
     * The send count stays a string and is not parsed here, so a caller that compares or adds
     * counts has to convert it and handle non-numeric or null values itself.
     */
    public String getSendTimes() {
        return hashMap.get("SendTimes");
    }

    public void setSendTimes(String value) {
        hashMap.put("SendTimes", value);
    }
}
