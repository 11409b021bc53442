// Stand-in for the LemonBubble SDK (not served): only the members the app calls.
package net.lemonsoft.lemonbubble;

import android.content.Context;
import android.widget.Toast;

/** Bubble tips: shows the text as a toast and keeps the last text and whether a bubble is up. */
public final class LemonBubble {
    public static String lastText;
    public static boolean isShowing;

    private LemonBubble() {
    }

    public static LemonBubbleInfo getRoundProgressBubbleInfo() {
        return new LemonBubbleInfo();
    }

    public static void showBubbleInfo(Context context, LemonBubbleInfo info) {
        show(context, info.getTitle());
    }

    public static void showRoundProgress(Context context, String title) {
        show(context, title);
    }

    /**
     * autoCloseTime is ignored here; the real LemonBubble closes the bubble after that time.
     */
    public static void showRight(Context context, String title, int autoCloseTime) {
        show(context, title);
    }

    public static void showError(Context context, String title, int autoCloseTime) {
        show(context, title);
    }

    public static void forceHide() {
        isShowing = false;
    }

    private static void show(Context context, String title) {
        lastText = title;
        isShowing = true;
        if (title != null) {
            Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
        }
    }
}
