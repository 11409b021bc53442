/*
 * Observable badge count for one user and function that tells its observers only when asked.
 */
package com.rallevel.app.model;

import java.util.Observable;

/**
 * 用户角标：用户、功能、未读数量；数量变化后由写入者调用 notifyChanged() 通知观察者
 */
public class UserBadge extends Observable {
    public long userId;
    public String functionId;
    public int count;

    public UserBadge() {
    }

    public UserBadge(String functionId, long userId, int count) {
        this.functionId = functionId;
        this.userId = userId;
        this.count = count;
    }

    /**
     * 角标数量已变化：通知观察者（如 X5MenuView 刷新网页上的角标）
     */
    public void notifyChanged() {
        // Observable.notifyObservers does nothing unless setChanged ran first, so both calls are
        // needed; writing count alone notifies no one.
        setChanged();
        notifyObservers();
    }
}
