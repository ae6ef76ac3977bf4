package cn.teldero.livesdk.studio.util;

import cn.teldero.livesdk.studio.model.StudioWrapper;

/**
 * Told the room's state when it subscribes and on every change, on the main thread.
 */
public interface StudioObserver {

    void onStudioChanged(StudioWrapper studio);
}
