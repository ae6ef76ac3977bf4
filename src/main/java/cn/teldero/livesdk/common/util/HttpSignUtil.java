/*
 * Builds a request signature: the params are joined in key order, the secret is appended, and the
 * MD5 digest is returned as hex.
 */
package cn.teldero.livesdk.common.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing: MD5 (lower-case hex) of the params sorted by key as "k1=v1&k2=v2", followed
 * by the app secret.
 */
public class HttpSignUtil {

    public static String genSignature(String appSecret, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders keys by String order, so the result does not depend on the
        // caller's map order.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(StringUtils.value(e.getValue()));
        }
        // The secret follows with no separator. For example, {b=2, a=1} with secret s hashes
        // "a=1&b=2s".
        sb.append(StringUtils.value(appSecret));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes each byte unsigned and %02x pads it, so the result is always 32
                // hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
