/*
 * Shows gift alerts as a vertical stack of pooled row views. showAlertCache maps a gift's hashCode
 * to the row now showing it, and freeAlertCache maps a row's integer tag to rows whose alert has
 * finished. alert() updates the row already showing the same gift, or reuses the free row with the
 * lowest tag, or inflates a new row while the child count is below capacity. If none of these
 * applies, the gift is dropped. Rows report back through onFinishGiftAlert, which returns them to
 * the free pool and hides the layout once no row is showing.
 */
package cn.teldero.livesdk.studio.view.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.teldero.livesdk.common.util.ScreenUtil;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.studio.model.GiftInfo;
import cn.teldero.livesdk.studio.view.IGiftEffector;

public class GiftPresentAlert extends LinearLayout implements IGiftEffector, GiftEffectAlertView.AlertAnimCallback {
    private static final String TAG = "GiftPresentAlert";

    /**
     * Default capacity, the most rows the stack will inflate.
     */
    private static final int MAX_SIZE = 6;
    /**
     * Next tag to give a newly inflated row, so rows are tagged 0, 1, 2 in inflation order.
     */
    private int amountAlertItems = 0;
    /**
     * Rows currently running an alert; when it drops to 0 the whole layout is made invisible.
     */
    private int amountAlertShown = 0;
    private int capacity = MAX_SIZE;
    private SparseArray<GiftPresentAlertItem> showAlertCache;
    private SparseArray<GiftPresentAlertItem> freeAlertCache;
    private Context mContext;

    public GiftPresentAlert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GiftPresentAlert(Context context) {
        this(context, null);
        mContext = context;
    }

    public GiftPresentAlert(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setOrientation(VERTICAL);
        showAlertCache = new SparseArray<>();
        freeAlertCache = new SparseArray<>();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only GiftPresentAlertItem children are kept; any other view is silently not added. The
        // two-argument addView used in alert() also lands here.
        if (child instanceof GiftPresentAlertItem) {
            super.addView(child, index, params);
        }
    }

    @Override
    public void prompt(GiftInfo gift) {
        alert(gift);
    }

    @Override
    public void recycle() {
        // Detaches this layout from its parent and forgets every row in both caches.
        ViewUtils.detachParent(this);
        removeAllViews();
        freeAlertCache.clear();
        showAlertCache.clear();
    }

    @Override
    public void onGiftAlertAnimStart(Animator animation) {
    }

    @Override
    public void onStartGiftAlert(GiftEffectAlertView view, GiftInfo gift) {

    }

    @Override
    public void onFinishGiftAlert(GiftEffectAlertView view, GiftInfo gift) {
        try {
            // The tag is the Integer set when the row was inflated. Any exception here, such as a
            // view without that tag, is swallowed and leaves both caches and the shown count
            // unchanged.
            int index = (Integer) view.getTag();
            // Keyed by gift.hashCode(), so this finds the entry only if the finishing gift hashes
            // like the one passed to alert().
            showAlertCache.remove(gift.hashCode());
            freeAlertCache.put(index, (GiftPresentAlertItem) view);
            amountAlertShown--;
            if (amountAlertShown == 0) {
                setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onGiftAlertAnimEnd(GiftInfo gift) {

    }

    public void setCapacity(int capacity) {
        // Clamped to at least 1, e.g. setCapacity(0) gives 1. Rows already inflated are not
        // removed.
        this.capacity = Math.max(1, capacity);
    }

    public void alert(GiftInfo gift) {
        if (gift != null) {
            if (!isShown()) {
                setVisibility(View.VISIBLE);
            }
            GiftPresentAlertItem alertItem = null;
            int giftHashCode = gift.hashCode();
            GiftPresentAlertItem showMatchedItem = showAlertCache.get(giftHashCode);
            // A gift with the same hash is already on screen: its row is refreshed in place and
            // the shown count does not change.
            if (showMatchedItem != null) {
                alertItem = showMatchedItem;
                alertItem.update(gift);
            } else {
                int freeSize = freeAlertCache.size();
                if (freeSize > 0) {
                    // reuse the free item with the lowest index
                    int freeItem = -1;
                    // Picks the smallest free tag, e.g. free tags {3, 1} give row 1, so the upper
                    // rows are filled first.
                    for (int i = 0; i < freeSize; i++) {
                        int index = freeAlertCache.keyAt(i);
                        if (freeItem < 0) {
                            freeItem = index;
                        } else {
                            freeItem = Math.min(freeItem, index);
                        }
                    }
                    if (freeItem >= 0) {
                        alertItem = freeAlertCache.get(freeItem);
                    }
                } else {
                    // No free row is available, so a new one is inflated only below capacity. With
                    // capacity 6 and all six rows showing, alertItem stays null and the gift is
                    // dropped below.
                    if (getChildCount() < capacity) {
                        alertItem = (GiftPresentAlertItem) ViewUtils.inflate(getContext(), "wml_studio_gift_present", null);
                        alertItem.setTag(amountAlertItems++);
                        alertItem.setAlertAnimCallback(this);
                        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        itemLp.topMargin = (int) ScreenUtil.fromDip(getContext(), 4);
                        addView(alertItem, itemLp);
                    }
                }
                if (alertItem == null) {
                    return;
                }
                // Takes the chosen row out of the free pool. For a freshly inflated row the tag is
                // not in the pool, so this does nothing.
                freeAlertCache.remove((Integer) alertItem.getTag());
                amountAlertShown++;
                alertItem.setGift(gift);
                alertItem.show();
            }
            // Records or refreshes the mapping from this gift's hash to its row so that repeat
            // gifts update it.
            showAlertCache.put(giftHashCode, alertItem);
        }
    }
}
