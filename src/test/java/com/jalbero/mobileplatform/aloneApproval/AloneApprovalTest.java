/*
 * Robolectric tests of the standalone approval screens against a local ApprovalServer. The server
 * loads its default JSON data file, which a test can change before it is written to a temp file.
 * Each test logs in through the start screens; pointing at an address that has no management
 * server switches PlatformApp to standalone mode. A test then opens the pending list for one
 * approval type and the detail of one task. Sometimes it also opens a helper screen, whose result
 * is handed back to the caller with receiveResult. Agreeing or refusing posts a decision that the
 * server records, and the tests check its task id, pass flag, message and variables. newServer,
 * logIn(ApprovalServer), badges(View), treeNode and tap are package-private so that other tests in
 * the package can reuse them.
 */
package com.jalbero.mobileplatform.aloneApproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.DeviceRegister;
import com.jalbero.mobileplatform.Launcher;
import com.jalbero.mobileplatform.LoginActivity;
import com.jalbero.mobileplatform.MPService;
import com.jalbero.mobileplatform.MainActivity;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.R;
import com.jalbero.mobileplatform.ServerSetting;
import com.jalbero.mobileplatform.aloneApproval.adapter.ApprovalAloneAdapter;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConfig;
import com.jalbero.mobileplatform.aloneApproval.common.ApprovalConstants;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.approval.DecryptionEmailMessage;
import com.jalbero.mobileplatform.approval.DecryptionFileTypeList;
import com.jalbero.mobileplatform.approval.InputUseDateTimeActivity;
import com.jalbero.mobileplatform.approval.PrintApproveLimit;
import com.jalbero.mobileplatform.approval.ReadPermChooseActivity;
import com.jalbero.mobileplatform.approval.USBDeviceMsg;
import com.jalbero.mobileplatform.approval.WaterMakerApprovalLimit;
import com.jalbero.mobileplatform.approval.fragment.PrintDate;
import com.jalbero.mobileplatform.StartTest;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.ui.BadgeView;
import com.jalbero.mobileplatform.util.FileUtils;
import com.jalbero.mobileplatform.viewer.ShSwitchView;
import com.jalbero.standin.ApprovalServer;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

/**
 * Standalone approval over HTTP against the stand-in approval server (stubs/approval-server.json:
 * for zhangsan (id 1001) three decryption requests, one secret-level request, one offline request,
 * one each of file print, read permission, cancel watermark, screen capture, behaviour control and
 * sensitive-file out-send).
 */
@RunWith(RobolectricTestRunner.class)
public class AloneApprovalTest {
	/**
	 * A test that needs other data replaces this server partway through, and stopServer stops
	 * whichever one is current.
	 */
	private ApprovalServer server;

	@Before
	public void startServer() throws Exception {
		server = newServer();
	}

	/** A started approval stand-in on the seeded data. */
	static ApprovalServer newServer() throws Exception {
		// An empty change serves the seeded data as it is.
		return newServer(data -> { });
	}

