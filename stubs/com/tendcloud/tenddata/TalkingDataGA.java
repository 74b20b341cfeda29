package com.tendcloud.tenddata;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the TalkingData analytics SDK (not served by any registry): logs each call through
 * android.util.Log under the tag "TalkingData" and sends nothing.
 */
public class TalkingDataGA {
	static final String TAG = "TalkingData";

	public static void onEvent(String eventId, Map<String, Object> eventData) {
		Log.i(TAG, "onEvent " + eventId + " " + eventData);
	}
}
