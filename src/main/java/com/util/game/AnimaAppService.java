/*
 * A foreground service that, while the screen is off, checks every ten seconds on its own process
 * and holds a partial wake lock. onStartCommand posts a notification, enters the foreground and
 * registers a receiver for screen on and off. Screen off starts timeToCheck and screen on releases
 * the lock. Each timer tick either launches another package's start activity or takes a fresh wake
 * lock, and writes a marker file through DeviceUtil either way. onDestroy unregisters the
 * receiver, cancels the timer and releases the lock.
 */
package com.util.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.zhangdong.eatblock.R;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AnimaAppService extends Service {
    private AnimaBroadCastReceiver receiver;
    private Timer timer;
    private PowerManager.WakeLock wakeLock;
    private NotificationManager mgr;
    private Notification notification;
    private Notification.Builder nt;

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        buildNotification(this);
        // startForeground needs the notification that buildNotification has just created; id 1 is
        // separate from id 3, which sendNotification uses.
        startForeground(1,notification);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);

        // On a repeated start the old receiver is unregistered before the new one is registered,
        // so only one receiver listens.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new AnimaBroadCastReceiver();
        registerReceiver(receiver,filter);

        // Asks the system to recreate the service after it is killed, without a promise that
        // onStartCommand is called again.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (timer != null) {
            timer.cancel();
        }
        releaseLock();
    }

    // send notification
    @SuppressLint("NewApi")
    private void sendNotification() {

        // buildNotification replaces mgr, nt and notification and returns a random request code,
        // so each PendingIntent it makes is a separate one.
        int requestCode=buildNotification(this);
        Intent startIntent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());

        PendingIntent pd = PendingIntent.getActivity(this, requestCode, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        nt.setContentIntent(pd);
        notification.contentIntent = pd;
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates in this pattern: wait 100 ms, on 500 ms, off 100 ms, on 500 ms; -1 means the
        // pattern does not repeat.
        long [] pattern = {100, 500, 100, 500};   // 停止 开启 停止 开启
        vibrator.vibrate(pattern,-1);

        mgr.notify(3,notification);
    }
    @TargetApi(16)
    public int buildNotification(Context context) {
        mgr  = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        nt = new Notification.Builder(this);
        nt.setSmallIcon(R.drawable.icon);
        nt.setContentTitle("Hellow!你好呀！");
        nt.setDefaults(Notification.DEFAULT_SOUND);
        notification = nt.build();
        // The generator is seeded with the current time, and the code ranges from 0 to
        // Integer.MAX_VALUE - 1.
        return new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
    }
    private void timeToCheck() {
        // Cancels any earlier timer, so repeated screen-off events never leave several timers
        // running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                if (!isProcessRunning()) {
                    //重新唤醒大头钉
                    DeviceUtil.writeFileToSD("awakeKtbmServer", "awakeKtbmServer");
                    awakeKtbmServer();

                } else {
                    //一段时间检查时, 申请唤醒锁
                    acquireWakeLock();
                    DeviceUtil.writeFileToSD("acquireWakeLock", "acquireWakeLock");

                }
            }
        };
        // The first check runs after 10 s, then every 10 s until onDestroy cancels the timer or a
        // later screen-off replaces it.
        timer.schedule(task, 1000*10, 1000*10);//10秒钟检查一次
    }

    private void acquireWakeLock() {
        // Releasing first keeps at most one lock held; each tick swaps in a new one.
        releaseLock();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
        // With no timeout, the CPU stays awake until releaseLock runs on screen on or in
        // onDestroy.
        wakeLock.acquire();
    }

    private void releaseLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void awakeKtbmServer() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.paperfly");
        // If that package isn't installed, the launch intent is null and nothing is started.
        if (null != intent) {
            intent.putExtra("name", "Liu xiang");
            intent.putExtra("birthday", "1983-7-13");
            startActivity(intent);
        }
    }

    public boolean isProcessRunning() {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        // Matches entries from the running-process list against this process's pid.
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.pid == pid) {
                isRunning = true;
            }
        }
        return isRunning;
    }
    //内部类
    private class AnimaBroadCastReceiver extends BroadcastReceiver {

        // 覆写onReceive()

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();// 获取动作

            // Screen on drops the lock but leaves the timer running, so the next tick takes the
            // lock again.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                releaseLock();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {//关闭屏幕,开始检查
                if (isProcessRunning()) {
                    timeToCheck();
                }
            }
        }
    }
}
