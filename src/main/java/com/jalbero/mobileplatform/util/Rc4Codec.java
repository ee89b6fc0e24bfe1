/*
 * Applies RC4 in pure Java to 512-byte blocks, re-running key setup for each block, so only the
 * first 512 bytes match one continuous RC4 stream under the same key. Because the keystream is
 * XORed in, decrypt and encrypt are the same operation and their outputs round-trip.
 */
package com.jalbero.mobileplatform.util;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Rc4Codec {
	
	public static byte[] encrypt(byte[] data, String key) {
		return cryptBlocks(data, key);
	}
	
	public static ByteBuffer encryptToBuffer(byte[] data, String key) {
		return cryptBlocksToBuffer(data, key);
	}
	
	public static byte[] decrypt(byte[] data, String key) {
		return encrypt(data, key);
	}
	
	public static ByteBuffer decryptToBuffer(byte[] data, String key) {
		return encryptToBuffer(data, key);
	}
	
	private static byte[] createKeyState(String key) {
		 byte[] keyBytes = key.getBytes();
		byte[] keyState = new byte[256];
		for (int i = 0; i < 256; i++) {
			keyState[i] = (byte) i;
		}

		// An empty key yields null, and prga then throws NullPointerException for any non-empty
		// block.
		if (keyBytes.length == 0) {
			keyState = null;
		} else {
			int j = 0;
			int moveItr = 0;
			for (int i = 0; i < 256; i++) {
				// & 0xff turns signed bytes into 0 to 255 and keeps j inside the table.
				j = ((j + ((keyState[i] & 0xff) + (keyBytes[moveItr] & 0xff))) & 0xff);
				byte temp = keyState[i];
				keyState[i] = keyState[j];
				keyState[j] = temp;
				moveItr = (moveItr + 1) % keyBytes.length;
			}
		}
		return keyState;
	}
	
	private static byte[] prga(byte[] data, String key){
		byte[] keyState = createKeyState(key);
		byte[] output = new byte[data.length];
		int i = 0;
		int j = 0;

		for (int k = 0; k < data.length; k++) {
			i = ((i + 1) & 0xff);
			j = ((j + (keyState[i] & 0xff)) & 0xff);
			byte temp = keyState[i];
			keyState[i] = keyState[j];
			keyState[j] = temp;
			int s = (keyState[i] & 0xff) + (keyState[j] & 0xff);
			s = (s & 0xff);
			byte rc4_byte = keyState[s];
			byte input_byte = data[k];
			byte output_byte = (byte) (input_byte ^ rc4_byte);
			output[k] = output_byte;
		}
		
		return output;
	}
	
	private static byte[] cryptBlocks(byte[] data, String key) {
		int dataRemaining = data.length;
		
		ByteBuffer dataCursor = ByteBuffer.allocate(dataRemaining);
		int index = 0;

		while (dataRemaining > 0) {
			// For 1300 bytes the blocks are 512, 512 and 276, each encrypted from a fresh key
			// state.
			int blockBytes = dataRemaining > 512 ? 512 : dataRemaining;
			dataCursor.put(prga(Arrays.copyOfRange(data, index, index + blockBytes), key));
			index += blockBytes;
			dataRemaining -= blockBytes;
		}
		
		// The buffer was sized to the data, so its backing array holds exactly the result.
		return dataCursor.array();
	}
	
	private static ByteBuffer cryptBlocksToBuffer(byte[] data, String key) {
		int dataRemaining = data.length;
		
		ByteBuffer dataCursor = ByteBuffer.allocate(dataRemaining);
		int index = 0;

		while (dataRemaining > 0) {
			int blockBytes = dataRemaining > 512 ? 512 : dataRemaining;
			dataCursor.put(prga(Arrays.copyOfRange(data, index, index + blockBytes), key));
			index += blockBytes;
			dataRemaining -= blockBytes;
		}
		
		// After the puts the position equals the data length, so a caller must flip or rewind
		// before reading.
		return dataCursor;
	}
}
