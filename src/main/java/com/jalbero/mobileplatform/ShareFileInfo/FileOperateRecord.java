/*
 * Records file-open events as rows of the local FileOperateRecord table with Status 0, uploads
 * pending rows in batches and sets Status to 1 on the rows it uploads. InsertFileOperateRecord
 * checks the stored server version, inserts one row built from PlatformApp's current file fields
 * and, in approval mode, starts an upload. PutFileOperateeLog reloads pending rows into the shared
 * PlatformApp.mFileOperateRecordLists, builds a JSON batch from them, then sends it. An HTTP
 * request marks rows from a result listener, while the TCP call returns a result that is checked
 * at once. IsCheckSum compares two JSON arrays entry by entry on five keys.
 */
package com.jalbero.mobileplatform.ShareFileInfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.jalbero.mobileplatform.BusinessUtil;
import com.jalbero.mobileplatform.PlatformApp;
import com.jalbero.mobileplatform.aloneApproval.common.IConstant;
import com.jalbero.mobileplatform.aloneApproval.others.HttpRequestI;
import com.jalbero.mobileplatform.platformConfig;
import com.jalbero.mobileplatform.util.CustomUtil;
import com.jalbero.mobileplatform.util.SPUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史打开文件记录
 *
 */
public class FileOperateRecord {

	private static boolean bIsSuc=false;
	
	/*
	*文件打开，插入文件打开记录，并上传当前最新一批
	 */
	public static void InsertFileOperateRecord(String strFilePath,Context mContext) {

		// When CustomUtil.isVersionMeet reports false for the stored version against
		// SUPVersion_230601, nothing is recorded or uploaded.
		boolean isVersionMeet = CustomUtil.isVersionMeet(SPUtils.getSZVersion(mContext), IConstant.SUPVersion_230601, null);
		if(!isVersionMeet){
			return;
		}

		if (platformConfig.initialize != null) {
			platformConfig.initialize.getLogger("BusinessUtil")
					.info("FileopenRecordHttp FileOperateRecord v_strFilePath" + strFilePath);
		}

		// Must come before FileOperateAdd, which reads PlatformApp.userId into the new row.
		PlatformApp.userId=SPUtils.getUserId(mContext);

		// A null path records nothing. Outside approval mode the new row stays at Status 0 until a
		// later PutFileOperateeLog call picks it up.
		if (null != strFilePath) {
			if(FileOperateAdd(strFilePath)){
				if(PlatformApp.isAloneApproval){
					PutFileOperateeLog(mContext, null);
				}
			}
		}
	}
	
	public static boolean FileOperateAdd(String strFilePath){
		// Only the file name goes into the row and the folder part is dropped; File merely parses
		// the path, so the file need not exist.
		File f = new File(strFilePath);
		
		ContentValues values = new ContentValues();
		values.put("UserId",PlatformApp.userId);
		values.put("ComputerId",PlatformApp.miComputerId);
		values.put("TimeStr", CustomUtil.getLocalTime());
		values.put("FileName", f.getName());
		values.put("LoginAccount",platformConfig.username);
		values.put("OpenType",PlatformApp.miOpenType);
		values.put("FileType",PlatformApp.miFileType);
		values.put("SuffixType",PlatformApp.miSuffixType);
		// Status 0 marks a row as pending: FileOperateSelect reads only Status=0 rows and
		// FileOperateUpdata sets 1.
		values.put("Status",0);

		// SQLiteDatabase.insert returns -1 on failure instead of throwing, hence the check below.
		long rowid = PlatformApp.sqlDb.insert("FileOperateRecord", null, values);
		
		if(-1==rowid){
			if (platformConfig.initialize != null ) {
				platformConfig.initialize.getLogger("BusinessUtil").info("FileopenRecordHttp insert fail");
			}
			 return false;
		}
		else{
			return true;
		}
	}
	
	public static long FileOperateUpdata(int id) {
		
		ContentValues values = new ContentValues();
		values.put("Status", 1);
		
		// Returns the number of rows changed, 0 when no row has that id.
		return PlatformApp.sqlDb.update("FileOperateRecord",values, "id='"+id+"'", null);
	}

