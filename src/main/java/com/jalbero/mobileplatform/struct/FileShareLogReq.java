/*
 * Builds a fixed 604-byte request describing one file-share log entry. Numeric setters store their
 * value through TypeUtil.longToDwordBytes, and string setters copy GBK-encoded text into
 * fixed-width slots. getBytes then writes every slot at a fixed offset in one buffer. The
 * constructor sizes and zero-fills each slot, so any field never set goes out as zero bytes.
 * Setters may be called in any order and more than once; only getBytes reads the fields.
 */
package com.jalbero.mobileplatform.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class FileShareLogReq{
    /**
     * Each field holds the raw bytes of one slot, and the constructor's sizes are the slot widths
     * that the offsets in getBytes assume.
     */
    private byte[] version;
    private byte[] Id;
    private byte[] userId;
    private byte[] computerId;
    private byte[] ftpId;
    private byte[] fileSize;
    private byte[] timeStr;
    private byte[] filePath;
    private byte[] fileGuid;
    private byte[] fileName;
    private byte[] newFlagId;
    private byte[] logType;
    private byte[] fileType;

    public FileShareLogReq() {
        version = new byte[4];
        Id = new byte[4];
        userId = new byte[4];
        computerId = new byte[4];
        ftpId = new byte[4];
        fileSize = new byte[4];
        timeStr = new byte[20];
        filePath = new byte[256];
        fileGuid = new byte[36];
        fileName = new byte[256];
        newFlagId = new byte[4];
        logType = new byte[4];
        fileType = new byte[4];
    }

    public byte[] getBytes() {
        // Nine 4-byte fields plus a 20-byte time, two 256-byte strings and a 36-byte slot give
        // 36+20+512+36 = 604, which matches the last offset written.
        int size = 4*9+20+256*2+36;
        ByteBuffer b = ByteBuffer.allocate(size);
        b.put(version);
        //0-4
        ((Buffer) b).position(4);
        b.put(userId);
        //4-8
        ((Buffer) b).position(8);
        b.put(computerId);
        //8-12
        ((Buffer) b).position(12);
        b.put(ftpId);
        //12-16
        ((Buffer) b).position(16);
        b.put(fileSize);
        //16-20
        ((Buffer) b).position(20);
        // Id is written after fileSize at 20-24, not in declaration order, so the byte order of
        // slots is decided here and not by the field list.
        b.put(Id);
        //20-24
        ((Buffer) b).position(24);
        b.put(newFlagId);
        //24-28
        ((Buffer) b).position(28);
        b.put(logType);
        //28-32
        ((Buffer) b).position(32);
        b.put(fileType);
        //32-36
        ((Buffer) b).position(36);
        b.put(timeStr);
        //36-56
        ((Buffer) b).position(56);
        b.put(filePath);
        //56-312
        ((Buffer) b).position(312);
        b.put(fileGuid);
        //312-348
        ((Buffer) b).position(348);
        b.put(fileName);
        //348-604
        ((Buffer) b).flip();
        return b.array();
    }

    public void setVersion(long version) {
        this.version = TypeUtil.longToDwordBytes(version);
    }

    public void setId(long id) {
        this.Id = TypeUtil.longToDwordBytes(id);
    }

    public void setUserId(long userId) {
        this.userId = TypeUtil.longToDwordBytes(userId);
    }

    public void setComputerId(long computerId) {
        this.computerId = TypeUtil.longToDwordBytes(computerId);
    }

    public void setFtpId(long ftpId) {
        this.ftpId = TypeUtil.longToDwordBytes(ftpId);
    }

    public void setFileSize(long fileSize) {
        this.fileSize = TypeUtil.longToDwordBytes(fileSize);
    }

    public void setFileType(long fileType) {
        this.fileType = TypeUtil.longToDwordBytes(fileType);
    }

    /**
     * The string is encoded as GBK and at most 20 bytes are copied, so a 25-byte encoding keeps
     * its first 20. A null argument changes nothing. If GBK were unsupported, copyLen would stay 0
     * and nothing would be copied. On a fresh object the unused tail of the slot stays zero.
     */
    public void setTimeStr(String timeStr) {
        if(timeStr == null)
            return;
        int copyLen = 0;
        try {
            copyLen = timeStr.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(copyLen > this.timeStr.length)
            copyLen = this.timeStr.length;
        byte[] temp=new byte[0];
        try {
            temp = timeStr.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // temp is read only below copyLen, which never exceeds temp's length because both come
        // from the same string and charset.
        for(int i=0;i<copyLen;i++){
            this.timeStr[i]=temp[i];
        }
    }

    /**
     * Same copy rule as setTimeStr with a 256-byte cap: a path that encodes to 300 GBK bytes keeps
     * bytes 0-255.
     */
    public void setFilePath(String filePath) {
        if(filePath == null)
            return;
        int copyLen = 0;
        try {
            copyLen = filePath.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(copyLen > this.filePath.length)
            copyLen = this.filePath.length;
        byte[] temp = new byte[0];
        try {
            temp = filePath.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<copyLen;i++){
            this.filePath[i]=temp[i];
        }
    }

    /**
     * Same copy rule as setTimeStr with a 36-byte cap.
     */
    public void setFileGuid(String fileGuid) {
        if(fileGuid == null)
            return;
        int copyLen = 0;
        try {
            copyLen = fileGuid.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(copyLen > this.fileGuid.length)
            copyLen = this.fileGuid.length;
        byte[] temp = new byte[0];
        try {
            temp = fileGuid.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<copyLen;i++){
            this.fileGuid[i]=temp[i];
        }
    }

    /**
     * Same copy rule with a 256-byte cap. GBK uses two bytes for most CJK characters, so about 128
     * such characters fill the slot.
     */
    public void setFileName(String fileName) {
        if(fileName == null)
            return;
        int copyLen = 0;
        try {
            copyLen = fileName.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(copyLen > this.fileName.length)
            copyLen = this.fileName.length;
        byte[] temp = new byte[0];
        try {
            temp = fileName.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<copyLen;i++){
            this.fileName[i]=temp[i];
        }
    }

    public void setNewFlagId(long newFlagId) {
        this.newFlagId = TypeUtil.longToDwordBytes(newFlagId);
    }

    public void setLogType(long logType) {
        this.logType = TypeUtil.longToDwordBytes(logType);
    }

}
