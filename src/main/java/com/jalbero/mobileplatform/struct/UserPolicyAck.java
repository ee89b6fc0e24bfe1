/*
 * Decodes a binary user policy reply, delivered as typed frames, into fields and lists that
 * getters and string builders then expose. Each frame starts with two skipped bytes and a header
 * of version, result code, type byte, frame total and offset, and the type byte picks the body
 * layout. setContentHttp walks many frames packed into one buffer through setContentH, while
 * setContent decodes one frame per buffer at the position the header offset gives. Both paths
 * share the duplicate tracking: per-type lists of frame numbers already read, and flags for the
 * once-only common and approval frames.
 */
package com.jalbero.mobileplatform.struct;

import android.util.Log;

import com.jalbero.mobileplatform.util.TypeUtil;
import com.jalbero.mobileplatform.PlatformUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance builds up state across every frame fed to it, and no method here clears the lists,
 * flags or read cursor, so each reply needs a fresh instance.
 */
public class UserPolicyAck
{
	/**
	 * Frame type codes compared with the header's type byte; they are instance fields, so they are
	 * reached through an object rather than the class.
	 */
	public final int			POLICY_TYPE_COMMON				= 1;
	public final int			POLICY_TYPE_USER_RIGHT			= 2;
	public final int			POLICY_TYPE_COMPANY_KEY			= 3;
	public final int			POLICY_TYPE_APP_GATE			= 4;
	public final int			POLICY_TYPE_APPROVAL_CONFIG		= 5;
	public final int			POLICY_TYPE_DENSE_CONFIG		= 6;
	public final int			E_POLICY_TYPE_APPLYFILE_TYPE	= 7;
	public final int			E_POLICY_TYPE_USER_RIGHTS_ID	= 8;
	public final int			E_POLICY_TYPE_USER_NOTRIGHT_ID	= 9;
	public final int			E_POLICY_TYPE_GROUP_NOTRIGHT_ID	= 10;
	public final int			POLICY_TYPE_FTP_CONFIG			= 11;
	
	/**
	 * Set once a common frame has been decoded or cut short, and once an approval frame has been
	 * decoded; later frames of those two types are skipped.
	 */
	private boolean				isRecvCommonFrame				= false;
	private boolean				isRecvApprovalConfig			= false;
	/**
	 * Frame numbers already decoded, one list per multi-frame type; a frame number seen again is
	 * skipped instead of being appended twice, and equal numbers of different types do not clash
	 * because each type has its own list.
	 */
	private List<Integer>		listFrameNoUserRight			= new ArrayList<Integer>();
	private List<Integer>		listFrameNoCompanyKey			= new ArrayList<Integer>();
	private List<Integer>		listFrameNoAppGate				= new ArrayList<Integer>();
	private List<Integer>		listFrameNoDense				= new ArrayList<Integer>();
	private List<Integer>		listFrameNoUserId				= new ArrayList<Integer>();
	private List<Integer>		listFrameNoUserNotRightsId		= new ArrayList<Integer>();
	private List<Integer>		listFrameNoGroupNotRightsId		= new ArrayList<Integer>();
	/**
	 * Result code of every frame setContentH reads, in arrival order, including skipped
	 * duplicates; setContent does not add to it.
	 */
	ArrayList<Integer>			mResultList						= new ArrayList<Integer>();
	long						mVersion;
	int							mResult;
	/**
	 * Stays -1 until a header has been read; afterwards holds the signed type byte of the latest
	 * frame.
	 */
	int							mType							= -1;
	int							mSumFrame						= -1;
	long						mOffset;
	/**
	 * Read cursor into the buffer given to setContentHttp; it is kept between calls and is not
	 * reset anywhere in this class.
	 */
	int							hasReadOffset;
	
	String						mCheckPolicy;
	String						mMainKey;
	long						mDegreeOfSecrets;
	long						mOfflineTime;
	/**
	 * The -1 defaults mark the common frame as not yet read; the boolean getters treat only the
	 * value 1 as true, so -1 and 0 both read as false.
	 */
	int							mUserRight						= -1;
	int							mDencryptMod					= -1;
	int							mExportFile						= -1;
	int							mAllowPrint						= 0;
	int							iRecvSwitch;
	long						mUserId							= -1;
	int							iEditEncryptFile;
	int							iEntrustSwitch;
	int							iFileLevelSwitch;
	int							iFileTypeSwitch;
	String						m_strGroupName;
	String						m_strCompanyName;
	String						m_strCompanyNumber;
	List<CompanyKey>			companyKeyList;
	List<DenseInfo>				denseList						= new ArrayList<DenseInfo>();
	List<DecryptFileType>		FileTypeList					= new ArrayList<DecryptFileType>();
	List<Integer>				userRightGroupIdList;
	List<Integer>				userRightUserIdList;
	List<Integer>				userNotRightUserIdList;
	List<Integer>				userNotRightGroupIdList;
	/**
	 * Each pair holds the frame total and the latest frame number for one list type; the ones
	 * starting at -1 show that no frame of that type has arrived.
	 */
	int							sumFramGropId					= -1;
	int							currentFramGropId				= -1;
	int							sumFramUserId					= -1;
	int							currentFramUserId				= -1;
	int							sumFramUserNotRightsId			= -1;
	int							currentFramUserNotRightsId		= -1;
	int							sumFramGroupNotRightsId			= -1;
	int							currentFramGroupNotRightsId		= -1;
	int							sumFramCompanyKey;
	int							currentFramCompanyKey;
	int							sumFramAppGate;
	int							currentFramAppGate;
	List<String>				AppGateList;
	boolean						isAppGateEnable;
	
	/**
	 * Password rules from the common frame; they stay 0 unless the frame version is at least 10.
	 */
	int							iPswdLen						= 0;
	int							iComplexity						= 0;
	int							iValidityTime					= 0;
	int							denseVisibleCount;
	int							sumFramDense;
	int							currentFramDense;
	long						mControlCode					= 0;
	/**
	 * Length field of the approval frame; its size decides which optional fields follow (above 6,
	 * 12, 13 and 425).
	 */
	int							approvalConfigOffset			= 0;
	/**
	 * Zero here means not sent; getMaxDownloadFileSize then replaces it with a default.
	 */
	long						maxDownloadFileSize				= 0;
	int							useWPS							= 0;
	long						WPSOpenType						= 0;
	int							isOpenDecryptLevel				= -1;
	ScreenWaterMark				screenWaterMark;
	/**
	 * Stays -1 unless an approval frame with a length field above 425 is decoded.
	 */
	int							VerfyCode						= -1;
	
	int							m_iComputerId					= 0;
	int							m_iShareFileOff					= 0;
	/**
	 * Filled only by an FTP frame in setContentH; setContent has no branch for that type.
	 */
	public int					m_iFTPId;
	public String				m_strFTPInIP;
	public String				m_strFTPOutIP;
	public int					m_iFTPInPort;
	public int					m_iFTPOutPort;
	public String				m_strFTPUserName;
	public String				m_strFTPUserPwd;
	int							m_iLinkPort						= 0;
	/**
	 * Cleared only when bit 0x20 of the rights word is set and the version is high enough;
	 * otherwise reset to true by each common frame.
	 */
	public boolean				m_bIsUserNickName				= true;
	public String				m_strNickName					= "";
	int							m_iEncryVersion					= 0;
	int							m_iAlgorithm					= 0;
	int							byDomainUser;
	
