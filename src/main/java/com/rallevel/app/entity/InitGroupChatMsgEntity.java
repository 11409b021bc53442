/*
 * Carries the three strings a page sends when it opens a group chat, with the group number in
 * target_id; it only stores them.
 */
package com.rallevel.app.entity;

/**
 * 页面打开群聊：会话id、群号、消息类型
 */
public class InitGroupChatMsgEntity {

    private String session_id;
    /**
     * Holds the group number under the same name as target_id in EventContentBean and FaceEntitiy.
     */
    private String target_id;
    private String msg_type;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }
}
