// Stand-in for DevRing (not served): progress of a download.
package com.jalletia.devring.http.support.body;

public class ProgressInfo {
    public long current;
    public final long total;

    public ProgressInfo(long total) {
        this.total = total;
    }

    /** Percent done, or -1 when the length is unknown. */
    public int getPercent() {
        return total <= 0 ? -1 : (int) (current * 100 / total);
    }
}
