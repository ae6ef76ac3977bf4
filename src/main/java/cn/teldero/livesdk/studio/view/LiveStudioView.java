/*
 * Hosts a live room as a match-parent, transparent frame that stacks a video panel, a top
 * navigation bar, a bottom tools bar, a danmaku overlay and two gift alerts as its own children.
 * Toolbar show, hide and pin requests, gift requests, activity completion and teardown all pass
 * through a main-looper handler keyed by message codes, which holds the view only weakly. Toolbar
 * motion is animated in toggleNavigationAndTools, whose end callback updates the toolbarHidden
 * flag that the handler reads. Room state from subscribeLiveStudio feeds danmaku prefs, the gift
 * switch and the playback values that resume uses later. dismiss queues the final teardown, which
 * releases the danmaku view, detaches this view and returns focus to the host activity.
 */
package cn.teldero.livesdk.studio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.teldero.livesdk.common.util.DeviceUtils;
import cn.teldero.livesdk.common.util.HostViewHelper;
import cn.teldero.livesdk.common.util.Logger;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ScreenUtil;
import cn.teldero.livesdk.common.util.StringUtils;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.config.Caches;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.config.WMLiveDanmakuConfig;
import cn.teldero.livesdk.generic.model.ActiveData;
import cn.teldero.livesdk.generic.model.UserInfo;
import cn.teldero.livesdk.home.view.popup.WebViewPopup;
import cn.teldero.livesdk.studio.ILiveStudio;
import cn.teldero.livesdk.studio.ILiveStudioLand;
import cn.teldero.livesdk.studio.model.Danmaku;
import cn.teldero.livesdk.studio.model.DanmakuPrefs;
import cn.teldero.livesdk.studio.model.GiftInfo;
import cn.teldero.livesdk.studio.model.Goods;
import cn.teldero.livesdk.studio.model.StudioWrapper;
import cn.teldero.livesdk.studio.util.StudioObserver;
import cn.teldero.livesdk.studio.util.barrage.LiveDanmakuCacheStuffer;
import cn.teldero.livesdk.studio.util.barrage.YZDanmakuParser;
import cn.teldero.livesdk.common.persistence.pref.CommonPrefsHelper;
import cn.teldero.livesdk.studio.view.widget.GiftPresentAlert;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 直播间
 * <ul>
 *     <li>Video</li>
 *     <li>Danmaku</li>
 *     <li>GiftPresent</li>
 * </ul>
 *
 * All layout in LiveStudioView would use FrameLayout.LayoutParams.
 *
 */
public class LiveStudioView extends FrameLayout implements IStudioObserver, IStudioPage, IYZLiveStudioComponent, LiveVideoPanel.LiveVideoListener {

	private static final String TAG = "LiveStudioView";

	/**
	 * Created on the first subscribeLiveStudio and reused for later ones; it copies danmaku prefs,
	 * the gift switch, playback and zoom ratio into this view.
	 */
	private StudioObserver studioObserver;

	/** 直播间页面状态通知系统 */
	private Handler studioHandler;

	/**
	 * When false, both addGiftPresent overloads drop the gift; every room state change sets it
	 * again.
	 */
	private boolean showGiftPresent = true;

	/**
	 * True while mini mode is on; both mode changers run their leave-mini branch only when this
	 * was set.
	 */
	private boolean uiModeMini;

	/**
	 * Stored on entering mini mode, then called once and cleared on leaving it.
	 */
	private IUiModeCallback uiModeCallback;

	/* project display elements */

	private final int navigationSize;
	/**
	 * Both heights are 12.8% of the screen height, e.g. 1920 px gives (int) 245.76 = 245 px; they
	 * are also the slide distances of the toolbar animations.
	 */
	private final int toolbarSize;

	private NavigationPanel mNavigationPanel;

	private ToolsBottomPanel mToolsBottomPanel;

	private LiveVideoPanel mLiveVideoPanel;

	private GiftPresentAlert mGiftPresent, mSingleGiftPresent;

	/**
	 * While toolbarPinned is set, a hide (688) is ignored unless it is forced; softKeyboardShown
	 * is recomputed on each global layout.
	 */
	private boolean toolbarPinned, softKeyboardShown;

	/**
	 * Written only when a toolbar animation ends, so during the 300 ms animation it still holds
	 * the previous state.
	 */
	private boolean toolbarHidden;

	/**
	 * Milliseconds used for the toolbar slides, the video fade and the delay before the queued
	 * teardown.
	 */
	public static final int DURATION_TOOLBAR_TOGGLE = 300;

	/**
	 * Kept so that resume can rebuild the video panel; studioPlayback is also refreshed on room
	 * state changes.
	 */
	private String  studioCover, studioPlayback;

