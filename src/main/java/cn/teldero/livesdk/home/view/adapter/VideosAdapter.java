/*
 * Adapts StudioDetails items into video cards for a RecyclerView, each showing an avatar, a cover,
 * live-state icons, a watch count and a nickname, and playing a playback stream. Each
 * VideoPlayerHolder owns one LivePlayerHolder mounted on its PLVideoTextureView for its whole
 * life. bind stops any earlier playback and fills the views, and only playVideo registers the view
 * with YzVideoPlayerManager and starts a stream. onViewRecycled pauses a card as it leaves. The
 * static AllLivePage.isContinuePlay flag, set by a tap on any card's stop button, is read in bind
 * to keep later cards' stop buttons hidden.
 */
package cn.teldero.livesdk.home.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.BitmapUtils;
import cn.teldero.livesdk.common.util.ContextUtils;
import cn.teldero.livesdk.common.util.Logger;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ScreenUtil;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.util.media.LivePlayerHolder;
import cn.teldero.livesdk.common.view.BaseRecyclerAdapter;
import cn.teldero.livesdk.home.view.AllLivePage;
import cn.teldero.livesdk.home.view.controller.YzVideoPlayerManager;
import cn.teldero.livesdk.home.view.controller.LengthLimitFilter;
import cn.teldero.livesdk.studio.model.StudioDetails;
import android.support.v7.widget.RecyclerView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.Map;

public class VideosAdapter extends BaseRecyclerAdapter<StudioDetails, VideosAdapter.VideoPlayerHolder> {

