package com.rallevel.app.mvp.websocket.chat;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalletia.devring.DevRing;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.db.YChatGroup;
import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.db.YChatMsg;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.db.greendao.YChatGroupAccountDao;
import com.rallevel.app.db.greendao.YChatMsgDao;
import com.rallevel.app.entity.AccountInfoEntity;
import com.rallevel.app.entity.ChangeGroupDetailDataEntity;
import com.rallevel.app.entity.FaceEntitiy;
import com.rallevel.app.entity.YChatGroupDetailEntity;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.websocket.ChatMsgProcessor;
import com.rallevel.app.mvp.websocket.GroupAccountFactory;
import com.rallevel.app.mvp.websocket.YChatGroupUtils;
import com.rallevel.app.mvp.websocket.YChatMsgSender;
import com.rallevel.app.mvp.websocket.YChatMsgSessionUtils;
import com.rallevel.app.mvp.websocket.YChatMsgUtils;
import com.rallevel.app.mvp.websocket.db.GroupAccountDb;
import com.rallevel.app.mvp.websocket.unread.UnreadCountUpdater;
import com.rallevel.app.mvp.websocket.viewutils.ChatViewUpdater;
import com.rallevel.app.mvp.websocket.viewutils.FaceCache;
import com.rallevel.app.mvp.websocket.viewutils.TabBadgeUpdater;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import okhttp3.WebSocket;

/**
 * 固定群聊：打开、撤回、重发、群详情与设置、清空记录
 */
public class GroupChatHelper {

    /**
     * 打开群聊：记下当前界面，返回最新 10 条消息（带发送者资料），这类消息标为已读并更新会话与 tab 未读数
     *
     * @param msgType 为空时全部；chat_text 为班级圈以外的消息
     */
    public static String initGroupChat(Activity activity, WebView webView, String sessionId, String targetId, String msgType) {
        FaceEntitiy face = new FaceEntitiy();
        face.setType("groupchat");
        face.setSession_id(sessionId);
        face.setTarget_type("5");
        face.setTarget_id(targetId);
        face.setMsg_type(msgType);
        FaceCache.set(face);

        List<YChatMsg> msgs = YChatMsgUtils.queryMsgsByType(msgType, sessionId, 10);
        String result = JSON.toJSONString(ChatMsgProcessor.process(YChatMsgUtils.toSendMsgEntities(msgs), targetId, null));

        YChatMsgUtils.markMsgsRead(unreadQuery(sessionId, msgType).list());
        YChatMsgSession session = DevRing.tableManager(YChatMsgSession.class).loadOne(Long.valueOf(sessionId));
        session.setUnread_msg_count((int) unreadQuery(sessionId, "").count());
        YChatMsgSessionUtils.update(session);
        TabBadgeUpdater.update(activity, webView, UnreadCountUpdater.countUnread("打开群聊"));
        return result;
    }

    /** 会话中某类（同 initGroupChat）的未读消息 */
    private static QueryBuilder<YChatMsg> unreadQuery(String sessionId, String msgType) {
        QueryBuilder<YChatMsg> query = DevRing.tableManager(YChatMsg.class).queryBuilder()
                .where(YChatMsgDao.Properties.Session_id.eq(sessionId), YChatMsgDao.Properties.Status.eq("0"));
        if ("chat_text".equals(msgType)) {
            query.where(YChatMsgDao.Properties.Msg_type.notEq("classes_article"));
        } else if (!TextUtils.isEmpty(msgType)) {
            query.where(YChatMsgDao.Properties.Msg_type.eq(msgType));
        }
        return query;
    }

    /**
     * 撤回自己发的一条消息：发出撤回事件，服务器确认（chat_resp）后才改写本地消息
     */
    public static void recallMsg(WebSocket webSocket, YChatMsg msg, String msgType) {
        YChatMsgSession session = DevRing.tableManager(YChatMsgSession.class).loadOne(Long.valueOf(msg.getSession_id()));
        YChatMsgSender.sendEvent(webSocket, session.getTarget_id(), msg.getOrgin_msg_id(), msgType, "");
    }

    /**
     * 本地消息改为已撤回
     */
    public static void markRecalled(YChatMsg msg, String summary) {
        msg.setMsg_type("tips_recall");
        msg.setRecall_summary(summary);
        msg.setStatus("1");
        msg.setUpdate_at(System.currentTimeMillis());
        YChatMsgUtils.updateMsg(msg);
    }

    /**
     * 重发一条本地消息（离线时未发出的）
     */
    public static void resendMsg(WebSocket webSocket, String msgId) {
        YChatMsg msg = DevRing.tableManager(YChatMsg.class).loadOne(Long.valueOf(msgId));
        YChatMsgSession session = DevRing.tableManager(YChatMsgSession.class).loadOne(Long.valueOf(msg.getSession_id()));
        YChatMsgSender.send(webSocket, session.getTarget_id(), msg.getOrgin_msg_id(), msg.getSession_id(), msg.getMsg_type(), msg.getContent());
    }