	/**
	 * Zoom ratio from the latest room state, passed to the rebuilt video panel in resume.
	 */
	private float studioVideoScaled;

	private int studioStat;

	/**
	 * Returned by studioPageHandler, so other components can post the same message codes.
	 */
	private LiveStudioHandler studioPanelHandler;

	/**
	 * Created on the first attach and added again on each attach; removed on detach.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	/**
	 * Runs on the main looper and holds the view weakly, so queued messages do not keep a
	 * dismissed view alive; each case checks for a cleared reference.
	 */
	private static class LiveStudioHandler extends Handler {

		WeakReference<LiveStudioView> studioRef;

		LiveStudioHandler(LiveStudioView studioView) {
			super(Looper.getMainLooper());
			studioRef = new WeakReference<>(studioView);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveStudioView studioView = studioRef.get();

			// Read on every message; when the flag is 1, hide (688) and show (256) leave the
			// toolbars as they are, but 105 still shows them.
			boolean debug = Config.get().valueInt("cn.teldero.sdk.live.DEBUG_STUDIO_PINNED") == 1;

			switch (msg.what) {
			case 105: // toggle toolbars: [show]
				// Shows with the 0.3-to-1 alpha fade because dismiss is true, and unlike 256 it
				// does not check toolbarHidden.
				if (studioView != null) studioView.toggleNavigationAndTools(true, true);
				break;

			case 688: // toggle toolbars: [hide]
				// Drops any other pending hide, so only this one acts.
				removeMessages(688);

				// A Boolean true in obj marks a forced hide, as sent by onToggleToolbar; an empty
				// 688 is not forced.
				boolean force = msg.obj != null && msg.obj instanceof Boolean && ((Boolean) msg.obj);

				if (studioView != null) {
					if (studioView.toolbarPinned) { // pinned
						// A pinned toolbar ignores hides that are not forced, and a forced hide
						// also unpins it.
						if (!force) break;

						studioView.toolbarPinned = false;
					}

					// Skipped when the toolbars are already hidden, so repeated hides do not
					// replay the slide.
					if (!debug && !studioView.toolbarHidden) {
						studioView.toggleNavigationAndTools(false, false); // hide toolbars
					}
				}

				break;

			case 750: // pin toolbar action
				removeMessages(688);

				// An empty message pins; a Boolean obj sets the pin state, e.g. false from a touch
				// outside the keyboard unpins.
				boolean pinned = msg.obj == null;
				if (msg.obj != null && msg.obj instanceof Boolean) pinned = ((Boolean) msg.obj);
				if (studioView != null) studioView.toolbarPinned = pinned;
				// In both cases the toolbars are then shown through 256, which also cancels
				// pending hides.
				sendEmptyMessage(256);
				break;

			case 438:
				String activityId = (String) msg.obj;

				ActiveData active = Caches.get().studioAwardActive;

				// An empty activity id does nothing; otherwise the cached award activity is marked
				// complete when the ids match, and the entry icon is removed whether they match or
				// not.
				if (!TextUtils.isEmpty(activityId)) {

					if (active != null && TextUtils.equals(activityId, active.getId())) {
						active.setComplete(true);
					}

					if (studioView != null) {
						ViewUtils.detachParent(studioView.mActivityEntryImage);
						studioView.mActivityEntryImage = null;
					}
				}

				break;

			case 256: // toggle toolbars: [show]
				removeMessages(688);

				// Acts only while the toolbars are hidden, so a show on visible toolbars does
				// nothing; there is no alpha fade here.
				if (!debug && studioView != null && studioView.toolbarHidden) {
					studioView.toggleNavigationAndTools(true, false); // show toolbars
				}

				break;

			case 800: // request presenting gift
				Goods g = null;
				// The goods may be null, and then null is what GiftInfo receives.
				if (msg.obj != null) g = (Goods) msg.obj;
				// Ignored unless a user is logged in; the gift carries the user profile from
				// config and goes to the five-slot alert.
				if (studioView != null && Config.get().isLogged()) {
					GiftInfo gift = new GiftInfo(g);
					UserInfo u = (UserInfo) Config.get().configuration("cn.teldero.sdk.live.CONF_USER_PROFILE");
					gift.setUserAttrs(u);
					studioView.addGiftPresent(gift);
				}

				break;

			// clean() drops only pending show/hide messages (105, 688, 256), and the second
			// teardown that dismiss(true) queued is dropped too, before tearing the view down;
			// 750, 438 and 800 stay queued.
			case 248: // clean
				clean();
				removeMessages(248);
				if (studioView != null) studioView.performDismiss();
				break;

			}
		}

		/**
		 * Called directly by dismiss before teardown is queued, so no queued toolbar animation
		 * starts during the exit.
		 */
		void clean() {
			removeMessages(105);
			removeMessages(688);
			removeMessages(256);
		}

	}

