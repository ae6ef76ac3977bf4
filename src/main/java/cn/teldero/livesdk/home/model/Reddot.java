/*
 * Holds two visibility flags read from JSON. The JSONField names map is_me_show to meShow and
 * is_task_show to activeShow, so the JSON keys depend on the annotations, not the field names.
 */
package cn.teldero.livesdk.home.model;

import cn.teldero.android.framework.json.annotation.JSONField;

/**
 * reddot
 */
public class Reddot {

    @JSONField(name = "is_me_show")
    private boolean meShow;

    @JSONField(name = "is_task_show")
    private boolean activeShow;

    public boolean isMeShow() {
        return meShow;
    }

    public void setMeShow(boolean meShow) {
        this.meShow = meShow;
    }

    public boolean isActiveShow() {
        return activeShow;
    }

    public void setActiveShow(boolean activeShow) {
        this.activeShow = activeShow;
    }

}
