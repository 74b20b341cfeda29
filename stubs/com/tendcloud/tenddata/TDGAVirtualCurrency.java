package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK (not served by any registry): logs each call through
 * android.util.Log under the tag "TalkingData" and sends nothing.
 */
public class TDGAVirtualCurrency {
	public static void onReward(double amount, String reason) {
		Log.i(TalkingDataGA.TAG, "onReward " + amount + " " + reason);
	}

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		Log.i(TalkingDataGA.TAG, "onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " " + currencyType
				+ " " + virtualCurrencyAmount + " " + paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		Log.i(TalkingDataGA.TAG, "onChargeSuccess " + orderId);
	}
}
