package cn.teldero.livesdk;

import android.os.Bundle;

/**
 * The game's listener given to {@link WMLiveSdk#signIn}: the sign-in's result, then the state
 * changes the live modules report. Called on the main thread.
 */
public interface IYZLiveListener {

    void onSignInSucceed();

    /** code is the server's refusal code, or a negative one when no usable answer came. */
    void onSignInFailed(int code, String msg);

    void onStateChanged(Bundle state);
}
