/*
 * Defines numeric operation status codes: 0 for success, 1 for a generic failure, then blocks of
 * related codes starting at 0x1000, 0x2000 and 0x3000, with 0xFFFF as the largest value, so every
 * code fits in 16 bits.
 */
package com.jalbero.mobileplatform.util;

/**
 * Codes are identified by value, not declaration order: 0x2009, 0x2008 and 0x2007 are declared in
 * that order and 0x200e down to 0x200b run downward, yet sorted they cover every value from 0x2001
 * to 0x2013.
 */
public class ErrorCodeUtil
{
	/** 0：接口正常*/
	public static final int E_OPT_STATUS_SUCCESS=0;
	/** 1：接口调用失败*/
	public static final int E_OPT_STATUS_ERROR=1;
	
	/** 0x1000：IOS异常区*/
	public static final int E_OPT_STATUS_IOS_ERROR=0x1000;
	/**
	 * Together with the base value 0x1000 it is the only code in the 0x1000 block.
	 */
	public static final int E_OPT_STATUS_SOCKET_PACKET_BUFFER_LESS=0x1001;
	/** 0x2000：服务端异常区*/
	public static final int E_OPT_STATUS_SERVER=0x2000;
	/**
	 * 0x2001：打开数据库错误
	 */
	public static final int E_OPT_STATUS_SERVER_OPENDBFAIL=0x2001;
	/**
	 * 0x2002：数据错误
	 */
	public static final int E_OPT_STATUS_SERVER_DATAERROR=0x2002;
	/**
	 * 0x2003：操作申请审批区
	 */
	public static final int E_OPT_STATUS_SERVER_APPROVAL=0x2003;
	/**
	 * 0x2004：关闭审批内容
	 */
	public static final int E_OPT_STATUS_SERVER_APPROVALREFUSE=0x2004;
	/**
	 * 0x2005：用户名错误异常区
	 */
	public static final int E_OPT_STATUS_SERVER_NAMEERROR=0x2005;
	/**
	 * 0x2006：操作数据表格错误
	 */
	public static final int E_OPT_STATUS_SERVER_OPERATEDBFAIL=0x2006;
	/**
	 * 0x2009：数据不完整
	 */
	public static final int E_OPT_STATUS_SERVER_DATANCOMPLETE = 0x2009;
	/**
	 * 0x2008：随机数太短或者已经存在
	 */
	public static final int E_OPT_STATUS_SERVER_RANDOMERROR = 0x2008;
	/**
	 * 0x2007：用户设备未注册
	 */
	public static final int E_OPT_STATUS_SERVER_DEVICEISNULL = 0x2007;
	/**
	 * 0x200a: 用户所属的安全域不存在
	 */
	public static final int E_OPT_STATUS_SERVER_APPLYISNULL = 0x200a;
	/**
	 * 0x200e: 拒绝登陆，安全域内没有正在运行的设备
	 */
	public static final int E_OPT_STATUS_SERVER_REFUSE = 0x200e;
	/**
	 * 0x200d: 用户登陆需要绑定安全域，但未进行绑定操作
	 */
	public static final int E_OPT_STATUS_SERVER_NOBINDING = 0x200d;
	/**
	 * 0x200c: 用户禁止登陆
	 */
	public static final int E_OPT_STATUS_SERVER_FORBIDDEN = 0x200c;
	/**
	 * 0x200b: 其他错误
	 */
	public static final int E_OPT_STATUS_SERVER_OTHERERROR = 0x200b;
	/**
	 * 0x200f: 用户没有授权实体
	 */
	public static final int E_OPT_STATUS_SERVER_NONENTITY = 0x200f;
	/**
	 * 0x2010: 由于策略过期，在检查更新登录界面，拒绝成功
	 */
	public static final int E_OPT_STATUS_SERVER_NOUPGRADE = 0x2010;
	/**
	 * 0x2011: 未注册终端试图获取pki数据
	 */
	public static final int E_OPT_STATUS_SERVER_NOREGISTER = 0x2011;
	/**
	 * 0x2012: 终端在数据项表格中的注册相关同一信息详情已达到规定的上下限
	 */
	public static final int E_OPT_STATUS_SERVER_TERMCOUNTBEYOND = 0x2012;
	/**
	 * 0x2013: 终端验证注册的过期时间已超过当前时间
	 */
	public static final int E_OPT_STATUS_SERVER_REGISTERTIMEBEYOND = 0x2013;
	/**
	 * 0x3000：硬件ID为空异常区
	 */
	public static final int E_OPT_STATUS_SERVER_HARDWAREIDISNULL= 0x3000; 
	/**
	 * 0x3001：硬件ID已经被占用
	 */
	public static final int E_OPT_STATUS_SERVER_HARDWAREIDOCCUPATION= 0x3001;
	
	/** 0xFFFF：错误码最大值*/
	public static final int E_OPT_STATUS_MAX=0xFFFF;
}
