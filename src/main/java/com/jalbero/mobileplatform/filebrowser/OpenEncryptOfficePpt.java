/*
 * Detects and removes password protection on binary PowerPoint files through POI's slide show
 * reader. IsDecryptPpt tries a plain open and treats an exception whose text mentions "password"
 * as a sign of encryption. OpenDecryptPPTFile sets POI's per-thread BIFF8 password, opens the
 * file, clears the password, and saves an unprotected copy as "<base>_1.<ext>". It returns "1" for
 * password errors, "2" for other failures, and otherwise the new path.
 */
package com.jalbero.mobileplatform.filebrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class OpenEncryptOfficePpt {
    public static Boolean IsDecryptPpt(String filePath) {
        Boolean isEncrypted = false;
        // An unencrypted file opens without error and leaves the result false; other errors, such
        // as a missing file, also give false unless their text contains "password".
        try (FileInputStream stream = new FileInputStream(filePath)) {
            HSLFSlideShow ppt = new HSLFSlideShow(stream);
        } catch (Exception e) {
            if(e.toString().contains("password"))
            {
                isEncrypted = true;
            }
            e.printStackTrace();
        }
        return isEncrypted;
    }

    public static String OpenDecryptPPTFile(String filePath, String passWord) {
        String str = "2";
        try {
            // The password must be set before the slide show is built, because the reader picks it
            // up from the current thread while decoding.
            Biff8EncryptionKey.setCurrentUserPassword(passWord);
            POIFSFileSystem fs = new POIFSFileSystem(new File(filePath), true);
            HSLFSlideShow slideShow;
            // If parsing fails, the file system is closed here before rethrowing, so the outer
            // handler only has to map the error to a code.
            try {
                slideShow = new HSLFSlideShow(fs);
            } catch (Exception ex) {
                fs.close();
                throw ex;
            }
            // The password is cleared right after parsing so that later POI reads on this thread
            // do not reuse it.
            Biff8EncryptionKey.setCurrentUserPassword(null);

            String exclType = filePath.substring(filePath.lastIndexOf(".") + 1);

            File file = new File(filePath.substring(0,filePath.lastIndexOf(".")) + "_1." + exclType);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            OutputStream os = new FileOutputStream(file.getPath());
            slideShow.write(os);
            os.close();
            os.flush();
            slideShow.close();
            str =  file.getPath();
        } catch (Exception e) {
            // Password errors are recognised by message text and mapped to "1"; every other
            // failure keeps the initial "2".
            if(e.toString().contains("password")) {
                str = "1";
            }
            Biff8EncryptionKey.setCurrentUserPassword(null);
            e.printStackTrace();
        }
        return str;
    }


}
