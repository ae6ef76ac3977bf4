/*
 * Declares the live SDK core's operations: setup and sign-in, session and shutdown, the attached
 * activity, network subscriptions, state reports to the game, the lobby and room, and the launcher
 * entrance with its audio. In YZLiveEmbedded, initConfigs is the step that keeps the application
 * context, registers the network receiver and enables the SDK, and initialize then signs a user
 * in.
 */
package cn.teldero.livesdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;

import cn.teldero.livesdk.common.listener.NetStateChangeListener;
import cn.teldero.livesdk.studio.model.StudioDetails;

import java.util.Map;

/**
 * The live SDK's core, as the facade {@link WMLiveSdk} and the module bridge call it.
 */
public interface IYZLiveEmbedded {

    void initConfigs(Context context, String userName, String appKey, String opId, String gameId);

    void initialize(Activity activity, String userName, String loginToken, Map<String, String> extraParams, IYZLiveListener listener);

    boolean checkSdkEnable();

    void clearUserSession();

    void close();

    void enableLiveDebug(boolean enable, int type);

    Activity curAttachedActivity();

    void subscribeNetworkChange(NetStateChangeListener listener);

    void unSubscribeNetworkChange(NetStateChangeListener listener);

    void notifyStateChanged(Bundle state);

    void openHome(Activity activity, String tab, String extra);

    void openStudio(Activity activity, String roomId);

    void openStudio(Activity activity, StudioDetails studio);

    void closeLiveStudio();

    /**
     * Returns null when there is neither an open room nor a kept one.
     */
    String obtainVisitStudioRoom();

    void stashStudioRoom(StudioDetails studio);

    void resumeEntrance(String playback, String avatar);

    void removeLive();

    /**
     * Mode 1 pins the entrance at position, and any other mode uses the default place.
     */
    void toggleLauncherMode(int mode, Point position);

    void resumeAudio(boolean resume);

    void stopAudio();
}
