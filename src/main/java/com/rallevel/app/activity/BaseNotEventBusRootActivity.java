package com.rallevel.app.activity;

import com.jalletia.devring.a.a.f;

public class BaseNotEventBusRootActivity extends RootActivity implements f {
    @Override
    public boolean isUseEventBus() {
        return false;
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }
}
