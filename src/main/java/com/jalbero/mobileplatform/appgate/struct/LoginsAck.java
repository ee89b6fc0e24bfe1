/*
 * Parses a login reply from raw bytes. The 50 bytes after a 6-byte prefix become a LoginAckInfo,
 * whose count, offset and entry size then locate a list of two-byte port IDs. The constructor and
 * setClassByteArray run the same two steps, and setInfo must come first because the list walk
 * reads info.
 */
package com.jalbero.mobileplatform.appgate.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class LoginsAck {
    private byte [] classByteArray; //LoginsAck 结构的字节数组
    private LoginAckInfo info; //LoginAckInfo对象
    private List<Integer> pwApplyIdLIst; //端口ID集合

    public LoginsAck(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        pwApplyIdLIst = new ArrayList<Integer>();

        setInfo();
        setPwApplyIdLIst();
    }

    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        pwApplyIdLIst = new ArrayList<Integer>();

        setInfo();
        setPwApplyIdLIst();
    }

    public LoginAckInfo getInfo() {
        return info;
    }

    /**
     * The input needs at least 56 bytes, or the copy throws ArrayIndexOutOfBoundsException.
     */
    private void setInfo() {
        byte[] infoBytes = new byte[50];
        for (int i = 0; i < infoBytes.length; i++) {
            infoBytes[i] = classByteArray[6 + i];
        }
        this.info = new LoginAckInfo(infoBytes);
    }

    public List<Integer> getPwApplyIdLIst() {
        return pwApplyIdLIst;
    }

    /**
     * Offsets count from the same 6-byte prefix; for example, wOffset 50 and entry size 2 put
     * entry 1 at 6 + 50 + 2 = 58. The arithmetic is done in long, and the walk stops at the first
     * entry that would run past the array, so the list may hold fewer than getCount() items.
     */
    private void setPwApplyIdLIst() {
        pwApplyIdLIst.clear();
        ByteBuffer bb = ByteBuffer.allocate(2);
        for (int i = 0; i < info.getCount(); i++) {
            bb.clear();
            long offset = 6L + info.getwOffset() + (long) i * info.getwPortIdSize();
            if (offset < 0 || offset + 2 > classByteArray.length) {
                break;
            }
            // Only the first two bytes of each entry are read, even when wPortIdSize is larger.
            bb.put(classByteArray, (int) offset, 2);
            pwApplyIdLIst.add((int) TypeUtil.byteArrayToShort(bb.array()));
        }
    }
}
