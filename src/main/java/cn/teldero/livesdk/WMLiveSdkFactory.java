package cn.teldero.livesdk;

/**
 * Holds the live SDK's one core.
 */
public class WMLiveSdkFactory {

    private static final IYZLiveEmbedded INSTANCE = new YZLiveEmbedded();

    private WMLiveSdkFactory() {
    }

    public static IYZLiveEmbedded getSdkInstance() {
        return INSTANCE;
    }
}
