/*
 * Mutable holder for three strings, session_id, msg_type and last_id, each null until its setter
 * runs and stored without any check.
 */
package com.rallevel.app.entity;

public class ChatMsgMoreEntity{
    private String session_id;
    private String msg_type;
    /**
     * Stored as text; no numeric check is made.
     */
    private String last_id;

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getLast_id() {
        return last_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }
}
