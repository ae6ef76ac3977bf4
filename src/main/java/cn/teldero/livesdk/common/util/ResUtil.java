/*
 * Resolves Android resource IDs by name at runtime, and reads styleable arrays and indexes from
 * the generated R class by reflection. Call init first: it stores the package given in the
 * "PACKAGE" manifest meta-data. getRClassPath then uses that package to find the R class. Plain
 * resource lookups ignore it and always use the context's own package name.
 */
package cn.teldero.livesdk.common.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Field;

public class ResUtil {

    /**
     * Package of the R class, taken from the meta-data by init; null until init has run.
     */
    private static String sAppPackage;

    public static void init(Application application) {
        String appPackage = application.getPackageName();
        String pkgName = null;
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in; without it the bundle
            // is null and no package is read.
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(appPackage, PackageManager.GET_META_DATA);
            Bundle metaDatas = appInfo.metaData;
            if (metaDatas != null) {
                pkgName = metaDatas.getString("PACKAGE");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // pkgName is still null after a failed lookup or a missing key, and it is passed on
        // anyway, so init sets sAppPackage on every path.
        sAppPackage = StringUtils.value(pkgName);
    }

    public static int getResId(Context context, String resName, String resType) {
        // Resources.getIdentifier returns 0 when nothing matches, and every typed helper below
        // passes that 0 straight back to its caller.
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    public static int getLayoutId(Context context, String resName) {
        return getResId(context, resName, "layout");
    }

    public static int getViewId(Context context, String resName) {
        return getResId(context, resName, "id");
    }

    public static int getDrawableId(Context context, String resName) {
        return getResId(context, resName, "drawable");
    }

    public static int getStringId(Context context, String resName) {
        return getResId(context, resName, "string");
    }

    public static int getStyleId(Context context, String resName) {
        return getResId(context, resName, "style");
    }

    public static int getDimenId(Context context, String resName) {
        return getResId(context, resName, "dimen");
    }

    public static int getColorId(Context context, String resName) {
        return getResId(context, resName, "color");
    }

    public static int getAnimId(Context context, String resName) {
        return getResId(context, resName, "anim");
    }

    /**
     * 获取 ID 数组
     */
    public static int[] getStyleableIntArray(Context context, String name) {
        try {
            Class<?> rClass;
            Class<?>[] classes;

            // Loading R by name lets the R package differ from the installed package name, which
            // is why the meta-data value is preferred.
            rClass = Class.forName(getRClassPath(context) + ".R");
            classes = rClass.getClasses();
            Class<?> desireClass = null;

            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().equals("styleable")) {
                    desireClass = clazz;
                    break;
                }
            }

            if (desireClass != null) {
                // get(null) reads the static field; a missing name or a field that is not an int[]
                // throws, is caught below, and the method returns null.
                return (int[]) desireClass.getField(name).get(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean hasStyleable(Context context, String styleableName, String styleableFieldName) {
        // -1 is the not-found value from getStyleableFieldId, so a real index of 0 still counts as
        // present.
        return getStyleableFieldId(context, styleableName, styleableFieldName) != -1;
    }

    public static int getStyleableFieldId(Context context, String styleableName, String styleableFieldName) {
        String className = getRClassPath(context) + ".R";
        String type = "styleable";
        // For example, "MyView" and "textColor" give "MyView_textColor", which is the index field
        // aapt generates inside R.styleable.
        String name = styleableName + "_" + styleableFieldName;

        try {
            Class<?> cla = Class.forName(className);
            for (Class<?> childClass : cla.getClasses()) {
                if (childClass.getSimpleName().equals(type)) {
                    for (Field field : childClass.getFields()) {
                        if (field.getName().equals(name)) {
                            // The value is the attribute's index within its styleable int[], to be
                            // used with TypedArray, not a resource ID.
                            return (Integer) field.get(null);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return -1;
    }

    private static String getRClassPath(Context context) {
        // Gives StringUtils.value the meta-data package, with the context's package name as the
        // alternative.
        return StringUtils.value(sAppPackage, context.getPackageName());
    }
}
