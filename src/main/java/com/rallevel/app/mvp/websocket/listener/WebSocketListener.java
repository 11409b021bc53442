package com.rallevel.app.mvp.websocket.listener;

import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.entity.WebSocketMsgEntity;

import okhttp3.WebSocket;

/**
 * 聊天连接与资料信息的回调（主线程）
 */
public interface WebSocketListener {

    /** 连接已打开 */
    void onOpenWebSocket(WebSocket webSocket);

    /** 收到一条事件消息 */
    void onMessageWebSocket(WebSocketMsgEntity webSocketMsgEntity);

    /**
     * 资料信息返回
     *
     * @param msgId      请求时带的标识（updateView：收到未知群的消息，需提示已加入群聊）
     * @param flag       请求的标记：1 自己的资料；2 他人资料；3 好友；4 本人的其他账号；5 群
     * @param account    请求的用户账号ID
     * @param companyNum 请求的群号
     */
    void onListTargetInfoSucceed(CipherMsgEntity cipherMsgEntity, String msgId, String flag, String account, String companyNum);
}
