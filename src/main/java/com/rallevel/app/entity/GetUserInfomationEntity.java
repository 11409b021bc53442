/*
 * Mutable holder for two strings, group_useraccount_id and id, each null until set and returned
 * exactly as stored.
 */
package com.rallevel.app.entity;

public class GetUserInfomationEntity {

    private String group_useraccount_id;
    private String id;

    public String getGroup_useraccount_id() {
        return group_useraccount_id;
    }

    public void setGroup_useraccount_id(String group_useraccount_id) {
        this.group_useraccount_id = group_useraccount_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
