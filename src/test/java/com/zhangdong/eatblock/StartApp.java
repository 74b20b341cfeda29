/*
 * Runs the launch path by hand: the launcher, the forward after its logo delay, GameActivity built
 * from that intent, then the ad order read back from HttpGetInfo, printing each step.
 */
package com.zhangdong.eatblock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.privoza.jni.BaseLaunchActivity;
import com.util.game.DeviceUtil;
import com.util.game.HttpGetInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example, not part of the plain test run: starts the app in Robolectric as the user does (see
 * the README) and prints how far it got.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BaseLaunchActivity launcher = Robolectric.buildActivity(BaseLaunchActivity.class).setup().get();
		System.out.println("launcher open, logo running");
		Thread.sleep(2500);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("launcher forwarded to " + next.getComponent().getClassName());
		// Builds the game with the launcher's own intent, as a real launch would.
		GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
		System.out.println("GameActivity started: channel " + DeviceUtil.GetChannelID() + ", thirdPlat "
				+ (GameActivity.thirdPlat != null ? "set" : "missing") + ", service "
				+ shadowOf(game).getNextStartedService().getComponent().getClassName() + " started");
		// Gives the ad order fetch a second, then prints whatever values are in HttpGetInfo by
		// then.
		Thread.sleep(1000);
		System.out.println("ad order from " + System.getProperty("game.server") + ": " + HttpGetInfo._1 + " "
				+ HttpGetInfo._2 + " " + HttpGetInfo._3 + " " + HttpGetInfo._4 + " " + HttpGetInfo._5);
	}
}