	/**
	 * Creates every list that frame decoding appends to, so the getters and string builders never
	 * see a null list even before any frame arrives.
	 */
	public UserPolicyAck()
	{
		companyKeyList = new LinkedList<CompanyKey>();
		companyKeyList.clear();
		userRightGroupIdList = new LinkedList<Integer>();
		userRightGroupIdList.clear();
		AppGateList = new ArrayList<String>();
		AppGateList.clear();
		userRightUserIdList = new LinkedList<Integer>();
		userRightUserIdList.clear();
		userNotRightUserIdList = new LinkedList<Integer>();
		userNotRightUserIdList.clear();
		userNotRightGroupIdList = new LinkedList<Integer>();
		userNotRightGroupIdList.clear();
	}
	
	public int getResult()
	{
		return mResult;
	}
	
	public ArrayList<Integer> getResultList()
	{
		return mResultList;
	}
	
	public int getmSumFrame()
	{
		return mSumFrame;
	}
	
	public boolean isAppGateEnable()
	{
		return isAppGateEnable;
	}
	
	public ScreenWaterMark getScreenWaterMark()
	{
		return screenWaterMark;
	}
	
	/**
	 * Decodes frames packed back to back in data until the cursor reaches length, calling
	 * setContentH once per frame; each call moves hasReadOffset to the start of the next frame.
	 */
	public void setContentHttp(byte[] data, int length)
	{
		while (hasReadOffset < length)
		{
			int lastOffset = hasReadOffset;
			int res = setContentH(data);
			// Stops on a failed frame or when the cursor did not move, which would otherwise loop
			// forever; a frame whose result field is -1 also ends the loop, since its return value
			// matches the failure value.
			if (-1 == res || hasReadOffset <= lastOffset)
			{
				break;
			}
		}
	}
	
	/**
	 * Body size of a common frame for a given version, used to skip a repeated one. Base fields
	 * take 85 bytes; version 3 gives 85, version 4 gives 89 and version 13 gives
	 * 85+4+220+1+1+12+8+4+125 = 460, matching what the full decode reads.
	 */
	private int commonFrameLength(long version)
	{
		int len = 20 + 50 + 4 + 4 + 3 + 4;
		if (version >= 4) len += 4;
		if (version >= 5) len += 220;
		if (version >= 6) len += 1;
		if (version >= 7) len += 1;
		if (version >= 10) len += 12;
		if (version >= 11) len += 8;
		if (version >= 12) len += 4;
		if (version >= 13) len += 125;
		return len;
	}
	
	// end of a list frame whose frame count starts at pos; a record size of 0 takes the size field
	private int listFrameEnd(byte[] data, int pos, int recordSize)
	{
		byte[] w = new byte[2];
		// pos is the position of the frame-total field, so pos+2 holds the record size, pos+4 the
		// record count and records start at pos+6. With fixed 4-byte ID records the size field is
		// ignored: count 3 from pos 100 gives 100+6+12 = 118.
		if (recordSize <= 0)
		{
			w[0] = data[pos + 2];
			w[1] = data[pos + 3];
			recordSize = TypeUtil.byteArrayToShort(w);
		}
		w[0] = data[pos + 4];
		w[1] = data[pos + 5];
		return pos + 6 + recordSize * TypeUtil.byteArrayToShort(w);
	}
	
	/**
	 * Skips an approval frame using the same rules as the full decode: from pos, 4 bytes of size
	 * limit and 2 of length field, then 6 more if the length field exceeds 6, 1 if it exceeds 12,
	 * the watermark block if above 13, and 1 if above 425.
	 */
	private int approvalConfigEnd(byte[] data, int pos)
	{
		byte[] w = new byte[2];
		w[0] = data[pos + 4];
		w[1] = data[pos + 5];
		int offset = TypeUtil.byteArrayToShort(w);
		pos += 6;
		if (offset > 6)
		{
			pos += 6;
			if (offset > 12)
			{
				pos += 1;
				if (offset > 13)
				{
					pos += ScreenWaterMark.getClassByteArrayLength();
					if (offset > 425)
					{
						pos += 1;
					}
				}
			}
		}
		return pos;
	}
	
	// reads the file types whose count starts at nUpLen and returns the position after them
	private int readFileTypes(byte[] data, int nUpLen)
	{
		// Each record is a 4-byte type ID plus a 200-byte GBK name, 204 bytes in all; with 3
		// records the return value is the count position plus 2 + 612 = 614. Records are appended
		// with no frame-number check.
		byte[] _dwParam = new byte[4];
		byte[] _wParam = new byte[2];
		_wParam[0] = data[nUpLen];
		_wParam[1] = data[nUpLen + 1];
		int typeNum = TypeUtil.byteArrayToShort(_wParam);
		nUpLen += 2;
		
		byte[] byteTypeName = new byte[200];
		for (int m = 0; m < typeNum; m++)
		{
			for (int j = 0; j < 4; j++)
			{
				_dwParam[j] = data[nUpLen + j];
			}
			long fileType = TypeUtil.dwordBytesToLong(_dwParam);
			nUpLen += 4;
			
			for (int j = 0; j < 200; j++)
			{
				byteTypeName[j] = data[nUpLen + j];
			}
			String fileTypeName = TypeUtil.byteArraytoString(byteTypeName,
				"GBK");
			nUpLen += 200;
			DecryptFileType dFileType = new DecryptFileType();
			// The unsigned 32-bit ID is narrowed to int, so values of 2^31 and above become
			// negative.
			dFileType.setfileTypeId((int) fileType);
			dFileType.setfileTypeName(fileTypeName);
			FileTypeList.add(dFileType);
		}
		return nUpLen;
	}
	
