/*
 * Holds the logged-in user's session as a singleton that is created on first use. Every getter and
 * setter except the two for isPtb forwards to the shared ChannelAndGameInfo instance, so a value
 * written through either object is read back by the other. clearUserLoginInfo empties that shared
 * user and lowers the global login flag, but isPtb keeps its value.
 */
package com.example.paysdk.bean;

import android.content.Context;

import com.example.paysdk.open.FlagControl;

/**
 * The session of the logged-in user. The user's values live in channelAndGame; the getters here
 * read them from there.
 */
public class PersonalCenterModel {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static PersonalCenterModel instance;

    /**
     * Taken from ChannelAndGameInfo.getInstance() when this object is built. It is public, so
     * callers can also read and write it directly.
     */
    public ChannelAndGameInfo channelAndGame = ChannelAndGameInfo.getInstance();
    /**
     * Defaults to false and is stored only here. Logging out does not reset it.
     */
    private boolean isPtb;

    public static PersonalCenterModel getInstance() {
        if (instance == null) {
            instance = new PersonalCenterModel();
        }
        return instance;
    }

    /**
     * Logs the user out: forgets the session, so later calls see no user.
     */
    public void clearUserLoginInfo(Context context) {
        // The user values are cleared first, then FlagControl.isLogin is set to false. After that,
        // code that checks the flag sees no login.
        channelAndGame.clearUser();
        FlagControl.isLogin = false;
    }

    public String getUserId() {
        return channelAndGame.getUserId();
    }

    public String getAccount() {
        return channelAndGame.getAccount();
    }

    public String getBindPhone() {
        return channelAndGame.getBindPhone();
    }

    public String getGameId() {
        return channelAndGame.getGame_id();
    }

    public String getIdcard() {
        return channelAndGame.getIdcard();
    }

    public String getReal_name() {
        return channelAndGame.getReal_name();
    }

    /**
     * Returns false until setIsPtb(true) is called.
     */
    public boolean getIsPtb() {
        return isPtb;
    }

    public void setIsPtb(boolean isPtb) {
        this.isPtb = isPtb;
    }

    public String getWxappid() {
        return channelAndGame.getWxappid();
    }

    public void setWxappid(String wxappid) {
        channelAndGame.setWxappid(wxappid);
    }

    public String getQqappid() {
        return channelAndGame.getQqappid();
    }

    public void setQqappid(String qqappid) {
        channelAndGame.setQqappid(qqappid);
    }

    public String getWbappid() {
        return channelAndGame.getWbappid();
    }

    public void setWbappid(String wbappid) {
        channelAndGame.setWbappid(wbappid);
    }

    public void setAppsecret(String appsecret) {
        channelAndGame.setAppsecret(appsecret);
    }
}
