/*
 * Fills one gift alert row from a GiftInfo and a count. onFinishInflate must run first, because it
 * looks up the three child views by resource name that bindGift writes into. The row remembers the
 * last icon it loaded so that a rebind with the same picture skips a new load.
 */
package cn.teldero.livesdk.studio.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.StringUtils;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.studio.model.GiftInfo;

import com.squareup.picasso.Picasso;

/**
 * A gift alert row: "sender 送出 gift", the gift's picture and "x count".
 */
public class GiftPresentAlertItem extends GiftEffectAlertView {

    private TextView presentText, countText;
    private ImageView thumbnail;
    /**
     * The icon URL from the previous bindGift call. It is compared with the next icon so that the
     * same picture is not loaded twice.
     */
    private String shownIcon;

    public GiftPresentAlertItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        presentText = (TextView) ViewUtils.findViewById(this, "wml_text_gift_present");
        countText = (TextView) ViewUtils.findViewById(this, "wml_text_gift_count");
        thumbnail = (ImageView) ViewUtils.findViewById(this, "wml_img_gift_thumbnail");
    }

    @Override
    protected void bindGift(GiftInfo gift, int count) {
        presentText.setText(StringUtils.value(gift.getSenderName()) + " 送出 " + StringUtils.value(gift.getGoodsName()));
        // For example, a count of 3 shows as "x3".
        countText.setText("x" + count);
        String icon = gift.getGoodsIcon();
        // An empty icon leaves the earlier picture on screen, because no load is started.
        if (!TextUtils.isEmpty(icon) && !icon.equals(shownIcon)) {
            Picasso.with(getContext()).load(icon).into(thumbnail);
        }
        // This is set even when the icon is empty. So the sequence A, empty, A loads A a second
        // time.
        shownIcon = icon;
    }
}
