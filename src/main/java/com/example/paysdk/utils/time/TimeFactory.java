package com.example.paysdk.utils.time;

/**
 * 用户初始化计数器
 * 工厂模式根据不同的调用生成不同的计时器
 * 计时器类型
 */
public class TimeFactory {

	/**
	 * 根据不同的参数返回不同的实例
	 * @param type
	 * @return
	 */
	public static TimeUtil creator(int type) {
		
		// Types 0 to 3 give their own shared singletons; any other value falls to TimeUtil.getTimeUtil().
		if (0 == type) {
			return ForgetPwdTime.getTimeUtil();
		} else if (1 == type) {
			return RegisterTime.getTimeUtil();
		} else if (2 == type) {
			return BindPhoneTime.getTimeUtil();
		} else if (3 == type) {
			return UnBindPhoneTime.getTimeUtil();
		}
		
		return TimeUtil.getTimeUtil();
	}

}
