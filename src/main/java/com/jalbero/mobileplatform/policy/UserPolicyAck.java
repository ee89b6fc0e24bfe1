/*
 * Decodes a binary policy response into fields and lists that callers read through getters and
 * join methods. Each block starts with a 13-byte header: 2 skipped bytes, a 4-byte protocol
 * version, a 2-byte result code, a 1-byte policy type, a 2-byte interval and a 2-byte body length.
 * After the header comes a body whose layout depends on the policy type. parsePacket decodes one
 * block whose header is at offset 0 and whose body starts at bodyLength + 2. parseUntilPosition
 * instead walks consecutive blocks through parseBlock, moving the shared parsePosition cursor
 * forward. Both paths write the same instance state: type 1 and type 5 bodies are decoded at most
 * once per instance, types 2, 3, 4, 6, 8, 9 and 10 keep lists of ids already decoded, and the
 * value lists only grow.
 */
package com.jalbero.mobileplatform.policy;

import android.util.Log;

import com.jalbero.mobileplatform.PlatformUtils;
import com.jalbero.mobileplatform.TypeUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * All decoded values live in package-visible fields. Nothing resets the once-only flags or the
 * seen-id lists after construction, so parsing a second response into the same instance skips any
 * type 1 or type 5 body and any id it has already seen.
 */
public class UserPolicyAck {
	/**
	 * Ids of type 2 blocks already decoded by either path. A block whose id is here is skipped by
	 * parseBlock and gives false from parsePacket. The six lists that follow do the same for types
	 * 3, 4, 6, 8, 9 and 10.
	 */
	private List<Integer> typeTwoIds;
	private List<Integer> typeThreeIds;
	private List<Integer> typeFourIds;
	private List<Integer> typeSixIds;
	private List<Integer> typeEightIds;
	private List<Integer> typeNineIds;
	private List<Integer> typeTenIds;

	/**
	 * Gets one entry per header that parseBlock reads. The entry is added before the body is
	 * checked, so it also covers repeated blocks and bodies that later run short. parsePacket
	 * never adds to it.
	 */
	ArrayList<Integer> resultCodes;
	/**
	 * The constructor sets these to 1 through 10, the same values that parseBlock and parsePacket
	 * compare policyType against.
	 */
	public final int typeCode1;
	public final int typeCode2;
	public final int typeCode3;
	public final int typeCode4;
	public final int typeCode5;
	public final int typeCode6;
	public final int typeCode7;
	public final int typeCode8;
	public final int typeCode9;
	public final int typeCode10;

	/**
	 * Set once a type 1 body has been read, including a partial read that ran out of bytes after
	 * the 85 base bytes. From then on both paths skip type 1 bodies.
	 */
	private boolean headerParsed;
	/**
	 * Set only after a type 5 body is fully read. If the body runs short, it stays false, so a
	 * later type 5 block is still decoded.
	 */
	private boolean verifyParsed;
	/**
	 * The header fields down to bodyLength are overwritten by every header read on either path, so
	 * they always describe the most recently read block.
	 */
	long protocolVersion;
	int resultCode;
	/**
	 * Taken from a signed byte, so header values of 0x80 and up arrive negative and match no
	 * branch. It holds -1 until a header is read.
	 */
	int policyType;
	int interval;
	/**
	 * parsePacket uses this to find the body, at bodyLength + 2. parseBlock reads it but places
	 * the body straight after the 13-byte header instead.
	 */
	long bodyLength;
	// 类型1
	String serverHost;
	/**
	 * Holds only the low 32 bits of the decoded value, because of the int cast at assignment, so
	 * it can be negative.
	 */
	long serverCycle;
	long offlineMinutes;
	/**
	 * Stays -1 until a type 1 body is read. Any value other than 1 makes isAlarmFlag false and
	 * makes the four joinType...Values methods return null.
	 */
	int alarmFlag;
	int recordFlag;
	int notifyFlag;
	/**
	 * -1 means no type 1 body yet. Once set, it is an unsigned 32-bit little-endian value and so
	 * never negative.
	 */
	long lastUpdate;
	/**
	 * shareFlag and flagBit1 to flagBit5 hold bits 0 to 5 of the version 4+ flag word, each as 0
	 * or 1.
	 */
	long shareFlag;
	int flagBit1;
	int flagBit2;
	int flagBit3;
	int flagBit4;
	int flagBit5;
	/**
	 * Built from the first 16 bytes of a 20-byte field using the platform default charset. Any NUL
	 * padding stays in the string.
	 */
	String userTag;
	/**
	 * Stays 0 until a type 5 body sets it; getCacheLimit replaces 0 with a default.
	 */
	long cacheLimit;

	/**
	 * companyName, contactName and serverCode are only filled for protocol version 5 or above.
	 * Their getters turn null into an empty string.
	 */
	String companyName;
	String contactName;
	String serverCode;
	/**
	 * Set only for version 6 or above and only when that byte is present; otherwise it keeps 0.
	 */
	int level;

	/**
	 * Set only for version 7 or above and only when that byte is present; otherwise it keeps its
	 * default of 0.
	 */
	int extraFlag;

	// 类型2
	int typeTwoId; // 类型二模块ID
	int ruleCode; // 规则码
	/**
	 * Values from every decoded type 2 block, appended in order with nothing marking where one
	 * block ends. Each value is an unsigned 32-bit number cast to int, so bytes FF FF FF FF become
	 * -1.
	 */
	List<Integer> typeTwoValues;

	// 类型3
	int typeThreeId; // 类型三模块ID
	int typeThreeCode; // 类型三模块代码
	/**
	 * One Attribute per type 3 record, across all type 3 blocks. joinServerEntries and toBytes
	 * read this list in order.
	 */
	List<Attribute> attributes;

	// 类型4
	int typeFourId; // 类型四模块ID
	int typeFourCode; // 类型四模块代码
	/**
	 * Each entry is the formatted address, a colon, then the port that precedes the address in the
	 * record.
	 */
	List<String> optionStrings; // IP:端口
	/**
	 * Becomes true once any type 4 record is read. A type 4 block with zero records leaves it
	 * false, and joinOptionStrings then returns null.
	 */
	boolean hasOptions;

	List<Integer> typeEightValues;
	List<Integer> typeNineValues;
	List<Integer> typeTenValues;

	// 类型5
	int sectionSize; // 数据段长度
	int sectionCount;
	long quota; // 配额
	int certFlag;
	/**
	 * Null until a type 5 body with sectionSize above 13 is decoded.
	 */
	Logger keyInfo;
	int verifyCode;

	// 类型6
	int typeSixId; // 类型六模块ID
	int typeSixCode; // 类型六模块代码
	int typeSixValue;
	/**
	 * Filled from type 6 records, each a port and a 64-byte GBK host.
	 */
	List<ConnectionInfo> textItems;

	// 类型7
	List<DeviceInfo> fileEntries;

	// 类型8
	int typeEightId;
	int typeEightCode;

	// 类型9
	int typeNineId;
	int typeNineCode;

	// 类型10
	int typeTenId;
	int typeTenCode;

	// 协议解析节点
	int parsePosition;

