package com.standin;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here: no purchase goes
 * through, so buy answers unpaid, unless a test's own call to setPaidForTest says otherwise.
 */
public class Billing {
	private static final String TAG = "Billing";
	private static boolean paidForTest;

	public static class Purchase {
		public String orderId;
		public String packageName;
		public String sku;
		public long purchaseTime;
		public int purchaseState;
		public String token;
		public String signature;
	}

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * Buys sku for the game's order; gives the purchase, or null when unpaid.
	 */
	public static Purchase buy(Context context, String sku, String order) {
		Log.i(TAG, "buy " + sku + " " + order + (paidForTest ? " paid" : " unpaid"));
		if (!paidForTest) {
			return null;
		}
		Purchase purchase = new Purchase();
		purchase.orderId = "standin." + order;
		purchase.packageName = context.getPackageName();
		purchase.sku = sku;
		purchase.purchaseTime = System.currentTimeMillis();
		purchase.purchaseState = 0;
		// Token and signature are just Base64 of this purchase's own fields, unlike a real store,
		// which signs purchases with its own key.
		purchase.token = Base64.encodeToString((purchase.orderId + ":" + sku).getBytes(), Base64.NO_WRAP);
		purchase.signature = Base64.encodeToString((purchase.token + purchase.purchaseTime).getBytes(), Base64.NO_WRAP);
		return purchase;
	}
}
