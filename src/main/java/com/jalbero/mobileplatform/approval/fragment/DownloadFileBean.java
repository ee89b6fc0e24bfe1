/*
 * Serializable holder of eleven String descriptors for a download entry. All of them are set once
 * in the constructor and read through getters, since the class has no setters.
 */
package com.jalbero.mobileplatform.approval.fragment;

import java.io.Serializable;

public class DownloadFileBean implements Serializable {
    private String NodeName;
    private String DestPath;
    private String SourcePath;
    private String FileMd5;
    /**
     * Kept as a String rather than a boolean, so callers must compare it as text.
     */
    private String IsDir;
    private String FileSize;
    private String FtpId;
    private String Guid;
    private String ExtendedProperties;
    private String NodeUuid;
    private String AliasName;
    
    /**
     * The constructor takes all eleven values as positional Strings in field order. Swapped
     * arguments still compile, so callers must keep this order exactly.
     */
    public DownloadFileBean(String NodeName,String DestPath,String SourcePath,String FileMd5,String IsDir,String FileSize,String FtpId,String Guid,String ExtendedProperties,String NodeUuid,String AliasName) {
        this.NodeName = NodeName;
        this.DestPath = DestPath;
        this.SourcePath = SourcePath;
        this.FileMd5 = FileMd5;
        this.IsDir = IsDir;
        this.FileSize = FileSize;
        this.FtpId = FtpId;
        this.Guid = Guid;
        this.ExtendedProperties = ExtendedProperties;
        this.NodeUuid = NodeUuid;
        this.AliasName = AliasName;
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
     * The getter spells MD5 in capitals while the field is FileMd5.
     */
    public String getFileMD5() {
        return FileMd5;
    }
    
    public String getIsDir() {
        return IsDir;
    }
    
    public String getFileSize () {
        return FileSize;
    }
    
    public String getFtpId () {
        return FtpId;
    }
    
    public String getGuid () {
        return Guid;
    }
    
    public String getExtendedProperties () {
        return ExtendedProperties;
    }
    
    public String getNodeUuid () {
        return NodeUuid;
    }
    
    public String getAliasName () {
        return AliasName;
    }
}
