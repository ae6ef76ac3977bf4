/*
 * Holds the three envelope fields a JSON answer is read into; the class has no setters, so the
 * getters only return what parsing filled in.
 */
package cn.teldero.livesdk.common.model;

import cn.teldero.android.framework.json.annotation.JSONField;

/**
 * The server's answer envelope: {"code":1,"msg":"","data":...}; only code 1 is success.
 */
public class BaseResp<T> {

    @JSONField(name = "code")
    private int code;

    @JSONField(name = "msg")
    private String msg;

    /**
     * T is the type the caller's parser reads the data object into.
     */
    @JSONField(name = "data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
