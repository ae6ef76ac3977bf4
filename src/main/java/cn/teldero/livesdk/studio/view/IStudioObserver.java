package cn.teldero.livesdk.studio.view;

import cn.teldero.livesdk.studio.ILiveStudioLand;

/**
 * A part of the room that observes it.
 */
public interface IStudioObserver {

    void subscribeLiveStudio(ILiveStudioLand studio);
}
