package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK (not served by any registry): logs each call through
 * android.util.Log under the tag "TalkingData" and sends nothing.
 */
public class TDGAMission {
	public static void onBegin(String missionId) {
		Log.i(TalkingDataGA.TAG, "onBegin " + missionId);
	}

	public static void onCompleted(String missionId) {
		Log.i(TalkingDataGA.TAG, "onCompleted " + missionId);
	}
}
