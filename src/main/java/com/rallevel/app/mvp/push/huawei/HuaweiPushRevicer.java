/*
 * Turns HMS push callbacks into Intents and hands them, on the calling thread, to every registered
 * ReceiveListener. A token update goes out twice: once with action "action.updateToken" carrying
 * the token, then as an "action.updateUI" log line. Messages, events and connection state go out
 * only as log lines. The static listener list is shared by all receiver instances and guarded by
 * lock in add, remove and dispatch.
 */
package com.rallevel.app.mvp.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承PushReceiver，实现onToken，onPushMsg，onEvent等方法，接收push服务端下发token，透传消息、自定义栏消息事件。
 */

public class HuaweiPushRevicer extends PushReceiver {
    private static List<HuaweiPushRevicer.ReceiveListener> listeners=new ArrayList<HuaweiPushRevicer.ReceiveListener>();
    public interface ReceiveListener{
        void onReceive(Intent intent);
    }
    /**
     * Duplicates are kept, so a listener added twice is called twice per intent; remove drops only
     * one occurrence.
     */
    public static void addListener(HuaweiPushRevicer.ReceiveListener listener){
        synchronized (lock) {
            listeners.add(listener);
        }
    }
    public static void removeListener(HuaweiPushRevicer.ReceiveListener listener){
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        Intent intent = new Intent();
        intent.setAction("action.updateToken");
        intent.putExtra("action.updateToken", token);
        dispatchIntent(intent);
        Intent uiIntent = new Intent();
        uiIntent.setAction("action.updateUI");
        uiIntent.putExtra("log", "belongId is:" + belongId + " Token is:" + token);
        dispatchIntent(uiIntent);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            //CP可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            Intent intent = new Intent();
            intent.setAction("action.updateUI");
            intent.putExtra("log", "Receive a push pass message with the message:" + content);
            dispatchIntent(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction("action.updateUI");
            intent.putExtra("log", "Receive push pass message, exception:"+ e.getMessage());
            dispatchIntent(intent);
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction("action.updateUI");
        int notifyId = 0;
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing id reads as 0, and 0 skips the cancel. Other event types keep notifyId 0
            // in the log line.
            notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        String content = "Received event,notifyId:" + notifyId +
                " msg:" + extras.getString("pushMsg");
        intent.putExtra("log", content);
        dispatchIntent(intent);
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean state) {
        Intent intent = new Intent();
        intent.setAction("action.updateUI");
        intent.putExtra("log", "The Push connection status is:" + state);
        dispatchIntent(intent);
    }
    private static final Object lock=new Object();
    /**
     * Listeners run while lock is held. A listener may re-enter lock from the same thread, but
     * adding or removing one inside onReceive changes the list during the loop and throws
     * ConcurrentModificationException.
     */
    private static void dispatchIntent(Intent intent) {
        synchronized (lock) {
            for (HuaweiPushRevicer.ReceiveListener listener : listeners) {
                if (listener != null) {
                    listener.onReceive(intent);
                }
            }
        }
    }
}
