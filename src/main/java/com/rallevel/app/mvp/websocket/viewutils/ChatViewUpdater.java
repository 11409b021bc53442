package com.rallevel.app.mvp.websocket.viewutils;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.db.YChatGroupAccount;
import com.rallevel.app.mvp.websocket.GroupAccountFactory;
import com.tencent.smtt.sdk.WebView;

/**
 * 在主线程调用页面的 JS 函数，告诉页面聊天数据的变化
 */
public class ChatViewUpdater {

    /**
     * 调用页面函数 function(arg)，arg 以 JSON 传入
     */
    public static void callJs(Activity activity, final WebView webView, String function, Object arg) {
        final String js = "javascript:" + function + "(" + JSON.toJSONString(arg) + ")";
        LogUtil.d("调用页面：" + js);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    /**
     * 群成员资料已更新：showAccount(资料)
     */
    public static void showAccount(Activity activity, WebView webView, YChatGroupAccount account) {
        callJs(activity, webView, "showAccount", GroupAccountFactory.convert(account));
    }
}
