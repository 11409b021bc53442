// Stand-in for the PictureSelector SDK (not served): only the members the app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

/** Builder of the picker options; g(requestCode) starts the picker for result. */
public final class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent = new Intent(b_2.ACTION_PICK);

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        intent.putExtra("mimeType", mimeType);
    }

    /** theme(styleRes) */
    public PictureSelectionModel a(int style) {
        intent.putExtra("theme", style);
        return this;
    }

    /** selectionMode(mode) */
    public PictureSelectionModel b(int mode) {
        intent.putExtra("selectionMode", mode);
        return this;
    }

    /** maxSelectNum(count) */
    public PictureSelectionModel c(int count) {
        intent.putExtra("maxSelectNum", count);
        return this;
    }

    /** minSelectNum(count) */
    public PictureSelectionModel d(int count) {
        intent.putExtra("minSelectNum", count);
        return this;
    }

    /** imageSpanCount(count) */
    public PictureSelectionModel e(int count) {
        intent.putExtra("imageSpanCount", count);
        return this;
    }

    /** minimumCompressSize(kb) */
    public PictureSelectionModel f(int kb) {
        intent.putExtra("minimumCompressSize", kb);
        return this;
    }

    /** glideOverride(width, height) */
    public PictureSelectionModel a(int width, int height) {
        intent.putExtra("overrideWidth", width);
        intent.putExtra("overrideHeight", height);
        return this;
    }

    /** compress(enable) */
    public PictureSelectionModel a(boolean enable) {
        intent.putExtra("compress", enable);
        return this;
    }

    /** synOrAsy(enable) */
    public PictureSelectionModel b(boolean enable) {
        intent.putExtra("synOrAsy", enable);
        return this;
    }

    /** isZoomAnim(enable) */
    public PictureSelectionModel c(boolean enable) {
        intent.putExtra("zoomAnim", enable);
        return this;
    }

    /** previewEggs(enable) */
    public PictureSelectionModel d(boolean enable) {
        intent.putExtra("previewEggs", enable);
        return this;
    }

    /** isCamera(enable) */
    public PictureSelectionModel e(boolean enable) {
        intent.putExtra("isCamera", enable);
        return this;
    }

    /** previewImage(enable) */
    public PictureSelectionModel f(boolean enable) {
        intent.putExtra("previewImage", enable);
        return this;
    }

    /** forResult(requestCode) */
    public void g(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
