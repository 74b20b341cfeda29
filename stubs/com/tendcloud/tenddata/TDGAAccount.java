package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK (not served by any registry): logs each call through
 * android.util.Log under the tag "TalkingData" and sends nothing.
 */
public class TDGAAccount {
	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	public void setLevel(int level) {
		Log.i(TalkingDataGA.TAG, "setLevel " + accountId + " " + level);
	}
}
