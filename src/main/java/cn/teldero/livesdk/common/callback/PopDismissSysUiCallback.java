/*
 * When a dialog or a popup window closes, waits 200 ms and then sets the hide-navigation flag
 * again on the view that the subclass supplies. This happens only while SdkState still asks for a
 * hidden navigation bar.
 */
package cn.teldero.livesdk.common.callback;

import android.content.DialogInterface;
import android.view.View;

import cn.teldero.livesdk.config.SdkState;

public abstract class PopDismissSysUiCallback extends PopDismissListenerAdapter {

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		checkOutSysUi();
	}

	@Override
	public void onDismiss() {
		super.onDismiss();
		checkOutSysUi();
	}

	private void checkOutSysUi() {
		final View view = mountView();
		if (view != null && SdkState.instance().hideUiNavigation) {
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked again after the delay because the view may have been detached, or
					// the setting turned off, in the meantime.
					if (view.getParent() != null && SdkState.instance().hideUiNavigation) {
						// Hide the navigation bar again
						int uiVisibility = view.getSystemUiVisibility();
						if ((uiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
							uiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
							view.setSystemUiVisibility(uiVisibility);
						}
					}
				}
			}, 200);
		}
	}

	protected abstract View mountView();

}
