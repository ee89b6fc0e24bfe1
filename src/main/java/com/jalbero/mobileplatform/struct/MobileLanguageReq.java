/*
 * Builds an 80-byte request carrying a version, a hardware ID, a user name and a language code.
 * Setters fill fixed slots, and getBytes packs them in the order version, hardware, user name,
 * language. printBytes dumps the packed result to the log for inspection.
 */
package com.jalbero.mobileplatform.struct;

import android.text.TextUtils;
import android.util.Log;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MobileLanguageReq {

    private byte[] version;
    private byte[] szHardware;
    private byte[] szUsername;
    private byte[] dwLanguage;

    public MobileLanguageReq() {
        version = new byte[4];
        szHardware = new byte[52];
        szUsername = new byte[20];
        dwLanguage = new byte[4];
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = TypeUtil.longToDwordBytes(version);
    }

    public byte[] getLanguage() {
        return dwLanguage;
    }

    public void setLanguage(long language) {
        this.dwLanguage = TypeUtil.longToDwordBytes(language);
    }

    /**
     * The name is GBK-encoded twice, once for the length and once for the bytes, and copyLen is
     * capped at 20. A null username throws NullPointerException from the first getBytes.
     */
    public void setUsername(String username) {
        byte[] temp = new byte[0];
        int copyLen = 0;
        try {
            copyLen = username.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(copyLen > this.szUsername.length)
            copyLen = this.szUsername.length;
        try {
            temp = username.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<copyLen;i++){
            this.szUsername[i]=temp[i];
        }
    }

    public String getUsername() {
        return new String(szUsername);
    }

    public void setHardware(String hardware) {
        // Null or empty hardware falls back to "unknow_id", encoded with the default charset.
        if(TextUtils.isEmpty(hardware))
            hardware = "unknow_id";
        this.szHardware = hardware.getBytes();
    }

    public byte[] getHardware(){
        return szHardware;
    }

    public byte[] getBytes(){
        // 4+52+20+4 = 80. The explicit positions keep the user name at 56 and the language at 76,
        // whatever length setHardware gave its slot.
        ByteBuffer b = ByteBuffer.allocate(80);
        b.put(version);                                   //0-4
        ((Buffer) b).position(4);
        b.put(szHardware);                                //4-56
        ((Buffer) b).position(56);
        b.put(szUsername);                                //56-76
        ((Buffer) b).position(76);
        b.put(dwLanguage);                                //76-80
        ((Buffer) b).flip();
        return b.array();
    }

    /**
     * Debug aid: calls getBytes again and logs each of the 80 bytes as a separate line under tag
     * "b".
     */
    public void printBytes(){
        byte[] b = getBytes();
        for(int i = 0;i<b.length;i++)
            Log.d("b",""+b[i]);
    }
}
