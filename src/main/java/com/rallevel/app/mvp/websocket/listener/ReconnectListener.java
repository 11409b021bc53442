package com.rallevel.app.mvp.websocket.listener;

/**
 * 聊天连接断开、即将重连的回调（主线程）
 */
public interface ReconnectListener {

    void onReconnectWebSocket();
}