	/**
	 * Decodes one frame at hasReadOffset and moves hasReadOffset past it, returning the frame's
	 * result code, or -1 when the type is unknown, a record size is too small or a common frame
	 * runs past the buffer. Repeated frames are skipped by length instead of being decoded again.
	 */
	private int setContentH(byte[] data)
	{
		byte[] _dwParam = new byte[4];
		int nUpLen = 0;
		byte[] _wParam = new byte[2];
		// The header begins two bytes past the cursor: 4-byte version, 2-byte result, 1-byte type,
		// 2-byte frame total and 2-byte offset, so bodies start 13 bytes after the cursor.
		nUpLen += hasReadOffset + 2;
		for (int i = 0; i < 4; i++)
		{
			_dwParam[i] = data[nUpLen + i];
		}
		this.mVersion = TypeUtil.dwordBytesToLong(_dwParam);
		nUpLen += 4;
		_wParam[0] = data[nUpLen];
		_wParam[1] = data[nUpLen + 1];
		mResult = TypeUtil.byteArrayToShort(_wParam);
		// Recorded before the type dispatch, so duplicates and unknown types also leave an entry.
		mResultList.add(mResult);
		nUpLen += 2;
		mType = data[nUpLen];
		nUpLen += 1;
		_wParam[0] = data[nUpLen];
		_wParam[1] = data[nUpLen + 1];
		this.mSumFrame = TypeUtil.byteArrayToShort(_wParam);
		nUpLen += 2;
		_wParam[0] = data[nUpLen];
		_wParam[1] = data[nUpLen + 1];
		mOffset = TypeUtil.byteArrayToShort(_wParam);
		nUpLen += 2;
		int i;
		if (mType == POLICY_TYPE_COMMON)
		{
			if (isRecvCommonFrame)
			{
				// Skips a repeated common frame by the size its own version implies, so the next
				// frame is found without decoding this one.
				hasReadOffset = nUpLen + commonFrameLength(mVersion);
				return mResult;
			}
			// Only the first 16 bytes of a 20-byte field are kept, decoded with the platform
			// default charset.
			mCheckPolicy = new String(data, nUpLen, 16);
			nUpLen += 20;
			mMainKey = new String(data, nUpLen, 50);
			// Cuts the 50-byte key at its first NUL; a key without NUL keeps all 50 characters.
			int index = mMainKey.indexOf('\0');
			if (index > 0)
			{
				mMainKey = mMainKey.substring(0, index);
			}
			else if (0 == index)
			{
				// An empty key is replaced by a fixed default string only when the result code is
				// 1; other result codes leave the empty-prefixed string as read.
				if (1 == mResult)
				{
					mMainKey = "jalbero";
				}
			}
			nUpLen += 50;
			for (i = 0; i < 4; i++)
			{
				_dwParam[i] = data[nUpLen + i];
			}
			// The int cast keeps the low 32 bits as a signed value before storing it in the long
			// field.
			mDegreeOfSecrets = (int) TypeUtil.dwordBytesToLong(_dwParam);
			nUpLen += 4;
			for (i = 0; i < 4; i++)
			{
				_dwParam[i] = data[nUpLen + i];
			}
			mOfflineTime = TypeUtil.dwordBytesToLong(_dwParam);
			Log.e("---UserPolicyAck_Http", "服务器离线时间:" + mOfflineTime + "分钟");
			
			nUpLen += 4;
			// These single bytes are signed, so values above 127 become negative and the getters
			// read them as false.
			mUserRight = data[nUpLen];
			nUpLen += 1;
			mDencryptMod = data[nUpLen];
			nUpLen += 1;
			mExportFile = data[nUpLen];
			nUpLen += 1;
			
			for (i = 0; i < 4; i++)
			{
				_dwParam[i] = data[nUpLen + i];
			}
			nUpLen += 4;
			// Read as an unsigned 32-bit value into a long, so it cannot turn negative.
			this.mUserId = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
			
			if (this.mVersion >= 4)
			{
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				nUpLen += 4;
				long rights = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
				// Each low bit of the rights word sets one switch to 1 or 0. Example: rights 0x21
				// at version 13 gives control code 1, edit, entrust, level and type switches 0,
				// and the nickname flag false.
				if ((rights & 0x01) == 0x01)
				{
					this.mControlCode = 1;
				}
				else
				{
					this.mControlCode = 0;
				}
				
				if ((rights & 0x02) == 0x02)
				{
					this.iEditEncryptFile = 1;
				}
				else
				{
					this.iEditEncryptFile = 0;
				}
				
				if ((rights & 0x04) == 0x04)
				{
					this.iEntrustSwitch = 1;
				}
				else
				{
					this.iEntrustSwitch = 0;
				}
				
				if ((rights & 0x08) == 0x08)
				{
					this.iFileLevelSwitch = 1;
				}
				else
				{
					this.iFileLevelSwitch = 0;
				}
				
				if ((rights & 0x10) == 0x10)
				{
					this.iFileTypeSwitch = 1;
				}
				else
				{
					this.iFileTypeSwitch = 0;
				}
				
				// Bit 0x20 only counts from version 13 in this path; at lower versions the flag is
				// set back to true.
				if (((rights & 0x20) == 0x20)
					&& this.mVersion >= 13)
				{
					this.m_bIsUserNickName = false;
				}
				else
				{
					this.m_bIsUserNickName = true;
				}
				
				Log.e("---UserPolicyAck_Http", "分享解密:" + this.mControlCode);
				
				if (this.mVersion >= 5)
				{
					byte[] groupname = new byte[100];
					for (i = 0; i < 100; i++)
					{
						// A buffer that ends inside the name fields marks the common frame as
						// received and returns -1 without moving hasReadOffset, so setContentHttp
						// stops and the frame is not decoded again.
						if (nUpLen + i >= data.length)
						{
							isRecvCommonFrame = true;
							return -1;
						}
						groupname[i] = data[nUpLen + i];
					}
					nUpLen += 100;
					m_strGroupName = TypeUtil.byteArraytoString(groupname,
						"GBK");
					
					byte[] companyName = new byte[100];
					for (i = 0; i < 100; i++)
					{
						if (nUpLen + i >= data.length)
						{
							isRecvCommonFrame = true;
							return -1;
						}
						companyName[i] = data[nUpLen + i];
					}
					nUpLen += 100;
					m_strCompanyName = TypeUtil.byteArraytoString(companyName,
						"GBK");
					
					// Read with the platform default charset, unlike the GBK-decoded names before
					// it.
					m_strCompanyNumber = new String(data, nUpLen, 20);
					index = m_strCompanyNumber.indexOf('\0');
					if (index > 0)
					{
						m_strCompanyNumber = m_strCompanyNumber
							.substring(0, index);
					}
					else
					{
						// Reached both when the first byte is NUL and when no NUL exists, so a
						// full 20-byte number with no terminator also becomes empty.
						m_strCompanyNumber = "";
					}
					nUpLen += 20;
					
					if (this.mVersion >= 6)
					{
						this.mAllowPrint = data[nUpLen];
						nUpLen += 1;
					}
					
					if (this.mVersion >= 10)
					{
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.iPswdLen = (int) TypeUtil.dwordBytesToLong(_dwParam);
						
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.iComplexity = (int) TypeUtil.dwordBytesToLong(_dwParam);
						
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.iValidityTime = (int) TypeUtil.dwordBytesToLong(_dwParam);
					}
					
					if (this.mVersion >= 11)
					{
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.m_iComputerId = (int) TypeUtil.dwordBytesToLong(_dwParam);
						
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.m_iShareFileOff = (int) TypeUtil.dwordBytesToLong(_dwParam);
					}
					
					if (this.mVersion >= 12)
					{
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.m_iLinkPort = (int) TypeUtil.dwordBytesToLong(_dwParam);
					}
					
					// The 117-byte nickname and two 4-byte values follow here, 125 bytes in all;
					// only the nickname read checks the buffer end.
					if (this.mVersion >= 13)
					{
						byte[] bytesNickName = new byte[117];
						for (int lPos = 0; lPos < 117; lPos++)
						{
							if (nUpLen + lPos >= data.length)
							{
								isRecvCommonFrame = true;
								return -1;
							}
							bytesNickName[lPos] = data[nUpLen + lPos];
						}
						nUpLen += 117;
						
						this.m_strNickName = TypeUtil.byteArraytoString(bytesNickName,
							"GBK");
						
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.m_iEncryVersion = (int) TypeUtil.dwordBytesToLong(_dwParam);
						
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.m_iAlgorithm = (int) TypeUtil.dwordBytesToLong(_dwParam);
					}
					
					// The domain-user byte sits after every later-version field even though it
					// arrives at version 7; commonFrameLength counts it so skipping and decoding
					// end at the same place.
					if (this.mVersion >= 7)
					{
						this.byDomainUser = data[nUpLen];
						nUpLen += 1;
					}
				}
			}
			// Only a fully decoded common frame moves the cursor, to the first byte after the last
			// field this version carries.
			hasReadOffset = nUpLen;
			isRecvCommonFrame = true;
			return mResult;
		}
		else if (mType == POLICY_TYPE_USER_RIGHT)
		{
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			// The cursor has already moved past the frame number when the duplicate check runs, so
			// listFrameEnd receives the frame-total position directly.
			currentFramGropId = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			if (listFrameNoUserRight.contains(currentFramGropId))
			{
				hasReadOffset = listFrameEnd(data, nUpLen, 4);
				return mResult;
			}
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			sumFramGropId = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int groupNameSize = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int groupNum = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			int i1 = 0;
			// Each group ID is taken as 4 bytes regardless of the record size field, so the stride
			// is fixed.
			while (i1 < groupNum)
			{
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				long n = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
				userRightGroupIdList.add((int) n);
				nUpLen += 4;
				i1++;
			}
			
			// The frame number is recorded only after all its IDs are appended, so a frame that
			// throws partway can be read again.
			listFrameNoUserRight.add(currentFramGropId);
			hasReadOffset = nUpLen;
			return mResult

			;
		}
		else if (mType == POLICY_TYPE_COMPANY_KEY)
		{
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.currentFramCompanyKey = TypeUtil.byteArrayToShort(_wParam);
			// The cursor still points at the frame number here, so the skip passes nUpLen + 2 to
			// land on the frame-total field.
			if (listFrameNoCompanyKey.contains(currentFramCompanyKey))
			{
				hasReadOffset = listFrameEnd(data, nUpLen + 2, 0);
				return mResult;
			}
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			sumFramCompanyKey = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int companyKeySize = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int companyNum = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			// A record must hold at least the 6 bytes of ID, flag and length, so a smaller size
			// rejects the whole frame before any record is read.
			if (companyKeySize < 6)
			{
				return -1;
			}
			int i1 = 0;
			while (i1 < companyNum)
			{
				CompanyKey companyKey = new CompanyKey();
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				companyKey.mKeyID = (int) TypeUtil.dwordBytesToLong(_dwParam);
				nUpLen += 4;
				companyKey.mKeyFlag = data[nUpLen];
				nUpLen += 1;
				companyKey.mLength = data[nUpLen];
				nUpLen += 1;
				// The length byte is signed, so values above 127 are negative and rejected; a key
				// also may not exceed the record's space or the buffer. Example: size 70 allows
				// keys up to 64 bytes, and the cursor then moves 6 + 64 = 70 per record.
				if (companyKey.mLength < 0
					|| companyKey.mLength > companyKeySize - 6
					|| nUpLen + companyKey.mLength > data.length)
				{
					return -1;
				}
				// Decoded with the platform default charset.
				companyKey.mKey = new String(data, nUpLen, companyKey.mLength);
				// each record is companyKeySize bytes long, 6 of them already read
				nUpLen += companyKeySize - 6;
				companyKeyList.add(companyKey);
				i1++;
			}
			
			listFrameNoCompanyKey.add(currentFramCompanyKey);
			hasReadOffset = nUpLen;
			return mResult;
		}
		else if (mType == POLICY_TYPE_APP_GATE)
		{
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.currentFramAppGate = TypeUtil.byteArrayToShort(_wParam);
			if (listFrameNoAppGate.contains(currentFramAppGate))
			{
				hasReadOffset = listFrameEnd(data, nUpLen + 2, 0);
				return mResult;
			}
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.sumFramAppGate = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int appGateSize = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int appGateNum = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			if (appGateSize < 6)
			{
				return -1;
			}
			int i1 = 0;
			while (i1 < appGateNum)
			{
				int port = 0;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				port = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				nUpLen += 4;
				// Each gate record is a 2-byte port and a 4-byte IPv4 address, then padding up to
				// appGateSize; the list keeps "address:port" text built by
				// PlatformUtils.formatIpv4.
				String ip = PlatformUtils.formatIpv4(_dwParam) + ":" + port;
				this.AppGateList.add(ip);
				nUpLen += appGateSize - 6;
				i1++;
				// The flag turns on only when at least one record exists, so a gate frame with
				// zero records leaves getAppGateList returning null.
				isAppGateEnable = true;
			}
			
			listFrameNoAppGate.add(currentFramAppGate);
			hasReadOffset = nUpLen;
			return mResult;
		}
		else if (mType == POLICY_TYPE_APPROVAL_CONFIG)
		{
			if (isRecvApprovalConfig)
			{
				// A second approval frame is skipped by its own length field instead of being
				// decoded over the first.
				hasReadOffset = approvalConfigEnd(data, nUpLen);
				return mResult;
			}
			for (i = 0; i < 4; i++)
			{
				_dwParam[i] = data[nUpLen + i];
			}
			maxDownloadFileSize = TypeUtil.dwordBytesToLong(_dwParam);
			nUpLen += 4;
			
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			// The length field is read without moving the cursor; the branch that decodes optional
			// fields steps over it, and the else step below steps over it when no optional field
			// follows.
			approvalConfigOffset = TypeUtil.byteArrayToShort(_wParam);
			if (approvalConfigOffset > 6)
			{
				nUpLen += 2;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				useWPS = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				WPSOpenType = TypeUtil.dwordBytesToLong(_dwParam);
				nUpLen += 4;
				
				if (approvalConfigOffset > 12)
				{
					
					isOpenDecryptLevel = data[nUpLen];
					nUpLen += 1;
					
					if (approvalConfigOffset > 13)
					{
						// The watermark block has the fixed length ScreenWaterMark reports and is
						// handed to its constructor as a copy of those bytes.
						byte[] _baScreenWaterMarkValue = new byte[ScreenWaterMark
							.getClassByteArrayLength()];
						for (i = 0; i < ScreenWaterMark
							.getClassByteArrayLength(); i++)
						{
							_baScreenWaterMarkValue[i] = data[nUpLen + i];
						}
						screenWaterMark = new ScreenWaterMark(
							_baScreenWaterMarkValue);
						nUpLen += ScreenWaterMark.getClassByteArrayLength();
						// The one-byte verify code is present only when the length field exceeds
						// 425 and is stored as a signed byte.
						if (approvalConfigOffset > 425)
						{
							byte[] btVerfy = new byte[1];
							btVerfy[0] = data[nUpLen];
							VerfyCode = btVerfy[0];
							nUpLen++;
						}
					}
				}
			}
			if (approvalConfigOffset <= 6)
			{
				nUpLen += 2;
			}
			isRecvApprovalConfig = true;
			hasReadOffset = nUpLen;
			return mResult;
		}
		else if (mType == POLICY_TYPE_DENSE_CONFIG)
		{
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			// The visible count comes before the frame number, so even a duplicate frame
			// overwrites it.
			this.denseVisibleCount = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.currentFramDense = TypeUtil.byteArrayToShort(_wParam);
			if (listFrameNoDense.contains(currentFramDense))
			{
				hasReadOffset = listFrameEnd(data, nUpLen + 2, 0);
				return mResult;
			}
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.sumFramDense = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int denseNameSize = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int groupNum = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			// Each record needs at least its 2-byte level, so a smaller size rejects the frame.
			if (denseNameSize < 2)
			{
				return -1;
			}
			byte[] descByte = new byte[64];
			for (int i1 = 0; i1 < groupNum; i1++)
			{
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				int level = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				// The description is always taken as 64 bytes from the record, whatever
				// denseNameSize says; with size 66 the next record starts exactly after it.
				for (int z = 0; z < 64; z++)
				{
					descByte[z] = data[nUpLen + z];
				}
				String desc = TypeUtil.byteArraytoString(descByte, "GBK");
				DenseInfo dense = new DenseInfo();
				dense.setDenseLevel(level);
				dense.setDenseDesc(desc);
				denseList.add(dense);
				// each record is denseNameSize bytes long, including the level
				nUpLen += denseNameSize - 2;
			}
			
			listFrameNoDense.add(currentFramDense);
			hasReadOffset = nUpLen;
			return mResult;
		}
		else if (POLICY_TYPE_FTP_CONFIG == mType)
		{
			// An FTP body skips 8 leading bytes and then reads ID, two address fields, two ports,
			// user name and password, 290 bytes in all. There is no duplicate check, so a later
			// FTP frame overwrites the fields.
			nUpLen += 8;
			for (i = 0; i < 4; i++)
			{
				_dwParam[i] = data[nUpLen + i];
			}
			this.m_iFTPId = (int) PlatformUtils.readUnsignedIntLe(_dwParam, 0);
			nUpLen += 4;
			
			byte[] FTPip = new byte[20];
			for (i = 0; i < 20; i++)
			{
				FTPip[i] = data[nUpLen + i];
			}
			m_strFTPInIP = TypeUtil.byteArraytoString(FTPip, "GBK");
			nUpLen += 20;
			
			FTPip = new byte[50];
			for (i = 0; i < 50; i++)
			{
				FTPip[i] = data[nUpLen + i];
			}
			m_strFTPOutIP = TypeUtil.byteArraytoString(FTPip, "GBK");
			nUpLen += 50;
			
			for (i = 0; i < 4; i++)
			{
				_dwParam[i] = data[nUpLen + i];
			}
			this.m_iFTPInPort = (int) PlatformUtils.readUnsignedIntLe(_dwParam, 0);
			nUpLen += 4;
			
			for (i = 0; i < 4; i++)
			{
				_dwParam[i] = data[nUpLen + i];
			}
			this.m_iFTPOutPort = (int) PlatformUtils.readUnsignedIntLe(_dwParam, 0);
			nUpLen += 4;
			
			byte[] TempName = new byte[100];
			for (i = 0; i < 100; i++)
			{
				TempName[i] = data[nUpLen + i];
			}
			m_strFTPUserName = TypeUtil.byteArraytoString(TempName, "GBK");
			nUpLen += 100;
			
			for (i = 0; i < 100; i++)
			{
				TempName[i] = data[nUpLen + i];
			}
			m_strFTPUserPwd = TypeUtil.byteArraytoString(TempName, "GBK");
			nUpLen += 100;
			
			hasReadOffset = nUpLen;
			return mResult;
		}
		
		else
		{
			if (E_POLICY_TYPE_APPLYFILE_TYPE == mType)
			{
				// The 6 bytes before the type count are skipped unread.
				hasReadOffset = readFileTypes(data, nUpLen + 6);
				return mResult;
			}
			if (E_POLICY_TYPE_USER_RIGHTS_ID == mType)
			{
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				// User-rights ID frames use the same layout and duplicate rule as group-rights
				// frames: frame number, frame total, record size and count, then fixed 4-byte IDs.
				this.currentFramUserId = TypeUtil.byteArrayToShort(_wParam);
				if (listFrameNoUserId.contains(currentFramUserId))
				{
					hasReadOffset = listFrameEnd(data, nUpLen + 2, 4);
					return mResult;
				}
				nUpLen += 2;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				sumFramUserId = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				int groupNameSize = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				int groupNum = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				int i1 = 0;
				while (i1 < groupNum)
				{
					for (i = 0; i < 4; i++)
					{
						_dwParam[i] = data[nUpLen + i];
					}
					long n = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
					userRightUserIdList.add((int) n);
					nUpLen += 4;
					i1++;
				}
				
				listFrameNoUserId.add(currentFramUserId);
				hasReadOffset = nUpLen;
				
				return mResult

				;
			}
			else if (E_POLICY_TYPE_USER_NOTRIGHT_ID == mType)
			{
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				// Same layout as the user-rights ID frame; IDs go to the user not-right list.
				this.currentFramUserNotRightsId = TypeUtil.byteArrayToShort(_wParam);
				if (listFrameNoUserNotRightsId.contains(currentFramUserNotRightsId))
				{
					hasReadOffset = listFrameEnd(data, nUpLen + 2, 4);
					return mResult;
				}
				nUpLen += 2;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				sumFramUserNotRightsId = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				int userIdSize = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				int userNum = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				int i1 = 0;
				while (i1 < userNum)
				{
					for (i = 0; i < 4; i++)
					{
						_dwParam[i] = data[nUpLen + i];
					}
					long n = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
					userNotRightUserIdList.add((int) n);
					nUpLen += 4;
					i1++;
				}
				
				listFrameNoUserNotRightsId.add(currentFramUserNotRightsId);
				hasReadOffset = nUpLen;
				
				return mResult;
			}
			else if (E_POLICY_TYPE_GROUP_NOTRIGHT_ID == mType)
			{
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				// Same layout again; IDs go to the group not-right list.
				this.currentFramGroupNotRightsId = TypeUtil.byteArrayToShort(_wParam);
				if (listFrameNoGroupNotRightsId.contains(currentFramGroupNotRightsId))
				{
					hasReadOffset = listFrameEnd(data, nUpLen + 2, 4);
					return mResult;
				}
				nUpLen += 2;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				sumFramGroupNotRightsId = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				int groupIdSize = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				int groupNum = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				int i1 = 0;
				while (i1 < groupNum)
				{
					for (i = 0; i < 4; i++)
					{
						_dwParam[i] = data[nUpLen + i];
					}
					long n = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
					
					userNotRightGroupIdList.add((int) n);
					nUpLen += 4;
					i1++;
				}
				
				listFrameNoGroupNotRightsId.add(currentFramGroupNotRightsId);
				hasReadOffset = nUpLen;
				return mResult;
			}
			// An unknown type returns -1 without moving the cursor, which ends the setContentHttp
			// loop.
			return -1;
		}
	}
	
