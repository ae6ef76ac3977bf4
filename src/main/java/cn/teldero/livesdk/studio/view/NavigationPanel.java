/*
 * Binds the room's top bar views, fills the anchor's name, avatar and watch count from
 * StudioDetails, and keeps the follow button in step with the studio through a StudioObserver.
 * Clicks go to one NavigationListener: back, close and follow each map to their own call, and the
 * avatar or name asks for anchor details. The follow click asks for the opposite of the last
 * observed state, so the button only changes once the studio reports the new state.
 */
package cn.teldero.livesdk.studio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.StringUtils;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.studio.ILiveStudioLand;
import cn.teldero.livesdk.studio.model.StudioDetails;
import cn.teldero.livesdk.studio.model.StudioWrapper;
import cn.teldero.livesdk.studio.util.StudioObserver;

import com.squareup.picasso.Picasso;

/**
 * The room's top bar: back, the anchor (avatar, name, watch count), follow and close.
 */
public class NavigationPanel extends LinearLayout implements View.OnClickListener {

    public interface NavigationListener {
        /** Back: as the back key, asks whether to quit. */
        void onNavigationBack();

        void onNavigationClose();

        void onAnchorDetails();

        void onFollowAnchor(boolean follow);
    }

    private View backButton, closeButton;
    private ImageView avatarImage;
    private TextView nameText, watchCountText, followButton;
    private NavigationListener listener;
    /**
     * Last follow state seen from the studio; false until the first change arrives, so an early
     * tap asks to follow.
     */
    private boolean following;

    public NavigationPanel(Context context) {
        this(context, null);
    }

    public NavigationPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backButton = ViewUtils.findViewById(this, "wml_btn_nav_back");
        closeButton = ViewUtils.findViewById(this, "wml_btn_nav_close");
        avatarImage = (ImageView) ViewUtils.findViewById(this, "wml_iv_avatar");
        nameText = (TextView) ViewUtils.findViewById(this, "wml_tv_name");
        watchCountText = (TextView) ViewUtils.findViewById(this, "wml_tv_watch_count");
        followButton = (TextView) ViewUtils.findViewById(this, "wml_favor_layout");
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    public void setNavigationListener(NavigationListener listener) {
        this.listener = listener;
    }

    /** Shows whether the user follows the anchor. */
    public void subscribeLiveStudio(ILiveStudioLand studio) {
        studio.subscribe(new StudioObserver() {
            @Override
            public void onStudioChanged(StudioWrapper studio) {
                // Only studio changes set this flag; clicks never change it directly.
                following = studio.state().isFollowing();
                followButton.setText(following ? "已关注" : "关注");
                followButton.setSelected(following);
            }
        });
    }

    public void bindStudioInfo(StudioDetails studio) {
        nameText.setText(StringUtils.value(studio.getNickname()));
        // The count is clamped to Integer.MAX_VALUE before the int cast, so a larger count shows
        // as the maximum instead of wrapping to a negative number.
        watchCountText.setText(StringUtils.displayNumber((int) Math.min(Integer.MAX_VALUE, studio.getWatchCount()), false) + "人观看");
        if (!TextUtils.isEmpty(studio.getAvatar())) {
            Picasso.with(getContext()).load(studio.getAvatar()).into(avatarImage);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is ignored.
        if (listener == null) return;
        if (v == backButton) {
            listener.onNavigationBack();
        } else if (v == closeButton) {
            listener.onNavigationClose();
        } else if (v == followButton) {
            listener.onFollowAnchor(!following);
        } else {
            // Avatar and name both land here, being the only other views given this click
            // listener.
            listener.onAnchorDetails();
        }
    }
}
