/*
 * STAND-IN for the game platform's account server, which can't be had here. A small HTTP server
 * on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps its users in memory and answers the pay
 * SDK's paths (game/public/api/...) in the JSON shapes the SDK parses: always HTTP 200, with
 * {"code":"200",...} for success and another code with a "msg" for a refusal. An SMS code is not
 * sent but printed, and smsCode(phone) reads it. More paths are added with handle(path, handler).
 */
package com.example.platformstub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A handler for each full path (API plus the name passed to handle) sits in a concurrent map that
 * the constructor fills with the account paths and that handle can extend; serve, the one context
 * on "/", strips leading slashes, merges the URL query and then the form body into one parameter
 * map, so a body field replaces a query field of the same name, and sends the handler's result as
 * UTF-8 JSON. An unknown path gives code 404 and an exception from a handler gives code 500 with
 * its text, both still sent as HTTP 200. Users sit in a concurrent map keyed by an id that counts
 * up from 10001 under addUser's lock, and findUser scans them all, matching the account or a
 * non-empty bound phone. Each login answer raises the user's login count, so isfirst is true only
 * on the first one, and carries a new random token. An SMS code is six digits, one per phone,
 * replaced by the next one sent and removed only when a matching code is taken, as register does.
 */
public class PlatformServer {

    public static final String API = "game/public/api/";

    /** One platform user. Fields for the personal-centre paths (wallet, binding, real name, ...) too. */
    public static class User {
        public final String userId;
        public String account;
        public String password;
        public String mobile = "";
        public String userName;
        public String headImg = "";
        /** Platform-coin balance, as the SDK shows it. */
        public String wallet = "0";
        public String idcard = "";
        public String realName = "";
        public int logins;
        public final List<Map<String, String>> roles = new ArrayList<Map<String, String>>();
        public final List<Map<String, String>> coinRecords = new ArrayList<Map<String, String>>();
        /** Room for what other paths keep per user. */
        public final Map<String, Object> extra = new HashMap<String, Object>();

        User(String userId, String account, String password) {
            this.userId = userId;
            this.account = account;
            this.password = password;
            this.userName = account;
        }
    }

    /** One request: the query and form parameters together. */
    public static class Request {
        public final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** Answers one path; the answer object is sent as JSON. */
    public interface Handler {
        Object answer(Request request) throws Exception;
    }

    /** The login types get_login reports (1 = on) and the third-party ids getLoginConfig hands out. */
    public final Map<String, Integer> loginTypes = new LinkedHashMap<String, Integer>();
    public final Map<String, String> thirdLoginConfig = new LinkedHashMap<String, String>();

    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, User> users = new ConcurrentHashMap<String, User>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private HttpServer server;
    private int nextUserId = 10001;
    /** The billing, wallet, personal-centre and gift paths (PayPaths). */
    public final PayPaths pay;

    public PlatformServer() {
        loginTypes.put("wb_login", 1);
        loginTypes.put("qq_login", 1);
        loginTypes.put("wx_login", 1);
        loginTypes.put("ptb", 1);
        thirdLoginConfig.put("wxappid", "wx-standin-appid");
        thirdLoginConfig.put("qqappid", "qq-standin-appid");
        thirdLoginConfig.put("wbappkey", "wb-standin-appkey");
        thirdLoginConfig.put("appsecret", "standin-appsecret");
        accountPaths();
        pay = new PayPaths(this);
    }

    /** Starts on 127.0.0.1 at the port (0 = any free one). */
    public PlatformServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The address to hand to LZApiFactory.setParams, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Adds or replaces the answer of a path under game/public/api/, e.g. "game/sdk/userCoin". */
    public void handle(String path, Handler handler) {
        handlers.put(API + path, handler);
    }

    public static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", "200");
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    public static Map<String, Object> refuse(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** Creates a user (account and password as given). */
    public synchronized User addUser(String account, String password) {
        User user = new User(String.valueOf(nextUserId++), account, password);
        users.put(user.userId, user);
        return user;
    }

    /** The user with this account or bound phone, or null. */
    public User findUser(String accountOrMobile) {
        for (User u : users.values()) {
            if (u.account.equals(accountOrMobile) || (!u.mobile.isEmpty() && u.mobile.equals(accountOrMobile))) {
                return u;
            }
        }
        return null;
    }

    public User userById(String userId) {
        return users.get(userId);
    }

    /** The last SMS code sent to this phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Issues an SMS code for a phone: keeps it and prints it, as the SMS would show it. */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[platform stand-in] SMS to " + phone + ": code " + code);
        return code;
    }

