/*
 * Adds a page-callable wxpay entry that logs and then passes this activity and the page's order
 * info string to WxPayUtils.pay.
 */
package com.rallevel.app.activity;

import android.webkit.JavascriptInterface;

import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.wxapi.WxPayUtils;

public class BasePayWebViewActivity extends BaseImageWebViewActivity {

    /**
     * 微信支付
     */
    @JavascriptInterface
    public void wxpay(String orderInfo) {
        LogUtil.d("----------------------微信支付");
        WxPayUtils.pay(this, orderInfo);

    }
}
