/*
 * Game screen that loads the native game library when the class loads. On creation it sets up
 * DeviceUtil, publishes a ThirdPlatImpl in a static field and starts AnimaAppService.
 */
package com.zhangdong.eatblock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.util.game.AnimaAppService;
import com.util.game.DeviceUtil;
import com.util.game.ThirdPlatImpl;

public class GameActivity extends Activity {
	public static ThirdPlatImpl thirdPlat;

	static {
		// 游戏本体（native）
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtil.init(this);
		thirdPlat = new ThirdPlatImpl(this);
		startService(new Intent(this, AnimaAppService.class));
	}
}
