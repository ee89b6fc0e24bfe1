/*
 * Serializes a detailed approval record in two layouts. toBytes writes 760 bytes; toExtendedBytes
 * writes 761 by inserting flagD at offset 728, which moves the 32-byte extra slot from 728 to 729.
 * In both layouts, offsets up to 405 match ApprovalRecordPacket. After them come three flag bytes,
 * code, owner name, department, title, memo, content, six more flag bytes, status and two final
 * flags before extra. Setters store encoded arrays or single bytes, and either serializer reads
 * them all at once, so set values first; unset or shorter fields go out as zero padding.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批流程数据包详情。
 */
public class DetailedApprovalPacket {

	private byte[] serialNo = new byte[4];
	private byte[] userName = new byte[20];
	private byte[] password = new byte[36];
	private byte[] description = new byte[52];
	private byte flagE;
	private byte[] timestamp = new byte[4];
	private byte[] sessionId = new byte[4];
	private byte[] phone = new byte[20];
	private byte[] remark = new byte[60];
	private byte[] count = new byte[4];
	private byte[] detail = new byte[200];
	private byte flagL;
	private byte flagM;
	private byte flagN;
	private byte[] code = new byte[4];
	private byte[] ownerName = new byte[20];
	private byte[] department = new byte[20];
	private byte[] title = new byte[32];
	private byte[] memo = new byte[32];
	private byte[] content = new byte[200];
	private byte flagU2;
	private byte flagV;
	/**
	 * extra is the last slot in both layouts: 728–759 in toBytes and 729–760 in toExtendedBytes.
	 */
	private byte[] extra = new byte[32];

	private byte flagW;
	private byte flagX;
	private byte flagY;
	private byte flagZ;
	private byte[] status = new byte[4];
	private byte flagB;
	private byte flagC;

	/**
	 * flagD is written only by toExtendedBytes; toBytes leaves it out.
	 */
	private byte flagD;

	public byte[] toBytes() {
		// 760 = 728 + 32, the end of the extra slot when flagD is left out.
		ByteBuffer bb = ByteBuffer.allocate(728 + 32);

		bb.put(serialNo);
		bb.position(0 + 4);
		bb.put(userName);
		bb.position(4 + 20);
		bb.put(password);
		bb.position(24 + 36);
		bb.put(description);
		bb.position(60 + 52);
		bb.put(flagE);
		bb.position(112 + 1);
		bb.put(timestamp);
		bb.position(113 + 4);
		bb.put(sessionId);
		bb.position(117 + 4);
		bb.put(phone);
		bb.position(121 + 20);
		bb.put(remark);
		bb.position(141 + 60);
		bb.put(count);
		bb.position(201 + 4);
		// detail is copied whole, without the 200-byte cap that ApprovalRecordPacket applies,
		// before position moves to 405 for flagL.
		bb.put(detail);
		bb.position(205 + 200);
		bb.put(flagL);
		bb.position(405 + 1);
		bb.put(flagM);
		bb.position(406 + 1);
		bb.put(flagN);
		bb.position(407 + 1);
		bb.put(code);
		bb.position(408 + 4);
		bb.put(ownerName);
		bb.position(412 + 20);
		bb.put(department);
		bb.position(432 + 20);
		bb.put(title);
		bb.position(452 + 32);
		bb.put(memo);
		bb.position(484 + 32);
		bb.put(content);
		bb.position(516 + 200);
		bb.put(flagU2);
		bb.position(716 + 1);
		bb.put(flagV);
		bb.position(717 + 1);
		bb.put(flagW);
		bb.position(718 + 1);
		bb.put(flagX);
		bb.position(719 + 1);
		bb.put(flagY);
		bb.position(720 + 1);
		bb.put(flagZ);
		// flagZ sits at 721, so status takes 722–725 and flagB takes 726.
		bb.position(721 + 1);
		bb.put(status);
		bb.position(722 + 4);
		bb.put(flagB);
		bb.position(726 + 1);
		bb.put(flagC);
		// extra starts at 728, right after flagC at 727; toExtendedBytes puts flagD here instead.
		bb.position(727 + 1);
		bb.put(extra);
		bb.flip();
		return bb.array();
	}

