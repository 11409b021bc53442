package com.rallevel.app.mvp.push.huawei.common.handler;

/**
 * 华为 HMS 连接结果回调
 */
public interface ConnectHandler {

    /**
     * @param rst 结果码：0 成功
     */
    void onConnect(int rst);
}
