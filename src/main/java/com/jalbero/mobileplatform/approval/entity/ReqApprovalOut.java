/*
 * Builds the binary upload record for a file-flow approval result and its permission settings.
 * Each field is held as a byte array or a single byte, and the getBytes methods copy them into a
 * zero-filled ByteBuffer at fixed offsets. String setters encode text to bytes, number setters
 * convert through TypeUtil, and null input is skipped so the earlier value stays. All five
 * serializers share one layout up to offset 727 and differ only in the tail and total length, so
 * the caller picks the method that matches the receiver. The getters return the stored arrays
 * themselves, so changes made through them show up in later serialization.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 文件流转结构上传信息
 */
public class ReqApprovalOut {

	/**
	 * Each array starts zero-filled at its slot width. A setter replaces it with an array of
	 * whatever length the encoding gives, and the serializers still write it at the slot's fixed
	 * offset.
	 */
	private byte[] version = new byte[4];// 本结构版本
	private byte[] userName = new byte[20];// 用户姓名
	private byte[] password = new byte[36];// 申请密码
	private byte[] hardwareID = new byte[52];// 硬件标识
	/**
	 * This single byte at offset 112 sits between hardwareID and flowID, so the four-byte fields
	 * after it start at odd offsets: 113, 117 and 201.
	 */
	private byte approvalResult;// 审批结果
	private byte[] flowID = new byte[4];// 流转ID
	private byte[] dataServerID = new byte[4];// 申请所属的数据服务器ID
	private byte[] applyDate = new byte[20];// 申请日期
	private byte[] applyGuid = new byte[60];// 对应申请日志的Guid
	private byte[] curStepID = new byte[4];// 当前步骤编号
	private byte[] approvalReply = new byte[200];// 审批意见

	// 以下项目为权限设置信息
	private byte onlineCheck;
	/**
	 * onlineCheck, machineCodeCheck and onlyOneComputer take offsets 405, 406 and 407, right after
	 * the 200-byte approvalReply (205 + 200 = 405).
	 */
	private byte machineCodeCheck;
	private byte onlyOneComputer;
	private byte[] useTimes = new byte[4];// 可使用次数
	private byte[] useStartTime = new byte[20];// 可使用起始时间
	private byte[] useEndTime = new byte[20];// 可使用结束时间
	private byte[] openPassword = new byte[32];// 打开密码
	private byte[] recyclePassword = new byte[32];// 回收密码
	private byte[] hint = new byte[200];// 文件打开后的提示内容
	private byte allowEdit;// 可编辑
	private byte allowPrint;// 可打印
	private byte allowPrintScreen;// 可截屏
	private byte hintPermission;// 提示权限
	private byte autoDelete;
	private byte chooseOpen;
	private byte[] applyID = new byte[4]; // 申请ID
	private byte safeSoftware;
	private byte useEndTimeRemind; // 临近过期提醒

	/**
	 * Only getBytes (at 728) and getBytes_V3 (at 729) write this field. It has a setter but no
	 * getter.
	 */
	private byte[] PrintWaterID = new byte[32]; // 打印水印

	/**
	 * getBytes_V3 through getBytes_V6 write this at offset 728. getBytes uses 728 for PrintWaterID
	 * instead.
	 */
	private byte byForbitOpenInVmWare; // 禁止在虚拟机内打开

	/**
	 * Set through setByUseTimes, and written at offset 730 only by getBytes_V5 and getBytes_V6.
	 */
	private byte byUseTimesEx;
	/**
	 * Written at offset 731, by getBytes_V6 only.
	 */
	private byte byBlackSoft;

	/**
	 * Written at offset 729 by getBytes_V4, V5 and V6. In getBytes_V3 that offset holds the first
	 * byte of PrintWaterID.
	 */
	private byte allowVirtualPrint;// 可虚拟打印

	/**
	 * The field initializers already give zero-filled arrays and zero bytes, so calling getBytes
	 * on a fresh object returns 760 zero bytes.
	 */
	public ReqApprovalOut() {
	}

