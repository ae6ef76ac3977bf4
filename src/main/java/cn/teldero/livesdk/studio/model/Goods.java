package cn.teldero.livesdk.studio.model;

import cn.teldero.android.framework.json.annotation.JSONField;

import java.io.Serializable;

/**
 * A gift on the shelf ({@code goods/giftslist}): its number, name, icon, price and the currency it
 * is paid in ({@link #PAY_GAME_COINS} or {@link #PAY_PLATFORM_COINS}).
 */
public class Goods implements Serializable {
    public static final int PAY_GAME_COINS = 1;
    public static final int PAY_PLATFORM_COINS = 2;

    @JSONField(name = "goods_sn")
    private String sn;

    @JSONField(name = "name")
    private String name;

    @JSONField(name = "icon")
    private String icon;

    @JSONField(name = "price")
    private int price;

    @JSONField(name = "pay_type")
    private int payType;

    /** How many were sent, for the gift's alert. */
    private transient int presentCount;

    public Goods() {
    }

    public Goods(String sn, String name, String icon, int price, int payType) {
        this.sn = sn;
        this.name = name;
        this.icon = icon;
        this.price = price;
        this.payType = payType;
    }

    /** A copy that carries the count sent. */
    public Goods presented(int count) {
        Goods sent = new Goods(sn, name, icon, price, payType);
        sent.presentCount = count;
        return sent;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getPrice() {
        return price;
    }

    public int getPayType() {
        return payType;
    }

    public int getPresentCount() {
        return presentCount;
    }
}
