/*
 * Builds, fills and reads group-member records stored through GroupAccountDb. A caller looks a
 * member up with findAccount and falls back to newAccount for a blank, unsaved record. It then
 * passes that record with server profile data to updateAccount, which copies the fields over and
 * persists it. convert goes the other way, turning a stored record into an AccountInfoEntity for
 * the page, and displayName picks the label shown in the group.
 */
package com.rallevel.app.mvp.websocket;

import android.text.TextUtils;

import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.entity.AccountInfoEntity;
import com.rallevel.app.mvp.websocket.db.GroupAccountDb;

/**
 * 群成员与账号资料之间的转换
 */
public class GroupAccountFactory {

    /**
     * @param account    成员的用户账号ID
     * @param companyNum 群号
     */
    public static YChatGroupAccount findAccount(String account, String companyNum) {
        // The arguments reach GroupAccountDb.find in the reverse order of this method's
        // parameters: group number first, then the member's account id.
        return GroupAccountDb.find(companyNum, account);
    }

    /**
     * 新的群成员（未保存）
     */
    public static YChatGroupAccount newAccount(String schoolId, String groupId, String groupUseraccountId) {
        // Name, nickname and tel start as empty strings rather than null, so a record that
        // updateAccount never fills still has non-null text for them. Icon, user type and group
        // account id stay unset, and create_at is the current time.
        YChatGroupAccount account = new YChatGroupAccount();
        account.setSchool_id(schoolId);
        account.setGroup_id(groupId);
        account.setGroup_useraccount_id(groupUseraccountId);
        account.setName("");
        account.setNick_name("");
        account.setTel("");
        account.setCreate_at(System.currentTimeMillis());
        return account;
    }

    /**
     * 用账号资料（给出的各项）更新群成员并保存
     */
    public static YChatGroupAccount updateAccount(YChatGroupAccount account, AccountInfoEntity info) {
        // Only non-null fields overwrite, so a partial profile keeps earlier values; an empty
        // string is not null and does overwrite. The record is saved even when no field changed.
        if (info.getUser_id() != null) {
            account.setGroup_account_id(info.getUser_id());
        }
        if (info.getName() != null) {
            account.setName(info.getName());
        }
        if (info.getNick_name() != null) {
            account.setNick_name(info.getNick_name());
        }
        if (info.getIcon() != null) {
            account.setIcon(info.getIcon());
        }
        if (info.getTel() != null) {
            account.setTel(info.getTel());
        }
        if (info.getUser_type() != null) {
            account.setUser_type(info.getUser_type());
        }
        GroupAccountDb.save(account);
        return account;
    }

    /**
     * 群成员的资料（给页面）
     */
    public static AccountInfoEntity convert(YChatGroupAccount account) {
        if (account == null) {
            return null;
        }
        AccountInfoEntity info = new AccountInfoEntity();
        // The record's school id goes out as account_id and group_useraccount_id as
        // useraccount_id. This matches UserInfoSync, which feeds account_id in as the school id.
        info.setUser_id(account.getGroup_account_id());
        info.setAccount_id(account.getSchool_id());
        info.setUseraccount_id(account.getGroup_useraccount_id());
        info.setName(account.getName());
        info.setNick_name(account.getNick_name());
        info.setIcon(account.getIcon());
        info.setTel(account.getTel());
        info.setUser_type(account.getUser_type());
        return info;
    }

    /**
     * 成员在群中显示的名称：群昵称，没有时用本名
     */
    public static String displayName(YChatGroupAccount account) {
        // Example: nickname "" and name "Li" give "Li", and a null nickname falls back the same
        // way; a null account throws.
        return TextUtils.isEmpty(account.getNick_name()) ? account.getName() : account.getNick_name();
    }
}
