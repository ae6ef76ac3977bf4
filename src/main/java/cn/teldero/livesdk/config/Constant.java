/*
 * Gathers the SDK's fixed strings and codes: a tag and storage paths, server hosts, relative
 * endpoint paths, prompt texts and integer event codes. Hosts carry no trailing slash and every
 * endpoint path starts with one, so a full address is a host followed directly by a path.
 * HOST_MODE is the only non-final field, so the base host can be switched at run time while every
 * other value is a compile-time constant.
 */
package cn.teldero.livesdk.config;

public class Constant {

    public static final String YZL_TAG = "LumenLive";
    /**
     * Has no leading slash, while the cache path below begins with one, so the two need different
     * joining when appended to a base directory.
     */
    public static final String YZL_EXTERNAL_STORAGE = "Lumen/Live";
    public static final String YZL_LIVE_STREAM_CACHE_DIR = "/LumenLive/Cache";

    /**
     * 接口根地址
     */
    public static String HOST_MODE = "https://tv.lumen.example";

    /**
     * Holds the base hosts first, then endpoint paths grouped by feature; nothing in this class
     * assigns one of these hosts to HOST_MODE.
     */
    public static final class URL {
        public static final String HOST_DEV = "";
        public static final String HOST_QA = "https://qa-tv.lumen.example";
        public static final String HOST_PRO = "https://qa-tv.lumen.example";
        public static final String HOST_PREVIEW = "https://prvtv.lumen.example";

        /**
         * Version segments are not uniform: INIT uses v1.2, most paths use v1.1, and
         * LIVE_GIFT_AVAILABLE, the two chest paths, REPORT_EVENT and POST_DATA have none, so a
         * bulk change of the version prefix must be checked path by path.
         */
        public static final String INIT = "/ingame/v1.2/api/game/init";

        public static final String ANCHOR_INFO = "/ingame/v1.1/api/anchor/info";

        public static final String LIKE_ANCHOR = "/ingame/v1.1/api/game/attentionadd";
        // 直播-观众端-首页列表
        public static final String LIVE_ALL = "/ingame/v1.1/api/game/livelist";
        // 推拉流地址获取
        public static final String PLAYLIST_STUDIO = "/ingame/v1.1/api/live/playurl";
        // 直播-观众端-进入直播间
        public static final String STUDIO_ENTER = "/ingame/v1.1/api/room/enter";
        // 直播-观众端-离开直播间
        public static final String STUDIO_LEAVE = "/ingame/v1.1/api/room/leave";
        // 直播-观众端-是否静言验证
        public static final String LIVE_MUTE_VALIDATE = "/ingame/v1.1/api/live/mutevalid";
        // 直播-观众端-是否有本周人气榜
        public static final String HAS_POPULARITY = "/ingame/v1.1/api/activity/personactivity";
        // 图标配置
        public static final String INIT_ICON = "/ingame/v1.1/api/icon/config";

        // IM历史记录
        public static final String IM_HISTORY = "/ingame/v1.1/api/im/history";

        // 数据埋点
        public static final String POST_DATA = "/ws/api/datapoint/report";

        // 直播-关注的主播列表
        public static final String LIVE_LIKE = "/ingame/v1.1/api/game/attentionlist";

        //直播间-主播-榜单-心动榜
        public static final String RANKINGS_STUDIO_INTIMACY = "/ingame/v1.1/api/rank/cohesionrank";
        //直播间-主播-榜单-主播榜
        public static final String RANKINGS_ANCHOR = "/ingame/v1.1/api/fire/anchor_rank";
        //直播间-主播-榜单-礼物榜
        public static final String RANKINGS_STUDIO_PRESENT = "/ingame/v1.1/api/rank/gift";
        //直播间-主播-榜单-粉丝
        public static final String RANKINGS_FANS = "/ingame/v1.1/api/fans/rank";

        //直播间-主播-榜单-周榜
        public static final String RANKINGS_STUDIO = "/ingame/v1.1/api/fire/rank";

        // 礼物-货架
        public static final String LIVE_GIFT_SHELVES = "/ingame/v1.1/api/goods/giftslist";
        // 礼物-可赠送的礼物
        public static final String LIVE_GIFT_AVAILABLE = "/ingame/api/goods/gifts";
        // 礼物-赠送
        public static final String LIVE_GIFT_PRESENT = "/ingame/v1.1/api/goods/giveanchor";
        /**
         * Shares the goods group with LIVE_GIFT_PRESENT but ends in its own segment, so the two
         * reach separate endpoints.
         */
        public static final String LIVE_GIFT_PRESENT_DIRECTLY = "/ingame/v1.1/api/goods/quicksend";
        // 礼物-购买
        public static final String LIVE_GIFT_PURCHASE = "/ingame/v1.1/api/goods/buy";
        /**
         * A single path for buying and giving together, separate from LIVE_GIFT_PURCHASE followed
         * by LIVE_GIFT_PRESENT.
         */
        public static final String LIVE_GIFT_PURCHASE_AND_SEND = "/ingame/v1.1/api/goods/buythengive";
        // 礼物-已购买的礼物列表
        public static final String LIVE_GIFT_PURCHASED = "/ingame/v1.1/api/goods/usergoods";

