/*
 * Checks that the receiver tells its listener true when the active network is Wi-Fi and false when
 * it is mobile data. connect calls onReceive directly on a new receiver each time, so no broadcast
 * registration or looper is involved, and every receiver adds to the same list.
 */
package cn.teldero.livesdk.common.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    private final List<Boolean> heard = new ArrayList<>();

    private void connect(int type) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // setNetStateChangeListener returns the receiver, which lets onReceive be chained onto it.
        new NetworkStateReceiver().setNetStateChangeListener(heard::add)
                .onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void tellsItsListenerWhetherWifiIsUp() {
        connect(ConnectivityManager.TYPE_WIFI);
        connect(ConnectivityManager.TYPE_MOBILE);
        assertEquals(2, heard.size());
        assertEquals(true, heard.get(0));
        assertEquals(false, heard.get(1));
    }
}
