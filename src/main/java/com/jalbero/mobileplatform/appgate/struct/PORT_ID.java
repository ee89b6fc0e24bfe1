/*
 * Decodes one port record from a fixed byte layout into typed fields. The record holds three
 * two-byte words (port, id, ip type), a six-byte address, two 64-byte text fields, a 256-byte name
 * list, a proxy address and port, a flag and a 100-byte host name, ending at byte 506. The
 * constructor parses every field only when given at least 506 bytes, while setPortIDBytes parses
 * only the first 140-byte block and leaves the later fields as they were. Fields that are not
 * parsed keep their defaults of 0 or null. Both address setters read ip_type, so setIp_type must
 * run before them.
 */
package com.jalbero.mobileplatform.appgate.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

public class PORT_ID {
    private byte[] portIDByteArray; //PortID 结构的字节数组
    private int port;		//用户可见的端口号.
    private int id;			//端口ID号
    private int ip_type;	//ip 地址类型，0：IPV4,1:IPV6
    private String ip;	//IP的值 00-00-00-00-00-00
    private String description;	//端口名称
    private String DefaultPage;	//默认资源路介

    private String m_strProcessNameList; //进程名称列表

    private String	m_strProxyIp;			//用以端口映射:代理的IP
    private int		m_iProxyPort;			//用以端口映射:代理的端口
    private int		m_iIsHttpHost;			//用以端口映射:标志IP来源是否是Http主机
    private String	m_strHttpAddress;		//用以端口映射:http主机名称

    /**
     * A shorter array leaves every field unparsed without throwing.
     */
    public PORT_ID(byte[] portIDBytes) {
        this.portIDByteArray = portIDBytes;
        if (portIDBytes.length >= 506){
            setPort();
            setId();
            setIp_type();
            setIp();
            setDescription();
            setDefaultPage();

            setProcessNameList();
            setProxyIp();
            setProxyPort();
            setIsHttpHost();

            setHttpAddress();
        }
    }

    /**
     * The 140-byte threshold matches the end of the default page field at byte 139.
     */
    public void setPortIDBytes(byte[] portIDBytes) {
        this.portIDByteArray = portIDBytes;

        if (portIDBytes.length >= 140){
            setPort();
            setId();
            setIp_type();
            setIp();
            setDescription();
            setDefaultPage();
        }
    }

    public int getPort() {
        return port;
    }

    private void setPort() {
        byte[] portBytes = new byte[2];
        for (int i = 0; i < portBytes.length; i++) {
            portBytes[i] = portIDByteArray[i];
        }
        this.port = TypeUtil.byteArrayToShort(portBytes);
    }

    public int getId() {
        return id;
    }

