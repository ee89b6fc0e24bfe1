/*
 * Builds a 56-byte request made of a 4-byte version followed by a 52-byte hardware ID slot.
 * getBytes writes them at offsets 0 and 4, and printBytes logs the packed result byte by byte.
 */
package com.jalbero.mobileplatform.struct;

import android.util.Log;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 获取允许打开的microsoft应用名列表
 */
public class OpenMicrosoftReq {
    private byte[] version;
    private byte[] hardware_id;

    public OpenMicrosoftReq() {
        version = new byte[4];
        hardware_id = new byte[52];
    }
    public byte[] getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = TypeUtil.longToDwordBytes(version);
    }

    public byte[] getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(String hardware_id) {
        // A null ID keeps the current slot, which is 52 zero bytes on a fresh object. Otherwise
        // the string's default-charset bytes replace the array.
        if(hardware_id == null)
            return;
        this.hardware_id = hardware_id.getBytes();
    }

    public byte[] getBytes(){
        ByteBuffer b = ByteBuffer.allocate(4+52);
        b.put(version);                                   //0-4
        ((Buffer) b).position(4);
        b.put(hardware_id);                                //4-56
        ((Buffer) b).flip();
        // array() returns the full 56-byte backing array, regardless of the limit set by flip.
        return b.array();
    }
    public void printBytes(){
        byte[] b = getBytes();
        for(int i = 0;i<b.length;i++)
            Log.d("b",""+b[i]);
    }
}
