/*
 * Keeps a process-wide buffer size and charset in static fields for allocating buffers and
 * converting strings to bytes and back; CPack7E sizes its buffers at twice this size.
 */
package com.jalbero.mobileplatform.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class CharsetUtil {
    private static int BUFFERZIE=8888;
    private static Charset charset=Charset.forName("UTF-8");
    public static void setDefaultBufferSize(int Size)
    {
        BUFFERZIE=Size;
    }
    public static int getDefaultBufferSize()
    {
        return BUFFERZIE;
    }
    public static void setCharset(String Name)
    {
        charset=Charset.forName(Name);
    }

    public static ByteBuffer getNewBuffer()
    {
        return ByteBuffer.allocate(BUFFERZIE);
    }

    public static String getString(ByteBuffer bb)
    {
        // Decodes the bytes from position to limit and moves position to limit.
        return charset.decode(bb).toString();
    }

    public static ByteBuffer getByteBuffer(String str)
    {
        return charset.encode(str);
    }
}
