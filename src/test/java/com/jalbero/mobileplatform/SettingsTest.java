/*
 * Robolectric tests, run under the zh-rCN locale, for the settings screens after a real login
 * against a ManagementServer started on a free port. They check texts, per-user preferences in
 * SPUtils, the device token the server records, and the static registries of open screens. Each
 * test first calls login(), which walks Launcher, ServerSetting and LoginActivity. Later screens
 * are built directly and read the state that login left in platformConfig and SPUtils. startServer
 * runs before every test and stopServer after it, so no server or login state carries from one
 * test to the next.
 */
package com.jalbero.mobileplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalbero.mobileplatform.ldvpn.core.LocalVpnService;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.viewer.ShSwitchView;
import com.jalbero.standin.ManagementServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Settings: language, Wi-Fi-only downloads, push switch, About, privacy policy (on a Chinese device). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SettingsTest {
    /**
     * A fresh server for each test; port holds the port that start(0) actually bound, and login
     * types it into the server setting screen.
     */
    private ManagementServer server;
    private int port;
    /**
     * Application context used to read and write the SPUtils preferences that the screens store.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Granted before any screen is built, as Start.run does too.
        StartTest.grantPhoneState();
        server = new ManagementServer();
        port = server.start(0);
        // Both flags are static and shared by all tests, so they are reset here to make every test
        // begin logged out.
        platformConfig.isLogin = false;
        platformConfig.fsReady = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launcher, server setting, login as zhangsan: the home screen is next. */
    private void login() throws InterruptedException {
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The device is approved before the server is set, so setting the server leads straight to
        // LoginActivity and never to the DeviceRegister branch that Start.run handles.
        server.approveDevice(platformConfig.uniqueId);
        ServerSetting setting = Robolectric.buildActivity(ServerSetting.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((EditText) setting.findViewById(R.id.txtServiveIP)).setText("127.0.0.1");
        ((EditText) setting.findViewById(R.id.txtServivePort)).setText(String.valueOf(port));
        ((Button) setting.findViewById(R.id.btnSetServer)).performClick();
        // The click talks to the server asynchronously; peek does not consume the queued intent,
        // so the get on the next line can still take it.
        StartTest.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("123456");
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        StartTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Only the class of the next screen is checked; MainActivity itself is not built here.
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static SettingOptionsActivity options() {
        // A new screen on every call, so it shows whatever preferences are stored at that moment.
        return Robolectric.buildActivity(SettingOptionsActivity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Chooses a language in the options' dialog: the app starts its home screen again, returned here. */
    private static MainActivity chooseLanguage(int button) {
        SettingOptionsActivity options = options();
        options.findViewById(R.id.layout_language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The radio button selects the language, and btn_pos confirms the choice.
        dialog.findViewById(button).performClick();
        dialog.findViewById(R.id.btn_pos).performClick();
        // Confirming restarts the home screen; building it from this intent makes its texts use
        // the newly chosen language.
        Intent next = shadowOf(options).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The home screen's entries, as its grid shows them. */
    private static List<String> entries(MainActivity main) {
        GridView grid = main.findViewById(R.id.gvApp);
        List<String> texts = new ArrayList<>();
        // getView with a null convertView inflates every row anew, so rows that would be off
        // screen are read too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View entry = grid.getAdapter().getView(i, null, grid);
            texts.add(((TextView) entry.findViewById(R.id.ItemText)).getText().toString());
        }
        return texts;
    }

    /** The settings hub and the options screen show these texts. */
    private static void assertSettings(String general, String logOut, String language, String current, String wifi) {
        // Built fresh, like options(), so it reflects the currently stored language.
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(general, text(hub, R.id.tv_settting));
        assertEquals(logOut, text(hub, R.id.btnLogout));
        SettingOptionsActivity options = options();
        assertEquals(language, text(options, R.id.tv_Language));
        assertEquals(current, text(options, R.id.tv_curLanguage));
        assertEquals(wifi, text(options, R.id.tv_wifi_check));
    }

    @Test
    public void choosingEnglishOrTraditionalChineseShowsTheHomeAndSettingsInIt() throws InterruptedException {
        login();
        // Before any choice, the zh-rCN qualifier gives the Simplified Chinese label.
        assertEquals("语言", text(options(), R.id.tv_Language));
        MainActivity main = chooseLanguage(R.id.rb_en);
        // The choice is stored as an int; English is stored as 3.
        assertEquals(3, SPUtils.getSelectLanguage(app));
        assertEquals("Current user: zhangsan", text(main, R.id.txtCurrentUser_top));
        assertTrue(entries(main).containsAll(Arrays.asList("Approvals", "Privacy zone", "Out-send management", "Settings")));
        assertSettings("General settings", "Log out", "Language", "English", "Download attachments over Wi-Fi only");

        // The second choice is made in the same session, without logging in again, and replaces
        // the first.
        main = chooseLanguage(R.id.rb_rTW);
        assertEquals("目前使用者：zhangsan", text(main, R.id.txtCurrentUser_top));
        assertTrue(entries(main).containsAll(Arrays.asList("審批管理", "私密空間", "外發管理", "設定")));
        assertSettings("通用設定", "登出", "語言", "繁體中文", "僅在Wi-Fi下下載附件");
    }

    @Test
    public void wifiOnlySwitchIsStoredForTheUser() throws InterruptedException {
        login();
        ShSwitchView wifi = options().findViewById(R.id.wifi_check);
        // Wi-Fi-only downloading starts switched on for this user.
        assertTrue(wifi.isOn());
        wifi.performClick();
        assertFalse(SPUtils.isWIFIDownload(app, "zhangsan"));
        // The setting is keyed by user: turning it off for zhangsan leaves lisi at the default of
        // on.
        assertTrue(SPUtils.isWIFIDownload(app, "lisi"));
        // A newly built screen reads the stored value, which proves the click was saved and not
        // just drawn.
        assertFalse(((ShSwitchView) options().findViewById(R.id.wifi_check)).isOn());
    }

    @Test
    public void aClosedSettingsScreenNoLongerListensToTheVpn() throws Exception {
        login();
        ActivityController<SettingOptionsActivity> screen = Robolectric.buildActivity(SettingOptionsActivity.class).setup();
        // Private static map read by reflection; the same map object is checked both before and
        // after destroy.
        Field field = LocalVpnService.class.getDeclaredField("m_OnStatusChangedListeners");
        field.setAccessible(true);
        Map<?, ?> listeners = (Map<?, ?>) field.get(null);
        assertTrue(listeners.containsKey(screen.get()));
        screen.pause().stop().destroy();
        assertFalse(listeners.containsKey(screen.get()));
    }

    @Test
    public void aClosedScreenLeavesTheAppsListOfOpenScreens() throws Exception {
        login();
        ActivityController<SettingActivity> hub = Robolectric.buildActivity(SettingActivity.class).setup();
        // Same check for PlatformApp's static list of open screens: it gains the hub on setup and
        // loses it on destroy.
        Field field = PlatformApp.class.getDeclaredField("activityList");
        field.setAccessible(true);
        List<?> screens = (List<?>) field.get(null);
        assertTrue(screens.contains(hub.get()));
        hub.pause().stop().destroy();
        assertFalse(screens.contains(hub.get()));
    }

    @Test
    public void pushSwitchSendsTheDeviceTokenToTheServer() throws InterruptedException {
        login();
        SPUtils.storePushToken(app, "push-token-7c21");
        // The token is stored and notifications are turned off first, so the single click turns
        // push on and sends that token.
        SPUtils.storeNotifi(app, "zhangsan", false);
        SettingOptionsActivity options = options();
        ShSwitchView push = options.findViewById(R.id.notifi_check);
        push.performClick();
        // Waits until the server holds this token for the device's uniqueId.
        StartTest.waitFor(() -> "push-token-7c21".equals(server.getDeviceToken(platformConfig.uniqueId)));
        assertTrue(SPUtils.isNotifi(app, "zhangsan"));

        push.performClick();
        // Turning push off asks for confirmation; only after btn_pos is the server's token cleared
        // and the preference set to false.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        StartTest.waitFor(() -> "".equals(server.getDeviceToken(platformConfig.uniqueId)));
        assertFalse(SPUtils.isNotifi(app, "zhangsan"));
    }

    @Test
    public void aboutShowsTheAppAndServerVersions() throws InterruptedException {
        login();
        SettingOptionsActivity options = options();
        options.findViewById(R.id.layout_setting_about).performClick();
        Intent next = shadowOf(options).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        // Both labels carry the Simplified Chinese prefixes because of the zh-rCN qualifier.
        assertEquals("版本：1.0", text(about, R.id.txvVersion));
        assertEquals("服务器版本：7.03.240229.SC", text(about, R.id.versionCode));
    }

    @Test
    public void privacyPolicyShowsTheChineseText() throws InterruptedException {
        login();
        SettingOptionsActivity options = options();
        options.findViewById(R.id.layout_guidelines).performClick();
        Intent next = shadowOf(options).getNextStartedActivity();
        GuidesAboutActivity policy = Robolectric.buildActivity(GuidesAboutActivity.class, next).setup().get();
        assertTrue(text(policy, R.id.textview_guidelines).startsWith("隐私政策"));
        // The body text begins with the same title that the header shows.
        assertEquals("隐私政策", text(policy, R.id.text_center));
    }
}
