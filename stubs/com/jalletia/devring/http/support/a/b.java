// Stand-in for DevRing's download observer (not served), with the names its caller uses.
package com.jalletia.devring.http.support.a;

import com.jalletia.devring.http.support.body.ProgressInfo;
import com.jalletia.devring.http.support.throwable.HttpThrowable;

public abstract class b {
    protected final String url;

    public b(String url) {
        this.url = url;
    }

    /** The download ended: saved or not, and where. */
    public abstract void b(boolean isSuccess, String savePath);

    /** The download failed. */
    public abstract void a(long total, HttpThrowable httpThrowable);

    /** Progress of the download. */
    public abstract void a(ProgressInfo progressInfo);
}
