package com.example.paysdk.bean;

import android.app.Application;
import android.content.Context;

import com.example.paysdk.open.LZApiFactory;

import org.xutils.x;

/**
 * The server address and game values the game hands to LZApiFactory.setParams.
 */
public class SdkDomain {
    private static SdkDomain instance;

    public static SdkDomain getInstance() {
        if (instance == null) {
            instance = new SdkDomain();
        }
        return instance;
    }

    /**
     * Sets up xUtils, which every request goes through.
     */
    public void init(Context context) {
        x.Ext.init((Application) context.getApplicationContext());
    }

    private String param(String key) {
        return LZApiFactory.getMCApi().getMap().get(key);
    }

    /**
     * The platform server's base address, ending in "/".
     */
    public String getIPAddress() {
        return param("paysdk_address");
    }

    public String getGameId() {
        return param("paysdk_gameid");
    }

    public String getGameName() {
        return param("paysdk_gamename");
    }

    public String getChannelId() {
        return "";
    }

    public String getChannelName() {
        return "";
    }

    public String getGameAppId() {
        return "";
    }
}
