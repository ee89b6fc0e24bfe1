package com.jalbero.mobileplatform.approval.download;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 审批下载请求
 * 
 */
public class BaseRequest {
	/** 序列号 */
	private byte[] sequence = new byte[4];
	/** 申请用户 */
	private byte[] user = new byte[20];
	/** 主题 */
	private byte[] subject = new byte[36];
	/** 内容 */
	private byte[] content = new byte[52];

	/** 将数据打包为字节数组 */
	public byte[] toBytes() {
		// 112 = 4 sequence + 20 user + 36 subject + 52 content. Each field starts at its fixed
		// offset. A shorter field leaves zero bytes behind it, and a longer one runs into the next
		// slot; content, the last, is cut at its 52 bytes.
		ByteBuffer packet = ByteBuffer.allocate(112);
		packet.put(sequence);
		packet.position(4);
		packet.put(user);
		packet.position(24);
		packet.put(subject);
		packet.position(60);
		packet.put(content, 0, Math.min(content.length, 52));
		packet.flip();
		// array() returns the full backing array, so the result is always 112 bytes.
		return packet.array();
	}
	

	/**
	 * 设置序列号
	 * 
	 * @param sequence
	 */
	public void setSequence(long sequence) {
		this.sequence = TypeUtil.longToBytes(sequence);
	}

	/**
	 * 设置申请用户
	 * 
	 * @param user
	 */
	public void setUser(String user) {
		if (user != null) {
			try {
				this.user = user.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				this.user = user.getBytes();
			}
		}
	}

	/**
	 * 设置主题
	 * 
	 * @param subject
	 */
	public void setSubject(String subject) {
		// A null or empty subject keeps the earlier value, which starts as 36 zero bytes.
		if (subject != null && !"".equals(subject)) {
			this.subject = subject.getBytes();
		}
	}

	/**
	 * 设置内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		if (content != null && !"".equals(content)) {
			this.content = content.getBytes();
		}
	}

}
