/*
 * Handles legacy Excel workbooks and simple conversions for the file browser. IsDecryptXls and
 * OpenDecryptXLSFile follow the same pattern as the PowerPoint helper: probe by opening, then
 * decrypt with POI's per-thread BIFF8 password and write "<base>_1.<ext>", returning "1", "2" or
 * the new path. csvStream2xlsxStream rebuilds a CSV as a one-sheet workbook. xlsmStream2xlsxStream
 * only copies bytes to a renamed file using copyFile. The converters swallow all errors and return
 * the input path when they cannot produce a new file.
 */
package com.jalbero.mobileplatform.filebrowser;

import com.csvreader.CsvReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class OpenEncryptOfficeXls {

    /**
     * False covers both plain workbooks and any failure whose message lacks "password"; only
     * password-related exceptions give true.
     */
    public static Boolean IsDecryptXls(String filePath) {
        Boolean isEncrypted = false;
        try (InputStream stream = new FileInputStream(filePath)) {
            HSSFWorkbook wb = new HSSFWorkbook(stream);
        } catch (Exception e) {
            if(e.toString().contains("password"))
            {
                isEncrypted = true;
            }
            e.printStackTrace();
        }
        return isEncrypted;
    }

    public static String OpenDecryptXLSFile(String filePath, String passWord) {
        String str = "2";
        POIFSFileSystem fs = null;
        try {
            // Set before the workbook constructor runs, because POI reads the decryption password
            // from the current thread during parsing.
            Biff8EncryptionKey.setCurrentUserPassword(passWord);

            // Opened read-only from the File; the finally block below closes it on both success
            // and failure.
            fs = new POIFSFileSystem(new File(filePath), true);
            HSSFWorkbook wb = new HSSFWorkbook(fs);
            // Cleared as soon as parsing succeeds; the catch clears it too, so the thread never
            // keeps the password after this method.
            Biff8EncryptionKey.setCurrentUserPassword(null);

            String exclType = filePath.substring(filePath.lastIndexOf(".") + 1);
            File file = new File(filePath.substring(0,filePath.lastIndexOf(".")) + "_1." + exclType);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            OutputStream os = new FileOutputStream(file.getPath());

            wb.write(os);
            os.flush();
            os.close();
            str = file.getPath();
        } catch (Exception e) {
            // "1" marks a password problem, while any other exception leaves "2" for the caller to
            // treat as a general failure.
            if(e.toString().contains("password"))
            {
                str = "1";
            }
            Biff8EncryptionKey.setCurrentUserPassword(null);
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception e) {
                }
            }
        }

        return str;
    }

    /**
     * 将CSV文件转换为工作簿文件，返回新文件路径；失败时返回原路径
     *
     */
    public static String csvStream2xlsxStream(String CSVFilePath) {
        String str = CSVFilePath;
        try
        {
            //创建工作簿
            HSSFWorkbook wb = new HSSFWorkbook();
            //创建sheet页
            HSSFSheet sheet = wb.createSheet("sheet1");
            // Starts at -1 because it is incremented before each row is created, so the first
            // record lands in row 0.
            int row = -1; //行数索引

            FileInputStream csvInputStream = new FileInputStream(CSVFilePath);

            //获取csv内容
            CsvReader reader = new CsvReader(csvInputStream, ',', Charset.forName("GBK"));
            // Each CSV record becomes one row, read with comma separators and GBK decoding; cells
            // are stored as text, and rows may have different column counts.
            while(reader.readRecord()){ //逐行读入数据
                row++; //行数自增
                HSSFRow sheetRow = sheet.createRow(row); //创建新行

                for(int i=0; i<reader.getColumnCount(); i++){
                    String cellValue = reader.get(i);
                    //添加到第row行第i列(索引起始为0)
                    sheetRow.createCell(i).setCellValue(cellValue);
                }
            }
            reader.close();

            //输出xls文件
            String newPath = CSVFilePath.replace(".csv", ".xls");
            // replace changes every ".csv" substring in the path, e.g. "d/x.csv" becomes
            // "d/x.xls".
            File file = new File(newPath);
            // A path without ".csv" is left unchanged by replace, so the method returns early
            // instead of overwriting the source file with the workbook.
            if (newPath.equals(CSVFilePath)) {
                return str;
            }
            OutputStream os = new FileOutputStream(file);
            try {
                wb.write(os);
            } finally {
                os.close();
            }
            str = newPath;
        }
        catch(Exception e){

        }

        // Any exception, including an unreadable or missing CSV, leaves str at the original path.
        return str;
    }

    /**
     * Copies the bytes to a path with ".xlsx" in place of ".xlsm", e.g. "a.xlsm" to "a.xlsx", and
     * returns the new path only if the name actually changed and the copy succeeded.
     */
    public static String xlsmStream2xlsxStream(String xlsmFilePath) {
        String str = xlsmFilePath;
        try
        {
            String newPath = xlsmFilePath.replace(".xlsm", ".xlsx");
            if(!newPath.equals(xlsmFilePath) && copyFile(xlsmFilePath,newPath))
            {
                str = newPath;
            }
        }
        catch(Exception e){

        }

        return str;
    }


    /**
     * Returns true only when the source exists and every byte was written; a missing source or any
     * I/O exception returns false.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1024];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    // Both streams are closed in the finally block whether or not the copy loop
                    // threw.
                    inStream.close();
                    if (fs != null) {
                        fs.close();
                    }
                }
                return true;
            }
        }
        catch (Exception e) {
        }
        return false;
    }

}
