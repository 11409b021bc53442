/*
 * Gives the devring table manager its DAO for YChatMsgSession records with Long keys, taken from a
 * DaoSession passed in when the manager is built.
 */
package com.rallevel.app.db.greendao;

import com.jalletia.devring.db.GreenTableManager;
import com.rallevel.app.db.YChatMsgSession;

import org.greenrobot.greendao.AbstractDao;

public class YChatMsgSessionGreenTableManager extends GreenTableManager<YChatMsgSession, Long> {

    private DaoSession mDaoSession;

    /**
     * The session is stored without a null check, so a null here only fails later, when getDao is
     * called.
     */
    public YChatMsgSessionGreenTableManager(DaoSession daoSession) {
        this.mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<YChatMsgSession, Long> getDao() {
        return mDaoSession.getYChatMsgSessionDao();
    }
}
