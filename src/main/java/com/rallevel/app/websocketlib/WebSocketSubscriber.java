/*
 * Keeps one WebSocket to a fixed url open. connect() opens a socket on the shared OkHttp client
 * with this object as its listener, and every event is re-posted to the main looper before it
 * reaches the wrapped listener. A close or failure notifies the reconnect listener and schedules
 * connect() again after five seconds, until close() is called. Events are dropped unless they come
 * from the socket created by the latest connect() and close() has not run, so older sockets cannot
 * trigger extra reconnects.
 */
package com.rallevel.app.websocketlib;

import android.os.Handler;
import android.os.Looper;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.mvp.websocket.listener.ReconnectListener;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 一条 WebSocket 连接（okhttp3）：连接地址，把打开、消息、关闭、失败在主线程交给 listener；
 * 不是自己关闭的断开会通知 ReconnectListener 并在 5 秒后重连，直到 close
 */
public class WebSocketSubscriber extends WebSocketListener {

    private static final long RECONNECT_DELAY = 5000;

    private final String url;
    private final WebSocketListener listener;
    private final ReconnectListener reconnectListener;
    /**
     * Main-thread handler. Listener calls and reconnect scheduling all run on it, so the reconnect
     * runnable is posted and removed on the same queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WebSocket webSocket;
    /**
     * Volatile because close() may run on another thread than the posted checks that read it.
     */
    private volatile boolean closed;

    public WebSocketSubscriber(String url, WebSocketListener listener, ReconnectListener reconnectListener) {
        this.url = url;
        this.listener = listener;
        this.reconnectListener = reconnectListener;
    }

    /**
     * 连接
     */
    public void connect() {
        LogUtil.d("WebSocket连接：" + url);
        // Replaces the stored socket, so events still arriving from the previous one fail
        // isCurrent.
        webSocket = DevRing.httpManager().client().newWebSocket(new Request.Builder().url(url).build(), this);
    }

    /**
     * 关闭连接，不再重连
     */
    public void close(String reason) {
        LogUtil.d("WebSocket关闭：" + reason);
        closed = true;
        // Drops a reconnect that is already scheduled, so close() takes effect even during the
        // five-second wait.
        handler.removeCallbacks(reconnectRunnable);
        if (webSocket != null) {
            webSocket.close(1000, reason);
        }
    }

    @Override
    public void onOpen(final WebSocket webSocket, final Response response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(webSocket)) {
                    listener.onOpen(webSocket, response);
                }
            }
        });
    }

    @Override
    public void onMessage(final WebSocket webSocket, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(webSocket)) {
                    listener.onMessage(webSocket, text);
                }
            }
        });
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers a server close with a normal close so the handshake completes and onClosed
        // follows.
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(final WebSocket webSocket, final int code, final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(webSocket)) {
                    listener.onClosed(webSocket, code, reason);
                    // Only reached for the current socket while not closed, and only after the
                    // listener has seen the close.
                    reconnect();
                }
            }
        });
    }

    @Override
    public void onFailure(final WebSocket webSocket, final Throwable t, final Response response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(webSocket)) {
                    listener.onFailure(webSocket, t, response);
                    reconnect();
                }
            }
        });
    }

    /** 只处理当前连接的事件，关闭后的不再处理 */
    private boolean isCurrent(WebSocket socket) {
        return !closed && socket == webSocket;
    }

    private void reconnect() {
        // The delay is logged in seconds: 5000 / 1000 gives 5.
        LogUtil.d("WebSocket已断开，" + RECONNECT_DELAY / 1000 + "秒后重连");
        reconnectListener.onReconnectWebSocket();
        // Posts the same Runnable instance so close() can cancel it with removeCallbacks.
        handler.postDelayed(reconnectRunnable, RECONNECT_DELAY);
    }

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again because close() may run after the post but before this runs.
            if (!closed) {
                connect();
            }
        }
    };
}
