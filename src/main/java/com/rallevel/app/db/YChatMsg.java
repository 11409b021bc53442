/*
 * Holds one chat message row. It stores the owning user account, an account_id that defaults to
 * "0", session and sender ids, a message type defaulting to "text", content and the id of a
 * replied-to message. It also keeps a String status defaulting to "1", recall text, three
 * timestamps and a unique key. These defaults apply only with the no-arg constructor. The
 * 14-argument constructor takes its arguments in a different order from the fields and stores each
 * as given.
 */
package com.rallevel.app.db;

/**
 * 消息内容
 */

public class YChatMsg {

    private Long id;
    private String useraccount_id;//用户账号ID
    private String account_id = "0";//群组织ID，默认为0
    private String session_id;//会话ID
    private String sender_id;//发送消息账号
    private String msg_type = "text";//消息类型，默认文本(text)
    private String content;//消息内容
    private String orgin_msg_id;//所回复的消息ID
    /**
     * status is a String here, unlike the int status of the friend and group rows, so it should be
     * compared with equals("1"), not ==.
     */
    private String status = "1";//消息状态，默认为1
    private Long create_at;//创建时间
    private Long update_at;//修改时间
    /**
     * All three timestamps are boxed and may be null.
     */
    private Long msg_time;//消息时间
    private String recall_summary;//消息撤回文本
    private String ychatmsg_unique;//唯一标识

    public YChatMsg() {
    }

    /**
     * recall_summary comes before the timestamps and orgin_msg_id comes second to last, unlike the
     * field order. Many adjacent parameters are Strings, so a misplaced argument still compiles.
     */
    public YChatMsg(Long id, String useraccount_id,
                    String account_id, String session_id, String sender_id, String msg_type,
                    String content, String status, String recall_summary, Long create_at, Long update_at,
                    Long msg_time, String orgin_msg_id, String ychatmsg_unique) {
        this.id = id;
        this.useraccount_id = useraccount_id;
        this.account_id = account_id;
        this.session_id = session_id;
        this.sender_id = sender_id;
        // A null msg_type or status passed here replaces the "text" and "1" defaults with null.
        this.msg_type = msg_type;
        this.content = content;
        this.status = status;
        this.recall_summary = recall_summary;
        this.create_at = create_at;
        this.update_at = update_at;
        this.msg_time = msg_time;
        this.orgin_msg_id = orgin_msg_id;
        this.ychatmsg_unique = ychatmsg_unique;
    }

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

    public Long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public Long getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(Long msg_time) {
        this.msg_time = msg_time;
    }

    public String getOrgin_msg_id() {
        return orgin_msg_id;
    }

    public void setOrgin_msg_id(String orgin_msg_id) {
        this.orgin_msg_id = orgin_msg_id;
    }

    public String getYchatmsg_unique() {
        return ychatmsg_unique;
    }

    public void setYchatmsg_unique(String ychatmsg_unique) {
        this.ychatmsg_unique = ychatmsg_unique;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getRecall_summary() {
        return this.recall_summary;
    }

    public void setRecall_summary(String recall_summary) {
        this.recall_summary = recall_summary;
    }

}
