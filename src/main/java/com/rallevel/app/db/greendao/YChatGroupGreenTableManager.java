/*
 * Connects the generic GreenTableManager to YChatGroup records keyed by Long, taking its DAO from
 * the DaoSession passed to the constructor.
 */
package com.rallevel.app.db.greendao;

import com.jalletia.devring.db.GreenTableManager;
import com.rallevel.app.db.YChatGroup;

import org.greenrobot.greendao.AbstractDao;

public class YChatGroupGreenTableManager extends GreenTableManager<YChatGroup, Long> {
   private DaoSession mDaoSession;

    public YChatGroupGreenTableManager(DaoSession daoSession)
    {
        mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<YChatGroup, Long> getDao() {
        // Fetches the DAO from the stored session on every call instead of caching it.
        return mDaoSession.getYChatGroupDao();
    }
}
