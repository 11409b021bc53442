/*
 * Stores group rows keyed by school + useraccount id + group id, joined without separators. save
 * reuses the id of the row findGroup returns, so insertOrReplaceOne replaces that row rather than
 * inserting a duplicate.
 */
package com.rallevel.app.mvp.websocket;

import com.jalletia.devring.DevRing;
import com.rallevel.app.db.YChatGroup;
import com.rallevel.app.db.greendao.YChatGroupDao;

/**
 * 群信息（本地数据库）
 */
public class YChatGroupUtils {

    /**
     * Returns null when no row has the concatenated key.
     */
    public static YChatGroup findGroup(String schoolId, String useraccountId, String groupId) {
        return DevRing.tableManager(YChatGroup.class).queryBuilder()
                .where(YChatGroupDao.Properties.YChatGroup_unique.eq(schoolId + useraccountId + groupId))
                .unique();
    }

    /**
     * 保存群信息：已有的按唯一标识（学校、用户账号、群号）覆盖
     */
    public static void save(YChatGroup group) {
        // The key is recomputed from the fields on every save, so changing one of these three
        // fields saves under a new key and leaves the old row in place.
        group.setYChatGroup_unique(group.getSchool_id() + group.getUseraccount_id() + group.getGroup_id());
        YChatGroup old = findGroup(group.getSchool_id(), group.getUseraccount_id(), group.getGroup_id());
        if (old != null) {
            group.setId(old.getId());
        }
        DevRing.tableManager(YChatGroup.class).insertOrReplaceOne(group);
    }
}
