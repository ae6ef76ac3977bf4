package cn.teldero.livesdk.home.model;

import cn.teldero.android.framework.json.annotation.JSONField;
import cn.teldero.livesdk.generic.model.UserInfo;

/**
 * The answer of user/info: the signed-in user's profile.
 */
public class User {

    @JSONField(name = "user_info")
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
