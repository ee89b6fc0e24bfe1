/*
 * Builds a logout request from a version, a GBK user name, a password and a hardware ID, packed at
 * offsets 0-112. The buffer is 236 bytes and the whole backing array is returned, so bytes 112 to
 * 235 are zero.
 */
package com.jalbero.mobileplatform.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LogoutReq {
    private byte[] version;
    private byte[] userName;
    private byte[] password;
    private byte[] hardwareID;

    public LogoutReq() {
        version = new byte[4];
        userName = new byte[20];
        password = new byte[36];
        hardwareID = new byte[52];
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = TypeUtil.longToDwordBytes(version);
    }

    /**
     * username must be non-null: it is GBK-encoded and at most 20 bytes are copied into the slot.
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
        return new String(userName);
    }

    /**
     * Null, empty and whitespace-only passwords are all ignored, since the check trims first.
     * Otherwise up to 36 default-charset bytes are copied.
     */
    public void setPassword(String password) {
        if(password == null)
            return;
        if(password.trim().equals(""))
            return;
        int copyLen = password.getBytes().length;
        if(copyLen > this.password.length)
            copyLen = this.password.length;
        byte[] temp = password.getBytes();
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
        // No default is applied here, so a null argument throws NullPointerException.
        this.hardwareID = hardwareID.getBytes();
    }

    public byte[] getBytes() {
        // flip sets the limit where the hardware ID ended, but array() ignores the limit and
        // returns all 236 bytes.
        ByteBuffer b = ByteBuffer.allocate(236);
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
        ((Buffer) b).flip();
        return b.array();
    }
}