	/**
	 * Lays out 760 bytes (728 + 32). The position call before each put pins the field to its
	 * offset whatever length the previous array had. A shorter array leaves zeros in the rest of
	 * its slot. A longer one runs into the next slot, where the following put overwrites it from
	 * that slot's start. An array that runs past the capacity, such as a 33-byte PrintWaterID at
	 * 728, makes put throw BufferOverflowException.
	 */
	public byte[] getBytes() {
		// PrintWaterID (32 bytes) starts at offset 728
		ByteBuffer buffer = ByteBuffer.allocate(728 + 32);
		buffer.put(version);
		buffer.position(4);
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		// hardwareID fills 60..111 (60 + 52), so 112 is the first byte after its slot.
		buffer.position(112);
		buffer.put(approvalResult);
		buffer.position(113);
		buffer.put(flowID);
		buffer.position(117);
		buffer.put(dataServerID);
		buffer.position(121);
		buffer.put(applyDate);
		buffer.position(141);
		buffer.put(applyGuid);
		buffer.position(201);
		buffer.put(curStepID);
		buffer.position(205);
		buffer.put(approvalReply);
		// approvalReply fills 205..404, and the three check bytes follow directly.
		buffer.position(405);
		buffer.put(onlineCheck);
		buffer.position(406);
		buffer.put(machineCodeCheck);
		buffer.position(407);
		buffer.put(onlyOneComputer);
		buffer.position(408);
		buffer.put(useTimes);
		buffer.position(412);
		buffer.put(useStartTime);
		buffer.position(432);
		buffer.put(useEndTime);
		buffer.position(452);
		buffer.put(openPassword);
		buffer.position(484);
		buffer.put(recyclePassword);
		buffer.position(516);
		buffer.put(hint);
		// hint fills 516..715. The six one-byte flags then take 716 through 721.
		buffer.position(716);
		buffer.put(allowEdit);
		buffer.position(717);
		buffer.put(allowPrint);
		buffer.position(718);
		buffer.put(allowPrintScreen);
		buffer.position(719);
		buffer.put(hintPermission);
		buffer.position(720);
		buffer.put(autoDelete);
		buffer.position(721);
		buffer.put(chooseOpen);
		buffer.position(722);
		buffer.put(applyID);

		// applyID fills 722..725, so the two one-byte flags sit at 726 and 727.
		buffer.position(726);
		buffer.put(safeSoftware);
		buffer.position(727);
		buffer.put(useEndTimeRemind);
		buffer.position(728);
		buffer.put(PrintWaterID);
		// flip only moves the limit. array() returns the whole backing array, so the result always
		// has the allocated length, and any unwritten bytes stay zero.
		buffer.flip();
		return buffer.array();
	}

	/**
	 * Lays out 761 bytes, the same as getBytes up to 727. byForbitOpenInVmWare at 728 pushes
	 * PrintWaterID one byte later, to 729..760, so the size is 728 + 2 + 31 = 729 + 32 = 761.
	 */
	public byte[] getBytes_V3() {
		ByteBuffer buffer = ByteBuffer.allocate(728 + 2 + 31);
		buffer.put(version);
		buffer.position(4);
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(approvalResult);
		buffer.position(113);
		buffer.put(flowID);
		buffer.position(117);
		buffer.put(dataServerID);
		buffer.position(121);
		buffer.put(applyDate);
		buffer.position(141);
		buffer.put(applyGuid);
		buffer.position(201);
		buffer.put(curStepID);
		buffer.position(205);
		buffer.put(approvalReply);
		buffer.position(405);
		buffer.put(onlineCheck);
		buffer.position(406);
		buffer.put(machineCodeCheck);
		buffer.position(407);
		buffer.put(onlyOneComputer);
		buffer.position(408);
		buffer.put(useTimes);
		buffer.position(412);
		buffer.put(useStartTime);
		buffer.position(432);
		buffer.put(useEndTime);
		buffer.position(452);
		buffer.put(openPassword);
		buffer.position(484);
		buffer.put(recyclePassword);
		buffer.position(516);
		buffer.put(hint);
		buffer.position(716);
		buffer.put(allowEdit);
		buffer.position(717);
		buffer.put(allowPrint);
		buffer.position(718);
		buffer.put(allowPrintScreen);
		buffer.position(719);
		buffer.put(hintPermission);
		buffer.position(720);
		buffer.put(autoDelete);
		buffer.position(721);
		buffer.put(chooseOpen);
		buffer.position(722);
		buffer.put(applyID);

		buffer.position(726);
		buffer.put(safeSoftware);
		buffer.position(727);
		buffer.put(useEndTimeRemind);
		buffer.position(728);
		buffer.put(byForbitOpenInVmWare);
		buffer.position(729);
		buffer.put(PrintWaterID);
		buffer.flip();
		return buffer.array();
	}

