/*
 * Builds an 80-byte acknowledgement record from fixed-width fields: a 4-byte sequence slot, a
 * 52-byte description, a 20-byte token and a 4-byte timestamp slot. The setters encode each value
 * into its field, and toBytes lays the fields out at fixed offsets, so the setters are meant to
 * run before toBytes.
 */
package com.jalbero.mobileplatform.policy;

import android.text.TextUtils;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class AckPacket {

    /** 序列号 **/
    private byte[] sequence = new byte[4];
    /** 身份验证描述 **/
    private byte[] description = new byte[52];
    /** 令牌 **/
    private byte[] token = new byte[20];
    /** 时间戳 **/
    private byte[] timestamp = new byte[4];

    public void setSequence(long sequence) {
        this.sequence = TypeUtil.longToBytes(sequence);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = TypeUtil.longToBytes(timestamp);
    }

    /**
     * Copies at most 20 GBK bytes of the text into the existing token array; shorter text leaves
     * the remaining bytes as they were, initially zero, and a null text throws
     * NullPointerException.
     */
    public void setToken(String tokenText) {

        int len = 0;
        byte[] byteName = new byte[0];
        try {
            byteName = tokenText.getBytes("gbk");
            len = byteName.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (len > token.length) {
            len = token.length;
        }
        byte[] byteToken = new byte[0];
        try {
            byteToken = tokenText.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < len; i++) {
            token[i] = byteToken[i];
        }
    }

    public void setDescription(String description) {
        String descriptionText = null;
        if (TextUtils.isEmpty(description)) {
            // Null or empty input falls back to a fixed placeholder id, so the field is never left
            // blank.
            descriptionText = "unknow_id";
        } else {
            descriptionText = description;
        }

        byte[] byteDesc = descriptionText.getBytes();
        // A fresh zeroed array means text shorter than 52 bytes is zero-padded and longer text is
        // cut, e.g. a 60-byte description keeps only bytes 0..51.
        this.description = new byte[52];
        System.arraycopy(byteDesc, 0, this.description, 0, Math.min(byteDesc.length, this.description.length));
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(52 + 20 + 4 + 4);
        buffer.put(this.sequence);
        // Each position call pins the next field to its fixed offset, description at 4, token at
        // 56 and timestamp at 76, giving 4 + 52 + 20 + 4 = 80 bytes.
        buffer.position(4);
        buffer.put(this.description);
        buffer.position(56);
        buffer.put(this.token);
        buffer.position(76);
        buffer.put(this.timestamp);
        buffer.flip();

        // array() returns the whole 80-byte backing array, so the flip above does not shorten the
        // result.
        return buffer.array();
    }
}
