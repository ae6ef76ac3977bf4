package cn.teldero.livesdk.studio;

import cn.teldero.livesdk.studio.util.StudioObserver;

/**
 * A room its parts subscribe to: each observer is told the room's state at once and on every
 * change.
 */
public interface ILiveStudioLand {

    void subscribe(StudioObserver observer);
}
