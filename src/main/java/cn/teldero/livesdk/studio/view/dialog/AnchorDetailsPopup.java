/*
 * Shows a dialog with an anchor's avatar, nickname, follow count, fire points and description,
 * plus a report button and a close button. Callers set it up through Builder, which copies the
 * anchor, its follow count, the auto-dismiss flag and an operate listener into the dialog's params
 * and controller. initContentView binds the views and click handlers once, and onStart fills them
 * from params each time the dialog starts. onClick forwards a report to the listener only when the
 * network is available, then dismisses and sets LiveHomePage.exits to false.
 */
package cn.teldero.livesdk.studio.view.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.ContextUtils;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.StringUtils;
import cn.teldero.livesdk.common.util.ToastUtil;
import cn.teldero.livesdk.common.util.ViewEffector;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.view.YZLiveDialog;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.home.LiveHomePage;
import cn.teldero.livesdk.home.view.controller.LengthLimitFilter;
import cn.teldero.livesdk.studio.model.AnchorInfo;
import cn.teldero.livesdk.studio.util.NetWork.NetworkUtil;

import com.squareup.picasso.Picasso;

public class AnchorDetailsPopup extends YZLiveDialog implements View.OnClickListener {

    private ImageView mAvatarImage;
    private ImageView mCloseButton;

    private TextView mNicknameText;
    private TextView mFollowsNumText;
    private TextView mFirePointsText;
    private TextView mDescText;

    private Button mReportBtn;

    /**
     * Filled by Builder.build before the dialog is shown; onStart reads anchor and followsAmount
     * from here.
     */
    AnchorDetailsParams params = new AnchorDetailsParams();

    Context mContext;
    /**
     * Holds the operate listener copied in by Builder.build; it is null when none was given, and
     * onClick checks for that.
     */
    DialogController controller;

    AnchorDetailsPopup(Context context) {
        super(context);
        mContext = context;
        controller = new DialogController();
    }

    @Override
    protected int provideContentLayout() {
        return ResUtil.getLayoutId(getContext(), "wml_studio_anchor_details");
    }

    @Override
    protected void onStart() {
        super.onStart();

        String avatar = null;
        String nickname = null;
        String signature = null;
        int followsNum = 0;
        int firePoints = 0;

        AnchorInfo anchor;
        // With no anchor bound and debug mode off, avatar stays null and both counts stay 0, so
        // the default avatar drawable is shown and both numbers read zero.
        if ((anchor = params.anchor) != null) {
            avatar = anchor.getAvatar();
            nickname = StringUtils.value(anchor.getNickname());
            signature = anchor.getDescription();
            if (Config.get().isInDebugMode()) {
            }
            signature = StringUtils.value(signature, "");
            // followsAmount is a long; the cast keeps only its low 32 bits.
            followsNum = (int) params.followsAmount;
            firePoints = anchor.getFirePoints();
            anchor.isFollowing();
        } else if (Config.get().isInDebugMode()) {
            avatar = "http://img5.duitang.com/uploads/item/201605/07/20160507075411_vauM8.jpeg";
            nickname = "";
            signature = "";
            followsNum = 666;
            firePoints = 66666;
        }

        Context context = getContext();
        // A null or empty avatar URL skips Picasso and uses the bundled wml_avatar_def drawable;
        // otherwise the image is resized to a square of the wml_studio_anchor_details_avatar_size
        // dimension on each side.
        if (!TextUtils.isEmpty(avatar)) {
            int avatarSizes = ContextUtils.getDimens(context, "wml_studio_anchor_details_avatar_size");
            Picasso.with(context).load(avatar).resize(avatarSizes, avatarSizes).into(mAvatarImage);
        } else {
            mAvatarImage.setImageResource(ResUtil.getDrawableId(context, "wml_avatar_def"));
        }
        mNicknameText.setText(nickname);
        int labelTextColor = ContextUtils.getColor(context, "wml_studio_anchor_details_label_text");
        // The label is a fixed prefix, two spaces, then the count as formatted by
        // StringUtils.displayNumber.
        String followsLabel = String.format("关注  %s", StringUtils.displayNumber(followsNum, false, 1));
        {
            SpannableString spannableString = new SpannableString(followsLabel);
            // The span ends at the first space, so only the prefix is coloured: for 关注  666
            // indexOf(' ') is 2, the span covers indices 0 and 1, and the number keeps the default
            // colour.
            spannableString.setSpan(new ForegroundColorSpan(labelTextColor),
                    0, followsLabel.indexOf(' '), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mFollowsNumText.setText(spannableString);
        }
        // Concatenating with an empty string gives the plain decimal text of the int, so 66666
        // shows as 66666, without the displayNumber formatting the follows label gets.
        mFirePointsText.setText(firePoints + "");
        mDescText.setText(signature);
    }

    @Override
    protected void initContentView(Context context, View contentView) {
        super.initContentView(context, contentView);
        mContext = context;
        mAvatarImage = (ImageView) ViewUtils.findViewById(contentView, "wml_iv_avatar");
        mNicknameText = (TextView) ViewUtils.findViewById(contentView, "wml_tv_name");
        mFollowsNumText = (TextView) ViewUtils.findViewById(contentView, "wml_tv_views");
        mFirePointsText = (TextView) ViewUtils.findViewById(contentView, "wml_tv_fire_points");
        mDescText = (TextView) ViewUtils.findViewById(contentView, "wml_tv_desc_details");

        mReportBtn = (Button) ViewUtils.findViewById(contentView, "wml_btn_live_report");
        mCloseButton = (ImageView) ViewUtils.findViewById(contentView, "wml_iv_close");

        // TextView applies its InputFilters to setText as well, so the nickname set in onStart
        // passes through this LengthLimitFilter with a limit of 14.
        mNicknameText.setFilters(new InputFilter[]{
                new LengthLimitFilter(14)
        });

        ViewEffector.attach(mReportBtn, this);
        ViewEffector.attach(mCloseButton, this);
        // The content root shares this listener, but a click on it matches neither button in
        // onClick, so nothing happens for it.
        ViewUtils.findViewById(contentView, "wml_content").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean shouldDismiss = false;
        if (v == mReportBtn) {
            // With no network a toast is shown and the method returns before the dismiss check, so
            // the dialog stays open; with a network the listener is told and the dialog then
            // closes.
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                ToastUtil.show(mContext, "暂无网络");
                return;
            } else {
                shouldDismiss = true;
            }

            if (controller.onAnchorOperateListener != null) {
                controller.onAnchorOperateListener.onAnchorOperate(v == mReportBtn ? OnAnchorOperateListener.OPT_ANCHOR_REPORT : OnAnchorOperateListener.OPT_ANCHOR_FOLLOW);
            }
        }

        if (shouldDismiss || v == mCloseButton) {
            dismiss();
            // Set after every dismiss made here, whether by report or close; QuitAlertDialog sets
            // the same shared flag the same way after its clicks.
            LiveHomePage.exits.set(false);
        }
    }

