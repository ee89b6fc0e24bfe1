/*
 * Robolectric tests of changing the login password and of the lock-screen passcode, run against a
 * local ManagementServer on a free port. Each test logs zhangsan in through the Launcher,
 * ServerSetting and LoginActivity screens, sometimes after a policy change. It then drives
 * ChangePasswordActivity, the settings screens or the passcode keyboards directly. Outcomes are
 * read from what Robolectric records (started intents, shown toasts, the latest dialog) and from
 * the server's per-type request counts and login state. Started intents and toasts pile up in
 * shared queues, so the helpers drain or reset them before each step they inspect.
 */
package com.jalbero.mobileplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.mobileplatform.lockapp.AbstractAppLock;
import com.jalbero.mobileplatform.lockapp.AppLockManager;
import com.jalbero.mobileplatform.lockapp.PasscodeManagePasswordActivity;
import com.jalbero.mobileplatform.lockapp.PasscodeUnlockActivity;
import com.jalbero.standin.ManagementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Change password (policy rules, the server's answer) and the lock-screen passcode with its app lock. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndLockTest {
    /**
     * Request type whose count on the server shows whether a change screen sent anything.
     */
    private static final int FUN_CHANGE_PASSWORD = 0x22;
    private ManagementServer server;
    private int port;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StartTest.grantPhoneState();
        server = new ManagementServer();
        port = server.start(0);
        // Static login flags from an earlier test are cleared so each test starts logged out.
        platformConfig.isLogin = false;
        platformConfig.fsReady = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launcher and server setting as on the first start; returns the login screen. */
    private LoginActivity firstLoginScreen() throws InterruptedException {
        // The Launcher's next screen is discarded, and the device is approved before the server
        // setting connects.
        shadowOf(Robolectric.buildActivity(Launcher.class).setup().get()).getNextStartedActivity();
        server.approveDevice(platformConfig.uniqueId);
        ServerSetting setting = Robolectric.buildActivity(ServerSetting.class).setup().get();
        ((EditText) setting.findViewById(R.id.txtServiveIP)).setText("127.0.0.1");
        ((EditText) setting.findViewById(R.id.txtServivePort)).setText(String.valueOf(port));
        ((Button) setting.findViewById(R.id.btnSetServer)).performClick();
        StartTest.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        // Built from the intent ServerSetting started, so the login screen gets that intent's
        // extras.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
    }

    /** Logs in on the screen; returns the screen it goes to, or null when it stays with an error toast. */
    private Intent login(LoginActivity login, String password) throws InterruptedException {
        // Empties the queue first, so an intent left by earlier steps cannot count as this login's
        // result.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // Reset so that errorToast sees only toasts from this attempt.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText(password);
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        // other screens' late starts (e.g. back to login) may be queued too: only the home screen counts
        final Intent[] main = new Intent[1];
        StartTest.waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                    main[0] = i;
                }
            }
            // Stops on either outcome, the home screen or an error toast; on failure main[0] stays
            // null and is returned.
            return main[0] != null || errorToast() != null;
        });
        return main[0];
    }

    /** The text of the error toast (viewer.ToastUtil.showError) shown since the last reset, null when none. */
    private static String errorToast() {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Only a toast whose custom view has the error text view counts, which separates it
            // from plain and success toasts.
            TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.textView_toast_error);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /** The change-password screen as the settings open it. */
    private static ChangePasswordActivity changePasswordScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class);
        intent.putExtra("PSW", "NotAccordRule");
        return Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
    }

    /**
     * The confirmation always equals the new password, so only the policy or the server can refuse
     * the change.
     */
    private static void enter(ChangePasswordActivity screen, String password, String newPassword) {
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText(newPassword);
        ((Button) screen.findViewById(R.id.btn_change)).performClick();
    }

    /** The message of the latest note dialog (viewer.BaseDialog), null while none is showing. */
    private static String noteMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog is still the latest one, so isShowing keeps an old note from being
        // read.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_dialog_msg);
        return message == null ? null : message.getText().toString();
    }

    /** Presses the four digits on the passcode keyboard. */
    private static void press(Activity keyboard, String code) {
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        // Focus goes to the first digit box before any key, so the digits fill the boxes from the
        // start.
        keyboard.findViewById(R.id.pincode_1).requestFocus();
        for (char c : code.toCharArray()) {
            // Each digit picks its key by value, e.g. "1357" presses button1, button3, button5 and
            // button7.
            keyboard.findViewById(keys[c - '0']).performClick();
        }
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginTakes() throws InterruptedException {
        LoginActivity login = firstLoginScreen();
        assertNotNull(login(login, "123456"));

        // a screen left before the server's refusal comes back shows no note
        ActivityController<ChangePasswordActivity> left = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(app, ChangePasswordActivity.class).putExtra("PSW", "NotAccordRule")).setup();
        // The wrong old password is sent, but the screen is destroyed before the refusal arrives;
        // the count of 1 shows the request went out.
        enter(left.get(), "wrong1", "654321");
        left.pause().stop().destroy();
        StartTest.waitFor(() -> server.getRequestCount(FUN_CHANGE_PASSWORD) == 1);

        ChangePasswordActivity screen = changePasswordScreen();
        enter(screen, "wrong1", "654321");
        StartTest.waitFor(() -> noteMessage() != null);
        assertEquals(screen.getString(R.string.changePswFailNote), noteMessage());
        assertEquals(2, server.getRequestCount(FUN_CHANGE_PASSWORD));
        // Exactly one fail note was ever shown, the live screen's, so the destroyed screen showed
        // none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv_dialog_msg) != null
                && screen.getString(R.string.changePswFailNote).equals(((TextView) d.findViewById(R.id.tv_dialog_msg)).getText().toString())).count());
        ShadowDialog.getLatestDialog().dismiss();

        ShadowToast.reset();
        enter(screen, "123456", "654321");
        // A successful change finishes the screen, shows the success toast and stores the MD5 hex
        // of the new password.
        StartTest.waitFor(screen::isFinishing);
        assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.changePswSucNote), R.id.textView_toast));
        assertEquals(PlatformUtils.md5Hex("654321".getBytes()), platformConfig.password);

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The old password now fails with the password-error text, and the new one reaches
        // MainActivity.
        assertNull(login(next, "123456"));
        assertEquals(Content.getStatContent(next, Content.STATE_PasswordError), errorToast());
        assertEquals(MainActivity.class.getName(), login(next, "654321").getComponent().getClassName());
    }

    @Test
    public void newPasswordBreakingThePolicyIsRefusedBeforeAnyRequest() throws InterruptedException {
        server.changePolicy("zhangsan", "p2", p -> {
            p.passwordLength = 8;
            p.passwordComplexity = 2 | 8;   // 数字、大写字母
        });
        assertNotNull(login(firstLoginScreen(), "123456"));

        ChangePasswordActivity screen = changePasswordScreen();
        // The tip is built from the policy before any input.
        assertEquals("密码要求至少8位，需包含大写字母、数字",
                ((TextView) screen.findViewById(R.id.text_password_tip)).getText().toString());
        // "abc123" has six characters with digits but no capitals, so the note names the length
        // and the capitals, not the digits.
        enter(screen, "123456", "abc123");
        // Runs pending main-thread work so the note dialog is showing before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("密码要求至少8位，需包含大写字母！", noteMessage());
        // No request was counted, because the policy check refuses before sending.
        assertEquals(0, server.getRequestCount(FUN_CHANGE_PASSWORD));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aDomainUserGetsNoPasswordChange() throws InterruptedException {
        server.changePolicy("zhangsan", "p2", p -> p.domainUser = true);
        assertNotNull(login(firstLoginScreen(), "123456"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Drains starts caused by building the screen, so the null check sees only the row click.
        while (shadowOf(settings).getNextStartedActivity() != null) {
        }
        settings.findViewById(R.id.changePasswordRLay).performClick();
        // For a domain user, the row click starts no screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void passcodeIsAskedOnReturnAndFiveWrongEntriesLogOut() throws InterruptedException {
        assertNotNull(login(firstLoginScreen(), "123456"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // 设置锁屏密码 (lockScreenSetting 开启锁屏时打开的界面)：输入两次
        main.pause();
        Intent set = new Intent(app, PasscodeManagePasswordActivity.class);
        set.putExtra("type", 0);
        set.putExtra("message", app.getString(R.string.lockScreenTitle));
        ActivityController<PasscodeManagePasswordActivity> manage = Robolectric.buildActivity(PasscodeManagePasswordActivity.class, set).setup();
        // Type 0 asks for the passcode twice; the second matching entry finishes the screen and
        // sets the app lock's passcode.
        press(manage.get(), "1357");
        press(manage.get(), "1357");
        assertTrue(manage.get().isFinishing());
        manage.pause().stop().destroy();
        AbstractAppLock lock = AppLockManager.getInstance().getCurrentAppLock();
        assertTrue(lock.isPasswordLocked());

        // 锁屏时间内回到应用：不要求密码
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        main.resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        // 离开超过锁屏时间后回到应用：要求输入锁屏密码
        main.pause();
        // forcePasswordLock makes the next resume ask for the passcode without waiting out the
        // lock time.
        lock.forcePasswordLock();
        main.resume();
        Intent unlockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PasscodeUnlockActivity.class.getName(), unlockIntent.getComponent().getClassName());

        PasscodeUnlockActivity unlock = Robolectric.buildActivity(PasscodeUnlockActivity.class, unlockIntent).setup().get();
        for (int i = 1; i <= 3; i++) {
            press(unlock, "2468");
            // Wrong entries count down from five tries: after entries 1, 2 and 3 the message shows
            // 4, 3 and 2 left.
            assertEquals(String.format(unlock.getString(R.string.pswAlsoTry), 5 - i),
                    ((TextView) unlock.findViewById(R.id.error_message)).getText().toString());
        }
        press(unlock, "2468");
        // The fourth wrong entry shows a last-try warning dialog instead, and the user is still
        // logged in.
        assertEquals(unlock.getString(R.string.lastPswInput),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(platformConfig.isLogin);

        ShadowToast.reset();
        // The fifth wrong entry closes the unlock screen, logs out, clears the passcode and
        // returns to the Launcher, and the server later sees the logout.
        press(unlock, "2468");
        assertTrue(unlock.isFinishing());
        assertTrue(ShadowToast.showedToast(unlock.getString(R.string.unlockFail)));
        assertFalse(platformConfig.isLogin);
        assertFalse(lock.isPasswordLocked());
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        // Other starts may be queued alongside, so the Launcher only needs to be among them.
        assertTrue(started.toString(), started.contains(Launcher.class.getName()));
        StartTest.waitFor(() -> !server.isLoggedIn("zhangsan"));
    }

    @Test
    public void firstPasscodeIsSetFromTheLockScreenSetting() throws InterruptedException {
        assertNotNull(login(firstLoginScreen(), "123456"));
        lockScreenSetting setting = Robolectric.buildActivity(lockScreenSetting.class).setup().get();
        Switch enable = setting.findViewById(R.id.lock_screen_enable);
        assertFalse(enable.isChecked());
        // Drains for-result starts from building the screen, so the next one read is the passcode
        // screen.
        while (shadowOf(setting).getNextStartedActivityForResult() != null) {
        }

        enable.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(setting.getString(R.string.openLockScreenPsw), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's work finish before the for-result intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult set = shadowOf(setting).getNextStartedActivityForResult();
        PasscodeManagePasswordActivity manage = Robolectric.buildActivity(PasscodeManagePasswordActivity.class, set.intent).setup().get();
        press(manage, "1357");
        press(manage, "1357");
        assertTrue(manage.isFinishing());
        // Robolectric does not return the built screen's result on its own, so RESULT_OK is
        // delivered by hand before the switch and passcode are checked.
        shadowOf(setting).receiveResult(set.intent, Activity.RESULT_OK, null);

        assertTrue(enable.isChecked());
        assertTrue(AppLockManager.getInstance().getCurrentAppLock().verifyPassword("1357"));
    }

    @Test
    public void passcodeIsAskedAgainAfterALogoutAndANewLogin() throws InterruptedException {
        assertNotNull(login(firstLoginScreen(), "123456"));
        AbstractAppLock lock = AppLockManager.getInstance().getCurrentAppLock();
        // The passcode is set directly on the lock, skipping the keyboard screens.
        lock.setPassword("1357");
        // Logging out must not drop the passcode: after a new login, a forced lock still asks for
        // it.
        platformConfig.logout(app, false);
        StartTest.waitFor(() -> !server.isLoggedIn("zhangsan"));

        assertNotNull(login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "123456"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains the starts from the new login and main screen, so the next one read is the unlock
        // screen.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        main.pause();
        lock.forcePasswordLock();
        main.resume();
        assertEquals(PasscodeUnlockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
