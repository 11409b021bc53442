/*
 * Static helpers that turn Android display rotation constants into degrees, compute the byte size
 * of a frame from a pixel-format code and its dimensions, and map an integer mode to a GL scaling
 * type. getDisplayRotation reads the default display's rotation through the window manager and
 * passes it through rotationToDegrees.
 */
package com.netease.nrtc.utility.display;

import android.content.Context;
import android.view.WindowManager;

import com.netease.nrtc.video.gl.GlCommon;

public final class DisplayUtils {
    /**
     * Values 1, 2 and 3 give 90, 180 and 270; 0 and any other value fall to the default and give
     * 0.
     */
    public static int rotationToDegrees(int rotation) {
        switch (rotation) {
            default:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
        }
    }

    /**
     * Uses 3, 4 or 2 bytes per pixel for the listed codes and a planar size for the last group; an
     * unlisted code yields 0.
     */
    public static int frameBufferSize(int pixelFormat, int width, int height) {
        switch (pixelFormat) {
            case 3:
                return (width * height) * 3;
            case 5:
            case 15:
                return (width * height) << 2;
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
                return (width * height) << 1;
            case 1:
            case 2:
            case 10:
            case 13:
            case 14:
            case 999:
                // full-size plane plus two planes at half width and half height
                return ((((width + 1) >> 1) * ((height + 1) >> 1)) << 1) + (width * height);
            default:
                return 0;
        }
    }

    public static int getDisplayRotation(Context context) {
        return rotationToDegrees(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation());
    }

    /**
     * Maps 0, 1 and 2 to fit, fill and balanced; any other mode also yields balanced.
     */
    public static GlCommon.ScalingType scalingTypeOf(int mode) {
        switch (mode) {
            case 0:
                return GlCommon.ScalingType.SCALE_ASPECT_FIT;
            case 1:
                return GlCommon.ScalingType.SCALE_ASPECT_FILL;
            case 2:
                return GlCommon.ScalingType.SCALE_ASPECT_BALANCED;
            default:
                return GlCommon.ScalingType.SCALE_ASPECT_BALANCED;
        }
    }
}
