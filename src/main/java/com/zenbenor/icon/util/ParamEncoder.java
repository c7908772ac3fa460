package com.zenbenor.icon.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a request parameter as Base64 of its UTF-8 text, without line breaks; the server decodes
 * it.
 */
public class ParamEncoder {
	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
