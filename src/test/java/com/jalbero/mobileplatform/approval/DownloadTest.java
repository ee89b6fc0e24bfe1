/*
 * Covers approval file transfer against a ManagementServer and an FtpStandIn that serves a
 * temporary folder. Downloads are queued on the app's waiting list and started with downloadFile.
 * Each test waits until the file reaches the finished list or the task reaches an error state. It
 * then checks the local file, the last broadcast, and the task and file rows in the download
 * database. Other tests drive the Downloads tab's FileListFragment to delete and open files, and
 * upload a file through uploadFile, using upload information framed as raw bytes.
 */
package com.jalbero.mobileplatform.approval;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.StartTest;
import com.jalbero.mobileplatform.approval.entity.ApplyFileDetail;
import com.jalbero.mobileplatform.approval.entity.RespUploadFile;
import com.jalbero.mobileplatform.approval.fragment.FileListFragment;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.DownloadDBHelper;
import com.jalbero.mobileplatform.util.FTPUtils;
import com.jalbero.standin.FtpStandIn;
import com.jalbero.standin.ManagementData;
import com.jalbero.standin.ManagementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Approval files: the download queue over FTP, the Downloads tab, the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * JUnit deletes this folder after each test, along with the FTP folder and the upload source
     * file made in it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ManagementServer server;
    private FtpStandIn ftp;
    private File served;
    private PlatformApp app;

    @Before
    public void start() throws Exception {
        server = new ManagementServer();
        server.start(0);
        // The FTP server serves this folder; the helpers write served files into it, and uploads
        // land in it.
        served = tmp.newFolder("ftp");
        ftp = FtpStandIn.startFor(server, served);
        StartTest.logIn(server);
        app = (PlatformApp) RuntimeEnvironment.getApplication();
        // These lists are static fields of PlatformApp, so they are emptied here so that entries
        // from earlier tests are not counted.
        PlatformApp.listWaitDownload.clear();
        PlatformApp.listFinishDownload.clear();
    }

    @After
    public void stop() {
        ftp.stop();
        server.stop();
    }

    /** The server knows the request's file under path. */
    private void serve(String guid, String path) {
        // The server record ties the request guid to a path relative to the FTP folder.
        server.changeData(data -> {
            ManagementData.DownloadFile f = new ManagementData.DownloadFile();
            f.applyGuid = guid;
            f.path = path;
            data.files.add(f);
        });
    }

    /** The approver queues the download of the request's file. */
    private ApplyFileDetail queue(String guid, String fileName) {
        ApplyFileDetail detail = new ApplyFileDetail();
        // State 0 is the starting state; the error test later expects downloadFile to move it to
        // the file-not-found code.
        detail.setDownloadState(0);
        detail.setApprovalType((byte) 1);
        detail.setApplyGuid(guid);
        detail.setApplyUserName("lisi");
        detail.setApplyDate("2024-05-06 10:00:00");
        detail.setFileName(fileName);
        // The detail goes on the waiting list before the transfer starts, because the tests expect
        // that list to empty once the file lands and to keep the task on error.
        app.getListWaitDownload().add(detail);
        app.downloadFile(detail);
        return detail;
    }

    /**
     * Writes report.txt with the given UTF-8 content, serves it under one fixed guid, queues it,
     * and returns the first finished entry.
     */
    private ApplyFileDetail downloaded(String content) throws Exception {
        Files.write(new File(served, "report.txt").toPath(), content.getBytes("UTF-8"));
        serve("{6B29FC40-CA47-1067-B31D-00DD010662DA}", "report.txt");
        queue("{6B29FC40-CA47-1067-B31D-00DD010662DA}", "report.txt");
        StartTest.waitFor(() -> !app.getListFinishDownload().isEmpty());
        return app.getListFinishDownload().get(0);
    }

    /** The column of the download_db rows of table for guid, one value per row. */
    private List<String> rows(String table, String column, String guid) {
        List<String> values = new ArrayList<>();
        // A separate helper on the same database name and version reads what the app wrote.
        SQLiteDatabase db = new DownloadDBHelper(app, PlatformApp.DB_NAME_DOWNLOAD, null,
                PlatformApp.DB_VERSION_V1).getReadableDatabase();
        // The guid is passed as a bound argument, so its braces and dashes need no quoting.
        Cursor c = db.query(table, new String[]{column}, "apply_guid = ?", new String[]{guid}, null, null, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        db.close();
        return values;
    }

    @Test
    public void seededRequestFileDownloadsThroughTheQueue() throws Exception {
        assertFalse(PlatformApp.isAloneApproval);
        // the data file's file of request 101, which the FTP stand-in put into its folder
        queue("{6B1D2C10-5A31-4E0B-9D61-2F0C1A7E3D01}", "采购合同.txt");
        StartTest.waitFor(() -> !app.getListFinishDownload().isEmpty());
        ApplyFileDetail done = app.getListFinishDownload().get(0);

        File local = new File(done.getLocalFilePath());
        // The local path is built as tmpFtpDataPath, then the guid as a folder, then the queued
        // file name.
        assertEquals(new File(platformConfig.tmpFtpDataPath + "/" + done.getApplyGuid(), "采购合同.txt"), local);
        assertArrayEquals(Files.readAllBytes(new File(served, "approval/101/contract.txt").toPath()),
                Files.readAllBytes(local.toPath()));
        assertTrue(app.getListWaitDownload().isEmpty());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked: it must be the download-finished action.
        assertEquals(PlatformApp.ACTION_NAME_DOWNLOAD_FINISH, sent.get(sent.size() - 1).getAction());
        // finished: the task row has become a row of the downloaded files
        assertTrue(rows(PlatformApp.TABLE_NAME_TASK, "apply_guid", done.getApplyGuid()).isEmpty());
        assertEquals(Collections.singletonList(local.getPath()),
                rows(PlatformApp.TABLE_NAME_FILE, "local_file_path", done.getApplyGuid()));
    }

    @Test
    public void finishedDownloadsComeBackAtTheNextLogin() throws Exception {
        ApplyFileDetail done = downloaded("下次登录仍在列表中");
        // Only the in-memory list is cleared; the file row stays in the database, so the next
        // login must rebuild the list from it.
        PlatformApp.listFinishDownload.clear();

        StartTest.logIn(server);

        assertEquals(1, app.getListFinishDownload().size());
        assertEquals(done.getApplyGuid(), app.getListFinishDownload().get(0).getApplyGuid());
        assertEquals(done.getLocalFilePath(), app.getListFinishDownload().get(0).getLocalFilePath());
        assertTrue(app.getListWaitDownload().isEmpty());
    }

    @Test
    public void missingRemoteFileLeavesTheTaskInFileNotExists() throws Exception {
        serve("{1C0B5E2A-0000-4000-8000-000000000001}", "gone.doc");
        ApplyFileDetail task = queue("{1C0B5E2A-0000-4000-8000-000000000001}", "gone.doc");
        // Waits for the task state itself, because on this error the task never reaches the
        // finished list.
        StartTest.waitFor(() -> task.getDownloadState() == FTPUtils.TRANSFER_ERR_SERVER_FILE_NO_EXIST);

        assertTrue(app.getListFinishDownload().isEmpty());
        assertEquals(1, app.getListWaitDownload().size());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(PlatformApp.ACTION_NAME_UPDATE_DOWNLOAD_STATE, sent.get(sent.size() - 1).getAction());
        // The task row keeps the error code, read back from the database as text.
        assertEquals(Collections.singletonList(String.valueOf(FTPUtils.TRANSFER_ERR_SERVER_FILE_NO_EXIST)),
                rows(PlatformApp.TABLE_NAME_TASK, "download_state", task.getApplyGuid()));
    }

    @Test
    public void deletingAFinishedDownloadRemovesItsRowAndLocalFile() throws Exception {
        ApplyFileDetail done = downloaded("要删除的文件");
        File local = new File(done.getLocalFilePath());
        assertTrue(local.exists());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FileListFragment.newInstance(false)).commitNow();
        ListView files = activity.findViewById(R.id.lv_file);
        // This list has no pull-to-refresh header, so its count is the number of finished files.
        assertEquals(1, files.getAdapter().getCount());

        // Multi-select mode is switched on first, so the item click ticks the row instead of
        // opening it.
        activity.findViewById(R.id.btn_multi).performClick();
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        activity.findViewById(R.id.btn_delete).performClick();

        assertEquals(0, files.getAdapter().getCount());
        assertTrue(app.getListFinishDownload().isEmpty());
        assertFalse(local.exists());
        assertTrue(rows(PlatformApp.TABLE_NAME_FILE, "apply_guid", done.getApplyGuid()).isEmpty());
    }

    @Test
    public void leavingTheDownloadsWhileAFileOpensOpensNothing() throws Exception {
        downloaded("打开中离开");
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FileListFragment.newInstance(false)).commitNow();
        ListView files = screen.get().findViewById(R.id.lv_file);
        // Drains every activity started so far, so the null check at the end sees only starts
        // after the file click; the loop body is empty on purpose.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        // The screen is torn down right after the click, before the file can be ready.
        screen.pause().stop().destroy();

        // the file is ready to open only after the user has left
        StartTest.waitFor(() -> app.openIntent != null);
        // The sleep gives background work time to finish, and idling the main looper runs anything
        // it posted, so a late start would show up before the assertion.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void queuedUploadReachesTheFtpFolder() throws Exception {
        // The upload test sets standalone mode first, and only then queues the upload information
        // and the file.
        PlatformApp.isAloneApproval = true;
        String guid = "{2D1C6F3B-0000-4000-8000-000000000002}";
        File local = tmp.newFile("opinion.txt");
        Files.write(local.toPath(), "审批意见附件".getBytes("UTF-8"));
        // The upload information is parsed from the same byte layout that uploadInfo builds, with
        // the FTP server's real port in it.
        PlatformApp.uploadingFiles.add(new RespUploadFile(uploadInfo(guid, local.getPath(), ftp.getPort())));
        ApplyFileDetail detail = new ApplyFileDetail();
        detail.setApplyGuid(guid);
        detail.setFileName(local.getName());
        app.getListWaitUpload().add(detail);
        app.uploadFile(detail);

        File arrived = new File(served, local.getName());
        // Both the upload information list and the waiting list must empty, which shows the upload
        // finished.
        StartTest.waitFor(() -> PlatformApp.uploadingFiles.isEmpty());
        StartTest.waitFor(() -> app.getListWaitUpload().isEmpty());
        assertArrayEquals("审批意见附件".getBytes("UTF-8"), Files.readAllBytes(arrived.toPath()));
        // The source file is gone after a successful upload.
        assertFalse(local.exists());
    }

    /** The upload information as the standalone server frames it (RespUploadFile, little-endian). */
    private static byte[] uploadInfo(String guid, String path, int port) {
        Charset gbk = Charset.forName("GBK");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[6], 0, 6);
        text(out, guid, 52, gbk);
        text(out, path, 255, gbk);
        text(out, "127.0.0.1", 64, gbk);
        // write(int) keeps only the low 8 bits, so these two calls give the low byte and then the
        // high byte of the port.
        out.write(port);
        out.write(port >> 8);
        text(out, "ftpuser", 64, gbk);
        text(out, "ftppass", 32, gbk);
        return out.toByteArray();
    }

    /**
     * Pads the encoded text with zero bytes up to len; text that encodes to more than len bytes
     * makes the padding size negative, and creating that array throws.
     */
    private static void text(ByteArrayOutputStream out, String s, int len, Charset cs) {
        byte[] b = s.getBytes(cs);
        out.write(b, 0, b.length);
        out.write(new byte[len - b.length], 0, len - b.length);
    }
}
