/*
 * Drives the app's file-opening paths under Robolectric, after a login against a local
 * ManagementServer. Each test writes a file into a private received folder. It hands the file to
 * the app either the way another app would (openInApp) or through
 * FileBrowserCommnon.getFileIntent. It then follows the chain of started screens with started,
 * which polls because the screens work on their own threads. Results are read back through the
 * HTML page DocViewerActivity loads (shown), the texts a watermark draws (watermark), toasts, or
 * extracted files. Tests that change platformConfig or PlatformApp statics restore them in finally
 * blocks.
 */
package com.jalbero.mobileplatform.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.LoginActivity;
import com.jalbero.mobileplatform.MainActivity;
import com.jalbero.mobileplatform.OpenFileActivity;
import com.jalbero.mobileplatform.PDFViewActivity;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.ServerSetting;
import com.jalbero.mobileplatform.StartTest;
import com.jalbero.mobileplatform.filebrowser.Content;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.filebrowser.OpenTbsFileActivity;
import com.jalbero.mobileplatform.filebrowser.WeixinFileActivity;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.standin.ManagementServer;

import com.github.barteksc.pdfviewer.PDFView;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.caldavan.androidlib.LOActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Protected documents, files from other apps, archives and the viewers, for the logged-in user zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /** zhangsan of stubs/management-server.json: user id, and the company key his policy carries. */
    private static final int USER_ID = 1001;
    /**
     * Written into each protected header by protect, beside the user id, to name the key the file
     * was sealed with.
     */
    private static final int KEY_ID = 1;
    /**
     * protect derives the AES key from the SHA-256 of this string.
     */
    private static final String KEY = "companykey-100001-01";
    /** The watermark text of his policy. */
    private static final String WATERMARK = "内部资料 严禁外传";

    /**
     * A fresh server for every test: started in logIn on a free port and stopped in stopServer.
     */
    private ManagementServer server;
    private Context context;
    /**
     * Folder under the app's files directory that receives every file the tests write; it is
     * created again in each logIn.
     */
    private File dir;

    /**
     * Runs before each test and leaves the app logged in. The order matters because each step's
     * screen is built from the Intent that the previous step started.
     */
    @Before
    public void logIn() throws Exception {
        // Granted before any screen is built.
        StartTest.grantPhoneState();
        server = new ManagementServer();
        // Asking for port 0 lets the server choose a free port. The returned number is the one
        // typed into the settings screen below.
        int port = server.start(0);
        // These statics persist between tests in the same process. Clearing them makes the
        // launcher and login run their full path again.
        platformConfig.isLogin = false;
        platformConfig.fsReady = false;
        platformConfig.g_szAppLaunchType = null;
        // the app takes its folders on the external storage once per process, the device keeps it
        ShadowEnvironment.setExternalStorageDirectory(new File(platformConfig.tmpDirPath).getParentFile().toPath());
        context = RuntimeEnvironment.getApplication();
        // Files the tests create go here, so every protect, write and writePdf call resolves names
        // against this folder.
        dir = new File(context.getFilesDir(), "received");
        dir.mkdirs();

        // The launcher is run first. The device id is read from platformConfig.uniqueId only after
        // this, and the server approves that id.
        Robolectric.buildActivity(Launcher.class).setup();
        server.approveDevice(platformConfig.uniqueId);
        ServerSetting setting = Robolectric.buildActivity(ServerSetting.class).setup().get();
        ((EditText) setting.findViewById(R.id.txtServiveIP)).setText("127.0.0.1");
        ((EditText) setting.findViewById(R.id.txtServivePort)).setText(String.valueOf(port));
        // Clicking the set-server button starts the login screen. The captured Intent builds
        // LoginActivity, so a null from started here would throw.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                started(() -> setting.findViewById(R.id.btnSetServer).performClick())).setup().get();
        ((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("123456");
        // A successful login with the test credentials must start MainActivity. A toast instead
        // makes started return null and this test setup fails.
        Intent main = started(() -> login.findViewById(R.id.btnLogin).performClick());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /**
     * Runs after every test, including failed ones, so the next test's server can take a new port.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A file sealed at level 1 is handed over as another app would hand it. The viewer Intent's
     * filepath extra must point to decrypted plaintext.
     */
    @Test
    public void protectedFileOfTheUserOpensAndOneAboveHisLevelIsRefused() throws Exception {
        // For this 30-byte UTF-8 text (10 characters of 3 bytes each), protect writes a 48-byte
        // header plus 32 bytes of padded ciphertext: 80 bytes in all.
        File contract = protect(write("合同.txt", "甲方与乙方的合同正文"), 1);
        Intent viewer = openInApp(new Intent(Intent.ACTION_VIEW, Uri.fromFile(contract)));
        assertEquals(LOActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("甲方与乙方的合同正文", read(new File(viewer.getStringExtra("filepath"))));

        // his policy opens levels up to 2
        File secret = protect(write("机密.txt", "机密文件正文"), 3);
        // At level 3 the open is refused. openInApp returns null because started saw a toast
        // instead of a started screen.
        assertNull(openInApp(new Intent(Intent.ACTION_VIEW, Uri.fromFile(secret))));
        assertEquals(Content.getContent(context, Content.STAT_ERR_SECRET_LEVEL), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The PDF arrives by ACTION_SEND with EXTRA_STREAM, not ACTION_VIEW. The viewer must get a
     * byte-identical copy of it under its own path.
     */
    @Test
    public void fileSentByAnotherAppOpensInItsViewer() throws Exception {
        File pdf = writePdf("说明.pdf");
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
        Intent viewer = openInApp(send);
        assertEquals(PDFViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("说明.pdf", viewer.getStringExtra("name"));
        assertTrue(Arrays.equals(Files.readAllBytes(pdf.toPath()),
                Files.readAllBytes(new File(viewer.getStringExtra("path")).toPath())));
        // Building PDFViewActivity from the captured Intent checks that the copy renders. The page
        // count is polled because loading runs off the test thread.
        PDFView pdfView = Robolectric.buildActivity(PDFViewActivity.class, viewer).setup().get().findViewById(R.id.pdfView);
        assertTrue(pdfView.isShown());
        StartTest.waitFor(() -> pdfView.getPageCount() == 3);
    }

    /**
     * A zip, a 7z and a RAR archive each hold one top-level file and one file inside docs/. Each
     * archive must unpack both files, keeping the subfolder.
     */
    @Test
    public void zip7zAndRar5HoldingTwoFilesExtractBoth() throws Exception {
        File zip = new File(dir, "资料.zip");
        // ZipOutputStream writes the entry names as UTF-8, so the Chinese names survive unchanged.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"一.txt", "docs/二.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("内容" + name).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File sevenZ = new File(dir, "备份.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(sevenZ)) {
            for (String name : new String[]{"三.txt", "docs/四.txt"}) {
                byte[] data = ("内容" + name).getBytes(StandardCharsets.UTF_8);
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName(name);
                // The size is set before putArchiveEntry, to match the bytes written next.
                entry.setSize(data.length);
                out.putArchiveEntry(entry);
                out.write(data);
                out.closeArchiveEntry();
            }
        }

        // made by Debian's rar 7.01 (RAR5, stored): 五.txt and docs/六.txt; no Java library writes RAR
        File rar = new File(dir, "资料.rar");
        // getResourceAsStream resolves this name relative to the test class's package.
        try (InputStream in = getClass().getResourceAsStream("two-files.rar")) {
            Files.copy(in, rar.toPath());
        }

        for (File archive : new File[]{zip, sevenZ, rar}) {
            // Each archive opens in WeixinFileActivity with type Decompress. The path extra is the
            // folder the entries were extracted into.
            Intent browse = openInApp(new Intent(Intent.ACTION_VIEW, Uri.fromFile(archive)));
            assertEquals(WeixinFileActivity.class.getName(), browse.getComponent().getClassName());
            assertEquals("Decompress", browse.getStringExtra("type"));
            File out = new File(browse.getStringExtra("path"));
            // Expected names are chosen by the archive's identity, so each archive is checked only
            // against its own two entries.
            String[] names = archive == zip ? new String[]{"一.txt", "docs/二.txt"}
                    : archive == sevenZ ? new String[]{"三.txt", "docs/四.txt"} : new String[]{"五.txt", "docs/六.txt"};
            for (String name : names) {
                // Each file's content is "内容" plus its own entry name, so a file extracted under
                // the wrong name fails here.
                assertEquals("内容" + name, read(new File(out, name)));
            }
        }
    }

    /**
     * A two-row sheet with text cells and one numeric cell. Every value must appear as the whole
     * text of an HTML element.
     */
    @Test
    public void xlsShowsItsCellValuesInTheHtml() throws Exception {
        File xls = new File(dir, "人数.xls");
        try (HSSFWorkbook book = new HSSFWorkbook(); OutputStream out = new FileOutputStream(xls)) {
            HSSFSheet sheet = book.createSheet("部门");
            HSSFRow head = sheet.createRow(0);
            head.createCell(0).setCellValue("部门");
            head.createCell(1).setCellValue("人数");
            HSSFRow row = sheet.createRow(1);
            row.createCell(0).setCellValue("研发部");
            // Written as the number 42, not as text. The check below expects it shown as 42 with
            // no decimal part.
            row.createCell(1).setCellValue(42);
            book.write(out);
        }
        // as the office viewer entry (LOActivity) hands it on
        String html = shown(new Intent(context, DocViewerActivity.class).putExtra("Path", xls.getPath()));
        for (String value : new String[]{"部门", "人数", "研发部", "42"}) {
            // Matching ">value<" requires the value to be the complete text between tags, not a
            // substring of a longer cell.
            assertTrue(value, html.contains(">" + value + "<"));
        }
    }

    /**
     * A hand-built minimal xlsx with only the workbook, sharedStrings and one sheet part. This
     * lets the test control exactly how shared strings and numbers are encoded.
     */
    @Test
    public void xlsxShowsAStringAndADecimalCell() throws Exception {
        // as a spreadsheet program writes it: a shared string (t="s") and a number cell, then a
        // shared string of two formatted runs, which is one string, before a plain one
        File xlsx = new File(dir, "预算.xlsx");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(xlsx))) {
            // Shared string indices: 0 is 差旅费, 1 is the two runs 住宿 and 费, 2 is 餐费. A1 gives 差旅费
            // and B1 the number 1375.5. A2 and B2 give 住宿费 and 餐费.
            String[][] parts = {
                    {"xl/workbook.xml", "<workbook><sheets><sheet name=\"预算\"/></sheets></workbook>"},
                    {"xl/sharedStrings.xml", "<sst><si><t>差旅费</t></si>"
                            + "<si><r><t>住宿</t></r><r><rPr><b/></rPr><t>费</t></r></si><si><t>餐费</t></si></sst>"},
                    {"xl/worksheets/sheet1.xml", "<worksheet><dimension ref=\"A1:B2\"/><sheetData><row r=\"1\">"
                            + "<c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\"><v>1375.5</v></c></row><row r=\"2\">"
                            + "<c r=\"A2\" t=\"s\"><v>1</v></c><c r=\"B2\" t=\"s\"><v>2</v></c></row></sheetData></worksheet>"}};
            for (String[] part : parts) {
                out.putNextEntry(new ZipEntry(part[0]));
                out.write(part[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        String html = shown(new Intent(context, DocViewerActivity.class).putExtra("Path", xlsx.getPath()));
        // Adjacent td cells pin down both the value and its column: a numeric cell must print
        // 1375.5 as written.
        assertTrue(html, html.contains("<td>差旅费</td><td>1375.5</td>"));
        // Both runs of index 1 must be joined into one cell, and index 2 must map to the next
        // cell.
        assertTrue(html, html.contains("<td>住宿费</td><td>餐费</td>"));
    }

    @Test
    public void csvOpensAsASpreadsheetOfItsCells() throws Exception {
        // the file browser reads a CSV as GBK and hands on the workbook it makes of it
        File csv = new File(dir, "名单.csv");
        // Encoded as GBK with CRLF line ends, so a reader using another charset would not produce
        // these cells.
        Files.write(csv.toPath(), "部门,人数\r\n研发部,42\r\n".getBytes("GBK"));
        // The browser's Intent targets LOActivity. LOActivity then starts the viewer screen that
        // started captures and shown opens.
        Intent office = FileBrowserCommnon.getFileIntent(context, csv.getPath());
        String html = shown(started(() -> Robolectric.buildActivity(LOActivity.class, office).setup()));
        for (String value : new String[]{"部门", "人数", "研发部", "42"}) {
            assertTrue(html, html.contains(">" + value + "<"));
        }
    }

    /**
     * Both files are protected with the same password. Each viewer must first show the password
     * dialog, keep it open with a visible tip on a wrong password, and render once the right one
     * is entered.
     */
    @Test
    public void encryptedXlsAndDocxAskTheirPasswordRefuseAWrongOneAndShowWithTheRightOne() throws Exception {
        File xls = new File(dir, "工资.xls");
        // POI reads this thread-local password when writing an HSSF workbook, so the xls is
        // written encrypted.
        Biff8EncryptionKey.setCurrentUserPassword("pass1234");
        try (HSSFWorkbook book = new HSSFWorkbook(); OutputStream out = new FileOutputStream(xls)) {
            book.createSheet("工资").createRow(0).createCell(0).setCellValue("基本工资");
            book.write(out);
        } finally {
            // Cleared in finally so later POI work on this thread is not encrypted or decrypted
            // with this password.
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        // a docx encrypted as current office programs do it (agile), of a real one's size (POI
        // decrypts an agile package under 4096 bytes wrongly)
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(plain)) {
            // Level 0 stores the entry uncompressed. Together with 2000 repetitions (4000
            // characters, 12000 UTF-8 bytes) this keeps the package well above the 4096 bytes
            // named in the comment above.
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<w:document xmlns:w=\"urn:w\"><w:body><w:p><w:r><w:t>保密协议</w:t></w:r></w:p><w:p><w:r><w:t>"
                    + "甲方".repeat(2000) + "</w:t></w:r></w:p></w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        File docx = new File(dir, "协议.docx");
        // confirmPassword sets the password. getDataStream then writes the encrypted package into
        // the POIFS filesystem, and that stream must be closed before writeFilesystem saves it.
        Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
        encryptor.confirmPassword("pass1234");
        try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream out = new FileOutputStream(docx)) {
            try (OutputStream data = encryptor.getDataStream(fs)) {
                data.write(plain.toByteArray());
            }
            fs.writeFilesystem(out);
        }
        // Each pair is a path and the text its rendering must contain. The xls text is bracketed
        // by > and < to match a whole cell.
        for (String[] file : new String[][] {{xls.getPath(), ">基本工资<"}, {docx.getPath(), "保密协议"}}) {
            Robolectric.buildActivity(DocViewerActivity.class,
                    new Intent(context, DocViewerActivity.class).putExtra("Path", file[0])).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText password = dialog.findViewById(R.id.etxtPasswordfile);
            View agree = dialog.findViewById(R.id.btn_pwdfile_agree);
            password.setText("wrong");
            agree.performClick();
            // A wrong password leaves the dialog up and shows the tip, so started is not used
            // here.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_pwd_tip).getVisibility());

            password.setText("pass1234");
            // The right password starts a viewer screen, which shown builds and reads.
            String html = shown(started(agree::performClick));
            assertTrue(html, html.contains(file[1]));
        }
    }

    @Test
    public void textFilePagesForward() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            text.append("第").append(i).append("行\n");
        }
        File txt = write("日志.txt", text.toString());
        Intent intent = new Intent(context, BookActivity.class)
                .putExtra("path", txt.getPath()).putExtra("name", txt.getName());
        BookActivity book = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        // The first child of the content frame is expected to be the page widget itself.
        View page = ((ViewGroup) book.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(page instanceof PageWidget);

        // 19 lines a page on the 320x470 screen: 40 lines are three pages
        ShadowToast.reset();
        tapBottomRight(page);
        tapBottomRight(page);
        // Two forward turns, from page 1 to 3, raise no toast.
        assertNull(ShadowToast.getLatestToast());
        tapBottomRight(page);
        // The third turn finds no page after the third.
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageAndPdfOpenWithTheWatermarkOfThePolicy() throws Exception {
        File png = new File(dir, "照片.png");
        // A 60x40 solid blue PNG, enough for the image viewer to decode.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent image = FileBrowserCommnon.getFileIntent(context, png.getPath());
        assertEquals(MyImageViewer.class.getName(), image.getComponent().getClassName());
        MyImageViewer imageViewer = Robolectric.buildActivity(MyImageViewer.class, image).setup().get();
        Set<String> labels = watermark(imageViewer);
        assertTrue(labels.toString(), labels.contains(WATERMARK) && labels.contains("张三"));

        // a policy whose watermark leaves the user's name out
        platformConfig.screenWaterMarkUsedName = false;
        try {
            // A fresh Intent and a fresh activity, so the watermark is built under the changed
            // setting.
            image = FileBrowserCommnon.getFileIntent(context, png.getPath());
            labels = watermark(Robolectric.buildActivity(MyImageViewer.class, image).setup().get());
            assertTrue(labels.toString(), labels.contains(WATERMARK) && !labels.contains("张三"));
        } finally {
            platformConfig.screenWaterMarkUsedName = true;
        }

        Intent pdf = FileBrowserCommnon.getFileIntent(context, writePdf("手册.pdf").getPath());
        assertEquals(PDFViewActivity.class.getName(), pdf.getComponent().getClassName());
        PDFViewActivity pdfViewer = Robolectric.buildActivity(PDFViewActivity.class, pdf).setup().get();
        labels = watermark(pdfViewer);
        assertTrue(labels.toString(), labels.contains(WATERMARK) && labels.contains("张三"));
    }

    @Test
    public void textViewerWatermarkHoldsThePolicysKeywordAndName() throws Exception {
        File txt = write("通知.txt", "本周五下午开会");
        BookActivity book = Robolectric.buildActivity(BookActivity.class, new Intent(context, BookActivity.class)
                .putExtra("path", txt.getPath()).putExtra("name", txt.getName())).setup().get();
        String drawn = String.join("|", watermark(book));
        assertTrue(drawn, drawn.contains(WATERMARK) && drawn.contains("张三"));
    }

    @Test
    public void documentReaderRefusesWhenTheLicenceDeadlineHasPassed() {
        // the stand-in server grants the reader no licence
        assertEquals("", PlatformApp.mstrDeadline);
        assertFalse(FileBrowserCommnon.isOpenTbsFile());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Zero is set on miTotalNum while the deadline cases run.
            PlatformApp.miTotalNum = 0;
            // Formatted in the same yyyy-MM-dd HH:mm:ss pattern the check is given: now plus
            // 86400000 ms, which is one day.
            PlatformApp.mstrDeadline = format.format(new Date(System.currentTimeMillis() + 86400000L));
            assertTrue(FileBrowserCommnon.isOpenTbsFile());
            // valid up to one day after the deadline
            PlatformApp.mstrDeadline = format.format(new Date(System.currentTimeMillis() - 2 * 86400000L));
            assertFalse(FileBrowserCommnon.isOpenTbsFile());
        } finally {
            PlatformApp.mstrDeadline = "";
            PlatformApp.miTotalNum = -1;
        }
    }

    @Test
    public void encryptedPptFromAnotherAppOpensWithItsPassword() throws Exception {
        File ppt = new File(dir, "汇报.ppt");
        // HSLF writes encrypted under the same thread-local password as HSSF, and the password is
        // cleared again in finally.
        Biff8EncryptionKey.setCurrentUserPassword("pass1234");
        try (HSLFSlideShow show = new HSLFSlideShow(); OutputStream out = new FileOutputStream(ppt)) {
            show.createSlide().createTextBox().setText("季度汇报");
            show.write(out);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        // openInApp here yields the Intent for OpenTbsFileActivity, which is built next with a
        // controller so its configuration can be changed.
        Intent asks = openInApp(new Intent(Intent.ACTION_VIEW, Uri.fromFile(ppt)));
        ActivityController<OpenTbsFileActivity> reader = Robolectric.buildActivity(OpenTbsFileActivity.class, asks).setup();
        // turning the device keeps the screen, its reader sized below the title bar
        Configuration turned = new Configuration(reader.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The dialog is fetched only after the change, so the password is typed into the dialog
        // that remains on screen.
        reader.configurationChange(turned);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etxtPasswordfile)).setText("pass1234");
        // the decrypted copy goes to the office viewer entry, which has no viewer for slides
        Intent office = started(dialog.findViewById(R.id.btn_pwdfile_agree)::performClick);
        View shown = ((ViewGroup) Robolectric.buildActivity(LOActivity.class, office).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The whole text is compared: the file name, a blank line, then the no-preview notice.
        assertEquals("汇报.ppt\n\n该类型文件暂不支持预览", ((TextView) shown).getText().toString());
    }

    /**
     * Another app hands the file over: the receiving screen, the launcher (logged in, it goes back
     * to the opening), the opening screen. Returns the viewer it starts, null when it refuses.
     */
    private Intent openInApp(Intent fromOtherApp) throws InterruptedException {
        // Three hops, each built from the Intent the previous hop started.
        Intent launch = started(() -> Robolectric.buildActivity(OpenFileActivity.class, fromOtherApp).setup());
        Intent open = started(() -> Robolectric.buildActivity(Launcher.class, launch).setup());
        // A logged-in launcher must send control back to OpenFileActivity and not to the login
        // screen.
        assertEquals(OpenFileActivity.class.getName(), open.getComponent().getClassName());
        // The last hop's start is the viewer. A refusal shows a toast, so this returns null.
        return started(() -> Robolectric.buildActivity(OpenFileActivity.class, open).setup());
    }

    /** Does the step and returns the screen it starts (the screens work on their own threads), null after a toast. */
    private static Intent started(Runnable step) throws InterruptedException {
        // Starts and toasts are cleared before the step. Otherwise an earlier start or toast would
        // end the wait at once and be returned.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        ShadowToast.reset();
        step.run();
        // Polls until either a start or a toast appears, since the screens work on their own
        // threads.
        StartTest.waitFor(() -> app.peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        // Null when only a toast appeared.
        return app.getNextStartedActivity();
    }

    /** Opens the office viewer and returns the HTML page it shows. */
    private static String shown(Intent viewer) throws Exception {
        // Builds DocViewerActivity from the given Intent and keeps its WebView to watch what it
        // loads.
        WebView web = Robolectric.buildActivity(DocViewerActivity.class, viewer).setup().get().findViewById(R.id.webView1);
        // Waits until the page URL has been published and is also the URL the WebView last loaded.
        // Checking only one of the two could read an earlier or unfinished page.
        StartTest.waitFor(() -> ViewerConstant.getHtmlUrl() != null
                && ViewerConstant.getHtmlUrl().equals(shadowOf(web).getLastLoadedUrl()));
        // The URL's path is a local file, read back as UTF-8.
        return read(new File(Uri.parse(ViewerConstant.getHtmlUrl()).getPath()));
    }

    /** The texts the watermark draws: a watermark background in the screen, or a watermark window over it. */
    private static Set<String> watermark(Activity activity) {
        Set<String> labels = new LinkedHashSet<>();
        // A Canvas that records every text it is asked to draw, as plain or along a path, and
        // draws nothing. The bitmap only gives it a size.
        Canvas recorder = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }

            @Override
            public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
                labels.add(text);
            }
        };
        // Watermarks added as windows are drawn from the views the shadow window manager holds for
        // this activity.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (window instanceof WaterMarkView) {
                window.draw(recorder);
            }
        }
        // Watermarks used as backgrounds are found by searching the whole decor view tree.
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view.getBackground() instanceof WaterMarkBg) {
                // The background is given the recorder's 400x400 area before drawing, so it has
                // bounds to lay its text over.
                view.getBackground().setBounds(0, 0, 400, 400);
                view.getBackground().draw(recorder);
            }
        }
        // Repeated tiles of the same text collapse to one entry, in first-drawn order.
        return labels;
    }

    /**
     * Collects the view and all its descendants, depth first, parent before children.
     */
    private static Set<View> views(View view) {
        Set<View> all = new LinkedHashSet<>();
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    private static void tapBottomRight(View page) {
        // Both events share the down time `now`. The up event comes 50 ms later.
        long now = SystemClock.uptimeMillis();
        float x = page.getWidth() - 10, y = page.getHeight() - 10;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lifting 100 px to the left of where the press began makes the tap a short leftward drag
        // that ends near the right edge.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x - 100, y, 0));
    }

    private File write(String name, String text) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Encrypts the file in place as a protected document of the user at this secret level, under
     * the company key of his policy (the engine's file layout: stubs/com/jalbero/lddf.java).
     */
    private static File protect(File file, int level) throws Exception {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        // The AES-128 key is the first 16 of the 32 SHA-256 bytes of KEY.
        byte[] key = Arrays.copyOf(sha256.digest(KEY.getBytes(StandardCharsets.UTF_8)), 16);
        // The first 8 bytes of the key's own SHA-256, stored in the header.
        byte[] check = Arrays.copyOf(sha256.digest(key), 8);
        byte[] iv = new byte[16];
        // A fixed IV of sixteen 7s, also stored in the header.
        Arrays.fill(iv, (byte) 7);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // The header is 48 bytes: 4 for LDDF, 5 ints of 4 bytes (20), 8 check bytes and 16 IV
        // bytes. The ints are 1, the level, USER_ID, 10 and KEY_ID, big-endian, as ByteBuffer
        // writes them by default.
        ByteBuffer header = ByteBuffer.allocate(48).put("LDDF".getBytes(StandardCharsets.US_ASCII))
                .putInt(1).putInt(level).putInt(USER_ID).putInt(10).putInt(KEY_ID).put(check).put(iv);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array());
        // PKCS5 padding rounds the ciphertext up to the next multiple of 16 bytes, and adds a full
        // block when the length is already a multiple.
        out.write(cipher.doFinal(Files.readAllBytes(file.toPath())));
        // The plaintext is overwritten, so the returned File is the same object, now sealed.
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** A PDF of three pages. */
    private File writePdf(String name) throws IOException {
        File file = new File(dir, name);
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                // Three pages of 200x100 points, matching the page count the PDF test waits for.
                pdf.addPage(new PDPage(new PDRectangle(200, 100)));
            }
            pdf.save(file);
        }
        return file;
    }
}
