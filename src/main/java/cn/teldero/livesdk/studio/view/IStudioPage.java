package cn.teldero.livesdk.studio.view;

import android.os.Handler;

/**
 * The studio page: its own handler, which takes the toolbar and gift messages.
 */
public interface IStudioPage {

    Handler studioPageHandler();

    /**
     * Told when the page leaves the mini ui mode.
     */
    interface IUiModeCallback {
        void onResumeToFullMode();
    }
}
