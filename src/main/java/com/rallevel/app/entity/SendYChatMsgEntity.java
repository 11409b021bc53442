/*
 * Holds one message in the shape handed to a page: its id, owner, account, session and sender ids,
 * the type, the content already parsed as a fastjson JSONObject, status, recall summary, several
 * time fields, the original message id, and the sender's display name, icon and whether the sender
 * is the current user. The class only stores these values and checks none of them.
 */
package com.rallevel.app.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * 交给页面的消息
 */
public class SendYChatMsgEntity {

    /**
     * A Long, unlike the String message ids in EventContentBean, and null until assigned.
     */
    private Long id;
    private String useraccount_id;
    private String account_id;
    private String session_id;
    private String sender_id;
    private String msg_type;
    /**
     * A parsed object rather than text, so the page receives nested JSON instead of an escaped
     * string; the setter keeps the reference, so later edits to that object show here.
     */
    private JSONObject content;
    private String status;
    private String recall_summary;
    /**
     * create_at is a String while msg_time is a Long; they are separate fields and nothing here
     * keeps them in step.
     */
    private String create_at;
    private String orgin_msg_id;
    private Long msg_time;
    /**
     * update_at is text and old_update_at a Long; each is set on its own and neither is derived
     * from the other.
     */
    private String update_at;
    private Long old_update_at;
    private String sender_name;//发送者在群中的名称
    private String sender_icon;//发送者头像
    /**
     * A primitive boolean, so it is false unless set; its getter is getIs_self rather than
     * isIs_self, which bean-based tools read as a property named is_self.
     */
    private boolean is_self;//是否自己发送

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecall_summary() {
        return recall_summary;
    }

    public void setRecall_summary(String recall_summary) {
        this.recall_summary = recall_summary;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getOrgin_msg_id() {
        return orgin_msg_id;
    }

    public void setOrgin_msg_id(String orgin_msg_id) {
        this.orgin_msg_id = orgin_msg_id;
    }

    public Long getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(Long msg_time) {
        this.msg_time = msg_time;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public Long getOld_update_at() {
        return old_update_at;
    }

    public void setOld_update_at(Long old_update_at) {
        this.old_update_at = old_update_at;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getSender_icon() {
        return sender_icon;
    }

    public void setSender_icon(String sender_icon) {
        this.sender_icon = sender_icon;
    }

    public boolean getIs_self() {
        return is_self;
    }

    public void setIs_self(boolean is_self) {
        this.is_self = is_self;
    }
}
