/*
 * Holds one FileOperateRecord table row as FileOperateRecord reads it, with package-private fields
 * that the constructor sets to zeros and empty strings.
 */
package com.jalbero.mobileplatform.ShareFileInfo;

/**
 * 打开文件记录结点
 * 
 */

public class FileOperateRecordNode {
	
	int   Id;						//id
	int   UserId;                   //人员Id
	int   ComputerId;               //终端Id
	String TimeStr;                 //文件打开时间
	String FileName;                //文件名称
	String LoginAccount; 			//登录账号名
	int   OpenType;                 //文件打开形式
	int   FileType;                 //1:审批文件；其他：导入文件
	int   SuffixType;               //后缀类型
	/**
	 * Not read from the cursor, so it stays 0, matching the Status=0 filter the rows are selected
	 * by.
	 */
	int   Status;
	public FileOperateRecordNode(){
		Id=0;
		UserId=0;
		ComputerId=0;
		TimeStr="";
		FileName="";
		LoginAccount = "";
		OpenType=0;
		FileType=0;
		SuffixType=0;
		Status=0;
	}
}
