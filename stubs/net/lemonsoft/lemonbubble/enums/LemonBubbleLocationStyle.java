// Stand-in for the LemonBubble SDK (not served): only the members the app calls.
package net.lemonsoft.lemonbubble.enums;

public enum LemonBubbleLocationStyle {
    BOTTOM
}
