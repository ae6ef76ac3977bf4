/*
 * Shows the paged list of live rooms in a horizontal DiscreteScrollView, with one video card
 * centred at a time, and plays the centred card when isAutoPlay allows it. Pages come from the
 * home repository's allLives through updateLives. Reaching the last item calls loadMore, and the
 * callback either replaces the data on page 1 or appends it on later pages, switching to an empty
 * notice when no data exists. onCurrentItemChanged drives playback: centerPos, startNew and
 * fromBackground decide whether the centred video starts at once or through a 600 ms runnable
 * posted on homeHandler. onResume resets centerPos so the next item change runs that path again.
 */
package cn.teldero.livesdk.home.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import cn.teldero.android.framework.JsonUtils;
import cn.teldero.android.framework.json.TypeReference;
import cn.teldero.livesdk.common.model.BaseResp;
import cn.teldero.livesdk.common.model.PagingBundle;
import cn.teldero.livesdk.common.persistence.pref.CommonPrefsHelper;
import cn.teldero.livesdk.common.util.HttpHelper;
import cn.teldero.livesdk.common.util.Logger;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ToastUtil;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.util.http.YZLiveHttpParser;
import cn.teldero.livesdk.common.view.BaseRecyclerAdapter;
import cn.teldero.livesdk.config.Constant;
import cn.teldero.livesdk.home.LiveHomeManagerImpl;
import cn.teldero.livesdk.home.view.adapter.VideosAdapter;
import cn.teldero.livesdk.home.view.controller.YzVideoPlayerManager;
import cn.teldero.livesdk.home.view.widget.scrollview.DSVOrientation;
import cn.teldero.livesdk.home.view.widget.scrollview.DiscreteScrollView;
import cn.teldero.livesdk.home.view.widget.transform.ScaleTransformer;
import cn.teldero.livesdk.studio.model.StudioDetails;
import cn.teldero.livesdk.studio.util.NetWork.NetworkUtil;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * All livings
 */
