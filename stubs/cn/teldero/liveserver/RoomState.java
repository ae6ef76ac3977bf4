// Part of the live server stand-in: what the room paths keep beside LiveState's rooms. Each room's
// viewers and messages, each anchor's followers, the gift shelf and hot words, each user's coins
// (none until a test credits them) and mute, the gifts given and the reports received.
package cn.teldero.liveserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoomState {

    public static final int ROOM_NOT_FOUND = 2001;
    public static final int COINS_SHORT = 2002;
    public static final int GOODS_NOT_FOUND = 2003;

    public static final int PAY_GAME_COINS = 1;
    public static final int PAY_PLATFORM_COINS = 2;

    public static class Goods {
        public final String sn;
        public final String name;
        public final int price;
        public final int payType;

        public Goods(String sn, String name, int price, int payType) {
            this.sn = sn;
            this.name = name;
            this.price = price;
            this.payType = payType;
        }
    }

    /** A gift given: who, to which anchor, how many, the fire points it brought and when. */
    public static class Gift {
        public final String userId, nickname, anchorId, goodsSn;
        public final int count;
        public final long points, time;

        Gift(String userId, String nickname, String anchorId, String goodsSn, int count, long points, long time) {
            this.userId = userId;
            this.nickname = nickname;
            this.anchorId = anchorId;
            this.goodsSn = goodsSn;
            this.count = count;
            this.points = points;
            this.time = time;
        }
    }

    /** A report received: by whom, on which anchor, of which type. */
    public static class Report {
        public final String userId, anchorId;
        public final int type;

        Report(String userId, String anchorId, int type) {
            this.userId = userId;
            this.anchorId = anchorId;
            this.type = type;
        }
    }

    private final LiveState live;
    private final Map<String, Set<String>> viewers = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> followers = new ConcurrentHashMap<>();
    public final List<Goods> goods = new CopyOnWriteArrayList<>();
    public final List<String> hotWords = new CopyOnWriteArrayList<>();
    /** userId → coins, by pay type. */
    private final Map<String, long[]> wallets = new ConcurrentHashMap<>();
    /** userId → end of the mute (UTC ms). */
    private final Map<String, Long> mutes = new ConcurrentHashMap<>();
    public final List<Gift> gifts = new CopyOnWriteArrayList<>();
    public final List<Report> reports = new CopyOnWriteArrayList<>();

    /** Starts with a shelf of two gifts and three hot words. */
    RoomState(LiveState live) {
        this.live = live;
        goods.add(new Goods("g-rose", "玫瑰", 10, PAY_GAME_COINS));
        goods.add(new Goods("g-car", "跑车", 100, PAY_PLATFORM_COINS));
        Collections.addAll(hotWords, "666", "主播加油", "来了来了");
    }

    /** A live room of the anchor, with no streams, in LiveState's rooms. */
    public Map<String, Object> addRoom(String roomId, String anchorId, String anchorName) {
        Map<String, Object> room = new ConcurrentHashMap<>();
        room.put("room_id", roomId);
        room.put("anchor_user_id", anchorId);
        room.put("nickname", anchorName);
        room.put("status", 2);
        room.put("playbacks", new CopyOnWriteArrayList<Object>());
        live.rooms.put(roomId, room);
        return room;
    }

    /** Adds a stream to the room ("audio" for the sound-only one). */
    @SuppressWarnings("unchecked")
    public void addPlayback(String roomId, String label, String url) {
        Map<String, Object> playback = new LinkedHashMap<>();
        playback.put("label", label);
        playback.put("url", url);
        ((List<Object>) live.rooms.get(roomId).get("playbacks")).add(playback);
    }

    public Map<String, Object> room(String roomId) {
        return roomId == null ? null : live.rooms.get(roomId);
    }

    /** The room that the anchor's id is the anchor of, or null. */
    Map<String, Object> roomOfAnchor(String anchorId) {
        synchronized (live.rooms) {
            for (Map<String, Object> room : live.rooms.values()) {
                if (anchorId != null && anchorId.equals(room.get("anchor_user_id"))) return room;
            }
        }
        return null;
    }

    public Set<String> viewers(String roomId) {
        return setOf(viewers, roomId);
    }

    public Set<String> followers(String anchorId) {
        return setOf(followers, anchorId);
    }

    private static Set<String> setOf(Map<String, Set<String>> sets, String key) {
        synchronized (sets) {
            Set<String> set = sets.get(key);
            if (set == null) {
                set = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
                sets.put(key, set);
            }
            return set;
        }
    }

    /** A message said in the room. */
    public void say(String roomId, String userId, String nickname, String content) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("user_id", userId);
        message.put("nickname", nickname);
        message.put("content", content);
        messagesOf(roomId).add(message);
    }

    List<Map<String, Object>> messagesOf(String roomId) {
        synchronized (messages) {
            List<Map<String, Object>> said = messages.get(roomId);
            if (said == null) {
                said = new CopyOnWriteArrayList<>();
                messages.put(roomId, said);
            }
            return said;
        }
    }

    /** Gives the user coins of a pay type: the only way coins come. */
    public void credit(String userId, int payType, long amount) {
        synchronized (wallets) {
            wallet(userId)[payType == PAY_PLATFORM_COINS ? 1 : 0] += amount;
        }
    }

    public long balance(String userId, int payType) {
        synchronized (wallets) {
            return wallet(userId)[payType == PAY_PLATFORM_COINS ? 1 : 0];
        }
    }

    /** Takes the cost from the user's coins; false, taking nothing, when they are short. */
    boolean spend(String userId, int payType, long cost) {
        synchronized (wallets) {
            long[] wallet = wallet(userId);
            int slot = payType == PAY_PLATFORM_COINS ? 1 : 0;
            if (wallet[slot] < cost) return false;
            wallet[slot] -= cost;
            return true;
        }
    }

    private long[] wallet(String userId) {
        long[] wallet = wallets.get(userId);
        if (wallet == null) {
            wallet = new long[2];
            wallets.put(userId, wallet);
        }
        return wallet;
    }

    /** Mutes the user in every room until the time (UTC ms). */
    public void mute(String userId, long until) {
        mutes.put(userId, until);
    }

    Long muteEnd(String userId) {
        return mutes.get(userId);
    }

    Goods goods(String sn) {
        for (Goods g : goods) {
            if (g.sn.equals(sn)) return g;
        }
        return null;
    }

    long firePoints(String anchorId) {
        long points = 0;
        for (Gift gift : gifts) {
            if (gift.anchorId.equals(anchorId)) points += gift.points;
        }
        return points;
    }

    /** The anchor's givers within the last days, most fire points first. */
    List<Map<String, Object>> rankings(String anchorId, int days, int limit) {
        long since = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        Map<String, Map<String, Object>> byUser = new LinkedHashMap<>();
        for (Gift gift : gifts) {
            if (!gift.anchorId.equals(anchorId) || gift.time < since) continue;
            Map<String, Object> row = byUser.get(gift.userId);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("user_id", gift.userId);
                row.put("nickname", gift.nickname);
                row.put("fire_points", 0L);
                byUser.put(gift.userId, row);
            }
            row.put("fire_points", (Long) row.get("fire_points") + gift.points);
        }
        List<Map<String, Object>> rows = new ArrayList<>(byUser.values());
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare((Long) b.get("fire_points"), (Long) a.get("fire_points"));
            }
        });
        return rows.size() > limit ? new ArrayList<>(rows.subList(0, limit)) : rows;
    }
}