	/**
	 * Sets -1 on flags, ids and codes that a missing block would leave untouched, so isAlarmFlag,
	 * isRecordFlag, isNotifyFlag and isCertFlag stay false until a byte of 1 is read.
	 */
	public UserPolicyAck() {
		typeCode1 = 1;
		typeCode2 = 2;
		typeCode3 = 3;
		typeCode4 = 4;
		typeCode5 = 5;
		typeCode6 = 6;
		typeCode7 = 7;
		typeCode8 = 8;
		typeCode9 = 9;
		typeCode10 = 10;
		headerParsed = false;
		verifyParsed = false;

		typeTwoIds = new ArrayList<Integer>();
		typeThreeIds = new ArrayList<Integer>();
		typeFourIds = new ArrayList<Integer>();
		typeSixIds = new ArrayList<Integer>();
		typeEightIds = new ArrayList<Integer>();
		typeNineIds = new ArrayList<Integer>();
		typeTenIds = new ArrayList<Integer>();

		resultCodes = new ArrayList<Integer>();
		textItems = new ArrayList<ConnectionInfo>();
		fileEntries = new ArrayList<DeviceInfo>();

		alarmFlag = -1;
		recordFlag = -1;
		notifyFlag = -1;
		level = 0;
		policyType = -1;
		interval = -1;
		sectionSize = 0;
		sectionCount = 0;
		certFlag = -1;

		ruleCode = -1;
		typeTwoId = -1;
		verifyCode = -1;

		typeEightId = -1;
		typeNineId = -1;
		typeTenId = -1;

		typeEightCode = -1;
		typeNineCode = -1;
		typeTenCode = -1;

		lastUpdate = -1;
		shareFlag = 0;
		cacheLimit = 0;
		quota = 0;
		hasOptions = false;

		attributes = new LinkedList<Attribute>();
		attributes.clear();

		typeTwoValues = new LinkedList<Integer>();
		typeTwoValues.clear();
		optionStrings = new ArrayList<String>();
		optionStrings.clear();

		typeEightValues = new LinkedList<Integer>();
		typeEightValues.clear();
		typeNineValues = new LinkedList<Integer>();
		typeNineValues.clear();
		typeTenValues = new LinkedList<Integer>();
		typeTenValues.clear();
	}

	public int getResultCode() {
		return resultCode;
	}

	public ArrayList<Integer> getResultCodes() {
		return resultCodes;
	}

	public int getInterval() {
		return interval;
	}

	public boolean hasOptions() {
		return hasOptions;
	}

	/**
	 * Returns null until a type 5 body with sectionSize above 13 has been decoded.
	 */
	public Logger getKeyInfo() {
		return keyInfo;
	}

	/**
	 * 逐个解析数据块，直到到达指定位置或遇到无法解析的块
	 */
	public void parseUntilPosition(byte[] bytes, int position) {
		// The loop stops when the cursor reaches position, when parseBlock returns -1, or when the
		// cursor did not move. parseBlock returns -1 on short data, for type 7 and for unknown
		// types. The cursor stays put when a type 3, 4, 6, 8, 9 or 10 id repeats, because those
		// branches return without moving parsePosition. A block may carry the cursor past
		// position; the loop then ends.
		while (UserPolicyAck.this.parsePosition < position) {
			int before = parsePosition;
			int type = parseBlock(bytes);
			if (type == -1 || parsePosition <= before) {
				break;
			}
		}
	}

