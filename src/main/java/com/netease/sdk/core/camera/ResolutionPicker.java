package com.netease.sdk.core.camera;

import com.netease.sdk.core.camera.Resolution.FpsRange;
import com.netease.sdk.core.camera.util.PreviewSize;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ResolutionPicker {
    public static PreviewSize pickPreviewSize(List<PreviewSize> sizes, int width, int height) {
        // Sorts the caller's list in place by ascending area, so the first match found is the
        // smallest size that covers both dimensions.
        Collections.sort(sizes, new Comparator<PreviewSize>() {
            @Override
            public final int compare(PreviewSize o1, PreviewSize o2) {
                return Integer.compare(o1.width * o1.height, o2.width * o2.height);
            }
        });
        for (PreviewSize size : sizes) {
            if (size.width >= width && size.height >= height) {
                return size;
            }
        }
        // When no size covers both dimensions, the largest by area is returned. An empty list
        // throws here.
        return sizes.get(sizes.size() - 1);
    }

    public static FpsRange pickFpsRange(List<FpsRange> fpsRange, int fpsExpected) {
        // Scales the expected rate by 1000 and scores each range by the distance of both ends. For
        // 30, ranges 15000–30000 and 30000–30000 score 15000 and 0. Returns null if the list is
        // empty or no range beats the starting bound.
        fpsExpected = fpsExpected * 1000;
        int error = fpsExpected * 100;
        FpsRange picked = null;
        for (FpsRange fpsRangeCompare : fpsRange) {
            int errorCompare = Math.abs(fpsExpected - fpsRangeCompare.min) + Math.abs(fpsExpected - fpsRangeCompare.max);
            if (errorCompare < error) {
                error = errorCompare;
                picked = fpsRangeCompare;
            }
        }
        return picked;
    }
}
