/*
 * Exercises payment through LZApiFactory.pay and the coin-record and recharge screens, on top of
 * the PayTestBase fixture. The fixture supplies the PlatformServer's pay side and the PayTask
 * class, whose answer each test sets. pay builds an order, calls the factory with codes::add as
 * the game's callback and returns the LZPayActivity it opened. buy taps the buy button and waits
 * for a given total of answers, so codes holds every answer in order. Order issuing is switched
 * per test with server.pay.issueOrders, and wallets and coin records are filled with
 * server.pay.credit.
 */
package com.example.paysdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.example.paysdk.bean.entity.OrderInfo;
import com.example.paysdk.utils.xlist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Pay through LZApiFactory.pay, coin records and recharge, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends PayTestBase {
    /**
     * Every result code the pay callback delivered, oldest first.
     */
    final List<String> codes = new ArrayList<>();

    /**
     * Fills an order with the amount as a string and the fixture's game key. The intent that pay
     * started is then turned into a running LZPayActivity.
     */
    LZPayActivity pay(String amount) {
        OrderInfo order = new OrderInfo();
        order.setAmount(amount);
        order.setCommodity("60 gems");
        order.setGame_order("order-1");
        order.setGame_key(GAME_KEY);
        order.setPlatform("android");
        order.setExtend("x");
        order.setUser_name("Hero");
        api.pay(game, order, codes::add);
        return opened(game, LZPayActivity.class);
    }

    /**
     * Waits for a total count of answers, not a count of new ones; callers pass codes.size() + 1
     * for one more answer.
     */
    void buy(LZPayActivity screen, int answers) throws Exception {
        tap(screen, "btn_lz_buy");
        await(() -> codes.size() == answers);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void alipayPayHandsTheOrderToAlipayAndTheGameGetsItsAnswer() throws Exception {
        login();
        // With order issuing on, the server creates an order, so the payment reaches PayTask.
        server.pay.issueOrders = true;
        LZPayActivity screen = pay("6.00");
        assertEquals("6.00", text(screen, "tv_lz_pay_amount"));
        assertEquals("60 gems", text(screen, "tv_lz_pay_info"));
        // in a landscape game the button can be brought on screen
        View buy = v(screen, "btn_lz_buy");
        // In the landscape configuration set above, the buy button must fit inside the decor view
        // once it has been brought on screen: its bottom edge is no lower than the decor view's
        // height.
        buy.requestRectangleOnScreen(new Rect(0, 0, buy.getWidth(), buy.getHeight()));
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        buy.getLocationInWindow(at);
        assertTrue(buy.getHeight() > 0);
        assertTrue(at[1] + buy.getHeight() <= screen.getWindow().getDecorView().getHeight());
        buy(screen, 1);
        assertEquals("3", codes.get(0)); // the stand-in Alipay: the user cancelled
        // A cancelled payment leaves the pay screen open for another try.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wechatPayHandsTheOrderToTheHelperAppOnlyWithWechatThere() throws Exception {
        login();
        server.pay.issueOrders = true;
        LZPayActivity screen = pay("6.00");
        tap(screen, "ll_lz_pay_wx");
        tap(screen, "btn_lz_buy");
        // Without the WeChat package the SDK only toasts; both it and the helper package are
        // installed before the second try.
        awaitToast("没有安装微信");
        for (String pkg : new String[]{"com.tencent.mm", "com.example.redrain.gamesdk"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            shadowOf(game.getPackageManager()).installPackage(p);
        }
        tap(screen, "btn_lz_buy");
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent handOff = shadowOf(screen).getNextStartedActivity();
        assertEquals("app.webchat.pay.control", handOff.getAction());
        // The hand-off carries the app id and a 32-character prepay id from the server.
        assertEquals("wx-standin-appid", handOff.getStringExtra("wxappid"));
        assertEquals(32, handOff.getStringExtra("prepayid").length());
    }

    @Test
    public void platformCoinPayDebitsTheWalletAndTellsTheGamePaid() throws Exception {
        // Worked case: a wallet of 100 pays 30, leaving 70 and a record of -30; the game gets "0"
        // and the pay screen finishes.
        server.pay.credit(user, "100");
        login();
        LZPayActivity screen = pay("30");
        tap(screen, "ll_lz_pay_ptb");
        buy(screen, 1);
        assertEquals("0", codes.get(0));
        assertTrue(screen.isFinishing());
        assertEquals("70", user.wallet);
        assertEquals("-30", user.coinRecords.get(0).get("coin"));
    }

    @Test
    public void payWithNoUserOnlyToasts() {
        // With no user logged in, pay only toasts: no screen opens and no code reaches the game.
        api.pay(game, new OrderInfo(), codes::add);
        toastNow("用户未登录");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(codes.isEmpty());
    }

    /**
     * XListView wraps its adapter with header and footer rows; unwrapping it counts the data rows
     * only.
     */
    static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static void loadMore(XListView list) {
        ListAdapter all = list.getAdapter();
        // The last position of the outer adapter is the footer, whose click asks for the next
        // page.
        all.getView(all.getCount() - 1, null, list).performClick(); // the footer
    }

    /**
     * Presses at y=10, moves from 60 to 460 in steps of 50 while draining the looper, and releases
     * at 460. The 450-pixel pull asks the list to refresh.
     */
    static void pullDown(XListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 460; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 460, 0));
    }

    @Test
    public void coinRecordsShowTheWalletAndPageThroughTheRecords() throws Exception {
        // Credits of 1 through 12 make a wallet of 78 and twelve records. The first page holds 10,
        // newest (+12) first; one load-more brings 12, and a second finds no more data.
        for (int i = 1; i <= 12; i++) {
            server.pay.credit(user, String.valueOf(i));
        }
        login();
        LZPersonalCenterActivity centre = Robolectric.buildActivity(LZPersonalCenterActivity.class).setup().get();
        tap(centre, "rl_lz_personal_ptb");
        LZPlatformMoneyActivity records = opened(centre, LZPlatformMoneyActivity.class);
        XListView list = v(records, "lv_lz_platform_money");
        await(() -> rows(list).getCount() == 10);
        assertEquals("78", text(records, "tv_lz_yue"));
        View first = rows(list).getView(0, null, list);
        assertEquals("+12", ((android.widget.TextView) first.findViewById(
                com.example.paysdk.utils.SDKInflaterUtils.getControl(records, "tv_lz_item_money"))).getText().toString());
        loadMore(list);
        await(() -> rows(list).getCount() == 12);
        // Clears the last toast, so the wait below cannot match an older one.
        ShadowToast.reset();
        loadMore(list);
        awaitToast("没有更多的数据了");
        assertEquals(12, rows(list).getCount());
        pullDown(list);
        // Pulling down reloads the first page only, back to 10 rows.
        await(() -> rows(list).getCount() == 10);
    }

    @Test
    public void rechargeSendsTheChosenAmountAndShowsTheAnswer() throws Exception {
        login();
        LZPersonalCenterActivity centre = Robolectric.buildActivity(LZPersonalCenterActivity.class).setup().get();
        tap(centre, "btn_lz_recharge");
        LZPlatformMoneyRechargeActivity recharge = opened(centre, LZPlatformMoneyRechargeActivity.class);
        // 10 is the preset amount when the screen opens.
        assertEquals("10", text(recharge, "tv_lz_pay_sum"));
        tap(recharge, "btn_lz_buy");
        // Order issuing is off, so the server refuses the order and the refusal is toasted.
        awaitToast("未支付：支付服务未开通");
        server.pay.issueOrders = true;
        tap(recharge, "rb_lz_pay_fifty");
        assertEquals("50", text(recharge, "tv_lz_pay_sum"));
        tap(recharge, "btn_lz_buy");
        awaitToast("支付取消");
        // Status 9000 is reported as a successful payment.
        PayTask.setAnswer("resultStatus={9000};result={};memo={}");
        tap(recharge, "btn_lz_buy");
        awaitToast("支付成功");
        server.pay.issueOrders = false;
        tap(recharge, "ll_lz_pay_wx");
        ShadowToast.reset();
        tap(recharge, "btn_lz_buy");
        awaitToast("未支付：支付服务未开通"); // WeChat's order request, refused
    }

    // ---- the rules the payments rest on ----

    @Test
    public void alipayStatusesMapToTheGamesCodesAndAnUnpaidOrderIsMinusOne() throws Exception {
        // The first buy runs with order issuing off, so the game gets -1 without any status from
        // PayTask.
        login();
        LZPayActivity screen = pay("6.00");
        buy(screen, 1); // the stand-in server: no order, unpaid
        server.pay.issueOrders = true;
        // Each pair is a PayTask status and the code the game should get: 8000 and 4001 give 1,
        // 6004 gives 2, 6001 gives 3, and an unlisted 4000 is passed on as it is.
        String[][] cases = {{"8000", "1"}, {"4001", "1"}, {"6004", "2"}, {"6001", "3"}, {"4000", "4000"}};
        for (String[] c : cases) {
            PayTask.setAnswer("resultStatus={" + c[0] + "};result={};memo={}");
            buy(screen, codes.size() + 1);
        }
        // An empty answer gives -1 and leaves the screen open; only 9000 gives 0 and finishes it.
        PayTask.setAnswer("");
        buy(screen, codes.size() + 1);
        assertFalse(screen.isFinishing());
        PayTask.setAnswer("resultStatus={9000};result={ok};memo={}");
        buy(screen, codes.size() + 1);
        assertEquals("[-1, 1, 1, 2, 3, 4000, -1, 0]", codes.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void platformCoinsEqualToThePriceAreTooFewAndNothingIsSent() throws Exception {
        // A balance of 30 against a price of 30.00 counts as not enough: the screen toasts and
        // finishes, nothing reaches the game and the wallet is unchanged.
        server.pay.credit(user, "30");
        login();
        LZPayActivity screen = pay("30.00");
        tap(screen, "ll_lz_pay_ptb");
        tap(screen, "btn_lz_buy");
        toastNow("平台币余额不足");
        assertTrue(screen.isFinishing());
        assertTrue(codes.isEmpty());
        assertEquals("30", user.wallet);
    }

    @Test
    public void rechargeAmountInputRules() throws Exception {
        login();
        LZPlatformMoneyRechargeActivity recharge = Robolectric.buildActivity(LZPlatformMoneyRechargeActivity.class).setup().get();
        // Tapping the amount box clears the checked preset.
        tap(recharge, "edit_lz_pay_sum");
        assertFalse(((RadioButton) v(recharge, "rb_lz_pay_ten")).isChecked());
        // Input is cut to two decimals: "12.345" shows as "12.34".
        type(recharge, "edit_lz_pay_sum", "12.345");
        assertEquals("12.34", text(recharge, "tv_lz_pay_sum"));
        // A lone "." becomes "0.", and a leading zero before a digit is dropped back to "0".
        type(recharge, "edit_lz_pay_sum", ".");
        assertEquals("0.", text(recharge, "tv_lz_pay_sum"));
        type(recharge, "edit_lz_pay_sum", "05");
        assertEquals("0", text(recharge, "tv_lz_pay_sum"));
        // An amount of 0 is refused with an error toast.
        tap(recharge, "btn_lz_buy");
        awaitToast("金额错误"); // the amount shown is the amount sent
        tap(recharge, "rb_lz_pay_ten"); // a preset unchecked by the box is chosen again
        assertEquals("10", text(recharge, "tv_lz_pay_sum"));
        // Drains whatever the last tap posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