	public static long FileOperateDelete(String id) {
		long lRet = PlatformApp.sqlDb.delete("FileOperateRecord", "id=?", new String[] { String.valueOf(id) });
		return lRet;
	}

	/**
	 * No ORDER BY is given, so the order of the pending rows, and thus which rows fill a capped
	 * batch, is whatever order SQLite returns.
	 */
	public static void FileOperateSelect() {
		Cursor cursor = PlatformApp.sqlDb.query("FileOperateRecord",
						new String[] { "id", "UserId", "ComputerId", "TimeStr",
								"FileName", "OpenType", "FileType", "LoginAccount","SuffixType" },
								"Status=0", null, null, null, null);

		if (platformConfig.initialize != null ) {
			platformConfig.initialize.getLogger("BusinessUtil").info("FileopenRecordHttp FileOperateSelect");
		}

		ConvertToShareMonitorLog(cursor);
		cursor.close();
	}
	
	private static void ConvertToShareMonitorLog(Cursor cursor) {
		try {

			// Cleared first so the shared list holds only this query's rows. If a read throws
			// partway, the rows read before it stay in the list.
			PlatformApp.mFileOperateRecordLists.clear();
			if (cursor.moveToFirst()) {
				int iCount = cursor.getCount();
				for (int i = 0; i < iCount; i++) {

					FileOperateRecordNode mNode = new FileOperateRecordNode();

					mNode.Id = cursor.getInt(cursor.getColumnIndex("id"));
					mNode.UserId = cursor.getInt(cursor.getColumnIndex("UserId"));
					mNode.ComputerId = cursor.getInt(cursor.getColumnIndex("ComputerId"));
					mNode.TimeStr = cursor.getString(cursor.getColumnIndex("TimeStr"));
					mNode.FileName= cursor.getString(cursor.getColumnIndex("FileName"));
					mNode.LoginAccount = cursor.getString(cursor.getColumnIndex("LoginAccount"));
					mNode.OpenType = cursor.getInt(cursor.getColumnIndex("OpenType"));
					mNode.FileType=cursor.getInt(cursor.getColumnIndex("FileType"));
					mNode.SuffixType=cursor.getInt(cursor.getColumnIndex("SuffixType"));
					PlatformApp.mFileOperateRecordLists.add(mNode);
					cursor.moveToNext();
				}
			}
		} 
		catch (Exception e) {
			String strRet=e.toString();
			if (platformConfig.initialize != null ) {
				platformConfig.initialize.getLogger("BusinessUtil")
						.info("FileopenRecordHttp FileOperateSelect" + strRet);
			}
		}
	}
	
