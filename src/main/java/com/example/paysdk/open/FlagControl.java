/*
 * Holds a global login flag that LZApiFactory.onResume checks.
 */
package com.example.paysdk.open;

/**
 * FUNC:标志控制
 */
public class FlagControl {

	public static boolean isLogin = false;

}
