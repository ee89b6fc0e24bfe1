/*
 * Stand-in for the company's management server, which can't be had: the server the app registers
 * its device with, logs in to, takes its policy and heartbeats from and asks for approval counts
 * and approval files (the binary TCP protocol of the app's BusinessUtil).
 *
 * It listens on loopback. Per connection it reads one request frame, answers with one or more
 * reply frames and closes the connection (see Wire for the framing). A reply's function code is
 * the request's | 0x80. Its state is held in memory, seeded from a JSON data file
 * (stubs/management-server.json, see ManagementData for the keys); tests change it with the
 * public methods below.
 *
 * Functions served (request layout -> reply layout, offsets within the struct after the code):
 *   0x01 device check / registration: EquipmentIdentifierReq -> version, result, server version
 *        (20 GBK), second version (20 GBK), bound user (20 GBK), its md5 password (36).
 *        Result: the device's state; unknown device 8, or on a registration request (verify
 *        type 1) the device is added as waiting (4).
 *   0x02 login: UserVerifyV3Req -> version, result (1 or the verify code below).
 *   0x03 policy: UserVerifyReq -> policy frames (version 11): the common frame (type 1) and,
 *        when the data lists secret levels, dense-config frames (type 6), when it lists AppGate
 *        servers for the user, the AppGate frame (type 4), when it lists company keys,
 *        company-key frames (type 3), when it lists file types, one file-type frame (type 7:
 *        frame number, frame count, record size, count, records), and the approval-config frame (type 5: download limit, WPS
 *        use, secret-level check, screen watermark); on failure one header
 *        frame of type 0 carrying the code.
 *   0x04 heartbeat: UserVerifyReq -> version, result, check policy (16), 4 spare, dwFun (0).
 *   0x05 logout: LogoutReq -> version, result 1; the user is recorded as logged out.
 *   0x06 Office open-apps: OpenMicrosoftReq -> version, count, count x (type 4, name 100 GBK).
 *   0x08 file-open records: FileOperateRecordReq -> version, result (4 bytes) 1, count 0; the
 *        records are kept (getFileOpenRecords).
 *   0x09 device token: UserVerifyV3Req -> version, result (the verify code); on success the
 *        push token is recorded for the device (getDeviceToken).
 *   0x0A share-file log: FileShareLogReq -> version, result (4 bytes) 1; the log is recorded
 *        (getShareLogs).
 *   0x0B FTP info: GetFtpInfoReq -> version, result, FTP host (20 GBK), port (4), outer host
 *        (50 GBK, empty), outer port (4, 0), user (100 GBK), password (100 GBK) of the data's
 *        FTP server; on a verify failure the rest is zeros.
 *   0x10 approval count: ReqApprovalCount -> version, result, all, decryption, offline,
 *        print-out, out, dense counts of the approvals waiting for the user.
 *   0x11 download-file info: ReqDownloadFile -> version, result, guid (52), path (255), FTP host
 *        (64), port (2), user (64), password (32); result 2 when no file has the guid.
 *   0x12 / 0x13 / 0x15 requests waiting for the user (decryption / offline / print-out):
 *        ReqApprovalInfo -> one frame per request: head (version, result, type, serial number 0,
 *        offset = its index) + ApprovalDecryption (head version 4: 790 bytes with secret level and
 *        file type) / ApprovalOffline (545) / ApprovalPrintOut (849); none: one frame, the head.
 *   0x17 / 0x18 / 0x1A approve or refuse (decryption / offline / print-out):
 *        ReqApprovalDecryption / ReqApprovalOffline / ReqApprovalPrintOut -> version, result: 1
 *        done, 10 not waiting for this user at this step (already decided), 9 no such request.
 *        The decision enters the log (getDecisions); an agreement with a later step in the
 *        request's flow moves the request on to that step's approvers, else the request is
 *        settled (state 1 agreed, 2 refused) and leaves the pending lists.
 *   0x14 / 0x16 / 0x19 / 0x1B the same for out-send (ApprovalOut, head version 6: 1157 bytes) and
 *        secret-level requests (ApprovalDense 778); approving: ReqApprovalOut (V3-V6) /
 *        ReqApprovalDense; an agreement stores the rights (use times, period, passwords, switches)
 *        resp. the target level the approver sent, the decision keeps use times / level.
 *   0x1C approval log: ReqApprovalLog -> frames of head (version, result, serial number 0, offset
 *        = frame index) + list head (frame count, frame number from 1, count, 495) + the user's
 *        decisions as ApprovalLogSimple, filtered by type, result, period and applicant (0 / empty
 *        = all); none: one frame with an empty list head; failure: the head alone.
 *   0x1D log detail: ReqApprovalLogDetail -> head (version 4, result, type, item size) + the
 *        request's record: ApprovalLogDecryption (548) / ApprovalLogPrintOut (603) /
 *        ApprovalLogOffline (305) / ApprovalLogOut (845) / ApprovalLogDense (532), with the rights
 *        and level as they stand now; no such request: result 2, item size 0.
 *   0x1E verify code: ReqApprovalVerifyCode -> RespApprovalVerifyCode (version, result, type, code
 *        20, flow name 64, applicant 116) of the data's verifyCodes; unknown code: result 2, zeros.
 *   0x1F / 0x20 computer codes / safe software of an out-send request: ReqComputerCode /
 *        ReqSafeSoftware -> frames of head (offset = first record's index) + ComputerCodeDetail (70)
 *        / SafeSoftwareDetail (340) records; none or failure: one frame, the head.
 *   0x21 flow: ReqFlowInfo -> frames of head (version, result, serial number 0, offset = index
 *        of the frame's first record) + FlowInfo records (step id, approver's nick name 116 GBK,
 *        state), step by step; none or failure: one frame, the head.
 *   0x22 change password: ReqChangePassword (version 0, hardware id 4, user 56, md5 password
 *        76, new md5 password 112) -> version, result (the verify code: 7 wrong old password);
 *        on 1 the new password replaces the old one for the next logins and requests.
 *   0x23 notifications: ReqAndroidNotify -> one frame per request waiting for the user: head
 *        (version, message type 1, size 309) + NotifyApprovalMessage (approval type, guid 52 GBK,
 *        message 256 GBK); none or a verify failure: one frame, the head with size 0.
 * Over HTTP on a second loopback port (startTimeService): the network time the app's
 * TimeTickReceiver fetches (its config value TimeUrl), GET -> {"data":{"t":"<ms>"}}.
 * Verify code (login, policy, heartbeat, approvals): unknown device 8, device not approved its
 * state (3, 4), unknown user 6, wrong md5 password 7, user not normal its state (22), else 1.
 *
 * A new function is one handler method and one line in the constructor: handle(code, method).
 *
 * Run: java com.jalbero.standin.ManagementServer [data file] [port]  (defaults
 * stubs/management-server.json and 0 = any free port; prints the bound port).
 */
package com.jalbero.standin;