    private void setId() {
        byte[] idBytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            idBytes[i] = portIDByteArray[2 + i];
        }
        this.id = TypeUtil.byteArrayToShort(idBytes);
    }

    public int getIp_type() {
        return ip_type;
    }

    private void setIp_type() {
        byte[] ipTypeBytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            ipTypeBytes[i] = portIDByteArray[4 + i];
        }
        this.ip_type = TypeUtil.byteArrayToShort(ipTypeBytes);
    }

    public String getIp() {
        return ip;
    }

    /**
     * Renders the address in dotted decimal. Type 0 uses the first four bytes and type 1 prints
     * all six the same way; any other type leaves an empty string. For example, type 0 with bytes
     * -64, -88, 1, 10 gives 192.168.1.10.
     */
    private void setIp() {
        byte[] ipBytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            ipBytes[i] = portIDByteArray[6 + i];
        }
        StringBuffer sb = new StringBuffer();
        if (ip_type == 0) {
            for (int i = 0; i < 4; i++) {
                // The still-empty buffer marks the first byte, so a dot is added before every byte
                // except that one.
                if (sb.length() < 1) {
                    // Java bytes are signed, so adding 256 maps -128..-1 to 128..255.
                    if(ipBytes[i] < 0){
                        sb.append(ipBytes[i]+256);
                    } else {
                        sb.append(ipBytes[i]);
                    }
                } else {
                    sb.append(".");
                    if(ipBytes[i] < 0){
                        sb.append(ipBytes[i]+256);
                    } else {
                        sb.append(ipBytes[i]);
                    }
                }
            }
        }
        else if (ip_type == 1) {
            for (int i = 0; i < 6; i++) {
                if (sb.length() < 1) {
                    if(ipBytes[i] < 0){
                        sb.append(ipBytes[i]+256);
                    } else {
                        sb.append(ipBytes[i]);
                    }
                } else {
                    sb.append(".");
                    if(ipBytes[i] < 0){
                        sb.append(ipBytes[i]+256);
                    } else {
                        sb.append(ipBytes[i]);
                    }
                }
            }
        }
        this.ip = sb.toString();
    }

    public String getDescription() {
        return description;
    }

    /**
     * The 64-byte slot at offsets 12-75 goes through the wide-character converter, not the UTF-8
     * path used by the next field.
     */
    private void setDescription() {
        byte[] descriptionBytes = new byte[64];
        for (int i = 0; i < 64; i++) {
            descriptionBytes[i] = portIDByteArray[12 + i];
        }
        this.description = TypeUtil.wcharUnicodeBytesToString(descriptionBytes);
    }

    public String getDefaultPage() {
        return DefaultPage;
    }

    /**
     * The default page occupies offsets 76-139 and is decoded as UTF-8.
     */
    private void setDefaultPage() {
        byte[] DefaultPageBytes = new byte[64];
        for (int i = 0; i < 64; i++) {
            DefaultPageBytes[i] = portIDByteArray[76 + i];
        }
        this.DefaultPage = TypeUtil.byteArraytoString(DefaultPageBytes, "UTF-8");
    }

    /**
     * The name list occupies offsets 140-395, so it is read only by the constructor's 506-byte
     * path.
     */
    private void setProcessNameList() { // 进程名称列表
        byte[] strProcessNameListBytes = new byte[256];
        for (int i = 0; i < 256; i++) {
            strProcessNameListBytes[i] = portIDByteArray[140 + i];
        }
        this.m_strProcessNameList = TypeUtil.byteArraytoString(strProcessNameListBytes, "UTF-8");
    }

    public String getProxyIp() {
        return m_strProxyIp;
    }

    /**
     * Uses the same rules as setIp and keys on the same ip_type word, because the layout has no
     * separate type for the proxy address.
     */
    private void setProxyIp() { //用以端口映射:代理的IP
        byte[] ipBytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            ipBytes[i] = portIDByteArray[396 + i];
        }
        StringBuffer sb = new StringBuffer();
        if (ip_type == 0) {
            for (int i = 0; i < 4; i++) {
                if (sb.length() < 1) {
                    if(ipBytes[i] < 0){
                        sb.append(ipBytes[i]+256);
                    } else {
                        sb.append(ipBytes[i]);
                    }
                } else {
                    sb.append(".");
                    if(ipBytes[i] < 0){
                        sb.append(ipBytes[i]+256);
                    } else {
                        sb.append(ipBytes[i]);
                    }
                }
            }
        }
        else if (ip_type == 1) {
            for (int i = 0; i < 6; i++) {
                if (sb.length() < 1) {
                    if(ipBytes[i] < 0){
                        sb.append(ipBytes[i]+256);
                    } else {
                        sb.append(ipBytes[i]);
                    }
                } else {
                    sb.append(".");
                    if(ipBytes[i] < 0){
                        sb.append(ipBytes[i]+256);
                    } else {
                        sb.append(ipBytes[i]);
                    }
                }
            }
        }
        this.m_strProxyIp = sb.toString();
    }

    public int getProxyPort() {
        return m_iProxyPort;
    }

    /**
     * The proxy port is the word at offsets 402-403, right after the six-byte proxy address.
     */
    private void setProxyPort() { //用以端口映射:代理的端口
        byte[] portBytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            portBytes[i] = portIDByteArray[402 + i];
        }
        this.m_iProxyPort = TypeUtil.byteArrayToShort(portBytes);
    }

    /**
     * The flag is the word at offsets 404-405.
     */
    private void setIsHttpHost() {	//用以端口映射:标志IP来源是否是Http主机
        byte[] isHttpHostBytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            isHttpHostBytes[i] = portIDByteArray[404 + i];
        }
        this.m_iIsHttpHost = TypeUtil.byteArrayToShort(isHttpHostBytes);
    }

    /**
     * This last field ends at byte 505, which is why the constructor requires 506 bytes.
     */
    private void setHttpAddress() {	//用以端口映射:http主机名称
        byte[] httpAddressBytes = new byte[100];
        for (int i = 0; i < 100; i++) {
            httpAddressBytes[i] = portIDByteArray[406 + i];
        }
        this.m_strHttpAddress = TypeUtil.byteArraytoString(httpAddressBytes, "UTF-8");
    }
}
