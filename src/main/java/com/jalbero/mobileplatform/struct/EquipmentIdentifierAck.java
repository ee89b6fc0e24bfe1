/*
 * Decodes a reply byte array during construction: version from bytes 2-5 and result from bytes 6-7
 * first, then GBK text fields for two version strings, a user name and a password. The text fields
 * are read only when the business code is 0x81, the version is at least 3 and the array is long
 * enough for each field. The constructor's call order matters because those later steps test
 * dwVersion, which setVersion fills.
 */
package com.jalbero.mobileplatform.struct;

import android.util.Log;

import com.jalbero.mobileplatform.util.TypeUtil;

public class EquipmentIdentifierAck {
	private byte[] classByteArray;
	private long dwVersion;
	private int wResult;
	private int businessCode;
	private String szversion;
	private String szrLdServerVersion;
	private String m_strUserName;
	private String m_strPassword;

	/**
	 * byAck is kept by reference, and nBusiType decides whether the text fields are parsed at all.
	 */
	public EquipmentIdentifierAck(byte[] byAck, int nBusiType) {
		classByteArray = byAck;
		businessCode = nBusiType;
		setVersion();
		setResult();
		setSZversion();
		setUserName();
		setPassword();
	}

	/**
	 * Re-parses only version and result; businessCode and the text fields keep the values from the
	 * construction-time array.
	 */
	public void setEquipmentIdentifierAckByteArray(byte[] byAck) {
		classByteArray = byAck;
		setVersion();
		setResult();
	}

	public long getVersion() {
		return dwVersion;
	}

	private void setVersion() {
		byte[] version = new byte[4];
		for (int i = 0; i < 4; i++)
			version[i] = classByteArray[i + 2];
		dwVersion = TypeUtil.dwordBytesToLong(version);
	}

	public int getResult() {
		return wResult;
	}

	private void setResult() {
		byte[] result = new byte[2];
		for (int i = 0; i < 2; i++)
			result[i] = classByteArray[i + 6];
		wResult = TypeUtil.byteArrayToShort(result);
	}

	private void setSZversion() {
		Log.d("---Equipment",
				"businessCode:" + businessCode + ", dwVersion:" + dwVersion
						+ ", classByteArray.length:" + classByteArray.length);
		// Needs more than 10 bytes; the 20-byte version text starts at offset 8, and the loop
		// stops at the array end, so unread bytes stay zero.
		if (businessCode == 0x81 && dwVersion >= 3
				&& classByteArray.length > 10) {
			byte[] szrv = new byte[20];
			for (int i = 0; i < 20 && (i + 8) < classByteArray.length; i++)
				szrv[i] = classByteArray[i + 8];
			szversion = TypeUtil.byteArraytoString(szrv, "GBK");
			Log.d("---Equipment", "szversion:" + szversion);
			// The second text starts at offset 28, and Math.min keeps the copy inside the array: a
			// 40-byte array copies 40 - 28 = 12 bytes.
			if (classByteArray.length > 30) {
				byte[] szrv2 = new byte[20];
				System.arraycopy(classByteArray, 28, szrv2, 0, Math.min(20, classByteArray.length - 28));
				szrLdServerVersion = TypeUtil.byteArraytoString(szrv2, "GBK");
				Log.d("---Equipment", "szrLdServerVersion:" + szrLdServerVersion);
			}
		}
	}

	private void setUserName() {
		// The 20-byte user name starts at offset 48 but is read only when the array has more than
		// 60 bytes; otherwise the field becomes an empty string, not null.
		if (businessCode == 0x81 && dwVersion >= 3
				&& classByteArray.length > 60) {
			byte[] szrv = new byte[20];
			for (int i = 0; i < 20; i++) {
				if ((i + 48) < classByteArray.length)
					szrv[i] = classByteArray[i + 48];
				else
					break;
			}
			m_strUserName = TypeUtil.byteArraytoString(szrv, "GBK");
		} else {
			m_strUserName = "";
		}
	}

	private void setPassword() {
		// The 36-byte password starts at offset 68 and is read only when the array has more than
		// 87 bytes; the break leaves the buffer's tail zero if the array ends first.
		if (businessCode == 0x81 && dwVersion >= 3
				&& classByteArray.length > 87) {
			byte[] szrv = new byte[36];
			for (int i = 0; i < 36; i++) {
				if ((i + 68) < classByteArray.length)
					szrv[i] = classByteArray[i + 68];
				else
					break;
			}
			m_strPassword = TypeUtil.byteArraytoString(szrv, "GBK");
		} else {
			m_strPassword = "";
		}
	}

	/**
	 * Null when the 0x81/version check or the length check failed, unlike the user name and
	 * password, which fall back to an empty string.
	 */
	public String getSZversion() {
		return szversion;
	}

	public String getSzrLdServerVersion() {
		return szrLdServerVersion;
	}

	public String getUserName() {
		return m_strUserName;
	}

	public String getPassword() {
		return m_strPassword;
	}
}
