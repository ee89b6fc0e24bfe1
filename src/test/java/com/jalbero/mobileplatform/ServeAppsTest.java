/*
 * Tests how the logged-in app serves other components. The bound service answers SDK clients only
 * when they give the app's serial, and another app's SDK reads and writes zone files. A local
 * WebSocket bridge answers a page's Base64 request with the user's info, and the office
 * integration authorizes the office app and moves encoded documents. Push tokens reach the server,
 * heartbeats raise approval notices and the badge, and opened files are recorded and uploaded.
 * Before each test a management server starts on a free port and the static login flags are
 * cleared. login drives the start screens against it, startSessionService creates the background
 * service, and heartbeat sends that service one start command.
 */
package com.jalbero.mobileplatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.jalbero.mobileplatform.PrivacyZone.PrivacyZone;
import com.jalbero.mobileplatform.ShareFileInfo.FileOperateRecord;
import com.jalbero.mobileplatform.broadcast.XiaomiPushReceiver;
import com.jalbero.mobileplatform.filebrowser.FileBrowser;
import com.jalbero.mobileplatform.filebrowser.FileBrowserCommnon;
import com.jalbero.mobileplatform.sdk.FS;
import com.jalbero.mobileplatform.sdk.FileIO;
import com.jalbero.mobileplatform.sdk.User;
import com.jalbero.mobileplatform.util.BadgeIntentService;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.standin.ManagementData;
import com.jalbero.standin.ManagementServer;
import com.jalbero.wps.client.MOfficeClientService;
import com.jalbero.wps.util.FileTransfer;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.client.OfficeAuthorization;
import cn.norvavio.moffice.client.d_2;
import cn.norvavio.moffice.client.e_2;

/** Serving other apps: AIDL service, local bridge, office integration, push, badge, file-open audit. */
@RunWith(RobolectricTestRunner.class)
public class ServeAppsTest {
    /**
     * Started on a port the OS picks; start(0) returns that port, which login types into the
     * server screen.
     */
    private ManagementServer server;
    private int port;
    private Application app;
    /**
     * Set only by startSessionService; stopServer destroys it, so a test that destroys it itself
     * sets it back to null.
     */
    private ServiceController<MPService> service;

    @Before
    public void startServer() throws Exception {
        StartTest.grantPhoneState();
        app = RuntimeEnvironment.getApplication();
        server = new ManagementServer();
        port = server.start(0);
        // These flags are static and would otherwise keep the session of an earlier test in the
        // same process.
        platformConfig.isLogin = false;
        platformConfig.fsReady = false;
    }

    @After
    public void stopServer() {
        if (service != null) {
            service.destroy();
        }
        if (PlatformApp.sqlDb != null) { // 打开记录库随单例留到下一个测试：清空
            PlatformApp.sqlDb.delete("FileOperateRecord", null, null);
        }
        server.stop();
    }

    /** Sets the server and logs in as the seeded user (as StartTest does). */
    private void login() throws InterruptedException {
        // The launcher runs first and its started screen is discarded; only then is uniqueId read
        // for the server's device approval, which the login needs.
        shadowOf(Robolectric.buildActivity(Launcher.class).setup().get()).getNextStartedActivity();
        server.approveDevice(platformConfig.uniqueId);
        ServerSetting setting = Robolectric.buildActivity(ServerSetting.class).setup().get();
        ((EditText) setting.findViewById(R.id.txtServiveIP)).setText("127.0.0.1");
        ((EditText) setting.findViewById(R.id.txtServivePort)).setText(String.valueOf(port));
        ((Button) setting.findViewById(R.id.btnSetServer)).performClick();
        // The click's outcome arrives asynchronously, so the test polls until a screen is started,
        // then passes that intent on to LoginActivity.
        StartTest.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("123456");
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        StartTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(platformConfig.isLogin);
    }

    /** The session's background service, created as the login starts it (its bridge on a free port). */
    private MPService startSessionService() throws Exception {
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the
        // service's bridge can bind that same port.
        try (ServerSocket free = new ServerSocket(0)) {
            PlatformApp.miLinkPort = free.getLocalPort();
        }
        service = Robolectric.buildService(MPService.class).create();
        return service.get();
    }