	/**
	 * Decodes a single frame from a buffer holding only that frame, returning false for duplicates
	 * or bad record sizes and true otherwise, including unknown types. It neither moves
	 * hasReadOffset nor adds to mResultList.
	 */
	public boolean setContent(byte[] data)
	{
		byte[] _dwParam = new byte[4];
		int nUpLen = 0;
		byte[] _wParam = new byte[2];
		nUpLen += 2;
		for (int i = 0; i < 4; i++)
		{
			_dwParam[i] = data[nUpLen + i];
		}
		this.mVersion = TypeUtil.dwordBytesToLong(_dwParam);
		nUpLen += 4;
		_wParam[0] = data[nUpLen];
		_wParam[1] = data[nUpLen + 1];
		mResult = TypeUtil.byteArrayToShort(_wParam);
		nUpLen += 2;
		mType = data[nUpLen];
		nUpLen += 1;
		_wParam[0] = data[nUpLen];
		_wParam[1] = data[nUpLen + 1];
		this.mSumFrame = TypeUtil.byteArrayToShort(_wParam);
		nUpLen += 2;
		_wParam[0] = data[nUpLen];
		_wParam[1] = data[nUpLen + 1];
		// Header offset 11 puts the body at 13, right after the 13-byte header, the same place
		// setContentH starts reading.
		mOffset = TypeUtil.byteArrayToShort(_wParam);
		// the body position is given by the header offset
		nUpLen = (int) (mOffset + 2);
		int i;
		if (mType == POLICY_TYPE_COMMON)
		{
			if (isRecvCommonFrame)
			{
				// A repeated common frame is ignored without decoding; unlike setContentH no
				// length is needed since nothing follows in this buffer.
				return false;
			}
			mCheckPolicy = new String(data, nUpLen, 16);
			nUpLen += 20;
			mMainKey = new String(data, nUpLen, 50);
			int index = mMainKey.indexOf('\0');
			if (index > 0)
			{
				mMainKey = mMainKey.substring(0, index);
			}
			else if (0 == index)
			{
				if (1 == mResult)
				{
					mMainKey = "jalbero";
				}
			}
			nUpLen += 50;
			for (i = 0; i < 4; i++)
			{
				_dwParam[i] = data[nUpLen + i];
			}
			mDegreeOfSecrets = (int) TypeUtil.dwordBytesToLong(_dwParam);
			nUpLen += 4;
			for (i = 0; i < 4; i++)
			{
				_dwParam[i] = data[nUpLen + i];
			}
			mOfflineTime = TypeUtil.dwordBytesToLong(_dwParam);
			Log.e("---UserPolicyAck", "APP服务器离线时间:" + mOfflineTime + "分钟");
			
			nUpLen += 4;
			mUserRight = data[nUpLen];
			nUpLen += 1;
			mDencryptMod = data[nUpLen];
			nUpLen += 1;
			mExportFile = data[nUpLen];
			nUpLen += 1;
			
			for (i = 0; i < 4; i++)
			{
				_dwParam[i] = data[nUpLen + i];
			}
			nUpLen += 4;
			this.mUserId = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
			
			if (this.mVersion >= 4)
			{
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				nUpLen += 4;
				long Rights = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
				if ((Rights & 0x01) == 0x01)
				{
					this.mControlCode = 1;
				}
				else
				{
					this.mControlCode = 0;
				}
				
				if ((Rights & 0x02) == 0x02)
				{
					this.iEditEncryptFile = 1;
				}
				else
				{
					this.iEditEncryptFile = 0;
				}
				
				if ((Rights & 0x04) == 0x04)
				{
					this.iEntrustSwitch = 1;
				}
				else
				{
					this.iEntrustSwitch = 0;
				}
				
				if ((Rights & 0x08) == 0x08)
				{
					this.iFileLevelSwitch = 1;
				}
				else
				{
					this.iFileLevelSwitch = 0;
				}
				
				if ((Rights & 0x10) == 0x10)
				{
					this.iFileTypeSwitch = 1;
				}
				else
				{
					this.iFileTypeSwitch = 0;
				}
				
				// This path honours bit 0x20 from version 11, while setContentH needs version 13.
				if (((Rights & 0x20) == 0x20) &&
					this.mVersion >= 11)
				{
					this.m_bIsUserNickName = false;
				}
				else
				{
					this.m_bIsUserNickName = true;
				}
				
				Log.e("---UserPolicyAck", "分享解密:" + this.mControlCode);
				
				if (this.mVersion >= 5)
				{
					byte[] groupname = new byte[100];
					for (i = 0; i < 100; i++)
					{
						if (nUpLen + i >= data.length)
						{
							isRecvCommonFrame = true;
							// A body cut short inside the names still counts as success and marks
							// the common frame as received, so the partial fields stay.
							return true;
						}
						groupname[i] = data[nUpLen + i];
					}
					nUpLen += 100;
					m_strGroupName = TypeUtil.byteArraytoString(groupname,
						"GBK");
					
					byte[] companyName = new byte[100];
					for (i = 0; i < 100; i++)
					{
						if (nUpLen + i >= data.length)
						{
							isRecvCommonFrame = true;
							return true;
						}
						companyName[i] = data[nUpLen + i];
					}
					nUpLen += 100;
					m_strCompanyName = TypeUtil.byteArraytoString(companyName,
						"GBK");
					
					m_strCompanyNumber = new String(data, nUpLen, 20);
					index = m_strCompanyNumber.indexOf('\0');
					if (index > 0)
					{
						m_strCompanyNumber = m_strCompanyNumber
							.substring(0, index);
					}
					else
					{
						m_strCompanyNumber = "";
					}
					nUpLen += 20;
					
					if (this.mVersion >= 6)
					{
						this.mAllowPrint = data[nUpLen];
						nUpLen += 1;
					}
					
					if (this.mVersion >= 10)
					{
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.iPswdLen = (int) TypeUtil.dwordBytesToLong(_dwParam);
						
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.iComplexity = (int) TypeUtil.dwordBytesToLong(_dwParam);
						
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.iValidityTime = (int) TypeUtil.dwordBytesToLong(_dwParam);
					}
					
					// Here the nickname block follows the password fields directly from version
					// 11, without the computer, share and link-port fields that setContentH reads.
					if (this.mVersion >= 11)
					{
						byte[] bytesNickName = new byte[117];
						for (int lPos = 0; lPos < 117; lPos++)
						{
							if (nUpLen + lPos >= data.length)
							{
								isRecvCommonFrame = true;
								return true;
							}
							bytesNickName[lPos] = data[nUpLen + lPos];
						}
						nUpLen += 117;
						
						this.m_strNickName = TypeUtil.byteArraytoString(bytesNickName,
							"GBK");
						
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.m_iEncryVersion = (int) TypeUtil.dwordBytesToLong(_dwParam);
						
						for (i = 0; i < 4; i++)
						{
							_dwParam[i] = data[nUpLen + i];
						}
						nUpLen += 4;
						this.m_iAlgorithm = (int) TypeUtil.dwordBytesToLong(_dwParam);
					}
					
					if (this.mVersion >= 7)
					{
						// The cursor is not advanced because nothing else is read from this frame.
						this.byDomainUser = data[nUpLen];
					}
				}
			}
			isRecvCommonFrame = true;
			return true;
		}
		else if (mType == POLICY_TYPE_USER_RIGHT)
		{
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.currentFramGropId = TypeUtil.byteArrayToShort(_wParam);
			if (listFrameNoUserRight.contains(currentFramGropId))
			{
				// Duplicates are reported as false and leave every list unchanged.
				return false;
			}
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			sumFramGropId = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int groupNameSize = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int groupNum = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			int i1 = 0;
			while (i1 < groupNum)
			{
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				long n = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
				userRightGroupIdList.add((int) n);
				nUpLen += 4;
				i1++;
			}
			
			listFrameNoUserRight.add(currentFramGropId);
			return true;
		}
		else if (mType == POLICY_TYPE_COMPANY_KEY)
		{
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.currentFramCompanyKey = TypeUtil.byteArrayToShort(_wParam);
			if (listFrameNoCompanyKey.contains(currentFramCompanyKey))
			{
				return false;
			}
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			sumFramCompanyKey = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int companyKeySize = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int companyNum = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			if (companyKeySize < 6)
			{
				return false;
			}
			int i1 = 0;
			while (i1 < companyNum)
			{
				CompanyKey companyKey = new CompanyKey();
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				companyKey.mKeyID = (int) TypeUtil.dwordBytesToLong(_dwParam);
				nUpLen += 4;
				companyKey.mKeyFlag = data[nUpLen];
				nUpLen += 1;
				companyKey.mLength = data[nUpLen];
				nUpLen += 1;
				if (companyKey.mLength < 0
					|| companyKey.mLength > companyKeySize - 6
					|| nUpLen + companyKey.mLength > data.length)
				{
					return false;
				}
				companyKey.mKey = new String(data, nUpLen, companyKey.mLength);
				// each record is companyKeySize bytes long, 6 of them already read
				nUpLen += companyKeySize - 6;
				companyKeyList.add(companyKey);
				i1++;
			}
			
			listFrameNoCompanyKey.add(currentFramCompanyKey);
			return true;
		}
		else if (mType == POLICY_TYPE_APP_GATE)
		{
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.currentFramAppGate = TypeUtil.byteArrayToShort(_wParam);
			if (listFrameNoAppGate.contains(currentFramAppGate))
			{
				return false;
			}
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.sumFramAppGate = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int appGateSize = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int appGateNum = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			if (appGateSize < 6)
			{
				return false;
			}
			int i1 = 0;
			while (i1 < appGateNum)
			{
				int port = 0;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				port = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				nUpLen += 4;
				String ip = PlatformUtils.formatIpv4(_dwParam) + ":" + port;
				AppGateList.add(ip);
				nUpLen += appGateSize - 6;
				i1++;
				isAppGateEnable = true;
			}
			
			listFrameNoAppGate.add(currentFramAppGate);
			return true;
		}
		else if (mType == POLICY_TYPE_APPROVAL_CONFIG)
		{
			if (isRecvApprovalConfig)
			{
				return false;
			}
			for (i = 0; i < 4; i++)
			{
				_dwParam[i] = data[nUpLen + i];
			}
			maxDownloadFileSize = TypeUtil.dwordBytesToLong(_dwParam);
			nUpLen += 4;
			
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			approvalConfigOffset = TypeUtil.byteArrayToShort(_wParam);
			if (approvalConfigOffset > 6)
			{
				nUpLen += 2;
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				useWPS = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				WPSOpenType = TypeUtil.dwordBytesToLong(_dwParam);
				nUpLen += 4;
				
				if (approvalConfigOffset > 12)
				{
					isOpenDecryptLevel = data[nUpLen];
					nUpLen += 1;
					
					if (approvalConfigOffset > 13)
					{
						byte[] _baScreenWaterMarkValue = new byte[ScreenWaterMark
							.getClassByteArrayLength()];
						for (i = 0; i < ScreenWaterMark
							.getClassByteArrayLength(); i++)
						{
							_baScreenWaterMarkValue[i] = data[nUpLen + i];
						}
						screenWaterMark = new ScreenWaterMark(
							_baScreenWaterMarkValue);
						// The cursor was not advanced past the watermark, so the verify byte is
						// read at the cursor plus the watermark length.
						if (approvalConfigOffset > 425)
						{
							byte[] btVerfy = new byte[1];
							btVerfy[0] = data[nUpLen +
								ScreenWaterMark.getClassByteArrayLength()];
							VerfyCode = btVerfy[0];
							Log.e("---VerfyCode", "VerfyCode:" + VerfyCode);
						}
					}
				}
			}
			
			// Marked as received even when the length field is 6 or less and only the size limit
			// was read.
			isRecvApprovalConfig = true;
			
			return true;
		}
		else if (mType == POLICY_TYPE_DENSE_CONFIG)
		{
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.denseVisibleCount = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.currentFramDense = TypeUtil.byteArrayToShort(_wParam);
			if (listFrameNoDense.contains(currentFramDense))
			{
				// denseVisibleCount has already been overwritten by this duplicate before the
				// false return.
				return false;
			}
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.sumFramDense = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int denseNameSize = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int groupNum = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			if (denseNameSize < 2)
			{
				return false;
			}
			byte[] descByte = new byte[64];
			for (int i1 = 0; i1 < groupNum; i1++)
			{
				_wParam[0] = data[nUpLen];
				_wParam[1] = data[nUpLen + 1];
				int level = TypeUtil.byteArrayToShort(_wParam);
				nUpLen += 2;
				for (int z = 0; z < 64; z++)
				{
					descByte[z] = data[nUpLen + z];
				}
				String desc = TypeUtil.byteArraytoString(descByte, "GBK");
				DenseInfo dense = new DenseInfo();
				dense.setDenseLevel(level);
				dense.setDenseDesc(desc);
				denseList.add(dense);
				// each record is denseNameSize bytes long, including the level
				nUpLen += denseNameSize - 2;
			}
			
			listFrameNoDense.add(currentFramDense);
			return true;
		}
		else if (E_POLICY_TYPE_APPLYFILE_TYPE == mType)
		{
			// No frame-number check is made for file types, so each call appends its records
			// again, and the branch ends in the final return true.
			readFileTypes(data, nUpLen + 6);
		}
		else if (E_POLICY_TYPE_USER_RIGHTS_ID == mType)
		{
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.currentFramUserId = TypeUtil.byteArrayToShort(_wParam);
			if (listFrameNoUserId.contains(currentFramUserId))
			{
				return false;
			}
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			sumFramUserId = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int groupNameSize = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int groupNum = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			int i1 = 0;
			while (i1 < groupNum)
			{
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				long n = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
				userRightUserIdList.add((int) n);
				nUpLen += 4;
				i1++;
			}
			
			listFrameNoUserId.add(currentFramUserId);
			return true;
		}
		else if (E_POLICY_TYPE_USER_NOTRIGHT_ID == mType)
		{
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.currentFramUserNotRightsId = TypeUtil
				.byteArrayToShort(_wParam);
			if (listFrameNoUserNotRightsId
				.contains(currentFramUserNotRightsId))
			{
				return false;
			}
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			sumFramUserNotRightsId = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int userIdSize = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int userNum = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			int i1 = 0;
			while (i1 < userNum)
			{
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				long n = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
				userNotRightUserIdList.add((int) n);
				nUpLen += 4;
				i1++;
			}
			
			listFrameNoUserNotRightsId.add(currentFramUserNotRightsId);
			return true;
		}
		else if (E_POLICY_TYPE_GROUP_NOTRIGHT_ID == mType)
		{
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			this.currentFramGroupNotRightsId = TypeUtil.byteArrayToShort(_wParam);
			if (listFrameNoGroupNotRightsId.contains(currentFramGroupNotRightsId))
			{
				return false;
			}
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			sumFramGroupNotRightsId = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int groupIdSize = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			_wParam[0] = data[nUpLen];
			_wParam[1] = data[nUpLen + 1];
			int groupNum = TypeUtil.byteArrayToShort(_wParam);
			nUpLen += 2;
			int i1 = 0;
			while (i1 < groupNum)
			{
				for (i = 0; i < 4; i++)
				{
					_dwParam[i] = data[nUpLen + i];
				}
				long n = PlatformUtils.readUnsignedIntLe(_dwParam, 0);
				
				userNotRightGroupIdList.add((int) n);
				nUpLen += 4;
				i1++;
			}
			
			// This branch has no return of its own and ends in the shared return true below.
			listFrameNoGroupNotRightsId.add(currentFramGroupNotRightsId);
		}
		return true;
	}
	
