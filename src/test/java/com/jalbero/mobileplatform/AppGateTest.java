/*
 * Robolectric tests of the AppGate flow against a local ManagementServer and AppGateServer, each
 * started on port 0 so the system picks a free port. Every test logs zhangsan in through the
 * Launcher, ServerSetting and LoginActivity screens with a policy listing the gate host. It then
 * drives platformConfig.getAppGate, the MPService session or the VPN switch on the settings
 * options screen. Static fields of platformConfig and LocalVpnService carry state between tests,
 * so @Before resets them. @After stops the servers, destroys any session service and clears the
 * agent lists.
 */
package com.jalbero.mobileplatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.jalbero.mobileplatform.appgate.AgentInfo;
import com.jalbero.mobileplatform.ldvpn.core.LocalVpnService;
import com.jalbero.mobileplatform.viewer.ShSwitchView;
import com.jalbero.standin.AppGateServer;
import com.jalbero.standin.ManagementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * AppGate: the session's ten-minute AppGate login and agent list, the local ports forwarded to the
 * agents, the VPN switch of the settings options.
 */
@RunWith(RobolectricTestRunner.class)
public class AppGateTest {
    private ManagementServer server;
    private AppGateServer gate;
    private ServiceController<MPService> session;

    @Before
    public void startServers() throws Exception {
        StartTest.grantPhoneState();
        server = new ManagementServer();
        server.start(0);
        gate = new AppGateServer();
        gate.start(0);
        // Static state left by a previous test is reset so each test starts logged out, without
        // agents or a running VPN.
        platformConfig.isLogin = false;
        platformConfig.fsReady = false;
        platformConfig.appGateAgentList = null;
        platformConfig.appGateAgentListVPN = null;
        platformConfig.appGateLoggedIn = false;
        LocalVpnService.IsRunning = false;
    }

    @After
    public void stopServers() {
        if (session != null) {
            session.destroy();
        }
        gate.stop();
        server.stop();
        platformConfig.isEnableAppGate = false;
        platformConfig.appGateAgentList = null;
        platformConfig.appGateAgentListVPN = null;
    }

    /** The policy lists the AppGate host; zhangsan logs in through the start screens. */
    private void logIn(int appGatePort) throws InterruptedException {
        // The policy change comes before the login, so the login can enable AppGate, which the
        // final assert checks.
        server.changePolicy("zhangsan", "p1", p -> p.appGateServers.add("127.0.0.1:" + appGatePort));
        // Discards the Launcher's started screen; the later waits look only at the setting and
        // login screens' own next starts.
        shadowOf(Robolectric.buildActivity(Launcher.class).setup().get()).getNextStartedActivity();
        server.approveDevice(platformConfig.uniqueId);
        ServerSetting setting = Robolectric.buildActivity(ServerSetting.class).setup().get();
        ((EditText) setting.findViewById(R.id.txtServiveIP)).setText("127.0.0.1");
        ((EditText) setting.findViewById(R.id.txtServivePort)).setText(String.valueOf(server.getPort()));
        ((Button) setting.findViewById(R.id.btnSetServer)).performClick();
        // Waits until ServerSetting has started its next screen, whose intent then builds the
        // login activity.
        StartTest.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("123456");
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        StartTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(platformConfig.isLogin && platformConfig.isEnableAppGate);
    }

    /** Logged in, and the AppGate login and agent list that the session repeats every ten minutes. */
    private void logInWithAgents() throws InterruptedException {
        logIn(gate.getPort());
        // getAppGate returns 0 when the gate login and agent list succeed, which every test using
        // this helper relies on.
        assertEquals(0, platformConfig.getAppGate());
    }

    private static SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void loginAndAgentListStoreTheAgentsWithLocalPorts() throws Exception {
        logInWithAgents();

        List<AgentInfo> agents = platformConfig.appGateAgentList;
        assertEquals(2, agents.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("127.0.0.1", agents.get(i).host);
            assertEquals(gate.getAgentPort(i + 1), agents.get(i).port);
            // Agents get consecutive local ports from 30000, in list order.
            assertEquals(30000 + i, agents.get(i).localPort);
        }
        // The list is also saved in the "config" preferences as host:port entries, each ending in
        // "#".
        assertEquals("127.0.0.1:" + gate.getAgentPort(1) + "#127.0.0.1:" + gate.getAgentPort(2) + "#",
                config().getString("AppGateAgentList", null));
    }

