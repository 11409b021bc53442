package com.rallevel.app.mvp.login.view;

import com.rallevel.app.entity.LoginResultEntity;

/**
 * 登录与切换账号的结果
 */
public interface LoginView {

    /** 服务器回答了登录请求（状态码可能不是 200） */
    void onLoginSucceed(LoginResultEntity loginResultEntity);

    /** 服务器回答了切换账号请求 */
    void onChangeUserSucceed(LoginResultEntity loginResultEntity);

    /** 登录请求失败 */
    void onLoginError();
}
