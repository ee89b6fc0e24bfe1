/*
 * Builds the 112-byte request for the count of pending approvals. It uses the same version, user
 * name, password and hardware ID layout as ReqAndroidNotify but has no trailing count field.
 * Setters turn inputs into byte arrays, and getBytes places them at fixed offsets in a zero-filled
 * buffer.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 请求待审批信息条数vo
 *
 */
public class ReqApprovalCount {
    private byte[] version = new byte[4];
    private byte[] userName = new byte[20];
    private byte[] password = new byte[36];
    private byte[] hardwareID = new byte[52];

    /**
     * 获取请求字节数组
     *
     * @return byte 请求字节数组
     */
    public byte[] getBytes() {
        // 116 - 4 = 112 bytes, with fields at offsets 0, 4, 24 and 60 and the hardware ID filling
        // 60 to 111. Because the hardware ID is written last, a value over 52 bytes makes put
        // throw BufferOverflowException. Over-long earlier fields are instead cut off by the next
        // position() call.
        ByteBuffer buffer = ByteBuffer.allocate(116 - 4);
        buffer.put(version);
        buffer.position(4);
        buffer.put(userName);
        buffer.position(24);
        buffer.put(password);
        buffer.position(60);
        buffer.put(hardwareID);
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
     * Encodes as GBK with a platform-charset fallback; null keeps the current bytes.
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
     * charset.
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
     * Null or empty input leaves the default zero bytes in the slot at 60.
     */
    public void setHardwareID(String hardwareID) {
        if (hardwareID == null || "".equals(hardwareID)) {
            return;
        }
        this.hardwareID = hardwareID.getBytes();
    }
}
