package cn.teldero.livesdk.common.listener;

import java.io.Serializable;

/**
 * {@link NetStateChangeListener} for notify change of network
 */
public interface NetStateChangeListener extends Serializable {

	/**
	 * When the state of network changed, this method will call.
	 *
	 * @param isOnline true means network is online.
	 */
	void onNetStateChange(boolean isOnline);

}
