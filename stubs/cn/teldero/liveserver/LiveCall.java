// Part of the live server stand-in: one request, its params (query string and form body
// together), headers, raw body, and the signed-in user of its session.
package cn.teldero.liveserver;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LiveCall {

    public final String method;
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final byte[] body;
    private final Headers headers;
    private final LiveState state;

    LiveCall(LiveState state, String method, String path, String rawQuery, Headers headers, byte[] body) {
        this.state = state;
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        decode(rawQuery);
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            try {
                decode(new String(body, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The param, or null. */
    public String param(String key) {
        return params.get(key);
    }

    /** The param, refused when it is missing or empty. */
    public String required(String key) throws LiveRefusal {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new LiveRefusal(LiveRefusal.BAD_PARAM, "missing " + key);
        }
        return value;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The session token: the User-Token header, or the token param of legacy requests. */
    public String sessionToken() {
        String token = header("User-Token");
        return token != null ? token : param("token");
    }

    /** The user of the call's session; refused when there is none. */
    public LiveState.User user() throws LiveRefusal {
        LiveState.User user = state.userOfSession(sessionToken());
        if (user == null) {
            throw new LiveRefusal(LiveRefusal.SESSION_INVALID, "not signed in");
        }
        return user;
    }

    private void decode(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        try {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
