/*
 * Checks that the settings screen's log entry shares a log whose text includes a line the login
 * writes. It logs in against a local management server, drains the screens the login started,
 * clicks the entry, and reads the shared URI back through the content resolver.
 */
package com.jalbero.mobileplatform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.jalbero.standin.ManagementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Send log: the settings share the app's log file. Alone in its class, since the log and share
 * paths are static and follow the first test's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLogTest {

    @Test
    public void sendLogSharesTheLogWithTheLoginsEntry() throws Exception {
        ManagementServer server = new ManagementServer();
        server.start(0);
        try {
            StartTest.logIn(server);
        } finally {
            server.stop();
        }
        // Drains every activity the login started, so the next one read is the one the log entry's
        // click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        SettingOptionsActivity options = Robolectric.buildActivity(SettingOptionsActivity.class).setup().get();
        options.findViewById(R.id.layout_log).performClick();
        // The click starts a chooser; its wrapped EXTRA_INTENT carries the log file's URI as
        // EXTRA_STREAM.
        Intent send = shadowOf(options).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(log)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("加载密级信息"));
        }
    }
}
