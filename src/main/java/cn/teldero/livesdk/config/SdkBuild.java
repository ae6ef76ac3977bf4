/*
 * Re-exposes values generated in the core module's BuildConfig under SDK names, giving one place
 * to read version, channel, orientation, revision and build time. The int and String values are
 * compile-time constants inlined at use sites; BUILD_TIME is a boxed Long and is not.
 */
package cn.teldero.livesdk.config;

import cn.teldero.livesdk.core.BuildConfig;

public class SdkBuild {
    // 主版本号
    public static final int BUILD_PRODUCT_VER_ITERATIVE = BuildConfig.BUILD_PRODUCT_ITERATIVE;
    // 版本代码
    public static final int VERSION_CODE = BuildConfig.VERSION_CODE;
    // 版本名称
    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;
    // 发行渠道
    public static final String BUILD_ISSUANCE = BuildConfig.BUILD_ISSUANCE;
    // 产品类型:landscape / portrait
    public static final String BUILD_PRODUCT_TYPE = BuildConfig.BUILD_PRODUCT_ORIENTATION;
    // 提交版本号
    public static final String BUILD_REVISION = BuildConfig.BUILD_REVISION;
    // 构建时间
    public static final Long BUILD_TIME = BuildConfig.BUILD_TIME;
}
