// Part of the live server stand-in: its memory. The login tokens it accepts, the users and their
// sessions, the app secrets, the rooms (each a JSON object under its "room_id", in the
// names the SDK's StudioDetails reads) and the activities; the lobby and room parts keep their
// state beside these.
package cn.teldero.liveserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveState {

    /** A user of the live platform. */
    public static class User {
        public final String userId;
        public final String appId;
        public String nickname;
        public long modifyNameTime;
        /** 1 lets videos play without Wi-Fi. */
        public int internet;
        public final String guid = UUID.randomUUID().toString();
        public String roleId;
        public String roleName;

        User(String userId, String appId, String nickname) {
            this.userId = userId;
            this.appId = appId;
            this.nickname = nickname;
        }
    }

    private final Map<String, User> loginTokens = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> appSecrets = new ConcurrentHashMap<>();

    /** The launcher's switch for the game (icon/config's icon_status): 1 shows it, 0 hides it. */
    public volatile int launcherIcon = 1;

    /** The rooms by room_id, in the order loaded. */
    public final Map<String, Map<String, Object>> rooms = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());

    /**
     * The activities (activity/list), none until a test adds one: JSON objects in the names the
     * SDK's ActiveData reads (id, img_url, activity_url, icon_status 1 for an entry, ...).
     */
    public final List<Map<String, Object>> activities = new CopyOnWriteArrayList<>();

    /** Adds the rooms of a JSON array of room objects (e.g. a rooms data file). */
    public synchronized void loadRooms(Reader json) {
        List<Map<String, Object>> list = new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        for (Map<String, Object> room : list) {
            rooms.put(String.valueOf(room.get("room_id")), room);
        }
    }

    /** The init path will accept this login token (a game's) for the user, made if new. */
    public User acceptLoginToken(String loginToken, String userId, String nickname) {
        User user = users.get(userId);
        if (user == null) {
            user = new User(userId, "app-" + userId, nickname);
            users.put(userId, user);
        }
        loginTokens.put(loginToken, user);
        return user;
    }

    public User userOfLoginToken(String loginToken) {
        return loginToken == null ? null : loginTokens.get(loginToken);
    }

    public User user(String userId) {
        return users.get(userId);
    }

    /** A new session token for the user. */
    public String openSession(User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return token;
    }

    public User userOfSession(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The secret that signs an app's requests, made on first use. */
    public String appSecret(String appKey) {
        String key = appKey == null ? "" : appKey;
        String secret = appSecrets.get(key);
        if (secret == null) {
            secret = UUID.randomUUID().toString().replace("-", "");
            appSecrets.put(key, secret);
        }
        return secret;
    }
}
