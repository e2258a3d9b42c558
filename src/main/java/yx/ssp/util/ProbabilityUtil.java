package yx.ssp.util;

public class ProbabilityUtil {
    /**
     * True when the ratio reaches the threshold.
     */
    public static boolean check(double ratio, double threshold) {
        return ratio >= threshold;
    }
}
