package yx.ssp.util;

public class TimeConstants {
    /**
     * The unit of the SDK's display timings, in milliseconds.
     */
    public static final int BASE_DURATION = 1000;
}
