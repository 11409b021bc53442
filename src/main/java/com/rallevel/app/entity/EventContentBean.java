/*
 * Holds one message from a msg event: who receives it and who sends it, its type, its content as
 * JSON text, its status and id, its time, and the conversation it belongs to. Every field is a
 * plain reference with no checks, so any of them may be null when the source leaves it out.
 */
package com.rallevel.app.entity;

/**
 * msg 事件中的一条消息
 */
public class EventContentBean {

    private String useraccount_id;//接收者的用户账号ID
    private String account_id;//学校ID
    private String sender_id;//发送者的用户账号ID
    private String msg_type;//消息类型
    /**
     * Stays raw text here, whereas SendYChatMsgEntity keeps content as a parsed JSONObject.
     */
    private String content;//消息内容（JSON 文本）
    /**
     * A String, so compare it with "0" through equals, not as a number or with ==.
     */
    private String status;//状态：0 未读
    private String msg_id;//消息ID
    private String create_state;//on 时以收到的时间为消息时间
    /**
     * A Long rather than a long, so a missing send time stays null, and unboxing it into a long
     * then throws NullPointerException.
     */
    private Long create_at;//发送时间
    private String target_type;//会话对象类型：5 群
    private String target_id;//会话对象ID（群号）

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getCreate_state() {
        return create_state;
    }

    public void setCreate_state(String create_state) {
        this.create_state = create_state;
    }

    public Long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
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
}