    @Test
    public void bytesToALocalPortReachTheAgentAndItsAnswerComesBack() throws Exception {
        logInWithAgents();
        // The session service starts the local forwarding; the loop below polls until port 30000
        // accepts.
        session = Robolectric.buildService(MPService.class).create();

        byte[] hello = "你好，应用网关 AppGate".getBytes(StandardCharsets.UTF_8);
        byte[] answer = new byte[hello.length];
        Socket[] socket = new Socket[1];
        // The one-element array lets the lambda keep the first socket that connects; connect gives
        // null while nothing listens yet.
        StartTest.waitFor(() -> socket[0] != null || (socket[0] = connect(30000)) != null);
        try (Socket s = socket[0]) {
            s.setSoTimeout(5000);
            s.getOutputStream().write(hello);
            DataInputStream in = new DataInputStream(s.getInputStream());
            // readFully waits for exactly hello.length bytes, bounded by the 5 s timeout.
            in.readFully(answer);
        }
        // Agent 1 must receive the bytes unchanged, and the same bytes must come back through the
        // local port.
        assertArrayEquals(hello, gate.getReceived(1));
        assertArrayEquals(hello, answer);
    }

    @Test
    public void vpnSwitchStartsTheServiceWithTheAgentsProxyAndStopsIt() throws Exception {
        logInWithAgents();
        List<String> statuses = new ArrayList<>();
        List<String> logs = new ArrayList<>();
        LocalVpnService.addOnStatusChangedListener(new LocalVpnService.onStatusChangedListener() {
            @Override
            public void onStatusChanged(String status, Boolean isRunning) {
                statuses.add(status + " " + isRunning);
            }

            @Override
            public void onLogReceived(String log) {
                logs.add(log);
            }
        });
        SettingOptionsActivity options = Robolectric.buildActivity(SettingOptionsActivity.class).setup().get();
        ShSwitchView vpn = options.findViewById(R.id.vpn_check);

        vpn.performClick();
        // Confirming the dialog makes the screen ask for VPN consent with a for-result start;
        // answering RESULT_OK starts LocalVpnService.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent consent = shadowOf(options).getNextStartedActivityForResult().intent;
        shadowOf(options).receiveResult(consent, Activity.RESULT_OK, null);

        Intent start = startedService(LocalVpnService.class);
        // The proxy points at the first agent's own port, not at its local forward.
        assertEquals("http://127.0.0.1:" + gate.getAgentPort(1), LocalVpnService.ProxyUrl);
        assertEquals(platformConfig.appGateAgentList, LocalVpnService.m_appGateAgentList);
        assertEquals(1, config().getInt("VPN", 0));
        // startCommand with flags 0 and start id 1 runs the service's start path on the captured
        // intent.
        LocalVpnService service = Robolectric.buildService(LocalVpnService.class, start).create().startCommand(0, 1).get();
        // The service's proxy server starts; the host's VpnService.Builder can't set up the
        // interface (it refuses the loopback agents' routes), so the service reports it is down
        // and stops.
        StartTest.waitFor(() -> !statuses.isEmpty());
        assertTrue(logs.get(0).startsWith("本地代理服务器已启动"));
        assertEquals("[VPN已断开 false]", statuses.toString());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A second click turns VPN off: the running flag goes false and the stored setting becomes
        // 0.
        vpn.performClick();
        assertFalse(LocalVpnService.IsRunning);
        assertEquals(0, config().getInt("VPN", 1));
    }

    @Test
    public void aHostThatRefusesTheLoginLeavesTheListEmpty() throws Exception {
        AppGateServer refusing = AppGateServer.fromJson("{\"agents\": [{\"id\": 1}]}");
        try {
            // start returns the chosen port, which the policy then lists as the gate host.
            logIn(refusing.start(0));
            // Written after login so that the last assert can show the key is gone once getAppGate
            // has failed.
            config().edit().putInt("VPN", 1).commit();

            assertEquals(-6, platformConfig.getAppGate());
            // Request type 0x05 is counted once and 0x06 never, so the refusal ends the sequence
            // before any 0x06 request.
            assertEquals(1, refusing.getRequestCount(0x05));
            assertEquals(0, refusing.getRequestCount(0x06));
            assertFalse(platformConfig.appGateLoggedIn);
            assertNull(platformConfig.appGateAgentList);
            assertNull(config().getString("AppGateAgentList", null));
            assertFalse(config().contains("VPN"));
        } finally {
            refusing.stop();
        }
    }

    /** A connection to the local port, null while nothing listens there. */
    private static Socket connect(int port) {
        try {
            return new Socket("127.0.0.1", port);
        } catch (IOException e) {
            return null;
        }
    }

    /** The next service started from the application of the class. */
    private static Intent startedService(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the queue of started services, discarding other classes, until one of cls turns
        // up.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }
}
