/*
 * Mutable pair of a numeric file type ID and its name, read and written through plain accessors
 * with no checks.
 */
package com.jalbero.mobileplatform.struct;

/**
 * 带解密文件类型
 */

public class DecryptFileType {
    private int fileTypeId;
    private String fileTypeName;
    public void setfileTypeId(int ftypeId){
        this.fileTypeId = ftypeId;
    }
    public int getfileTypeId(){
        return fileTypeId;
    }
    public void setfileTypeName(String ftypeName){
        this.fileTypeName = ftypeName;
    }
    public String getfileTypeName(){
        return fileTypeName;
    }
}
