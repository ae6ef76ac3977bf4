/*
 * Turns vertical finger moves into header height or footer bottom margin in onTouchEvent. On
 * release it decides whether to start a refresh or a load-more, and animates the size back with
 * the one Scroller; computeScroll applies the animation to whichever view mScrollBack names.
 * mPullRefreshing and mPullLoading block a second start until the owner calls stopRefresh or
 * stopLoadMore. onScroll records the total row count, header and footer included, and the
 * end-of-list checks compare it with the last visible position.
 */
package com.example.paysdk.utils.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.example.paysdk.utils.SDKInflaterUtils;

/**
 * A ListView with pull-to-refresh (XListViewHeader) and load-more (XListViewFooter: pull up at
 * the end, or tap it). The owner answers onRefresh/onLoadMore and ends them with stopRefresh and
 * stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The list follows the finger at this fraction of its move. */
	private final static float OFFSET_RATIO = 1.8f;
	/** Pulled up further than this at the end, the footer loads more on release. */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	private final static int SCROLL_DURATION = 400;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	/**
	 * -1 means there is no start point yet; it is set on down and cleared when the gesture ends.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Tells computeScroll which view the running animation drives: SCROLLBACK_HEADER or
	 * SCROLLBACK_FOOTER.
	 */
	private int mScrollBack;
	/**
	 * Includes the header and footer rows, so mTotalItemCount - 1 is the footer's position.
	 */
	private int mTotalItemCount;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private View mHeaderViewContent;
	/**
	 * The natural height of the header content, measured before layout; pulling the header taller
	 * than this arms a refresh.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens to its own scrolling, only to learn the row count.
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = mHeaderView.findViewById(SDKInflaterUtils.getControl(context, "xlistview_header_content"));
		mHeaderViewContent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mHeaderViewHeight = mHeaderViewContent.getMeasuredHeight();
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);
	}

	/**
	 * The footer goes in once, after the header, so it stays the last row.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Shows the header as refreshing, for a load the owner has started itself: onRefresh is not
	 * called.
	 */
	public void pullRefreshing() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		mHeaderView.setVisibleHeight(mHeaderViewHeight);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void updateHeaderHeight(float delta) {
		// delta has already been divided by OFFSET_RATIO, so a finger move of 90 px grows the
		// header by 50 px.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderViewHeight
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the header row at the top while it grows.
		setSelection(0);
	}

	/**
	 * Back to hidden, or to the header's own height while refreshing.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		// While refreshing and not pulled taller than the full header, the header stays as it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		if (height == 0) {
			// Not laid out yet: hide at once.
			mHeaderView.setVisibleHeight(0);
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			return;
		}
		// Released at 180 px with a 120 px header: while refreshing it animates from 180 to 120
		// (dy -60), otherwise from 180 to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The caller negates deltaY, so pulling up gives a positive delta; a negative sum is
		// dropped by setBottomMargin.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA
					? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Off, or already loading: a second tap or pull does nothing until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move with no down seen before it still gets a start point.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top row, pulling down grows the header, and while the header shows, moving up
			// shrinks it before the list itself scrolls.
			if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// An upward move of 90 px gives deltaY -90, so the footer margin grows by 50.
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		// Up, cancel and every other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release with the header taller than its full height starts a refresh; the
				// header shows refreshing before onRefresh is called.
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// A margin over 50 px starts the load; a smaller pull only springs back.
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list's own handling still runs, so it scrolls normally when neither end is being
		// pulled.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// On each frame of the animation the current y becomes the header height or the footer
		// margin, and postInvalidate asks for the next frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
	}
}