	/**
	 * Lays out 730 bytes. It drops PrintWaterID and ends with byForbitOpenInVmWare at 728 and
	 * allowVirtualPrint at 729. Because the tail puts are single bytes, only an earlier array long
	 * enough to pass 730 can overflow here.
	 */
	public byte[] getBytes_V4() {
		ByteBuffer buffer = ByteBuffer.allocate(728 + 2);
		buffer.put(version);
		buffer.position(4);
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(approvalResult);
		buffer.position(113);
		buffer.put(flowID);
		buffer.position(117);
		buffer.put(dataServerID);
		buffer.position(121);
		buffer.put(applyDate);
		buffer.position(141);
		buffer.put(applyGuid);
		buffer.position(201);
		buffer.put(curStepID);
		buffer.position(205);
		buffer.put(approvalReply);
		buffer.position(405);
		buffer.put(onlineCheck);
		buffer.position(406);
		buffer.put(machineCodeCheck);
		buffer.position(407);
		buffer.put(onlyOneComputer);
		buffer.position(408);
		buffer.put(useTimes);
		buffer.position(412);
		buffer.put(useStartTime);
		buffer.position(432);
		buffer.put(useEndTime);
		buffer.position(452);
		buffer.put(openPassword);
		buffer.position(484);
		buffer.put(recyclePassword);
		buffer.position(516);
		buffer.put(hint);
		buffer.position(716);
		buffer.put(allowEdit);
		buffer.position(717);
		buffer.put(allowPrint);
		buffer.position(718);
		buffer.put(allowPrintScreen);
		buffer.position(719);
		buffer.put(hintPermission);
		buffer.position(720);
		buffer.put(autoDelete);
		buffer.position(721);
		buffer.put(chooseOpen);
		buffer.position(722);
		buffer.put(applyID);

		buffer.position(726);
		buffer.put(safeSoftware);
		buffer.position(727);
		buffer.put(useEndTimeRemind);
		buffer.position(728);
		buffer.put(byForbitOpenInVmWare);
		buffer.position(729);
		buffer.put(allowVirtualPrint);
		buffer.flip();
		return buffer.array();
	}

	/**
	 * Lays out 731 bytes: the getBytes_V4 layout plus byUseTimesEx at 730.
	 */
	public byte[] getBytes_V5() {
		ByteBuffer buffer = ByteBuffer.allocate(728 + 2 + 1);
		buffer.put(version);
		buffer.position(4);
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(approvalResult);
		buffer.position(113);
		buffer.put(flowID);
		buffer.position(117);
		buffer.put(dataServerID);
		buffer.position(121);
		buffer.put(applyDate);
		buffer.position(141);
		buffer.put(applyGuid);
		buffer.position(201);
		buffer.put(curStepID);
		buffer.position(205);
		buffer.put(approvalReply);
		buffer.position(405);
		buffer.put(onlineCheck);
		buffer.position(406);
		buffer.put(machineCodeCheck);
		buffer.position(407);
		buffer.put(onlyOneComputer);
		buffer.position(408);
		buffer.put(useTimes);
		buffer.position(412);
		buffer.put(useStartTime);
		buffer.position(432);
		buffer.put(useEndTime);
		buffer.position(452);
		buffer.put(openPassword);
		buffer.position(484);
		buffer.put(recyclePassword);
		buffer.position(516);
		buffer.put(hint);
		buffer.position(716);
		buffer.put(allowEdit);
		buffer.position(717);
		buffer.put(allowPrint);
		buffer.position(718);
		buffer.put(allowPrintScreen);
		buffer.position(719);
		buffer.put(hintPermission);
		buffer.position(720);
		buffer.put(autoDelete);
		buffer.position(721);
		buffer.put(chooseOpen);
		buffer.position(722);
		buffer.put(applyID);

		buffer.position(726);
		buffer.put(safeSoftware);
		buffer.position(727);
		buffer.put(useEndTimeRemind);
		buffer.position(728);
		buffer.put(byForbitOpenInVmWare);

		buffer.position(729);
		buffer.put(allowVirtualPrint);
		buffer.position(730);
		buffer.put(byUseTimesEx);
		buffer.flip();
		return buffer.array();
	}

