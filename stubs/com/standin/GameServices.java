package com.standin;

import android.util.Log;

/**
 * Stand-in for the sign-in and game services (leaderboards, achievements), which are not rebuilt
 * here: it signs in one local player and logs each call.
 */
public class GameServices {
	private static final String TAG = "GameServices";
	private static String player;

	public static String signIn() {
		// Always succeeds with a fixed id here; real sign-in needs an account and can fail.
		player = "local_player";
		Log.i(TAG, "signIn " + player);
		return player;
	}

	public static void signOut() {
		Log.i(TAG, "signOut " + player);
		player = null;
	}

	public static void showLeaderboards() {
		Log.i(TAG, "showLeaderboards " + player);
	}

	public static void showAchievements() {
		Log.i(TAG, "showAchievements " + player);
	}

	public static void submitScore(String board, float score) {
		Log.i(TAG, "submitScore " + board + " " + score);
	}

	public static void unlock(String achievement) {
		Log.i(TAG, "unlock " + achievement);
	}

	public static void setPlayerInfo(String info) {
		Log.i(TAG, "setPlayerInfo " + info);
	}
}
