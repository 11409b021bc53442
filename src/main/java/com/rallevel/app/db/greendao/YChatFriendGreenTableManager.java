/*
 * Gives DevRing's GreenTableManager access to YChatFriend rows keyed by Long, taking the DAO from
 * the DaoSession passed in at construction.
 */
package com.rallevel.app.db.greendao;

import com.jalletia.devring.db.GreenTableManager;
import com.rallevel.app.db.YChatFriend;

import org.greenrobot.greendao.AbstractDao;

public class YChatFriendGreenTableManager extends GreenTableManager<YChatFriend, Long> {
   private DaoSession mDaoSession;

    public YChatFriendGreenTableManager(DaoSession daoSession)
    {
        mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<YChatFriend, Long> getDao() {
        // Fetched from the shared session on each call rather than stored in a field.
        return mDaoSession.getYChatFriendDao();
    }
}