    /** One heartbeat of the session service (its polling alarm's start). */
    private void heartbeat() {
        // Each call sends the running service the heartbeat action as a start command, always with
        // flags 0 and start id 1.
        service.withIntent(new Intent("Heart Live")).startCommand(0, 1);
    }

    /** After the login, another app's SDK User, bound to the session service with the app's serial. */
    private User loggedInSdkUser() throws Exception {
        login();
        // Robolectric does not connect real services, so the service's own binder is registered
        // for its ComponentName and returned to the SDK's bindService.
        IBinder binder = startSessionService().onBind(new Intent("com.jalbero.mobileplatform.MPService.BIND_ACTION"));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MPService.class), binder);
        User user = new User(app, platformConfig.serial_number);
        // The SDK user becomes valid only after the binding answers, which happens asynchronously.
        StartTest.waitFor(user::isValid);
        return user;
    }

    @Test
    public void boundClientGetsTheUserOnlyWithTheAppsSerial() throws Exception {
        // With the app's serial all three queries answer, and the zone path is rootdir followed by
        // "/.fs/".
        User user = loggedInSdkUser();
        assertEquals("zhangsan", user.getUserName());
        ServiceBinder client = new ServiceBinder(app);
        StartTest.waitFor(client::isBind);
        assertEquals(platformConfig.rootdir + "/.fs/",
                client.getFsPath(platformConfig.serial_number, user.getUserName(), user.getUserKey()));

        // Any serial other than platformConfig.serial_number; user name and key stay correct, so
        // each null below comes from the serial alone.
        String wrong = "654321";
        assertNull(client.getUserName(wrong));
        assertNull(client.getKey(wrong));
        assertNull(client.getFsPath(wrong, user.getUserName(), user.getUserKey()));
    }

    @Test
    public void otherAppWritesAndReadsAZoneFileThroughTheSdk() throws Exception {
        FS fs = new FS(app, loggedInSdkUser());
        assertTrue(fs.isValid());

        byte[] text = "另一个应用写入 written by another app".getBytes(StandardCharsets.UTF_8);
        // The flags are OR-ed as with open(2): write-only, create, truncate, so the file starts
        // empty.
        FileIO out = new FileIO(fs, "/sdk.txt", FileIO.O_WRONLY | FileIO.O_CREAT | FileIO.O_TRUNC);
        assertEquals(text.length, out.write(text, text.length));
        out.close();
        FileIO in = new FileIO(fs, "/sdk.txt", FileIO.O_RDONLY);
        // The text is 44 UTF-8 bytes: seven Chinese characters at 3 bytes each, a space, and 22
        // ASCII bytes. A 64-byte buffer therefore takes it in one read, and only its first 44
        // bytes are compared.
        byte[] back = new byte[64];
        assertEquals(text.length, in.read(back, back.length));
        in.close();
        assertArrayEquals(text, Arrays.copyOf(back, text.length));
        assertEquals(text.length, fs.getFileAttri("/sdk.txt").getFileSize());

        // the app's own file browser lists it, and the app's zone handle reads the same bytes
        ListView list = Robolectric.buildActivity(FileBrowser.class, new Intent()).setup().get().findViewById(R.id.listView);
        List<Object> names = new ArrayList<>();
        // Adapter items that are not HashMaps are skipped; file names sit under the fileItem key.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof HashMap) names.add(((HashMap<?, ?>) list.getItemAtPosition(i)).get("fileItem"));
        }
        assertTrue(names.toString(), names.contains("sdk.txt"));
        // The same bytes come back through the app's own zone handle pFs, so the SDK and the app
        // share one storage.
        assertArrayEquals(text, PrivacyZone.jniDecryptToBuffer(platformConfig.pFs, "/sdk.txt"));

        // the service's zone path with a wrong key opens nothing
        assertEquals(0, PrivacyZone.jniInit(platformConfig.rootdir + "/.fs/", "wrong key", false, ""));
    }

    /** A page of another app on the local bridge; what the bridge sends it goes to messages. */
    private static WebSocketClient bridgePage(String query, BlockingQueue<String> messages) throws Exception {
        // Connects to the bridge on the port set in startSessionService. The path is the page's
        // query, empty for a page that asks nothing. Only messages are collected; a failed
        // connection shows as connectBlocking returning false.
        return new WebSocketClient(new URI("ws://127.0.0.1:" + PlatformApp.miLinkPort + "/" + query)) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { messages.offer(message); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
    }

    @Test
    public void bridgeAnswersWithTheUsersInfo() throws Exception {
        login();
        FileOperateRecord.InsertFileOperateRecord(new File(app.getCacheDir(), "合同.docx").getPath(), app);
        startSessionService();
        // The JSON request is Base64-encoded without line wraps so it fits in one URL query value.
        String req = Base64.encodeToString(
                "{\"head\":[{\"version\":\"1\",\"requestType\":\"json\",\"header\":\"trld\"}]}".getBytes(),
                Base64.NO_WRAP);
        // another page that is open already, without a request
        BlockingQueue<String> other = new ArrayBlockingQueue<>(4);
        WebSocketClient bystander = bridgePage("", other);
        assertTrue(bystander.connectBlocking(5, TimeUnit.SECONDS));
        // A page that connects without a request is answered at once with a plain result of 200.
        assertEquals("{\"result\":\"200\"}", other.poll(5, TimeUnit.SECONDS));
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        WebSocketClient page = bridgePage("?Req=" + req, answers);
        assertTrue(page.connectBlocking(5, TimeUnit.SECONDS));
        // poll returns null if no answer came within 5 seconds, and the JSON parse below then
        // fails the test.
        String answer = answers.poll(5, TimeUnit.SECONDS);
        page.closeBlocking();
        // only the page that asked gets the user's info
        assertNull(other.poll(1, TimeUnit.SECONDS));
        bystander.closeBlocking();

        // The answer's result field holds Base64 of a JSON body, and that body's data field is
        // again JSON text, so three decoding steps are needed.
        String body = new String(Base64.decode(new JSONObject(answer).getString("result"), Base64.DEFAULT),
                StandardCharsets.UTF_8);
        // the answer is JSON, its data the user's info as JSON text
        JSONObject data = new JSONObject(new JSONObject(body).getString("data"));
        assertEquals("zhangsan", data.getString("UserName"));
        assertEquals("100001", data.getString("UserNo"));
        assertEquals(1001, data.getInt("TermId"));
        assertEquals("7.03.240229", data.getString("Version"));
    }

    @Test
    public void officeAppIsAuthorizedAndFilesRoundTrip() throws Exception {
        // The office service is created directly and its binder is used without a binding.
        // getAuthorization writes the key into the one-element array and returns 0 here.
        IBinder binder = Robolectric.buildService(MOfficeClientService.class).create().get().onBind(new Intent());
        String[] key = new String[1];
        assertEquals(0, OfficeAuthorization.Stub.asInterface(binder).getAuthorization(key));
        assertEquals("YOUR_AUTHORIZATION_KEY", key[0]);

        // the office app hands over a document: stored encoded, read back decoded
        byte[] doc = "报告正文 report body".getBytes(StandardCharsets.UTF_8);
        ByteArrayInputStream from = new ByteArrayInputStream(doc);
        // The office side of the handover. a() fills buf and puts the byte count in len[0].
        // Math.max turns the stream's -1 at the end into 0, so the count is never negative. The
        // document is 24 bytes: four characters at 3 bytes, a space, and 11 ASCII bytes.
        d_2 office = new d_2() {
            @Override public int a(byte[] buf, int[] len) { len[0] = Math.max(0, from.read(buf, 0, buf.length)); return 0; }
            @Override public IBinder asBinder() { return null; }
        };
        File stored = new File(app.getCacheDir(), "doc.enc");
        assertEquals(0, FileTransfer.saveEncodedStream(office, stored.getPath()));
        assertTrue(FileTransfer.isHeaderMarked(stored.getPath()));
        // The test takes the content to start at byte 20, after the header isHeaderMarked finds.
        // Those bytes differ from the plain text, so the file is stored encoded.
        assertTrue(!Arrays.equals(doc, Arrays.copyOfRange(Files.readAllBytes(stored.toPath()), 20, 20 + doc.length)));

        ByteArrayOutputStream to = new ByteArrayOutputStream();
        // Receiving side: a(buf, off, len) gets each decoded chunk, and the no-argument a() does
        // nothing here.
        e_2 back = new e_2() {
            @Override public void a(byte[] buf, int off, int len) { to.write(buf, off, len); }
            @Override public void a() { }
            @Override public IBinder asBinder() { return null; }
        };
        assertEquals(0, FileTransfer.streamDecodedFile(stored.getPath(), back));
        assertArrayEquals(doc, to.toByteArray());
    }

    @Test
    public void docxTappedInTheZoneOpensInTheOfficeAppOnATemplateCopy() throws Exception {
        // 策略：允许打开解密文件，.docx 用 WPS 打开（WPSOpenType 第 1 位）；设备上装有 WPS
        server.changePolicy("zhangsan", "p2", p -> { p.decryptMod = true; p.useWPS = 1; p.wpsOpenType = 0x2; });
        // A package with the office app's name is installed, so the browser finds the office app
        // on the device.
        PackageInfo office = new PackageInfo();
        office.packageName = FileBrowserCommnon.PACKAGENAME;
        shadowOf(app.getPackageManager()).installPackage(office);
        login();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // 登录途中启动的界面不计
        }
        byte[] plain = "季度报告 quarterly report".getBytes(StandardCharsets.UTF_8);
        File tmp = new File(app.getCacheDir(), "plain.tmp");
        Files.write(tmp.toPath(), plain);
        // Encrypts the plain temp file into the zone under that name; 0 is the success code the
        // test expects.
        assertEquals(0, PrivacyZone.jniEncryptFile(platformConfig.pFs, tmp.getPath(), "/季度报告.docx"));

        FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, new Intent()).setup().get();
        ListView list = browser.findViewById(R.id.listView);
        int i = 0;
        while (!"季度报告.docx".equals(((HashMap<?, ?>) list.getItemAtPosition(i)).get("fileItem"))) i++;
        // The loop above stops only at the wanted row, so a missing file ends it with an
        // exception. performItemClick needs a row view; the adapter builds one for position i, and
        // i also serves as the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        StartTest.waitFor(() -> shadowOf(browser).peekNextStartedActivity() != null);

        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(new ComponentName(FileBrowserCommnon.PACKAGENAME, FileBrowserCommnon.CLASSNAME), open.getComponent());
        // WPS 得到模板副本，真实（解密后）路径在 mstrWpsPath
        File real = new File(app.getCacheDir(), "app_read/季度报告.docx");
        assertEquals(real.getPath(), PlatformApp.mstrWpsPath);
        assertArrayEquals(plain, Files.readAllBytes(real.toPath()));
        // The intent's data points at a copy beside the decrypted file, named by the URI's last
        // segment, and shared through the FileProvider authority given here.
        File copy = new File(real.getParentFile(), open.getData().getLastPathSegment());
        assertEquals(FileProvider.getUriForFile(app, "com.jalbero.mobileplatform.fileprovider", copy), open.getData());
        // The copy holds the raw tmpdocx template rather than the document; its first bytes "PK"
        // mark a ZIP archive, as .docx files are.
        byte[] template = app.getResources().openRawResource(R.raw.tmpdocx).readAllBytes();
        assertEquals("PK", new String(template, 0, 2, StandardCharsets.US_ASCII));
        assertArrayEquals(template, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void pushTokenReachesTheServer() throws Exception {
        login();
        // Calls the receiver as the push SDK would after registering. The token must then reach
        // the server for this device and be saved in the preferences.
        new XiaomiPushReceiver().onReceiveRegisterResult(app,
                new MiPushCommandMessage("register", Arrays.asList("mi-token-42"), 0, null));
        StartTest.waitFor(() -> "mi-token-42".equals(server.getDeviceToken(platformConfig.uniqueId)));
        assertEquals("mi-token-42", SPUtils.getPushToken(app));
    }

    @Test
    public void newApprovalRaisesTheNotificationAndBadge() throws Exception {
        login();
        // Starting with no approvals sets the badge to 0 first, a baseline the added approval then
        // changes.
        server.changeData(d -> d.approvals.clear());
        startSessionService();
        heartbeat();
        StartTest.waitFor(() -> badgeCount() == 0);

        server.changeData(d -> {
            ManagementData.Approval a = new ManagementData.Approval();
            a.applyGuid = "guid-0001";
            a.type = 1;
            a.approver = "zhangsan";
            a.applyUserName = "王五";
            d.approvals.add(a);
        });
        heartbeat();
        // Both must appear: one notice with the applicant's text, and a badge of 1.
        StartTest.waitFor(() -> approvalNotices() == 1 && badgeCount() == 1);

        heartbeat(); // the same approval is not announced twice
        // The third heartbeat adds nothing new, so the test waits on the server's request count
        // instead. It then runs the main looper so that any notification posted would show before
        // counting.
        StartTest.waitFor(() -> server.getRequestCount(0x23) == 3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, approvalNotices());
        // the approval screens' ask for a new count reaches one receiver, however many heartbeats
        Intent ask = new Intent("jalbero.mobileplatform.approval.query.approval.count");
        // One receiver after three heartbeats means the service registers it only once. Destroying
        // the service removes it, and service is then nulled so stopServer does not destroy it
        // again.
        assertEquals(1, shadowOf(app).getReceiversForIntent(ask).size());
        service.destroy();
        service = null;
        assertTrue(shadowOf(app).getReceiversForIntent(ask).isEmpty());
    }

    /** The notifications shown for the new approval. */
    private int approvalNotices() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int n = 0;
        for (Notification notification : shadowOf(nm).getAllNotifications()) {
            // Notifications are matched by text, so other notifications raised during login are
            // not counted.
            if ("王五的申请待您审批".equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                n++;
            }
        }
        return n;
    }

    /** The count of the last badge the app asked for (BadgeIntentService), -1 when none. */
    private int badgeCount() {
        // Drains every started service. Only BadgeIntentService intents update lastBadge, so the
        // last one wins, and earlier values stay when no new badge is asked for.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (BadgeIntentService.class.getName().equals(i.getComponent().getClassName())) {
                lastBadge = i.getIntExtra("badgeCount", -1);
            }
        }
        return lastBadge;
    }

    /**
     * Kept in a field because draining consumes the intents; -1 until a badge intent has been
     * seen.
     */
    private int lastBadge = -1;

    @Test
    public void openedFileIsRecordedAndTheNextHeartbeatUploadsIt() throws Exception {
        login();
        File file = new File(app.getCacheDir(), "合同.docx");
        FileOperateRecord.InsertFileOperateRecord(file.getPath(), app);
        // The new record waits with Status=0; the upload below should turn it to 1.
        assertEquals(1, rows("Status=0"));

        startSessionService();
        heartbeat();
        StartTest.waitFor(() -> server.getFileOpenRecords().size() == 1);
        // Only the file's name is uploaded, not its cache path.
        assertEquals("合同.docx", server.getFileOpenRecords().get(0).fileName);
        assertEquals(1, server.getFileOpenRecords().get(0).deviceType);
        assertEquals(1001, server.getFileOpenRecords().get(0).userId);
        // The local row is marked separately from the server's receipt, so it is waited for on its
        // own.
        StartTest.waitFor(() -> rows("Status=1") == 1 && rows("Status=0") == 0);
    }

    private static int rows(String where) {
        // where is a raw SQL selection without arguments; try-with-resources closes the cursor.
        try (Cursor c = PlatformApp.sqlDb.query("FileOperateRecord", null, where, null, null, null, null)) {
            return c.getCount();
        }
    }
}
