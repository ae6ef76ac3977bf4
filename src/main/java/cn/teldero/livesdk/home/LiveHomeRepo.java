/*
 * Sends every home-screen HTTP request through HttpHelper: each method builds an options object
 * with an endpoint path joined by pieceUrl, an HTTP method, a cache setting and parameters, then
 * passes it to HttpHelper.request together with the caller's callback, which receives the result.
 * Game id, token and host package are read from Config on every call. recharge and showReddot cast
 * and dereference the stored user profile, so that profile has to be in Config before either is
 * called. The class keeps no state between calls, and instance() builds a fresh object each time.
 */
package cn.teldero.livesdk.home;

import android.text.TextUtils;

import cn.teldero.livesdk.common.util.HttpHelper;
import cn.teldero.livesdk.common.util.StringUtils;
import cn.teldero.livesdk.common.util.http.YZLiveHttpCallback;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.generic.model.UserInfo;

import java.io.File;

/**
 * Repository operations for home discoveries.
 */
public class LiveHomeRepo implements ILiveHomeRepo {

    /**
     * Protected, so outside code gets instances through instance() or a subclass.
     */
    protected LiveHomeRepo() {
    }

    /**
     * Returns a new object on every call rather than a shared one; with no fields, separate
     * instances behave identically.
     */
    public static LiveHomeRepo instance() {
        return new LiveHomeRepo();
    }

    @Override
    public void initialize(String token, String gameRoleId, String roleName, String extendsInfo, YZLiveHttpCallback callback) {
        // extend_info is still sent as a parameter but is named in noSigned, so it is left out of
        // request signing. token, role name and extend info pass through StringUtils.value, while
        // role_id is sent exactly as given.
        HttpHelper.request(HttpHelper.options().url(HttpHelper.pieceUrl("/ingame/v1.2/api/game/init"))
                        .method("POST")
                        .noSigned("extend_info")
                        .params(
                                "token_data", StringUtils.value(token),
                                "role_id", gameRoleId,
                                "sdk_version", "2.1",
                                "package_name", Config.get().value("cn.teldero.sdk.live.HOST_APP_PACKAGE"),
                                "role_name", StringUtils.value(roleName),
                                "extend_info", StringUtils.value(extendsInfo)),
                callback);

    }

    @Override
    public void initializeIcon(YZLiveHttpCallback callback) {
        // No method is named here, so the request uses whatever default options() provides.
        HttpHelper.request(HttpHelper.options().url(HttpHelper.pieceUrl("/ingame/v1.1/api/icon/config")),
                callback);
    }

    @Override
    public void activeList(YZLiveHttpCallback callback) {
        HttpHelper.request(HttpHelper.options().url(HttpHelper.pieceUrl("/ingame/v1.1/api/activity/list")),
                callback);
    }

    @Override
    public void allLives(int index, int perPage, YZLiveHttpCallback callback) {
        // Caching is turned off so every page is fetched fresh. This is the same endpoint
        // searchLives uses, with an empty keyword and cate_id 0. Paging values go as strings; for
        // example, index 2 and perPage 10 become "2" and "10".
        HttpHelper.request(HttpHelper.options("POST").url(HttpHelper.pieceUrl("/ingame/v1.1/api/game/livelist"))
                        .cache(false)
                        .params("game_id", Config.get().value("cn.teldero.sdk.live.CONF_GAME_ID"),
                                "cate_id", "0",
                                "keyword", "",
                                "page_no", String.valueOf(index),
                                "page_size", String.valueOf(perPage)),
                callback);
    }


    @Override
    public void searchLives(String name, int index, int perPage, YZLiveHttpCallback callback) {
        // Uses legacy() mode and leaves caching at the builder's default. A null name becomes an
        // empty keyword, which makes the query match allLives apart from those request options.
        HttpHelper.request(HttpHelper.options("POST").legacy().url(HttpHelper.pieceUrl("/ingame/v1.1/api/game/livelist"))
                        .params("game_id", Config.get().value("cn.teldero.sdk.live.CONF_GAME_ID"),
                                "cate_id", "0",
                                "keyword", name == null ? "" : name,
                                "page_no", String.valueOf(index),
                                "page_size", String.valueOf(perPage)),
                callback);

    }

