package cn.teldero.livesdk;

import android.os.Bundle;

import cn.teldero.livesdk.generic.view.IYZLiveModule;

/**
 * Carries live modules' actions (by id, with a bundle) to the SDK core.
 */
public interface ILiveModuleBridge {

    void attachLiveModule(IYZLiveModule liveModule);

    void sendMessage(int actionId, Bundle params);

    void sendMessage(int actionId, long delayTime, Bundle params);
}
