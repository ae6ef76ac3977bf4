/*
 * Answers channel-specific questions from a fixed channel string, whether the launcher is enabled
 * and what the game point currency is called.
 */
package cn.teldero.livesdk.common.util;

/** 发行工具 */
public class IssuanceUtils {

    /** 仅 mainline 发行渠道为true， 默认都为false。 */
    public static boolean isLauncherEnable() {
        // 当前发行渠道
        switch ("wzxx") {
            case "mainline":
                return true;
        }
        return false;
    }

    /** 不同项目资产的命名。 */
    public static String getGamePointTitle() {
        // With the channel fixed at "wzxx", no case matches here, so the default title is
        // returned.
        switch ("wzxx") {
            case "sgz-juvenile":
                return "情缘积分";
            case "xiyou_juvenile":
                return "蟠桃币";
            case "xiyou2":
                return "打赏币";
            case "thirty-six-strategies":
                return "守护积分";
            case "angle_era":
                return "天使积分";
            case "nslm":
                return "打赏币";
        }
        return "游戏积分";
    }

}
