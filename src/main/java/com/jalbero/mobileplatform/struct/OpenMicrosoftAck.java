/*
 * Parses a reply listing application names tagged with a type code and sorts them into three JSON
 * arrays, one each for types 0, 1 and 2. resolve reads the version and the entry count, then walks
 * fixed 104-byte entries. The getters return the arrays that resolve built.
 */
package com.jalbero.mobileplatform.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenMicrosoftAck {
    private long version;
    private long dwCount;
    private long dwType;
    /**
     * The lists are created once per object and resolve only appends to them, so a second resolve
     * on the same instance adds to the earlier entries.
     */
    private JSONArray WordAppNameList = new JSONArray();
    private JSONArray ExcelAppNameList = new JSONArray();
    private JSONArray PptAppNameList = new JSONArray();
    /**
     * Holds the last decoded name; dwType likewise keeps the last entry's type.
     */
    String m_strOpenApp;
    public void resolve(byte[] inBuffer){
        byte[] version=new byte[4];
        System.arraycopy(inBuffer, 2, version, 0, 4);
        this.version = TypeUtil.dwordBytesToLong(version);

        byte[] dwCount=new byte[4];
        System.arraycopy(inBuffer, 6, dwCount, 0, 4);
        this.dwCount = TypeUtil.dwordBytesToLong(dwCount);
        // from marks the first entry at 10. to points 4 bytes past it, at the entry's name, and
        // the type is read at to-4. For example, entry 0 has its type at 10-14 and its name at
        // 14-114, then to becomes 118 for entry 1.
        int from = 6 + 4;
        int to = from + 4;
        // each entry: 4-byte type followed by a 100-byte app name
        for(int i=0;i<this.dwCount;i++) {
            // Stops when a name would run past the buffer, so a count larger than the data yields
            // only the entries present. A 218-byte buffer fits two entries (118+100 = 218).
            if (to + 100 > inBuffer.length)
                break;
            byte[] dwType = new byte[4];
            System.arraycopy(inBuffer, to - 4, dwType, 0, 4);
            this.dwType = TypeUtil.dwordBytesToLong(dwType);

            byte[] szOpenApp = new byte[100];
            for (int j = 0; j < 100; j++)
                szOpenApp[j] = inBuffer[to + j];
            m_strOpenApp = TypeUtil.byteArraytoString(szOpenApp, "GBK");
            to += 100 + 4;
            try {
                // Type 0 goes to WordAppNameList, 1 to ExcelAppNameList and 2 to PptAppNameList;
                // any other code is dropped. Each item is an object with the single key
                // AppApkName.
                if (0 == this.dwType) {
                    JSONObject jo = new JSONObject();
                    jo.put("AppApkName", m_strOpenApp);
                    WordAppNameList.put(jo);
                } else if (1 == this.dwType) {
                    JSONObject jo = new JSONObject();
                    jo.put("AppApkName", m_strOpenApp);
                    ExcelAppNameList.put(jo);
                } else {
                    if (2 == this.dwType) {
                        JSONObject jo = new JSONObject();
                        jo.put("AppApkName", m_strOpenApp);
                        PptAppNameList.put(jo);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public JSONArray getOpenWord() {
        return WordAppNameList;
    }

    public JSONArray getOpenExcel() {
        return ExcelAppNameList;
    }

    public JSONArray getOpenPpt() {
        return PptAppNameList;
    }
}
