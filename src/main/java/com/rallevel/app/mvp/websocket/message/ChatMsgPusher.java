package com.rallevel.app.mvp.websocket.message;

import android.app.Activity;
import android.view.View;

import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.mvp.websocket.ChatMsgProcessor;
import com.rallevel.app.mvp.websocket.YChatMsgSessionUtils;
import com.rallevel.app.mvp.websocket.YChatMsgUtils;
import com.rallevel.app.mvp.websocket.unread.UnreadCountUpdater;
import com.rallevel.app.mvp.websocket.viewutils.ChatViewUpdater;
import com.rallevel.app.mvp.websocket.viewutils.FaceCache;
import com.rallevel.app.mvp.websocket.viewutils.TabBadgeUpdater;
import com.tencent.smtt.sdk.WebView;

import java.util.Collections;

/**
 * 把收到的一条消息记入会话并告诉页面
 */
public class ChatMsgPusher {

    /**
     * 会话记下最后消息；正打开该群聊（群聊页 groupLL 显示中）时消息标为已读并交给页面 receiveMsg(消息)，
     * 否则会话未读数加 count；在首页（addLL 显示中）时告诉页面 updateSession(会话)；最后更新 tab 未读数
     */
    public static void push(Activity activity, WebView webView, View addLL, View groupLL, int count,
                            YChatMsgSession session, YChatMsg msg) {
        if (msg.getId() == null) {
            //没有存入（重复的消息）
            return;
        }
        boolean showing = groupLL.getVisibility() == View.VISIBLE
                && FaceCache.getInstance().isShowing(String.valueOf(session.getId()), msg.getMsg_type());
        session.setLast_msg_time(msg.getMsg_time());
        session.setLast_msg_summary(YChatMsgSessionUtils.summary(msg));
        session.setSender_id(msg.getSender_id());
        if (showing) {
            msg.setStatus("1");
            YChatMsgUtils.updateMsg(msg);
        } else {
            session.setUnread_msg_count(session.getUnread_msg_count() + count);
        }
        YChatMsgSessionUtils.update(session);

        if (showing) {
            ChatViewUpdater.callJs(activity, webView, "receiveMsg", ChatMsgProcessor.process(
                    YChatMsgUtils.toSendMsgEntities(Collections.singletonList(msg)), session.getTarget_id(), null).get(0));
        }
        if (addLL.getVisibility() == View.VISIBLE) {
            ChatViewUpdater.callJs(activity, webView, "updateSession", session);
        }
        TabBadgeUpdater.update(activity, webView, UnreadCountUpdater.countUnread("收到消息"));
    }
}
