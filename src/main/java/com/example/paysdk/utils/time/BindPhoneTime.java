/*
 * Lazily keeps one shared BindPhoneTime, which TimeFactory returns for type 2, with its type taken
 * from TimeUtil's getType.
 */
package com.example.paysdk.utils.time;

/**
 * 绑定手机功能
 *
 */
public class BindPhoneTime extends TimeUtil {

	private static BindPhoneTime bindTime;

	@Override
	public int getType() {
		return super.getType();
	}
	
	/**
	 * 创建类的实例
	 * @return
	 */
	public static TimeUtil getTimeUtil() {
		if (bindTime == null) {
			bindTime = new BindPhoneTime();
		}
		return bindTime;
	}

}
