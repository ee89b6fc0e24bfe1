/*
 * Moves file bytes to and from remote stream objects in 64 KB chunks, either as they are or
 * through a reversible one-byte XOR mask. The encoded layout is a 20-byte header of 0xff bytes
 * followed by the masked content. saveEncodedStream writes that layout, isHeaderMarked detects it,
 * and streamDecodedFile strips and unmasks it while passing unmarked files through unchanged. The
 * read methods push chunks into an e_2 with a(buf, off, len) and finish with a(), and the write
 * methods pull chunks from a d_2 with a(buf, readLen). Each method returns 0 on success and -1 on
 * an IOException or, for saves, a null source.
 */
package com.jalbero.wps.util;

import android.os.RemoteException;
import android.util.Log;

import cn.norvavio.moffice.client.d_2;
import cn.norvavio.moffice.client.e_2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTransfer {
    /**
     * The file is created first, so a path that does not exist is sent as an empty stream instead
     * of failing. The read loop stops when read returns -1 at end of file.
     */
    public static int streamFile(String filePath, e_2 InStream) throws RemoteException {
        int iResult = 0;
        byte[] buf = new byte[65536]; // 64 KB 缓存区
        int iLen;
        FileInputStream fis = null;
        File file;
        try {
            file = new File(filePath);
            file.createNewFile();
            if (file.exists()) {
                fis = new FileInputStream(file);
                while ((iLen = fis.read(buf)) > 0)
                    InStream.a(buf, 0, iLen);
            } else {
                Log.d("Reder File", "File not exists");
            }
            fis.close();
            // The end signal is sent only after every chunk has been pushed; an IOException jumps
            // past it.
            InStream.a();
        } catch (IOException e) {
            e.printStackTrace();
            iResult = -1;
        } finally {
            // On the normal path the stream was already closed above, and closing a
            // FileInputStream a second time has no effect.
            closeQuietly(fis);
        }
        return iResult;
    }

    /**
     * Chunks are pulled until a(buf, readLen) returns a negative value or reports zero bytes, and
     * each chunk is written to filePath, which FileOutputStream creates or truncates.
     */
    public static int saveStream(d_2 outStream, String filePath) throws RemoteException {
        int iResult = -1;
        if (outStream != null) {
            // One-element array used as an out-parameter; readLen[0] is read back as the chunk
            // length after each call.
            int[] readLen = new int[1];
            // 64 KB 缓存区
            byte[] buf = new byte[65536];
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
                while (outStream.a(buf, readLen) >= 0 && readLen[0] > 0) {
                    fos.write(buf, 0, readLen[0]);
                }
                iResult = 0;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
            }
        }
        return iResult;
    }

    /**
     * XORs the first iLen bytes in place with a fixed key. XOR with the same key undoes itself, so
     * 0x00 becomes 0x7a and then 0x00 again, which makes masking and unmasking the same operation.
     */
    private static void xorMask(byte[] bt, int iLen) {
        if (bt == null || iLen <= 0)
            return;
        byte valueSecret = 0x7a;
        for (int i = 0; i < iLen; i++)
            bt[i] = (byte) (bt[i] ^ valueSecret);
    }

    /**
     * Same in-place XOR as xorMask, used on the decode side; the caller's buffer itself is
     * changed.
     */
    private static void xorMaskCopy(byte[] bt, int iLen) {
        if (bt == null || iLen <= 0)
            return;
        byte valueSecret = 0x7a;
        for (int i = 0; i < iLen; i++)
            bt[i] = (byte) (bt[i] ^ valueSecret);
    }

    /**
     * Accepts null because the finally blocks reach it even when opening the stream failed. A
     * close error is only printed and does not change the caller's result.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if the file exists, is at least 20 bytes long, and its first 20 bytes are
     * all 0xff. A null path, a shorter file or any other byte gives false.
     */
    public static boolean isHeaderMarked(String filePath) {
        boolean bRet = false;
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists() && file.length() >= 20) {
                byte[] buf = new byte[20];
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    fis.read(buf);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(fis);
                }
                // Breaks at the first byte that is not 0xff, so reaching i == 19 means all 20
                // matched. For example, a 0x00 at index 5 ends the loop there with bRet still
                // false.
                for (int i = 0; i < 20; ++i) {
                    if (buf[i] == (byte) 0xff) {
                        if (i == 19) {
                            bRet = true;
                        }
                        continue;
                    } else
                        break;
                }
            }
        }
        return bRet;
    }

    /**
     * The header check opens the file on its own before this stream is opened. A marked file has
     * its 20 header bytes skipped and every chunk unmasked, and an unmarked file is streamed as it
     * is.
     */
    public static int streamDecodedFile(String filePath, e_2 instream) throws RemoteException {
        int iResult = -1;
        boolean bHasHeader = isHeaderMarked(filePath);
        byte[] buf = new byte[65536];
        int iLen;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(filePath));
            if (bHasHeader) {
                byte[] bt = new byte[20];
                // Consumes the header so the first chunk read starts at the masked content.
                fis.read(bt);
            }
            // Set only after the file has opened. A missing file throws FileNotFoundException,
            // which is an IOException, so the method returns -1.
            iResult = 0;
            while ((iLen = fis.read(buf)) > 0) {
                if (bHasHeader)
                    xorMaskCopy(buf, iLen);
                instream.a(buf, 0, iLen);
            }
            fis.close();

            instream.a();
        } catch (IOException e) {
            e.printStackTrace();
            iResult = -1;
        } finally {
            closeQuietly(fis);
        }
        return iResult;
    }

    /**
     * Writes the layout isHeaderMarked expects: 20 bytes of 0xff, then every chunk masked. For
     * example, a 3-byte payload produces a 23-byte file.
     */
    public static int saveEncodedStream(d_2 outStream, String filePath) throws RemoteException {
        int iResult = -1;
        if (outStream != null) {
            byte[] buf = new byte[65536];
            byte[] head = new byte[20];
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
                for (int i = 0; i < 20; ++i)
                    head[i] = (byte) 0xff;
                fos.write(head);
                int[] readLen = new int[1];
                while (outStream.a(buf, readLen) >= 0 && readLen[0] > 0) {
                    // Masks in place before writing; buf is then refilled by the next read.
                    xorMask(buf, readLen[0]);
                    fos.write(buf, 0, readLen[0]);
                }
                iResult = 0;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
            }
        }
        return iResult;
    }
}
