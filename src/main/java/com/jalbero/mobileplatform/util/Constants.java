/*
 * Collects fixed values shared across the app: packet field sizes, packet type and command codes,
 * local and server ports with a default server address, and maximum lengths for user, password and
 * device fields.
 */
package com.jalbero.mobileplatform.util;

public class Constants {

    /**
     * Shares the value 0 with ErrorCodeUtil.E_OPT_STATUS_SUCCESS, so a zero alone does not tell
     * which of the two meanings applies.
     */
    public static final int REGISTER_FAIL = 0x00000000;  //注册失败

    /**
     * The four field sizes add up to 8 bytes: 1 for type, 4 for HDId, 1 for the command and 2 for
     * the CRC.
     */
    public static final int  PACKET_HEADER_TYPE_SIZE     = 1;          //数据包头 type类型长度
    public static final int  PACKET_HEADER_HDID_SIZE     = 4;          //数据包 HDId长度
    public static final int  PACKET_COMMAND_HEADER_CMD_SIZE = 1;       //命令数据包头 Cmd Size
    public static final int  PACKET_COMMAND_CRC_SIZE     = 2;           //数据包 crc 校验码长度

    public static final long DATA_TRANSMISSION_VERSION = 0x00000001L;

    /** 数据传输  服务类型 */
    public static final int  DATA_PACKET_TYPE_SECRET  = 0x20;           //数据加密包头
    public static final int  DATA_PACKET_TYPE_COMMAND = 0x21;           //数据命令包头
    public static final int  DATA_PACKET_TYPE_SERVER_COMM = 0x22;       //客户端服务通信
    public static final int  DATA_PACKET_TYPE_PROXY   = 0x23;           //随机代理

    /** 数据传输  数据命令 */
    public static final int  DATA_PACKET_CMD_EQUIPMENT_REQ = 0x01;      //获取设备信息请求
    /**
     * Each reply code is its request code with bit 0x80 set, for example 0x02 | 0x80 = 0x82, so
     * the high bit tells a reply from a request.
     */
    public static final int  DATA_PACKET_CMD_EQUIPMENT_ACK = 0x81;      //获取设备信息回应
    public static final int  DATA_PACKET_CMD_USER_VERIFY_REQ=0x02;      //验证用户请求
    public static final int  DATA_PACKET_CMD_USER_VERIFY_ACK=0x82;      //验证用户回应
    public static final int  DATA_PACKET_CMD_PWD_MODIFY_REQ =0x03;      //修改用户密码请求
    public static final int  DATA_PACKET_CMD_PWD_MODIFY_ACK =0x83;      //修改用户密码回应
    public static final int  DATA_PACKET_CMD_USER_LOGIN_REQ=0x05;       //用户登录请求
    public static final int  DATA_PACKET_CMD_USER_LOGIN_ACK=0x85;       //用户登录回应
    public static final int  DATA_PACKET_CMD_GET_APPLY_REQ =0x06;       //获取应用数据请求
    public static final int  DATA_PACKET_CMD_GET_APPLY_ACK =0x86;       //获取应用数据回应

    public static final int  LISTEN_PORT                 = 2222;// 监听端口
	public static final int  SERVER_PORT                 = 30098;//服务器端口
    public static final String SERVER_IP                 = "10.0.2.2";            // 服务端ip

	public static final String SAVE_USER = "saveUser"; // 用于保存用户帐号密码
	public final static int USERNAME_LENGTH_MAX          = 32;//终端用户名最大长度
	public final static int PASSWORD_LENGTH_MAX          = 40;//密码最大长度
	public final static int HARDWARE_ID_LENGTH_MAX       = 32;//硬件Id（硬件序列号）最大长度
	public final static int EQUIPMENT_ID_REG_CODE_MAX    = 16;//设备注册码最大长度
	public final static int EQUIPMENT_ID_REG_GROUP_MAX   = 64;//设备注册组最大长度
	public final static int APP_SERVER_DESCRIPTION_MAX   = 64;//服务端口描述字段最大长度
}
