package com.rallevel.app.db.greendao;

import com.jalletia.devring.d.a_2;
import com.rallevel.app.db.YChatMsgSession;

import org.greenrobot.greendao.AbstractDao;

public class YChatMsgSessionGreenTableManager extends a_2<YChatMsgSession, Long> {

    private DaoSession mDaoSession;

    public YChatMsgSessionGreenTableManager(DaoSession daoSession) {
        this.mDaoSession = daoSession;
    }

    @Override
    public AbstractDao<YChatMsgSession, Long> getDao() {
        return mDaoSession.getYChatMsgSessionDao();
    }
}
