/*
 * Handles password-protected Word .doc files with Apache POI. One method detects encryption by
 * trying to open the file; the other opens it with a password and writes an unencrypted copy
 * beside it. Both tell a password failure apart by whether the exception text contains "password".
 * The password is handed over through Biff8EncryptionKey, set before HWPFDocument is built and
 * reset to null afterwards on both the success and failure paths.
 */
package com.jalbero.mobileplatform.filebrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class OpenEncryptOfficeDoc {

    /**
     * 判断doc文件是否加密: 打开时异常信息含"password"才返回true
     */
    public static Boolean IsDecryptDoc(String filePath) {
        Boolean isEncrypted = false;
        try (InputStream stream = new FileInputStream(filePath)) {
            // The document is parsed only to see whether it throws. A clean parse means false, and
            // so does an exception without "password" in its text.
            HWPFDocument doc = new HWPFDocument(stream);
        } catch (Exception e) {
            if(e.toString().contains("password"))
            {
                isEncrypted = true;
            }
            e.printStackTrace();
        }
        return isEncrypted;
    }

    /**
     * 用密码打开加密的doc文件, 另存为不加密的"_1"副本(如 d/a.doc 存为 d/a_1.doc)
     * 返回: "1" 密码错误, "2" 其他错误, 否则为副本路径
     */
    public static String OpenDecryptDOCFile(String filePath, String passWord) {
        String str = "2";
        try {
            // 密码只在打开时使用, 打开后清掉, 写出的副本即不再加密
            Biff8EncryptionKey.setCurrentUserPassword(passWord);

            // The source is opened read-only (second argument true) and the result goes to a
            // separate file, so the original is not modified.
            try (POIFSFileSystem fs = new POIFSFileSystem(new File(filePath), true)) {
                HWPFDocument doc = new HWPFDocument(fs);
                Biff8EncryptionKey.setCurrentUserPassword(null);

                // Splits at the last dot: "d/a.doc" gives extension "doc" and copy "d/a_1.doc". A
                // path with no dot makes substring(0, -1) throw, which ends in "2".
                String exclType = filePath.substring(filePath.lastIndexOf(".") + 1);
                File file = new File(filePath.substring(0,filePath.lastIndexOf(".")) + "_1." + exclType);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                try (OutputStream os = new FileOutputStream(file.getPath())) {

                    doc.write(os);
                    os.flush();
                    os.close();
                }
                doc.close();
                // The copy's path is returned only after it is fully written and the document is
                // closed.
                str = file.getPath();
            }
        } catch (Exception e) {
            if(e.toString().contains("password"))
            {
                str = "1";
            }
            Biff8EncryptionKey.setCurrentUserPassword(null);
            e.printStackTrace();
        }

        return str;
    }
}
