/*
 * Plain data holder for one message-session row: private fields with a getter and setter each, an
 * empty constructor, and a full constructor taking all eighteen fields in declaration order.
 * Counters and flags are primitive ints while ids and times are boxed, so only the boxed and
 * String fields can be null. Nothing here validates, derives or updates values.
 */
package com.rallevel.app.db;

/**
 * 消息会话
 */

public class YChatMsgSession {

    /**
     * Null until an id is assigned.
     */
    private Long id;
    private String useraccount_id;//用户账号ID
    private String account_id;//群组织ID
    /**
     * target_type and target_id together name the other side of the session; their values are not
     * checked here.
     */
    private String target_type;//会话对象类型
    private String target_id;//会话对象ID
    private String sender_id;//最后一条消息的发送者
    private String name;//会话名称
    private String nick_name;//昵称
    private String icon;//头像
    /**
     * Kept as an int, not a boolean, and defaults to 0 when unset.
     */
    private int is_top;//是否置顶
    /**
     * Boxed Long, so a session with no message time can hold null; code unboxing it into a long
     * must check first.
     */
    private Long last_msg_time;//最后一条消息时间
    private String last_msg_summary;//最后一条消息摘要
    /**
     * Plain int set only by callers; this class neither increments nor resets it.
     */
    private int unread_msg_count;//未读消息数
    private Long create_at;//创建时间
    private String create_by_id;//创建者ID
    private Long update_at;//修改时间
    private String update_by_id;//修改者ID
    private String ychatmsgsession_unique;//唯一标识

    /**
     * Leaves the boxed and String fields null and both int fields at 0.
     */
    public YChatMsgSession() {
    }

    /**
     * Many adjacent String parameters: passing them out of order still compiles and stores the
     * values in the wrong fields.
     */
    public YChatMsgSession(Long id, String useraccount_id, String account_id, String target_type, String target_id,
                           String sender_id, String name, String nick_name, String icon, int is_top,
                           Long last_msg_time, String last_msg_summary, int unread_msg_count, Long create_at,
                           String create_by_id, Long update_at, String update_by_id, String ychatmsgsession_unique) {
        this.id = id;
        this.useraccount_id = useraccount_id;
        this.account_id = account_id;
        this.target_type = target_type;
        this.target_id = target_id;
        this.sender_id = sender_id;
        this.name = name;
        this.nick_name = nick_name;
        this.icon = icon;
        this.is_top = is_top;
        this.last_msg_time = last_msg_time;
        this.last_msg_summary = last_msg_summary;
        this.unread_msg_count = unread_msg_count;
        this.create_at = create_at;
        this.create_by_id = create_by_id;
        this.update_at = update_at;
        this.update_by_id = update_by_id;
        this.ychatmsgsession_unique = ychatmsgsession_unique;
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

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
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

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The is_top getter and setter use int, so callers compare against numbers, not true or false.
     */
    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    /**
     * May return null; see the field.
     */
    public Long getLast_msg_time() {
        return last_msg_time;
    }

    public void setLast_msg_time(Long last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    public String getLast_msg_summary() {
        return last_msg_summary;
    }

    public void setLast_msg_summary(String last_msg_summary) {
        this.last_msg_summary = last_msg_summary;
    }

    /**
     * Returns the stored count as is; nothing recomputes it from messages.
     */
    public int getUnread_msg_count() {
        return unread_msg_count;
    }

    public void setUnread_msg_count(int unread_msg_count) {
        this.unread_msg_count = unread_msg_count;
    }

    /**
     * create_at and update_at are boxed like last_msg_time and may return null.
     */
    public Long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public String getCreate_by_id() {
        return create_by_id;
    }

    public void setCreate_by_id(String create_by_id) {
        this.create_by_id = create_by_id;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public String getUpdate_by_id() {
        return update_by_id;
    }

    public void setUpdate_by_id(String update_by_id) {
        this.update_by_id = update_by_id;
    }

    /**
     * Accessor names keep the field's lower-case spelling: getYchatmsgsession_unique.
     */
    public String getYchatmsgsession_unique() {
        return ychatmsgsession_unique;
    }

    public void setYchatmsgsession_unique(String ychatmsgsession_unique) {
        this.ychatmsgsession_unique = ychatmsgsession_unique;
    }

}
