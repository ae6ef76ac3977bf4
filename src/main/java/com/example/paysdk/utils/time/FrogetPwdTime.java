package com.example.paysdk.utils.time;

/**
 * 找回密码是用的类
 *
 */
public class FrogetPwdTime extends TimeUtil {

	private static FrogetPwdTime frogetTime;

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
		// Built on first call and reused, so all callers share one instance.
		if (frogetTime == null) {
			frogetTime = new FrogetPwdTime();
		}
		return frogetTime;
	}

}
