package com.jalbero.mobileplatform.filebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.ActionMode;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.ImportFileActivity;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.aloneApproval.tbs.FileDisplayActivity;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.StartTest;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.standin.ManagementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The privacy zone's files: browse, folders, import and export, search, pick, files from other apps, WeChat files. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    /**
     * Started on port 0 so a free port is picked, and stopped after every test in stopServer.
     */
    private ManagementServer server;
    private Application app;

    /** zhangsan (whose policy allows export) logs in through the start screens (StartTest.logIn); the zone is opened then. */
    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ManagementServer();
        server.start(0);
        // The policy is changed before login, so the policy the app receives at login already
        // allows export; the import/export test depends on the export menu entry being visible.
        server.changePolicy("zhangsan", "p2", p -> p.exportFile = true);
        // 每个测试从空的私密空间开始
        PlatformUtils.deletePath(platformConfig.privacyRootDir);
        StartTest.logIn(server);
        // Fails at once if login left the zone unopened, since every test reads or writes through
        // platformConfig.pFs.
        assertTrue(platformConfig.fsReady);
        // Each call pops one started intent, so the loop body stays empty and the loop ends once
        // the queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // 登录途中启动的界面不计
        }
        // Clears toasts from login so getTextOfLatestToast reports only toasts raised by the test
        // itself.
        ShadowToast.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup() drives the activity through create, start and resume, so the returned browser has
     * already filled its list.
     */
    private static FileBrowser browse(Intent intent) {
        return Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
    }

    /** The names the browser lists now. */
    private static List<String> names(FileBrowser browser) {
        List<String> names = new ArrayList<>();
        // Each adapter item is a map whose "fileItem" entry is the row's displayed name; the
        // result keeps the adapter's order.
        for (HashMap<String, Object> item : browser.adapter.getList()) {
            names.add((String) item.get("fileItem"));
        }
        return names;
    }

    /**
     * Asserting here, with the current listing in the message, makes a missing row fail with a
     * readable message instead of passing index -1 on to the list.
     */
    private static int position(FileBrowser browser, String name) {
        int i = names(browser).indexOf(name);
        assertTrue(name + " not listed in " + names(browser), i >= 0);
        return i;
    }

    /** Taps a row of the browser's list. */
    private static void tap(FileBrowser browser, String name) {
        int i = position(browser, name);
        ListView list = browser.findViewById(R.id.listView);
        // A fresh row view is passed with the position as both position and id, which reaches the
        // list's item-click listener just as a real tap does.
        list.performItemClick(browser.adapter.getView(i, null, list), i, i);
    }

    /** Ticks a row's check box, which starts the selection mode. */
    private static void check(FileBrowser browser, String name) {
        int i = position(browser, name);
        ListView list = browser.findViewById(R.id.listView);
        // The adapter stores its ViewHolder in the row's tag, and clicking its check box goes
        // through the same listener as a user tick.
        View row = browser.adapter.getView(i, null, list);
        ((FileListAdapter.ViewHolder) row.getTag()).cb.performClick();
        assertNotNull(browser.getActionMode());
    }

    /** Picks an entry of the selection mode's menu. */
    private static void act(FileBrowser browser, int itemId) {
        ActionMode mode = browser.getActionMode();
        // Calls the selection-mode callback directly with the entry looked up in the mode's own
        // menu, skipping the action bar view.
        browser.adapter.callback.onActionItemClicked(mode, mode.getMenu().findItem(itemId));
    }

    /**
     * Scans the shown dialogs from newest to oldest, so a later dialog of another type does not
     * hide the one asked for; for example, a progress dialog shown after the file picker still
     * lets shown(SelectFileDialog.class) return the picker.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) return type.cast(dialogs.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The on-disk folder of the zone (the user's raw folder). */
    private static File rawDir() {
        // Tests compare against this folder to check that the zone keeps its entries under encoded
        // names here.
        return new File(platformConfig.privacyRootDir + "/zhangsan/.fs");
    }

    /**
     * Writes the plain bytes to a cache file, encrypts that file to the given zone path (a return
     * of 0 is taken as success), then deletes the plain copy. Tests that need nested folders
     * create them first through their encoded paths.
     */
    private static void putInZone(byte[] content, String zonePath) throws IOException {
        File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.tmp");
        Files.write(plain.toPath(), content);
        assertEquals(0, PrivacyZone.jniEncryptFile(platformConfig.pFs, plain.toString(), zonePath));
        plain.delete();
    }

    /**
     * Appends 3000 filler bytes to the UTF-8 text, where byte i is (byte) (i * 31); for example, i
     * = 10 gives 310, which truncates to 54. The content is therefore larger than the text and not
     * plain text, so byte-for-byte checks catch truncation or a wrong decode.
     */
    private static byte[] content(String text) {
        byte[] head = text.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = Arrays.copyOf(head, head.length + 3000);
        for (int i = head.length; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        return bytes;
    }

    /**
     * A new folder appears in the list and exists on disk only under its encoded name, directly
     * inside the raw folder; renaming and deleting both go through the selection mode.
     */
    @Test
    public void folderMadeInTheZoneListsRenamesAndDeletes() throws Exception {
        FileBrowser browser = browse(new Intent());
        assertTrue(names(browser).containsAll(Arrays.asList("文档", "常用")));

        shadowOf(browser).clickMenuItem(R.id.file_new_folder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtInput)).setText("项目");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("新建文件夹成功", ShadowToast.getTextOfLatestToast());
        assertTrue(names(browser).contains("项目"));
        // jniEncode maps a zone path to its on-disk path. The next lines check that this path's
        // parent is the raw folder and that no folder with the plain name was created there.
        File onDisk = new File(PrivacyZone.jniEncode(platformConfig.pFs, "/项目"));
        assertTrue(onDisk.isDirectory());
        assertEquals(rawDir().getCanonicalFile(), onDisk.getParentFile().getCanonicalFile());
        assertFalse(new File(rawDir(), "项目").exists());

        check(browser, "项目");
        act(browser, R.id.menu_rename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = rename.findViewById(R.id.edtInput);
        assertEquals("项目", name.getText().toString());
        name.setText("项目归档");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(names(browser).contains("项目归档"));
        assertFalse(names(browser).contains("项目"));

        check(browser, "项目归档");
        act(browser, R.id.menu_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work before the toast and the list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertFalse(names(browser).contains("项目归档"));
        assertFalse(new File(PrivacyZone.jniEncode(platformConfig.pFs, "/项目归档")).exists());
    }

    @Test
    public void importedFileIsStoredEncodedAndExportsBackByteForByte() throws Exception {
        byte[] plain = content("季度报告：营收与成本");
        File outside = new File(Environment.getExternalStorageDirectory(), "报告.txt");
        Files.write(outside.toPath(), plain);
        FileBrowser browser = browse(new Intent());

        shadowOf(browser).clickMenuItem(R.id.file_import);
        SelectFileDialog picker = shown(SelectFileDialog.class);
        ListView files = picker.findViewById(R.id.lv);
        int i = 0;
        while (!"报告.txt".equals(((HashMap<?, ?>) files.getItemAtPosition(i)).get("fileItem"))) i++;
        files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
        picker.findViewById(R.id.btn_OK).performClick();
        // The import finishes asynchronously, so the test polls until the new name is listed.
        StartTest.waitFor(() -> names(browser).contains("报告.txt"));

        byte[] stored = Files.readAllBytes(new File(PrivacyZone.jniEncode(platformConfig.pFs, "/报告.txt")).toPath());
        // Expects the stored file to start with these four ASCII bytes, to be exactly 16 bytes
        // longer than the plain content, and not to contain the first 20 plain bytes. ISO-8859-1
        // maps each byte to one char, so the substring search works as a byte search.
        assertEquals("TRZ1", new String(stored, 0, 4, StandardCharsets.US_ASCII));
        assertEquals(plain.length + 16, stored.length);
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains(
                new String(plain, 0, 20, StandardCharsets.ISO_8859_1)));

        check(browser, "报告.txt");
        // Visible only because the policy set in logIn allows export.
        assertTrue(browser.getActionMode().getMenu().findItem(R.id.menu_export).isVisible());
        act(browser, R.id.menu_export);
        SelectFileDialog target = shown(SelectFileDialog.class);
        // Confirming without navigating exports into the folder the picker opens on; the expected
        // path shows that folder to be the external storage root.
        target.findViewById(R.id.btn_OK).performClick();
        StartTest.waitFor(() -> !target.isShowing());
        // 设备上已有同名文件，导出的文件名加 -1
        File exported = new File(Environment.getExternalStorageDirectory(), "报告-1.txt");
        assertArrayEquals(plain, Files.readAllBytes(exported.toPath()));
    }

    @Test
    public void searchFindsAFileTwoFoldersDeepAndRemembersTheQuery() throws Exception {
        // Creating the encoded path of a nested folder makes both zone folders directly on disk.
        assertTrue(new File(PrivacyZone.jniEncode(platformConfig.pFs, "/资料/财务")).mkdirs());
        putInZone(content("预算"), "/资料/财务/季度预算.xlsx");
        putInZone(content("纪要"), "/资料/会议纪要.docx");
        FileBrowser browser = browse(new Intent());
        shadowOf(browser).clickMenuItem(R.id.file_search);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(FileSearch.class.getName(), intent.getComponent().getClassName());

        FileSearch search = Robolectric.buildActivity(FileSearch.class, intent).setup().get();
        search.searchInput.setText("预算");
        // Fires the keyboard's search action, which starts the search just as the search key
        // would.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartTest.waitFor(() -> search.listView.getVisibility() == View.VISIBLE);
        // Only the nested file matches; the other file in the same tree does not contain the
        // query.
        assertEquals(1, search.listView.getAdapter().getCount());
        View row = search.listView.getAdapter().getView(0, null, search.listView);
        assertEquals("季度预算.xlsx", ((TextView) row.findViewById(R.id.explorer_filenme)).getText().toString());
        // The second text of the row shows the file's full zone path, not just its folder.
        assertEquals("/资料/财务/季度预算.xlsx", ((TextView) row.findViewById(R.id.explorer_resMeta)).getText().toString());
        search.listView.performItemClick(row, 0, 0);
        StartTest.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(FileDisplayActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        SharedPreferences history = app.getSharedPreferences("histroy_filesearch", Activity.MODE_PRIVATE);
        // The query is stored followed by '#'. A freshly built search screen then offers it as the
        // first completion of the input.
        assertEquals("预算#", history.getString("history", ""));
        FileSearch again = Robolectric.buildActivity(FileSearch.class, intent).setup().get();
        assertEquals("预算", again.searchInput.getAdapter().getItem(0));
    }

    @Test
    public void aFileCopiedOntoOneOfTheSameNameReplacesItWhenTheUserSaysSo() throws Exception {
        byte[] newer = content("报告第二版");
        putInZone(content("报告第一版"), "/文档/报告.txt");
        putInZone(newer, "/报告.txt");
        FileBrowser browser = browse(new Intent());
        check(browser, "报告.txt");
        act(browser, R.id.menu_copy);
        tap(browser, "文档");
        // Clearing old dialogs lets the wait below notice only the dialog that the copy opens.
        ShadowDialog.reset();
        // Pastes into the folder that is open now, which is the one tapped just before.
        shadowOf(browser).clickMenuItem(R.id.action_copy_OK);
        // the copy finds 报告.txt there and asks; the user replaces it
        StartTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTest.waitFor(() -> "复制操作成功".equals(ShadowToast.getTextOfLatestToast()));

        File copy = new File(app.getCacheDir(), "copy.txt");
        // Decrypting the target and comparing it with the second content proves that the copied
        // file replaced the older one.
        assertEquals(0, PrivacyZone.jniDecryptFile(platformConfig.pFs, "/文档/报告.txt", copy.toString()));
        assertArrayEquals(newer, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aPolicyThatAllowsEditingShowsTheShareButtonOnEncryptedFiles() throws Exception {
        // zhangsan's policy: rights 0x02, edit encrypted files
        new File(PrivacyZone.jniEncode(platformConfig.pFs, "/加密文件")).mkdirs();
        putInZone(content("方案"), "/加密文件/方案.docx");
        FileBrowser browser = browse(new Intent());
        tap(browser, "加密文件");
        ListView list = browser.findViewById(R.id.listView);
        View row = browser.adapter.getView(position(browser, "方案.docx"), null, list);
        // The share button is shown on a file inside this folder because of the policy described
        // above.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnShare).getVisibility());
    }

    @Test
    public void pickingAZoneFileReturnsAContentUriThatReadsThePlainBytes() throws Exception {
        byte[] plain = content("采购合同");
        putInZone(plain, "/文档/合同.pdf");
        // CHOOSE_FILE makes tapping a file end the browser with a result instead of opening the
        // file.
        FileBrowser browser = browse(new Intent().putExtra("OPT_TYPE", "CHOOSE_FILE"));
        tap(browser, "文档");
        tap(browser, "合同.pdf");
        StartTest.waitFor(browser::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        Uri uri = shadowOf(browser).getResultIntent().getData();
        // The Uri holds only the file name under the browser's content authority, not the folder
        // it came from.
        assertEquals("content://com.jalbero.mobileplatform.filebrowser.content/合同.pdf", uri.toString());
        // 不关闭：Robolectric 关闭 ParcelFileDescriptor 需要 JVM 开放 java.io（见 contentUriShared…）
        InputStream in = app.getContentResolver().openInputStream(uri);
        // Reading through the content resolver must yield the decrypted bytes, not the encoded
        // ones.
        assertArrayEquals(plain, in.readAllBytes());
    }

    @Test
    public void fileSharedFromAnotherAppLandsInTheZone() throws Exception {
        byte[] plain = content("年度总结");
        File shared = new File(Environment.getExternalStorageDirectory(), "Download/年度总结.docx");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), plain);
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

        // 导入界面把文件交给启动界面，已登录时回到导入界面，再转到文件浏览器选择位置
        ImportFileActivity received = Robolectric.buildActivity(ImportFileActivity.class, share).setup().get();
        // Each hop is checked and then built by hand, because Robolectric records started
        // activities but does not launch them.
        Intent out = shadowOf(received).getNextStartedActivity();
        assertEquals(Launcher.ACTION_OUT_OPT, out.getAction());
        Activity launcher = Robolectric.buildActivity(Launcher.class, out).setup().get();
        Intent resume = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ImportFileActivity.class.getName(), resume.getComponent().getClassName());
        ImportFileActivity importer = Robolectric.buildActivity(ImportFileActivity.class, resume).setup().get();
        Intent choose = shadowOf(importer).getNextStartedActivity();
        assertEquals("IMPORT", choose.getStringExtra("OPT_TYPE"));
        // The file's outside path is handed on unchanged, so the browser imports from where the
        // other app shared it.
        assertEquals(shared.getPath(), choose.getStringExtra("ImportFliePath"));

        FileBrowser browser = browse(choose);
        // Saves into the folder that is open, the zone root, which is where the decryption below
        // reads from.
        shadowOf(browser).clickMenuItem(R.id.action_save_file_OK);
        StartTest.waitFor(browser::isFinishing);
        assertEquals("导入文件成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(plain, PrivacyZone.jniDecryptToBuffer(platformConfig.pFs, "/年度总结.docx"));
        // After the import the browser starts another browser; opening it shows that the new file
        // is listed.
        FileBrowser reopened = browse(shadowOf(browser).getNextStartedActivity());
        assertTrue(names(reopened).contains("年度总结.docx"));
    }

    /** Another app's files, shared as content:// Uris (as a file manager or mail app does). */
    public static class OtherAppFiles extends ContentProvider {
        /**
         * Set by the test before the provider is registered; each Uri's last path segment names a
         * file in this folder.
         */
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row whose display name is the Uri's last segment, whatever projection or
            // selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the named file read-only, which is all the importer needs to copy its stream.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A content:// Uri shared with ACTION_SEND comes in EXTRA_STREAM (the intent has no data): the
     * stream is copied to the temporary folder (which login empties) and handed on for import.
     */
    @Test
    public void fileSharedAsAContentUriIsCopiedFromItsStream() throws Exception {
        // ImportFileActivity 关闭 ParcelFileDescriptor：Robolectric 为此需要 JVM 参数 --add-opens java.base/java.io=ALL-UNNAMED
        assumeTrue("JVM does not open java.io", FileDescriptor.class.getDeclaredField("fd").trySetAccessible());
        byte[] plain = content("年度总结");
        OtherAppFiles.dir = new File(app.getFilesDir(), "other-app");
        OtherAppFiles.dir.mkdirs();
        Files.write(new File(OtherAppFiles.dir, "年度总结.docx").toPath(), plain);
        // Registers the provider under the authority used by the Uri below, so the resolver can
        // route it.
        Robolectric.setupContentProvider(OtherAppFiles.class, "com.example.other.files");
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.other.files/年度总结.docx"));

        ImportFileActivity received = Robolectric.buildActivity(ImportFileActivity.class, share).setup().get();
        // Only the first hop is followed; by then the importer has copied the stream to the
        // temporary folder under the provider's display name.
        assertEquals(Launcher.ACTION_OUT_OPT, shadowOf(received).getNextStartedActivity().getAction());
        assertEquals(platformConfig.tmpDataPath + "/年度总结.docx", platformConfig.g_szPathFile);
        assertArrayEquals(plain, Files.readAllBytes(new File(platformConfig.g_szPathFile).toPath()));
    }

    @Test
    public void weChatListShowsTheFilesPlacedInItsFolders() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        File download = new File(sd, "tencent/MicroMsg/Download");
        File appData = new File(sd, "Android/data/com.tencent.mm/MicroMsg/Download");
        // && stops at the first failure, and the extra subfolder lets the row count show that
        // folders are not listed.
        assertTrue(download.mkdirs() && appData.mkdirs() && new File(download, "子目录").mkdir());
        File minutes = new File(download, "会议纪要.docx");
        File quote = new File(appData, "报价单.xlsx");
        Files.write(minutes.toPath(), content("纪要"));
        Files.write(quote.toPath(), content("报价"));
        minutes.setLastModified(1_700_000_000_000L);
        // The second file is modified 600000 ms (ten minutes) after the first and is expected
        // first in the list below, so the list is checked to be newest first.
        quote.setLastModified(1_700_000_600_000L);

        FileBrowser browser = browse(new Intent());
        tap(browser, "常用");
        tap(browser, "微信");
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(WeixinFileActivity.class.getName(), intent.getComponent().getClassName());

        WeixinFileActivity weixin = Robolectric.buildActivity(WeixinFileActivity.class, intent).setup().get();
        ListView list = weixin.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.file_name)).getText().toString());
        }
        assertEquals(Arrays.asList("报价单.xlsx", "会议纪要.docx"), shown);
        // With files listed, the empty-state view must be hidden.
        assertEquals(View.GONE, weixin.findViewById(R.id.viewEempty).getVisibility());
    }

    @Test
    public void emptyOrExistingFolderNameIsRefused() throws Exception {
        FileBrowser browser = browse(new Intent());
        List<String> before = names(browser);
        shadowOf(browser).clickMenuItem(R.id.file_new_folder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = dialog.findViewById(R.id.edtInput);

        // A name of only spaces counts as empty: the prompt toast is shown and the dialog stays
        // open.
        input.setText("   ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A name that already exists fails with the failure toast and leaves the dialog open and
        // the listing unchanged.
        input.setText("文档");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("新建文件夹失败", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(before, names(browser));
    }

}
