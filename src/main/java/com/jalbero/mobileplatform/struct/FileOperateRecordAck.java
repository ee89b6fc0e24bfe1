/*
 * Parses a reply made of a 14-byte header and then a number of 276-byte records. The header holds
 * a version at bytes 2-5, a result at 6-9 and a record count at 10-13. Each record holds four
 * 4-byte numbers, a 20-byte GBK deadline and a 240-byte GBK license string. The constructor walks
 * the records with the shared cursor iPos, and each private setter advances it by its own field
 * width, so the setter order in the loop must match the byte layout. Across records the three
 * counters keep their maximum, suffixType merges as its setter describes, and the two strings keep
 * the last record's value.
 */
package com.jalbero.mobileplatform.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

public class FileOperateRecordAck
{
	private byte[] classByteArray;
	private int iPos;
	private long version;// 版本号
	private long result;// 应答结果 0：正常
	private long count;// 当前数据包信息包个数
	private long totalTimes;//密钥总量
	private long leftTimes;//密钥剩余数量
	private long offineTimes;//密钥离线转换为普通文件的数量
	private long suffixType;//文件后缀类型（0:普通文件 1：private 2：viewer 3:private + viewer）
	private String strDeadline;//文件的有效期
	private String strLicenseKey;//租户license加密串


	public FileOperateRecordAck(byte[] byAck) {
		iPos = 0;
		classByteArray = byAck;
		setversion();
		setresult();
		setcount();
		int count = (int) getcount();
		// The header ends with the count at bytes 10-13, so the first record starts at byte 14.
		iPos += 14;
		// Stops once fewer than 16 bytes remain: with count 3 and a 306-byte array, the records at
		// 14 and 290 are read, the second with zero-filled string buffers, and the third is
		// skipped.
		for (int i = 0; i < count && iPos + 16 <= classByteArray.length; i++) {
			settotalTimes();
			setleftTimes();
			setoffineTimes();
			setsuffixType();
			setDeadline();
			setLicenseKey();
		}
	}

	public long getversion()
	{
		return version;
	}

	private void setversion()
	{
		byte[] version1 = new byte[4];
		for (int i = 0; i < 4; i++)
			version1[i] = classByteArray[i + 2];
		version = TypeUtil.dwordBytesToLong(version1);
	}

	public long getresult()
	{
		return result;
	}

	private void setresult()
	{
		// Four bytes here, unlike the two-byte result that BeatAck and CommonResp read from the
		// same offset.
		byte[] result1 = new byte[4];
		for (int i = 0; i < 4; i++)
			result1[i] = classByteArray[i + 6];
		result = TypeUtil.dwordBytesToLong(result1);
	}
	public long getcount()
	{
		return count;
	}

	private void setcount()
	{
		byte[] count1 = new byte[4];
		for (int i = 0; i < 4; i++)
			count1[i] = classByteArray[i + 10];
		count = TypeUtil.dwordBytesToLong(count1);
	}
	public long gettotalTimes()
	{
		return totalTimes;
	}

	// 多条记录时保留最大值
	private void settotalTimes()
	{
		byte[] totalTimes1 = new byte[4];
		for (int i = 0; i < 4; i++)
			totalTimes1[i] = classByteArray[iPos + i];
		iPos += 4;
		long totalTimesTmp = TypeUtil.dwordBytesToLong(totalTimes1);
		if (totalTimesTmp > totalTimes) {
			totalTimes = totalTimesTmp;
		}

	}
	public long getleftTimes()
	{
		return leftTimes;
	}

	private void setleftTimes()
	{
		byte[] leftTimes1 = new byte[4];
		for (int i = 0; i < 4; i++)
			leftTimes1[i] = classByteArray[iPos + i];
		iPos += 4;
		long leftTimesTmp = TypeUtil.dwordBytesToLong(leftTimes1);
		if (leftTimesTmp > leftTimes) {
			leftTimes = leftTimesTmp;
		}
	}

	public long getoffineTimes()
	{
		return offineTimes;
	}

	private void setoffineTimes()
	{
		byte[] offineTimes1 = new byte[4];
		for (int i = 0; i < 4; i++)
			offineTimes1[i] = classByteArray[iPos + i];
		iPos += 4;
		long offineTimesTmp = TypeUtil.dwordBytesToLong(offineTimes1);
		if (offineTimesTmp > offineTimes) {
			offineTimes = offineTimesTmp;
		}
	}
	public long getsuffixType()
	{
		return suffixType;
	}

	private void setsuffixType()
	{
		byte[] suffixType1 = new byte[4];
		for (int i = 0; i < 4; i++)
			suffixType1[i] = classByteArray[iPos + i];
		iPos += 4 ;
		long stypetmp = TypeUtil.dwordBytesToLong(suffixType1);
		// 3 is kept once seen; 1 then 2, or 2 then 1, becomes 3; otherwise the newer value
		// replaces the older, so 1 then 0 gives 0.
		if(stypetmp == 3 )
	    {
		   suffixType = stypetmp;
		}
		else if(suffixType != 3)
		{
			if(suffixType == 1 && stypetmp == 2)//不同的downlevel的值不一样，则取两者的并集
			{
				suffixType = 3;
			}
			else if(suffixType == 2 && stypetmp == 1)
			{
				suffixType = 3;
			}
			else
			{
				suffixType = stypetmp;
			}
		}
	}

	public String getLicenseKey()
	{
		return strLicenseKey;
	}

	private void setLicenseKey() {
		byte[] uClientLicenseKey = new byte[240];
		for (int i = 0; i < 240; i++) {
			if ((iPos + i) < classByteArray.length)
				uClientLicenseKey[i] = classByteArray[iPos + i];
			else
				break;
		}
		// Advances the full 240 bytes even when the array ended early, so the loop test in the
		// constructor then stops.
		iPos += 240;
		strLicenseKey = TypeUtil.byteArraytoString(uClientLicenseKey, "GBK");
	}

	public String getDeadline()
	{
		return strDeadline;
	}

	private void setDeadline() {
		byte[] uDeadline = new byte[20];
		// Bytes past the array end stay zero in the buffer.
		for (int i = 0; i < 20; i++) {
			if ((iPos + i) < classByteArray.length)
				uDeadline[i] = classByteArray[iPos + i];
			else
				break;
		}
		iPos += 20;
		strDeadline = TypeUtil.byteArraytoString(uDeadline, "GBK");
	}

}
