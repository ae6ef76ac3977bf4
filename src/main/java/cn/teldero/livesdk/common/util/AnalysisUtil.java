/*
 * Collects analytics events through a fluent chain on one shared instance. build starts an event
 * with base JSON about the SDK, the game and the logged-in user; param, error and
 * paramDeviceVersion add to it; reportYz or reportServer write it to the log through Logger.d. All
 * event data lives in the single static Info, so each build replaces the previous event, and
 * chains on different threads share it. When no user is logged in, info is null and every later
 * step does nothing.
 */
package cn.teldero.livesdk.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.teldero.livesdk.config.Config;
import cn.teldero.livesdk.generic.model.UserInfo;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据埋点
 *
 * @see <p>Style 1 : {@code AnalysisUtil.build("app_start", "").param("loge", "107.2929").param("lng","31.2394").reportYz();}</p>
 * @see <p>Style 2 : {@code AnalysisUtil.build("app_start", "").paramDeviceVersion().param("loge", "107.2929")
 * .param("lng","31.2394").reportServer();}</p>
 */
public class AnalysisUtil {

	private static Context appContext;
	/**
	 * The current event. It is null when the last build ran while logged out or when the base JSON
	 * failed to build.
	 */
	private static Info info;

	/**
	 * 初始化静态环境变量
	 */
	public static void init(Context context) {
		AnalysisUtil.appContext = context.getApplicationContext();
	}

	/**
	 * 构建对象
	 */
	public static AnalysisUtil build(String eventId, String desc) {
		// 收集 info 信息
		String json = AnalysisUtil.initReportJson();
		// When the user is not logged in the JSON is empty, so info is cleared and the chain
		// reports nothing, rather than an earlier event.
		if (!TextUtils.isEmpty(json)) {
			AnalysisUtil.info = new Info();
			AnalysisUtil.info.eventId = eventId;
			AnalysisUtil.info.desc = desc;
			AnalysisUtil.info.extra = json;
		} else {
			AnalysisUtil.info = null;
		}

		return SingletonHolder.INSTANCE;
	}

	/**
	 * 设置必要的参数
	 *
	 * @param key   key
	 * @param value value
	 */
	public AnalysisUtil param(String key, String value) {
		// Empty keys or empty values are dropped without any message.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return this;
		}

