/*
 * Runs the VPN. A worker thread loads ConfigResolver, starts a TcpProxyServer on a system-chosen
 * port, establishes the interface and loops reading IP packets from it. Each TCP packet has its
 * addresses and ports rewritten and is written back into the interface, so the system stack
 * delivers it to the local proxy, and the proxy's replies are rewritten back toward the app. The
 * source-port session table lives in TcpProxyServer and is filled here before the proxy accepts
 * the connection. Listeners get status and log messages on the main thread, and dispose tears
 * everything down when the loop ends.
 */
package com.jalbero.mobileplatform.ldvpn.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.jalbero.mobileplatform.appgate.AgentInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用网关 VPN：建立 VPN 接口，只把发往网关代理主机（m_appGateAgentList）的流量引进来。
 * 应用发出的 TCP 包被改写成发往本地 TcpProxyServer，代理服务器的应答再改写回来，
 * TcpProxyServer 经隧道/代理（异或 0x99）把数据转发到网关代理。
 * 启动前由调用方设置 ProxyUrl、m_appGateAgentList、m_cls；IsRunning 置为 false 即停止。
 */
public class LocalVpnService extends VpnService implements Runnable {

	public static LocalVpnService Instance;
	/**
	 * Volatile because onDestroy and dispose write it while the worker loop reads it.
	 */
	public static volatile boolean IsRunning = false;
	public static String ProxyUrl;							//网关代理的 HTTP 代理地址 http://host:port
	public static List<AgentInfo> m_appGateAgentList;		//网关代理列表
	public static Class<?> m_cls;							//点击系统 VPN 设置时打开的界面

	private static final String VPN_ADDRESS = "10.8.0.2";	//VPN 接口本机地址
	private static final int LOCAL_IP = (10 << 24) | (8 << 16) | 2;
	private static final int MTU = 1500;

	/**
	 * Used as a concurrent set whose values are ignored, so listeners can be added or removed
	 * while a notification iterates.
	 */
	private static ConcurrentHashMap<onStatusChangedListener, Object> m_OnStatusChangedListeners = new ConcurrentHashMap<onStatusChangedListener, Object>();

	private Handler m_Handler;
	private Thread m_VPNThread;
	private ParcelFileDescriptor m_VPNInterface;
	private TcpProxyServer m_TcpProxyServer;
	private FileOutputStream m_VPNOutputStream;
	/**
	 * One buffer is reused for every packet, and only the worker thread touches it.
	 */
	private byte[] m_Packet = new byte[32767];

	public interface onStatusChangedListener {
		public void onStatusChanged(String status, Boolean isRunning);

		public void onLogReceived(String logString);
	}

	public static void addOnStatusChangedListener(onStatusChangedListener listener) {
		m_OnStatusChangedListeners.putIfAbsent(listener, 1);
	}

	public static void removeOnStatusChangedListener(onStatusChangedListener listener) {
		m_OnStatusChangedListeners.remove(listener);
	}

	public static void removeAllOnStatusChangedListener() {
		m_OnStatusChangedListeners.clear();
	}

