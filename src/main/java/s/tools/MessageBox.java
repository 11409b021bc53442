/*
 * Shows a message with an OK button that only dismisses the dialog, since no click listener is
 * set.
 */
package s.tools;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示框
 */
public class MessageBox {

    /** 显示一条消息和“确定”按钮 */
    public static void alert(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }
}
