/*
 * Holds one PLVideoTextureView for the lobby's previews. Registering a different player stops the
 * previous one. The stop and pause calls act on whichever player was registered last. Release
 * stops that player and forgets it, so later calls do nothing until another player registers.
 */
package cn.teldero.livesdk.home.view.controller;

import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * Keeps the lobby's one previewing player: a newly registered player stops the one before it.
 */
public class YzVideoPlayerManager {

    private PLVideoTextureView currentVideoPlayer;

    private YzVideoPlayerManager() {
    }

    private static class SingletonHolder {
        static final YzVideoPlayerManager INSTANCE = new YzVideoPlayerManager();
    }

    public static YzVideoPlayerManager instance() {
        return SingletonHolder.INSTANCE;
    }

    public void setCurrentVideoPlayer(PLVideoTextureView player) {
        // Registering the player that is already current does not stop it.
        if (currentVideoPlayer != null && currentVideoPlayer != player) {
            currentVideoPlayer.stopPlayback();
        }
        currentVideoPlayer = player;
    }

    public void stopCurrentVideo() {
        if (currentVideoPlayer != null) {
            currentVideoPlayer.stopPlayback();
        }
    }

    public void pauseCurrentVideo() {
        if (currentVideoPlayer != null) {
            currentVideoPlayer.pause();
        }
    }

    public void releaseVideoPlayer() {
        stopCurrentVideo();
        currentVideoPlayer = null;
    }
}
