/*
 * Shows a launch screen that opens GameActivity and then closes itself. onCreate stores the
 * instance and starts a thread that sleeps two seconds before calling forwardTo. Messages 1 to 3
 * posted to myhandler also call forwardTo, on the main thread. onStop finishes the activity, so
 * leaving it early ends it.
 */
package com.privoza.jni;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.VideoView;

import com.zhangdong.eatblock.GameActivity;

public class BaseLaunchActivity extends Activity {
	public static final String TAG = "eatblock";
	public static BaseLaunchActivity instance = null;
	private VideoView videoView;

	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				forwardTo();
				break;
			case 2:
				forwardTo();
				break;
			case 3:
				forwardTo();
				break;
			default:
				break;
			}
		}
	};

	Runnable logo = new Runnable() {

		@Override
		public void run() {
			try {
				// 让该线程睡眠2秒钟
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that sleep cleared, then still forwards at once.
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}
			// This runs on the background thread, and it runs even if onStop has already finished
			// the activity.
			forwardTo();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		onInitLogo();
	}

	public void onInitLogo() {
		instance.initMain();

	}

	public void SendMessage1() {
		myhandler.sendEmptyMessage(1);
	}

	public void SendMessage2() {
		myhandler.sendEmptyMessage(2);
	}

	public void initMain() {
		new Thread(logo).start();
	}

	/**
	 * finish after startActivity removes the launch screen from the back stack.
	 */
	public void forwardTo() {
		Intent intent = new Intent(this, GameActivity.class);
		startActivity(intent);
		finish();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

}
