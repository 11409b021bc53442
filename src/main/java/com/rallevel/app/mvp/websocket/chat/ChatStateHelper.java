package com.rallevel.app.mvp.websocket.chat;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.db.greendao.YChatMsgDao;
import com.rallevel.app.db.greendao.YChatMsgSessionDao;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.websocket.YChatMsgSessionUtils;

import java.util.List;

/**
 * 回到前台时刷新聊天状态
 */
public class ChatStateHelper {

    /**
     * 按消息表重算当前账号各会话的未读数（对象类型 4 的未读数来自服务器，不重算）
     */
    public static void refresh() {
        List<YChatMsgSession> sessions = DevRing.tableManager(YChatMsgSession.class).queryBuilder()
                .where(YChatMsgSessionDao.Properties.Useraccount_id.eq(AccountHelper.getUserAccountId()),
                        YChatMsgSessionDao.Properties.Target_type.notEq("4"))
                .list();
        for (YChatMsgSession session : sessions) {
            int unread = (int) DevRing.tableManager(YChatMsg.class).queryBuilder()
                    .where(YChatMsgDao.Properties.Session_id.eq(String.valueOf(session.getId())),
                            YChatMsgDao.Properties.Status.eq("0"))
                    .count();
            if (unread != session.getUnread_msg_count()) {
                LogUtil.d("会话" + session.getId() + "未读数：" + session.getUnread_msg_count() + " -> " + unread);
                session.setUnread_msg_count(unread);
                YChatMsgSessionUtils.update(session);
            }
        }
    }
}
