/*
 * Holds one friend-relationship row. It stores the owner's account, the friend's account and
 * domain account, and profile fields such as phone, names, pinyin name and icon. It also holds an
 * int relationship status, an application message, a reserved detail field and audit timestamps
 * and ids. It is a bean with a no-arg constructor and an all-fields constructor. getIcon is the
 * only accessor that changes its value, by passing the stored icon through AppConfig.toIconUrl, so
 * the icon getter and setter are not symmetric.
 */
package com.rallevel.app.db;

import com.rallevel.app.config.AppConfig;

/**
 * 我的好友表
 */

public class YChatFriend {

    /**
     * Boxed, so it can be null, unlike the primitive status.
     */
    private Long id;
    private String school_id;//学校ID
    private String account_id;//本人账号
    private String friend_account_id;//好友账号
    private String friend_useraccount_id;//好友的域账号
    private String tel;//手机号码
    private String name;//本名
    private String nick_name;//昵称
    private String pinyin_name;//姓名全拼
    private String icon;//头像
    /**
     * Is 0 only with the no-arg constructor; the full constructor overwrites it with whatever is
     * passed.
     */
    private int status = 0;//关系状态
    private String apply_msg;//申请留言
    private String detail;//申请时预留字段
    private String user_type;//账号类型
    /**
     * The timestamps are boxed Longs and may be null; unboxing a null one to long throws
     * NullPointerException.
     */
    private Long create_at;//创建时间
    private String create_by_id;//创建者ID
    private Long update_at;//修改时间
    private String update_by_id;//修改者ID
    private String yChatFriend_unique;//唯一标识

    public YChatFriend() {
    }

    /**
     * The nineteen parameters follow field order and are stored unchanged. Many adjacent
     * parameters are Strings, so a swapped argument still compiles.
     */
    public YChatFriend(Long id, String school_id, String account_id, String friend_account_id,
                       String friend_useraccount_id, String tel, String name, String nick_name, String pinyin_name, String icon, int status,
                       String apply_msg, String detail, String user_type, Long create_at, String create_by_id, Long update_at,
                       String update_by_id, String yChatFriend_unique) {
        this.id = id;
        this.school_id = school_id;
        this.account_id = account_id;
        this.friend_account_id = friend_account_id;
        this.friend_useraccount_id = friend_useraccount_id;
        this.tel = tel;
        this.name = name;
        this.nick_name = nick_name;
        this.pinyin_name = pinyin_name;
        this.icon = icon;
        this.status = status;
        this.apply_msg = apply_msg;
        this.detail = detail;
        this.user_type = user_type;
        this.create_at = create_at;
        this.create_by_id = create_by_id;
        this.update_at = update_at;
        this.update_by_id = update_by_id;
        this.yChatFriend_unique = yChatFriend_unique;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getFriend_account_id() {
        return friend_account_id;
    }

    public void setFriend_account_id(String friend_account_id) {
        this.friend_account_id = friend_account_id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPinyin_name() {
        return pinyin_name;
    }

    public void setPinyin_name(String pinyin_name) {
        this.pinyin_name = pinyin_name;
    }

    public String getIcon() {
        // Returns AppConfig.toIconUrl(icon) rather than the raw field, so passing a getIcon result
        // back to setIcon stores the converted value. How a null icon is handled is up to
        // toIconUrl.
        return AppConfig.toIconUrl(icon);
    }

    public void setIcon(String icon) {
        // Stores the raw value; conversion happens only when it is read.
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; no range is checked.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getApply_msg() {
        return apply_msg;
    }

    public void setApply_msg(String apply_msg) {
        this.apply_msg = apply_msg;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public String getCreate_by_id() {
        return create_by_id;
    }

    public void setCreate_by_id(String create_by_id) {
        this.create_by_id = create_by_id;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public String getUpdate_by_id() {
        return update_by_id;
    }

    public void setUpdate_by_id(String update_by_id) {
        this.update_by_id = update_by_id;
    }

    public String getYChatFriend_unique() {
        return this.yChatFriend_unique;
    }

    public void setYChatFriend_unique(String yChatFriend_unique) {
        this.yChatFriend_unique = yChatFriend_unique;
    }


    public String getUser_type() {
        return this.user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getFriend_useraccount_id() {
        return this.friend_useraccount_id;
    }

    public void setFriend_useraccount_id(String friend_useraccount_id) {
        this.friend_useraccount_id = friend_useraccount_id;
    }

}
