/*
 * Robolectric tests that drive the start screens against a local ManagementServer, which is
 * started on a free port before each test and stopped after it. On a first start the launcher
 * routes to server setting. Server setting checks the device with the server and moves on either
 * to login or to device registration, and a successful login leads to the home screen. The static
 * platformConfig flags are reset before each run because they are shared by every screen and every
 * test. grantPhoneState, waitFor and logIn are static so that the approval tests can reuse the
 * same path.
 */
package com.jalbero.mobileplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import com.jalbero.standin.ManagementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The start: launcher, server setting with device check, device registration, login, home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * One server per test: it is created in startServer and stopped in stopServer.
     */
    private ManagementServer server;
    private int port;

    /** The person grants the phone-state permission the device id needs; the device has an Android id. */
    public static void grantPhoneState() {
        // The grant is made on the application's shadow, so it holds for every activity built
        // later in the same test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4068");
    }

    @Before
    public void startServer() throws Exception {
        // This also runs in logIn, because callers from other test classes do not pass through
        // this @Before.
        grantPhoneState();
        server = new ManagementServer();
        // Port 0 lets the server pick a free port, and start returns the number it chose; the
        // tests type that number into server setting.
        port = server.start(0);
        // Both flags are cleared so each test starts logged out with the file system not ready;
        // seededUserLogsInToTheHomeScreen asserts that login sets both to true.
        platformConfig.isLogin = false;
        platformConfig.fsReady = false;
    }

    @After
    public void stopServer() {
        // Stopping after every test frees the port and the server's threads before the next test
        // starts its own server.
        server.stop();
    }

    /** Runs the main looper until the condition holds (the screens work on their own threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 300 rounds of 50 ms, which is about 15 seconds. Each round first
        // runs the main-looper work that background threads have posted, then sleeps so those
        // threads can make progress.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle and check after the loop lets a condition that became true during the last
        // sleep still pass; otherwise the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Shared by other tests: the seeded user zhangsan / 123456 logs in through the start screens
     * against the server (its device approved); returns the intent of the home screen.
     */
    public static Intent logIn(ManagementServer server) throws InterruptedException {
        grantPhoneState();
        platformConfig.isLogin = false;
        platformConfig.fsReady = false;
        // The launcher is built for its effect on platformConfig.uniqueId; the screen it starts is
        // taken off the queue and ignored.
        shadowOf(Robolectric.buildActivity(Launcher.class).setup().get()).getNextStartedActivity();
        // Approval follows the launcher because uniqueId is read from platformConfig only after
        // the launcher has run; an approved device makes server setting go on to login.
        server.approveDevice(platformConfig.uniqueId);
        ServerSetting setting = Robolectric.buildActivity(ServerSetting.class).setup().get();
        ((EditText) setting.findViewById(R.id.txtServiveIP)).setText("127.0.0.1");
        ((EditText) setting.findViewById(R.id.txtServivePort)).setText(String.valueOf(server.getPort()));
        ((Button) setting.findViewById(R.id.btnSetServer)).performClick();
        // peek leaves the started intent in the queue, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("123456");
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Login must have set the flag before it started the next screen.
        assertTrue(platformConfig.isLogin);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the launcher (which sets the device id) and returns the screen it routes to. */
    private Intent launch() {
        // setup() takes the launcher through create, start and resume, so its routing has already
        // happened when get() returns.
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /**
     * Returns the intent that server setting started, or null when only a toast appeared, which is
     * how a refused port shows up.
     */
    private Intent setServer(String ip, String port) throws InterruptedException {
        ServerSetting setting = Robolectric.buildActivity(ServerSetting.class).setup().get();
        ((EditText) setting.findViewById(R.id.txtServiveIP)).setText(ip);
        ((EditText) setting.findViewById(R.id.txtServivePort)).setText(port);
        // The reset keeps an older toast from satisfying the wait or the message checks that
        // follow.
        ShadowToast.reset();
        ((Button) setting.findViewById(R.id.btnSetServer)).performClick();
        // The wait ends on either outcome, because a refused port shows a toast and starts no
        // screen.
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        return shadowOf(setting).getNextStartedActivity();
    }

    private LoginActivity loginScreen() throws InterruptedException {
        // Approving the device makes server setting start LoginActivity, whose intent is then used
        // to build the screen.
        server.approveDevice(platformConfig.uniqueId);
        launch();
        Intent next = setServer("127.0.0.1", String.valueOf(port));
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void firstStartLandsOnServerSetting() {
        Intent next = launch();
        assertEquals(ServerSetting.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void serverSettingRefusesEmptyOrOutOfRangePort() throws InterruptedException {
        launch();
        // An empty port starts nothing and shows the correct-port toast.
        assertNull(setServer("127.0.0.1", ""));
        assertEquals("请输入正确的服务器端口！", ShadowToast.getTextOfLatestToast());
        // 70000 is above the highest port, 65535, so it is refused with the range message instead.
        assertNull(setServer("127.0.0.1", "70000"));
        assertEquals("端口号范围1~65535", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void knownDevicePassesToLogin() throws InterruptedException {
        launch();
        // Approval comes after launch because the launcher sets the uniqueId that the server
        // approves.
        server.approveDevice(platformConfig.uniqueId);
        Intent next = setServer("127.0.0.1", String.valueOf(port));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // An accepted port is also stored as a number in platformConfig.ServerPort.
        assertEquals(port, platformConfig.ServerPort);
    }

    @Test
    public void unknownDeviceLandsOnRegistrationWithTheServersMessage() throws InterruptedException {
        launch();
        // The device is not approved here, so server setting routes to registration.
        Intent next = setServer("127.0.0.1", String.valueOf(port));
        assertEquals(DeviceRegister.class.getName(), next.getComponent().getClassName());
        DeviceRegister register = Robolectric.buildActivity(DeviceRegister.class, next).setup().get();
        // The MSG extra carries the text for the not-registered state, as Content maps that state.
        assertEquals(Content.getStatContent(register, Content.STATE_EquitpmentNotReg),
                next.getStringExtra("MSG"));

        ((EditText) register.findViewById(R.id.txtName)).setText("张三");
        ((EditText) register.findViewById(R.id.edit_dep)).setText("研发部");
        ((Button) register.findViewById(R.id.btnCommit)).performClick();
        // The test ends when the server holds the device as waiting and a toast has appeared.
        waitFor(() -> server.getDeviceState(platformConfig.uniqueId) == Content.STATE_Waiting
                && ShadowToast.getLatestToast() != null);
    }

    @Test
    public void seededUserLogsInToTheHomeScreen() throws InterruptedException {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("123456");
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(platformConfig.isLogin && platformConfig.fsReady);
        assertEquals("zhangsan", platformConfig.username);
        // The offline time that login stored from the server is 60.
        assertEquals(60, platformConfig.offlineTime);
        assertTrue(server.isLoggedIn("zhangsan"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        android.widget.GridView entries = main.findViewById(R.id.gvApp);
        // The home grid has four entries, and position 1 opens the file browser.
        assertEquals(4, entries.getAdapter().getCount());
        entries.performItemClick(null, 1, 1);
        assertEquals("com.jalbero.mobileplatform.filebrowser.FileBrowser",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws InterruptedException {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("wrong");
        ShadowToast.reset();
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        // A wrong password gives only a toast, so the wait ends on the toast and not on a started
        // screen.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!platformConfig.isLogin);
        // The error toast uses a custom view, so its text is read from textView_toast_error.
        android.widget.TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast_error);
        assertEquals(Content.getStatContent(login, Content.STATE_PasswordError), message.getText().toString());
    }
}
