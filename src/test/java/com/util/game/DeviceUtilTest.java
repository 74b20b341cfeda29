/*
 * Robolectric tests of DeviceUtil's static entry points, each against a game freshly started
 * through GameServer. They cover device facts, location, URL intents, analytics events seen in the
 * TalkingData and AppsFlyer logs, the ordersuccess pay record, restart, the SD log file, folder
 * deletion and the keep-alive service.
 */
package com.util.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.PowerManager;

import com.appsflyer.AppsFlyerLib;
import com.zhangdong.eatblock.GameActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
	private GameActivity game;

	@Before
	public void startGame() throws Exception {
		game = GameServer.startGame();
	}

	/**
	 * TalkingData calls show up as log messages under the tag TalkingData.
	 */
	private static List<String> talkingData() {
		return GameServer.logs("TalkingData");
	}

	/**
	 * The record holds "type;order" entries joined by &.
	 */
	private static String record() {
		return DeviceUtil.sharedPreferences.getString("ordersuccess", "");
	}

	private static void saveRecord(String record) {
		DeviceUtil.sharedPreferences.edit().putString("ordersuccess", record).commit();
	}

	@Test
	public void deviceFacts() {
		// The device id is 32 uppercase hex characters.
		assertTrue(DeviceUtil.getDeviceId().matches("[0-9A-F]{32}"));
		assertEquals(1, DeviceUtil.getVersionCode());
		assertEquals("1.0", DeviceUtil.getVersionName());
		assertEquals(game.getFilesDir().getAbsolutePath(), DeviceUtil.getSDPath());
		assertTrue(DeviceUtil.CheckPacket("com.zhangdong.eatblock"));
		// Only an exact installed package matches; a prefix of it does not.
		assertFalse(DeviceUtil.CheckPacket("com.zhangdong"));
		assertEquals("googleplay", DeviceUtil.GetChannelID());
		assertEquals("123456789", DeviceUtil.getImei());
		assertEquals("203.0.113.10", DeviceUtil.GetUpdateUrl());
	}

	@Test
	public void gpsReadsTheLastKnownLocation() {
		// With no known location the answer is "{}".
		assertEquals("{}", DeviceUtil.GetGPS());
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.2);
		location.setLongitude(121.5);
		shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Robolectric's geocoder knows no address, and an empty address list leaves the answer null.
		assertNull(DeviceUtil.GetGPS());
	}

	@Test
	public void openUrlStartsView() {
		DeviceUtil.openURL("http://a.example/1");
		DeviceUtil.OpenUpUrl("http://a.example/2");
		// Started activities come back newest first, so the second URL is read first.
		assertEquals("http://a.example/2", shadowOf(game).getNextStartedActivity().getDataString());
		Intent first = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, first.getAction());
		assertEquals("http://a.example/1", first.getDataString());
	}

	@Test
	public void eventsGoToTalkingData() {
		// Debug logging makes AppsFlyer log each event under its tag, which is counted further
		// down.
		AppsFlyerLib.getInstance().setDebugLog(true);
		DeviceUtil.LogEvent("war_start", "{\"type\":\"3\",\"plane\":\"1\"}");
		DeviceUtil.LogEvent("level_up", "{\"lv\":12}");
		// war_start with type 3 gives onBegin 3 and event war_start:3 keeping only type; level_up
		// with lv 12 gives lv_12 and sets the level for the device id.
		assertTrue(talkingData().toString(), talkingData().contains("onBegin 3"));
		assertTrue(talkingData().contains("onEvent war_start:3 {type=type:3}"));
		assertTrue(talkingData().contains("onEvent lv_12 {lv=12}"));
		// AppsFlyer gets both; without a dev key it sends nothing
		assertEquals(2, ShadowLog.getLogsForTag("AppsFlyer_4.8.13").size());
		assertTrue(talkingData().contains("setLevel " + DeviceUtil.getDeviceId() + " 12"));
	}

	@Test
	public void eventMissingAKeyIsDropped() {
		// gold_sub with only count sends nothing to TalkingData.
		DeviceUtil.LogEvent("gold_sub", "{\"count\":5}");
		assertEquals("[]", talkingData().toString());
	}

	@Test
	public void payRequestDividesPriceFromType30() {
		// Below type 30 the price passes unchanged (600); from type 30 it is divided by 100, so
		// 600 becomes 6.0.
		DeviceUtil.LogEvent("pay_rq", "{\"type\":29,\"price\":600,\"order\":\"r29\"}");
		DeviceUtil.LogEvent("pay_rq", "{\"type\":30,\"price\":600,\"order\":\"r30\"}");
		assertEquals("[onChargeRequest r29 29 600.0 CNY 0.0 googleplay, onChargeRequest r30 30 6.0 CNY 0.0 googleplay]",
				talkingData().toString());
	}

	@Test
	public void payOkRemovesThePaidOrder() {
		// pay_ok removes only the entry with the matching order and keeps the rest in order;
		// removing the last entry leaves an empty string.
		saveRecord("3;A&5;B&7;C");
		DeviceUtil.LogEvent("pay_ok", "{\"order\":\"B\"}");
		assertEquals("3;A&7;C", record());
		assertTrue(talkingData().contains("onChargeSuccess B"));
		DeviceUtil.LogEvent("pay_ok", "{\"order\":\"A\"}");
		assertEquals("7;C", record());
		DeviceUtil.LogEvent("pay_ok", "{\"order\":\"C\"}");
		assertEquals("", record());
	}

	@Test
	public void reCheckPayHandsSavedOrdersToGameAndClears() throws Exception {
		// Each saved entry reaches the game as nativeRePayCheck(type, order), and the record is
		// then cleared.
		saveRecord("3;recheck1&4;recheck2");
		DeviceUtil.ReCheckPay();
		assertTrue(GameServer.nativeGot("nativeRePayCheck(3, recheck1)"));
		assertTrue(GameServer.nativeGot("nativeRePayCheck(4, recheck2)"));
		assertEquals("", record());
	}

	@Test
	public void restartSetsAlarmFinishesAndExits() {
		final int[] exitStatus = { -1 };
		// Turns System.exit into a recorded status and an exception so the test JVM survives; all
		// other permission checks pass.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission permission) {
			}

			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit stopped");
			}
		});
		try {
			DeviceUtil.Restart();
		} catch (SecurityException e) {
			// System.exit stopped
		} finally {
			// Reset in finally so later tests can exit normally.
			System.setSecurityManager(null);
		}
		assertEquals(0, exitStatus[0]);
		assertTrue(game.isFinishing());
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		// The scheduled alarm's PendingIntent relaunches GameActivity.
		Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(GameActivity.class.getName(), relaunch.getComponent().getClassName());
	}

	@Test
	public void logFileAppendsAndFoldersAreDeleted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File log = new File("/sdcard/userlog.log");
		// The log file persists between runs, so only the bytes added after this length are
		// checked.
		long before = log.length();
		DeviceUtil.writeFileToSD("first", "one");
		DeviceUtil.writeFileToSD("second", "two");
		String added = new String(Files.readAllBytes(log.toPath())).substring((int) before);
		// Each line is a 19-character timestamp, five spaces, the tag, twelve '=' characters, the
		// message and a newline.
		assertTrue(added, added.matches("[-0-9 :]{19}     first============one\n[-0-9 :]{19}     second============two\n"));

		File dir = new File(game.getFilesDir(), "files");
		File sub = new File(dir, "sub");
		sub.mkdirs();
		new File(dir, "a.txt").createNewFile();
		// deleteDir removes the files but leaves a folder that still has a subfolder; once the
		// subfolder is gone, the folder itself is removed.
		DeviceUtil.deleteDir(dir.getPath());
		assertTrue(dir.exists() && sub.exists());
		assertFalse(new File(dir, "a.txt").exists());
		sub.delete();
		new File(dir, "b.txt").createNewFile();
		DeviceUtil.deleteDir(dir.getPath());
		assertFalse(dir.exists());
	}

	/**
	 * Counts java.util.Timer threads by their default name prefix.
	 */
	private static int timerThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void keepAliveServiceWatchesTheScreen() throws Exception {
		// Two start commands after create; the service must run in the foreground with a nonzero
		// notification id.
		ServiceController<AnimaAppService> controller = Robolectric.buildService(AnimaAppService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
		assertTrue(shadowOf(controller.get()).getLastForegroundNotificationId() != 0);
		Intent screenOff = new Intent(Intent.ACTION_SCREEN_OFF);
		// Starting twice still registers only one screen-off receiver.
		assertEquals(1, shadowOf(game.getApplication()).getReceiversForIntent(screenOff).size());
		int timers = timerThreads();
		// Two screen-off broadcasts add just one timer thread, checked after about 10 seconds.
		game.getApplication().sendBroadcast(screenOff);
		game.getApplication().sendBroadcast(screenOff);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.sleep(10500);
		assertEquals(timers + 1, timerThreads());
		// A wake lock is held after about 10 seconds and replaced by a new one about 10 seconds
		// later, which releases the first.
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		assertTrue(first != null && first.isHeld());
		Thread.sleep(10000);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock != first && lock.isHeld());
		assertFalse(first.isHeld());
		// Screen on releases the current wake lock.
		game.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(lock.isHeld());
		// Destroying the service unregisters the receiver and, within 200 ms, ends its timer
		// thread.
		controller.destroy();
		assertTrue(shadowOf(game.getApplication()).getReceiversForIntent(screenOff).isEmpty());
		Thread.sleep(200);
		assertEquals(timers, timerThreads());
	}
}