import com.google.gson.Gson;
import com.jalbero.mobileplatform.Content;
import com.jalbero.mobileplatform.util.ApprovalTypeUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class ManagementServer {
	public static final String DEFAULT_DATA_FILE = "stubs/management-server.json";

	/** Protocol version of the replies (the app sends 3). */
	private static final long VERSION = 3;
	/** Version of the policy frames: its common frame carries group, company and nick name. */
	private static final long POLICY_VERSION = 11;
	private static final int POLICY_TYPE_COMMON = 1;
	private static final int POLICY_TYPE_DENSE_CONFIG = 6;
	/** A notification (function 0x23): approval type, guid (52), message (256). */
	private static final int NOTIFY_SIZE = 1 + 52 + 256;
	private static final int POLICY_TYPE_APP_GATE = 4;
	private static final int POLICY_TYPE_COMPANY_KEY = 3;
	private static final int POLICY_TYPE_APPROVAL_CONFIG = 5;
	private static final int POLICY_TYPE_FILE_TYPE = 7;
	/** Record of the file-type frame: type id (4), name (200 GBK). */
	private static final int FILE_TYPE_RECORD_SIZE = 4 + 200;
	/** Record of the company-key frame: key id (4), flag (1), key length (1), key text (64). */
	private static final int COMPANY_KEY_RECORD_SIZE = 6 + 64;
	private static final int COMPANY_KEYS_PER_FRAME = 28;
	/** The screen watermark record of the approval-config frame (the app's ScreenWaterMark). */
	private static final int WATER_MARK_SIZE = 412;
	/** Record of the AppGate frame: port (2), IPv4 address (4). */
	private static final int APP_GATE_RECORD_SIZE = 2 + 4;
	/** Secret levels per dense-config frame: the app reads a reply frame into 2048 bytes. */
	private static final int DENSE_PER_FRAME = 14;
	private static final int DENSE_RECORD_SIZE = 2 + 64;
	/** FlowInfo records (121 bytes) per frame of the flow reply (function 0x21). */
	private static final int FLOW_PER_FRAME = 8;
	private static final int SOCKET_TIMEOUT = 7000;

	/** Answers one request: the request struct in, the reply structs (after the code) out. */
	interface Handler {
		List<byte[]> handle(Wire.In req);
	}

	private final Map<Integer, Handler> handlers = new HashMap<>();
	private final ManagementData data;
	private final Set<String> loggedIn = new HashSet<>();
	/** md5 passwords set by a password change (function 0x22), by user name. */
	private final Map<String, String> changedPasswords = new HashMap<>();
	private final Map<String, String> deviceTokens = new HashMap<>();
	private final List<ShareLog> shareLogs = new ArrayList<>();
	private final List<FileOpenRecord> fileOpenRecords = new ArrayList<>();
	private final Map<Integer, Integer> requestCounts = new HashMap<>();
	private final Set<Socket> connections = Collections.synchronizedSet(new HashSet<Socket>());
	private ServerSocket serverSocket;
	private Thread acceptThread;

	/** Seeded from stubs/management-server.json under the working directory. */
	public ManagementServer() throws IOException {
		this(new File(DEFAULT_DATA_FILE));
	}

	public ManagementServer(File dataFile) throws IOException {
		this(read(dataFile));
	}

	ManagementServer(ManagementData data) {
		this.data = data;
		handle(0x01, this::checkDevice);
		handle(0x02, this::login);
		handle(0x03, this::policy);
		handle(0x04, this::heartbeat);
		handle(0x05, this::logout);
		handle(0x06, this::officeApps);
		handle(0x08, this::fileOpenRecord);
		handle(0x09, this::deviceToken);
		handle(0x0A, this::shareFileLog);
		handle(0x0B, this::ftpInfo);
		handle(0x10, this::approvalCount);
		handle(0x11, this::downloadFile);
		handle(0x12, req -> approvalInfo(ApprovalTypeUtil.APPROVAL_TYPE_DECRYPTION, req));
		handle(0x13, req -> approvalInfo(ApprovalTypeUtil.APPROVAL_TYPE_OFFLINE, req));
		handle(0x15, req -> approvalInfo(ApprovalTypeUtil.APPROVAL_TYPE_PRINT_OUT, req));
		handle(0x17, req -> approve(ApprovalTypeUtil.APPROVAL_TYPE_DECRYPTION, req));
		handle(0x18, req -> approve(ApprovalTypeUtil.APPROVAL_TYPE_OFFLINE, req));
		handle(0x1A, req -> approve(ApprovalTypeUtil.APPROVAL_TYPE_PRINT_OUT, req));
		handle(0x14, req -> approvalInfo(ApprovalTypeUtil.APPROVAL_TYPE_OUT, req));
		handle(0x16, req -> approvalInfo(ApprovalTypeUtil.APPROVAL_TYPE_DENSE, req));
		handle(0x19, req -> approve(ApprovalTypeUtil.APPROVAL_TYPE_OUT, req));
		handle(0x1B, req -> approve(ApprovalTypeUtil.APPROVAL_TYPE_DENSE, req));
		handle(0x1C, this::approvalLog);
		handle(0x1D, this::approvalLogDetail);
		handle(0x1E, this::verifyCode);
		handle(0x1F, this::computerCode);
		handle(0x20, this::safeSoftware);
		handle(0x21, this::flowInfo);
		handle(0x22, this::changePassword);
		handle(0x23, this::androidNotify);
	}

	/** A server seeded from JSON text in the data file's format. */
	public static ManagementServer fromJson(String json) {
		return new ManagementServer(parse(new StringReader(json)));
	}

	private static ManagementData read(File dataFile) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			return parse(in);
		}
	}

	static ManagementData parse(Reader in) {
		ManagementData d = new Gson().fromJson(in, ManagementData.class);
		return d == null ? new ManagementData() : d;
	}

	private void handle(int code, Handler handler) {
		handlers.put(code, handler);
	}

	public static void main(String[] args) throws Exception {
		File dataFile = new File(args.length > 0 ? args[0] : DEFAULT_DATA_FILE);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		ManagementServer server = new ManagementServer(dataFile);
		port = server.start(port);
		System.out.println("management server stand-in on 127.0.0.1:" + port + " (" + dataFile + ")");
		server.acceptThread.join();
	}

	// ---- running ----

	/**
	 * Starts listening on 127.0.0.1.
	 * @param port the port, 0 for any free port
	 * @return the bound port
	 */
	public synchronized int start(int port) throws IOException {
		if (serverSocket != null) {
			return serverSocket.getLocalPort();
		}
		final ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		serverSocket = socket;
		acceptThread = new Thread(() -> accept(socket), "management-server");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return socket.getLocalPort();
	}

	/** Stops listening and closes the open connections. */
	public void stop() {
		ServerSocket socket;
		synchronized (this) {
			socket = serverSocket;
			serverSocket = null;
		}
		stopTimeService();
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException ignored) {
		}
		synchronized (connections) {
			for (Socket s : connections) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
			connections.clear();
		}
	}

	/** The bound port, or -1 when not started. */
	public synchronized int getPort() {
		return serverSocket == null ? -1 : serverSocket.getLocalPort();
	}

	private void accept(ServerSocket socket) {
		while (!socket.isClosed()) {
			final Socket client;
			try {
				client = socket.accept();
			} catch (IOException e) {
				break;
			}
			connections.add(client);
			Thread t = new Thread(() -> serve(client), "management-server-connection");
			t.setDaemon(true);
			t.start();
		}
	}

	private void serve(Socket client) {
		try {
			client.setSoTimeout(SOCKET_TIMEOUT);
			InputStream in = client.getInputStream();
			byte[] payload = Wire.readFrame(in);
			if (payload == null || payload.length < 2) {
				return;
			}
			int code = (payload[0] & 0xFF) | (payload[1] & 0xFF) << 8;
			Wire.In req = new Wire.In(Arrays.copyOfRange(payload, 2, payload.length));
			List<byte[]> replies = answer(code, req);
			if (replies == null) {
				System.err.println("management server stand-in: no handler for function 0x"
						+ Integer.toHexString(code));
				return;
			}
			OutputStream out = new BufferedOutputStream(client.getOutputStream());
			for (byte[] reply : replies) {
				Wire.writeFrame(out, code | 0x80, reply);
			}
			out.flush();
		} catch (IOException | RuntimeException e) {
			System.err.println("management server stand-in: " + e);
		} finally {
			connections.remove(client);
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** The replies of one request, or null for a function with no handler. */
	synchronized List<byte[]> answer(int code, Wire.In req) {
		Handler handler = handlers.get(code);
		if (handler == null) {
			return null;
		}
		requestCounts.merge(code, 1, Integer::sum);
		return handler.handle(req);
	}

	// ---- functions ----

	/** 0x01: EquipmentIdentifierReq (version 0, verify type 4, hardware id 6, group 58, name 162, ...). */
	private List<byte[]> checkDevice(Wire.In req) {
		int verifyType = req.u16(4);
		String hardwareId = req.text(6, 52, Wire.PLAIN);
		ManagementData.Device device = data.device(hardwareId);
		if (device == null && verifyType == Content.VERIFY_TYPE_APPLY) {
			device = new ManagementData.Device();
			device.hardwareId = hardwareId;
			device.state = Content.STATE_Waiting;
			device.group = req.text(58, 104, Wire.WIDE);
			device.name = req.text(162, 32, Wire.WIDE);
			device.model = req.text(217, 32, Wire.GBK);
			device.tel = req.text(250, 15, Wire.GBK);
			data.devices.add(device);
		}
		int result = device == null ? Content.STATE_EquitpmentNotReg : device.state;
		ManagementData.User bound = device == null || device.boundUser == null ? null : data.user(device.boundUser);
		Wire.Out out = new Wire.Out().u32(VERSION).u16(result)
				.text(data.serverVersion, 20, Wire.GBK)
				.text(data.ldServerVersion, 20, Wire.GBK)
				.text(bound == null ? "" : bound.userName, 20, Wire.GBK)
				.text(bound == null ? "" : md5Password(bound), 36, Wire.GBK);
		return one(out);
	}

	/** 0x02: UserVerifyV3Req (version 0, user 4, md5 password 24, hardware id 60, ...). */
	private List<byte[]> login(Wire.In req) {
		String userName = userName(req);
		int result = verify(req);
		if (result == Content.STATE_Success) {
			loggedIn.add(userName);
		}
		return common(result);
	}

	/** 0x03: UserVerifyReq; the policy frames of the user. */
	private List<byte[]> policy(Wire.In req) {
		int result = verify(req);
		if (result != Content.STATE_Success) {
			return one(policyHeader(result, 0, 1));
		}
		ManagementData.User user = data.user(userName(req));
		ManagementData.Policy p = user.policy;
		List<ManagementData.DenseLevel> levels = data.denseLevels;
		int denseFrames = (levels.size() + DENSE_PER_FRAME - 1) / DENSE_PER_FRAME;
		int appGateFrames = p.appGateServers.isEmpty() ? 0 : 1;
		int keyFrames = (p.companyKeys.size() + COMPANY_KEYS_PER_FRAME - 1) / COMPANY_KEYS_PER_FRAME;
		int fileTypeFrames = data.fileTypes.isEmpty() ? 0 : 1;
		int sumFrame = 1 + denseFrames + appGateFrames + keyFrames + fileTypeFrames + 1;
		List<byte[]> frames = new ArrayList<>();

		Wire.Out common = policyHeader(Content.STATE_Success, POLICY_TYPE_COMMON, sumFrame)
				.text(p.checkPolicy, 16, Wire.PLAIN).zeros(4)
				.text(p.mainKey, 50, Wire.PLAIN)
				.u32(p.degreeOfSecrets)
				.u32(p.offlineTime)
				.flag(p.userRight).flag(p.decryptMod).flag(p.exportFile)
				.u32(user.userId)
				// version 4
				.u32(p.rights)
				// version 5
				.text(user.groupName, 100, Wire.GBK)
				.text(data.company.name, 100, Wire.GBK)
				.text(data.company.number, 20, Wire.PLAIN)
				// version 6
				.flag(p.allowPrint)
				// version 10
				.u32(p.passwordLength).u32(p.passwordComplexity).u32(p.passwordValidity)
				// version 11
				.text(user.nickName, 117, Wire.GBK)
				.u32(p.encryVersion).u32(p.algorithm)
				// version 7
				.flag(p.domainUser);
		frames.add(common.bytes());

		for (int f = 0; f < denseFrames; f++) {
			List<ManagementData.DenseLevel> part = levels.subList(f * DENSE_PER_FRAME,
					Math.min(levels.size(), (f + 1) * DENSE_PER_FRAME));
			Wire.Out dense = policyHeader(Content.STATE_Success, POLICY_TYPE_DENSE_CONFIG, sumFrame)
					.u16(data.denseVisibleCount).u16(f + 1).u16(denseFrames)
					.u16(DENSE_RECORD_SIZE).u16(part.size());
			for (ManagementData.DenseLevel level : part) {
				dense.u16(level.level).text(level.name, DENSE_RECORD_SIZE - 2, Wire.GBK);
			}
			frames.add(dense.bytes());
		}
		if (appGateFrames > 0) {
			frames.add(appGateFrame(p.appGateServers, sumFrame));
		}
		for (int f = 0; f < keyFrames; f++) {
			List<ManagementData.CompanyKey> part = p.companyKeys.subList(f * COMPANY_KEYS_PER_FRAME,
					Math.min(p.companyKeys.size(), (f + 1) * COMPANY_KEYS_PER_FRAME));
			Wire.Out keys = policyHeader(Content.STATE_Success, POLICY_TYPE_COMPANY_KEY, sumFrame)
					.u16(f + 1).u16(keyFrames).u16(COMPANY_KEY_RECORD_SIZE).u16(part.size());
			for (ManagementData.CompanyKey key : part) {
				int length = Math.min(key.key.getBytes(Wire.PLAIN).length, COMPANY_KEY_RECORD_SIZE - 6);
				keys.u32(key.keyId).u8(key.flag).u8(length).text(key.key, COMPANY_KEY_RECORD_SIZE - 6, Wire.PLAIN);
			}
			frames.add(keys.bytes());
		}
		if (fileTypeFrames > 0) {
			Wire.Out types = policyHeader(Content.STATE_Success, POLICY_TYPE_FILE_TYPE, sumFrame)
					.u16(1).u16(1).u16(FILE_TYPE_RECORD_SIZE).u16(data.fileTypes.size());
			for (ManagementData.FileType type : data.fileTypes) {
				types.u32(type.id).text(type.name, FILE_TYPE_RECORD_SIZE - 4, Wire.GBK);
			}
			frames.add(types.bytes());
		}
		frames.add(approvalConfigFrame(p, sumFrame));
		return frames;
	}

	/**
	 * The approval-config frame (type 5): download limit (4), size of the config from the limit
	 * on (2; 425: up to the watermark), WPS use (2), WPS open types (4), secret-level check (1),
	 * screen watermark (412: open, color R/G/B, alpha, font size (2 each), escapement, distance,
	 * place (4 each), word type, background place, watermark type, time, name (1 each), font (64
	 * GBK), text (256 GBK), nick name (64 GBK)).
	 */
	private static byte[] approvalConfigFrame(ManagementData.Policy p, int sumFrame) {
		ManagementData.ScreenWaterMark m = p.screenWaterMark;
		return policyHeader(Content.STATE_Success, POLICY_TYPE_APPROVAL_CONFIG, sumFrame)
				.u32(p.maxDownloadFileSize).u16(4 + 2 + 2 + 4 + 1 + WATER_MARK_SIZE)
				.u16(p.useWPS).u32(p.wpsOpenType).flag(p.openDecryptLevel)
				.flag(m.open).u16(m.colorR).u16(m.colorG).u16(m.colorB).u16(m.alpha).u16(m.fontSize)
				.u32(m.escapement).u32(0).u32(0)
				.u8(0).u8(0).u8(0).flag(m.usedTime).flag(m.usedName)
				.zeros(64).text(m.keyWord, 256, Wire.GBK).zeros(64)
				.bytes();
	}

	/**
	 * The AppGate frame (type 4): frame number, AppGate frame count, record size, record count,
	 * records of port and IPv4 address (first octet first); the app keeps them as its
	 * AppGateServerList "ip:port#...". One frame holds them all (300 fit in the app's 2048 bytes).
	 */
	private static byte[] appGateFrame(List<String> servers, int sumFrame) {
		Wire.Out out = policyHeader(Content.STATE_Success, POLICY_TYPE_APP_GATE, sumFrame)
				.u16(1).u16(1).u16(APP_GATE_RECORD_SIZE).u16(servers.size());
		for (String server : servers) {
			String[] hostPort = server.split(":");
			out.u16(Integer.parseInt(hostPort[1]));
			for (String octet : hostPort[0].split("\\.")) {
				out.u8(Integer.parseInt(octet));
			}
		}
		return out.bytes();
	}

	/** Policy frame header: version, result, type, frame count, offset of the body (11). */
	private static Wire.Out policyHeader(int result, int type, int sumFrame) {
		return new Wire.Out().u32(POLICY_VERSION).u16(result).u8(type).u16(sumFrame).u16(11);
	}

	/** 0x04: UserVerifyReq; the verify code and the user's policy check value. */
	private List<byte[]> heartbeat(Wire.In req) {
		int result = verify(req);
		ManagementData.User user = data.user(userName(req));
		String check = result == Content.STATE_Success ? user.policy.checkPolicy : "";
		Wire.Out out = new Wire.Out().u32(VERSION).u16(result)
				.text(check, 16, Wire.PLAIN).zeros(4).u32(0);
		return one(out);
	}

	/** 0x05: LogoutReq (version 0, user 4, md5 password 24, hardware id 60). */
	private List<byte[]> logout(Wire.In req) {
		loggedIn.remove(userName(req));
		return common(Content.STATE_Success);
	}

	/** 0x06: OpenMicrosoftReq (version 0, hardware id 4); the apps that may open Office files. */
	private List<byte[]> officeApps(Wire.In req) {
		Wire.Out out = new Wire.Out().u32(VERSION).u32(data.officeApps.size());
		for (ManagementData.OfficeApp app : data.officeApps) {
			out.u32(app.type).text(app.packageName, 100, Wire.GBK);
		}
		return one(out);
	}

	/**
	 * 0x09: UserVerifyV3Req (version 0, user 4, md5 password 24, hardware id 60, device token
	 * 156: 80 bytes, 255 from version 6); the device's push token, empty when push is off.
	 */
	private List<byte[]> deviceToken(Wire.In req) {
		int result = verify(req);
		if (result == Content.STATE_Success) {
			int tokenLength = req.u32(0) >= 6 ? 255 : 80;
			deviceTokens.put(req.text(60, 52, Wire.PLAIN), req.text(156, tokenLength, Wire.PLAIN));
		}
		return common(result);
	}

	/**
	 * 0x08: FileOperateRecordReq (version 0, record size 4, count 8, records from 12: user id 0,
	 * computer id 4, open type 8, file type 12, device type 16, suffix type 20, file name 24 (255
	 * GBK), open time 279 (20 GBK)); kept in memory.
	 */
	private List<byte[]> fileOpenRecord(Wire.In req) {
		int size = (int) req.u32(4);
		long count = req.u32(8);
		for (int i = 0; i < count; i++) {
			int off = 12 + i * size;
			FileOpenRecord r = new FileOpenRecord();
			r.userId = req.u32(off);
			r.computerId = req.u32(off + 4);
			r.openType = req.u32(off + 8);
			r.fileType = req.u32(off + 12);
			r.deviceType = req.u32(off + 16);
			r.suffixType = req.u32(off + 20);
			r.fileName = req.text(off + 24, 255, Wire.GBK);
			r.openTime = req.text(off + 279, 20, Wire.GBK);
			fileOpenRecords.add(r);
		}
		return one(new Wire.Out().u32(VERSION).u32(Content.STATE_Success).u32(0));
	}

	/** 0x23: ReqAndroidNotify (version 0, user 4, md5 password 24, hardware id 60, count 112). */
	private List<byte[]> androidNotify(Wire.In req) {
		List<byte[]> frames = new ArrayList<>();
		String userName = userName(req);
		if (verify(req) == Content.STATE_Success) {
			for (ManagementData.Approval a : data.approvals) {
				if (ManagementData.waitsFor(a, userName)) {
					frames.add(new Wire.Out().u32(VERSION).u8(1).u16(NOTIFY_SIZE)
							.u8(a.type).text(a.applyGuid, 52, Wire.GBK)
							.text(a.applyUserName + "的申请待您审批", 256, Wire.GBK).bytes());
				}
			}
		}
		if (frames.isEmpty()) {
			frames.add(new Wire.Out().u32(VERSION).u8(1).u16(0).bytes());
		}
		return frames;
	}

	/** 0x10: ReqApprovalCount (version 0, user 4, md5 password 24, hardware id 60). */
	private List<byte[]> approvalCount(Wire.In req) {
		int result = verify(req);
		String userName = userName(req);
		long[] counts = new long[7];
		if (result == Content.STATE_Success) {
			for (ManagementData.Approval a : data.approvals) {
				if (ManagementData.waitsFor(a, userName)) {
					counts[0]++;
					if (a.type >= 1 && a.type < counts.length) {
						counts[a.type]++;
					}
				}
			}
		}
		// by ApprovalTypeUtil code: 1 decryption, 3 offline, 2 print-out, 4 out, 6 dense
		Wire.Out out = new Wire.Out().u32(VERSION).u16(result)
				.u32(counts[0]).u32(counts[1]).u32(counts[3]).u32(counts[2]).u32(counts[4]).u32(counts[6]);
		return one(out);
	}

	/**
	 * 0x11: ReqDownloadFile (version 0, user 4, md5 password 24, hardware id 60, approval type
	 * 112, apply date 113, apply guid 133, data server id 185).
	 */
	private List<byte[]> downloadFile(Wire.In req) {
		int result = verify(req);
		String guid = req.text(133, 52, Wire.PLAIN);
		ManagementData.DownloadFile file = null;
		if (result == Content.STATE_Success) {
			for (ManagementData.DownloadFile f : data.files) {
				if (guid.equals(f.applyGuid)) {
					file = f;
				}
			}
			if (file == null) {
				result = Content.STATE_Error;
			}
		}
		ManagementData.Ftp ftp = data.ftp;
		Wire.Out out = new Wire.Out().u32(VERSION).u16(result).text(guid, 52, Wire.GBK);
		if (file == null) {
			out.zeros(255 + 64 + 2 + 64 + 32);
		} else {
			out.text(file.path, 255, Wire.GBK).text(ftp.host, 64, Wire.GBK).u16(ftp.port)
					.text(ftp.user, 64, Wire.GBK).text(ftp.password, 32, Wire.GBK);
		}
		return one(out);
	}

	/**
	 * 0x12, 0x13, 0x15: ReqApprovalInfo (version 0, user 4, md5 password 24, hardware id 60,
	 * approval type 112, serial number 113); one frame per request waiting for the user.
	 */
	private List<byte[]> approvalInfo(int type, Wire.In req) {
		int result = verify(req);
		// the decryption record carries secret level and file type from head version 4 on, the out-send
		// record all its optional bytes at version 6
		long version = type == ApprovalTypeUtil.APPROVAL_TYPE_DECRYPTION ? 4
				: type == ApprovalTypeUtil.APPROVAL_TYPE_OUT ? 6 : VERSION;
		List<byte[]> frames = new ArrayList<>();
		if (result == Content.STATE_Success) {
			String userName = userName(req);
			for (ManagementData.Approval a : data.approvals) {
				if (a.type == type && ManagementData.waitsFor(a, userName)) {
					Wire.Out out = infoHead(version, result, type, frames.size());
					infoRecord(a, out);
					frames.add(out.bytes());
				}
			}
		}
		if (frames.isEmpty()) {
			frames.add(infoHead(version, result, type, 0).bytes());
		}
		return frames;
	}

	/** RespApprovalInfoHead: version, result, type, serial number (0), offset. */
	private static Wire.Out infoHead(long version, int result, int type, int offset) {
		return new Wire.Out().u32(version).u16(result).u8(type).u32(0).u16(offset);
	}

	/** One record of the pending list: ApprovalDecryption, ApprovalOffline or ApprovalPrintOut. */
	private static void infoRecord(ManagementData.Approval a, Wire.Out out) {
		out.u32(a.applyId).text(a.applyGuid, 52, Wire.GBK).text(a.applyUserName, 116, Wire.GBK)
				.text(a.applyDate, 20, Wire.GBK).text(a.applyReason, 301, Wire.GBK);
		switch (a.type) {
		case ApprovalTypeUtil.APPROVAL_TYPE_DECRYPTION:
			out.text(a.fileName, 255, Wire.GBK).u32(a.fileSize)
					.u32(a.flowId).u32(a.curStepId).u32(a.dataServerId).flag(a.isDir).u8(a.fileState)
					.text(a.fileSecurity, 20, Wire.GBK).u32(a.fileType);
			break;
		case ApprovalTypeUtil.APPROVAL_TYPE_OFFLINE:
			out.text(a.offlineStartTime, 20, Wire.GBK).text(a.offlineEndTime, 20, Wire.GBK)
					.u32(a.flowId).u32(a.curStepId).u32(a.dataServerId);
			break;
		case ApprovalTypeUtil.APPROVAL_TYPE_PRINT_OUT:
			out.text(a.fileName, 255, Wire.GBK).u32(a.fileSize)
					.flag(a.onlineCheck).flag(a.machineCodeCheck).flag(a.onlyOneComputer).u32(a.useTimes)
					.text(a.useStartTime, 20, Wire.GBK).text(a.useEndTime, 20, Wire.GBK).u32(a.useDays)
					.text(a.openPassword, 32, Wire.GBK)
					.u32(a.flowId).u32(a.curStepId).u32(a.dataServerId).flag(a.isDir).u8(a.fileState);
			break;
		case ApprovalTypeUtil.APPROVAL_TYPE_OUT:
			out.text(a.fileName, 255, Wire.GBK).u32(a.fileSize)
					.flag(a.onlineCheck).flag(a.machineCodeCheck).flag(a.onlyOneComputer).u32(a.useTimes)
					.text(a.useStartTime, 20, Wire.GBK).text(a.useEndTime, 20, Wire.GBK)
					.text(a.openPassword, 32, Wire.GBK).text(a.recyclePassword, 32, Wire.GBK).text(a.hint, 200, StandardCharsets.UTF_8)
					.flag(a.allowEdit).flag(a.allowPrint).flag(a.allowPrintScreen).flag(a.hintPermission)
					.flag(a.autoDelete).flag(a.chooseOpen)
					.u32(a.flowId).u32(a.curStepId).u32(a.dataServerId).flag(a.isDir).u8(a.fileState)
					.flag(a.safeSoftware).flag(a.useEndTimeRemind)
					// screen and print watermark ids (34 each), vm open, virtual print, by use times, block software
					.zeros(34 + 34 + 4);
			break;
		case ApprovalTypeUtil.APPROVAL_TYPE_DENSE:
			out.text(a.fileName, 255, Wire.GBK).u32(a.fileSize)
					.u32(a.flowId).u32(a.curStepId).u32(a.dataServerId).flag(a.isDir).u8(a.fileState)
					.u32(a.maxSrcLevel).u32(a.destLevel).u32(a.approverMaxLevel);
			break;
		}
	}

	/**
	 * 0x17, 0x18, 0x1A: ReqApprovalDecryption / ReqApprovalOffline / ReqApprovalPrintOut (version
	 * 0, user 4, md5 password 24, hardware id 60, result 112, flow id 113, data server id 117,
	 * apply date 121, apply guid 141 (60), current step 201, reply 205 (200 GBK); offline: start
	 * 405 and end 425 of the period the approver grants; decryption, 413 bytes: file type 409).
	 */
	private List<byte[]> approve(int type, Wire.In req) {
		int result = verify(req);
		if (result != Content.STATE_Success) {
			return common(result);
		}
		String userName = userName(req);
		ManagementData.Approval a = data.approval(req.text(141, 60, Wire.PLAIN));
		if (a == null || a.type != type) {
			return common(Content.STATE_ApplyRevoke);
		}
		if (!ManagementData.waitsFor(a, userName) || a.curStepId != req.u32(201)) {
			return common(Content.STATE_ApplyAlreadyApproval);
		}
		ManagementData.Decision d = new ManagementData.Decision();
		d.applyGuid = a.applyGuid;
		d.type = type;
		d.approver = userName;
		d.stepId = a.curStepId;
		d.result = req.u8(112);
		d.reply = req.text(205, 200, Wire.GBK);
		d.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (type == ApprovalTypeUtil.APPROVAL_TYPE_DECRYPTION && req.length() >= 413) {
			d.fileType = req.u32(409);
		}
		data.log.add(d);
		if (type == ApprovalTypeUtil.APPROVAL_TYPE_OFFLINE && d.result == 1) {
			a.offlineStartTime = req.text(405, 20, Wire.PLAIN);
			a.offlineEndTime = req.text(425, 20, Wire.PLAIN);
		}
		if (type == ApprovalTypeUtil.APPROVAL_TYPE_OUT) {
			// ReqApprovalOut: switches 405-407, use times 408, period 412 / 432, passwords 452 / 484,
			// hint 516 (200 UTF-8, as ApprovalOut reads it), switches 716-721, safe software 726, end-time remind 727
			d.useTimes = req.u32(408);
			if (d.result == 1) {
				a.onlineCheck = req.u8(405) != 0;
				a.machineCodeCheck = req.u8(406) != 0;
				a.onlyOneComputer = req.u8(407) != 0;
				a.useTimes = d.useTimes;
				a.useStartTime = req.text(412, 20, Wire.GBK);
				a.useEndTime = req.text(432, 20, Wire.GBK);
				a.openPassword = req.text(452, 32, Wire.GBK);
				a.recyclePassword = req.text(484, 32, Wire.GBK);
				a.hint = req.text(516, 200, StandardCharsets.UTF_8);
				a.allowEdit = req.u8(716) != 0;
				a.allowPrint = req.u8(717) != 0;
				a.allowPrintScreen = req.u8(718) != 0;
				a.hintPermission = req.u8(719) != 0;
				a.autoDelete = req.u8(720) != 0;
				a.chooseOpen = req.u8(721) != 0;
				a.safeSoftware = req.u8(726) != 0;
				a.useEndTimeRemind = req.u8(727) != 0;
			}
		}
		if (type == ApprovalTypeUtil.APPROVAL_TYPE_DENSE) {
			// ReqApprovalDense: apply id 405, target level 409
			d.destLevel = req.u32(409);
			if (d.result == 1) {
				a.destLevel = d.destLevel;
			}
		}
		long next = -1;
		for (ManagementData.FlowStep step : a.flow) {
			if (step.stepId == a.curStepId && userName.equals(step.approver)) {
				step.state = d.result;
			} else if (step.stepId > a.curStepId && (next < 0 || step.stepId < next)) {
				next = step.stepId;
			}
		}
		// an agreement hands the request on to the next step; a refusal or the last step settles it
		if (d.result == 1 && next >= 0) {
			a.curStepId = next;
		} else {
			a.state = d.result;
		}
		return common(Content.STATE_Success);
	}

	/**
	 * 0x21: ReqFlowInfo (version 0, user 4, md5 password 24, hardware id 60, flow id 112, data
	 * server id 116, apply date 120, apply guid 140 (60), serial number 200); the request's flow.
	 */
	private List<byte[]> flowInfo(Wire.In req) {
		int result = verify(req);
		ManagementData.Approval a = result == Content.STATE_Success ? data.approval(req.text(140, 60, Wire.PLAIN)) : null;
		if (result == Content.STATE_Success && a == null) {
			result = Content.STATE_Error;
		}
		List<ManagementData.FlowStep> flow = new ArrayList<>();
		if (a != null && a.flow.isEmpty()) {
			// no flow in the data: one step, its approver
			ManagementData.FlowStep step = new ManagementData.FlowStep();
			step.stepId = a.curStepId;
			step.approver = a.approver;
			step.state = a.state;
			flow.add(step);
		} else if (a != null) {
			flow.addAll(a.flow);
		}
		List<byte[]> frames = new ArrayList<>();
		for (int from = 0; from < flow.size(); from += FLOW_PER_FRAME) {
			Wire.Out out = new Wire.Out().u32(VERSION).u16(result).u32(0).u16(from);
			for (ManagementData.FlowStep step : flow.subList(from, Math.min(flow.size(), from + FLOW_PER_FRAME))) {
				// the approver by his nick name when he is a known user
				ManagementData.User user = data.user(step.approver);
				String name = user != null && !user.nickName.isEmpty() ? user.nickName : step.approver;
				out.u32(step.stepId).text(name, 116, Wire.GBK).u8(step.state);
			}
			frames.add(out.bytes());
		}
		if (frames.isEmpty()) {
			frames.add(new Wire.Out().u32(VERSION).u16(result).u32(0).u16(0).bytes());
		}
		return frames;
	}

	/** ApprovalLogSimple records per frame of the log reply (the app reads a frame into 2048 bytes). */
	private static final int LOG_PER_FRAME = 4;

	/**
	 * 0x1C: ReqApprovalLog (version 0, user 4, md5 password 24, hardware id 60, type 112, result
	 * 113, start 114 (20), end 134 (20), applicant 154 (116 GBK), serial number 270); the user's
	 * decisions, newest first.
	 */
	private List<byte[]> approvalLog(Wire.In req) {
		int result = verify(req);
		List<byte[]> frames = new ArrayList<>();
		if (result != Content.STATE_Success) {
			frames.add(new Wire.Out().u32(VERSION).u16(result).u32(0).u16(0).bytes());
			return frames;
		}
		String userName = userName(req);
		int type = req.u8(112);
		int decision = req.u8(113);
		String start = req.text(114, 20, Wire.PLAIN);
		String end = req.text(134, 20, Wire.PLAIN);
		String applicant = req.text(154, 116, Wire.GBK);
		List<ManagementData.Decision> list = new ArrayList<>();
		for (ManagementData.Decision d : data.log) {
			ManagementData.Approval a = data.approval(d.applyGuid);
			if (a != null && userName.equals(d.approver) && (type == 0 || d.type == type)
					&& (decision == 0 || d.result == decision)
					&& (start.isEmpty() || d.date.compareTo(start) >= 0)
					&& (end.isEmpty() || d.date.substring(0, Math.min(d.date.length(), end.length())).compareTo(end) <= 0)
					&& (applicant.isEmpty() || a.applyUserName.contains(applicant))) {
				list.add(0, d);
			}
		}
		int frameCount = Math.max(1, (list.size() + LOG_PER_FRAME - 1) / LOG_PER_FRAME);
		for (int f = 0; f < frameCount; f++) {
			List<ManagementData.Decision> part = list.subList(f * LOG_PER_FRAME, Math.min(list.size(), (f + 1) * LOG_PER_FRAME));
			Wire.Out out = new Wire.Out().u32(VERSION).u16(result).u32(0).u16(f)
					.u16(frameCount).u16(f + 1).u16(part.size()).u16(495);
			for (ManagementData.Decision d : part) {
				ManagementData.Approval a = data.approval(d.applyGuid);
				String useStart = a.type == ApprovalTypeUtil.APPROVAL_TYPE_OFFLINE ? a.offlineStartTime : a.useStartTime;
				String useEnd = a.type == ApprovalTypeUtil.APPROVAL_TYPE_OFFLINE ? a.offlineEndTime : a.useEndTime;
				out.u8(d.type).text(a.applyGuid, 52, Wire.GBK).text(a.applyUserName, 116, Wire.GBK)
						.text(a.applyDate, 20, Wire.GBK).text(a.fileName, 255, Wire.GBK).u32(a.fileSize)
						.text(useStart, 20, Wire.GBK).text(useEnd, 20, Wire.GBK).u32(a.dataServerId)
						.u8(d.result).flag(a.isDir).u8(a.fileState);
			}
			frames.add(out.bytes());
		}
		return frames;
	}

	/**
	 * 0x1D: ReqApprovalLogDetail (version 0, user 4, md5 password 24, hardware id 60, type 112, apply
	 * date 113 (20), apply guid 133 (52), data server id 185).
	 */
	private List<byte[]> approvalLogDetail(Wire.In req) {
		int result = verify(req);
		int type = req.u8(112);
		ManagementData.Approval a = result == Content.STATE_Success ? data.approval(req.text(133, 52, Wire.PLAIN)) : null;
		if (result == Content.STATE_Success && (a == null || a.type != type)) {
			result = Content.STATE_Error;
			a = null;
		}
		Wire.Out record = new Wire.Out();
		if (a != null) {
			record.u8(type).u32(a.applyId).text(a.applyGuid, 52, Wire.GBK).text(a.applyUserName, 116, Wire.GBK)
					.text(a.applyDate, 20, Wire.GBK);
			switch (type) {
			case ApprovalTypeUtil.APPROVAL_TYPE_DECRYPTION:
				record.text(a.fileName, 255, Wire.GBK).u32(a.fileSize).u32(a.flowId).text("", 64, Wire.GBK)
						.u32(a.dataServerId).text(a.fileSecurity, 20, Wire.GBK).u32(a.fileType);
				break;
			case ApprovalTypeUtil.APPROVAL_TYPE_PRINT_OUT:
				record.text(a.fileName, 255, Wire.GBK).u32(a.fileSize)
						.flag(a.onlineCheck).flag(a.machineCodeCheck).flag(a.onlyOneComputer).u32(a.useTimes)
						.text(a.useStartTime, 20, Wire.GBK).text(a.useEndTime, 20, Wire.GBK).text(a.openPassword, 32, Wire.GBK)
						.u32(a.flowId).text("", 64, Wire.GBK).u32(a.dataServerId);
				break;
			case ApprovalTypeUtil.APPROVAL_TYPE_OFFLINE:
				record.text(a.offlineStartTime, 20, Wire.GBK).text(a.offlineEndTime, 20, Wire.GBK)
						.u32(a.flowId).text("", 64, Wire.GBK).u32(a.dataServerId);
				break;
			case ApprovalTypeUtil.APPROVAL_TYPE_OUT:
				record.text(a.fileName, 255, Wire.GBK).u32(a.fileSize)
						.flag(a.onlineCheck).flag(a.machineCodeCheck).flag(a.onlyOneComputer).u32(a.useTimes)
						.text(a.useStartTime, 20, Wire.GBK).text(a.useEndTime, 20, Wire.GBK)
						.text(a.openPassword, 32, Wire.GBK).text(a.recyclePassword, 32, Wire.GBK).text(a.hint, 200, Wire.GBK)
						.flag(a.allowEdit).flag(a.allowPrint).flag(a.allowPrintScreen).flag(a.hintPermission)
						.flag(a.autoDelete).flag(a.chooseOpen)
						.u32(a.flowId).text("", 64, Wire.GBK).u32(a.dataServerId)
						// safe software, end-time remind, vm open, virtual print
						.flag(a.safeSoftware).flag(a.useEndTimeRemind).u8(0).u8(0);
				break;
			case ApprovalTypeUtil.APPROVAL_TYPE_DENSE:
				record.text(a.fileName, 255, Wire.GBK).u32(a.fileSize).u32(a.maxSrcLevel).u32(a.destLevel)
						.u32(a.flowId).text("", 64, Wire.GBK).u32(a.dataServerId);
				break;
			}
		}
		byte[] item = record.bytes();
		// the out-send record carries virtual print from head version 4 on
		byte[] head = new Wire.Out().u32(4).u16(result).u8(type).u16(item.length).bytes();
		byte[] reply = Arrays.copyOf(head, head.length + item.length);
		System.arraycopy(item, 0, reply, head.length, item.length);
		List<byte[]> frames = new ArrayList<>();
		frames.add(reply);
		return frames;
	}

	/** 0x1E: ReqApprovalVerifyCode (version 0, user 4, md5 password 24, hardware id 60, apply code 112 (20)). */
	private List<byte[]> verifyCode(Wire.In req) {
		int result = verify(req);
		String applyCode = req.text(112, 20, Wire.PLAIN);
		ManagementData.VerifyCode code = null;
		if (result == Content.STATE_Success) {
			for (ManagementData.VerifyCode c : data.verifyCodes) {
				if (applyCode.equals(c.applyCode)) {
					code = c;
				}
			}
			if (code == null) {
				result = Content.STATE_Error;
			}
		}
		Wire.Out out = new Wire.Out().u32(VERSION).u16(result);
		if (code == null) {
			out.zeros(1 + 20 + 64 + 116);
		} else {
			out.u8(code.applyType).text(code.verifyCode, 20, Wire.GBK).text(code.flowName, 64, Wire.GBK)
					.text(code.applyUserName, 116, Wire.GBK);
		}
		return one(out);
	}

	/** Records per frame of the computer-code (70 bytes) and safe-software (340 bytes) replies. */
	private static final int COMPUTER_CODES_PER_FRAME = 28;
	private static final int SAFE_SOFTWARE_PER_FRAME = 5;

	/** 0x1F: ReqComputerCode (version 0, user 4, md5 password 24, hardware id 60, apply guid 112 (52), date 164, data server 184, serial number 188). */
	private List<byte[]> computerCode(Wire.In req) {
		int result = verify(req);
		ManagementData.Approval a = result == Content.STATE_Success ? data.approval(req.text(112, 52, Wire.PLAIN)) : null;
		List<ManagementData.ComputerCode> list = a == null ? new ArrayList<ManagementData.ComputerCode>() : a.computerCodes;
		List<byte[]> frames = new ArrayList<>();
		for (int from = 0; from < list.size(); from += COMPUTER_CODES_PER_FRAME) {
			Wire.Out out = new Wire.Out().u32(VERSION).u16(result).u32(0).u16(from);
			for (ManagementData.ComputerCode c : list.subList(from, Math.min(list.size(), from + COMPUTER_CODES_PER_FRAME))) {
				out.text(c.customerName, 30, Wire.GBK).text(c.computerCode, 40, Wire.GBK);
			}
			frames.add(out.bytes());
		}
		if (frames.isEmpty()) {
			frames.add(new Wire.Out().u32(VERSION).u16(result).u32(0).u16(0).bytes());
		}
		return frames;
	}

	/** 0x20: ReqSafeSoftware (the layout of ReqComputerCode). */
	private List<byte[]> safeSoftware(Wire.In req) {
		int result = verify(req);
		ManagementData.Approval a = result == Content.STATE_Success ? data.approval(req.text(112, 52, Wire.PLAIN)) : null;
		List<ManagementData.SafeSoftware> list = a == null ? new ArrayList<ManagementData.SafeSoftware>() : a.safeSoftwareList;
		List<byte[]> frames = new ArrayList<>();
		for (int from = 0; from < list.size(); from += SAFE_SOFTWARE_PER_FRAME) {
			Wire.Out out = new Wire.Out().u32(VERSION).u16(result).u32(0).u16(from);
			for (ManagementData.SafeSoftware s : list.subList(from, Math.min(list.size(), from + SAFE_SOFTWARE_PER_FRAME))) {
				out.u32(s.softwareId).text(s.description, 64, Wire.GBK).text(s.softwareName, 32, Wire.GBK)
						.text(s.originalName, 32, Wire.GBK).text(s.digitalSigner, 128, Wire.GBK)
						.text(s.softwareMD5, 36, Wire.GBK).text(s.remark, 40, Wire.GBK).u32(s.validateFlag);
			}
			frames.add(out.bytes());
		}
		if (frames.isEmpty()) {
			frames.add(new Wire.Out().u32(VERSION).u16(result).u32(0).u16(0).bytes());
		}
		return frames;
	}

	/** 0x22: ReqChangePassword; the old md5 password is checked, the new one stored. */
	private List<byte[]> changePassword(Wire.In req) {
		String userName = req.text(56, 20, Wire.GBK);
		int result = verify(req.text(4, 52, Wire.PLAIN), userName, req.text(76, 36, Wire.PLAIN));
		if (result == Content.STATE_Success) {
			changedPasswords.put(userName, req.text(112, 36, Wire.PLAIN));
		}
		return common(result);
	}

	/**
	 * 0x0A: FileShareLogReq (version 0, user id 4, computer id 8, FTP id 12, file size 16, id 20,
	 * new flag id 24, log type 28, file type 32, time 36 (20 GBK), path 56 (256 GBK), guid (the
	 * app sends the content md5) 312 (36 GBK), name 348 (256 GBK)); recorded in memory.
	 */
	private List<byte[]> shareFileLog(Wire.In req) {
		ShareLog log = new ShareLog();
		log.userId = req.u32(4);
		log.computerId = req.u32(8);
		log.ftpId = req.u32(12);
		log.fileSize = req.u32(16);
		log.id = req.u32(20);
		log.newFlagId = req.u32(24);
		log.logType = req.u32(28);
		log.fileType = req.u32(32);
		log.time = req.text(36, 20, Wire.GBK);
		log.filePath = req.text(56, 256, Wire.GBK);
		log.fileGuid = req.text(312, 36, Wire.GBK);
		log.fileName = req.text(348, 256, Wire.GBK);
		shareLogs.add(log);
		return one(new Wire.Out().u32(VERSION).u32(Content.STATE_Success));
	}

	/** 0x0B: GetFtpInfoReq (version 0, user 4, md5 password 24, hardware id 60, FTP id 112). */
	private List<byte[]> ftpInfo(Wire.In req) {
		int result = verify(req);
		ManagementData.Ftp ftp = data.ftp;
		Wire.Out out = new Wire.Out().u32(VERSION).u16(result);
		if (result != Content.STATE_Success) {
			out.zeros(20 + 4 + 50 + 4 + 100 + 100);
		} else {
			out.text(ftp.host, 20, Wire.GBK).u32(ftp.port).text("", 50, Wire.GBK).u32(0)
					.text(ftp.user, 100, Wire.GBK).text(ftp.password, 100, Wire.GBK);
		}
		return one(out);
	}

	// ---- network time (HTTP) ----

	private com.sun.net.httpserver.HttpServer timeServer;
	/** How far the server's clock runs ahead of this machine's, in ms. */
	private volatile long timeOffset;

	/**
	 * Starts serving the network time on another loopback port (any free one): a GET answers
	 * {"data":{"t":"<ms since 1970>"}}, what the app's TimeTickReceiver reads.
	 * @return the address for the app's config value TimeUrl
	 */
	public synchronized String startTimeService() throws IOException {
		if (timeServer == null) {
			timeServer = com.sun.net.httpserver.HttpServer.create(
					new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			timeServer.createContext("/time", exchange -> {
				byte[] body = ("{\"data\":{\"t\":\"" + now() + "\"}}").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			timeServer.start();
		}
		return "http://127.0.0.1:" + timeServer.getAddress().getPort() + "/time";
	}

	private void stopTimeService() {
		com.sun.net.httpserver.HttpServer server;
		synchronized (this) {
			server = timeServer;
			timeServer = null;
		}
		if (server != null) {
			server.stop(0);
		}
	}

	private long now() {
		return System.currentTimeMillis() + timeOffset;
	}

	// ---- common parts ----

	/** User name of the requests that start with version, user (20 GBK), password, hardware id. */
	private static String userName(Wire.In req) {
		return req.text(4, 20, Wire.GBK);
	}

	/** The verify code of a request that starts with version, user, md5 password, hardware id. */
	private int verify(Wire.In req) {
		return verify(req.text(60, 52, Wire.PLAIN), userName(req), req.text(24, 36, Wire.PLAIN));
	}

	/** The verify code of the device, the user and the md5 password he sent. */
	private int verify(String hardwareId, String userName, String md5Password) {
		ManagementData.Device device = data.device(hardwareId);
		if (device == null) {
			return Content.STATE_EquitpmentNotReg;
		}
		if (device.state != Content.STATE_Success) {
			return device.state;
		}
		ManagementData.User user = data.user(userName);
		if (user == null) {
			return Content.STATE_UserNameError;
		}
		if (!md5Password(user).equalsIgnoreCase(md5Password)) {
			return Content.STATE_PasswordError;
		}
		return user.state;
	}

	/** The md5 password the user logs in with: the one a password change set, else his data's. */
	private String md5Password(ManagementData.User user) {
		String changed = changedPasswords.get(user.userName);
		return changed != null ? changed : md5Hex(user.password);
	}

	/** A CommonResp reply: version, result. */
	private static List<byte[]> common(int result) {
		return one(new Wire.Out().u32(VERSION).u16(result));
	}

	private static List<byte[]> one(Wire.Out out) {
		List<byte[]> list = new ArrayList<>();
		list.add(out.bytes());
		return list;
	}

	static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((text == null ? "" : text).getBytes(Wire.PLAIN));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- for tests ----

	/** Adds the device or sets its state (1 approved, 4 waiting, 3 refused). */
	public synchronized void addDevice(String hardwareId, int state) {
		ManagementData.Device device = data.device(hardwareId);
		if (device == null) {
			device = new ManagementData.Device();
			device.hardwareId = hardwareId;
			data.devices.add(device);
		}
		device.state = state;
	}

	/** Adds the device as approved, or approves it. */
	public void approveDevice(String hardwareId) {
		addDevice(hardwareId, Content.STATE_Success);
	}

	/** The device's state, 8 (not registered) for an unknown device. */
	public synchronized int getDeviceState(String hardwareId) {
		ManagementData.Device device = data.device(hardwareId);
		return device == null ? Content.STATE_EquitpmentNotReg : device.state;
	}

	/** Adds a user with a default policy (or changes the password of a known one). */
	public synchronized void addUser(String userName, String password, long userId) {
		ManagementData.User user = data.user(userName);
		if (user == null) {
			user = new ManagementData.User();
			user.userName = userName;
			data.users.add(user);
		}
		user.password = password;
		user.userId = userId;
		changedPasswords.remove(userName);
	}

	/** Sets the user's state: 1 normal, 22 account disabled (login and heartbeats answer it). */
	public synchronized void setUserState(String userName, int state) {
		requireUser(userName).state = state;
	}

	/**
	 * Changes the user's policy and its check value: the next heartbeat hands the app the new
	 * check value, and the app fetches the changed policy.
	 */
	public synchronized void changePolicy(String userName, String checkPolicy, Consumer<ManagementData.Policy> change) {
		ManagementData.Policy policy = requireUser(userName).policy;
		if (change != null) {
			change.accept(policy);
		}
		policy.checkPolicy = checkPolicy;
	}

	/** Changes the server data under the server's lock (approvals, files, levels...). */
	public synchronized void changeData(Consumer<ManagementData> change) {
		change.accept(data);
	}

	/** Points the download-file and FTP-info replies at an FTP server. */
	public synchronized void setFtp(String host, int port, String user, String password) {
		data.ftp.host = host;
		data.ftp.port = port;
		data.ftp.user = user;
		data.ftp.password = password;
	}

	/** One share-file log (function 0x0A) as the app sent it. */
	public static class ShareLog {
		public long userId;
		public long computerId;
		public long ftpId;
		public long fileSize;
		public long id;
		public long newFlagId;
		public long logType;
		public long fileType;
		public String time;
		public String filePath;
		/** The content md5 (lowercase hex). */
		public String fileGuid;
		public String fileName;
	}

	/** One file-open record (function 0x08) as the app sent it. */
	public static class FileOpenRecord {
		public long userId;
		public long computerId;
		/** 2 opened with TBS, 1 with the app's own viewer. */
		public long openType;
		/** 1 audit file, 0 imported file. */
		public long fileType;
		/** 1 Android. */
		public long deviceType;
		public long suffixType;
		public String fileName;
		public String openTime;
	}

	/** The file-open records received so far, oldest first. */
	public synchronized List<FileOpenRecord> getFileOpenRecords() {
		return new ArrayList<>(fileOpenRecords);
	}

	/** The share-file logs received so far, oldest first. */
	public synchronized List<ShareLog> getShareLogs() {
		return new ArrayList<>(shareLogs);
	}

	/** Moves the clock of the network time (startTimeService) by millis ahead of this machine's. */
	public void setTimeOffset(long millis) {
		timeOffset = millis;
	}

	/** The push token the device sent last (function 0x09), null when it sent none. */
	public synchronized String getDeviceToken(String hardwareId) {
		return deviceTokens.get(hardwareId);
	}

	/** The decisions taken on requests (functions 0x17-0x1B), oldest first. */
	public synchronized List<ManagementData.Decision> getDecisions() {
		return new ArrayList<>(data.log);
	}

	/** Whether the user logged in and has not logged out since. */
	public synchronized boolean isLoggedIn(String userName) {
		return loggedIn.contains(userName);
	}

	/** How many requests of the function were answered. */
	public synchronized int getRequestCount(int functionCode) {
		Integer n = requestCounts.get(functionCode);
		return n == null ? 0 : n;
	}

	private ManagementData.User requireUser(String userName) {
		ManagementData.User user = data.user(userName);
		if (user == null) {
			throw new IllegalArgumentException("no user " + userName);
		}
		return user;
	}
}
