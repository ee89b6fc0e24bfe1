/*
 * Builds the 148-byte password-change request frame from version, hardware ID, user name, current
 * password and new password. Its header order differs from the sibling request frames: the
 * hardware ID comes second, at offset 4, and the user name follows at 56. Setters store encoded
 * bytes, and getBytes places them at fixed offsets in a zero-filled buffer.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 修改密码的数据结构体
 */
public class ReqChangePassword {
    private byte[] version = new byte[4];// 版本号
    private byte[] hardwareID = new byte[52];// 手机串号,设备唯一标识码
    private byte[] userName = new byte[20];// 用户帐号
    private byte[] password = new byte[36];// 用户密码
    private byte[] newPassword = new byte[36];// 新密码

    /**
     * The slots run 0–4, 4–56, 56–76, 76–112 and 112–148. A value shorter than its slot leaves
     * zero padding, and the whole 148-byte backing array is returned.
     */
    public byte[] getBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(148);
        buffer.put(version);
        buffer.position(4);
        buffer.put(hardwareID);
        buffer.position(56);
        buffer.put(userName);
        buffer.position(76);
        buffer.put(password);
        buffer.position(112);
        buffer.put(newPassword);
        buffer.flip();
        return buffer.array();
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = TypeUtil.longToDwordBytes(version);
    }

    public byte[] getHardwareID() {
        return hardwareID;
    }

    public void setHardwareID(String hardwareID) {
        if (hardwareID == null || "".equals(hardwareID)) {
            return;
        }
        this.hardwareID = hardwareID.getBytes();
    }

    public byte[] getUserName() {
        return userName;
    }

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

    public void setPassword(String password) {
        if (password == null || "".equals(password)) {
            return;
        }
        this.password = password.getBytes();
    }

    public byte[] getNewPassword() {
        return newPassword;
    }

    /**
     * Null or empty keeps the previous bytes, so if no new password was ever set, the zero-filled
     * default is sent.
     */
    public void setNewPassword(String newPassword) {
        if (newPassword == null || "".equals(newPassword)) {
            return;
        }
        this.newPassword = newPassword.getBytes();
    }

}
