/*
 * Defines distinct int message codes 1 to 10 for exchanges with the main page, mostly in
 * commit/query pairs for login, password change and rule checking.
 */
package com.jalbero.mobileplatform.util;

/**
 * 消息
 */
public class MessageWhatUtil {

	/** 传给主页面的消息：请求规则验证(中小学) */
	public static final int ADMISSION_QUERY = 1;
	public static final int LOGIN_COMMIT = 2;
	/** 传给主页面的消息：登录 */
	public static final int LOGIN_QUERY = 3;
	/**
	 * The password change codes are 4, 5 and 10; IS_START_AND_CHANGE_PASSWORD_COMMIT is not next
	 * to the other two.
	 */
	public static final int CHANGE_PASSWORD_COMMIT = 4;
	public static final int CHANGE_PASSWORD_QUERY = 5;
	/** 传给主页面的消息：请求登录(中小学) */
	public static final int IS_START_AND_LOGIN_COMMIT = 6;
	/** 传给主页面的消息：请求规则验证 */
	public static final int IS_START_AND_ADMISSION_COMMIT = 7;
	/**主页面页面发送回应结果消息： 请求规则验证 -查询发送 **/
	public static final int IS_START_AND_ADMISSION_QUERY = 8;
	/**主页面页面发送回应结果消息：中小学规则验证 -查询发送 **/
	public static final int ADMISSION_COMMIT= 9;
	
	public static final int IS_START_AND_CHANGE_PASSWORD_COMMIT = 10;
	
}
