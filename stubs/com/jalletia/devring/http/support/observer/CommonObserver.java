// Stand-in for DevRing (not served): the result callback of a common request.
package com.jalletia.devring.http.support.observer;

import com.jalletia.devring.http.support.throwable.HttpThrowable;

public abstract class CommonObserver<T> {
    public abstract void onResult(T result);

    public abstract void onError(HttpThrowable throwable);
}
