/*
 * Parses the reply to a port ID request. The 16 bytes after a 6-byte prefix become a
 * PortApplyIDAckInfo, and its count, offset and entry size locate full 506-byte records, each
 * turned into a PORT_ID. The list object is created once and reused: setClassByteArray clears it
 * in place, so a list obtained earlier from getPortIdList also shows the new records.
 */
package com.jalbero.mobileplatform.appgate.struct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PortApplyIDAck {
    private byte [] classByteArray; //PortApplyIDAck 结构的字节数组
    private PortApplyIDAckInfo info; //PortApplyIDAckInfo对象
    private List<PORT_ID> portIdList; //PORT_ID对象集合对象

    public PortApplyIDAck(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.portIdList = new ArrayList<PORT_ID>();
        this.portIdList.clear();
        setInfo();
        setPortIdList();
    }

    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;

        // portIdList is cleared here, so only the new records are held.
        this.portIdList.clear();
        setInfo();
        setPortIdList();
    }

    public PortApplyIDAckInfo getInfo() {
        return info;
    }

    /**
     * The input needs at least 22 bytes, or the copy throws.
     */
    private void setInfo() {
        byte[] infoBytes = new byte[16];
        for (int i = 0; i < infoBytes.length; i++) {
            infoBytes[i] = classByteArray[6 + i];
        }
        this.info = new PortApplyIDAckInfo(infoBytes);
    }

    public List<PORT_ID> getPortIdList() {
        return portIdList;
    }

    /**
     * Offsets count from the 6-byte prefix; for example, wOffset 16 and entry size 506 put entry 0
     * at 22 and entry 1 at 528. The walk stops at the first record that does not fit whole, so
     * fewer than getCount() records may be kept.
     */
    private void setPortIdList() {
        for (int i = 0; i < info.getCount(); i++) {
            // A new buffer is needed for each record because PORT_ID keeps the array it is given.
            // Reusing one buffer would make every record share the same bytes.
            ByteBuffer bb = ByteBuffer.allocate(506);
            bb.clear();
            long offset = 6L + info.getwOffset() + (long) i * info.getwPortIdSize();
            if (offset < 0 || classByteArray.length - offset < 506){
                break;
            }
            bb.put(classByteArray, (int) offset, 506);
            portIdList.add(new PORT_ID(bb.array()));
        }
    }
}
