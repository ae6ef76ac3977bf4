/*
 * Measures and empties the app's internal and external cache directories by walking both trees
 * recursively. cacheDirs supplies the two roots, size sums file lengths, and delete removes
 * children before their parent, since a directory can be deleted only when it is empty.
 */
package cn.teldero.livesdk.common.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: its internal and external cache directories (images, request cache).
 */
public class DataClearManager {

    private static File[] cacheDirs(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, so both callers
        // must handle a null entry.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /**
     * Deletes everything in the cache directories and keeps the directories.
     */
    public static void cleanAppCacheData(Context context) {
        for (File dir : cacheDirs(context)) {
            if (dir != null && dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        delete(child);
                    }
                }
            }
        }
    }

    /**
     * The cache size in megabytes, for example "1.25MB".
     */
    public static String getCacheDirSizeStr(Context context) {
        long bytes = 0;
        for (File dir : cacheDirs(context)) {
            bytes += size(dir);
        }
        // Bytes are divided by 1024² and printed with two decimals; Locale.US keeps a dot as the
        // decimal point. For example, 1310720 bytes gives "1.25MB".
        return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error, and that subtree then counts as zero bytes.
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // This runs after the children are removed, because File.delete fails on a non-empty
        // directory; its boolean result is not checked.
        file.delete();
    }
}