		if (AnalysisUtil.info != null) {
			try {
				// The extra JSON is parsed, extended and serialized again on every call, and a
				// repeated key overwrites the old value: extra {"op_id":"7"} followed by
				// param("op_id","9") becomes {"op_id":"9"}.
				JSONObject extra = new JSONObject(AnalysisUtil.info.extra);
				extra.put(key, value);
				AnalysisUtil.info.extra = extra.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	/**
	 * 设置错误栈
	 */
	public AnalysisUtil error(Exception e) {
		if (AnalysisUtil.info != null) {
			// Stores the message, a newline and the stack frames on one bracketed, comma-separated
			// line produced by Arrays.toString.
			AnalysisUtil.info.errorStack = e.getMessage() + "\n" + Arrays.toString(e.getStackTrace());
		}
		return this;
	}

	public AnalysisUtil error(Exception e, String msg) {
		if (AnalysisUtil.info != null) {
			AnalysisUtil.info.errorStack = "msg=" + msg + ", e=" + e.getMessage() + "\n" + Arrays.toString(e.getStackTrace());
		}
		return this;
	}

	/**
	 * 设置 {@code paramDeviceVersion} 参数
	 */
	public AnalysisUtil paramDeviceVersion() {
		// android 设备没有 app version 这种东西($v)
		String androidVersion = Build.VERSION.RELEASE; // android 系统版本
		if (AnalysisUtil.info != null) {
			// Goes through param, so an empty release string adds nothing.
			param("platform_type", androidVersion);
		}
		return this;
	}

	/**
	 * 打印待上报信息并记录事件ID
	 */
	public AnalysisUtil reportYz() {
		return AnalysisUtil.info != null ? reportYz(AnalysisUtil.info.eventId) : SingletonHolder.INSTANCE;
	}

	/**
	 * Logs the event first and only then replaces its id, so the log shows the old id and the new
	 * one is seen only by later prints. The no-argument form passes the current id, so it just
	 * logs.
	 */
	public AnalysisUtil reportYz(String yzEventId) {
		printInfo();

		if (AnalysisUtil.info != null) {
			info.eventId = yzEventId;
		}

		return SingletonHolder.INSTANCE;
	}

	/**
	 * 打印待上报信息并记录事件ID
	 */
	public AnalysisUtil reportServer() {
		return AnalysisUtil.info != null ? reportServer(AnalysisUtil.info.eventId) : SingletonHolder.INSTANCE;
	}

	/**
	 * Same log-then-rename steps as reportYz(String).
	 */
	public AnalysisUtil reportServer(String serverEventId) {
		printInfo();

		if (AnalysisUtil.info != null) {
			info.eventId = serverEventId;
		}

		return SingletonHolder.INSTANCE;
	}

	/**
	 * 初始化上报的 json 数据
	 */
	private static String initReportJson() {
		String jsonStr = "";

		// A logged-out state yields "", which build turns into a null info.
		if (!Config.get().isLogged()){
			return jsonStr;
		}

		String opId = Config.get().value("cn.teldero.sdk.live.CONF_OP_ID");
		String gameId = Config.get().value("cn.teldero.sdk.live.CONF_GAME_ID");
		String serverId = Config.get().value("cn.teldero.sdk.live.CONF_SERVER_ID");
		String roleId = Config.get().value("cn.teldero.sdk.live.CONF_ROLE_ID");
		String platform = "1";

		try {
			JSONObject json = new JSONObject();
			json.put("sdk_version", StringUtils.value(
					Config.get().value("cn.teldero.sdk.live.PRODUCT_VERSION"),"2.1")
			);
			json.put("account", Config.get().isLogged() ? StringUtils.value(((UserInfo) Config.get()
					.configuration("cn.teldero.sdk.live.CONF_USER_PROFILE")).getUserId()) : "");
			json.put("op_id", StringUtils.value(opId));
			json.put("game_id", StringUtils.value(gameId));
			json.put("app_id", Config.get().isLogged() ? StringUtils.value(((UserInfo) Config.get()
					.configuration("cn.teldero.sdk.live.CONF_USER_PROFILE")).getAppId()) : "");
			json.put("server_id", StringUtils.value(serverId));
			json.put("role_id", StringUtils.value(roleId));
			json.put("platform", StringUtils.value(platform));
			// Whole seconds since the epoch, truncated: 5999 ms gives "5".
			json.put("time", String.valueOf(System.currentTimeMillis() / 1000));

			jsonStr = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	private void printInfo() {
		if (AnalysisUtil.info != null) {
			try {
				Logger.d("[analysis]: report info:");
				Logger.d("[analysis]: eventId = " + AnalysisUtil.info.eventId);
				Logger.d("[analysis]: eventLabel = " + AnalysisUtil.info.eventLabel);
				Logger.d("[analysis]: desc = " + AnalysisUtil.info.desc);
				Logger.d("[analysis]: errorStack = " + AnalysisUtil.info.errorStack);
				Logger.d("[analysis]: extra = {");
				// A parse or logging failure is caught after the header lines have already been
				// written.
				JSONObject extra = new JSONObject(AnalysisUtil.info.extra);
				Iterator<String> keys = extra.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object value = extra.get(key);
					Logger.d("[analysis]\t\t" + key + " = " + value);
				}
				Logger.d("[analysis]: }");
				Logger.d("[analysis]------------------------------------------");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private AnalysisUtil() {
	}

	private static final class SingletonHolder {
		static final AnalysisUtil INSTANCE = new AnalysisUtil();
	}

	/**
	 * Every field starts as "", so a field that was never set prints as empty.
	 */
	private static class Info {
		String eventId = "";
		String eventLabel = "";
		String desc = "";
		String errorStack = "";
		String extra = "";
	}

}
