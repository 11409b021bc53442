/*
 * Thin view that fills a left-aligned bar in a fixed blue colour in proportion to a 0–100 progress
 * value, redrawing whenever the value changes.
 */
package com.rallevel.app.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条
 */
public class WebProgressBarView extends View {
    private final Paint paint = new Paint();
    private int progress;

    public WebProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2DA1F8);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is scaled in float, e.g. progress 40 on a 500px view draws 200px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