	/**
	 * @param bytes
	 * @return 解析正常返回resultCode，无法解析返回-1
	 */
	private int parseBlock(final byte[] bytes) {
		// Result codes are unsigned 16-bit values from 0 to 65535, so -1 can never be a real code.
		// Only the branches for types 1 to 6 and 8 to 10 set result; any other policyType returns
		// -1 and leaves parsePosition unchanged.
		int result = -1;
		int pos = parsePosition;
		// The 13 bytes are exactly the fixed header: 2 + 4 + 2 + 1 + 2 + 2.
		if (!hasBytes(bytes, pos, 13)) {
			return -1;
		}
		pos += 2; // 跳过2字节
		byte[] version = new byte[4];
		for (int i = 0; i < version.length; i++) {
			version[i] = bytes[pos + i];
		}
		protocolVersion = TypeUtil.bytesToLong(version);
		pos += 4; // version_run_param
		byte[] result_code = new byte[2];
		result_code[0] = bytes[pos];
		result_code[1] = bytes[pos + 1];
		resultCode = TypeUtil.bytesToUnsignedShort(result_code);
		// The code is recorded before the policy type is even checked.
		resultCodes.add(resultCode);
		pos += 2; // resultCode
		policyType = bytes[pos]; // 策略类型
		pos += 1; // policy_type
		// result_code serves as a 2-byte scratch buffer for every 16-bit field from here on.
		result_code[0] = bytes[pos];
		result_code[1] = bytes[pos + 1];

		interval = TypeUtil.bytesToUnsignedShort(result_code);
		pos += 2; // interval
		result_code[0] = bytes[pos];
		result_code[1] = bytes[pos + 1];
		bodyLength = TypeUtil.bytesToUnsignedShort(result_code);
		pos += 2; // body_length

		if (policyType == 1) { // 类型1
			// A repeated type 1 block is skipped by a computed size rather than read. The size is
			// 85 base bytes, plus 4 from version 4, plus 220 from version 5 (two 100-byte names
			// and the 20-byte code), plus 1 each from versions 6 and 7. For version 7 that skips
			// 311 bytes after the header. The version 6 and 7 bytes are counted even though the
			// first decode reads them only when present.
			if (headerParsed) {
				parsePosition = pos + 85 + (protocolVersion >= 4 ? 4 : 0)
						+ (protocolVersion >= 5 ? 220 : 0)
						+ (protocolVersion >= 6 ? 1 : 0)
						+ (protocolVersion >= 7 ? 1 : 0);
				return resultCode;
			}
			result = resultCode;
			// The 85 bytes are everything read before the version checks: 20 tag + 50 host + 4
			// cycle + 4 offline minutes + 3 flag bytes + 4 last update.
			if (!hasBytes(bytes, pos, 85)) {
				return -1;
			}
			userTag = new String(bytes, pos, 16);
			pos += 20; // 用户标记符
			serverHost = new String(bytes, pos, 50);
			// Cuts the string at the first NUL. A NUL at index 0 gives a fixed default name, but
			// only when resultCode is 1; otherwise the 50 characters are kept as they are. With no
			// NUL at all, all 50 characters remain.
			int index = serverHost.indexOf(0);
			if (index > 0) {
				serverHost = serverHost.substring(0, index);
			} else if (index == 0 && resultCode == 1) {
				serverHost = "examplecorp";
			}
			pos += 50; // server_host
			byte[] serverCycleBytes = new byte[4];
			for (int i = 0; i < serverCycleBytes.length; i++) {
				serverCycleBytes[i] = bytes[pos + i];
			}
			serverCycle = (int) TypeUtil.bytesToLong(serverCycleBytes);

			pos += 4; // server_cycle
			// The 4-byte buffer is reused for the offline limit.
			for (int i = 0; i < serverCycleBytes.length; i++) {
				serverCycleBytes[i] = bytes[pos + i];
			}
			offlineMinutes = TypeUtil.bytesToLong(serverCycleBytes);
			Log.e("---UserPolicyAck_Http",
					"服务器离线时间:" + offlineMinutes + "分钟");
			pos += 4; // offline_limit
			alarmFlag = bytes[pos];
			pos += 1; // alarm_flag
			recordFlag = bytes[pos];
			pos += 1; // record_flag
			notifyFlag = bytes[pos];
			pos += 1; // notify_flag
			byte[] update = new byte[4];
			for (int i = 0; i < update.length; i++) {
				update[i] = bytes[pos + i];
			}
			lastUpdate = PlatformUtils.readUnsignedIntLe(update, 0);
			pos += 4; // last_update

			if (protocolVersion >= 4) {
				if (!hasBytes(bytes, pos, 4)) {
					// Running short here still marks type 1 as done, so the fields already read
					// are kept and later type 1 blocks are skipped. Returning -1 ends
					// parseUntilPosition without moving parsePosition.
					headerParsed = true; // 数据不足，停止解析
					return -1;
				}
				for (int i = 0; i < update.length; i++) {
					update[i] = bytes[pos + i];
				}
				long flagBit = PlatformUtils.readUnsignedIntLe(update, 0);
				// Each mask tests one bit of the word. For example, 0x25 sets shareFlag, flagBit2
				// and flagBit5 to 1 and the other three to 0.
				if ((flagBit & 0x00001) == 1) {
					shareFlag = 1;
				} else {
					shareFlag = 0;
				}
				if ((flagBit & 0x00002) == 2) {
					flagBit1 = 1;
				} else {
					flagBit1 = 0;
				}
				if ((flagBit & 0x00004) == 4) {
					flagBit2 = 1;
				} else {
					flagBit2 = 0;
				}
				if ((flagBit & 0x00008) == 8) {
					flagBit3 = 1;
				} else {
					flagBit3 = 0;
				}
				if ((flagBit & 0x00010) == 16) {
					flagBit4 = 1;
				} else {
					flagBit4 = 0;
				}
				if ((flagBit & 0x00020) == 32) {
					flagBit5 = 1;
				} else {
					flagBit5 = 0;
				}
				Log.e("---UserPolicyAck_Http", "分享解密:" + shareFlag);
				pos += 4; // flag_bit

				if (protocolVersion >= 5) {
					byte[] codeBytes = new byte[100];
					for (int i = 0; i < codeBytes.length; i++) {
						// Checks bounds byte by byte, with the same effect as hasBytes(bytes, pos,
						// 100); the later name loop does the same.
						if (i + pos >= bytes.length) {
							headerParsed = true; // 数据不足，停止解析
							return -1;

						}
						codeBytes[i] = bytes[i + pos];
					}
					companyName = TypeUtil.bytesToString(codeBytes, "GBK");
					pos += codeBytes.length;

					byte[] nameBytes = new byte[100];
					for (int i = 0; i < nameBytes.length; i++) {
						if (i + pos >= bytes.length) {
							headerParsed = true; // 数据不足，停止解析
							return -1;
						}
						nameBytes[i] = bytes[i + pos];
					}
					contactName = TypeUtil.bytesToString(nameBytes, "GBK");
					pos += nameBytes.length;

					if (!hasBytes(bytes, pos, 20)) {
						headerParsed = true; // 数据不足，停止解析
						return -1;
					}
					serverCode = new String(bytes, pos, 20);
					// Text is kept only when a NUL follows at least one character. A leading NUL,
					// or 20 bytes with no NUL at all, both give an empty string.
					int index2 = serverCode.indexOf(0);
					if (index2 > 0) {
						serverCode = serverCode.substring(0, index2);
					} else {
						serverCode = "";
					}
					pos += 20; // server_code
					// Both trailing bytes are optional even when the version calls for them. If
					// they are missing, level and extraFlag keep their earlier values and no error
					// is returned.
					if (protocolVersion >= 6 && hasBytes(bytes, pos, 1)) {
						level = bytes[pos];
						pos++;
					}
					if (protocolVersion >= 7 && hasBytes(bytes, pos, 1)) {
						extraFlag = bytes[pos];
						pos++;
					}
				}
			}
			// The cursor moves only after the whole type 1 body is read, so the early -1 returns
			// leave it on this block.
			parsePosition = pos;
			headerParsed = true;
		} else if (policyType == 2) { // 类型2
			result = resultCode;
			if (!hasBytes(bytes, pos, 8)) {
				return -1;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeTwoId = TypeUtil.bytesToUnsignedShort(result_code);

			// A repeated id is skipped by reading the array size at body offset 6 and jumping 8 +
			// 4 × size bytes; a size of 3 moves 20 bytes past the body start. Unlike the seen-id
			// checks for types 3, 4, 6, 8, 9 and 10, this one moves the cursor.
			if (typeTwoIds.contains(typeTwoId)) { // 同一配置包中已解析过
				result_code[0] = bytes[pos + 6];
				result_code[1] = bytes[pos + 7];
				parsePosition = pos + 8
						+ TypeUtil.bytesToUnsignedShort(result_code) * 4;
				return resultCode;
			}

			pos += 2; // typeTwoId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			ruleCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // rule_code
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			// This reserved field is read and its value discarded.
			TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // 备用
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int arraySize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // rule_array_size
			// arraySize is at most 65535, so arraySize * 4 stays within int range.
			if (!hasBytes(bytes, pos, arraySize * 4)) {
				return -1;
			}
			byte[] value = new byte[4];
			for (int i = 0; i < arraySize; i++) {
				for (int j = 0; j < value.length; j++) {
					value[j] = bytes[pos + j];
				}
				long typeTwoValue = PlatformUtils.readUnsignedIntLe(value, 0);
				typeTwoValues.add((int) typeTwoValue);
				pos += 4; // rule_array
			}

			// The id is recorded only after the whole array is read. A block that runs short is
			// therefore not marked as seen.
			typeTwoIds.add(typeTwoId); // 缓存解析过的二型策略编号
			parsePosition = pos;
		} else if (policyType == 3) {
			result = resultCode;
			if (!hasBytes(bytes, pos, 8)) {
				return -1;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeThreeId = TypeUtil.bytesToUnsignedShort(result_code);

			// Returns the result code without moving parsePosition, which makes parseUntilPosition
			// stop at this block.
			if (typeThreeIds.contains(typeThreeId)) // 同一配置包中已解析过
				return resultCode;

			pos += 2; // typeThreeId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeThreeCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeThreeCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int recordSize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // recordSize
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int groupNum = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // groupNum
			byte[] attr_id = new byte[4];

			for (int i = 0; i < groupNum; i++) {
				// The 6 bytes cover the 4-byte id plus the size and kind bytes; the label length
				// is checked separately below.
				if (!hasBytes(bytes, pos, 6)) {
					return -1;
				}
				Attribute attr = new Attribute();

				for (int j = 0; j < attr_id.length; j++) {
					attr_id[j] = bytes[pos + j];
				}
				attr.id = (int) TypeUtil.bytesToLong(attr_id);
				int fieldPos = pos + 4; // attr_id
				// size and kind are signed bytes. A negative kind fails the next hasBytes check,
				// because count must be at least 0.
				attr.size = bytes[fieldPos];
				fieldPos++; // attr_size
				attr.kind = bytes[fieldPos];
				fieldPos++; // attr_kind
				if (!hasBytes(bytes, fieldPos, attr.kind)) {
					return -1;
				}
				// kind gives the label length in bytes, decoded with the platform default charset.
				attr.label = new String(bytes, fieldPos, attr.kind);
				attributes.add(attr);
				// Records advance by the declared recordSize, not by 6 + kind, so any bytes after
				// the label inside a record are ignored.
				pos += recordSize; // 下一条记录
			}
			typeThreeIds.add(typeThreeId); // 缓存解析过的三型策略编号
			parsePosition = pos;
		} else if (policyType == 4) { // 类型4
			result = resultCode;
			if (!hasBytes(bytes, pos, 8)) {
				return -1;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeFourId = TypeUtil.bytesToUnsignedShort(result_code);

			if (typeFourIds.contains(typeFourId)) // 同一配置包中已解析过
				return resultCode;

			pos += 2; // typeFourId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeFourCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeFourCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int recordSize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // recordSize
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int groupNum = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // groupNum

			// Each record needs 6 bytes: a 2-byte port, then a 4-byte IPv4 address. Port 8080
			// gives formatIpv4's text followed by ":8080".
			for (int i = 0; i < groupNum; i++) {
				if (!hasBytes(bytes, pos, 6)) {
					return -1;
				}
				result_code[0] = bytes[pos];
				result_code[1] = bytes[pos + 1];
				int value = TypeUtil.bytesToUnsignedShort(result_code);
				byte[] ipv4 = new byte[4];
				for (int j = 0; j < ipv4.length; j++) {
					ipv4[j] = bytes[pos + 2 + j];
				}
				String option = PlatformUtils.formatIpv4(ipv4) + ":" + value;
				optionStrings.add(option);

				pos += recordSize; // 下一条记录
				hasOptions = true;
			}

			typeFourIds.add(typeFourId); // 缓存解析过的四型策略编号
			parsePosition = pos;
		} else if (policyType == 5) { // 类型5
			// A repeated type 5 block is skipped by size: 4 cache bytes, and when its section size
			// exceeds 6, 8 more (2 length, 2 count, 4 quota). On top of that come 1 for the cert
			// flag above 12, the Logger record above 13, and 1 for the verify code above 425. For
			// size 6 or less only 4 bytes are skipped, matching the first decode.
			if (verifyParsed) {
				if (!hasBytes(bytes, pos, 6)) {
					return -1;
				}
				result_code[0] = bytes[pos + 4];
				result_code[1] = bytes[pos + 5];
				int size = TypeUtil.bytesToUnsignedShort(result_code);
				pos += 4; // cache_size
				if (size > 6) {
					pos += 8 + (size > 12 ? 1 : 0);
					if (size > 13) {
						pos += Logger.getRecordSize() + (size > 425 ? 1 : 0);
					}
				}
				parsePosition = pos;
				return resultCode;
			}
			result = resultCode;
			if (!hasBytes(bytes, pos, 6)) {
				return -1;
			}
			byte[] cachword = new byte[4];
			for (int i = 0; i < cachword.length; i++) {
				cachword[i] = bytes[pos + i];
			}
			cacheLimit = TypeUtil.bytesToLong(cachword);
			pos += 4; // cache_size
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			sectionSize = TypeUtil.bytesToUnsignedShort(result_code);
			// When sectionSize is 6 or less, pos stays on the sectionSize field, so the cursor
			// ends 4 bytes into the body.
			if (sectionSize > 6) {
				pos += 2; // sec_len
				// These 6 bytes are the section count and the quota.
				if (!hasBytes(bytes, pos, 6)) {
					return -1;
				}
				result_code[0] = bytes[pos];
				result_code[1] = bytes[pos + 1];
				sectionCount = TypeUtil.bytesToUnsignedShort(result_code);
				pos += 2; // sec_cnt
				byte[] qBytes = new byte[4];
				for (int i = 0; i < qBytes.length; i++) {
					qBytes[i] = bytes[pos + i];
				}
				quota = TypeUtil.bytesToLong(qBytes);
				pos += 4; // quota_cnt
				if (sectionSize > 12) {
					if (!hasBytes(bytes, pos, 1)) {
						return -1;
					}
					certFlag = bytes[pos];
					pos++; // cert_flag
				}
				if (sectionSize > 13) {
					if (!hasBytes(bytes, pos, Logger.getRecordSize())) {
						return -1;
					}
					byte[] keyBytes = new byte[Logger.getRecordSize()];
					for (int i = 0; i < Logger.getRecordSize(); i++) {
						keyBytes[i] = bytes[pos + i];
					}
					keyInfo = new Logger(keyBytes);
					pos += Logger.getRecordSize(); // key
					if (sectionSize > 425) {
						if (!hasBytes(bytes, pos, 1)) {
							return -1;
						}
						byte[] codeBytes = new byte[1];
						codeBytes[0] = bytes[pos];
						verifyCode = codeBytes[0];
						pos += 1; // verify code
					}
				}
			}
			// verifyParsed is set only here, after every size-dependent part has been read.
			verifyParsed = true;
			parsePosition = pos;
		} else if (policyType == 6) {
			result = resultCode;
			if (!hasBytes(bytes, pos, 10)) {
				return -1;
			}
			// The type 6 body puts its code before its id, the reverse of the other typed bodies,
			// and adds a 2-byte field; that makes the minimum 10 bytes.
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeSixCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeSixCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeSixId = TypeUtil.bytesToUnsignedShort(result_code);

			if (typeSixIds.contains(typeSixId)) // 同一配置包中已解析过
				return resultCode;

			pos += 2; // typeSixId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeSixValue = TypeUtil.bytesToUnsignedShort(result_code); // 备用
			pos += 2; // typeSixValue
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int recordSize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // recordSize
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int sixGroupNum = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // sixGroupNum
			byte[] host = new byte[64];
			for (int i = 0; i < sixGroupNum; i++) {
				// Each record needs a 2-byte port and a 64-byte host decoded as GBK. The host
				// buffer is reused, and the cursor moves by recordSize.
				if (!hasBytes(bytes, pos, 2 + host.length)) {
					return -1;
				}
				result_code[0] = bytes[pos];
				result_code[1] = bytes[pos + 1];
				int value = TypeUtil.bytesToUnsignedShort(result_code);
				for (int j = 0; j < host.length; j++) {
					host[j] = bytes[pos + 2 + j];
				}
				final String label = TypeUtil.bytesToString(host, "GBK");
				ConnectionInfo info = new ConnectionInfo();
				info.setPort(value);
				info.setHost(label);
				textItems.add(info); // 通道主机信息
				pos += recordSize; // 下一条记录
			}
			typeSixIds.add(typeSixId); // 缓存解析过的六型策略编号
			parsePosition = pos;
		} else if (8 == policyType) {
			result = resultCode;
			if (!hasBytes(bytes, pos, 8)) {
				return -1;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeEightId = TypeUtil.bytesToUnsignedShort(result_code);

			if (typeEightIds.contains(typeEightId)) // 同一配置包中已解析过
				return resultCode;

			pos += 2; // typeEightId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeEightCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeEightCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // 备用
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int arraySize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // arraySize
			if (!hasBytes(bytes, pos, arraySize * 4)) {
				return -1;
			}
			byte[] byteValue = new byte[4];
			for (int i = 0; i < arraySize; i++) {
				for (int j = 0; j < byteValue.length; j++) {
					byteValue[j] = bytes[pos + j];
				}
				long typeEightValue = PlatformUtils
						.readUnsignedIntLe(byteValue, 0);
				typeEightValues.add((int) typeEightValue);
				pos += 4; // array
			}

			typeEightIds.add(typeEightId); // 缓存解析过的八型策略编号
			parsePosition = pos;
		} else if (9 == policyType) {
			result = resultCode;
			if (!hasBytes(bytes, pos, 8)) {
				return -1;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeNineId = TypeUtil.bytesToUnsignedShort(result_code);

			if (typeNineIds.contains(typeNineId)) // 同一配置包中已解析过
				return resultCode;

			pos += 2; // typeNineId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeNineCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeNineCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // 备用
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int arraySize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // arraySize
			if (!hasBytes(bytes, pos, arraySize * 4)) {
				return -1;
			}
			byte[] byteValue = new byte[4];
			for (int i = 0; i < arraySize; i++) {
				for (int j = 0; j < byteValue.length; j++) {
					byteValue[j] = bytes[pos + j];
				}
				long typeNineValue = PlatformUtils.readUnsignedIntLe(byteValue,
						0);
				typeNineValues.add((int) typeNineValue);
				pos += 4; // array
			}

			typeNineIds.add(typeNineId); // 缓存解析过的九型策略编号
			parsePosition = pos;
		} else if (10 == policyType) {
			result = resultCode;
			if (!hasBytes(bytes, pos, 8)) {
				return -1;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeTenId = TypeUtil.bytesToUnsignedShort(result_code);

			if (typeTenIds.contains(typeTenId)) // 同一配置包中已解析过
				return resultCode;

			pos += 2; // typeTenId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeTenCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeTenCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			TypeUtil.bytesToUnsignedShort(result_code);

			pos += 2; // 备用
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int arraySize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // arraySize
			if (!hasBytes(bytes, pos, arraySize * 4)) {
				return -1;
			}
			byte[] byteValue = new byte[4];
			for (int i = 0; i < arraySize; i++) {
				for (int j = 0; j < byteValue.length; j++) {
					byteValue[j] = bytes[pos + j];
				}
				long typeTenValue = PlatformUtils.readUnsignedIntLe(byteValue,
						0);
				typeTenValues.add((int) typeTenValue);
				pos += 4; // array
			}

			typeTenIds.add(typeTenId); // 缓存解析过的十型策略编号
			parsePosition = pos;
		}
		// Reaching here with -1 means no branch matched: type 7, 0, a negative type, or a type
		// above 10.
		return result;
	}

	/**
	 * Returns true when the body was decoded or the policyType is unknown. Returns false when
	 * bytes run short, when a type 1 or type 5 body was already decoded, or when the id was
	 * already seen. A type 1 body that runs short after its base fields still returns true.
	 */
	public boolean parsePacket(byte[] bytes) {
		boolean parsed = false;
		if (!hasBytes(bytes, 0, 13)) {
			return parsed;
		}
		int pos = 2;
		byte[] version = new byte[4];
		for (int i = 0; i < version.length; i++) {
			version[i] = bytes[pos + i];
		}
		protocolVersion = TypeUtil.bytesToLong(version);
		pos += 4; // version_run_param
		byte[] result_code = new byte[2];
		result_code[0] = bytes[pos];
		result_code[1] = bytes[pos + 1];
		resultCode = TypeUtil.bytesToUnsignedShort(result_code);
		pos += 2; // resultCode
		policyType = bytes[pos]; // 策略类型
		pos += 1; // policy_type
		result_code[0] = bytes[pos];
		result_code[1] = bytes[pos + 1];

		interval = TypeUtil.bytesToUnsignedShort(result_code);
		pos += 2; // interval
		result_code[0] = bytes[pos];
		result_code[1] = bytes[pos + 1];
		bodyLength = TypeUtil.bytesToUnsignedShort(result_code);
		// 数据体从 body_length + 2 处开始
		pos = (int) (bodyLength + 2);
		// A body length of 11 puts the body at offset 13, right after the header. Each branch
		// checks its own length from this offset.
		if (policyType == 1) { // 类型1
			if (headerParsed) {
				// Returns false once either path has read a type 1 body.
				return parsed;
			}
			if (!hasBytes(bytes, pos, 85)) {
				return parsed;
			}
			userTag = new String(bytes, pos, 16);
			pos += 20; // 用户标记符
			serverHost = new String(bytes, pos, 50);
			int index = serverHost.indexOf(0);
			if (index > 0) {
				serverHost = serverHost.substring(0, index);
			} else if (index == 0 && resultCode == 1) {
				serverHost = "examplecorp";
			}
			pos += 50; // server_host
			byte[] serverCycleBytes = new byte[4];
			for (int i = 0; i < serverCycleBytes.length; i++) {
				serverCycleBytes[i] = bytes[pos + i];
			}
			serverCycle = (int) TypeUtil.bytesToLong(serverCycleBytes);

			pos += 4; // server_cycle
			for (int i = 0; i < serverCycleBytes.length; i++) {
				serverCycleBytes[i] = bytes[pos + i];
			}
			offlineMinutes = TypeUtil.bytesToLong(serverCycleBytes);
			Log.e("---UserPolicyAck", "APP服务器离线时间:" + offlineMinutes + "分钟");
			pos += 4; // offline_limit
			alarmFlag = bytes[pos];
			pos += 1; // alarm_flag
			recordFlag = bytes[pos];
			pos += 1; // record_flag
			notifyFlag = bytes[pos];
			pos += 1; // notify_flag
			byte[] update = new byte[4];
			for (int i = 0; i < update.length; i++) {
				update[i] = bytes[pos + i];
			}
			lastUpdate = PlatformUtils.readUnsignedIntLe(update, 0);
			pos += 4; // last_update

			if (protocolVersion >= 4) {
				if (!hasBytes(bytes, pos, 4)) {
					headerParsed = true; // 数据不足，停止解析
					// Returns true because the 85 base bytes were read; parseBlock returns -1 in
					// the same case.
					return true;
				}
				for (int i = 0; i < update.length; i++) {
					update[i] = bytes[pos + i];
				}
				long flagBit = PlatformUtils.readUnsignedIntLe(update, 0);
				if ((flagBit & 0x00001) == 1) {
					shareFlag = 1;
				} else {
					shareFlag = 0;
				}
				if ((flagBit & 0x00002) == 2) {
					flagBit1 = 1;
				} else {
					flagBit1 = 0;
				}
				if ((flagBit & 0x00004) == 4) {
					flagBit2 = 1;
				} else {
					flagBit2 = 0;
				}
				if ((flagBit & 0x00008) == 8) {
					flagBit3 = 1;
				} else {
					flagBit3 = 0;
				}
				if ((flagBit & 0x00010) == 16) {
					flagBit4 = 1;
				} else {
					flagBit4 = 0;
				}
				if ((flagBit & 0x00020) == 32) {
					flagBit5 = 1;
				} else {
					flagBit5 = 0;
				}
				Log.e("---UserPolicyAck", "分享解密:" + shareFlag);
				pos += 4; // flag_bit

				if (protocolVersion >= 5) {
					byte[] codeBytes = new byte[100];
					for (int i = 0; i < codeBytes.length; i++) {
						if (i + pos >= bytes.length) {
							headerParsed = true; // 数据不足，停止解析
							return true;
						}
						codeBytes[i] = bytes[i + pos];
					}
					companyName = TypeUtil.bytesToString(codeBytes, "GBK");
					pos += codeBytes.length;

					byte[] nameBytes = new byte[100];
					for (int i = 0; i < nameBytes.length; i++) {
						if (i + pos >= bytes.length) {
							headerParsed = true; // 数据不足，停止解析
							return true;
						}
						nameBytes[i] = bytes[i + pos];
					}
					contactName = TypeUtil.bytesToString(nameBytes, "GBK");
					pos += nameBytes.length;

					if (!hasBytes(bytes, pos, 20)) {
						headerParsed = true; // 数据不足，停止解析
						return true;
					}
					serverCode = new String(bytes, pos, 20);
					int index2 = serverCode.indexOf(0);
					if (index2 > 0) {
						serverCode = serverCode.substring(0, index2);
					} else {
						serverCode = "";
					}
					pos += 20; // server_code
					if (protocolVersion >= 6 && hasBytes(bytes, pos, 1)) {
						level = bytes[pos];
						pos++;
					}
					if (protocolVersion >= 7 && hasBytes(bytes, pos, 1)) {
						extraFlag = bytes[pos];
						pos++;
					}
				}
			}
			headerParsed = true;
			parsed = true;
		} else if (policyType == 2) { // 类型2
			if (!hasBytes(bytes, pos, 8)) {
				return parsed;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeTwoId = TypeUtil.bytesToUnsignedShort(result_code);

			// Gives false, not true, so a caller cannot tell a repeated id from short data.
			if (typeTwoIds.contains(typeTwoId)) // 同一配置包中已解析过
				return parsed;

			pos += 2; // typeTwoId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			ruleCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // rule_code
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // 备用
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int arraySize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // rule_array_size
			if (!hasBytes(bytes, pos, arraySize * 4)) {
				return parsed;
			}
			byte[] value = new byte[4];
			for (int i = 0; i < arraySize; i++) {
				for (int j = 0; j < value.length; j++) {
					value[j] = bytes[pos + j];
				}
				long typeTwoValue = PlatformUtils.readUnsignedIntLe(value, 0);
				typeTwoValues.add((int) typeTwoValue);
				pos += 4; // rule_array
			}

			typeTwoIds.add(typeTwoId); // 缓存解析过的二型策略编号
			parsed = true;
		} else if (policyType == 3) {
			if (!hasBytes(bytes, pos, 8)) {
				return parsed;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeThreeId = TypeUtil.bytesToUnsignedShort(result_code);
			if (typeThreeIds.contains(typeThreeId)) // 同一配置包中已解析过
				return parsed;
			pos += 2; // typeThreeId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeThreeCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeThreeCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int recordSize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // recordSize
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int groupNum = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // groupNum
			byte[] attr_id = new byte[4];

			for (int i = 0; i < groupNum; i++) {
				if (!hasBytes(bytes, pos, 6)) {
					return parsed;
				}

				Attribute attr = new Attribute();

				for (int j = 0; j < attr_id.length; j++) {
					attr_id[j] = bytes[pos + j];
				}
				attr.id = (int) TypeUtil.bytesToLong(attr_id);
				int fieldPos = pos + 4; // attr_id
				attr.size = bytes[fieldPos];
				fieldPos++; // attr_size
				attr.kind = bytes[fieldPos];
				fieldPos++; // attr_kind
				if (!hasBytes(bytes, fieldPos, attr.kind)) {
					return parsed;
				}
				attr.label = new String(bytes, fieldPos, attr.kind);
				attributes.add(attr);
				pos += recordSize; // 下一条记录
			}
			typeThreeIds.add(typeThreeId); // 缓存解析过的三型策略编号
			parsed = true;
		} else if (policyType == 4) { // 类型4
			if (!hasBytes(bytes, pos, 8)) {
				return parsed;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeFourId = TypeUtil.bytesToUnsignedShort(result_code);

			if (typeFourIds.contains(typeFourId)) // 同一配置包中已解析过
				return parsed;

			pos += 2; // typeFourId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeFourCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeFourCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int recordSize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // recordSize
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int groupNum = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // groupNum

			for (int i = 0; i < groupNum; i++) {
				if (!hasBytes(bytes, pos, 6)) {
					return parsed;
				}
				result_code[0] = bytes[pos];
				result_code[1] = bytes[pos + 1];
				int value = TypeUtil.bytesToUnsignedShort(result_code);
				byte[] ipv4 = new byte[4];
				for (int j = 0; j < ipv4.length; j++) {
					ipv4[j] = bytes[pos + 2 + j];
				}
				String option = PlatformUtils.formatIpv4(ipv4) + ":" + value;
				optionStrings.add(option);

				pos += recordSize; // 下一条记录
				hasOptions = true;
			}

			typeFourIds.add(typeFourId); // 缓存解析过的四型策略编号
			parsed = true;
		} else if (policyType == 5) { // 类型5
			// Returns false once either path has fully read a type 5 body.
			if (verifyParsed)
				return parsed;
			if (!hasBytes(bytes, pos, 6)) {
				return parsed;
			}
			byte[] cachword = new byte[4];
			for (int i = 0; i < cachword.length; i++) {
				cachword[i] = bytes[pos + i];
			}
			cacheLimit = TypeUtil.bytesToLong(cachword);
			pos += 4; // cache_size
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			sectionSize = TypeUtil.bytesToUnsignedShort(result_code);
			if (sectionSize > 6) {
				pos += 2; // sec_len
				if (!hasBytes(bytes, pos, 6)) {
					return parsed;
				}
				result_code[0] = bytes[pos];
				result_code[1] = bytes[pos + 1];
				sectionCount = TypeUtil.bytesToUnsignedShort(result_code);
				pos += 2; // sec_cnt
				byte[] qBytes = new byte[4];
				for (int i = 0; i < qBytes.length; i++) {
					qBytes[i] = bytes[pos + i];
				}
				quota = TypeUtil.bytesToLong(qBytes);
				pos += 4; // quota_cnt
				if (sectionSize > 12) {
					if (!hasBytes(bytes, pos, 1)) {
						return parsed;
					}
					certFlag = bytes[pos];
					pos++; // cert_flag
				}
				if (sectionSize > 13) {
					if (!hasBytes(bytes, pos, Logger.getRecordSize())) {
						return parsed;
					}
					byte[] keyBytes = new byte[Logger.getRecordSize()];
					for (int i = 0; i < Logger.getRecordSize(); i++) {
						keyBytes[i] = bytes[pos + i];
					}
					keyInfo = new Logger(keyBytes);
					pos += Logger.getRecordSize(); // key
					if (sectionSize > 425) {
						if (!hasBytes(bytes, pos, 1)) {
							return parsed;
						}
						byte[] codeBytes = new byte[1];
						codeBytes[0] = bytes[pos];
						verifyCode = codeBytes[0];
						// Only this path logs the verify code.
						Log.e("---VerfyCode", "VerfyCode:" + verifyCode);
						pos += 1; // verify code
					}
				}
			}
			verifyParsed = true;
			parsed = true;
		} else if (policyType == 6) {
			if (!hasBytes(bytes, pos, 10)) {
				return parsed;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeSixCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeSixCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeSixId = TypeUtil.bytesToUnsignedShort(result_code);

			if (typeSixIds.contains(typeSixId)) // 同一配置包中已解析过
				return parsed;

			pos += 2; // typeSixId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeSixValue = TypeUtil.bytesToUnsignedShort(result_code); // 备用
			pos += 2; // typeSixValue
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int recordSize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // recordSize
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int sixGroupNum = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // sixGroupNum
			byte[] host = new byte[64];
			for (int i = 0; i < sixGroupNum; i++) {
				if (!hasBytes(bytes, pos, 2 + host.length)) {
					return parsed;
				}
				result_code[0] = bytes[pos];
				result_code[1] = bytes[pos + 1];
				int value = TypeUtil.bytesToUnsignedShort(result_code);
				for (int j = 0; j < host.length; j++) {
					host[j] = bytes[pos + 2 + j];
				}
				final String label = TypeUtil.bytesToString(host, "GBK");
				ConnectionInfo info = new ConnectionInfo();
				info.setPort(value);
				info.setHost(label);
				textItems.add(info); // 通道主机信息
				pos += recordSize; // 下一条记录
			}
			typeSixIds.add(typeSixId); // 缓存解析过的六型策略编号
			parsed = true;
		} else if (7 == policyType) {

			// Type 7 skips 6 bytes after the body start, then reads a 2-byte entry count. It has
			// no seen-id check, so each call appends its entries again.
			pos += 6;
			if (!hasBytes(bytes, pos, 2)) {
				return parsed;
			}
			byte[] result = new byte[2];
			result[0] = bytes[pos];
			result[1] = bytes[pos + 1];
			int length = TypeUtil.bytesToUnsignedShort(result);
			pos += 2; // fileArray_size
			byte[] result_type = new byte[4];
			byte[] result_px = new byte[200];
			// Each entry is a fixed 204 bytes: a 4-byte type and a 200-byte GBK name. A short read
			// returns false but keeps the entries already appended; types 3, 4 and 6 behave the
			// same way, and their id is then not marked as seen.
			for (int i = 0; i < length; i++) {
				if (!hasBytes(bytes, pos, 204)) {
					return parsed;
				}
				for (int j = 0; j < result_type.length; j++) {
					result_type[j] = bytes[pos + j];
				}
				// Cast to int when stored, so only the low 32 bits reach DeviceInfo.
				long fileType = TypeUtil.bytesToLong(result_type);
				String fileName = null;
				for (int j = 0; j < result_px.length; j++) {
					result_px[j] = bytes[pos + 4 + j];
				}
				fileName = TypeUtil.bytesToString(result_px, "GBK");

				DeviceInfo info = new DeviceInfo();
				info.setDeviceType((int) fileType);
				info.setDeviceName(fileName);
				fileEntries.add(info);

				pos += 204; // 下一条记录
			}
			parsed = true;
		} else if (8 == policyType) {
			if (!hasBytes(bytes, pos, 8)) {
				return parsed;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeEightId = TypeUtil.bytesToUnsignedShort(result_code);

			if (typeEightIds.contains(typeEightId)) // 同一配置包中已解析过
				return parsed;

			pos += 2; // typeEightId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeEightCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeEightCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // 备用
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int arraySize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // arraySize
			if (!hasBytes(bytes, pos, arraySize * 4)) {
				return parsed;
			}
			byte[] byteValue = new byte[4];
			for (int i = 0; i < arraySize; i++) {
				for (int j = 0; j < byteValue.length; j++) {
					byteValue[j] = bytes[pos + j];
				}
				long typeEightValue = PlatformUtils
						.readUnsignedIntLe(byteValue, 0);
				typeEightValues.add((int) typeEightValue);
				pos += 4; // array
			}

			typeEightIds.add(typeEightId); // 缓存解析过的八型策略编号
			parsed = true;
		} else if (9 == policyType) {
			if (!hasBytes(bytes, pos, 8)) {
				return parsed;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeNineId = TypeUtil.bytesToUnsignedShort(result_code);

			if (typeNineIds.contains(typeNineId)) // 同一配置包中已解析过
				return parsed;

			pos += 2; // typeNineId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeNineCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeNineCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // 备用
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int arraySize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // arraySize
			if (!hasBytes(bytes, pos, arraySize * 4)) {
				return parsed;
			}
			byte[] byteValue = new byte[4];
			for (int i = 0; i < arraySize; i++) {
				for (int j = 0; j < byteValue.length; j++) {
					byteValue[j] = bytes[pos + j];
				}
				long typeNineValue = PlatformUtils.readUnsignedIntLe(byteValue,
						0);
				typeNineValues.add((int) typeNineValue);
				pos += 4; // array
			}

			typeNineIds.add(typeNineId); // 缓存解析过的九型策略编号
			parsed = true;
		} else if (10 == policyType) {
			if (!hasBytes(bytes, pos, 8)) {
				return parsed;
			}
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeTenId = TypeUtil.bytesToUnsignedShort(result_code);

			if (typeTenIds.contains(typeTenId)) // 同一配置包中已解析过
				return parsed;

			pos += 2; // typeTenId(策略编号)
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			typeTenCode = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // typeTenCode
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			TypeUtil.bytesToUnsignedShort(result_code);

			pos += 2; // 备用
			result_code[0] = bytes[pos];
			result_code[1] = bytes[pos + 1];
			int arraySize = TypeUtil.bytesToUnsignedShort(result_code);
			pos += 2; // arraySize
			if (!hasBytes(bytes, pos, arraySize * 4)) {
				return parsed;
			}
			byte[] byteValue = new byte[4];
			for (int i = 0; i < arraySize; i++) {
				for (int j = 0; j < byteValue.length; j++) {
					byteValue[j] = bytes[pos + j];
				}
				long typeTenValue = PlatformUtils.readUnsignedIntLe(byteValue,
						0);
				typeTenValues.add((int) typeTenValue);
				pos += 4; // array
			}

			typeTenIds.add(typeTenId); // 缓存解析过的十型策略编号
			parsed = true;
		} else {
			// Any type without a branch counts as handled without reading a body.
			parsed = true;
		}
		return parsed;
	}

	/**
	 * Checks that count bytes starting at pos fit in the array. The subtraction form avoids
	 * overflowing pos + count. A 20-byte array with pos 7 passes for count 13 (7 <= 7) and fails
	 * for count 14. A negative pos or count always fails.
	 */
	private static boolean hasBytes(byte[] bytes, int pos, int count) {
		return pos >= 0 && count >= 0 && pos <= bytes.length - count;
	}

	/**
	 * Builds "id[:]label[:]size[#]" for each attribute, with the label trimmed and the trailing
	 * [#] kept. An empty list gives an empty string. Id 7, label "ab " and size 3 give
	 * "7[:]ab[:]3[#]".
	 */
	public String joinServerEntries() {
		String result = "";
		for (int i = 0; i < attributes.size(); i++) {
			Attribute attr = attributes.get(i);
			result += attr.id + "[:]"
					+ attr.label.toString().trim() + "[:]" + attr.size + "[#]";
		}
		return result;
	}

	/**
	 * @return size+ 各个属性值
	 */
	public byte[] toBytes() {
		// The count and each id are cast to short, so only the low 16 bits are written.
		short size = (short) attributes.size();

		// Layout is a 2-byte count, then 202-byte slots starting at offset 2, each a 2-byte id
		// followed by 200 label bytes. Slot i starts at i*200 + (i+1)*2, which gives 2, 204 and
		// 406. Slots up to index 255 fit, because index 256 would start at 51714.
		byte[] result = new byte[51714];
		byte[] sizes = TypeUtil.shortToBytes(size);
		result[0] = sizes[0];
		result[1] = sizes[1];
		for (int i = 0; i < attributes.size(); i++) {
			Attribute attr = attributes.get(i);
			short id = (short) attr.id;
			// Label bytes use the platform default charset, so their length can differ from the
			// string length.
			byte[] value = attr.label.getBytes();
			byte[] ids = TypeUtil.shortToBytes(id);
			int labelLengthPosition = i * 200 + (i + 1) * 2;
			if (labelLengthPosition + 2 > result.length) {
				break;
			}

			result[labelLengthPosition] = ids[0];
			result[labelLengthPosition + 1] = ids[1];

			// The copy is capped by the end of the buffer rather than the 200-byte slot. Bytes
			// beyond 200 fall where the next slot starts, and that slot's own write replaces them.
			int labelLength = Math.min(value.length,
					result.length - labelLengthPosition - 2);
			for (int j = 0; j < labelLength; j++) {
				result[j + labelLengthPosition + 2] = value[j];
			}
		}

		return result;
	}

	/**
	 * Pairs port and host with "%:%" and separates entries with "%#%". Ports 80 and 443 with hosts
	 * a and b give "80%:%a%#%443%:%b"; an empty list gives an empty string.
	 */
	public String joinTextItems() {
		String result = "";
		for (ConnectionInfo item : textItems) {
			result += item.getPort() + "%:%";
			result += item.getHost() + "%#%";
		}
		if (!"".equals(result)) {
			result = result.substring(0, result.length() - 3); // 去掉末尾的分隔符%#%
		}
		return result;
	}

	/**
	 * Same format as joinTextItems, using device type and device name.
	 */
	public String joinFileEntries() {
		String result = "";
		for (DeviceInfo item : fileEntries) {
			result += item.getDeviceType() + "%:%";
			result += item.getDeviceName() + "%#%";
		}
		if (!"".equals(result)) {
			result = result.substring(0, result.length() - 3); // 去掉末尾的分隔符%#%
		}
		return result;
	}

	public int getFlagBit3() {
		return flagBit3;
	}

	public int getFlagBit4() {
		return flagBit4;
	}

	public int getFlagBit5() {
		return flagBit5;
	}

	public long getOfflineMinutes() {
		return offlineMinutes;
	}

	/**
	 * Casts again to int, so this returns the low 32 bits stored at parse time.
	 */
	public int getServerCycle() {
		return (int) serverCycle;
	}

	public String getServerHost() {
		return serverHost;
	}

	/**
	 * True only for a stored byte of 1. The default -1, a 0, or any other value gives false; the
	 * other is...Flag getters follow the same rule.
	 */
	public boolean isRecordFlag() {
		return this.recordFlag == 1;
	}

	public boolean isNotifyFlag() {
		return this.notifyFlag == 1;
	}

	public boolean isAlarmFlag() {
		return this.alarmFlag == 1;
	}

	public boolean isCertFlag() {
		return (1 == this.certFlag);
	}

	public boolean isShareFlag() {
		return (1 == this.shareFlag);
	}

	public int getFlagBit1() {
		return flagBit1;
	}

	public int getFlagBit2() {
		return flagBit2;
	}

	/**
	 * Returns null unless alarmFlag is 1, even when values exist. Otherwise each value is followed
	 * by a colon, so [5, 9] gives "5:9:" and an empty list gives "".
	 */
	public String joinTypeTwoValues() {
		String result = "";
		if (alarmFlag != 1) {
			return null;
		}
		for (int i = 0; i < typeTwoValues.size(); i++) {
			result = result + typeTwoValues.get(i).toString() + ":";
		}
		return result;
	}

	/**
	 * Uses the same alarmFlag gate and trailing-colon format as joinTypeTwoValues.
	 */
	public String joinTypeEightValues() {
		String result = "";
		if (alarmFlag != 1) {
			return null;
		}
		for (int i = 0; i < typeEightValues.size(); i++) {
			result += typeEightValues.get(i).toString() + ":";
		}
		return result;
	}

	public String joinTypeNineValues() {
		String result = "";
		if (alarmFlag != 1) {
			return null;
		}
		for (int i = 0; i < typeNineValues.size(); i++) {
			result += typeNineValues.get(i).toString() + ":";
		}
		return result;
	}

	public String joinTypeTenValues() {
		String result = "";
		if (alarmFlag != 1) {
			return null;
		}
		for (int i = 0; i < typeTenValues.size(); i++) {
			result += typeTenValues.get(i).toString() + ":";
		}
		return result;
	}

	/**
	 * Returns null until a type 4 record has been read. Otherwise each entry is followed by '#',
	 * keeping the final one.
	 */
	public String joinOptionStrings() {
		String result = "";
		if (!hasOptions()) {
			return null;
		}
		for (String option : optionStrings) {
			result += option + "#";
		}
		return result;
	}

	public String getUserTag() {
		return userTag;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public long getCacheLimit() {
		// A value of 0, whether never set or parsed as 0, is replaced by 20971520 (20 × 1024 ×
		// 1024). The replacement is written back, so the field itself changes on the first call.
		if (0 == cacheLimit) {
			cacheLimit = 20971520l;
		}
		return cacheLimit;
	}

	public int getSectionCount() {
		return sectionCount;
	}

	public long getQuota() {
		return quota;
	}

	public int getTypeSixCode() {
		return typeSixCode;
	}

	/**
	 * Stays -1 unless a type 5 body had sectionSize above 425. Because it is read from a signed
	 * byte, the range is -128 to 127.
	 */
	public int getVerifyCode() {
		return verifyCode;
	}

	/**
	 * These getters return "" rather than null when the version 5 fields were never read.
	 */
	public String getCompanyName() {
		return null == companyName ? "" : companyName;
	}

	public String getContactName() {
		return null == contactName ? "" : contactName;
	}

	public String getServerCode() {
		return null == serverCode ? "" : serverCode;
	}

	public int getLevel() {
		return level;
	}

	public int getExtraFlag() {
		return extraFlag;
	}
}
