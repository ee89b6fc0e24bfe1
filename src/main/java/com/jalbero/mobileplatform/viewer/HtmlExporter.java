/*
 * Converts a Word binary document at a given path into HTML, writing the same markup byte for byte
 * to two output files and saving each embedded picture as its own file on external storage.
 * exportDocument runs loadDocument, which parses the file and sets up the paragraph range, the
 * picture list and a table iterator, and then writeHtml, which walks every paragraph in order.
 * Table paragraphs are handed to writeTable, which consumes one table from the iterator per call
 * and reports where the table ended. Other paragraphs go to writeParagraph, whose character runs
 * either write formatted text or call writePicture, which claims the next picture through the
 * shared pictureIndex. loadDocument must succeed before any writing method runs, since the range,
 * pictures and table iterator stay null until it does.
 */
package com.jalbero.mobileplatform.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableIterator;
import org.apache.poi.hwpf.usermodel.TableRow;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class HtmlExporter {

    /**
     * Opened in writeHtml; every piece of markup written to it is also written to mirrorOutput, so
     * the two files end up identical.
     */
    private FileOutputStream htmlOutput ;
    private FileOutputStream mirrorOutput ;
    /**
     * Each writeTable call takes the next table from it, so tables are used in the order they are
     * reached.
     */
    private TableIterator tableReader;
    /**
     * Set by loadDocument and null until then, like parser and pictures.
     */
    public Range document;
    public HWPFDocument parser;
    public List pictures;
    /**
     * Index of the next unused entry in pictures; it also names the picture file, so the first
     * picture becomes 0.jpg.
     */
    private int pictureIndex;
    /**
     * Width limit that writePicture applies to a picture's shown size.
     */
    private int maxWidth;

    /**
     * Construction time in milliseconds, used as the name of the folder that holds this exporter's
     * pictures.
     */
    private long startTime;
    /**
     * Set by createPictureFile and read by writePicture; if createPictureFile does not set it, the
     * value from the previous picture remains.
     */
    private String picturePath;
    private String filePath;

    /**
     * Only stores settings; nothing is read from disk until exportDocument runs.
     */
    public HtmlExporter(String filePath, int maxWidth) {
        this.filePath = filePath;
        this.document = null;
        this.parser = null;
        this.pictureIndex = 0;
        this.startTime = System.currentTimeMillis();
        this.maxWidth = maxWidth;
    }


    /**
     * Returns true once loading succeeded and writeHtml returned; writeHtml catches its own write
     * errors, so the result reflects loading rather than writing.
     */
    public boolean exportDocument() {
        boolean result = false;
        try{
            // load source
            if ( loadDocument() ) {
                // Runs before writeHtml opens the output files.
                ViewerCache.prepareFiles();
                writeHtml();
                result = true;
            }
        } catch(Exception e){
            // Any exception or error from loading or writing ends here and the method returns
            // false.
            e.printStackTrace();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return result;
    }

    /**
     * create file where picture write
     */
    public void createPictureFile() {
        // Runs only when external storage is mounted; otherwise picturePath is left unchanged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            try
            {
                File sdDir = new File(ViewerCache.OUT_DIR+"/"+startTime);
                if (!sdDir.exists())
                {
                    sdDir.mkdirs();
                }
                // For example, with pictureIndex 3 the file is OUT_DIR/startTime/3.jpg; the name
                // ends in .jpg whatever the picture bytes contain.
                File sdFile = new File(ViewerCache.OUT_DIR + File.separator + startTime + File.separator + pictureIndex + ".jpg");
                if (!sdFile.exists())
                {
                    // Creates an empty file; writePicture then fills it with the picture bytes.
                    sdFile.createNewFile();
                }
                picturePath = sdFile.getAbsolutePath();
            }
            catch (Exception e)
            {
                // On failure picturePath keeps its previous value.
                System.out.println("PictureFile Catch Exception");
            }
        }
    }

    //write File
    public void writeHtml() {
        try
        {
            // Both files are opened anew, replacing any earlier content.
            htmlOutput = new FileOutputStream(ViewerCache.HTML_FILE);
            mirrorOutput=new FileOutputStream(ViewerCache.TEXT_FILE);
            String context = "<html> " + "<body>";
            htmlOutput.write(context.getBytes());
            mirrorOutput.write(context.getBytes());
            // The count covers table paragraphs as well, which is why the table branch must move i
            // past them.
            int count = document.numParagraphs();
            for (int i=0;i<count;i++)
            {
                Paragraph p1 = document.getParagraph(i);
                if (p1.isInTable())
                {
                    // writeTable returns the paragraph index after the table, and the loop
                    // continues from that index; if no table was read, it moves on as usual.
                    int next = writeTable(i);
                    if (next > i) {
                        // The loop's i++ then lands on next; for example, a table starting at 5
                        // that returns 12 sets i to 11, and the next pass reads paragraph 12.
                        i = next - 1;
                    }
                }
                else
                {
                    // The tag is left open; writeParagraph writes the closing ">" before the text.
                    context = "<p";
                    mirrorOutput.write(context.getBytes());
                    htmlOutput.write(context.getBytes());
                    writeParagraph(p1, true);
                    context = "</p>";
                    htmlOutput.write(context.getBytes());
                    mirrorOutput.write(context.getBytes());
                }
            }
            // Each stream is closed only after its own closing tags are written.
            context = "</body>" + "</html>";
            htmlOutput.write(context.getBytes());
            htmlOutput.close();
            mirrorOutput.write(context.getBytes());
            mirrorOutput.close();
        }
        catch (Exception e)
        {
            System.out.println("readAndWrite Exception");
            // Closes whatever was opened, so a failure leaves partial files rather than open
            // handles.
            closeStreams();
        }
    }

    /**
     * Each close has its own try, so a failure closing one stream still closes the other; the null
     * checks cover a failure before both streams were opened.
     */
    private void closeStreams() {
        try { if (htmlOutput != null) htmlOutput.close(); } catch (IOException ignored) { }
        try { if (mirrorOutput != null) mirrorOutput.close(); } catch (IOException ignored) { }
    }

    /**
     * Writes the next table from tableReader and returns the index just past its last paragraph;
     * with no table left it writes nothing and returns start unchanged, so the caller simply moves
     * on.
     */
    public int writeTable(int start) throws IOException {
        int currStart = start;
        int length = 0;
        int numOfColumns = 0;
        if (tableReader.hasNext())
        {
            Table t = tableReader.next();
            String context = "<table style=\"border-collapse:collapse\" border=1 bordercolor=\"black\" align=\"center\">";
            htmlOutput.write(context.getBytes());
            mirrorOutput.write(context.getBytes());
            int numOfRows = t.numRows();
            // Maps a cell's left edge to its 1-based column number in the grid.
            Map m=new HashMap();
            int longRow = 0;
            // The row with the most cells fixes the column grid; its cells' left edges map to
            // 1-based column numbers.
            for (int i=0;i<numOfRows;i++)
            {
                TableRow tableRow = t.getRow(i);
                if (numOfColumns < tableRow.numCells())
                {
                    numOfColumns=tableRow.numCells();
                    longRow=i;
                }
            }
            // For example, a longest row whose cells start at edges 0, 2000 and 4000 maps them to
            // columns 1, 2 and 3.
            for (int i=0;i<numOfColumns;i++)
            {
                TableCell tableCell = t.getRow(longRow).getCell(i);
                m.put(tableCell.getLeftEdge(), i+1);
            }
            // paragraph position carries over from row to row
            int paragraphCounter = start;
            for (int i=0;i<numOfRows;i++)
            {
                context = "<tr>";
                htmlOutput.write(context.getBytes());
                mirrorOutput.write(context.getBytes());
                int cellCounter = 0;
                TableRow tableRow = t.getRow(i);
                int cellsInRow = tableRow.numCells();
                int paraInCell = tableRow.numParagraphs();
                int fillPara=0;
                while(cellCounter<cellsInRow) {
                    context="<td";
                    htmlOutput.write(context.getBytes());
                    mirrorOutput.write(context.getBytes());
                    TableCell tableCell = tableRow.getCell(cellCounter);
                    TableCell nextCell;
                    if (cellCounter==cellsInRow-1) {
                        // The last cell uses itself as the next cell, so its span worked out from
                        // edges is 0 unless the short-row rule below replaces it.
                        nextCell = tableRow.getCell(cellCounter);
                    }
                    else {
                        nextCell = tableRow.getCell(cellCounter+1);
                    }
                    // Assumes every cell's left edge occurs in the longest row; otherwise unboxing
                    // null throws NullPointerException.
                    int cellStart=(Integer) m.get(tableCell.getLeftEdge());
                    int cellEnd=(Integer) m.get(nextCell.getLeftEdge());
                    // For example, a cell at column 1 followed by a cell at column 3 gets colspan
                    // 2.
                    int width= cellEnd-cellStart;
                    // The last cell of a short row spans the remaining columns; with 4 columns and
                    // 2 cells it gets 4 - 2 + 1 = 3.
                    if (cellsInRow<numOfColumns && cellCounter==cellsInRow-1) {
                        width=numOfColumns-cellsInRow+1;
                    }
                    context=" align=\"center\" valign=\"middle\" colspan="+width+">";
                    htmlOutput.write(context.getBytes());
                    mirrorOutput.write(context.getBytes());
                    int cellLength = tableCell.numParagraphs();
                    // A cell's paragraphs are taken consecutively from the shared
                    // paragraphCounter, so cells must be visited in order.
                    length = paragraphCounter+cellLength;
                    // Totals the paragraphs that this row's cells consumed, for the skip step
                    // after the loop.
                    fillPara=fillPara+cellLength;
                    while (paragraphCounter < length)
                    {
                        Paragraph thisPara = document.getParagraph(paragraphCounter);
                        context="<p";
                        htmlOutput.write(context.getBytes());
                        mirrorOutput.write(context.getBytes());
                        writeParagraph(thisPara, false);
                        context="</p>";
                        htmlOutput.write(context.getBytes());
                        mirrorOutput.write(context.getBytes());
                        paragraphCounter++;
                    }
                    context="</td>";
                    htmlOutput.write(context.getBytes());
                    mirrorOutput.write(context.getBytes());
                    cellCounter++;
                }
                // skip the row's remaining paragraphs
                int test = paragraphCounter+paraInCell;
                // Advances paragraphCounter by the row's paragraph count minus those used by its
                // cells; for example, a row with 4 paragraphs whose cells held 3 moves the counter
                // on by 1.
                while (paragraphCounter+fillPara<test)
                {
                    document.getParagraph(paragraphCounter+fillPara);
                    paragraphCounter++;
                }
                context="</tr>";
                htmlOutput.write(context.getBytes());
                mirrorOutput.write(context.getBytes());
            }
            // The index after the last row is what the caller resumes from.
            currStart = paragraphCounter;
            context="</table>";
            htmlOutput.write(context.getBytes());
            mirrorOutput.write(context.getBytes());
        }
        return currStart;
    }


    //write paragraph
    public void writeParagraph(Paragraph thisPara, boolean b) throws IOException {
        if (b) {
            String context = ">";
            htmlOutput.write(context.getBytes());
            mirrorOutput.write(context.getBytes());
        } else {
            String context = ">";
            htmlOutput.write(context.getBytes());
            mirrorOutput.write(context.getBytes());
        }

        // Each character run is written separately, so formatting can change within a paragraph.
        int count = thisPara.numCharacterRuns();
        for (int i = 0; i < count; i++) {
            CharacterRun run = thisPara.getCharacterRun(i);
            // Runs with a picture offset from 1 to 999 are written as text. Any other run uses the next unused
            // picture, so pictures are matched to runs in order. Once pictures run out, such runs
            // write nothing.
            if (run.getPicOffset() != 0 && run.getPicOffset() < 1000) {
                try {
                    String text = run.text();
                    String html = TextUtils.htmlEncode(text);
                    // A single-run paragraph whose text has at least two characters is written as
                    // escaped text with no font markup; all other runs get size, color and style
                    // tags.
                    if (text.length() >= 2 && count < 2) {
                        htmlOutput.write(html.getBytes());
                        mirrorOutput.write(html.getBytes());
                    } else {

                        int fontSize = run.getFontSize();
                        int color = run.getColor();
                        // The run's font size divided by 14 becomes the size value; for example,
                        // 28 gives "2.0px".
                        String context = "<font size=\"" + fontSize / 14.0 + "px\">";
                        String context2 = "<font color=\"" + colorOf(color) + "\">";
                        htmlOutput.write(context.getBytes());
                        htmlOutput.write(context2.getBytes());
                        mirrorOutput.write(context.getBytes());
                        mirrorOutput.write(context2.getBytes());
                        if (run.isBold()) {
                            context = "<b>";
                            htmlOutput.write(context.getBytes());
                            mirrorOutput.write(context.getBytes());
                        }
                        if (run.isItalic()) {
                            context = "<i>";
                            htmlOutput.write(context.getBytes());
                            mirrorOutput.write(context.getBytes());
                        }
                        htmlOutput.write(html.getBytes());
                        mirrorOutput.write(html.getBytes());
                        if (run.isBold()) {
                            context = "</b>";
                            htmlOutput.write(context.getBytes());
                            mirrorOutput.write(context.getBytes());
                        }
                        if (run.isItalic()) {
                            context = "</i>";
                            htmlOutput.write(context.getBytes());
                            mirrorOutput.write(context.getBytes());
                        }
                        // Two font tags were opened, so the closing tag is written twice to each
                        // stream.
                        context = "</font>";
                        htmlOutput.write(context.getBytes());
                        htmlOutput.write(context.getBytes());
                        mirrorOutput.write(context.getBytes());
                        mirrorOutput.write(context.getBytes());
                    }
                } catch (Exception e) {
                    // A failure affects only this run; the loop goes on with the next run.
                    System.out.println("Write File Exception");
                }
            } else if (pictureIndex < pictures.size()) {
                // otherwise the run holds a picture
                writePicture();
            }

        }
    }

    //write picture to sd-card and write tag to file
    public void writePicture() {
        // Callers must ensure pictureIndex is below pictures.size(), as writeParagraph does.
        Picture p = (Picture) pictures.get(pictureIndex);
        byte[] bytes = p.getContent();
        // The bitmap is used only to size the image tag; decodeByteArray returns null for bytes it
        // cannot decode.
        Bitmap thisBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // createPictureFile reads pictureIndex before the increment, so the file name matches the
        // picture's position in the list.
        createPictureFile();
        pictureIndex++;
        File out = new File(picturePath);
        try {
            FileOutputStream outputByte = new FileOutputStream(out);
            // The original bytes are saved unchanged, not re-encoded from the bitmap.
            outputByte.write(bytes);
            outputByte.close();
        }
        catch(Exception e){
            System.out.println("outputPicture Exception");
        }

        // The tag points at the absolute path of the saved file.
        String context ="<img src=\""+picturePath+"\"";
        // Shown size is two thirds of the bitmap; for example, 300x150 becomes 200x100.
        // A picture that cannot be decoded is written without a size.
        if (thisBitmap != null) {
            double orignalWidth=thisBitmap.getWidth()/1.5;
            double orignalHeight=thisBitmap.getHeight()/1.5;

            // Past the limit the width becomes maxWidth/1.55 and the height keeps the bitmap's
            // aspect ratio; for example, maxWidth 600 and a 1200x600 bitmap give about 387.1 by
            // 193.5.
            if(orignalWidth>maxWidth) {
                orignalWidth=maxWidth/1.55;
                orignalHeight=thisBitmap.getHeight()/(thisBitmap.getWidth()/orignalWidth);
            }
            context= context+" width=\""+orignalWidth+"\" height=\""+ orignalHeight +"\"";
        }
        context=context+">";
        try{
            htmlOutput.write(context.getBytes());
            mirrorOutput.write(context.getBytes());
        }  catch(Exception e){
            System.out.println("output Exception");
        }
    }

    /**
     * the method return the color to write to html
     */
    private String colorOf(int color) {
        String rel;
        switch (color) {
            case 1:
                rel = "#000000";
                break;
            case 2:
                rel = "#0000FF";
                break;
            case 3:
                rel = "#00FF00";
                break;
            case 4:
                rel = "#00FF00";
                break;
            case 5:
                rel = "#FF0000";
                break;
            case 6:
                rel = "#FF0000";
                break;
            case 7:
                rel = "#FFFF00";
                break;
            case 8:
                rel = "#FFFFFF";
                break;
            case 9:
                rel = "#CCCCCC";
                break;
            case 10:
                rel = "#00FF00";
                break;
            case 11:
                rel = "#00FF00";
                break;
            case 12:
                rel = "#080808";
                break;
            case 13:
                rel = "#FFFF00";
                break;
            case 14:
                rel = "#FFFF00";
                break;
            case 15:
                rel = "#CCCCCC";
                break;
            case 16:
                rel = "#080808";
                break;
            default:
                rel = "#000000";
                break;
        }
        return rel;
    }

    /**
     * Returns false when the file cannot be opened or parsed; exceptions are dropped silently,
     * while other errors print a stack trace first.
     */
    private boolean loadDocument() {
        boolean result = false;
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(filePath);

            // The file is read as a POIFS container first, and HWPFDocument parses the Word stream
            // from it.
            POIFSFileSystem pio = new POIFSFileSystem(inputStream);

            parser = new HWPFDocument(pio);

        } catch (Exception e) {
            return result;
        } catch (Throwable tr) {
            tr.printStackTrace();
            return result;
        }
        if (parser != null) {
            document = parser.getRange();
            // writePicture reads this list by pictureIndex, one picture for each run that falls
            // outside the text branch.
            pictures = parser.getPicturesTable().getAllPictures();
            // tableReader walks the same document, so table positions line up with document.getParagraph
            // indices.
            tableReader = new TableIterator(document);
            result = true;
        }
        return result;
    }
}
