package com.standin;

import android.util.Log;

/**
 * Stand-in for the Facebook SDK, which is not rebuilt here: it knows no friends, and logs each
 * invitation and answers with the ids it was given.
 */
public class Facebook {
	private static final String TAG = "Facebook";

	public static void logIn() {
		Log.i(TAG, "logIn");
	}

	public static String friends() {
		return "[]";
	}

	public static String invite(String ids) {
		Log.i(TAG, "invite " + ids);
		return ids;
	}
}
