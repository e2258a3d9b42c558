package yx.ssp.base;

public class Constants {
    /**
     * The base network timeout, in milliseconds.
     */
    public static final int BASE_TIMEOUT = 5000;
}
