package com.rallevel.app.mvp.websocket.message;

import android.content.Context;

import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.mvp.websocket.unread.UnreadCountUpdater;
import com.rallevel.app.tools.ActivityStackUtils;

import java.util.List;
import java.util.Map;

/**
 * 一批消息存入各会话之后：记录并发出未读数广播
 */
public class MsgSessionSaver {

    public static void save(Context context, List<Map<YChatMsgSession, YChatMsg>> sessionMsgs) {
        int count = 0;
        for (Map<YChatMsgSession, YChatMsg> sessionMsg : sessionMsgs) {
            for (Map.Entry<YChatMsgSession, YChatMsg> entry : sessionMsg.entrySet()) {
                LogUtil.d("会话" + entry.getKey().getId() + "存入消息" + entry.getValue().getId());
                count++;
            }
        }
        if (count > 0) {
            ActivityStackUtils.send(context, UnreadCountUpdater.create("收到" + count + "条消息"));
        }
    }
}