public class AllLivePage extends HomeSubPage implements DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by every instance. On a non-Wi-Fi network where the preference
     * forbids playing without WLAN, this flag alone enables auto-play.
     */
    public static boolean isContinuePlay;
    public static boolean isClickNetDialog = false;
    /**
     * Static guard that allows only one open-studio message per click. It is set on click and
     * reset to false in init.
     */
    public static boolean isClickLivePage;
    /**
     * Each page's own context and list. dip2px needs mContext to be set first.
     */
    private Context mContext;
    private DiscreteScrollView mRecyclerList;
    /**
     * Number of rooms requested per page.
     */
    private static final int PER_PAGE = 10;
    private TextView mEmptyNotice;

    /**
     * One-based index of the last page requested. The success callback reads this field, not its
     * page argument, to choose between replacing and appending.
     */
    private int currentPageIndex = 1;
    private VideosAdapter videosAdapter;

    /**
     * -1 means nothing is centred yet, so the first onCurrentItemChanged call, even for position
     * 0, passes the inequality check.
     */
    private int centerPos = -1;
    /**
     * Starts true, so the first centred item after creation is played through the delayed runnable
     * rather than at once.
     */
    private boolean startNew = true;
    /**
     * Set by onResume so that the first item change after returning takes the delayed path as
     * well.
     */
    private boolean fromBackground;


    public AllLivePage(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int provideContentRes(Context context) {
        mContext = context;
        return ResUtil.getLayoutId(context, "wml_home_homepage");
    }

    @Override
    public void init(View contentView) {
        mRecyclerList = (DiscreteScrollView) ViewUtils.findViewById(contentView, "wml_rcy_home_all_recyclerview");
        // Items away from the centre shrink to 90 percent of their size.
        mRecyclerList.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.9f).build());
        mRecyclerList.setItemTransitionTimeMillis(100);
        mRecyclerList.setOrientation(DSVOrientation.HORIZONTAL);

        // Cleared on every init so the rebuilt page can open a studio again.
        isClickLivePage = false;
        videosAdapter = new VideosAdapter();
        videosAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<StudioDetails>() {
            @Override
            public void onItemClicked(@NonNull StudioDetails details, int position, View itemView) {
                // With no network, only the toast is shown. Otherwise the studio opens only when
                // isAutoPlay allows it, so on mobile data without permission a tap does nothing.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(getContext(), "暂无网络");
                } else {
                    if (isAutoPlay()) {
                        if (!isClickLivePage && homeHandler != null) {
                            isClickLivePage = true;
                            // The clicked details travel as the message object.
                            homeHandler.sendMessage(homeHandler.obtainMessage(Constant.LiveHome.LIVE_HOME_OPEN_STUDIO, details));
                        }
                    }
                }
            }
        });

        mRecyclerList.setAdapter(videosAdapter);
        mRecyclerList.addOnItemChangedListener(this);
        mRecyclerList.setHasFixedSize(true);

        mEmptyNotice = (TextView) ViewUtils.findViewById(contentView, "wml_empty_notice");

        String alertString = "主播回家休息了！\n开播时间：10:00--24:00";
        SpannableString spannableString = new SpannableString(alertString);
        AbsoluteSizeSpan sizeOne = new AbsoluteSizeSpan(dip2px(14));
        AbsoluteSizeSpan sizeTwo = new AbsoluteSizeSpan(dip2px(12));
        // The split point is the first occurrence of that character, which starts the second line.
        // Text before it gets 14dp and the rest gets 12dp, so the character has to stay in the
        // string.
        spannableString.setSpan(sizeOne, 0, alertString.indexOf("开"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeTwo, alertString.indexOf("开"), alertString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEmptyNotice.setText(spannableString);

        mEmptyNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty notice reloads from page 1.
                updateLives(1);
            }
        });
    }

    /**
     * dip->px
     */
    public int dip2px(int dipValue) {
        // Rounds to the nearest pixel; for example, density 2.625 and 12dp give 31.5 + 0.5 = 32.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * is auto play?
     */
    public boolean isAutoPlay() {
        // No network means false and Wi-Fi means true. On any other network, it is true if the
        // preference allows playing without WLAN or if isContinuePlay is set.
        boolean allowed = false;
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            if (NetworkUtil.isWifi(mContext)) {
                allowed = true;
            } else {
                if (!CommonPrefsHelper.instance().couldPlayWithoutWlan(mContext)) {
                    if (isContinuePlay) {
                        allowed = true;
                    }
                } else {
                    allowed = true;
                }
            }
        }
        return allowed;
    }

    /**
     * at display
     */
    public boolean isVisibility() {
        // The list is GONE while the empty notice is shown.
        return mRecyclerList.getVisibility() == View.VISIBLE;
    }


    /**
     * 页面隐藏时，就stop
     */
    @Override
    public void close() {
        YzVideoPlayerManager.instance().releaseVideoPlayer();
    }

    @Override
    public void resume() {

        Logger.d("resume all-lives");
    }

    /**
     * scroll
     */
    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        // Repeated callbacks for the position that is already centred are ignored.
        if (centerPos != adapterPosition) {
            centerPos = adapterPosition;
            RecyclerView.ViewHolder itemHolder = null;
            if (mRecyclerList != null) {
                // The holder is looked up from the view's current item rather than from the
                // viewHolder argument.
                itemHolder = mRecyclerList.findViewHolderForAdapterPosition(mRecyclerList.getCurrentItem());
            }

            // Holds whether auto-play is allowed, not whether a video is actually playing.
            boolean isPlaying = isAutoPlay();
            if (itemHolder instanceof VideosAdapter.VideoPlayerHolder) {
                if (isPlaying) {
                    // Plays at once only when there is no handler or neither deferral flag is set;
                    // otherwise the delayed runnable below handles it.
                    if (homeHandler == null || !(fromBackground || startNew)) {
                        ((VideosAdapter.VideoPlayerHolder) itemHolder).playVideo();
                    }
                } else {
                    // When auto-play is not allowed, the video is started and then immediately
                    // paused through pause().
                    if (homeHandler == null || !(fromBackground || startNew)) {
                        //都不满足播放条件，则停止播放
                        ((VideosAdapter.VideoPlayerHolder) itemHolder).playVideo();
                        pause();
                    }
                }
            }
            // Both flags are cleared before posting, so only the first change after creation or
            // resume is deferred.
            if (homeHandler != null && (fromBackground || startNew)) {
                fromBackground = false;
                startNew = false;
                homeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the page is hidden within the 600 ms, nothing plays.
                        if (isShown()) {
                            // Reads centerPos when the runnable runs, which is the newest position
                            // if the user scrolled during the delay.
                            RecyclerView.ViewHolder itemHolder = mRecyclerList.findViewHolderForAdapterPosition(centerPos);
                            if (itemHolder != null && itemHolder instanceof VideosAdapter.VideoPlayerHolder) {
                                VideosAdapter.VideoPlayerHolder vh = (VideosAdapter.VideoPlayerHolder) itemHolder;
                                // A video that is already playing is not restarted.
                                if (!vh.isPlaying()) {
                                    vh.playVideo();
                                    // isPlaying holds the auto-play result from when the item
                                    // changed; it is not checked again after the delay.
                                    if (!isPlaying) {
                                        pause();
                                    }
                                }
                            }
                        }
                    }
                }, 600);
            }


            // Loads the next page when the last item is centred; for example, with 10 items,
            // position 9 requests page 2. A single-item list never loads more.
            if (videosAdapter.getItemCount() == adapterPosition + 1 && videosAdapter.getItemCount() != 1) {
                loadMore();
            }
        }
    }


    /**
     * pause
     */
    public void pause() {
        // Acts only when the centred position has a bound video holder; off-screen or other
        // holders are ignored. stop and rePlay follow the same rule.
        RecyclerView.ViewHolder itemHolder = mRecyclerList.findViewHolderForAdapterPosition(centerPos);
        if (itemHolder != null && itemHolder instanceof VideosAdapter.VideoPlayerHolder) {
            ((VideosAdapter.VideoPlayerHolder) itemHolder).pauseVideo();
        }
    }


    /**
     * stop
     */
    public void stop() {
        RecyclerView.ViewHolder itemHolder = mRecyclerList.findViewHolderForAdapterPosition(centerPos);
        if (itemHolder != null && itemHolder instanceof VideosAdapter.VideoPlayerHolder) {
            ((VideosAdapter.VideoPlayerHolder) itemHolder).netStopVideo();
        }
    }

    /**
     * started play
     */
    public void rePlay() {
        RecyclerView.ViewHolder itemHolder = mRecyclerList.findViewHolderForAdapterPosition(centerPos);
        if (itemHolder != null && itemHolder instanceof VideosAdapter.VideoPlayerHolder) {
            ((VideosAdapter.VideoPlayerHolder) itemHolder).resumeVideo();
        }
    }


    /**
     * stop the current video and the centered item
     */
    public void netStop() {
        // Also stops whatever video the player manager currently holds, not only the centred
        // holder.
        YzVideoPlayerManager.instance().stopCurrentVideo();
        RecyclerView.ViewHolder itemHolder = mRecyclerList.findViewHolderForAdapterPosition(centerPos);
        if (itemHolder != null && itemHolder instanceof VideosAdapter.VideoPlayerHolder) {
            ((VideosAdapter.VideoPlayerHolder) itemHolder).netStopVideo();
        }
    }


    /**
     * resume back->fore
     */
    public void onResume() {
        // Does nothing without homeHandler. After 200 ms it clears centerPos and sets
        // fromBackground, so the rebind after notifyDataSetChanged goes through the deferred play
        // path.
        if (homeHandler != null) {
            homeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    centerPos = -1;
                    fromBackground = true;
                    YzVideoPlayerManager.instance().stopCurrentVideo();
                    if (videosAdapter != null) {
                        videosAdapter.notifyDataSetChanged();
                    }
                }
            }, 200);
        }
    }


    /**
     * load-next
     */
    private void loadMore() {
        // Increments before the request; onFailure undoes this for pages above 1.
        currentPageIndex++;
        updateLives(currentPageIndex);
    }


    /**
     * reload lives
     */
    public void updateLives(int page) {
        LiveHomeManagerImpl.instance().homeRepo().allLives(page, PER_PAGE,
                new HttpHelper.HttpCallbackAdapter<PagingBundle<StudioDetails>>() {
                    @Override
                    protected YZLiveHttpParser<PagingBundle<StudioDetails>> provideContentParser() {
                        // No content parser is supplied; parseData below builds the response
                        // instead.
                        return null;
                    }

                    @Override
                    public BaseResp<PagingBundle<StudioDetails>> parseData(String data) {
                        // The anonymous TypeReference subclass keeps the full generic type so
                        // JsonUtils can build the nested BaseResp.
                        return JsonUtils.parseObject(data, new TypeReference<BaseResp<PagingBundle<StudioDetails>>>() {
                        }.getType());
                    }

                    @Override
                    public View progressAttachTo() {
                        // The progress indicator attaches to this page only for first-page loads.
                        return currentPageIndex <= 1 ? AllLivePage.this : null;
                    }

                    @Override
                    public void onSucceed(final PagingBundle<StudioDetails> entity) {
                        // When the response is not available and items already exist, the list is
                        // left unchanged; the empty notice appears only if the adapter is empty.
                        if (entity.isAvailable()) {
                            final List<StudioDetails> list = entity.getItems();
                            ViewUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mEmptyNotice.setVisibility(View.GONE);
                                    mRecyclerList.setVisibility(View.VISIBLE);
                                    if (currentPageIndex == 1) {
                                        videosAdapter.setData(list);
                                        videosAdapter.notifyDataSetChanged();
                                    } else {
                                        // The start index is read before addAll so the inserted
                                        // range is correct; for example, 10 existing plus 10 new
                                        // gives an insert at 10 with a count of 10.
                                        int start = videosAdapter.getItemCount();
                                        videosAdapter.addAll(list);
                                        videosAdapter.notifyItemRangeInserted(start, list.size());
                                    }
                                    mRecyclerList.setOffscreenItems(1);
                                }
                            });

                        } else if (videosAdapter.isEmpty()) {
                            //no data, update ui
                            ViewUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRecyclerList.setVisibility(View.GONE);
                                    mEmptyNotice.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage, Exception error) {
                        error.printStackTrace();
                        // Rolls back the increment from loadMore; for example, a failed page 3
                        // returns the index to 2, so the next loadMore asks for 3 again. Page 1 is
                        // never decremented.
                        if (currentPageIndex > 1) {
                            currentPageIndex--;
                        }
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure, existing items stay visible; only an empty adapter
                                // switches to the notice.
                                if (videosAdapter.isEmpty()) {
                                    ViewUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mEmptyNotice.setVisibility(View.VISIBLE);
                                            mRecyclerList.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        });


                    }
                });
    }
}