	public byte[] toExtendedBytes() {
		// 761 = 729 + 32, one byte more than toBytes to make room for flagD.
		ByteBuffer bb = ByteBuffer.allocate(729 + 32);

		bb.put(serialNo);
		bb.position(0 + 4);
		bb.put(userName);
		bb.position(4 + 20);
		bb.put(password);
		bb.position(24 + 36);
		bb.put(description);
		bb.position(60 + 52);
		bb.put(flagE);
		bb.position(112 + 1);
		bb.put(timestamp);
		bb.position(113 + 4);
		bb.put(sessionId);
		bb.position(117 + 4);
		bb.put(phone);
		bb.position(121 + 20);
		bb.put(remark);
		bb.position(141 + 60);
		bb.put(count);
		bb.position(201 + 4);
		bb.put(detail);
		bb.position(205 + 200);
		bb.put(flagL);
		bb.position(405 + 1);
		bb.put(flagM);
		bb.position(406 + 1);
		bb.put(flagN);
		bb.position(407 + 1);
		bb.put(code);
		bb.position(408 + 4);
		bb.put(ownerName);
		bb.position(412 + 20);
		bb.put(department);
		bb.position(432 + 20);
		bb.put(title);
		bb.position(452 + 32);
		bb.put(memo);
		bb.position(484 + 32);
		bb.put(content);
		bb.position(516 + 200);
		bb.put(flagU2);
		bb.position(716 + 1);
		bb.put(flagV);
		bb.position(717 + 1);
		bb.put(flagW);
		bb.position(718 + 1);
		bb.put(flagX);
		bb.position(719 + 1);
		bb.put(flagY);
		bb.position(720 + 1);
		bb.put(flagZ);
		bb.position(721 + 1);
		bb.put(status);
		bb.position(722 + 4);
		bb.put(flagB);
		bb.position(726 + 1);
		bb.put(flagC);
		bb.position(727 + 1);
		// flagD goes at 728, the byte where toBytes starts extra, so the extra slot shifts by one.
		bb.put(flagD);
		bb.position(728 + 1);
		bb.put(extra);
		bb.flip();
		return bb.array();
	}

	public void setSerialNo(long serialNo) {
		this.serialNo = TypeUtil.longToBytes(serialNo);
	}

	public void setUserName(String userName) {
		if (userName != null) {
			try {
				this.userName = userName.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				this.userName = userName.getBytes();
			}
		}
	}

	/**
	 * Null and empty are both skipped, so passing "" cannot clear a password that was set earlier
	 * back to zeros.
	 */
	public void setPassword(String password) {
		if (password == null || "".equals(password)) {
			return;
		}
		this.password = password.getBytes();
	}

	public void setDescription(String description) {
		if (description == null || "".equals(description)) {
			return;
		}
		this.description = description.getBytes();
	}

	public void setFlagE(byte flagE) {
		this.flagE = flagE;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = TypeUtil.longToBytes(timestamp);
	}

	public void setSessionId(long sessionId) {
		this.sessionId = TypeUtil.longToBytes(sessionId);
	}

	public void setPhone(String phone) {
		if (phone != null) {
			this.phone = phone.getBytes();
		}
	}

	public void setRemark(String remark) {
		if (remark != null) {
			this.remark = remark.getBytes();
		}
	}

	public void setCount(long count) {
		this.count = TypeUtil.longToBytes(count);
	}

	/**
	 * GBK-encoded like the user name, with a fallback to the platform default if GBK is
	 * unsupported.
	 */
	public void setDetail(String detail) {
		if (detail != null) {
			try {
				this.detail = detail.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				this.detail = detail.getBytes();
			}
		}
	}

	public void setFlagL(byte flagL) {
		this.flagL = flagL;
	}

	public void setFlagM(byte flagM) {
		this.flagM = flagM;
	}

	public void setFlagN(byte flagN) {
		this.flagN = flagN;
	}

	public void setCode(long code) {
		this.code = TypeUtil.longToBytes(code);
	}

	/**
	 * Only null is ignored. An empty string gives a zero-length array, so the 20-byte slot at 412
	 * goes out as zeros.
	 */
	public void setOwnerName(String ownerName) {
		if (ownerName != null) {
			this.ownerName = ownerName.getBytes();
		}
	}

	public void setDepartment(String department) {
		if (department != null) {
			this.department = department.getBytes();
		}
	}

	public void setTitle(String title) {
		if (title != null) {
			this.title = title.getBytes();
		}
	}

	public void setMemo(String memo) {
		if (memo != null) {
			this.memo = memo.getBytes();
		}
	}

	/**
	 * Content is the only field encoded as UTF-8. A CJK character takes three bytes in UTF-8
	 * against two in GBK, so the 200-byte content slot holds about 66 such characters.
	 */
	public void setContent(String content) {
		if (content != null) {
			try {
				this.content = content.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				this.content = content.getBytes();
			}
		}
	}

	public void setFlagU2(byte flagU2) {
		this.flagU2 = flagU2;
	}

	public void setFlagV(byte flagV) {
		this.flagV = flagV;
	}

	public void setExtra(String extra) {
		if (extra != null) {
			this.extra = extra.getBytes();
		}
	}

	public void setFlagW(byte flagW) {
		this.flagW = flagW;
	}

	public void setFlagX(byte flagX) {
		this.flagX = flagX;
	}

	public void setFlagY(byte flagY) {
		this.flagY = flagY;
	}

	public void setFlagZ(byte flagZ) {
		this.flagZ = flagZ;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(long status) {
		// Written at offsets 722–725 by both serializers.
		this.status = TypeUtil.longToBytes(status);
	}

	public void setFlagB(byte flagB) {
		this.flagB = flagB;
	}

	public void setFlagC(byte flagC) {
		this.flagC = flagC;
	}

	public void setFlagD(byte flagD) {
		this.flagD = flagD;
	}

}
