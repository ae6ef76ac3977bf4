/*
 * Finds the bottom bar's views by resource name and reacts to each studio change by replacing hot
 * words and goods, relabelling the effect switch and applying the mute state with its remaining
 * time. Sending, from the button or the keyboard's send action, goes through sendDanmaku, which
 * checks the mute flag and debug commands before the ToolbarListener. The hot word button swaps
 * the input row for a word list and tells the translate listener on show and hide. The gift button
 * opens a GiftShelfDialog with the latest goods and the handler from bindStudioHandler; with no
 * handler bound the shelf's send does nothing.
 */
package cn.teldero.livesdk.studio.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teldero.livesdk.common.util.InputCommandHandler;
import cn.teldero.livesdk.common.util.ViewUtils;
import cn.teldero.livesdk.common.util.YZLiveDateUtil;
import cn.teldero.livesdk.studio.ILiveStudioLand;
import cn.teldero.livesdk.studio.model.Goods;
import cn.teldero.livesdk.studio.model.StudioWrapper;
import cn.teldero.livesdk.studio.util.StudioObserver;
import cn.teldero.livesdk.studio.view.dialog.GiftShelfDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The room's bottom bar: the danmaku input with its hot words and send button, the gift effect
 * switch, the video zoom, the rankings and the gift shelf. While the user is muted the input takes
 * no text.
 */
public class ToolsBottomPanel extends FrameLayout implements IYZLiveStudioComponent, View.OnClickListener {

    public interface ToolbarListener {
        /** A danmaku to send; never empty. */
        void onSendDanmaku(String text);

        void onScaleLiveStream();

        void onToggleGiftEffect();

        void onShowRankings();
    }

    /** Told when the hot words take the bar's place, and when the input comes back. */
    public interface OnToolsTranslateListener {
        void onTranslationStart();

        void onTranslationRestore();
    }

    private View inputRow, hotWordScroll;
    private ViewGroup hotWordBox;
    private EditText input;
    private TextView gossipHolder, shieldButton;
    private View sendButton, hotWordButton, scaleButton, rankingsButton, giftButton;
    private ToolbarListener listener;
    private OnToolsTranslateListener translateListener;
    private Handler studioHandler;
    /**
     * Replaced on each studio change; empty until the first one, so the hot word button does
     * nothing before then.
     */
    private List<String> hotWords = new ArrayList<>();
    private List<Goods> goods = new ArrayList<>();
    /**
     * Mirrors the last applyGossip call; sendDanmaku and hot word taps read it.
     */
    private boolean gossipAllowed = true;
    /**
     * Posted by applyGossip for the remaining mute time; when it runs the input opens again with
     * nothing left to wait for.
     */
    private final Runnable gossipExpiry = new Runnable() {
        @Override
        public void run() {
            applyGossip(true, 0);
        }
    };

    public ToolsBottomPanel(Context context) {
        this(context, null);
    }

