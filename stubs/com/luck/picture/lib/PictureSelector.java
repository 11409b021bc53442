// Stand-in for the PictureSelector SDK (not served): only the members the app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/** Entry point of the picker and reader of its result. */
public final class PictureSelector {
    /** Action of the picker activity (a host UI that is not part of this stand-in). */
    static final String ACTION_PICK = "com.luck.picture.lib.PICK";
    /** Result extra: a Serializable ArrayList of LocalMedia. */
    private static final String EXTRA_RESULT_MEDIA = "extra_result_media";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The media list carried by a result Intent, never null. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = data == null ? null
                : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT_MEDIA);
        return list == null ? new ArrayList<LocalMedia>() : list;
    }

    /** A result Intent as the picker would return it. */
    public static Intent putIntentResult(List<LocalMedia> media) {
        return new Intent().putExtra(EXTRA_RESULT_MEDIA, new ArrayList<LocalMedia>(media));
    }
}
