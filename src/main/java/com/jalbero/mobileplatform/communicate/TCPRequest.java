/*
 * Sends one request over TCP and splits the reply into frames that start and end with the byte
 * value 126. An instance gets a connected socket and the request bytes, either from the
 * two-argument constructor or from an initSocket variant, and is then started as a thread. run
 * writes the bytes and reads until the stream ends or a read times out. It appends each complete
 * frame to listRecv and closes the socket when the loop ends or an I/O or overflow error is
 * caught.
 */
package com.jalbero.mobileplatform.communicate;

import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.platformConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames are added to a plain ArrayList on the worker thread, so callers read getListRecv after
 * the thread has ended, for example after join.
 */
public class TCPRequest extends Thread {
    PlatformApp application;
    private Socket clientSocket;
    private byte[] requestData;

    /**
     * Size of each read chunk and of every frame buffer. A frame, including both 126 markers, must
     * fit in 2048 bytes.
     */
    private final int BUFFER_DATA_LENGTH = 2 * 1024;

    //解析参数
    private List<ByteBuffer> listRecv;

    /**
     * Leaves clientSocket null. An initSocket variant that takes request data must run before
     * start, or run returns without sending.
     */
    public TCPRequest()
    {
        listRecv = new ArrayList<>();
    }

    public List<ByteBuffer> getListRecv() {
        return listRecv;
    }

    /**
     * Connects on the calling thread, not in run, using the server address from platformConfig.
     */
    public TCPRequest(PlatformApp application, byte[] data)
    {
        this.application = application;
        clientSocket = initSocket(platformConfig.ServerIP, platformConfig.ServerPort);
        requestData = data;
        listRecv = new ArrayList<>();
    }

