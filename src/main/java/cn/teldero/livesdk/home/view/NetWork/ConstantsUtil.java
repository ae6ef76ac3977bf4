/*
 * Holds network-state constants (Wi-Fi and mobile labels, integer codes for Wi-Fi, mobile or no
 * connection) plus one public mutable static status string.
 */
package cn.teldero.livesdk.home.view.NetWork;

public class ConstantsUtil {//监听网络常量

    public class NetWork {
        //网络标识
        public static final String WIFI = "Wifi";//wifi网络
        public static final String MOBLIE = "Moblie";//移动网络
        public static final int IS_WIFI = 1; //wifi连接上了
        public static final int IS_MOBILE = 2;//移动网络连接上了
        public static final int NO_CONNECTION = 3;//无网络
    }

    public static String netStatue = "";
}
