/*
 * Carries one group message sent from a page: an id, the session, the message type, the content
 * and the target groups.
 */
package com.rallevel.app.entity;

/**
 * 页面发送的群消息（班级圈可同时发往多个群，群号以分号分隔）
 */
public class SendGroupYChatMsgEntity {

    private String id;
    private String session_id;
    private String msg_type;
    private String content;
    /**
     * A single string, for example g1;g2 naming two groups, while one group is just its id; this
     * class stores it whole and does no splitting.
     */
    private String group_ids;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGroup_ids() {
        return group_ids;
    }

    public void setGroup_ids(String group_ids) {
        this.group_ids = group_ids;
    }
}
