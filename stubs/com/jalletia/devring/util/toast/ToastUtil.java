// Stand-in for DevRing's toast tool (not served): shows a short toast on the main thread.
package com.jalletia.devring.util.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalletia.devring.DevRing;

public class ToastUtil {
    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DevRing.application(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
