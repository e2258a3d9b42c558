package yx.ssp.task;

import yx.ssp.log.Logger;

/**
 * A Runnable whose work, onTimeout, never throws out of run: an exception is logged with the tag
 * and message given.
 */
public abstract class SafeRunnable implements Runnable {
    private final String tag;
    private final String message;

    public SafeRunnable(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public abstract void onTimeout();

    @Override
    public void run() {
        try {
            onTimeout();
        } catch (Exception e) {
            Logger.error(tag, message, e);
        }
    }
}
