/*
 * Drives the out-send, secret-level, verify-code and approval-log screens against a fresh
 * ManagementServer that each test starts, logs into and stops. Each test first puts its own
 * requests, codes or log rows into the server's data through changeData, then builds the screens
 * with Robolectric and taps through them. It waits for the asynchronous loads with
 * StartTest.waitFor, then checks what the screens show. Where a decision is sent, it also checks
 * what the server recorded. The out-send helper also sets the app-wide ApprovalInfoDetail, because
 * the computer-code and software screens are built with no intent and read the request from there.
 */
package com.jalbero.mobileplatform.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.StartTest;
import com.jalbero.mobileplatform.approval.entity.ApprovalInfoDetail;
import com.jalbero.mobileplatform.approval.entity.ApprovalLogSimple;
import com.jalbero.standin.ManagementData;
import com.jalbero.standin.ManagementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Approvals over the management server, part 2: out-send and secret-level requests, the verify
 * code, the approval log with its filter, the out-send request's computer codes and safe software.
 * Each test adds its requests, codes and log rows to the seeded server data (the data file's
 * pending requests stay as the part 1 tests count them).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalPart2Test {
    /**
     * Both guids differ from the seeded ones ending in 01 and 03 that the log test reuses, so the
     * requests added here never clash with the data file's.
     */
    private static final String OUT = "{6B1D2C10-5A31-4E0B-9D61-2F0C1A7E3D05}";
    private static final String DENSE = "{6B1D2C10-5A31-4E0B-9D61-2F0C1A7E3D06}";

    /**
     * A new server per test, stopped in stopServer, so data changed with changeData never carries
     * into the next test.
     */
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

    /**
     * The Robolectric application object is the app's PlatformApp, so the cast gives access to its
     * shared approval state.
     */
    private static PlatformApp app() {
        return (PlatformApp) RuntimeEnvironment.getApplication();
    }

    /** An out-send request waiting for zhangsan, with two computer codes and one safe software. */
    private void addOutRequest() {
        // The lambda edits the server's data in place; the request is keyed by OUT and carries a
        // use count of 3, which the out-send test later expects to be replaced by 5.
        server.changeData(d -> {
            ManagementData.Approval a = new ManagementData.Approval();
            a.applyGuid = OUT;
            a.type = 4;
            a.approver = "zhangsan";
            a.applyId = 401;
            a.applyUserName = "李四";
            a.applyDate = "2024-03-06 09:00:00";
            a.fileName = "报价单.xlsx";
            a.useTimes = 3;
            a.useStartTime = "2024-03-07 00:00:00";
            a.useEndTime = "2024-03-14 23:59:59";
            a.hint = "仅限甲方项目组查看";
            a.flowId = 41;
            a.curStepId = 1;
            a.dataServerId = 1;
            // The row order fixes the list order checked later: row 0 has customer 甲公司, row 1 has
            // code PC-0002.
            for (String[] row : new String[][] {{"甲公司", "PC-0001"}, {"乙公司", "PC-0002"}}) {
                ManagementData.ComputerCode c = new ManagementData.ComputerCode();
                c.customerName = row[0];
                c.computerCode = row[1];
                a.computerCodes.add(c);
            }
            ManagementData.SafeSoftware s = new ManagementData.SafeSoftware();
            s.softwareId = 7;
            s.description = "杀毒软件";
            s.softwareName = "av.exe";
            a.safeSoftwareList.add(s);
            d.approvals.add(a);
        });
        // ComputerCodeActivity and SafeSoftwareActivity get no intent, so this detail's guid, date
        // and data server id are what tie them to the OUT request.
        ApprovalInfoDetail detail = new ApprovalInfoDetail();
        detail.setApplyGuid(OUT);
        detail.setApplyDate("2024-03-06 09:00:00");
        detail.setDataServerID(1);
        app().setApprovalInfoDetail(detail);
    }

    /**
     * The pull-to-refresh widget wraps the real ListView as its first child, and the tests read
     * rows and adapters from that inner list.
     */
    private static ListView list(Activity screen, int id) {
        return (ListView) ((PullToRefreshListView) screen.findViewById(id)).getChildAt(0);
    }

    /** The text of the view with the id in row i (after the pull-to-refresh header) of the list. */
    private static String cell(ListView list, int i, int id) {
        // Position 0 of the adapter is the pull-to-refresh header, so row i is at i + 1; passing
        // null as convertView makes the adapter inflate a fresh row view.
        return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void computerCodesShowTheSeededRows() throws InterruptedException {
        addOutRequest();
        ComputerCodeActivity screen = Robolectric.buildActivity(ComputerCodeActivity.class).setup().get();
        ListView list = list(screen, R.id.lv_computer_code);
        // The adapter count includes the header, so 3 means the two seeded codes; the wait covers
        // the list being filled after the server answers.
        StartTest.waitFor(() -> list.getAdapter().getCount() - 1 == 2);
        assertEquals("甲公司", cell(list, 0, R.id.customer_name));
        assertEquals("PC-0002", cell(list, 1, R.id.computer_code));
    }

    @Test
    public void safeSoftwareShowsTheSeededRow() throws InterruptedException {
        addOutRequest();
        SafeSoftwareActivity screen = Robolectric.buildActivity(SafeSoftwareActivity.class).setup().get();
        ListView list = list(screen, R.id.lv_safe_software);
        // A count of 2 here is the header plus the one seeded software row.
        StartTest.waitFor(() -> list.getAdapter().getCount() - 1 == 1);
        assertEquals("杀毒软件", cell(list, 0, R.id.software_description));
        assertEquals("av.exe", cell(list, 0, R.id.software_name));
    }

    @Test
    public void verifyCodeShowsTheCodeTheServerReturned() throws InterruptedException {
        // The server can answer a code only for apply code A1B2C3, which is the text typed into
        // the screen below.
        server.changeData(d -> {
            ManagementData.VerifyCode c = new ManagementData.VerifyCode();
            c.applyCode = "A1B2C3";
            c.applyType = 1;
            c.verifyCode = "839201";
            c.flowName = "解密流程";
            c.applyUserName = "李四";
            d.verifyCodes.add(c);
        });
        CreateVerifyCodeActivity screen = Robolectric.buildActivity(CreateVerifyCodeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etApplyCode)).setText("A1B2C3");
        ((Button) screen.findViewById(R.id.btnCommit)).performClick();
        // The query runs asynchronously, so the test waits with peek, which leaves the intent
        // queued, and then takes it with getNextStartedActivity.
        StartTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VerifyCodeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is built from the launching intent, so it shows whatever the create
        // screen passed on rather than querying again.
        VerifyCodeDetailActivity detail = Robolectric.buildActivity(VerifyCodeDetailActivity.class, next).setup().get();
        assertEquals("839201", ((TextView) detail.findViewById(R.id.verify_code)).getText().toString());
        assertEquals("李四", ((TextView) detail.findViewById(R.id.apply_user_name)).getText().toString());
    }

    @Test
    public void verifyCodeRefusesAnEmptyApplyCode() {
        CreateVerifyCodeActivity screen = Robolectric.buildActivity(CreateVerifyCodeActivity.class).setup().get();
        // The toast history is cleared after setup so that the latest toast can only come from the
        // empty-input click.
        ShadowToast.reset();
        ((Button) screen.findViewById(R.id.btnCommit)).performClick();
        assertNull(shadowOf(screen).peekNextStartedActivity());
        // The server counts zero requests with code 0x1E, which shows the empty input is rejected
        // before anything goes over the network.
        assertEquals(0, server.getRequestCount(0x1E));
        // The error toast uses its own layout, so its text is read from the textView_toast_error
        // view inside it.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast_error);
        assertEquals(screen.getString(R.string.inputVerifyCode), toast.getText().toString());
    }

    @Test
    public void secretLevelRequestApprovedAtLevel2IsRecordedAtLevel2() throws InterruptedException {
        server.changeData(d -> {
            ManagementData.Approval a = new ManagementData.Approval();
            a.applyGuid = DENSE;
            a.type = 6;
            a.approver = "zhangsan";
            a.applyId = 601;
            a.applyUserName = "王五";
            a.applyDate = "2024-03-07 11:00:00";
            a.fileName = "方案.docx";
            a.flowId = 61;
            a.curStepId = 1;
            a.dataServerId = 1;
            // Source level 1, requested level 3, approver ceiling 4: choosing level 2 in the
            // detail screen must override the requested 3, so both the sent decision and the
            // stored record should end at 2.
            a.maxSrcLevel = 1;
            a.destLevel = 3;
            a.approverMaxLevel = 4;
            d.approvals.add(a);
        });
        DenseApprovalActivity screen = Robolectric.buildActivity(DenseApprovalActivity.class).setup().get();
        ListView list = list(screen, R.id.lv_approval);
        StartTest.waitFor(() -> list.getAdapter().getCount() - 1 == 1);
        // Position and id 1 select the first request below the header.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DenseDetailActivity.class.getName(), next.getComponent().getClassName());
        DenseDetailActivity detail = Robolectric.buildActivity(DenseDetailActivity.class, next).setup().get();
        detail.findViewById(R.id.lay_permission).performClick();
        // The level rows appear only after the permission area is opened and filled, so the test
        // waits for rlay_level_2 before tapping it.
        StartTest.waitFor(() -> detail.findViewById(R.id.rlay_level_2) != null);
        View level2 = detail.findViewById(R.id.rlay_level_2);
        level2.performClick();
        ((Button) detail.findViewById(R.id.btn_agree)).performClick();
        // The detail screen finishes after the decision has been sent, which makes isFinishing the
        // signal that the server has the decision.
        StartTest.waitFor(detail::isFinishing);
        List<ManagementData.Decision> decisions = server.getDecisions();
        assertEquals(1, decisions.size());
        assertEquals(DENSE, decisions.get(0).applyGuid);
        assertEquals(2, decisions.get(0).destLevel);
        // A one-element array lets the lambda hand the stored level out; changeData is used only
        // to read the server's approval list here.
        long[] stored = new long[1];
        server.changeData(d -> {
            for (ManagementData.Approval a : d.approvals) {
                if (DENSE.equals(a.applyGuid)) {
                    stored[0] = a.destLevel;
                }
            }
        });
        assertEquals(2, stored[0]);
    }

    /** A decision zhangsan took today on a seeded request. */
    private static ManagementData.Decision decision(String guid, int type) {
        ManagementData.Decision d = new ManagementData.Decision();
        d.applyGuid = guid;
        d.type = type;
        d.approver = "zhangsan";
        d.stepId = 1;
        d.result = 1;
        // The date is formatted at run time, so the row always carries the current day and time.
        d.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return d;
    }

    @Test
    public void logFilterByTypeShowsOnlyThatType() throws InterruptedException {
        server.changeData(d -> {
            // The guids are the data file's decryption and print-out requests; with types 1 and 2,
            // filtering by type 2 must leave exactly the print-out row.
            d.log.add(decision("{6B1D2C10-5A31-4E0B-9D61-2F0C1A7E3D01}", 1));
            d.log.add(decision("{6B1D2C10-5A31-4E0B-9D61-2F0C1A7E3D03}", 2));
        });
        AllLogActivity logs = Robolectric.buildActivity(AllLogActivity.class).setup().get();
        ListView list = list(logs, R.id.lv_approval_log);
        StartTest.waitFor(() -> list.getAdapter().getCount() - 1 == 2);

        logs.findViewById(R.id.btn_filter).performClick();
        // The filter screen is launched from the log screen, and its answer is handed back below
        // with receiveResult, just as the system would return it.
        Intent toFilter = shadowOf(logs).getNextStartedActivity();
        LogFilterActivity filter = Robolectric.buildActivity(LogFilterActivity.class, toFilter).setup().get();
        // the type picker answers print-out (2)
        filter.findViewById(R.id.lay_approval_type).performClick();
        Intent toPicker = shadowOf(filter).getNextStartedActivity();
        // The picker screen is never built; its answer is faked as an OK result whose approvalType
        // extra is 2.
        shadowOf(filter).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("approvalType", 2));
        filter.findViewById(R.id.btn_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // The filter's result intent goes back to the log screen as the answer to toFilter, which
        // triggers the filtered reload waited on below.
        shadowOf(logs).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        StartTest.waitFor(() -> list.getAdapter().getCount() - 1 == 1);
        // Item 1 is the first log row, because item 0 is the header.
        ApprovalLogSimple row = (ApprovalLogSimple) list.getAdapter().getItem(1);
        assertEquals(2, row.getApprovalType());
        // The file name is not set on the decision, so it comes from the server's seeded record
        // for that guid.
        assertEquals("设计图纸.pdf", row.getFileName());

        // the row opens its print-out log detail, filled from the server's record
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent toDetail = shadowOf(logs).getNextStartedActivity();
        assertEquals(PrintOutLogDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        PrintOutLogDetailActivity detail = Robolectric.buildActivity(PrintOutLogDetailActivity.class, toDetail).setup().get();
        TextView fileName = detail.findViewById(R.id.file_name);
        // The detail fills its fields after its own request to the server, so the test waits for
        // the file name before reading the use count.
        StartTest.waitFor(() -> "设计图纸.pdf".equals(fileName.getText().toString()));
        assertEquals("3", ((TextView) detail.findViewById(R.id.use_times)).getText().toString());
    }

    @Test
    public void outSendApprovedWithEditedUseTimesSendsThemAndTheServerStoresThem() throws InterruptedException {
        addOutRequest();
        OutApprovalActivity screen = Robolectric.buildActivity(OutApprovalActivity.class).setup().get();
        ListView list = list(screen, R.id.lv_approval);
        StartTest.waitFor(() -> list.getAdapter().getCount() - 1 == 1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OutDetailActivity.class.getName(), next.getComponent().getClassName());
        OutDetailActivity detail = Robolectric.buildActivity(OutDetailActivity.class, next).setup().get();
        detail.findViewById(R.id.lay_permission).performClick();
        // The use-times row is shown only once the permission area is opened and loaded, so the
        // test waits for it.
        StartTest.waitFor(() -> detail.findViewById(R.id.lay_use_times) != null);
        assertEquals("3", ((TextView) detail.findViewById(R.id.use_times)).getText().toString());

        // the approver sets 5 uses in the use-times picker
        detail.findViewById(R.id.lay_use_times).performClick();
        // The picker is started for a result, so the test takes it from the for-result queue and
        // later returns the answer to that same intent.
        ShadowActivity.IntentForResult toPicker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(InputUseTimesActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        InputUseTimesActivity picker = Robolectric.buildActivity(InputUseTimesActivity.class, toPicker.intent).setup().get();
        ((EditText) picker.findViewById(R.id.use_times)).setText("5");
        // text_right is the picker's confirm control; tapping it must set RESULT_OK with the typed
        // count in the result intent.
        picker.findViewById(R.id.text_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(detail).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // After receiving the result the detail screen shows 5 in place of the seeded 3.
        assertEquals("5", ((TextView) detail.findViewById(R.id.use_times)).getText().toString());

        ((Button) detail.findViewById(R.id.btn_agree)).performClick();
        StartTest.waitFor(detail::isFinishing);
        List<ManagementData.Decision> decisions = server.getDecisions();
        assertEquals(1, decisions.size());
        assertEquals(OUT, decisions.get(0).applyGuid);
        // The decision carries the edited 5 uses, not the 3 the request came with.
        assertEquals(5, decisions.get(0).useTimes);
        // A holder array, as above, lets the lambda return the stored approval record.
        ManagementData.Approval[] stored = new ManagementData.Approval[1];
        server.changeData(d -> {
            for (ManagementData.Approval a : d.approvals) {
                if (OUT.equals(a.applyGuid)) {
                    stored[0] = a;
                }
            }
        });
        assertEquals(5, stored[0].useTimes);
        // the hint came in and goes back as the approver saw it
        assertEquals("仅限甲方项目组查看", stored[0].hint);
    }
}
