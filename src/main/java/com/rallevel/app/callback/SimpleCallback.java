/*
 * Both callbacks do nothing here; subclasses override only the ones they use.
 */
package com.rallevel.app.callback;

/**
 * 通用回调：确认/取消结果，或选中的项
 */
public class SimpleCallback {

    public void onResult(boolean b) {
    }

    public void onSelected(String s) {
    }
}
