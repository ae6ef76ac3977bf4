/*
 * Popup hosting a WMWebView and acting as that page's JavaScript listener. Callers chain
 * size(...), url(...), optional param(...) calls and show(activity); the loader shows the popup
 * and then posts the load to the UI thread. Script callbacks either close the popup, open another
 * WebViewPopup, or forward work to the home screen through homeHandler messages.
 */
package cn.teldero.livesdk.home.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.teldero.livesdk.common.util.Logger;
import cn.teldero.livesdk.common.util.ResUtil;
import cn.teldero.livesdk.common.util.ToastUtil;
import cn.teldero.livesdk.common.util.UrlUtil;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.widget.WMWebView;
import cn.teldero.livesdk.config.Constant;
import cn.teldero.livesdk.studio.model.StudioDetails;

public class WebViewPopup extends  BasePopup implements WMWebView.IWMLandJsListener,WMWebView.IWMWebViewJsListener {

    private static final String TAG = WebViewPopup.class.getCanonicalName();

    private WMWebView mWebView;



    /**
     * Set only by size(); until it is called, provideContentSize reports 0 by 0.
     */
    private int width;
    private int height;

    private  WebViewCallBack mCallBack;

    public WebViewPopup(Handler handler) {
        super(handler);
    }

    @Override
    public void release() {

    }

    @Override
    public int provideContentLayout(Context context) {
        return ResUtil.getLayoutId(context, "wml_home_dialog_webview");
    }

    @Override
    public Point provideContentSize() {
        return new Point(width, height);
    }

    @Override
    public void init(Context context) {
        mWebView = (WMWebView) ViewUtils.findViewById(mContentView, "wml_webview");
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setWebViewEventListener(this);
        mWebView.setWebViewLandJsListener(this);
    }

    @Override
    public void goBack(String direction) {
        // direction must not be null, since equals is called on it. Only "2" with a registered
        // callback triggers callBackHideIcon; every call then closes the popup.
        if (direction.equals("2") && mCallBack != null){
            mCallBack.callBackHideIcon();
        }
        close();
    }

    @Override
    public void close(String direction) {
        if (!TextUtils.isEmpty(direction)) {

        }
        close();
    }

    @Override
    public void goLive(StudioDetails data) {
        // Status 0 and 1 only show a toast and leave the popup open. Status 2 asks the home
        // handler to open the studio with this StudioDetails and then closes. Any other value is
        // ignored.
        switch (data.getStatus()){
            case 0:
                ToastUtil.show(mActivity,"当前直播间不可用");
                break;
            case 1:
                ToastUtil.show(mActivity,"主播回家了，稍后就来");
                break;
            case 2:
                homeHandler.sendMessage(homeHandler.obtainMessage(Constant.LiveHome.LIVE_HOME_OPEN_STUDIO,data));
                close();
                break;
            default:
                break;
        }
    }

    @Override
    public void goCharge() {
    }

    @Override
    public void openActivityContent(String redirectUrl) {
        // The new popup is full screen and shares this popup's handler; this popup is not closed
        // here.
        new WebViewPopup(homeHandler).size(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT).url(redirectUrl).show(mActivity);
    }

    @Override
    public void disposedActivity(String activityId) {
        // The message is sent only for a non-empty id and a non-null handler, with the id as its
        // payload.
        if (!TextUtils.isEmpty(activityId) && homeHandler != null) {
            homeHandler.sendMessage(homeHandler.obtainMessage(438,activityId));
        }
    }

    /**
     * Stores the size for provideContentSize and also applies it to the content view right away.
     */
    public WebViewPopup size(int width, int height) {
        this.width = width;
        this.height = height;
        setContentViewSize(width, height);
        return this;
    }

    public UrlLoader url(String url) {
        return new UrlLoader(this, url);
    }

    public WebViewPopup setIconCallBack(WebViewCallBack callBack){
        this.mCallBack = callBack;
        return this;
    }



    private void loadUrl(final String url) {
        Logger.d(TAG, "loadUrl: " + url);
        // The load is posted through ViewUtils.runOnUiThread; a null or empty url loads nothing.
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(url)) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }
    public interface WebViewCallBack{
        void callBackHideIcon();
    }

    /**
     * Builder returned by url(); it holds the target popup and collects query parameters until
     * show.
     */
    public class UrlLoader {
        WebViewPopup popup;
        String url;

        UrlLoader(WebViewPopup popup, String url) {
            this.popup = popup;
            this.url = initUrl(url);
        }

        public UrlLoader param(String key, String val) {
            // Each call appends one key/value pair through UrlUtil, so repeated calls build up the
            // url in call order.
            url = UrlUtil.appendParameter(url, key, val);
            return this;
        }

        /**
         * Shows the popup and then loads the built url; nothing happens if no popup is held.
         */
        public void show(Activity activity) {
            if (popup != null) {
                popup.show(activity);
                popup.loadUrl(url);
            }
        }

        private String initUrl(String url) {
            return url;
        }
    }
}
