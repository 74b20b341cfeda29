/*
 * Robolectric tests of the server-side jobs, each with a fresh game started through GameServer.
 * They cover purchase verification requests, the ad network order and its name mapping, the phased
 * ping reports, and the conversion request sent through CleverRequest.
 */
package com.util.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.obsadex.clever.CleverRequest;
import com.obsadex.clever.RequestCallback;
import com.zhangdong.eatblock.GameActivity;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private GameActivity game;

	@Before
	public void startGame() throws Exception {
		game = GameServer.startGame();
	}

	@Test
	public void verificationSendsBothRequestsThenReportsPaid() throws Exception {
		// Arguments are order, purchase id, package, SKU, signature, token, time, state, version
		// code and type.
		HttpGetInfo.init(game, "v1", "gp.1", "com.zhangdong.eatblock", "item3", "a+b", "tok", 7L, 0, 1, 3);
		// The signature a+b shows up in the query as a%26*%26b.
		String query = "?order=v1&google_order=gp.1&pag=com.zhangdong.eatblock&sku=item3&Signature=a%26*%26b&Token=tok&Time=7&Version=1&State=0";
		// Both endpoints get the same query, with callback.php first.
		assertEquals("/flyController/callback.php" + query, GameServer.next("/flyController/callback.php"));
		assertEquals("/SmallGame/paper_175" + query, GameServer.next("/SmallGame/paper_175"));
		assertTrue(GameServer.nativeGot("nativePayResult(true, 3, v1)"));
	}

	/**
	 * Waits up to 5 seconds, 50 ms at a time, for _1 to equal first, and returns quietly on
	 * timeout so the caller's assertion fails instead.
	 */
	static void waitForAdOrder(int first) throws Exception {
		for (int i = 0; i < 100 && HttpGetInfo._1 != first; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void adOrderComesFromServer() throws Exception {
		waitForAdOrder(1);
		// The stub server answer gives the order 1 2 3 4 5.
		assertEquals("1 2 3 4 5", HttpGetInfo._1 + " " + HttpGetInfo._2 + " " + HttpGetInfo._3 + " " + HttpGetInfo._4 + " " + HttpGetInfo._5);
	}

	@Test
	public void adNamesMapToNetworksAndUnknownGivesUnity() throws Exception {
		waitForAdOrder(1);
		// Vungle maps to 5, Ironsource to 4, Mobvista to 3, Admob to 1, and an unknown name to 2.
		GameServer.answer = "{\"one\":\"Vungle\",\"two\":\"Ironsource\",\"three\":\"Mobvista\",\"four\":\"Admob\",\"five\":\"Other\"}";
		HttpGetInfo.getAd(game, "googleplay");
		assertNotNull(GameServer.next("/flyController/getad.php?plat=googleplay"));
		waitForAdOrder(5);
		assertEquals("5 4 3 1 2", HttpGetInfo._1 + " " + HttpGetInfo._2 + " " + HttpGetInfo._3 + " " + HttpGetInfo._4 + " " + HttpGetInfo._5);
	}

	// Phase 0 gathers five "1-" samples; phase 2 sends them, gathers five "2-" samples and sends
	// those; phase 3 starts over.
	private void pingPhases(String ip) throws Exception {
		DeviceUtil.CheckWarPing(3);
		// Phase 3 with any sample resets the phase to 0.
		HttpGetInfo.getCmd(game, ip, "0 ms");
		assertEquals(0, HttpGetInfo.checkpingnum);
		// Six samples arrive in phase 0 but only the first five are kept, giving 1-1;2;3;4;5
		// without " ms".
		for (int i = 1; i <= 6; i++) {
			HttpGetInfo.getCmd(game, ip, i + " ms");
		}
		DeviceUtil.CheckWarPing(2);
		// The first phase-2 sample sends the phase-0 list and starts the 2- list with 10.
		HttpGetInfo.getCmd(game, ip, "10 ms");
		assertEquals("/index.php/admin/paperFly/getCmd?ip=" + ip + "&ms=1-1;2;3;4;5", GameServer.next("/index.php"));
		for (int i = 11; i <= 14; i++) {
			HttpGetInfo.getCmd(game, ip, i + " ms");
		}
		// The fifth 2- sample sends that list.
		assertEquals("/index.php/admin/paperFly/getCmd?ip=" + ip + "&ms=2-10;11;12;13;14", GameServer.next("/index.php"));
		// After both reports, a later sample, a reset to 3 and another phase-2 sample send nothing
		// within 300 ms.
		HttpGetInfo.getCmd(game, ip, "15 ms");
		DeviceUtil.CheckWarPing(3);
		HttpGetInfo.getCmd(game, ip, "0 ms");
		DeviceUtil.CheckWarPing(2);
		HttpGetInfo.getCmd(game, ip, "20 ms");
		Thread.sleep(300);
		assertNull(GameServer.requests.poll());
	}

	@Test
	public void pingReportForPublicDns() throws Exception {
		pingPhases("8.8.8.8");
	}

	@Test
	public void pingReportForGameServer() throws Exception {
		// A loopback address is handled the same as a public one.
		pingPhases("127.0.0.2");
	}

	@Test
	public void conversionRequestSendsItemsAndHandsOnAnswer() throws Exception {
		final String[] answer = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		// One item with an empty version.
		new CleverRequest(game).load(Arrays.asList("com.other.game"), "", new RequestCallback() {
			public void onSuccess(String response) {
				answer[0] = response;
				done.countDown();
			}

			public void onFailed(String message) {
				answer[0] = "failed " + message;
				done.countDown();
			}
		});
		// Idles the main looper so the handler message that starts the fetch runs; gives up after
		// about 10 seconds.
		for (int i = 0; i < 200 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("{\"status\":1}", answer[0].trim());
		String uri = GameServer.next("/clever/load?p=");
		// The p value arrives percent-encoded twice, so it is decoded twice.
		String params = URLDecoder.decode(URLDecoder.decode(uri.substring("/clever/load?p=".length()), "UTF-8"), "UTF-8");
		// clever comes first, followed by package_name and clever_type=1.
		assertTrue(params, params.startsWith("clever=") && params.contains("&package_name=com.zhangdong.eatblock&clever_type=1&"));
		String clever = params.substring("clever=".length(), params.indexOf('&'));
		// clever is Base64 of a JSON array of {p, v} objects.
		assertEquals("[{\"p\":\"com.other.game\",\"v\":\"\"}]", new String(Base64.decode(clever, Base64.DEFAULT)));
	}
}
