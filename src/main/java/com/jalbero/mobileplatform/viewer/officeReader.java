/*
 * Converts an .xlsx workbook into one HTML page and writes it to the viewer's HTML output file,
 * returning false when opening the output, parsing or writing fails. The zip is read in passes
 * with XML pull parsers. First, workbook.xml supplies the sheet names. Next, sharedStrings.xml
 * fills a list of strings indexed by position. Last, each xl/worksheets/sheetN.xml becomes a
 * table, built row by row. Cells are placed by their column reference, and empty cells pad the
 * gaps and the row ends; when there are several sheets, a small script switches which table div is
 * visible. The whole page is built in memory and written only after parsing completes.
 */
package com.jalbero.mobileplatform.viewer;

import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class officeReader {

    /**
     * filename is the .xlsx path. The result is true only when the full page was written and the
     * stream closed.
     */
    public static boolean readXLSX(String filename) {
        StringBuffer sb = new StringBuffer();
        // The fixed page header comes first. The body and tables are appended after it, and the
        // closing tags are added at the final write.
        sb.append("<html xmlns:v=\"urn:schemas-microsoft-com:vml\" xmlns:o=\"urn:schemas-microsoft-com:office:office\" xmlns:x=\"urn:schemas-microsoft-com:office:excel\" xmlns=\"http://www.w3.org/TR/REC-html40\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><meta name=\"ProgId\" content=\"Excel.Sheet\"/><meta name=\"Generator\" content=\"WPS Office ET\"/>");

        ViewerConstant.makeFile();
        // The output path is the URL from ViewerConstant.getHtmlUrl() with its first five
        // characters removed.
        String filepath = ViewerConstant.getHtmlUrl().substring(5);
        FileOutputStream fileOutputStream;
        try {
            // The output is opened before the workbook is read, so a parse that fails leaves
            // nothing written to it.
            fileOutputStream = new FileOutputStream(filepath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        List<String> sheetNames = new ArrayList<String>();//用来存储sheet表的title
        List<String> contents = new ArrayList<String>();//用来存储sheet表的内容信息
        ZipFile zipFile = null;
        // parsed tells the finally block whether to keep the stream open for the final write.
        boolean parsed = false;
        try {
            zipFile = new ZipFile(new File(filename));
            //取得sheet表的名字
            ZipEntry workBookXml = zipFile.getEntry("xl/workbook.xml");
            if (workBookXml != null) {
                InputStream workBookis = zipFile.getInputStream(workBookXml);
                XmlPullParser parserWorkBook;
                parserWorkBook = Xml.newPullParser();
                parserWorkBook.setInput(workBookis, "utf-8");
                int eventTypeWorkBook = parserWorkBook.getEventType();
                while (eventTypeWorkBook != XmlPullParser.END_DOCUMENT) {
                    if (eventTypeWorkBook == XmlPullParser.START_TAG) {
                        // Sheet names are kept in document order, and a sheet with no name
                        // attribute gets the placeholder "sheet", so each name's list position is
                        // its sheet's ordinal.
                        if (parserWorkBook.getName().equalsIgnoreCase("sheet")) {
                            String name = parserWorkBook.getAttributeValue(null, "name");
                            if (name != null)
                                sheetNames.add(name);
                            else
                                sheetNames.add("sheet");
                        }
                    }
                    eventTypeWorkBook = parserWorkBook.next();
                }
            }
            // Without sharedStrings.xml, contents stays empty, so any t="s" cell later fails its
            // lookup and the method returns false.
            ZipEntry shareStringXml = zipFile.getEntry("xl/sharedStrings.xml");
            if (shareStringXml != null) {
                InputStream shareStringsis = zipFile.getInputStream(shareStringXml);
                //创建解析器
                XmlPullParser parserShareString;
                parserShareString = Xml.newPullParser();
                //设置指定编码
                parserShareString.setInput(shareStringsis, "utf-8");
                int eventType = parserShareString.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Each <si> adds one entry and its <t> runs are joined into it, so list
                        // positions equal the cell indices.
                        if (parserShareString.getName().equalsIgnoreCase("si"))
                            contents.add("");
                        else if (parserShareString.getName().equalsIgnoreCase("t") && !contents.isEmpty())
                            contents.set(contents.size() - 1, contents.get(contents.size() - 1) + parserShareString.nextText());
                    }
                    eventType = parserShareString.next();
                }
            }
            int size = sheetNames.size();
            // With more than one sheet, hideAll() hides every table_N div, and each tab span calls
            // it and then shows its own table. A single sheet gets only a body tag.
            if (size > 1) {
                sb.append("<head><script language=\"javascript\"> function hideAll(){");
                for (int itemp = 0; itemp < size; itemp++) {
                    sb.append("document.getElementById('table_");
                    sb.append(itemp);
                    sb.append("').style.display='none';");

                }
                sb.append("}</script></head><body>");
                int s = 0;
                sb.append("| ");
                for (s = 0; s < size; s++) {
                    sb.append("<span onclick=\"hideAll();document.getElementById('table_");
                    sb.append(s);
                    sb.append("').style.display='block';\"><font color=0000ff>");
                    sb.append(TextUtils.htmlEncode(sheetNames.get(s)));
                    sb.append("</font></span> | ");
                }
            } else {
                sb.append("<body>");
            }
            String valuestr = null;
            // maxColumn defaults to 26, column Z, until a dimension element replaces it.
            // columnIndex holds the 1-based column of the last cell placed in the current row.
            int maxColumn = 26;
            int columnIndex = 0;
            boolean ifShareString = false;
            // sheetIndex advances inside the body, where the worksheet entry name is built, not in
            // the for header.
            for (int sheetIndex = 0; sheetIndex < size; ) {
                // Only the first sheet's table is visible when the page loads.
                if (sheetIndex == 0) {
                    sb.append("<div id=\"table_");
                    sb.append(sheetIndex);
                    sb.append("\">");
                } else {
                    sb.append("<div style=\"display:none\" id=\"table_");
                    sb.append(sheetIndex);
                    sb.append("\">");
                }
                sb.append("<div style=\"text-align:left;margin:0 auto;\"><font color=0000ff>");
                sb.append(TextUtils.htmlEncode(sheetNames.get(sheetIndex)));
                sb.append("</font></div>");
                sb.append("<table style=\"border-collapse:collapse\" border=1 bordercolor=\"#D0D0D0\" align=\"left\">");
                // The pre-increment turns the 0-based index into the 1-based file number, so the
                // first name in sheetNames maps to sheet1.xml; sheets are matched to files by
                // position.
                ZipEntry sheetXmlEntry = zipFile.getEntry("xl/worksheets/sheet" + ++sheetIndex + ".xml");
                InputStream sheetXmlInputStream = zipFile.getInputStream(sheetXmlEntry);
                //创建解析器
                XmlPullParser parserSheet;

                parserSheet = Xml.newPullParser();
                //设置指定编码
                parserSheet.setInput(sheetXmlInputStream, "utf-8");
                int eventTypeSheet = parserSheet.getEventType();
                while (eventTypeSheet != XmlPullParser.END_DOCUMENT) {
                    if (eventTypeSheet == XmlPullParser.START_TAG) {
                        String name = parserSheet.getName();
                        {
                            if (name.equalsIgnoreCase("dimension")) {
                                String xlsRange = parserSheet
                                        .getAttributeValue(null, "ref");
                                if (xlsRange != null) {
                                    String xlsRange_copy = xlsRange.toUpperCase();
                                    int colon = xlsRange_copy.indexOf(":");
                                    // Only the one or two letters after the colon are read.
                                    // "A1:C10" gives 3, and "A1:AB5" gives 1*26+2 = 28.
                                    maxColumn = xlsRange_copy.charAt(colon + 1) - 'A' + 1;
                                    if (xlsRange_copy.charAt(colon + 2) >= 'A' && xlsRange_copy.charAt(colon + 2) <= 'Z') {
                                        maxColumn = 26 * maxColumn + (xlsRange_copy.charAt(colon + 2) - 'A' + 1);
                                    }
                                }
                            }
                        }
                        if (name.equalsIgnoreCase("row")) {
                            sb.append("<tr>");
                        } else if (name.equalsIgnoreCase("c")) {
                            String t = parserSheet.getAttributeValue(null, "t");
                            // Only a shared-string cell (t="s") holds an index into contents.
                            ifShareString = "s".equals(t);
                            String r = parserSheet.getAttributeValue(null, "r");
                            if (r != null) {
                                char firstChar = 'A';
                                r = r.toUpperCase();
                                // r的格式可能是A5或者BC25,这里只考虑一到两个字母的列名
                                int column = r.charAt(0) - firstChar + 1;
                                if (r.charAt(1) >= 'A' && r.charAt(1) <= 'Z') {
                                    column *= 26;
                                    column = column + r.charAt(1) - firstChar + 1;
                                }
                                //对中间遗漏的空列进行补齐
                                int itemp = columnIndex;
                                columnIndex = column;
                                while (itemp < columnIndex - 1) {
                                    sb.append("<td></td>");
                                    itemp++;
                                }
                                //补齐完成
                            }
                        } else if (name.equalsIgnoreCase("v")) {
                            // valuestr keeps this value until the next <v>, across rows and
                            // sheets.
                            valuestr = parserSheet.nextText();
                            // A shared-string index must parse as an int, or the conversion
                            // returns false; a negative index writes no cell.
                            if (valuestr != null && (!ifShareString || Integer.parseInt(valuestr) >= 0))
                                sb.append("<td>" + (ifShareString ? TextUtils.htmlEncode(contents.get(Integer.parseInt(valuestr))) : TextUtils.htmlEncode(valuestr)) + "</td>");
                        }
                    } else if (eventTypeSheet == XmlPullParser.END_TAG) {
                        // At a row's end, empty cells pad the row up to maxColumn and columnIndex
                        // resets to 0. This happens only once some <v> has been read.
                        if (parserSheet.getName().equalsIgnoreCase("row")) {
                            if (valuestr != null) {
                                while (columnIndex < maxColumn) { // 最大列由dimension的ref得出
                                    sb.append("<td></td>");
                                    ++columnIndex;
                                }
                                sb.append("</tr>");
                                columnIndex = 0;
                            }
                        }
                    }
                    eventTypeSheet = parserSheet.next();
                }
                sb.append("</table></div>");
            }
            parsed = true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            // The zip is closed on every path. The output stream is closed here only when parsing
            // did not complete, because a completed parse still needs it for the write below.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!parsed) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // The closing tags are appended and the whole buffer goes out in one write. getBytes
            // uses the platform default charset.
            fileOutputStream.write(sb.append("</body></html>").toString().getBytes());
            fileOutputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