    /**
     * The connect timeout and the read timeout are both 7000 ms. A failed connect is only printed,
     * and the unconnected socket object is still returned, so run ends in its IOException handler.
     */
    public Socket initSocket(String ip, int port) {
        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port),
                    7000);
            socket.setSoTimeout(7000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return socket;
    }

    /**
     * Stores the request before connecting. On failure it rethrows a plain Exception carrying the
     * original text, and clientSocket keeps its previous value.
     */
    public void initSocket(String ip, int port, byte[] data) throws Exception{
        requestData = data;
        Socket socket = null;
        try
        {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), 7000);
            socket.setSoTimeout(7000);

        }
        catch (Exception ex)
        {
            throw new Exception(ex.toString());
        }

        clientSocket = socket;
    }

    /**
     * The port arrives as text. A non-numeric port makes Integer.parseInt throw inside the try, so
     * it is rethrown like a connect failure.
     */
    public void initSocket_Ex(PlatformApp application, byte[] data,String ip, String port) throws Exception{
        this.application = application;
        requestData = data;
        Socket socket = null;
        try
        {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)), 7000);
            socket.setSoTimeout(7000);

        }
        catch (Exception ex)
        {
            throw new Exception(ex.toString());
        }

        clientSocket = socket;
    }


    public void initSocket(PlatformApp application,byte[] data) throws Exception{
        this.application = application;
        requestData = data;
        Socket socket = null;
        try
        {
            socket = new Socket();
            socket.connect(new InetSocketAddress(platformConfig.ServerIP, platformConfig.ServerPort), 7000);
            socket.setSoTimeout(7000);

        }
        catch (Exception ex)
        {
            throw new Exception(ex.toString());
        }

        clientSocket = socket;
    }

    @Override
    public void run() {
        super.run();
        if (clientSocket == null)
        {
            return ;
        }
        BufferedInputStream in;
        BufferedOutputStream out;
        try {
            out = new BufferedOutputStream(clientSocket.getOutputStream());
            //写数据
            out.write(requestData);
            out.flush();

            in = new BufferedInputStream(clientSocket.getInputStream());
            //定义本次接收批量数据的缓存 解决粘包问题
            byte[] readBuf = new byte[BUFFER_DATA_LENGTH];
            int len;
            //定义一个同意字符开头的缓存字节流
            ByteBuffer byteData = ByteBuffer.allocate(BUFFER_DATA_LENGTH);
            //利用缓冲区暂时保存整条的网络帧协议
            ByteBuffer byteBuffer = ByteBuffer.allocate(BUFFER_DATA_LENGTH);
            //是否接收到一条数据帧的标志位
            boolean bIsHead = false;
            // Ends when the peer closes the stream. A silence longer than 7000 ms throws
            // SocketTimeoutException, handled below, and frames already found stay in listRecv.
            // byteData carries a frame left open by the previous chunk; it is empty on the first
            // pass, so nothing is restored then.
            while ((len = in.read(readBuf)) > 0)
            {
                //读取缓存区 形成字流
                byteData.flip();
                //判断缓存区数据 是否成功
                if (byteData.limit() > 0)
                {
                    //清除上一次暂存的数据流
                    byteBuffer.clear();
                    // Only one frame is buffered, up to BUFFER_DATA_LENGTH bytes. A longer frame
                    // makes put throw BufferOverflowException, which the handler below catches and
                    // then closes the socket.
                    byteBuffer = ByteBuffer.allocate(BUFFER_DATA_LENGTH);
                    //缓冲数据流存在完整数据帧的接收 则清下一个数据帧接头处无用的数据
                    byteBuffer.put(byteData.array(), 0, byteData.limit());
                    bIsHead = true;
                }
                // Bytes outside a frame are dropped. For the chunk 5,126,1,2,126,9, the 5 is
                // skipped, one 4-byte frame 126,1,2,126 is stored, and the 9 is ignored. bIsHead
                // and byteBuffer live outside the read loop, so a frame may span several chunks.
                for (int i=0; i<len; i++)
                {
                    //按照网络帧协议 提取网络数据帧
                    if (bIsHead)
                    {
                        byteBuffer.put(readBuf[i]);
                        //提取数据帧尾部字符
                        if(126 == readBuf[i])
                        {
                            //通过flip():limit = position; position = 0; 设置当前缓冲区为读取状态
                            byteBuffer.flip();
                            //获取长度缓冲长度
                            ByteBuffer byteBufferReader = ByteBuffer.allocate(byteBuffer.limit());
                            //拷贝数据至新的长度的缓冲区
                            byteBufferReader.put(byteBuffer.array(), 0, byteBuffer.limit());
                            //保存提取的数据帧
                            listRecv.add(byteBufferReader);
                            // The stored copy keeps its position at its end after put, so a reader
                            // uses array() or flips it first. Clearing bIsHead makes the next 126
                            // open a new frame instead of closing this one.
                            bIsHead = false;
                        }
                    }else
                    {
                        //等待网络帧协议头
                        if (126 == readBuf[i])
                        {
                            //初始化缓存容器等待协议帧输入
                            byteBuffer.clear();
                            byteBuffer = ByteBuffer.allocate(BUFFER_DATA_LENGTH);
                            byteBuffer.put(readBuf[i]);
                            bIsHead = true;
                        }
                    }

                    //本次接收数据中不存在一条完整的网络数据帧
                    if (i == len - 1 && 126 != readBuf[i])
                    {
                        //将不完整的网络数据帧备份
                        byteData.clear();
                        byteData = ByteBuffer.allocate(BUFFER_DATA_LENGTH);
                        // flip sets the limit to the bytes gathered so far for an open frame. If
                        // the last frame already closed, byteBuffer was flipped then with position
                        // 0, so this flip gives limit 0 and nothing is carried over.
                        byteBuffer.flip();
                        byteData.put(byteBuffer.array(), 0, byteBuffer.limit());
                    }
                }

            }
            clientSocket.close();
        } catch (IOException | BufferOverflowException e) {
            // Errors are only printed before the socket is closed. listRecv keeps the frames
            // parsed before the failure.
            e.printStackTrace();
            try {
                clientSocket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

}
