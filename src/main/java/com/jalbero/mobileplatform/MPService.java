/*
 * Keeps a saved account signed in from an Android background service, runs a periodic heartbeat
 * and hands user and file-system keys to bound clients. onCreate reads credentials from the
 * "config" preferences, logs in on a worker thread when needed, and hands timeout and actionHeart
 * to PollingUtils; each later start intent reaches onStart, which spawns a PollingThread.
 * PollingThread sends the heartbeat, keeps the offline deadline in preferences, reloads policy
 * when the server's policy stamp changes, pulls approval data, and refreshes AppGate agents every
 * ten minutes. requestInfo fetches approval counts on a thread and passes them to
 * handlerApprovalNum on the main thread. State is shared through the static platformConfig and
 * PlatformApp fields and the sp preferences.
 */
package com.jalbero.mobileplatform;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalbero.mobileplatform.ShareFileInfo.FileOperateRecord;
import com.jalbero.mobileplatform.aloneApproval.common.CommonBean;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.common.ShareSubBean;
import com.jalbero.mobileplatform.aloneApproval.net.AloneProcessHttp;
import com.jalbero.mobileplatform.aloneApproval.others.HttpRequestI;
import com.jalbero.mobileplatform.aloneApproval.others.UpdateReceiver;
import com.jalbero.mobileplatform.appgate.AgentInfo;
import com.jalbero.mobileplatform.ldvpn.core.LocalVpnService;
import com.jalbero.mobileplatform.proxy.SocketProxy;
import com.jalbero.mobileplatform.util.BadgeIntentService;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.RC4Util;
import com.jalbero.mobileplatform.util.SPUtils;
import com.jalbero.mobileplatform.util.TypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPService extends Service {
	private PlatformApp mApplication;
	private AidlBinder mBinder;

	public final static int m_TIME_OUT = 600000;
	/**
	 * Value returned by isLogin(); it starts as true and is separate from platformConfig.isLogin,
	 * which every other login check reads.
	 */
	private Boolean m_isLogin = true;// 是否已登录

	String tag = "MPService";

	/**
	 * Action string that marks heartbeat start intents; the same string is passed to every
	 * startPollingService and stopPollingService call, so a stop matches the schedule that was
	 * started.
	 */
	String actionHeart = "Heart Live";
	/**
	 * Interval handed to PollingUtils each time the heartbeat schedule is started.
	 */
	int timeout = 90;// 定时执行时间：秒
	/**
	 * Seconds taken off the remaining offline window when the clock is found to have moved back;
	 * it is multiplied by 1000 before use, so 300 becomes 300 000 ms.
	 */
	int timeOffline = 300;// 离线时间偏移：秒

	/**
	 * The "config" preferences hold UserName, Password, the hex clearPassword,
	 * ServerIP/ServerPort, recordDate, deadline, CheckPolicy and the AppGate, VPN and approval
	 * keys written below; onCreate, PollingThread and login() each read from it.
	 */
	private SharedPreferences sp;
	// 心跳Handler
	private Handler handler;
	// 获取代办事件数量handler
	private Handler handlerApprovalNum;
	// 获取应用服务的时间
	private static long m_lgetAppGateStartTime = 0;

	// 是否启动请求AppGate代理服务
	private boolean isStartedAppAgent = false;
	/**
	 * One SocketProxy per AppGate agent, filled by startLocalAgent and stopped and cleared in
	 * onDestroy; it is null while no proxies run.
	 */
	private List<SocketProxy> localAgentList = null;

	// 消息接收器
	private BroadcastReceiver broadcastReceiver;
	// 服务事件广播
	protected final Intent intent = new Intent(BROADCAST_ACTION);
	// 广播名称
	public static final String BROADCAST_ACTION = "com.jalbero.mobileplatform.broadcast.action.serviceevent";

	/**
	 * The "SourceType" extra picks the binder: "FROME PLARTFORM" gets a ServiceBinder that hands
	 * out this service object directly, and any other value, or no extra, gets a new AidlBinder.
	 * arg0 is dereferenced, so the bind intent must not be null.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		String sourcetype = arg0.getStringExtra("SourceType");
		if (sourcetype != null && sourcetype.equals("FROME PLARTFORM")) {
			Log.i(tag, "FROME PLARTFORM");
			return new ServiceBinder();
		}
		Log.i(tag, "FROME SDK");
		return new AidlBinder();
	}

	/**
	 * In-process binder: a caller casts the IBinder and calls getService() to reach the public
	 * methods without going through IMPservice.
	 */
	public class ServiceBinder extends Binder {

		public MPService getService() {
			return MPService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Starts the AppGate refresh clock, so the first getAppGate call in PollingThread comes
		// ten or more minutes after the service is created.
		m_lgetAppGateStartTime = System.currentTimeMillis();
		// From Android O on, the service enters the foreground with a notification on channel
		// "jalbero_id" (notification id 1212), then leaves it at once; stopForeground(true) also
		// removes that notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final String CHANNEL_ID = "jalbero_id";
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					getApplicationContext(), CHANNEL_ID);
			PendingIntent pendingIntent;
			// Before R the PendingIntent is built with no flags; from R on it is marked
			// FLAG_IMMUTABLE. Newer Android releases reject a PendingIntent that declares no
			// mutability flag.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			} else {
				pendingIntent = PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_IMMUTABLE);
			}
			builder.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.foregroundNoteEx))
					.setAutoCancel(false).setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent);
			Notification notification = builder.build();
			startForeground(1212, notification);
			stopForeground(true);
		}
		// The cast needs the application class to be PlatformApp; any other class throws
		// ClassCastException here.
		mApplication = (PlatformApp) getApplication();
		mBinder = new AidlBinder();
		// 配置初始化对象接口
		platformConfig.mpService = this;

		LogUtils.e("---MPService", "onCreate()");

		// Created on the main thread, so the Runnables that PollingThread posts to it, such as the
		// logout dialogs, run on the main thread.
		handler = new Handler();

		sp = getSharedPreferences("config", Context.MODE_PRIVATE);

		final String username = sp.getString("UserName", null);
		final String password = sp.getString("Password", null);
		// clearPassword is stored as hex text. It is parsed to bytes, RC4-decoded with the fixed
		// key and turned into a String with the default charset; if the hex parse returns null,
		// the stored text is used as it is.
		String pass = sp.getString("clearPassword", null);
		if (pass != null) {
			byte[] codedkey = TypeUtil.parseHexStr2Byte(pass);
			if (codedkey != null) {
				String custom = "RC4_KEY_PLACEHOLDER";
				codedkey = RC4Util.decode(codedkey, custom);
				pass = new String(codedkey);
			}
		}
		final String clearPassword = pass;

		// A missing ServerIP gives null and a missing ServerPort gives -1.
		platformConfig.ServerIP = sp.getString("ServerIP", null);
		platformConfig.ServerPort = sp.getInt("ServerPort", -1);

		// The bridge, the login, the proxies and the approval handler are set up only when both a
		// username and a password are stored; otherwise only the heartbeat schedule is started,
		// and PollingThread later stops it after a few unauthenticated runs.
		if (username != null && password != null) {
			// 有登录账号时启动本地桥接服务 (127.0.0.1:PlatformApp.miLinkPort)，向本机网页提供登录用户信息
			MyWebSocketServer.ready(this);

			// 登录状态
			if (!platformConfig.isLogin)// 非登录状态
			{
				// Login runs off the main thread. On success, initConfig runs first, and polling
				// starts only if initConfig does not throw. Any other positive code stops polling
				// and logs out. A zero or negative code leaves everything unchanged.
				new Thread(new Runnable() {
					@Override
					public void run() {
						int logRet;
						logRet = BusinessUtil.login(mApplication, username,
								password, clearPassword);
						if (logRet == Content.STATE_Success)// 登录成功
						{
							try {
								platformConfig.initConfig(MPService.this, username, password);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							PollingUtils.startPollingService(
									PlatformApp.getAppContext(), timeout,
									MPService.class, actionHeart);
						} else if (logRet > 0)// 登录失败处理
						{
							PollingUtils.stopPollingService(
									PlatformApp.getAppContext(),
									MPService.class, actionHeart);

							platformConfig.logout(MPService.this, true);
						}
					}
				}).start();

			} else {
				// The account is already logged in, so only the heartbeat is started, 30 000 ms
				// later, through the main-thread handler.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// 开启心跳
						PollingUtils.startPollingService(
								PlatformApp.getAppContext(), timeout,
								MPService.class, actionHeart);
					}
				}, 30000);
			}
			// 是否启动请求AppGate
			if (platformConfig.isEnableAppGate
					&& platformConfig.appGateAgentList != null
					&& platformConfig.appGateAgentList.size() > 0) {
				// startLocalAgent repeats this check and sets isStartedAppAgent, so the later
				// onStart call will not start a second set of proxies.
				startLocalAgent();
			}

			// 创建接收代办请求结果handler
			handlerApprovalNum = new Handler() {

				// Receives the what=129 messages sent by requestInfo, with the status in arg1. On
				// success, and when a count response is present, the total is broadcast locally as
				// "remaintotalNum" and sent to BadgeIntentService as "badgeCount". This handler
				// exists only when credentials were stored, and requestInfo drops its result while
				// the handler is null.
				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
					case 129:
						if (msg.arg1 == Content.STATE_Success) {
							if (mApplication.getRespApprovalCount() != null) {
								long allTotalNum = mApplication
										.getRespApprovalCount().getAllCount();
								// intValue keeps the low 32 bits of the long, so a total above
								// Integer.MAX_VALUE wraps; for example, 4294967297 becomes 1.
								int totalNum = Long.valueOf(allTotalNum)
										.intValue();
								LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
										.getInstance(getBaseContext());
								Intent i = new Intent(
										UpdateReceiver.ACTION_ApprovalNum);
								i.putExtra("remaintotalNum", totalNum);
								localBroadcastManager.sendBroadcast(i);

								Intent badgeIntent = new Intent(MPService.this,
										BadgeIntentService.class);
								badgeIntent.putExtra("badgeCount",totalNum);
								startService(badgeIntent);
							}
						}
						break;
					default:
						break;
					}
				}
			};
		} else
			PollingUtils.startPollingService(PlatformApp.getAppContext(),
					timeout, MPService.class, actionHeart);
	}

	/**
	 * Teardown order: polling stops first so no new onStart arrives, then the platformConfig
	 * reference, the bridge and the approval receiver are released, and the proxies are stopped.
	 * isStartedAppAgent is reset so the next service instance can start its proxies again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.e("---MPService", "onDestroy，Stop polling service...");

		PollingUtils.stopPollingService(PlatformApp.getAppContext(),
				MPService.class, actionHeart);

		platformConfig.mpService = null;
		MyWebSocketServer.Stop();
		// The receiver exists only after a successful heartbeat has registered it, so this check
		// avoids unregistering a receiver that was never registered.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}

		// 服务结束后，需重置代理服务
		if (localAgentList != null) {
			for (SocketProxy item : localAgentList) {
				item.stopThread();
			}
			localAgentList.clear();
			localAgentList = null;
			isStartedAppAgent = false;
		}
	}

	/**
	 * Service's default onStartCommand passes each start intent here. A null intent, as on some
	 * system restarts, is ignored. Every other intent spawns a PollingThread whatever its action,
	 * so a run that has not finished can overlap a new one.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtils.e("---MPService", "onStart()");

		if (intent == null) {
			return;
		}

		boolean flag = actionHeart.equals(intent.getAction()) ? true : false;

		PollingThread pt = new PollingThread();
		pt.start();//开启线程
		// 启动请求AppGate
		if (!isStartedAppAgent)
			startLocalAgent();

	}

	/**
	 * Creates one SocketProxy per configured agent, with its remote host and port and its local
	 * port. The flag is set only when the list is non-empty, so an empty or disabled list leaves
	 * it false and a later onStart tries again.
	 */
	private void startLocalAgent() {
		if (isStartedAppAgent)
			return;
		// 是否启动请求AppGate
		if (platformConfig.isEnableAppGate
				&& platformConfig.appGateAgentList != null
				&& platformConfig.appGateAgentList.size() > 0) {

			int listSize = platformConfig.appGateAgentList.size();
			localAgentList = new ArrayList<SocketProxy>();
			for (int i = 0; i < listSize; i++) {
				AgentInfo agentObj = platformConfig.appGateAgentList.get(i);

				SocketProxy proxy = new SocketProxy(agentObj.host, agentObj.port,
						agentObj.localPort);
				proxy.start();

				localAgentList.add(proxy);
			}

			isStartedAppAgent = true;
		}
	}

	/**
	 * One heartbeat cycle. It runs off the main thread and blocks on synchronous calls; UI work is
	 * posted to handler.
	 */
	class PollingThread extends Thread {

		@Override
		public void run() {
			System.out.println("---绿盾-MPService-Polling...");

			// Credentials are read again on every run, so a login or logout between runs takes
			// effect on the next one.
			String username = sp.getString("UserName", null);
			final String password = sp.getString("Password", null);
			String pass = sp.getString("clearPassword", null);
			if (pass != null) {
				byte[] codedkey = TypeUtil.parseHexStr2Byte(pass);
				if (codedkey != null) {
					String custom = "RC4_KEY_PLACEHOLDER";
					codedkey = RC4Util.decode(codedkey, custom);
					pass = new String(codedkey);
				}
			}
			final String clearPassword = pass;

			// 已鉴权
			if (platformConfig.isLogin && username != null && password != null) {

				/*-------------------无网离线(begin)------------------*/
				long recordDate, deadline = -1;
				// recordDate keeps the time of the previous authenticated poll and is overwritten
				// with now before the clock check below, which compares now with the old value.
				recordDate = sp.getLong("recordDate", -1);
				final long currentDate = System.currentTimeMillis();
				deadline = sp.getLong("deadline", -1);

				Editor editor = sp.edit();
				editor.putLong("recordDate", currentDate);
				editor.commit();

				System.out.println("deadline:[" + deadline + "],currentDate:["
						+ currentDate + "]recordDate:[" + recordDate + "]");

				// 异常记录期限接近current
				if (deadline > 0 && currentDate < recordDate) {
					long remain = deadline - recordDate - timeOffline
							* 1000;

					if (remain > 0) {
						deadline = currentDate + remain;

						editor = sp.edit();
						editor.putLong("deadline", deadline);
						editor.commit();
					}
				}
				/*-------------------无网离线(end)------------------*/

				if (!PlatformApp.isAloneApproval) {
					// Synchronous heartbeat. Index 0 holds the status code and index 1 the
					// server's policy stamp, which is compared with the stored CheckPolicy below.
					SparseArray<Object> sparseArray = BusinessUtil.heartLive(
							username, password, mApplication);
					final int finalStat = Integer.parseInt(sparseArray.get(0)
							.toString());
					// A positive status means the server answered, so the offline deadline is
					// cleared; the next failed heartbeat starts a new window from that moment.
					if (finalStat > 0) {
						final boolean isOfflineModel = SPUtils.isOfflineModel(
								MPService.this, username);

						// 已连接

						/*-------------------无网离线(begin)------------------*/
						Editor edt = sp.edit();
						edt.remove("deadline");
						edt.commit();
						/*-------------------无网离线(end)------------------*/

						if (finalStat != 1)// 退出
						{
							// Any positive status other than 1 is shown in a logout dialog as its
							// status text followed by the contact-admin text.
							handler.post(new Runnable() {
								@Override
								public void run() {
									PlatformApp
											.showLogoutDialog(
													Content.getStatContent(
															MPService.this,
															finalStat)
															+ "，"
															+ getString(R.string.contactAdmin),
													true);
								}
							});
						} else {
							// 心跳成功：上传还未上传的文件打开记录
							FileOperateRecord.PutFileOperateeLog(MPService.this, mApplication);

							/*-------------------无网离线(begin)------------------*/
							int retStat;
							// 需要更新策略
							if (platformConfig.checkPolicy == null) {
								// The stored stamp is loaded lazily from preferences the first
								// time it is needed in this process.
								platformConfig.checkPolicy = sp.getString(
										"CheckPolicy", null);
							}

							// Policy is fetched again when the heartbeat's stamp differs from the
							// stored one or when the user is in offline mode.
							String checkPolicy = (String) sparseArray.get(1);
							if (!platformConfig.checkPolicy.equals(checkPolicy)
									|| isOfflineModel) {
								retStat = BusinessUtil.getPolicy(
										mApplication, username, password,
										clearPassword);
								// 应用公开
								String version = SPUtils
										.getSZVersion(mApplication
												.getApplicationContext());
								// MicrosoftOpen is called only when the server version meets
								// SUPVersion_200527.
								if (CustomUtil.isVersionMeet(version,
										IConstant.SUPVersion_200527, null)) {
									BusinessUtil
											.MicrosoftOpen(mApplication);
								}

								// A positive fetch result other than 1 produces the same logout
								// dialog as a failed heartbeat status.
								if (retStat > 0
										&& retStat != 1) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											PlatformApp
													.showLogoutDialog(
															Content.getStatContent(
																	MPService.this,
																	retStat)
																	+ "，"
																	+ getString(R.string.contactAdmin),
															true);
										}
									});
								}

								// The new stamp is saved only when the fetch returns 1. After a
								// failed fetch the old stamp stays, so the next poll fetches
								// again.
								if (retStat == 1) {
									editor = sp.edit();
									editor.putString("CheckPolicy",
											checkPolicy);
									editor.commit();

									platformConfig.checkPolicy = checkPolicy;
									try {
										// 重新获取本地策略
										platformConfig.loadPolicy(username,
												password);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							/*-------------------无网离线(end)------------------*/

						}
						// In offline mode, ACTION_OFFLINE is broadcast after every heartbeat with
						// a positive status, whichever branch ran above.
						if (isOfflineModel) {
							LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
									.getInstance(MPService.this);
							Intent intent = new Intent(
									UpdateReceiver.ACTION_OFFLINE);
							localBroadcastManager.sendBroadcast(intent);
						}
						// Registered by the first successful poll only; onDestroy unregisters it.
						if (broadcastReceiver == null) {
							// Each local query-count broadcast triggers another requestInfo.
							// onReceive runs on the main thread, and requestInfo moves the network
							// work to its own thread.
							broadcastReceiver = new BroadcastReceiver() {
								@Override
								public void onReceive(Context context, Intent intent) {
									String action = intent.getAction();
									if (action
											.equals("jalbero.mobileplatform.approval.query.approval.count")) {
										requestInfo();
									}
								}
							};
							IntentFilter intentFilter = new IntentFilter();
							intentFilter
									.addAction("jalbero.mobileplatform.approval.query.approval.count");
							registerReceiver(broadcastReceiver, intentFilter);
						}
						// The approval count is requested again after every heartbeat with a
						// positive status.
						requestInfo();
					} else {
						// The heartbeat failed, so the offline window opens if none is recorded:
						// deadline = now + offlineTime minutes. With offlineTime 30, that is now +
						// 1 800 000 ms.
						if (deadline < 0) {
							deadline = currentDate
									+ platformConfig.offlineTime * 60L * 1000L;
							editor = sp.edit();
							editor.putLong("deadline", deadline);
							editor.commit();
						}

						// 由建立连接，到连接不上，可能是过了有效时间而被踢掉或者是无网络
						if (currentDate >= deadline) {
							Editor edt = sp.edit();
							edt.remove("deadline");
							edt.commit();

							handler.post(new Runnable() {
								@Override
								public void run() {
									PlatformApp.showLogoutDialog(
											getString(R.string.offlineTimeOverdue),
											false);
								}
							});
						}
					}
				} else {

					// Standalone approval mode: the heartbeat and policy requests go through the
					// shared BusinessUtil instance, and their results arrive through the listener
					// set below.
					BusinessUtil businessHttp = BusinessUtil
							.getInstance(MPService.this);
					businessHttp.heartLiveHttp(username, password);
					businessHttp
							.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
								@Override
								public void onHttpRequestResult(String type,
										boolean isSuccess, String message) {
									// One listener handles both the HTTP_HEART and HTTP_POLICY
									// results; in both, message is parsed as an integer status.
									if (type.equals(IConstant.HTTP_HEART)
											&& isSuccess) {
										final int finalStatR = Integer
												.valueOf(message);
										if (finalStatR > 0) {
											final boolean isOfflineModelR = SPUtils
													.isOfflineModel(
															MPService.this,
															username);

											if (finalStatR != 1) {
												handler.post(new Runnable() {
													@Override
													public void run() {
														PlatformApp
																.showLogoutDialog(
																		Content.getStatContent(
																				MPService.this,
																				finalStatR)
																				+ "，"
																				+ getString(R.string.contactAdmin),
																		true);
													}
												});
											} else {
												if (platformConfig.checkPolicy == null) {
													platformConfig.checkPolicy = sp
															.getString(
																	"CheckPolicy",
																	null);
												}
												// 需要更新策略

												String checkPolicy = PlatformApp.heartCheckPolcy;
												// Here the stamp is compared with
												// PlatformApp.heartCheckPolcy. On a mismatch, or in
												// offline mode, the policy, MicrosoftOpen and
												// language-dictionary requests are sent without the
												// version check used in the other branch.
												if (!platformConfig.checkPolicy
														.equals(checkPolicy)
														|| isOfflineModelR) {
													businessHttp
															.getPolicyHttp(
																	username,
																	password,
																	clearPassword);
													// 应用公开
													businessHttp
															.MicrosoftOpenHttp();
													// 国际化
													businessHttp.LanguageDictHttp();
												}
											}
											if (isOfflineModelR) {
												LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
														.getInstance(MPService.this);
												Intent intent = new Intent(
														UpdateReceiver.ACTION_OFFLINE);
												localBroadcastManager
														.sendBroadcast(intent);
											}
										}
									}

									// A policy status of 1 stores heartCheckPolcy as the new stamp
									// and reloads policy; any other positive status shows the
									// logout dialog; zero or negative does nothing.
									if (type.equals(IConstant.HTTP_POLICY)
											&& isSuccess) {
										final int finalStatR = Integer
												.valueOf(message);
										if (finalStatR == 1)
										{
											Editor editorR = sp.edit();
											editorR.putString("CheckPolicy",
													PlatformApp.heartCheckPolcy);
											editorR.commit();

											platformConfig.checkPolicy = PlatformApp.heartCheckPolcy;
											try {
												// 重新获取本地策略
												platformConfig.loadPolicy(
														username, password);
											} catch (Exception e) {
												e.printStackTrace();
											}
										} else if (finalStatR > 0) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													PlatformApp
															.showLogoutDialog(
																	Content.getStatContent(
																			MPService.this,
																			finalStatR)
																			+ "，"
																			+ getString(R.string.contactAdmin),
																	true);
												}
											});
										}
									}
								}
							});
					// 上报服务，通知在线
					AloneProcessHttp aloneProcessHttp = new AloneProcessHttp(
							MPService.this);
					// Reports this client as online to the standalone server; the result is only
					// printed.
					aloneProcessHttp.NotifyAloneServer();
					aloneProcessHttp
							.setOnNotifyAloneServerListen(new AloneProcessHttp.GetNotifyAloneServer() {
								@Override
								public void getNotifyAloneServerResult(
										boolean isSuccess,
										ArrayList<CommonBean> commonBeanArrayList) {
									if (isSuccess)
										System.out
												.println("---getNotifyAloneServerResult Sucess");
									else
										System.out
												.println("---getNotifyAloneServerResult Fail");
								}
							});
					/** 获取待办事件 */
					String version = SPUtils
							.getSZVersion(mApplication
									.getApplicationContext());
					// From server version 200630 on, the runtime totals for PlatformApp.userId
					// arrive as a JSON array of objects, each with a responseType and a
					// responseBody.
					if (CustomUtil.isVersionMeet(version,
							IConstant.SUPVersion_200630, null)) {
						AloneProcessHttp aloneProcessHttp1Student = new AloneProcessHttp(
								MPService.this);
						aloneProcessHttp1Student.getRuntimeTotal(PlatformApp.userId);
						aloneProcessHttp1Student
								.setOnTaskCountListen(new AloneProcessHttp.getRuntimeTotalCount() {

									@Override
									public void taskCountResult(
											JSONArray taskCount) {
										// Each element is parsed in its own try, so one malformed
										// entry skips only that entry; the outer try covers
										// failures of the array itself, such as a null taskCount.
										try {
											for (int i = 0; i < taskCount.length(); i++) {
											try {
												JSONObject object = taskCount
														.getJSONObject(i);
												JSONObject objectSub = new JSONObject();
												String responseType = object.getString("responseType");
												// responseBody.taskCount is a numeric string. Its
												// value goes both to the local ACTION_ApprovalNum
												// broadcast and to BadgeIntentService.
												if (responseType.equals("hasAuditTask")) {
													int taskNum = Integer.parseInt(
															object.getJSONObject(
																			"responseBody")
																	.getString(
																			"taskCount"));
													LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
															.getInstance(MPService.this);
													Intent intent = new Intent(
															UpdateReceiver.ACTION_ApprovalNum);
													intent.putExtra(
															"remaintotalNum",
															taskNum);
													localBroadcastManager.sendBroadcast(intent);
													startService(new Intent(MPService.this,BadgeIntentService.class)
															.putExtra("badgeCount",taskNum));
												}
												// responseBody.count is a numeric string; the
												// delegation message is shown only when it is above
												// zero.
												if (responseType.equals("trusteeMsg")) {
													int entrustNum = Integer.parseInt(
															object.getJSONObject(
																	"responseBody")
																	.getString(
																			"count"));
													if (entrustNum > 0) {
														PlatformApp
																.showEntrustMsg(String
																		.format(getString(R.string.hasEntrusted),
																				Integer.valueOf(entrustNum)));
													}
												}
												/** 判断是否有委托权限 */
												if (CustomUtil.isVersionMeet(version,IConstant.SUPVersion_210114, null)){
													// A body of "false" sets iEntrustMune to 1 and any
													// other body sets it to 0. When iEntrustMuneTmp
													// differs from iEntrustSwitch, the two are synced
													// and ACTION_OFFLINE is broadcast, once for each
													// change.
													if (responseType.equals("viewTrustMenuType")) {
														String iEntrustMune = object.getString("responseBody");
														if (iEntrustMune.equals("false"))
															PlatformApp.iEntrustMune = 1;
														else
															PlatformApp.iEntrustMune = 0;
														// 判断标志是否改变(开关设置里)
														if (PlatformApp.iEntrustMuneTmp != PlatformApp.iEntrustSwitch){
															PlatformApp.iEntrustMuneTmp = PlatformApp.iEntrustSwitch;
															LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
																	.getInstance(MPService.this);
															Intent intent = new Intent(
																	UpdateReceiver.ACTION_OFFLINE);
															localBroadcastManager.sendBroadcast(intent);
														}
													}
												}
												// 验证码流程
												if (responseType.equals("auditorVerifyCodeFlow")) {
													// A missing uuid counts as "". The flow list is
													// rebuilt only when the uuid differs from the one
													// already held, so an unchanged uuid costs no
													// parsing.
													JSONObject jsonObject = object.getJSONObject("responseBody");
													String uuid = null;
													if (jsonObject.has("uuid")) {
														uuid = jsonObject.getString("uuid");
													} else {
														uuid = "";
													}
													String processDefinitionIds = null;
													boolean bTmp = !PlatformApp.strVerifyCodeFlowUuid.equals(uuid);
													if (bTmp) {
														PlatformApp.strVerifyCodeFlowUuid = uuid;
														if (jsonObject.has("processDefinitionIds")) {  // 流程KEY,多个用:分割
															processDefinitionIds = jsonObject.getString("processDefinitionIds");
														} else {
															processDefinitionIds = null;
														}
														// org.json returns the text "null" for a JSON null,
														// so both null forms are skipped.
														if (processDefinitionIds != null && !"null".equals(processDefinitionIds)) {
															JSONArray jsonArray = new JSONArray(processDefinitionIds);
															PlatformApp.strVerifyCodeFlowId = "";
															for (int j = 0; j < jsonArray.length(); j++) {
																String keyId = jsonArray.getString(j);
																// Only the text before the first ":" of each key is
																// kept, and the kept parts are joined with ":". For
																// example, ["leave:3:1001","trip:1:9"] gives
																// "leave:trip". Each kept key is also appended to
																// jsonVerifyCodeFlowArray.
																String[] str = keyId.split(":");
																if ("".equals(PlatformApp.strVerifyCodeFlowId)) {
																	PlatformApp.strVerifyCodeFlowId = str[0];
																} else {
																	PlatformApp.strVerifyCodeFlowId += ":";
																	PlatformApp.strVerifyCodeFlowId += str[0];
																}
																PlatformApp.jsonVerifyCodeFlowArray.put(str[0]);
															}
															// 本地存储
															Editor editorR = sp.edit();
															editorR.putString("VerifyCodeFlowId", PlatformApp.strVerifyCodeFlowId);
															editorR.commit();
															if (platformConfig.initialize != null)
																platformConfig.initialize.getLogger("BusinessUtil").info("processDefinitionIds：" + PlatformApp.strVerifyCodeFlowId);
														}
													}
												}
												// 模块配置生效流程
												if (responseType.equals("approvalConfig")) {
													// responseBody is an array of config objects
													// processed in order, so when several set the same
													// field, the last one wins.
													JSONArray jsonArray = object.getJSONArray("responseBody");
													for (int j = 0; j < jsonArray.length(); j++) {
														JSONObject jsonObjectR = jsonArray.getJSONObject(j);
														if (jsonObjectR.has("offline.verify.code.flow.config")) {
															String processDefinitionIds = "";
															if (jsonObjectR.has("offline.verify.code.flow.config")) {
																processDefinitionIds = jsonObjectR.getString("offline.verify.code.flow.config");
															}
															if (platformConfig.initialize != null)
																platformConfig.initialize.getLogger("BusinessUtil").info("offline.verify.code.flow.config：" + processDefinitionIds);
															if (processDefinitionIds != null && !"".equals(processDefinitionIds)) {
																// The config value is itself JSON text. A missing
																// offlineApproval, startTime or endTime becomes "",
																// and the three values are saved to preferences.
																JSONObject jsonObjectOffLine = new JSONObject(processDefinitionIds);
																PlatformApp.mStrOfflineApproval = jsonObjectOffLine.has("offlineApproval") ? jsonObjectOffLine.getString("offlineApproval") : "";
																PlatformApp.mStrOfflineStartTime = jsonObjectOffLine.has("startTime") ? jsonObjectOffLine.getString("startTime") : "";
																PlatformApp.mStrOfflineEndTime = jsonObjectOffLine.has("endTime") ? jsonObjectOffLine.getString("endTime") : "";
																// 本地存储
																Editor editorR = sp.edit();
																editorR.putString("OfflineApproval", PlatformApp.mStrOfflineApproval);
																editorR.putString("OfflineStartTime", PlatformApp.mStrOfflineStartTime);
																editorR.putString("OfflineEndTime", PlatformApp.mStrOfflineEndTime);
																editorR.commit();
															}
														}
														// 生效模块
														if (jsonObjectR.has("trustee.menu.switch")) {
															// trustee.menu.switch is read as an int, and it
															// overrides the value set from viewTrustMenuType
															// when both appear in the same array.
															PlatformApp.iEntrustMune = jsonObjectR.has("trustee.menu.switch") ? jsonObjectR.getInt("trustee.menu.switch") : 0;
															if (platformConfig.initialize != null)
																platformConfig.initialize.getLogger("BusinessUtil").info("trustee.menu.switch：" + PlatformApp.iEntrustMune);
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

						// 更新所有「委托审批人」的通讯录
						if (CustomUtil.isVersionMeet(version,
								IConstant.SUPVersion_240910, null)) {
							AloneProcessHttp aloneProcessHttp1 = new AloneProcessHttp(
									MPService.this);
							// From server version 240910 on, every directory user is fetched and
							// the verifier list is rebuilt from the result.
							aloneProcessHttp1.getAllUsers(MPService.this);
							aloneProcessHttp1
									.setOnDepartmentUsersListen(new AloneProcessHttp.GetDepartmentUsers() {
										@Override
										public void getDepartmentUsersResult(
												boolean isSuccess,
												final ArrayList<CommonBean> users) {
											if (isSuccess && users.size() > 0) {
												// The list is built on a separate thread. Only users
												// whose Str1 is all digits and whose name is not
												// empty are kept; the name comes from Str2 when
												// mbIsUserNickName is set and from Str3 otherwise.
												// Example: users 12/"Ann" and 7/"Bo" give
												// "12#Ann:7#Bo".
												Thread updateThread = new Thread() {
													public void run() {
														String verifyList = "";
														// 新列表建好后整体替换，每次轮询不再重复追加
														ArrayList<ShareSubBean> verifiers = new ArrayList<ShareSubBean>();
														for (int i = 0; i < users
																.size(); i++) {
															String iID = users
																	.get(i)
																	.getStr1();
															if (TextUtils
																	.isDigitsOnly(iID)) {
																String name = users
																		.get(i)
																		.getStr3();
																if (PlatformApp.mbIsUserNickName)
																	name = users
																			.get(i)
																			.getStr2();
																if (!name
																		.equals("")) {
																	ShareSubBean bean = new ShareSubBean(
																			Integer.valueOf(iID),
																			0,
																			Integer.valueOf(iID),
																			name,
																			"",
																			1);
																	verifiers
																			.add(bean);
																	String str = iID
																			+ "#";
																	str += name;
																	if ("".equals(verifyList)) {
																		verifyList = str;
																	} else {
																		String temp = verifyList
																				+ ":";
																		verifyList = temp + str;
																	}
																}
															}
														}
														// The whole list is replaced at once, so readers of
														// mVerifyList never see a half-built list.
														PlatformApp.mVerifyList = verifiers;
														// 本地存储
														Editor editorR = sp
																.edit();
														editorR.putString(
																"VerifyList",
																verifyList);
														editorR.commit();
													}
												};
												updateThread.start();
											}
										}
									});
						}
					} else {
						// On older servers, only an approval auditor in standalone mode asks for
						// the delegated-message count, and the message is shown when the count is
						// above zero.
						if (!PlatformApp.isApprovalAuditor) {
							System.out.println("---!PlatformApp.isApprovalAuditor");
						} else if (PlatformApp.isAloneApproval) // 非approval添加手机代办事件下不需要执行
						{
							AloneProcessHttp entrustProcessHttp = new AloneProcessHttp(MPService.this);
							entrustProcessHttp.entrustMsgCount(PlatformApp.userId);
							entrustProcessHttp.setOnEntrustMsgCountListen(new AloneProcessHttp.entrustMsgCount() {

								@Override
								public void entrustMsgCountResult(int iResult) {
									if (iResult > 0) {
										PlatformApp.showEntrustMsg(String
												.format(getString(R.string.hasEntrusted),
														Integer.parseInt(iResult + "")));
									}
								}
							});
						}
					}
				}

				/** 获取应用服务详细信息 */
				long overTimes = (System.currentTimeMillis() - m_lgetAppGateStartTime) / (60 * 1000);
				// Whole minutes since the last AppGate refresh. Integer division floors the value,
				// so 599 999 ms gives 9 and the refresh waits until 600 000 ms.
				System.out.println("---目前过去了"+overTimes+"分钟");

				if (overTimes >= 10) {
					// The clock is reset before the call, so a failed refresh also waits another
					// ten minutes.
					m_lgetAppGateStartTime = System.currentTimeMillis();
					// 0 means success. Then, if the VPN preference is 1 while IsEnableAppGate is
					// false, LocalVpnService.IsRunning is cleared and VPN is set to 0. A positive
					// code clears both agent lists and their preferences; a negative code is only
					// logged.
					int iRet = platformConfig.getAppGate();
					if (iRet == 0) {
						if (platformConfig.initialize != null)
							platformConfig.initialize.getLogger("MPService")
									.info("getAppGate Sucess!!!");

						boolean isEnableAppGate = sp.getBoolean("IsEnableAppGate",false);
						int iVPN = sp.getInt("VPN", 0);
						if (iVPN == 1 && !isEnableAppGate) {
							if (platformConfig.initialize != null)
								platformConfig.initialize.getLogger(
										"MPService").info("getAppGate Open VPN");
							LocalVpnService.IsRunning = false;
							editor = sp.edit();
							editor.putInt("VPN", 0);
							editor.commit();
						}
					} else {
						if (iRet > 0) {
							if (platformConfig.appGateAgentList != null)
								platformConfig.appGateAgentList.clear();
							if (platformConfig.appGateAgentListVPN != null)
								platformConfig.appGateAgentListVPN.clear();
							editor = sp.edit();
							editor.remove("AppGateAgentListVPN");
							editor.remove("AppGateAgentList");
							editor.remove("VPN");
							editor.commit();
						}
						if (platformConfig.initialize != null)
							platformConfig.initialize.getLogger("MPService")
									.info("getAppGate Fail!!!");
					}
				}

			}
			// 未鉴权，允许轮询一定次数，多次后停止轮询
			else {
				// When not authenticated, polling stops on the third such run: count goes 0→1,
				// then 1→2, and on the next run 2 > 1 stops it. count is reset only here, so those
				// runs need not be in a row.
				if (count > 1) {
					PollingUtils.stopPollingService(PlatformApp.getAppContext(),
							MPService.class, actionHeart);
					count = 0;
				} else {
					count++;
				}
			}
		}
	}

	/**
	 * Counts unauthenticated poll runs; it is shared by all PollingThread instances of this
	 * service.
	 */
	int count = 0;

	/**
	 * Runs on its own thread: a result of -2 gets exactly one retry, the new-approval notification
	 * request follows, and the final status is sent to handlerApprovalNum as what=129 with the
	 * status in arg1.
	 */
	private void requestInfo() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int result = -1;
				result = BusinessUtil
						.requestApprovalCount((PlatformApp) getApplication());
				if (-2 == result) {
					result = BusinessUtil
							.requestApprovalCount((PlatformApp) getApplication());
				}
				// 新的待审批在通知栏提示
				BusinessUtil.requestAndroidNotify((PlatformApp) getApplication());
				Message message = new Message();
				message.what = 129;
				message.arg1 = result;
				if (handlerApprovalNum != null) {
					handlerApprovalNum.sendMessage(message);
				}
			}
		});
		thread.start();
	}

	/**
	 * Returns m_isLogin, not platformConfig.isLogin.
	 */
	public boolean isLogin() {
		return m_isLogin;
	}

	/**
	 * Always returns false, whatever the arguments.
	 */
	public boolean login(String identifier, String username) {
		return false;
	}

	/**
	 * The identifier must equal platformConfig.serial_number; any other value returns false
	 * without reaching the stored credentials.
	 */
	public boolean login(String identifier) {
		if (!identifier.equals(platformConfig.serial_number)) {
			return false;
		}
		return login();
	}

	/**
	 * Logs in synchronously with the stored credentials. It returns true only when the login
	 * succeeds and initConfig does not throw. It returns false when already logged in, when
	 * credentials are missing, or on any exception. Unlike onCreate, it does not start polling.
	 */
	public boolean login() {
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);

		if (!platformConfig.isLogin)// 非登录状态
		{
			String username = null;
			String password = null;
			String clearPassword = null;
			if (sp != null) {
				username = sp.getString("UserName", null);
				password = sp.getString("Password", null);

				String pass = sp.getString("clearPassword", null);
				if (pass != null) {
					byte[] codedkey = TypeUtil.parseHexStr2Byte(pass);
					if (codedkey != null) {
						String custom = "RC4_KEY_PLACEHOLDER";
						codedkey = RC4Util.decode(codedkey, custom);
						pass = new String(codedkey);
					}
				}
				clearPassword = pass;
			}

			try {
				if (password != null && username != null) {
					int logRet;
					logRet = BusinessUtil.login(mApplication, username,
							password, clearPassword);
					if (logRet == Content.STATE_Success)// 登录成功
					{
						platformConfig.initConfig(MPService.this, username, password);
						return true;
					}
				}
			} catch (Exception e) {

			}
		}
		return false;
	}

	/**
	 * Gives the current username only for the matching serial identifier and only while
	 * platformConfig.isLogin is set.
	 */
	public String getUserName(String identifier) {
		if (!identifier.equals(platformConfig.serial_number)) {
			return null;
		}

		if (platformConfig.isLogin) {
			return platformConfig.username;
		}
		return null;
	}

	public String getKey(String identifier) {
		if (!identifier.equals(platformConfig.serial_number)) {
			return null;
		}
		if (platformConfig.isLogin) {
			return platformConfig.user_key;
		}
		return null;
	}

	/**
	 * Returns fs_key only when the identifier and both the username and the user key match the
	 * current session; any mismatch returns null.
	 */
	public String getFsKey(String identifier, String username, String userKey) {
		if (!identifier.equals(platformConfig.serial_number)) {
			return null;
		}
		if (userKey.equals(platformConfig.user_key)
				&& username.equals(platformConfig.username)) {
			return platformConfig.fs_key;
		}
		return null;
	}

	/**
	 * Same checks as getFsKey; the result is the ".fs" folder under platformConfig.rootdir, ending
	 * with a slash.
	 */
	public String getFsPath(String identifier, String username, String userKey) {
		if (!identifier.equals(platformConfig.serial_number)) {
			return null;
		}
		if (userKey.equals(platformConfig.user_key)
				&& username.equals(platformConfig.username)) {
			return platformConfig.rootdir + "/.fs/";
		}
		return null;
	}

	/**
	 * Each IMPservice method forwards to the service method of the same name, so the identifier
	 * checks apply to these calls too. Calls from other processes arrive on binder threads, not on
	 * the main thread.
	 */
	public class AidlBinder extends IMPservice.Stub {

		@Override
		public String getKey(String identifier) throws RemoteException {
			return MPService.this.getKey(identifier);
		}

		@Override
		public String getUserName(String identifier) throws RemoteException {
			return MPService.this.getUserName(identifier);
		}

		@Override
		public boolean login(String identifier) throws RemoteException {
			return MPService.this.login(identifier);
		}

		@Override
		public String getFsKey(String identifier, String username,
				String userKey) throws RemoteException {
			return MPService.this.getFsKey(identifier, username, userKey);
		}

		@Override
		public String getFsPath(String identifier, String username,
				String userKey) throws RemoteException {
			return MPService.this.getFsPath(identifier, username, userKey);
		}
	}

}
