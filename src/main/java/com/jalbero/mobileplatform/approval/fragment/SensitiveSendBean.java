/*
 * Immutable serializable record describing one file or directory entry for sensitive sending, with
 * its node, paths, MD5, size, transfer ids and tags. All fourteen values are set once through the
 * constructor and read back through getters. There are no setters. Being Serializable lets an
 * instance travel in Intent extras or a Bundle.
 */
package com.jalbero.mobileplatform.approval.fragment;

import java.io.Serializable;

public class SensitiveSendBean implements Serializable {
    private String NodeName;
    private String DestPath;
    private String SourcePath;
    private String FileMd5;
    private String IsDir;
    private String FileSize;
    private String FtpId;
    private String Guid;
    private String ExtendedProperties;
    private String NodeUuid;
    private String AliasName;
    private String TrankIdList;
    private String TagIdList;
    /**
     * The only non-String field; directory flag and file size are kept as text.
     */
    private int ApprovalCode;

    /**
     * Arguments are positional and mostly Strings, so two of them swapped by mistake still
     * compile; their order matches the field order above.
     */
    public SensitiveSendBean(String nodeName, String destPath, String
            sourcePath, String fileMD5, String isDir, String fileSize, String ftpId,
                             String guid, String extendedProperties, String nodeUuid, String aliasName, String trankIdList, String tagIdList, int approvalCode) {
        NodeName = nodeName;
        DestPath = destPath;
        SourcePath = sourcePath;
        FileMd5 = fileMD5;
        IsDir = isDir;
        FileSize = fileSize;
        FtpId = ftpId;
        Guid = guid;
        ExtendedProperties = extendedProperties;
        NodeUuid = nodeUuid;
        AliasName = aliasName;
        TrankIdList = trankIdList;
        TagIdList = tagIdList;
        ApprovalCode = approvalCode;
    }

    public String getNodeName() {
        return NodeName;
    }

    public String getDestPath() {
        return DestPath;
    }

    public String getSourcePath() {
        return SourcePath;
    }

    /**
     * Returns the FileMd5 field even though the getter's name spells MD5 in capitals.
     */
    public String getFileMD5() {
        return FileMd5;
    }

    public String getIsDir() {
        return IsDir;
    }

    public String getFileSize() {
        return FileSize;
    }

    public String getFtpId() {
        return FtpId;
    }

    public String getGuid() {
        return Guid;
    }

    public String getExtendedProperties() {
        return ExtendedProperties;
    }

    public String getNodeUuid() {
        return NodeUuid;
    }

    public int getApprovalCode() {
        return ApprovalCode;
    }

    public String getAliasName() {
        return AliasName;
    }

    public String getTrankIdList() {
        return TrankIdList;
    }

    public String getTagIdList() {
        return TagIdList;
    }
}
