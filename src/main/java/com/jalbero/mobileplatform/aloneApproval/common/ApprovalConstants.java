/*
 * Holds shared constants for the approval module: engine version strings, timing and paging
 * limits, request-type and HTTP request-name strings, bit-valued flags and options, and the two
 * map keys for whitelist data. All fields are public static but not final, so any code can
 * reassign them, and every reader then sees the new value.
 */
package com.jalbero.mobileplatform.aloneApproval.common;

/**
 * 功能：审批常量信息定义
 */
public class ApprovalConstants {

    /**
     * 引擎版本号（判断引擎版本用）
     */
    public static String VERSION_5_50_170626 = "5.50.170626.SC";
    public static String VERSION_5_52_180418 = "5.52.180418.SC";
    public static String VERSION_5_55_190124 = "5.55.190124.SC";
    public static String VERSION_6_00_190909 = "6.00.190909.SC";
    public static String VERSION_6_00_191212 = "6.00.191212.SC";
    public static String VERSION_6_00_200318 = "6.00.200318.SC";
    public static String VERSION_6_00_200413 = "6.00.200413.SC";
    public static String VERSION_6_00_200925 = "6.00.200925.SC";
    /**
     * The declarations are not in ascending order, so the position of a constant says nothing
     * about which version is newer.
     */
    public static String VERSION_6_00_200527 = "6.00.200527.SC";
    public static String VERSION_6_00_200630 = "6.00.200630.SC";
    /**
     * Holds the same string as VERSION_6_00_200925, so comparing against either constant matches
     * the same engine.
     */
    public static String VERSION_6_00_200925_ALT = "6.00.200925.SC";
    public static String VERSION_6_00_201207 = "6.00.201207.SC";
    public static String VERSION_6_00_210207 = "6.00.210207.SC";
    /**
     * Holds the same string as VERSION_6_00_210207, so the two constants can be used
     * interchangeably.
     */
    public static String VERSION_6_00_210207_ALT = "6.00.210207.SC";
    public static String VERSION_6_50_210620 = "6.50.210620.SC";

    /**
     * 网络超时时间
     */
    public static int TIMEOUT_SECONDS = 30;

    /**
     * 心跳间隔
     */
    public static int HEARTBEAT_SECONDS = 30;

    /**
     * 分页查询每页条数
     */
    public static int pageSize = 30;

    /**
     * 审批最多可选条数
     */
    public static int MAX_CHECKED = 30;

    /**
     * 文件解密申请类型
     */
    public static String TYPE_DECRYPTION = "fileDecrypt";

    /**
     * 离线申请类型
     */
    public static String TYPE_OFFLINE = "offline";

    /**
     * 申请外发打印认证
     */
    public static String TYPE_PRINT_OUT = "printOutsend";

    /**
     * 申请外发认证
     */
    public static String TYPE_OUT = "outSend";

    /**
     * 申请修改文件等级类型
     */
    public static String TYPE_DENSE = "changeFileLevel";

    /**
     * 申请文件打印类型
     */
    public static String TYPE_PRINT = "filePrint";

    /**
     * 申请解除文件权限类型
     */
    public static String TYPE_READ_PERM = "fileRelieveJurisdiction";

    /**
     * 申请取消水印类型
     */
    public static String TYPE_CANCEL_WRITE_MARK = "cancelWatermark";

    /**
     * 登录请求
     */
    public static String HTTP_LOGIN = "http_login";

    /**
     * 策略请求
     */
    public static String HTTP_POLICY = "http_policy";

    /**
     * 设备列表请求
     */
    public static String HTTP_DEVICE = "http_device";

    /**
     * FTP验证
     */
    public static String HTTP_FTP = "http_ftp";
    /**
     * http接口获取用户验证码
     */
    public static String HTTP_VERIFY_CODE = "http_VerifyCode";
    /**
     * 移动终端心跳接口
     */
    public static String HTTP_HEART_LIVE = "http_HeartLive";

    /**
     * 接口获取验证码
     */
    public static String HTTP_GET_CHECK_CODE = "http_GetCheckCode";

    /**
     * 移动终端验证码验证
     */
    public static String HTTP_CHECK_CODE = "http_CheckCode";

    /**
     * 申请添加机器码白名单
     */
    public static String HTTP_ADD_MACHINE_CODE = "http_AddMachineCode";

    /**
     * 申请修改机器码白名单
     */
    public static String HTTP_MODIFY_MACHINE_CODE = "http_ModifyMachineCode";

    /**
     * 申请修改外发白名单
     */
    public static String HTTP_MODIFY_OUT_SEND_FILE = "http_ModifyOutSendFile";

    /**
     * 申请修改 软件白名单
     */
    public static String HTTP_MODIFY_SOFTWARE = "http_ModifySoftWare";

    /**
     * 申请添加软件白名单
     */
    public static String HTTP_ADD_SOFTWARE = "http_AddSoftWare";

    /**
     * 申请外发权限认证
     */
    public static String HTTP_OUT_SEND_POWER = "http_OutSendPower";

    /**
     * 获取公司信息
     */
    public static String HTTP_GET_MOBILE_COMPANY = "http_GetMobileCompany";

    /**
     * 请求协议类型(http、https)
     */
    public static String HTTP_OR_HTTPS = "http_or_https";

    /**
     * 标识位
     */
    public static int FLAG_1 = 1;
    /**
     * Each flag is a distinct power of two, so several can be OR'ed into one int and tested with
     * AND. For example, FLAG_2 | FLAG_8 is 10, 10 & FLAG_8 is 8 (set), and 10 & FLAG_4 is 0 (not
     * set).
     */
    public static int FLAG_2 = 2;
    public static int FLAG_4 = 4;
    public static int FLAG_8 = 8;
    public static int FLAG_16 = 16;

    /**
     * 选项标识位
     */
    public static int OPTION_1 = 1;
    /**
     * The options follow the same single-bit pattern from 1 up to 64, so all seven together sum to
     * 127, and any subset gives a unique value in the range 0 to 127.
     */
    public static int OPTION_2 = 2;
    public static int OPTION_4 = 4;
    public static int OPTION_8 = 8;
    public static int OPTION_16 = 16;
    public static int OPTION_32 = 32;
    public static int OPTION_64 = 64;

    /**
     * 审批配置MachineCodeList 和 SoftwareList键值
     */
    public static String SOFTWARE_LIST_KEY = "SoftwareList";
    /**
     * These strings are the same keys that ApprovalConfig reads in getMachineCodeList and
     * getSoftwareList, so changing one side without the other makes those lookups return null.
     */
    public static String MACHINE_CODE_LIST_KEY = "MachineCodeList";
}
