/*
 * Holder of three strings whose meaning depends on the caller, for example an id, a parent id and
 * a name; they are set once in the constructor and only read afterwards.
 */
package com.jalbero.mobileplatform.aloneApproval.common;

/**
 * 三个字符串字段的通用数据项，如 部门id/父部门id/部门名称、用户id/firstName/lastName、流程id/key/名称
 */
public class CommonBean {

	private String str1;
	private String str2;
	private String str3;

	public CommonBean(String str1, String str2, String str3) {
		this.str1 = str1;
		this.str2 = str2;
		this.str3 = str3;
	}

	public String getStr1() {
		return str1;
	}

	public String getStr2() {
		return str2;
	}

	public String getStr3() {
		return str3;
	}
}
