package cn.teldero.livesdk.studio.view;

import android.os.Handler;

/**
 * A part of the studio that sends its messages to the studio's handler.
 */
public interface IYZLiveStudioComponent {

    void bindStudioHandler(Handler handler);
}
