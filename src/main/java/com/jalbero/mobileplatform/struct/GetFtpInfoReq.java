/*
 * Builds a fixed 116-byte request holding a version, a GBK user name, a password, a hardware ID
 * and an FTP ID. Setters fill per-field byte slots, and getBytes packs them at fixed offsets.
 * classByteArrayLength is the packet size used to allocate the buffer and is exposed through
 * getClassByteArrayLength.
 */
package com.jalbero.mobileplatform.struct;

import android.text.TextUtils;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class GetFtpInfoReq {
    private byte[] version;
    private byte[] userName;
    private byte[] password;
    private byte[] hardwareID;
    private byte[] ftpID;

    /**
     * 4+20+36+52+4 = 116, the sum of the slot widths set in the constructor.
     */
    private static int classByteArrayLength = 116;

    public GetFtpInfoReq() {
        version = new byte[4];
        userName = new byte[20];
        password = new byte[36];
        hardwareID = new byte[52];
        ftpID = new byte[4];
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = TypeUtil.longToDwordBytes(version);
    }

    public void setFtpID(long ftpID) {
        this.ftpID=TypeUtil.longToDwordBytes(ftpID);
    }

    /**
     * username must be non-null: only UnsupportedEncodingException is caught, so a null throws
     * NullPointerException. At most 20 GBK bytes are copied, so a 24-byte encoding keeps its first
     * 20.
     */
    public void setUsername(String username) {
        byte[] temp = new byte[0];
        int copyLen = 0;
        try {
            temp = username.getBytes("gbk");
            copyLen = temp.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(copyLen > this.userName.length)
            copyLen = this.userName.length;
        for(int i=0;i<copyLen;i++){
            this.userName[i]=temp[i];
        }
    }

    public String getUsername() {
        // Decodes with the platform default charset, not GBK, and the zero padding stays in the
        // string as NUL characters.
        return new String(userName);
    }

    /**
     * A null or empty password leaves the slot as it was. Otherwise at most 36 bytes are
     * copied.
     */
    public void setPassword(String password) {
        if(password == null || password.isEmpty())
            return;
        // getBytes() with no argument uses the platform default charset, unlike the GBK used for
        // the user name.
        byte[] temp = password.getBytes();
        int copyLen = temp.length;
        if(copyLen > this.password.length)
            copyLen = this.password.length;
        for(int i = 0;i<copyLen;i++){
            this.password[i] = temp[i];
        }
    }

    public String getPassword(String password) {
        return new String(this.password);
    }

    public byte[] getHardwareID() {
        return hardwareID;
    }

    public void setHardwareID(String hardwareID) {
        // A null or empty ID falls back to "unknow", encoded with the default charset.
        if(TextUtils.isEmpty(hardwareID))
            hardwareID = "unknow";
        this.hardwareID = hardwareID.getBytes();
    }

    public static int getClassByteArrayLength(){
        return classByteArrayLength;
    }

    public byte[] getBytes() {
        // The slots end exactly at 116, so every byte of the buffer belongs to a slot.
        ByteBuffer b = ByteBuffer.allocate(classByteArrayLength);
        b.put(version);
        //0-4
        ((Buffer) b).position(4);
        b.put(userName);
        //4-24
        ((Buffer) b).position(24);
        b.put(password);
        //24-60
        ((Buffer) b).position(60);
        b.put(hardwareID);
        //60-112
        ((Buffer) b).position(112);
        b.put(ftpID);
        //112-116
        ((Buffer) b).position(classByteArrayLength);
        ((Buffer) b).flip();
        // flip leaves the limit at 116 after the position was moved to the end, and array()
        // returns the full backing array either way.
        return b.array();
    }
}