	/**
	 * Lays out 732 bytes: the getBytes_V5 layout plus byBlackSoft at 731. This is the longest of
	 * the flag-only tails.
	 */
	public byte[] getBytes_V6() {
		ByteBuffer buffer = ByteBuffer.allocate(728 + 2 + 1 + 1);
		buffer.put(version);
		buffer.position(4);
		buffer.put(userName);
		buffer.position(24);
		buffer.put(password);
		buffer.position(60);
		buffer.put(hardwareID);
		buffer.position(112);
		buffer.put(approvalResult);
		buffer.position(113);
		buffer.put(flowID);
		buffer.position(117);
		buffer.put(dataServerID);
		buffer.position(121);
		buffer.put(applyDate);
		buffer.position(141);
		buffer.put(applyGuid);
		buffer.position(201);
		buffer.put(curStepID);
		buffer.position(205);
		buffer.put(approvalReply);
		buffer.position(405);
		buffer.put(onlineCheck);
		buffer.position(406);
		buffer.put(machineCodeCheck);
		buffer.position(407);
		buffer.put(onlyOneComputer);
		buffer.position(408);
		buffer.put(useTimes);
		buffer.position(412);
		buffer.put(useStartTime);
		buffer.position(432);
		buffer.put(useEndTime);
		buffer.position(452);
		buffer.put(openPassword);
		buffer.position(484);
		buffer.put(recyclePassword);
		buffer.position(516);
		buffer.put(hint);
		buffer.position(716);
		buffer.put(allowEdit);
		buffer.position(717);
		buffer.put(allowPrint);
		buffer.position(718);
		buffer.put(allowPrintScreen);
		buffer.position(719);
		buffer.put(hintPermission);
		buffer.position(720);
		buffer.put(autoDelete);
		buffer.position(721);
		buffer.put(chooseOpen);
		buffer.position(722);
		buffer.put(applyID);

		buffer.position(726);
		buffer.put(safeSoftware);
		buffer.position(727);
		buffer.put(useEndTimeRemind);
		buffer.position(728);
		buffer.put(byForbitOpenInVmWare);

		buffer.position(729);
		buffer.put(allowVirtualPrint);
		buffer.position(730);
		buffer.put(byUseTimesEx);

		buffer.position(731);
		buffer.put(byBlackSoft);

		buffer.flip();
		return buffer.array();
	}

	/**
	 * Returns the stored array, not a copy. The other array getters do the same.
	 */
	public byte[] getVersion() {
		return version;
	}

	/**
	 * The array from TypeUtil.longToDwordBytes replaces the zero default, and every serializer
	 * writes it at offset 0.
	 */
	public void setVersion(long version) {
		this.version = TypeUtil.longToDwordBytes(version);
	}

	public byte[] getUserName() {
		return userName;
	}

	/**
	 * Encodes as GBK and falls back to the platform charset if GBK is unavailable. In GBK a
	 * Chinese character takes two bytes, so the 20-byte slot holds ten of them. Null keeps the
	 * previous value, while an empty string gives an empty array and leaves the slot zero.
	 */
	public void setUserName(String userName) {
		if (userName == null) {
			return;
		}
		try {
			this.userName = userName.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			this.userName = userName.getBytes();
		}
	}

	public byte[] getPassword() {
		return password;
	}

	/**
	 * Unlike most string setters, this one ignores the empty string as well as null. It encodes
	 * with the platform default charset.
	 */
	public void setPassword(String password) {
		if (password == null || "".equals(password)) {
			return;
		}
		this.password = password.getBytes();
	}

