package com.example.paysdk.utils;

import com.example.paysdk.open.LZApiFactory;

/**
 * The channel values carried in the APK comment (split by LZApiFactory.init). The game values are
 * not in it; they are left empty, so ChannelAndGameInfo falls back to SdkDomain.
 */
public class FileUtil {
    private final String[] split;

    public FileUtil() {
        split = LZApiFactory.getMCApi().getSplit();
    }

    public String getPromoteId() {
        return split != null && split.length > 1 ? split[1] : "";
    }

    public String getPromoteAccount() {
        return "";
    }

    public String getGameId() {
        return "";
    }

    public String getGameName() {
        return "";
    }

    public String getGameAppid() {
        return "";
    }
}
