package cn.teldero.livesdk.studio;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import cn.teldero.livesdk.generic.view.IYZLiveModule;
import cn.teldero.livesdk.studio.model.StudioDetails;

/**
 * <p>直播间模块</p>
 */
public interface ILiveStudio extends IYZLiveModule {
    /**
     * STUDIO_GIFT_PRESENT_PLATFORM_COINS (489) is its own code, not an alias of
     * STUDIO_GIFT_PRESENT (479), so the two must not be merged.
     */
    int STUDIO_GOSSIP_PROHIBIT = 151;
    @Deprecated
    int STUDIO_PURCHASE_GIFT_PRESENT = 99;
    @Deprecated
    int STUDIO_PURCHASE_GIFT = 899;
    int STUDIO_GIFT_PRESENT = 479;
    int STUDIO_NAV_BACK = 988;
    int STUDIO_ACTIVITIES_TREASURE_CLAIM = 58;
    int STUDIO_GIFT_PRESENT_PLATFORM_COINS = 489;
    /**
     * Extra keys for the count and the goods of a gift present.
     */
    String EXTRA_GIFT_PRESENT_COUNT = "_gift_present_count";
    String EXTRA_GIFT_PRESENT_GOODS = "_gift_present_goods";

    /**
     * @param activity 宿主Activity对象
     */
    void open(Activity activity);

    /**
     * 关闭直播间
     */
    @UiThread
    void dismiss();

    /**
     * @param enable 是否允许『禁言』操作
     */
    void enableGossip(boolean enable, long expireTime);

    /**
     * @param attrs 要获取的属性
     */
    void getAnchorAttrs(@NonNull String[] attrs);

    /**
     * 直播间信息模型{@link StudioDetails}
     */
    StudioDetails studioDetails();

    /**
     * 直播间房间号
     */
    String studioRoom();
}
