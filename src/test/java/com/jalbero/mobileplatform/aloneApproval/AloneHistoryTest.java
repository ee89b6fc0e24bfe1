/*
 * Drives the standalone-approval screens, the polling service and the HTTP client under
 * Robolectric against an ApprovalServer that records what the app sends. Each test gets a fresh
 * server from AloneApprovalTest.newServer and logs in through AloneApprovalTest's helper. The
 * tests follow one pattern: build an activity, click its views, take the next started Intent from
 * the shadow, build that target with it, then assert on the server's records or the new screen.
 * Work that goes over the network finishes asynchronously, so results are polled with
 * StartTest.waitFor. PlatformApp and platformConfig statics carry state between steps and between
 * tests, which is why several tests reset them first.
 */
package com.jalbero.mobileplatform.aloneApproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.jalbero.mobileplatform.StartTest;
import com.jalbero.mobileplatform.approval.CreateVerifyCodeActivity;
import com.jalbero.mobileplatform.approval.LogFilterActivity;
import com.jalbero.mobileplatform.approval.VerifyCodeDetailActivity;
import com.jalbero.mobileplatform.approval.fragment.ApprovalLogFragment;
import com.jalbero.mobileplatform.aloneApproval.common.ProcessBean;
import com.jalbero.mobileplatform.aloneApproval.fragment.DecodeBaseFragment;
import com.jalbero.mobileplatform.aloneApproval.fragment.MyEntrustFragment;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.BottomMenuPopWin;
import com.jalbero.mobileplatform.aloneApproval.others.ShowFontSizeDlg;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.ApprovalTypeUtil;
import com.jalbero.mobileplatform.util.BadgeIntentService;
import com.jalbero.mobileplatform.util.CRC8Util;
import com.jalbero.standin.ApprovalServer;
import com.jalbero.standin.ManagementServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Standalone approval, part 2 (history, delegations, the delegation reminder, logout and guide
 * notices, font size) against the
 * stand-in approval server (stubs/approval-server.json; zhangsan is 1001, lisi 1002).
 */
@RunWith(RobolectricTestRunner.class)
public class AloneHistoryTest {
	/**
	 * Replaced by the offline-restart test with a differently configured server, so stopServer
	 * stops whichever instance is current at the end.
	 */
	private ApprovalServer server;

	@Before
	public void startServer() throws Exception {
		server = AloneApprovalTest.newServer();
	}

	@After
	public void stopServer() {
		server.stop();
		// The offline-restart test turns offline mode on through a static, which would otherwise
		// leak into the tests that run after it.
		PlatformApp.isOfflineModel = false;
		// the app's statics outlive the test, its stored config doesn't: the next poll takes the flows again
		PlatformApp.strVerifyCodeFlowUuid = "";
	}

	/** Standalone login of zhangsan (AloneApprovalTest's). */
	private void logIn() throws InterruptedException {
		// The helper returns the login Intent, which is discarded here; the check confirms the
		// logged-in user is zhangsan (1001).
		AloneApprovalTest.logIn(server);
		assertEquals("1001", PlatformApp.userId);
	}

	private static String toastText() {
		// Toasts carry a custom view, so the text is read from its textView_toast_error child;
		// with no toast shown getLatestToast is null, so callers reset or wait first.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView_toast_error)).getText().toString();
	}

