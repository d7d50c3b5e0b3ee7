package com.igaworks.core;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) of the device ids sent out, written as lower-case hex. The key and IV
 * are this project's own constants.
 */
public class Mhows_AES_Util {

	/**
	 * Each is 16 ASCII bytes, so the key is an AES-128 key and the IV fills one CBC block.
	 */
	private static final byte[] KEY = "adsdk-device-ids".getBytes();
	private static final byte[] IV = "adsdk-ids-iv-001".getBytes();

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		StringBuilder hex = new StringBuilder();
		// Padding rounds up to whole 16-byte blocks: 10 bytes of UTF-8 give 16 bytes, so 32 hex
		// chars.
		for (byte b : cipher.doFinal(text.getBytes("UTF-8")))
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
