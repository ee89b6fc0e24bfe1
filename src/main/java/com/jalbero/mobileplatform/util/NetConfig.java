package com.jalbero.mobileplatform.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 配置类
 */
public class NetConfig {
	/**
	 * port also sets the capacity of allocateBuffer.
	 */
	private static int port = 8888;

	private static Charset charset=Charset.forName("UTF-8");
	
	public static int getPort() {
		return port;
	}
	
	public static ByteBuffer allocateBuffer(){
		return ByteBuffer.allocate(port);
	}
}
