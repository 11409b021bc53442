/*
 * Applies the server's confirmation of a message this client sent. It looks up the local message
 * by account, user account and message id, and drops confirmations for messages it cannot find. A
 * recall confirmation rewrites the message as recalled and refreshes its session, or toasts the
 * server's error. Any other confirmation only updates the stored status. On the successful paths,
 * the page is told through ChatViewUpdater with the message converted to its send form.
 */
package com.rallevel.app.mvp.websocket;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.util.LogUtil;
import com.jalletia.devring.util.toast.ToastUtil;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.entity.YChatResponseEntity;
import com.rallevel.app.mvp.websocket.chat.GroupChatHelper;
import com.rallevel.app.mvp.websocket.viewutils.ChatViewUpdater;
import com.tencent.smtt.sdk.WebView;

import java.util.Collections;

import okhttp3.WebSocket;

/**
 * 处理 chat_resp 事件：服务器对自己发出的消息的确认
 */
public class ChatRespHandler {

    /**
     * 撤回成功时改写本地那条消息并告诉页面 recallMsg(消息)；其他消息按结果码标为已发送（1）或发送失败（3），
     * 告诉页面 updateMsgStatus(消息)
     */
    public static void handle(Activity activity, WebView webView, WebSocket webSocket, String content) {
        YChatResponseEntity resp = JSON.parseObject(content, YChatResponseEntity.class);
        YChatMsg msg = YChatMsgUtils.findMsg(resp.getAccount_id(), resp.getUseraccount_id(), resp.getMsg_id());
        if (msg == null) {
            LogUtil.e("确认的消息不在本地：" + resp.getMsg_id());
            return;
        }
        if ("tips_recall".equals(resp.getMsg_type())) {
            if (resp.getErrcode() == 0) {
                GroupChatHelper.markRecalled(msg, "你撤回了一条消息");
                // Runs after markRecalled so the session is refreshed from the rewritten message.
                YChatMsgSessionUtils.refreshSession(msg.getSession_id());
                ChatViewUpdater.callJs(activity, webView, "recallMsg",
                        YChatMsgUtils.toSendMsgEntities(Collections.singletonList(msg)).get(0));
            } else {
                ToastUtil.show(resp.getErrmsg());
            }
            return;
        }
        // Any nonzero errcode counts as a failure, and the status is stored before the page is
        // told.
        msg.setStatus(resp.getErrcode() == 0 ? "1" : "3");
        YChatMsgUtils.updateMsg(msg);
        ChatViewUpdater.callJs(activity, webView, "updateMsgStatus",
                YChatMsgUtils.toSendMsgEntities(Collections.singletonList(msg)).get(0));
    }
}
