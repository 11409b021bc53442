package com.rallevel.app.mvp.websocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalletia.devring.DevRing;
import com.jalletia.devring.db.GreenTableManager;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.db.YChatGroup;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.db.greendao.YChatMsgDao;
import com.rallevel.app.db.greendao.YChatMsgSessionDao;
import com.rallevel.app.entity.ChatMsgSessionReadCountEntity;
import com.rallevel.app.entity.FaceEntitiy;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.websocket.viewutils.FaceCache;

import java.util.List;

/**
 * 消息会话（本地数据库）。会话对象类型：4 本人的其他账号，5 群
 */
public class YChatMsgSessionUtils {

    private static GreenTableManager<YChatMsgSession, Long> table() {
        // Requires the manager registered in TheApp.initDB.
        return DevRing.tableManager(YChatMsgSession.class);
    }

    /**
     * 新建会话（未保存），群会话带上群名称与头像
     */
    public static YChatMsgSession create(String accountId, String useraccountId, String targetType, String targetId) {
        long now = System.currentTimeMillis();
        YChatMsgSession session = new YChatMsgSession();
        session.setAccount_id(accountId);
        session.setUseraccount_id(useraccountId);
        session.setTarget_type(targetType);
        session.setTarget_id(targetId);
        // Only group sessions (type 5) get a name and icon. If the group is not found, both stay
        // unset.
        if ("5".equals(targetType)) {
            YChatGroup group = YChatGroupUtils.findGroup(accountId, useraccountId, targetId);
            if (group != null) {
                session.setName(group.getName());
                session.setIcon(group.getIcon());
            }
        }
        session.setLast_msg_time(now);
        session.setCreate_at(now);
        session.setCreate_by_id(useraccountId);
        session.setUpdate_at(now);
        session.setUpdate_by_id(useraccountId);
        // The key joins the fields with no separator, e.g. "u1"+"a2"+"5"+"g9" gives "u1a25g9".
        // find builds the same string, so change both together.
        session.setYchatmsgsession_unique(useraccountId + accountId + targetType + targetId);
        return session;
    }

    public static YChatMsgSession find(String accountId, String useraccountId, String targetType, String targetId) {
        // greenDAO's unique() throws if more than one row has this key, and returns null if none
        // does.
        return table().queryBuilder()
                .where(YChatMsgSessionDao.Properties.Ychatmsgsession_unique.eq(useraccountId + accountId + targetType + targetId))
                .unique();
    }

    /**
     * 取会话，没有则新建并保存
     */
    public static YChatMsgSession findOrCreateSession(String accountId, String useraccountId, String targetType, String targetId) {
        YChatMsgSession session = find(accountId, useraccountId, targetType, targetId);
        if (session == null) {
            session = create(accountId, useraccountId, targetType, targetId);
            table().insertOne(session);
            LogUtil.d("新建会话：" + session.getYchatmsgsession_unique());
        }
        return session;
    }

    /**
     * 保存会话：已有的会话保留其消息摘要、未读数与置顶，只更新名称与头像；session 随之带上库中的 id 与这些值
     */
    public static void save(YChatMsgSession session) {
        YChatMsgSession old = find(session.getAccount_id(), session.getUseraccount_id(), session.getTarget_type(), session.getTarget_id());
        if (old == null) {
            table().insertOne(session);
            return;
        }
        // The stored id is copied so updateOne writes over the existing row instead of adding one.
        session.setId(old.getId());
        session.setIs_top(old.getIs_top());
        session.setSender_id(old.getSender_id());
        session.setLast_msg_time(old.getLast_msg_time());
        session.setLast_msg_summary(old.getLast_msg_summary());
        session.setUnread_msg_count(old.getUnread_msg_count());
        session.setCreate_at(old.getCreate_at());
        // An empty incoming name or icon keeps the stored one.
        if (TextUtils.isEmpty(session.getName())) {
            session.setName(old.getName());
        }
        if (TextUtils.isEmpty(session.getIcon())) {
            session.setIcon(old.getIcon());
        }
        // update also stamps update_at.
        update(session);
    }

    /**
     * 更新会话的各项
     */
    public static void update(YChatMsgSession session) {
        session.setUpdate_at(System.currentTimeMillis());
        table().updateOne(session);
    }

