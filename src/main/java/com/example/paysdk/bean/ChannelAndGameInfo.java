/*
 * Lazily created singleton that holds channel and game identifiers along with the logged-in user's
 * values. The channel and game values are read once from FileUtil when the instance is built. Each
 * channel or game getter falls back to SdkDomain when its value is empty and keeps whatever that
 * returns. The user and app-id fields are plain stored values.
 */
package com.example.paysdk.bean;

import android.text.TextUtils;

import com.example.paysdk.utils.FileUtil;

public class ChannelAndGameInfo {
    private static final String TAG = "ChannelAndGameInfo";

    private static ChannelAndGameInfo instance;

    /**
     * The first call builds the instance and reads FileUtil; every later call returns that same
     * object.
     */
    public static ChannelAndGameInfo getInstance() {
        if (instance == null) {
            instance = new ChannelAndGameInfo();
        }

        return instance;
    }

    public void init() {
        // Empties gameId, so the next getGameId() finds it empty and reloads it from SdkDomain.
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
        // Null or empty counts as missing; the SdkDomain value is cached. If that value is empty
        // too, the next call asks SdkDomain again.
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

    /**
     * Reads the fields directly rather than through the getters, so there is no SdkDomain
     * fallback. It is true only when gameAppId and gameName are both non-empty as stored.
     */
    public boolean haveReadGameInfo() {
        return !TextUtils.isEmpty(gameAppId) && !TextUtils.isEmpty(gameName);
    }

    // 登录用户（PersonalCenterModel 读这些）
    private String userId;
    private String account;
    private String password;
    private String bindPtbMoney;
    private String game_id;
    private String bindPhone;
    private String idcard;
    private String real_name;
    private String wxappid;
    private String qqappid;
    private String wbappid;
    private String appsecret;

    /**
     * Forgets the logged-in user's values; the channel and game values stay.
     */
    public void clearUser() {
        // wxappid, qqappid, wbappid and appsecret are not part of this chain and keep their
        // values.
        userId = account = password = bindPtbMoney = game_id = bindPhone = idcard = real_name = null;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getBindPtbMoney() { return bindPtbMoney; }
    public void setBindPtbMoney(String bindPtbMoney) { this.bindPtbMoney = bindPtbMoney; }
    public String getGame_id() { return game_id; }
    public void setGame_id(String game_id) { this.game_id = game_id; }
    public String getBindPhone() { return bindPhone; }
    public void setBindPhone(String bindPhone) { this.bindPhone = bindPhone; }
    public String getIdcard() { return idcard; }
    public void setIdcard(String idcard) { this.idcard = idcard; }
    public String getReal_name() { return real_name; }
    public void setReal_name(String real_name) { this.real_name = real_name; }
    public String getWxappid() { return wxappid; }
    public void setWxappid(String wxappid) { this.wxappid = wxappid; }
    public String getQqappid() { return qqappid; }
    public void setQqappid(String qqappid) { this.qqappid = qqappid; }
    public String getWbappid() { return wbappid; }
    public void setWbappid(String wbappid) { this.wbappid = wbappid; }
    public String getAppsecret() { return appsecret; }
    public void setAppsecret(String appsecret) { this.appsecret = appsecret; }

    @Override
    public String toString() {
        // Goes through the getters, so printing this object can trigger SdkDomain lookups and fill
        // in empty fields.
        return "ChannelAndGameInfo{" +
                "channelId='" + getChannelId() + '\'' +
                ", channelName='" + getChannelName() + '\'' +
                ", gameId='" + getGameId() + '\'' +
                ", gameName='" + getGameName() + '\'' +
                ", gameAppId='" + getGameAppId() + '\'' +
                '}';
    }
}
