package cn.teldero.livesdk.studio;

import cn.teldero.livesdk.common.util.http.YZLiveHttpCallback;

/**
 * <p>直播间数据模型</p>
 */
public interface ILiveStudioRepo {
    /**
     * 进入直播间
     *
     * @param room     直播间房间号
     * @param callback 回调
     * @return 请求发起的时间
     */
    long enter(String room, YZLiveHttpCallback callback);

    /**
     * 离开直播间
     *
     * @param room     直播间房间号
     * @param callback 回调
     * @return 请求发起的时间
     */
    long leave(String room, YZLiveHttpCallback callback);

    /**
     * 获取主播信息
     *
     * @param anchor   主播ID
     * @param callback 回调
     */
    void liveAnchor(String anchor, YZLiveHttpCallback callback);

    /**
     * 获取直播间信息
     *
     * @param room     直播间房间号
     * @param callback 回调
     */
    void liveStudio(String room, YZLiveHttpCallback callback);

    /**
     * 是否关注
     *
     * @param anchor   主播ID
     * @param room     直播间房间号
     * @param follow   true表示关注，false表示取消关注
     * @param callback 回调
     */
    void follow(String anchor, String room, boolean follow, YZLiveHttpCallback callback);

    /**
     * 获取聊天记录
     *
     * @param room      直播间房间号
     * @param limit     limit参数
     * @param callback  回调
     */
    void history(String room, String limit, YZLiveHttpCallback callback);

    /**
     * 上报
     *
     * @param anchor   要上报的主播ID
     * @param type     上报类型
     * @param callback 回调
     */
    void report(String anchor, int type, YZLiveHttpCallback callback);

    /**
     * 获取贡献榜
     *
     * @param anchor   主播ID
     * @param date     时间范围
     * @param limit    获取贡献榜前x用户
     * @param callback 回调
     */
    void rankings(String anchor, int date, int limit, YZLiveHttpCallback callback);

    /**
     * 播放地址
     *
     * @param room     直播间号
     * @param callback 回调
     */
    void playlist(String room, YZLiveHttpCallback callback);

    /**
     * 获取礼物列表
     *
     * @param callback 回调
     */
    void giftAvailable(YZLiveHttpCallback callback);

    /**
     * 数据上报
     *
     * @param sub      data参数
     * @param main     tt参数
     * @param callback 回调
     */
    void postData(String sub, String main, YZLiveHttpCallback callback);

    /**
     * 购买并赠送礼物
     *
     * @param goods    礼物号
     * @param amount   购买数量
     * @param anchor   主播ID
     * @param studio   直播间号
     * @param shipment 礼物赠送数
     * @param callback 回调
     */
    void purchaseAndPresent(String goods, int amount, String anchor, int studio, int shipment, YZLiveHttpCallback callback);

    /**
     * 赠送礼物
     *
     * @param goods    礼物号
     * @param amount   赠送数
     * @param anchor   主播ID
     * @param studio   直播间号
     * @param callback 回调
     */
    void presentGift(String anchor, String goods, int amount, int studio, YZLiveHttpCallback callback);

    /**
     * 赠送礼物
     *
     * @param anchor   主播ID
     * @param goods    商品号
     * @param studio   直播间号
     * @param amount   数量
     * @param payType  支付类型
     * @param callback 回调
     */
    void presentGiftDirectly(String anchor, String goods, int studio, int amount, int payType, YZLiveHttpCallback callback);

    /**
     * 获取宝箱信息
     *
     * @param callback 回调
     */
    void chestConfig(YZLiveHttpCallback callback);

    /**
     * 提取宝箱
     *
     * @param callback 回调
     */
    void claimTreasure(YZLiveHttpCallback callback);

    /**
     * 查询禁言状态
     *
     * @param callback 回调
     */
    void validateGossipStat(YZLiveHttpCallback callback);

    /**
     * 获取「热门话题词」
     *
     * @param callback 回调
     */
    void hotWords(YZLiveHttpCallback callback);
}