	/** A started approval stand-in on the seeded data as changed, and BusinessUtil forgets the application of an earlier test. */
	static ApprovalServer newServer(Consumer<JsonObject> change) throws Exception {
		// BusinessUtil keeps the application of its first use; each test has a new one
		java.lang.reflect.Field instance = BusinessUtil.class.getDeclaredField("instance");
		// setAccessible lets the reflective write pass Java's access checks whatever modifier the
		// field has.
		instance.setAccessible(true);
		// The null receiver works because the field is static; the instance kept from an earlier
		// test is dropped.
		instance.set(null, null);
		// The seeded file is read anew on every call, so a change made for one test never reaches
		// the next test.
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ApprovalServer.DEFAULT_DATA_FILE)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		// The change edits the parsed tree in memory before it is written, so the default file on
		// disk stays untouched.
		change.accept(data);
		// Each call writes its own temp file, so two servers never share one data file.
		File file = File.createTempFile("approval-server", ".json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		ApprovalServer server = new ApprovalServer(file);
		// Port 0 lets the server pick a free port; logIn reads it back later with getPort.
		server.start(0);
		return server;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private Intent logIn() throws InterruptedException {
		return logIn(server);
	}

	/** From the launcher through the server setting at the stand-in (approving the device first when approve); the next screen's intent. */
	private static Intent setServer(ApprovalServer server, boolean approve) throws InterruptedException {
		StartTest.grantPhoneState();
		platformConfig.isLogin = false;
		platformConfig.fsReady = false;
		// The flag is cleared so that logIn's later check proves server setting itself switched to
		// standalone.
		PlatformApp.isAloneApproval = false;
		// The launcher runs only for its effect on platformConfig.uniqueId; the screen it starts
		// is discarded.
		shadowOf(Robolectric.buildActivity(Launcher.class).setup().get()).getNextStartedActivity();
		if (approve) {
			// Device approval goes through the server's mobile part. Without approval, server
			// setting routes to DeviceRegister instead of login.
			server.getMobileServer().approveDevice(platformConfig.uniqueId);
		}
		ServerSetting setting = Robolectric.buildActivity(ServerSetting.class).setup().get();
		((EditText) setting.findViewById(R.id.txtServiveIP)).setText("127.0.0.1");
		((EditText) setting.findViewById(R.id.txtServivePort)).setText(String.valueOf(server.getPort()));
		((Button) setting.findViewById(R.id.btnSetServer)).performClick();
		// The wait covers the server check done off the main thread; peek leaves the intent in the
		// queue for the return line.
		StartTest.waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		return shadowOf(setting).getNextStartedActivity();
	}

	/** The address has no management server: the start switches to standalone, zhangsan logs in; the home screen's intent. */
	static Intent logIn(ApprovalServer server) throws InterruptedException {
		Intent next = setServer(server, true);
		// Login is reached even though no management server answers, and the flag below shows that
		// the app went standalone.
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(PlatformApp.isAloneApproval);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.etxtUsername)).setText("zhangsan");
		((EditText) login.findViewById(R.id.etxtPassword)).setText("123456");
		// The reset lets a toast that appears after this point be read as the login's own failure.
		ShadowToast.reset();
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		// The wait ends either on the next screen or on an error toast.
		StartTest.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
				|| ShadowToast.getLatestToast() != null);
		if (ShadowToast.getLatestToast() != null) {
			// The failure message carries the error toast's text, so the reason shows in the test
			// report instead of a bare assertion.
			throw new AssertionError(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast_error)).getText());
		}
		assertTrue(platformConfig.isLogin);
		return shadowOf(login).getNextStartedActivity();
	}

	/**
	 * Depth-first walk that appends the text of each visible BadgeView in view-tree order. A
	 * BadgeView that is also a ViewGroup still has its children walked.
	 */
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

	/**
	 * Badge texts found under root; the list is empty when there are none.
	 */
	static List<String> badges(View root) {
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

	@Test
	public void anUnknownDeviceAppliesForRegistrationAtTheStandaloneServer() throws InterruptedException {
		// Without approval the unknown device reaches registration even against the standalone
		// server.
		Intent next = setServer(server, false);
		assertEquals(DeviceRegister.class.getName(), next.getComponent().getClassName());
		DeviceRegister register = Robolectric.buildActivity(DeviceRegister.class, next).setup().get();
		((EditText) register.findViewById(R.id.txtName)).setText("张三");
		((EditText) register.findViewById(R.id.edit_dep)).setText("研发部");
		((Button) register.findViewById(R.id.btnCommit)).performClick();
		// Registration is done once the server's mobile part records the device as waiting.
		StartTest.waitFor(() -> server.getMobileServer().getDeviceState(platformConfig.uniqueId) == Content.STATE_Waiting);
	}

	@Test
	public void theServersVersionShowsTheStandaloneOnlyRowsAndTheReturnButtonThatItHas() throws Exception {
		logIn(); // 7.03.240229.SC: up to screen capture (221225), not behaviour control (250624) nor out-send (251011)
		// The hub is built with no intent extras; which rows it shows depends on the server
		// version read at login.
		View hub = Robolectric.buildActivity(AloneApprovalActivity.class).setup().get().getWindow().getDecorView();
		// These four rows are visible at the seeded version.
		for (int row : new int[] {R.id.layout_print, R.id.layout_readperm, R.id.layout_cancelWatermark, R.id.layout_screenCapture}) {
			assertEquals(View.VISIBLE, hub.findViewById(row).getVisibility());
		}
		// The two later features stay hidden at this version.
		assertEquals(View.GONE, hub.findViewById(R.id.layout_behaviorControl).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.layout_sensitiveFileOutSend).getVisibility());
		// The first decryption task's detail screen shows its return button.
		assertEquals(View.VISIBLE, detail(list(1, 3), 0).findViewById(R.id.btn_back).getVisibility());
	}

	@Test
	public void aLaterMinorVersionPassesTheGateOfTheMinorBeforeItWhateverItsBuildNumber() throws Exception {
		// The seeded server is stopped first, so only the server with the changed version answers.
		server.stop();
		// past 7.51.250522 (behaviour control), short of 7.52.250930 (out-send)
		server = newServer(data -> data.addProperty("serverVersion", "7.52.250101.SC"));
		logIn();
		View hub = Robolectric.buildActivity(AloneApprovalActivity.class).setup().get().getWindow().getDecorView();
		// The behaviour-control row is visible and the out-send row stays hidden, which shows that
		// a later minor version passes the earlier gate whatever its build number.
		assertEquals(View.VISIBLE, hub.findViewById(R.id.layout_behaviorControl).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.layout_sensitiveFileOutSend).getVisibility());
		// an upper bound, which no screen gives, is compared the same way
		assertFalse(FileUtils.isVersionInRange("6.05.000000.SC", "5.00.000000.SC", "6.01.000000.SC"));
		// A version equal to the lower bound and below the upper bound counts as in range, so the
		// lower bound is inclusive.
		assertTrue(FileUtils.isVersionInRange("5.90.999999.SC", "5.90.999999.SC", "6.01.000000.SC"));
	}

	/** The pending list of one approval type (1 decryption), loaded with each task's variables. */
	private static DecodeApprovalActivity list(int approvalType, int expected) throws InterruptedException {
		// The approvalType extra selects the list: 1 decryption, 4 out-send, 6 secret level, 7
		// print, 8 read permission, 9 cancel watermark, 10 screen capture, 11 behaviour control,
		// 12 sensitive-file out-send, as the tests below use them.
		DecodeApprovalActivity screen = Robolectric.buildActivity(DecodeApprovalActivity.class,
				new Intent().putExtra("approvalType", approvalType)).setup().get();
		ListView listView = screen.findViewById(R.id.listView);
		// The rows arrive from the server off the main thread; an expected count that never
		// appears fails the test by timeout.
		StartTest.waitFor(() -> listView.getAdapter().getCount() == expected);
		return screen;
	}

	private static ApprovalAloneAdapter adapter(DecodeApprovalActivity screen) {
		// The cast holds only while the list uses ApprovalAloneAdapter.
		return (ApprovalAloneAdapter) ((ListView) screen.findViewById(R.id.listView)).getAdapter();
	}

	/** Edit mode, then the bottom menu's agree. */
	private static void agreeChecked(DecodeApprovalActivity screen) throws Exception {
		// Reflection reads the menu item held in field tv_second of the BottomMenuPopWin that
		// getInstance returns for this screen.
		java.lang.reflect.Field item = BottomMenuPopWin.class.getDeclaredField("tv_second");
		item.setAccessible(true);
		((View) item.get(BottomMenuPopWin.getInstance(screen))).performClick();
	}

	@Test
	public void approvingTwoSelectedTasksInOneBatchSubmitsBothAndTheyLeaveTheList() throws Exception {
		logIn();
		DecodeApprovalActivity screen = list(1, 3);
		// The right-hand title action switches the list into edit mode, where rows can be checked
		// and the bottom menu is shown.
		screen.textRight.performClick();
		ApprovalAloneAdapter adapter = adapter(screen);
		adapter.setItemChecked(0, true);
		adapter.setItemChecked(1, true);
		// The task ids are read before agreeing because the approved rows then leave the adapter.
		String first = ((ApprovalConfig) adapter.getItem(0)).getTaskId();
		String second = ((ApprovalConfig) adapter.getItem(1)).getTaskId();
		agreeChecked(screen);

		// Done when the server has recorded two decisions and only the third row of the three is
		// left.
		StartTest.waitFor(() -> server.getDecisions().size() == 2 && adapter.getCount() == 1);
		HashSet<String> decided = new HashSet<>();
		for (ApprovalServer.Decision d : server.getDecisions()) {
			assertEquals("true", d.auditPass);
			assertEquals("1001", d.assignee);
			decided.add(d.taskId);
		}
		// The comparison uses a set because the two decisions may arrive in either order.
		assertEquals(new HashSet<>(Arrays.asList(first, second)), decided);
		// The server no longer lists either task as pending for user 1001.
		assertTrue(!server.pendingTaskIds("1001").contains(first) && !server.pendingTaskIds("1001").contains(second));
	}

	@Test
	public void aBatchAboveTheMaximumSelectionIsCappedAtTheMaximum() throws Exception {
		logIn();
		// MAX_CHECKED is a static shared by all tests; it is saved here and restored in finally so
		// the lowered cap cannot leak.
		int max = ApprovalConstants.MAX_CHECKED;
		ApprovalConstants.MAX_CHECKED = 2;
		try {
			DecodeApprovalActivity screen = list(1, 3);
			screen.textRight.performClick();
			ApprovalAloneAdapter adapter = adapter(screen);
			// Checking all three rows keeps only two, which is the cap.
			adapter.setAllChecked(true);
			assertEquals(2, adapter.getCheckedItems().size());
			agreeChecked(screen);
			StartTest.waitFor(() -> server.getDecisions().size() == 2 && adapter.getCount() == 1);
			// Of the decryption tasks, whose ids start with t1, exactly one is still pending: 3
			// minus the 2 approved.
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
		// Idling runs the work the detail screen posted while it was set up, so its fields are
		// filled before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	/** The confirm dialog's OK. */
	private static void confirm() {
		// Only the most recent dialog is used, so this must follow the click that opened the
		// confirm dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
	}

	@Test
	public void approvingOneDecryptionTaskFromItsDetailWithACommentSendsThePassAndTheComment() throws Exception {
		logIn();
		DecodeApprovalActivity screen = list(1, 3);
		// The task id is read from the adapter before the row is opened, so it can be matched
		// against the decision.
		String taskId = ((ApprovalConfig) adapter(screen).getItem(0)).getTaskId();
		DecodeDetailActivity detail = detail(screen, 0);
		((EditText) detail.findViewById(R.id.approval_reply)).setText("同意解密给客户");
		ApprovalServer.Decision d = agree(detail);
		assertEquals(taskId, d.taskId);
		assertEquals("1001", d.assignee);
		assertEquals("true", d.auditPass);
		assertEquals("同意解密给客户", d.message);
		// The approved task leaves the pending set of user 1001.
		assertTrue(!server.pendingTaskIds("1001").contains(taskId));
	}

	@Test
	public void refusingASecretLevelTaskFromItsDetailRecordsTheRefusal() throws Exception {
		logIn();
		// The secret-level list holds one task.
		DecodeApprovalActivity screen = list(6, 1);
		DecodeDetailActivity detail = detail(screen, 0);
		((EditText) detail.findViewById(R.id.approval_reply)).setText("密级不能降低");
		detail.findViewById(R.id.btn_refuse).performClick();
		confirm();

		// Refusal is complete when the server has one decision and the detail screen is finishing.
		StartTest.waitFor(() -> server.getDecisions().size() == 1 && detail.isFinishing());
		ApprovalServer.Decision d = server.getDecisions().get(0);
		assertEquals("t201", d.taskId);
		assertEquals("false", d.auditPass);
		assertEquals("密级不能降低", d.message);
		// No task whose id starts with t2 is left pending.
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
		// Turning watermark print off leaves only original print, which the server receives as
		// PrintApplyFlag 0.
		watermark.setChecked(false);
		ApprovalServer.Decision d = agree(detail);
		assertEquals("t501", d.taskId);
		assertEquals("true", d.auditPass);
		assertEquals("0", d.variables.get("PrintApplyFlag"));
		// The requested print count of 3 passes through unchanged.
		assertEquals("3", d.variables.get("PrintTimes"));
	}

	/** Restarts the stand-in on the seeded data plus one task (its JSON). */
	private void serveWith(String task) throws Exception {
		server.stop();
		// The extra task is appended to the seeded tasks array, so lists of its type grow by one.
		server = newServer(data -> data.getAsJsonArray("tasks").add(JsonParser.parseString(task)));
	}

	@Test
	public void theMailOfADecryptionTaskOpensFromItsDeliveryPageAndTheEditedTitleIsSentWithTheApproval() throws Exception {
		serveWith("{\"id\":\"t104\",\"name\":\"部门审批\",\"processDefinitionKey\":\"fileDecrypt\",\"processInstanceId\":\"p104\","
				+ "\"candidates\":[\"1001\"],\"starter\":\"1002\",\"starterName\":\"李四\",\"applyTime\":\"2024-03-04 09:00:00\","
				+ "\"variables\":{\"FileName\":\"合同.docx\",\"FileSize\":\"20480\",\"ReqMsg\":\"邮件发给客户\",\"isSendMail\":\"1\","
				+ "\"applyUserId\":\"1002\",\"applyMail\":\"lisi@example.com\",\"selectMailIds\":\"m1\",\"mailTitle\":\"合同\",\"mailContent\":\"请查收\"}}");
		logIn();
		// Four decryption tasks: the three seeded ones plus t104.
		DecodeApprovalActivity screen = list(1, 4);
		int at = 0;
		while (!"t104".equals(((ApprovalConfig) adapter(screen).getItem(at)).getTaskId())) at++;
		DecodeDetailActivity detail = detail(screen, at);
		detail.findViewById(R.id.lay_email_type).performClick();
		DecryptionEmailMessage mail = Robolectric.buildActivity(DecryptionEmailMessage.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("lisi@example.com", ((EditText) mail.findViewById(R.id.apply_mail)).getText().toString());
		// 收件人：申请人可发往的邮箱（ext/mail/power）里选中的一个
		assertEquals("buyer@example.com", ((EditText) mail.findViewById(R.id.text_sendmail)).getText().toString());
		((EditText) mail.findViewById(R.id.mail_title)).setText("合同明文");
		// The title action saves the edited mail and closes the page.
		mail.textRight.performClick();
		assertTrue(mail.isFinishing());
		// The edited title travels in the approval's mailTitle variable.
		assertEquals("合同明文", agree(detail).variables.get("mailTitle"));
	}

	@Test
	public void theMachineCodesOfAnOutSendTaskOpenInAList() throws Exception {
		serveWith("{\"id\":\"t401\",\"name\":\"部门审批\",\"processDefinitionKey\":\"outSend\",\"processInstanceId\":\"p401\","
				+ "\"candidates\":[\"1001\"],\"starter\":\"1002\",\"starterName\":\"李四\",\"applyTime\":\"2024-03-12 09:00:00\","
				+ "\"variables\":{\"FileName\":\"方案.docx\",\"ReqMsg\":\"发给客户\","
				+ "\"MachineCodeList\":\"{\\\"data\\\":[{\\\"CustomerName\\\":\\\"客户甲\\\",\\\"MachineCode\\\":\\\"ABCD1234\\\"}]}\"}}");
		logIn();
		DecodeDetailActivity detail = detail(list(4, 1), 0);
		detail.findViewById(R.id.tv_computer_code).performClick();
		// The machine-code list is the first child of the dialog's ll_dialog_view container.
		ListView codes = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_view)).getChildAt(0);
		// The row is built straight from the adapter, so the test does not depend on the list
		// having been laid out.
		View row = codes.getAdapter().getView(0, null, codes);
		assertEquals("客户甲", ((TextView) row.findViewById(R.id.soft_Description)).getText().toString());
		assertEquals("ABCD1234", ((TextView) row.findViewById(R.id.soft_SoftwareName)).getText().toString());
	}

	@Test
	public void anUntouchedOutSendTaskKeepsItsDocumentCountMode() throws Exception {
		serveWith("{\"id\":\"t402\",\"name\":\"部门审批\",\"processDefinitionKey\":\"outSend\",\"processInstanceId\":\"p402\","
				+ "\"candidates\":[\"1001\"],\"starter\":\"1002\",\"starterName\":\"李四\",\"applyTime\":\"2024-03-12 09:00:00\","
				+ "\"variables\":{\"FileName\":\"方案.docx\",\"ReqMsg\":\"发给客户\",\"CtrlCode\":\"513\","
				+ "\"ReadTimes\":\"10\",\"ReadBeginTime\":\"2024-03-12 09:00:00\",\"ReadEndTime\":\"2099-12-31 18:00:00\"}}");
		logIn();
		DecodeDetailActivity detail = detail(list(4, 1), 0);
		assertEquals(detail.getString(R.string.docmenttimes), ((TextView) detail.findViewById(R.id.accumulate_use_times)).getText().toString());
		// Agreeing without touching the task sends the CtrlCode back unchanged.
		assertEquals("513", agree(detail).variables.get("CtrlCode"));
	}

	@Test
	public void aFileTypeChosenFromTheServersListShowsOnTheDecryptionDetailAndIsSent() throws Exception {
		server.stop();
		server = newServer(data -> {
			// zhangsan's rights with the file-type switch (0x10); the requests' file type 1
			data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("policy").addProperty("rights", 3 | 0x10);
			// Every task, not only the first one, gets file type 1.
			data.getAsJsonArray("tasks").forEach(t -> t.getAsJsonObject().getAsJsonObject("variables").addProperty("DecryptFileTypeId", "1"));
		});
		logIn();
		DecodeDetailActivity detail = detail(list(1, 3), 0);
		detail.findViewById(R.id.lay_file_type).performClick();
		// The file-type row starts its list for a result, so the request intent is kept for
		// receiveResult.
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		DecryptionFileTypeList types = Robolectric.buildActivity(DecryptionFileTypeList.class, started.intent).setup().get();
		// The PullToRefreshListView holds the real ListView as its first child.
		ListView list = (ListView) ((PullToRefreshListView) types.findViewById(R.id.lv_filetype_list)).getChildAt(0);
		StartTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // the refresh header, 2 types
		// Position 0 is the refresh header, so position 2 is the second file type.
		list.performItemClick(null, 2, 2);
		types.findViewById(R.id.btn_Sure).performClick();
		// The chooser's result intent is handed back to the detail screen as if that screen had
		// returned.
		shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("设计图纸", ((TextView) detail.findViewById(R.id.text_filetype)).getText().toString());
		// The chosen type's id, 2, replaces the requested id 1 in DecryptFileTypeId.
		assertEquals("2", agree(detail).variables.get("DecryptFileTypeId"));
	}

	@Test
	public void aScreenCaptureEndDatePickedOnTheDateAndTimeScreenIsSent() throws Exception {
		logIn();
		DecodeDetailActivity detail = detail(list(10, 1), 0);
		detail.findViewById(R.id.lay_screen_date).performClick();
		// The date row opens PrintDate through a plain start, whose intent is taken from the
		// detail screen.
		PrintDate dates = Robolectric.buildActivity(PrintDate.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		dates.findViewById(R.id.lay_print_end_time).performClick();
		ShadowActivity.IntentForResult toPicker = shadowOf(dates).getNextStartedActivityForResult();
		InputUseDateTimeActivity picker = Robolectric.buildActivity(InputUseDateTimeActivity.class, toPicker.intent).setup().get();
		// an end time has its date and time rows and no 不限 row
		assertTrue(picker.findViewById(R.id.use_date).isShown() && picker.findViewById(R.id.use_time).isShown());
		assertTrue(!picker.findViewById(R.id.swh_use_datetime).isShown());
		picker.findViewById(R.id.use_date).performClick();
		// The date dialog's result is replaced by a picked date in the date extra.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("date", "2099-12-31"));
		// Submitting sets the picker's result intent, which is then handed back to PrintDate.
		picker.findViewById(R.id.btn_submit).performClick();
		shadowOf(dates).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The title action on PrintDate saves the dates and closes that screen.
		dates.textRight.performClick();
		assertTrue(dates.isFinishing());
		assertEquals("2099-12-31 18:00:00", agree(detail).variables.get("ScreenshotEndTime"));
	}

	@Test
	public void theWatermarkEventsHaveTheNamesOfTheLanguageDictionaryThatAPolicyRefreshBrings() throws Exception {
		server.stop();
		// At this version the watermark events row is available.
		server = newServer(data -> data.addProperty("serverVersion", "7.52.251020.SC")); // events from 250522
		logIn();
		// Changing the policy of the seeded user lets the next heartbeat find a new policy.
		server.getMobileServer().changePolicy("zhangsan", "p2", null);
		// The service is only created here; startCommand below drives one round of its work.
		ServiceController<MPService> service = Robolectric.buildService(MPService.class).create();
		try {
			// the heartbeat finds the policy changed: the policy, and the language dictionary
			service.withIntent(new Intent(RuntimeEnvironment.getApplication(), MPService.class)).startCommand(0, 1);
			// The wait ends once the policy refresh has filled the watermark approval limits.
			StartTest.waitFor(() -> !PlatformApp.mstrWatermarkApprovalLimits.isEmpty());
		} finally {
			// The service is destroyed even when the wait times out, so its work cannot run into
			// the next test.
			service.destroy();
		}
		// The cancel-watermark list holds one task.
		DecodeDetailActivity detail = detail(list(9, 1), 0);
		detail.findViewById(R.id.lay_cancelWatermark_limit).performClick();
		int language = PlatformApp.SelectLanguage;
		// SelectLanguage is a static shared by the screens; it is saved before this change and
		// restored in finally.
		PlatformApp.SelectLanguage = 2; // 繁体
		try {
			WaterMakerApprovalLimit events = Robolectric.buildActivity(WaterMakerApprovalLimit.class,
					shadowOf(detail).getNextStartedActivity()).setup().get();
			ListView list = (ListView) ((PullToRefreshListView) events.findViewById(R.id.lv_filetype_list)).getChildAt(0);
			List<String> names = new ArrayList<>();
			// Position 0 is the refresh header, so the event names start at position 1.
			for (int i = 1; i < list.getAdapter().getCount(); i++) {
				names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.filetype)).getText().toString());
			}
			assertEquals(Arrays.asList("列印", "截圖"), names);
		} finally {
			PlatformApp.SelectLanguage = language;
		}
	}

	/** Agree, the confirm dialog's OK, and the one decision it records. */
	private ApprovalServer.Decision agree(DecodeDetailActivity detail) throws InterruptedException {
		// Agree opens the confirm dialog, and confirm presses its OK.
		detail.findViewById(R.id.btn_agree).performClick();
		confirm();
		// There is exactly one decision here because each test's server starts with none.
		StartTest.waitFor(() -> server.getDecisions().size() == 1 && detail.isFinishing());
		return server.getDecisions().get(0);
	}

	/** The clickable header of the tree node shown with this name, or null. */
	static View treeNode(View view, String name) {
		// A match must be a node_header whose node_value text equals name. The view itself is
		// checked before its children, and the first match in depth-first order wins.
		if (view.getId() == R.id.node_header && view.findViewById(R.id.node_value) != null
				&& name.equals(((TextView) view.findViewById(R.id.node_value)).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = treeNode(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A tap on the tree node (expands it, loads its children, offers it for choosing). */
	static void tap(ViewGroup tree, String name) throws InterruptedException {
		// Child nodes load asynchronously, so the node is waited for before it is tapped.
		StartTest.waitFor(() -> treeNode(tree, name) != null);
		treeNode(tree, name).performClick();
		// Idling runs the expand and child loading that the click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theDepartmentChosenLastInTheTreeIsTheOneAReadPermissionApprovalGrants() throws Exception {
		logIn();
		DecodeDetailActivity detail = detail(list(8, 1), 0);
		TextView source = detail.findViewById(R.id.src_encrptdepartment);
		// The source department loads after the screen opens, so the test waits for it.
		StartTest.waitFor(() -> "研发部".equals(source.getText().toString()));

		// 授权部门一行打开部门树；每次选择替换上一次（DstEncryptGroupId 只有一个部门）
		detail.findViewById(R.id.lay_level_0).performClick();
		// The department row starts the chooser for a result, and that request intent is reused in
		// receiveResult.
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(ReadPermChooseActivity.class.getName(), started.intent.getComponent().getClassName());
		ReadPermChooseActivity chooser = Robolectric.buildActivity(ReadPermChooseActivity.class, started.intent).setup().get();
		ViewGroup tree = chooser.findViewById(R.id.read_layout_departments);
		// The parents are tapped first so that their children load and become findable.
		tap(tree, "总公司");
		tap(tree, "研发部");
		tap(tree, "市场部");
		tap(tree, "市场一部");
		ListView chosen = chooser.findViewById(R.id.read_lv_right);
		// After four taps only one department is chosen, because each choice replaces the one
		// before.
		assertEquals(1, chosen.getAdapter().getCount());
		chooser.findViewById(R.id.btn_sure).performClick();
		shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals("市场一部", ((TextView) detail.findViewById(R.id.dep_encrptdepartment)).getText().toString());

		ApprovalServer.Decision d = agree(detail);
		assertEquals("t601", d.taskId);
		assertEquals("true", d.auditPass);
		assertEquals("false", d.variables.get("HasAllUserRights"));
		// 21 is the group id the server data gives the last department chosen.
		assertEquals("21", d.variables.get("DstEncryptGroupId"));
	}

	@Test
	public void approvingACancelWatermarkTaskWithFewerMinutesSendsTheNewMinutes() throws Exception {
		logIn();
		DecodeDetailActivity detail = detail(list(9, 1), 0);
		// 申请按有效时长 120 分钟取消水印，审批人改为 60 分钟
		assertTrue(((ShSwitchView) detail.findViewById(R.id.swh_cancelWatermark_times)).isOn());
		EditText minutes = detail.findViewById(R.id.cancelWatermark_times);
		assertEquals("120", minutes.getText().toString());
		// Lowering the minutes in the field is enough; agree then sends the new value.
		minutes.setText("60");

		ApprovalServer.Decision d = agree(detail);
		assertEquals("t701", d.taskId);
		assertEquals("true", d.auditPass);
		assertEquals("60", d.variables.get("CancelWMMinutes"));
	}

	@Test
	public void aCancelWatermarkTaskSwitchedToOnceAndBackToMinutesSendsTheMinutesShown() throws Exception {
		server.stop();
		// At this version the once switch is shown.
		server = newServer(data -> data.addProperty("serverVersion", "7.52.251020.SC")); // the once row from 250522
		logIn();
		DecodeDetailActivity detail = detail(list(9, 1), 0);
		EditText minutes = detail.findViewById(R.id.cancelWatermark_times);
		detail.findViewById(R.id.swh_cancelWatermark_Once).performClick();
		// Switching back to minutes shows the requested 120 again rather than an empty field.
		detail.findViewById(R.id.swh_cancelWatermark_times).performClick();
		assertEquals("120", minutes.getText().toString());

		assertEquals("120", agree(detail).variables.get("CancelWMMinutes"));
	}

	@Test
	public void unselectingAProgramInTheScreenCaptureListSendsItUnselected() throws Exception {
		logIn();
		DecodeDetailActivity detail = detail(list(10, 1), 0);
		// 截屏程序一行打开程序列表，审批人去掉“画图”
		detail.findViewById(R.id.lay_screen_procedure).performClick();
		Intent started = shadowOf(detail).getNextStartedActivity();
		assertEquals(PrintApproveLimit.class.getName(), started.getComponent().getClassName());
		PrintApproveLimit limit = Robolectric.buildActivity(PrintApproveLimit.class, started).setup().get();
		// Idling lets the program list fill and lay out its rows, which getChildAt below relies
		// on.
		shadowOf(Looper.getMainLooper()).idle();
		ListView programs = limit.findViewById(R.id.listView);
		assertEquals(3, programs.getAdapter().getCount());
		assertEquals("画图", ((TextView) programs.getChildAt(0).findViewById(R.id.print_name)).getText().toString());
		CheckBox paint = programs.getChildAt(0).findViewById(R.id.cb_is_print_select);
		assertTrue(paint.isChecked());
		// Clicking the checkbox unchecks the first program.
		paint.performClick();
		// btn_print_add confirms the choice and sets the result handed back below.
		limit.findViewById(R.id.btn_print_add).performClick();
		shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(limit).getResultIntent());
		// The detail row now shows the number 1.
		assertEquals("1", ((TextView) detail.findViewById(R.id.use_screen_procedure)).getText().toString());

		ApprovalServer.Decision d = agree(detail);
		assertEquals("t801", d.taskId);
		// ScreenshotAppList is sent as a JSON array string, one object per program with its IsUsed
		// flag.
		JSONArray apps = new JSONArray(d.variables.get("ScreenshotAppList"));
		assertEquals("画图", apps.getJSONObject(0).getString("AppName"));
		assertEquals("false", apps.getJSONObject(0).getString("IsUsed"));
		assertEquals("true", apps.getJSONObject(1).getString("IsUsed"));
		// The task's FileName variable is sent unchanged.
		assertEquals("记事本", d.variables.get("FileName"));
	}

	@Test
	public void behaviourControlShowsTheRequestedUsbDevicesAndApprovingWithLongerMinutesSendsThem() throws Exception {
		logIn();
		// The stored value is read first so the sent list can be compared with it exactly.
		String usbInfoList = server.getVariable("t901", "UsbInfoList");
		DecodeDetailActivity detail = detail(list(11, 1), 0);
		// The requested use is shown as read-only.
		assertEquals(detail.getString(R.string.onlyread), ((TextView) detail.findViewById(R.id.device_use)).getText().toString());

		// 点“U口设备信息”，打开设备列表：申请里的两个设备
		detail.findViewById(R.id.lay_DeviceMsg).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(USBDeviceMsg.class.getName(), intent.getComponent().getClassName());
		USBDeviceMsg devices = Robolectric.buildActivity(USBDeviceMsg.class, intent).setup().get();
		ListView list = devices.findViewById(R.id.listView);
		// The two requested devices are listed; each row is built from the adapter directly.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Kingston DataTraveler 3.0", ((TextView) first.findViewById(R.id.device_name)).getText().toString());
		assertEquals(devices.getString(R.string.behaviorControl_title_13), ((TextView) first.findViewById(R.id.device_type)).getText().toString());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals(devices.getString(R.string.behaviorControl_title_11), ((TextView) second.findViewById(R.id.device_capacity)).getText().toString());
		// The list screen is closed before returning to the detail screen.
		devices.finish();

		// 申请 60 分钟，审批人改为 120 分钟
		EditText minutes = detail.findViewById(R.id.behaviorcontrol_times);
		assertEquals("60", minutes.getText().toString());
		minutes.setText("120");
		ApprovalServer.Decision d = agree(detail);
		assertEquals("t901", d.taskId);
		assertEquals("true", d.auditPass);
		assertEquals("120", d.variables.get("Minutes"));
		// The device list is sent back as requested, next to the changed minutes.
		assertEquals(usbInfoList, d.variables.get("UsbInfoList"));
		assertEquals("1", d.variables.get("UsbRWAuth"));
	}

	@Test
	public void approvingASensitiveFileOutSendWithAutoDecryptTurnedOffSendsAutoDecryptZero() throws Exception {
		logIn();
		// The requested LossType is read from the server to compare with what is sent.
		String lossType = server.getVariable("t951", "LossType");
		DecodeDetailActivity detail = detail(list(12, 1), 0);
		// The requested send count is 3.
		assertEquals("3", ((TextView) detail.findViewById(R.id.use_sendtimes)).getText().toString());
		// 可发送文件一行列出申请带的文件（ext/attachment/query）
		detail.findViewById(R.id.lay_sendfile).performClick();
		PrintApproveLimit files = Robolectric.buildActivity(PrintApproveLimit.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView fileList = files.findViewById(R.id.listView);
		// The file list fills from the server off the main thread.
		StartTest.waitFor(() -> fileList.getAdapter().getCount() == 1);
		files.finish();
		Switch autoDecrypt = detail.findViewById(R.id.swh_AutoDecrypt);
		assertTrue(autoDecrypt.isChecked());
		// Turning auto-decrypt off is sent as AutoDecrypt 0.
		autoDecrypt.setChecked(false);
		ApprovalServer.Decision d = agree(detail);
		assertEquals("t951", d.taskId);
		assertEquals("true", d.auditPass);
		assertEquals("0", d.variables.get("AutoDecrypt"));
		assertEquals("3", d.variables.get("SendTimes"));
		// LossType and the send count pass through unchanged.
		assertEquals(lossType, d.variables.get("LossType"));
	}
}
