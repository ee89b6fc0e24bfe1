/*
 * Builds the fixed 108-byte login request: a four-byte version, a 32-byte username slot, a 40-byte
 * password slot and a 32-byte hardware ID slot. Each field starts as a zero-filled array of its
 * slot size, so an unset field is sent as zeros. The password and hardware ID setters ignore null
 * or empty strings and keep the previous value.
 */
package com.jalbero.mobileplatform.appgate.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class UserLoginReq {
    private byte[] version = new byte[4]; //长度域版本号
    private byte[] username = new byte[32]; //用户名
    private byte[] password = new byte[40]; //密码
    private byte[] hardware_id = new byte[32]; //硬件ID(S1-S2-S3-...)

    public UserLoginReq() {
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = TypeUtil.longToDwordBytes(version);
    }

    public byte[] getUsername() {
        return username;
    }

    public void setUsername(String username) {
        // TypeUtil is passed a length of 16 for the 32-byte slot at offsets 4-35, and it decides
        // how shorter names are padded.
        this.username = TypeUtil.stringToWcharUnicodeBytes(username,16);
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(String password) {
        if(password != null && !"".equals(password)){
            // Uses the platform default charset, and bytes beyond the 40-byte slot are cut off.
            byte[] bytes = password.getBytes();
            this.password = bytes.length > 40 ? Arrays.copyOf(bytes, 40) : bytes;
        }
    }

    public byte[] getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(String hardware_id) {
        if(hardware_id != null && !"".equals(hardware_id)) {
            // The string is encoded with the platform default charset.
            this.hardware_id = hardware_id.getBytes();
        }
    }

    /**
     * 转换成字节数组
     */
    public byte[] getBytes() {
        // The slots are version 0-3, username 4-35, password 36-75 and hardware ID 76-107. Each
        // position call jumps to the next slot, so a shorter value leaves zero padding; for
        // example, a 6-byte password fills 36-41 and leaves 42-75 at zero.
        ByteBuffer bb = ByteBuffer.allocate(108);
        bb.put(this.version);
        bb.position(4);
        bb.put(this.username);
        bb.position(36);
        bb.put(this.password);
        bb.position(76);
        bb.put(this.hardware_id);
        bb.flip();
        // array() returns the whole 108-byte backing array, ignoring the flip.
        return bb.array();
    }
}
