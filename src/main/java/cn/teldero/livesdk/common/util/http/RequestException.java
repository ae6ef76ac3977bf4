package cn.teldero.livesdk.common.util.http;

/**
 * A refused or unusable answer: the server's code (or -1 empty data, -2 nothing parsed) and its
 * message.
 */
public class RequestException extends Exception {

    private final int code;

    public RequestException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
