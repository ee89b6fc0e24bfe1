/*
 * Holds shared constants as static fields: string keys with HTTP_ and Alone_ prefixes, page and
 * approval limits, approval action codes, list key names, version strings and two groups of bit
 * flags. No instance state exists, so the class is used only through its static fields. None of
 * the fields is final, so an assignment anywhere changes the value for every reader. For the same
 * reason they are not compile-time constants: they cannot serve as switch case labels, and each
 * read goes to the field's current value.
 */
package com.jalbero.mobileplatform.aloneApproval.common;

/**
 * 常量类声明
 */

public class IConstant {

	/**
	 * Plain string identifiers; nothing in this class ties them to a request or address, so their
	 * meaning comes from the code that reads them.
	 */
	public static String HTTP_Or_HTTPS = "http_or_https";
	public static String HTTP_LOGIN = "http_login";
	public static String HTTP_HEART = "http_HeartLive";
	public static String HTTP_DEVICE = "http_device";
	public static String HTTP_CODE = "http_VerifyCode";
	public static String HTTP_CheckCode = "http_CheckCode";
	public static String HTTP_ChangePwd = "http_ChangePwd";
	public static String HTTP_GetMobileCompany = "http_GetMobileCompany";
	public static String HTTP_GetCheckCode = "http_GetCheckCode";
	// 变更文件密级
	public static String Alone_fileLevel = "changeFileLevel";
	// 文件解密
	public static String Alone_fileDecrypt = "fileDecrypt";
	// 取消水印
	public static String Alone_cancelWatermark = "cancelWatermark";
	// 离线外发
	public static String Alone_offlineApply = "offline";
	// 敏感文件外发
	public static String Alone_sensitiveFileOutSend = "sensitiveFileOutSend";
	// 解除文件权限
	public static String Alone_readPerm = "fileRelieveJurisdiction";
	// 文件打印
	public static String Alone_filePrint = "filePrint";
	// 离线打印
	public static String Alone_printOut = "printOutsend";
	// 截屏
	public static String Alone_screenCapture = "screenshot";
	// 行为管控
	public static String Alone_behaviorControl = "behaviorControl";
	// 外发申请
	public static String Alone_outsend = "outSend";

	/**
	 * The keys continue here; compare them with equals rather than ==, since the fields can be
	 * reassigned to other String objects.
	 */
	public static String HTTP_FTP = "http_ftp";
	public static String HTTP_AddMachineCode = "http_AddMachineCode";
	public static String HTTP_ModifyMachineCode = "http_ModifyMachineCode";
	public static String HTTP_AddSoftWare = "http_AddSoftWare";
	public static String HTTP_ModifySoftWare = "http_ModifySoftWare";
	public static String HTTP_FileRecord = "http_filerecord";
	public static String HTTP_FileShareLog = "http_filesharefile";
	public static String HTTP_POLICY = "http_policy";
	public static String HTTP_OutSendPower = "http_OutSendPower";
	public static String HTTP_ModifyOutSendFile = "http_ModifyOutSendFile";

	/**
	 * Both limits are 30 but are independent fields, so changing one leaves the other as it is.
	 */
	public static int PAGEMAXNUM = 30;
	public static int APPROVAL_MAXNUM = 30;
	/**
	 * The three action codes 1, 2 and 3 are distinct, so one int can name exactly one action.
	 */
	public static int Approval_Type_Agree = 1;
	public static int Approval_Type_Finish = 2;
	public static int Approval_Type_Back = 3;

	/**
	 * SoftWare and MachineCode hold the same strings as the keys DecodeBean reads in
	 * getSoftwareList and getMachineCodeList.
	 */
	public static String SoftWare = "SoftwareList";
	public static String MachineCode = "MachineCodeList";
	public static String BlockSoftWare = "BlockSoftwareList";

