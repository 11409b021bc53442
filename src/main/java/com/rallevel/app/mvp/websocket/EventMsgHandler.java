/*
 * Handles one incoming message of a msg event batch and steers the caller's loop through its
 * return value. A recall rewrites the local message when it exists. A group message from an
 * unknown group or member first triggers a group info query on the presenter. Every other message
 * is stored in its session, pushed to the page and acknowledged. A store failure returns an empty
 * map without sending an ack.
 */
package com.rallevel.app.mvp.websocket;

import android.app.Activity;
import android.view.View;

import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.entity.EventContentBean;
import com.rallevel.app.mvp.websocket.chat.GroupChatHelper;
import com.rallevel.app.mvp.websocket.message.ChatMsgPusher;
import com.rallevel.app.mvp.websocket.presenter.WebSocketPresenter;
import com.rallevel.app.mvp.websocket.viewutils.ChatViewUpdater;
import com.tencent.smtt.sdk.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.WebSocket;

/**
 * 处理 msg 事件中的一条消息
 */
public class EventMsgHandler {

    /**
     * 撤回（tips_recall）改写本地那条消息；其他消息存入会话（未知的群或成员先向服务器查询群资料）并交给页面。
     * 收下后向服务器确认。
     *
     * @param index 在本批中的序号（从 1 开始）
     * @return 会话与存入的消息；null 表示没有要存的（撤回、重复）；空表示存入出错，本批停止处理
     */
    public static Map<YChatMsgSession, YChatMsg> handle(Activity activity, WebView webView, WebSocket webSocket,
                                                        View addLL, View groupLL, EventContentBean bean, int index,
                                                        WebSocketPresenter presenter) {
        LogUtil.d("处理第" + index + "条消息：" + bean.getMsg_id() + " " + bean.getMsg_type());
        if ("tips_recall".equals(bean.getMsg_type())) {
            YChatMsg msg = YChatMsgUtils.findMsg(bean.getAccount_id(), bean.getUseraccount_id(), bean.getMsg_id());
            // A recall for a message not stored locally is still acknowledged and returns null.
            if (msg != null) {
                YChatGroupAccount sender = GroupAccountFactory.findAccount(bean.getSender_id(), bean.getTarget_id());
                // Falls back to a generic name when the sender is not a known member of
                // target_id's group.
                String name = sender == null ? "对方" : GroupAccountFactory.displayName(sender);
                GroupChatHelper.markRecalled(msg, name + "撤回了一条消息");
                YChatMsgSessionUtils.refreshSession(msg.getSession_id());
                ChatViewUpdater.callJs(activity, webView, "recallMsg",
                        YChatMsgUtils.toSendMsgEntities(Collections.singletonList(msg)).get(0));
            }
            WebSocketSender.sendAck(webSocket);
            return null;
        }

        // Target type "5" marks group messages here. The lookups only decide which query to send,
        // and the message is stored either way without waiting for the reply.
        if ("5".equals(bean.getTarget_type())) {
            if (YChatGroupUtils.findGroup(bean.getAccount_id(), bean.getUseraccount_id(), bean.getTarget_id()) == null) {
                //未知的群：已被邀请加入
                presenter.listTargetInfo("5", "updateView", bean.getSender_id(), bean.getTarget_id());
            } else if (GroupAccountFactory.findAccount(bean.getSender_id(), bean.getTarget_id()) == null) {
                //未知的成员：刷新群资料
                presenter.listTargetInfo("5", "", bean.getSender_id(), bean.getTarget_id());
            }
        }
        YChatMsgSession session = YChatMsgSessionUtils.findOrCreateSession(bean.getAccount_id(), bean.getUseraccount_id(),
                bean.getTarget_type(), bean.getTarget_id());
        // A missing create_at falls back to the local receive time, so last_msg_time is never left
        // null.
        session.setLast_msg_time(bean.getCreate_at() == null ? System.currentTimeMillis() : bean.getCreate_at());
        YChatMsg msg = YChatMsgUtils.insertEventMsg(bean, session);
        Map<YChatMsgSession, YChatMsg> result = new HashMap<>();
        // A null id means the insert stored nothing. Status "unique" marks a duplicate, which is
        // acknowledged and skipped with null; anything else is an error returned as an empty map,
        // so the caller stops the batch.
        if (msg.getId() == null) {
            if ("unique".equals(msg.getStatus())) {
                LogUtil.d("重复的消息：" + bean.getMsg_id());
                WebSocketSender.sendAck(webSocket);
                return null;
            }
            LogUtil.e(msg.getMsg_type());
            return result;
        }
        // Pushed to the page before the ack, so an exception while pushing leaves the message
        // unacknowledged.
        ChatMsgPusher.push(activity, webView, addLL, groupLL, 1, session, msg);
        WebSocketSender.sendAck(webSocket);
        result.put(session, msg);
        return result;
    }
}
