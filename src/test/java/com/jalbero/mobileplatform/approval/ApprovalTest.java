/*
 * Checks the hub's counts and the decryption, print-out and offline approval screens against the
 * requests in the server's data file. Each test starts its own ManagementServer, logs in, and
 * builds the screen with Robolectric. It waits for the list to load, then opens details through
 * the shared helpers. The list helpers hide the pull-to-refresh header row, so callers use plain
 * 0-based indexes. Decisions are checked on the server's side through getDecisions.
 */
package com.jalbero.mobileplatform.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.StartTest;
import com.jalbero.mobileplatform.approval.entity.ApprovalInfoDetail;
import com.jalbero.standin.ManagementData;
import com.jalbero.standin.ManagementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Approvals over the management server: the hub's counts, the decryption, print-out and offline
 * requests seeded in stubs/management-server.json (for zhangsan: two decryption requests, one
 * print-out, one offline).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
    /**
     * The first seeded decryption request, the one the approve test picks out whatever its place
     * in the list.
     */
    private static final String DECRYPTION_1 = "{6B1D2C10-5A31-4E0B-9D61-2F0C1A7E3D01}";
    private static final String PRINT_OUT = "{6B1D2C10-5A31-4E0B-9D61-2F0C1A7E3D03}";

    private ManagementServer server;

    @Before
    public void logIn() throws Exception {
        server = new ManagementServer();
        server.start(0);
        StartTest.logIn(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The list inside the screen's pull-to-refresh view. */
    private static ListView list(Activity screen) {
        // The pull-to-refresh view holds the real ListView as its child 0.
        return (ListView) ((PullToRefreshListView) screen.findViewById(R.id.lv_approval)).getChildAt(0);
    }

    /** The pending requests the list shows (its adapter, without the pull-to-refresh header). */
    private static int count(Activity screen) {
        // A count of 0 also covers an empty list, because the header row is always there.
        return list(screen).getAdapter().getCount() - 1;
    }

    /** The guid of the request at index i of the list. */
    private static String guid(Activity screen, int i) {
        // Index i maps to adapter position i + 1, past the header.
        return ((ApprovalInfoDetail) list(screen).getAdapter().getItem(i + 1)).getApplyGuid();
    }

    /** Taps the request at index i of the list; returns the detail screen it opens. */
    private static <T extends Activity> T open(Activity screen, int i, Class<T> detail) {
        ListView list = list(screen);
        // Position and id are both shifted by one for the header; the click must start exactly one
        // activity, and that activity must be the given detail class.
        list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i + 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(detail, next).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void hubShowsTheSeededCounts() throws InterruptedException {
        ApprovalMainActivity hub = Robolectric.buildActivity(ApprovalMainActivity.class).setup().get();
        // All three badges come from one response, so waiting on the decryption badge reaching 2
        // is enough before reading the others.
        StartTest.waitFor(() -> "2".equals(text(hub, R.id.decryptionBadge)));
        assertEquals("1", text(hub, R.id.printOutBadge));
        assertEquals("1", text(hub, R.id.offlineBadge));
        // The app-wide total is the sum of the badges shown: 2 + 1 + 1 = 4.
        assertEquals(4, ((PlatformApp) hub.getApplication()).getRespApprovalCount().getAllCount());
    }

    @Test
    public void approvingADecryptionRequestRemovesItAndTheServerRecordsIt() throws InterruptedException {
        DecryptionApprovalActivity screen = Robolectric.buildActivity(DecryptionApprovalActivity.class).setup().get();
        StartTest.waitFor(() -> count(screen) == 2);
        // The list order of the two decryption requests is not fixed, so the test looks up which
        // index holds DECRYPTION_1.
        int index = DECRYPTION_1.equals(guid(screen, 0)) ? 0 : 1;
        DecryptionDetailActivity detail = open(screen, index, DecryptionDetailActivity.class);
        ((Button) detail.findViewById(R.id.btn_agree)).performClick();
        StartTest.waitFor(detail::isFinishing);

        List<ManagementData.Decision> decisions = server.getDecisions();
        assertEquals(1, decisions.size());
        assertEquals(DECRYPTION_1, decisions.get(0).applyGuid);
        assertEquals("zhangsan", decisions.get(0).approver);
        // A result of 1 marks approval; the refusal test below expects 2.
        assertEquals(1, decisions.get(0).result);

        // The detail's result is handed back to the list screen, as the system would do, and that
        // makes the list reload without the approved request.
        shadowOf(screen).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        StartTest.waitFor(() -> count(screen) == 1);
        // Only the second seeded decryption request is left.
        assertEquals("{6B1D2C10-5A31-4E0B-9D61-2F0C1A7E3D02}", guid(screen, 0));
    }

    @Test
    public void refusingAPrintOutRequestWithACommentRecordsTheRefusal() throws InterruptedException {
        PrintOutApprovalActivity screen = Robolectric.buildActivity(PrintOutApprovalActivity.class).setup().get();
        StartTest.waitFor(() -> count(screen) == 1);
        PrintOutDetailActivity detail = open(screen, 0, PrintOutDetailActivity.class);
        ((EditText) detail.findViewById(R.id.approval_reply)).setText("图纸含涉密内容，不同意外发");
        ((Button) detail.findViewById(R.id.btn_refuse)).performClick();
        StartTest.waitFor(detail::isFinishing);

        ManagementData.Decision decision = server.getDecisions().get(0);
        assertEquals(PRINT_OUT, decision.applyGuid);
        // A result of 2 marks refusal, and the typed comment travels back as the reply.
        assertEquals(2, decision.result);
        assertEquals("图纸含涉密内容，不同意外发", decision.reply);
    }

    @Test
    public void offlineRequestsDetailShowsItsSeededFields() throws InterruptedException {
        OfflineApprovalActivity screen = Robolectric.buildActivity(OfflineApprovalActivity.class).setup().get();
        StartTest.waitFor(() -> count(screen) == 1);
        OfflineDetailActivity detail = open(screen, 0, OfflineDetailActivity.class);

        assertEquals("王五", text(detail, R.id.apply_user_name));
        assertEquals("2024-03-04 16:20:00", text(detail, R.id.apply_date));
        assertEquals("2024-03-05 08:00:00", text(detail, R.id.offline_start_time));
        assertEquals("2024-03-08 18:00:00", text(detail, R.id.offline_end_time));
        assertEquals("出差期间离线办公", text(detail, R.id.apply_reason));
    }

    @Test
    public void approvingWithNoRequestSelectedIsRefused() throws InterruptedException {
        DecryptionApprovalActivity screen = Robolectric.buildActivity(DecryptionApprovalActivity.class).setup().get();
        StartTest.waitFor(() -> count(screen) == 2);
        ((TextView) screen.findViewById(R.id.btn_multi_approval)).performClick();
        // The history is cleared after the mode switch, so the latest toast belongs to the agree
        // click.
        ShadowToast.reset();
        ((Button) screen.findViewById(R.id.btn_agree)).performClick();

        assertEquals("请选择要审批的申请", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getDecisions().isEmpty());
        // Nothing was sent, so both requests stay listed.
        assertEquals(2, count(screen));
    }
}
