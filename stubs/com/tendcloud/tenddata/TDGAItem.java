package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK (not served by any registry): logs each call through
 * android.util.Log under the tag "TalkingData" and sends nothing.
 */
public class TDGAItem {
	public static void onUse(String item, int number) {
		Log.i(TalkingDataGA.TAG, "onUse " + item + " " + number);
	}
}
