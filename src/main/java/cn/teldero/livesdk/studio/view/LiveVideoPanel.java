/*
 * Hosts a live-stream video view with a cover image and a state label. A host calls config with
 * the room status and cover URL, then prepare with the stream URL; prepare either starts playback
 * or stops it and shows the cover with a message picked by status. Player info events reach the
 * LiveVideoListener as their code, a player error puts a load-failure text in the state label, and
 * a tap on the panel asks for a toolbar toggle. The last scale factor is kept so the one-argument
 * prepare reuses it.
 */
package cn.teldero.livesdk.studio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.studio.ILiveStudioLand;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.squareup.picasso.Picasso;

/**
 * The room's video: plays the live stream when the room is live (status 2), else shows the cover
 * and the room's state. A tap asks for the bars to be shown or hidden.
 */
public class LiveVideoPanel extends FrameLayout implements View.OnClickListener {
    /**
     * Only this status value lets prepare start playback; any other value shows the cover instead.
     */
    static final int STATUS_LIVE = 2;

    public interface LiveVideoListener {
        void onToggleToolbar();

        void onLiveMediaInfo(int infoId);
    }

    private PLVideoTextureView videoView;
    private ImageView coverImage;
    private TextView stateText;
    private LiveVideoListener listener;
    private int status;
    private String cover;
    /**
     * Last factor passed to scale; isScaled compares it with 1, and prepare(url) passes it on
     * again.
     */
    private float scaled = 1f;

    public LiveVideoPanel(Context context) {
        this(context, null);
    }

    public LiveVideoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflated with no parent: the studio copies these params
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are found by resource name here, so prepare, showState and dismiss can only run
        // after the panel has been inflated.
        videoView = (PLVideoTextureView) ViewUtils.findViewById(this, "wml_surface_live_stream");
        coverImage = (ImageView) ViewUtils.findViewById(this, "wml_iv_cover");
        stateText = (TextView) ViewUtils.findViewById(this, "wml_live_state");
        // Player options: live-streaming set to 1, mediacodec set to 0, and a timeout of 10 * 1000
        // = 10000 ms.
        AVOptions options = new AVOptions();
        options.setInteger("live-streaming", 1);
        options.setInteger("mediacodec", 0);
        options.setInteger("timeout", 10 * 1000);
        videoView.setAVOptions(options);
        // The cover is handed to the player as its cover view; the non-live branch of prepare also
        // makes it visible itself.
        videoView.setCoverView(coverImage);
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                // Only the info code is passed on; extra is dropped.
                if (listener != null) listener.onLiveMediaInfo(what);
            }
        });
        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int code) {
                // The error replaces whatever state text was shown, and true is returned to the
                // player as the handled result.
                showState("直播加载失败");
                return true;
            }
        });
    }

    public void setLiveVideoListener(LiveVideoListener listener) {
        this.listener = listener;
    }

    /** The stream comes through prepare, from the studio's bind. */
    public void subscribeLiveStudio(ILiveStudioLand studio) {
    }

    /**
     * Only stores the values; nothing on screen changes until prepare runs.
     */
    public void config(int stat, String cover) {
        this.status = stat;
        this.cover = cover;
    }

    public void prepare(String url) {
        prepare(url, scaled);
    }

    /**
     * Plays url when the room is live and url is given; otherwise stops and shows the cover with
     * the room's state.
     */
    public void prepare(String url, float scale) {
        // A non-positive scale falls back to 1, e.g. prepare(url, 0) leaves the panel at normal
        // size and sets scaled to 1.
        scale(scale > 0 ? scale : 1f, false);
        // Both conditions are needed: a live room with an empty URL takes the else branch and
        // shows the no-picture text.
        if (status == STATUS_LIVE && !TextUtils.isEmpty(url)) {
            ViewUtils.visible(stateText, false);
            videoView.setVideoPath(url);
            videoView.start();
        } else {
            videoView.stopPlayback();
            // With no cover URL the image keeps whatever it last showed.
            if (!TextUtils.isEmpty(cover)) Picasso.with(getContext()).load(cover).into(coverImage);
            ViewUtils.visible(coverImage, true);
            // In this branch status 2 can only mean the URL was empty; status 1 and every other
            // value each get their own text.
            showState(status == STATUS_LIVE ? "暂无直播画面" : status == 1 ? "主播暂时离开" : "主播未开播");
        }
    }

    private void showState(String state) {
        stateText.setText(state);
        ViewUtils.visible(stateText, true);
    }

    public void scale(float factor, boolean mini) {
        scaled = factor;
        setScaleX(factor);
        setScaleY(factor);
    }

    public boolean isScaled() {
        return scaled != 1f;
    }

    public void setNavigationAndToolShowState(boolean shown) {
    }

    /**
     * Stops playback but leaves the panel in its parent; resumeDismiss also detaches it.
     */
    public void dismiss() {
        videoView.stopPlayback();
    }

    /** Stops and leaves the studio: a new panel takes its place. */
    public void resumeDismiss() {
        dismiss();
        // Removing the panel from its parent frees the slot for the new panel.
        ViewUtils.detachParent(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onToggleToolbar();
    }
}
