/*
 * Forwards playback calls to the video view given through mountMediaController. Until a view is
 * mounted, every call does nothing and isPlaying is false. The usual order is mount, setMediaPath,
 * then start.
 */
package cn.teldero.livesdk.common.util.media;

import android.content.Context;

import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * Drives one video view: the stream to play, start, pause and stop.
 */
public class LivePlayerHolder {

    private PLVideoTextureView videoView;

    /**
     * The view to drive comes with mountMediaController.
     */
    public LivePlayerHolder(Context context) {
    }

    /**
     * Replaces any earlier view; later calls go only to the newest view.
     */
    public void mountMediaController(PLVideoTextureView view) {
        videoView = view;
    }

    public void setMediaPath(String path) {
        if (videoView != null) {
            videoView.setVideoPath(path);
        }
    }

    public void start() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }
}
