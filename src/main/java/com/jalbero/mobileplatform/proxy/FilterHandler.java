/*
 * Declares a hook that takes a source channel and buffer and returns a buffer.
 */
package com.jalbero.mobileplatform.proxy;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public interface FilterHandler {

	public ByteBuffer handle(SocketChannel sourceChannel, ByteBuffer buffer);
}
