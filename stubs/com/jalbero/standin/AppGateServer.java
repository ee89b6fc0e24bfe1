/*
 * Stand-in for the company's AppGate server, which can't be had: the server the app logs in to
 * for the application agents a user may reach (the app's appgate/AppGateClient), and the agents
 * themselves.
 *
 * It listens on loopback. Per connection it reads one request frame, answers with one or more
 * reply frames and closes the connection. A frame on the wire is 7E + escaped(payload) + 7E (see
 * Wire); the payload is 21, 4 zero bytes, the command byte, the body and 2 zero bytes. Integers
 * are little-endian. Its state is held in memory, seeded from a JSON data file
 * (stubs/appgate-server.json, keys as in Data below).
 *
 * Commands served (body layouts, offsets within the body):
 *   0x05 login: LoginRequest (version 0, user name 4 (32 UTF-16LE), md5 password 36 (40), device
 *        id 76 (32)) -> IndexHeader (50 bytes: version, status, id count, offset 50, id size 2,
 *        38 reserved) + the 2-byte ids of the user's agents. Status 0 when the data lists the user
 *        with that password, else the data's refuseStatus with no ids.
 *   0x06 agent list: AgentListPacket (version 0, id count 4, offset 6, id size 8, ids) -> frames
 *        of TableHeader (16 bytes: version, status 0, records in this frame, offset 16, record
 *        size 506, frame count, 2 reserved) + 506-byte records of the requested agents (PORT_ID
 *        layout: port 0, id 2, ip type 4 (0), ip 6, description 12 (64 UTF-16LE), default page 76
 *        (64), process names 140 (256), proxy ip 396, proxy port 402, http-host flag 404, http
 *        address 406 (100)); 3 records per frame, as the app reads a reply frame into 2048 bytes.
 *        The app takes ip:port as the agent to forward a local port to and proxy ip:proxy port as
 *        the agent's VPN address: both are the agent's echo service here.
 *
 * An agent is an echo service on loopback: the app's port forwarding XORs every byte with 0x99,
 * the agent XORs it back, records the bytes (getReceived) and answers with them, XORed again.
 *
 * The app finds this server in its policy: list "127.0.0.1:port" in the user's
 * policy.appGateServers of the management server's data file (see ManagementData).
 *
 * Run: java com.jalbero.standin.AppGateServer [data file] [port]  (defaults
 * stubs/appgate-server.json and 0 = any free port; prints the bound ports).
 */
package com.jalbero.standin;

