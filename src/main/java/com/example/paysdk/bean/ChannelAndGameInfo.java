package com.example.paysdk.bean;

import android.text.TextUtils;

import com.example.paysdk.utils.FileUtil;

/**
 * Singleton created on the first getInstance call. The constructor reads every field from FileUtil
 * once.
 */
public class ChannelAndGameInfo {
    private static final String TAG = "ChannelAndGameInfo";

    private static ChannelAndGameInfo instance;

    public static ChannelAndGameInfo getInstance() {
        if (instance == null) {
            instance = new ChannelAndGameInfo();
        }

        return instance;
    }

    public void init() {
        // Clears gameId so the next getGameId falls back to SdkDomain.
        gameId = "";
    }

    private ChannelAndGameInfo() {
        FileUtil fileUtil = new FileUtil();
        this.channelId = fileUtil.getPromoteId();
        this.channelName = fileUtil.getPromoteAccount();
        this.gameId = fileUtil.getGameId();
        this.gameName = fileUtil.getGameName();
        this.gameAppId = fileUtil.getGameAppid();
    }

    private String channelId;//渠道号
    private String channelName;//渠道名
    private String gameId;//游戏id
    private String gameName;//游戏名
    private String gameAppId;//appid

    public String getChannelId() {
        // Each getter falls back to SdkDomain when its field is null or empty, and caches the
        // result in the field.
        if (TextUtils.isEmpty(channelId)) {
            channelId = SdkDomain.getInstance().getChannelId();
        }
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        if (TextUtils.isEmpty(channelName)) {
            channelName = SdkDomain.getInstance().getChannelName();
        }
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getGameAppId() {
        if (TextUtils.isEmpty(gameAppId)) {
            gameAppId = SdkDomain.getInstance().getGameAppId();
        }
        return gameAppId;
    }

    public void setGameAppId(String gameAppId) {
        this.gameAppId = gameAppId;
    }

    public String getGameId() {
        if (TextUtils.isEmpty(gameId)) {
            gameId = SdkDomain.getInstance().getGameId();
        }
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        if (TextUtils.isEmpty(gameName)) {
            gameName = SdkDomain.getInstance().getGameName();
        }
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public boolean haveReadGameInfo() {
        // Reads the fields directly without the SdkDomain fallback. It is true only if both were
        // loaded, set, or already fetched through a getter.
        return !TextUtils.isEmpty(gameAppId) && !TextUtils.isEmpty(gameName);
    }

    @Override
    public String toString() {
        // Goes through the getters, so printing can trigger and cache SdkDomain lookups.
        return "ChannelAndGameInfo{" +
                "channelId='" + getChannelId() + '\'' +
                ", channelName='" + getChannelName() + '\'' +
                ", gameId='" + getGameId() + '\'' +
                ", gameName='" + getGameName() + '\'' +
                ", gameAppId='" + getGameAppId() + '\'' +
                '}';
    }
}
