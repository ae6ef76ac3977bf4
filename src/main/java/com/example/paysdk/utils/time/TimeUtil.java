/*
 * Runs one countdown per instance on a main-looper Handler. start sets 60, notifies, and posts
 * tick one second later; each tick subtracts one, notifies, and posts itself again until the count
 * reaches zero. Watchers passes each value to the registered SecondsWatchers, and copies the list
 * first so that a watcher may remove itself while it is being told. This class's getTimeUtil and
 * ForgetPwdTime's getTimeUtil keep separate shared instances, and getType tells them apart.
 */
package com.example.paysdk.utils.time;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A countdown for the "get code" buttons: start() tells its watchers the seconds left, once a
 * second, from 60 down to "0"; cancel() stops it and tells them "0" at once.
 */
public class TimeUtil {

	public static final int SECONDS = 60;
	private static TimeUtil timeUtil;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Watchers timeChange = new Watchers();
	private int seconds;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			seconds--;
			timeChange.noticeCurrentSeconds(String.valueOf(seconds));
			if (seconds > 0) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 绑定手机和解除绑定用的为2
	 */
	public int getType() {
		return 2;
	}

	public static TimeUtil getTimeUtil() {
		if (timeUtil == null) {
			timeUtil = new TimeUtil();
		}
		return timeUtil;
	}

	public TimeChange getTimeChange() {
		return timeChange;
	}

	public void start() {
		// Removing the pending tick first means a restart does not leave two chains of ticks
		// running, which would count down twice a second.
		handler.removeCallbacks(tick);
		seconds = SECONDS;
		timeChange.noticeCurrentSeconds(String.valueOf(seconds));
		handler.postDelayed(tick, 1000);
	}

	public void cancel() {
		handler.removeCallbacks(tick);
		seconds = 0;
		timeChange.noticeCurrentSeconds("0");
	}

	private static class Watchers implements TimeChange {
		private final List<SecondsWatcher> watchers = new ArrayList<SecondsWatcher>();

		@Override
		public void addWatcher(SecondsWatcher watcher) {
			if (watcher != null && !watchers.contains(watcher)) {
				watchers.add(watcher);
			}
		}

		@Override
		public void removeWatcher(SecondsWatcher watcher) {
			watchers.remove(watcher);
		}

		@Override
		public void noticeCurrentSeconds(String content) {
			for (SecondsWatcher watcher : new ArrayList<SecondsWatcher>(watchers)) {
				watcher.updateSeconds(content);
			}
		}

		@Override
		public void removeAllWatcher() {
			watchers.clear();
		}
	}
}
