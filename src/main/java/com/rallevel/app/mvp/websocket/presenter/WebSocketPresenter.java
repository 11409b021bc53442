package com.rallevel.app.mvp.websocket.presenter;

import android.content.Context;

import com.jalletia.devring.DevRing;
import com.jalletia.devring.http.support.observer.CommonObserver;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.mvp.account.AccountHelper;
import com.rallevel.app.mvp.websocket.listener.WebSocketListener;
import com.rallevel.app.mvp.websocket.model.WebSocketDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器查询资料信息（本人、他人、好友、其他账号、群），结果交给 WebSocketListener
 */
public class WebSocketPresenter {

    private final WebSocketDataSource model;
    private final WebSocketListener view;

    public WebSocketPresenter(Context context, WebSocketDataSource model, WebSocketListener view) {
        this.model = model;
        this.view = view;
    }

    /**
     * @param flags 以逗号分隔的标记：1 自己的资料；2 他人资料；3 好友；4 本人的其他账号；5 群
     */
    public void listTargetInfo(String flags) {
        listTargetInfo(flags, "", "", "");
    }

    /**
     * @param msgId      原样交回的标识
     * @param account    要查询的用户账号ID（标记 2）
     * @param companyNum 要查询的群号（标记 5）
     */
    public void listTargetInfo(final String flag, final String msgId, final String account, final String companyNum) {
        Map<String, String> params = new HashMap<>();
        params.put("loginKey", AccountHelper.getLoginKey());
        params.put("flag", flag);
        params.put("account", account);
        params.put("companyNum", companyNum);
        DevRing.httpManager().commonRequest(model.listTargetInfo(params), new CommonObserver<CipherMsgEntity>() {
            @Override
            public void onResult(CipherMsgEntity entity) {
                LogUtil.d("资料信息flag=" + flag + "：" + entity.getJsontxt());
                if (entity.getStatusCode() == 200) {
                    view.onListTargetInfoSucceed(entity, msgId, flag, account, companyNum);
                } else {
                    LogUtil.e("获取资料信息失败：" + entity.getMessage());
                }
            }

            @Override
            public void onError(HttpThrowable throwable) {
                LogUtil.e("获取资料信息失败：" + throwable.message);
            }
        }, "websocket");
    }
}
