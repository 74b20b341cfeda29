package com.mobvista.msdk.base.utils;

import android.util.Base64;

/**
 * Stand-in for the Mobvista SDK's utilities (not served by any registry), written from what this
 * project calls.
 */
public class CommonBase64Util {
	public static String newBase64Encode(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}
}
