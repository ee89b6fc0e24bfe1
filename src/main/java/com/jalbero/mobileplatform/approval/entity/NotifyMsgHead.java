/*
 * Decodes the 7-byte header of a pushed notification: a four-byte version, a one-byte message type
 * and a two-byte size. The constructor and setClassByteArray assign the array first and then run
 * the three setters, which read their ranges from it. The static length tells callers how many
 * bytes the header occupies.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 安保推送通知的消息头
 */
public class NotifyMsgHead {
    private long version;
    private byte messageType;
    private int messageInfoSize;
    private byte[] classByteArray;
    /**
     * 7 = 4 version bytes + 1 type byte + 2 size bytes.
     */
    private static int classByteArrayLength = 7;

    public NotifyMsgHead(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        setVersion();
        setMessageType();
        setMessageInfoSize();
    }

    public long getVersion() {
        return version;
    }

    public void setVersion() {
        byte[] versionTmp = new byte[4];
        for (int i = 0; i < 4; i++) {
            versionTmp[i] = classByteArray[i];
        }
        this.version = TypeUtil.dwordBytesToLong(versionTmp);
    }

    public byte getMessageType() {
        return messageType;
    }

    public void setMessageType() {
        this.messageType = classByteArray[4];
    }

    public int getMessageInfoSize() {
        return messageInfoSize;
    }

    /**
     * Reads bytes 5 and 6, converts them with byteArrayToShort and stores the result in an int
     * field.
     */
    public void setMessageInfoSize() {
        byte[] messageInfoSizeTmp = new byte[2];
        for (int i = 0; i < 2; i++) {
            messageInfoSizeTmp[i] = classByteArray[i + 5];
        }
        this.messageInfoSize = TypeUtil.byteArrayToShort(messageInfoSizeTmp);
    }

    public byte[] getClassByteArray() {
        return classByteArray;
    }

    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        setVersion();
        setMessageType();
        setMessageInfoSize();
    }

    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }
}
