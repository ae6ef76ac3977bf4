// Stand-in for the maker's HTTP library (not served): a failed request, with its HTTP status
// (0 when no answer came).
package cn.teldero.android.framework.exception;

public class HttpException extends Exception {

    private final int code;

    public HttpException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