	@Test
	public void aDelegationSetToAUserIsListedInMyDelegationsOpenedFromTheHomeScreenAndDeletingItRemovesIt() throws Exception {
		// The login Intent from the helper launches the home screen. Clicking grid position 1 must
		// start EntrustApprovalActivity; it is only checked here and launched later with that same
		// Intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, AloneApprovalTest.logIn(server)).setup().get();
		((GridView) main.findViewById(R.id.gvApp)).performItemClick(null, 1, 1);
		Intent entrust = shadowOf(main).getNextStartedActivity();
		assertEquals(EntrustApprovalActivity.class.getName(), entrust.getComponent().getClassName());
		// The delegation is created through the HTTP client, not the UI: principal is the
		// logged-in user, trustee 1002, then a flag, the begin and end times and the process key.
		new AloneProcessHttp(main).postEntrustSet(PlatformApp.userId, "1002", "true",
				"2024-03-01 08:00:00", "2099-03-08 18:00:00", "fileDecrypt");
		// The request is asynchronous, so the test waits for the server to hold exactly one
		// delegation before checking who is on each side.
		StartTest.waitFor(() -> server.getTrustees().size() == 1);
		ApprovalServer.Trustee set = server.getTrustees().get(0);
		assertEquals("1001", set.principalId);
		assertEquals("1002", set.trusteeId);
		// Opened after the delegation is set, so the screen's one load lists it.
		EntrustApprovalActivity screen = Robolectric.buildActivity(EntrustApprovalActivity.class, entrust).setup().get();

		MyEntrustFragment mine = null;
		// If several MyEntrustFragment instances were attached, the last one wins; if none is,
		// mine stays null and the next line throws.
		for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyEntrustFragment) {
				mine = (MyEntrustFragment) f;
			}
		}
		ListView listView = mine.getView().findViewById(R.id.listView);
		// The list fills from a server reply, so its single row is awaited rather than expected at
		// once.
		StartTest.waitFor(() -> listView.getAdapter().getCount() == 1);

		// Batch mode makes rows selectable. Row 0 is chosen, then the bottom menu's first entry is
		// clicked through the non-public tv_first field of the shared popup instance.
		mine.batchApprovalAction();
		((com.jalbero.mobileplatform.aloneApproval.adapter.EntrustAdapter) listView.getAdapter()).setChoice(0, true);
		java.lang.reflect.Field first = BottomMenuPopWin.class.getDeclaredField("tv_first");
		first.setAccessible(true);
		((View) first.get(BottomMenuPopWin.getInstance(screen))).performClick();
		// The delete asks for confirmation; btn_pos confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// Both sides must agree: the server no longer holds the delegation and the list has
		// reloaded empty.
		StartTest.waitFor(() -> server.getTrustees().isEmpty() && listView.getAdapter().getCount() == 0);
	}

	@Test
	public void aDelegationWithNoUserChosenIsRefused() throws Exception {
		// No trustee user is entered, while the times and process are filled, so only the missing
		// user can cause the refusal.
		logIn();
		EntrustAddActivity add = Robolectric.buildActivity(EntrustAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.tv_entrustBtime)).setText("2024-03-01 08:00:00");
		((EditText) add.findViewById(R.id.tv_entrustEtime)).setText("2099-03-08 18:00:00");
		((EditText) add.findViewById(R.id.tv_entrustProcess)).setText("解密");
		ShadowToast.reset();
		add.findViewById(R.id.btn_sure).performClick();
		// The toast is checked right after the click, so the refusal is raised without a network
		// round trip.
		assertEquals(add.getString(R.string.hasEmptyEntrust), toastText());
		// Running the pending main-looper work first means a request posted by the click would
		// have reached the server before the emptiness check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.getTrustees().isEmpty());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void theReminderShowsForAnUnreadDelegationAndNoLongerRemindClearsTheCount() throws Exception {
		logIn();
		// Adds a delegation between users 1002 and 1001 that the logged-in user has not yet seen,
		// so the unread count becomes 1.
		server.addTrustee("1002", "1001", "2024-03-01 08:00:00", "2099-03-08 18:00:00", "fileDecrypt");
		Context app = RuntimeEnvironment.getApplication();
		// -1 marks "no callback yet", so a genuine reply of 0 later in the test can be told apart.
		AtomicInteger count = new AtomicInteger(-1);
		AloneProcessHttp http = new AloneProcessHttp(app);
		http.setOnEntrustMsgCountListen(n -> count.set(n));
		http.entrustMsgCount(PlatformApp.userId);
		StartTest.waitFor(() -> count.get() == 1);

		// R.string.hasEntrusted formatted with 1 gives the dialog text asserted below;
		// showEntrustMsg starts LogoutsDlg from the application context.
		PlatformApp.showEntrustMsg(app.getString(R.string.hasEntrusted, 1));
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LogoutsDlg.class.getName(), shown.getComponent().getClassName());
		LogoutsDlg dlg = Robolectric.buildActivity(LogoutsDlg.class, shown).setup().get();
		assertEquals("您有1条新的委托信息", ((TextView) dlg.findViewById(R.id.tv_msg)).getText().toString());
		// btn_neu is the "no longer remind" button; clicking it closes the dialog and tells the
		// server to clear the count.
		dlg.findViewById(R.id.btn_neu).performClick();
		assertTrue(dlg.isFinishing());

		count.set(-1);
		// The query is re-sent on every poll, since the clear may reach the server only after an
		// earlier query has already answered 1.
		StartTest.waitFor(() -> {
			http.entrustMsgCount(PlatformApp.userId);
			return count.get() == 0;
		});
	}

	@Test
	public void thePollingServiceBringsTheDelegationReminderThePendingCountAndTheVerifyCodeFlows() throws Exception {
		// The home screen stays open so the badge the poll sets on it can be checked in the decor
		// view.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, AloneApprovalTest.logIn(server)).setup().get();
		server.addTrustee("1002", "1001", "2024-03-01 08:00:00", "2099-03-08 18:00:00", "fileDecrypt");
		Application app = RuntimeEnvironment.getApplication();
		// The expected badge value is taken from the server's own pending tasks for 1001, not a
		// fixed number.
		int pending = server.pendingTaskIds("1001").size();
		List<String> reminders = new ArrayList<>();
		int[] badge = {-1};
		// try/finally destroys the service, so its polling never outlives the test.
		ServiceController<MPService> service = Robolectric.buildService(MPService.class).create();
		try {
			// 一次轮询（ext/mergeQuery）：委托提醒、待办数（首页角标和桌面角标）、验证码流程
			service.withIntent(new Intent(app, MPService.class)).startCommand(0, 1);
			// Started activities and services queue up in the shadow; each poll drains both
			// queues, keeping every reminder message and the latest badge count seen.
			StartTest.waitFor(() -> {
				for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
					if (LogoutsDlg.class.getName().equals(i.getComponent().getClassName())) {
						reminders.add(i.getStringExtra("msg"));
					}
				}
				for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
					if (BadgeIntentService.class.getName().equals(i.getComponent().getClassName())) {
						badge[0] = i.getIntExtra("badgeCount", -1);
					}
				}
				// All four effects of the one poll must be present together: a reminder, the
				// launcher badge, the verify-code flows and the home badge.
				return !reminders.isEmpty() && badge[0] == pending && PlatformApp.jsonVerifyCodeFlowArray.length() > 0
						&& AloneApprovalTest.badges(home.getWindow().getDecorView()).contains(String.valueOf(pending));
			});
			// Exactly one reminder, proving a single poll raises the delegation notice once.
			assertEquals(Arrays.asList("您有1条新的委托信息"), reminders);
			assertEquals("fileDecrypt1", PlatformApp.jsonVerifyCodeFlowArray.getString(0));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void theHeartbeatFetchesThePolicyOnlyWhenItsCheckValueChanged() throws Exception {
		logIn();
		ManagementServer mobile = server.getMobileServer();
		// Baseline of policy fetches already made during login, so the final check counts only
		// fetches caused by the heartbeats.
		int policies = mobile.getRequestCount(BusinessUtil.FUN_POLICY);
		ServiceController<MPService> service = Robolectric.buildService(MPService.class).create();
		try {
			service.withIntent(new Intent(RuntimeEnvironment.getApplication(), MPService.class)).startCommand(0, 1);
			// The first heartbeat reports check value p1, which the app already holds, so it must
			// not fetch the policy.
			StartTest.waitFor(() -> mobile.getRequestCount(BusinessUtil.FUN_HEART) == 1 && "p1".equals(PlatformApp.heartCheckPolcy));
			// The server's check value becomes p2 and its policy sets offlineTime 120; the second
			// start command sends another heartbeat.
			mobile.changePolicy("zhangsan", "p2", p -> p.offlineTime = 120);
			service.startCommand(0, 2);
			StartTest.waitFor(() -> platformConfig.offlineTime == 120);
		} finally {
			service.destroy();
		}
		// One extra fetch across both heartbeats: only the changed check value triggered a
		// download.
		assertEquals(policies + 1, mobile.getRequestCount(BusinessUtil.FUN_POLICY));
		// The new check value is persisted under CheckPolicy in the config preferences, so a later
		// heartbeat compares against p2.
		assertEquals("p2", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("CheckPolicy", null));
	}

	/** The verify-code screen with an applicant's code entered and committed. */
	private static CreateVerifyCodeActivity commitVerifyCode(String code) {
		// Typing the code and committing it; the caller decides whether the reply comes later from
		// the server or at once offline.
		CreateVerifyCodeActivity screen = Robolectric.buildActivity(CreateVerifyCodeActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.etApplyCode)).setText(code);
		screen.findViewById(R.id.btnCommit).performClick();
		return screen;
	}

	@Test
	public void aVerifyCodeOfAFlowTheUserAuditsOpensItsDetailAndOneOfAnotherFlowIsRefused() throws Exception {
		logIn(); // zhangsan audits the verify-code flow fileDecrypt1:1:1
		CreateVerifyCodeActivity screen = commitVerifyCode("SQ20240301");
		// The detail screen opens only after the server answers, so the test waits until a started
		// activity is queued.
		StartTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(VerifyCodeDetailActivity.class.getName(), opened.getComponent().getClassName());
		VerifyCodeDetailActivity detail = Robolectric.buildActivity(VerifyCodeDetailActivity.class, opened).setup().get();
		assertEquals("李四", ((TextView) detail.findViewById(R.id.apply_user_name)).getText().toString());
		// The code is shown in groups of four digits.
		assertEquals("7315 0492", ((TextView) detail.findViewById(R.id.verify_code)).getText().toString());
		assertEquals(ApprovalTypeUtil.getApprovalTypeString(detail, ApprovalTypeUtil.APPROVAL_TYPE_DECRYPTION),
				((TextView) detail.findViewById(R.id.approval_type)).getText().toString());

		ShadowToast.reset();
		// This code belongs to a flow the user does not audit, so a toast replaces the detail
		// screen; it arrives asynchronously, hence the wait.
		commitVerifyCode("SQ20240302"); // printOutsend2:1:1, which nobody audits
		StartTest.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.notApprover), toastText());
	}

	/**
	 * The 16 digits that the applicant's client shows for his request (applicant, flow, type, a
	 * noise and their CRC-8), as CreateVerifyCodeActivity reads them back offline with the default key.
	 */
	private static String applicantsCode(int applyId, int flowId, int functionId) {
		// The noise is fixed, so the code is reproducible from the three ids.
		String noise = "5a3c";
		// Worked numbers: applyId 1002 is 0x3ea and becomes "03ea", flowId 1 becomes "0001", and
		// the function id two digits, so the body is 10 hex digits.
		String body = String.format("%04x%04x%02x", applyId, flowId, functionId);
		// The CRC covers the upper-cased body plus noise; masking with 0xff keeps the value to one
		// byte so %02x yields two digits.
		String crc = String.format("%02x", CRC8Util.calcCrc8((body + noise).toUpperCase().getBytes()) & 0xff);
		// crc plus body (12 digits) is xored with the 4-digit noise repeating, the noise is
		// appended to make 16 digits, then all 16 are xored with the 16-digit key.
		return xor(xor(crc + body, noise, 4) + noise, "1234567890ABCDEF", 16);
	}

	/**
	 * Digit-wise xor of hex strings; the key index wraps at period, so a shorter key repeats.
	 * Example: 'a' (10) xor '5' (5) gives 15, written "f".
	 */
	private static String xor(String digits, String key, int period) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// Each result is 0 to 15, so toHexString emits exactly one lower-case digit per input
			// digit and the length never changes.
			out.append(Integer.toHexString(Character.digit(digits.charAt(i), 16) ^ Character.digit(key.charAt(i % period), 16)));
		}
		return out.toString();
	}

	@Test
	public void afterARestartOfflineModeChecksAVerifyCodeByTheFlowsAndUsersThatThePollStored() throws Exception {
		server.stop();
		// from version 240910 the poll stores the users too
		server = AloneApprovalTest.newServer(data -> data.addProperty("serverVersion", "7.52.251020.SC"));
		AloneApprovalTest.logIn(server);
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
		ServiceController<MPService> service = Robolectric.buildService(MPService.class).create();
		try {
			service.withIntent(new Intent(app, MPService.class)).startCommand(0, 1);
			// The first poll must persist the offline approval data, the verify-code flow ids and
			// the users before the restart can rely on them.
			StartTest.waitFor(() -> config.contains("OfflineApproval") && config.contains("VerifyCodeFlowId")
					&& config.contains("VerifyList"));
			// the next poll stores the users again, and each is held once
			config.edit().remove("VerifyList").commit();
			service.withIntent(new Intent(app, MPService.class)).startCommand(0, 2);
			StartTest.waitFor(() -> config.contains("VerifyList"));
			// The stored list splits on ':' into as many entries as the in-memory list holds,
			// showing the second poll added no duplicates.
			assertEquals(config.getString("VerifyList", "").split(":").length, PlatformApp.mVerifyList.size());
		} finally {
			service.destroy();
		}

		// the app starts again without the server: what the poll held in memory is gone
		server.stop();
		platformConfig.isLogin = false;
		platformConfig.fsReady = false;
		PlatformApp.isAloneApproval = false;
		PlatformApp.mStrOfflineApproval = "";
		PlatformApp.jsonVerifyCodeFlowArray = new JSONArray();
		PlatformApp.mVerifyList.clear();
		// With isLogin false, the launcher sends the user to the login screen.
		Intent login = shadowOf(Robolectric.buildActivity(Launcher.class).setup().get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Choosing offline mode in server settings must switch on both offline and standalone
		// approval.
		Robolectric.buildActivity(ServerSetting.class).setup().get().findViewById(R.id.tvOfflineModel).performClick();
		assertTrue(PlatformApp.isOfflineModel && PlatformApp.isAloneApproval);

		// Applicant 1002, flow 1, decryption type. The check is done locally, so the detail screen
		// is expected without waiting.
		CreateVerifyCodeActivity screen = commitVerifyCode(applicantsCode(1002, 1, ApprovalTypeUtil.APPROVAL_TYPE_DECRYPTION));
		Intent opened = shadowOf(screen).getNextStartedActivity();
		// Comparing against null rather than dereferencing makes a missing screen fail the
		// assertion instead of throwing.
		assertEquals(VerifyCodeDetailActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
		// The applicant's name comes from the users the poll stored before the restart.
		assertEquals("李四", PlatformApp.strFirstName);
	}

	@Test
	public void aLargerFontSizeIsStoredAndShownCheckedNextTime() throws Exception {
		// The activity is only built, not set up; the dialog just needs it as a context and for
		// starting activities.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		// iFontSize is static and may hold an earlier test's choice, so it starts from 0.
		platformConfig.iFontSize = 0;
		new ShowFontSizeDlg(main).Show();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.rb_big)).setChecked(true);
		dialog.findViewById(R.id.btn_pos).performClick();

		// Choosing rb_big gives size 1, held both in the static and in preferences under FontSize.
		assertEquals(1, platformConfig.iFontSize);
		assertEquals(1, main.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("FontSize", -1));
		// Applying the size restarts MainActivity.
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

		new ShowFontSizeDlg(main).Show();
		// The reopened dialog pre-checks rb_big from the stored size.
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_big)).isChecked());
	}

	@Test
	public void theHistoryFilteredByTypeShowsOnlyTheSettledTasksOfThatTypeAndOpensThemReadOnly() throws Exception {
		logIn();
		AloneProcessHttp http = new AloneProcessHttp(RuntimeEnvironment.getApplication());
		// One approval and one rejection are settled first, giving the history two decided tasks.
		http.submitTask(PlatformApp.userId, "同意", "true", "t101");
		http.submitTask(PlatformApp.userId, "不同意", "false", "t201");
		StartTest.waitFor(() -> server.getDecisions().size() == 2);

		// 审批日志页的解密日志，筛选从2024年起（默认只查最近一个月）
		AloneApprovalActivity hub = Robolectric.buildActivity(AloneApprovalActivity.class).setup().get();
		// The decryption-log entry lives in the hub's ApprovalLogFragment; clicking it opens
		// AloneLogsActivity.
		for (androidx.fragment.app.Fragment f : hub.getSupportFragmentManager().getFragments()) {
			if (f instanceof ApprovalLogFragment) {
				f.getView().findViewById(R.id.layout_decryption_log).performClick();
			}
		}
		Intent opened = shadowOf(hub).getNextStartedActivity();
		assertEquals(AloneLogsActivity.class.getName(), opened.getComponent().getClassName());
		AloneLogsActivity logs = Robolectric.buildActivity(AloneLogsActivity.class, opened).setup().get();
		logs.textRight.performClick();
		Intent filterIntent = shadowOf(logs).getNextStartedActivity();
		LogFilterActivity filter = Robolectric.buildActivity(LogFilterActivity.class, filterIntent).setup().get();
		((TextView) filter.findViewById(R.id.start_time)).setText("2024-01-01");
		filter.findViewById(R.id.btn_submit).performClick();
		// The filter's result is handed back by hand, since Robolectric does not route activity
		// results between separately built activities.
		shadowOf(logs).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

		ListView list = logs.findViewById(R.id.listView);
		// Of the two settled tasks only one is a decryption task, so the filtered list holds one
		// row.
		StartTest.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(logs).getNextStartedActivity();
		assertEquals(DecodeDetailActivity.class.getName(), open.getComponent().getClassName());
		// FromAloneLogs marks the detail as opened from history, which the next assertions show as
		// read-only.
		assertTrue(open.getBooleanExtra("FromAloneLogs", false));
		assertEquals("p101", PlatformApp.decodeBean.getProcessInstanceId());
		ActivityController<DecodeDetailActivity> screen = Robolectric.buildActivity(DecodeDetailActivity.class, open).setup();
		DecodeDetailActivity detail = screen.get();
		// Idling the main looper lets the detail finish laying out before the agree button's
		// visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!detail.findViewById(R.id.btn_agree).isShown());

		// a reply history that comes after the user left the screen is dropped
		DecodeBaseFragment base = (DecodeBaseFragment) detail.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof DecodeBaseFragment).findFirst().get();
		// After the screen is destroyed, a late comment-history reply must be ignored; the test
		// passes only if this call does not throw.
		screen.pause().stop().destroy();
		base.getTaskCommentResult(false, new ArrayList<ProcessBean.Comment>());
	}

	@Test
	public void aUserAndAProcessChosenInTheChooserAreGivenTheDelegation() throws Exception {
		logIn();
		EntrustAddActivity add = Robolectric.buildActivity(EntrustAddActivity.class).setup().get();
		add.findViewById(R.id.tv_entrustUser).performClick();
		// The chooser is started for a result, so it is read from the for-result queue.
		Intent toUsers = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(EntrustChooseActivity.class.getName(), toUsers.getComponent().getClassName());
		EntrustChooseActivity users = Robolectric.buildActivity(EntrustChooseActivity.class, toUsers).setup().get();
		ViewGroup tree = users.findViewById(R.id.layout_departments);
		// The tree expands one level per tap: company, department, then the user.
		AloneApprovalTest.tap(tree, "总公司");
		AloneApprovalTest.tap(tree, "研发部");
		AloneApprovalTest.tap(tree, "李四");
		users.findViewById(R.id.btn_sure).performClick();
		// The chooser's result is passed back manually and fills the user field with the chosen
		// name.
		shadowOf(add).receiveResult(toUsers, Activity.RESULT_OK, shadowOf(users).getResultIntent());
		assertEquals("李四", ((EditText) add.findViewById(R.id.tv_entrustUser)).getText().toString());

		add.findViewById(R.id.tv_entrustProcess).performClick();
		Intent toProcess = shadowOf(add).getNextStartedActivityForResult().intent;
		EntrustChooseActivity processes = Robolectric.buildActivity(EntrustChooseActivity.class, toProcess).setup().get();
		ViewGroup processTree = processes.findViewById(R.id.layout_departments);
		// Processes are grouped by type: the decryption group is expanded, then its flow is
		// picked.
		AloneApprovalTest.tap(processTree, processes.getString(R.string.decryption_title));
		AloneApprovalTest.tap(processTree, "文件解密流程");
		processes.findViewById(R.id.btn_sure).performClick();
		shadowOf(add).receiveResult(toProcess, Activity.RESULT_OK, shadowOf(processes).getResultIntent());
		((EditText) add.findViewById(R.id.tv_entrustBtime)).setText("2024-03-01 08:00:00");
		((EditText) add.findViewById(R.id.tv_entrustEtime)).setText("2099-03-08 18:00:00");
		add.findViewById(R.id.btn_sure).performClick();

		StartTest.waitFor(() -> server.getTrustees().size() == 1);
		assertEquals("1001", server.getTrustees().get(0).principalId);
		assertEquals("1002", server.getTrustees().get(0).trusteeId);
		// The chosen flow is stored as its full process key with the two ":1" parts.
		assertEquals("fileDecrypt:1:1", server.getTrustees().get(0).sfProcess);
	}

	@Test
	public void anUnregisteredDeviceNoticeLogsOutToTheRegistration() throws Exception {
		logIn();
		Context app = RuntimeEnvironment.getApplication();
		// 心跳报告设备已不在册（MPService）
		String msg = Content.getStatContent(app, Content.STATE_EquitpmentNotReg) + "，" + app.getString(R.string.contactAdmin);
		// showLogoutDialog starts LogoutDlg from the application context.
		PlatformApp.showLogoutDialog(msg, true);
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LogoutDlg.class.getName(), shown.getComponent().getClassName());

		LogoutDlg dlg = Robolectric.buildActivity(LogoutDlg.class, shown).setup().get();
		assertEquals("设备未注册，请联系管理员", ((TextView) dlg.findViewById(R.id.tv_msg)).getText().toString());
		// Confirming logs out (isLogin false), goes to device registration and closes the dialog.
		dlg.findViewById(R.id.btn_neu).performClick();
		assertEquals(DeviceRegister.class.getName(), shadowOf(dlg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!platformConfig.isLogin);
		assertTrue(dlg.isFinishing());
	}

	@Test
	public void theGuideNoticeShowsItsMessageAndClosesOnConfirm() {
		// Needs no login or server; the notice is started from the application context.
		PlatformApp.showGuideMsg("请先阅读使用指南");
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LogoutGuideDlg.class.getName(), shown.getComponent().getClassName());

		LogoutGuideDlg dlg = Robolectric.buildActivity(LogoutGuideDlg.class, shown).setup().get();
		assertEquals("请先阅读使用指南", ((TextView) dlg.findViewById(R.id.tv_msg)).getText().toString());
		dlg.findViewById(R.id.btn_agree).performClick();
		assertTrue(dlg.isFinishing());

		// a later notice shows too
		PlatformApp.showGuideMsg("使用指南已更新");
		LogoutGuideDlg next = Robolectric.buildActivity(LogoutGuideDlg.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertTrue(!next.isFinishing());
		assertEquals("使用指南已更新", ((TextView) next.findViewById(R.id.tv_msg)).getText().toString());
	}
}
