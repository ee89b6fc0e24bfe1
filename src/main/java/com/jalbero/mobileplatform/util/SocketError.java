/*
 * Holds integer codes for socket outcomes: the negative values mark the normal and default states,
 * and 0 to 4 name the step that failed (create, connect, read, write, or an invalid server).
 */
package com.jalbero.mobileplatform.util;

/**
 * socket错误拦击类
 * 
 */
public class SocketError {
    public static final int NORMAL_STATUS = -1;// 正常
    public static final int DEFAULT_STATUS = -2;
    public static final int ERROR_SOCKET_CREATE = 0;// 创建socket异常
    public static final int ERROR_SOCKET_CONNECT = 1;// 连接socket异常
    public static final int ERROR_SOCKET_READ = 2;// 读取socket异常
    public static final int ERROR_SOCKET_WRITE = 3;// 写入socket异常
    public static final int ERROR_SERVER_INVALID = 4;// 无效服务器
}
