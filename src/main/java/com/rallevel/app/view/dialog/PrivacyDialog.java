/*
 * Shows a non-cancelable consent dialog whose fixed message has the agreement and privacy titles
 * made clickable. Each link opens AgreementActivity with the matching URL from AppConfig. The two
 * buttons report onResult(true) or onResult(false), and the back key does nothing, so the user
 * must pick one.
 */
package com.rallevel.app.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.rallevel.app.activity.AgreementActivity;
import com.rallevel.app.callback.SimpleCallback;
import com.rallevel.app.config.AppConfig;

/**
 * 首次启动的用户协议与隐私政策对话框：同意 → onResult(true)，不同意 → onResult(false)；
 * 点击《用户协议》《隐私政策》打开其页面
 */
public class PrivacyDialog {

    private static final String TITLE = "用户协议和隐私政策";

    private static final String MESSAGE = "欢迎使用32k12教育！\n"
            + "我们非常重视您的个人信息和隐私保护。在使用我们的服务前，请您仔细阅读《用户协议》和《隐私政策》，"
            + "了解我们如何收集、使用、存储和保护您的个人信息。\n"
            + "为了提供拍照上传、文件下载、消息推送、定位等功能，我们会在您同意后申请相机、存储、电话、麦克风和位置等权限，"
            + "您可以拒绝或在系统设置中关闭。\n"
            + "点击“同意”即表示您已阅读并同意《用户协议》和《隐私政策》。";

    public void show(final Activity activity, SimpleCallback callback) {
        final SimpleCallback cb = callback != null ? callback : new SimpleCallback();
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            // A SpannableString is used because a plain String cannot carry the ClickableSpans
            // added next.
            SpannableString message = new SpannableString(MESSAGE);
            link(activity, message, "《用户协议》", AppConfig.getAgreementUrl());
            link(activity, message, "《隐私政策》", AppConfig.getPrivacyUrl());
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(TITLE)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("同意", (d, which) -> cb.onResult(true))
                    .setNegativeButton("不同意", (d, which) -> cb.onResult(false))
                    .show();
            ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        });
    }

    /**
     * 文中每处 name 点击后打开 url 页面
     */
    private static void link(final Activity activity, SpannableString message, String name, final String url) {
        // Searches MESSAGE instead of the spannable because both hold the same text. Each search
        // restarts after the previous match, so every occurrence gets a span. Each title appears
        // twice in the text, so each link gets two spans.
        for (int i = MESSAGE.indexOf(name); i >= 0; i = MESSAGE.indexOf(name, i + name.length())) {
            message.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The target page receives its address as the "url" extra.
                    activity.startActivity(new Intent(activity, AgreementActivity.class).putExtra("url", url));
                }
            }, i, i + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
