package cn.teldero.livesdk.studio.model;

import android.text.TextUtils;

import cn.teldero.livesdk.generic.model.UserInfo;

/**
 * One gift alert: who sent which gift, and how many. Two alerts of the same sender and gift are
 * equal, whatever their counts, so repeats merge into one row.
 */
public class GiftInfo {
    private String goodsSn;
    private String goodsName;
    private String goodsIcon;
    private int count = 1;
    private String senderId;
    private String senderName;

    /** goods may be null: an unnamed gift of one. */
    public GiftInfo(Goods goods) {
        if (goods != null) {
            goodsSn = goods.getSn();
            goodsName = goods.getName();
            goodsIcon = goods.getIcon();
            count = Math.max(1, goods.getPresentCount());
        }
    }

    public void setUserAttrs(UserInfo user) {
        if (user != null) {
            senderId = user.getUserId();
            senderName = user.getNickname();
        }
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public int getCount() {
        return count;
    }

    public String getSenderName() {
        return senderName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GiftInfo)) return false;
        GiftInfo other = (GiftInfo) o;
        return TextUtils.equals(goodsSn, other.goodsSn) && TextUtils.equals(senderId, other.senderId);
    }

    @Override
    public int hashCode() {
        return 31 * (goodsSn == null ? 0 : goodsSn.hashCode()) + (senderId == null ? 0 : senderId.hashCode());
    }
}
