/*
 * Recognises "//" commands typed as input text and toggles matching debug flags in Config straight
 * away. obtainAction validates the text, and handleInputCommand flips the flag and reports whether
 * the text was consumed as a command.
 */
package cn.teldero.livesdk.common.util;

import android.text.TextUtils;

import cn.teldero.livesdk.config.Config;

/** 输入命令部分，可立即生效的功能。
 * - 含工作室显示置顶信息开关 */
public class InputCommandHandler {

    /** 切换工作室置顶调试开关。 */
    private static final String CMD_STUDIO_PINNED = "studiopinned";

    /** 切换礼物赠送调试开关。 */
    private static final String CMD_STUDIO_GIFT_TEST = "testpresent";

    /** 切换工作室收益置顶开关。 */
    private static final String CMD_STUDIO_DANMAKU_STICK_INCOME = "incomestick";

    private InputCommandHandler() {
    }

    private static class SingletonHolder {
        static final InputCommandHandler INSTANCE = new InputCommandHandler();
    }

    public static boolean handleInputCommand(String text) {
        boolean isMatched = false;
        String action = SingletonHolder.INSTANCE.obtainAction(text);
        if (!TextUtils.isEmpty(action)) {
            Config config = Config.get();
            switch (action) {
                case CMD_STUDIO_PINNED: {
                    // Negative values are clamped to 0 before XOR with 1, so 0 becomes 1, 1
                    // becomes 0 and -1 becomes 1.
                    int value = Math.max(0, config.valueInt("cn.teldero.sdk.live.DEBUG_STUDIO_PINNED"));
                    config.deploy("cn.teldero.sdk.live.DEBUG_STUDIO_PINNED", String.valueOf(value ^ 1));
                    isMatched = true;
                }
                break;
                case CMD_STUDIO_DANMAKU_STICK_INCOME: {
                    int value = Math.max(0, config.valueInt("cn.teldero.sdk.live.easteregg.STUDIO_INCOME_STICK"));
                    config.deploy("cn.teldero.sdk.live.easteregg.STUDIO_INCOME_STICK", String.valueOf(value ^ 1));
                    isMatched = true;
                }
                break;
                case CMD_STUDIO_GIFT_TEST: {
                    int value = Math.max(0, config.valueInt("cn.teldero.sdk.live.DEBUG_GIFT_PRESENT"));
                    config.deploy("cn.teldero.sdk.live.DEBUG_GIFT_PRESENT", String.valueOf(value ^ 1));
                    isMatched = true;
                }
                break;
            }
        }
        // True only for a recognised command, so the caller can treat any other text normally.
        return isMatched;
    }

    private String obtainAction(String text) {
        // The match must be exact and case-sensitive: "//studiopinned " with a trailing space
        // returns null.
        if (!TextUtils.isEmpty(text) && text.startsWith("//") && text.length() > 2) {
            text = text.substring(2);
            switch (text) {
                case CMD_STUDIO_PINNED:
                case CMD_STUDIO_GIFT_TEST:
                case CMD_STUDIO_DANMAKU_STICK_INCOME:
                    return text;
            }
        }
        return null;
    }

}
