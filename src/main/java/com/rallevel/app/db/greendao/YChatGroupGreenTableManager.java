package com.rallevel.app.db.greendao;

import com.jalletia.devring.d.a_2;
import com.rallevel.app.db.YChatGroup;

import org.greenrobot.greendao.AbstractDao;

public class YChatGroupGreenTableManager extends a_2<YChatGroup, Long> {
   private DaoSession mDaoSession;

    public YChatGroupGreenTableManager(DaoSession daoSession)
    {
        mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<YChatGroup, Long> getDao() {
        return mDaoSession.getYChatGroupDao();
    }
}
