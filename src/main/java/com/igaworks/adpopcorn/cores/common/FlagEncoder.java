package com.igaworks.adpopcorn.cores.common;

/**
 * Writes one flag of the campaign query's signature: "1" for true, "0" for false.
 */
public class FlagEncoder {

	/**
	 * Both results are one character, so every flag has the same width in the signature.
	 */
	public static String encode(boolean flag) {
		return flag ? "1" : "0";
	}
}
