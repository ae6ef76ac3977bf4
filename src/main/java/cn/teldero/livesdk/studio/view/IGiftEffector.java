/*
 * Contract for showing one alert per gift and releasing the effect views.
 */
package cn.teldero.livesdk.studio.view;

import cn.teldero.livesdk.studio.model.GiftInfo;

/**
 * Shows gift alerts.
 */
public interface IGiftEffector {

    void prompt(GiftInfo gift);

    void recycle();
}
