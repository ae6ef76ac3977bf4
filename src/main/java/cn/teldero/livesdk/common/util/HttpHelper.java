/*
 * Builds, signs and sends HTTP requests for the live SDK through one shared HttpUtils client, and
 * turns JSON replies into typed callbacks. A caller gets an HttpOptions from options(), which
 * starts with a copy of the global params, chains url, params, files and flags onto it, and then
 * passes it to request(). request() first builds the RequestParams (headers, signature, and query
 * or body fields), then sendRequest wraps the caller's YZLiveHttpCallback in an
 * InternalHttpCallback. That wrapper logs the exchange, shows and hides a loading view, serves and
 * refreshes an optional local cache, and maps the reply's code field to onSucceed or onFailure.
 * The singleton's global params and its lazily made client are shared by every request.
 */
package cn.teldero.livesdk.common.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import cn.teldero.android.framework.HttpUtils;
import cn.teldero.android.framework.JsonUtils;
import cn.teldero.android.framework.exception.HttpException;
import cn.teldero.android.framework.http.HttpHandler;
import cn.teldero.android.framework.http.RequestParams;
import cn.teldero.android.framework.http.callback.RequestCallBack;
import cn.teldero.android.framework.http.client.HttpRequest;
import cn.teldero.android.framework.json.TypeReference;
import cn.teldero.livesdk.common.model.BaseResp;
import cn.teldero.livesdk.common.util.cache.Cache;
import cn.teldero.livesdk.common.util.http.RequestException;
import cn.teldero.livesdk.common.util.http.YZLiveHttpCallback;
import cn.teldero.livesdk.common.util.http.YZLiveHttpParser;
import cn.teldero.livesdk.common.view.widget.YZLiveLoadingProgress;
import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.config.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Http请求工具。
 * - 支持header头请求方式
 */
public class HttpHelper {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_DELETE = "DELETE";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";

    private static final String TAG = "HttpHelper";

    /**
     * One lock guards both lazy initialisations, the singleton and its HttpUtils client.
     */
    private static final Object sLock = HttpHelper.class;
    private static HttpHelper sInstance;

    /**
     * Seconds; buildClient converts this to milliseconds.
     */
    private static final int DEFAULT_TIMEOUT_SEC = 6;

    private HttpUtils httpUtils;

    /**
     * Copied into each HttpOptions when it is created, so later changes do not reach options
     * already made.
     */
    private Map<String, String> globalParams = new HashMap<>();

    private HttpHelper() {
    }

    /**
     * Creates the single instance on first use while holding the class lock.
     */
    private static HttpHelper getInstance() {
        synchronized (sLock) {
            if (sInstance == null) {
                synchronized (sLock) {
                    sInstance = new HttpHelper();
                }
            }
        }
        return sInstance;
    }

    /** 请求参数构造器, 默认请求方法为GET请求。*/
    public static HttpOptions options() {
        return getInstance().makeHttpOptions(METHOD_GET);
    }

    /** 请求参数构造器, 设置请求方法。 */
    public static HttpOptions options(@RequestMethod String method) {
        return getInstance().makeHttpOptions(method);
    }

