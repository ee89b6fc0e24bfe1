/*
 * Builds a 236-byte login record with a sequence slot at offset 0, a 20-byte GBK user name at 4, a
 * 36-byte password at 24 and a free-form data block at 60; bytes after the data block stay zero.
 * Setters fill the fields and toBytes writes them at those offsets.
 */
package com.jalbero.mobileplatform.policy;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class LoginPacket {

    /** 序列号 **/
    private byte[] sequence = new byte[4];
    /** 用户名 **/
    private byte[] userName = new byte[20];
    /** 用户密码 **/
    private byte[] password = new byte[36];
    /** 预留项 **/
    private byte[] data = new byte[52];

    public void setSequence(long sequence) {
        this.sequence = TypeUtil.longToBytes(sequence);
    }

    public void setUserName(String username) {
        int len = 0;
        byte[] byteName = new byte[0];
        try {
            byteName = username.getBytes("gbk");
            len = byteName.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Names longer than 20 GBK bytes are cut to 20; shorter ones leave the remaining bytes of
        // the field unchanged.
        if (len > this.userName.length) {
            len = this.userName.length;
        }

        for (int i = 0; i < len; i++) {
            this.userName[i] = byteName[i];
        }
    }

    /**
     * Null or blank input leaves the field untouched. The copy length comes from the character
     * count capped at 36, applied to the default-charset bytes.
     */
    public void setPassword(String password) {
        if (password == null || password.trim().equals("")) {
            return;
        }
        int len = password.length();
        if (len > this.password.length) {
            len = this.password.length;
        }
        byte[] bytePassword = password.getBytes();

        for (int i = 0; i < len; i++) {
            this.password[i] = bytePassword[i];
        }
    }

    public void setData(String data) {

        // The block starts at offset 60 of 236 bytes, so data must encode to at most 176 bytes or
        // the put in toBytes throws BufferOverflowException.
        this.data = data.getBytes();
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(236);
        buffer.put(sequence);
        buffer.position(4);
        buffer.put(userName);
        buffer.position(24);
        buffer.put(password);
        buffer.position(60);
        buffer.put(data);
        buffer.flip();

        return buffer.array();
    }
}
