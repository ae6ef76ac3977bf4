/*
 * Mutable description of a game role, sent when a role is reported. Every value is a String and
 * nothing is checked here. UploadRoleModel.upload refuses to send it when cp_uid is empty: it
 * shows a toast instead and never calls the callback.
 */
package com.example.paysdk.bean.entity;

/**
 * The role a game reports through LZApiFactory.upDataRole; the game fills it (user_id is the accountNo from the login result).
 */
public class RoleInfo {
    /**
     * Per the class comment, user_id takes the accountNo value that GPUserResult hands the game
     * after a login.
     */
    private String user_id;
    /**
     * Must be non-empty, or UploadRoleModel.upload sends no request.
     */
    private String cp_uid;
    private String game_key;
    private String role_name;
    private String role_id;
    private String role_level;
    private String server_id;
    private String server_name;
    /**
     * money_num and role_level are text. Nothing here parses them as numbers.
     */
    private String money_num;
    private String vip;
    /**
     * create_role_time is kept as a String exactly as the game supplies it.
     */
    private String create_role_time;
    private String union;

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getCp_uid() { return cp_uid; }
    public void setCp_uid(String cp_uid) { this.cp_uid = cp_uid; }
    public String getGame_key() { return game_key; }
    public void setGame_key(String game_key) { this.game_key = game_key; }
    public String getRole_name() { return role_name; }
    public void setRole_name(String role_name) { this.role_name = role_name; }
    public String getRole_id() { return role_id; }
    public void setRole_id(String role_id) { this.role_id = role_id; }
    public String getRole_level() { return role_level; }
    public void setRole_level(String role_level) { this.role_level = role_level; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getServer_name() { return server_name; }
    public void setServer_name(String server_name) { this.server_name = server_name; }
    public String getMoney_num() { return money_num; }
    public void setMoney_num(String money_num) { this.money_num = money_num; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }
    public String getCreate_role_time() { return create_role_time; }
    public void setCreate_role_time(String create_role_time) { this.create_role_time = create_role_time; }
    public String getUnion() { return union; }
    public void setUnion(String union) { this.union = union; }
}
