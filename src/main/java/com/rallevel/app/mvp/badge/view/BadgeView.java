package com.rallevel.app.mvp.badge.view;

/**
 * 角标数结果
 */
public interface BadgeView {

    /** 服务器返回的角标数 JSON */
    void onBadgeViewSucceed(String json);
}
