package com.jalbero.mobileplatform.aloneApproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.LoginActivity;
import com.jalbero.mobileplatform.MainActivity;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.ServerSetting;
import com.jalbero.mobileplatform.aloneApproval.adapter.ApprovalAloneAdapter;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.StartTest;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.ui.BadgeView;
import com.jalbero.standin.ApprovalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Standalone approval over HTTP against the stand-in approval server (stubs/approval-server.json:
 * for zhangsan (id 1001) three decryption requests, one secret-level request, one offline request,
 * one file-print request).
 */
@RunWith(RobolectricTestRunner.class)
public class AloneApprovalTest {
	private ApprovalServer server;

	@Before
	public void startServer() throws Exception {
		// BusinessUtil keeps the application of its first use; each test has a new one
		java.lang.reflect.Field instance = BusinessUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = new ApprovalServer();
		server.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The address has no management server: the start switches to standalone, zhangsan logs in; the home screen's intent. */
	private Intent logIn() throws InterruptedException {
		StartTest.grantPhoneState();
		platformConfig.isLogin = false;
		platformConfig.fsReady = false;
		PlatformApp.isAloneApproval = false;
		shadowOf(Robolectric.buildActivity(Launcher.class).setup().get()).getNextStartedActivity();
		server.getMobileServer().approveDevice(platformConfig.uniqueId);
		ServerSetting setting = Robolectric.buildActivity(ServerSetting.class).setup().get();
		((EditText) setting.findViewById(R.id.txtServiveIP)).setText("127.0.0.1");
		((EditText) setting.findViewById(R.id.txtServivePort)).setText(String.valueOf(server.getPort()));
		((Button) setting.findViewById(R.id.btnSetServer)).performClick();
		StartTest.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(PlatformApp.isAloneApproval);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
		((EditText) login.findViewById(R.id.etxtPassword)).setText("123456");
		ShadowToast.reset();
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		StartTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
				|| ShadowToast.getLatestToast() != null);
		if (ShadowToast.getLatestToast() != null) {
			throw new AssertionError(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast_error)).getText());
		}
		assertTrue(platformConfig.isLogin);
		return shadowOf(login).getNextStartedActivity();
	}

	private static void badges(View view, List<String> texts) {
		if (view instanceof BadgeView && view.getVisibility() == View.VISIBLE) {
			texts.add(((BadgeView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				badges(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static List<String> badges(View root) {
		List<String> texts = new ArrayList<>();
		badges(root, texts);
		return texts;
	}

	@Test
	public void noManagementServerSwitchesToStandaloneAndLoginReachesTheApprovalsWithTheSeededCounts() throws InterruptedException {
		Intent home = logIn();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("1001", PlatformApp.userId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		((GridView) main.findViewById(R.id.gvApp)).performItemClick(null, 0, 0);
		Intent approvals = shadowOf(main).getNextStartedActivity();
		assertEquals(AloneApprovalActivity.class.getName(), approvals.getComponent().getClassName());

		AloneApprovalActivity screen = Robolectric.buildActivity(AloneApprovalActivity.class, approvals).setup().get();
		View root = screen.getWindow().getDecorView();
		// 三个解密申请，一个密级变更，一个离线申请
		StartTest.waitFor(() -> badges(root).contains("3") && badges(root).contains("1"));
	}

	/** The pending list of one approval type (1 decryption), loaded with each task's variables. */
	private static DecodeApprovalActivity list(int approvalType, int expected) throws InterruptedException {
		DecodeApprovalActivity screen = Robolectric.buildActivity(DecodeApprovalActivity.class,
				new Intent().putExtra("approvalType", approvalType)).setup().get();
		ListView listView = screen.findViewById(R.id.listView);
		StartTest.waitFor(() -> listView.getAdapter().getCount() == expected);
		return screen;
	}

	private static ApprovalAloneAdapter adapter(DecodeApprovalActivity screen) {
		return (ApprovalAloneAdapter) ((ListView) screen.findViewById(R.id.listView)).getAdapter();
	}

	/** Edit mode, then the bottom menu's agree. */
	private static void agreeChecked(DecodeApprovalActivity screen) throws Exception {
		java.lang.reflect.Field item = BottomMenuPopWin.class.getDeclaredField("tv_second");
		item.setAccessible(true);
		((View) item.get(BottomMenuPopWin.getInstance(screen))).performClick();
	}

	@Test
	public void approvingTwoSelectedTasksInOneBatchSubmitsBothAndTheyLeaveTheList() throws Exception {
		logIn();
		DecodeApprovalActivity screen = list(1, 3);
		screen.textRight.performClick();
		ApprovalAloneAdapter adapter = adapter(screen);
		adapter.setItemChecked(0, true);
		adapter.setItemChecked(1, true);
		String first = ((ApprovalConfig) adapter.getItem(0)).getTaskId();
		String second = ((ApprovalConfig) adapter.getItem(1)).getTaskId();
		agreeChecked(screen);

		StartTest.waitFor(() -> server.getDecisions().size() == 2 && adapter.getCount() == 1);
		HashSet<String> decided = new HashSet<>();
		for (ApprovalServer.Decision d : server.getDecisions()) {
			assertEquals("true", d.auditPass);
			assertEquals("1001", d.assignee);
			decided.add(d.taskId);
		}
		assertEquals(new HashSet<>(Arrays.asList(first, second)), decided);
		assertTrue(!server.pendingTaskIds("1001").contains(first) && !server.pendingTaskIds("1001").contains(second));
	}

	@Test
	public void aBatchAboveTheMaximumSelectionIsCappedAtTheMaximum() throws Exception {
		logIn();
		int max = ApprovalConstants.MAX_CHECKED;
		ApprovalConstants.MAX_CHECKED = 2;
		try {
			DecodeApprovalActivity screen = list(1, 3);
			screen.textRight.performClick();
			ApprovalAloneAdapter adapter = adapter(screen);
			adapter.setAllChecked(true);
			assertEquals(2, adapter.getCheckedItems().size());
			agreeChecked(screen);
			StartTest.waitFor(() -> server.getDecisions().size() == 2 && adapter.getCount() == 1);
			assertEquals(1, server.pendingTaskIds("1001").stream().filter(id -> id.startsWith("t1")).count());
		} finally {
			ApprovalConstants.MAX_CHECKED = max;
		}
	}

	/** The detail screen of one row: the list's click hands the task over. */
	private static DecodeDetailActivity detail(DecodeApprovalActivity screen, int position) {
		((ListView) screen.findViewById(R.id.listView)).performItemClick(null, position, position);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(DecodeDetailActivity.class.getName(), intent.getComponent().getClassName());
		DecodeDetailActivity detail = Robolectric.buildActivity(DecodeDetailActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	/** The confirm dialog's OK. */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
	}

	@Test
	public void approvingOneDecryptionTaskFromItsDetailWithACommentSendsThePassAndTheComment() throws Exception {
		logIn();
		DecodeApprovalActivity screen = list(1, 3);
		String taskId = ((ApprovalConfig) adapter(screen).getItem(0)).getTaskId();
		DecodeDetailActivity detail = detail(screen, 0);
		((EditText) detail.findViewById(R.id.approval_reply)).setText("同意解密给客户");
		detail.findViewById(R.id.btn_agree).performClick();
		confirm();

		StartTest.waitFor(() -> server.getDecisions().size() == 1 && detail.isFinishing());
		ApprovalServer.Decision d = server.getDecisions().get(0);
		assertEquals(taskId, d.taskId);
		assertEquals("1001", d.assignee);
		assertEquals("true", d.auditPass);
		assertEquals("同意解密给客户", d.message);
		assertTrue(!server.pendingTaskIds("1001").contains(taskId));
	}

	@Test
	public void refusingASecretLevelTaskFromItsDetailRecordsTheRefusal() throws Exception {
		logIn();
		DecodeApprovalActivity screen = list(6, 1);
		DecodeDetailActivity detail = detail(screen, 0);
		((EditText) detail.findViewById(R.id.approval_reply)).setText("密级不能降低");
		detail.findViewById(R.id.btn_refuse).performClick();
		confirm();

		StartTest.waitFor(() -> server.getDecisions().size() == 1 && detail.isFinishing());
		ApprovalServer.Decision d = server.getDecisions().get(0);
		assertEquals("t201", d.taskId);
		assertEquals("false", d.auditPass);
		assertEquals("密级不能降低", d.message);
		assertTrue(server.pendingTaskIds("1001").stream().noneMatch(id -> id.startsWith("t2")));
	}

	@Test
	public void approvingAFilePrintTaskWithWatermarkPrintTurnedOffSendsPrintTypeFileOnly() throws Exception {
		logIn();
		DecodeApprovalActivity screen = list(7, 1);
		DecodeDetailActivity detail = detail(screen, 0);
		// 申请为原文+水印打印（2），审批人关掉水印打印，只剩原文打印（0）
		android.widget.Switch watermark = detail.findViewById(R.id.swh_print_type_watermark);
		assertTrue(watermark.isChecked());
		watermark.setChecked(false);
		detail.findViewById(R.id.btn_agree).performClick();
		confirm();

		StartTest.waitFor(() -> server.getDecisions().size() == 1 && detail.isFinishing());
		ApprovalServer.Decision d = server.getDecisions().get(0);
		assertEquals("t501", d.taskId);
		assertEquals("true", d.auditPass);
		assertEquals("0", d.variables.get("PrintApplyFlag"));
		assertEquals("3", d.variables.get("PrintTimes"));
	}
}
