/*
 * Holds a page's request for a group's details: the group id and how many members to show.
 */
package com.rallevel.app.entity;

/**
 * 页面查询群详情：群号、显示的成员数
 */
public class GroupChatDetailEntity {

    private String group_id;
    /**
     * Primitive int, so it is 0 when not given.
     */
    private int count;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
