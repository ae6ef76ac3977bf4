package cn.teldero.livesdk.generic.view;

import cn.teldero.livesdk.ILiveModuleBridge;

/**
 * A live module (lobby, room) that sends its actions to the SDK core through the bridge.
 */
public interface IYZLiveModule {

    void injectModuleBridge(ILiveModuleBridge bridge);
}
