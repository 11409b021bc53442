package com.huawei.hms.update.d;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.update.b.a.a;
import com.huawei.hms.update.b.a.d;

// Forwards the result to the wrapped callback on the main thread.
final class s implements a {
    final a a;

    s(a callback) {
        this.a = callback;
    }

    @Override
    public void a(int errorCode, d updateInfo) {
        // A new Handler is made for every result; it is bound to the main looper, never to the
        // caller's thread.
        new Handler(Looper.getMainLooper()).post(new t(this, errorCode, updateInfo));
    }
}
