package com.example.paysdk.utils.time;

/**
 * 用于更新UI界面的借口
 * 
 */
public interface SecondsWatcher {
	/** 更新时间*/
	public void updateSeconds(String content);
}
