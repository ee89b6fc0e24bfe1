/*
 * Forwards traffic without a handshake of its own, so the tunnel counts as established as soon as
 * it connects. When app gate is enabled and the remote endpoint matches a configured agent, each
 * outgoing and incoming buffer is copied into a shared scratch buffer and passed through a
 * WriterHander. The result is then written back into the same buffer. In every other case buffers
 * pass through untouched.
 */
package com.jalbero.mobileplatform.ldvpn.tunnel;

import android.util.Log;

import com.jalbero.mobileplatform.appgate.AgentInfo;
import com.jalbero.mobileplatform.ldvpn.tunnel.shadowsocks.WriterHander;
import com.jalbero.mobileplatform.platformConfig;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class RawTunnel extends Tunnel {
    public RawTunnel(InetSocketAddress serverAddress, Selector selector) throws Exception {
        super(serverAddress, selector);
    }

    public RawTunnel(SocketChannel innerChannel, Selector selector) {
        super(innerChannel, selector);
    }

    public String m_Agent_Address = null;

    /**
     * Scratch buffer shared by every RawTunnel; a payload whose limit exceeds 20000 bytes makes
     * the put throw BufferOverflowException.
     */
    static final ByteBuffer GL_BUFFER = ByteBuffer.allocate(20000);


    public void InitAddress() {
        // Takes the address of the first app gate agent; without one the unformatted pattern is kept.
        if (platformConfig.isEnableAppGate && platformConfig.appGateAgentListVPN != null && platformConfig.appGateAgentListVPN.size() > 0) {
            // The loop's first pass always overwrites this placeholder, because the list is
            // non-empty here; with app gate off or no agents the field stays null.
            m_Agent_Address = "/%s:%d";
            for (AgentInfo addr : platformConfig.appGateAgentListVPN) {
                m_Agent_Address = String.format("/%s:%d", addr.host, addr.port);
                return;
            }

        }
    }

    @Override
    protected void onConnected(ByteBuffer buffer) throws Exception {
        // No handshake is needed, so the connect buffer is ignored and establishment is signalled
        // at once.
        onTunnelEstablished();
    }

    @Override
    protected boolean isTunnelEstablished() {
        return true;
    }

    @Override
    protected void beforeSend(ByteBuffer buffer) throws Exception {
        if (m_ServerEP != null) {
            Log.e("---RawTunnel", "---beforeSend：" + this.m_ServerEP.toString());
            if (platformConfig.isEnableAppGate && platformConfig.appGateAgentListVPN != null && platformConfig.appGateAgentListVPN.size() > 0) {
                // Traffic to an app gate agent is passed through WriterHander.
                for (AgentInfo addr : platformConfig.appGateAgentListVPN) {
                    // InetSocketAddress.toString yields hostname/ip:port, so an agent with host h
                    // and port 443 matches when the text contains /h:443.
                    if (this.m_ServerEP.toString().contains(String.format("/%s:%d", addr.host, addr.port))) {
                        WriterHander writerHander = new WriterHander();
                        GL_BUFFER.clear();
                        // Copies from array index 0 up to limit, so the buffer must be
                        // heap-backed; the transformed bytes then replace its contents and are
                        // flipped for reading.
                        GL_BUFFER.put(buffer.array(),0,buffer.limit());
                        GL_BUFFER.flip();
                        ByteBuffer transformed = writerHander.handle(GL_BUFFER);
                        buffer.clear();
                        buffer.put(transformed);
                        buffer.flip();
                        // Only the first matching agent transforms the buffer.
                        break;
                    }
                }

            }
        }
    }

    @Override
    protected void afterReceived(ByteBuffer buffer) throws Exception {
        if (m_ServerEP != null) {
            Log.e("---RawTunnel", "---afterReceived：" + this.m_ServerEP.toString());
            if (platformConfig.isEnableAppGate && platformConfig.appGateAgentListVPN != null && platformConfig.appGateAgentListVPN.size() > 0) {
                for (AgentInfo addr : platformConfig.appGateAgentListVPN) {
                    // Same match and in-place transform as beforeSend, applied to received data.
                    if (this.m_ServerEP.toString().contains(String.format("/%s:%d", addr.host, addr.port))) {
                        WriterHander writerHander = new WriterHander();

                        GL_BUFFER.clear();
                        GL_BUFFER.put(buffer.array(),0,buffer.limit());
                        GL_BUFFER.flip();
                        ByteBuffer transformed = writerHander.handle(GL_BUFFER);
                        buffer.clear();
                        buffer.put(transformed);
                        buffer.flip();
                        break;
                    }
                }

            }
        }
    }

    @Override
    protected void onDispose() {
        // Nothing is released here; disposal only logs.
        Log.e("---RawTunnel", "---onDispose");
    }
}
