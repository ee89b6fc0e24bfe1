/*
 * Parses a port list reply whose 50-byte PortIDAckInfo header starts at byte 0 with no prefix. It
 * then slices 140-byte records at offsets taken from that header and wraps each one in a PORT_ID.
 * Unlike PortApplyIDAck, setPortIDAckByteArray replaces the list with a new one, so a list
 * returned earlier keeps the old records.
 */
package com.jalbero.mobileplatform.appgate.struct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PortIDAck {
    private byte[] portIDAckByteArray;
    private PortIDAckInfo info;
    private List<PORT_ID> portIdList;

    public PortIDAck(byte[] portIDAckBytes) {
        this.portIDAckByteArray = portIDAckBytes;
        this.portIdList = new ArrayList<PORT_ID>();
        setInfo();
        setPortIdList();
    }

    public void setPortIDAckByteArray(byte[] portIDAckBytes) {
        this.portIDAckByteArray = portIDAckBytes;
        this.portIdList = new ArrayList<PORT_ID>();
        setInfo();
        setPortIdList();
    }

    public PortIDAckInfo getInfo() {
        return info;
    }

    /**
     * The input needs at least 50 bytes, or the copy throws.
     */
    private void setInfo() {
        byte[] infoBytes = new byte[50];
        for (int i = 0; i < infoBytes.length; i++) {
            infoBytes[i] = portIDAckByteArray[i];
        }
        this.info = new PortIDAckInfo(infoBytes);
    }

    public List<PORT_ID> getPortIdList() {
        return portIdList;
    }

    private void setPortIdList() {
        portIdList.clear();
        for (int i = 0; i < info.getCount(); i++) {
            // A fresh buffer is allocated for each record because PORT_ID holds on to the array it
            // receives.
            ByteBuffer bb = ByteBuffer.allocate(140);
            bb.clear();
            // Offsets here are absolute; for example, wOffset 50 and entry size 140 put entry 1 at
            // 190.
            long offset = (long) info.getwOffset() + (long) i * info.getwPortIdSize();
            // The walk stops at the first record that would run past the end, so the list may be
            // shorter than getCount().
            if (offset < 0 || offset + 140 > portIDAckByteArray.length) {
                break;
            }
            bb.put(portIDAckByteArray, (int) offset, 140);
            portIdList.add(new PORT_ID(bb.array()));
        }
    }
}
