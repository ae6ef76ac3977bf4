// Part of the live server stand-in: the launcher's path, icon/config, which tells the SDK whether
// the game shows the launcher entrance (LiveState.launcherIcon).
package cn.teldero.liveserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class LauncherPaths {

    private LauncherPaths() {
    }

    static void register(final LiveServer server) {
        server.on("GET", "/ingame/v1.1/api/icon/config", new LiveServer.Handler() {
            @Override
            public Object handle(LiveCall call) throws LiveRefusal {
                call.user();
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("icon_status", server.state().launcherIcon);
                return data;
            }
        });
    }
}
