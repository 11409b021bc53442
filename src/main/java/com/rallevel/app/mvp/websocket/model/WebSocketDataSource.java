package com.rallevel.app.mvp.websocket.model;

import com.jalletia.devring.DevRing;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.mvp.ApiService;
import com.rallevel.app.mvp.RequestCipher;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 聊天的资料信息请求
 */
public class WebSocketDataSource {

    public Observable<CipherMsgEntity> listTargetInfo(Map<String, String> params) {
        return DevRing.httpManager().getService(ApiService.class)
                .post(AppConfig.getApiUrl("/intfapp/appmessages/listtargetinfo.do"), RequestCipher.encrypt(false, params));
    }
}
