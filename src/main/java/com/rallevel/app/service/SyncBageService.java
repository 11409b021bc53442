/*
 * Collects every badge row from UserBadgeDB into a JSON object mapping function id to count and
 * passes it to the page's showUserBadge function.
 */
package com.rallevel.app.service;

import com.alibaba.fastjson.JSONObject;
import com.jalletia.devring.util.LogUtil;
import com.rallevel.app.model.UserBadge;
import com.tencent.smtt.sdk.WebView;

import db.impl.UserBadgeDB;

/**
 * 角标同步：把角标数据库中当前用户的未读数量告诉网页
 */
public class SyncBageService {

    /**
     * 调用网页的 showUserBadge({功能id: 数量, ...})
     */
    public static void showUserBadge(WebView webView) {
        JSONObject badges = new JSONObject();
        for (UserBadge ub : UserBadgeDB.getUserBadgeList()) {
            badges.put(ub.functionId, ub.count);
        }
        LogUtil.d("角标：" + badges.toJSONString());
        // The guard makes this a no-op on pages without showUserBadge; when a function id repeats,
        // put keeps the last count.
        webView.loadUrl("javascript:if(window.showUserBadge){showUserBadge(" + badges.toJSONString() + ")}");
    }
}
