// Stand-in for the LemonBubble SDK (not served): only the members the app calls.
package net.lemonsoft.lemonbubble;

import net.lemonsoft.lemonbubble.enums.LemonBubbleLayoutStyle;
import net.lemonsoft.lemonbubble.enums.LemonBubbleLocationStyle;

/** What a bubble shows and how; only the title is used by this stand-in. */
public class LemonBubbleInfo {
    private String title;
    private LemonBubbleLocationStyle locationStyle;
    private LemonBubbleLayoutStyle layoutStyle;
    private int titleFontSize;
    private int bubbleWidth;
    private int bubbleHeight;
    private float proportionOfDeviation;

    String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocationStyle(LemonBubbleLocationStyle locationStyle) {
        this.locationStyle = locationStyle;
    }

    public void setLayoutStyle(LemonBubbleLayoutStyle layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public void setTitleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public void setBubbleSize(int width, int height) {
        this.bubbleWidth = width;
        this.bubbleHeight = height;
    }

    public void setProportionOfDeviation(float proportionOfDeviation) {
        this.proportionOfDeviation = proportionOfDeviation;
    }
}
