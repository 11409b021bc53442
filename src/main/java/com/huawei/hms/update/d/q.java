/*
 * Implements the same update interface as the wrapped instance, running the no-argument call
 * directly on the caller's thread and posting the other two calls to a Handler bound to its own
 * started HandlerThread. The file passed with the three-argument call is kept so that b() can
 * return it later. The static helpers wrap callbacks in v and s, and s re-posts results to the
 * main looper.
 */
package com.huawei.hms.update.d;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;

// Runs the wrapped update calls on a dedicated background thread.
public class q implements com.huawei.hms.update.b.a.c {
    final com.huawei.hms.update.b.a.c b;

    File d;

    private final Handler c;

    final Context a;

    public q(Context context, com.huawei.hms.update.b.a.c updateManager) {
        com.huawei.hms.a.a_2.a(context, "context must not be null.");
        com.huawei.hms.a.a_2.a(updateManager, "update must not be null.");

        this.a = context;
        this.b = updateManager;
        this.c = a("Update-Thread");
    }

    private static Handler a(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();

        Looper looper = handlerThread.getLooper();
        // getLooper returns null if the thread died before its looper was ready. Falling back to
        // the main looper keeps the Handler usable, but posted work then runs on the main thread.
        if (looper == null) {
            com.huawei.hms.a.a.a.c("UpdateThreadWrapper",
                    "For some reason, the work thread (" + name + ") is the main thread.");
            looper = Looper.getMainLooper();
        }

        return new Handler(looper);
    }

    static com.huawei.hms.update.b.a.b b(com.huawei.hms.update.b.a.b updateCallback) {
        return new v(updateCallback);
    }

    static com.huawei.hms.update.b.a.a c(com.huawei.hms.update.b.a.a resultCallback) {
        return new s(resultCallback);
    }

    @Override
    public void a() {
        this.b.a();
    }

    @Override
    public void a(com.huawei.hms.update.b.a.a resultCallback) {
        this.c.post(new r(this, resultCallback));
    }

    @Override
    public void a(com.huawei.hms.update.b.a.d updateInfo, File file, com.huawei.hms.update.b.a.b updateCallback) {
        // The file is stored before posting, so b() returns it even before the queued task runs. A
        // later call overwrites it.
        this.d = file;
        this.c.post(new u(this, updateCallback, updateInfo));
    }

    public File b() {
        return this.d;
    }
}
