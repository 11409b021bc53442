package com.rallevel.app.mvp.websocket.report;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.entity.EventContentBean;
import com.rallevel.app.mvp.websocket.WebSocketSender;
import com.rallevel.app.mvp.websocket.YChatMsgUtils;
import com.rallevel.app.mvp.websocket.viewutils.ChatViewUpdater;
import com.tencent.smtt.sdk.WebView;

import okhttp3.WebSocket;

/**
 * 连接状态的报告与系统消息
 */
public class ReportSender {

    /**
     * 连接状态（1 已连接，3 已断开重连中）告诉页面 showNetworkStatus(status)，并报告给服务器（status 事件）
     */
    public static void sendStatus(Activity activity, WebView webView, WebSocket webSocket, String status) {
        ChatViewUpdater.callJs(activity, webView, "showNetworkStatus", status);
        WebSocketSender.send(webSocket, "status", status);
    }

    /**
     * 在会话中添加一条系统消息（tips_system，未读）；同一 msgId 已添加过时返回的消息没有 id
     */
    public static YChatMsg createMsg(YChatMsgSession session, String msgId, String text) {
        JSONObject content = new JSONObject();
        content.put("text", text);
        EventContentBean bean = new EventContentBean();
        bean.setUseraccount_id(session.getUseraccount_id());
        bean.setAccount_id(session.getAccount_id());
        bean.setSender_id("system");
        bean.setMsg_type("tips_system");
        bean.setContent(content.toJSONString());
        bean.setStatus("0");
        bean.setMsg_id(msgId);
        bean.setCreate_state("on");
        session.setLast_msg_time(System.currentTimeMillis());
        return YChatMsgUtils.insertEventMsg(bean, session);
    }
}
