/*
 * Exercises room 1001's gift features from the shelf to the server's records. openShelf reopens
 * the shelf until both gift cells have loaded, and in looks views up inside a dialog's decor view.
 * alert finds the studio child that is showing gift rows. Coins are credited through the server's
 * room state, and each gift, balance, follow and report is checked there as well as on screen.
 * GiftAmountPickerDialog and GiftPresentAlert are also built alone to test amount limits and row
 * merging.
 */
package cn.teldero.livesdk.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.teldero.livesdk.config.Constant;
import cn.teldero.livesdk.generic.model.UserInfo;
import cn.teldero.livesdk.studio.model.GiftInfo;
import cn.teldero.livesdk.studio.model.Goods;
import cn.teldero.livesdk.studio.view.LiveStudioView;
import cn.teldero.livesdk.studio.view.dialog.AnchorDetailsPopup;
import cn.teldero.livesdk.studio.view.dialog.GiftAmountPickerDialog;
import cn.teldero.livesdk.studio.view.dialog.GiftShelfDialog;
import cn.teldero.livesdk.studio.view.dialog.RankingsDialog;
import cn.teldero.livesdk.studio.view.dialog.ReportDialog;
import cn.teldero.livesdk.studio.view.widget.GiftPresentAlert;
import cn.teldero.liveserver.RoomState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The gift shelf, sending gifts, alerts, anchor details, follow, report, rankings. */
@RunWith(RobolectricTestRunner.class)
public class StudioGiftsTest extends StudioTestBase {

    /** Opens the shelf once the room's gifts are in. */
    private GiftShelfDialog openShelf(LiveStudioView studio) {
        // Any shelf still open is dismissed before the next click, so each try opens a fresh shelf
        // that shows the current gift list.
        await(() -> {
            GiftShelfDialog open = latestDialog(GiftShelfDialog.class);
            if (open != null) open.dismiss();
            find(studio.bottomToolsPanel(), "wml_btn_live_present_gift").performClick();
            // Two cells means the room's gift list has arrived; an empty shelf would hold no
            // children yet.
            return ((ViewGroup) in(latestDialog(GiftShelfDialog.class), "wml_ll_gift_shelves")).getChildCount() == 2;
        });
        GiftShelfDialog shelf = latestDialog(GiftShelfDialog.class);
        assertNotNull(shelf);
        return shelf;
    }

