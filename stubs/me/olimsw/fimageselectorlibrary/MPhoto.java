// Stand-in for the fimageselector SDK (not served): only the members the app calls.
package me.olimsw.fimageselectorlibrary;

import me.olimsw.fimageselectorlibrary.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/** Shared picker state: the max count and the selected photos (a test can add to the list). */
public final class MPhoto {
    private static final MPhoto INSTANCE = new MPhoto();

    private final List<PhotoInfo> selectedList = new ArrayList<>();
    private int maxSelectCount = 9;

    private MPhoto() {
    }

    public static MPhoto getInstance() {
        return INSTANCE;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void clear() {
        selectedList.clear();
    }

    public List<PhotoInfo> getSelectedList() {
        return selectedList;
    }
}
