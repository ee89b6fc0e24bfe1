package com.jalbero.mobileplatform.outsendmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.StartTest;
import com.jalbero.mobileplatform.viewer.ShSwitchView;
import com.jalbero.standin.CloudServer;
import com.jalbero.standin.ManagementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Out-send management against the stand-in cloud (stubs/cloud-server.json: three files, f-0001
 * with one machine code, one trusted software and two usage records).
 */
@RunWith(RobolectricTestRunner.class)
public class OutSendTest {
    private ManagementServer server;
    private CloudServer cloud;

    @Before
    public void logIn() throws Exception {
        server = new ManagementServer();
        server.start(0);
        cloud = new CloudServer();
        cloud.start(0);
        // commit() writes synchronously, so the cloud URL is stored before logIn runs and before
        // any screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("HeadUrl_Cloud", cloud.getBaseUrl()).commit();
        StartTest.logIn(server);
    }

    @After
    public void stopServers() {
        cloud.stop();
        server.stop();
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.listView);
    }

    @Test
    public void fileListShowsTheSeededFilesAndTheFilterNarrowsIt() throws InterruptedException {
        OutSendManageActivity screen = Robolectric.buildActivity(OutSendManageActivity.class).setup().get();
        StartTest.waitFor(() -> list(screen).getAdapter().getCount() == 3);

        // Opens the filter screen for a result; the returned IntentForResult keeps the request
        // intent so the result can be delivered back.
        screen.findViewById(R.id.text_right).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        OutSendFileFilterActivity filter = Robolectric.buildActivity(OutSendFileFilterActivity.class,
                request.intent).setup().get();
        ((EditText) filter.findViewById(R.id.edit_name)).setText("报价");
        filter.findViewById(R.id.btn_submit).performClick();
        // Hands the filter's result to the list screen by hand, which makes it reload with the
        // name filter.
        shadowOf(screen).receiveResult(request.intent, shadowOf(filter).getResultCode(),
                shadowOf(filter).getResultIntent());
        // Only one seeded file name contains the filter text.
        StartTest.waitFor(() -> list(screen).getAdapter().getCount() == 1);
        assertEquals("报价单.xlsx", ((OutSendFileBean) list(screen).getAdapter().getItem(0)).getFileName());
    }

    /** The list screen with the seeded files loaded. */
    private static OutSendManageActivity fileList() throws InterruptedException {
        OutSendManageActivity screen = Robolectric.buildActivity(OutSendManageActivity.class).setup().get();
        StartTest.waitFor(() -> list(screen).getAdapter().getCount() == 3);
        return screen;
    }

    /** Opens the detail screen of the list's row with that uuid, as tapping the row does. */
    private static OutSendFileDetailActivity openDetail(OutSendManageActivity screen, String uuid) {
        ListView files = list(screen);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (uuid.equals(((OutSendFileBean) files.getAdapter().getItem(i)).getUuid())) {
                // Clicks the row's main layout for each row with a matching uuid, which starts the
                // detail screen.
                files.getAdapter().getView(i, null, files).findViewById(R.id.layout_filemain).performClick();
            }
        }
        // Pops the detail intent that the click started and builds the detail screen from it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(OutSendFileDetailActivity.class, next).setup().get();
    }

    /** The list of the detail screen's page of that class. */
    private static ListView pageList(OutSendFileDetailActivity detail, Class<? extends Fragment> page) {
        // Searches the detail screen's attached fragments. Tests open the tab first (lay_ctrl or
        // lay_flow), so the page exists and has a view.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static void confirmDialog() {
        // Confirms on the newest dialog through its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void editingAFilesRightsAndSavingChangesThemOnTheServer() throws InterruptedException {
        OutSendFileDetailActivity detail = openDetail(fileList(), "f-0002");
        ShSwitchView screenshot = detail.findViewById(R.id.use_allow_Screenshot);
        ShSwitchView print = detail.findViewById(R.id.use_allow_print);
        // The second seeded file starts with screenshots allowed.
        assertTrue(screenshot.isOn());
        screenshot.setOn(false);
        print.setOn(true);
        detail.findViewById(R.id.btn_ok).performClick();
        // Toasts are cleared just before confirming, so the wait below ends on the toast raised by
        // this save.
        ShadowToast.reset();
        confirmDialog();
        StartTest.waitFor(() -> ShadowToast.getLatestToast() != null);
        // After screenshots are turned off and printing is turned on, the server must hold exactly
        // this rights value for the file stored under id "2".
        assertEquals("[128]", cloud.getFile("2").get("openRights").getAsString());
    }

    @Test
    public void addedMachineCodeIsListedAndBatchDeleteRemovesTwo() throws InterruptedException {
        OutSendFileDetailActivity detail = openDetail(fileList(), "f-0001");
        detail.findViewById(R.id.lay_ctrl).performClick();
        ListView codes = pageList(detail, MachineCodeFragment.class);
        StartTest.waitFor(() -> codes.getAdapter().getCount() == 1);

        detail.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(detail).getNextStartedActivityForResult();
        MachineCodeModifyActivity modify = Robolectric.buildActivity(MachineCodeModifyActivity.class, add.intent)
                .setup().get();
        ((EditText) modify.findViewById(R.id.edit_username)).setText("客户乙");
        ((EditText) modify.findViewById(R.id.edit_machinecode)).setText("EF56GH78");
        modify.findViewById(R.id.btn_modify).performClick();
        confirmDialog();
        StartTest.waitFor(modify::isFinishing);
        // Delivering the add screen's result makes the detail page reload its codes, which should
        // now count two.
        shadowOf(detail).receiveResult(add.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        StartTest.waitFor(() -> codes.getAdapter().getCount() == 2);
        assertEquals(2, cloud.getMachineCodes("f-0001").size());

        // Enters choice mode; the two rows are then ticked directly on the adapter before the
        // popup's first entry deletes them.
        detail.findViewById(R.id.text_right).performClick();
        MachineCodeAdapter adapter = (MachineCodeAdapter) codes.getAdapter();
        adapter.setChoice(0, true);
        adapter.setChoice(1, true);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_first)
                .performClick();
        confirmDialog();
        StartTest.waitFor(() -> cloud.getMachineCodes("f-0001").isEmpty());
        // Both the server and the list must end up empty, so the batch delete removes every ticked
        // code.
        StartTest.waitFor(() -> codes.getAdapter().getCount() == 0);
    }

    @Test
    public void changingOnlyTheCustomerNameOfAMachineCodeSavesIt() throws InterruptedException {
        OutSendFileDetailActivity detail = openDetail(fileList(), "f-0001");
        detail.findViewById(R.id.lay_ctrl).performClick();
        ListView codes = pageList(detail, MachineCodeFragment.class);
        StartTest.waitFor(() -> codes.getAdapter().getCount() == 1);

        // the row opens its code for editing; the code itself stays AB12CD34
        codes.getAdapter().getView(0, null, codes).findViewById(R.id.layout_filemain).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        MachineCodeModifyActivity modify = Robolectric.buildActivity(MachineCodeModifyActivity.class, edit.intent)
                .setup().get();
        assertEquals("AB12CD34", ((EditText) modify.findViewById(R.id.edit_machinecode)).getText().toString());
        ((EditText) modify.findViewById(R.id.edit_username)).setText("客户丁");
        // Clearing old dialogs makes sure confirmDialog presses the dialog that this save opens.
        ShadowDialog.reset();
        modify.findViewById(R.id.btn_modify).performClick();
        confirmDialog();
        StartTest.waitFor(modify::isFinishing);
        // The code count stays at one, so the edit changed the existing entry instead of adding a
        // new one.
        assertEquals(1, cloud.getMachineCodes("f-0001").size());
        assertEquals("客户丁", cloud.getMachineCodes("f-0001").get(0).get("szUserName").getAsString());
    }

    @Test
    public void addedTrustedSoftwareIsListed() throws InterruptedException {
        OutSendFileDetailActivity detail = openDetail(fileList(), "f-0001");
        detail.findViewById(R.id.lay_flow).performClick();
        ListView softwares = pageList(detail, SoftWareFragment.class);
        StartTest.waitFor(() -> softwares.getAdapter().getCount() == 1);

        detail.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(detail).getNextStartedActivityForResult();
        SoftWareModifyActivity modify = Robolectric.buildActivity(SoftWareModifyActivity.class, add.intent)
                .setup().get();
        ((ShSwitchView) modify.findViewById(R.id.use_enable_check)).setOn(true);
        ((EditText) modify.findViewById(R.id.edit_softwarename)).setText("WPS.EXE");
        ((TextView) modify.findViewById(R.id.hint_content)).setText("办公软件");
        modify.findViewById(R.id.btn_modify).performClick();
        confirmDialog();
        StartTest.waitFor(modify::isFinishing);
        shadowOf(detail).receiveResult(add.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        StartTest.waitFor(() -> softwares.getAdapter().getCount() == 2);
        // The new software is appended after the seeded one on the server.
        assertEquals("WPS.EXE", cloud.getSoftwares("f-0001").get(1).get("szSoftName").getAsString());
    }

    @Test
    public void aFilesUsageRecordsShowTheSeededOnes() throws InterruptedException {
        OutSendManageActivity screen = fileList();
        ListView files = list(screen);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("f-0001".equals(((OutSendFileBean) files.getAdapter().getItem(i)).getUuid())) {
                // The track button on the row of the first seeded file opens its usage records.
                files.getAdapter().getView(i, null, files).findViewById(R.id.btnTrack).performClick();
            }
        }
        OutSendRecordManageActivity records = Robolectric.buildActivity(OutSendRecordManageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        StartTest.waitFor(() -> list(records).getAdapter().getCount() == 2);
        // The seeded records arrive in server order, and the first belongs to this computer name.
        assertEquals("PC-客户甲", ((OutSendRecordBean) list(records).getAdapter().getItem(0)).getComputerName());
    }

    @Test
    public void anEmptyMachineCodeIsRefused() {
        // Built directly with the extras the edit screen reads, without going through the list, to
        // add a code to the first seeded file.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), MachineCodeModifyActivity.class)
                .putExtra("Mode", 1).putExtra("Uuid", "f-0001");
        MachineCodeModifyActivity modify = Robolectric.buildActivity(MachineCodeModifyActivity.class, add).setup().get();
        ((EditText) modify.findViewById(R.id.edit_username)).setText("客户丙");
        modify.findViewById(R.id.btn_modify).performClick();
        assertEquals("设备特征码不能为空", ShadowToast.getTextOfLatestToast());
        // The empty code is refused before any request: the screen stays open and the server still
        // holds only the seeded code.
        assertFalse(modify.isFinishing());
        assertEquals(1, cloud.getMachineCodes("f-0001").size());
    }
}
