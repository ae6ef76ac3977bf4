package com.example.paysdk.bean.entity;

/**
 * Weibo's users/show answer: the fields the SDK reads.
 */
public class WBUserInfoEntity {
    private String name;
    private String avatar_hd;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar_hd() { return avatar_hd; }
    public void setAvatar_hd(String avatar_hd) { this.avatar_hd = avatar_hd; }
}
