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
 *        when the data lists secret levels, dense-config frames (type 6); on failure one header
 *        frame of type 0 carrying the code.
 *   0x04 heartbeat: UserVerifyReq -> version, result, check policy (16), 4 spare, dwFun (0).
 *   0x05 logout: LogoutReq -> version, result 1; the user is recorded as logged out.
 *   0x06 Office open-apps: OpenMicrosoftReq -> version, count, count x (type 4, name 100 GBK).
 *   0x0A share-file log: FileShareLogReq -> version, result (4 bytes) 1; the log is recorded
 *        (getShareLogs).
 *   0x0B FTP info: GetFtpInfoReq -> version, result, FTP host (20 GBK), port (4), outer host
 *        (50 GBK, empty), outer port (4, 0), user (100 GBK), password (100 GBK) of the data's
 *        FTP server; on a verify failure the rest is zeros.
 *   0x10 approval count: ReqApprovalCount -> version, result, all, decryption, offline,
 *        print-out, out, dense counts of the approvals waiting for the user.
 *   0x11 download-file info: ReqDownloadFile -> version, result, guid (52), path (255), FTP host
 *        (64), port (2), user (64), password (32); result 2 when no file has the guid.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
	/** Secret levels per dense-config frame: the app reads a reply frame into 2048 bytes. */
	private static final int DENSE_PER_FRAME = 14;
	private static final int DENSE_RECORD_SIZE = 2 + 64;
	private static final int SOCKET_TIMEOUT = 7000;

	/** Answers one request: the request struct in, the reply structs (after the code) out. */
	interface Handler {
		List<byte[]> handle(Wire.In req);
	}

	private final Map<Integer, Handler> handlers = new HashMap<>();
	private final ManagementData data;
	private final Set<String> loggedIn = new HashSet<>();
	private final List<ShareLog> shareLogs = new ArrayList<>();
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

	private ManagementServer(ManagementData data) {
		this.data = data;
		handle(0x01, this::checkDevice);
		handle(0x02, this::login);
		handle(0x03, this::policy);
		handle(0x04, this::heartbeat);
		handle(0x05, this::logout);
		handle(0x06, this::officeApps);
		handle(0x0A, this::shareFileLog);
		handle(0x0B, this::ftpInfo);
		handle(0x10, this::approvalCount);
		handle(0x11, this::downloadFile);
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

	private static ManagementData parse(Reader in) {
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
	private synchronized List<byte[]> answer(int code, Wire.In req) {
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
				.text(bound == null ? "" : md5Hex(bound.password), 36, Wire.GBK);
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
		int sumFrame = 1 + denseFrames;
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
		return frames;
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

	/** 0x10: ReqApprovalCount (version 0, user 4, md5 password 24, hardware id 60). */
	private List<byte[]> approvalCount(Wire.In req) {
		int result = verify(req);
		String userName = userName(req);
		long[] counts = new long[7];
		if (result == Content.STATE_Success) {
			for (ManagementData.Approval a : data.approvals) {
				if (a.state == 0 && userName.equals(a.approver)) {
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

	// ---- common parts ----

	/** User name of the requests that start with version, user (20 GBK), password, hardware id. */
	private static String userName(Wire.In req) {
		return req.text(4, 20, Wire.GBK);
	}

	/** The verify code of a request that starts with version, user, md5 password, hardware id. */
	private int verify(Wire.In req) {
		ManagementData.Device device = data.device(req.text(60, 52, Wire.PLAIN));
		if (device == null) {
			return Content.STATE_EquitpmentNotReg;
		}
		if (device.state != Content.STATE_Success) {
			return device.state;
		}
		ManagementData.User user = data.user(userName(req));
		if (user == null) {
			return Content.STATE_UserNameError;
		}
		if (!md5Hex(user.password).equalsIgnoreCase(req.text(24, 36, Wire.PLAIN))) {
			return Content.STATE_PasswordError;
		}
		return user.state;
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

	/** The share-file logs received so far, oldest first. */
	public synchronized List<ShareLog> getShareLogs() {
		return new ArrayList<>(shareLogs);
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
