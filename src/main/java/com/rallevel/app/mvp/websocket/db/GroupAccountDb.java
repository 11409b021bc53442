package com.rallevel.app.mvp.websocket.db;

import com.jalletia.devring.DevRing;
import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.db.greendao.YChatGroupAccountDao;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.websocket.GroupAccountFactory;

/**
 * 群成员（本地数据库），按当前用户账号保存
 */
public class GroupAccountDb {

    /**
     * @param groupUseraccountId 成员的用户账号ID
     */
    public static YChatGroupAccount find(String groupId, String groupUseraccountId) {
        return DevRing.tableManager(YChatGroupAccount.class).queryBuilder()
                .where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),
                        YChatGroupAccountDao.Properties.Useraccount_id.eq(AccountHelper.getUserAccountId()),
                        YChatGroupAccountDao.Properties.Group_useraccount_id.eq(groupUseraccountId))
                .unique();
    }

    /**
     * 添加或更新群成员的账号、类型与附加信息
     */
    public static void saveOrUpdate(String schoolId, String groupId, String groupAccountId, String groupUseraccountId,
                                    String userType, String detail) {
        YChatGroupAccount account = find(groupId, groupUseraccountId);
        if (account == null) {
            account = GroupAccountFactory.newAccount(schoolId, groupId, groupUseraccountId);
        }
        account.setGroup_account_id(groupAccountId);
        account.setUser_type(userType);
        account.setDetail(detail);
        save(account);
    }

    /**
     * 保存群成员：已有的按唯一标识（学校、群、本人用户账号、成员用户账号）覆盖
     */
    public static void save(YChatGroupAccount account) {
        account.setAccount_id(AccountHelper.getUserId());
        account.setUseraccount_id(AccountHelper.getUserAccountId());
        account.setUpdate_at(System.currentTimeMillis());
        account.setYChatGroupAccount_unique(account.getSchool_id() + account.getGroup_id()
                + account.getUseraccount_id() + account.getGroup_useraccount_id());
        YChatGroupAccount old = find(account.getGroup_id(), account.getGroup_useraccount_id());
        if (old != null) {
            account.setId(old.getId());
        }
        DevRing.tableManager(YChatGroupAccount.class).insertOrReplaceOne(account);
    }
}
