// Part of the live server stand-in: a refused request, answered with its code and message.
package cn.teldero.liveserver;

public class LiveRefusal extends Exception {

    public static final int LOGIN_TOKEN_INVALID = 1001;
    public static final int SESSION_INVALID = 1002;
    public static final int BAD_PARAM = 1003;

    final int code;

    public LiveRefusal(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
