/*
 * Base activity for screens that use EventBus: isUseEventBus returns true, while isUseFragment
 * returns false.
 */
package com.rallevel.app.activity;

import com.jalletia.devring.base.activity.IBaseActivity;

/**
 * des   :Activity基类（使用EventBus）
 */
public class BaseEventBusRootActivity extends RootActivity implements IBaseActivity {

    @Override
    public boolean isUseEventBus() {// 是否使用 EventBus
        return true;
    }

    @Override
    public boolean isUseFragment() {// 是否使用 Fragment
        return false;
    }

}
