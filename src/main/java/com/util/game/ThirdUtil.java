/*
 * Holds the amount of the latest pay call, shared across classes.
 */
package com.util.game;

public class ThirdUtil {
	// 当前支付金额，支付校验成功后上报给AppsFlyer
	public static int money;
}
