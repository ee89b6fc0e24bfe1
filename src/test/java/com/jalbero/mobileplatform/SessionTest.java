/*
 * Tests the logged-in session that MPService keeps in the background. That covers logging the
 * saved account in again, heartbeats that reload a changed policy or bring the approval count, and
 * forced logout on a refused status. It also covers the offline deadline when the server is
 * unreachable, explicit logout, and offline time measured by the server's clock. Before each test
 * a management server starts and the static login state is cleared. After it, every service
 * registered through destroyedAfter is destroyed, the server stops, and offline mode ends. logIn
 * drives the start screens, heartbeat replays the service's alarm intent as a start command, and
 * next searches the started screen or service queue for a class.
 */
package com.jalbero.mobileplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbero.mobileplatform.aloneApproval.LogoutDlg;
import com.jalbero.mobileplatform.broadcast.TimeTickReceiver;
import com.jalbero.mobileplatform.util.AppPrefs;
import com.jalbero.mobileplatform.util.BadgeIntentService;
import com.jalbero.mobileplatform.viewer.BookActivity;
import com.jalbero.standin.ManagementData;
import com.jalbero.standin.ManagementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The background session: heartbeat and policy refresh, forced logout, logout, offline time. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private ManagementServer server;
    private int port;
    private Application app;
    /**
     * Controllers created through destroyedAfter, destroyed in stopServer.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        StartTest.grantPhoneState();
        app = RuntimeEnvironment.getApplication();
        server = new ManagementServer();
        port = server.start(0);
        platformConfig.isLogin = false;
        platformConfig.fsReady = false;
        // mpService is static like the flags, so a service from an earlier test is cleared as
        // well.
        platformConfig.mpService = null;
    }

    @After
    public void stopServer() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        server.stop();
        // One test turns offline mode on directly, and it is static, so it is turned off for later
        // tests.
        PlatformApp.isOfflineModel = false;
    }

    /** zhangsan logs in through the start screens, as StartTest.seededUserLogsInToTheHomeScreen does. */
    private void logIn() throws InterruptedException {
        // Unlike ServeAppsTest.login, the launcher's started intent is passed on to ServerSetting.
        Intent next = shadowOf(Robolectric.buildActivity(Launcher.class).setup().get()).getNextStartedActivity();
        server.approveDevice(platformConfig.uniqueId);
        ServerSetting setting = Robolectric.buildActivity(ServerSetting.class, next).setup().get();
        ((EditText) setting.findViewById(R.id.txtServiveIP)).setText("127.0.0.1");
        ((EditText) setting.findViewById(R.id.txtServivePort)).setText(String.valueOf(port));
        ((Button) setting.findViewById(R.id.btnSetServer)).performClick();
        StartTest.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("123456");
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        StartTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Both flags must be set: the session and the open zone.
        assertTrue(platformConfig.isLogin && platformConfig.fsReady);
        // the screens started on the way (home screen...) are not what the tests look for
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /**
     * The background service of the logged-in user: it sets its heartbeat alarm, and the alarm's
     * intent starts the service (the heartbeat runs on the service's polling thread).
     */
    private ServiceController<MPService> heartbeat() {
        ServiceController<MPService> service = destroyedAfter(Robolectric.buildService(MPService.class).create());
        // Runs 30 seconds of main-looper time so the new service's startup work runs and schedules
        // its alarm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no heartbeat alarm", alarm);
        // The alarm repeats every 90 000 ms, 90 seconds. It must start the service, not broadcast,
        // so its saved intent can be replayed directly with withIntent.
        assertEquals(90_000, alarm.getIntervalMs());
        PendingIntent operation = alarm.operation;
        assertTrue(shadowOf(operation).isServiceIntent());
        Intent beat = shadowOf(operation).getSavedIntent();
        assertEquals(MPService.class.getName(), beat.getComponent().getClassName());
        // Start id 1; a later start of the same controller uses id 2.
        return service.withIntent(beat).startCommand(0, 1);
    }

    /** The service is destroyed after the test (its bridge and alarms go with it). */
    private <T extends ServiceController<?>> T destroyedAfter(T service) {
        services.add(service);
        return service;
    }

    /** The next started screen of the class; screens started before it are passed over. */
    private Intent startedScreen(Class<?> cls) throws InterruptedException {
        return next(() -> shadowOf(app).getNextStartedActivity(), cls);
    }

    /** The next started service of the class; services started before it are passed over. */
    private Intent startedService(Class<?> cls) throws InterruptedException {
        return next(() -> shadowOf(app).getNextStartedService(), cls);
    }

    /**
     * found is a one-element array so the lambda can set it. Each poll drains the queue until a
     * match, so intents of other classes are consumed; after a match nothing more is read.
     */
    private static Intent next(Supplier<Intent> started, Class<?> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        StartTest.waitFor(() -> {
            Intent intent;
            while (found[0] == null && (intent = started.get()) != null) {
                if (cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theServiceLogsTheSavedAccountInAgain() throws InterruptedException {
        logIn();
        // the app was ended: the session is gone, the saved account stays
        platformConfig.isLogin = false;
        platformConfig.fsReady = false;

        // A new service finds no session and logs in with the saved account, while the test waits
        // for both flags.
        destroyedAfter(Robolectric.buildService(MPService.class).create());
        StartTest.waitFor(() -> platformConfig.isLogin && platformConfig.fsReady);

        // Two login requests in all: one from the screens and one from the service.
        assertEquals(2, server.getRequestCount(BusinessUtil.FUN_LOGIN));
        // Once logged in again, the service schedules its heartbeat alarm.
        StartTest.waitFor(() -> shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm() != null);
    }

    @Test
    public void heartbeatAgainstAChangedPolicyReloadsIt() throws InterruptedException {
        logIn();
        // The seeded policy gives 60 minutes of offline time and no export. The change installs p2
        // with 120 minutes and export allowed.
        assertEquals(60, platformConfig.offlineTime);
        assertFalse(platformConfig.isExport);
        server.changePolicy("zhangsan", "p2", p -> {
            p.offlineTime = 120;
            p.exportFile = true;
        });

        heartbeat();
        // The reload runs on the service's polling thread, so the test waits for its effect.
        StartTest.waitFor(() -> platformConfig.offlineTime == 120);

        assertTrue(platformConfig.isExport);
        assertEquals("p2", platformConfig.checkPolicy);
        assertEquals("p2", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("CheckPolicy", null));
        // Exactly one heartbeat request: the replayed alarm's, so creating the service sent none.
        assertEquals(1, server.getRequestCount(BusinessUtil.FUN_HEART));
    }

    @Test
    public void viewersAreSecureOnlyWhileThePolicyDeniesPrinting() throws Exception {
        logIn(); // zhangsan's policy allows printing
        // Masked with FLAG_SECURE, 0 means the viewer window is not secured while printing is
        // allowed.
        assertEquals(0, textViewer().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        server.changePolicy("zhangsan", "p2", p -> p.allowPrint = false);

        heartbeat();
        // iAllowPrint drops to 0 once the reloaded policy denies printing, and a viewer opened
        // after that gets FLAG_SECURE.
        StartTest.waitFor(() -> PlatformApp.iAllowPrint == 0);
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                textViewer().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    private Activity textViewer() throws IOException {
        // A fresh viewer on a small text file on each call, so it reads the print setting in force
        // at that moment.
        File txt = new File(app.getCacheDir(), "说明.txt");
        Files.write(txt.toPath(), "说明正文".getBytes(StandardCharsets.UTF_8));
        return Robolectric.buildActivity(BookActivity.class, new Intent(app, BookActivity.class)
                .putExtra("path", txt.getPath()).putExtra("name", txt.getName())).setup().get();
    }

    @Test
    public void heartbeatBringsTheApprovalCount() throws InterruptedException {
        server.changeData(d -> {
            d.approvals.clear();
            // Types 1 and 3 go to the seeded user and type 4 to another approver; the badge is
            // expected to show 2.
            for (int type : new int[] {1, 3, 4}) {
                ManagementData.Approval a = new ManagementData.Approval();
                a.applyGuid = "guid-" + type;
                a.type = type;
                a.approver = type == 4 ? "lisi" : "zhangsan";
                d.approvals.add(a);
            }
        });
        logIn();

        heartbeat();
        Intent badge = startedService(BadgeIntentService.class);

        assertEquals(2, badge.getIntExtra("badgeCount", -1));
    }

    @Test
    public void unreachableServerLogsOutAtTheOfflineDeadline() throws InterruptedException {
        logIn();
        server.stop();
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Taken before the heartbeat that sets the deadline, hence the one-minute tolerance below.
        long now = System.currentTimeMillis();

        ServiceController<MPService> service = heartbeat();
        StartTest.waitFor(() -> config.getLong("deadline", -1) > 0);
        // Deadline = now + the 60-minute offline time, now + 3 600 000 ms, give or take 60 000 ms.
        assertEquals(now + Duration.ofMinutes(60).toMillis(), config.getLong("deadline", -1), 60_000);

        // Puts the deadline one millisecond in the past; commit writes it synchronously before the
        // next start.
        config.edit().putLong("deadline", System.currentTimeMillis() - 1).commit();
        // Start id 2, a second start with the same heartbeat intent, which now finds the deadline
        // passed.
        service.startCommand(0, 2);
        Intent dialog = startedScreen(LogoutDlg.class);
        assertEquals(app.getString(R.string.offlineTimeOverdue), dialog.getStringExtra("msg"));
    }

    @Test
    public void offlineDeadlineKeepsItsRemainderWhenTheClockWasPutBack() throws InterruptedException {
        logIn();
        server.stop();
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Read before the stored values, which are set relative to it.
        long now = System.currentTimeMillis();
        // the last heartbeat was recorded an hour "later" than now, 30 minutes before the deadline
        config.edit().putLong("recordDate", now + Duration.ofHours(1).toMillis())
                .putLong("deadline", now + Duration.ofMinutes(90).toMillis()).commit();

        heartbeat();
        // Waits until the service rewrites the stored deadline rather than sleeping for a fixed
        // time.
        StartTest.waitFor(() -> config.getLong("deadline", -1) != now + Duration.ofMinutes(90).toMillis());

        // 30 minutes less the 5 minutes' offset are left from now
        assertEquals(now + Duration.ofMinutes(25).toMillis(), config.getLong("deadline", -1), 60_000);
    }

    @Test
    public void refusedStatusForcesLogout() throws InterruptedException {
        logIn();
        // Disables the account on the server, so the next heartbeat reports that state.
        server.setUserState("zhangsan", Content.STATE_ACCOUNT_DISABLE);

        heartbeat();
        Intent dialog = startedScreen(LogoutDlg.class);

        // The expected text joins the state's message and the contact-admin text with a full-width
        // comma.
        String message = Content.getStatContent(app, Content.STATE_ACCOUNT_DISABLE) + "，" + app.getString(R.string.contactAdmin);
        assertEquals(message, dialog.getStringExtra("msg"));
        LogoutDlg logoutDlg = Robolectric.buildActivity(LogoutDlg.class, dialog).setup().get();
        assertEquals(message, ((TextView) logoutDlg.findViewById(R.id.tv_msg)).getText().toString());
        // The neutral button ends the session and starts the login screen.
        logoutDlg.findViewById(R.id.btn_neu).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(logoutDlg).getNextStartedActivity().getComponent().getClassName());
        assertFalse(platformConfig.isLogin);
    }

    @Test
    public void logoutClearsTheSession() throws InterruptedException {
        logIn();
        // A running service, so the logout can be seen to stop it and clear mpService.
        MPService service = destroyedAfter(Robolectric.buildService(MPService.class).create()).get();
        assertTrue(server.isLoggedIn("zhangsan"));

        assertTrue(platformConfig.logout(app, false));

        assertFalse(platformConfig.isLogin || platformConfig.fsReady);
        assertEquals(0, platformConfig.pFs);
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertNull(config.getString("UserName", null));
        assertNull(config.getString("Password", null));
        assertNull(config.getString("MainKey", null));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(platformConfig.mpService);
        // The server learns of the logout asynchronously.
        StartTest.waitFor(() -> !server.isLoggedIn("zhangsan"));

        // With the saved credentials gone, the launcher goes straight to LoginActivity.
        Intent next = shadowOf(Robolectric.buildActivity(Launcher.class).setup().get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineTimeLeftByTheServersClockShowsOnHomeAndSettingsAndItsEndLogsOut() throws Exception {
        // Offline mode is set up by hand instead of a login: 45 minutes allowed, counted from now.
        platformConfig.username = "zhangsan";
        platformConfig.offlineTime = 45;
        PlatformApp.isOfflineModel = true;
        AppPrefs.setBeginOfflineMTime(app, "zhangsan", System.currentTimeMillis());
        // The time service's URL lets the receiver read the server's clock instead of the
        // device's.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("TimeUrl", server.startTimeService()).commit();
        // on the application, as platformConfig.initConfig registers it
        TimeTickReceiver receiver = new TimeTickReceiver(app);
        TextView homeLine = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tvOfflineModel);

        // The server clock moves 20 minutes ahead: 45 − 20 = 25 minutes left, shown as 0 hours 25
        // minutes.
        server.setTimeOffset(Duration.ofMinutes(20).toMillis());
        receiver.onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        StartTest.waitFor(() -> homeLine.getVisibility() == View.VISIBLE);
        assertEquals("离线模式，剩余可用时间：0小时25分钟", homeLine.getText().toString());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings screen shows the same text as the home line.
        assertEquals(homeLine.getText().toString(), ((TextView) settings.findViewById(R.id.txtOfflineTime)).getText().toString());

        // 46 minutes is past the 45 allowed, so this tick opens the logout dialog with the
        // not-enough message.
        server.setTimeOffset(Duration.ofMinutes(46).toMillis());
        receiver.onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        Intent dialog = startedScreen(LogoutDlg.class);
        assertEquals(app.getString(R.string.offlineNotEnough), dialog.getStringExtra("msg"));
    }

    @Test
    public void loginStartsThePollingAndTheTimeReceiverAndLogoutUnregistersIt() throws InterruptedException {
        logIn();
        // Logging in starts LongRunningService and registers a TimeTickReceiver on the
        // application, and logging out removes that receiver.
        assertNotNull(startedService(LongRunningService.class));
        Intent tick = new Intent(Intent.ACTION_TIME_TICK);
        assertTrue(shadowOf(app).getReceiversForIntent(tick).get(0) instanceof TimeTickReceiver);

        platformConfig.logout(app, false);
        assertTrue(shadowOf(app).getReceiversForIntent(tick).isEmpty());
    }

    @Test
    public void theAlarmRestartsThePollingService() {
        // Only the polling service runs, without a login; its start command schedules an alarm
        // that broadcasts to AlarmReceiver.
        destroyedAfter(Robolectric.buildService(LongRunningService.class).create()).startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        PendingIntent operation = alarms.getNextScheduledAlarm().operation;
        assertTrue(shadowOf(operation).isBroadcastIntent());
        Intent alarm = shadowOf(operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        // Cleared so the next started service read is the one AlarmReceiver starts.
        shadowOf(app).clearStartedServices();
        new AlarmReceiver().onReceive(app, alarm);
        assertEquals(LongRunningService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
