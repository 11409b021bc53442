// Stand-in for DevRing's download observer (not served), with the names its caller uses.
package com.jalletia.devring.http.support.observer;

import com.jalletia.devring.http.support.body.ProgressInfo;
import com.jalletia.devring.http.support.throwable.HttpThrowable;

public abstract class DownloadObserver {
    protected final String url;

    public DownloadObserver(String url) {
        this.url = url;
    }

    /** The download ended: saved or not, and where. */
    public abstract void onResult(boolean isSuccess, String savePath);

    /** The download failed. */
    public abstract void onError(long total, HttpThrowable httpThrowable);

    /** Progress of the download. */
    public abstract void onProgress(ProgressInfo progressInfo);
}
