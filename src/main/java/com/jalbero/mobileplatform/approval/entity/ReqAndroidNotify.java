/*
 * Builds the 116-byte request for a notification count. Setters convert inputs to byte arrays:
 * numbers through longToDwordBytes, and text through GBK or the platform charset. getBytes then
 * writes each array at a fixed offset into a zero-filled buffer. A field that is never set goes
 * out as its default zero bytes.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Android手机获取安保通知条数请求实体
 * VO
 */
public class ReqAndroidNotify {
    private byte[] version = new byte[4];
    private byte[] userName = new byte[20];
    private byte[] password = new byte[36];
    private byte[] hardwareID = new byte[52];
    private byte[] notifyCount = new byte[4];

    /**
     * 获取请求字节数组
     *
     * @return byte 请求字节数组
     */
    public byte[] getBytes() {
        // Layout: version at 0, user name at 4, password at 24, hardware ID at 60 and count at
        // 112, ending at 116. Each position() call jumps to the next field's start. A value
        // shorter than its slot therefore leaves zero padding, and a longer one is overwritten by
        // the following field. Only the last field can run past the buffer, which makes put throw
        // BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(116);
        buffer.put(version);
        buffer.position(4);
        buffer.put(userName);
        buffer.position(24);
        buffer.put(password);
        buffer.position(60);
        buffer.put(hardwareID);
        buffer.position(112);
        buffer.put(notifyCount);
        // flip changes only the limit; array() still returns the whole 116-byte backing array.
        buffer.flip();
        return buffer.array();
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = TypeUtil.longToDwordBytes(version);
    }

    public byte[] getUserName() {
        return userName;
    }

    /**
     * Encodes as GBK and falls back to the platform default charset if GBK is unsupported. A null
     * name keeps the current bytes.
     */
    public void setUserName(String userName) {
        if (userName == null) {
            return;
        }
        try {
            this.userName = userName.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            this.userName = userName.getBytes();
        }
    }

    public byte[] getPassword() {
        return password;
    }

    /**
     * Null or empty input is ignored; otherwise the string is encoded with the platform default
     * charset, not GBK.
     */
    public void setPassword(String password) {
        if (password == null || "".equals(password)) {
            return;
        }
        this.password = password.getBytes();
    }

    public byte[] getHardwareID() {
        return hardwareID;
    }

    /**
     * Null or empty input is ignored; otherwise the bytes fill the 52-byte slot at offset 60.
     */
    public void setHardwareID(String hardwareID) {
        if (hardwareID == null || "".equals(hardwareID)) {
            return;
        }
        this.hardwareID = hardwareID.getBytes();
    }

    public byte[] getNotifyCount() {
        return notifyCount;
    }

    public void setNotifyCount(long notifyCount) {
        this.notifyCount = TypeUtil.longToDwordBytes(notifyCount);
    }
}
