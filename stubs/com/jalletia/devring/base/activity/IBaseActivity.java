// Stand-in for DevRing (not served): the activity interface DevRing's lifecycle callbacks read.
package com.jalletia.devring.base.activity;

public interface IBaseActivity {
    boolean isUseEventBus();

    boolean isUseFragment();
}
