/*
 * Decrypts password-protected Office files that Apache POI stores inside an OLE2 container,
 * writing the plain copy next to the source file. IsDecryptX is a probe: it reports whether the
 * file parses as a POIFS container with readable encryption info. DecryptFileX verifies the
 * password and then streams the decrypted data out. Callers tell its results apart by the returned
 * string: "1" for a wrong password, the new path on success, the original path on any other
 * failure.
 */
package com.jalbero.mobileplatform.filebrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class OpenEncryptOfficeFile {
    /**
     * Returns true only when both the container and its EncryptionInfo load; any exception, such
     * as a file that is not OLE2, turns the result to false.
     */
    public static Boolean IsDecryptX(String filePath) {
        Boolean isEncrypted = true;
        try {
            POIFSFileSystem filesystem = new POIFSFileSystem(new FileInputStream(filePath));
            EncryptionInfo info = new EncryptionInfo(filesystem);
        }
        catch (Exception e)
        {
            isEncrypted = false;
            e.printStackTrace();
        }
        return isEncrypted;
    }

    public static String DecryptFileX(String filePath, String passWord) {

        try {
            // The extension is everything after the last dot, for example "/d/a.docx" gives
            // "docx"; with no dot the whole path is taken here, and the substring on the output
            // name then throws and is caught below.
            String exclType = filePath.substring(filePath.lastIndexOf(".") + 1);
            POIFSFileSystem filesystem =  new POIFSFileSystem(new FileInputStream(filePath));
            Decryptor d = Decryptor.getInstance(new EncryptionInfo(filesystem));
            // A wrong password returns "1" before any output file is created.
            if(!d.verifyPassword(passWord))
                return "1";
            InputStream dataStream = d.getDataStream(filesystem);
            // The output keeps the extension and adds "_1" to the base name, e.g. "/d/a.docx"
            // becomes "/d/a_1.docx".
            File outFile = new File(filePath.substring(0,filePath.lastIndexOf(".")) + "_1." + exclType);
            if (!outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }
            OutputStream fileOut = null;
            try {
                fileOut = new FileOutputStream(outFile,false);
                int ch;
                byte[] buf = new byte[1024];
                while ((ch = dataStream.read(buf)) != -1) {
                    fileOut.write(buf, 0, ch);
                }
                fileOut.flush();
            } finally {
                try {
                    if (fileOut != null)
                        fileOut.close();
                } finally {
                    dataStream.close();
                }
            }
            filePath = outFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // filePath was replaced by the output path only after a full copy; on an exception the
        // caller gets back the path it passed in.
        return filePath;

    }
}
