/*
 * Connects the devring GreenTableManager to YChatMsg records with Long keys, taking the DAO it
 * works through from the DaoSession given at construction.
 */
package com.rallevel.app.db.greendao;

import com.jalletia.devring.db.GreenTableManager;
import com.rallevel.app.db.YChatMsg;

import org.greenrobot.greendao.AbstractDao;

public class YChatMsgGreenTableManager extends GreenTableManager<YChatMsg, Long> {

    private DaoSession mDaoSession;

    public YChatMsgGreenTableManager(DaoSession daoSession) {
        this.mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<YChatMsg, Long> getDao() {
        // Reads the DAO from the session on every call, so this class caches nothing itself.
        return mDaoSession.getYChatMsgDao();
    }
}