	/**
	 * These values are plain strings, and nothing in this class parses or orders them; any
	 * comparison between them is up to the caller.
	 */
	public static String SUPVersion_170626 = "5.50.170626.SC";
	public static String SUPVersion_180418 = "5.52.180418.SC";
	public static String SUPVersion_190124 = "5.55.190124.SC";
	public static String SUPVersion_190906 = "6.00.190909.SC";
	public static String SUPVersion_191212 = "6.00.191212.SC";
	public static String SUPVersion_200318 = "6.00.200318.SC";
	public static String SUPVersion_200421 = "6.00.200925.SC";
	public static String SUPVersion_200414 = "6.00.200413.SC";
	public static String SUPVersion_200527 = "6.00.200527.SC";
	public static String SUPVersion_200630 = "6.00.200630.SC";
	public static String SUPVersion_200925 = "6.00.200925.SC";
	public static String SUPVersion_210114 = "6.00.210207.SC";
	public static String SUPVersion_210126 = "6.00.210207.SC";
	public static String SUPVersion_210310 = "6.50.210620.SC";
	public static String SUPVersion_220707 = "6.50.220620.SC";
	public static String SUPVersion_221025 = "6.50.221025.SC";
	public static String SUPVersion_201207 = "6.00.201207.SC";

	public static String SUPVersion_221225 = "6.51.230115.SC";
	public static String SUPVersion_221228 = "7.00.230306.SC";
	public static String SUPVersion_230306 = "7.00.230406.SC";
	public static String SUPVersion_230601 = "7.00.230601.SC";
	public static String SUPVersion_230614 = "7.00.230628.SC";

	public static String SUPVersion_230720 = "7.01.230715.SC";
	public static String SUPVersion_230807 = "7.01.230715.SC";
	public static String SUPVersion_231205 = "7.02.231205.SC";
	public static String SUPVersion_240208 = "7.03.240204.SC";
	public static String SUPVersion_240229 = "7.03.240229.SC";
	public static String SUPVersion_240429 = "7.05.240617.SC";
	public static String SUPVersion_240910 = "7.06.240920.SC";

	public static String SUPVersion_250522 = "7.51.250522.SC";
	public static String SUPVersion_250624 = "7.51.250522.SC";
	public static String SUPVersion_251011 = "7.52.250930.SC";

	/**
	 * Each Ctrl_ value is a single distinct bit, so flags combine with | and are tested with &:
	 * Ctrl_NeedValidate | Ctrl_OnlyOnce = 0x05, then 0x05 & Ctrl_OnlyOnce = 0x04 (set) while 0x05
	 * & Ctrl_DueTip = 0 (not set).
	 */
	public static int Ctrl_NeedValidate = 0x01;
	public static int Ctrl_NeedMCode = 0x02;
	public static int Ctrl_OnlyOnce = 0x04;
	public static int Ctrl_DueTip = 0x08;
	public static int Ctrl_NeedSofware = 0x10;
	/**
	 * At 0x400 this flag skips the bits 0x20 through 0x200, which no Ctrl_ constant here uses.
	 */
	public static int Ctrl_BlockSofware = 0x400;

	/**
	 * The Rights_ flags take ten consecutive bits from 0x01 to 0x200, so any mix fits below 0x400;
	 * for example Rights_AllowPrint | Rights_AllowVirtualPrint = 0x102 = 258.
	 */
	public static int Rights_AllowModify = 0x01;
	public static int Rights_AllowPrint = 0x02;
	public static int Rights_AllowGetScreen = 0x04;
	public static int Rights_NeedDelSelf = 0x08;
	public static int Rights_AllowTip = 0x10;
	public static int Rights_AllowSelectOpenType = 0x20;
	public static int Rights_ForbitOpenInVmWare = 0x40;
	public static int Rights_AllowActualPrint = 0x80;
	public static int Rights_AllowVirtualPrint = 0x100;
	/**
	 * The highest Rights_ bit is 0x200 = 512, so all ten flags set give 0x3FF = 1023.
	 */
	public static int Rights_UseTimes = 0x200;
}
