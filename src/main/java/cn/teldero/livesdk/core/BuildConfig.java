package cn.teldero.livesdk.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.teldero.livesdk.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "2.1";
  // 主版本号
  public static final int BUILD_PRODUCT_ITERATIVE = 1;
  // 发行渠道
  public static final String BUILD_ISSUANCE = "wzxx";
  // 产品方向：(横屏/竖屏)
  public static final String BUILD_PRODUCT_ORIENTATION = "landscape";
  // 提交版本号
  public static final String BUILD_REVISION = "b179e4d";
  // 构建时间：该apk构建的时间戳,精确到毫秒
  public static final Long BUILD_TIME = 1559633644388L;
}
