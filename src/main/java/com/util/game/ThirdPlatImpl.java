/*
 * Forwards the native game's platform calls to billing, ads, game services, Facebook and Android
 * intents for one Activity. The constructor starts the server fetch of the ad network order into
 * HttpGetInfo._1 to _5, and every ad method tries networks in that order. pay stores each bought
 * order in the ordersuccess preference and starts server verification through HttpGetInfo.init.
 * Results go back to the game through static native callbacks.
 */
package com.util.game;

import android.app.Activity;
import android.content.Intent;

import com.standin.Ads;
import com.standin.Billing;
import com.standin.Facebook;
import com.standin.GameServices;

/**
 * The platform side of the game: payment, ads, sign-in and game services, Facebook, share and
 * store pages. DeviceUtil forwards the native game's calls here through GameActivity.thirdPlat.
 */
public class ThirdPlatImpl {
	private Activity activity;

	public ThirdPlatImpl(Activity activity) {
		this.activity = activity;
		// 向服务器获取广告顺序
		HttpGetInfo.getAd(activity, GetChannelID());
	}

	public void onExit() {
		activity.finish();
	}

	public boolean isNeedThirdExit() {
		return false;
	}

	public String GetChannelID() {
		return DeviceUtil.TD_Channel;
	}

	/**
	 * nType picks the SKU as "item" plus nType, so nType 5 buys item5; money is stored even when
	 * the purchase fails.
	 */
	public void pay(int nType, int money, String order) {
		ThirdUtil.money = money;
		Billing.Purchase purchase = Billing.buy(activity, "item" + nType, order);
		// A null purchase is reported to the game as failed right away, and nothing is recorded or
		// verified.
		if (purchase == null) {
			nativePayResult(false, nType, order);
			return;
		}
		// 保存订单，格式 item;order&item;order，供ReCheckPay与pay_ok使用
		String ordersuccess = DeviceUtil.sharedPreferences.getString("ordersuccess", "");
		String entry = nType + ";" + order;
		// With "1;old" stored, type 5 order paid1 gives "1;old&5;paid1"; an empty store takes the
		// entry alone, with no leading &.
		DeviceUtil.sharedPreferences.edit()
				.putString("ordersuccess", ordersuccess.equals("") ? entry : ordersuccess + "&" + entry).commit();
		// Success is not reported here; the game hears nativePayResult(true, ...) only after the
		// server verification that this call starts.
		HttpGetInfo.init(activity, order, purchase.orderId, purchase.packageName, purchase.sku, purchase.signature,
				purchase.token, purchase.purchaseTime, purchase.purchaseState, DeviceUtil.getVersionCode(), nType);
	}

	/**
	 * Sets the ping phase that HttpGetInfo.getCmd reads.
	 */
	public void CheckWarPing(int type) {
		HttpGetInfo.checkpingnum = type;
	}

	// 广告顺序：服务器给出的 _1.._5，依次尝试
	private int[] adOrder() {
		return new int[] { HttpGetInfo._1, HttpGetInfo._2, HttpGetInfo._3, HttpGetInfo._4, HttpGetInfo._5 };
	}

	/**
	 * Stops at the first network whose show returns true; returns false only after all five
	 * refuse.
	 */
	private boolean showAd(String placement) {
		for (int network : adOrder()) {
			if (Ads.show(network, placement)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 1 if any network showed the video, else 0; type 2 from 7 uses placement "video 2 7".
	 */
	public int PopAdvertised(int type, int nfrom) {
		return showAd("video " + type + " " + nfrom) ? 1 : 0;
	}

	public void RpPictureAdv() {
		showAd("picture");
	}

	/**
	 * Hides the banner on all five networks, not only the one showing it.
	 */
	public void CloseDownAdv() {
		for (int network : adOrder()) {
			Ads.hideBanner(network);
		}
	}

	public boolean IsVideoCached() {
		for (int network : adOrder()) {
			if (Ads.isVideoReady(network)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells the game 1 when any network has a video ready, so the gift button can be shown.
	 */
	public void CheckGiftBtn() {
		DeviceUtil.nativeSetGift(IsVideoCached() ? 1 : 0);
	}

	public void PlatLogin() {
		String userId = GameServices.signIn();
		// A null user id means failure and is passed on as an empty string.
		DeviceUtil.nativeLoginResult(userId != null, userId == null ? "" : userId);
	}

	public void PlatLogout() {
		GameServices.signOut();
	}

	/**
	 * Signs in without telling the game the result, unlike PlatLogin.
	 */
	public void Login() {
		GameServices.signIn();
	}

	public void Rank() {
		GameServices.showLeaderboards();
	}

	public void Achievement() {
		GameServices.showAchievements();
	}

	public void JoinRankInt(String nameBoard, int score) {
		GameServices.submitScore(nameBoard, score);
	}

	public void JoinRankFloat(String nameBoard, float score) {
		GameServices.submitScore(nameBoard, score);
	}

	public void CompleteAchievement(String nameAchievement) {
		GameServices.unlock(nameAchievement);
	}

	public void SendPlayerInfo(String info) {
		GameServices.setPlayerInfo(info);
	}

	public void RqFacebookOn() {
		Facebook.logIn();
	}

	public String GetFBFriend() {
		return Facebook.friends();
	}

	public void InviteFBFriend(String fb_ids) {
		DeviceUtil.nativeInviteResult(Facebook.invite(fb_ids));
	}

	private String storePage() {
		return "market://details?id=" + activity.getPackageName();
	}

	/**
	 * A null title is allowed, as Share and ShareGame pass; the chooser then has no title.
	 */
	private void share(String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	public void Share(String message) {
		share(null, message);
	}

	public void ShareGame() {
		share(null, storePage());
	}

	/**
	 * type and language are not used.
	 */
	public void ShareEx(int type, String title, String msg, int language) {
		share(title, msg);
	}

	public void MoreGame() {
		DeviceUtil.openURL("market://search?q=com.zhangdong");
	}

	public void OpenGrade() {
		DeviceUtil.openURL(storePage());
	}

	public void OpenSns() {
		DeviceUtil.openURL("http://community.example/");
	}

	/**
	 * Implemented by the native library that GameActivity loads.
	 */
	public static native void nativePayResult(boolean result, int type, String order);
}
