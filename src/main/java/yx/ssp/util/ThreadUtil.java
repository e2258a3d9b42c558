package yx.ssp.util;

/**
 * Hands work to the main thread.
 */
public class ThreadUtil {
    public static void runOnMainThread(Runnable runnable) {
        AppContext.getMainHandler().post(runnable);
    }
}
