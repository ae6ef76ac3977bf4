/*
 * Lets a user pick a gift count with a minus button, a plus button and a ten-key keypad, then
 * hands the count to a listener on confirm. Builder seeds params.amount with at least 1 and sets
 * the listener; initContentView binds every key to onClick and sizes the window. onClick changes
 * params.amount, keeping the digits typed so far in amountBuffer, and redraws the amount text
 * after each change. Cancel resets the count to 1 and clears the typed digits without closing,
 * while confirm reports the count and dismisses.
 */
package cn.teldero.livesdk.studio.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.ContextUtils;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.view.YZLiveDialog;

/**
 * A simple {@link YZLiveDialog} subclass.
 */
public class GiftAmountPickerDialog extends YZLiveDialog implements View.OnClickListener {

    private View mAmountDecBtn;
    private View mAmountIncBtn;
    private TextView mAmountText;
    private View mCancelButton;
    private View mConfirmButton;

    /**
     * Digits typed on the keypad so far; null after creation and after cancel, and the keypad
     * branch creates it on the next digit and parses it into params.amount.
     */
    private StringBuffer amountBuffer;

    private GiftAmountParams params = new GiftAmountParams();
    private Controller controller = new Controller();

    private GiftAmountPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected int provideContentLayout() {
        return ResUtil.getLayoutId(getContext(), "wml_studio_present_amount_picker");
    }

    @Override
    protected void initContentView(Context context, View contentView) {
        super.initContentView(context, contentView);
        mAmountText = (TextView) ViewUtils.findViewById(contentView, "wml_tv_amount_picker");
        mAmountDecBtn = ViewUtils.findViewById(contentView, "wml_btn_amount_dec");
        mAmountIncBtn = ViewUtils.findViewById(contentView, "wml_btn_amount_inc");
        mCancelButton = ViewUtils.findViewById(contentView, "wml_btn_num_cancel");
        mConfirmButton = ViewUtils.findViewById(contentView, "wml_btn_num_confirm");

        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        mAmountDecBtn.setOnClickListener(this);
        mAmountIncBtn.setOnClickListener(this);
        // the amount the builder set
        mAmountText.setText(String.valueOf(params.amount));

        // 键盘数字 0~9
        ViewUtils.findViewById(contentView, "wml_tv_num_0").setOnClickListener(this);
        ViewUtils.findViewById(contentView, "wml_tv_num_1").setOnClickListener(this);
        ViewUtils.findViewById(contentView, "wml_tv_num_2").setOnClickListener(this);
        ViewUtils.findViewById(contentView, "wml_tv_num_3").setOnClickListener(this);
        ViewUtils.findViewById(contentView, "wml_tv_num_4").setOnClickListener(this);
        ViewUtils.findViewById(contentView, "wml_tv_num_5").setOnClickListener(this);
        ViewUtils.findViewById(contentView, "wml_tv_num_6").setOnClickListener(this);
        ViewUtils.findViewById(contentView, "wml_tv_num_7").setOnClickListener(this);
        ViewUtils.findViewById(contentView, "wml_tv_num_8").setOnClickListener(this);
        ViewUtils.findViewById(contentView, "wml_tv_num_9").setOnClickListener(this);

        // Sizes the window to the keypad width and height dimensions and dims the content behind
        // it with a dim amount of 0.4; getWindow may return null, hence the check.
        Window window = getWindow();
        if (window != null) {
            window.getAttributes().width = ContextUtils.getDimens(context, "wml_studio_gift_present_keyboard_width");
            window.getAttributes().height = ContextUtils.getDimens(context, "wml_studio_gift_present_keyboard_height");
            window.getAttributes().dimAmount = 0.4f;
        }
    }

    @Override
    public void onClick(View v) {
        int num;

        if (v == mCancelButton) {
            // cancel redeem
            params.amount = 1;
            // Leaves the dialog open; only the count and the typed digits are reset.
            mAmountText.setText(String.valueOf(1));
            amountBuffer = null;
            return;
        }
        // The listener, if set, gets params.amount as it stands, and the dialog closes whether or
        // not a listener was set.
        if (v == mConfirmButton) {
            // confirm redeem
            if (controller.onGiftAmountPickListener != null) {
                controller.onGiftAmountPickListener.onRedeemGift(params.amount);
            }
            dismiss();
            return;
        }
        // dec
        if (v == mAmountDecBtn) {
            // Never goes below 1: from 5 it becomes 4, and from 1 it stays at 1.
            params.amount = Math.max(1, params.amount - 1);
            amountBuffer = new StringBuffer(params.amount);

            // inc
        } else if (v == mAmountIncBtn) {
            // params.amount++ raises the count by one, so 9998 becomes 9999 and further presses
            // leave it at 9999.
            if (params.amount != 9999) {
                amountBuffer = new StringBuffer(params.amount++);
            }

            // numeric
        } else {
            // Any other clicked view is one of the ten digit keys, since only those and the four
            // buttons above get this listener; the key's trimmed label is parsed as its digit.
            num = Integer.parseInt(((TextView) v).getText().toString().trim());

            if (amountBuffer == null) {
                amountBuffer = new StringBuffer();
            }
            // 输入不能大于9999
            if (amountBuffer.length() < 4) {
                // A zero is appended only after a nonzero first digit, so pressing 0 then 5 gives
                // 5, while 5 then 0 gives 50.
                if (num == 0) {
                    // 首位不能为0
                    if (amountBuffer.length() > 0) {
                        amountBuffer.append(0);
                    }
                } else {
                    amountBuffer.append(num);
                }
                // An empty buffer, as after a leading 0, keeps the previous amount; a fifth key
                // press fails the length check above, so pressing 1, 2, 3, 4, 5 stays at 1234.
                params.amount = (TextUtils.isEmpty(amountBuffer)) ? params.amount : Integer.parseInt(amountBuffer.toString());
            }
        }

        mAmountText.setText(String.valueOf(params.amount));
    }

    public interface OnGiftAmountPickListener {
        void onRedeemGift(int amount);
    }

    private static class GiftAmountParams extends P {
        /**
         * Starts at 0, but Builder.build always overwrites it with a value of at least 1.
         */
        int amount = 0;
    }

    private static class Controller {
        OnGiftAmountPickListener onGiftAmountPickListener;
    }

    public static class Builder {
        OnGiftAmountPickListener onGiftAmountPickListener;
        Context context;

        int initialCount;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setInitialCount(int initialCount) {
            this.initialCount = initialCount;
            return this;
        }

        public Builder setOnGiftAmountPickListener(OnGiftAmountPickListener onGiftAmountPickListener) {
            this.onGiftAmountPickListener = onGiftAmountPickListener;
            return this;
        }

        public GiftAmountPickerDialog build() {
            GiftAmountPickerDialog dialog = new GiftAmountPickerDialog(context);
            dialog.controller.onGiftAmountPickListener = onGiftAmountPickListener;
            // Counts below 1, including the default 0 when setInitialCount is never called, become
            // 1.
            dialog.params.amount = Math.max(1, initialCount);
            return dialog;
        }

        public void show() {
            build().show();
        }
    }
}
