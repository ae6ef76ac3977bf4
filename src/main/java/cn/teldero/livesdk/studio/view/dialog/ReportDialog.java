/*
 * Asks the user to pick one of four report reasons about a named anchor and passes the choice to
 * an OnReportConfirmListener. Builder sets the target name and the listener. initContentView turns
 * four compound buttons into a single-choice group with custom check indicators, and
 * onCheckedChanged stores the chosen button's trimmed label in params.reportReason and the button
 * in controller.compoundButton. The confirm button calls the listener only with a network and a
 * non-empty reason and never dismisses; the close icon dismisses, and onDismiss then empties the
 * option list.
 */
package cn.teldero.livesdk.studio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.ContextUtils;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ScreenUtil;
import cn.teldero.livesdk.common.util.StringUtils;
import cn.teldero.livesdk.common.util.ToastUtil;
import cn.teldero.livesdk.common.util.ViewEffector;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.view.YZLiveDialog;
import cn.teldero.livesdk.studio.util.NetWork.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog that submits a report on the current anchor.
 */
public class ReportDialog extends YZLiveDialog implements DialogInterface.OnDismissListener, CompoundButton.OnCheckedChangeListener {
    private final static String TAG = "ReportDialog";

    private TextView mTitle;
    private List<CompoundButton> mOptions;

    /**
     * Builder.build fills reportTarget; reportReason is set later, by onCheckedChanged.
     */
    ReportParams params = new ReportParams();
    Controller controller = new Controller();

    ReportDialog(Context context) {
        super(context);
        setOnDismissListener(this);
    }

    @Override
    protected int provideContentLayout() {
        return ResUtil.getLayoutId(getContext(), "wml_studio_report");
    }

    @Override
    protected void onStart() {
        super.onStart();
        ContextUtils.getColor(getContext(), "wml_studio_report_title_highlight");
        String target = StringUtils.value(params.reportTarget);
        // The target sits between two spaces, the second just before the full-width question mark.
        String text = String.format("你为什么举报主播 %s ？", target);
        SpannableString spannableString = new SpannableString(text);
        // The span runs from where the target first appears to the last space: for target abc the
        // text has abc at indices 9 to 11 and that space at 12, so exactly abc is coloured.
        spannableString.setSpan(new ForegroundColorSpan(0xFFCF460F), text.indexOf(target), text.lastIndexOf(' '),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTitle.setText(spannableString);
    }

    @Override
    protected void initContentView(Context context, View contentView) {
        super.initContentView(context, contentView);

        mTitle = findViewById(ResUtil.getViewId(context, "wml_text_title"));
        CompoundButton optionViolent = (CompoundButton) ViewUtils.findViewById(contentView, "wml_radio_report_option_violence");
        CompoundButton optionErotic = (CompoundButton) ViewUtils.findViewById(contentView, "wml_radio_report_option_erotic");
        CompoundButton optionPlug = (CompoundButton) ViewUtils.findViewById(contentView, "wml_radio_report_option_plug");
        CompoundButton optionIllegal = (CompoundButton) ViewUtils.findViewById(contentView, "wml_radio_report_option_illegal");

        // Converted from 15dp to pixels, so every check indicator is drawn as the same square
        // whatever the image's own size.
        int indicatorSize = (int) ScreenUtil.fromDip(context, 15.0f);
        mOptions = new ArrayList<>(Arrays.asList(optionViolent, optionErotic, optionPlug, optionIllegal));
        for (CompoundButton radio : mOptions) {
            StateListDrawable radioIndicator = new StateListDrawable();
            // Each option gets its own StateListDrawable and its own drawables; if an image is
            // missing, that state is left out of the list.
            Drawable normal = ContextUtils.getDrawable(context, "pop1_tip_confirm_1");
            if (normal != null) {
                normal.setBounds(0, 0, indicatorSize, indicatorSize);
                radioIndicator.addState(new int[]{-android.R.attr.state_checked }, normal);
            }
            Drawable checked = ContextUtils.getDrawable(context, "pop1_tip_confirm_2");
            if (checked != null) {
                checked.setBounds(0, 0, indicatorSize, indicatorSize);
                radioIndicator.addState(new int[]{android.R.attr.state_checked}, checked);
            }
            radio.setOnCheckedChangeListener(this);
            radio.setButtonDrawable(radioIndicator);
        }

        // Kept so the anonymous listener can pass the dialog to onReportConfirm, since this inside
        // the anonymous class is the listener.
        final ReportDialog dialog = this;
        ViewEffector.attach(ViewUtils.findViewById(contentView, "wml_btn_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network only a toast is shown; in either case this handler leaves the
                // dialog open.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(getContext(), "暂无网络");
                    return;
                }
                String reportReason = params.reportReason;
                // Nothing is sent until an option is checked, because reportReason is null before
                // the first onCheckedChanged.
                if (!TextUtils.isEmpty(reportReason)
                        && controller.onReportConfirmListener != null) {
                    controller.onReportConfirmListener.onReportConfirm(dialog, controller.compoundButton, reportReason);
                }
            }
        });
        ViewEffector.attach(ViewUtils.findViewById(contentView, "wml_iv_close"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Once the list is emptied, onCheckedChanged ignores any further check events.
        if (mOptions != null)
            mOptions.clear();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only when a button becomes checked; the unchecking calls in the loop below fire
        // this method with isChecked false, which does nothing.
        if (isChecked && mOptions != null && !mOptions.isEmpty()) {
            String reportReason = null;
            for (CompoundButton radio : mOptions) {
                if (buttonView == radio) {
                    reportReason = radio.getText().toString().trim();
                }
                // Unchecks every other option, so the four act as one exclusive group: checking
                // erotic after violence unchecks violence.
                radio.setChecked(radio == buttonView);
            }
            params.reportReason = StringUtils.value(reportReason);
            controller.compoundButton = buttonView;
        }
    }

    private static final class ReportParams extends P {
        String reportTarget;
        String reportReason;
    }

    private static final class Controller {
        CompoundButton compoundButton;
        OnReportConfirmListener onReportConfirmListener;
    }


    /**
     * Callback when the report is confirmed.
     */
    public interface OnReportConfirmListener {
        void onReportConfirm(Dialog dialog, View origin, String reason);
    }

    /**
     * Internal Builder.
     */
    public static class Builder {
        String target;
        Context context;

        OnReportConfirmListener onReportConfirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder reportTarget(String target) {
            this.target = target;
            return this;
        }

        public Builder setOnReportConfirmListener(OnReportConfirmListener onReportConfirmListener) {
            this.onReportConfirmListener = onReportConfirmListener;
            return this;
        }

        public ReportDialog build() {
            ReportDialog dialog = new ReportDialog(context);
            // The target goes through StringUtils.value here and again in onStart before it is
            // placed in the title.
            dialog.params.reportTarget = StringUtils.value(target);
            dialog.controller.onReportConfirmListener = onReportConfirmListener;
            return dialog;
        }

        public void show() {
            build().show();
        }
    }
}
