/*
 * Assembles a login request whose layout depends on the version number. setVersion must run before
 * getBytes: it records the version, picks the device-token size (80 or 255 bytes) and replaces the
 * token array. A token set before that call is therefore lost, and with no token at all getBytes
 * throws NullPointerException on put. Setters either copy into fixed arrays with truncation or
 * replace the array outright. getBytes writes every field at a fixed offset into a buffer sized
 * from the version.
 */
package com.jalbero.mobileplatform.struct;

import android.text.TextUtils;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class UserVerifyV3Req {
    private long mLVersion;
    private byte[] version;
    private byte[] userName;
    private byte[] password;
    private byte[] hardwareID;
    private byte deviceType;
    private byte[] OSVersion;
    private byte[] deviceModel;
    private byte certificateType;
    private byte[] deviceToken;
    private byte[] offset;
    private byte[] clearPassword;

    /**
     * This is static, so the latest setVersion call on any instance sets the value returned by
     * getClassByteArrayLength.
     */
    private static int classByteArrayLength = 0x112;

    public UserVerifyV3Req() {
        version = new byte[4];
        userName = new byte[20];
        password = new byte[36];
        hardwareID = new byte[52];
        OSVersion = new byte[10];
        deviceModel = new byte[32];
        offset = new byte[2];
        clearPassword = new byte[36];
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(long value) {
        mLVersion = value;
        version = TypeUtil.longToDwordBytes(value);
        // version 6 and later carry a 255-byte device token instead of 80 bytes
        if (value >= 6){
            deviceToken = new byte[255];
            classByteArrayLength = 0x1c1;

        } else {
            deviceToken = new byte[80];
            classByteArrayLength = 0x112;
        }
    }

    /**
     * A null value throws NullPointerException here. At most 20 GBK bytes are copied, and the
     * array is not cleared first, so bytes past a shorter new name keep their earlier contents.
     */
    public void setUsername(String value) {
        int nFactLen = 0;
        byte[] byteArr = new byte[0];
        try {
            byteArr = value.getBytes("gbk");
            nFactLen = byteArr.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int length = nFactLen;
        if (length > userName.length)
            length = userName.length;
        for (int i = 0; i < length; i++) {
            userName[i] = byteArr[i];
        }
    }

    public String getUsername() {
        return new String(userName);
    }

    /**
     * Null or empty input leaves the previous password bytes in place. Otherwise up to 36
     * default-charset bytes are copied.
     */
    public void setPassword(String value) {
        if (value != null && !value.isEmpty()) {
            byte[] byteArr = value.getBytes();
            int length = byteArr.length;
            if (length > password.length)
                length = password.length;
            for (int i = 0; i < length; i++) {
                password[i] = byteArr[i];
            }
        }
    }

    public String getPassword(String value) {
        return new String(password);
    }

    public byte[] getHardwareID() {
        return hardwareID;
    }

    /**
     * Null or empty input is replaced by the literal "unknow", so a call never stores an empty id.
     */
    public void setHardwareID(String hardwareId) {
        if (TextUtils.isEmpty(hardwareId)) {
            hardwareId = "unknow";
        }
        hardwareID = hardwareId.getBytes();
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public byte[] getOSVersion() {
        return OSVersion;
    }

    /**
     * Stores the full encoding, but getBytes reserves only 10 bytes at offset 113. Any longer
     * value is overwritten by deviceModel from offset 123.
     */
    public void setOSVersion(String value) {
        OSVersion = value.getBytes();
    }

    public byte[] getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String value) {
        int nFactLen = 0;
        byte[] byteArr = new byte[0];
        try {
            byteArr = value.getBytes("gbk");
            nFactLen = byteArr.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int length = nFactLen;
        if (length > deviceModel.length)
            length = deviceModel.length;
        for (int i = 0; i < length; i++) {
            deviceModel[i] = byteArr[i];
        }
    }

    public byte getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(byte certificateType) {
        this.certificateType = certificateType;
    }

    public byte[] getDeviceToken() {
        return deviceToken;
    }

    /**
     * Replaces the array that setVersion sized. A shorter value leaves zero padding in the slot. A
     * longer one runs into the offset field, which getBytes writes afterwards.
     */
    public void setDeviceToken(String value) {
        deviceToken = value.getBytes();
    }

    public byte[] getOffset() {
        return offset;
    }

    public void setOffset(short value) {
        offset = TypeUtil.ShortToWordByteArray(value);
    }

    public byte[] getClearPassword() {
        return clearPassword;
    }

    public void setClearPassword(String value) {
        if (value == null)
            value = "";
        byte[] byteArr = value.getBytes();
        int length = byteArr.length;
        if (length > clearPassword.length)
            length = clearPassword.length;
        for (int i = 0; i < length; i++) {
            clearPassword[i] = byteArr[i];
        }
    }

    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }

    /**
     * The layout is: version at 0, userName at 4, password at 24, hardwareID at 60, deviceType at
     * 112, OSVersion at 113, deviceModel at 123, certificateType at 155 and deviceToken at 156.
     * Below version 6, the offset field sits at 156 + 80 = 236 and clearPassword at 238, ending at
     * 274 = 0x112. From version 6 these are 411 and 413, ending at 449 = 0x1c1. The size comes
     * from this instance's mLVersion, not from the shared static length.
     */
    public byte[] getBytes() {
        ByteBuffer buff = ByteBuffer.allocate(mLVersion >= 6 ? 0x1c1 : 0x112);
        buff.put(version);
        buff.position(4);
        buff.put(userName);
        buff.position(24);
        buff.put(password);
        buff.position(60);
        buff.put(hardwareID);
        buff.position(112);
        buff.put(deviceType);
        buff.position(113);
        buff.put(OSVersion);
        buff.position(123);
        buff.put(deviceModel);
        // deviceModel always stays 32 bytes because its setter copies into the existing array.
        // This position is therefore 155, which matches the fixed 156 used for the offset field
        // below.
        buff.position(123 + deviceModel.length);
        buff.put(certificateType);
        buff.position(124 + deviceModel.length);
        buff.put(deviceToken);
        int nOffsetPosition = 156 + (mLVersion >= 6 ? 255 : 80);
        buff.position(nOffsetPosition);
        buff.put(offset);
        buff.position(nOffsetPosition + 2);
        buff.put(clearPassword);
        // array() returns the whole backing array, so the result length is the allocated size.
        buff.flip();
        return buff.array();
    }
}