    @Override
    public void favourLives(int index, int perPage, YZLiveHttpCallback callback) {
        // Only the first page may be served from cache: index 1 gives cache true, and index 2 or
        // higher gives false.
        boolean isCache = index == 1;
        HttpHelper.request(HttpHelper.options("POST").cache(isCache).url(HttpHelper.pieceUrl("/ingame/v1.1/api/game/attentionlist"))
                        .params("game_id", Config.get().value("cn.teldero.sdk.live.CONF_GAME_ID"),
                                "cate_id", "0",
                                "page_no", String.valueOf(index),
                                "page_size", String.valueOf(perPage)),
                callback);
    }

    @Override
    public void rankList(String rankType, int dates, int limit, YZLiveHttpCallback callback) {
        // Maps the rank type to an endpoint. Any type other than "fans" or "anchors" leaves rank
        // null.
        String rank = null;
        switch (rankType) {
            case "fans":
                rank = ("/ingame/v1.1/api/fans/rank");
                break;
            case "anchors":
                rank = ("/ingame/v1.1/api/fire/anchor_rank");
                break;
            default:
                break;
        }
        // With no endpoint matched, no request is sent and the callback is never invoked, so
        // callers get no response at all for unknown types.
        if (!TextUtils.isEmpty(rank)) {
            // dates is sent as date_length, and both numbers are converted to strings.
            HttpHelper.request(HttpHelper.options("GET").url(HttpHelper.pieceUrl(rank)).cache(true)
                            .params("game_id", Config.get().value("cn.teldero.sdk.live.CONF_GAME_ID"),
                                    "limit", String.valueOf(limit),
                                    "date_length", String.valueOf(dates)),
                    callback);
        }
    }

    @Override
    public void goodList(int index, int perPage, YZLiveHttpCallback callback) {
        // Same first-page-only caching rule as favourLives.
        boolean isCache = index == 1;
        HttpHelper.request(HttpHelper.options("GET").url(HttpHelper.pieceUrl("/ingame/v1.1/api/goods/index"))
                        .cache(isCache)
                        .params("game_id", Config.get().value("cn.teldero.sdk.live.CONF_GAME_ID"),
                                "page_no", String.valueOf(index),
                                "page_size", String.valueOf(perPage)
                        ),
                callback);
    }

    @Override
    public void buy(String goodNo, int count, YZLiveHttpCallback callback) {
        // count is sent as a string under goods_number; goodNo is passed unchanged.
        HttpHelper.request(HttpHelper.options("POST").url(HttpHelper.pieceUrl("/ingame/v1.1/api/goods/buy"))
                        .params("goods_sn", goodNo,
                                "goods_number", String.valueOf(count)),
                callback);
    }

    @Override
    public void setting(int internet, int smallWindow, YZLiveHttpCallback callback) {
        // backstage is always sent as "0". The two int flags are sent exactly as given, and the
        // token comes from Config rather than from the caller.
        HttpHelper.request(HttpHelper.options("POST").url(HttpHelper.pieceUrl("/ingame/v1.1/api/setting/settings"))
                        .params("token", Config.get().value("cn.teldero.sdk.live.CONF_TOKEN"),
                                "internet", String.valueOf(internet),
                                "small_window", String.valueOf(smallWindow),
                                "backstage", String.valueOf(0)),
                callback);
    }


    @Override
    public void getLiveInfo(String roomId, YZLiveHttpCallback callback) {
        HttpHelper.request(HttpHelper.options("GET").url(HttpHelper.pieceUrl("/ingame/v1.1/api/room/index"))
                        .params("id", roomId),
                callback);

    }

