package com.mobvista.msdk;

/**
 * Stand-in for the Mobvista SDK's utilities (not served by any registry), written from what this
 * project calls.
 */
public class MobVistaConstans {
	// 打印异常堆栈
	public static boolean DEBUG = false;
}
