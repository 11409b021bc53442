/*
 * Starts push token registration by broadcasting a register intent to the vendor push agent
 * package. Whichever token a push service delivers is stored in TheApp.PF as the single push
 * token, so the later of saveMiRegId and saveToken overwrites the earlier one.
 */
package com.rallevel.app.mvp.push;

import android.content.Context;
import android.content.Intent;

import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.TheApp;

/**
 * 推送：申请华为 token，保存设备 token（华为 token / 小米 regId）
 */
public class PushUtils {

    /**
     * 向华为推送服务申请 token，token 由 HuaweiPushRevicer.onToken 收到
     */
    public static void initHuaweiPush() {
        Context context = TheApp.getContext();
        Intent intent = new Intent("com.huawei.android.push.intent.REGISTER");
        intent.setPackage("com.huawei.android.pushagent");
        // pkg_name identifies this app to the push agent.
        intent.putExtra("pkg_name", context.getPackageName());
        context.sendBroadcast(intent);
        LogUtil.d("华为push申请token");
    }

    /**
     * 保存小米推送的 regId 作为设备 token
     */
    public static void saveMiRegId(String regId) {
        LogUtil.d("小米regId:" + regId);
        TheApp.PF.setPushToken(regId);
    }

    /**
     * 保存华为推送的 token
     */
    public static void saveToken(String token) {
        LogUtil.d("华为token:" + token);
        TheApp.PF.setPushToken(token);
    }
}
