/*
 * Lazily keeps one shared RegisterTime, which TimeFactory returns for type 1 and which also
 * reports type 1 itself.
 */
package com.example.paysdk.utils.time;

/**
 * 用户注册是用到的计时器
 *
 */
public class RegisterTime extends TimeUtil {

	private static RegisterTime registerTime;

    // 用户注册的为1
	@Override
	public int getType() {
		return 1;
	}
	
	/**
	 * 返回实例
	 * @return
	 */
	public static TimeUtil getTimeUtil() {
		if (registerTime == null) {
			registerTime = new RegisterTime();
		}
		return registerTime;
	}

}
