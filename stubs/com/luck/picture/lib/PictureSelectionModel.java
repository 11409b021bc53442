// Stand-in for the PictureSelector SDK (not served): only the members the app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

/** Builder of the picker options; forResult(requestCode) starts the picker for result. */
public final class PictureSelectionModel {
    private final Activity activity;
    /**
     * In this stub every option becomes an extra on an implicit intent with the picker action,
     * whereas the real PictureSelector keeps the options in its shared selection config and starts
     * its own picker activity explicitly.
     */
    private final Intent intent = new Intent(PictureSelector.ACTION_PICK);

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        intent.putExtra("mimeType", mimeType);
    }

    public PictureSelectionModel theme(int style) {
        intent.putExtra("theme", style);
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        intent.putExtra("selectionMode", mode);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int count) {
        intent.putExtra("maxSelectNum", count);
        return this;
    }

    public PictureSelectionModel minSelectNum(int count) {
        intent.putExtra("minSelectNum", count);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        intent.putExtra("imageSpanCount", count);
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        intent.putExtra("minimumCompressSize", kb);
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        intent.putExtra("overrideWidth", width);
        intent.putExtra("overrideHeight", height);
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        intent.putExtra("compress", enable);
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean enable) {
        intent.putExtra("synOrAsy", enable);
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean enable) {
        intent.putExtra("zoomAnim", enable);
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        intent.putExtra("previewEggs", enable);
        return this;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        intent.putExtra("isCamera", enable);
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        intent.putExtra("previewImage", enable);
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
