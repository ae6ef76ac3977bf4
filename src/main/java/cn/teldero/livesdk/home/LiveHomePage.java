/*
 * Builds the lobby page and manages its life in the activity. LiveHomeManagerImpl creates the page
 * and calls show, which attaches it full-size to the content view and asks the carousel for page
 * 1. Injecting the bridge registers the network observer. dismiss closes the carousel, drops
 * pending handler messages, detaches the page and unregisters the observer. A room picked in the
 * carousel arrives on the main-thread handler. The handler closes the lobby through the manager
 * before the bridge gets the room, so the manager's reference and the view tree change together.
 */
package cn.teldero.livesdk.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.teldero.livesdk.ILiveModuleBridge;
import cn.teldero.livesdk.common.listener.NetStateChangeListener;
import cn.teldero.livesdk.common.util.ViewEffector;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.config.Constant;
import cn.teldero.livesdk.generic.view.IYZLiveModule;
import cn.teldero.livesdk.home.view.AllLivePage;
import cn.teldero.livesdk.home.view.popup.SettingPopup;
import cn.teldero.livesdk.home.view.widget.TopNavBar;
import cn.teldero.livesdk.studio.model.StudioDetails;

/**
 * The lobby (layout wml_live_homepage) over the activity's content: the top bar, the carousel
 * of all rooms and the settings button. Its handler takes the pages' messages; a room to open
 * goes to the bridge as action 570. While shown it hears network changes through the bridge
 * (921, 622 on closing).
 */
public class LiveHomePage extends FrameLayout implements IYZLiveModule, TopNavBar.OnNavBarClickListener, View.OnClickListener {

    public static final AtomicBoolean exits = new AtomicBoolean(false);

    private final Activity activity;
    private final AllLivePage allLivePage;
    private ILiveModuleBridge moduleBridge;

    /**
     * Runs on the main looper, so messages from the carousel and the settings popup are handled on
     * the UI thread. A message is acted on only when its what is the open-studio code and its obj
     * is a StudioDetails; any other message is ignored.
     */
    private final Handler homeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constant.LiveHome.LIVE_HOME_OPEN_STUDIO && msg.obj instanceof StudioDetails) {
                Bundle params = new Bundle();
                params.putParcelable("studio", (StudioDetails) msg.obj);
                // The message being handled still runs. closeHome leads to dismiss, which clears
                // any other pending messages and sends 622 while moduleBridge is still set; the
                // room goes out with 570 after that.
                LiveHomeManagerImpl.instance().closeHome();
                if (moduleBridge != null) {
                    moduleBridge.sendMessage(570, params);
                }
            }
        }
    };

    /** A change of network stops the centred preview, or plays it again when it may play. */
    private final NetStateChangeListener netObserver = new NetStateChangeListener() {
        @Override
        public void onNetStateChange(boolean isOnline) {
            // The carousel decides whether the centred preview may play, for example without
            // Wi-Fi; the isOnline flag itself is not read.
            if (allLivePage.isAutoPlay()) {
                allLivePage.rePlay();
            } else {
                allLivePage.netStop();
            }
        }
    };

    LiveHomePage(Activity activity) {
        super(activity);
        this.activity = activity;
        ViewUtils.inflate(activity, "wml_live_homepage", this);
        ((TopNavBar) ViewUtils.findViewById(this, "wml_home_top_nav")).setNavBarListener(this);
        ViewEffector.attach(ViewUtils.findViewById(this, "wml_btn_set"), this);
        allLivePage = new AllLivePage(activity);
        // Gives the carousel this page's handler, so its room picks reach handleMessage above.
        allLivePage.setHomeHandler(homeHandler);
        ((ViewGroup) ViewUtils.findViewById(this, "wml_main_view")).addView(allLivePage,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void show(Activity activity) {
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The first page is loaded only after the page is in the view tree.
        allLivePage.updateLives(1);
    }

    void dismiss() {
        allLivePage.close();
        homeHandler.removeCallbacksAndMessages(null);
        ViewUtils.detachParent(this);
        if (moduleBridge != null) {
            // Sends the same netObserver instance that was registered with 921, so the bridge
            // receives the listener it already holds.
            moduleBridge.sendMessage(622, connObserver());
        }
    }

    @Override
    public void injectModuleBridge(ILiveModuleBridge bridge) {
        moduleBridge = bridge;
        // Registration happens at injection rather than in show, and the bridge must not be null
        // here or sendMessage throws.
        moduleBridge.sendMessage(921, connObserver());
    }

    private Bundle connObserver() {
        Bundle params = new Bundle();
        params.putSerializable("conn_observer", netObserver);
        return params;
    }

    @Override
    public void onNavBarItemClickListener(View v, int itemId) {
        if (itemId == TopNavBar.NAVBAR_ITEM_CLOSE) {
            LiveHomeManagerImpl.instance().closeHome();
        }
    }

    /**
     * The settings button.
     */
    @Override
    public void onClick(View v) {
        // The popup gets the lobby's handler, so anything it posts lands in the same
        // handleMessage.
        new SettingPopup(homeHandler).show(activity);
    }
}
