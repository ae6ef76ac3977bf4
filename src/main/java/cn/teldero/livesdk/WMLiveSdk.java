/*
 * Static entry points that forward each call to the instance returned by
 * WMLiveSdkFactory.getSdkInstance(), so callers never hold the SDK object themselves. The launcher
 * and audio toggles first read an integer launcher-enable config value and do nothing while it is
 * 0. isAvailable combines the instance's own enable check with the logged-in state kept by Config.
 */
package cn.teldero.livesdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.teldero.livesdk.config.Caches;
import cn.teldero.livesdk.config.Config;

import java.util.Map;

/**
 * <p>
 * Description:SDK整体外观类
 */
public class WMLiveSdk {

    /**
     * Private, so the class is used only through its static methods.
     */
    private WMLiveSdk() {

    }

    /**
     * Passes the context, user name and the three keys straight to initConfigs on the shared
     * instance that every other method here also reaches.
     */
    public static void init(@NonNull Context context, String userName, String publicKey, String publishKey, String pubRefer) {
        WMLiveSdkFactory.getSdkInstance()
                .initConfigs(context, userName, publicKey, publishKey, pubRefer);

    }

    /**
     * Hands the activity, credentials and extra parameters to initialize; the listener is marked
     * nullable, so a caller may sign in without observing the outcome.
     */
    public static void signIn(@NonNull Activity activity, String userName, String loginToken, @NonNull Map<String, String> extraParams, @Nullable IYZLiveListener loginListener) {
        WMLiveSdkFactory.getSdkInstance()
                .initialize(activity, userName, loginToken, extraParams, loginListener);
    }

    public static void toggleLauncherIcon(boolean toggle) {
        // A launcher-enable value of 0 turns this into a no-op; otherwise true resumes the
        // entrance with two empty strings and false removes it.
        if (Config.get().valueInt("cn.teldero.sdk.live.CONF_LAUNCHER_ENABLE") != 0) {
            IYZLiveEmbedded embedded = WMLiveSdkFactory.getSdkInstance();
            if (toggle) {
                embedded.resumeEntrance("", "");
            } else {
                embedded.removeLive();
            }
        }
    }

    public static void toggleLauncherFixed(boolean toggle, int xPos, int yPos) {
        if (Config.get().valueInt("cn.teldero.sdk.live.CONF_LAUNCHER_ENABLE") != 0) {
            // Sets launcher mode 1 with a Point built from xPos and yPos before showing or hiding
            // the icon through toggleLauncherIcon, which rechecks the same config value.
            WMLiveSdkFactory.getSdkInstance().toggleLauncherMode(1, new Point(xPos, yPos));
            toggleLauncherIcon(toggle);
        }
    }

    public static void toggleLiveAudioPlaying(boolean toggle) {
        if (Config.get().valueInt("cn.teldero.sdk.live.CONF_LAUNCHER_ENABLE") != 0) {
            IYZLiveEmbedded embedded = WMLiveSdkFactory.getSdkInstance();
            if (toggle) {
                // The cached audio status is written before the call, 1 when resuming and 4 when
                // stopping, so code reading Caches.get().audioPlayStatus sees the new value as
                // soon as the call starts.
                Caches.get().audioPlayStatus = 1;
                embedded.resumeAudio(toggle);
            } else {
                Caches.get().audioPlayStatus = 4;
                embedded.stopAudio();
            }
        }
    }

    public static void openLives(Activity activity) {
        WMLiveSdkFactory.getSdkInstance().openHome(activity, "", "");
    }

    public static void showLiveStudio(Activity activity, String roomId) {
        WMLiveSdkFactory.getSdkInstance().openStudio(activity, roomId);
    }

    public static void closeLiveStudio() {
        WMLiveSdkFactory.getSdkInstance().closeLiveStudio();
    }

    public static String getLiveRoomVisit() {
        return WMLiveSdkFactory.getSdkInstance().obtainVisitStudioRoom();
    }

    public static void signOut() {
        WMLiveSdkFactory.getSdkInstance().clearUserSession();
    }

    public static void release() {
        WMLiveSdkFactory.getSdkInstance().close();
    }

    public static boolean isAvailable() {
        // True only when the instance reports the SDK enabled and Config records a login; because
        // && short-circuits, the login check is skipped when the first part is false.
        return WMLiveSdkFactory.getSdkInstance().checkSdkEnable() && Config.get().isLogged();
    }

    public static void enableDebug(boolean enable) {
        // Defaults the debug type to 0.
        enableDebug(enable, 0);
    }

    public static void enableDebug(boolean enable, int type) {
        WMLiveSdkFactory.getSdkInstance().enableLiveDebug(enable, type);
    }
}