	public byte[] getHardwareID() {
		return hardwareID;
	}

	/**
	 * Like setPassword, this skips null and empty input. The result lands in the 52-byte slot at
	 * offset 60.
	 */
	public void setHardwareID(String hardwareID) {
		if (hardwareID == null || "".equals(hardwareID)) {
			return;
		}
		this.hardwareID = hardwareID.getBytes();
	}

	public byte getApprovalResult() {
		return approvalResult;
	}

	public void setApprovalResult(byte approvalResult) {
		this.approvalResult = approvalResult;
	}

	public byte[] getFlowID() {
		return flowID;
	}

	public void setFlowID(long flowID) {
		this.flowID = TypeUtil.longToDwordBytes(flowID);
	}

	public byte[] getDataServerID() {
		return dataServerID;
	}

	public void setDataServerID(long dataServerID) {
		this.dataServerID = TypeUtil.longToDwordBytes(dataServerID);
	}

	public byte[] getApplyDate() {
		return applyDate;
	}

	/**
	 * Only null is skipped. An empty string stores an empty array, so offsets 121..140 serialize
	 * as zeros.
	 */
	public void setApplyDate(String applyDate) {
		if (applyDate == null) {
			return;
		}
		this.applyDate = applyDate.getBytes();
	}

	public byte[] getApplyGuid() {
		return applyGuid;
	}

	/**
	 * Encoded with the platform default charset into the 60-byte slot at 141. An empty string
	 * clears it, as with setApplyDate.
	 */
	public void setApplyGuid(String applyGuid) {
		if (applyGuid == null) {
			return;
		}
		this.applyGuid = applyGuid.getBytes();
	}

	public byte[] getCurStepID() {
		return curStepID;
	}

	public void setCurStepID(long curStepID) {
		this.curStepID = TypeUtil.longToDwordBytes(curStepID);
	}

	public byte[] getApprovalReply() {
		return approvalReply;
	}

	/**
	 * Uses GBK like setUserName. At two bytes per Chinese character, the 200-byte slot at 205
	 * holds 100 of them.
	 */
	public void setApprovalReply(String approvalReply) {
		if (approvalReply == null) {
			return;
		}

		try {
			this.approvalReply = approvalReply.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			this.approvalReply = approvalReply.getBytes();
		}
	}

	public byte getOnlineCheck() {
		return onlineCheck;
	}

	public void setOnlineCheck(byte onlineCheck) {
		this.onlineCheck = onlineCheck;
	}

	public byte getMachineCodeCheck() {
		return machineCodeCheck;
	}

	public void setMachineCodeCheck(byte machineCodeCheck) {
		this.machineCodeCheck = machineCodeCheck;
	}

	public byte getOnlyOneComputer() {
		return onlyOneComputer;
	}

	public void setOnlyOneComputer(byte onlyOneComputer) {
		this.onlyOneComputer = onlyOneComputer;
	}

	public byte[] getUseTimes() {
		return useTimes;
	}

	/**
	 * The converted array lands at offset 408, in the four bytes before useStartTime.
	 */
	public void setUseTimes(long useTimes) {
		this.useTimes = TypeUtil.longToDwordBytes(useTimes);
	}

	public byte[] getUseStartTime() {
		return useStartTime;
	}

	/**
	 * Stored in the 20-byte slot at 412, using the platform charset. Null keeps the previous
	 * value.
	 */
	public void setUseStartTime(String useStartTime) {
		if (useStartTime == null) {
			return;
		}
		this.useStartTime = useStartTime.getBytes();
	}

	public byte[] getUseEndTime() {
		return useEndTime;
	}

	/**
	 * Stored in the 20-byte slot at 432, which directly follows useStartTime.
	 */
	public void setUseEndTime(String useEndTime) {
		if (useEndTime == null) {
			return;
		}
		this.useEndTime = useEndTime.getBytes();
	}

	public byte[] getOpenPassword() {
		return openPassword;
	}