    public ToolsBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inputRow = ViewUtils.findViewById(this, "wml_relative");
        hotWordScroll = ViewUtils.findViewById(this, "wml_scroll_desc");
        hotWordBox = (ViewGroup) ViewUtils.findViewById(this, "wml_box");
        input = (EditText) ViewUtils.findViewById(this, "wml_port_input_layout");
        gossipHolder = (TextView) ViewUtils.findViewById(this, "wml_tv_gossip_holder");
        sendButton = ViewUtils.findViewById(this, "wml_btn_live_danmaku_send");
        hotWordButton = ViewUtils.findViewById(this, "wml_tx_keyword");
        shieldButton = (TextView) ViewUtils.findViewById(this, "wml_btn_effect_shield");
        scaleButton = ViewUtils.findViewById(this, "wml_btn_live_scale");
        rankingsButton = ViewUtils.findViewById(this, "wml_btn_live_rankings");
        giftButton = ViewUtils.findViewById(this, "wml_btn_live_present_gift");
        // One click listener serves all six buttons; onClick tells them apart by identity.
        for (View v : new View[]{sendButton, hotWordButton, shieldButton, scaleButton, rankingsButton, giftButton}) {
            v.setOnClickListener(this);
        }
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; other editor actions fall through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendDanmaku();
                    return true;
                }
                return false;
            }
        });
    }

    public void setToolbarListener(ToolbarListener listener) {
        this.listener = listener;
    }

    public void setOnClickShowHotWord(OnToolsTranslateListener listener) {
        translateListener = listener;
    }

    @Override
    public void bindStudioHandler(Handler handler) {
        studioHandler = handler;
    }

    public void subscribeLiveStudio(ILiveStudioLand studio) {
        studio.subscribe(new StudioObserver() {
            @Override
            public void onStudioChanged(StudioWrapper studio) {
                hotWords = studio.hotWords();
                goods = studio.goods();
                StudioWrapper.State state = studio.state();
                shieldButton.setText(state.isAlertGift() ? "特效开" : "特效关");
                // One UTC timestamp feeds both the mute check and the remainder, so they agree;
                // e.g. an expiry 90000 ms ahead gives remainingMs 90000.
                long now = YZLiveDateUtil.getUTCTimeMillis();
                applyGossip(state.isGossipAllowed(now), state.getGossipExpireTime() - now);
            }
        });
    }

    /** A muted input is disabled and covered by the time the mute ends; it opens again then. */
    private void applyGossip(boolean allowed, long remainingMs) {
        gossipAllowed = allowed;
        // Any pending reopen is cancelled first, so a new mute or unmute replaces the old timer
        // instead of adding a second one.
        removeCallbacks(gossipExpiry);
        input.setEnabled(allowed);
        sendButton.setEnabled(allowed);
        ViewUtils.setBackground(input, allowed ? "wml_shape_live_barrage_edit_rect" : "wml_studio_barrage_edit_rect_disable");
        ViewUtils.visible(gossipHolder, !allowed);
        if (!allowed) {
            // Text typed before the mute is cleared so it cannot be sent once the input reopens.
            input.setText("");
            // The end time is the device clock plus the remainder, formatted HH:mm; e.g. 600000 ms
            // left at 14:05 shows 14:15.
            String until = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + remainingMs));
            gossipHolder.setText("你已被禁言，" + until + " 解除");
            // A zero or negative remainder runs the reopen on the next pass of the message loop.
            postDelayed(gossipExpiry, remainingMs);
        }
    }

    /**
     * Sends the input's text: nothing when it is empty or the user is muted; a debug command is
     * handled by {@link InputCommandHandler}; else it goes to the listener.
     */
    private void sendDanmaku() {
        String text = input.getText().toString().trim();
        // Empty text after trimming, or a muted user, leaves the input untouched.
        if (text.isEmpty() || !gossipAllowed) return;
        // The input is cleared before the command check, so a handled command is removed from the
        // input too.
        input.setText("");
        // A handled command stops here and never reaches the listener.
        if (InputCommandHandler.handleInputCommand(text)) return;
        if (listener != null) listener.onSendDanmaku(text);
    }

    /**
     * Puts the hot words in the bar's place; a tap on one puts it in the input. With no hot
     * words nothing changes.
     */
    private void showHotWords() {
        if (hotWords.isEmpty()) return;
        // The list is rebuilt from the current hotWords on every show, so it reflects the latest
        // studio change.
        hotWordBox.removeAllViews();
        for (final String word : hotWords) {
            TextView item = (TextView) ViewUtils.inflate(getContext(), "wml_studio_flow_item_hotword", null);
            item.setText(word);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap hides the list first; while muted the word is not copied into the
                    // disabled input.
                    hideHotWords();
                    if (gossipAllowed) {
                        input.setText(word);
                        input.setSelection(input.length());
                    }
                }
            });
            hotWordBox.addView(item);
        }
        ViewUtils.visible(inputRow, false);
        ViewUtils.visible(hotWordScroll, true);
        if (translateListener != null) translateListener.onTranslationStart();
    }

    private boolean hideHotWords() {
        // Returns false when the list is not showing, so callers know nothing was dismissed.
        if (hotWordScroll.getVisibility() != VISIBLE) return false;
        ViewUtils.visible(hotWordScroll, false);
        ViewUtils.visible(inputRow, true);
        if (translateListener != null) translateListener.onTranslationRestore();
        return true;
    }

    /**
     * Clears the input's focus (closing the keyboard) and the hot words; true when there was
     * either.
     */
    public boolean disposeEditFocus() {
        // Both steps always run, so one call clears the list and the focus together; the result is
        // true if either had something to dismiss.
        boolean disposed = hideHotWords();
        if (input.hasFocus()) {
            input.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed through the input's window token.
            if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            disposed = true;
        }
        return disposed;
    }

    /** Points at the gift button once. */
    public void showTipsGuide() {
        View tips = ViewUtils.inflate(getContext(), "wml_studio_guide_tips_present", null);
        // A focusable popup with outside touches enabled, so a tap outside it or on the tip closes
        // it.
        final PopupWindow guide = new PopupWindow(tips, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        guide.setOutsideTouchable(true);
        tips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
            }
        });
        // The anchor places the popup below the button; a y offset of minus twice the height lifts
        // it above, e.g. a 48 px button gives -96.
        guide.showAsDropDown(giftButton, 0, -2 * giftButton.getHeight());
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            sendDanmaku();
        } else if (v == hotWordButton) {
            showHotWords();
        } else if (v == giftButton) {
            // Gift and hot word clicks work without a ToolbarListener; the remaining three buttons
            // need one.
            new GiftShelfDialog(getContext(), goods, studioHandler).show();
        } else if (listener != null) {
            if (v == shieldButton) {
                listener.onToggleGiftEffect();
            } else if (v == scaleButton) {
                listener.onScaleLiveStream();
            } else if (v == rankingsButton) {
                listener.onShowRankings();
            }
        }
    }
}