	/**
	 * Joins every company key as "id:key#". Example: keys (3,"ab") and (5,"cd") give "3:ab#5:cd#";
	 * an empty list gives an empty string.
	 */
	public String getCompanyKey()
	{
		String companyKey = "";
		for (int i = 0; i < companyKeyList.size(); i++)
		{
			CompanyKey key = companyKeyList.get(i);
			companyKey += key.mKeyID + ":" + key.mKey;
			companyKey += "#";
		}
		return companyKey;
	}
	
	public byte[] getUserPwdList()
	{
		// Fixed buffer: a 2-byte key count, then room for 256 records of 202 bytes, each a 2-byte
		// key ID and up to 200 key bytes, all other bytes zero.
		byte[] sendByteArray = new byte[256 * 202 + 2];
		short companyKeyListNum = (short) companyKeyList.size();
		byte[] sumCompanyKeyBuf = TypeUtil
			.ShortToWordByteArray(companyKeyListNum);
		sendByteArray[0] = sumCompanyKeyBuf[0];
		sendByteArray[1] = sumCompanyKeyBuf[1];
		for (int i = 0; i < companyKeyList.size(); i++)
		{
			CompanyKey key = companyKeyList.get(i);
			short keyId = (short) key.mKeyID;
			byte[] dataByteTemp = key.mKey.getBytes();
			byte[] frameKeyID = TypeUtil.ShortToWordByteArray(keyId);
			// Record i starts at 202i + 2; for i = 1 the ID goes to bytes 204 and 205 and the key
			// bytes start at 206.
			sendByteArray[i * 200
				+ (i + 1) * 2] = frameKeyID[0];
			sendByteArray[i * 200
				+ (i + 1)
				* 2 + 1] = frameKeyID[1];
			int temp = i * 200
				+ (i + 1) * 2 + 1;
			for (int j = 0; j < dataByteTemp.length; j++)
			{
				// temp starts one before the ID's second byte, so writing at temp + 1 puts the
				// first key byte right after the ID.
				sendByteArray[temp + 1] = dataByteTemp[j];
				temp++;
			}
		}
		return sendByteArray;
	}
	
