package yx.ssp.splash;

/**
 * Empties the host container on the main thread before a new load starts.
 */
public class ClearViewsTask implements Runnable {
    public final SplashAdImpl container;

    public ClearViewsTask(SplashAdImpl container) {
        this.container = container;
    }

    @Override
    public void run() {
        SplashAdImpl.getContainer(container).removeAllViews();
    }
}