	private void onStatusChanged(final String status, final boolean isRunning) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				for (onStatusChangedListener listener : m_OnStatusChangedListeners.keySet()) {
					listener.onStatusChanged(status, isRunning);
				}
			}
		});
	}

	public static void writeLog(String format, Object... args) {
		final String logString = String.format(format, args);
		// Instance is null before onCreate and after onDestroy, and then the message is dropped.
		LocalVpnService service = Instance;
		if (service == null) {
			return;
		}
		service.m_Handler.post(new Runnable() {
			@Override
			public void run() {
				for (onStatusChangedListener listener : m_OnStatusChangedListeners.keySet()) {
					listener.onLogReceived(logString);
				}
			}
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
		m_Handler = new Handler(Looper.getMainLooper());
		Instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IsRunning = true;
		// A repeated start command reuses a live worker thread instead of starting a second loop.
		if (m_VPNThread == null || !m_VPNThread.isAlive()) {
			m_VPNThread = new Thread(this, "VPNServiceThread");
			m_VPNThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		try {
			// The order matters: the proxy server must exist before packets arrive, because
			// onIPPacketReceived reads its Port and session table.
			ConfigResolver.instance.load(ProxyUrl, m_appGateAgentList);
			m_TcpProxyServer = new TcpProxyServer(0);
			m_TcpProxyServer.start();
			writeLog("本地代理服务器已启动，端口 %d", m_TcpProxyServer.Port);

			m_VPNInterface = establishVPN();
			FileInputStream in = new FileInputStream(m_VPNInterface.getFileDescriptor());
			m_VPNOutputStream = new FileOutputStream(m_VPNInterface.getFileDescriptor());
			onStatusChanged("VPN已连接", true);

			// VPN 接口默认非阻塞，没有数据时 read 返回 0
			while (IsRunning) {
				// The interface is non-blocking, so a read returns 0 when there is no data.
				int size = in.read(m_Packet);
				if (size > 0) {
					onIPPacketReceived(m_Packet, size);
				} else {
					// Sleeping keeps the loop from spinning. An interrupt from onDestroy during
					// the sleep ends the loop through InterruptedException.
					Thread.sleep(20);
				}
			}
		} catch (InterruptedException e) {
			// 服务销毁
		} catch (Exception e) {
			writeLog("VPN 出错: %s", e);
		} finally {
			// dispose runs on every way out of the loop, including errors while setting up.
			dispose();
		}
	}

	private ParcelFileDescriptor establishVPN() throws Exception {
		Builder builder = new Builder();
		builder.setMtu(MTU);
		builder.addAddress(InetAddress.getByName(VPN_ADDRESS), 32);
		// 只路由网关代理主机
		if (m_appGateAgentList != null) {
			// Only /32 routes to the agents' IPv4 addresses are added, so all other traffic never
			// enters the interface. An agent that resolves only to IPv6 gets no route.
			for (AgentInfo agent : m_appGateAgentList) {
				InetAddress address = InetAddress.getByName(agent.host);
				if (address instanceof Inet4Address) {
					builder.addRoute(address, 32);
				}
			}
		}
		if (AppProxyManager.isLollipopOrAbove && AppProxyManager.Instance != null) {
			AppProxyManager.Instance.setupBuilder(builder);
		}
		if (m_cls != null) {
			Intent intent = new Intent(this, m_cls);
			builder.setConfigureIntent(PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		builder.setSession("应用网关VPN");
		// establish returns null when the app holds no VPN permission, which is reported as an
		// error.
		ParcelFileDescriptor pfd = builder.establish();
		if (pfd == null) {
			throw new Exception("VPN 未获授权");
		}
		return pfd;
	}

	/**
	 * 只处理本机发出的 IPv4 TCP 包，其余丢弃。
	 * 应用发出 本机:sp -> R:rp，记下 sp 的目的地址，改成 R:sp -> 本机:代理端口；
	 * 代理服务器应答 本机:代理端口 -> R:sp，改回 R:rp -> 本机:sp。
	 */
	private void onIPPacketReceived(byte[] packet, int size) throws Exception {
		// Keeps only packets whose version nibble is 4 and whose protocol byte is 6 (TCP).
		if (((packet[0] >> 4) & 0x0F) != 4 || packet[9] != 6) {
			return;
		}
		// The header length is counted in 32-bit words, so a first byte of 0x45 gives 20 bytes.
		int ipHeaderLength = (packet[0] & 0x0F) * 4;
		int srcIP = readInt(packet, 12);
		int dstIP = readInt(packet, 16);
		// Only packets from VPN_ADDRESS are rewritten; others are dropped.
		if (srcIP != LOCAL_IP) {
			return;
		}
		int tcp = ipHeaderLength;
		int srcPort = readShort(packet, tcp);
		int dstPort = readShort(packet, tcp + 2);

		if (srcPort == m_TcpProxyServer.Port) {
			int[] session = m_TcpProxyServer.getSession(dstPort);
			// A reply to a port with no recorded session is dropped.
			if (session == null) {
				return;
			}
			writeInt(packet, 12, dstIP);
			writeShort(packet, tcp, session[1]);
			writeInt(packet, 16, LOCAL_IP);
		} else {
			// Every outgoing packet refreshes the session, so a source port reused for a new
			// destination overwrites the old entry.
			m_TcpProxyServer.addSession(srcPort, dstIP, dstPort);
			writeInt(packet, 12, dstIP);
			writeInt(packet, 16, LOCAL_IP);
			writeShort(packet, tcp + 2, m_TcpProxyServer.Port);
		}
		// Addresses and ports have changed, so both the IP and TCP checksums must be recomputed
		// before the packet is written back.
		computeChecksums(packet, ipHeaderLength, size);
		m_VPNOutputStream.write(packet, 0, size);
	}

	private static void computeChecksums(byte[] packet, int ipHeaderLength, int size) {
		// The IP total-length field bounds the TCP length, capped by the bytes actually read.
		int totalLength = Math.min(readShort(packet, 2), size);
		writeShort(packet, 10, 0);
		// The checksum field is zeroed first so that it is not summed into itself.
		writeShort(packet, 10, checksum(0, packet, 0, ipHeaderLength));

		// TCP 校验和含伪首部：源/目的地址、协议号、TCP 长度
		int tcpLength = totalLength - ipHeaderLength;
		// Pseudo-header: the four 16-bit halves of the two addresses, protocol 6 and the TCP
		// length. For example, a 60-byte packet with a 20-byte IP header gives a TCP length of 40.
		long sum = readShort(packet, 12) + readShort(packet, 14) + readShort(packet, 16) + readShort(packet, 18)
				+ 6 + tcpLength;
		// The TCP checksum sits at offset 16 of the TCP header and is zeroed before summing for
		// the same reason.
		writeShort(packet, ipHeaderLength + 16, 0);
		writeShort(packet, ipHeaderLength + 16, checksum(sum, packet, ipHeaderLength, tcpLength));
	}

	private static int checksum(long sum, byte[] buf, int offset, int length) {
		int end = offset + length;
		int i = offset;
		// Sums big-endian 16-bit words. An odd trailing byte is counted as the high byte of a word
		// whose low byte is zero.
		for (; i + 1 < end; i += 2) {
			sum += ((buf[i] & 0xFF) << 8) | (buf[i + 1] & 0xFF);
		}
		if (i < end) {
			sum += (buf[i] & 0xFF) << 8;
		}
		// Folds the carries back in. For example, 0x2FFFE folds to 0xFFFE + 0x2 = 0x10000, then to
		// 0x0001, and its complement gives 0xFFFE.
		while ((sum >> 16) > 0) {
			sum = (sum & 0xFFFF) + (sum >> 16);
		}
		return (int) (~sum & 0xFFFF);
	}

	private static int readInt(byte[] buf, int offset) {
		return ((buf[offset] & 0xFF) << 24) | ((buf[offset + 1] & 0xFF) << 16)
				| ((buf[offset + 2] & 0xFF) << 8) | (buf[offset + 3] & 0xFF);
	}

	private static void writeInt(byte[] buf, int offset, int value) {
		buf[offset] = (byte) (value >> 24);
		buf[offset + 1] = (byte) (value >> 16);
		buf[offset + 2] = (byte) (value >> 8);
		buf[offset + 3] = (byte) value;
	}

	private static int readShort(byte[] buf, int offset) {
		return ((buf[offset] & 0xFF) << 8) | (buf[offset + 1] & 0xFF);
	}

	private static void writeShort(byte[] buf, int offset, int value) {
		buf[offset] = (byte) (value >> 8);
		buf[offset + 1] = (byte) value;
	}

	public static String ipToString(int ip) {
		return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
	}

	/**
	 * Closes the interface, then stops the proxy, whose selector close ends every tunnel loop. It
	 * then notifies listeners and stops the service.
	 */
	private synchronized void dispose() {
		IsRunning = false;
		try {
			if (m_VPNInterface != null) {
				m_VPNInterface.close();
				m_VPNInterface = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (m_TcpProxyServer != null) {
			m_TcpProxyServer.stop();
			m_TcpProxyServer = null;
		}
		onStatusChanged("VPN已断开", false);
		stopSelf();
	}

	@Override
	public void onDestroy() {
		// The interrupt wakes the worker from its sleep. Clearing Instance makes later writeLog
		// calls do nothing and makes Tunnel.connect fail.
		IsRunning = false;
		if (m_VPNThread != null) {
			m_VPNThread.interrupt();
		}
		Instance = null;
		super.onDestroy();
	}
}
