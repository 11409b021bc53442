// Stand-in for the Xiaomi push SDK (not served): only the members the app calls.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** The result of a push command (register etc.): command name and result code. */
public class MiPushCommandMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String command;
    private final long resultCode;

    public MiPushCommandMessage(String command, long resultCode) {
        this.command = command;
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + "}";
    }
}
