/*
 * Decodes a server reply carrying FTP connection details from raw bytes into fields that the
 * getters return. An instance can also be built directly from values with the eight-argument
 * constructor. resolve reads fixed offsets starting at byte 2 and fills every field except
 * serverType and otherSType, which only that constructor sets. That constructor in turn leaves
 * version and result at zero.
 */
package com.jalbero.mobileplatform.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

public class GetFtpInfoAck {
    private long version;
    private int result;
    private String ftpServerIp;
    private long ftpServerPort;
    private String ftpOutIp;
    private long ftpOutPort;
    private String ftpUN;
    private String ftpPword;
    private String serverType;
    private String otherSType;

    /**
     * Layout: version 2-6, result 6-8, server IP 8-28, port 28-32, outside IP 32-82, outside port
     * 82-86, user name 86-186, password 186-286. inBuffer must hold at least 286 bytes, or
     * System.arraycopy throws IndexOutOfBoundsException. Bytes 0-1 are never read.
     */
    public void resolve(byte[] inBuffer) {
        byte[] version = new byte[4];
        System.arraycopy(inBuffer, 2, version, 0, 4);
        this.version = TypeUtil.dwordBytesToLong(version);

        byte[] result = new byte[2];
        System.arraycopy(inBuffer, 6, result, 0, 2);
        // The 2-byte result is decoded as a short and widened into the int field.
        this.result = TypeUtil.byteArrayToShort(result);

        byte[] ftpServerIp = new byte[20];
        System.arraycopy(inBuffer, 8, ftpServerIp, 0, 20);
        // Each text field is decoded as GBK by TypeUtil from its whole fixed-width slot, not from
        // a length carried in the data.
        this.ftpServerIp = TypeUtil.byteArraytoString(ftpServerIp,"GBK");

        byte[] ftpServerPort = new byte[4];
        System.arraycopy(inBuffer, 28, ftpServerPort, 0, 4);
        this.ftpServerPort = TypeUtil.dwordBytesToLong(ftpServerPort);

        byte[] ftpOutIp = new byte[50];
        System.arraycopy(inBuffer, 32, ftpOutIp, 0, 50);
        this.ftpOutIp = TypeUtil.byteArraytoString(ftpOutIp,"GBK");

        byte[] ftpOutPort = new byte[4];
        System.arraycopy(inBuffer, 82, ftpOutPort, 0, 4);
        this.ftpOutPort = TypeUtil.dwordBytesToLong(ftpOutPort);

        byte[] ftpUN = new byte[100];
        System.arraycopy(inBuffer, 86, ftpUN, 0, 100);
        this.ftpUN = TypeUtil.byteArraytoString(ftpUN,"GBK");

        byte[] ftpPword = new byte[100];
        System.arraycopy(inBuffer, 186, ftpPword, 0, 100);
        this.ftpPword = TypeUtil.byteArraytoString(ftpPword,"GBK");
    }

    public long getVersion() {
        return version;
    }

    public int getResult() {
        return result;
    }

    public String getFtpServerIp() {
        return ftpServerIp;
    }

    public long getFtpServerPort() {
        return ftpServerPort;
    }

    public String getFtpOutIp() {
        return ftpOutIp;
    }

    public long getFtpOutPort() {
        return ftpOutPort;
    }

    public String getFtpUN() {
        return ftpUN;
    }

    public String getFtpPword() {
        return ftpPword;
    }

    /**
     * Parameter order differs from field order: serverType comes right after the server port, and
     * otherSType right after the outside port.
     */
    public GetFtpInfoAck(String ftpServerIp, long ftpServerPort, String serverType, String ftpOutIp, long ftpOutPort, String otherSType, String ftpUN, String ftpPword) {
        this.ftpServerIp = ftpServerIp;
        this.ftpServerPort = ftpServerPort;
        this.serverType = serverType;
        this.ftpOutIp = ftpOutIp;
        this.ftpOutPort = ftpOutPort;
        this.otherSType = otherSType;
        this.ftpUN = ftpUN;
        this.ftpPword = ftpPword;
    }

    public GetFtpInfoAck() {
    }

    public String getServerType() {
        return serverType;
    }

    public String getOtherSType() {
        return otherSType;
    }
}
