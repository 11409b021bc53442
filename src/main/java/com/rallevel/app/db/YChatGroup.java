/*
 * Holds one group-info row. It stores the owning school, account and user account, and the group's
 * id, type, name and icon. It also keeps message-reminder and nickname-display settings, a
 * manager-id string, a status, detail text and audit fields. The no-arg constructor leaves
 * group_type, msg_setting, is_nickname and status at 1, while the 18-argument constructor sets
 * every field from its arguments. getIcon alone converts its value, through AppConfig.toIconUrl.
 */
package com.rallevel.app.db;

import com.rallevel.app.config.AppConfig;

/**
 * 群信息表
 */

public class YChatGroup {

    private Long id;
    private String school_id;//学校ID
    private String account_id;//用户ID
    private String useraccount_id;//用户账号ID
    private String group_id;//群账号
    /**
     * These four ints start at 1 only through field initializers, which the full constructor
     * overwrites; passing 0 there gives 0, not the default.
     */
    private int group_type = 1;//创建群的类型
    private String name;//群名称
    private String icon;//群头像
    private int msg_setting = 1;//消息提醒设置
    private int is_nickname = 1;//是否显示群成员昵称
    /**
     * A single String, stored and returned as given, with no parsing into separate ids here.
     */
    private String manage_account_ids;//群管理员
    private int status = 1;//状态
    private String detail;//详情
    private Long create_at;//创建时间
    private String create_by_id;//创建者ID
    private Long update_at;//修改时间
    private String update_by_id;//修改者ID
    private String yChatGroup_unique;//唯一标识

    public YChatGroup() {
    }

    /**
     * Arguments are in field order and stored unchanged. account_id, useraccount_id and group_id
     * are adjacent Strings, so swapping them still compiles.
     */
    public YChatGroup(Long id, String school_id, String account_id,
                      String useraccount_id, String group_id, int group_type, String name, String icon,
                      int msg_setting, int is_nickname, String manage_account_ids, int status, String detail,
                      Long create_at, String create_by_id, Long update_at, String update_by_id, String yChatGroup_unique) {
        this.id = id;
        this.school_id = school_id;
        this.account_id = account_id;
        this.useraccount_id = useraccount_id;
        this.group_id = group_id;
        this.group_type = group_type;
        this.name = name;
        this.icon = icon;
        this.msg_setting = msg_setting;
        this.is_nickname = is_nickname;
        this.manage_account_ids = manage_account_ids;
        this.status = status;
        this.detail = detail;
        this.create_at = create_at;
        this.create_by_id = create_by_id;
        this.update_at = update_at;
        this.update_by_id = update_by_id;
        this.yChatGroup_unique = yChatGroup_unique;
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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        // Converts the value on each read, while setIcon stores the raw value, so writing back a
        // getIcon result changes what is stored.
        return AppConfig.toIconUrl(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMsg_setting() {
        return msg_setting;
    }

    public void setMsg_setting(int msg_setting) {
        this.msg_setting = msg_setting;
    }

    public int getIs_nickname() {
        return is_nickname;
    }

    /**
     * Any int is accepted; nothing restricts it to particular values.
     */
    public void setIs_nickname(int is_nickname) {
        this.is_nickname = is_nickname;
    }

    public String getManage_account_ids() {
        return manage_account_ids;
    }

    public void setManage_account_ids(String manage_account_ids) {
        this.manage_account_ids = manage_account_ids;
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

    public String getYChatGroup_unique() {
        return yChatGroup_unique;
    }

    public void setYChatGroup_unique(String yChatGroup_unique) {
        this.yChatGroup_unique = yChatGroup_unique;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUseraccount_id() {
        return this.useraccount_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

}