    /**
     * 群详情：群信息、会话置顶、本人在群中的成员与名称、前 count 个成员
     */
    public static String getGroupChatDetail(String groupId, String sessionId, int count) {
        String schoolId = AccountHelper.getSchoolId();
        String useraccountId = AccountHelper.getUserAccountId();
        YChatGroupDetailEntity detail = new YChatGroupDetailEntity();
        detail.setSession_id(sessionId);
        detail.setGroup_detail(YChatGroupUtils.findGroup(schoolId, useraccountId, groupId));
        YChatMsgSession session = DevRing.tableManager(YChatMsgSession.class).loadOne(Long.valueOf(sessionId));
        if (session != null) {
            detail.setIs_top(session.getIs_top());
        }
        YChatGroupAccount me = GroupAccountFactory.findAccount(useraccountId, groupId);
        if (me != null) {
            detail.setGroup_account_id(me.getId());
            detail.setGroup_account_name(GroupAccountFactory.displayName(me));
        }
        detail.setAccount(DevRing.tableManager(YChatGroupAccount.class).queryBuilder()
                .where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),
                        YChatGroupAccountDao.Properties.Useraccount_id.eq(useraccountId))
                .orderAsc(YChatGroupAccountDao.Properties.Id)
                .limit(count)
                .list());
        return JSON.toJSONString(detail);
    }

    /**
     * 变更群设置（显示群昵称、消息提醒、置顶，未给的不变）并添加新加入的成员
     */
    public static void changeGroupDetail(ChangeGroupDetailDataEntity entity) {
        String schoolId = AccountHelper.getSchoolId();
        YChatGroup group = YChatGroupUtils.findGroup(schoolId, AccountHelper.getUserAccountId(), entity.getGroup_id());
        if (group != null) {
            if (entity.getIs_nickname() != null) {
                group.setIs_nickname(entity.getIs_nickname());
            }
            if (entity.getMsg_setting() != null) {
                group.setMsg_setting(entity.getMsg_setting());
            }
            group.setUpdate_at(System.currentTimeMillis());
            YChatGroupUtils.save(group);
        }
        if (entity.getIs_top() != null && !TextUtils.isEmpty(entity.getSession_id())) {
            YChatMsgSessionUtils.updateTop(entity.getSession_id(), entity.getIs_top());
        }
        if (entity.getAccounts() != null) {
            for (AccountInfoEntity info : entity.getAccounts()) {
                YChatGroupAccount account = GroupAccountFactory.findAccount(info.getUseraccount_id(), entity.getGroup_id());
                if (account == null) {
                    account = GroupAccountFactory.newAccount(schoolId, entity.getGroup_id(), info.getUseraccount_id());
                }
                GroupAccountFactory.updateAccount(account, info);
            }
        }
    }

    /**
     * 修改本人在群中的昵称：{"group_id":..., "nick_name":...}，告诉页面 updateNickName(数据)
     */
    public static void updateNickName(WebView webView, String json) {
        JSONObject jo = JSON.parseObject(json);
        YChatGroupAccount me = GroupAccountFactory.findAccount(AccountHelper.getUserAccountId(), jo.getString("group_id"));
        if (me == null) {
            LogUtil.e("不是该群成员：" + json);
            return;
        }
        me.setNick_name(jo.getString("nick_name"));
        GroupAccountDb.save(me);
        LogUtil.d("群昵称已修改：" + me.getNick_name());
        ChatViewUpdater.callJs((Activity) webView.getContext(), webView, "updateNickName", jo);
    }

    /**
     * 清空会话中某类（同 initGroupChat）的消息
     */
    public static void deleteAllMsgs(String sessionId, String msgType) {
        QueryBuilder<YChatMsg> query = DevRing.tableManager(YChatMsg.class).queryBuilder()
                .where(YChatMsgDao.Properties.Session_id.eq(sessionId));
        if ("chat_text".equals(msgType)) {
            query.where(YChatMsgDao.Properties.Msg_type.notEq("classes_article"));
        } else if (!TextUtils.isEmpty(msgType)) {
            query.where(YChatMsgDao.Properties.Msg_type.eq(msgType));
        }
        DevRing.tableManager(YChatMsg.class).deleteSome(query.list());
        YChatMsgSessionUtils.refreshSession(sessionId);
    }

    /**
     * 群成员
     *
     * @param groupAccountId 成员的用户ID
     */
    public static YChatGroupAccount getGroupAccount(String groupId, String groupAccountId) {
        return DevRing.tableManager(YChatGroupAccount.class).queryBuilder()
                .where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),
                        YChatGroupAccountDao.Properties.Useraccount_id.eq(AccountHelper.getUserAccountId()),
                        YChatGroupAccountDao.Properties.Group_account_id.eq(groupAccountId))
                .unique();
    }
}