	public List<DenseInfo> getDenseList()
	{
		return denseList;
	}
	
	/**
	 * Joins entries as "level%:%desc" separated by "%#%", trimming the final 3-character
	 * separator. Example: (1,"A") and (2,"B") give "1%:%A%#%2%:%B"; an empty list gives "".
	 */
	public String getDenseListString()
	{
		String denseStr = "";
		for (DenseInfo temp : denseList)
		{
			denseStr = denseStr + temp.getDenseLevel() + "%:%";
			denseStr = denseStr + temp.getDenseDesc() + "%#%";
		}
		if (!"".equals(denseStr))
		{
			denseStr = denseStr.substring(0, denseStr.length() - 3);
		}
		return denseStr;
	}
	
	/**
	 * Same format as the dense string, using type ID and name: (7,"doc") alone gives "7%:%doc".
	 */
	public String getFileTypeListString()
	{
		String fileTypeStr = "";
		for (DecryptFileType temp : FileTypeList)
		{
			fileTypeStr = fileTypeStr + temp.getfileTypeId() + "%:%";
			fileTypeStr = fileTypeStr + temp.getfileTypeName() + "%#%";
		}
		if (!"".equals(fileTypeStr))
		{
			fileTypeStr = fileTypeStr.substring(0, fileTypeStr.length() - 3);
		}
		return fileTypeStr;
	}
	
