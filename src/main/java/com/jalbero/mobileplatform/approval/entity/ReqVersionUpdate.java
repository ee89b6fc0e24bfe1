/*
 * Builds a fixed 120-byte request record from device and version details. Each setter turns its
 * value into bytes kept in a per-field array. getBytes then lays those arrays into a zero-filled
 * buffer at fixed offsets, so setters must run before getBytes for their values to appear. Fields
 * never set keep their initial zero arrays and go out as zeros.
 */
package com.jalbero.mobileplatform.approval.entity;

import android.text.TextUtils;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqVersionUpdate {
    /**
     *  协议版本号  4byte
     */
    private byte[] version = new byte[4];
    /**
     * 设备硬件ID   52byte 没有获取到时填“unknow”
     */
    private byte[] hardwareID = new byte[52];
    /**
     * 当前设备软件版本号  20byte
     */
    private byte[] curVersion = new byte[20];
    /**
     * 操作系统版本号   10byte
     */
    private byte[] OSVersion = new byte[10];
    /**
     * 设备厂家型号  32byte
     */
    private byte[] deviceModel = new byte[32];
    /**
     * 设备类型   1byte
     */
    private byte deviceType;
    /**
     * 本地证书类型  1byte
     */
    private  byte certificateType;

    /**
     * 4 + 52 + 20 + 10 + 32 + 1 + 1 = 120, the buffer size getBytes allocates; its last field
     * starts at 119.
     */
    private static int classByteArrayLength =  4 + 52 + 20 + 10 + 32 + 1 + 1;

    private byte[] getVersion() {
        return version;
    }

    /**
     * Replaces the array with whatever TypeUtil.longToDwordBytes returns; getBytes writes it at
     * offset 0 and then moves to offset 4.
     */
    public void setVersion(long version) {
        this.version = TypeUtil.longToDwordBytes(version);
    }

    private byte[] getHardwareID() {
        return hardwareID;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either becomes the literal "unknow".
     * The array is replaced by the default-charset encoding, sized to the string rather than to 52
     * bytes.
     */
    public void setHardwareID(String hardwareID) {
        if (TextUtils.isEmpty(hardwareID)) {
            hardwareID = "unknow";
        }
        this.hardwareID = hardwareID.getBytes();
    }

    private byte[] getCurVersion() {
        return curVersion;
    }

    /**
     * A null argument throws NullPointerException; the new array takes the length of the string's
     * default-charset encoding.
     */
    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion.getBytes();
    }

    private byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    private byte[] getOSVersion() {
        return OSVersion;
    }

    public void setOSVersion(String osVersion) {
        this.OSVersion = osVersion.getBytes();
    }

    private byte[] getDeviceModel() {
        return deviceModel;
    }

    /**
     * Encodes as GBK and copies into the existing 32-byte array, so the field length never
     * changes. A 40-byte encoding gives copyLen 40, which is clamped to 32. If GBK is unsupported,
     * copyLen stays 0 and nothing is copied. A null argument throws NullPointerException, which is
     * not caught.
     */
    public void setDeviceModel(String deviceModel) {
        byte[] value = new byte[0];
        int copyLen = 0;
        try {
            value = deviceModel.getBytes("gbk");
            copyLen = value.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Truncate to the fixed field size
        if (copyLen > this.deviceModel.length) {
            copyLen = this.deviceModel.length;
        }
        for (int i = 0; i < copyLen; i++) {
            this.deviceModel[i] = value[i];
        }
    }

    private byte getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(byte certificateType) {
        this.certificateType = certificateType;
    }

    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }

    /**
     * Offsets are version 0, hardwareID 4, curVersion 56, deviceType 76, OSVersion 77, deviceModel
     * 87 and certificateType 119, so deviceType precedes OSVersion. Each position call jumps to
     * the next field's fixed start whatever the previous put wrote, so a shorter value leaves zero
     * padding. Calling through Buffer binds to Buffer.position(int), not the ByteBuffer override
     * added in Java 9.
     */
    public byte[] getBytes() {

        ByteBuffer byteBuffer = ByteBuffer.allocate(ReqVersionUpdate.getClassByteArrayLength());

        byteBuffer.put(version);
        ((Buffer) byteBuffer).position(4);
        byteBuffer.put(hardwareID);
        ((Buffer) byteBuffer).position(56);
        byteBuffer.put(curVersion);
        ((Buffer) byteBuffer).position(76);
        byteBuffer.put(deviceType);
        ((Buffer) byteBuffer).position(77);
        byteBuffer.put(OSVersion);
        ((Buffer) byteBuffer).position(87);
        byteBuffer.put(deviceModel);
        ((Buffer) byteBuffer).position(119);
        byteBuffer.put(certificateType);
        ((Buffer) byteBuffer).flip();

        // After flip the limit is 120 and the position 0, but array() returns the whole backing
        // array either way.
        return byteBuffer.array();

    }

}
