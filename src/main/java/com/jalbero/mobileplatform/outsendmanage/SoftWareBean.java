/*
 * Serializable record of one software entry: an id, a uuid, three int flags, and the descriptor,
 * name, signature, MD5 and company id strings. It also carries a mutable choice flag that
 * SoftWareAdapter toggles and mirrors in its selection map. The constructor stores values
 * unchanged, and normalisation happens on read. The string getters return "" for null, empty or
 * the literal text "null", so the adapter can call trim on them without null checks. getSoftMD5
 * maps only null and empty.
 */
package com.jalbero.mobileplatform.outsendmanage;

import java.io.Serializable;

public class SoftWareBean implements Serializable {
	/**
	 * Kept in step with the adapter's mHashMap by setChoice; it is the only field with a setter.
	 */
	private boolean choice;
	private String m_strId;
	private String m_strUuid;
	private int m_isSzSoftName;
	private int m_isSzSoftSig;
	private int m_isSzSoftMD5;
	// 软件说明
	private String m_strDescriptor;
	// 软件名称
	private String m_strSoftName;
	// 软件签名
	private String m_strSoftSig;
	// 软件MD5
	private String m_strSoftMD5;
	// 单位ID
	private String m_strCompanyId;

	public SoftWareBean(String id, String uuid, int isSzSoftName, int isSzSoftSig, int isSzSoftMD5, String descriptor,
			String name, String sig, String md5, String companyId) {
		m_strId = id;
		m_strUuid = uuid;
		m_isSzSoftName = isSzSoftName;
		m_isSzSoftSig = isSzSoftSig;
		m_isSzSoftMD5 = isSzSoftMD5;

		m_strDescriptor = descriptor;
		m_strSoftName = name;
		m_strSoftSig = sig;
		m_strSoftMD5 = md5;
		m_strCompanyId = companyId;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}

	public boolean isChoice() {
		return choice;
	}

	public int getisSzSoftSig() {
		return m_isSzSoftSig;
	}

	public int getisSzSoftMD5() {
		return m_isSzSoftMD5;
	}

	public int getisSzSoftName() {
		return m_isSzSoftName;
	}

	/**
	 * Unlike the other getters, it passes the literal "null" through, so the adapter's last
	 * display fallback can show that text.
	 */
	public String getSoftMD5() {
		if (m_strSoftMD5 == null) {
			return "";
		}

		if (m_strSoftMD5.isEmpty()) {
			return "";
		}

		return m_strSoftMD5;
	}

	public String getSoftSig() {
		if (m_strSoftSig == null) {
			return "";
		}

		if (m_strSoftSig.isEmpty()) {
			return "";
		}

		if (m_strSoftSig.equals("null")) {
			return "";
		}

		return m_strSoftSig;
	}

	public String getSoftName() {
		if (m_strSoftName == null) {
			return "";
		}

		if (m_strSoftName.isEmpty()) {
			return "";
		}
		if (m_strSoftName.equals("null")) {
			return "";
		}

		return m_strSoftName;
	}

	public String getDescriptor() {
		if (m_strDescriptor == null) {
			return "";
		}

		if (m_strDescriptor.isEmpty()) {
			return "";
		}
		if (m_strDescriptor.equals("null")) {
			return "";
		}

		return m_strDescriptor;
	}

	/**
	 * This normalised value is the id passed to DelSoftWareHTTP when a row is deleted.
	 */
	public String getId() {
		if (m_strId == null) {
			return "";
		}

		if (m_strId.isEmpty()) {
			return "";
		}
		if (m_strId.equals("null")) {
			return "";
		}

		return m_strId;
	}

	public String getCompanyId() {
		if (m_strCompanyId == null) {
			return "";
		}

		if (m_strCompanyId.isEmpty()) {
			return "";
		}
		if (m_strCompanyId.equals("null")) {
			return "";
		}

		return m_strCompanyId;
	}

	/**
	 * Sent as the "Uuid" extra to SoftWareModifyActivity; it is "" when absent.
	 */
	public String getUuid() {
		if (m_strUuid == null) {
			return "";
		}

		if (m_strUuid.isEmpty()) {
			return "";
		}
		if (m_strUuid.equals("null")) {
			return "";
		}
		return m_strUuid;
	}

	@Override
	public String toString() {
		return "SoftWareBean{" +

				'}';
	}
}