    @Override
    public VideoPlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_* attributes of the XML root are ignored; the
        // holder constructor sizes wml_rl_root itself.
        View itemView = View.inflate(parent.getContext(), ResUtil.getLayoutId(parent.getContext(), "wml_home_recycler_item_allpage_video"), null);
        return new VideoPlayerHolder(itemView, parent);
    }

    @Override
    public void onViewRecycled(VideoPlayerHolder holder) {
        // Recycled cards show the stop button again and pause their player, so a card scrolled
        // away is not left playing.
        holder.pauseVideo();
    }

    @Override
    protected void onBindItemViewHolder(VideoPlayerHolder holder, @Nullable StudioDetails itemData, int position) {
        holder.bind(itemData, position);
    }

    /**
     * Picasso target that holds the ImageView only weakly, so a pending avatar load does not keep
     * a discarded view alive.
     */
    private static final class AvatarTarget implements Target {
        private WeakReference<ImageView> mImageViewRef;
        private String mAvatarUrl;

        AvatarTarget(ImageView imageView, String avatarUrl) {
            mImageViewRef = new WeakReference<>(imageView);
            mAvatarUrl = avatarUrl;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Holders are reused, so a bitmap is applied only when the view's tag still equals
            // this target's URL; a late result for an earlier item is dropped.
            if (mImageViewRef.get() != null && bitmap != null &&
                    !TextUtils.isEmpty(mAvatarUrl) && TextUtils.equals(mAvatarUrl, String.valueOf(mImageViewRef.get().getTag()))) {
                // Passes the bitmap's own width and height and 10 dp converted to pixels to
                // BitmapUtils.radiusBitmap.
                mImageViewRef.get().setImageBitmap(BitmapUtils.radiusBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), ScreenUtil.dpToPx(10)));
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // Only while the view still shows this avatar, as in onBitmapLoaded.
            if (mImageViewRef.get() != null && TextUtils.equals(mAvatarUrl, String.valueOf(mImageViewRef.get().getTag()))) {
                // Falls back to the default avatar drawable, looked up by name like every other
                // resource here.
                mImageViewRef.get().setImageResource(ResUtil.getDrawableId(mImageViewRef.get().getContext(), "wml_avatar_def"));
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    }

    /**
     * The holder is its own info and error listener for the player view; the constructor registers
     * both.
     */
    public static class VideoPlayerHolder extends RecyclerView.ViewHolder implements PLOnErrorListener, PLOnInfoListener {

        private ImageButton mStopBtn;
        private PLVideoTextureView mVideoPlayer;
        private ProgressBar mLoadingView;
        private RelativeLayout mRootLayout;
        private ImageView mAvatarIv;
        private TextView mNameTx;//昵称
        private ImageView mAnchorStatusLogo;//直播状态图标
        private ImageView mCoverImage;//封面图
        private TextView mWatchCountTx;//观看数量

        private ImageView mWatchCountImg;
        private ImageView mLiveState;
        private StudioDetails studioDetails;

        /**
         * Kept in a field because Picasso holds targets only weakly; without this reference the
         * target could be collected before the bitmap arrives.
         */
        private AvatarTarget avatarTarget;
        private LivePlayerHolder playerHolder;

        VideoPlayerHolder(final View itemView, final ViewGroup parent) {
            super(itemView);
            mStopBtn = itemView.findViewById(ResUtil.getViewId(itemView.getContext(), "wml_btn_stop"));
            mAnchorStatusLogo = itemView.findViewById(ResUtil.getViewId(itemView.getContext(), "wml_anchor_live_status_logo"));
            mVideoPlayer = itemView.findViewById(ResUtil.getViewId(itemView.getContext(), "wml_qiniu_video"));
            mLoadingView = itemView.findViewById(ResUtil.getViewId(itemView.getContext(), "wml_iv_loading"));
            mRootLayout = itemView.findViewById(ResUtil.getViewId(itemView.getContext(), "wml_rl_root"));
            // Forces a fixed 343 x 208 dp size on the root layout, replacing the params from the
            // XML.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtil.dpToPx(343), ScreenUtil.dpToPx(208));
            mRootLayout.setLayoutParams(params);
            mAvatarIv = itemView.findViewById(ResUtil.getViewId(itemView.getContext(), "wml_iv_avatar"));
            mNameTx = itemView.findViewById(ResUtil.getViewId(itemView.getContext(), "wml_tv_name"));
            mLiveState = itemView.findViewById(ResUtil.getViewId(itemView.getContext(), "wml_live_state"));
            mWatchCountTx = itemView.findViewById(ResUtil.getViewId(itemView.getContext(), "wml_tv_watch_count"));
            mWatchCountImg = itemView.findViewById(ResUtil.getViewId(itemView.getContext(), "wml_tv_watch_count_logo"));

            // One player holder per card, created once here and reused for every item this card
            // later binds.
            playerHolder = new LivePlayerHolder(itemView.getContext());

            playerHolder.mountMediaController(mVideoPlayer);


            // Player options: the live-streaming flag, mediacodec set to 0, a timeout of 10 * 1000
            // = 10000 and log level 5.
            AVOptions avOptions = new AVOptions();
            avOptions.setInteger("live-streaming", 1);
            avOptions.setInteger("mediacodec", 0);
            avOptions.setInteger("timeout", 10 * 1000);
            avOptions.setInteger("log-level", 5);

            // Input filters also apply to text set through setText, so the nickname set in bind
            // goes through LengthLimitFilter.
            InputFilter[] filters = {new LengthLimitFilter(14)};
            mNameTx.setFilters(filters);
            //尺寸调整
            mVideoPlayer.setDisplayAspectRatio(3);
            mVideoPlayer.setAVOptions(avOptions);
            mVideoPlayer.setOnInfoListener(this);
            mVideoPlayer.setOnErrorListener(this);
            mVideoPlayer.setLooping(false);
            mCoverImage = itemView.findViewById(ResUtil.getViewId(itemView.getContext(), "wml_iv_cover"));
            // The cover ImageView is handed to the player view as its cover; bind also fills and
            // shows it.
            mVideoPlayer.setCoverView(mCoverImage);

            mStopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shared flag: once set, every later bind hides the stop button, so a single
                    // tap affects all cards.
                    AllLivePage.isContinuePlay = true;
                    if (mStopBtn.getVisibility() == View.VISIBLE) {
                        mStopBtn.setVisibility(View.GONE);
                    }
                    // Starts only when not already playing, so a second tap does not restart the
                    // stream.
                    if (!playerHolder.isPlaying()) {
                        playerHolder.start();
                    }

                }
            });

        }

        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START:
                    Logger.d("MEDIA_INFO_VIDEO_RENDERING_START");
                    // the picture is up: the spinner goes, as at the end of buffering
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:
                    Logger.d("MEDIA_INFO_BUFFERING_END");
                    // The spinner is changed through ViewUtils.runOnUiThread, not directly inside
                    // the player callback.
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the indeterminate drawable stops the rotating animation
                            // while the bar is hidden; the BUFFERING_START case sets it again.
                            mLoadingView.setIndeterminateDrawable(null);
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
                    break;
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:
                    Logger.d("MEDIA_INFO_BUFFERING_START");
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.setIndeterminateDrawable(ContextUtils.getDrawable(itemView.getContext(), "wml_rotate_live_loading_progress"));
                            mLoadingView.setIndeterminate(true);
                        }
                    });

                    break;
            }
        }

        @Override
        public boolean onError(int errorCode) {
            // Returns false for error code -3 and true for every other code.
            boolean handle = true;
            switch (errorCode) {
                case -3:
                    handle = false;
                    break;
                default:
                    handle = true;
            }
            return handle;
        }

        /**
         * 数据绑定
         *
         * @param bean
         */
        void bind(final StudioDetails bean, int position) {
            // The player may still hold the previous item's stream, so it is stopped first;
            // playback starts again only through playVideo.
            if (playerHolder != null) {
                playerHolder.stop();
            }


            studioDetails = bean;
            final Context context = itemView.getContext();

            // The tag must be set before the load starts, because AvatarTarget compares against it
            // when the bitmap arrives.
            mAvatarIv.setTag(bean.getAvatar());
            if (TextUtils.isEmpty(bean.getAvatar())) {
                mAvatarIv.setImageResource(ResUtil.getDrawableId(context, "wml_avatar_def"));
            } else {
                avatarTarget = new AvatarTarget(mAvatarIv, bean.getAvatar());
                Picasso.with(context)
                        .load(bean.getAvatar())
                        .placeholder(ResUtil.getDrawableId(context, "wml_avatar_def"))
                        .error(ResUtil.getDrawableId(context, "wml_avatar_def"))
                        .into(avatarTarget);
            }

            ViewUtils.visible(mCoverImage, true);
            int coverHolderRes = ResUtil.getDrawableId(context, "homepage_default");
            if (!TextUtils.isEmpty(studioDetails.getThumbnail())) {
                Picasso.with(context)
                        .load(studioDetails.getThumbnail())
                        .placeholder(coverHolderRes)
                        .into(mCoverImage);
            } else {
                Picasso.with(context).cancelRequest(mCoverImage); // an earlier item's cover load
                mCoverImage.setImageResource(coverHolderRes);
            }

            int drawable;
            int stateDrawable;
            // Only status 2 shows the live icons and the watch count; every other value, including
            // unknown ones, gets the sleep icons with the count hidden.
            if (bean.getStatus() != 2) {
                drawable = ResUtil.getDrawableId(context, "wise_state_sleep");
                stateDrawable = ResUtil.getDrawableId(context, "wise_zb_state_sleep");
                mWatchCountTx.setVisibility(View.GONE);
                mWatchCountImg.setVisibility(View.GONE);
            } else {
                stateDrawable = ResUtil.getDrawableId(context, "wise_zb_state_live");
                drawable = ResUtil.getDrawableId(context, "wise_state_live");
                mWatchCountTx.setVisibility(View.VISIBLE);
                mWatchCountImg.setVisibility(View.VISIBLE);
            }
            mAnchorStatusLogo.setImageResource(stateDrawable);
            mLiveState.setImageResource(drawable);

            long watchCount = studioDetails.getWatchCount();

            String viewsNumber;
            // Counts below 10000, including zero or negative values, are shown as is.
            if (watchCount < 10000) {
                viewsNumber = watchCount + "";
            } else {
                //以万为单位，保留一位小数
                viewsNumber = watchCount + "";
                // Drops the last four digits for the whole part and keeps the next digit as one
                // decimal, truncated rather than rounded: 123456 gives "12" + "." + "3" + "万" =
                // "12.3万", and 10000 gives "1.0万".
                viewsNumber = viewsNumber.substring(0, viewsNumber.length() - 4) + "." + viewsNumber.substring(viewsNumber.length() - 4, viewsNumber.length() - 3) + "万";
            }

            mWatchCountTx.setText(viewsNumber);
            mNameTx.setText(bean.getNickname());

            if (AllLivePage.isContinuePlay) {
                // After a stop-button tap anywhere, newly bound cards also hide their button
                // instead of keeping the one shown by pauseVideo or netStopVideo.
                if (mStopBtn.getVisibility() == View.VISIBLE)
                    mStopBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the stop button, stops the manager's current video whichever card owns it, then
         * stops this card's own player.
         */
        public void netStopVideo() {
            if (mStopBtn.getVisibility() == View.GONE) {
                mStopBtn.setVisibility(View.VISIBLE);
            }
            YzVideoPlayerManager.instance().stopCurrentVideo();
            if (playerHolder != null)
                playerHolder.stop();
        }

        /**
         * Same steps as netStopVideo, but pauses instead of stopping, and the manager's current
         * video only while this holder plays it, so a recycled card leaves the playing one alone.
         * onViewRecycled calls this.
         */
        public void pauseVideo() {
            if (mStopBtn.getVisibility() == View.GONE) {
                mStopBtn.setVisibility(View.VISIBLE);
            }
            // Checks only this holder's player; a card that is not playing leaves the manager's
            // current video alone.
            if (isPlaying())
                YzVideoPlayerManager.instance().pauseCurrentVideo();
            if (playerHolder != null)
                playerHolder.pause();
        }

        public boolean isPlaying() {
            // False when no player holder exists, so callers need no null check of their own.
            return playerHolder != null && playerHolder.isPlaying();
        }

        /**
         * Unlike playVideo, this sets no media path and does not register the view with
         * YzVideoPlayerManager; it only starts the player holder.
         */
        public void resumeVideo() {
            if (mStopBtn.getVisibility() == View.VISIBLE) {
                mStopBtn.setVisibility(View.GONE);
            }
            if (!playerHolder.isPlaying()) {
                playerHolder.start();
            }
        }

        public void playVideo() {
            if (mStopBtn.getVisibility() == View.VISIBLE) {
                mStopBtn.setVisibility(View.GONE);
            }


            if (mVideoPlayer != null && studioDetails != null) {
                // Registers this view as the manager's current player before the URL check, so it
                // becomes current even when nothing ends up playing.
                YzVideoPlayerManager.instance().setCurrentVideoPlayer(mVideoPlayer);
                //取第一个回放地址
                String playback = "";
                Map<String, String> playbackDict = studioDetails.getPlaybackVideos();
                if (!playbackDict.isEmpty()) {
                    // "First" is whichever key the map's keySet yields first, so the chosen URL
                    // depends on the map's iteration order; an empty map leaves playback empty.
                    playback = playbackDict.get(playbackDict.keySet().toArray(new String[playbackDict.size()])[0]);
                }
                // With an empty URL nothing starts, yet the stop button stays hidden from the step
                // above.
                if (!TextUtils.isEmpty(playback)) {
                    playerHolder.setMediaPath(playback);
                    playerHolder.start();
                }
            }
        }
    }
}
