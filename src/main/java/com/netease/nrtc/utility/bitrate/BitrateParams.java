/*
 * Holds the bitrate state for one stream. reset sets a 64,000 target and an 8,000 floor, and
 * starts the current bitrate at the target. setLevel then rescales the current bitrate from the
 * target by the ratio for a level code. The ratios are static, so every instance shares them.
 */
package com.netease.nrtc.utility.bitrate;

final class BitrateParams {
    int minBitrate;
    int currentBitrate;
    int targetBitrate;
    int level = 20;
    int downWeight;
    int upWeight;

    static float ratio10 = 1.0f;

    static float ratio20 = 0.8f;

    static float ratio30 = 0.7f;

    static float ratio40 = 0.7f;

    static float ratio50 = 0.1f;

    static float ratioDefault = 0.8f;

    BitrateParams() {
        reset(10, 10);
    }

    final void reset(int down, int up) {
        this.targetBitrate = 64 * 1000;
        this.minBitrate = 8 * 1000;
        this.currentBitrate = this.targetBitrate;
        this.downWeight = down;
        this.upWeight = up;
    }

    final void setLevel(int level) {
        switch (level) {
            case 10:
                currentBitrate = Math.max((int) (targetBitrate * ratio10), minBitrate);
                break;
            case 20:
                currentBitrate = Math.max((int) (targetBitrate * ratio20), minBitrate);
                break;
            case 30:
                currentBitrate = Math.max((int) (targetBitrate * ratio30), minBitrate);
                break;
            case 40:
                currentBitrate = Math.max((int) (targetBitrate * ratio40), minBitrate);
                break;
            // For example, level 50 gives 64,000 × 0.1 = 6,400, which is raised to the 8,000
            // floor.
            case 50:
                currentBitrate = Math.max((int) (targetBitrate * ratio50), minBitrate);
                break;
            // Any unlisted level code uses the 0.8 default, the same result as level 20.
            default:
                currentBitrate = Math.max((int) (targetBitrate * ratioDefault), minBitrate);
        }
        this.level = level;
    }
}
