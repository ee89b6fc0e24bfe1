/*
 * Turns a JSONArray of file-open records into a byte array with a 12-byte header and one 299-byte
 * record per written entry. The header holds version 1, the record size 299 and the record count.
 * For each JSON object, getBytes builds a temporary instance whose setters encode six 4-byte
 * numbers, a 255-byte GBK file name and a 20-byte GBK open time. It then copies those arrays in at
 * advancing offsets. The buffer size lives in a static field, so it is computed before the loop's
 * temporary instances reset it.
 */
package com.jalbero.mobileplatform.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileOperateRecordReq
{
	private byte[] version = new byte[4];// 版本号
	private byte[] wItemSize= new byte[4];// 每次打开信息包长度
	private byte[] wItemCount= new byte[4];// 当前数据包信息包个数
	private byte[] userid= new byte[4];
	private byte[] computerid= new byte[4];
	private byte[] opentype= new byte[4];// 打开文件方式 tbs（2），	私有（1）
	private byte[] filetype= new byte[4];//文件类型
	private byte[] devicetype= new byte[4];// 客户端类型
	private byte[] filename= new byte[255];// 解密文件名
	private byte[] opentime= new byte[20];// 打开时间
	private byte[] fileExt = new byte[4];

	/**
	 * Static, so all instances share it, and every constructor call, including the temporary ones
	 * made inside getBytes, resets it to 12.
	 */
	private static int classByteArrayLength = 12;

	public FileOperateRecordReq()
	{
		classByteArrayLength = 12;
	}

	public void setuserid(long myuserid)
	{
		userid = TypeUtil.longToDwordBytes(myuserid);
	}

	public void setcomputerid(long mycomputerid)
	{
		computerid = TypeUtil.longToDwordBytes(mycomputerid);
	}

	public void setopentype(long myopentype)
	{
		opentype =TypeUtil.longToDwordBytes(myopentype);
	}

	public void setfiletype(long myfiletype)
	{
		filetype =TypeUtil.longToDwordBytes(myfiletype);
	}

	public void setdevicetype(long mydevicetype)
	{
		devicetype=TypeUtil.longToDwordBytes(mydevicetype);
	}

	public void setfileExt(long mysuffixType){
		fileExt = TypeUtil.longToDwordBytes(mysuffixType);
	}

	public void setfilename(String myfilename)
	{
		byte[] filenameBytes = new byte[0];
		int length;
		try {
			filenameBytes = myfilename.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		length = filenameBytes.length;
		if(length > this.filename.length){
			length = this.filename.length;
		}
		// Copies at most 255 GBK bytes, so a longer name is cut; in a fresh instance the rest
		// stays zero.
		for (int i = 0; i < length; i++)
			this.filename[i] = filenameBytes[i];
	}

	public void setopentime(String myopentime)
	{
		byte[] opentimeBytes = new byte[0];
		int length;
		try {
			opentimeBytes = myopentime.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		length = opentimeBytes.length;
		if(length > this.opentime.length){
			length = this.opentime.length;
		}
		for (int i = 0; i < length; i++)
			this.opentime[i] = opentimeBytes[i];
	}

	public byte[] getBytes(JSONArray Fileoperationrecord) {

		// With 3 records the buffer is 12 + 3 * 299 = 909 bytes; with an empty array the result is
		// just the 12-byte header with count 0.
		classByteArrayLength += (Fileoperationrecord.length())*(4*6+255+20);
		ByteBuffer bf = ByteBuffer.allocate(classByteArrayLength);
		version = TypeUtil.longToDwordBytes(1);
		wItemSize = TypeUtil.longToDwordBytes(299);//单条记录长度  4*6+255+20
		wItemCount = TypeUtil.longToDwordBytes(Fileoperationrecord.length());//记录条数

		bf.put(version);
		bf.position(4);
        bf.put(wItemSize);
        bf.position(8);
		bf.put(wItemCount);

		int iPos = 12;
		int iCount = 0;
		for (int j = 0; j < Fileoperationrecord.length(); j++) {
			JSONObject ijsonObject;
			try {

				ijsonObject = Fileoperationrecord.getJSONObject(j);
				// A missing or mistyped key throws before anything is written, so the record is
				// skipped, iPos stays put and the next record takes its slot, and the unused tail
				// stays zero.
				int userId = ijsonObject.getInt("userId");
				int termId = ijsonObject.getInt("termId");
				// Text becomes numbers: openType "tbs" gives 2 and anything else 1, fileType
				// "auditFile" gives 1 else 0, and platformType "Android" gives 1 else 0.
				int openType = "tbs".equals(ijsonObject.getString("openType"))?2:1;
				int fileType = "auditFile".equals(ijsonObject.getString("fileType"))?1:0;
				int deviceType = "Android".equals(ijsonObject.getString("platformType"))?1:0;
				int suffixType = ijsonObject.getInt("suffixType");
				String fileName = ijsonObject.getString("fileName");
				String openTime = ijsonObject.getString("openTime");

				FileOperateRecordReq myFileoperationrecordReq = new FileOperateRecordReq();
				myFileoperationrecordReq.setuserid(userId);
			    myFileoperationrecordReq.setcomputerid(termId);
				myFileoperationrecordReq.setopentype(openType);
				myFileoperationrecordReq.setfiletype(fileType);
				myFileoperationrecordReq.setdevicetype(deviceType);
				myFileoperationrecordReq.setfileExt(suffixType);
				myFileoperationrecordReq.setfilename(fileName);
				myFileoperationrecordReq.setopentime(openTime);

				// iPos and position() move together, so each put lands at its field offset inside
				// the current 299-byte record.
				bf.put(myFileoperationrecordReq.userid);
				iPos += 4;
				bf.position(iPos);
				bf.put(myFileoperationrecordReq.computerid);
				iPos += 4;
				bf.position(iPos);
				bf.put(myFileoperationrecordReq.opentype);
				iPos += 4;
				bf.position(iPos);
				bf.put(myFileoperationrecordReq.filetype);
				iPos += 4;
				bf.position(iPos);
				bf.put(myFileoperationrecordReq.devicetype);
				iPos += 4;
				bf.position(iPos);
				bf.put(myFileoperationrecordReq.fileExt);
				iPos += 4;
				bf.position(iPos);
				bf.put(myFileoperationrecordReq.filename);
				iPos += 255;
				bf.position(iPos);
				bf.put(myFileoperationrecordReq.opentime);
				iCount++;

				// After the last record flip only sets the limit; array() still returns the whole
				// backing array, and the count below is written at absolute offset 8.
				if((Fileoperationrecord.length()-1) == j)
				{
					bf.flip();
				}
				else
				{
					iPos+=20;
					bf.position(iPos);
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		// The header counts only the records written, so a skipped record leaves no zero record.
		bf.position(8);
		bf.put(TypeUtil.longToDwordBytes(iCount));
		return bf.array();

	}

}
