/*
 * Part of the stand-in for the company's management server (see ManagementServer): reading and
 * writing the binary frames that the app's BusinessUtil exchanges with the server.
 *
 * A frame on the wire is 7E + escaped(payload) + 7E (7E -> 7D 5E, 7D -> 7D 5D; the app's
 * util/FrameCodec does the escaping both ways). The payload is a 2-byte function code and the
 * struct bytes; all integers are little-endian. Text fields have a fixed size and are padded with
 * zero bytes: GBK, UTF-16LE (the app's "wchar" fields), UTF-8 (the out-send hint) or the platform
 * charset (what the app's String.getBytes() gives).
 */
package com.jalbero.standin;

import com.jalbero.mobileplatform.util.FrameCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Wire {
	static final Charset GBK = Charset.forName("GBK");
	static final Charset WIDE = StandardCharsets.UTF_16LE;
	static final Charset PLAIN = Charset.defaultCharset();

	/** Largest request frame read before the connection is dropped. */
	private static final int MAX_FRAME = 64 * 1024;

	private Wire() {
	}

	/**
	 * Reads one frame: skips bytes up to a 7E, collects up to the next 7E and unescapes.
	 * @return the payload (function code first), or null when the stream ends first
	 */
	static byte[] readFrame(InputStream in) throws IOException {
		int b;
		do {
			b = in.read();
			if (b < 0) {
				return null;
			}
		} while (b != 0x7E);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x7E);
		while (true) {
			b = in.read();
			if (b < 0) {
				return null;
			}
			if (b == 0x7E && frame.size() == 1) {
				// 7E 7E: the first one closed nothing, the second opens the frame
				continue;
			}
			frame.write(b);
			if (b == 0x7E) {
				break;
			}
			if (frame.size() > MAX_FRAME) {
				throw new IOException("frame longer than " + MAX_FRAME + " bytes");
			}
		}
		ByteBuffer buf = ByteBuffer.wrap(frame.toByteArray());
		if (!FrameCodec.unescape(buf)) {
			return null;
		}
		return Arrays.copyOf(buf.array(), buf.limit());
	}

	/** Writes one reply frame: function code (2 bytes) + body, escaped and delimited. */
	static void writeFrame(OutputStream out, int code, byte[] body) throws IOException {
		ByteBuffer payload = ByteBuffer.allocate(2 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		payload.putShort((short) code);
		payload.put(body);
		ByteBuffer escaped = FrameCodec.escape(payload);
		out.write(escaped.array(), 0, escaped.limit());
	}

	/** A request struct read by offsets; bytes past its end read as zero. */
	static final class In {
		private final byte[] data;

		/** @param data the request struct (the payload after the function code) */
		In(byte[] data) {
			this.data = data;
		}

		int length() {
			return data.length;
		}

		int u8(int off) {
			return off < data.length ? data[off] & 0xFF : 0;
		}

		int u16(int off) {
			return u8(off) | u8(off + 1) << 8;
		}

		long u32(int off) {
			return (long) u16(off) | (long) u16(off + 2) << 16;
		}

		/** Text in a len-byte slot, up to the first zero byte (two for UTF-16LE). */
		String text(int off, int len, Charset cs) {
			int step = cs == WIDE ? 2 : 1;
			int end = off;
			while (end + step - 1 < off + len && end + step - 1 < data.length) {
				if (u8(end) == 0 && (step == 1 || u8(end + 1) == 0)) {
					break;
				}
				end += step;
			}
			return end <= off ? "" : new String(data, off, end - off, cs);
		}
	}

	/** A reply struct written field after field. */
	static final class Out {
		private final ByteArrayOutputStream data = new ByteArrayOutputStream();

		Out u8(int v) {
			data.write(v);
			return this;
		}

		Out u16(int v) {
			data.write(v);
			data.write(v >> 8);
			return this;
		}

		Out u32(long v) {
			u16((int) v);
			return u16((int) (v >> 16));
		}

		Out flag(boolean v) {
			return u8(v ? 1 : 0);
		}

		/** Text in a len-byte slot, cut to the slot and padded with zeros. */
		Out text(String s, int len, Charset cs) {
			byte[] b = s == null ? new byte[0] : s.getBytes(cs);
			data.write(b, 0, Math.min(b.length, len));
			return zeros(len - Math.min(b.length, len));
		}

		Out zeros(int n) {
			for (int i = 0; i < n; i++) {
				data.write(0);
			}
			return this;
		}

		int size() {
			return data.size();
		}

		byte[] bytes() {
			return data.toByteArray();
		}
	}
}
