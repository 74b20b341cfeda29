/*
 * Robolectric tests of app start-up: the launcher forwards to GameActivity after its logo delay or
 * at once on SendMessage2, and GameActivity reads the channel, sets thirdPlat, starts
 * AnimaAppService and requests the ad order.
 */
package com.zhangdong.eatblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privoza.jni.BaseLaunchActivity;
import com.util.game.AnimaAppService;
import com.util.game.DeviceUtil;
import com.util.game.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherForwardsToGameAfterLogo() throws Exception {
		BaseLaunchActivity launcher = Robolectric.buildActivity(BaseLaunchActivity.class).setup().get();
		// Nothing starts right away; after 2.5 seconds GameActivity is started and the launcher
		// finishes.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		Thread.sleep(2500);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void sendMessageForwardsAtOnce() {
		BaseLaunchActivity launcher = Robolectric.buildActivity(BaseLaunchActivity.class).setup().get();
		launcher.SendMessage2();
		// The forward is posted to the main looper, so it must be idled first.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void gameStartReadsChannelAndStartsService() throws Exception {
		// Starts the server without startGame so this test reads the ad order request itself.
		GameServer.start();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertNotNull(GameActivity.thirdPlat);
		assertEquals("googleplay", DeviceUtil.GetChannelID());
		Intent service = shadowOf(game).getNextStartedService();
		assertEquals(AnimaAppService.class.getName(), service.getComponent().getClassName());
		// The ad order request carries the channel as plat.
		assertNotNull(GameServer.next("/flyController/getad.php?plat=googleplay"));
	}
}