    /**
     * 当前账号的会话列表（首页）：置顶在前，按最后消息时间倒序。并记下当前界面为首页
     */
    public static String listJson() {
        // Runs on every call, even when the list comes back empty.
        FaceEntitiy face = new FaceEntitiy();
        face.setType("index");
        FaceCache.set(face);
        List<YChatMsgSession> sessions = table().queryBuilder()
                .where(YChatMsgSessionDao.Properties.Useraccount_id.eq(AccountHelper.getUserAccountId()))
                .orderDesc(YChatMsgSessionDao.Properties.Is_top)
                .orderDesc(YChatMsgSessionDao.Properties.Last_msg_time)
                .list();
        return JSON.toJSONString(sessions);
    }

    /**
     * 删除会话及其消息
     */
    public static void delete(String id) {
        // Messages go before the session. A non-numeric id throws NumberFormatException from
        // Long.valueOf below.
        List<YChatMsg> msgs = DevRing.tableManager(YChatMsg.class).queryBuilder()
                .where(YChatMsgDao.Properties.Session_id.eq(id))
                .list();
        DevRing.tableManager(YChatMsg.class).deleteSome(msgs);
        table().deleteOneByKey(Long.valueOf(id));
    }

    public static void updateTop(String id, int isTop) {
        // The id must exist. loadOne gives null otherwise and setIs_top throws.
        YChatMsgSession session = table().loadOne(Long.valueOf(id));
        session.setIs_top(isTop);
        update(session);
    }

    /**
     * 修改会话未读数；改为 0 时会话中的未读消息都标为已读
     */
    public static void updateNoReadCount(ChatMsgSessionReadCountEntity entity) {
        YChatMsgSession session = table().loadOne(Long.valueOf(entity.getId()));
        session.setUnread_msg_count(entity.getUnread_msg_count());
        update(session);
        // Only at exactly 0 are messages touched, and only those whose status is "0".
        if (entity.getUnread_msg_count() == 0) {
            YChatMsgUtils.markMsgsRead(DevRing.tableManager(YChatMsg.class).queryBuilder()
                    .where(YChatMsgDao.Properties.Session_id.eq(entity.getId()), YChatMsgDao.Properties.Status.eq("0"))
                    .list());
        }
    }

    /**
     * 修改当前账号与某对象的会话的未读数
     */
    public static void updateSession(String targetType, String targetId, int unreadCount) {
        // This can match several sessions, one per account_id, and every one of them gets the same
        // count.
        List<YChatMsgSession> sessions = table().queryBuilder()
                .where(YChatMsgSessionDao.Properties.Useraccount_id.eq(AccountHelper.getUserAccountId()),
                        YChatMsgSessionDao.Properties.Target_type.eq(targetType),
                        YChatMsgSessionDao.Properties.Target_id.eq(targetId))
                .list();
        for (YChatMsgSession session : sessions) {
            session.setUnread_msg_count(unreadCount);
            update(session);
        }
    }

    /**
     * 按会话中最新的一条消息重写最后消息时间、摘要与发送者（删除或发送消息后）
     */
    public static void refreshSession(String sessionId) {
        YChatMsgSession session = table().loadOne(Long.valueOf(sessionId));
        List<YChatMsg> last = YChatMsgUtils.queryMsgsByType("", sessionId, 1);
        // With no messages left, last_msg_time is kept, so the session keeps its place in the
        // list.
        if (last.isEmpty()) {
            session.setLast_msg_summary("");
            session.setSender_id(null);
        } else {
            YChatMsg msg = last.get(0);
            session.setLast_msg_time(msg.getMsg_time());
            session.setLast_msg_summary(summary(msg));
            session.setSender_id(msg.getSender_id());
        }
        update(session);
    }

    /**
     * 消息摘要：撤回的用撤回文本，有 text 的用 text，其余为 [消息类型]
     */
    public static String summary(YChatMsg msg) {
        if ("tips_recall".equals(msg.getMsg_type())) {
            // Returns the recall text even when it is null or empty.
            return msg.getRecall_summary();
        }
        try {
            // Missing, non-JSON or text-less content lands in the catch or skips this branch, then
            // falls back to the type.
            String text = JSONObject.parseObject(msg.getContent()).getString("text");
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        } catch (Exception ex) {
            LogUtil.e("消息内容解析异常：" + ex.getMessage());
        }
        // A msg_type of "image" gives "[image]".
        return "[" + msg.getMsg_type() + "]";
    }
}
