// Stand-in for the fimageselector SDK (not served): only the members the app calls.
package me.olimsw.fimageselectorlibrary.bean;

/** One selected photo. */
public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
