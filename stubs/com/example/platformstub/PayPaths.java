/*
 * STAND-IN, part of PlatformServer: the platform's billing, wallet, personal-centre and gift paths,
 * with their state in memory. Billing answers unpaid (code "402" and a message that says so):
 * - the Alipay and WeChat order paths (game pay and recharge) hand out an order only after a test's
 *   own call has set issueOrders; the order is still unpaid, the money would move in the payment app;
 * - platform-coin pay debits the wallet only when it holds the amount, which only a test's own
 *   credit() puts there.
 */
package com.example.platformstub;

import com.example.platformstub.PlatformServer.Handler;
import com.example.platformstub.PlatformServer.Request;
import com.example.platformstub.PlatformServer.User;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.example.platformstub.PlatformServer.ok;
import static com.example.platformstub.PlatformServer.refuse;

public class PayPaths {
    /** Rows per page of userCoin and userKac. */
    public static final int PAGE_SIZE = 10;

    /** One gift pack of a game: claimable while any are left. */
    public static class Gift {
        public final String id;
        public final String gameKey;
        public final String name;
        public final String content;
        public int left;
        public String explain = "在游戏内兑换";
        public String deadline = "2099-12-31";

        Gift(String id, String gameKey, String name, String content, int left) {
            this.id = id;
            this.gameKey = gameKey;
            this.name = name;
            this.content = content;
            this.left = left;
        }
    }

    /** Set only by a test: the Alipay and WeChat order paths then hand out (unpaid) orders. */
    public volatile boolean issueOrders;
    /** What the service path answers ("" = none set). */
    public volatile String servicePhone = "4008001234";
    public final List<String> feedback = new ArrayList<String>();
    public final List<Gift> gifts = new ArrayList<Gift>();

    private final PlatformServer server;

    PayPaths(PlatformServer server) {
        this.server = server;
        billingPaths();
        centrePaths();
        giftPaths();
    }

    /** A test's own top-up of a user's wallet; it is kept as a coin record too. */
    public synchronized void credit(User user, String amount) {
        user.wallet = new BigDecimal(user.wallet).add(new BigDecimal(amount)).toPlainString();
        record(user, "+" + amount, "充值");
    }

    public synchronized Gift addGift(String gameKey, String name, String content, int left) {
        Gift gift = new Gift(String.valueOf(gifts.size() + 1), gameKey, name, content, left);
        gifts.add(gift);
        return gift;
    }

