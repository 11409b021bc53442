/*
 * Callback for UpdatePresenter, called only after a status-200 version reply.
 */
package com.rallevel.app.mvp.update.view;

import com.rallevel.app.entity.VersionEntity;

/**
 * 版本信息结果
 */
public interface UpdateView {

    void onUpdateViewSucceed(VersionEntity entity);
}
