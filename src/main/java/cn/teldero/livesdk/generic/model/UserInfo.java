package cn.teldero.livesdk.generic.model;

import cn.teldero.android.framework.json.annotation.JSONField;

/**
 * The signed-in user's profile on the live server (Config CONF_USER_PROFILE).
 */
public class UserInfo {

    @JSONField(name = "user_id")
    private String userId;

    @JSONField(name = "app_id")
    private String appId;

    @JSONField(name = "nickname")
    private String nickname;

    /** When the nickname was last changed, in seconds. */
    @JSONField(name = "modify_name_time")
    private long modifyNameTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNickname() {
        return nickname;
    }

    public long getModifyNameTime() {
        return modifyNameTime;
    }
}