    private void record(User user, String coin, String info) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("coin", coin);
        row.put("info", info);
        row.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        user.coinRecords.add(0, row);
    }

    private static <T> List<T> page(List<T> all, String page) {
        int p;
        try {
            p = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            p = 1;
        }
        int from = Math.max(p - 1, 0) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>()
                : new ArrayList<T>(all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }

    private static BigDecimal amount(Request r) {
        try {
            BigDecimal a = new BigDecimal(r.get("amount").trim());
            return a.signum() > 0 ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An order answer, or why there is none. */
    private Object order(Request r, boolean wechat) {
        if (server.userById(r.get("user_id")) == null) {
            return refuse("400", "用户不存在");
        }
        if (amount(r) == null) {
            return refuse("400", "金额错误");
        }
        if (!issueOrders) {
            return refuse("402", "未支付：支付服务未开通");
        }
        String tradeNo = UUID.randomUUID().toString().replace("-", "");
        if (!wechat) {
            // The Alipay order string here carries only the trade number, amount and subject, with
            // no app id or signature of the kind the Alipay SDK's orderInfo normally holds; it
            // only gives the client a string of that shape.
            return ok("", "out_trade_no=" + tradeNo + "&total_amount=" + r.get("amount") + "&subject=" + r.get("commodity"));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("appid", "wx-standin-appid");
        data.put("partnerid", "standin-partner");
        data.put("prepayid", tradeNo);
        data.put("noncestr", UUID.randomUUID().toString().substring(0, 8));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // This sign is a fixed string, not a signature computed over the other fields as WeChat's
        // app-pay parameters carry, and the appid and partnerid are fixed too.
        data.put("sign", "standin-sign");
        data.put("package", "Sign=WXPay");
        return ok("", data);
    }

    private void billingPaths() {
        Handler alipay = new Handler() {
            @Override
            public Object answer(Request r) {
                return order(r, false);
            }
        };
        Handler wechat = new Handler() {
            @Override
            public Object answer(Request r) {
                return order(r, true);
            }
        };
        server.handle("game/alipay/sdkGamePay", alipay);
        server.handle("game/alipay/sdkAlipay", alipay);
        server.handle("game/wxpay/sdkGamePay", wechat);
        server.handle("game/wxpay/sdkWxpay", wechat);
        server.handle("game/sdk/sdkGamePay", new Handler() {
            @Override
            public Object answer(Request r) {
                synchronized (PayPaths.this) {
                    User user = server.userById(r.get("user_id"));
                    BigDecimal amount = amount(r);
                    if (user == null) {
                        return refuse("400", "用户不存在");
                    }
                    if (amount == null) {
                        return refuse("400", "金额错误");
                    }
                    BigDecimal wallet = new BigDecimal(user.wallet);
                    if (wallet.compareTo(amount) < 0) {
                        return refuse("402", "平台币余额不足，未支付");
                    }
                    user.wallet = wallet.subtract(amount).toPlainString();
                    record(user, "-" + r.get("amount"), "购买" + r.get("commodity"));
                    return ok("支付成功", null);
                }
            }
        });
        server.handle("game/sdk/userCoin", new Handler() {
            @Override
            public Object answer(Request r) {
                User user = server.userById(r.get("user_id"));
                if (user == null) {
                    return refuse("400", "用户不存在");
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("wallet", user.wallet);
                synchronized (PayPaths.this) {
                    data.put("list", page(user.coinRecords, r.get("page")));
                }
                return ok("", data);
            }
        });
    }

    /** Paths that need the user_id's user; the answer for an unknown one is a refusal. */
    private abstract class UserHandler implements Handler {
        @Override
        public Object answer(Request r) {
            User user = server.userById(r.get("user_id"));
            return user == null ? refuse("400", "用户不存在") : answer(r, user);
        }

        abstract Object answer(Request r, User user);
    }

    private void centrePaths() {
        server.handle("game/sdk/personalCenter", new UserHandler() {
            @Override
            Object answer(Request r, User user) {
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("user_name", user.userName);
                data.put("wallet", user.wallet);
                data.put("head_img", user.headImg);
                data.put("mobile", user.mobile);
                data.put("binding", user.mobile.isEmpty() ? 1 : 2);
                data.put("auth", user.idcard.isEmpty() ? 1 : 2);
                return ok("", data);
            }
        });
        server.handle("game/sdk/binding", new UserHandler() {
            @Override
            Object answer(Request r, User user) {
                String mobile = r.get("mobile");
                if (!user.mobile.isEmpty()) {
                    return refuse("400", "已绑定手机号");
                }
                if (server.findUser(mobile) != null) {
                    return refuse("400", "该手机号已被使用");
                }
                if (!server.takeSmsCode(mobile, r.get("code"))) {
                    return refuse("400", "验证码错误");
                }
                user.mobile = mobile;
                user.password = r.get("user_pass");
                return ok("绑定成功", null);
            }
        });
        server.handle("game/sdk/autheInfo", new UserHandler() {
            @Override
            Object answer(Request r, User user) {
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("idcard", user.idcard);
                data.put("name", user.realName);
                return ok("", data);
            }
        });
        server.handle("game/sdk/realAuthe", new UserHandler() {
            @Override
            Object answer(Request r, User user) {
                if (!user.idcard.isEmpty()) {
                    return refuse("400", "已实名认证");
                }
                if (r.get("name").isEmpty() || r.get("idcard").isEmpty()) {
                    return refuse("400", "姓名和身份证号不能为空");
                }
                user.realName = r.get("name");
                user.idcard = r.get("idcard");
                return ok("认证成功", null);
            }
        });
        server.handle("game/sdk/findLoginPass", new UserHandler() {
            @Override
            Object answer(Request r, User user) {
                if (!user.password.equals(r.get("oldPassword"))) {
                    return refuse("400", "旧密码错误");
                }
                if (r.get("newPassword").isEmpty()) {
                    return refuse("400", "新密码不能为空");
                }
                user.password = r.get("newPassword");
                return ok("修改成功", null);
            }
        });
        server.handle("game/sdk/findPass", new Handler() {
            @Override
            public Object answer(Request r) {
                String mobile = r.get("mobile");
                User user = mobile.isEmpty() ? null : server.findUser(mobile);
                if (user == null || !mobile.equals(user.mobile)) {
                    return refuse("400", "该手机号未绑定账号");
                }
                if (!server.takeSmsCode(mobile, r.get("code"))) {
                    return refuse("400", "验证码错误");
                }
                if (r.get("user_pass").isEmpty()) {
                    return refuse("400", "密码不能为空");
                }
                user.password = r.get("user_pass");
                return ok("密码已重置", null);
            }
        });
        server.handle("game/sdk/feedback", new UserHandler() {
            @Override
            Object answer(Request r, User user) {
                if (r.get("content").isEmpty()) {
                    return refuse("400", "内容不能为空");
                }
                synchronized (feedback) {
                    feedback.add(r.get("content"));
                }
                return ok("感谢您的反馈", null);
            }
        });
        server.handle("game/sdk/service", new Handler() {
            @Override
            public Object answer(Request r) {
                return ok("", servicePhone);
            }
        });
    }

    private void giftPaths() {
        server.handle("game/sdk/userKac", new UserHandler() {
            @Override
            Object answer(Request r, User user) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                synchronized (PayPaths.this) {
                    for (Gift g : gifts) {
                        if (!g.gameKey.equals(r.get("gamekey"))) {
                            continue;
                        }
                        String cdkey = (String) user.extra.get("kac:" + g.id);
                        Map<String, Object> row = new LinkedHashMap<String, Object>();
                        row.put("id", g.id);
                        row.put("name", g.name);
                        row.put("content", g.content);
                        row.put("status", cdkey == null ? 1 : 2);
                        row.put("all", String.valueOf(g.left));
                        row.put("cdkey", cdkey == null ? "" : cdkey);
                        rows.add(row);
                    }
                }
                return ok("", page(rows, r.get("page")));
            }
        });
        server.handle("game/sdk/getKac", new UserHandler() {
            @Override
            Object answer(Request r, User user) {
                synchronized (PayPaths.this) {
                    Gift gift = null;
                    for (Gift g : gifts) {
                        if (g.id.equals(r.get("kac_id"))) {
                            gift = g;
                        }
                    }
                    if (gift == null) {
                        return refuse("400", "礼包不存在");
                    }
                    String cdkey = (String) user.extra.get("kac:" + gift.id);
                    if (cdkey == null) {
                        if (gift.left <= 0) {
                            return refuse("400", "礼包已领完");
                        }
                        gift.left--;
                        cdkey = UUID.randomUUID().toString().substring(0, 12).toUpperCase();
                        user.extra.put("kac:" + gift.id, cdkey);
                    }
                    Map<String, Object> data = new LinkedHashMap<String, Object>();
                    data.put("cdkey", cdkey);
                    data.put("deadline", gift.deadline);
                    data.put("content", gift.content);
                    data.put("explain", gift.explain);
                    return ok("领取成功", data);
                }
            }
        });
    }
}
