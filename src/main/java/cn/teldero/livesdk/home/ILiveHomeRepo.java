package cn.teldero.livesdk.home;

import cn.teldero.livesdk.common.util.http.YZLiveHttpCallback;

import java.io.File;

/**
 * Every call returns void, so results and errors arrive only through the given callback.
 */
public interface ILiveHomeRepo {

    void initialize(String path_ws, String code, String key, String secret,
                    YZLiveHttpCallback callback);

    void activeList(final YZLiveHttpCallback callback);

    /**
     * The page and size arguments here, and in the other list calls, are passed through as the
     * paging window for that list.
     */
    void rankList(String guid, int page, int size, YZLiveHttpCallback callback);

    void searchLives(String keywords, int page, int size, YZLiveHttpCallback callback);

    void setting(int page, int size, YZLiveHttpCallback callback);

    void initializeIcon(YZLiveHttpCallback callback);

    void userInfo(YZLiveHttpCallback callback);

    void anchorInfo(String anchorId, YZLiveHttpCallback callback);

    void allLives(int page, int size, YZLiveHttpCallback callback);

    void reportEvent(String events, YZLiveHttpCallback callback);

    void favourLives(int page, int size, YZLiveHttpCallback callback);

    void applyGuid(String gameId, YZLiveHttpCallback callback);

    void goodList(int page, int size, YZLiveHttpCallback callback);

    void recharge(int page, int size, YZLiveHttpCallback callback);

    void getLiveInfo(String guid, YZLiveHttpCallback callback);

    void uploadFile(File body, String fileType,
                    YZLiveHttpCallback callback);

    /**
     * The avatar is a URL (uploadFile sends the picture itself).
     */
    void changeUserInfo(String avatar, String nickname, int sex, String birthday,
                        YZLiveHttpCallback callback);

    void showReddot(YZLiveHttpCallback callback);

    /**
     * The gold amount is passed as a String, not a number.
     */
    void buy(String gold, int type, YZLiveHttpCallback callback);
}
