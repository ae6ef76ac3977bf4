/*
 * Shows a quit prompt with a confirm button, two play-mode buttons and a close icon, and reports
 * the choice to an OnQuitListener set through Builder. Confirm calls onQuit, the audio button
 * calls onChangePlayMode(1) only when the network is available, and the play button calls
 * onChangePlayMode(2). Apart from the no-network case, which shows a toast and keeps the dialog
 * open, every click dismisses it and then sets LiveHomePage.exits to false.
 */
package cn.teldero.livesdk.studio.view.dialog;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.teldero.livesdk.common.util.ContextUtils;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ToastUtil;
import cn.teldero.livesdk.common.util.ViewEffector;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.view.YZLiveDialog;
import cn.teldero.livesdk.home.LiveHomePage;
import cn.teldero.livesdk.studio.util.NetWork.NetworkUtil;

/**
 * Simple Dialog provide a dialog via which customer can change play mode.
 */
public class QuitAlertDialog extends YZLiveDialog implements View.OnClickListener {

    private ImageView mConfirmButton;

    private ImageView mModeAudioButton;
    private ImageView mModePlayButton;

    private DialogController controller;

    QuitAlertDialog(Context context) {
        super(context);
        controller = new DialogController();
    }

    @Override
    protected int provideContentLayout() {
        return ResUtil.getLayoutId(getContext(), "wml_studio_dialog_quit_alert");
    }

    @Override
    protected void initContentView(Context context, View contentView) {
        super.initContentView(context, contentView);

        mConfirmButton = (ImageView) ViewUtils.findViewById(contentView, "wml_btn_confirm");

        mModeAudioButton = (ImageView) ViewUtils.findViewById(contentView, "wml_btn_mode_audio");
        mModePlayButton = (ImageView) ViewUtils.findViewById(contentView, "wml_btn_mode_play");

        ViewEffector.attach(mConfirmButton, this);
        ViewEffector.attach(mModeAudioButton, this);
        ViewEffector.attach(mModePlayButton, this);
        // The close icon is not kept in a field, so in onClick it matches no branch and only runs
        // the dismiss at the end.
        ViewEffector.attach(ViewUtils.findViewById(contentView, "wml_iv_close"), this);
    }

    @Override
    public void onClick(View view) {
        if (view == mConfirmButton) {
            if (controller.listener != null) {
                controller.listener.onQuit();
            }

        } else if (view == mModeAudioButton) {
            // Only the audio mode checks connectivity; returning here skips the dismiss and the
            // flag reset below.
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                ToastUtil.show(getContext(), "暂无网络");
                return;
            }
            if (controller.listener != null) {
                controller.listener.onChangePlayMode(1);
            }

        } else if (view == mModePlayButton) {
            if (controller.listener != null) {
                controller.listener.onChangePlayMode(2);
            }
        }
        // Reached after whichever branch matched, and also when no listener is set, so every click
        // except the no-network return closes the dialog.
        dismiss();
        LiveHomePage.exits.set(false);
    }

    @Deprecated
    private void setupButtonEffect(View button, boolean multifaceted) {
        Context context = button.getContext();
        if (multifaceted) {
            StateListDrawable pressPadBtn = new StateListDrawable();
            pressPadBtn.addState(new int[]{-android.R.attr.state_pressed},
                    ContextUtils.getDrawable(context, "wml_img_live_button_negative"));
            pressPadBtn.addState(new int[]{android.R.attr.state_pressed },
                    ContextUtils.getDrawable(context, "wml_img_live_button_positive"));
            ViewUtils.setBackground(button, pressPadBtn);
        } else {
            ViewUtils.setBackground(button, "wml_img_live_button_positive");
        }
        ViewEffector.attach(button, this);
    }

    /**
     * Holds the listener copied in by Builder.build; it is null when none was set, and each
     * onClick branch checks that.
     */
    private static class DialogController {
        OnQuitListener listener;
    }

    /**
     * Interface define the behaviour of performing quit.
     */
    public interface OnQuitListener {
        void onQuit();

        void onChangePlayMode(int mode);
    }

    /**
     * This builder has no show method, so callers call show on the dialog that build returns.
     */
    public static class Builder {
        OnQuitListener listener;
        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnQuitListener(OnQuitListener listener) {
            this.listener = listener;
            return this;
        }

        public QuitAlertDialog build() {
            QuitAlertDialog dialog = new QuitAlertDialog(context);
            dialog.controller.listener = listener;
            return dialog;
        }
    }
}
