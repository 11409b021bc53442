/*
 * Gives the generic GreenTableManager the greenDAO DAO for YChatGroupAccount rows with Long keys,
 * taken from the DaoSession passed in.
 */
package com.rallevel.app.db.greendao;

import com.jalletia.devring.db.GreenTableManager;
import com.rallevel.app.db.YChatGroupAccount;

import org.greenrobot.greendao.AbstractDao;

public class YChatGroupAccountGreenTableManager extends GreenTableManager<YChatGroupAccount, Long> {


    private DaoSession mDaoSession;

    public YChatGroupAccountGreenTableManager(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<YChatGroupAccount, Long> getDao() {
        // Looked up on each call, so a null session fails here rather than in the constructor.
        return mDaoSession.getYChatGroupAccountDao();
    }
}
