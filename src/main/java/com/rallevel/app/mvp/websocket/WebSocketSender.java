/*
 * Wraps outgoing chat-socket events in a WebSocketMsgEntity and sends them as JSON over an OkHttp
 * WebSocket. send is the single sending path. sendText and sendAck only build the content for the
 * "other" and "ack" event types, and they discard the result.
 */
package com.rallevel.app.mvp.websocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.entity.WebSocketMsgEntity;

import okhttp3.WebSocket;

/**
 * 经聊天连接发给服务器的事件：{"event_type":..., "event_content":...}
 */
public class WebSocketSender {

    /**
     * 发送一个事件；未连接或连接已关闭时返回 false
     */
    public static boolean send(WebSocket webSocket, String eventType, String content) {
        // A null socket is the only case handled here. Otherwise the result is OkHttp's send
        // return value, which is false when the socket is closing or closed or its outgoing queue
        // is full.
        if (webSocket == null) {
            LogUtil.e("WebSocket未连接，未发送：" + eventType);
            return false;
        }
        WebSocketMsgEntity entity = new WebSocketMsgEntity();
        entity.setEvent_type(eventType);
        entity.setEvent_content(content);
        return webSocket.send(JSON.toJSONString(entity));
    }

    /**
     * 回复服务器的自定义事件（other）：结果码与说明
     */
    public static void sendText(WebSocket webSocket, String text, int errcode) {
        // Example: errcode 0 and text "ok" give the content string {"errcode":0,"errmsg":"ok"},
        // which is nested inside event_content.
        JSONObject jo = new JSONObject();
        jo.put("errcode", errcode);
        jo.put("errmsg", text);
        send(webSocket, "other", jo.toJSONString());
    }

    /**
     * 确认已收到服务器推送的消息，服务器不再重发
     */
    public static void sendAck(WebSocket webSocket) {
        send(webSocket, "ack", "");
    }
}
