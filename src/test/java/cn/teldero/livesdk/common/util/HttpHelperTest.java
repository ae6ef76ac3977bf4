package cn.teldero.livesdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.teldero.livesdk.LiveServerRule;
import cn.teldero.livesdk.common.util.http.RequestException;
import cn.teldero.livesdk.config.Config;
import cn.teldero.liveserver.LiveCall;
import cn.teldero.liveserver.LiveRefusal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** HttpHelper's signing and answer handling, against the live server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Rule
    public LiveServerRule live = new LiveServerRule();

    private final List<LiveCall> calls = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // This secret is the key genSignature is given below, so the expected signatures match
        // only if HttpHelper signs with it.
        Config.get().deploy("cn.teldero.sdk.live.CONF_APP_SEC", "s3cret");
        live.server.on("/t/echo", call -> {
            calls.add(call);
            return "done";
        });
        live.server.on("/t/refuse", call -> {
            throw new LiveRefusal(7, "no");
        });
        live.server.on("/t/empty", call -> null);
        live.server.on("/t/crash", call -> {
            throw new IllegalStateException("boom");
        });
    }

    private void request(HttpHelper.HttpOptions options) throws Exception {
        heard.clear();
        HttpHelper.request(options, new HttpHelper.SimpleHttpCallback() {
            @Override
            public void onSucceed(Object data) {
                heard.add("succeed " + data);
            }

            @Override
            public void onFailure(String tips, Exception error) {
                // A RequestException contributes its code and any other error its class name, as
                // the answers in onlyCodeOneWithDataSucceeds show.
                heard.add("failure " + tips + " " + ((error instanceof RequestException)
                        ? ((RequestException) error).getCode() : error.getClass().getSimpleName()));
            }

            @Override
            public void onFinished() {
                heard.add("finished");
            }
        });
        LiveServerRule.await(() -> heard.contains("finished"));
    }

    /**
     * Builds a map from alternating keys and values; an odd count would fail on kv[i + 1].
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void headerModeSignsUnderHeaderNamesAndLegacyModeSignsEveryParam() throws Exception {
        // Header mode: app_key, token and guid leave the params; token goes out as User-Token, and
        // the signature covers the remaining params under header names, with x left out by
        // noSigned.
        request(HttpHelper.options("POST").url(HttpHelper.pieceUrl("/t/echo")).noSigned("x")
                .params("a", "1", "x", "free", "app_key", "K", "token", "T", "guid", "G"));
        assertEquals("[succeed done, finished]", heard.toString());
        LiveCall call = calls.get(0);
        assertEquals(map("a", "1", "x", "free"), call.params);
        assertEquals("T", call.header("User-Token"));
        assertEquals(HttpSignUtil.genSignature("s3cret", map("a", "1", "AppKey", "K", "User-Token", "T", "GUID", "G")),
                call.header("Sign"));

        // Legacy mode: there is no Sign header, the signature is a sign param computed over every
        // param including x, and token stays a param.
        request(HttpHelper.options().legacy().url(HttpHelper.pieceUrl("/t/echo")).noSigned("x")
                .params("a", "1", "x", "free", "token", "T"));
        call = calls.get(1);
        assertNull(call.header("Sign"));
        assertEquals(HttpSignUtil.genSignature("s3cret", map("a", "1", "x", "free", "token", "T")), call.param("sign"));
        assertEquals("T", call.param("token"));
    }

    @Test
    public void onlyCodeOneWithDataSucceeds() throws Exception {
        request(HttpHelper.options().url(HttpHelper.pieceUrl("/t/refuse")));
        // A refusal's code and message come through as they are; an answer with no data fails with
        // code -1; a server exception comes back as an HttpException with the generic network
        // tips.
        assertEquals("[failure no 7, finished]", heard.toString());
        request(HttpHelper.options().url(HttpHelper.pieceUrl("/t/empty")));
        assertEquals("[failure Empty data response. -1, finished]", heard.toString());
        request(HttpHelper.options().url(HttpHelper.pieceUrl("/t/crash")));
        assertEquals("[failure 网络异常 HttpException, finished]", heard.toString());
    }

    @Test
    public void aCachedAnswerComesBackOnlyForTheSameParams() throws Exception {
        live.server.on("/t/room", call -> call.param("id"));
        // Trace: the first request caches 1001; 1002 has no cache entry, so only its network
        // answer is heard; asking for 1001 again yields the cached answer first and then the
        // network one.
        request(HttpHelper.options("GET").cache(true).url(HttpHelper.pieceUrl("/t/room")).params("id", "1001"));
        request(HttpHelper.options("GET").cache(true).url(HttpHelper.pieceUrl("/t/room")).params("id", "1002"));
        assertEquals("[succeed 1002, finished]", heard.toString());
        request(HttpHelper.options("GET").cache(true).url(HttpHelper.pieceUrl("/t/room")).params("id", "1001"));
        assertEquals("[succeed 1001, succeed 1001, finished]", heard.toString());
    }

    @Test
    public void missingConfigValuesReadEmptyAndZero() {
        // An absent key reads as an empty string, and valueInt gives 0 both for an absent key and
        // for one holding non-numeric text.
        assertEquals("", Config.get().value("cn.teldero.sdk.live.NONE"));
        Config.get().deploy("cn.teldero.sdk.live.WORD", "abc");
        assertEquals(0, Config.get().valueInt("cn.teldero.sdk.live.WORD"));
        assertFalse(Config.get().valueInt("cn.teldero.sdk.live.NONE") != 0);
    }
}
