// Stand-in for the LemonBubble SDK (not served): only the members the app calls.
package net.lemonsoft.lemonbubble.enums;

public enum LemonBubbleLayoutStyle {
    ICON_LEFT_TITLE_RIGHT
}