	public static void PutFileOperateeLog(Context mContext,PlatformApp	 mPlatformApp) {
		if (platformConfig.initialize != null ) {
			platformConfig.initialize.getLogger("MainActivity")
					.info("PutFileOperateeLog "+PlatformApp.isAloneApproval);
		}
		JSONArray dataArray = new JSONArray();
		final ArrayList<FileOperateRecordNode> sentNodes = new ArrayList<FileOperateRecordNode>();
		FileOperateRecord.FileOperateSelect();
		if (null != PlatformApp.mFileOperateRecordLists) {
			int recordCount = PlatformApp.mFileOperateRecordLists.size();
			// Caps the batch: in approval mode i<=30 allows indices 0 to 30, up to 31 entries,
			// otherwise up to 5. With 40 pending rows, 31 or 5 are sent and the rest wait for a
			// later call.
			for (int i = 0; i < recordCount&&(PlatformApp.isAloneApproval?i<=30:i<5); i++) {
				FileOperateRecordNode node = PlatformApp.mFileOperateRecordLists.get(i);
				JSONObject jsObjP = new JSONObject();
				try {
					jsObjP.put("deviceToken",platformConfig.uniqueId);
					jsObjP.put("loginAccount",node.LoginAccount);
					jsObjP.put("fileName",node.FileName);
					jsObjP.put("openTime",node.TimeStr);
					// FileType 1 maps to "auditFile" and any other value to "importFile"; OpenType
					// equal to FILE_OPEN_TYPE_TBS maps to "tbs", anything else to "poi".
					jsObjP.put("fileType",node.FileType==1?"auditFile":"importFile");
					jsObjP.put("openType",node.OpenType==platformConfig.FILE_OPEN_TYPE_TBS?"tbs":"poi");
					jsObjP.put("platformType","Android");
					// String plus char concatenates, so brand "X" and model "Y" give "X-Y".
					jsObjP.put("mobileType", Build.BRAND+'-'+Build.MODEL);
					jsObjP.put("suffixType",node.SuffixType);
					jsObjP.put("termId",node.ComputerId);
					jsObjP.put("userId",node.UserId);
					dataArray.put(jsObjP);
					// A node is captured only after its JSON is built. A node whose put throws is
					// neither sent nor marked by the HTTP listener.
					sentNodes.add(node);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		if(PlatformApp.isAloneApproval){
			BusinessUtil mBusinessUtil = BusinessUtil.getInstance(mContext);

			// The listener is set before the request, and its requestType check ignores results
			// for other request types. Rows stay at Status 0 until a successful HTTP_FileRecord
			// result arrives.
			mBusinessUtil.setOnHttpRequestListener(new HttpRequestI.RequestTypeResult() {
				@Override
				public void onHttpRequestResult(String requestType, boolean isSuc, String result) {
					if(requestType.equals(IConstant.HTTP_FileRecord)){
						if(isSuc){
							// On success, marks the same first 31 entries that were sent. The
							// entries are captured when the batch is built.
							for (int i = 0; i < sentNodes.size(); i++) {
								FileOperateRecordNode node = sentNodes.get(i);
								long lRet = FileOperateUpdata(node.Id);
								if (platformConfig.initialize != null) {
									platformConfig.initialize.getLogger("MainActivity")
											.info("FileopenRecordHttp lRet" + ":" + lRet + " " + node.OpenType);
								}
							}
						}
					}
				}
			});

			mBusinessUtil.FileopenRecordHttp(dataArray);
		}else{

			int iRet = BusinessUtil.FileopenRecordTcp(mPlatformApp,dataArray);
			if (platformConfig.initialize != null ) {
				platformConfig.initialize.getLogger("MainActivity").info("FileopenRecordTcp" + ":" + iRet);
			}
			// A return of 1 counts as success; any other value leaves every row pending.
			if (1 == iRet) {

				//上传成功后将对应的本地DB记录标记为已上传
				for (int i = 0; i < PlatformApp.mFileOperateRecordLists.size()&&i < 5; i++) {
					FileOperateRecordNode node = PlatformApp.mFileOperateRecordLists.get(i);
					FileOperateUpdata(node.Id);
				}
			}
		}
	}
	
	//判断jsonarray是否相等
	public static boolean IsCheckSum(JSONArray firstData,JSONArray secondData)
	{
		boolean bIsSame=true;
		
		// A null on either side counts as unequal. Two empty arrays pass both checks and return
		// true.
		if(null==firstData||secondData==null)
			return false;
		
		if(firstData.length()!=secondData.length()){
			return false;
		}
		try {
			for(int i=0;i<firstData.length();i++){
				Boolean bEqualCurNode =false;
				JSONObject curFirstJSONObject=firstData.getJSONObject(i);
				JSONObject curSecondJSONObject=secondData.getJSONObject(i);
				// Compares position i with position i on totalTimes, leftTimes, offlineTimes,
				// suffix and deadline only, so the same objects in a different order are unequal.
				// A missing key throws JSONException, which returns false.
				if(curFirstJSONObject.getInt("totalTimes")==curSecondJSONObject.getInt("totalTimes")
				  &&curFirstJSONObject.getInt("leftTimes")==curSecondJSONObject.getInt("leftTimes")
				  &&curFirstJSONObject.getInt("offlineTimes")==curSecondJSONObject.getInt("offlineTimes")&&
					curFirstJSONObject.getString("suffix").equals(curSecondJSONObject.getString("suffix"))
				&&curFirstJSONObject.getString("deadline").equals(curSecondJSONObject.getString("deadline"))){
					bIsSame=true;
				}
				else{
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

			if (platformConfig.initialize != null ) {
				platformConfig.initialize.getLogger("MainActivity")
						.info("FileopenRecordHttp IsCheckSum" + ":" + e.toString());
			}
			return false;
		}
		return bIsSame;
	}

}