	public LiveStudioView(Context context) {
		this(context, null);
	}

	public LiveStudioView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveStudioView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ViewUtils.setBackground(this, new ColorDrawable(Color.TRANSPARENT));

		// 取得屏幕高度，排布各部件尺寸
		Point s = ScreenUtil.getScreenSize(context);
		navigationSize = (int) (s.y * 0.128f);
		toolbarSize = (int) (s.y * 0.128f);

		// Must exist before any show, dismiss or keyboard callback posts to it.
		studioPanelHandler = new LiveStudioHandler(this);

		// Builds every child panel; the view stays INVISIBLE until the first toolbar show
		// animation starts.
		init(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (layoutListener == null) {
			layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				int lastVisibleBottom = -1;

				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					getWindowVisibleDisplayFrame(r);
					// The keyboard counts as shown when the visible window frame ends above this
					// view's bottom, e.g. a height of 1920 with a frame bottom of 1100.
					softKeyboardShown = getHeight() > r.bottom;
					if (softKeyboardShown)
					// 软键盘弹起时，固定并显示工具栏
					studioPanelHandler.sendEmptyMessage(750);
					lastVisibleBottom = r.bottom;
				}
			};
		}

		// onDetachedFromWindow removes the listener, so attach and detach must come in pairs to
		// avoid adding it twice.
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// removeOnGlobalLayoutListener exists from API 16 on; older versions use the deprecated
		// name.
		if (DeviceUtils.fitSysVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		} else {
			getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}

		// The gift alerts are recycled here and not in performDismiss, so any detach releases
		// them.
		if (mGiftPresent != null) mGiftPresent.recycle();
		if (mSingleGiftPresent != null) mSingleGiftPresent.recycle();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch above the bottom panel first clears its edit focus. If focus was cleared, the
		// room takes it back, so that the back key still reaches it, and the touch is consumed
		// and no child receives it.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// 当踩到虚拟键盘外时，取消焦点到评论模块
			if (ev.getY() < mToolsBottomPanel.getTop()) {
				boolean disposed = mToolsBottomPanel.disposeEditFocus();
				if (disposed) {
					requestFocus();
					return true;
				}
			}

			if (softKeyboardShown)
			// 点到虚拟键盘外时，取消固定工具栏
			studioPanelHandler.sendMessage(studioPanelHandler.obtainMessage(750, false));
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean ret;
		// Back is always reported as consumed, so the host never receives it; children get it
		// first, and only an unhandled up that was not canceled posts STUDIO_NAV_BACK.
		if(e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(!super.dispatchKeyEvent(e)){
				switch(e.getAction()){
					case KeyEvent.ACTION_DOWN:
						// Tracking the down lets the matching up count as a complete press.
						e.startTracking();
						break;
					case KeyEvent.ACTION_UP:
				        if (!e.isCanceled()) {
				        	View focused = getFocusedChild();
				        	// With an EditText focused, the up is swallowed without posting
				        	// navigation back.
				        	if (focused != null && focused instanceof EditText) break;
				        	if (studioHandler != null)  studioHandler.sendEmptyMessage(ILiveStudio.STUDIO_NAV_BACK);
				        }
				        break;
				}
			}
			ret = true;
		}else{
			ret = super.dispatchKeyEvent(e);
		}
		return ret;
	}

	@Override
	public Handler studioPageHandler() {
		return studioPanelHandler;
	}

	@Override
	public void bindStudioHandler(Handler handler) {
		// Receives page events such as STUDIO_NAV_BACK; while it is null, back is still swallowed.
		studioHandler = handler;
	}

	@Override
	public void subscribeLiveStudio(ILiveStudioLand studio) {
		if (studioObserver == null) {
			studioObserver  = new StudioObserver() {
				@Override
				public void onStudioChanged(StudioWrapper studio) {
					final DanmakuPrefs danmakuPrefs = studio.danmakuPrefs();
					if (danmakuPrefs != null) {
						// Prefs are applied on the UI thread because they change view alpha,
						// margins and danmaku drawing; the other fields are set on the calling
						// thread.
						ViewUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateDanmakuConfig(danmakuPrefs);
							}
						});
					}

					showGiftPresent = studio.state().isAlertGift();
					studioPlayback = StringUtils.value(studio.state().getCurPlayback(), studioPlayback);
					studioVideoScaled = studio.state().getZoomedRatio();
				}
			};
		}
		studio.subscribe(studioObserver);

		// The child panels subscribe to the same room after this view does.
		if (mNavigationPanel != null) mNavigationPanel.subscribeLiveStudio(studio);
		if (mToolsBottomPanel != null) mToolsBottomPanel.subscribeLiveStudio(studio);
		if (mLiveVideoPanel != null) mLiveVideoPanel.subscribeLiveStudio(studio);
	}

	@Override
	public void onToggleToolbar() {
		if (uiModeMini) {
		}

		// Sent as forced, so a tap hides even pinned toolbars; when the toolbars are hidden they
		// are shown instead.
		studioPanelHandler.sendMessage(
				studioPanelHandler.obtainMessage(toolbarHidden ? 256 : 688, true));
	}

	@Override
	public void onLiveMediaInfo(int infoId) {
	}

	private ImageView mActivityEntryImage;

	/**
	 * The order of children sets the z-order: video at the bottom, then navigation, tools and
	 * danmaku, with the two gift alerts on top.
	 */
	private void init(Context context) {
		int childIndex = 0;

		mLiveVideoPanel = (LiveVideoPanel) View.inflate(context, ResUtil.getLayoutId(context, "wml_studio_panel_video"), null);
		mLiveVideoPanel.setLiveVideoListener(this);
		// Copies the inflated panel's size and centers it, with a 10 px bottom margin.
		FrameLayout.LayoutParams videoAttrs = new FrameLayout.LayoutParams(mLiveVideoPanel.getLayoutParams());
		videoAttrs.gravity = Gravity.CENTER;
		videoAttrs.setMargins(0, 0, 0, 10);
		addView(mLiveVideoPanel, childIndex ++, videoAttrs);

		mNavigationPanel = (NavigationPanel) View.inflate(context, ResUtil.getLayoutId(context, "wml_studio_navigation"), null);
		addView(mNavigationPanel, childIndex ++, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationSize, Gravity.TOP));

		mToolsBottomPanel = (ToolsBottomPanel) View.inflate(context, ResUtil.getLayoutId(context, "wml_studio_tools_bottom"), null);
		addView(mToolsBottomPanel, childIndex ++, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarSize, Gravity.BOTTOM));

		DanmakuView danmakuView = new DanmakuView(context);
		// initDanmaku returns the layout params and also keeps them in danmakuViewAttrs, which
		// updateDanmakuConfig later edits when the region changes.
		addView(danmakuView, childIndex ++, initDanmaku(danmakuView));

		Point s = ScreenUtil.obtainScreenSize(context);
		mSingleGiftPresent = new GiftPresentAlert(context);
		mSingleGiftPresent.setCapacity(1);
		// The single alert sits below the navigation bar and takes one sixth of the remaining
		// height, e.g. a 1920 px screen with a 245 px bar gives 1675 / 6 = 279 px.
		FrameLayout.LayoutParams singleGiftPresentAttrs = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, (s.y - navigationSize) / 6);
		singleGiftPresentAttrs.gravity = Gravity.START | Gravity.TOP;
		singleGiftPresentAttrs.topMargin = navigationSize;
		addView(mSingleGiftPresent, childIndex ++, singleGiftPresentAttrs);
		setVisibility(INVISIBLE);

		mGiftPresent = new GiftPresentAlert(context);
		mGiftPresent.setCapacity(5);
		FrameLayout.LayoutParams giftpresentAttrs = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, (s.y - navigationSize) * 5 / 6);
		giftpresentAttrs.gravity = Gravity.START | Gravity.TOP;
		// The five-slot alert fills the lower five sixths, right below the single alert: top 245 +
		// 279 = 524 and height 1675 * 5 / 6 = 1395 in the same example.
		giftpresentAttrs.topMargin = navigationSize + (s.y - navigationSize) / 6;
		addView(mGiftPresent, childIndex ++, giftpresentAttrs);
		setVisibility(INVISIBLE);

	}

	/**
	 * Stores the room status, cover and playback source so that resume can rebuild the video panel
	 * later.
	 */
	public void preparePlayback(int stat, String cover, String playback) {
		this.studioStat = stat;
		this.studioCover = StringUtils.value(cover);
		this.studioPlayback = playback;

		if (mLiveVideoPanel != null) {
			mLiveVideoPanel.config(studioStat, studioCover);
			mLiveVideoPanel.prepare(playback);
		}
	}

	public LiveVideoPanel liveVideoPanel() {
		return mLiveVideoPanel;
	}

	public NavigationPanel navigationPanel() {
		return mNavigationPanel;
	}

	public ToolsBottomPanel bottomToolsPanel() {
		return mToolsBottomPanel;
	}

	public IDanmakuView danmakuPanel() {
		return mDanmakuView;
	}

	public void addDanmaku(Danmaku barrage) {
		if (barrage == null || mDanmakuView == null) return;

		// Converted through the parser set up with the danmaku context; messages it cannot convert
		// are dropped.
		BaseDanmaku item = danmakuParser.convert(barrage);

		if (item != null) {
			// Placed at the view's current time, shifted by the message's own offset.
			item.setTime(mDanmakuView.getCurrentTime() + barrage.getOffsetTrimming());
			mDanmakuView.addDanmaku(item);
		}

	}

	/**
	 * Uses the five-slot alert, the one that handler message 800 reaches.
	 */
	public void addGiftPresent(GiftInfo gift) {
		if (showGiftPresent) mGiftPresent.alert(gift);
	}

	public void addGiftPresent(GiftInfo gift, int style) {
		// Goes to the single-slot alert; style is not read.
		if (showGiftPresent) mSingleGiftPresent.alert(gift);
	}

	public void show() {
		// Posted rather than run directly, so the show comes after any handler work already
		// queued.
		studioPanelHandler.sendEmptyMessage(105);
	}

	@UiThread
	public void dismiss(boolean current) {
		studioPanelHandler.clean();

		if (mDanmakuView != null && mDanmakuView.isShown()) {
			mDanmakuView.stop();
		}

		// An immediate teardown posts 248 now; otherwise the toolbars slide out with the alpha
		// fade and the video fades out over 300 ms.
		if (current) studioPanelHandler.sendEmptyMessage(248); // clean direct
		else {
			toggleNavigationAndTools(false, true);
			if (mLiveVideoPanel != null) mLiveVideoPanel.animate().alpha(0f).setDuration(LiveStudioView.DURATION_TOOLBAR_TOGGLE).start();
		}

		// In the animated case this delayed 248 is the only teardown, and it arrives as the 300 ms
		// fades finish.
		studioPanelHandler.sendEmptyMessageDelayed(248, DURATION_TOOLBAR_TOGGLE);
	}

	@UiThread
	public void resume() {
		Context c = getContext();
		if (c == null) return;
		if (mLiveVideoPanel != null) {
			// The old video panel is dismissed and replaced with a fresh one at index 0, so it
			// stays beneath the other panels; unlike in init it spans the full width.
			mLiveVideoPanel.resumeDismiss();
			mLiveVideoPanel = null;
		}
		if (mLiveVideoPanel == null) {
			mLiveVideoPanel = (LiveVideoPanel) View.inflate(c, ResUtil.getLayoutId(c, "wml_studio_panel_video"), null);
			mLiveVideoPanel.setLiveVideoListener(this);
			FrameLayout.LayoutParams videoAttrs = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER);
			addView(mLiveVideoPanel, 0, videoAttrs);
		}

		mLiveVideoPanel.config(studioStat, studioCover);
		// Replays the saved playback with the last zoom ratio taken from room state.
		mLiveVideoPanel.prepare(studioPlayback, studioVideoScaled);
	}

	@UiThread
	public void stop() {
		// Stops only the video; panels and danmaku stay, so resume can rebuild the video panel.
		if (mLiveVideoPanel != null) mLiveVideoPanel.dismiss();
	}

	public void changeUiModeMiniKeepingToolbars(boolean mini, IUiModeCallback callback) {
		// Mini mode hides danmaku and the gift alerts and halves the video; this variant leaves
		// the toolbars as they are.
		if (mini) { // weak ui mode
			if (mDanmakuView != null) mDanmakuView.setVisibility(GONE);
			uiModeCallback = callback;
		} else if (uiModeMini) {
			if (mDanmakuView != null) mDanmakuView.setVisibility(VISIBLE);

			if (uiModeCallback != null) {
				uiModeCallback.onResumeToFullMode();
				uiModeCallback = null;
			}
		}

		ViewUtils.visible(mGiftPresent, !mini);
		ViewUtils.visible(mSingleGiftPresent, !mini);

		// zoom video panel
		if (mLiveVideoPanel != null) mLiveVideoPanel.scale(mini ? .5f : 1f , mini);

		uiModeMini = mini;
	}

	@UiThread
	public void changeUiModeMini(boolean mini, IUiModeCallback callback) {
		if (mini) { // weak ui mode
			if (mDanmakuView != null) {
			}

			uiModeCallback = callback;
		} else if (uiModeMini) {
			if (mDanmakuView != null) {
				mDanmakuView.setVisibility(VISIBLE);
			}

			if (uiModeCallback != null) {
				// The callback fires once and is then cleared, so a second exit does nothing.
				uiModeCallback.onResumeToFullMode();
				uiModeCallback = null;
			}
		}

		ViewUtils.visible(mGiftPresent, !mini);
		ViewUtils.visible(mSingleGiftPresent, !mini);

		// zoom video panel
		if (mLiveVideoPanel != null) mLiveVideoPanel.scale(mini ? .5f : 1f , mini);
		// Unlike changeUiModeMiniKeepingToolbars, this also hides the toolbars in mini mode and shows
		// them again on leaving it.
		toggleNavigationAndTools(!mini, false);
		uiModeMini = mini;
	}

	public void enableActivity(ActiveData activity) {
		Log.d(TAG, "enableActivity: 1");
		// The entry is shown only for an activity that is not complete; otherwise an existing icon
		// is detached, but the field keeps it.
		boolean box = (activity != null && !activity.isComplete());

		if (!box && mActivityEntryImage != null)
		// disable
			ViewUtils.detachParent(mActivityEntryImage);
		else if (box) {
			final String imgUrl = StringUtils.value(activity.getIconUrl());
			final String url = StringUtils.value(activity.getUrl());

			// Nothing changes unless both the icon URL and the target URL are non-empty.
			if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(url)) {
				if (mActivityEntryImage == null) {
					mActivityEntryImage = new ImageView(getContext());
					mActivityEntryImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					ViewUtils.setBackground(mActivityEntryImage, new ColorDrawable(Color.TRANSPARENT));
					mActivityEntryImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Context ctx = getContext();

							if (ctx != null && ctx instanceof Activity) {
								// The popup receives the page handler, and it hides the icon when
								// it calls back.
								new WebViewPopup(studioPanelHandler)
										.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
										.setIconCallBack(new WebViewPopup.WebViewCallBack() {
											@Override
											public void callBackHideIcon() {
												ViewUtils.visible(mActivityEntryImage,false);
											}
										})
										.url(url).show((Activity) ctx);
							}
						}
					});

					Picasso.with(getContext()).load(imgUrl).into(mActivityEntryImage);
				} else {
					// An existing icon is detached first, because addView below fails for a child
					// that already has a parent.
					ViewUtils.detachParent(mActivityEntryImage);
				}
				Context c = getContext();
				LayoutParams entryAttr = new LayoutParams(
						(int)ScreenUtil.fromDip(c, 60), (int)ScreenUtil.fromDip(c, 60));
				entryAttr.gravity = Gravity.BOTTOM | Gravity.END;
				// A 60 dp square at the bottom end, placed 4 dp above the tools bar and 27 dp in
				// from the edge; the hide animation slides it out by its width plus the same 27
				// dp.
				entryAttr.bottomMargin = (int) (toolbarSize + ScreenUtil.fromDip(c, 4));
				entryAttr.rightMargin = (int) ScreenUtil.fromDip(c, 27);
				// Added last, so it draws above every other child.
				addView(mActivityEntryImage, entryAttr); // top position
				if(mToolsBottomPanel != null) {
					// The tools panel's translation events show the icon when a translation starts
					// and hide it when it is restored.
					mToolsBottomPanel.setOnClickShowHotWord(new ToolsBottomPanel.OnToolsTranslateListener() {
						@Override
						public void onTranslationStart() {
							ViewUtils.visible(mActivityEntryImage,true);
						}

						@Override
						public void onTranslationRestore() {
							ViewUtils.visible(mActivityEntryImage,false);
						}
					});
				}
				Picasso.with(getContext()).load(imgUrl).into(mActivityEntryImage);
			}
		}
	}

	// which: 0 for navigation panel, others for bottom tools panel
	int getToolbarHeight(int which) {
		return which == 0 ? navigationSize : toolbarSize;
	}

	boolean isToolbarShown() {
		return !toolbarHidden;
	}

	/* indicate danmaku config elements */

	private DanmakuContext danmakuConfig;

	private LiveDanmakuCacheStuffer danmakuStuffer;

	/**
	 * Creates the danmaku context, parser and cache stuffer, stores the view and its layout params
	 * in fields, starts playback from the prepared callback and applies the saved prefs.
	 */
	@SuppressLint("UseSparseArrays")
	private FrameLayout.LayoutParams initDanmaku(IDanmakuView danmakuView) {
		final Context ctx = getContext();

		mDanmakuView = danmakuView;

		danmakuViewAttrs = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.TOP);

		final int maxDanmakusInView = 20;
		// Fixed 106 px margins mark the full region; updateDanmakuConfig sets these same values
		// again for the full range.
		danmakuViewAttrs.topMargin = 106;
		danmakuViewAttrs.bottomMargin = 106;

		Point size = ScreenUtil.getScreenSize(ctx);
		int mScreenHeight = size.y;
		// Line padding passed to the parser is the screen height over 20, e.g. 1920 / 20 = 96 px.
		int currentDanmakuPadding = mScreenHeight / maxDanmakusInView;

		// These defaults describe full opacity, the full region and a 0.85 scale, so
		// updateDanmakuConfig acts only on saved values that differ from them.
		danmakuAlpha = 0xff;
		danmakuRegion = DanmakuPrefs.RANGE_FULL;
		danmakuScaleSize = .85f;

		danmakuConfig = DanmakuContext.create();

		HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 10); // 滚动弹幕最大显示10行
		maxLinesPair.put(BaseDanmaku.TYPE_FIX_BOTTOM, 5); // 底部弹幕最大显示5行

		// 设置是否禁止重叠
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);

		// Caps rows per type, turns off duplicate merging and prevents overlap for both scrolling
		// and bottom danmaku.
		danmakuConfig.setDanmakuStyle(2, 3)
				.setDuplicateMergingEnabled(false)
				.setMaximumLines(maxLinesPair)
				.setMaximumVisibleSizeInScreen(-1)
				.setScaleTextSize(danmakuScaleSize)
				.setScrollSpeedFactor(1.6f)
				.preventOverlapping(overlappingEnablePair);
		danmakuStuffer = new LiveDanmakuCacheStuffer(ctx)
				.setup(ScreenUtil.fromDip(ctx, 13), danmakuScaleSize, new LiveDanmakuCacheStuffer.OnDanmakuStufferChangeListener() {
					@Override
					public void onInvalidate() {
						// The redraw is posted to the UI thread because invalidateDanmakus works
						// on the view.
						ViewUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								invalidateDanmakus();
							}
						});
					}
				});
		danmakuConfig.setCacheStuffer(danmakuStuffer, new LiveDanmakuCacheStuffer.Proxy());
		danmakuParser = new YZDanmakuParser(currentDanmakuPadding);
		danmakuParser.setConfig(danmakuConfig);
		danmakuView.enableDanmakuDrawingCache(true);
		danmakuView.setCallback(new DrawHandler.Callback() {
			@Override
			public void updateTimer(DanmakuTimer timer) {
			}

			@Override
			public void drawingFinished() {
			}

			@Override
			public void danmakuShown(BaseDanmaku danmaku) {}
			@Override
			public void prepared() {
				// Playback starts from this callback, after prepare below.
				mDanmakuView.start();
			}
		});
		danmakuView.prepare(danmakuParser, danmakuConfig);
		// The saved prefs override the defaults right away; only fields that changed cause any
		// work.
		updateDanmakuConfig(WMLiveDanmakuConfig.get().loadPrefs(new DanmakuPrefs()));

		return danmakuViewAttrs;
	}

	private YZDanmakuParser danmakuParser;

	private IDanmakuView mDanmakuView;

	/**
	 * Last applied pref values, compared in updateDanmakuConfig to skip unchanged ones.
	 */
	private volatile int danmakuAlpha, danmakuRegion;

	private volatile float danmakuScaleSize;

	private FrameLayout.LayoutParams danmakuViewAttrs;

	/* private routine */

	private void updateDanmakuConfig(DanmakuPrefs config) {
		if (config == null) return;

		boolean reinvalidate = false;
		int alpha = config.getAlpha();

		// alpha
		if (danmakuAlpha != alpha) {
			// Prefs hold alpha as 0 to 255, mapped to view alpha, e.g. 128 gives about 0.5.
			danmakuAlpha = alpha;
			((View)mDanmakuView).setAlpha(alpha / 255f);
		}

		// scale
		float scale = Math.max(0, config.getSizeRatio());
		// Negative ratios clamp to 0; a new scale updates both the context text size and the
		// stuffer.
		if (danmakuScaleSize != scale) {
			danmakuScaleSize = scale;
			Logger.d(TAG, "upate danmaku scale size: " + scale);
			danmakuConfig.setScaleTextSize(scale);
			danmakuStuffer.update(scale);
		}

		// region
		int range = config.getRange();
		if (danmakuRegion != range) {
			// setup new params disposed to current region
			Point dispSize = ScreenUtil.getScreenSize(getContext());
			float disp = dispSize.y;
			// Top keeps the upper part of the screen with a bottom margin of 66% of the screen
			// height, e.g. 1267 px of 1920; bottom mirrors this with the top margin.
			switch (range) {
			case DanmakuPrefs.RANGE_TOP:
				danmakuViewAttrs.bottomMargin = (int) (disp * .66f);
				danmakuViewAttrs.topMargin = 106;
				break;
			case DanmakuPrefs.RANGE_BOTTOM:
				danmakuViewAttrs.bottomMargin = 106;
				danmakuViewAttrs.topMargin = (int) (disp * .66f);
				break;
			default:
				danmakuViewAttrs.topMargin = 106;
				danmakuViewAttrs.bottomMargin = 106;
				break;
			}

			danmakuRegion = range;
			// Only a region change sets the flag for the redraw below.
			reinvalidate = true;
		}

		if (reinvalidate) invalidateDanmakus();
	}

	/**
	 * pinned true slides both bars into place, and false slides each one off by its own height;
	 * dismiss adds a fade between 0.3 and 1 alpha, and the first show makes this view visible and
	 * fades the video in.
	 */
	private void toggleNavigationAndTools(final boolean pinned, boolean dismiss) {
		List<Animator> toggle = new ArrayList<>();

		if (pinned) {
			toggle.add(ObjectAnimator.ofFloat(mNavigationPanel, "translationY",
					- navigationSize, 0));

			toggle.add(ObjectAnimator.ofFloat(mToolsBottomPanel, "translationY",
					toolbarSize, 0));
			if (mActivityEntryImage != null) {
				// Slides the icon back from wherever the hide left it.
				toggle.add(ObjectAnimator.ofFloat(mActivityEntryImage, "translationX",
						0));
			}
			if (dismiss) {
				toggle.add(ObjectAnimator.ofFloat(mNavigationPanel, "alpha", .3f, 1.f));
				toggle.add(ObjectAnimator.ofFloat(mToolsBottomPanel, "alpha", .3f, 1.f));
			}
		} else {
			toggle.add(ObjectAnimator.ofFloat(mNavigationPanel, "translationY",
					0, - navigationSize));

			toggle.add(ObjectAnimator.ofFloat(mToolsBottomPanel, "translationY",
					0, toolbarSize));

			if (mActivityEntryImage != null) {
				toggle.add(ObjectAnimator.ofFloat(mActivityEntryImage, "translationX",
						0, mActivityEntryImage.getWidth() + ScreenUtil.fromDip(getContext(), 27)));
			}

			if (dismiss) {
				toggle.add(ObjectAnimator.ofFloat(mNavigationPanel, "alpha", 1.f, .3f));
				toggle.add(ObjectAnimator.ofFloat(mToolsBottomPanel, "alpha", 1.f, .3f));
			}
		}

		// The video panel learns the new state when the animation starts, not when it ends.
		if (mLiveVideoPanel != null) mLiveVideoPanel.setNavigationAndToolShowState(pinned );

		AnimatorSet set = new AnimatorSet();
		if (!toggle.isEmpty()) {
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (!isShown()) {
						setVisibility(VISIBLE);
						// Shown, the room takes the focus from the host, so that the back key
						// reaches it; performDismiss hands the focus back.
						setFocusableInTouchMode(true);
						requestFocus();
						if (mLiveVideoPanel != null) {
							mLiveVideoPanel.setAlpha(0);
							mLiveVideoPanel.animate().alpha(1).setDuration(DURATION_TOOLBAR_TOGGLE).start();
						}
					}
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// Set at the end, so messages that arrive during the animation still see the
					// old state.
					toolbarHidden = !pinned;
				}
			});
			set.setDuration(DURATION_TOOLBAR_TOGGLE).playTogether(toggle);
			set.start();
		}
	}

	/**
	 * Runs only from message 248: it releases danmaku, unhooks panel listeners, stops the video,
	 * recycles the stuffer, then removes every child and detaches this view, reading the context
	 * first so focus can go back to the host activity.
	 */
	private void performDismiss() {
		if (mDanmakuView != null) mDanmakuView.release();
		if (mToolsBottomPanel != null) mToolsBottomPanel.setToolbarListener(null);
		if (mNavigationPanel != null) mNavigationPanel.setNavigationListener(null);
		if (mLiveVideoPanel != null) mLiveVideoPanel.dismiss();
		if (danmakuStuffer != null) danmakuStuffer.recycle();

		Context context = getContext();
		removeAllViews();
		ViewUtils.detachParent(this);

		if (context != null && context instanceof Activity)
			HostViewHelper.retrocedeHostViewFocus((Activity) context);
	}

	@UiThread
	private void invalidateDanmakus() {
		// Pauses, lays out again for new margins, redraws each visible item and resumes; it does
		// nothing when the view reports no visible set.
		IDanmakus danmakus = mDanmakuView.getCurrentVisibleDanmakus();
		if (danmakus == null) return;
		mDanmakuView.pause();
		((View) mDanmakuView).requestLayout();

		Collection<BaseDanmaku> subItems = danmakus.getCollection();
		if (subItems != null && !subItems.isEmpty()) {
			for (BaseDanmaku item : danmakus.getCollection()) {
				mDanmakuView.invalidateDanmaku(item, true);
			}
		}
		mDanmakuView.resume();
	}

	// 首次进入时展示提示引导
	private void prepareTipsGuide(final Context ctx) {
		// Shown once: the guide is marked disposed right after the tools panel shows it, and later
		// calls return here.
		if (CommonPrefsHelper.instance().isCurGuideDisposed(ctx)) return;

		if(mToolsBottomPanel != null) {
			mToolsBottomPanel.showTipsGuide();
			CommonPrefsHelper.instance().disposeIntroGuide(ctx);
		}
	}
}
