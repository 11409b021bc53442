// Stand-in for the PictureSelector SDK (not served): only the members the app calls.
package com.luck.picture.lib.config;

/** PictureMimeType. */
public final class a_2 {
    private a_2() {
    }

    /** ofImage() */
    public static int b() {
        return 1;
    }
}
