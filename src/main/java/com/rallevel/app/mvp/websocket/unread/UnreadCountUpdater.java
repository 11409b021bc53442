package com.rallevel.app.mvp.websocket.unread;

import android.app.Activity;
import android.content.Intent;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.TheApp;
import com.rallevel.app.activity.LaunchActivity;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.db.greendao.YChatMsgSessionDao;
import com.rallevel.app.entity.AccountInfoEntity;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.websocket.YChatMsgSessionUtils;
import com.rallevel.app.mvp.websocket.viewutils.ChatViewUpdater;
import com.rallevel.app.mvp.websocket.viewutils.TabBadgeUpdater;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

/**
 * 未读消息数：统计、页面显示、桌面图标角标广播
 */
public class UnreadCountUpdater {

    /** 桌面图标角标广播，extra "badge_count" 为未读数 */
    public static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * 当前用户账号各会话的未读数之和
     */
    public static int countUnread(String reason) {
        List<YChatMsgSession> sessions = DevRing.tableManager(YChatMsgSession.class).queryBuilder()
                .where(YChatMsgSessionDao.Properties.Useraccount_id.eq(AccountHelper.getUserAccountId()))
                .list();
        int count = 0;
        for (YChatMsgSession session : sessions) {
            count += session.getUnread_msg_count();
        }
        LogUtil.d("未读数（" + reason + "）：" + count);
        return count;
    }

    /**
     * 本人其他账号的资料与未读数：写入与该账号的会话（对象类型 4），告诉页面并更新 tab 未读数
     */
    public static void updateUnread(Activity activity, WebView webView, String account, AccountInfoEntity info) {
        YChatMsgSession session = YChatMsgSessionUtils.findOrCreateSession(AccountHelper.getSchoolId(),
                AccountHelper.getUserAccountId(), "4", account);
        session.setName(info.getName());
        session.setNick_name(info.getNick_name());
        session.setIcon(info.getIcon());
        session.setUnread_msg_count(info.getUnread_count());
        YChatMsgSessionUtils.update(session);
        ChatViewUpdater.callJs(activity, webView, "updateSession", session);
        TabBadgeUpdater.update(activity, webView, countUnread("其他账号未读数"));
    }

    /**
     * 未读数角标广播（启动页的图标）
     */
    public static Intent create(String reason) {
        Intent intent = new Intent(ACTION_BADGE);
        intent.putExtra("badge_count", countUnread(reason));
        intent.putExtra("badge_count_package_name", TheApp.getContext().getPackageName());
        intent.putExtra("badge_count_class_name", LaunchActivity.class.getName());
        return intent;
    }
}
