/*
 * Returns the application Context held by TheApp, for code that has no Context of its own.
 */
package com.rallevel.app.netease.avchat;

import android.content.Context;

import com.rallevel.app.TheApp;

/**
 * 全局缓存：应用的 Context
 */
public class DemoCache {

    public static Context getContext() {
        return TheApp.getContext();
    }
}
