package com.rallevel.app.mvp.websocket.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.entity.WebSocketMsgEntity;
import com.rallevel.app.mvp.websocket.listener.ReconnectListener;
import com.rallevel.app.mvp.websocket.listener.WebSocketListener;
import com.rallevel.app.websocketlib.WebSocketSubscriber;

import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * 管理聊天连接：每次 connect 关闭旧连接、打开新连接，把收到的文本解析为 WebSocketMsgEntity 交给 listener
 */
public class WebSocketSubscriptionManager {

    private final WebSocketListener listener;
    private final ReconnectListener reconnectListener;
    private WebSocketSubscriber subscriber;

    public <L extends WebSocketListener & ReconnectListener> WebSocketSubscriptionManager(Context context, L listener) {
        this.listener = listener;
        this.reconnectListener = listener;
    }

    public WebSocketSubscriber connect(String wsUrl) {
        if (subscriber != null) {
            subscriber.close("重新连接");
        }
        subscriber = new WebSocketSubscriber(wsUrl, new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LogUtil.d("WebSocket已连接");
                listener.onOpenWebSocket(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if ("HeartBeat".equals(text)) {
                    return;
                }
                LogUtil.d("WebSocket收到：" + text);
                WebSocketMsgEntity entity;
                try {
                    entity = JSON.parseObject(text, WebSocketMsgEntity.class);
                } catch (Exception ex) {
                    LogUtil.e("WebSocket消息解析异常：" + ex.getMessage());
                    return;
                }
                listener.onMessageWebSocket(entity);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LogUtil.e("WebSocket连接失败：" + t.getMessage());
            }
        }, reconnectListener);
        subscriber.connect();
        return subscriber;
    }
}
