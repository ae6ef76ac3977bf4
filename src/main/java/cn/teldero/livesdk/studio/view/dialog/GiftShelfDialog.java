/*
 * Builds one selectable cell per goods item, shows the tips view only when there are no goods, and
 * preselects the first item. The selected item and the amount drive the total text. Tapping the
 * amount opens GiftAmountPickerDialog, whose pick is clamped to at least 1. Sending fills a Bundle
 * with the amount and the selected goods and posts it to the studio handler, the message code
 * chosen by pay type.
 */
package cn.teldero.livesdk.studio.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.view.YZLiveDialog;
import cn.teldero.livesdk.studio.ILiveStudio;
import cn.teldero.livesdk.studio.model.Goods;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift shelf: pick a gift and an amount, then send. A gift paid in game coins goes to the
 * studio as {@link ILiveStudio#STUDIO_GIFT_PRESENT}, one paid in platform coins as
 * {@link ILiveStudio#STUDIO_GIFT_PRESENT_PLATFORM_COINS}; the shelf stays open for repeats.
 */
public class GiftShelfDialog extends YZLiveDialog implements View.OnClickListener {

    /**
     * Never null: a null list from the caller becomes an empty one.
     */
    private final List<Goods> goods;
    private final Handler studioHandler;
    /**
     * Parallel to goods: cell i shows goods item i, which is why the first item can be paired with
     * cells.get(0).
     */
    private final List<View> cells = new ArrayList<>();
    private Goods selected;
    /**
     * Kept when another gift is picked; selecting only changes the highlight and the total.
     */
    private int amount = 1;
    private TextView amountText, spendText;
    private View sendButton, closeButton;

    public GiftShelfDialog(Context context, List<Goods> goods, Handler studioHandler) {
        super(context);
        this.goods = goods == null ? new ArrayList<Goods>() : goods;
        this.studioHandler = studioHandler;
    }

    @Override
    protected int provideContentLayout() {
        return ResUtil.getLayoutId(getContext(), "wml_studio_gifts_popup");
    }

    @Override
    protected void initContentView(Context context, View contentView) {
        super.initContentView(context, contentView);
        ViewGroup shelves = (ViewGroup) ViewUtils.findViewById(contentView, "wml_ll_gift_shelves");
        amountText = (TextView) ViewUtils.findViewById(contentView, "wml_tv_amount");
        spendText = (TextView) ViewUtils.findViewById(contentView, "wml_tv_spend");
        sendButton = ViewUtils.findViewById(contentView, "wml_btn_present");
        closeButton = ViewUtils.findViewById(contentView, "wml_iv_close");
        ViewUtils.visible(ViewUtils.findViewById(contentView, "wml_tv_tips"), goods.isEmpty());
        for (final Goods gift : goods) {
            final View cell = ViewUtils.inflate(context, "wml_studio_present_cell", null);
            ((TextView) ViewUtils.findViewById(cell, "wml_tv_name")).setText(gift.getName());
            ((TextView) ViewUtils.findViewById(cell, "wml_tv_price")).setText(gift.getPrice() + currency(gift));
            if (!TextUtils.isEmpty(gift.getIcon())) {
                Picasso.with(context).load(gift.getIcon()).into((ImageView) ViewUtils.findViewById(cell, "wml_img_gift_thumbnail"));
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(gift, cell);
                }
            });
            cells.add(cell);
            shelves.addView(cell);
        }
        amountText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Preselecting makes send usable at once; with no goods nothing is selected and send stays
        // disabled.
        if (!goods.isEmpty()) select(goods.get(0), cells.get(0));
        sendButton.setEnabled(selected != null);
    }

    private static String currency(Goods gift) {
        // Every pay type other than platform coins gets the second label.
        return gift.getPayType() == Goods.PAY_PLATFORM_COINS ? "游米" : "元宝";
    }

    private void select(Goods gift, View cell) {
        selected = gift;
        // Exactly one cell is highlighted: the tapped one gets the selected background, all others
        // the normal one.
        for (View c : cells) {
            ViewUtils.setBackground(c, c == cell ? "wml_studio_present_cell_selected" : "wml_studio_present_cell_normal");
        }
        showAmount();
    }

    private void showAmount() {
        amountText.setText(String.valueOf(amount));
        // The product is computed as long after casting the price; e.g. price 30 with amount 4
        // shows a total of 120.
        if (selected != null) spendText.setText("共 " + (long) selected.getPrice() * amount + currency(selected));
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == amountText) {
            new GiftAmountPickerDialog.Builder(getContext())
                    .setInitialCount(amount)
                    .setOnGiftAmountPickListener(new GiftAmountPickerDialog.OnGiftAmountPickListener() {
                        @Override
                        public void onRedeemGift(int picked) {
                            // A pick of 0 or less becomes 1, so a send always carries at least one
                            // gift.
                            amount = Math.max(1, picked);
                            showAmount();
                        }
                    })
                    .show();
        } else if (v == sendButton && selected != null && studioHandler != null) {
            // The message code follows the selected item's pay type, matching the currency label
            // on the cell.
            Message msg = studioHandler.obtainMessage(selected.getPayType() == Goods.PAY_PLATFORM_COINS
                    ? ILiveStudio.STUDIO_GIFT_PRESENT_PLATFORM_COINS : ILiveStudio.STUDIO_GIFT_PRESENT);
            Bundle data = new Bundle();
            data.putInt(ILiveStudio.EXTRA_GIFT_PRESENT_COUNT, amount);
            // The goods item goes in as a Serializable under this key, beside the count, for the
            // studio to read back.
            data.putSerializable(ILiveStudio.EXTRA_GIFT_PRESENT_GOODS, selected);
            msg.setData(data);
            studioHandler.sendMessage(msg);
        }
    }
}
