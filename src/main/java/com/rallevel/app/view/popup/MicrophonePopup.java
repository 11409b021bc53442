/*
 * PopupWindow for recording feedback that skips showing once its activity is finishing; hide only
 * dismisses it.
 */
package com.rallevel.app.view.popup;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 录音时显示音量与时长的弹窗
 */
public class MicrophonePopup extends PopupWindow {

    private Activity activity;

    public MicrophonePopup(Activity activity, View contentView, int width, int height) {
        super(contentView, width, height);
        this.activity = activity;
    }

    public void show(View parent, int gravity, int x, int y) {
        // Showing a window for a finishing activity can fail, so the call is skipped then.
        if (!activity.isFinishing()) {
            showAtLocation(parent, gravity, x, y);
        }
    }

    public void hide() {
        dismiss();
    }
}
