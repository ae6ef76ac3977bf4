package cn.teldero.livesdk.config;

/**
 * Run-time switches of the SDK: whether the host hides the navigation bar (popups hide it again
 * when they close) and whether the game runs in joint-operation mode.
 */
public class SdkState {

    private static final SdkState INSTANCE = new SdkState();

    public boolean hideUiNavigation;

    public boolean runIntermodal;

    private SdkState() {
    }

    public static SdkState instance() {
        return INSTANCE;
    }
}
