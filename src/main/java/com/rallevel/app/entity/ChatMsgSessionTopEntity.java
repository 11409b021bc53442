/*
 * Pairs a session id with its pinned flag as sent from a page.
 */
package com.rallevel.app.entity;

/**
 * 页面修改会话置顶：会话id、是否置顶
 */
public class ChatMsgSessionTopEntity {

    private String id;
    /**
     * Primitive int, so it is 0 when never set.
     */
    private int is_top;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }
}
