package cn.teldero.livesdk.home;

import cn.teldero.livesdk.common.util.http.YZLiveHttpCallback;

import java.io.File;

/**
 * Every call returns void, so results and errors arrive only through the given callback.
 */
public interface ILiveHomeRepo {

    void initialize(String token, String gameRoleId, String roleName, String extendsInfo,
                    YZLiveHttpCallback callback);

    void activeList(final YZLiveHttpCallback callback);

    /**
     * The page and size arguments of the list calls are passed through as the paging window for
     * that list.
     */
    void rankList(String rankType, int dates, int limit, YZLiveHttpCallback callback);

    void searchLives(String keywords, int page, int size, YZLiveHttpCallback callback);

    void setting(int internet, int smallWindow, YZLiveHttpCallback callback);

    void initializeIcon(YZLiveHttpCallback callback);

    void userInfo(YZLiveHttpCallback callback);

    void anchorInfo(String anchorId, YZLiveHttpCallback callback);

    void allLives(int page, int size, YZLiveHttpCallback callback);

    void reportEvent(String events, YZLiveHttpCallback callback);

    void favourLives(int page, int size, YZLiveHttpCallback callback);

    void applyGuid(String gameId, YZLiveHttpCallback callback);

    void goodList(int page, int size, YZLiveHttpCallback callback);

    void recharge(int page, int size, YZLiveHttpCallback callback);

    void getLiveInfo(String roomId, YZLiveHttpCallback callback);

    void uploadFile(File body, String fileType,
                    YZLiveHttpCallback callback);

    /**
     * The avatar is a URL (uploadFile sends the picture itself).
     */
    void changeUserInfo(String avatar, String nickname, int sex, String birthday,
                        YZLiveHttpCallback callback);

    void showReddot(YZLiveHttpCallback callback);

    /**
     * The goods' serial number is passed as a String, not a number.
     */
    void buy(String goodNo, int count, YZLiveHttpCallback callback);
}
