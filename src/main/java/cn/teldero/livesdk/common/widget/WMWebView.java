/*
 * Sets up a WebView with JavaScript and DOM storage on, and exposes a JsBridge to pages under the
 * name wmlive. Bridge methods run on a background thread, so each one wraps its listener call in a
 * Runnable posted to the view, and that Runnable runs on the main thread. The listener fields are
 * read only when the Runnable runs, so a listener set or cleared in between still takes effect.
 * goLive parses its JSON before posting and drops the call when the result is null.
 */
package cn.teldero.livesdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.teldero.android.framework.JsonUtils;
import cn.teldero.livesdk.studio.model.StudioDetails;

/**
 * A web view for the live pages. Pages call the object "wmlive" from JavaScript; each call is
 * handed to the listeners on the main thread.
 */
public class WMWebView extends WebView {

    /**
     * Pages call the bridge as window.wmlive, for example wmlive.goCharge().
     */
    public static final String JS_OBJECT = "wmlive";

    /**
     * Leaving the page.
     */
    public interface IWMWebViewJsListener {
        void goBack(String direction);

        void close(String direction);
    }

    /**
     * What the page asks of the live SDK.
     */
    public interface IWMLandJsListener {
        void goLive(StudioDetails data);

        void goCharge();

        void openActivityContent(String redirectUrl);

        void disposedActivity(String activityId);
    }

    /**
     * Either listener may be null; calls meant for a missing listener are dropped.
     */
    private IWMWebViewJsListener webViewEventListener;
    private IWMLandJsListener webViewLandJsListener;

    public WMWebView(Context context) {
        this(context, null);
    }

    public WMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view rather than handing URLs to
        // another app.
        setWebViewClient(new WebViewClient());
        // Only methods marked @JavascriptInterface are reachable from pages.
        addJavascriptInterface(new JsBridge(), JS_OBJECT);
    }

    public void setWebViewEventListener(IWMWebViewJsListener listener) {
        webViewEventListener = listener;
    }

    public void setWebViewLandJsListener(IWMLandJsListener listener) {
        webViewLandJsListener = listener;
    }

    /**
     * The calls a page makes; JavaScript calls them off the main thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void goBack(final String direction) {
            // post queues the Runnable on the UI thread's message queue, so the listener never
            // runs on the bridge thread.
            post(new Runnable() {
                @Override
                public void run() {
                    if (webViewEventListener != null) {
                        webViewEventListener.goBack(direction);
                    }
                }
            });
        }

        @JavascriptInterface
        public void close(final String direction) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (webViewEventListener != null) {
                        webViewEventListener.close(direction);
                    }
                }
            });
        }

        /**
         * @param studio the room as JSON, in the form the room list gives it
         */
        @JavascriptInterface
        public void goLive(String studio) {
            // Parsing runs on the bridge thread, before the hop, so the main thread does only the
            // listener call.
            final StudioDetails details = JsonUtils.parseObject(studio, StudioDetails.class);
            post(new Runnable() {
                @Override
                public void run() {
                    // A null parse result is dropped without calling the listener.
                    if (webViewLandJsListener != null && details != null) {
                        webViewLandJsListener.goLive(details);
                    }
                }
            });
        }

        @JavascriptInterface
        public void goCharge() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (webViewLandJsListener != null) {
                        webViewLandJsListener.goCharge();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openActivityContent(final String redirectUrl) {
            // The URL is passed through unchanged as the page sent it.
            post(new Runnable() {
                @Override
                public void run() {
                    if (webViewLandJsListener != null) {
                        webViewLandJsListener.openActivityContent(redirectUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void disposedActivity(final String activityId) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (webViewLandJsListener != null) {
                        webViewLandJsListener.disposedActivity(activityId);
                    }
                }
            });
        }
    }
}