    /** 追加一个全局参数，每次请求都会默认添加的。 */
    public static void putGlobalParameter(String key, String value) {
        // An empty key or value is ignored; a repeated key overwrites the earlier value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            getInstance().globalParams.put(key, value);
        }
    }

    public static void clearGlobalParam(String key) {
        if (!TextUtils.isEmpty(key)) {
            HttpHelper httpHelper = getInstance();
            if (httpHelper.globalParams.get(key) != null) {
                httpHelper.globalParams.remove(key);
            }
        }
    }

    /** 请求地址。 */
    public static String pieceUrl(String uri) {
        // Plain concatenation, so no slash is inserted between the host and uri.
        return obtainEnableHost() + uri;
    }

    public static HttpHandler request(HttpOptions params, YZLiveHttpCallback callback) {
        try {
            // Calling params() here builds the RequestParams and the signature, so setters used on
            // these options afterwards no longer change what is sent. A null params throws inside
            // this try and is swallowed, and sendRequest then returns null.
            List<RequestParams.HeaderItem> headers = params.params().getHeaders();
            for (RequestParams.HeaderItem header : headers) {
                Log.e("HttpHelper", ">><<request: local_url[" + params.url + "] header name["
                        + header.header.getName() + "]");
            }
        } catch (Exception ignore) {
        }
        return getInstance().sendRequest(params, callback);
    }

    /** {@link Constant.HOST_MODE} */
    @SuppressWarnings("ConstantConditions")
    private static String obtainEnableHost() {
        if (Config.get().valueInt("cn.teldero.sdk.live.CONF_ALPHA") != 1) {
        }
        return Constant.HOST_MODE;
    }

    /** 发送请求。 */
    private <T> HttpHandler<String> sendRequest(HttpOptions params, YZLiveHttpCallback<T> callback) {
        if (params == null) {
            return null;
        }
        // Arguments are evaluated left to right, so params.params() has built the headers before
        // setup() reads options.params; with the order reversed, setup would meet a null params.
        return buildClient().send(params.method(), params.url, params.params(),
                new InternalHttpCallback(callback).setup(params));
    }

    private HttpOptions makeHttpOptions(String method) {
        HttpOptions httpOptions = new HttpOptions();
        // An unrecognised method string is ignored and the default GET is kept.
        if (METHOD_GET.equals(method) || METHOD_DELETE.equals(method) || METHOD_POST.equals(method) || METHOD_PUT.equals(method)) {
            httpOptions.method = method;
        }
        httpOptions.paramsCache.putAll(globalParams);
        return httpOptions;
    }

    private HttpUtils buildClient() {
        synchronized (sLock) {
            if (httpUtils == null) {
                synchronized (sLock) {
                    httpUtils = new HttpUtils();
                    // The seconds value is multiplied by 1000, so 6 becomes 6000.
                    httpUtils.configTimeout(DEFAULT_TIMEOUT_SEC * 1000);
                }
            }
        }
        return httpUtils;
    }

    /** 请求参数。 */
    @SuppressWarnings("unused")
    public static class HttpOptions {

        /** 请求路径。 */
        private String url;

        /** 请求参数。 */
        private RequestParams params;

        /** 是否需要缓存。 */
        private boolean localCache = false;

        /** 请求参数缓存。 */
        private Map<String, String> paramsCache = new HashMap<>();

        /** POST或者GET或者DELETE等方法名称 */
        private @RequestMethod String method = METHOD_GET;

        /** 旧的请求方式，该模式下参数不以header头的方式进行请求封装. */
        @SuppressWarnings("all")
        private boolean legacy = false;

        /** 文件扩展内容。 */
        private Map<String, FileParam> fileExtras;

        /** 签名白名单，不参与签名。 */
        private List<String> whitelistNoSign;

        /**
         * 是否需要缓存， 默认不需要。
         * 例如直播活动详情、直播间信息等改变频率较小对请求实时性要去不高的内容可以设置。
         * @param cache 是否缓存。
         * @return 连缀。 */
        public HttpOptions cache(boolean cache) {
            // Read by InternalHttpCallback.setup(), so it must be set before request().
            this.localCache = cache;
            return this;
        }

        /**
         * URL地址。
         * @param url URL。
         * @return 连缀。 */
        public HttpOptions url(String url) {
            // An empty url is ignored and the previous value, possibly null, is kept.
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            return this;
        }

        /** 请求参数。 */
        public HttpOptions params(String... kv) {
            // Pairs with an empty key or value are skipped without error: params("a","1","b","")
            // stores only a=1. A repeated key keeps its last value.
            if ((kv.length & 1) != 0) {
                throw new IllegalArgumentException("Params must be key-values with even size.");
            }
            for (int i = 0; i < kv.length; i += 2) {
                if (!TextUtils.isEmpty(kv[i]) && !TextUtils.isEmpty(kv[i + 1])) {
                    paramsCache.put(kv[i], kv[i + 1]);
                }
            }
            return this;
        }

        /** 设置不需要签名的字段，这些字段不会参与到签名的运算中。 */
        public HttpOptions noSigned(String... keys) {
            // Keys are de-duplicated, and empty keys are dropped.
            if (keys.length > 0) {
                if (whitelistNoSign == null) {
                    whitelistNoSign = new ArrayList<>();
                }
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key) && !whitelistNoSign.contains(key)) {
                        whitelistNoSign.add(key);
                    }
                }
            }
            return this;
        }

        /** 添加一个文件。 */
        public HttpOptions putExtra(FileParam param, String name) {
            if (fileExtras == null) {
                fileExtras = new HashMap<>();
            }
            // The map key, not param.name, becomes the multipart field name; param.name is only
            // filled in when it is empty.
            fileExtras.put(name, param);
            if (TextUtils.isEmpty(param.name) && !TextUtils.isEmpty(name)) {
                param.name = name;
            }
            // Files must travel in the body, so GET is switched to POST; any other method is kept.
            if (METHOD_GET.equals(method)) {
                this.method = METHOD_POST;
            }
            return this;
        }

        /** HTTP的请求方式。*/
        public HttpOptions method(@RequestMethod String method) {
            if (!TextUtils.isEmpty(method)) {
                this.method = method;
            }
            return this;
        }

        /** 旧的请求方式，该模式下参数不以header头的方式进行请求封装. */
        public HttpOptions legacy() {
            this.legacy = true;
            return this;
        }

        /**
         * Any value other than POST, DELETE or PUT maps to GET.
         */
        HttpRequest.HttpMethod method() {
            switch (this.method) {
                case METHOD_POST:
                    return HttpRequest.HttpMethod.POST;
                case METHOD_DELETE:
                    return HttpRequest.HttpMethod.DELETE;
                case METHOD_PUT:
                    return HttpRequest.HttpMethod.PUT;
                case METHOD_GET:
                default:
                    return HttpRequest.HttpMethod.GET;
            }
        }

        RequestParams params() {
            // Built only once; later calls return the same object, so params, files or flags
            // changed afterwards are not sent.
            if (this.params == null) {
                this.params = new RequestParams();
                List<Pair<String, String>> headers = new ArrayList<>();
                // 由 Params 调用, 只会执行一次, 因此在此制作 SDK 版本号到请求头
                String sdkVersion = Config.get().value("cn.teldero.sdk.live.PRODUCT_VERSION");
                if (!TextUtils.isEmpty(sdkVersion)) {
                    // A demo build appends -demo to the version value.
                    if (Config.get().valueInt("cn.teldero.sdk.live.PRODUCT_DEMO") == 1) {
                        sdkVersion += "-demo";
                    }
                    headers.add(new Pair<>("Sdk-Version", sdkVersion));
                }
                // A caller-supplied sign skips signing entirely, so no Sign header is added
                // either.
                if (!paramsCache.containsKey("sign")) {
                    String sign;
                    if (this.legacy) {
                        // Legacy mode signs every cached param and does not consult the noSigned
                        // list.
                        sign = HttpSignUtil.genSignature(Config.get().value("cn.teldero.sdk.live.CONF_APP_SEC"), this.paramsCache);
                    } else {
                        Map<String, String> headParams = new HashMap<>();
                        for (Map.Entry<String, String> entry : this.paramsCache.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            String header = null;
                            // app_key, token and guid are sent as the AppKey, User-Token and GUID
                            // headers and signed under those header names; every other key is
                            // signed under its own name.
                            switch (key) {
                                case "app_key":
                                    header = "AppKey";
                                    break;
                                case "token":
                                    header = "User-Token";
                                    break;
                                case "guid":
                                    header = "GUID";
                                    break;
                            }
                            // A listed key is skipped before the header step, so it neither enters
                            // the signature nor becomes a header.
                            if (whitelistNoSign != null && whitelistNoSign.contains(key)) {
                                continue;
                            }
                            if (TextUtils.isEmpty(header)) {
                                headParams.put(key, value);
                            } else {
                                headers.add(new Pair<>(header, value));
                                headParams.put(header, value);
                            }
                        }
                        sign = HttpSignUtil.genSignature(Config.get().value("cn.teldero.sdk.live.CONF_APP_SEC"), headParams);
                        headers.add(new Pair<>("Sign", sign));
                    }
                    // Storing sign lets the legacy signature go out as an ordinary param, while
                    // header mode filters it out below.
                    paramsCache.put("sign", sign);
                }
                if (!headers.isEmpty()) {
                    for (Pair<String, String> header : headers) {
                        this.params.addHeader(header.first, header.second);
                    }
                }
                if (this.paramsCache != null && !this.paramsCache.isEmpty()) {
                    // GET or an empty method puts params in the query string; every other method
                    // puts them in the body.
                    boolean inQuery = TextUtils.equals(METHOD_GET, this.method) || TextUtils.isEmpty(this.method);
                    for (String key : this.paramsCache.keySet()) {
                        // In header mode, the four header-bound keys are kept out of the query and
                        // the body.
                        boolean isHeader = !this.legacy && (TextUtils.equals("app_key", key) || TextUtils.equals("token", key) || TextUtils.equals("guid", key) || TextUtils.equals("sign", key));
                        if (!isHeader) {
                            if (inQuery) {
                                this.params.addQueryStringParameter(key, this.paramsCache.get(key));
                            } else {
                                this.params.addBodyParameter(key, this.paramsCache.get(key));
                            }
                        }
                    }
                    // Files are attached only inside the non-empty params branch.
                    if (fileExtras != null && !fileExtras.isEmpty()) {
                        for (String name : fileExtras.keySet()) {
                            FileParam entity = fileExtras.get(name);
                            // With no mime type, the file is added without an explicit content
                            // type.
                            String type = StringUtils.value(entity.mimeType);
                            if (!TextUtils.isEmpty(type)) {
                                this.params.addBodyParameter(name, entity.file, type);
                            } else {
                                this.params.addBodyParameter(name, entity.file);
                            }
                        }
                    }
                }
            }
            return this.params;
        }

    }

    /** 请求方式。 */
    @interface RequestMethod {
    }

    public static final class FileParam {

        File file;

        String name;

        String mimeType;

        public FileParam(@NonNull File file, String name, String mimeType) {
            this.file = file;
            this.name = name;
            this.mimeType = mimeType;
        }

    }

    public static abstract class HttpCallbackAdapter<T> implements YZLiveHttpCallback<T> {

        /**
         * Raw reply text, stored on each parseData call.
         */
        protected String response;

        /**
         * Set by InternalHttpCallback.onStart only when a loading view was actually shown.
         */
        private boolean dismissLoading = false;

        protected HttpCallbackAdapter() {
        }

        /**
         * A null parser makes parseData return null, which InternalHttpCallback reports as a -2
         * failure.
         */
        protected abstract YZLiveHttpParser<T> provideContentParser();

        @Override
        public BaseResp<T> parseData(String data) {
            response = data;
            YZLiveHttpParser<T> parser = provideContentParser();
            if (null != parser) {
                return parser.parse(data);
            }
            return null;
        }

        @Override
        public void onFailure(String tips, Exception error) {
            Logger.e(TAG, "onFailure: " + tips, error);
        }

        @Override
        public void onFinished() {
            if (dismissLoading) {
                YZLiveLoadingProgress.dismiss();
            }
        }

        @Override
        public View progressAttachTo() {
            // Returning null means no loading view is shown for the request.
            return null;
        }

        void enableDismissLoading(boolean enable) {
            dismissLoading = enable;
        }

    }

    public static class SimpleHttpCallback extends HttpCallbackAdapter<Object> {

        public SimpleHttpCallback() {
        }

        @Override
        protected YZLiveHttpParser<Object> provideContentParser() {
            return null;
        }

        @Override
        public BaseResp<Object> parseData(String data) {
            // Parses the whole reply into BaseResp<Object> without a parser, so response is not
            // recorded here.
            return JsonUtils.parseObject(data, new TypeReference<BaseResp<Object>>() {
            }.getType());
        }

        @Override
        public void onSucceed(Object data) {
        }

        @Override
        public void onFailure(String tips, Exception error) {
            super.onFailure(tips, error);
        }

    }

    /** 请求Http请求转换Json对象。 */
    public static class InternalHttpCallback<T> extends RequestCallBack<String> {

        /**
         * The caller's callback; every result and failure is forwarded to it.
         */
        private YZLiveHttpCallback requestCallback;
        private long startTime;
        private String method;
        private String paramsChain;
        /**
         * Built in setup() from the method, URL and params; used for both cache reads and writes.
         */
        private String cacheKey;
        private boolean withLoading;

        private boolean isCache = false;

        InternalHttpCallback(YZLiveHttpCallback callback) {
            this.requestCallback = callback;
        }

        @SuppressWarnings("unchecked")
        InternalHttpCallback<T> setup(HttpOptions options) {
            // Depends on options.params already being built, which sendRequest guarantees through
            // argument order.
            setRequestUrl(options.url);
            method = options.method;
            isCache = options.localCache;
            boolean isLegacy = options.legacy;
            StringBuilder sb = new StringBuilder();
            Map<String, String> params = options.paramsCache;
            // paramsChain is used only in log lines.
            if (!isLegacy) {
                List<RequestParams.HeaderItem> headers = options.params.getHeaders();
                if (headers != null && !headers.isEmpty()) {
                    for (RequestParams.HeaderItem item : headers) {
                        sb.append("Header::").append(item.header).append('\n');
                    }
                }
            }
            for (String k : params.keySet()) {
                // In header mode, app_key, token and sign are hidden from the logged params, while
                // guid stays.
                if (!isLegacy && (TextUtils.equals("app_key", k) || TextUtils.equals("token", k) || TextUtils.equals("sign", k))) {
                    continue;
                }
                sb.append(k).append('=').append(params.get(k)).append('\n');
            }
            // Drops the trailing newline; the result is empty when there are no headers or params.
            paramsChain = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            // The cached answer belongs to the method, the URL and every param, in key order.
            cacheKey = method + options.url + new TreeMap<>(params);
            return this;
        }

        @Override
        public void onStart() {
            // Any exception here, including one thrown by the caller's callbacks, is swallowed.
            try {
                startTime = System.currentTimeMillis();
                String url = getRequestUrl();
                Logger.d(TAG, String.format("====> [%s][ %s ]\n%s", method, url, paramsChain));
                View progressAnchor = requestCallback.progressAttachTo();
                // The loading view is shown only when the callback names an anchor view.
                withLoading = progressAnchor != null;
                if (withLoading) {
                    YZLiveLoadingProgress.show(progressAnchor);
                }
                // Lets the adapter's onFinished dismiss the loading view that was shown here.
                if (requestCallback instanceof HttpCallbackAdapter) {
                    ((HttpCallbackAdapter) requestCallback).enableDismissLoading(withLoading);
                }
                String cache = "";
                if (isCache) {
                    cache = Cache.getInstance().getString(cacheKey);
                }
                // 以下接口不使用缓存数据
                if (url.contains("api/fire/rank") || url.contains("api/live/playurl") || url.contains("api/game/livelist")
                        || url.contains("api/goods/giftslist") || url.contains("api/game/livelist")) {
                    cache = "";
                }
                // A cached reply is delivered through onSucceed without stopping the request, so
                // the callback can see success twice: first the cached data, then the fresh data.
                if (!TextUtils.isEmpty(cache)) {
                    BaseResp<?> base = requestCallback.parseData(cache);
                    if (base != null && base.getData() != null) {
                        Logger.d(TAG, "onStart: form cache:\n" + cache);
                        requestCallback.onSucceed(base.getData());
                    }
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onCancelled() {
            // Only the loading view is dismissed; onFinished is not called for a cancelled
            // request.
            if (withLoading) {
                YZLiveLoadingProgress.dismiss();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(String res) {
            String url = getRequestUrl();
            Logger.d(TAG, String.format("<==== [%s][ %s ]\n%s\n%s", method, url, paramsChain, res));
            int code = 0;
            String msg = "";
            try {
                // A reply that is not JSON goes to onFailure and then onFinished, and the cache is
                // left untouched.
                JSONObject json = new JSONObject(res);
                code = json.optInt("code");
                msg = json.optString("msg", "");
            } catch (JSONException e) {
                e.printStackTrace();
                requestCallback.onFailure(e.getMessage(), e);
                requestCallback.onFinished();
                return;
            }
            // Only code 1 means success; a missing code reads as 0 through optInt and takes the
            // failure branch.
            if (code == 1) {
                try {
                    BaseResp<T> base = requestCallback.parseData(res);
                    // -2 marks a parser that returned nothing, and -1 marks a reply with no data
                    // field; the latter also drops any cached copy.
                    if (base == null) {
                        requestCallback.onFailure("Null data parsed.", new RequestException(-2, "Null data parsed."));
                    } else if (base.getData() == null) {
                        if (isCache) {
                            Cache.getInstance().remove(cacheKey);
                        }
                        requestCallback.onFailure("Empty data response.", new RequestException(-1, "Empty data response."));
                    } else {
                        requestCallback.onSucceed(base.getData());
                        // The cache is written only after onSucceed returns, so a throwing
                        // onSucceed leaves the cache unwritten and is reported as a failure.
                        if (isCache) {
                            Cache.getInstance().put(cacheKey, res);
                        }
                    }
                } catch (Exception e) {
                    requestCallback.onFailure(e.getMessage(), e);
                }
            } else {
                // A server error code removes the cached reply, so the next onStart no longer
                // serves stale data.
                if (isCache) {
                    Cache.getInstance().remove(cacheKey);
                }
                requestCallback.onFailure(msg, new RequestException(code, msg));
            }
            // Every path through onSuccess ends with exactly one onFinished.
            requestCallback.onFinished();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            getRequestUrl();
            Logger.e(TAG, String.format("<==== [%s][ %s ]\nmsg: %s\n%s", method, getRequestUrl(), msg, paramsChain), error);
            msg = StringUtils.value(msg, error.getMessage());
            // Messages containing these phrases are replaced with user-facing Chinese text before
            // being passed on.
            if (msg.contains("Internal Server Error")) {
                msg = "网络异常";
            } else if (msg.contains("timed out")) {
                msg = "网络异常，请稍后再试";
            }
            requestCallback.onFailure(msg, error);
            requestCallback.onFinished();
        }

    }

}
