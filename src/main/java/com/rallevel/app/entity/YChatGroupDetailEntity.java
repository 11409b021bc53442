/*
 * Mutable aggregate holding scalar fields group_account_id, group_account_name, session_id and
 * is_top, plus a YChatGroup in group_detail and a list of YChatGroupAccount in account. Setters
 * assign references, so the YChatGroup and List objects are shared with the caller.
 */
package com.rallevel.app.entity;

import com.rallevel.app.db.YChatGroup;
import com.rallevel.app.db.YChatGroupAccount;

import java.util.List;

public class YChatGroupDetailEntity {
    private Long group_account_id;
    private String group_account_name;
    private String session_id;
    /**
     * Primitive int, so it defaults to 0 when never set and cannot hold null.
     */
    private int is_top;
    private YChatGroup group_detail;
    /**
     * getAccount returns this same list, so changes made through it show up in the entity; it is
     * null until setAccount runs.
     */
    private List<YChatGroupAccount> account;

    public Long getGroup_account_id() {
        return group_account_id;
    }

    public void setGroup_account_id(Long group_account_id) {
        this.group_account_id = group_account_id;
    }

    public String getGroup_account_name() {
        return group_account_name;
    }

    public void setGroup_account_name(String group_account_name) {
        this.group_account_name = group_account_name;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public YChatGroup getGroup_detail() {
        return group_detail;
    }

    public void setGroup_detail(YChatGroup group_detail) {
        this.group_detail = group_detail;
    }

    public List<YChatGroupAccount> getAccount() {
        return account;
    }

    public void setAccount(List<YChatGroupAccount> account) {
        this.account = account;
    }
}
