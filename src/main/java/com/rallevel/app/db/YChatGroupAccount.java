/*
 * Plain data holder for one group-member record: private fields with a getter and setter each, a
 * no-argument constructor that leaves every field at its default, and a full constructor taking
 * every field. Nothing is validated or derived; values are stored and returned as given.
 */
package com.rallevel.app.db;

/**
 * 群成员表
 */

public class YChatGroupAccount {

    /**
     * Boxed Long, so a record that has not been given an id can hold null.
     */
    private Long id;
    private String school_id;//学校ID
    private String group_id;//群账号
    private String account_id;//本人账号
    private String useraccount_id;//用户账号ID
    private String group_account_id;//群成员账号
    private String group_useraccount_id;//群成员的域账号
    private String tel;//手机号码
    private String name;//本名
    private String nick_name;//群昵称
    private String icon;//头像
    /**
     * Primitive int, so it reads 0 unless set and can never be null, unlike the boxed fields.
     */
    private int status;//状态
    private String detail;//详情
    private String user_type;//账号类型
    /**
     * Boxed, so create_at and update_at may be null when unset; this class does not fix their
     * unit.
     */
    private Long create_at;//创建时间
    private Long update_at;//修改时间
    /**
     * Stored and returned as given; this class neither computes nor checks it.
     */
    private String yChatGroupAccount_unique;//唯一标识

    /**
     * Leaves the object fields null and status at 0.
     */
    public YChatGroupAccount() {
    }

    /**
     * Arguments follow field declaration order, with id first and the unique value last; swapping
     * two of the many String arguments still compiles and stores the values in the wrong fields.
     */
    public YChatGroupAccount(Long id, String school_id, String group_id, String account_id, String useraccount_id,
                             String group_account_id, String group_useraccount_id, String tel, String name,
                             String nick_name, String icon, int status, String detail, String user_type, Long create_at,
                             Long update_at, String yChatGroupAccount_unique) {
        this.id = id;
        this.school_id = school_id;
        this.group_id = group_id;
        this.account_id = account_id;
        this.useraccount_id = useraccount_id;
        this.group_account_id = group_account_id;
        this.group_useraccount_id = group_useraccount_id;
        this.tel = tel;
        this.name = name;
        this.nick_name = nick_name;
        this.icon = icon;
        this.status = status;
        this.detail = detail;
        this.user_type = user_type;
        this.create_at = create_at;
        this.update_at = update_at;
        this.yChatGroupAccount_unique = yChatGroupAccount_unique;
    }

    /**
     * The getters and setters below pass values straight through with no checks.
     */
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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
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

    public String getGroup_account_id() {
        return group_account_id;
    }

    public void setGroup_account_id(String group_account_id) {
        this.group_account_id = group_account_id;
    }

    public String getGroup_useraccount_id() {
        return group_useraccount_id;
    }

    public void setGroup_useraccount_id(String group_useraccount_id) {
        this.group_useraccount_id = group_useraccount_id;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The getter and setter use int, so callers can neither pass nor receive null.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    /**
     * Returns the boxed value; unboxing a null result into a long throws.
     */
    public Long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    /**
     * Accessor names capitalise the field's first letter: getYChatGroupAccount_unique for
     * yChatGroupAccount_unique.
     */
    public String getYChatGroupAccount_unique() {
        return yChatGroupAccount_unique;
    }

    public void setYChatGroupAccount_unique(String yChatGroupAccount_unique) {
        this.yChatGroupAccount_unique = yChatGroupAccount_unique;
    }

}
