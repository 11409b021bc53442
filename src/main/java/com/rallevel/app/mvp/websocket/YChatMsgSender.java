/*
 * Sends a group chat message. send stores the local message row or reuses an existing one, then
 * passes it to sendEvent. It records whether the socket accepted the event, refreshes the session
 * and returns the message as page JSON. sendEvent builds the socket payload itself and also serves
 * on its own, for example for recalls. The school and useraccount ids come from AccountHelper on
 * each call.
 */
package com.rallevel.app.mvp.websocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalletia.devring.DevRing;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.mvp.account.AccountHelper;

import java.util.Collections;

import okhttp3.WebSocket;

/**
 * 发送群消息
 */
public class YChatMsgSender {

    /**
     * 先存本地（状态 2 发送中，发不出时 3 发送失败），再经聊天连接发出；同一 msgId 再发时沿用本地那条（重发）。
     * 服务器以 chat_resp 确认。
     *
     * @return 交给页面的这条消息 JSON（带发送者资料）
     */
    public static String send(WebSocket webSocket, String targetId, String msgId, String sessionId, String msgType, String content) {
        String schoolId = AccountHelper.getSchoolId();
        String useraccountId = AccountHelper.getUserAccountId();
        // A row already found for msgId is a resend: its stored type and content are kept, and the
        // msgType and content arguments only go into the outgoing event.
        YChatMsg msg = YChatMsgUtils.findMsg(schoolId, useraccountId, msgId);
        if (msg == null) {
            long now = System.currentTimeMillis();
            msg = new YChatMsg();
            msg.setUseraccount_id(useraccountId);
            msg.setAccount_id(schoolId);
            msg.setSession_id(sessionId);
            msg.setSender_id(useraccountId);
            msg.setMsg_type(msgType);
            msg.setContent(content);
            msg.setOrgin_msg_id(msgId);
            msg.setCreate_at(now);
            msg.setUpdate_at(now);
            msg.setMsg_time(now);
            msg.setYchatmsg_unique(useraccountId + schoolId + sessionId + msgId);
            // The row is inserted with status 2 before any network call, so the message exists
            // locally even if sending fails.
            msg.setStatus("2");
            DevRing.tableManager(YChatMsg.class).insertOne(msg);
        }
        boolean sent = sendEvent(webSocket, targetId, msgId, msgType, content);
        // Status 2 here only means the socket accepted the frame. 3 marks a local failure, and a
        // later successful resend moves 3 back to 2.
        msg.setStatus(sent ? "2" : "3");
        YChatMsgUtils.updateMsg(msg);
        // refreshSession runs after updateMsg on every send, failed ones included.
        YChatMsgSessionUtils.refreshSession(sessionId);
        LogUtil.d("发送群消息：" + msgId + (sent ? " 已发出" : " 未连接"));
        // The single message is converted and processed as a one-element list and element 0 is
        // serialized; the null third argument is passed straight to ChatMsgProcessor.process.
        return JSON.toJSONString(ChatMsgProcessor.process(
                YChatMsgUtils.toSendMsgEntities(Collections.singletonList(msg)), targetId, null).get(0));
    }

    /**
     * 发出一条群消息事件（msg），撤回也用它（msg_type 为 tips_recall，msg_id 为原消息的）
     */
    public static boolean sendEvent(WebSocket webSocket, String targetId, String msgId, String msgType, String content) {
        JSONObject jo = new JSONObject();
        jo.put("msg_id", msgId);
        // target_type is fixed to "5", so this sender only addresses groups. create_at is the time
        // of sending, not the stored creation time, so a resend carries a new timestamp.
        jo.put("target_type", "5");
        jo.put("target_id", targetId);
        jo.put("msg_type", msgType);
        jo.put("content", content);
        jo.put("account_id", AccountHelper.getSchoolId());
        jo.put("useraccount_id", AccountHelper.getUserAccountId());
        jo.put("sender_id", AccountHelper.getUserAccountId());
        jo.put("create_at", System.currentTimeMillis());
        return WebSocketSender.send(webSocket, "msg", jo.toJSONString());
    }
}
