package com.standin;

import android.util.Log;

/**
 * Stand-in for the ad networks (1 Admob, 2 Unity, 3 Mobvista, 4 Ironsource, 5 Vungle), which are
 * not rebuilt here: it logs each request with its network and has no ad to show.
 */
public class Ads {
	private static final String TAG = "Ads";

	public static boolean show(int network, String placement) {
		Log.i(TAG, "show " + network + " " + placement + ": no ad");
		return false;
	}

	public static boolean isVideoReady(int network) {
		Log.i(TAG, "isVideoReady " + network + ": no ad");
		return false;
	}

	public static void hideBanner(int network) {
		Log.i(TAG, "hideBanner " + network);
	}
}
