package com.igaworks.util;

import java.nio.charset.StandardCharsets;

import android.util.Base64;

/**
 * Base64 of a string's UTF-8 bytes, on one line.
 */
public class IgawBase64 {

	/** A null string gives "". */
	public static String encodeString(String text) {
		if (text == null)
			return "";
		// NO_WRAP leaves out line breaks: "hi" gives "aGk=".
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
