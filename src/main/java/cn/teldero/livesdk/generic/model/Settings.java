package cn.teldero.livesdk.generic.model;

import cn.teldero.android.framework.json.annotation.JSONField;

/**
 * The user's live settings on the server (Config CONF_SETTING); "internet" 1 lets videos play
 * without Wi-Fi.
 */
public class Settings {

    @JSONField(name = "internet")
    private int internet;

    public boolean isAutoPlayNoWlan() {
        return internet == 1;
    }

    public void enableAutoplayNoWlan(boolean enable) {
        internet = enable ? 1 : 0;
    }
}