    @Override
    public void anchorInfo(String userId, YZLiveHttpCallback callback) {
        // A null or empty userId sends nothing and leaves the callback uncalled.
        if (!TextUtils.isEmpty(userId)) {
            HttpHelper.request(HttpHelper.options().cache(true).url(HttpHelper.pieceUrl("/ingame/v1.1/api/anchor/info"))
                            .params("anchor_user_id", userId),
                    callback);
        }
    }

    @Override
    public void userInfo(YZLiveHttpCallback callback) {
        // Cached GET on the same path that changeUserInfo posts to.
        HttpHelper.request(HttpHelper.options("GET")
                        .cache(true).url(HttpHelper.pieceUrl("/ingame/v1.1/api/user/info")),
                callback);
    }

    @Override
    public void recharge(int index, int perPage, YZLiveHttpCallback callback) {
        boolean isCache = index == 1;
        // The profile is cast without a null check, so a missing profile fails here. Only page 1
        // is cached, and channel is fixed at "2".
        final UserInfo userInfo = (UserInfo) Config.get().configuration("cn.teldero.sdk.live.CONF_USER_PROFILE");
        HttpHelper.request(HttpHelper.options().url(HttpHelper.pieceUrl("/ingame/v1.1/api/goods/rechargelist"))
                        .cache(isCache)
                        .params("app_id", userInfo.getAppId(),
                                "channel", "2",
                                "page_no", String.valueOf(index),
                                "page_size", String.valueOf(perPage)
                        ),
                callback);
    }

    @Override
    public void showReddot(YZLiveHttpCallback callback) {
        // The user id comes from the stored profile, which is cast and dereferenced inline.
        HttpHelper.request(HttpHelper.options("GET")
                        .url(HttpHelper.pieceUrl("/ingame/v1.1/api/activity/activityredshow"))
                        .params("user_id", ((UserInfo) Config.get().configuration("cn.teldero.sdk.live.CONF_USER_PROFILE")).getUserId()),
                callback);
    }


    @Override
    public void changeUserInfo(String avatar, String nickname, int sex, String birthday,
                               YZLiveHttpCallback callback) {
        // A negative sex is sent as an empty string, so -1 gives "" while 0 gives "0". birthday
        // goes through StringUtils.value; avatar and nickname are sent as given.
        HttpHelper.request(HttpHelper.options("POST").url(HttpHelper.pieceUrl("/ingame/v1.1/api/user/info"))
                        .params("avatar", avatar,
                                "nickname", nickname,
                                "sex", sex >= 0 ? String.valueOf(sex) : "",
                                "birthday", StringUtils.value(birthday)
                        ),
                callback);

    }

    @Override
    public void reportEvent(String eventType, YZLiveHttpCallback callback) {
        // Uses legacy() mode on a path that has no version segment, unlike the other endpoints.
        HttpHelper.request(HttpHelper.options("GET").legacy()
                        .url(HttpHelper.pieceUrl("/ingame/api/user/events"))
                        .params("type", eventType),
                callback);
    }

    @Override
    public void applyGuid(String data, YZLiveHttpCallback httpCallback) {
        HttpHelper.request(HttpHelper.options().url(HttpHelper.pieceUrl("/ingame/v1.1/api/game/applyclientguid"))
                        .method("POST")
                        .params("data", data),
                httpCallback);
    }

    @Override
    public void uploadFile(File file, String mimeType, YZLiveHttpCallback yzLiveHttpCallback) {
        // The file is attached as an extra part named "img" with the given MIME type, and no other
        // parameters are sent.
        HttpHelper.request(HttpHelper.options("POST").url(HttpHelper.pieceUrl("/ingame/v1.1/api/user/uploadedfile"))
                .putExtra(new HttpHelper.FileParam(file, "img", mimeType), "img"), yzLiveHttpCallback);
    }

}