	/**
	 * Only null is skipped, so an empty string clears an earlier value. This differs from
	 * setPassword. The slot is 32 bytes at 452.
	 */
	public void setOpenPassword(String openPassword) {
		if (openPassword == null) {
			return;
		}
		this.openPassword = openPassword.getBytes();
	}

	public byte[] getRecyclePassword() {
		return recyclePassword;
	}

	/**
	 * Stored in the 32-byte slot at 484, using the platform charset.
	 */
	public void setRecyclePassword(String recyclePassword) {
		if (recyclePassword == null) {
			return;
		}
		this.recyclePassword = recyclePassword.getBytes();
	}

	public byte[] getHint() {
		return hint;
	}

	/**
	 * Encodes as UTF-8, unlike the GBK used for the user name and reply. A Chinese character takes
	 * three bytes in UTF-8, so the 200-byte slot at 516 fits 66 of them (198 bytes).
	 */
	public void setHint(String hint) {
		if (hint == null) {
			return;
		}

		try {
			this.hint = hint.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			this.hint = hint.getBytes();
		}
	}

	public byte getAllowEdit() {
		return allowEdit;
	}

	public void setAllowEdit(byte allowEdit) {
		this.allowEdit = allowEdit;
	}

	public byte getAllowPrint() {
		return allowPrint;
	}

	public void setAllowPrint(byte allowPrint) {
		this.allowPrint = allowPrint;
	}

	/**
	 * Uses the platform charset. This is the last field in getBytes and getBytes_V3, so more than
	 * 32 bytes makes those methods throw BufferOverflowException (728 + 33 > 760, 729 + 33 > 761).
	 */
	public void setPrintWaterID(String PrintWaterID) {
		if (PrintWaterID == null) {
			return;
		}
		this.PrintWaterID = PrintWaterID.getBytes();
	}

	public byte getAllowPrintScreen() {
		return allowPrintScreen;
	}

	public void setAllowPrintScreen(byte allowPrintScreen) {
		this.allowPrintScreen = allowPrintScreen;
	}

	public byte getHintPermission() {
		return hintPermission;
	}

	public void setHintPermission(byte hintPermission) {
		this.hintPermission = hintPermission;
	}

	public byte getAutoDelete() {
		return autoDelete;
	}

	public void setAutoDelete(byte autoDelete) {
		this.autoDelete = autoDelete;
	}

	public byte getChooseOpen() {
		return chooseOpen;
	}

	public void setChooseOpen(byte chooseOpen) {
		this.chooseOpen = chooseOpen;
	}

	public byte[] getApplyID() {
		return applyID;
	}

	/**
	 * The converted array is written at 722..725 by every serializer.
	 */
	public void setApplyID(long applyID) {
		this.applyID = TypeUtil.longToDwordBytes(applyID);
	}

	public byte getSafeSoftware() {
		return safeSoftware;
	}

	public void setSafeSoftware(byte safeSoftware) {
		this.safeSoftware = safeSoftware;
	}

	public byte getUseEndTimeRemind() {
		return useEndTimeRemind;
	}

	public void setUseEndTimeRemind(byte useEndTimeRemind) {
		this.useEndTimeRemind = useEndTimeRemind;
	}

	/**
	 * Accessors for this field drop the "by" prefix.
	 */
	public byte getForbitOpenInVmWare() {
		return byForbitOpenInVmWare;
	}

	public void setForbitOpenInVmWare(byte byForbitOpenInVmWare) {
		this.byForbitOpenInVmWare = byForbitOpenInVmWare;
	}

	public byte getAllowVirtualPrint() {
		return allowVirtualPrint;
	}

	public void setAllowVirtualPrint(byte allowVirtualPrint) {
		this.allowVirtualPrint = allowVirtualPrint;
	}

	/**
	 * Writes byUseTimesEx, which only getBytes_V5 and getBytes_V6 serialize. There is no matching
	 * getter.
	 */
	public void setByUseTimes(byte byUseTimes) {
		this.byUseTimesEx = byUseTimes;
	}

	/**
	 * Only getBytes_V6 serializes this value, at offset 731. There is no matching getter.
	 */
	public void setByBlackSoft(byte byBlackSoft) {
		this.byBlackSoft = byBlackSoft;
	}

}
