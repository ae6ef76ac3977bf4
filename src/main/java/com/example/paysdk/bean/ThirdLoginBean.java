/*
 * Immutable value for one third-party account used in a platform login. All five values are set
 * once, in the constructor, and are only read afterwards.
 */
package com.example.paysdk.bean;

/**
 * A third-party account (Weibo, WeChat, QQ) to log in to the platform with.
 */
public class ThirdLoginBean {
    private final String openid;
    private final String type;
    private final String user_name;
    private final String avatar;
    private final String gameId;

    /**
     * Each argument is stored as given. Nothing is checked, so a null passed here comes back from
     * its getter.
     */
    public ThirdLoginBean(String openid, String type, String user_name, String avatar, String gameId) {
        this.openid = openid;
        this.type = type;
        this.user_name = user_name;
        this.avatar = avatar;
        this.gameId = gameId;
    }

    public String getOpenid() { return openid; }
    public String getType() { return type; }
    public String getUser_name() { return user_name; }
    public String getAvatar() { return avatar; }
    public String getGameId() { return gameId; }
}
