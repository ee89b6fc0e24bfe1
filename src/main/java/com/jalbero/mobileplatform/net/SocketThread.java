/*
 * Sends one request over TCP and collects the reply as frames delimited by 0x7e bytes. The
 * two-argument constructor opens the socket to platformConfig's server, or a connect method opens
 * it and stores the request bytes. run then writes the request and reads until end of stream or a
 * read timeout. Each completed frame is appended to the list returned by getMessages. With the
 * no-argument constructor, socket stays null, so run returns at once unless a connect method was
 * called first.
 */
package com.jalbero.mobileplatform.net;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SocketThread extends Thread {

    /**
     * These bytes are written in one go when run starts. They are set by the two-argument
     * constructor or by any connect method.
     */
    private byte[] requestData;

    /**
     * 接收response消息的缓冲区大小
     */
    private final int bufferSize = 2048;

    /**
     * 接收到的有效消息的集合
     */
    private List<ByteBuffer> messages = new ArrayList<>();

    public SocketThread() {
    }

    PlatformApp app;
    private Socket socket;

    public SocketThread(PlatformApp app, byte[] requestData) {
        this.app = app;
        // The connection is made immediately, so constructing the thread can block the calling
        // thread for up to 7 seconds.
        this.socket = createSocket(platformConfig.ServerIP, platformConfig.ServerPort);
        this.requestData = requestData;
    }

    /**
     * This returns the list that run appends to, not a copy. Read it after run has finished, for
     * example after join, to see every frame.
     */
    public List<ByteBuffer> getMessages() {
        return messages;
    }

    /**
     * The buffer grows only when it lacks room. The new capacity is twice the old one or just
     * enough, whichever is larger. Written bytes are copied, and the new buffer is positioned
     * after them; e.g. a full 2048-byte frame becomes 4096.
     */
    private static ByteBuffer ensureRoom(ByteBuffer buf, int extra) {
        if (buf.remaining() >= extra) {
            return buf;
        }
        ByteBuffer bigger = ByteBuffer.allocate(Math.max(buf.capacity() * 2, buf.position() + extra));
        buf.flip();
        bigger.put(buf);
        return bigger;
    }

    /**
     * 创建套接字并连接到服务器
     */
    public Socket createSocket(String serverIp, int serverPort) {
        Socket socket = null;
        // If connect or setSoTimeout fails, the exception is printed and the unconnected Socket is
        // still returned. null comes back only if the Socket constructor throws.
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(serverIp, serverPort), 7000);//设置连接的延时
            socket.setSoTimeout(7000);//设置读取数据的延时
        } catch (Exception e) {
            e.printStackTrace();
        }
        return socket;
    }

    /**
     * 用于连接到服务器
     */
    public void connect(String serverIp, int serverPort, byte[] requestData) throws Exception {
        this.requestData = requestData;
        Socket socket;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(serverIp, serverPort), 7000);//设置连接的延时
            socket.setSoTimeout(7000);//设置读取数据的延时
        } catch (Exception e) {
            // this.socket is replaced only after a successful connect. On failure the previous
            // socket stays and the cause is rethrown as a plain Exception carrying its text.
            throw new Exception(e.toString());
        }
        this.socket = socket;
    }

    public void connectTo(PlatformApp application, byte[] requestData, String newIp, String newPort) throws Exception {
        this.app = application;
        this.requestData = requestData;
        Socket socket;
        try {
            socket = new Socket();
            // A non-numeric newPort makes parseInt throw inside the try, so it surfaces as the
            // same wrapped Exception as a connection failure.
            socket.connect(new InetSocketAddress(newIp, Integer.parseInt(newPort)), 7000);//设置连接的延时
            socket.setSoTimeout(7000);//设置读取数据的延时
        } catch (Exception e) {
            throw new Exception(e.toString());
        }
        this.socket = socket;
    }

    public void connectDefault(PlatformApp application, byte[] requestData) throws Exception {
        this.app = application;
        this.requestData = requestData;
        Socket socket;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(platformConfig.ServerIP, platformConfig.ServerPort), 7000);//设置连接的延时
            socket.setSoTimeout(7000);//设置读取数据的延时
        } catch (Exception e) {
            throw new Exception(e.toString());
        }
        this.socket = socket;
    }

    @Override
    public void run() {
        super.run();
        if (null == socket) {
            return;
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(socket.getOutputStream());
            bos.write(requestData);
            bos.flush();

            BufferedInputStream bis = new BufferedInputStream(socket.getInputStream());
            byte[] readBuf = new byte[bufferSize];
            int len = 0;
            ByteBuffer frame = ByteBuffer.allocate(bufferSize);
            ByteBuffer leftover = ByteBuffer.allocate(bufferSize);
            boolean leading = false;
            // read blocks until data arrives, until end of stream (-1 ends the loop), or until the
            // 7-second timeout. The timeout throws an IOException, which the catch handles by
            // closing the socket.
            while ((len = bis.read(readBuf)) > 0) {
                // leftover holds the unterminated tail of a frame from the previous read, and it
                // is carried over so that frame continues. On the first pass it is empty, so
                // nothing is carried.
                leftover.flip();
                if (leftover.limit() > 0) {
                    frame.clear();//把上次未读完的数据放入新的消息缓冲区
                    frame = ByteBuffer.allocate(Math.max(bufferSize, leftover.limit()));
                    frame.put(leftover.array(), 0, leftover.limit());
                    leading = true;
                }
                for (int i = 0; i < len; i++) {
                    if ((leading)) {
                        // ensureRoom may return a larger copy, so frame must be reassigned before
                        // put.
                        frame = ensureRoom(frame, 1);
                        frame.put(readBuf[i]);
                        // The closing 0x7e is kept. A single read of 7e 01 02 7e yields one 4-byte
                        // message that keeps both delimiters.
                        if (0x7e == readBuf[i]) {
                            frame.flip();
                            ByteBuffer message = ByteBuffer.allocate(frame.limit());
                            message.put(frame.array(), 0, frame.limit());
                            messages.add(message);
                            leading = false;
                        }
                    } else if (0x7e == readBuf[i]) {//每次读取到7e为新消息的头部
                        frame.clear();
                        frame = ByteBuffer.allocate(bufferSize);
                        frame.put(readBuf[i]);
                        leading = true;
                    }
                    // At the end of a chunk that does not end on 0x7e, the partial frame is copied
                    // into leftover for the next read.
                    if (i == len - 1 && 0x7e != readBuf[i]) {//没有读到有效消息，保存未读完的消息
                        leftover.clear();
                        // leftover is sized to the frame so that frames grown past 2048 fit. For
                        // example, if a read of 7e 01 stops mid-frame, leftover holds 7e 01. The
                        // next read of 02 7e then completes 7e 01 02 7e.
                        leftover = ByteBuffer.allocate(Math.max(bufferSize, frame.position()));
                        frame.flip();
                        leftover.put(frame.array(), 0, frame.limit());
                    }
                }
            }
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
}
