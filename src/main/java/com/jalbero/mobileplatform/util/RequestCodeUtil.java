/*
 * Collects the int request codes passed between activities, with one constant per input field or
 * approval screen. Values run from 1 through 46 with no gaps or repeats, so a new code should take
 * 47 to stay distinct.
 */
package com.jalbero.mobileplatform.util;

/**
 * activity之间的请求码统一的工具类
 */

public class RequestCodeUtil {
	/**
	 * Codes 1 to 7 cover general inputs such as use counts, start and end times, and the open and
	 * recycle passwords.
	 */
	public static final int INPUT_USE_TIMES = 1;// 使用次数
	public static final int INPUT_USE_START_TIME = 2;// 使用开始时间
	public static final int INPUT_USE_END_TIME = 3;// 使用结束时间
	public static final int INPUT_OPEN_PASSWORD = 4;// 打开密码
	public static final int INPUT_RECYCLE_PASSWORD = 5;// 回收密码
	public static final int INPUT_DATE = 6;// 日期
	public static final int INPUT_TIME = 7;// 时长
	/**
	 * Codes 8 to 16 are the filters and form fields of the approval list: date range, type,
	 * result, applicant, condition, reason, process and time type.
	 */
	public static final int INPUT_FILTER_DATE_START = 8;// 密审时间筛选开始日期
	public static final int INPUT_FILTER_DATE_END = 9;// 密审时间筛选结束日期
	public static final int INPUT_FILTER_APPROVAL_TYPE = 10;// 审批类型
	public static final int INPUT_FILTER_APPROVAL_RESULT = 11;// 审批结果
	public static final int INPUT_FILTER_APPLY_USER_NAME = 12;// 申请人
	public static final int INPUT_FILTER_CONDITION = 13;// 申请条件
	public static final int INPUT_HINT_CONTENT = 14;//申请理由
	public static final int APPROVAL_PROCESS = 15;//审批流程
	public static final int INPUT_FILTER_NOTEMQUERY = 16;//筛选框审批时间类型
	/**
	 * Codes 17 to 23 belong to print approval.
	 */
	public static final int PRINT_APPROVE_FILE = 17;//打印审批文件
	public static final int PRINT_APPROVE_PROCEDURE = 18;//打印审批流程
	public static final int PRINT_APPROVE_PRINTER = 19;//打印审批打印机
	public static final int PRINT_APPROVE_TIMES = 20;//打印审批次数
	public static final int PRINT_APPROVE_PAGES = 21;//打印审批页数
	public static final int PRINT_APPROVE_BEGIN_TIME = 22;//打印审批开始时间
	public static final int PRINT_APPROVE_END_TIME = 23;//打印审批结束时间
	/**
	 * Codes 24 and 25 share one remark but are the begin and end times of cancel-watermark
	 * approval.
	 */
	public static final int CANCELWATERMARK_APPROVE_BEGIN_TIME = 24;//取消水印
	public static final int CANCELWATERMARK_APPROVE_END_TIME = 25;//取消水印
	/**
	 * Codes 26 to 29 serve the watermark file-type list and outbound mail or file approval.
	 */
	public static final int FILETYPE_LIST = 26;//取消水印的文件类型
	public static final int SENDEMAIL_LIST = 27;//外发邮件审批的文件类型
	public static final int OUTFILE_OPENTIMES = 28;//外发邮收件外发次数
	public static final int COMPANY_LIST = 29;//外发邮收件公司或个人
	/**
	 * Codes 30 to 36 cover screen monitoring and screen-capture approval.
	 */
	public static final int SCREEN_BEGINTIME = 30;//屏幕监控开始时间
	public static final int SCREEN_ENDTIME = 31;//屏幕监控结束时间
	public static final int CLOUD_SCREEN = 32;//屏幕截屏云审核
	public static final int SCREEN_CAPTURE_PROCEDURE = 33;//截屏审批流程
	public static final int SCREEN_CAPTURE_DATA = 34;//截屏时段
	public static final int SCREEN_CAPTURE_BEGINTIME = 35;//开始时间
	public static final int SCREEN_CAPTURE_ENDTIME = 36;// 结束时间
	/**
	 * Codes 37 to 42 are separate approval inputs. INPUT_USB_USE_AUTHOR has no remark of its own.
	 */
	public static final int DECRYPT_DOWNLOAD_FILE = 37;//解密下载
	public static final int INPUT_OUTFILE_OPEN_MODE = 38;//外发文件可编辑
	public static final int WATERMAKER_APPROVE_LIMIT = 39;//可添加次数，水印审批
	public static final int DEVICE_TYPE_USB = 40;//使用方式
	public static final int BEHAVIOR_APPROVE_END_TIME = 41;//行为审批结束时间
	public static final int INPUT_USB_USE_AUTHOR = 42;


	/**
	 * Codes 43 to 46 are the sensitive-file outbound approval fields, continuing from 42 without a
	 * gap.
	 */
	public static final int SENSITIVEFILEOUTSEND_APPROVE_BEGIN_TIME = 43; // 敏感文件外发审批开始时间
	public static final int SENSITIVEFILEOUTSEND_APPROVE_END_TIME = 44; // 敏感文件外发审批结束时间
	public static final int SENSITIVEFILEOUTSEND_APPROVE_SENDFILE = 45; // 敏感文件外发审批外发文件
	public static final int SENSITIVEFILEOUTSEND_APPROVE_SEND_TIMES = 46; // 敏感文件外发审批审批次数
}