    private View in(android.app.Dialog dialog, String id) {
        return find(dialog.getWindow().getDecorView(), id);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The studio's gift alert that shows rows. */
    private GiftPresentAlert alert(LiveStudioView studio) {
        for (int i = 0; i < studio.getChildCount(); i++) {
            View child = studio.getChildAt(i);
            // A GiftPresentAlert with no rows is skipped, so null means nothing is being shown
            // yet.
            if (child instanceof GiftPresentAlert && ((GiftPresentAlert) child).getChildCount() > 0) {
                return (GiftPresentAlert) child;
            }
        }
        return null;
    }

    @Test
    public void theShelfListsTheGiftsAndThePickerSetsTheAmount() {
        GiftShelfDialog shelf = openShelf(open("1001"));
        ViewGroup cells = (ViewGroup) in(shelf, "wml_ll_gift_shelves");
        assertEquals(2, cells.getChildCount());
        assertEquals("跑车", text(find(cells.getChildAt(1), "wml_tv_name")));
        click(in(shelf, "wml_tv_amount"));
        GiftAmountPickerDialog picker = latestDialog(GiftAmountPickerDialog.class);
        click(in(picker, "wml_tv_num_1"));
        click(in(picker, "wml_tv_num_2"));
        click(in(picker, "wml_btn_num_confirm"));
        assertFalse(picker.isShowing());
        // Keys 1 then 2 give 12. The selected first gift costs 10, as the coin balance later
        // shows, so the total is 12 × 10 = 120.
        assertEquals("12", text(in(shelf, "wml_tv_amount")));
        assertEquals("共 120元宝", text(in(shelf, "wml_tv_spend")));
    }

    @Test
    public void thePickerKeepsItsAmountBetweenOneAnd9999() {
        List<Integer> picked = new ArrayList<>();
        GiftAmountPickerDialog picker = new GiftAmountPickerDialog.Builder(activity).setInitialCount(7)
                .setOnGiftAmountPickListener(picked::add).build();
        picker.show();
        TextView amount = (TextView) in(picker, "wml_tv_amount_picker");
        assertEquals("7", text(amount));
        // The entry is capped at 9999 however many digits are typed, and the increment button
        // cannot pass it.
        for (String key : new String[]{"0", "9", "9", "9", "9", "9"}) click(in(picker, "wml_tv_num_" + key));
        assertEquals("9999", text(amount));
        click(in(picker, "wml_btn_amount_inc"));
        assertEquals("9999", text(amount));
        click(in(picker, "wml_btn_num_cancel"));
        // Cancel puts the amount back to 1 rather than to the initial 7.
        assertEquals("1", text(amount));
        click(in(picker, "wml_btn_amount_dec"));
        click(in(picker, "wml_tv_num_0"));
        // Neither decrement nor a 0 key can take the amount below 1. Confirm then reports 1 to the
        // listener exactly once.
        assertEquals("1", text(amount));
        click(in(picker, "wml_btn_num_confirm"));
        assertEquals("[1]", picked.toString());
    }

    @Test
    public void aGiftIsRefusedUnpaidThenSpentAlertedAndRanked() {
        LiveStudioView studio = open("1001");
        click(find(studio.bottomToolsPanel(), "wml_btn_live_rankings"));
        // Before any gift is sent, loading the rankings ends with the failure toast.
        await(() -> Constant.Prompt.YZ_LIVE_STUDIO_LOADRANKINGS_FAIL_TOAST_MSG.equals(ShadowToast.getTextOfLatestToast()));

        GiftShelfDialog shelf = openShelf(studio);
        click(in(shelf, "wml_btn_present"));
        await(() -> Constant.Prompt.LIVE_NO_ENOUGH_GAME_COINS.equals(ShadowToast.getTextOfLatestToast()));
        // With no coins the present is refused and the server records no gift.
        assertTrue(rooms.gifts.isEmpty());

        // 25 coins pay for two 10-coin roses and leave 5, as the balance check below shows.
        rooms.credit("u-1", RoomState.PAY_GAME_COINS, 25);
        click(in(shelf, "wml_btn_present"));
        await(() -> alert(studio) != null);
        View row = alert(studio).getChildAt(0);
        assertEquals("Tester 送出 玫瑰", text(find(row, "wml_text_gift_present")));
        assertEquals("x1", text(find(row, "wml_text_gift_count")));
        click(in(shelf, "wml_btn_present"));
        // A second rose from the same sender adds to the existing row (x2) instead of adding
        // another one.
        await(() -> "x2".equals(text(find(row, "wml_text_gift_count"))));
        assertEquals(1, alert(studio).getChildCount());
        assertEquals(5, rooms.balance("u-1", RoomState.PAY_GAME_COINS));

        click(((ViewGroup) in(shelf, "wml_ll_gift_shelves")).getChildAt(1));
        click(in(shelf, "wml_btn_present"));
        // With 5 coins left, the second gift is refused with another toast, and the server still
        // holds only the two roses.
        await(() -> Constant.Prompt.STUDIO_PRESENT_NO_ENOUGH_COIN.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rooms.gifts.size());
        shelf.dismiss();

        click(find(studio.bottomToolsPanel(), "wml_btn_live_rankings"));
        await(() -> latestDialog(RankingsDialog.class) != null);
        View first = ((ViewGroup) in(latestDialog(RankingsDialog.class), "wml_list_live_studio_rankings")).getChildAt(0);
        assertEquals("Tester", text(find(first, "wml_tx_name")));
        // The sender tops the rankings with 20 points, the 10 coins of each of the two roses.
        assertEquals("20", text(find(first, "wml_tx_point")));
    }

    private GiftInfo gift(String goods, String sender, int count) {
        // Each call wraps a new goods item carrying the count, with the sender's id set as its
        // user.
        GiftInfo gift = new GiftInfo(new Goods(goods, goods, null, 1, 1).presented(count));
        UserInfo user = new UserInfo();
        user.setUserId(sender);
        gift.setUserAttrs(user);
        return gift;
    }

    @Test
    public void alertsMergePerSenderAndGiftUpToTheirCapacity() {
        GiftPresentAlert alert = new GiftPresentAlert(activity);
        alert.setCapacity(2);
        activity.setContentView(alert);
        // A matching sender and gift merge, so 1 + 2 gives one row at x3.
        alert.alert(gift("rose", "u1", 1));
        alert.alert(gift("rose", "u1", 2));
        assertEquals(1, alert.getChildCount());
        assertEquals("x3", text(find(alert.getChildAt(0), "wml_text_gift_count")));
        alert.alert(gift("car", "u1", 1));
        alert.alert(gift("rose", "u2", 1));
        // Capacity 2 keeps at most two rows, even after four alerts from three sender–gift pairs.
        assertEquals(2, alert.getChildCount());
        assertEquals("x1", text(find(alert.getChildAt(1), "wml_text_gift_count")));
        // After 4 s, u2's next rose shows x4, not 1 + 4, so it starts a new top row instead of
        // adding to the earlier one.
        idle(4000);
        alert.alert(gift("rose", "u2", 4));
        assertEquals(2, alert.getChildCount());
        assertEquals("x4", text(find(alert.getChildAt(0), "wml_text_gift_count")));
    }

    @Test
    public void followTheAnchorThenReportItFromItsDetails() {
        LiveStudioView studio = open("1001");
        TextView follow = (TextView) find(studio.navigationPanel(), "wml_favor_layout");
        click(follow);
        // Following switches the label to "已关注", shows the followed toast and adds u-1 to the
        // anchor's followers.
        await(() -> "已关注".equals(text(follow)));
        assertEquals(Constant.Prompt.YZ_LIVE_STUDIO_ANCHOR_FOLLOWED, ShadowToast.getTextOfLatestToast());
        assertTrue(rooms.followers("anchor-1").contains("u-1"));

        click(find(studio.navigationPanel(), "wml_iv_avatar"));
        // the cached anchor shows first; the fresh answer replaces it
        await(() -> latestDialog(AnchorDetailsPopup.class) != null
                && "关注  1".equals(text(in(latestDialog(AnchorDetailsPopup.class), "wml_tv_views"))));
        AnchorDetailsPopup details = latestDialog(AnchorDetailsPopup.class);
        assertEquals("Lumen", text(in(details, "wml_tv_name")));

        click(in(details, "wml_btn_live_report"));
        ReportDialog report = latestDialog(ReportDialog.class);
        click(in(report, "wml_btn_confirm"));
        idle(300);
        // Confirming with no reason chosen keeps the report dialog open and sends nothing.
        assertTrue(report.isShowing());
        ((CompoundButton) in(report, "wml_radio_report_option_erotic")).setChecked(true);
        click(in(report, "wml_btn_confirm"));
        await(() -> rooms.reports.size() == 1);
        // The erotic option is recorded by the server as report type 2.
        assertEquals(2, rooms.reports.get(0).type);
        await(() -> Constant.Prompt.YZ_LIVE_STUDIO_REPORT_SUCCEED.equals(ShadowToast.getTextOfLatestToast()));

        click(follow);
        // A second click on the same label unfollows it: the label returns to "关注" and u-1 leaves
        // the follower list.
        await(() -> "关注".equals(text(follow)));
        assertEquals(Constant.Prompt.YZ_LIVE_STUDIO_ANCHOR_UNFOLLOWED, ShadowToast.getTextOfLatestToast());
        assertFalse(rooms.followers("anchor-1").contains("u-1"));
    }
}
