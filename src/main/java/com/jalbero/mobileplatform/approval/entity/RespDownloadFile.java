/*
 * Decodes a 475-byte file-download response: version, result code, an apply GUID, a file path and
 * FTP connection details. The byte-array constructor and setClassByteArray run the eight
 * no-argument setters. Each setter copies one fixed slice of classByteArray and converts it with
 * TypeUtil, with text decoded as GBK. A second constructor fills only the GUID, path, address,
 * port, user name and password directly, with no byte array behind them.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

public class RespDownloadFile {

    /**
     * 协议版本号
     */
    private long version;
    /**
     * 返回错误码
     */
    private int result;
    /**
     * 审批申请
     */
    private String applyGuid;

    /**
     * 文件路径
     */
    private String filePath;
    /**
     * FTP服务器地址
     */
    private String ftpServerAddr;
    /**
     * FTP端口
     */
    private int ftpServerPort;

    /**
     * FTP用户名
     */
    private String ftpUserName;
    /**
     * FTP密码
     */
    private String ftpPassword;

    /**
     * 4 + 2 + 52 + 255 + 64 + 2 + 64 + 32 = 475. The fields start at: version 0, result 4,
     * applyGuid 6, filePath 58, ftpServerAddr 313, port 377, user name 379 and password 443. An
     * array shorter than 475 throws ArrayIndexOutOfBoundsException while parsing.
     */
    private static int classByteArrayLength = 4 + 2 + 52 + 255 + 64 + 2 + 64 + 32;

    private byte[] classByteArray;

    /**
     * Stores the caller's array by reference; later edits to it reach the fields only if
     * setClassByteArray or the setters run again.
     */
    public RespDownloadFile(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
        this.setApplyGuid();
        this.setFilePath();
        this.setFtpServerAddr();
        this.setFtpServerPort();
        this.setFtpUserName();
        this.setFtpPassword();
    }

    public long getVersion() {
        return version;
    }

    public void setVersion() {
        byte[] version = new byte[4];
        for (int i = 0; i < 4; i++){
            version[i] = this.classByteArray[i];
        }
        this.version = TypeUtil.dwordBytesToLong(version);
    }

    public int getResult() {
        return result;
    }

    public void setResult() {
        byte[] result = new byte[2];
        for (int i = 0; i < 2; i++){
            result[i] = this.classByteArray[i+4];
        }
        this.result = TypeUtil.byteArrayToShort(result);
    }

    public String getApplyGuid() {
        return applyGuid;
    }

    public void setApplyGuid() {
        byte[] applyGuid = new byte[52];
        for (int i = 0; i < 52; i++){
            // The GUID occupies bytes 6-57, right after the 2-byte result code.
            applyGuid[i] = this.classByteArray[i+6];
        }
        this.applyGuid = TypeUtil.byteArraytoString(applyGuid,"GBK");
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath() {
        byte[] filePath = new byte[255];
        for (int i = 0; i < 255; i++){
            // 255 bytes starting at 58 = 6 + 52, ending at 312.
            filePath[i] = this.classByteArray[i+58];
        }
        this.filePath = TypeUtil.byteArraytoString(filePath,"GBK");
    }

    public String getFtpServerAddr() {
        return ftpServerAddr;
    }

    public void setFtpServerAddr() {
        byte[] ftpServerAddr = new byte[64];
        for (int i = 0; i < 64; i++){
            // Starts at 313 = 58 + 255 and runs for 64 bytes, to 376.
            ftpServerAddr[i] = this.classByteArray[i+313];
        }
        this.ftpServerAddr = TypeUtil.byteArraytoString(ftpServerAddr,"GBK");
    }

    public int getFtpServerPort() {
        return ftpServerPort;
    }

    public void setFtpServerPort() {
        byte[] ftpServerPort = new byte[2];
        for (int i = 0; i < 2; i++){
            // Two bytes at 377-378 (313 + 64) go through TypeUtil.byteArrayToShort and are stored
            // in the int field.
            ftpServerPort[i] = this.classByteArray[i+377];
        }
        this.ftpServerPort = TypeUtil.byteArrayToShort(ftpServerPort);
    }

    public String getFtpUserName() {
        return ftpUserName;
    }

    public void setFtpUserName() {
        byte[] ftpUserName = new byte[64];
        for (int i = 0; i < 64; i++){
            // Bytes 379-442, starting just after the 2-byte port.
            ftpUserName[i] = this.classByteArray[i+379];
        }
        this.ftpUserName = TypeUtil.byteArraytoString(ftpUserName,"GBK");
    }

    public String getFtpPassword() {
        return ftpPassword;
    }

    public void setFtpPassword() {
        byte[] ftpPassword = new byte[32];
        for (int i = 0; i < 32; i++){
            // The final 32 bytes, 443-474.
            ftpPassword[i] = this.classByteArray[i+443];
        }
        this.ftpPassword = TypeUtil.byteArraytoString(ftpPassword,"GBK");
    }

    public byte[] getClassByteArray() {
        return classByteArray;
    }

    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
        this.setApplyGuid();
        this.setFilePath();
        this.setFtpServerAddr();
        this.setFtpServerPort();
        this.setFtpUserName();
        this.setFtpPassword();
    }

    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }

    /**
     * Leaves version and result at 0 and classByteArray null, so the no-argument setters have no
     * bytes to read until setClassByteArray supplies an array.
     */
    public RespDownloadFile(String applyGuid, String filePath, String ftpServerAddr, int ftpServerPort, String ftpUserName, String ftpPassword) {
        this.applyGuid = applyGuid;
        this.filePath = filePath;
        this.ftpServerAddr = ftpServerAddr;
        this.ftpServerPort = ftpServerPort;
        this.ftpUserName = ftpUserName;
        this.ftpPassword = ftpPassword;
    }

    /**
     * Prints only applyGuid, filePath, ftpServerAddr and ftpServerPort; user name, password,
     * version and result do not appear.
     */
    @Override
    public String toString() {
        return "RespDownloadFile{" +
                "applyGuid='" + applyGuid + '\'' +
                ", filePath='" + filePath + '\'' +
                ", ftpServerAddr='" + ftpServerAddr + '\'' +
                ", ftpServerPort=" + ftpServerPort +
                '}';
    }
}
