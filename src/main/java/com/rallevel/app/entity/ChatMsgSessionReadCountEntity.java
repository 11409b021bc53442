/*
 * Pairs a session id with the unread-message count a page asks to set.
 */
package com.rallevel.app.entity;

/**
 * 页面修改会话未读数：会话id、未读数
 */
public class ChatMsgSessionReadCountEntity {

    private String id;
    /**
     * Primitive int, so an absent count reads as 0, never null.
     */
    private int unread_msg_count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUnread_msg_count() {
        return unread_msg_count;
    }

    public void setUnread_msg_count(int unread_msg_count) {
        this.unread_msg_count = unread_msg_count;
    }
}