        ///////////////////////////
        /// 拉取可申请GUID
        public static final String APPLY_GUID = "/ingame/v1.1/api/game/applyclientguid";

        /// 游戏搜索热词
        public static final String HOT_WORDS = "/ingame/v1.1/api/game/hotkeywords";

        ///////////////////////////////////////////////////////////////////////////
        // 全局配置相关接口
        ///////////////////////////////////////////////////////////////////////////
        // 修改用户基本信息
        public static final String MODIFY_USER_INFO = "/ingame/v1.1/api/user/info";
        // 全局配置
        public static final String SETTING = "/ingame/v1.1/api/setting/settings";
        // 获取用户个人信息
        public static final String USER_INFO = "/ingame/v1.1/api/user/getuserinfobytoken";
        // 获取商品列表接口
        public static final String GOOD_LIST = "/ingame/v1.1/api/goods/index";
        // 获取充值列表接口
        public static final String RECHARGE_LIST = "/ingame/v1.1/api/goods/rechargelist";
        // 举报接口
        public static final String REPORT_ANCHOR = "/ingame/v1.1/api/report/reportadd";
        // 直播间信息
        public static final String LIVE_INFO = "/ingame/v1.1/api/room/index";
        // 进入房间音频流
        public static final String INTO_AUDIO = "/ingame/v1.1/api/room/living";

        ////////////////////////////////////////////////
        /// 任务主题 - 直播间
        ////////////////////////////////////////////////
        // 房间任务列表
        public static final String MISSION_STUDIO_LIST = "/ingame/v1.1/api/activity/getcontent";
        // 房间任务领取
        public static final String MISSION_STUDIO_COMPLETE
                = "/ingame/v1.1/api/activity/getaward";

        ////////////////////////////////////////////////
        /// 活动主题
        ////////////////////////////////////////////////
        /** 获取活动列表 */
        public static final String ACTIVE_LIST = "/ingame/v1.1/api/activity/list";
        /**
         * Unlike the versioned activity paths around it, this and the next path sit directly under
         * /ingame/api.
         */
        public static final String ACTIVITY_FETCH_CHEST = "/ingame/api/activity/treasurebox";
        public static final String ACTIVITY_RECEIVE_CHEST = "/ingame/api/activity/openbox";

        /** 首页活动小红点 */
        public static final String HOME_REDDOT_SHOW = "/ingame/v1.1/api/activity/activityredshow";



        /**
         * Sits in the same /ingame/v1.1/api/user group as MODIFY_USER_INFO and USER_INFO.
         */
        public static final String UPLOAD_FILE = "/ingame/v1.1/api/user/uploadedfile";

        /**
         * Unversioned user path, separate from POST_DATA, which lives under /ws rather than
         * /ingame.
         */
        public static final String REPORT_EVENT = "/ingame/api/user/events";

        //主播公告列表
        public static final String WISE_RADIO_NOTICE_LIST = "/ingame/v1.1/api/room/notice";
    }

    /**
     * Fixed Chinese prompt texts kept as literals rather than resources, so changing wording or
     * language means editing them here.
     */
    public static final class Prompt {
        public static final String YZ_LIVE_STUDIO_REPORT_FAILURE = "举报失败";
        public static final String YZ_LIVE_STUDIO_ANCHOR_FOLLOWED = "关注成功";
        public static final String YZ_LIVE_STUDIO_ANCHOR_UNFOLLOWED = "取消关注";
        public static final String YZ_LIVE_STUDIO_LOADRANKINGS_FAIL_TOAST_MSG = "还没有人给主播送过礼物";
        public static final String YZ_LIVE_STUDIO_REPORT_SUCCEED = "举报成功";

        /**
         * Two shortage messages exist, this one and STUDIO_PRESENT_NO_ENOUGH_COIN, naming
         * different currencies; pick the one matching the balance being checked.
         */
        public static final String LIVE_NO_ENOUGH_GAME_COINS = "元宝不足，请到游戏内充值";

        /* presents */
        public static final String STUDIO_PRESENT_NO_ENOUGH_COIN
                = "游米不足";

    }

    /**
     * Integer codes with distinct values; they act as identifiers rather than a range, so a new
     * code must not reuse any value listed here.
     */
    public static final class LiveHome {
        /**
         * The pause and two stop codes occupy 697 to 699 together, but nothing in this class
         * relies on them being adjacent.
         */
        public static final int PAUSE_ALL_LIVES = 699;
        public static final int STOP_NOWLIVES = 697;
        public static final int STOP_ALL_LIVES = 698;
        public static final int ON_CLOSE_DIALOG = 753;
        public static final int LIVE_HOME_DISMISS = 772;
        public static final int LIVE_HOME_OPEN_STUDIO = 587;
    }
}
