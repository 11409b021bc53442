/*
 * A base activity that answers false to both IBaseActivity hooks, opting out of EventBus and
 * fragment use.
 */
package com.rallevel.app.activity;

import com.jalletia.devring.base.activity.IBaseActivity;

public class BaseNotEventBusRootActivity extends RootActivity implements IBaseActivity {
    @Override
    public boolean isUseEventBus() {
        return false;
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }
}
