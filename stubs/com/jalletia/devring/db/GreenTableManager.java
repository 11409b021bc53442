// Stand-in for DevRing's greenDAO table manager (not served): the members the app calls, handed on to the DAO.
package com.jalletia.devring.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public abstract class GreenTableManager<M, K> {

    public abstract AbstractDao<M, K> getDao();

    public M loadOne(K key) {
        return getDao().load(key);
    }

    public List<M> loadAll() {
        return getDao().loadAll();
    }

    public boolean insertOne(M entity) {
        return getDao().insert(entity) > 0;
    }

    public void insertOrReplaceOne(M entity) {
        getDao().insertOrReplace(entity);
    }

    public void updateOne(M entity) {
        getDao().update(entity);
    }

    public void updateSome(List<M> entities) {
        getDao().updateInTx(entities);
    }

    public void deleteOne(M entity) {
        getDao().delete(entity);
    }

    public void deleteOneByKey(K key) {
        getDao().deleteByKey(key);
    }

    public void deleteSome(List<M> entities) {
        getDao().deleteInTx(entities);
    }

    public void deleteAll() {
        getDao().deleteAll();
    }

    public QueryBuilder<M> queryBuilder() {
        return getDao().queryBuilder();
    }
}
