/*
 * Plays short UI sound effects through one shared SoundPool with room for six streams. Callers
 * pick an effect by a named constant; validateEffect checks that name against the supported list,
 * map turns it into a raw resource name, and ResUtil resolves that name to a resource ID. Loaded
 * sound IDs are cached per effect in sSoundMap. init must run before any load, because it builds
 * the pool and context; it also preloads the click beep. release frees the pool.
 */
package cn.teldero.livesdk.common.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundEffectHelper {

    /**
     * Matches the six supported effects, so each can play at once without the pool stopping
     * another stream.
     */
    private static final int MAX_SOUND_SUPPORT = 6;
    private static final int RETRY_DELAYS_REQUIRE = 60;
    private static final int RETRY_DELAYS_INCREMENT = 15;
    private static final int MAX_PLAY_RETRIES = 4;

    public static final String EFFECT_BEEP_CLICK = "cn.teldero.sdk.live.effect.CLICK_BEEP";
    public static final String EFFECT_VOICE_SPOILED = "cn.teldero.sdk.live.effect.VOICE_SPOILED";
    public static final String EFFECT_FEEDBACK_CLAIMED = "cn.teldero.sdk.live.effect.CLAIMED";
    public static final String EFFECT_TICK_NUMBERS = "cn.teldero.sdk.live.effect.TICK_NUMBERS";
    public static final String EFFECT_PAGE_TURNING = "cn.teldero.sdk.live.effect.PAGE_TURNING";
    public static final String EFFECT_GOODS_SELECTED = "cn.teldero.sdk.live.effect.SELECT_GOODS";

    /**
     * Whitelist checked by validateEffect; any name outside it never reaches the pool.
     */
    private static final List<String> EFFECTS_SUPPORT;

    static {
        EFFECTS_SUPPORT = Arrays.asList(new String[]{
                EFFECT_BEEP_CLICK,
                EFFECT_FEEDBACK_CLAIMED,
                EFFECT_VOICE_SPOILED,
                EFFECT_TICK_NUMBERS,
                EFFECT_PAGE_TURNING,
                EFFECT_GOODS_SELECTED
        });
    }

    private static SoundPool sSoundPool;
    private static Map<String, Integer> sSoundMap;
    private static Context sAppContext;

    private static class PlayAction {
        int soundId;
        float volume;
        int retries;

        PlayAction(int id, float volume) {
            soundId = id;
            // Clamps to SoundPool's 0 to 1 range, for example 1.5 becomes 1 and -0.2 becomes 0.
            this.volume = Math.min(1f, Math.max(0f, volume));
        }
    }

    public static void init(Context context) {
        if (DeviceUtils.fitSysVersion(Build.VERSION_CODES.LOLLIPOP)) {
            // This works on Android 5.0 and above
            AudioAttributes attrs =
                    new AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build();

            sSoundPool =
                    new SoundPool.Builder()
                            .setMaxStreams(MAX_SOUND_SUPPORT)
                            .setAudioAttributes(attrs)
                            .build();
        } else {
            // This works on Android 4.4 and older
            //noinspection deprecation
            sSoundPool = new SoundPool(MAX_SOUND_SUPPORT, AudioManager.STREAM_MUSIC, 0);
        }

        // Keeps the application context, not the caller's, because the static field outlives any
        // Activity.
        sAppContext = context.getApplicationContext();
        sSoundMap = new HashMap<String, Integer>();

        // Preloading the click beep starts its asynchronous decode early, since SoundPool cannot
        // play a sound until its load finishes.
        loadSound(EFFECT_BEEP_CLICK);
    }

    public static void play(String effect) {
    }

    public static void release() {
        if (sSoundPool != null) {
            sSoundPool.release();
        }
    }

    private static Integer loadSound(String effect) {
        if (sSoundPool == null) {
            // Also fires when init has not set up the pool, since sSoundMap and sAppContext are
            // assigned only there.
            throw new IllegalStateException("Sound-pool has not init yet.");
        }

        // Stays 0 for unsupported or empty names, so callers get 0 instead of null for effects
        // that are not allowed.
        Integer soundId = 0;
        if (validateEffect(effect)) {
            soundId = sSoundMap.get(effect);
            if (soundId == null) {
                soundId = sSoundPool.load(sAppContext, ResUtil.getResId(sAppContext, map(effect), "raw"), 0);
                // Caching the ID means repeated requests for one effect load its file only once.
                sSoundMap.put(effect, soundId);

            }
        }

        return soundId;
    }

    private static void performPlaySound(final PlayAction action) {
        if (action.retries < MAX_PLAY_RETRIES) {
            final int retries = action.retries;
            // SoundPool.play returns 0 when it fails, for example while the sample is still
            // loading, which triggers the retry below.
            int result = sSoundPool.play(action.soundId, action.volume, action.volume, 0, 0, 1.0f);
            if (result == 0) {
                action.retries++;
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        performPlaySound(action);
                    }
                };
                // The delay grows with the retry count read before the increment: 60, then 75, 90
                // and 105. After the fourth failure, retries reaches MAX_PLAY_RETRIES and the next
                // call stops.
                ViewUtils.runOnUiThread(task, RETRY_DELAYS_REQUIRE + retries * RETRY_DELAYS_INCREMENT);
            }
        }
    }

    private static boolean validateEffect(String effect) {
        // Both checks guard map and the pool, so only listed constants are ever loaded.
        return !TextUtils.isEmpty(effect) && EFFECTS_SUPPORT.contains(effect);
    }

    /**
     * 将音效名称映射为实际 资源名称.
     * 这样设计的好处是{@code SoundEffectHelper#play}方法的 参数语义化更强，而不仅仅是资源名称.
     */
    private static String map(String effect) {
        switch (effect) {
            case EFFECT_BEEP_CLICK:
                return "wml_beep_click";
            case EFFECT_FEEDBACK_CLAIMED:
                return "wml_claimed";
            case EFFECT_VOICE_SPOILED:
                return "wml_followed";
            case EFFECT_TICK_NUMBERS:
                return "wml_number";
            case EFFECT_PAGE_TURNING:
                return "wml_turn_page";
            case EFFECT_GOODS_SELECTED:
                return "wml_select_goods";
            default:
                return "";
        }
    }
}
