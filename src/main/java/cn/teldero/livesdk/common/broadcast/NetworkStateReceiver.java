/*
 * BroadcastReceiver that turns connectivity-change broadcasts into one boolean for a single
 * listener: true when the active network is Wi-Fi and available. No callback is made when the
 * action differs, or when there is no ConnectivityManager, no active network or no listener.
 */
package cn.teldero.livesdk.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.Serializable;

/**
 * <p>
 * Description:网络状态广播
 */

public class NetworkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";

    /**
     * Only one listener is held; setting another replaces it.
     */
    private NetStateChangeListener netListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean netState = false;
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Log.i(TAG, "CONNECTIVITY_ACTION");
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    if (netListener != null) {
                        final boolean isWifi = activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
                        // A network that is not Wi-Fi reports false even when it is available.
                        netState = isWifi & activeNetInfo.isAvailable();
                        netListener.onNetStateChange(netState);
                    }
                }
            }
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public NetworkStateReceiver setNetStateChangeListener(NetStateChangeListener l) {
        this.netListener = l;
        return this;
    }

    /**
     * 网络状态
     */
    public interface NetStateChangeListener extends Serializable {
        /**
         * The interface extends Serializable, so implementations can be stored in a Bundle with
         * putSerializable.
         */
        void onNetStateChange(boolean wifiConnected);
    }
}
