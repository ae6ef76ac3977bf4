package com.example.paysdk.utils.time;

/**观察者模式，事务通知器接口*/
public interface TimeChange {

	/**增加观察者*/
	public void addWatcher(SecondsWatcher watcher);
	
	/**
	 * 删除观察者
	 * @param watcher
	 */
	public void removeWatcher(SecondsWatcher watcher);
	
	/**
	 * 通知观察者
	 * @param content
	 */
	public void noticeCurrentSeconds(String content);
	
	/**
	 * 移除所有观察者
	 */
	public void removeAllWatcher();
}
