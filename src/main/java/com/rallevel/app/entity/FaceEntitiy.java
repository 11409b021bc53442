/*
 * Records which screen a page reports as current and, for an open conversation, its session,
 * target type, target id and message type.
 */
package com.rallevel.app.entity;

/**
 * 当前界面：类型（index 首页、groupchat 群聊、other）及打开的会话
 */
public class FaceEntitiy {

    /**
     * Any string is accepted; nothing here limits it to the values listed above.
     */
    private String type;
    /**
     * The conversation fields default to null, and nothing ties them to the value of type.
     */
    private String session_id;
    private String target_type;
    private String target_id;
    private String msg_type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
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
