package com.util.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.standin.Billing;
import com.zhangdong.eatblock.GameActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private GameActivity game;

	@Before
	public void startGame() throws Exception {
		game = GameServer.startGame();
		// The seed shows whether pay appends to the record or leaves it alone.
		DeviceUtil.sharedPreferences.edit().putString("ordersuccess", "1;old").commit();
	}

	private Intent nextStarted() {
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void unpaidPurchaseReportsFailure() throws Exception {
		// The amount is stored even though the purchase fails, and the record keeps only the seed.
		DeviceUtil.pay(3, 600, "unpaid1");
		assertEquals(600, ThirdUtil.money);
		assertTrue(GameServer.nativeGot("nativePayResult(false, 3, unpaid1)"));
		assertEquals("1;old", DeviceUtil.sharedPreferences.getString("ordersuccess", ""));
	}

	@Test
	public void paidPurchaseIsSavedAndVerified() throws Exception {
		Billing.setPaidForTest(true);
		try {
			DeviceUtil.pay(5, 100, "paid1");
		} finally {
			Billing.setPaidForTest(false);
		}
		assertEquals("1;old&5;paid1", DeviceUtil.sharedPreferences.getString("ordersuccess", ""));
		String verify = GameServer.next("/flyController/callback.php");
		assertTrue(verify, verify.startsWith("/flyController/callback.php?order=paid1&google_order=standin.paid1&pag=com.zhangdong.eatblock&sku=item5&"));
		// Verification also calls paper_175 before the game hears of success.
		assertNotNull(GameServer.next("/SmallGame/paper_175?order=paid1"));
		assertTrue(GameServer.nativeGot("nativePayResult(true, 5, paid1)"));
	}

	@Test
	public void adsGoToNetworksInServerOrder() throws Exception {
		// Waits for the server's ad order, which puts network 1 first.
		ServerJobsTest.waitForAdOrder(1);
		assertEquals(0, DeviceUtil.PopAdvertised(2, 7));
		// All five networks are tried in order and all refuse, so the result is 0.
		assertEquals("[show 1 video 2 7: no ad, show 2 video 2 7: no ad, show 3 video 2 7: no ad, show 4 video 2 7: no ad, show 5 video 2 7: no ad]",
				GameServer.logs("Ads").toString());
		DeviceUtil.RpPictureAdv();
		DeviceUtil.CloseDownAdv();
		assertTrue(GameServer.logs("Ads").contains("show 1 picture: no ad"));
		// The banner is hidden on every network, starting with 1.
		assertTrue(GameServer.logs("Ads").contains("hideBanner 1"));
		assertFalse(DeviceUtil.IsVideoCached());
		DeviceUtil.CheckGiftBtn();
		// No network has a video ready, so the game gets 0.
		assertTrue(GameServer.nativeGot("nativeSetGift(0)"));
	}

	@Test
	public void signInAndGameServices() throws Exception {
		DeviceUtil.PlatLogin();
		assertTrue(GameServer.nativeGot("nativeLoginResult(true, local_player)"));
		DeviceUtil.Login();
		DeviceUtil.Rank();
		DeviceUtil.Achievement();
		DeviceUtil.JoinRankInt("best", 12);
		DeviceUtil.JoinRankFloat("time", 1.5f);
		DeviceUtil.CompleteAchievement("first");
		DeviceUtil.SendPlayerInfo("{\"lv\":3}");
		DeviceUtil.PlatLogout();
		// Login signs in a second time without reporting; the int score 12 is logged as 12.0.
		assertEquals("[signIn local_player, signIn local_player, showLeaderboards local_player, showAchievements local_player, "
				+ "submitScore best 12.0, submitScore time 1.5, unlock first, setPlayerInfo {\"lv\":3}, signOut local_player]",
				GameServer.logs("GameServices").toString());
	}

	@Test
	public void facebookFriendsAndInvite() throws Exception {
		DeviceUtil.RqFacebookOn();
		assertEquals("[]", DeviceUtil.GetFBFriend());
		DeviceUtil.InviteFBFriend("11,12");
		// The invite result passed to the game is the id string.
		assertTrue(GameServer.nativeGot("nativeInviteResult(11,12)"));
		assertEquals("[logIn, invite 11,12]", GameServer.logs("Facebook").toString());
	}

	@Test
	public void shareStartsSend() {
		DeviceUtil.Share("hello");
		DeviceUtil.ShareGame();
		DeviceUtil.ShareEx(1, "title", "message", 0);
		// Newest first
		String[] texts = { "message", "market://details?id=com.zhangdong.eatblock", "hello" };
		for (String text : texts) {
			Intent chooser = nextStarted();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void storeAndCommunityPagesOpen() {
		DeviceUtil.MoreGame();
		DeviceUtil.OpenGrade();
		DeviceUtil.OpenSns();
		// Newest first
		String[] pages = { "http://community.example/", "market://details?id=com.zhangdong.eatblock", "market://search?q=com.zhangdong" };
		for (String page : pages) {
			Intent view = nextStarted();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(page, view.getDataString());
		}
	}

	@Test
	public void exitEndsGameAndPingPhaseIsSet() {
		assertFalse(DeviceUtil.isNeedThirdExit());
		DeviceUtil.CheckWarPing(2);
		// The phase goes straight into HttpGetInfo.checkpingnum; it is reset to 0 so it doesn't
		// carry into other tests.
		assertEquals(2, HttpGetInfo.checkpingnum);
		DeviceUtil.CheckWarPing(0);
		// isNeedThirdExit is false, so exit just finishes the activity.
		DeviceUtil.exit();
		assertTrue(game.isFinishing());
	}
}
