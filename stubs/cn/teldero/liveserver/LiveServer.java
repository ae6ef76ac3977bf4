// Stand-in for the live platform's server (can't be had here): local HTTP on 127.0.0.1, state in
// memory (LiveState), answers in the envelope {"code":1,"msg":"","data":...}, a refusal with
// another code and a message. Paths are registered as handlers (CorePaths: init, user/info;
// HomePaths: the lobby's room list, rename and activity list; RoomPaths: a room's paths;
// LauncherPaths: icon/config). Point Constant.HOST_MODE at host().
package cn.teldero.liveserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.teldero.android.framework.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class LiveServer {

    /** One path's work: returns the answer's data, or throws a refusal. */
    public interface Handler {
        Object handle(LiveCall call) throws LiveRefusal;
    }

    private final HttpServer http;
    private final LiveState state = new LiveState();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final RoomState rooms;

    /** Binds 127.0.0.1 at the port (0 = any free one) with the core, lobby and room paths registered. */
    public LiveServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        CorePaths.register(this);
        HomePaths.register(this);
        LauncherPaths.register(this);
        rooms = RoomPaths.register(this);
    }

    /** What the room paths keep: viewers, messages, follows, coins, mutes, gifts, reports. */
    public RoomState rooms() {
        return rooms;
    }

    /** Registers a path for every method. */
    public LiveServer on(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    /** Registers a path for one method; it goes before the path's any-method handler. */
    public LiveServer on(String method, String path, Handler handler) {
        handlers.put(method + " " + path, handler);
        return this;
    }

    public LiveState state() {
        return state;
    }

    public LiveServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to put in Constant.HOST_MODE. */
    public String host() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Handler handler = handlers.get(method + " " + path);
        if (handler == null) {
            handler = handlers.get(path);
        }
        int status = 200;
        Map<String, Object> answer = new LinkedHashMap<>();
        if (handler == null) {
            status = 404;
            answer.put("code", 404);
            answer.put("msg", "no such path: " + path);
        } else {
            try {
                LiveCall call = new LiveCall(state, method, path, exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
                Object data = handler.handle(call);
                answer.put("code", 1);
                answer.put("msg", "");
                answer.put("data", data);
            } catch (LiveRefusal refusal) {
                answer.put("code", refusal.code);
                answer.put("msg", refusal.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                answer.put("code", 500);
                answer.put("msg", "Internal Server Error: " + e);
            }
        }
        byte[] body = JsonUtils.toJSONString(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Runs the stand-in: {@code LiveServer [port] [loginToken[:userId[:nickname]]...]}; each
     * login token given is accepted by the init path.
     */
    public static void main(String[] args) throws IOException {
        LiveServer server = new LiveServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) {
            String[] parts = args[i].split(":");
            server.state().acceptLoginToken(parts[0], parts.length > 1 ? parts[1] : "user-" + i,
                    parts.length > 2 ? parts[2] : "player" + i);
        }
        server.start();
        System.out.println("live server on " + server.host());
    }
}
