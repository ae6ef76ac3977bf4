/*
 * Builds the studio's HTTP calls on HttpHelper. Each method picks a verb, a path joined by
 * pieceUrl, optional response caching or legacy mode, and string parameters, then passes the
 * request to the caller's YZLiveHttpCallback. liveAnchor, follow, history, report and
 * validateGossipStat return without a request, and without calling the callback, when required
 * input is empty or the user is not logged in, so callers must not wait on a callback in those
 * cases. enter and leave send the current UTC millis and return that same value. The class holds
 * no fields.
 */
package cn.teldero.livesdk.studio;

import android.text.TextUtils;

import cn.teldero.livesdk.common.util.HttpHelper;
import cn.teldero.livesdk.common.util.YZLiveDateUtil;
import cn.teldero.livesdk.common.util.http.YZLiveHttpCallback;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.generic.model.UserInfo;

public class LiveStudioRepo implements ILiveStudioRepo {

    /**
     * Returns a new object on every call, which costs nothing because the class has no state.
     */
    public static LiveStudioRepo instance() {
        return new LiveStudioRepo();
    }

    LiveStudioRepo() {
    }

    @Override
    public long enter(String room, YZLiveHttpCallback callback) {
        final long timestamp = YZLiveDateUtil.getUTCTimeMillis();
        // params takes alternating key and value strings, so numbers are converted with
        // String.valueOf first.
        HttpHelper.request(HttpHelper.options("POST")
                        .url(HttpHelper.pieceUrl("/ingame/v1.1/api/room/enter"))
                        .params("room_id", room,
                                "time", String.valueOf(timestamp)),
                callback);
        return timestamp;
    }

    @Override
    public long leave(String room, YZLiveHttpCallback callback) {
        final long timestamp = YZLiveDateUtil.getUTCTimeMillis();
        HttpHelper.request(HttpHelper.options("POST")
                .url(HttpHelper.pieceUrl("/ingame/v1.1/api/room/leave"))
                .params("room_id", room, "time", String.valueOf(timestamp)), callback);
        return timestamp;
    }

    /**
     * Skips the request when anchor is null or empty, since TextUtils.isEmpty treats both the
     * same.
     */
    @Override
    public void liveAnchor(String anchor, YZLiveHttpCallback callback) {
        if (!TextUtils.isEmpty(anchor)) {
            HttpHelper.request(HttpHelper.options()
                            .cache(true)
                            .url(HttpHelper.pieceUrl("/ingame/v1.1/api/anchor/info"))
                            .params("anchor_user_id", anchor),
                    callback);
        }
    }

    @Override
    public void liveStudio(String studio, YZLiveHttpCallback callback) {
        // Unlike liveAnchor there is no empty check here; the given id is sent as it is, and the
        // response may be served from cache.
        HttpHelper.request(HttpHelper.options("GET")
                        .cache(true)
                        .url(HttpHelper.pieceUrl("/ingame/v1.1/api/room/index"))
                        .params("id", studio),
                callback);
    }

    @Override
    public void follow(String anchor, String room, boolean follow, YZLiveHttpCallback callback) {
        if (!TextUtils.isEmpty(anchor) && !TextUtils.isEmpty(room)) {
            // One path serves both directions: POST adds the follow and DELETE removes it.
            HttpHelper.request(HttpHelper.options(follow ? "POST" : "DELETE")
                            .url(HttpHelper.pieceUrl("/ingame/v1.1/api/game/attentionadd"))
                            .params("account", anchor, "room_id", room),
                    callback);
        }
    }

    @Override
    public void history(String room, String limit, YZLiveHttpCallback callback) {
        // Needs a non-empty room; limit is already a string and is forwarded unchanged.
        if (!TextUtils.isEmpty(room)) {
            HttpHelper.request(HttpHelper.options("GET")
                            .url(HttpHelper.pieceUrl("/ingame/v1.1/api/im/history"))
                            .params("room_id", room, "limit", limit),
                    callback);
        }
    }

    @Override
    public void report(String anchor, int type, YZLiveHttpCallback callback) {
        // Also requires a positive type, so a type of 0 or below sends nothing.
        if (!TextUtils.isEmpty(anchor) && type > 0) {
            HttpHelper.request(HttpHelper.options("POST")
                            .url(HttpHelper.pieceUrl("/ingame/v1.1/api/report/reportadd"))
                            .params("anchor_user_id", anchor, "type", String.valueOf(type)),
                    callback);
        }
    }

    @Override
    public void rankings(String anchor, int date, int limit, YZLiveHttpCallback callback) {
        // The ints become decimal strings; for example date 7 and limit 10 are sent as "7" and
        // "10". The result may come from cache.
        HttpHelper.request(HttpHelper.options()
                        .cache(true)
                        .url(HttpHelper.pieceUrl("/ingame/v1.1/api/fire/rank"))
                        .params("anchor_user_id", anchor,
                                "date_length", String.valueOf(date),
                                "limit", String.valueOf(limit)),
                callback);
    }

    @Override
    public void playlist(String room, YZLiveHttpCallback callback) {
        HttpHelper.request(HttpHelper.options()
                        .url(HttpHelper.pieceUrl("/ingame/v1.1/api/live/playurl"))
                        .params("room_id", room),
                callback);
    }

