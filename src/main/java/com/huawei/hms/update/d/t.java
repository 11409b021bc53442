/*
 * A Runnable that, when run, passes its stored code and info to the callback held by the given s
 * instance.
 */
package com.huawei.hms.update.d;

import com.huawei.hms.update.b.a.d;

class t implements Runnable {
    final int a;

    final d b;

    final s c;

    t(s wrapper, int code, d info) {
        this.c = wrapper;
        this.a = code;
        this.b = info;
    }

    @Override
    public void run() {
        c.a.a(a, b);
    }
}