    /**
     * Per-dialog data copied in by Builder.build; followsAmount is stored apart from the anchor as
     * the long read from AnchorInfo.getFollows when the anchor was bound.
     */
    private static final class AnchorDetailsParams extends P {
        AnchorInfo anchor;
        long followsAmount;
    }

    private static class DialogController {
        OnAnchorOperateListener onAnchorOperateListener;
    }

    /**
     * Listeners receive one of the two string constants as the operate argument; in this dialog
     * onClick raises it only inside the report button branch.
     */
    public interface OnAnchorOperateListener {
        String OPT_ANCHOR_REPORT = "cn.teldero.livesdk.live.ANCHOR_REPORT";
        String OPT_ANCHOR_FOLLOW = "cn.teldero.livesdk.live.ANCHOR_FOLLOW";

        void onAnchorOperate(String operate);
    }

    /**
     * Internal Builder.
     */
    public static class Builder {

        Context context;
        boolean autoDismiss;
        AnchorInfo anchor;
        long followsAmount;

        OnAnchorOperateListener onAnchorOperateListener;

        public Builder(Context context) {
            this.context = context;
            // Defaults to true, so a dialog built without calling autoDismiss(false) carries true
            // into its params.
            autoDismiss = true;
        }

        /**
         * Reads the follow count once, at bind time; a null anchor sets followsAmount to 0, so the
         * built dialog shows zero follows.
         */
        public Builder bindAnchor(AnchorInfo anchor) {
            this.anchor = anchor;
            long follows = 0;
            if (anchor != null) {
                follows = anchor.getFollows();
            }
            this.followsAmount = follows;
            return this;
        }

        public Builder setOnAnchorOperateListener(OnAnchorOperateListener onAnchorOperateListener) {
            this.onAnchorOperateListener = onAnchorOperateListener;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current fields; these are assigned into
         * the dialog, so setter calls made on the builder afterwards do not change dialogs already
         * built.
         */
        public AnchorDetailsPopup build() {
            AnchorDetailsPopup dialog = new AnchorDetailsPopup(context);
            dialog.params.anchor = anchor;
            dialog.params.followsAmount = followsAmount;
            dialog.params.autoDismiss = autoDismiss;
            dialog.controller.onAnchorOperateListener = onAnchorOperateListener;
            return dialog;
        }

        public void show() {
            build().show();
        }
    }
}
