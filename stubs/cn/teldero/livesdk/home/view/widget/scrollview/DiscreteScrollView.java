/*
 * Stand-in for the carousel library's DiscreteScrollView (repackaged under the maker's package and
 * not served): a RecyclerView that lays its items out in a row, snaps the nearest item to the
 * centre, scales the items through the transformer and reports the centred item to its listeners.
 */
package cn.teldero.livesdk.home.view.widget.scrollview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.teldero.livesdk.home.view.widget.transform.ScaleTransformer;

public class DiscreteScrollView extends RecyclerView {

    private final LinearLayoutManager layoutManager;
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private ScaleTransformer itemTransformer;
    private int transitionTimeMillis = 150;
    private int offscreenItems;
    private int currentItem = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            protected int getExtraLayoutSpace(State state) {
                // Lays out this many items beyond each visible end.
                return offscreenItems * itemSize(null);
            }
        };
        setLayoutManager(layoutManager);
        addItemDecoration(new CentreEndsDecoration());
        // A fling here can carry past several items before LinearSnapHelper settles one at the
        // centre, whereas the library's DiscreteScrollView by default moves a fling only to the
        // neighbouring item.
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentItem();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                transformItems();
            }
        });
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    public void setItemTransitionTimeMillis(int millis) {
        // Only smoothScrollToPosition reads this time; the snap after a drag or fling runs at
        // LinearSnapHelper's own speed, whereas the library's DiscreteScrollView also times that
        // settling with this value.
        transitionTimeMillis = millis;
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation.layoutOrientation);
    }

    public void setOffscreenItems(int items) {
        offscreenItems = items;
        requestLayout();
    }

    public void addOnItemChangedListener(OnItemChangedListener<ViewHolder> listener) {
        itemChangedListeners.add(listener);
    }

    /**
     * The adapter position of the centred item, or NO_POSITION before any item is laid out.
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Scrolls until the item is centred, within the item transition time.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return Math.max(1, Math.min(transitionTimeMillis, super.calculateTimeForScrolling(dx)));
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
        if (getScrollState() == SCROLL_STATE_IDLE) {
            updateCurrentItem();
        }
    }

    private boolean horizontal() {
        return layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    private int itemSize(@Nullable View item) {
        View view = item != null ? item : getChildCount() > 0 ? getChildAt(0) : null;
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int fixed = lp == null ? 0 : horizontal() ? lp.width : lp.height;
        if (fixed > 0) {
            return fixed;
        }
        return horizontal() ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    private float centreOffset(View child) {
        float parentCentre = horizontal() ? getWidth() / 2f : getHeight() / 2f;
        float childCentre = horizontal() ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
        return childCentre - parentCentre;
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = itemSize(child);
            itemTransformer.transformItem(child, size == 0 ? 0 : centreOffset(child) / size);
        }
    }

    private void updateCurrentItem() {
        View centred = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(centreOffset(child));
            if (distance < best) {
                best = distance;
                centred = child;
            }
        }
        int position = centred == null ? NO_POSITION : getChildAdapterPosition(centred);
        if (position == currentItem) {
            return;
        }
        currentItem = position;
        if (position == NO_POSITION) {
            return;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener<ViewHolder> listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    /**
     * Gives the first and the last item room to reach the centre.
     */
    private class CentreEndsDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);
            int parentSize = horizontal() ? parent.getWidth() : parent.getHeight();
            int gap = Math.max(0, (parentSize - itemSize(view)) / 2);
            int start = position == 0 ? gap : 0;
            int end = position == state.getItemCount() - 1 ? gap : 0;
            if (horizontal()) {
                outRect.set(start, 0, end, 0);
            } else {
                outRect.set(0, start, 0, end);
            }
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }
}
