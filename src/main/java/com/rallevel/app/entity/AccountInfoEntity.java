/*
 * Plain data holder for one user account's profile: private fields with a getter and setter each
 * and only the implicit no-argument constructor. A new object therefore has all String fields null
 * and unread_count at 0 until setters fill them.
 */
package com.rallevel.app.entity;

/**
 * 一个用户账号的资料
 */
public class AccountInfoEntity {

    /**
     * Every field except unread_count is a String, including the ids, so ids are compared as text.
     */
    private String user_id;//用户ID
    private String account_id;//学校ID
    private String useraccount_id;//用户账号ID
    private String name;//本名
    private String nick_name;//昵称
    private String icon;//头像
    private String tel;//手机号码
    private String user_type;//账号类型
    /**
     * Primitive int with no bounds check; callers set the count, and nothing here increments or
     * clears it.
     */
    private int unread_count;//该账号的未读消息数

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    /**
     * Returns 0, not null, when never set.
     */
    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }
}