import com.google.gson.Gson;
import com.jalbero.mobileplatform.util.FrameCodec;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppGateServer {
	public static final String DEFAULT_DATA_FILE = "stubs/appgate-server.json";

	private static final int CMD_LOGIN = 0x05;
	private static final int CMD_AGENT_LIST = 0x06;
	/** Version of the replies (the app sends 3 with the login, 2 with the agent list). */
	private static final long VERSION = 3;
	private static final int INDEX_HEADER_SIZE = 50;
	private static final int TABLE_HEADER_SIZE = 16;
	private static final int RECORD_SIZE = 506;
	private static final int RECORDS_PER_FRAME = 3;
	private static final int XOR = 0x99;
	private static final int SOCKET_TIMEOUT = 7000;

	/** The data file: who may log in and the agents. */
	public static class Data {
		/** Status of a refused login (0 is success). */
		public int refuseStatus = 1;
		public List<User> users = new ArrayList<>();
		public List<Agent> agents = new ArrayList<>();
	}

	public static class User {
		public String userName;
		/** Clear password; the app sends its md5 hex. */
		public String password;
		/** Ids of the agents the user may reach. */
		public List<Integer> agents = new ArrayList<>();
	}

	public static class Agent {
		public int id;
		/** Port of the agent's echo service, 0 for any free port. */
		public int port;
		/** Description, 64 bytes UTF-16LE. */
		public String description = "";
		/** Default page, 64 bytes UTF-8. */
		public String defaultPage = "";
	}

	private final Data data;
	private final Map<Integer, ServerSocket> agentSockets = new HashMap<>();
	private final Map<Integer, ByteArrayOutputStream> received = new HashMap<>();
	private final Map<Integer, Integer> requestCounts = new HashMap<>();
	private final Set<Socket> connections = Collections.synchronizedSet(new HashSet<Socket>());
	private ServerSocket serverSocket;
	private Thread acceptThread;

	/** Seeded from stubs/appgate-server.json under the working directory. */
	public AppGateServer() throws IOException {
		this(new File(DEFAULT_DATA_FILE));
	}

	public AppGateServer(File dataFile) throws IOException {
		this(read(dataFile));
	}

	private AppGateServer(Data data) {
		this.data = data;
	}

	/** A server seeded from JSON text in the data file's format. */
	public static AppGateServer fromJson(String json) {
		return new AppGateServer(parse(new StringReader(json)));
	}

	private static Data read(File dataFile) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			return parse(in);
		}
	}

	private static Data parse(Reader in) {
		Data d = new Gson().fromJson(in, Data.class);
		return d == null ? new Data() : d;
	}

	public static void main(String[] args) throws Exception {
		File dataFile = new File(args.length > 0 ? args[0] : DEFAULT_DATA_FILE);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		AppGateServer server = new AppGateServer(dataFile);
		port = server.start(port);
		System.out.println("AppGate server stand-in on 127.0.0.1:" + port + " (" + dataFile + ")");
		for (Agent agent : server.data.agents) {
			System.out.println("  agent " + agent.id + " on 127.0.0.1:" + server.getAgentPort(agent.id));
		}
		server.acceptThread.join();
	}

	// ---- running ----

	/**
	 * Starts the agents' echo services and listening on 127.0.0.1.
	 * @param port the port, 0 for any free port
	 * @return the bound port
	 */
	public synchronized int start(int port) throws IOException {
		if (serverSocket != null) {
			return serverSocket.getLocalPort();
		}
		for (Agent agent : data.agents) {
			final ServerSocket agentSocket = bind(agent.port);
			final int id = agent.id;
			agentSockets.put(id, agentSocket);
			received.put(id, new ByteArrayOutputStream());
			daemon(() -> accept(agentSocket, client -> echo(id, client)), "appgate-agent-" + id);
		}
		final ServerSocket socket = bind(port);
		serverSocket = socket;
		acceptThread = daemon(() -> accept(socket, this::serve), "appgate-server");
		return socket.getLocalPort();
	}

	/** Stops listening (server and agents) and closes the open connections. */
	public void stop() {
		List<ServerSocket> sockets = new ArrayList<>();
		synchronized (this) {
			if (serverSocket == null) {
				return;
			}
			sockets.add(serverSocket);
			sockets.addAll(agentSockets.values());
			serverSocket = null;
		}
		for (ServerSocket s : sockets) {
			close(s);
		}
		synchronized (connections) {
			for (Socket s : connections) {
				close(s);
			}
			connections.clear();
		}
	}

	/** The bound port, or -1 when not started. */
	public synchronized int getPort() {
		return serverSocket == null ? -1 : serverSocket.getLocalPort();
	}

	private static ServerSocket bind(int port) throws IOException {
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		return socket;
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
		return t;
	}

	private interface Connection {
		void serve(Socket client) throws IOException;
	}

	private void accept(ServerSocket socket, Connection connection) {
		while (!socket.isClosed()) {
			final Socket client;
			try {
				client = socket.accept();
			} catch (IOException e) {
				break;
			}
			connections.add(client);
			daemon(() -> {
				try {
					connection.serve(client);
				} catch (IOException | RuntimeException e) {
					System.err.println("AppGate server stand-in: " + e);
				} finally {
					connections.remove(client);
					close(client);
				}
			}, "appgate-connection");
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	private void serve(Socket client) throws IOException {
		client.setSoTimeout(SOCKET_TIMEOUT);
		byte[] payload = Wire.readFrame(client.getInputStream());
		if (payload == null || payload.length < 6) {
			return;
		}
		int cmd = payload[5] & 0xFF;
		Wire.In req = new Wire.In(java.util.Arrays.copyOfRange(payload, 6, payload.length));
		List<byte[]> replies;
		synchronized (this) {
			requestCounts.merge(cmd, 1, Integer::sum);
			if (cmd == CMD_LOGIN) {
				replies = login(req);
			} else if (cmd == CMD_AGENT_LIST) {
				replies = agentList(req);
			} else {
				System.err.println("AppGate server stand-in: no command 0x" + Integer.toHexString(cmd));
				return;
			}
		}
		OutputStream out = new BufferedOutputStream(client.getOutputStream());
		for (byte[] body : replies) {
			writeFrame(out, cmd, body);
		}
		out.flush();
	}

	/** One reply frame: 21, 4 zeros, command, body, 2 zeros; escaped and delimited. */
	private static void writeFrame(OutputStream out, int cmd, byte[] body) throws IOException {
		ByteBuffer payload = ByteBuffer.allocate(6 + body.length + 2);
		payload.put((byte) 0x21).put(new byte[4]).put((byte) cmd).put(body).put(new byte[2]);
		ByteBuffer escaped = FrameCodec.escape(payload);
		out.write(escaped.array(), 0, escaped.limit());
	}

	// ---- commands ----

	/** 0x05: the user's agent ids, or the refuse status. */
	private List<byte[]> login(Wire.In req) {
		String userName = req.text(4, 32, Wire.WIDE);
		String md5Password = req.text(36, 40, Wire.PLAIN);
		User user = user(userName);
		boolean ok = user != null && ManagementServer.md5Hex(user.password).equalsIgnoreCase(md5Password);
		List<Integer> ids = new ArrayList<>();
		if (ok) {
			for (Integer id : user.agents) {
				if (agent(id) != null) {
					ids.add(id);
				}
			}
		}
		Wire.Out out = new Wire.Out().u32(VERSION).u16(ok ? 0 : data.refuseStatus)
				.u16(ids.size()).u16(INDEX_HEADER_SIZE).u16(2).zeros(INDEX_HEADER_SIZE - 12);
		for (Integer id : ids) {
			out.u16(id);
		}
		List<byte[]> replies = new ArrayList<>();
		replies.add(out.bytes());
		return replies;
	}

	/** 0x06: records of the requested agents that the data knows, 3 per frame. */
	private List<byte[]> agentList(Wire.In req) {
		int count = req.u16(4);
		int offset = req.u16(6);
		int size = req.u16(8);
		List<Agent> agents = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			Agent agent = agent(req.u16(offset + size * i));
			if (agent != null) {
				agents.add(agent);
			}
		}
		int frames = Math.max(1, (agents.size() + RECORDS_PER_FRAME - 1) / RECORDS_PER_FRAME);
		List<byte[]> replies = new ArrayList<>();
		for (int f = 0; f < frames; f++) {
			List<Agent> part = agents.subList(Math.min(agents.size(), f * RECORDS_PER_FRAME),
					Math.min(agents.size(), (f + 1) * RECORDS_PER_FRAME));
			Wire.Out out = new Wire.Out().u32(VERSION).u16(0).u16(part.size())
					.u16(TABLE_HEADER_SIZE).u16(RECORD_SIZE).u16(frames).zeros(2);
			for (Agent agent : part) {
				int port = getAgentPort(agent.id);
				out.u16(port).u16(agent.id).u16(0).u8(127).u8(0).u8(0).u8(1).zeros(2)
						.text(agent.description, 64, Wire.WIDE)
						.text(agent.defaultPage, 64, StandardCharsets.UTF_8)
						.zeros(256)
						.u8(127).u8(0).u8(0).u8(1).zeros(2).u16(port)
						.u16(0).zeros(100);
			}
			replies.add(out.bytes());
		}
		return replies;
	}

	/** An agent's connection: un-XOR, record, answer with the same bytes XORed. */
	private void echo(int id, Socket client) throws IOException {
		InputStream in = client.getInputStream();
		OutputStream out = client.getOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			for (int i = 0; i < n; i++) {
				buf[i] = (byte) (buf[i] ^ XOR);
			}
			synchronized (this) {
				received.get(id).write(buf, 0, n);
			}
			for (int i = 0; i < n; i++) {
				buf[i] = (byte) (buf[i] ^ XOR);
			}
			out.write(buf, 0, n);
			out.flush();
		}
	}

	private User user(String userName) {
		for (User u : data.users) {
			if (u.userName != null && u.userName.equals(userName)) {
				return u;
			}
		}
		return null;
	}

	private Agent agent(int id) {
		for (Agent a : data.agents) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	// ---- for tests ----

	/** Port of the agent's echo service, -1 when the server is not started or has no such agent. */
	public synchronized int getAgentPort(int id) {
		ServerSocket s = agentSockets.get(id);
		return s == null ? -1 : s.getLocalPort();
	}

	/** What reached the agent, with the app's XOR taken off. */
	public synchronized byte[] getReceived(int id) {
		ByteArrayOutputStream r = received.get(id);
		return r == null ? new byte[0] : r.toByteArray();
	}

	/** How many requests of the command were answered. */
	public synchronized int getRequestCount(int cmd) {
		Integer n = requestCounts.get(cmd);
		return n == null ? 0 : n;
	}
}
