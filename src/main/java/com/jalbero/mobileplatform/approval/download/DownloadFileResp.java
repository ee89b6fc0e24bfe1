/*
 * Represents a download-file response. One constructor decodes a 475-byte array into sequence,
 * version, object identifier, file path, FTP server address, port, user name and password, all at
 * fixed offsets. The other constructor takes the six descriptive values directly and leaves
 * sequence, version and raw at their defaults. Text fields are decoded as GBK through TypeUtil,
 * and the port as a 2-byte value through bytesToInt. toString prints the identifier, path, address
 * and port, but leaves out the user name and password.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 下载文件回应报文的数据格式
 * 字段1+字段2+字段3+字段4+字段5+字段6+字段7+字段8
 */
public class DownloadFileResp {
    /**
     * 475 = 4+2+52+255+64+2+64+32, which matches the last byte read at offset 474.
     */
    private static int recordSize = 475;//报文大小(4+2+52+255+64+2+64+32)
    //字段1：序列号
    private long sequence;
    //字段2：数据同步报文协议的版本号
    private int version;
    //字段3：对象唯一标识
    private String applyGuid;
    //字段4：File path
    private String filePath;
    //字段5：ftp server addr
    private String ftpServerAddr;
    //字段6：ftp server port
    private int ftpServerPort;
    //字段7：ftp user name
    private String ftpUserName;
    //字段8：ftp password
    private String ftpPassword;

    //报文字节数
    private byte[] raw;

    /**
     * 字节数组转换为实体类
     * @param returnByteArray 回应的报文字节数组
     */
    public DownloadFileResp(byte[] returnByteArray) {

        // Stores the caller's array itself. An array shorter than 475 bytes makes a parse below
        // throw ArrayIndexOutOfBoundsException.
        this.raw = returnByteArray;

        this.parseSequence();
        this.parseVersion();
        this.parseApplyGuid();
        this.parseFilePath();
        this.parseFtpServerAddr();
        this.parseFtpServerPort();
        this.parseFtpUserName();
        this.parseFtpPassword();
    }

    //字段1：序列号
    public void parseSequence() {
        byte[] temp = new byte[4];//申明0数组缓冲区
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i];
        }
        this.sequence = TypeUtil.bytesToLong(temp);
    }

    //字段2：数据同步报文协议的版本号
    public int getVersion() {
        return this.version;
    }
    public void parseVersion() {

        byte[] temp = new byte[2];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 4];
        }
        this.version = TypeUtil.bytesToInt(temp);
    }
    //字段3：对象唯一标识
    public String getApplyGuid() {
        return this.applyGuid;
    }
    public void parseApplyGuid() {
        // The identifier spans 52 bytes at 6-57, directly after the 2-byte version.
        byte[] temp = new byte[52];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 6];
        }
        this.applyGuid = TypeUtil.bytesToString(temp, "GBK");
    }
    //字段4：File path
    public String getFilePath() {
        return this.filePath;
    }
    public void parseFilePath() {
        // File path spans 255 bytes, 58 to 312.
        byte[] temp = new byte[255];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 58];
        }
        this.filePath = TypeUtil.bytesToString(temp, "GBK");
    }
    //字段5：ftp server addr
    public String getFtpServerAddr() {
        return this.ftpServerAddr;
    }
    public void parseFtpServerAddr() {
        // Server address is 64 bytes of text at 313-376.
        byte[] temp = new byte[64];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 313];
        }
        this.ftpServerAddr = TypeUtil.bytesToString(temp, "GBK");
    }
    //字段6：ftp server port
    public int getFtpServerPort() {
        return this.ftpServerPort;
    }
    public void parseFtpServerPort() {
        // Port is the 2-byte value at 377-378, converted with bytesToInt.
        byte[] temp = new byte[2];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 377];
        }
        this.ftpServerPort = TypeUtil.bytesToInt(temp);
    }
    //字段7：ftp user name
    public String getFtpUserName() {
        return this.ftpUserName;
    }
    public void parseFtpUserName() {
        // User name spans 64 bytes, 379 to 442.
        byte[] temp = new byte[64];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 379];
        }
        this.ftpUserName = TypeUtil.bytesToString(temp, "GBK");
    }
    //字段8：ftp password
    public String getFtpPassword() {
        return this.ftpPassword;
    }
    public void parseFtpPassword() {
        // Password spans 32 bytes, 443 to 474, the final slice of the 475-byte layout.
        byte[] temp = new byte[32];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 443];
        }
        this.ftpPassword = TypeUtil.bytesToString(temp, "GBK");
    }
    //获取报文字节大小
    public static int getRecordSize() {
        return recordSize;
    }
    /**
     * Builds the object from values instead of bytes. Raw stays null, so calling any parse method
     * on such an instance throws NullPointerException, and sequence and version stay 0.
     */
    public DownloadFileResp(String applyGuid, String filePath, String ftpServerAddr,
                            int ftpServerPort, String ftpUserName, String ftpPassword) {
        this.applyGuid = applyGuid;
        this.filePath = filePath;
        this.ftpServerAddr = ftpServerAddr;
        this.ftpServerPort = ftpServerPort;
        this.ftpUserName = ftpUserName;
        this.ftpPassword	= ftpPassword;
    }
    @Override
    public String toString() {
        // Only the identifier, path, address and port are included, so the user name and password
        // never appear in this text.
        return "RespDownloadFile{" +
                "applyGuid='" + applyGuid + '\'' +
                ", filePath='" + filePath + '\'' +
                ", ftpServerAddr='" + ftpServerAddr + '\'' +
                ", ftpServerPort=" + ftpServerPort +
                '}';
    }
}
