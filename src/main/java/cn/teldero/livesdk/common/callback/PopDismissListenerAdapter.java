/*
 * Gives empty bodies for both the dialog and the popup-window dismiss callbacks, so one subclass
 * can serve either kind.
 */
package cn.teldero.livesdk.common.callback;

import android.content.DialogInterface;
import android.widget.PopupWindow;

public class PopDismissListenerAdapter
		implements DialogInterface.OnDismissListener, PopupWindow.OnDismissListener {

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onDismiss() {

	}

}
