/*
 * Queries the server for the latest version and passes a parsed VersionEntity to the UpdateView
 * only when the reply has status 200. Other codes and request errors are logged, and the view
 * hears nothing about them.
 */
package com.rallevel.app.mvp.update.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.DevRing;
import com.jalletia.devring.http.support.observer.CommonObserver;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.entity.VersionEntity;
import com.rallevel.app.mvp.RequestCipher;
import com.rallevel.app.mvp.update.model.UpdateModel;
import com.rallevel.app.mvp.update.view.UpdateView;

import java.util.HashMap;

/**
 * 向服务器查询最新版本
 */
public class UpdatePresenter {

    private final UpdateView view;
    private final UpdateModel model;

    public UpdatePresenter(Context context, UpdateView view, UpdateModel model) {
        this.view = view;
        this.model = model;
    }

    public void checkUpdate() {
        DevRing.httpManager().commonRequest(model.checkUpdate(new HashMap<String, String>()), new CommonObserver<CipherMsgEntity>() {
            @Override
            public void onResult(CipherMsgEntity entity) {
                // Decrypted before the status check, so the payload is logged even for non-200
                // replies.
                String json = RequestCipher.decrypt(false, entity);
                LogUtil.d("版本信息：" + json);
                if (entity.getStatusCode() == 200) {
                    // fastjson maps the JSON onto VersionEntity by field name; an empty payload
                    // parses to null.
                    view.onUpdateViewSucceed(JSON.parseObject(json, VersionEntity.class));
                }
            }

            @Override
            public void onError(HttpThrowable throwable) {
                LogUtil.e("检查更新失败：" + throwable.message);
            }
        }, "checkUpdate");
    }
}
