// Part of the live server stand-in: the lobby's paths. game/livelist pages over the rooms
// (LiveState.rooms, loaded at start from rooms.json beside this file); user/info POST changes
// the user's nickname, which the next GET returns; activity/list gives LiveState.activities.
package cn.teldero.liveserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomePaths {

    /** The rooms data file, from the project's root. */
    static final File ROOMS_FILE = new File("stubs/cn/teldero/liveserver/rooms.json");

    private HomePaths() {
    }

    static void register(final LiveServer server) throws IOException {
        try (Reader json = new InputStreamReader(Files.newInputStream(ROOMS_FILE.toPath()), StandardCharsets.UTF_8)) {
            server.state().loadRooms(json);
        }
        server.on("POST", "/ingame/v1.1/api/game/livelist", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                call.user();
                int page = number(call.required("page_no"));
                int size = number(call.required("page_size"));
                List<Map<String, Object>> rooms;
                synchronized (server.state().rooms) {
                    rooms = new ArrayList<>(server.state().rooms.values());
                }
                int from = Math.min(rooms.size(), Math.max(0, (page - 1) * size));
                int to = Math.min(rooms.size(), from + Math.max(0, size));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", rooms.subList(from, to));
                data.put("page_no", page);
                data.put("total", rooms.size());
                return data;
            }
        });
        server.on("POST", "/ingame/v1.1/api/user/info", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                LiveState.User user = call.user();
                user.nickname = call.required("nickname");
                user.modifyNameTime = System.currentTimeMillis() / 1000;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user_info", CorePaths.userInfo(user));
                return data;
            }
        });
        server.on("GET", "/ingame/v1.1/api/activity/list", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                call.user();
                return new ArrayList<>(server.state().activities);
            }
        });
    }

    private static int number(String value) throws LiveRefusal {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new LiveRefusal(LiveRefusal.BAD_PARAM, "not a number: " + value);
        }
    }
}
