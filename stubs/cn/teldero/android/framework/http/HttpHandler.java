// Stand-in for the maker's HTTP library (not served): the handle of a request under way.
package cn.teldero.android.framework.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
