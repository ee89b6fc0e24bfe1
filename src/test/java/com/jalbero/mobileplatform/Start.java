/*
 * Drives the app by hand from Launcher to the home screen against a server on loopback and prints
 * every screen it passes. With -Dserver=approval it starts an ApprovalServer; otherwise it starts
 * a ManagementServer together with an FtpStandIn, and in both cases finally blocks stop whatever
 * was started. run takes the server on the device and login side through ServerSetting,
 * DeviceRegister when the device is not yet approved, and LoginActivity. setServer types the
 * address, and show prints a screen through print and collect while consuming the latest toast.
 */
package com.jalbero.mobileplatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbero.standin.ApprovalServer;
import com.jalbero.standin.FtpStandIn;
import com.jalbero.standin.ManagementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The start command (README): the stand-in management server and its FTP host on loopback (or, with
 * -Dserver=approval, the stand-in standalone approval server), then the app from its launcher under
 * Robolectric with the real PlatformApp, driven like a person would, printing what each screen shows.
 * Data file and port: -Ddata=… -Dport=… (defaults: stubs/management-server.json resp.
 * stubs/approval-server.json, any).
 * Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // This branch starts no FTP host; it passes run the ManagementServer from getMobileServer
        // and returns, so the branch below never runs.
        if ("approval".equals(System.getProperty("server"))) {
            ApprovalServer approval = new ApprovalServer(new File(System.getProperty("data", ApprovalServer.DEFAULT_DATA_FILE)));
            // Integer.getInteger gives 0 when -Dport is missing or not an integer, and start(0)
            // then binds any free port; the returned value is the port the app is told to use.
            int port = approval.start(Integer.getInteger("port", 0));
            System.out.println("独立审批服务器 (stand-in): 127.0.0.1:" + port);
            try {
                run(approval.getMobileServer(), port);
            } finally {
                approval.stop();
            }
            return;
        }
        ManagementServer server = new ManagementServer(new File(System.getProperty("data", ManagementServer.DEFAULT_DATA_FILE)));
        int port = server.start(Integer.getInteger("port", 0));
        System.out.println("管理服务器 (stand-in): 127.0.0.1:" + port);
        // A new temporary directory is created on each run to serve as the FTP root.
        FtpStandIn ftp = FtpStandIn.startFor(server, Files.createTempDirectory("ftp").toFile());
        System.out.println("FTP 服务器 (stand-in): 127.0.0.1:" + ftp.getPort());
        try {
            run(server, port);
        } finally {
            ftp.stop();
            server.stop();
        }
    }

    /** From the launcher to the home screen against the server on port (server: its device and login side). */
    private static void run(ManagementServer server, int port) throws Exception {
        StartTest.grantPhoneState();
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        ServerSetting setting = show(Robolectric.buildActivity(ServerSetting.class, next).setup().get());
        next = setServer(setting, port);
        // An unapproved device is sent to DeviceRegister. After registering and approval, a new
        // ServerSetting is built without an intent and the server is set again, which this time
        // leads to login.
        if (next.getComponent().getClassName().equals(DeviceRegister.class.getName())) {
            DeviceRegister register = show(Robolectric.buildActivity(DeviceRegister.class, next).setup().get());
            ((EditText) register.findViewById(R.id.txtName)).setText("张三");
            ((EditText) register.findViewById(R.id.edit_dep)).setText("研发部");
            ((Button) register.findViewById(R.id.btnCommit)).performClick();
            // The reply to the commit arrives as a toast, so its appearance marks the end of the
            // request.
            StartTest.waitFor(() -> ShadowToast.getLatestToast() != null);
            show(register);
            // Approval is done directly on the server, acting as the administrator, before the
            // server is set a second time.
            server.approveDevice(platformConfig.uniqueId);
            System.out.println("(管理员在服务器上审核通过了本设备)");
            setting = show(Robolectric.buildActivity(ServerSetting.class).setup().get());
            next = setServer(setting, port);
        }
        LoginActivity login = show(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
        ((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("123456");
        System.out.println("> 输入 zhangsan / 123456，点击登录");
        // Clearing the old toast lets the wait below react only to a toast from this click.
        ShadowToast.reset();
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        final LoginActivity loginScreen = login;
        // A successful login starts the next screen, and a failed one shows a toast; the wait ends
        // on whichever comes first.
        StartTest.waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        next = shadowOf(login).getNextStartedActivity();
        // No next screen means the toast came alone; printing the login screen shows it, and the
        // run stops short of the home screen.
        if (next == null) {
            show(login);
            return;
        }
        show(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    private static Intent setServer(ServerSetting setting, int port) throws InterruptedException {
        ((EditText) setting.findViewById(R.id.txtServiveIP)).setText("127.0.0.1");
        ((EditText) setting.findViewById(R.id.txtServivePort)).setText(String.valueOf(port));
        System.out.println("> 输入服务器 127.0.0.1:" + port + "，点击确定");
        // Clearing the old toast means the next show prints only toasts raised by this click.
        ShadowToast.reset();
        ((Button) setting.findViewById(R.id.btnSetServer)).performClick();
        StartTest.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        return shadowOf(setting).getNextStartedActivity();
    }

    /** Prints the screen: its class, then every visible text, field and list entry. */
    private static <T extends Activity> T show(T activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        // android.R.id.content is the root of the activity's own layout.
        print(activity.findViewById(android.R.id.content), "  ");
        if (ShadowToast.getLatestToast() != null) {
            View toast = ShadowToast.getLatestToast().getView();
            StringBuilder text = new StringBuilder();
            collect(toast, text);
            // A toast made from plain text has no view, so collect adds nothing and the shadow's
            // stored text is printed instead.
            System.out.println("  [提示] " + (toast == null ? ShadowToast.getTextOfLatestToast() : text.toString().trim()));
            // Reset so the same toast is not printed again under the next screen.
            ShadowToast.reset();
        }
        return activity;
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a subclass; it prints as the hint in
        // brackets, then the typed text. Button is also a TextView, so it is caught in the next
        // branch and shown in angle brackets.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println(indent + "[" + edit.getHint() + "] " + edit.getText());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + (view instanceof Button ? "<" + text + ">" : text));
            }
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                StringBuilder text = new StringBuilder();
                collect(list.getAdapter().getView(i, null, list), text);
                System.out.println(indent + "* " + text.toString().trim());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static void collect(View view, StringBuilder text) {
        // Every TextView's text is appended with a trailing space, depth first and without any
        // visibility check; callers trim the final space.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
