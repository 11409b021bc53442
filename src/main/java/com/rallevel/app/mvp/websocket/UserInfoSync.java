/*
 * Writes profile data received from the server into local tables: the user's own profile, friends,
 * groups with their members, and group chat sessions. applyTargetInfo dispatches on the characters
 * of a flag string. It calls applyUserInfo for the own profile and the save helpers of
 * YChatFriendUtils, YChatGroupUtils, GroupAccountFactory and YChatMsgSessionUtils for the rest.
 * For the user's other accounts it only asks the presenter for more data. The private friend
 * builder serves both the own-profile path and the friend path, so both produce rows of the same
 * shape.
 */
package com.rallevel.app.mvp.websocket;

import android.text.TextUtils;

import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.TheApp;
import com.rallevel.app.db.YChatFriend;
import com.rallevel.app.db.YChatGroup;
import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.db.YChatMsgSession;
import com.rallevel.app.entity.AccountInfoEntity;
import com.rallevel.app.entity.UserInfoEntity;
import com.rallevel.app.mvp.websocket.presenter.WebSocketPresenter;

/**
 * 把服务器返回的资料信息写入本地数据库
 */
public class UserInfoSync {

    /**
     * 本人资料：记下用户ID，并存为好友表中本人的一条
     */
    public static void applyUserInfo(UserInfoEntity info) {
        // The stored user id is replaced only when the server sends a non-empty one; the friend
        // row below is written either way.
        if (!TextUtils.isEmpty(info.getUser_id())) {
            TheApp.PF.setUserId(info.getUser_id());
        }
        // The own profile is saved as a friend row whose owner and friend user ids are both the
        // user's own id, so it is keyed by school, own user id and own useraccount id.
        YChatFriendUtils.save(friend(info.getAccount_id(), info.getUser_id(), info.getUser_id(), info.getUseraccount_id(),
                info.getName(), info.getNick_name(), info.getIcon(), info.getTel(), info.getUser_type()));
        LogUtil.d("本人资料已同步：" + info.getUseraccount_id());
    }

    /**
     * 按标记写入：1 本人资料；3 好友；4 本人的其他账号（再逐个查询其资料与未读数）；5 群、群成员与群会话
     */
    public static void applyTargetInfo(String flag, UserInfoEntity info, WebSocketPresenter presenter) {
        String schoolId = info.getAccount_id();
        String useraccountId = info.getUseraccount_id();
        // contains is a substring test and each branch is independent, so a flag such as "135"
        // runs three branches in this order; a null flag throws.
        if (flag.contains("1")) {
            applyUserInfo(info);
        }
        // Friends are owned by info's user id under the same school; a missing list or missing
        // data skips the branch silently.
        if (flag.contains("3") && info.getInfos3() != null && info.getInfos3().getData() != null) {
            for (UserInfoEntity.Infos3Bean.DataBean friend : info.getInfos3().getData()) {
                YChatFriendUtils.save(friend(schoolId, info.getUser_id(), friend.getUser_id(), friend.getUseraccount_id(),
                        friend.getName(), friend.getNick_name(), friend.getIcon(), friend.getTel(), friend.getUser_type()));
            }
        }
        if (flag.contains("4") && info.getInfos4() != null && info.getInfos4().getData() != null) {
            for (UserInfoEntity.Infos3Bean.DataBean account : info.getInfos4().getData()) {
                // Nothing is stored in this branch: each other account only triggers
                // presenter.listTargetInfo with type "2" and that account's useraccount id.
                presenter.listTargetInfo("2", "", account.getUseraccount_id(), "");
            }
        }
        if (flag.contains("5") && info.getInfos5() != null && info.getInfos5().getData() != null) {
            for (UserInfoEntity.Infos3Bean.DataBean data : info.getInfos5().getData()) {
                YChatGroup group = new YChatGroup();
                group.setSchool_id(schoolId);
                // account_id receives the user id and school_id receives info's account id.
                // create_by_id is set to the current useraccount id, not taken from the server
                // data.
                group.setAccount_id(info.getUser_id());
                group.setUseraccount_id(useraccountId);
                group.setGroup_id(data.getGroup_id());
                group.setName(data.getName());
                group.setIcon(data.getIcon());
                group.setManage_account_ids(data.getManage_account_ids());
                group.setCreate_by_id(useraccountId);
                group.setUpdate_at(data.getUpdateAt());
                // The lookup uses the same school, useraccount and group values that
                // YChatGroupUtils.save joins into the unique key, so an existing row is found and
                // later overwritten.
                YChatGroup old = YChatGroupUtils.findGroup(schoolId, useraccountId, data.getGroup_id());
                if (old != null) {
                    //保留本地的群设置
                    group.setIs_nickname(old.getIs_nickname());
                    group.setMsg_setting(old.getMsg_setting());
                    group.setCreate_at(old.getCreate_at());
                } else {
                    // A new group has no local creation time, so the server's update time fills
                    // create_at.
                    group.setCreate_at(data.getUpdateAt());
                }
                YChatGroupUtils.save(group);
                if (data.getMembers() != null) {
                    for (AccountInfoEntity member : data.getMembers()) {
                        // Members are looked up by group and useraccount id, and an unknown member
                        // gets a blank, unsaved record. updateAccount both fills and saves either
                        // kind.
                        YChatGroupAccount account = GroupAccountFactory.findAccount(member.getUseraccount_id(), data.getGroup_id());
                        if (account == null) {
                            account = GroupAccountFactory.newAccount(schoolId, data.getGroup_id(), member.getUseraccount_id());
                        }
                        GroupAccountFactory.updateAccount(account, member);
                    }
                }
                // The group's session (target type "5") is created if missing, and its name and
                // icon are refreshed on every sync to follow the group.
                YChatMsgSession session = YChatMsgSessionUtils.findOrCreateSession(schoolId, useraccountId, "5", data.getGroup_id());
                session.setName(data.getName());
                session.setIcon(group.getIcon());
                YChatMsgSessionUtils.update(session);
            }
        }
    }

    /**
     * status is always 1 and update_at is the current time, so every save marks the row fresh
     * regardless of server data.
     */
    private static YChatFriend friend(String schoolId, String userId, String friendUserId, String friendUseraccountId,
                                      String name, String nickName, String icon, String tel, String userType) {
        YChatFriend friend = new YChatFriend();
        friend.setSchool_id(schoolId);
        friend.setAccount_id(userId);
        friend.setFriend_account_id(friendUserId);
        friend.setFriend_useraccount_id(friendUseraccountId);
        friend.setName(name);
        friend.setNick_name(nickName);
        friend.setIcon(icon);
        friend.setTel(tel);
        friend.setUser_type(userType);
        friend.setStatus(1);
        friend.setUpdate_at(System.currentTimeMillis());
        return friend;
    }
}
