package com.rallevel.app.db.greendao;

import com.jalletia.devring.d.a_2;
import com.rallevel.app.db.YChatGroupAccount;

import org.greenrobot.greendao.AbstractDao;

public class YChatGroupAccountGreenTableManager extends a_2<YChatGroupAccount, Long> {


    private DaoSession mDaoSession;

    public YChatGroupAccountGreenTableManager(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<YChatGroupAccount, Long> getDao() {
        return mDaoSession.getYChatGroupAccountDao();
    }
}
