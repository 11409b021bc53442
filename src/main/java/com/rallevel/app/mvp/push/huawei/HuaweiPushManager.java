/*
 * Reports a connection result without contacting any service; the code depends only on
 * RomUtils.isEmui. handler.onConnect is always delivered on the activity's UI thread.
 */
package com.rallevel.app.mvp.push.huawei;

import android.app.Activity;

import com.rallevel.app.mvp.push.huawei.common.handler.ConnectHandler;
import com.rallevel.app.tools.RomUtils;

/**
 * 华为 HMS 连接：EMUI 上有 HMS 服务，连接成功（0），否则服务缺失（1）
 */
public class HuaweiPushManager {

    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;

    public static void connect(Activity activity, final ConnectHandler handler) {
        final int rst = RomUtils.isEmui() ? SUCCESS : SERVICE_MISSING;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(rst);
            }
        });
    }
}
