/*
 * Starts the app through the Tinker loader, passing it the delegate application and loader class
 * names as strings.
 */
package com.rallevel.app.libs.tinker;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MyApplication extends TinkerApplication {


    public MyApplication() {
        super(7,
                "com.rallevel.app.TheApp",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
