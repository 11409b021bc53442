/*
 * Reads and writes friend rows through DevRing's table manager, keyed by a concatenated unique
 * string. save derives that key and reuses the primary id of any row findFriend returns.
 * insertOrReplaceOne then overwrites that row instead of adding a duplicate.
 */
package com.rallevel.app.mvp.websocket;

import com.jalletia.devring.DevRing;
import com.rallevel.app.db.YChatFriend;
import com.rallevel.app.db.greendao.YChatFriendDao;

/**
 * 好友（本地数据库），本人的资料也存为其中一条
 */
public class YChatFriendUtils {

    /**
     * @param userId        本人的用户ID
     * @param schoolId      学校ID
     * @param useraccountId 好友的用户账号ID
     */
    public static YChatFriend findFriend(String userId, String schoolId, String useraccountId) {
        // The key is school + owner user id + friend useraccount id with no separator; unique()
        // throws if several rows share it.
        return DevRing.tableManager(YChatFriend.class).queryBuilder()
                .where(YChatFriendDao.Properties.YChatFriend_unique.eq(schoolId + userId + useraccountId))
                .unique();
    }

    /**
     * 保存好友：已有的按唯一标识（学校、本人、好友用户账号）覆盖
     */
    public static void save(YChatFriend friend) {
        // The argument order passed to findFriend differs from this concatenation, but findFriend
        // rebuilds school + user + friend, so both keys match.
        friend.setYChatFriend_unique(friend.getSchool_id() + friend.getAccount_id() + friend.getFriend_useraccount_id());
        YChatFriend old = findFriend(friend.getAccount_id(), friend.getSchool_id(), friend.getFriend_useraccount_id());
        if (old != null) {
            friend.setId(old.getId());
        }
        DevRing.tableManager(YChatFriend.class).insertOrReplaceOne(friend);
    }
}
