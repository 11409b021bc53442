/*
 * Holds a camera frame size together with a frame-rate range, with value equality and hashing so
 * resolutions can be compared or used as map keys. The nested range takes part in the outer equals
 * and hashCode, so fpsRange must be non-null when those are called.
 */
package com.netease.sdk.core.camera;

public final class Resolution {
    public final int width;
    public final int height;
    public final FpsRange fpsRange;

    private final int hashSeed = 17;

    public Resolution(final int width, final int height, final FpsRange fpsRange) {
        this.width = width;
        this.height = height;
        this.fpsRange = fpsRange;
    }

    @Override
    public final String toString() {
        // With 1280, 720 and a range of 15000 to 30000, this prints 1280x720@[15.0:30.0], the
        // bracketed part coming from FpsRange.toString.
        return this.width + "x" + this.height + "@" + this.fpsRange;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Resolution) {
            final Resolution res = (Resolution) o;
            return this.width == res.width && this.height == res.height && this.fpsRange.equals(res.fpsRange);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fields are mixed by multiply-and-add, so equal resolutions hash alike; e.g. width 2 and
        // height 3 give 2*65497+3 = 130997, then 130997*251+1 plus the range hash.
        int result = this.width;
        result = result * 65497 + this.height;
        return result * 251 + 1 + this.fpsRange.hashCode();
    }

    public static final class FpsRange {
        public int min;
        public int max;

        public FpsRange(final int min, final int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public final String toString() {
            // Each bound is divided by 1000 as a float, so 30000 prints as 30.0.
            return "[" + this.min / 1000.0f + ":" + this.max / 1000.0f + "]";
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof FpsRange) {
                final FpsRange res = (FpsRange) o;
                return this.min == res.min && this.max == res.max;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            int result = this.min;
            // For 15000 and 30000 this is 15000*65537+1+30000; larger values wrap around in int
            // arithmetic.
            return result * 65537 + 1 + this.max;
        }
    }
}