    /** Checks a phone's SMS code; a code is good once. */
    public boolean takeSmsCode(String phone, String code) {
        return !code.isEmpty() && smsCodes.remove(phone, code);
    }

    private Map<String, Object> loginData(User user, String gameKey) {
        user.logins++;
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("user_id", user.userId);
        data.put("wallet", user.wallet);
        data.put("token", UUID.randomUUID().toString());
        data.put("isfirst", user.logins == 1);
        data.put("game_id", gameKey);
        return data;
    }

    private void accountPaths() {
        handle("game/sdk/login", new Handler() {
            @Override
            public Object answer(Request r) {
                User user = findUser(r.get("account"));
                if (user == null) {
                    return refuse("400", "账号不存在");
                }
                if (!user.password.equals(r.get("pass"))) {
                    return refuse("400", "密码错误");
                }
                return ok("登录成功", loginData(user, r.get("gamekey")));
            }
        });
        handle("account/smscode/appSendSms", new Handler() {
            @Override
            public Object answer(Request r) {
                String mobile = r.get("mobile");
                if (mobile.isEmpty()) {
                    return refuse("400", "手机号不能为空");
                }
                boolean known = findUser(mobile) != null;
                if ("REGISTER".equals(r.get("type")) && known) {
                    return refuse("400", "该手机号已注册");
                }
                if ("FINDPASS".equals(r.get("type")) && !known) {
                    return refuse("400", "该手机号未注册");
                }
                sendSms(mobile);
                return ok("验证码已发送", null);
            }
        });
        handle("game/sdk/register", new Handler() {
            @Override
            public Object answer(Request r) {
                String mobile = r.get("mobile");
                if (findUser(mobile) != null) {
                    return refuse("400", "该手机号已注册");
                }
                if (!takeSmsCode(mobile, r.get("code"))) {
                    return refuse("400", "验证码错误");
                }
                if (r.get("user_pass").isEmpty()) {
                    return refuse("400", "密码不能为空");
                }
                User user = addUser(mobile, r.get("user_pass"));
                user.mobile = mobile;
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("user_id", user.userId);
                data.put("game_id", r.get("gamekey"));
                return ok("注册成功", data);
            }
        });
        handle("game/sdk/thirdLogin", new Handler() {
            @Override
            public Object answer(Request r) {
                String openid = r.get("openid");
                if (openid.isEmpty()) {
                    return refuse("400", "openid不能为空");
                }
                String account = r.get("type") + "_" + openid;
                User user = findUser(account);
                if (user == null) {
                    user = addUser(account, UUID.randomUUID().toString());
                    user.userName = r.get("user_name").isEmpty() ? account : r.get("user_name");
                    user.headImg = r.get("avatar");
                }
                return ok("登录成功", loginData(user, r.get("game_key")));
            }
        });
        handle("game/game/get_login", new Handler() {
            @Override
            public Object answer(Request r) {
                return ok("", loginTypes);
            }
        });
        handle("game/sdk/getLoginConfig", new Handler() {
            @Override
            public Object answer(Request r) {
                return ok("", thirdLoginConfig);
            }
        });
        handle("game/sdk/upload_role", new Handler() {
            @Override
            public Object answer(Request r) {
                User user = users.get(r.get("user_id"));
                if (user == null) {
                    return refuse("400", "用户不存在");
                }
                if (r.get("cp_uid").isEmpty()) {
                    return refuse("400", "cp_uid不能为空");
                }
                user.roles.add(new LinkedHashMap<String, String>(r.params));
                return ok("上传成功", null);
            }
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Handler handler = handlers.get(path);
        Object answer;
        try {
            answer = handler == null ? refuse("404", "no such path: " + path) : handler.answer(new Request(params));
        } catch (Exception e) {
            answer = refuse("500", e.toString());
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void parse(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in: the port is the first argument (default 0 = any free one). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        PlatformServer server = new PlatformServer().start(port);
        System.out.println("[platform stand-in] listening on " + server.baseUrl());
    }
}
