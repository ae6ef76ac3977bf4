/*
 * Activity entry model filled from JSON through JSONField mappings; complete has no mapping and
 * stays false until setComplete is called. isIconEnable turns the integer status into a flag, and
 * isIngameMission compares the nested settings' ingamets value with the configured CONF_GAME_ID.
 */
package cn.teldero.livesdk.generic.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import cn.teldero.android.framework.json.annotation.JSONField;
import cn.teldero.livesdk.config.Config;

/**
 * <strong>活动地址实体</strong>
 * @hide 内部数据模型勿使用！！！
 */
@Keep
public class ActiveData {

    /** 任务数据主键ID; 外链活动ID */
    @JSONField(name = "id")
    private String id;
    /** 活动类型 */
    @JSONField(name = "activity_type")
    private int type;
    /** 图标地址 */
    @JSONField(name = "img_url")
    private String iconUrl;
    /** 活动描述 */
    @JSONField(name = "activity_title")
    private String title;
    /** 外链url */
    @JSONField(name = "activity_url")
    private String url;
    /** 入口可用状态, 1:可用 */
    @JSONField(name = "icon_status")
    private int iconEnable;
    /** 链接配置信息 */
    @JSONField(name = "settings")
    private Settings settings;
    /** 任务完成状态 */
    private boolean complete;

    /**
     * Settings has no toString of its own, so it prints in the default class-name-and-hash form.
     */
    @Override
    public String toString() {
        return "ActiveData{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", iconUrl='" + iconUrl + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", iconEnable=" + iconEnable +
                ", settings=" + settings +
                ", complete=" + complete +
                '}';
    }

    /**
     * Only exactly 1 counts as enabled; 0, any other number or a missing key (int default 0) gives
     * false.
     */
    public boolean isIconEnable() {
        return iconEnable == 1;
    }

    /**
     * The null and empty checks run first, so Config is only read when there is an id to compare.
     * The match is exact and case-sensitive: ingamets "123" is a mission only if the configured
     * value is exactly "123".
     */
    public boolean isIngameMission() {
        return settings != null
                && !TextUtils.isEmpty(settings.ingamets)
                && Config.get().value("cn.teldero.sdk.live.CONF_GAME_ID")
                .equals(settings.ingamets);
    }

    /**
     * Only ingamets has accessors; ingamesc and ingamezz are read and written through their public
     * fields.
     */
    @Keep
    public static class Settings {

        /** 游戏ID */
        @JSONField(name = "ingamets")
        public String ingamets;
        @JSONField(name = "ingamesc")
        public String ingamesc;
        @JSONField(name = "ingamezz")
        public String ingamezz;

        public String getIngamets() {
            return ingamets;
        }

        public void setIngamets(String ingamets) {
            this.ingamets = ingamets;
        }
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getIconEnable() {
        return iconEnable;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIconEnable(int iconEnable) {
        this.iconEnable = iconEnable;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * The only way complete changes, since the JSON mappings leave it out.
     */
    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
