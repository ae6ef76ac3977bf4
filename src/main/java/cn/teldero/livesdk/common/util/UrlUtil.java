package cn.teldero.livesdk.common.util;

import android.net.Uri;

/**
 * URL building.
 */
public class UrlUtil {

    /** The url with key=value added to its query, the value encoded. */
    public static String appendParameter(String url, String key, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(key, StringUtils.value(value)).build().toString();
    }
}
