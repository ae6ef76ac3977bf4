// Stand-in for the maker's HTTP library (not served): a failed request.
package cn.teldero.android.framework.exception;

public class HttpException extends Exception {

    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
