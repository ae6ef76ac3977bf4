package cn.teldero.livesdk.home;

import android.app.Activity;

/**
 * The lobby's controller: it opens and closes the lobby page and hands out the lobby's server
 * calls.
 */
public class LiveHomeManagerImpl {

    private LiveHomePage homePage;

    private LiveHomeManagerImpl() {
    }

    private static class SingletonHolder {
        static final LiveHomeManagerImpl INSTANCE = new LiveHomeManagerImpl();
    }

    public static LiveHomeManagerImpl instance() {
        return SingletonHolder.INSTANCE;
    }

    public ILiveHomeRepo homeRepo() {
        return LiveHomeRepo.instance();
    }

    /**
     * Shows a new lobby over the activity, in place of one already open, and loads its first page.
     */
    public LiveHomePage openHome(Activity activity) {
        closeHome();
        homePage = new LiveHomePage(activity);
        homePage.show(activity);
        return homePage;
    }

    public void closeHome() {
        if (homePage != null) {
            homePage.dismiss();
            homePage = null;
        }
    }
}