	// 加密文件等级控制标志
	public int getFileLevelSwitch()
	{
		return iFileLevelSwitch;
	}
	
	// 新建文档类型控制标志
	public int getFileTypeSwitch()
	{
		return iFileTypeSwitch;
	}
	
	// 接收开关判断
	public int getRecvSwitch()
	{
		return iRecvSwitch;
	}
	
	public void companyKeyListSort()
	{
		// Reorders the company keys in place by ContentComparator, which also changes the order
		// getCompanyKey and getUserPwdList emit.
		ContentComparator comparator = new ContentComparator();
		Collections.sort(companyKeyList, comparator);
	}
	
	public long getOfflineTime()
	{
		// Zero means not sent; it is replaced by 30 and stored, so later calls return 30 as well.
		if (0 == mOfflineTime)
			mOfflineTime = 30;
		return mOfflineTime;
	}
	
	public int getDegreeOfSecrets()
	{
		// Narrows the stored value back to int, as it was narrowed when decoded.
		return (int) mDegreeOfSecrets;
	}
	
	public String getMainKey()
	{
		return mMainKey;
	}
	
	public boolean getIsDencryptFileMod()
	{
		// True only for the byte value 1; the -1 default before a common frame reads as false.
		return mDencryptMod == 1;
	}
	
