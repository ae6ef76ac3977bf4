package cn.teldero.livesdk.generic.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ViewUtils;

import com.squareup.picasso.Picasso;

/**
 * The launcher entrance over the game's screen (layout wml_entranceview): the live icon, or the
 * avatar of the anchor whose audio plays, the audio's state, and a notice naming that anchor.
 * It sits in the activity's content at a given point; a tap goes to its click listener.
 */
public class LiveEntranceView extends FrameLayout {

    private ImageView mImage;
    private ImageView mMusicState;
    private ImageView mMusicNote;
    private TextView mNotice;

    public LiveEntranceView(Context context) {
        super(context);
        ViewUtils.inflate(context, "wml_entranceview", this);
        mImage = (ImageView) ViewUtils.findViewById(this, "wml_entrance_image");
        mMusicState = (ImageView) ViewUtils.findViewById(this, "wml_entrance_music");
        mMusicNote = (ImageView) ViewUtils.findViewById(this, "wml_entrance_music_1");
        mNotice = (TextView) ViewUtils.findViewById(this, "wml_entrance_notice");
    }

    /** Adds the entrance over the activity's content (or moves it there) with its top-left at the point. */
    public void attach(Activity activity, Point position) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.leftMargin = position.x;
        params.topMargin = position.y;
        if (getParent() != content) {
            ViewUtils.detachParent(this);
            content.addView(this, params);
        } else {
            setLayoutParams(params);
            bringToFront();
        }
    }

    public void detach() {
        ViewUtils.detachParent(this);
    }

    /** The anchor's avatar and name, or the plain live icon when the avatar is empty. */
    public void bindAnchor(String avatar, String nickname) {
        Context context = getContext();
        if (TextUtils.isEmpty(avatar)) {
            Picasso.with(context).cancelRequest(mImage);
            mImage.setImageResource(ResUtil.getDrawableId(context, "wml_live_entrance_default"));
        } else {
            int live = ResUtil.getDrawableId(context, "wml_live_entrance_live");
            Picasso.with(context).load(avatar).placeholder(live).error(live).into(mImage);
        }
        mNotice.setText(nickname);
        ViewUtils.visible(mNotice, !TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(nickname));
    }

    /** The audio's state: none (hidden), playing or stopped. */
    public void showAudio(boolean hasAudio, boolean playing) {
        ViewUtils.visible(mMusicState, hasAudio);
        ViewUtils.visible(mMusicNote, hasAudio && playing);
        mMusicState.setImageResource(ResUtil.getDrawableId(getContext(), playing ? "wml_entrance_play" : "wml_entrance_pause"));
    }
}
