/*
 * Lazily keeps one shared UnBindPhoneTime, which TimeFactory returns for type 3, with its reported
 * type taken from TimeUtil's getType.
 */
package com.example.paysdk.utils.time;

/**
 * 解除绑定手机用的计时器
 *
 */
public class UnBindPhoneTime extends TimeUtil {

	private static UnBindPhoneTime unBindTime;
	
	/**
	 * 解除绑定和绑定用的type是一样的
	 */
	@Override
	public int getType() {
		return super.getType();
	}
	
	/**
	 * 创建一个实例
	 * @return
	 */
	public static TimeUtil getTimeUtil() {
		if (unBindTime == null) {
			unBindTime = new UnBindPhoneTime();
		}
		return unBindTime;
	}

}