	public boolean getIsExportFile()
	{
		return mExportFile == 1;
	}
	
	public boolean getUserRight()
	{
		return mUserRight == 1;
	}
	
	public boolean getIsOpenDecryptLevel()
	{
		return 1 == isOpenDecryptLevel;
	}
	
	// 加密文件分享许可判断
	public boolean isControlCode()
	{
		return 1 == mControlCode;
	}
	
	public int getEditEncryptFile()
	{
		return iEditEncryptFile;
	}
	
	public int getEntrustSwitch()
	{
		return iEntrustSwitch;
	}
	
	public String getUserRightGroupIdList()
	{
		// Returns null unless the user-right byte is exactly 1; otherwise each ID is followed by
		// ":". Example: IDs 4 and 9 give "4:9:", and no IDs give "".
		if (1 != mUserRight)
		{
			return null;
		}
		String temp = "";
		for (int i = 0; i < userRightGroupIdList.size(); i++)
		{
			temp += userRightGroupIdList.get(i).toString();
			temp += ":";
		}
		return temp;
	}
	
	public String getUserRightUserIdList()
	{
		// Same null rule and ":" format as the group-rights list.
		if (1 != mUserRight)
		{
			return null;
		}
		String temp = "";
		for (int i = 0; i < userRightUserIdList.size(); i++)
		{
			temp += userRightUserIdList.get(i).toString();
			temp += ":";
		}
		return temp;
	}
	
	public String getUserNotRightUserIdList()
	{
		// Same null rule and ":" format, over the user not-right IDs.
		if (1 != mUserRight)
		{
			return null;
		}
		String temp = "";
		for (int i = 0; i < userNotRightUserIdList.size(); i++)
		{
			temp += userNotRightUserIdList.get(i).toString();
			temp += ":";
		}
		return temp;
	}
	
	public String getGroupNotRightUserIdList()
	{
		// Same null rule and ":" format, over the group not-right IDs.
		if (1 != mUserRight)
		{
			return null;
		}
		String temp = "";
		for (int i = 0; i < userNotRightGroupIdList.size(); i++)
		{
			temp += userNotRightGroupIdList.get(i).toString();
			temp += ":";
		}
		return temp;
	}
	
	public String getAppGateList()
	{
		// Returns null until a gate frame with at least one record was decoded; otherwise each
		// "address:port" entry is followed by "#".
		if (!isAppGateEnable())
		{
			return null;
		}
		Iterator it = AppGateList.iterator();
		String temp = "";
		while (it.hasNext())
		{
			String ip = (String) it.next();
			temp += ip;
			temp += "#";
		}
		return temp;
	}
	
	public String getmCheckPolicy()
	{
		return mCheckPolicy;
	}
	
	public long getUserId()
	{
		return mUserId;
	}
	
	public long getMaxDownloadFileSize()
	{
		// Zero means not sent; it becomes 20 * 1024 * 1024 = 20971520 bytes and is stored, so
		// later calls see that value.
		if (0L == maxDownloadFileSize)
		{
			maxDownloadFileSize = 20 * 1024 * 1024;
		}
		return maxDownloadFileSize;
	}
	
	public int getUseWPS()
	{
		return useWPS;
	}
	
	public long getWPSOpenType()
	{
		return WPSOpenType;
	}
	
	public int getDenseVisibleCount()
	{
		return this.denseVisibleCount;
	}
	
	public int getVerfyCode()
	{
		// -1 unless an approval frame with a length field above 425 was decoded.
		return VerfyCode;
	}
	
	public String getmGroupName()
	{
		// Null before a version 5 common frame is read; mapped to an empty string so callers need
		// no null check.
		if (m_strGroupName == null)
		{
			return "";
		}
		return m_strGroupName;
	}
	
	public String getmCompanyName()
	{
		if (m_strCompanyName == null)
		{
			return "";
		}
		return m_strCompanyName;
	}
	
	public String getmCompanyNumber()
	{
		if (m_strCompanyNumber == null)
		{
			return "";
		}
		return m_strCompanyNumber;
	}
	
	public int getAllowPrint()
	{
		return this.mAllowPrint;
	}
	
	public int getDomainUser()
	{
		return this.byDomainUser;
	}
	
	public int getPwdLength()
	{
		return this.iPswdLen;
	}
	
	public int getComplexity()
	{
		return this.iComplexity;
	}
	
	public int getValidityTime()
	{
		return this.iValidityTime;
	}
	
	public int getComputerId()
	{
		return this.m_iComputerId;
	}
	
	public int getShareFileOff()
	{
		return this.m_iShareFileOff;
	}
	
	public int getFTPId()
	{
		return this.m_iFTPId;
	}
	
	public String getFTPInIP()
	{
		return this.m_strFTPInIP;
	}
	
	public String getFTPOutIP()
	{
		return this.m_strFTPOutIP;
	}
	
	public int getFTPInPort()
	{
		return this.m_iFTPInPort;
	}
	
	public int getFTPOutPort()
	{
		return this.m_iFTPOutPort;
	}
	
	public String getFTPUserName()
	{
		return this.m_strFTPUserName;
	}
	
	public String getFTPUserPwd()
	{
		return this.m_strFTPUserPwd;
	}
	
	public int getLinkPort()
	{
		return this.m_iLinkPort;
	}
	
	public boolean getUserNickName()
	{
		// True by default and after any common frame without bit 0x20 at a qualifying version.
		return this.m_bIsUserNickName;
	}
	
	public String getNickName()
	{
		// Starts as an empty string and is replaced only by a decoded nickname; the null check
		// keeps the getter returning a string.
		if (this.m_strNickName != null)
		{
			return this.m_strNickName;
		}
		return "";
	}
	
	public int getEncryVersion()
	{
		return this.m_iEncryVersion;
	}
	
	public int getAlgorithm()
	{
		return this.m_iAlgorithm;
	}
}
