/*
 * Fills in per-message fields before chat messages reach the page, changing the given entities in
 * place and returning the same list. Each message gets is_self by comparing its sender id with the
 * chosen self id. When a group id is given, senders found by GroupAccountFactory also get their
 * group display name and icon; senders not found keep their existing values.
 */
package com.rallevel.app.mvp.websocket;

import android.text.TextUtils;

import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.entity.SendYChatMsgEntity;
import com.rallevel.app.mvp.account.AccountHelper;

import java.util.List;

/**
 * 交给页面前补全群消息：发送者在群中的名称与头像、是否自己发送
 */
public class ChatMsgProcessor {

    /**
     * @param groupId 群号，为空时不补发送者资料
     * @param selfId  自己的用户账号ID，为 null 时取当前账号
     */
    public static List<SendYChatMsgEntity> process(List<SendYChatMsgEntity> msgs, String groupId, String selfId) {
        String self = selfId == null ? AccountHelper.getUserAccountId() : selfId;
        for (SendYChatMsgEntity msg : msgs) {
            msg.setIs_self(self.equals(msg.getSender_id()));
            if (!TextUtils.isEmpty(groupId)) {
                YChatGroupAccount sender = GroupAccountFactory.findAccount(msg.getSender_id(), groupId);
                if (sender != null) {
                    msg.setSender_name(GroupAccountFactory.displayName(sender));
                    msg.setSender_icon(sender.getIcon());
                }
            }
        }
        return msgs;
    }
}
