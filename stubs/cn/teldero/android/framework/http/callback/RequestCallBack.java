// Stand-in for the maker's HTTP library (not served): the callback of one request. onStart runs
// on the caller's thread, the others on the main thread.
package cn.teldero.android.framework.http.callback;

import cn.teldero.android.framework.exception.HttpException;

public abstract class RequestCallBack<T> {

    private String requestUrl;

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void onStart() {
    }

    public void onCancelled() {
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(HttpException error, String msg);
}
