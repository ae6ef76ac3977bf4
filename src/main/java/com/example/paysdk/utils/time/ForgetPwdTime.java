/*
 * Lazily keeps one shared ForgetPwdTime, which TimeFactory hands out for type 0 and which reports
 * type 0 itself.
 */
package com.example.paysdk.utils.time;

/**
 * 找回密码是用的类
 *
 */
public class ForgetPwdTime extends TimeUtil {

	private static ForgetPwdTime forgetTime;

	/**
	 * 找回密码的为0
	 */
	@Override
	public int getType() {
		return 0;
	}

	/**
	 * 创建一个实例
	 * @return
	 */
	public static TimeUtil getTimeUtil() {
		if (forgetTime == null) {
			forgetTime = new ForgetPwdTime();
		}
		return forgetTime;
	}

}
