/*
 * Carries a page's change to a group's settings: the group and session it concerns, three settings
 * held as Integer so that an unset one stays null rather than reading as 0, and a list of newly
 * added members. The class only stores and returns these values and checks nothing.
 */
package com.rallevel.app.entity;

import java.util.List;

/**
 * 页面变更群设置（显示群昵称、消息提醒、置顶）及新加入的成员
 */
public class ChangeGroupDetailDataEntity {

    private String group_id;
    private String session_id;
    private Integer is_nickname;
    private Integer msg_setting;
    private Integer is_top;
    /**
     * The setter keeps the list reference it is given, so a caller that later edits that list also
     * changes what getAccounts returns.
     */
    private List<AccountInfoEntity> accounts;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public Integer getIs_nickname() {
        return is_nickname;
    }

    public void setIs_nickname(Integer is_nickname) {
        this.is_nickname = is_nickname;
    }

    public Integer getMsg_setting() {
        return msg_setting;
    }

    public void setMsg_setting(Integer msg_setting) {
        this.msg_setting = msg_setting;
    }

    public Integer getIs_top() {
        return is_top;
    }

    public void setIs_top(Integer is_top) {
        this.is_top = is_top;
    }

    public List<AccountInfoEntity> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountInfoEntity> accounts) {
        this.accounts = accounts;
    }
}
