// Stand-in for PLDroidPlayer (a video player that can't be had here): a view that decodes
// nothing. It keeps the video path and the playing state, hides its cover while playing and
// tells its listeners: rendering start, then buffering start and end, or an error with no path.
// Its options, aspect ratio and looping are taken and not kept.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;

public class PLVideoTextureView extends FrameLayout {

    private PLOnInfoListener infoListener;
    private PLOnErrorListener errorListener;
    private View coverView;
    private String videoPath;
    private boolean playing;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    public void setAVOptions(AVOptions options) {
    }

    public void setOnInfoListener(PLOnInfoListener l) {
        infoListener = l;
    }

    public void setOnErrorListener(PLOnErrorListener l) {
        errorListener = l;
    }

    public void setLooping(boolean looping) {
    }

    public void setCoverView(View cover) {
        coverView = cover;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void start() {
        if (videoPath == null || videoPath.isEmpty()) {
            if (errorListener != null) {
                errorListener.onError(PLOnErrorListener.ERROR_CODE_OPEN_FAILED);
            }
            return;
        }
        playing = true;
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        if (infoListener != null) {
            infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_BUFFERING_START, 0);
            infoListener.onInfo(PLOnInfoListener.MEDIA_INFO_BUFFERING_END, 0);
        }
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPlaying() {
        return playing;
    }
}
