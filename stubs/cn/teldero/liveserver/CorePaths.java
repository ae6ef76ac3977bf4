// Part of the live server stand-in: the paths of the SDK's sign-in: game/init (a login token
// it accepts opens a session) and user/info.
package cn.teldero.liveserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class CorePaths {

    private CorePaths() {
    }

    static void register(final LiveServer server) {
        server.on("/ingame/v1.2/api/game/init", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                LiveState.User user = server.state().userOfLoginToken(call.param("token_data"));
                if (user == null) {
                    throw new LiveRefusal(LiveRefusal.LOGIN_TOKEN_INVALID, "login token refused");
                }
                user.roleId = call.param("role_id");
                user.roleName = call.param("role_name");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("token", server.state().openSession(user));
                data.put("app_secret", server.state().appSecret(call.header("AppKey")));
                data.put("guid", user.guid);
                data.put("user_info", userInfo(user));
                data.put("settings", settings(user));
                return data;
            }
        });
        server.on("GET", "/ingame/v1.1/api/user/info", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user_info", userInfo(call.user()));
                return data;
            }
        });
    }

    /** A user as the SDK's UserInfo reads it. */
    static Map<String, Object> userInfo(LiveState.User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", user.userId);
        info.put("app_id", user.appId);
        info.put("nickname", user.nickname);
        info.put("modify_name_time", user.modifyNameTime);
        return info;
    }

    /** A user's settings as the SDK's Settings reads them. */
    static Map<String, Object> settings(LiveState.User user) {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("internet", user.internet);
        return settings;
    }
}
