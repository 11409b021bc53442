/*
 * Shows list, two-button and single-button AlertDialogs from any thread by posting the build to
 * the activity's UI thread, and reports the user's answer through a SimpleCallback. The confirm,
 * choice and message variants all go through one two-button builder and differ only in title,
 * button labels and whether the back key may cancel. Each entry point first swaps a null callback
 * for a fresh SimpleCallback, so the click lambdas never see null. Each one also skips the dialog
 * when the activity is already finishing.
 */
package com.rallevel.app.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.rallevel.app.callback.SimpleCallback;

/**
 * 通用对话框：列表、确认、选择、消息、提示
 * 可在非UI线程调用（如 JavascriptInterface），统一切到 Activity 的UI线程显示
 */
public class DialogUtils {

    /**
     * 列表对话框：选中第 i 项回调 onSelected("i")，取消（返回键/点外部）回调 onResult(false)
     */
    public static void showListDialog(final Activity activity, final String title, final String[] items, SimpleCallback callback) {
        // Resolved before posting so the UI-thread lambda captures a non-null callback; it is
        // final because the lambda runs later.
        final SimpleCallback cb = nonNull(callback);
        activity.runOnUiThread(() -> {
            // The posted block may run after the activity has begun finishing, and no dialog is
            // built in that case.
            if (activity.isFinishing()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setItems(items, (d, which) -> cb.onSelected(String.valueOf(which)))
                    .setOnCancelListener(d -> cb.onResult(false))
                    .create();
            // Makes a tap outside count as a cancel, which reaches onResult(false) through the
            // cancel listener.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        });
    }

    /**
     * 确认对话框：确定 → onResult(true)，取消 → onResult(false)
     */
    public static void showConfirmDialog(Activity activity, String msg, SimpleCallback callback) {
        // Cancelable, so the back key also yields onResult(false), through the cancel listener.
        showTwoButtonDialog(activity, null, msg, "确定", "取消", true, callback);
    }

    /**
     * 选择对话框：自定义按钮文字，必须点按钮选择（不可取消）
     */
    public static void showChoiceDialog(Activity activity, String title, String msg, String okText, String cancelText, SimpleCallback callback) {
        // Not cancelable, so the back key does nothing and only the two buttons answer.
        showTwoButtonDialog(activity, title, msg, okText, cancelText, false, callback);
    }

    /**
     * 消息对话框：确定 → onResult(true)，取消 → onResult(false)
     */
    public static void showMessageDialog(Activity activity, String title, String msg, SimpleCallback callback) {
        showTwoButtonDialog(activity, title, msg, "确定", "取消", true, callback);
    }

    /**
     * 提示对话框：只有一个确定按钮 → onResult(true)，不可取消
     */
    public static void showTipDialog(final Activity activity, final String title, final String msg, SimpleCallback callback) {
        final SimpleCallback cb = nonNull(callback);
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("确定", (d, which) -> cb.onResult(true))
                    .show();
        });
    }

    /**
     * Buttons dismiss without cancelling, so a shown dialog yields at most one onResult, whether
     * it ends from a button or, when cancelable, from a cancel.
     */
    private static void showTwoButtonDialog(final Activity activity, final String title, final String msg,
                                            final String okText, final String cancelText,
                                            final boolean cancelable, SimpleCallback callback) {
        final SimpleCallback cb = nonNull(callback);
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(cancelable)
                    .setPositiveButton(okText, (d, which) -> cb.onResult(true))
                    .setNegativeButton(cancelText, (d, which) -> cb.onResult(false))
                    .setOnCancelListener(d -> cb.onResult(false))
                    .show();
        });
    }

    /**
     * Lets callers pass null when they ignore the result.
     */
    private static SimpleCallback nonNull(SimpleCallback callback) {
        return callback != null ? callback : new SimpleCallback();
    }
}
