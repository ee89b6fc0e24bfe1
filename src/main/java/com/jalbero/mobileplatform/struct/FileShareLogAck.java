/*
 * Decodes a reply into a version from bytes 2-5 and a four-byte result from bytes 6-9; resolve
 * must run first, or the getters return 0.
 */
package com.jalbero.mobileplatform.struct;

import com.jalbero.mobileplatform.util.TypeUtil;

/*
 * 共享日志上传应答
 */
public class FileShareLogAck {
	private long version;
	private long result;

	public void resolve(byte[] ack) {

		byte[] versionByte = new byte[4];
		// arraycopy throws if ack has fewer than 10 bytes.
		System.arraycopy(ack, 2, versionByte, 0, 4);
		version = TypeUtil.dwordBytesToLong(versionByte);

		byte[] resultByte = new byte[4];
		System.arraycopy(ack, 6, resultByte, 0, 4);
		result = TypeUtil.dwordBytesToLong(resultByte);

	}

	public long getVersion() {
		return version;
	}

	/**
	 * @return 应答结果
	 */
	public long getResult() {
		return result;
	}

}
