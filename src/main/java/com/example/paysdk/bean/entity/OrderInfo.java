/*
 * Mutable order description that a game fills through setters before paying. Every value is a
 * String, and this class checks none of them, so any validation of amount or of required fields
 * happens wherever the order is sent.
 */
package com.example.paysdk.bean.entity;

/**
 * The order a game pays through LZApiFactory.pay; the game fills it.
 */
public class OrderInfo {
    /**
     * Held as text. Nothing here parses it or checks that it is positive.
     */
    private String amount;
    private String platform;
    private String extend;
    private String game_order;
    private String commodity;
    /**
     * game_key is stored exactly as the game supplies it.
     */
    private String game_key;
    private String user_name;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public String getExtend() { return extend; }
    public void setExtend(String extend) { this.extend = extend; }
    public String getGame_order() { return game_order; }
    public void setGame_order(String game_order) { this.game_order = game_order; }
    public String getCommodity() { return commodity; }
    public void setCommodity(String commodity) { this.commodity = commodity; }
    public String getGame_key() { return game_key; }
    public void setGame_key(String game_key) { this.game_key = game_key; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
}