    @Override
    public void giftAvailable(YZLiveHttpCallback callback) {
        HttpHelper.request(HttpHelper.options()
                        .cache(true)
                        .url(HttpHelper.pieceUrl("/ingame/v1.1/api/goods/giftslist")),
                callback);
    }

    @Override
    public void postData(String sub, String main, YZLiveHttpCallback callback) {
        // sub is sent under the key "data" and main under "tt".
        HttpHelper.request(HttpHelper.options("POST")
                        .url(HttpHelper.pieceUrl("/ws/api/datapoint/report"))
                        .params("data", sub,
                                "tt", main),
                callback);
    }

    @Override
    public void purchaseAndPresent(String goods, int amount, String anchor, int studio, int shipment, YZLiveHttpCallback callback) {
        // amount is the count bought (goods_number) and shipment the count given (send_number);
        // buying 5 and giving 3 sends "5" and "3", with the int room id also turned into a string.
        HttpHelper.request(HttpHelper.options("POST")
                        .url(HttpHelper.pieceUrl("/ingame/v1.1/api/goods/buythengive"))
                        .params("goods_sn", goods,
                                "goods_number", String.valueOf(amount),
                                "room_id", String.valueOf(studio),
                                "anchor_user_id", anchor,
                                "send_number", String.valueOf(shipment)),
                callback);
    }

    @Override
    public void presentGift(String anchor, String goods, int amount, int studio, YZLiveHttpCallback callback) {
        // The signature takes anchor before goods, unlike purchaseAndPresent, so positional
        // callers must follow this order.
        HttpHelper.request(HttpHelper.options("POST")
                        .url(HttpHelper.pieceUrl("/ingame/v1.1/api/goods/giveanchor"))
                        .params("goods_sn", goods,
                                "goods_number", String.valueOf(amount),
                                "room_id", String.valueOf(studio),
                                "anchor_user_id", anchor),
                callback);
    }

    @Override
    public void presentGiftDirectly(String anchor, String goods, int studio, int amount, int payType, YZLiveHttpCallback callback) {
        // Here studio comes before amount in the signature, the reverse of presentGift; payType is
        // sent as pay_type.
        HttpHelper.request(HttpHelper.options("POST")
                        .url(HttpHelper.pieceUrl("/ingame/v1.1/api/goods/quicksend"))
                        .params("goods_sn", goods,
                                "goods_number", String.valueOf(amount),
                                "room_id", String.valueOf(studio),
                                "anchor_user_id", anchor,
                                "pay_type", String.valueOf(payType)),
                callback);
    }

    @Override
    public void chestConfig(YZLiveHttpCallback callback) {
        // Uses legacy mode and the unversioned /ingame/api path, as claimTreasure does.
        HttpHelper.request(HttpHelper.options()
                        .legacy()
                        .url(HttpHelper.pieceUrl("/ingame/api/activity/treasurebox")),
                callback);
    }

    @Override
    public void claimTreasure(YZLiveHttpCallback callback) {
        HttpHelper.request(HttpHelper.options()
                        .legacy()
                        .url(HttpHelper.pieceUrl("/ingame/api/activity/openbox")),
                callback);
    }

    @Override
    public void validateGossipStat(YZLiveHttpCallback callback) {
        // Runs only for a logged-in user; the profile is read from Config by key and cast to
        // UserInfo to get the user id.
        if (Config.get().isLogged()) {
            UserInfo userInfo = (UserInfo) Config.get().configuration("cn.teldero.sdk.live.CONF_USER_PROFILE");
            HttpHelper.request(HttpHelper.options()
                            .url(HttpHelper.pieceUrl("/ingame/v1.1/api/live/mutevalid"))
                            .params("user_id", userInfo.getUserId()),
                    callback);
        }
    }

    @Override
    public void hotWords(YZLiveHttpCallback callback) { // hot topic words
        // Always asks for the first ten words, stated both as page_no/page_size and as
        // offset/limit.
        HttpHelper.request(HttpHelper.options()
                .url(HttpHelper.pieceUrl("/ingame/v1.1/api/game/hotkeywords"))
                .cache(true)
                .params("page_no", String.valueOf(0),
                        "page_size", String.valueOf(10),
                        "offset", String.valueOf(0),
                        "limit", String.valueOf(10)), callback);
    }

    /**
     * Package-private; fetches the user's purchased goods for one page.
     */
    @Deprecated
    void giftPurchased(int page, YZLiveHttpCallback callback) {
        HttpHelper.request(HttpHelper.options()
                        .url(HttpHelper.pieceUrl("/ingame/v1.1/api/goods/usergoods"))
                        .params("page", String.valueOf(page)),
                callback);
    }

    /**
     * Buys goods without giving them, the buy step that purchaseAndPresent combines with giving.
     */
    @Deprecated
    void purchaseGift(String goods, int amount, YZLiveHttpCallback callback) {
        HttpHelper.request(HttpHelper.options("POST")
                .url(HttpHelper.pieceUrl("/ingame/v1.1/api/goods/buy"))
                .params("goods_sn", goods, "goods_number", String.valueOf(amount)), callback);
    }

}
