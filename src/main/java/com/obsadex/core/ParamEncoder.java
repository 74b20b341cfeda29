/*
 * URL-encodes a string as UTF-8, returning an empty string if that charset is unsupported.
 */
package com.obsadex.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParamEncoder {

	/**
	 * Makes the joined param string safe to stand as one query value.
	 */
	public static String encode(String paramString) {
		try {
			return URLEncoder.encode(paramString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
