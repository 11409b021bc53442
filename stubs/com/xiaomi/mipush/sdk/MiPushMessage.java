// Stand-in for the Xiaomi push SDK (not served): only the members the app calls.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** A push message: title and content. */
public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String title;
    private final String content;

    public MiPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", content=" + content + "}";
    }
}
