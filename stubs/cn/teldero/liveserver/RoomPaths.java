// Part of the live server stand-in: the paths of a live room (enter and leave, the room, its
// streams and anchor, recent messages, hot words, the mute check, follows, reports, the gift
// shelf, sending gifts for coins, and the rankings from the gifts given), over a RoomState.
package cn.teldero.liveserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RoomPaths {
    private static final String API = "/ingame/v1.1/api/";

    private RoomPaths() {
    }

    /** Adds the room paths to the server; returns their state. */
    static RoomState register(LiveServer server) {
        final RoomState rooms = new RoomState(server.state());
        LiveServer.Handler presence = new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                room(rooms, call.required("room_id"));
                if (call.path.endsWith("room/enter")) {
                    rooms.viewers(call.param("room_id")).add(call.user().userId);
                } else {
                    rooms.viewers(call.param("room_id")).remove(call.user().userId);
                }
                return time(call);
            }
        };
        server.on("POST", API + "room/enter", presence);
        server.on("POST", API + "room/leave", presence);
        server.on("GET", API + "room/index", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                return new LinkedHashMap<>(room(rooms, call.required("id")));
            }
        });
        server.on("GET", API + "live/playurl", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                Object playbacks = room(rooms, call.required("room_id")).get("playbacks");
                return playbacks == null ? new ArrayList<Object>() : playbacks;
            }
        });
        server.on("GET", API + "anchor/info", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                String anchorId = call.required("anchor_user_id");
                Map<String, Object> room = anchorRoom(rooms, anchorId);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("anchor_user_id", anchorId);
                data.put("avatar", room.get("avatar"));
                data.put("nickname", room.get("nickname"));
                data.put("description", room.get("description"));
                data.put("fire_points", rooms.firePoints(anchorId));
                data.put("follows", rooms.followers(anchorId).size());
                data.put("following", rooms.followers(anchorId).contains(call.user().userId));
                return data;
            }
        });
        server.on("GET", API + "im/history", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                room(rooms, call.required("room_id"));
                List<Map<String, Object>> said = rooms.messagesOf(call.param("room_id"));
                int limit = number(call, "limit", 20);
                List<Map<String, Object>> recent = new ArrayList<>(said.subList(Math.max(0, said.size() - limit), said.size()));
                for (int i = 0; i < recent.size(); i++) {
                    // shown one after another
                    Map<String, Object> message = new LinkedHashMap<>(recent.get(i));
                    message.put("offset", i * 500L);
                    recent.set(i, message);
                }
                return recent;
            }
        });
        server.on("GET", API + "game/hotkeywords", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                int size = number(call, "page_size", 10);
                return new ArrayList<>(rooms.hotWords.subList(0, Math.min(size, rooms.hotWords.size())));
            }
        });
        server.on("GET", API + "live/mutevalid", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                Long until = rooms.muteEnd(call.required("user_id"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("muted", until != null && until > System.currentTimeMillis());
                data.put("expire_time", until == null ? 0 : until);
                return data;
            }
        });
        LiveServer.Handler follow = new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                String anchorId = call.required("account");
                anchorRoom(rooms, anchorId);
                room(rooms, call.required("room_id"));
                boolean follows = "POST".equals(call.method);
                if (follows) {
                    rooms.followers(anchorId).add(call.user().userId);
                } else {
                    rooms.followers(anchorId).remove(call.user().userId);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("following", follows);
                return data;
            }
        };
        server.on("POST", API + "game/attentionadd", follow);
        server.on("DELETE", API + "game/attentionadd", follow);
        server.on("POST", API + "report/reportadd", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                String anchorId = call.required("anchor_user_id");
                anchorRoom(rooms, anchorId);
                int type = number(call, "type", 0);
                if (type < 1 || type > 4) throw new LiveRefusal(LiveRefusal.BAD_PARAM, "bad report type");
                rooms.reports.add(new RoomState.Report(call.user().userId, anchorId, type));
                return new LinkedHashMap<String, Object>();
            }
        });
        server.on("GET", API + "fire/rank", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                String anchorId = call.required("anchor_user_id");
                anchorRoom(rooms, anchorId);
                return rooms.rankings(anchorId, number(call, "date_length", 7), number(call, "limit", 10));
            }
        });
        server.on("GET", API + "goods/giftslist", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) {
                List<Map<String, Object>> shelf = new ArrayList<>();
                for (RoomState.Goods g : rooms.goods) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("goods_sn", g.sn);
                    item.put("name", g.name);
                    item.put("price", g.price);
                    item.put("pay_type", g.payType);
                    shelf.add(item);
                }
                return shelf;
            }
        });
        server.on("POST", API + "goods/quicksend", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                return give(rooms, call, number(call, "pay_type", 0), number(call, "goods_number", 0));
            }
        });
        server.on("POST", API + "goods/buythengive", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                RoomState.Goods g = rooms.goods(call.required("goods_sn"));
                if (g == null) throw new LiveRefusal(RoomState.GOODS_NOT_FOUND, "no such gift");
                if (number(call, "send_number", 0) != number(call, "goods_number", 0)) {
                    throw new LiveRefusal(LiveRefusal.BAD_PARAM, "send_number differs from goods_number");
                }
                return give(rooms, call, g.payType, number(call, "goods_number", 0));
            }
        });
        return rooms;
    }

    /** Pays count of the gift in the pay type's coins and gives them to the anchor. */
    private static Object give(RoomState rooms, LiveCall call, int payType, int count) throws LiveRefusal {
        RoomState.Goods g = rooms.goods(call.required("goods_sn"));
        if (g == null) throw new LiveRefusal(RoomState.GOODS_NOT_FOUND, "no such gift");
        Map<String, Object> room = room(rooms, call.required("room_id"));
        String anchorId = call.required("anchor_user_id");
        if (!anchorId.equals(room.get("anchor_user_id")) || count < 1 || payType != g.payType) {
            throw new LiveRefusal(LiveRefusal.BAD_PARAM, "bad gift");
        }
        LiveState.User user = call.user();
        long cost = (long) g.price * count;
        if (!rooms.spend(user.userId, payType, cost)) {
            throw new LiveRefusal(RoomState.COINS_SHORT, "not enough coins");
        }
        rooms.gifts.add(new RoomState.Gift(user.userId, user.nickname, anchorId, g.sn, count, cost, System.currentTimeMillis()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", rooms.balance(user.userId, payType));
        return data;
    }

    private static Map<String, Object> room(RoomState rooms, String roomId) throws LiveRefusal {
        Map<String, Object> room = rooms.room(roomId);
        if (room == null) throw new LiveRefusal(RoomState.ROOM_NOT_FOUND, "room not found");
        return room;
    }

    private static Map<String, Object> anchorRoom(RoomState rooms, String anchorId) throws LiveRefusal {
        Map<String, Object> room = rooms.roomOfAnchor(anchorId);
        if (room == null) throw new LiveRefusal(LiveRefusal.BAD_PARAM, "no such anchor");
        return room;
    }

    private static Map<String, Object> time(LiveCall call) throws LiveRefusal {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("time", Long.parseLong(call.required("time")));
        return data;
    }

    private static int number(LiveCall call, String key, int fallback) throws LiveRefusal {
        String value = call.param(key);
        if (value == null || value.isEmpty()) return fallback;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new LiveRefusal(LiveRefusal.BAD_PARAM, "bad " + key);
        }
    }
}
